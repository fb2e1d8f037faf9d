package com.sun.wbem.solarisprovider.usermgr.aliases;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.StringTokenizer;
import java.util.Vector;

///
/// Helper for Aliases File Access 
public class SolarisAliasesTable {

    /// Table name for the aliases file
    private String table = "aliases";
    private String fileType = new String("File");
    /// scope string used to obtain the directory table instance
    private String scope;
    private String emptyString = new String("");
    private static String aliasCol = "alias";
    private static String expansionCol = "expansion";
    private static String commentCol = "comment";

    /// Sole Constructor
    public SolarisAliasesTable(String scope) {
        // The scope is kept and passed to the factory each time the table is opened or created.
        this.scope = scope;
    }


    /// Adds/Appends new entry to aliases file with given details
    public void addEmailRow(EmailAliasObj emailiAliasObj)
	throws Exception {
	DirectoryTable aliasesTable = null;
        DirectoryRow aliasesRow = null;

	// Open existing table
	try {
	    aliasesTable = openAliasesTable();
	} catch (DirectoryTableException e) {
	    // If not, create and open it
	    createAliasesTable();
	    aliasesTable = openAliasesTable();
	}

	// add alias
	try {
	    TableDefinitions td = aliasesTable.getCurrentTableDefinitions();
	    aliasesRow = new DirectoryRow(td.getNumberOfColumns());
	    // Column positions come from the table's current definitions rather than fixed indexes.
	    aliasesRow.putColumn(td.getColumnNumber(aliasCol),
		emailiAliasObj.getAliasName());
	    // The expansion column is set only when present; a null expansion leaves that column unset
	    // in the new row.
	    if (emailiAliasObj.getAliasExpansion() != null) {
		aliasesRow.putColumn(td.getColumnNumber(expansionCol),
		    emailiAliasObj.getAliasExpansion());
	    }

	    aliasesTable.addRow(aliasesRow);
        } catch (DirectoryTableException de) {
	    if (aliasesTable != null)
		aliasesTable.close();
            throw de;
        } catch (Exception e) {
	    if (aliasesTable != null)
		aliasesTable.close();
            throw e;
        } finally {
	    if (aliasesTable != null)
		aliasesTable.close();
	}
    }


    /// creates the aliases table
    private DirectoryTable createAliasesTable()
	throws DirectoryTableException {
        DirectoryTable aliasesTable = null;
	aliasesTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
	aliasesTable.create(table);
        return aliasesTable;
    }


    /// Deletes entry matching the alias details passed as param
    public void deleteEmailRow(EmailAliasObj emailAliasObj)
	throws Exception {
	DirectoryTable aliasesTable = null;
        DirectoryRow tmpRow = null;

	// Open existing table
	try {
	    aliasesTable = openAliasesTable();
	} catch (DirectoryTableException e) {
	    // aliases file doesn't exist; so leave
	    // but create the file
	    createAliasesTable();
	    // When the table cannot be opened, an empty table is created and the call returns without
	    // deleting anything and without reporting a missing alias.
	    return;
	}

	try {
	    TableDefinitions td = aliasesTable.getCurrentTableDefinitions();
	    tmpRow = new DirectoryRow(td.getNumberOfColumns());
	    tmpRow.putColumn(td.getColumnNumber(aliasCol),
		emailAliasObj.getAliasName());
	    DirectoryRow existingRow = aliasesTable.getFirstRow(tmpRow);

	    // An alias with no matching row is reported with a null message.
	    if (existingRow == null)
	        throw new UserMgrNameNotFoundException(null);

	    // delete the row
	    aliasesTable.deleteRow(existingRow);
        } catch (DirectoryTableException de) {
	    if (aliasesTable != null)
		aliasesTable.close();
            throw de;
        } catch (Exception e) {
	    if (aliasesTable != null)
		aliasesTable.close();
            throw e;
        } finally {
	    if (aliasesTable != null)
		aliasesTable.close();
	}
    }


    /// array of members into <em> comma </em> separted fields
    // @param	String[] members
    // @return	String members as string
    public static String formatMembersIntoString(String[] members) {
	if (members.length == 0)
	    return("");

	// Members are joined with commas and no spaces, e.g. {"a","b","c"} gives "a,b,c", and a single
	// member is returned unchanged.
	StringBuffer result = new StringBuffer(members[0]);

	for(int ndx=1; ndx < members.length; ndx++) {
	    result.append(",");
	    result.append(members[ndx]);
	}
	return(result.toString());
    }


    /// gets all aliases as vector
    ///return      all alias info as vector
    //@throws 	  DirectoryTableException
    public Vector getAllAliasRows()
	throws DirectoryTableException {
	Vector emailAliasVector = new Vector();
	DirectoryTable aliasesTable = null;

	try {
	    // Open existing table
	    aliasesTable = openAliasesTable();

	    TableDefinitions td = aliasesTable.getCurrentTableDefinitions();
		DirectoryRow allAliasRows =	aliasesTable.getAll();

	    if (allAliasRows == null)
		return emailAliasVector;

	    // Rows in the result are numbered from 1 up to getNumberOfRows inclusive.
	    for (int i=1; i <= allAliasRows.getNumberOfRows(); i++) {
		EmailAliasObj emailAliasObj = new EmailAliasObj();
		emailAliasObj.setAliasName(allAliasRows.getColumn(
		    td.getColumnNumber(aliasCol), i));
		emailAliasObj.setAliasExpansion(allAliasRows.getColumn(
		    td.getColumnNumber(expansionCol), i));
		// Entries whose alias name is blank after trimming are skipped, so they never reach the
		// caller.
		String tempName = emailAliasObj.getAliasName().trim();
		if ((tempName == null) || (tempName.equals("")))
		    continue;
		emailAliasVector.addElement(emailAliasObj);
	    }
        } catch (DirectoryTableException de) {
            throw de;
        } catch (Exception e) {
            // other errors are passed on to the caller unchecked
            throw new RuntimeException(e);
        } finally {
	    if (aliasesTable != null)
		aliasesTable.close();
	}

	return(emailAliasVector);
    }


    /// gets all the aliases 
    /// @param 	ProviderDirectoryFilter filter
    /// @return 			all alias info as vector
    public Vector getAllAliasRows(ProviderDirectoryFilter filter)
	throws Exception {
	DirectoryFilter ldapDirFilter = null;

	Vector emailAliasVector = new Vector();
	DirectoryTable aliasesTable = null;

	// Open existing table
	aliasesTable = openAliasesTable();
	if (filter != null) {
	    try {
		// The filter is translated against the opened table, and any translation failure is
		// reported as an invalid parameter with the "EXM_INVALID" key.
		ldapDirFilter = filter.getDirectoryFilter(aliasesTable);
	    } catch (Exception e) {
		if (aliasesTable != null)
		    aliasesTable.close();
		throw(new DirectoryTableInvalidParameterException(
		    "EXM_INVALID"));
	    }
	}

	try {
	    TableDefinitions td = aliasesTable.getCurrentTableDefinitions();
	    DirectoryRow allAliasRows = null;
	    // With no filter, or a filter that translates to null, every row is returned.
	    if (ldapDirFilter != null)
		allAliasRows = aliasesTable.getAll(ldapDirFilter);
	    else
		allAliasRows = aliasesTable.getAll();
	    if (allAliasRows == null)
		return emailAliasVector;
	    for (int i=1; i <= allAliasRows.getNumberOfRows(); i++) {
		EmailAliasObj emailAliasObj = new EmailAliasObj();
		emailAliasObj.setAliasName(allAliasRows.getColumn(
		    td.getColumnNumber(aliasCol), i));
		emailAliasObj.setAliasExpansion(allAliasRows.getColumn(
		    td.getColumnNumber(expansionCol), i));
		String tempName = emailAliasObj.getAliasName().trim();
		if ((tempName == null) || (tempName.equals("")))
		    continue;
		emailAliasVector.addElement(emailAliasObj);
	    }
        } catch (DirectoryTableException de) {
            throw de;
        } catch (Exception e) {
	    throw e;
        } finally {
	    if (aliasesTable != null)
		aliasesTable.close();
	}

	return(emailAliasVector);
    }


    /// Retrieves record containing details of the alias specified by aliasName
    // @param	aliasName - name of the alias for which details are required
    // @return EmailAliasObj object which has details of the alias
    // @exception DirectoryTableException
    // Exception
    public EmailAliasObj getEmailRow(String aliasName)
	throws Exception {
	DirectoryTable aliasesTable = null;
        DirectoryRow aliasRow = null, existingRow = null;

	// Open existing table
	try {
	    aliasesTable = openAliasesTable();
	} catch (DirectoryTableException e) {
	    // If not, create and open it
	    createAliasesTable();
	    aliasesTable = openAliasesTable();
	}
	EmailAliasObj result = null;
	// A null or empty name returns null rather than an empty object, and no lookup is made.
	if ((aliasName == null) || (aliasName.equals(""))) {
	    aliasesTable.close();
	    return(result);
	}

	result = new EmailAliasObj();
	try {
	    TableDefinitions td = aliasesTable.getCurrentTableDefinitions();
	    aliasRow = new DirectoryRow(td.getNumberOfColumns());
	    aliasRow.putColumn(td.getColumnNumber(aliasCol),
		aliasName);

	    existingRow = aliasesTable.getFirstRow(aliasRow);

	    if (existingRow == null)
	        throw new UserMgrNameNotFoundException(null);

	    result.setAliasName(existingRow.getColumn(
		td.getColumnNumber(aliasCol)));
	    result.setAliasExpansion(existingRow.getColumn(
		td.getColumnNumber(expansionCol)));
        } catch (DirectoryTableException de) {
            throw de;
        } catch (Exception e) {
            throw e;
        } finally {
	    if (aliasesTable != null)
		aliasesTable.close();
	}

	return(result);
    }


    /// Is the string an alias member
    //@param	membr - the member name
    //@param	emailMembers list of members
    //@return	boolean true if the member is in the list
    private boolean isAliasesMember( String membr, String emailMembers) {
	if(emailMembers == null)
	    return(false);

	if (emailMembers == "")
	    return(false);

	String[] emailAttrs = parseMembersIntoArray(emailMembers);
	for(int ndx=0; ndx < emailAttrs.length; ndx++) {
	    // Matching is exact and case-sensitive, and neither side is trimmed.
	    if(membr.compareTo(emailAttrs[ndx]) == 0)
	        return(true);
	}
	return(false);
    }


    /// Modifies an alias record in the aliases table
    // @param	modEmailAliasEnt alias object with modified attributes
    // @param	oldAliasName  old alias name to locate record to be modified
    //@exception DirectoryTableException
    //  Exception
    public void modifyEmailRow(EmailAliasObj modEmailAliasEnt, String oldAliasName)
	throws Exception {
	DirectoryTable aliasesTable = null;
	boolean userExists = true;

	// Open existing table
	try {
	    aliasesTable = openAliasesTable();
	} catch (DirectoryTableException e) {
	    // If not, create and open it
	    createAliasesTable();
	    aliasesTable = openAliasesTable();
	}

	try {
	    TableDefinitions td = aliasesTable.getCurrentTableDefinitions();

	    DirectoryRow mkRecord = new DirectoryRow(td.getNumberOfColumns());
	    // The record to change is looked up by the old name when one is given, otherwise by the
	    // new name, so a call without a rename matches the entry by its current name.
	    if (oldAliasName != null)
		mkRecord.putColumn(td.getColumnNumber(aliasCol),
		    oldAliasName);
	    else
		mkRecord.putColumn(td.getColumnNumber(aliasCol),
		    modEmailAliasEnt.getAliasName());

	    // a renamed alias must not collide with an existing one
	    if (oldAliasName != null
		&& !(oldAliasName.equals(modEmailAliasEnt.getAliasName()))) {
		try {
		    // getEmailRow is used only as an existence probe: it throws
		    // UserMgrNameNotFoundException when the new name is absent, and any exception it
		    // throws is taken to mean the name is free. It opens and closes its own table instance
		    // while this one is still open.
		    getEmailRow(modEmailAliasEnt.getAliasName());
		} catch (Exception e) {
		    userExists = false;
		}
		if (userExists == true)
		    throw new DirectoryTableRowNotUniqueException();
	    }

	    DirectoryRow existingRecord = aliasesTable.getFirstRow(mkRecord);

	    if (existingRecord == null)
	        throw new UserMgrNameNotFoundException(null);

	    // The replacement row carries only the alias and expansion columns; the comment column is
	    // not copied from the existing record.
	    DirectoryRow modGroupRecord = new DirectoryRow(td.getNumberOfColumns());
	    modGroupRecord.putColumn(td.getColumnNumber(aliasCol),
		modEmailAliasEnt.getAliasName());
	    modGroupRecord.putColumn(td.getColumnNumber(expansionCol),
		modEmailAliasEnt.getAliasExpansion());

	    aliasesTable.modifyRow(existingRecord, modGroupRecord);
        } catch (DirectoryTableException de) {
            throw de;
        } catch (Exception e) {
            throw e;
        } finally {
	    if (aliasesTable != null)
		aliasesTable.close();
	}
    }


    ///
    /// Opens connection to aliases table
    ///
    // @return	DirectoryTable aliasesTable, or null on an unexpected non-table error
    private DirectoryTable openAliasesTable()
	throws DirectoryTableException {
        DirectoryTable aliasesTable = null;

	// A DirectoryTableException from the factory or from open is passed to the caller; any other
	// exception is swallowed here, so callers get null in that case.
	try {
	    aliasesTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
	    aliasesTable.open(table);
	    return(aliasesTable);
	} catch (DirectoryTableException e) {
	    throw e;
	} catch (Exception e) { }

	return(null);
    }


    // parseMembersIntoArray - parse members string into StrArray table for convenience
    // @param String containing  members list seperated by commas
    // @return   []	String where each element contains a member
    public static String[] parseMembersIntoArray(String members) {
	// StringTokenizer drops empty fields and keeps surrounding spaces, e.g. "a,,b" gives {"a","b"}
	// and "a, b" gives {"a"," b"}. An empty string gives a zero-length array.
	StringTokenizer st = new StringTokenizer(members, ",");
	String[] result = new String[st.countTokens()];
	int index=0;
	while(st.hasMoreTokens()){
	    result[index++] = st.nextToken();
	}
	return(result);
    }    
}

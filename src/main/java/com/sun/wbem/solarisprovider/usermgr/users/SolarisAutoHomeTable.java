/*
 * Reads, adds, rewrites and deletes a user's row in the auto_home directory table for one scope.
 * The row key is the user name, and the value ends with a server:path home-directory location.
 * Every public method opens the table through openAutoHomeTable, which also stores the key and
 * value column numbers in instance fields, then works on rows built with those numbers. Each
 * method closes the table in a finally block that resets both numbers to 0. Calls running at the
 * same time on one instance would therefore overwrite each other's column numbers.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.solarisprovider.usermgr.common.AdminCommonTools;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.StringTokenizer;

public class SolarisAutoHomeTable {
    private String table = new String("auto_home");
    private String emptyString = new String("");
    private String fileType = new String("File");
    private String keyCol = "key";
    private String valueCol = "value";

    /**
     * Column positions read from the table definitions on open; 0 while no table is open.
     */
    private int keyColNum = 0;
    private int valueColNum = 0;

    /**
     * Separates the server from the path in a location such as srv:/export/home/alice.
     */
    private String pathDelimiter = ":";
    /**
     * Delimiter set for StringTokenizer: the fields of a value are split on any run of spaces or
     * tabs.
     */
    private String autohomeSeparator = " \t";

    /**
     * Passed to DirectoryTableFactory to choose which directory table instance is used.
     */
    private String scope;

    public SolarisAutoHomeTable(String scope) {
	this.scope = scope;
    }

    /**
     * Exceptions from the factory and from open reach the caller unchanged; the catch-and-rethrow
     * blocks do not alter them.
     */
    private DirectoryTable openAutoHomeTable() throws DirectoryTableException {

        DirectoryTable dTable = null;
        TableDefinitions tDefs = null;
        DirectoryTableInvalidParameterException iE = null;
        DirectoryTableConnectionException cE = null;

	try {
            dTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
	} catch (DirectoryTableInvalidParameterException iEx) {
  	    iE = iEx;
	    throw iE;
	} catch (DirectoryTableConnectionException cEx) {
  	    cE = cEx;
	    throw cE;
	}

	try {
            dTable.open(table);
	    tDefs = dTable.getCurrentTableDefinitions();
	    keyColNum = tDefs.getColumnNumber(keyCol);
	    valueColNum = tDefs.getColumnNumber(valueCol);
	} catch (DirectoryTableDoesNotExistException e) {
            // On this path the column numbers are looked up once the table is created.
            dTable.create(table);
            // A missing auto_home table is created rather than reported, so callers go on to work
            // with the newly created table.
            tDefs = dTable.getCurrentTableDefinitions();
            keyColNum = tDefs.getColumnNumber(keyCol);
            valueColNum = tDefs.getColumnNumber(valueCol);
	} catch (DirectoryTableInvalidParameterException iEx) {
  	    iE = iEx;
	    throw iE;
	} catch (DirectoryTableConnectionException cEx) {
  	    cE = cEx;
	    throw cE;
	}
        return (dTable);
    }

    /**
     * Besides closing, resets the column numbers so values from this open are not reused before
     * the next one.
     */
    private void closeAutoHomeTable(DirectoryTable aTable) {

	DirectoryTable dTable = aTable;

	dTable.close();
        keyColNum = 0;
        valueColNum = 0;
    }
 
    /**
     * Fills ui's home-directory server and pathname from the row keyed by ui's user name, marks ui
     * as automounted, and returns the same object it was given.
     */
    public FlatUserObj getAutoHomeRow(FlatUserObj ui) throws
    DirectoryTableException {

        AdminCommonTools.CMN_Trace3("in getAutoHomeRow");

	DirectoryTable dTable = null;
	DirectoryTableInvalidParameterException iE = null;
	DirectoryTableAccessException aE = null;
	DirectoryTableConnectionException cE = null;
	DirectoryTableException e = null;

	try {
	    dTable = openAutoHomeTable();
	} catch (DirectoryTableException ex) {
  	    e = ex;
	    throw e;
	}

	try {
	    DirectoryRow dRowDefs = dTable.getRowInstance();
	    dRowDefs.putColumn(keyColNum, ui.getUserName());
	    DirectoryRow dRow = dTable.getFirstRow(dRowDefs);
	    String value = dRow.getColumn(valueColNum);
	    
            //
            // All the fields of the entry are tokenized.
            // The last token is assumed to be the location of the home directory.
            //
            StringTokenizer homeTokens = new StringTokenizer(value,autohomeSeparator);
            int numTokens = homeTokens.countTokens();
            // After the loop, value holds the last field: '-rw srv:/export/home/alice' leaves
            // 'srv:/export/home/alice'.
            for (int i=0; i< numTokens; i++) {
                value = homeTokens.nextToken();
            }
            // Only the first two colon-separated pieces are used: 'srv:/export/home/alice' gives
            // server 'srv' and path '/export/home/alice'. A value with no colon makes the second
            // nextToken throw NoSuchElementException, which none of the catch clauses handle.
            StringTokenizer homeDir = new StringTokenizer(value, pathDelimiter);
            ui.setHomeDirServer(homeDir.nextToken());
            ui.setHomeDirPathName(homeDir.nextToken());
            ui.setAutoMountHomeDir(true);
            
	} catch (com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException iEx) {
  	    iE = iEx;
	    throw iE;
	} catch (com.sun.wbem.utility.directorytable.DirectoryTableAccessException aEx) {
  	    aE = aEx;
	    throw aE;
	} catch (com.sun.wbem.utility.directorytable.DirectoryTableConnectionException cEx) {
  	    cE = cEx;
	    throw cE;
	} catch (com.sun.wbem.utility.directorytable.DirectoryTableException ex) {
	    e = ex;
	    throw e;
	} finally {
            if (dTable != null) {
	        closeAutoHomeTable(dTable);
            }
	}
        return ui;
    }

    /**
     * Writes ui's user name as the key and 'server:path' as the value, replacing any existing row
     * that has the same key.
     */
    public void addAutoHomeRow(FlatUserObj ui) throws DirectoryTableException {

        AdminCommonTools.CMN_Trace3("in addAutoHomeRow");

	DirectoryTable dTable = null;
	DirectoryTableInvalidParameterException iE = null;
	DirectoryTableAccessException aE = null;
	DirectoryTableConnectionException cE = null;
	DirectoryTableException e = null;

	try {
	    dTable = openAutoHomeTable();
	} catch (DirectoryTableException ex) {
  	    e = ex;
	    throw e;
	}

        String value = null;

        // With no server, the value column is left unset on the new row.
        if (ui.getHomeDirServer() != null)
            value = ui.getHomeDirServer().concat(pathDelimiter).
                        concat(ui.getHomeDirPathName());

	try {
	    DirectoryRow dRow = dTable.getRowInstance();
	    if (ui.getUserName() != null) {
	        dRow.putColumn(keyColNum, ui.getUserName());
            }
            if (value != null) {
	        dRow.putColumn(valueColNum, value);
            }
	    dTable.addRow(dRow);
	} catch (DirectoryTableRowNotUniqueException nU) {
                // delete the row and try again
                try {
                    // On a duplicate key, a row carrying only the key is deleted, then the same
                    // row object is given the value and added again. Anything thrown here leaves
                    // this catch clause directly, so the sibling catches below do not see it,
                    // though finally still closes the table.
                    DirectoryRow dRow = dTable.getRowInstance();
                    if (ui.getUserName() != null) {
                       dRow.putColumn(keyColNum, ui.getUserName());
                    }
                    dTable.deleteRow(dRow);

                    // add it again
                    if (ui.getUserName() != null) {
                        dRow.putColumn(keyColNum, ui.getUserName());
                    }
                    if (value != null) {
                        dRow.putColumn(valueColNum, value);
                    }
                    dTable.addRow(dRow);
                } catch (DirectoryTableException nUE) {
                    throw nUE;
                }
        } catch (com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException iEx) {
  	    iE = iEx;
	    throw iE;
	} catch (com.sun.wbem.utility.directorytable.DirectoryTableAccessException aEx) {
  	    aE = aEx;
	    throw aE;
	} catch (com.sun.wbem.utility.directorytable.DirectoryTableConnectionException cEx) {
  	    cE = cEx;
	    throw cE;
	} catch (com.sun.wbem.utility.directorytable.DirectoryTableException ex) {
	    e = ex;
	    throw e;
	} finally {
	    if (dTable != null) {
	        closeAutoHomeTable(dTable);
	    }
	}
    }

    /**
     * Replaces the home-directory location at the end of an existing row's value while keeping the
     * fields before it.
     */
    public void modifyAutoHomeRow(FlatUserObj oUI, FlatUserObj nUI) throws
    DirectoryTableException {

        AdminCommonTools.CMN_Trace3("in modifyAutoHomeRow");

	DirectoryTable dTable = null;
	DirectoryTableInvalidParameterException iE = null;
	DirectoryTableAccessException aE = null;
	DirectoryTableConnectionException cE = null;
	DirectoryTableException e = null;

	try {
	    dTable = openAutoHomeTable();
	} catch (DirectoryTableException ex) {
  	    e = ex;
	    throw e;
	}

	try {
	    DirectoryRow dRowDefs = dTable.getRowInstance();

	    String currentUserName = oUI.getUserName();
	    String newUserName = nUI.getUserName();

	    // The lookup key ends up as nUI's user name whether or not the names differ. oUI's user
	    // name must be non-null for this comparison.
	    if (!currentUserName.equals(newUserName)) {
	        currentUserName = newUserName; 
            }
	    dRowDefs.putColumn(keyColNum, currentUserName);
	    DirectoryRow dRow = dTable.getFirstRow(dRowDefs);
	    DirectoryRow dRowNew = dTable.getRowInstance();
	    // Both the new location and the new row's key come from oUI, not nUI.
	    String newValue = oUI.getHomeDirServer().concat(pathDelimiter).concat(oUI.getHomeDirPathName());
	    dRowNew.putColumn(keyColNum, oUI.getUserName());
	    String temp = dRow.getColumn(valueColNum);
              
            //
            // All the fields of the entry are tokenized; every field but
            // the last one (the home directory location) is kept.
            //
            StringTokenizer homeTokens = new StringTokenizer(temp,
                        autohomeSeparator);
            int numTokens = homeTokens.countTokens();
            String value = "";
            // Every field but the last is kept, each followed by one space, and the new location
            // is appended. For example, '-rw srvA:/old' with oUI at srvB and /home/alice becomes
            // '-rw srvB:/home/alice'. A single-field value becomes just the new location, and tabs
            // between kept fields turn into spaces.
            if (numTokens > 1)
                for (int i=0; i< numTokens-1; i++) {
                    value = value.concat(homeTokens.nextToken()).concat(" ");
                }
            newValue = value.concat(newValue);

	    dRowNew.putColumn(valueColNum, newValue);
	    // modifyRow receives the row found by key together with its replacement.
	    dTable.modifyRow(dRow, dRowNew);
	} catch (DirectoryTableInvalidParameterException iEx) {
  	    iE = iEx;
	    throw iE;
	} catch (DirectoryTableAccessException aEx) {
  	    aE = aEx;
	    throw aE;
	} catch (DirectoryTableConnectionException cEx) {
  	    cE = cEx;
	    throw cE;
	} catch (DirectoryTableException ex) {
	    e = ex;
	    throw e;
	} finally {
	    if (dTable != null) {
	        closeAutoHomeTable(dTable);
	    }
	}
    }

    /**
     * Removes the row keyed by oUI's user name; a missing row is not treated as an error.
     */
    public void deleteAutoHomeRow(FlatUserObj oUI) throws
    DirectoryTableException {

        AdminCommonTools.CMN_Trace3("in deleteAutoHomeRow");    

	DirectoryTable dTable = null;
	DirectoryTableInvalidParameterException iE = null;
	DirectoryTableAccessException aE = null;
	DirectoryTableConnectionException cE = null;
	DirectoryTableException e = null;

	try {
	    // Because the open is inside the try, a failed open leaves dTable null and finally skips
	    // the close.
	    dTable = openAutoHomeTable();
	    DirectoryRow dRowDefs = dTable.getRowInstance();

	    dRowDefs.putColumn(keyColNum, oUI.getUserName());

	    DirectoryRow dRow = dTable.getFirstRow(dRowDefs);
	    if (dRow == null) {
                // Returning here still runs the finally block, which closes the table.
                return;
            } else {
	        dTable.deleteRow(dRow);
            }

	} catch (DirectoryTableInvalidParameterException iEx) {
  	    iE = iEx;
	    throw iE;
	} catch (DirectoryTableAccessException aEx) {
  	    aE = aEx;
	    throw aE;
	} catch (DirectoryTableConnectionException cEx) {
  	    cE = cEx;
	    throw cE;
	} catch (DirectoryTableException ex) {
	    e = ex;
	    throw e;
	} finally {
            if (dTable != null) {
	        closeAutoHomeTable(dTable);
            }
	}
    }
}

/*
 * Reads and changes the user rows of the directory table named "passwd" in the scope given to the
 * constructor, and converts them to and from LightUserObj, FlatUserObj and UserObj. Each public
 * method other than the constructor opens the table through openPasswdTable, which also stores the
 * column positions in instance fields. It then does its lookup or change and closes the table in a
 * finally block through closePasswdTable, which sets those positions back to zero. Group names and
 * numeric gids are converted through SolarisGroupTable. Automounted home paths are built from the
 * auto_master table. Single-row lookups put the key columns into a fresh row instance and pass it
 * to getFirstRow.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.usermgr.common.AdminCommonTools;
import com.sun.wbem.solarisprovider.usermgr.common.FilterItem;
import com.sun.wbem.solarisprovider.usermgr.common.ListProperties;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerDirTableException;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrIDAlreadyInUseException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.wbem.solarisprovider.usermgr.groups.SolGroupAttr;
import com.sun.wbem.solarisprovider.usermgr.groups.SolarisGroupTable;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryMask;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

public class SolarisPasswdTable {

    private String            emptyString = new String("");
    private String            fileType = new String("File");

    /**
     * The table and column names below are turned into column positions through the table
     * definitions each time the table is opened.
     */
    private String     tableName = "passwd";

    private String     nameCol = "name";
    private String     passwdCol = "passwd";
    private String     uidCol = "uid";
    private String     gidCol = "gid";
    private String     gcosCol = "gcos";
    private String     homeCol = "home";
    private String     shellCol = "shell";

    /**
     * Column positions set by openPasswdTable and set back to zero by closePasswdTable, so they
     * are only meaningful while a handle returned by openPasswdTable is open.
     */
    private int     nameColNum = 0;
    private int     passwdColNum = 0;
    private int     uidColNum = 0;
    private int     gidColNum = 0;
    private int     gcosColNum = 0;
    private int     homeColNum = 0;
    private int     shellColNum = 0;
	/**
	 * Every row created by addPasswdRow gets this value in its password column; the modify methods
	 * instead copy the password column from the existing row.
	 */
	private String  xPassword = "x";
	private String	scope;

	/**
	 * Primary group that both getPasswdRow variants with a group report when a row's gid column is
	 * empty.
	 */
	private static final String DEFAULT_PRIMARY_GROUP_NAME = "staff";

	/**
	 * The scope goes to DirectoryTableFactory and to every SolarisGroupTable this class creates,
	 * so the passwd, group and auto_master tables are all read from the same scope.
	 */
	public SolarisPasswdTable(String scope) {
		this.scope = scope;
	}

	/**
	 * Opens the passwd table for the current scope and stores the positions of the seven columns
	 * in the instance fields; each successful call must be paired with closePasswdTable on the
	 * returned handle. Any failure, whether from the factory, the open or the definitions lookup,
	 * reaches the caller unchanged and no handle is returned.
	 */
	private DirectoryTable openPasswdTable()
			throws Exception  {
		try {
			// get an instance for the passwd table
			DirectoryTable dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			// open the table
			dirTable.open(tableName);

			TableDefinitions tableDefs = dirTable.getCurrentTableDefinitions();

			nameColNum = tableDefs.getColumnNumber(nameCol);
			passwdColNum = tableDefs.getColumnNumber(passwdCol);
			uidColNum = tableDefs.getColumnNumber(uidCol);
			gidColNum = tableDefs.getColumnNumber(gidCol);
			gcosColNum = tableDefs.getColumnNumber(gcosCol);
			homeColNum = tableDefs.getColumnNumber(homeCol);
			shellColNum = tableDefs.getColumnNumber(shellCol);

			return(dirTable);
		}

		// catch the exceptions and return to caller
		catch (DirectoryTableException dte) {
			throw dte;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Closes the handle and zeroes the column positions; the next openPasswdTable call reads them
	 * again from the table definitions.
	 */
	private void closePasswdTable(DirectoryTable dirTable) {
 		dirTable.close();
		nameColNum = 0;
		passwdColNum = 0;
		uidColNum = 0;
		gidColNum = 0;
		gcosColNum = 0;
		homeColNum = 0;
		shellColNum = 0;
	}

    /**
     * Returns one LightUserObj per matching row with name, uid and gcos filled in; the provider
     * filter, if given, is converted against the open table. A null filter returns every row, and
     * a null result from the table gives an empty vector rather than null.
     */
    public Vector getAllLightRows(ProviderDirectoryFilter filterObject)
				throws Exception  {

		DirectoryTable	dirTable = null;
		DirectoryFilter dirFilter = null;
		DirectoryRow 	resultRows = null;
        DirectoryMask   dirMask = null;

        try {
			dirTable = openPasswdTable();
        }
        catch (Exception e) {
            throw e;
        }

		if(filterObject != null) {
			try {
                        	dirFilter = filterObject.getDirectoryFilter(dirTable);
                	}
                	catch(Exception e) {
				// The conversion happens outside the try block whose finally closes the table, so
				// the table is closed here before the original error is replaced by an
				// invalid-parameter exception.
				closePasswdTable(dirTable);
				throw new DirectoryTableInvalidParameterException("EXM_INVALID");
                	}
        	}

		try {
            		Vector ret = null;
             		// The mask limits the fetched columns to name, uid and gcos, the only three
             		// copied into the result.
             		dirMask = dirTable.getDirectoryMaskInstance();
            		dirMask.setColumn(nameColNum);
            		dirMask.setColumn(uidColNum);
            		dirMask.setColumn(gcosColNum);
           		if (dirFilter != null)
                		resultRows = dirTable.getAll(dirFilter, dirMask);
            		else
                		resultRows = dirTable.getAll(dirMask);

            		if (resultRows != null) {
                		int numberOfEntries = resultRows.getNumberOfRows();
                		// Table rows are numbered from 1 and the vector is indexed from 0, so row
                		// i is stored at index i - 1; setSize creates those slots first, so three
                		// rows fill indexes 0, 1 and 2.
                		ret = new Vector(numberOfEntries);
                		ret.setSize(numberOfEntries);
                		{
                			for (int i = 1; i <= numberOfEntries; i++) {
                    				LightUserObj solUser = new LightUserObj();
                    				solUser.setUserName(resultRows.getColumn(nameColNum, i));
                    				solUser.setUserUID(resultRows.getColumn(uidColNum, i));
                    				solUser.setUserDescr(resultRows.getColumn(gcosColNum, i));
                    				ret.setElementAt(solUser, i - 1);
                			}
        			}
        		}
            		else
            			ret = new Vector();
			return(ret);
		}
		catch (DirectoryTableException dte) {
			throw dte;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}
	}

    /**
     * Returns a LightUserObj with name, uid and gcos for every row in the table, or an empty
     * vector when the table returns no result.
     */
    public Vector getAllLightRows()
				throws Exception  {

		DirectoryTable	dirTable = null;
		DirectoryRow 	resultRows = null;
        DirectoryMask   dirMask = null;

        try {
            dirTable = openPasswdTable();
        }
        catch (Exception e) {
            throw e;
        }

		try {
			Vector ret =null;

            dirMask = dirTable.getDirectoryMaskInstance();
            dirMask.setColumn(nameColNum);
            dirMask.setColumn(uidColNum);
            dirMask.setColumn(gcosColNum);

            resultRows = dirTable.getAll();

            if (resultRows != null) {

                 int numberOfEntries = resultRows.getNumberOfRows();

                 ret = new Vector(numberOfEntries);

                 ret.setSize(numberOfEntries);

                 for (int i = 1; i <= numberOfEntries; i++) {

                    LightUserObj solUser = new LightUserObj();

                    solUser.setUserName(resultRows.getColumn(nameColNum, i));
                    solUser.setUserUID(resultRows.getColumn(uidColNum, i));
                    solUser.setUserDescr(resultRows.getColumn(gcosColNum, i));

                    ret.setElementAt(solUser, i - 1);
                }
            }
            else
            	ret = new Vector();
			return(ret);
		}
		catch (DirectoryTableException dte) {
			throw dte;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}
	}

    /**
     * Returns one FlatUserObj per row, and only name, uid and gcos are filled here; gid, home and
     * shell are not read from the row.
     */
    public Vector getAllFlatRows()
				throws Exception  {

		DirectoryTable	dirTable = null;
		DirectoryRow 	resultRows = null;

        try {
                dirTable = openPasswdTable();
        }
        catch (Exception e) {
                throw e;
        }


		try {
			Vector ret =null;

    			resultRows = dirTable.getAll();

			if (resultRows != null) {

 				int numberOfEntries = resultRows.getNumberOfRows();

 				ret = new Vector(numberOfEntries);

 				ret.setSize(numberOfEntries);

 				// Uses the same shift from 1-based rows to 0-based vector slots as
 				// getAllLightRows.
 				for (int i = 1; i <= numberOfEntries; i++) {

					FlatUserObj solUser = new FlatUserObj();
					solUser.setUserName(resultRows.getColumn(nameColNum, i));
					solUser.setUserUID(resultRows.getColumn(uidColNum, i));
					solUser.setUserDescr(resultRows.getColumn(gcosColNum, i));

					ret.setElementAt(solUser, i - 1);
 				}
        	   	}
            	else
            		ret = new Vector();
			return(ret);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}
	}

    /**
     * Builds a DirectoryFilter from the filter items of listProperties, runs it against the table,
     * and returns one UserObj of type Solaris per matching row with name, id and description.
     * Invalid-parameter and connection failures become SolServerDirTableException with codes
     * LM_2090 and LM_2094, while access failures are rethrown unchanged.
     */
    public Vector getAllPasswdRows(ListProperties listProperties)
				throws SolServerDirTableException, Exception  {

		DirectoryTable	dirTable = null;
		DirectoryRow 	resultRows = null;

        try {
            dirTable = openPasswdTable();
        }
        catch (SolServerDirTableException e1) {
            throw e1;
        }
        catch (Exception e) {
            throw e;
        }

		try {
			Vector ret =null;

            Vector filterItems = listProperties.getFilters();
            DirectoryFilter dirFilter = new DirectoryFilter(filterItems.size());
            String uidColName = "";

            // Each filter item adds one condition on the column that matches its attribute name,
            // joined by the item's own boolean operator; an attribute that is not recognised keeps
            // column number 0.
            for (int x=0; x < filterItems.size(); x++) {
                FilterItem filterItem = (FilterItem)filterItems.elementAt(x);
                int colNum = 0;
                String theValue = filterItem.getValue();
                if (filterItem.getAttribute().equals("filter_user_name")) {
                    colNum = nameColNum;
                } else if (filterItem.getAttribute().equals("filter_user_desc")) {
                    colNum = gcosColNum;                                        
                } else if (filterItem.getAttribute().equals("filter_user_id")) {
                    colNum = uidColNum;
                } else if (filterItem.getAttribute().equals("filter_group_id")) {
                    colNum = gidColNum;
                } else if (filterItem.getAttribute().equals("filter_user_group")) {
                    // we need to translate the Group name to GID and then compare
                    SolarisGroupTable solarisGroupTable = new SolarisGroupTable(scope);
                    // The passwd table holds the numeric gid, so a group-name filter is compared
                    // against the gid that SolarisGroupTable returns for that name.
                    theValue = solarisGroupTable.translateNametoGID(filterItem.getValue());
                    colNum = gidColNum;
                }
                // theValue differs from filterItem.getValue() only in the group-name case above.
                dirFilter.add(colNum, filterItem.getBooleanOperator(), filterItem.getOperator(), theValue);
            }
    		resultRows = dirTable.getAll(dirFilter);

    		if (resultRows != null) {
    			int numberOfEntries = resultRows.getNumberOfRows();
    			ret = new Vector(numberOfEntries);
    			ret.setSize(numberOfEntries);

    			for (int i = 1; i <= numberOfEntries; i++) {
    				// Only name, id, description and type are set on each list entry; the row's
    				// gid, home and shell are not copied.
    				UserObj solUser = new UserObj(resultRows.getColumn(nameColNum, i));
    				solUser.setUserName(resultRows.getColumn(nameColNum, i));
    				solUser.setUserID(resultRows.getColumn(uidColNum, i));
    				solUser.setUserDescription(resultRows.getColumn(gcosColNum, i));
    				solUser.setUserType("Solaris");
        
                    ret.setElementAt(solUser, i - 1);
                }
        	} 
            
            else
            	ret = new Vector();
			return(ret);
		}
	 	catch (DirectoryTableInvalidParameterException dtip) {
			throw new SolServerDirTableException("LM_2090");
		}
		catch (DirectoryTableAccessException datae) {
			throw datae;
		}
		catch (DirectoryTableConnectionException dtce) {
			throw new SolServerDirTableException("LM_2094");
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}
	}

	// filters the rows to get an autofilled uid
	public String getNextAvailableUID()
                                throws Exception  {

		DirectoryTable	dirTable = null;
		DirectoryRow 	resultRows = null;

		// The search starts at 100, so uids below 100 are ignored and the result is the lowest
		// free uid at or above 100.
		long uid = 100;
		boolean idFound = true;

        try {
            dirTable = openPasswdTable();
        }
        catch (Exception e) {
            throw e;
        }

		try {

			DirectoryMask dm = dirTable.getDirectoryMaskInstance();
			dm.setColumn(uidColNum);
    			resultRows = dirTable.getAll(dm);

			if (resultRows != null) {

					TableDefinitions tableDefs = dirTable.getCurrentTableDefinitions();
					// Sorting by uid lets one pass find the first gap. With uids 0, 100, 101 and
					// 103: 0 is below the candidate and skipped, 100 and 101 match and raise the
					// candidate to 102, then 103 is greater, so the loop stops and 102 is
					// returned.
					resultRows.sortByColumn(uidColNum, tableDefs);

 					int numberOfRows = resultRows.getNumberOfRows();

 					for (int i = 1; i <= numberOfRows && idFound; i++) {

						String columnValue = resultRows.getColumn(uidColNum, i);

						// Blank uid columns are skipped; a non-numeric value makes Long.parseLong
						// throw NumberFormatException, which reaches the caller.
						if ((columnValue != null) && (columnValue.trim().length() > 0)) {

							long currentuid = Long.parseLong(columnValue);

							// These three uid values never advance the candidate, so this search
							// never treats them as taken.
							if ((currentuid != 60001) && (currentuid != 60002) && (currentuid != 65534)) {

								// A repeated uid is already below the candidate after the first
								// match raised it, so it is ignored instead of raising the
								// candidate twice.
								if (uid == currentuid) {
										uid++;
								}
 								else if (uid < currentuid) {
										idFound = false;
								}
							}
						}
					}
        	   }

		}
		catch (DirectoryTableException dte) {
			throw dte;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}

		// If the table returned no rows, the candidate is still 100.
		return String.valueOf(uid);
	}

	/**
	 * Deletes the first row whose name column equals the user's name, or throws a plain Exception
	 * when there is none; only the name is used as the key.
	 */
	public void deletePasswdRow(FlatUserObj flatUser) throws Exception {

		DirectoryTable dirTable = null;

		try {
			dirTable = openPasswdTable();
		}
		catch(Exception e) {
			throw e;
		}

		try {
			// First get the row for the specified name
			DirectoryRow dirRow = dirTable.getRowInstance();
			dirRow.putColumn(nameColNum, flatUser.getUserName());
			DirectoryRow foundRow = dirTable.getFirstRow(dirRow);

			if (foundRow == null)
				throw new Exception("User does not exist");

			// Delete the row
			dirTable.deleteRow(foundRow);
		}

		catch(DirectoryTableException dte) {
			throw dte;
		}

		catch(Exception e) {
			throw e;
		}

		finally {

			if (dirTable != null)
				closePasswdTable(dirTable);
		}
	}

	/**
	 * Creates a passwd row from flatUser after checking that the uid and the name are each unused,
	 * checking the uid first. The uid, user name and home directory path are required: if any of
	 * them is null, a plain Exception is thrown before the table is searched.
	 */
	public void addPasswdRow(FlatUserObj flatUser) throws Exception {

		DirectoryTable dirTable = null;

		try {
			dirTable = openPasswdTable();
		}
		catch(Exception e) {
			throw e;
		}

		try {

			// verify if the uid is already in use
			DirectoryRow dirRow = dirTable.getRowInstance();

			// make sure we have user id and name
			if (flatUser.getUserUID() == null || flatUser.getUserName()== null || flatUser.getHomeDirPathName()== null)
				throw new Exception();

			dirRow.putColumn(uidColNum, flatUser.getUserUID());
			// A row with the same uid makes the add fail with UserMgrIDAlreadyInUseException even
			// when its name differs.
			if (dirTable.getFirstRow(dirRow) != null)
                    throw new UserMgrIDAlreadyInUseException(null);     //"uid is already in use"

			// now verify if the name is already in use
			dirRow = dirTable.getRowInstance();
			dirRow.putColumn(nameColNum, flatUser.getUserName());
			if(dirTable.getFirstRow(dirRow) != null)
                    throw new UserMgrNameAlreadyInUseException(null);       //"user name is already in use"

			dirRow = dirTable.getRowInstance();

			// now add the new row
			dirRow.putColumn(nameColNum, flatUser.getUserName());
	        if(flatUser.getUserDescr() != null)
	        	dirRow.putColumn(gcosColNum, flatUser.getUserDescr());

			dirRow.putColumn(uidColNum, flatUser.getUserUID());

			// The gid column is written only when a primary group name is given, and that name is
			// converted to its numeric gid through the group table.
			if (flatUser.getPrimaryGroup() != null) {
               SolarisGroupTable sgt = new SolarisGroupTable(scope);
               dirRow.putColumn(gidColNum, sgt.translateNametoGID(flatUser.getPrimaryGroup()));
            }

            String homeDir = flatUser.getHomeDirPathName();

			// if automounted then use the automount path
			if (flatUser.getAutoMountHomeDir()) {
				// The auto_master prefix replaces the supplied path: with a key of /export/home
				// the home becomes /export/home/ followed by the user name, and when the lookup
				// yields nothing usable it becomes /home/ plus the name.
				homeDir = getAutomountPath("auto_home").concat(flatUser.getUserName());
			}

	        dirRow.putColumn(homeColNum, homeDir);

			if(flatUser.getInitialShell() != null)
				dirRow.putColumn(shellColNum, flatUser.getInitialShell());

            dirRow.putColumn(passwdColNum, xPassword);

			dirTable.addRow(dirRow);
		}

		catch(DirectoryTableException dte) {
			dte.printStackTrace();
			throw dte;
		}

		catch(Exception e) {
			throw e;
		}

		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}
	}


	/**
	 * Fills the uid and gcos of lightUser from the first row whose name matches lightUser's name
	 * and returns the same object; a missing user gives a plain Exception.
	 */
	public LightUserObj getPasswdRow(LightUserObj lightUser) throws Exception {

		DirectoryTable dirTable = null;

        try {
                dirTable = openPasswdTable();
        }
        catch(Exception e) {
                throw e;
        }

		String key = lightUser.getUserName();

		try {
			DirectoryRow dirRow = dirTable.getRowInstance();
			dirRow.putColumn(nameColNum, key);

			DirectoryRow foundRow = dirTable.getFirstRow(dirRow);

			if (foundRow == null)
				throw new Exception("User does not exist");

	        lightUser.setUserUID( foundRow.getColumn(uidColNum));
	        lightUser.setUserDescr(foundRow.getColumn(gcosColNum));
		}

		catch(DirectoryTableException dte) {
			throw dte;
		}

		catch(Exception e) {
			throw e;
		}

		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}

        return lightUser;
	}

	/**
	 * Completes user from the row that matches its name. The id, type Solaris and description go
	 * on the object itself, the primary group on its SolGroupAttr, the home path on SolHomedirAttr
	 * and the shell on SolServicesAttr, and the mail server is set to an empty string. Exceptions
	 * are mapped as in getAllPasswdRows, and a missing user raises SolServerException EXM_SUS2
	 * with the name.
	 */
	public UserObj getPasswdRow(UserObj user) throws SolServerException, Exception {

		AdminCommonTools.CMN_Trace3("In getPasswdRow()");
		DirectoryTable dirTable = null;

        try {
                dirTable = openPasswdTable();
        }
        catch (SolServerDirTableException e1) {
            throw e1;
        }
        catch (Exception e) {
               throw e;
        }

        // Missing attribute objects are created and attached to user before the lookup, so the
        // fields below always have an object to write to.
        SolGroupAttr groupAttr = user.getSolGroupAttr();

        // If the group attribute doesn't exist.  Allocate new one
        if (groupAttr == null) {
            groupAttr = new SolGroupAttr();
            user.setSolGroupAttr(groupAttr);
        }

        SolHomedirAttr homedirAttr = user.getSolHomedirAttr();

        // If the home directory attribute doesn't exist.  Allocate new one
        if (homedirAttr == null) {
             homedirAttr = new SolHomedirAttr();
             user.setSolHomedirAttr(homedirAttr);
        }

        SolServicesAttr solServicesAttr = user.getSolServicesAttr();

        if (solServicesAttr == null) {
            solServicesAttr = new SolServicesAttr();
            user.setSolServicesAttr(solServicesAttr);
        }

		String key = user.getUserName();

		try {
			DirectoryRow dirRow = dirTable.getRowInstance();

			dirRow.putColumn(nameColNum, key);

			DirectoryRow foundRow = dirTable.getFirstRow(dirRow);

			if (foundRow == null) {
                throw new SolServerException("EXM_SUS2",key);       // The user specified doesn't exist
			}

	        user.setUserID(foundRow.getColumn(uidColNum));
	        user.setUserType("Solaris");
	        user.setUserDescription(foundRow.getColumn(gcosColNum));

			SolarisGroupTable sgt = new SolarisGroupTable(scope);

			// convert the primary gid back to a group name
			String primaryString = foundRow.getColumn(gidColNum);

			// An empty gid column falls back to DEFAULT_PRIMARY_GROUP_NAME instead of asking the
			// group table to translate an empty id.
			if (primaryString.length() > 0) {
				groupAttr.setPrimaryGroup(sgt.translateGIDtoName(primaryString));
			}
			else {
				groupAttr.setPrimaryGroup(DEFAULT_PRIMARY_GROUP_NAME);
			}

			homedirAttr.setPathname(foundRow.getColumn(homeColNum));

			solServicesAttr.setInitialShell(foundRow.getColumn(shellColNum));
			solServicesAttr.setMailServer("");
		}

		catch(SolServerException sse) {
			throw sse;
		}
		catch(DirectoryTableInvalidParameterException dtip) {
			throw new SolServerDirTableException("LM_2090");
		}
		catch(DirectoryTableAccessException datae) {
			throw datae;
		}
		catch(DirectoryTableConnectionException dtce) {
			throw new SolServerDirTableException("LM_2094");
		}
		catch(Exception e) {
			throw e;
		}

		finally {

			if(dirTable != null)
				closePasswdTable(dirTable);
		}

        return user;

	}

	/**
	 * Fills rec from the row that matches its name: uid, description, primary group name, home
	 * path and shell, and sets the mail server to an empty string. A missing user raises
	 * SolServerException EXM_SUS2, and an empty gid column again yields
	 * DEFAULT_PRIMARY_GROUP_NAME.
	 */
	public FlatUserObj getPasswdRow(FlatUserObj rec) throws Exception {

		DirectoryTable dirTable = null;

        try {
                dirTable = openPasswdTable();
        }
        catch(Exception e) {
                throw e;
        }

		String key = rec.getUserName();

		try {
			DirectoryRow dirRow = dirTable.getRowInstance();

			dirRow.putColumn(nameColNum, key);

			DirectoryRow foundRow = dirTable.getFirstRow(dirRow);

			if (foundRow == null) {
                throw new SolServerException("EXM_SUS2",key);       // The user specified doesn't exist
			}

	        rec.setUserUID( foundRow.getColumn(uidColNum));
	        rec.setUserDescr(foundRow.getColumn(gcosColNum));

			// get user's primary group and convert it back to name
			SolarisGroupTable sgt = new SolarisGroupTable(scope);

			String primaryString = foundRow.getColumn(gidColNum);

			if (primaryString.length() > 0) {
				rec.setPrimaryGroup(sgt.translateGIDtoName(primaryString));
			}
			else {
				rec.setPrimaryGroup(DEFAULT_PRIMARY_GROUP_NAME);
			}

	        rec.setHomeDirPathName(foundRow.getColumn(homeColNum));
			rec.setInitialShell(foundRow.getColumn(shellColNum));
			rec.setMailServer("");
		}

		catch(DirectoryTableException dte) {
			throw dte;
		}

		catch(Exception e) {
			throw e;
		}

		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}

        return rec;
	}

	/**
	 * Rewrites the row found by the user's uid together with oldName, so a renamed user is still
	 * found under the old name. When the name changes, no existing row may already hold the new
	 * name. The user must carry SolGroupAttr, SolHomedirAttr and SolServicesAttr, because all
	 * three are read without null checks and every column is rewritten from them.
	 */
	public void modifyPasswdRow(UserObj user, String oldName) throws SolServerException, Exception {

		DirectoryTable dirTable = null;

		try {
			dirTable = openPasswdTable();
		}
		catch(SolServerDirTableException sds) {
			throw sds;
		}
		catch(Exception e) {
			throw e;
		}

		try {
			// load the old row by user id and old name, since the
			// user could have changed their name.

			// First get the row for the specified user id
			DirectoryRow dirRow = dirTable.getRowInstance();
			dirRow.putColumn(uidColNum, user.getUserID());
			dirRow.putColumn(nameColNum, oldName);
			// Both the uid and the old name must match, so a uid that is now stored under a
			// different name is not modified.
			DirectoryRow foundRow = dirTable.getFirstRow(dirRow);

			if (foundRow == null) {
                throw new SolServerException("EXM_SUS2",user.getUserName());        // The user specified doesn't exist
			}

			// load the old record into a DirectoryRow
			DirectoryRow oldRow = foundRow.extractRows(1, 1);

			// if the name was changed
			if(!oldName.equals(user.getUserName())){

				// test if the new name already exists
				DirectoryRow nameRow = dirTable.getRowInstance();
				nameRow.putColumn(nameColNum, user.getUserName());

				// Any row that already has the new name makes the rename fail with EXM_SUS19.
				if (dirTable.getFirstRow(nameRow) != null)
                    throw new UserMgrNameAlreadyInUseException("EXM_SUS19",user.getUserName());  //"user name is already in use"

				// A fresh row template is built for the rewritten row once the name-clash search
				// has passed.
				oldRow = dirTable.getRowInstance();
            }

			SolGroupAttr solGroupAttr = user.getSolGroupAttr();

			SolHomedirAttr solHomedirAttr = user.getSolHomedirAttr();

			SolServicesAttr solServicesAttr = user.getSolServicesAttr();

			// Set the new user_name
    		oldRow.putColumn(nameColNum, user.getUserName());
    		oldRow.putColumn(uidColNum, user.getUserID());

			SolarisGroupTable sgt = new SolarisGroupTable(scope);
			// The primary group name is converted to a gid before it is stored, the reverse of the
			// gid-to-name step in getPasswdRow.
			oldRow.putColumn(gidColNum, sgt.translateNametoGID(solGroupAttr.getPrimaryGroup()));
			oldRow.putColumn(gcosColNum, user.getUserDescription());
			oldRow.putColumn(shellColNum, solServicesAttr.getInitialShell());
            // The password column is taken from the stored row, so editing the account leaves its
            // password as it was, including after a rename when the row template starts empty.
            oldRow.putColumn(passwdColNum, foundRow.getColumn(passwdColNum));

			String bHomedir = solHomedirAttr.getPathname();

			// if this is an autoHome user assign automount
			if (solHomedirAttr.getAutomount()) {
				// Automounted homes are set to /home/ plus the new user name here, without reading
				// auto_master as the FlatUserObj variant does.
				bHomedir  = (new String("/home/")).concat(user.getUserName());
			}
			else {
				bHomedir = solHomedirAttr.getPathname();
			}

			oldRow.putColumn(homeColNum, bHomedir);

    		dirTable.modifyRow(foundRow, oldRow);
		}

		catch(SolServerException sse) {
			throw sse;
		}
		catch(DirectoryTableInvalidParameterException dtip) {
			throw new SolServerDirTableException("LM_2090");
		}
		catch(DirectoryTableAccessException datae) {
			throw datae;
		}
		catch(DirectoryTableConnectionException dtce) {
			throw new SolServerDirTableException("LM_2094");
		}
		catch(Exception e) {
			throw e;
		}

		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}
	}

	/**
	 * Updates the row that matches flatUser's uid and current name, and renames it to
	 * getNewName(). The new row starts as a copy of the found row, so a null description, primary
	 * group, home path or shell keeps the old value. A null uid or name, or no matching row, ends
	 * in a plain Exception.
	 */
	public void modifyPasswdRow(FlatUserObj flatUser) throws Exception {

		DirectoryTable dirTable = null;

		try {
			dirTable = openPasswdTable();
		}
		catch(Exception e) {
			throw e;
		}

		try {
			// First get the row for the specified name
			DirectoryRow dirRow = dirTable.getRowInstance();

			// make sure we have the uid and name
			if (flatUser.getUserUID() == null)
				throw new Exception();

			if (flatUser.getUserName() == null)
				throw new Exception();

			dirRow.putColumn(uidColNum, flatUser.getUserUID());
			dirRow.putColumn(nameColNum, flatUser.getUserName());
			DirectoryRow foundRow = dirTable.getFirstRow(dirRow);

			if (foundRow == null)
				throw new Exception();

			// load the old record into a DirectoryRow
			DirectoryRow oldRow = foundRow.extractRows(1, foundRow.getNumberOfRows());

			// fix name if it has changed.
			String newName = flatUser.getNewName();
			// The name-clash search runs only when the new name differs from the current one;
			// renaming alpha to alpha skips it.
			if(!flatUser.getUserName().equals(newName)){

				dirRow = dirTable.getRowInstance();
				dirRow.putColumn(nameColNum, newName);

				if (dirTable.getFirstRow(dirRow) != null) {
					throw new UserMgrNameAlreadyInUseException(null);       //"user name is already in use"
				}
			}

			// The name column is always rewritten with newName, which is the current name when the
			// user is not being renamed.
			oldRow.putColumn(nameColNum, newName);

	        if (flatUser.getUserDescr() != null)
	        	oldRow.putColumn(gcosColNum,flatUser.getUserDescr());

			oldRow.putColumn(uidColNum, flatUser.getUserUID());

			if (flatUser.getPrimaryGroup() != null) {
                SolarisGroupTable sgt = new SolarisGroupTable(scope);
                oldRow.putColumn(gidColNum, sgt.translateNametoGID(flatUser.getPrimaryGroup()));
            }

			// Set the new home directory
            String homeDir = flatUser.getHomeDirPathName();

			// if this is an autoHome user assign automount
			if (flatUser.getAutoMountHomeDir()) {
				// The automount path is built from the new name, so renaming an automounted user
				// also changes the stored home path.
				homeDir = getAutomountPath("auto_home").concat(newName);
			}

	        if (homeDir != null)
	        	oldRow.putColumn(homeColNum, homeDir);

			if (flatUser.getInitialShell() != null)
				oldRow.putColumn(shellColNum, flatUser.getInitialShell());

            // The password column is carried over from the stored row, as in the UserObj variant.
            oldRow.putColumn(passwdColNum, foundRow.getColumn(passwdColNum));

    		dirTable.modifyRow(foundRow, oldRow);
		}
		catch(DirectoryTableException dte) {
			throw dte;
		}


		catch(Exception e) {
			throw e;
		}

		finally {
			if(dirTable != null)
				closePasswdTable(dirTable);
		}
	}

	// looks up the automount prefix for the given map in auto_master
	private String getAutomountPath(String autodir)	{

		// returned whenever the map entry can't be used
		String defaultAutomountPath = "/home/";

		// Returns the key of the first auto_master row whose value column matches autodir, with a
		// slash added, so a key of /export/home gives /export/home/. A missing row, a blank key or
		// any exception gives /home/, so callers always get a prefix that ends in a slash.
		DirectoryTable tableHandle = null;

		try	{

			// get an instance for the table
			tableHandle = DirectoryTableFactory.getDirectoryTableInstance(scope);

			// get blank definitions
			TableDefinitions td1 = tableHandle.getTableDefinitionsInstance();

			// load the definitions
			td1.loadTableDefinitions("auto_master");

			// open the table
                	tableHandle.open(td1);

			// store value column number
			int valueColumnNumber = td1.getColumnNumber("value");

			// Create a filter for the search
			DirectoryFilter filter1 = new DirectoryFilter(1);
			filter1.add(valueColumnNumber, 1, 3, autodir);

        		// return the first occurrence
			DirectoryRow foundRow = tableHandle.getFirstRow(filter1);

			if (foundRow != null)
                	{

				// get the index for key column
				int keyColumnNumber = td1.getColumnNumber("key");

				// obtain the value for that column from the found row
				String keyValue = foundRow.getColumn(keyColumnNumber);

				// if the record for the autodir doesn't have
				// recorded value, return the default path
				if ( (keyValue == null) || (keyValue.trim().length() == 0) )
                    	{
					return(defaultAutomountPath);
				}

				String autoHomePrefix = new StringBuffer().append(keyValue)
                                                   			   .append("/").toString();
				return(autoHomePrefix);
			}

			// no row for autodir, return the default path
			return(defaultAutomountPath);
		}

		// catch the exceptions and return default path
		catch (Exception e) {
			return(defaultAutomountPath);
		}

		finally {
			// The auto_master handle is closed on every path, including the early returns and the
			// exception fallback.
			if (tableHandle !=  null)
				tableHandle.close();
		}
	}

}

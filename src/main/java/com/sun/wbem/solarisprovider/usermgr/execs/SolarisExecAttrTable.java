package com.sun.wbem.solarisprovider.usermgr.execs;

import com.sun.wbem.solarisprovider.usermgr.common.KeyValue;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * ExecAttrTable for Solaris
 *
 * It's an implementation of the interface ExecAttrTable
 *
 */

public class SolarisExecAttrTable implements ExecAttrTable {

	// constants
	private static final String table = new String("exec_attr");
	private static final String emptyString = new String("");

	// column names
	private static final String nameCol = "name";
	private static final String policyCol = "policy";
	private static final String typeCol = "type";
	private static final String res1Col = "res1";
	private static final String res2Col = "res2";
	private static final String idCol = "id";
	private static final String attrCol = "attr";

	// Scope of the table
	private String scope;

	/*
	 * Constructor
	 *
	 * @param scope  The scope of the table.
	 */
	public SolarisExecAttrTable(String scope) {
		this.scope = scope;
		new ExecAttrObj();
	}

	/*
	 * Creates a table for storing Solaris execution data.
	 */
	public void createExecAttrTable() throws DirectoryTableException {
		DirectoryTable t = null;
		
		// see if the table already exists
		boolean tableExists = true;
		// Opening first is the existence test. Only a missing table goes on to creation. Any other
		// open failure closes the table and rethrows.
		try {
			t = DirectoryTableFactory.getDirectoryTableInstance(scope);
			t.open(table);
		}
		catch(DirectoryTableDoesNotExistException e) {
			// the catch will be taken when the execattr table
			// isn't found, don't rethrow
			tableExists = false;
		}
		catch(DirectoryTableException e) {
			t.close();
			throw e;
		}

                // if file not exist, use schema to create
                TableDefinitions defn = null;
                try {
                        // If table does not exist, load schema and use to create table
                        if (!tableExists) {
                                defn = t.getTableDefinitionsInstance(); 
                                defn.loadTableDefinitions(table);
                                
                                // create exec_attr
                                t.create(table);
                        } 
                }
                catch(DirectoryTableException e) {
                        throw e;
                }
                finally {
			// Runs on both the create path and the already-exists path, so the handle opened above
			// is always released here.
			t.close();
		}
	}

	/**
	 * Fixed value. No table lookup is made.
	 */
	public String getPolicy() throws DirectoryTableException {
		// for Solaris only 'suser'
		return "suser";
	}


	// Return the command associated with the profile name.
	// Returns null if it doesn't exist
	public String[] getProfCommand(String profileName) throws DirectoryTableException {
		// Reads only the first row whose name matches and splits its id column on commas. An id of
		// "/usr/bin/a,/usr/bin/b" gives two entries. StringTokenizer skips empty pieces, so "a,,b"
		// gives two entries as well. Returns null when no row has this name.
		ExecAttrObj elem = null;
		// open the table
		DirectoryTable t = openExecAttrTable();
		try {
			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
		
			// prepare search string
			DirectoryRow where = new DirectoryRow(defn.getNumberOfColumns());
			int col = defn.getColumnNumber(nameCol);
			where.putColumn(col, profileName);
	
			// get the first element that matches this search criteria
			DirectoryRow row = t.getFirstRow(where);
			// check that at least one entry matches the search string
			if (row != null) {
				elem = new ExecAttrObj(profileName);
				
				// get all the values
				col = defn.getColumnNumber(idCol);
				String profCommand  = row.getColumn(col);
				
				elem.setId(profCommand);
			}
		} finally {
			t.close();
		}

		// The table is already closed at this point. Parsing works only on the copied id.
		if (elem == null) {
			return null;
		}

		// parse out each of the commands
		String command = elem.getId();
		StringTokenizer st = new StringTokenizer(command, ",");
		//create the array of commands
		String[] commands = new String[st.countTokens()];
		for (int i=0;st.hasMoreTokens();i++) {
			commands[i]= st.nextToken();
		}
		return commands;
	}

	public ExecAttrObj[] listExecAttributes() throws DirectoryTableException {
		Vector elemVect = new Vector();
		
		DirectoryTable t;
		t = openExecAttrTable();
		try {
			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
		
	
			// get all the rows
			DirectoryRow row = t.getAll();
			// An empty table is reported as an EXM_TABLE_EMPTY exception rather than as an empty
			// array.
			if (row == null) {
				throw new DirectoryTableException(
							"EXM_TABLE_EMPTY", table);
			}
			// convert each directory row to an extattr
			for (int i = 1; i <= row.getNumberOfRows(); i++) {
				int col;
				ExecAttrObj extAttrObj = new ExecAttrObj();
				// load up name instance variable
				col = defn.getColumnNumber(nameCol);
				String str  = row.getColumn(col, i);
				extAttrObj.setProfName(str);
		
				// load up policy instance variable
				col = defn.getColumnNumber(policyCol);
				str  = row.getColumn(col, i);
				extAttrObj.setPolicy(str);
		
				// load up type instance variable
				col = defn.getColumnNumber(typeCol);
				str  = row.getColumn(col, i);
				extAttrObj.setType(str);
		
				// load up the id instance variable
				col = defn.getColumnNumber(idCol);
				str  = row.getColumn(col, i);
				extAttrObj.setId(str);
		
				// load up the attribute instance variable
				col = defn.getColumnNumber(attrCol);
				str  = row.getColumn(col, i);
				// Parses the attr column straight into the object's attribute set.
				KeyValue.getAttributes(str, extAttrObj.attrSet);
				elemVect.addElement(extAttrObj);
			}
		} finally {
			t.close();
		}

		ExecAttrObj[] exTable = new ExecAttrObj[elemVect.size()];
		elemVect.copyInto(exTable);

		return exTable;
	}

	/**
	 * A missing table becomes the same EXM_TABLE_EMPTY exception used for an empty table. The
	 * caller owns the returned handle and must close it.
	 */
	private DirectoryTable openExecAttrTable() throws DirectoryTableException {
		DirectoryTable	t;
		new DirectoryTableFactory();
		t = DirectoryTableFactory.getDirectoryTableInstance(scope);
		try {		
			t.open(table);
		}
		catch(DirectoryTableDoesNotExistException e) {
			throw new DirectoryTableException(
						"EXM_TABLE_EMPTY", table);
		}
		return t;
	}

	/**
	 * Rows are selected by name and id only. Each matching row is returned with its own policy and
	 * type. The list is empty when nothing matches.
	 */
	public ArrayList readExecAttr(String user, String type, String id)
		throws DirectoryTableException {
		
		ArrayList exmList = new ArrayList();
		int 	  col;
		DirectoryRow 	row 	= null;
		ExecAttrObj	extAttrObj = null;

		// open the table
		DirectoryTable t = openExecAttrTable();
		try {
			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
		
			// prepare search string
			DirectoryRow where = new DirectoryRow(defn.getNumberOfColumns());
			new DirectoryRow(defn.getNumberOfColumns());
			col = defn.getColumnNumber(nameCol);
			where.putColumn(col, user);
			col = defn.getColumnNumber(idCol);
			where.putColumn(col, id);
		
			// get the first element that matches this search criteria
			row = t.getFirstRow(where);
			while (row != null) {
			   extAttrObj = new ExecAttrObj(user);
		
			   // load up policy instance variable
			   col  = defn.getColumnNumber(policyCol);
			   extAttrObj.setPolicy(row.getColumn(col));
			   // load up type instance variable		
			   col = defn.getColumnNumber(typeCol);
		   	   extAttrObj.setType(row.getColumn(col));
			   // load up the id instance variable
			   col = defn.getColumnNumber(idCol);
			   extAttrObj.setId(row.getColumn(col));
			   // load up the attribute instance variable
			   col = defn.getColumnNumber(attrCol);
			   KeyValue.getAttributes(row.getColumn(col), extAttrObj.attrSet);
			   // add to list
			   exmList.add(extAttrObj);
			   // next
			   row = t.getNextRow(where);
			}     
		} 
		finally	{
			t.close();
		}

		return exmList;
	}


	/**
	 * Scans the rows with this name and id. It returns the first one whose policy and type equal
	 * the arguments ignoring case, or null if none does. The object keeps the caller's policy and
	 * type strings, not the row's spelling.
	 */
	public ExecAttrObj readExecAttr(String user, String type, String id, String policy)
		throws DirectoryTableException {
		
		int 	  col;
		DirectoryRow 	row 	= null;
		ExecAttrObj	extAttrObj = null;

		// open the table
		DirectoryTable t = openExecAttrTable();
		try {
			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
		
			// prepare search string
			DirectoryRow where = new DirectoryRow(defn.getNumberOfColumns());
			new DirectoryRow(defn.getNumberOfColumns());
			col = defn.getColumnNumber(nameCol);
			where.putColumn(col, user);
			col = defn.getColumnNumber(idCol);
			where.putColumn(col, id);
		
			// get the first element that matches this search criteria
			row = t.getFirstRow(where);
			while (row != null) {
				if ( extAttrObj == null) {
					extAttrObj = new ExecAttrObj(user);
				}
				// check for diff policy 
				col  = defn.getColumnNumber(policyCol);
				String pol 		= row.getColumn(col);
				// check for diff type 
				col = defn.getColumnNumber(typeCol);
				String typ   = row.getColumn(col);
				if ( (pol.equalsIgnoreCase(policy)) &&
					 (typ.equalsIgnoreCase(type)) ) {
					extAttrObj.setPolicy(policy);
					// load up type instance variable		
					extAttrObj.setType(type);
					// load up the id instance variable
					col = defn.getColumnNumber(idCol);
					extAttrObj.setId(row.getColumn(col));
					// load up the attribute instance variable
					col = defn.getColumnNumber(attrCol);
					KeyValue.getAttributes(row.getColumn(col), extAttrObj.attrSet);
					break;
				}
				else {
				// get the next element that matches this search criteria
				   row = t.getNextRow(where);
				   // Clearing here means the method returns null if the rows run out without a
				   // match.
				   extAttrObj = null;
				}
			}
		} finally {
			t.close();
		}

		return extAttrObj;
	}

	/**
	 * Selects by name only. A null policy or type matches any value and keeps the row's own value.
	 * A non-null one must match ignoring case. Returns an empty array when nothing matches.
	 */
	public ExecAttrObj[] readExecAttrs(String user, String type, String policy)
		throws DirectoryTableException {
		
		int 	  col;
		DirectoryRow 	row 	= null;
		ExecAttrObj	elem = null;

		// open the table
		DirectoryTable t = openExecAttrTable();
		Vector retVect = new Vector();
		try {
			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
		
			// prepare search string
			DirectoryRow where = new DirectoryRow(defn.getNumberOfColumns());
			new DirectoryRow(defn.getNumberOfColumns());
			col = defn.getColumnNumber(nameCol);
			where.putColumn(col, user);
		
			// get the first element that matches this search criteria
			row = t.getFirstRow(where);
			while (row != null) {
				// new obj
				elem = new ExecAttrObj(user);
				// check for diff policy 
				col  = defn.getColumnNumber(policyCol);
				String pol 		= row.getColumn(col);
				// check for diff type 
				col = defn.getColumnNumber(typeCol);
				String typ   = row.getColumn(col);

				// If policy is provided look for policy matches
				if (policy != null) {
					if (pol.equalsIgnoreCase(policy)) {
						elem.setPolicy(policy);
					// no match  continue search
					} else {
						// Moves to the next row before continue. Otherwise the loop would test the
						// same row forever.
						row = t.getNextRow(where);
						continue;
					}
				// matching policy not required set its value
				} else {
				   	elem.setPolicy(pol);
				}

				// if type is provided check for type match
				if (type != null ) {
					if (typ.equalsIgnoreCase(type)) {
						elem.setType(type);
					// no match continue search
					} else {
						row = t.getNextRow(where);
						continue;
					}
				// matching type not required set its value
				} else {
					elem.setType(typ);
				}

				//load up the id instance variable
				col = defn.getColumnNumber(idCol);
				elem.setId(row.getColumn(col));
				// load up the attribute instance variable
				col = defn.getColumnNumber(attrCol);
				KeyValue.getAttributes(row.getColumn(col), elem.attrSet);
				// add it to the retVect
				retVect.addElement(elem);
				// get the next element that matches this search criteria
				row = t.getNextRow(where);
			}
		} finally {
			t.close();
		}

		ExecAttrObj[] retArray = new ExecAttrObj[retVect.size()];
		return ( (ExecAttrObj[])retVect.toArray(retArray));
	}

	/**
	 * Only the first row with this name and id is examined. It is deleted only if its policy and
	 * type also match ignoring case. Otherwise nothing is removed and no exception is thrown.
	 */
	public void removeExecAttr(ExecAttrObj exmElem) throws DirectoryTableException, 
					SolServerException {

		// open the table
		DirectoryTable 	t 	= openExecAttrTable();
		DirectoryRow 	row 	= null;
		String 		user 	= exmElem.getProfName();
		String 		type 	= exmElem.getType();	
		String 		id 	= exmElem.getId();
		String 		policy 	= exmElem.getPolicy();
		try {

			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
		
			// prepare search string
			DirectoryRow where = new DirectoryRow(defn.getNumberOfColumns());
			int col = -1;
			col = defn.getColumnNumber(nameCol);
			where.putColumn(col, user);
			col = defn.getColumnNumber(idCol);
			where.putColumn(col, id);
		
			// get the first element that matches this search criteria
			row = t.getFirstRow(where);
			// No row with this name and id at all is the one case reported as EXM_SUS77.
			if ( row == null ) {
				throw new SolServerException("EXM_SUS77",
								user,
								type,
								id);
			}

			// delete only if policy and type match
			String pol = row.getColumn(defn.getColumnNumber(policyCol)); 
			String typ = row.getColumn(defn.getColumnNumber(typeCol));
			if ( (pol.equalsIgnoreCase(policy)) &&
				 (typ.equalsIgnoreCase(type)) ) {
				t.deleteRow(row);
			}
		} finally {
			t.close();
		}
	}

	/**
	 * Deletes every row with this name. No matching rows means no change and no exception.
	 */
	public void removeExecAttr(String user ) throws DirectoryTableException {

		// open the table
		DirectoryTable t = openExecAttrTable();
		try {
			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
	
			// prepare search string
			DirectoryRow where = new DirectoryRow(defn.getNumberOfColumns());
			int col = defn.getColumnNumber(nameCol);
			where.putColumn(col, user);
		
			// get the first element that matches this search criteria
			DirectoryRow row = t.getFirstRow(where);
	
			// check that at least one entry matches the search string
			while ( row != null) {
				// Now delete it
				t.deleteRow(row);

				// reset for the next lookup
				where = new DirectoryRow(defn.getNumberOfColumns());
				col = defn.getColumnNumber(nameCol);
				where.putColumn(col, user);
				// Each pass restarts from the first matching row instead of moving on from the
				// deleted one. The loop ends only when no row with this name is left.
				row = t.getFirstRow(where);
			} 
		} finally {
			t.close();
		}
	}

	// Writes the given exm elem. row 
	// to persistent storage.
	public void writeExecAttr(ExecAttrObj exmElem) throws DirectoryTableException {

		String      user 	= exmElem.getProfName();
		String      typ 	= exmElem.getType(); 	
		String 	    id 		= exmElem.getId();
		String 	    pol 	= exmElem.getPolicy();
		int col 			= -1;
		DirectoryRow where 	= null;
		DirectoryRow row 	= null;


		// open the table
		DirectoryTable t = openExecAttrTable();
		try {
			// get the table definitions
			TableDefinitions defn = t.getCurrentTableDefinitions();
		
			// prepare search string
		   	where = new DirectoryRow(defn.getNumberOfColumns());
			col = defn.getColumnNumber(nameCol);
			where.putColumn(col, user);
			col = defn.getColumnNumber(idCol);
			where.putColumn(col, id);
		
			// get the first element that matches this search criteria
			DirectoryRow oldrow = t.getFirstRow(where);
			// check that at least one entry matches the search string
			while (oldrow != null) {
				// check for diff pol
				String polx  = oldrow.getColumn(defn.getColumnNumber(policyCol));
				String typx  = oldrow.getColumn(defn.getColumnNumber(typeCol));
				// break keeps oldrow on the match. If the scan runs out, oldrow is null and the
				// add path is taken.
				if ( (polx.equalsIgnoreCase(pol)) &&
					 (typx.equalsIgnoreCase(typ)) ) {
					// now add or replace 
					break;
				} else {
					// get the next element that matches this search criteria
					oldrow = t.getNextRow(where);
				}
			} 
		
			// Stays null when no row matched, so the merge starts from nothing stored.
			String oldAttrStr = null;
			if (oldrow != null)	{ 
				col = defn.getColumnNumber(attrCol);
				oldAttrStr = oldrow.getColumn(col);
			}

			// merge elements in attrSet with oldAttrStr and result will be newAttrStr
			String newAttrStr = KeyValue.putAttributes(oldAttrStr, exmElem.attrSet, false);

			// add or replace only after getting attrStr; the search row already holds the name
			row = where;
		
			col = defn.getColumnNumber(policyCol);
			row.putColumn(col, exmElem.getPolicy());

			col = defn.getColumnNumber(typeCol);
			row.putColumn(col, exmElem.getType());
		
			col = defn.getColumnNumber(idCol);
			row.putColumn(col, exmElem.getId());

			// if attr was merged
			col = defn.getColumnNumber(attrCol);
			row.putColumn(col, newAttrStr);

			// add or replace 
			if (oldrow == null)	{ 
				// The merged attr string replaces the matched row in place. Otherwise the row is
				// appended.
				t.addRow(row);
			} else {
				t.modifyRow(oldrow, row);
			}
		} finally {
			t.close();
		}
	}
}

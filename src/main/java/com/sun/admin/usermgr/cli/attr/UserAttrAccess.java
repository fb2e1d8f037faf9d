/*
 * Wraps a directory-table handle for the user_attr table. The constructor fixes a scope and an
 * optional mapped path, and open or create binds the handle. After that, list, read and write map
 * rows to UserAttrObj through the name, qualifier and attr columns, looking up column numbers in
 * the current table definitions. list, read, write and a second create all test the handle for
 * null and throw, so open or create must come first.
 */
package com.sun.admin.usermgr.cli.attr;

import com.sun.admin.cis.common.KeyValue;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

// Class for reading and writing user_attr database
public class UserAttrAccess {
	
	/**
	 * Both modes are bit masks that open compares with the table's access bits, and every
	 * requested bit must be present: for WRITE_MODE 9 (bits 8 and 1), access 13 gives 13&9=9 and
	 * passes, while access 12 gives 8 and fails.
	 */
	public static final int READ_MODE = 4;
	public static final int WRITE_MODE = 9;
	public static final String USER_TABLE = "user_attr";
    private static final String  NAME_COLUMN = "name";
    private static final String  QUALIFIER_COLUMN = "qualifier";
	private static final String  RES1_COLUMN = "res1";
	private static final String  RES2_COLUMN = "res2";
    private static final String  ATTR_COLUMN = "attr";

	private String scope;
	private String path;
	private DirectoryTable dtbl;

	public UserAttrAccess(String domain, String mappedName) {
		scope = domain;
		path = null;
		dtbl = null;
	   	// A mapped name "x" gives path "x/user_attr"; null keeps the table name from the loaded
	   	// definitions.
	   	if (mappedName != null) { 
			path = mappedName+"/"+USER_TABLE;
		}
	}

	public void open(int access) throws DirectoryTableException {
		DirectoryTableFactory factory = new DirectoryTableFactory();
		dtbl = factory.getDirectoryTableInstance(scope);
        TableDefinitions tabdef = dtbl.getTableDefinitionsInstance();
        tabdef.loadTableDefinitions(USER_TABLE);
		if (path != null) {
			tabdef.setMappedTableName(path);
		}
        // dtbl is assigned before this call, so if it throws, create's handlers still see a
        // non-null handle.
        dtbl.open(tabdef); // if this throws an exception caller will handle it
		
		// check permissions
		if ((dtbl.access(tabdef) & access) != access) {
			dtbl.close();
			throw (new DirectoryTableAccessException("EXM_PERM", "open"));
		}
	}

	public void close() throws DirectoryTableException {
		dtbl.close();
	}

	public void create() throws DirectoryTableException {
		if (dtbl != null) {
			throw (new DirectoryTableException("EXM_SYSTEM", "Already opened"));
		}

		boolean dbExists;
		dbExists = true;
		// Only a missing table lets create go on; an access error is rethrown without a second
		// close because open already closed the table, and other errors close the handle if it was
		// bound.
		try {
			open(WRITE_MODE);
		} catch (DirectoryTableDoesNotExistException dtdnee) {
			dbExists = false;
		} catch (DirectoryTableException dte) {
			if (dtbl != null && !(dte instanceof DirectoryTableAccessException)) {
				dtbl.close();
			}
			throw dte;
		}
		if (!dbExists) {
			// try and create the files
			try {
				// Reuses the handle bound by the failed open, with the same definitions and mapped
				// path.
				TableDefinitions tabdef = dtbl.getTableDefinitionsInstance();
				tabdef.loadTableDefinitions(USER_TABLE);
				if (path != null) {
					tabdef.setMappedTableName(path);
				}
				dtbl.create(tabdef);
			} catch (DirectoryTableException dte) {
				throw dte;
			}
		}
	}

	public UserAttrObj[] list() throws DirectoryTableException  {
		Vector allAttrs = new Vector();
		if (dtbl == null) {
			throw (new DirectoryTableException("EXM_SYSTEM", "Not opened!"));
		}
		DirectoryRow	retrievedRows;
		TableDefinitions tabdef;
		
		try {
			tabdef = dtbl.getCurrentTableDefinitions();
			retrievedRows = dtbl.getAll();
			if(retrievedRows != null) {
				// Row numbers start at 1 and run up to getNumberOfRows inclusive; a null result
				// leaves the returned array empty.
				for (int i=1; i<=retrievedRows.getNumberOfRows(); i++) {
					UserAttrObj newattr = new UserAttrObj();
						
					String user = retrievedRows.getColumn(tabdef.getColumnNumber(NAME_COLUMN),i);
					String qualifier = retrievedRows.getColumn(tabdef.getColumnNumber(QUALIFIER_COLUMN),i);
						
					newattr.setUserName(user);
					newattr.setQualifier(qualifier);
					newattr.putAttributeString
							(retrievedRows.getColumn(tabdef.getColumnNumber(ATTR_COLUMN),i));
					allAttrs.addElement(newattr);
				}
			} 
		} catch (Exception e) { 
			throw (new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage())); 
		}
		UserAttrObj[] retobjs = new UserAttrObj[allAttrs.size()];
		allAttrs.copyInto(retobjs);
		return retobjs;
	}

	public UserAttrObj read(String user) throws DirectoryTableException {
		UserAttrObj attr = null;
		if (dtbl == null) {
			throw (new DirectoryTableException("EXM_SYSTEM", "Not opened!"));
		}
		DirectoryRow modifyRow, retrievedRows;
		TableDefinitions tabdef;
		try { 
			tabdef = dtbl.getCurrentTableDefinitions();
			// The key row sets only the name column, so if a user has rows with several
			// qualifiers, only the row returned by getFirstRow is read; null is returned when none
			// matches.
			modifyRow = new DirectoryRow(tabdef.getNumberOfColumns());
			modifyRow.putColumn(tabdef.getColumnNumber(NAME_COLUMN),user);
			retrievedRows = dtbl.getFirstRow(modifyRow);
			
			if(retrievedRows != null) {
				attr = new UserAttrObj(user);
				attr.setQualifier
						(retrievedRows.getColumn(tabdef.getColumnNumber(QUALIFIER_COLUMN)));
				attr.putAttributeString
						(retrievedRows.getColumn(tabdef.getColumnNumber(ATTR_COLUMN)));
			} 
		} catch (Exception e) { 
			throw (new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage())); 
		}
		return attr;
	}

	public void write(UserAttrObj attr) throws DirectoryTableException{
		if (dtbl == null) {
			throw (new DirectoryTableException("EXM_SYSTEM", "Not opened!"));
		}
		TableDefinitions tabdef;
		DirectoryRow modifyRow, insertRow, retrievedRows;
		try {
			tabdef = dtbl.getCurrentTableDefinitions();
			modifyRow = new DirectoryRow(tabdef.getNumberOfColumns());
			// The lookup key is name plus qualifier, so the same user with a new qualifier gets an
			// added row.
			modifyRow.putColumn(tabdef.getColumnNumber(NAME_COLUMN),attr.getUserName());
			modifyRow.putColumn(tabdef.getColumnNumber(QUALIFIER_COLUMN),attr.getQualifier());
			retrievedRows = dtbl.getFirstRow(modifyRow);
			// insertRow is the same object as modifyRow; the attr column is filled only after the
			// lookup, so the lookup used name and qualifier alone.
			insertRow = modifyRow;
			insertRow.putColumn(tabdef.getColumnNumber(ATTR_COLUMN), 
								KeyValue.putAttributes("", attr.attrSet, true));
			// Adds the row when no match was found, otherwise replaces the matched row.
			if(retrievedRows == null) {
				dtbl.addRow(insertRow);
			} else {
				dtbl.modifyRow(retrievedRows,insertRow);
			}
		} catch (Exception e) { 
			throw (new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage())); 
		} 
	}
}

/*
 * Reads and writes authorization entries in the auth_attr directory table for one scope, turning
 * each row's name, short and long description and attribute columns into an AuthAttrObj. A caller
 * first calls open with an access mode, or create, which opens the table or makes it. It then
 * calls list, read or write on the shared dtbl handle, and close at the end. Failures inside the
 * row methods come back as DirectoryTableException with code EXM_SYSTEM.
 */
package com.sun.admin.usermgr.cli.attr;

import com.sun.admin.cis.common.KeyValue;
import com.sun.admin.usermgr.common.AuthAttrObj;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

public class AuthAttrAccess {
	/**
	 * Masks for open: every bit of the mask must be in the table's access result, so WRITE_MODE 9
	 * needs both bit 8 and bit 1.
	 */
	public static final int READ_MODE = 4;
	public static final int WRITE_MODE = 9;

	public static final String AUTH_TABLE = "auth_attr";

	private static final String NAME_COLUMN = "name";
	private static final String RES1_COLUMN = "res1";
	private static final String RES2_COLUMN = "res2";
	private static final String SHORT_DESC_COLUMN = "short_descr";
	private static final String LONG_DESC_COLUMN = "long_descr";
	private static final String ATTR_COLUMN = "attr";

    private String scope;
    private String path;
    private DirectoryTable dtbl;

	/**
	 * A path of /x becomes the mapped table name /x/auth_attr; a null path leaves
	 * setMappedTableName uncalled.
	 */
	public AuthAttrAccess(String scope, String path) {
        this.scope = scope;
        this.path = null;
        this.dtbl = null;
        if (path != null) {
            this.path = path + "/" + AUTH_TABLE;
        }
    }

	public void open(int accessRequest) throws DirectoryTableException {
        String table = AUTH_TABLE;
        DirectoryTableFactory dtblf = new DirectoryTableFactory();
        dtbl = DirectoryTableFactory.getDirectoryTableInstance(scope);
        TableDefinitions tdef = dtbl.getTableDefinitionsInstance();
        tdef.loadTableDefinitions(table);
        if (path != null) {
            tdef.setMappedTableName(path);
        }
        dtbl.open(tdef);

        // Access is checked after the table is opened; with aPerm 12 and mode 9, 12 & 9 is 8, not
        // 9, so the table is closed and EXM_PERM is thrown.
        int aPerm = dtbl.access(tdef);
        if ((aPerm&accessRequest) != accessRequest) {
            dtbl.close();
            throw new DirectoryTableAccessException("EXM_PERM", "open");
        }
	}

	public void close() throws DirectoryTableException {
        dtbl.close();
	}

	public void create() throws DirectoryTableException {
        // create assigns dtbl through open, so it must run on an object that has not been opened.
        if (dtbl != null) throw new DirectoryTableException("EXM_SYSTEM", "Already opened");
		boolean exists = true;
		try {
			open(WRITE_MODE);
		} catch (DirectoryTableDoesNotExistException dnee) {
			// A missing table is not an error here; the block below relies on open having assigned
			// dtbl before the table was found missing.
			exists = false;
		} catch (DirectoryTableException dte) {
			// Clearing dtbl makes the row methods report Not opened and lets create be called
			// again.
			dtbl = null;
			throw dte;
		}

		if (!exists) {
			try {
				TableDefinitions tdef = dtbl.getTableDefinitionsInstance();
				String table = AUTH_TABLE;
				tdef.loadTableDefinitions(table);
				if (path != null) {
					tdef.setMappedTableName(path);
				}
				dtbl.create(tdef);
			} catch (DirectoryTableException dte) {
				throw dte;
			}
		}
	}

    public AuthAttrObj [] list() throws DirectoryTableException {
		Vector v = new Vector();
		if (dtbl == null)
			throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
		try {
			TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
			// getAll packs all rows into one DirectoryRow indexed from 1 to getNumberOfRows; a
			// null result gives an empty array.
			DirectoryRow drow = dtbl.getAll();
			if (drow != null) {
				for (int i=1; i <= drow.getNumberOfRows(); i++) {
					AuthAttrObj authObj = new AuthAttrObj();
					authObj.setAuthName(drow.getColumn(tdef.getColumnNumber(NAME_COLUMN), i));
					authObj.setShortDesc(drow.getColumn(tdef.getColumnNumber(SHORT_DESC_COLUMN), i));
					authObj.setLongDesc(drow.getColumn(tdef.getColumnNumber(LONG_DESC_COLUMN), i));
					authObj.putAttributeString(drow.getColumn(tdef.getColumnNumber(ATTR_COLUMN), i));
					v.addElement(authObj);
				}
			}
		} catch (Exception e) {
			throw new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage());
		}
		AuthAttrObj[] authObj = new AuthAttrObj[v.size()];
		v.copyInto(authObj);
		return authObj;

	}

	public AuthAttrObj read(String authName) throws DirectoryTableException {
		AuthAttrObj authObj = null;
		if (dtbl == null)
			throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
		try {
			TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
			DirectoryRow drow = new DirectoryRow(tdef.getNumberOfColumns());
			// Only the name column is set, so the lookup matches by name alone, and no match
			// returns null.
			drow.putColumn(tdef.getColumnNumber(NAME_COLUMN), authName);
			drow = dtbl.getFirstRow(drow);
			if (drow != null) {
				authObj = new AuthAttrObj(authName);
				authObj.setShortDesc(drow.getColumn(tdef.getColumnNumber(SHORT_DESC_COLUMN)));
				authObj.setLongDesc(drow.getColumn(tdef.getColumnNumber(LONG_DESC_COLUMN)));
				authObj.putAttributeString(drow.getColumn(tdef.getColumnNumber(ATTR_COLUMN)));
			}
			return (authObj);

		} catch (Exception e) {
			throw new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage());
		}
	}

	public void write(AuthAttrObj authObj) throws DirectoryTableException {
		if (dtbl == null)
			throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
		try {
			TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
			DirectoryRow drow = new DirectoryRow(tdef.getNumberOfColumns());
			drow.putColumn(tdef.getColumnNumber(NAME_COLUMN), authObj.getAuthName());
			// The lookup runs before the other columns are filled, so it matches on the name only.
			DirectoryRow firstRow = dtbl.getFirstRow(drow);
			drow.putColumn(tdef.getColumnNumber(SHORT_DESC_COLUMN), authObj.getShortDesc());
			drow.putColumn(tdef.getColumnNumber(LONG_DESC_COLUMN), authObj.getLongDesc());
			drow.putColumn(tdef.getColumnNumber(ATTR_COLUMN), KeyValue.putAttributes("", authObj.attrSet, true));
			// With no row of that name a new row is added; otherwise the first match is replaced
			// by the full new row.
			if (firstRow == null) {
				dtbl.addRow(drow);
			} else {
				dtbl.modifyRow(firstRow, drow);
			}
			return;

		} catch (Exception e) {
			throw new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage());
		}

	}
}

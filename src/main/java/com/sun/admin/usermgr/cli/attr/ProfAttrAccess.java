/*
 * Reads and writes profile entries in the prof_attr directory table for one scope, turning each
 * row's name, long description and attribute columns into a ProfAttrObj. A caller first calls open
 * with an access mode, or create, which opens the table or makes it. It then calls list, read or
 * write on the shared dtbl handle, and close at the end. Failures inside the row methods come back
 * as DirectoryTableException with code EXM_SYSTEM.
 */
package com.sun.admin.usermgr.cli.attr;

import com.sun.admin.cis.common.KeyValue;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

public class ProfAttrAccess {
	/**
	 * Masks for open: every bit of the mask must be in the table's access result, so WRITE_MODE 9
	 * needs both bit 8 and bit 1.
	 */
	public static final int READ_MODE = 4;
	public static final int WRITE_MODE = 9;

	public static final String PROF_TABLE = "prof_attr";

	private static final String NAME_COLUMN = "name";
	private static final String RES1_COLUMN = "res1";
	private static final String RES2_COLUMN = "res2";
	private static final String LONG_DESC_COLUMN = "long_descr";
	private static final String ATTR_COLUMN = "attr";

    private String scope;
    private String path;
    private DirectoryTable dtbl;

	/**
	 * A path of /x becomes the mapped table name /x/prof_attr; a null path leaves
	 * setMappedTableName uncalled.
	 */
	public ProfAttrAccess(String scope, String path) {
        this.scope = scope;
        this.path = null;
        this.dtbl = null;
        if (path != null) {
            this.path = path + "/" + PROF_TABLE;
        }
    }

	public void open(int accessRequest) throws DirectoryTableException {
        String table = PROF_TABLE;
        DirectoryTableFactory dtblf = new DirectoryTableFactory();
        dtbl = DirectoryTableFactory.getDirectoryTableInstance(scope);
        TableDefinitions tdef = dtbl.getTableDefinitionsInstance();
        tdef.loadTableDefinitions(table);
        if (path != null) {
            tdef.setMappedTableName(path);
        }
        dtbl.open(tdef);

        // With aPerm 12 and mode 9, 12 & 9 is 8, not 9, so the table is closed and EXM_PERM is
        // thrown.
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
        if (dtbl != null) throw new DirectoryTableException("EXM_SYSTEM", "Already opened");
		boolean exists = true;
		try {
			open(WRITE_MODE);
		} catch (DirectoryTableDoesNotExistException dnee) {
			// A missing table is not an error here; the block below relies on open having assigned
			// dtbl before the table was found missing.
			exists = false;
		} catch (DirectoryTableException dte) {
			// An access failure is not closed again, because open already closed the table before
			// throwing it.
			if (dtbl != null && !(dte instanceof DirectoryTableAccessException)) {
				dtbl.close();
			}
			throw dte;
		}

		if (!exists) {
			try {
				TableDefinitions tdef = dtbl.getTableDefinitionsInstance();
				String table = PROF_TABLE;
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

    public ProfAttrObj [] list() throws DirectoryTableException {
		Vector v = new Vector();
		if (dtbl == null)
			throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
		try {
			TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
			// Rows are indexed from 1 to getNumberOfRows; a null result gives an empty array.
			DirectoryRow drow = dtbl.getAll();
			if (drow != null) {
				for (int i=1; i <= drow.getNumberOfRows(); i++) {
					ProfAttrObj profAttrObj = new ProfAttrObj();
					profAttrObj.setProfName(drow.getColumn(tdef.getColumnNumber(NAME_COLUMN), i));
					profAttrObj.setLongDesc(drow.getColumn(tdef.getColumnNumber(LONG_DESC_COLUMN), i));
					profAttrObj.putAttributeString(drow.getColumn(tdef.getColumnNumber(ATTR_COLUMN), i));
					v.addElement(profAttrObj);
				}
			}
		} catch (Exception e) {
			throw new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage());
		}
		ProfAttrObj[] profAttrObj = new ProfAttrObj[v.size()];
		v.copyInto(profAttrObj);
		return profAttrObj;

	}

	public ProfAttrObj read(String profName) throws DirectoryTableException {
		ProfAttrObj profAttrObj = null;
		if (dtbl == null)
			throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
		try {
			TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
			DirectoryRow drow = new DirectoryRow(tdef.getNumberOfColumns());
			// Only the name column is set, so the lookup matches by name alone, and no match
			// returns null.
			drow.putColumn(tdef.getColumnNumber(NAME_COLUMN), profName);
			drow = dtbl.getFirstRow(drow);
			if (drow != null) {
				profAttrObj = new ProfAttrObj(profName);
				profAttrObj.setLongDesc(drow.getColumn(tdef.getColumnNumber(LONG_DESC_COLUMN)));
				profAttrObj.putAttributeString(drow.getColumn(tdef.getColumnNumber(ATTR_COLUMN)));
			}
			return (profAttrObj);

		} catch (Exception e) {
			throw new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage());
		}
	}

	public void write(ProfAttrObj profAttrObj) throws DirectoryTableException {
		if (dtbl == null)
			throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
		try {
			TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
			DirectoryRow drow = new DirectoryRow(tdef.getNumberOfColumns());
			drow.putColumn(tdef.getColumnNumber(NAME_COLUMN), profAttrObj.getProfName());
			// The lookup runs before the description and attributes are filled, so it matches on
			// the name only.
			DirectoryRow firstRow = dtbl.getFirstRow(drow);
			drow.putColumn(tdef.getColumnNumber(LONG_DESC_COLUMN), profAttrObj.getLongDesc());
			drow.putColumn(tdef.getColumnNumber(ATTR_COLUMN), KeyValue.putAttributes("", profAttrObj.attrSet, true));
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

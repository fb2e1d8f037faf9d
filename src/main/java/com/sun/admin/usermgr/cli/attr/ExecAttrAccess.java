/*
 * Reads and writes execution entries in the exec_attr directory table for one scope, turning each
 * row's name, policy, type, id and attribute columns into an ExecAttrObj. A caller first calls
 * open with an access mode, or create, which opens the table or makes it. It then calls list, read
 * or write on the shared dtbl handle, and close at the end. Unlike the name-keyed tables, an entry
 * is found by name and id, then by policy and type compared case-insensitively. Failures inside
 * the row methods come back as DirectoryTableException with code EXM_SYSTEM.
 */
package com.sun.admin.usermgr.cli.attr;

import com.sun.admin.cis.common.KeyValue;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

public class ExecAttrAccess {
    /**
     * Masks for open: every bit of the mask must be in the table's access result, so WRITE_MODE 9
     * needs both bit 8 and bit 1.
     */
    public static final int READ_MODE = 4;
    public static final int WRITE_MODE = 9;

    public static final String TYPE_COMMAND = "cmd";

    public static final String EXEC_TABLE = "exec_attr";

    private static final String NAME_COLUMN = "name";
    private static final String POLICY_COLUMN = "policy";
    private static final String TYPE_COLUMN = "type";
    private static final String RES1_COLUMN = "res1";
    private static final String RES2_COLUMN = "res2";
    private static final String ID_COLUMN = "id";
    private static final String ATTR_COLUMN = "attr";

    private String scope;
    private String path;
    private DirectoryTable dtbl;

    /**
     * A path of /x becomes the mapped table name /x/exec_attr; a null path leaves
     * setMappedTableName uncalled.
     */
    public ExecAttrAccess(String scope, String path) {
        this.scope = scope;
        this.path = null;
        this.dtbl = null;
        if (path != null) {
            this.path = path + "/" + EXEC_TABLE;
        }
    }

    public void open(int accessRequest) throws DirectoryTableException {
        String table = EXEC_TABLE;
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
            // An access failure is not closed again, because open already closed the table before
            // throwing it; dtbl stays set in both cases.
            if (dtbl != null && !(dte instanceof DirectoryTableAccessException)) {
                dtbl.close();
            }
            throw dte;
        }

        if (!exists) {
            try {
                // Fresh definitions are loaded and mapped as in open before the table is created.
                TableDefinitions tdef = dtbl.getTableDefinitionsInstance();
                String table = EXEC_TABLE;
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

    public ExecAttrObj [] list() throws DirectoryTableException {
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
                    ExecAttrObj execObj = new ExecAttrObj();
                    execObj.setProfName(drow.getColumn(tdef.getColumnNumber(NAME_COLUMN), i));
                    execObj.setPolicy(drow.getColumn(tdef.getColumnNumber(POLICY_COLUMN), i));
                    execObj.setType(drow.getColumn(tdef.getColumnNumber(TYPE_COLUMN), i));
                    execObj.setId(drow.getColumn(tdef.getColumnNumber(ID_COLUMN), i));
                    execObj.putAttributeString(drow.getColumn(tdef.getColumnNumber(ATTR_COLUMN), i));
                    v.addElement(execObj);
                }
            }
        } catch (Exception e) {
            throw new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage());
        }
        ExecAttrObj[] execObj = new ExecAttrObj[v.size()];
        v.copyInto(execObj);
        return execObj;
    }

    public ExecAttrObj read(String profName, String type, String id,
                            String policy) throws DirectoryTableException {
        Object execObj = null;
        if (dtbl == null)
            throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
        try {
            TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
            DirectoryRow drow = new DirectoryRow(tdef.getNumberOfColumns());
            // drow is overwritten by each fetched row, so drow1 keeps the name and id key that
            // getNextRow needs to go on through the matches.
            DirectoryRow drow1 = new DirectoryRow(tdef.getNumberOfColumns());

            drow.putColumn(tdef.getColumnNumber(NAME_COLUMN), profName);
            drow.putColumn(tdef.getColumnNumber(ID_COLUMN), id);

            drow1.putColumn(tdef.getColumnNumber(NAME_COLUMN), profName);
            drow1.putColumn(tdef.getColumnNumber(ID_COLUMN), id);
            drow = dtbl.getFirstRow(drow);
            while (drow != null) {
                execObj = new ExecAttrObj(profName);
                String tpolicy = drow.getColumn(tdef.getColumnNumber(POLICY_COLUMN));
                String ttype = drow.getColumn(tdef.getColumnNumber(TYPE_COLUMN));
                // Policy and type are compared ignoring case, so a stored policy A matches a
                // requested policy a; only the first row matching both is returned.
                if (tpolicy.equalsIgnoreCase(policy) && ttype.equalsIgnoreCase(type)) {
                    ((ExecAttrObj)execObj).setPolicy(tpolicy);
                    ((ExecAttrObj)execObj).setType(ttype);
                    ((ExecAttrObj)execObj).setId(drow.getColumn(tdef.getColumnNumber(ID_COLUMN)));
                    ((ExecAttrObj)execObj).putAttributeString(drow.getColumn(tdef.getColumnNumber(ATTR_COLUMN)));
                    return (((ExecAttrObj)execObj));
                }
                drow = dtbl.getNextRow(drow1);
            }
            // Returns null when no row with that name and id has the requested policy and type.
            return null;

        } catch (Exception e) {
            throw new DirectoryTableException("EXM_SYSTEM", e.getLocalizedMessage());
        }
    }

    public void write(ExecAttrObj execObj) throws DirectoryTableException {
        if (dtbl == null)
            throw new DirectoryTableException("EXM_SYSTEM", "Not opened!");
        try {
            TableDefinitions tdef = dtbl.getCurrentTableDefinitions();
            DirectoryRow drow = new DirectoryRow(tdef.getNumberOfColumns());
            drow.putColumn(tdef.getColumnNumber(NAME_COLUMN), execObj.getProfName());
            drow.putColumn(tdef.getColumnNumber(ID_COLUMN), execObj.getId());
            // The search key holds only name and id, because policy, type and attr are put into
            // drow after the loop; getNextRow(drow) thus walks the same matches.
            DirectoryRow firstRow = dtbl.getFirstRow(drow);
            while (firstRow != null) {
                String tpolicy = firstRow.getColumn(tdef.getColumnNumber(POLICY_COLUMN));
                String ttype = firstRow.getColumn(tdef.getColumnNumber(TYPE_COLUMN));
                // The loop stops at the first row whose policy and type equal the object's,
                // ignoring case; if none does, firstRow ends as null.
                if (tpolicy.equalsIgnoreCase(execObj.getPolicy()) &&
                        ttype.equalsIgnoreCase(execObj.getType())) {
                    break;
                }
                firstRow = dtbl.getNextRow(drow);
            }
            drow.putColumn(tdef.getColumnNumber(POLICY_COLUMN), execObj.getPolicy());
            drow.putColumn(tdef.getColumnNumber(TYPE_COLUMN), execObj.getType());
            drow.putColumn(tdef.getColumnNumber(ATTR_COLUMN), KeyValue.putAttributes("", execObj.attrSet, true));
            // With no matching row a new row is added, so rows with the same name and id but a
            // different policy or type are stored side by side.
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

package com.sun.wbem.solarisprovider.usermgr.profs;

import com.sun.wbem.solarisprovider.usermgr.common.KeyValue;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

/**
 * Profiles stored in the "prof_attr" directory table under the scope given at construction. Each
 * operation opens the table and closes it before returning.
 */
public class SolarisProfAttrTable implements ProfAttrTable {

    private static final String table = new String("prof_attr");

    private static final String emptyString = new String("");

    /** name of column that has the profile name */
    private static final String nameCol = "name";

    /** name of reserved column */
    private static final String res1Col = "res1";

    /** name of reserved column */
    private static final String res2Col = "res2";

    /** name of column that has the long description */
    private static final String descCol = "long_descr";

    /** name of column that has the extended attributes */
    private static final String attrCol = "attr";

    /** scope to use when accessing the directory table */
    private String scope = null;

    public SolarisProfAttrTable(String installRoot)
    {
        scope = installRoot;

        Class noArgs[] = new Class[0];
        Class stringArrayArg[] = { String[].class };
        new ProfAttrObj();
    }

    public void createProfAttrTable()
        throws DirectoryTableException
    {
        boolean tableExists = true;
        DirectoryTable dt = null;

        // A missing table is not an error here; it is created below. Any other open error closes
        // the handle and is rethrown.
        try {
            dt = DirectoryTableFactory.getDirectoryTableInstance(scope);
            dt.open(table);
        } catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException dne) {
            tableExists = false;
        } catch (DirectoryTableException e) {
            dt.close();
            throw (e);
        }

        try {

            // An existing table is left as it is; only a missing one gets its definitions loaded
            // and is created.
            if (!tableExists) {
                dt.getTableDefinitionsInstance().loadTableDefinitions(table);
                dt.create(table);
            }
        } catch (DirectoryTableException e) {
            throw (e);
        } finally {
            dt.close();
        }

    }

    /**
     * Return a list of profile names.
     *
     * @return the list of profile names.
     */ 
    public String[] getProfilesList()
        throws DirectoryTableException
    {
        Vector profNames = new Vector();

        DirectoryTable dt = openProfAttrTable();

        try {
        TableDefinitions td = dt.getCurrentTableDefinitions();

        DirectoryRow data = dt.getAll();

        // A null result from getAll is reported as an empty-table error, not as an empty list.
        if (data == null)
            throw new DirectoryTableException("EXM_TABLE_EMPTY", table);

        // Row numbers are 1-based, so the loop runs through getNumberOfRows() inclusive.
        for (int ii=1; ii <= data.getNumberOfRows(); ii++) {

            String profName = data.getColumn(td.getColumnNumber(nameCol), ii);
            profNames.addElement(profName);

        }

        } finally {
            dt.close();
        }

        String[] sa = new String[profNames.size()];
        profNames.copyInto(sa);
        
        return (sa);
    }
    
    /**
    *  The <code>listProfAttributes</code> method returns info on
    *  all of the defined profiles.
    *
    * @return Vector containing ProfAttrObj for each profile
    */
    public Vector listProfAttributes()
        throws DirectoryTableException
    {
        Vector profs = new Vector();

        DirectoryTable dt = openProfAttrTable();

        try {

            TableDefinitions td = dt.getCurrentTableDefinitions();

            DirectoryRow data = dt.getAll();

            if (data == null)
                throw new DirectoryTableException("EXM_TABLE_EMPTY", table);

            for (int ii=1; ii <= data.getNumberOfRows(); ii++) {

                ProfAttrObj profO = new ProfAttrObj();

                String profName = data.getColumn(td.getColumnNumber(nameCol), ii);
                profO.setProfName(profName);

                profO.setLongDesc(data.getColumn(td.getColumnNumber(descCol), ii));

                String extAttrs = data.getColumn(td.getColumnNumber(attrCol), ii);
                // The attr column is parsed into the object's inherited attribute set, filling the
                // auths, profiles and help values.
                KeyValue.getAttributes(extAttrs, profO.attrSet);

                profs.addElement(profO);
            }
        
        } finally {
            dt.close();
        }
        return(profs);
    }
    
    /**
     * A missing table is reported with the same EXM_TABLE_EMPTY key as an empty one, so callers
     * cannot tell the two apart.
     */
    private DirectoryTable openProfAttrTable()
        throws DirectoryTableException
    {

        DirectoryTableFactory dtf = new DirectoryTableFactory();

        DirectoryTable dt = dtf.getDirectoryTableInstance(scope);

        try {
            dt.open(SolarisProfAttrTable.table);
        } catch (DirectoryTableDoesNotExistException dne) {
            throw (new DirectoryTableException("EXM_TABLE_EMPTY", table));
        }

        return(dt);
    }
    
    
    /**
     *   The <code>readProfAttr</code> method returns a
     *   ProfAttrObj for the specified profile, or null
     *   if the profile is not in the table.
     *
     *  @param  authName    name of the profile to read
     *  @return  the <code>ProfAttrObj</code> for this profile, or null
     */
    public ProfAttrObj readProfAttr(String authName)
        throws DirectoryTableException
    {
        ProfAttrObj userAttrO = null;

        DirectoryTable dt = openProfAttrTable();

        try {

            TableDefinitions td = dt.getCurrentTableDefinitions();

            // A row with only the name column set serves as the lookup key. getFirstRow returns
            // the first matching row or null.
            DirectoryRow dr = new DirectoryRow(td.getNumberOfColumns());
            dr.putColumn(td.getColumnNumber(nameCol), authName);
            DirectoryRow data = dt.getFirstRow(dr);

            // append extended attributes
            if (data != null) {
                // The object takes the name that was passed in, not a value read back from the
                // row.
                userAttrO = new ProfAttrObj(authName);
                userAttrO.setLongDesc(data.getColumn(td.getColumnNumber(descCol)));
                KeyValue.getAttributes(data.getColumn(td.getColumnNumber(attrCol)),
                    userAttrO.attrSet);
            }

        } finally {
            dt.close();
        }

        return(userAttrO);

    }

    /**
     *  The <code>removeProfAttr</code> method removes the specified
     *  profile from the repository.
     *
     * @param userAttrO    ProfAttrObj to remove
     */
    public void removeProfAttr(ProfAttrObj userAttrO)
        throws DirectoryTableException, SolServerException
    {
        removeProfAttr(userAttrO.getProfName());
    }

    /**
     *  The <code>removeProfAttr</code> method removes the specified
     *  profile from the repository.
     *
     * @param profName    name of profile to remove
     */
    public void removeProfAttr(String profName)
        throws DirectoryTableException, SolServerException
    {

        DirectoryTable dt = openProfAttrTable();

        try {

            TableDefinitions td = dt.getCurrentTableDefinitions();

            DirectoryRow dr = new DirectoryRow(td.getNumberOfColumns());
            dr.putColumn(td.getColumnNumber(nameCol), profName);
            DirectoryRow data = dt.getFirstRow(dr);

            // A missing profile is an error here, whereas readProfAttr returns null for the same
            // case.
            if (data == null)
                throw new SolServerException("EXM_SUS78", profName);

            dt.deleteRow(data);

        } finally {
            dt.close();
        }

    }


    /**
     *  The <code>writeProfAttr</code> writes the specified
     *  ProfAttrObj to the repository.
     *
     * @param authAttrO    attribute object to write
     */
    public void writeProfAttr(ProfAttrObj authAttrO)
        throws DirectoryTableException
    {
        DirectoryTable dt = openProfAttrTable();

        try {

            TableDefinitions td = dt.getCurrentTableDefinitions();

            DirectoryRow dr = new DirectoryRow(td.getNumberOfColumns());
            dr.putColumn(td.getColumnNumber(nameCol), authAttrO.getProfName());
            DirectoryRow drOld = dt.getFirstRow(dr);

            // append extended attributes
            String oldAttrs = null;

            if (drOld != null)
                oldAttrs = drOld.getColumn(td.getColumnNumber(attrCol));

            // The existing row's attr string, or null for a new profile, is handed to
            // putAttributes together with the object's attribute set.
            String attrStrings = KeyValue.putAttributes(oldAttrs, authAttrO.attrSet, false);

            // The key row is reused as the new row. Only description element 0 is written, and the
            // reserved columns are left unset.
            dr.putColumn(td.getColumnNumber(descCol), authAttrO.getLongDesc());

            // set attributes string
            dr.putColumn(td.getColumnNumber(attrCol), attrStrings);

            // The profile name decides the path: no existing row means insert, otherwise the found
            // row is replaced.
            if (drOld == null) {
                dt.addRow(dr);
            } else {
                dt.modifyRow(drOld, dr);
            }

       } finally {
            dt.close();
        }

    }

}

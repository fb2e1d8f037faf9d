package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileTableDefinitions;

import java.util.Vector;

/**
 * Reads the networkId column of every row in the netconfig table.
 */
public class FsMgrNetCfgTable {

    // File we are accessing.  This is the filename, of which is the tables'
    // name.  The content of this string is the name of the tables.
    public static final String NETCFGTAB = new String("netconfig");

    // column name for networkId to be accessed in the NetCfg
    private static final String networkId = new String("networkId");

    // column number for the column which has the networkId's
    private int networkIdColumn = 0;

    // fileType which the Directory needs in Order to be created
    private static final String fileType = new String("File");

    // empty String needed as parameter when creating new table
    private static final String emptyString = new String("");

    // table definitions associated with this table.  Need access to the column
    // name for this table
    private FileTableDefinitions fileTableDefinitions = new FileTableDefinitions();

    // object wanting to call this class
    private Object wrapper = null;

   /////////////////////////////////////////////////////////////////////////////
   //////////////////  Constructor for FsMgrNetcfgTable  ///////////////////////
   /////////////////////////////////////////////////////////////////////////////

    /**
     * constructor, sets the networkIdColumn,
     *
     * @exception DirectoryTableException
     *
     */
    public FsMgrNetCfgTable(Object obj) throws DirectoryTableException {

        // The networkId column number is resolved once, here, from the table definitions. If
        // loading them fails, construction fails.
        wrapper = obj;

        // load the tables definition for this netcfg
        fileTableDefinitions.loadTableDefinitions(NETCFGTAB);

        // set the network id column
        networkIdColumn = fileTableDefinitions.getColumnNumber(networkId);
    }

   /////////////////////////////////////////////////////////////////////////////
   ////////////////////////// instance methods for FsMgrNetCfgTable ////////////
   /////////////////////////////////////////////////////////////////////////////
    /**
     * returns the list of netCfg networkIds from the tables.
     *
     * @return java.util.Vector
     * @exception DirectoryTableException
     *
     */
    public Vector list() throws DirectoryTableException {

        Vector vecLabels = new Vector();
        DirectoryTable netcfgTable = null;
        // A missing netconfig table is not an error. The caller gets whatever was read before the
        // failure, normally an empty list.
        try {
            // call method to open netconfig table and keep its handle
            netcfgTable = openNetCfgTable();

            // first network id
            DirectoryRow firstRow = netcfgTable.getFirstRow();

            //have to have something to work with
            while ((firstRow != null) ) {

                // get the networkId column
                String current = firstRow.getColumn(networkIdColumn);
                // Rows without a networkId are skipped, so the result can be shorter than the
                // table.
                if (current != null)
                    vecLabels.addElement(current);

                // next row
                firstRow = netcfgTable.getNextRow();
            }

            // close this file
            netcfgTable.close();
        } catch (DirectoryTableDoesNotExistException e) {
            // the table does not exist; return what was collected so far
        } catch (DirectoryTableException e) {
            // The close that should have happened above did not.
            if (netcfgTable != null) {
                // Other table errors close the handle before being rethrown to the caller.
                netcfgTable.close();
            }
            // throw this exception, something other than what we expected.
            throw e;
        }

        // return the results
        return vecLabels;
    } // end list method

   /////////////////////////////////////////////////////////////////////////////
   ///////////////////// method to open netconfig file /////////////////////////
   /////////////////////////////////////////////////////////////////////////////
    /**
     * open the netconfig table.  creates a new table with the types given.
     * @exception DirectoryTableException
     *
     */
    private DirectoryTable openNetCfgTable() throws DirectoryTableException {
        // A new factory and handle are made on every call; the caller owns the handle and must
        // close it.
        DirectoryTableFactory netcfgTableFactory = new DirectoryTableFactory();

        // Instantiate a DirectoryTable using the factory we just created
        DirectoryTable netcfgTableHandle =
            netcfgTableFactory.getDirectoryTableInstance(fileType,
                emptyString, emptyString);

        // open the table with the filename passed in, of which contains
        // the table name we want
        netcfgTableHandle.open(NETCFGTAB);

        // give the handle back to the caller
        return netcfgTableHandle;

    } // end openNetCfgTable method definition
}

package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileTableDefinitions;

import java.util.Vector;

/**
 * The FsMgrNetCfgTable provides access to the netconfig file
 *
 * /etc/netconfig file
 *
 */
public class FsMgrNetCfgTable {


    /**
     * Name of the netconfig table
     */
    public static final String NETCFGTAB = new String("netconfig");

    private static final String networkId = new String("networkId");
    /**
     * The column index is looked up once, in the constructor, and reused by every call to list.
     */
    private int networkIdColumn = 0;

    private static final String fileType = new String("File");
    private static final String emptyString = new String("");

    //
    // This contains information about the netconfig table
    //
    private FileTableDefinitions fileTableDefinitions =
      new FileTableDefinitions();

    private Object wrapper = null;

    public FsMgrNetCfgTable(Object wrapper)
    throws DirectoryTableException {
        this.wrapper = wrapper;
        // Definitions must be loaded before the column lookup. A failure here propagates out of
        // the constructor.
        fileTableDefinitions.loadTableDefinitions(NETCFGTAB);

        //
        // Need to know the column number to retrieve the data
        //
        networkIdColumn = fileTableDefinitions.getColumnNumber(networkId);
    }

    /**
     * method to open the file table in "File" format
     */
    private DirectoryTable openNetCfgTable() throws DirectoryTableException {
        DirectoryTableFactory dirTabFactory =  new DirectoryTableFactory();
        // A new table instance is opened on every call, and the caller is responsible for closing
        // it.
        DirectoryTable dirTab =  dirTabFactory.getDirectoryTableInstance( 
					   fileType, emptyString, emptyString);
        dirTab.open(NETCFGTAB );
        return dirTab;
    }

    /**
     * Lists all of the networkId names from the /etc/netconfig file.
     *
     * @return a Vector of networkId names
     *
     * @throws DirectoryTableException if an error occurs
     */
    public Vector list() throws DirectoryTableException {
        Vector netcfgNames = new Vector();
        DirectoryTable table = null;
        DirectoryRow row;

        try {
            // open the table and get the networkId column
            table = openNetCfgTable();

            row = table.getFirstRow();
            while (row != null) {
                // Rows with no value in the networkId column are skipped.
                String netcfgName = row.getColumn(networkIdColumn);
                if ( netcfgName != null ) {
                    netcfgNames.addElement(netcfgName);
                }
                row = table.getNextRow();
            }
            // A missing netconfig table gives an empty list rather than an error.
            table.close();

        } catch (DirectoryTableDoesNotExistException e) {

        } catch (DirectoryTableException e) {
            // On other table errors the table is closed if it was opened, and the error is
            // rethrown.
            if (table != null) {
                table.close();
            }
            throw e;
        }
        return netcfgNames;
    }
}

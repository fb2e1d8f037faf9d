package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileTableDefinitions;

import java.util.Vector;

/**
 * Reads the name and number columns of the nfssec table and works out which mode the "default" row
 * refers to.
 */
public class FsMgrNfsSecTable {

    // File we are accessing.  This is the filename, of which is the tables'
    // name.  The content of this string is the name of the tables.
    public static final String NFSSECTAB = new String("nfssec");

    // names to be accessed in nfssec file for modename
    private static final String name = new String("modename");

    // numbers to be accessed in nfssec file for modenumber
    private static final String number = new String("modenumber");

    // column number for the column which has the modenames
    private int nameColumn = 0;

    // column number for the column which has the modenumbers
    private int numberColumn = 0;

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
   //////////////////  Constructor for FsMgrNfsSec table  //////////////////////
   /////////////////////////////////////////////////////////////////////////////

    /**
     * constructor, sets the nameColumn & numberColumn,
     *
     * @exception DirectoryTableException
     *
     */
    public FsMgrNfsSecTable(Object obj) throws DirectoryTableException {

        // Both column numbers are resolved once here and reused by every list call.
        wrapper = obj;

        // load the tables definition for this nfssec
        fileTableDefinitions.loadTableDefinitions(NFSSECTAB);

        // set the nameColumn
        nameColumn = fileTableDefinitions.getColumnNumber(name);

        // set the modenumberColumn
        numberColumn = fileTableDefinitions.getColumnNumber(number);
    }

   /////////////////////////////////////////////////////////////////////////////
   ////////////////////////// instance methods for FsMgrNfsSecTable ////////////
   /////////////////////////////////////////////////////////////////////////////
    /**
     * returns the values of the given column from the nfssec table.
     *
     * @param column the number of the column to read.
     * @return java.util.Vector
     * @exception DirectoryTableException
     *
     */
    public Vector list(int column) throws DirectoryTableException {

        // Each call opens, reads and closes the table, so reading two columns means two full
        // passes over the file.
        Vector vecLabels = new Vector();
        DirectoryTable nfsSecTable = null;
        try {
            // call method to open nfsSec table and keep its handle
            nfsSecTable = openNfsSecTable();

            // first names of nfs sec modes
            DirectoryRow firstRows = nfsSecTable.getFirstRow();

            //have to have something to work with
            while ((firstRows != null) ) {

                // get the requested column
                String current = firstRows.getColumn(column);
                // Null cells are skipped. The name and number lists then stay in step only if
                // every row has both columns, and the callers below pair them by index.
                if (current != null)
                    vecLabels.addElement(current);

                // next row
                firstRows = nfsSecTable.getNextRow();
            }

            // close this file
            nfsSecTable.close();
        } catch (DirectoryTableException e) {
            // we failed reading the table.  The close that should have
            // happened above did not.
            if (nfsSecTable != null) {
                // Any table failure, including a missing table, is passed to the caller after the
                // handle is closed.
                nfsSecTable.close();
            }
            // pass the failure on to the caller.
            throw e;
        }

        // return the results
        return vecLabels;
    } // end list method


   /////////////////////////////////////////////////////////////////////////////
   ////////////////////////// returns default mode for nfssec file /////////////
   /////////////////////////////////////////////////////////////////////////////
   /**
     * Returns the default security mode.
     *
     * @return java.lang.String representing the securitymode default.
     * @exception DirectoryTableException
     *
     */
    public String getDefaultSecurityMode() throws DirectoryTableException {
        Vector secNames = list(nameColumn);
        Vector secNumbers = list(numberColumn);

        // For example, names [sys, dh, default] with numbers [1, 3, 1]: the "default" row is at
        // index 2 and its number is "1".
        int defIndex = secNames.indexOf("default");

        String defaultSecurityMode = null;
        if (defIndex == -1 || defIndex >= secNumbers.size())
            return defaultSecurityMode;

        // This finds the first row with the same number as the "default" row, index 0 ("sys") in
        // the example.
        int def2Index = secNumbers.indexOf((String)
                                           secNumbers.elementAt(defIndex));
        // If the "default" row is itself the first row with that number, no other mode shares it
        // and null is returned.
        if (def2Index != -1 && def2Index <= secNames.size()
            && def2Index != defIndex)
            defaultSecurityMode = (String) secNames.elementAt(def2Index);

        return defaultSecurityMode;
    }

   /////////////////////////////////////////////////////////////////////////////
   ////////////////////////// returns nameColumn instance variable /////////////
   /////////////////////////////////////////////////////////////////////////////
   /**
     * Gets nameColumn instance variable
     *
     * @return int indicating the column that the names reside in.
     *
     */
    public int getNameColumn() {
        return nameColumn;
    } // end getNameColumn method


   /////////////////////////////////////////////////////////////////////////////
   ////////////////////////// returns sets of modes with default first /////////
   /////////////////////////////////////////////////////////////////////////////
    /**
     * Gets nfs security modes, with the default mode as defined in the nfssec
     * file first and the rest following in order.
     *
     * @return Vector which contains String objects representing NFS security
     *               modes in nfssec file.
     * @exception throws DirectoryTableException
     *
     */
   public Vector listModes() throws DirectoryTableException {
       // For the example above this returns [sys, dh]: the default mode first, then the other
       // names in file order.
       Vector secModes = new Vector();
       Vector secNames = list(nameColumn);
       Vector secNumbers = list(numberColumn);

       Object defaultMode = null;
       int defIndex = secNames.indexOf("default");
       if (defIndex == -1 || defIndex >= secNumbers.size())
           return secModes;

       int def2Index = secNumbers.indexOf((String)
                                          secNumbers.elementAt(defIndex));
       // With no "default" row the result is empty rather than a plain list of names.
       if (def2Index == -1 || def2Index > secNames.size())
           return secModes;
       String defaultmodeName = (String)secNames.elementAt(def2Index);

       secModes.addElement(defaultmodeName);

       for (int ii = 0; ii < secNames.size(); ii++) {
           String modename = (String)secNames.elementAt(ii);
           // "default" itself and the default mode's own name are left out so neither is listed
           // twice.
           if (!modename.equals("default") &&
               !modename.equals(defaultmodeName))
               secModes.addElement(modename);
       }

       return secModes;

   } // end listModes method


   /////////////////////////////////////////////////////////////////////////////
   ///////////////////// method to open nfssec file ////////////////////////
   /////////////////////////////////////////////////////////////////////////////
    /**
     * open the nfssec table.  creates a new table with the types given.
     * @exception DirectoryTableException
     *
     */
    private DirectoryTable openNfsSecTable() throws DirectoryTableException {
        DirectoryTableFactory nfsSecTableFactory = new DirectoryTableFactory();
        // Instantiate a DirectoryTable using the factory we just created
        DirectoryTable nfsSecTableHandle =
            nfsSecTableFactory.getDirectoryTableInstance(fileType,
                emptyString, emptyString);

        // open the table with the filename passed in, of which contains
        // the table name we want
        nfsSecTableHandle.open(NFSSECTAB);

        // give the handle back to the caller
        return nfsSecTableHandle;

    } // end openNfsSecTable method definition
}

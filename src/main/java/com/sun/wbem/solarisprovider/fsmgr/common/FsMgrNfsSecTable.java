package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileTableDefinitions;

import java.util.Vector;

/**
 * The FsMgrNfsSecTable provides access to the /var/nfs/sec/tabs/nfssec
 * file
 *
 */
public class FsMgrNfsSecTable {


    /**
     * Name of the nfs/sec Security table
     */
    public static final String NFSSECTAB = new String("nfssec");

    private static final String name = new String("modename");
    private static final String number = new String("modenumber");
    /**
     * Column indexes are resolved once in the constructor, from the nfssec table definitions.
     */
    private int nameColumn = 0;
    private int numberColumn = 0;

    private static final String fileType = new String("File");
    private static final String emptyString = new String("");

    //
    // This contains information about the nfs/sec table
    //
    private FileTableDefinitions fileTableDefinitions =
      new FileTableDefinitions();

    private Object wrapper = null;

    public FsMgrNfsSecTable(Object wrapper)
    throws DirectoryTableException {
        this.wrapper = wrapper;
        fileTableDefinitions.loadTableDefinitions(NFSSECTAB);

        //
        // Need to know the column number to retrieve the data
        //
        nameColumn = fileTableDefinitions.getColumnNumber(name);
        numberColumn = fileTableDefinitions.getColumnNumber(number);
    }

    /**
     * method to open the file table in "File" format
     */
    private DirectoryTable openNfsSecTable() throws DirectoryTableException {
        DirectoryTableFactory dirTabFactory =  new DirectoryTableFactory();
        DirectoryTable dirTab =  dirTabFactory.getDirectoryTableInstance( 
					   fileType, emptyString, emptyString);
        dirTab.open(NFSSECTAB );
        return dirTab;
    }

    /**
     * Gets the name column number
     *
     * @return the name column number
     */
    public int getNameColumn() {
        // This gives callers a column index to pass to list.
        return nameColumn;
    }

    /**
     * Lists all of the security mode names or numbers from the
     * /var/nfs/sec/tabs/nfssec file.
     *
     * @param column either the modename or modenumber column
     *
     * @return a Vector of security mode descriptions
     *
     * @throws DirectoryTableException if an error occurs
     */
    public Vector list(int column) throws DirectoryTableException {
        // Unlike the netconfig table, a missing table here is thrown as an error. Rows with no
        // value in the column are skipped.
        Vector modes = new Vector();
        DirectoryTable table = null;
        DirectoryRow row;

        try {
            // open all modes in this table and get the given column
            table = openNfsSecTable();

            row = table.getFirstRow();
            while (row != null) {
                String secModes = row.getColumn(column);
                if ( secModes != null ) {
                    modes.addElement(secModes);
                }
                row = table.getNextRow();
            }
            table.close();

        } catch (DirectoryTableException e) {
            if (table != null) {
                table.close();
            }
            throw e;
        }
        return modes;
    }


    /**
     * Lists all of the security mode names from the /var/nfs/sec/tabs/nfssec
     * file. This method will lookup the default security mode and return 
     * its name as the first element in the vector.
     *
     * @return a Vector of security mode descriptions
     *
     * @throws DirectoryTableException if an error occurs
     */
    public Vector listModes() throws DirectoryTableException {
        // The table is read twice, once per column. Names and numbers line up by position only
        // when no row lacks either column.
        Vector modes = list(nameColumn);

        // Lookup the default security mode and put it as the first entry
        Vector modeNums = list(numberColumn);
        Vector finalModeNames = new Vector();
     
        // Any failed lookup gives an empty list rather than an error.
        int defaultNameLoc = modes.indexOf("default"); // get index for "default" name
        if ( (defaultNameLoc == -1) || (defaultNameLoc >= modeNums.size() ) ) {
            return finalModeNames;
        } 
        // This finds the first row with the same mode number as the "default" row. For example,
        // names none, sys, default with numbers 0, 1, 1 pick "sys", and the result is sys, none.
        int defaultNmbrLoc = modeNums.indexOf(modeNums.elementAt(defaultNameLoc)); 
       
        // get index for "default" number
        if ( (defaultNmbrLoc == -1) || (defaultNmbrLoc > modes.size() ) ) { 
            return finalModeNames; 
        }
        // If the "default" row is the first with its number, "default" itself becomes the first
        // entry, and its alias keeps its place among the rest.
        String defaultSecMode = (String) modes.elementAt(defaultNmbrLoc);
        finalModeNames.addElement(defaultSecMode); 

        // copy over the rest of the mode names
        for(int i=0; i<modes.size(); i++) {
            String sm = (String) modes.elementAt(i);
            // "default" and the default mode's name appear only as the first entry.
            if ( !sm.equals("default") && !sm.equals(defaultSecMode) ) {
                finalModeNames.addElement(sm);
            }
        }
        return finalModeNames; 
    }

    /**
     * Lists all of the security mode names from the /var/nfs/sec/tabs/nfssec
     * file and determines which one is the current default mode
     *
     * @return a String containing security mode descriptions
     *
     * @throws DirectoryTableException if an error occurs
     */
    public String getDefaultSecurityMode() throws DirectoryTableException {
        Vector modes = list(nameColumn);

        // Lookup the default security mode
        Vector modeNums = list(numberColumn);
        String defaultMode = null; 
     
        int defaultNameLoc = modes.indexOf("default"); // get index for "default" name
        if ( (defaultNameLoc == -1) || (defaultNameLoc >= modeNums.size() ) ) {
            return defaultMode;
        } 
        int defaultNmbrLoc = modeNums.indexOf(modeNums.elementAt(defaultNameLoc)); 
       
        // get index for "default" number
        if ( (defaultNmbrLoc == -1) || (defaultNmbrLoc > modes.size() ) ) { 
            return defaultMode; 
        }
        // This returns null when no earlier row shares the default number. With names none, sys,
        // default and numbers 0, 1, 1 it returns "sys".
        if ( defaultNmbrLoc != defaultNameLoc ) {
            defaultMode = (String) modes.elementAt(defaultNmbrLoc);
        }
        return defaultMode; 
    }
}

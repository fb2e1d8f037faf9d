package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;

import java.util.Vector;

/**
 * Class FsMgrShareTable
 *
 */
public class FsMgrShareTable implements FsMgrShareInterface {
    //
    // static declarations
    //
    public static final String SHARETAB = new String("sharetab");

    /**
     * These are the column positions of a row in the sharetab table, as read in parseShareEntry.
     */
    private static final int pathnameColumn = 1;
    private static final int resourceColumn = 2;
    private static final int fsTypeColumn = 3;
    private static final int optionsColumn = 4;
    private static final int descriptionColumn = 5;
    private static final String unshareCommand = new String("/usr/sbin/unshare");
    private static final String emptyString = new String("");
    private static final String space = new String(" ");
    private static final String fileType = new String("File");
    //
    // instance declarations
    //
    private FsMgrShareWrapper wrapper = null;

    /**
     * Constructor FsMgrShareTable
     */
    public FsMgrShareTable(FsMgrShareWrapper wrapper) { 


        //
        // init instance variables
        //
        this.wrapper = wrapper;
    }

    /**
     * Method addShare
     *
     * @param  aShare
     *
     * @throws FsMgrException
     *
     */
    public void addShare(FsMgrShare aShare) 
            throws com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException {

        //
        // ensure that nfsd and mountd are running.
        // if they're not running, then start them.
        //
        FsMgrNfsd fsMgrNfsd = new FsMgrNfsd();
        // Both daemons are started, if needed, before the share command runs, and each start is
        // logged.
        if (!fsMgrNfsd.isMountdRunning()) {
            fsMgrNfsd.startMountd();
            wrapper.writeLog(0, "LM_4000",
			"LM_4015", null, null, null, null );
        }
        if (!fsMgrNfsd.isNfsdRunning()) {
            fsMgrNfsd.startNfsd();
            wrapper.writeLog(0, "LM_4000",
			"LM_4014", null, null, null, null);
        } // if (!fsMgrNfsd... 

        //
        // execute the command
        //
        String command [] = aShare.toArray();
        // The array form passes the unquoted description as a single argument.
        Vector commandOutput = 
                CommonTools.CMN_exec(command, true);

        //
        // check the error output (element 1)
        //
        String output [] = (String []) commandOutput.elementAt(1);

        // lint: IGNORE CHECKED_EXCEPTION
        if (output.length != 0) {
            wrapper.writeLog(2, "LM_4066", 
                             "LM_4099", 
                             output[0], null, null, null ); 
            int index = output[0].indexOf(':');
            output[0] = output[0].substring(index+1);
            throw new FsMgrException("EXM_FSS_SHARE_ERROR", 
                            aShare.getPathname(), output[0]);

        } // error 
    
    } // addShare

    /**
     * Method getShareEntry
     *
     * @param  path
     *
     * @return the FsMgrShare object for the specified path or null
     *
     * @throws com.sun.wbem.utility.directorytable.DirectoryTableException
     *
     */
    public FsMgrShare getShareEntry(String path) 
            throws com.sun.wbem.utility.directorytable.DirectoryTableException {

        FsMgrShare aShare = null;
        DirectoryRow aRow = null;
        DirectoryTable aTable = null;

        try {
            aTable = openShareTable();
            aRow = aTable.getFirstRow();
            while (aRow != null) {
                aShare = parseShareEntry(aRow);
                if (aShare != null) {
                    // No raw string is set here, unlike in FsMgrDfsTable, because removeShare
                    // needs only the pathname.
                    if (path.equals(aShare.getPathname())) {
                        break;
                    } else {
                        aShare = null;
                    } // if path.equals(aShare.getPathname())
                } // if aShare != null
    
                aRow = aTable.getNextRow();
            } // while
    
            aTable.close();
        } catch (DirectoryTableDoesNotExistException e) {
        } catch (DirectoryTableException e) {
            if (aTable != null) {
                aTable.close();
            }
            throw e;
        } // try block

        return aShare;

    } // getShareEntry

    /**
     * Method list
     *
     * @return List of shares.
     *
     * @throws DirectoryTableException if an error occured.
     *
     */
    public Vector list() throws DirectoryTableException {

        Vector aVector = new Vector();

        FsMgrShare aShare = null;
        DirectoryRow aRow = null;
        DirectoryTable aTable = null;


        try {
            aTable = openShareTable();
            aRow = aTable.getFirstRow();
            while (aRow != null) {
                    aShare = parseShareEntry(aRow);
                    if (aShare != null) {
                        aVector.addElement(aShare);
                    } // if aShare != null
    
                    aRow = aTable.getNextRow();
            } // while
    
            aTable.close();
        } catch (DirectoryTableDoesNotExistException e) {
        } catch (DirectoryTableException e) {
            if (aTable != null) {
                aTable.close();
            }
            throw e;
        } // try block

        return aVector;

    } // list

    /**
     * Method modifyShare
     *
     * @param  oldShare
     * @param  newShare
     *
     * @throws com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException
     *
     */
    public void modifyShare(FsMgrShare oldShare, FsMgrShare newShare) 
            throws com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException {

        //
        // unshare the old share.
        //
        removeShare(oldShare);

        // The old share is already unshared at this point. If removeShare threw, nothing was
        // changed and the new share was not tried. If re-adding the old share also throws, that
        // exception propagates in place of e.
        try {
            //
            // add the new share and return.
            //
            addShare(newShare);
        } catch (FsMgrException e) {
            //
            // we got an error attempting to add the
            // new share. Try to put the old one back.
            //
            addShare(oldShare);
            throw e;
        } 

    } // modifyShare

    /**
     * Method openShareTable
     *
     * @return a DirectoryTable object.
     *
     * @throws DirectoryTableException if an error occurred.
     *
     */
    private DirectoryTable openShareTable() 
        throws com.sun.wbem.utility.directorytable.DirectoryTableException 
    {
        // lint: CHECKED_EXCEPTION IGNORE 1
        DirectoryTable shareTable = 
               DirectoryTableFactory.getDirectoryTableInstance(fileType,
                                                               emptyString,
                                                               emptyString);
        shareTable.open(SHARETAB);
        return shareTable;

    } // openShareTable

    /**
     * Method parseShareEntry
     *
     * @param  aRow
     *
     * @return a share object.
     *
     * @throws DirectoryTableException if an error occurred.
     *
     */
    private FsMgrShare parseShareEntry(DirectoryRow aRow) 
        throws com.sun.wbem.utility.directorytable.DirectoryTableException 
    {

        FsMgrShare aShare = null;

        String pathname = null;
        String resource = null;
        String fsType = null;
        String options = null;
        String description = "";
    
        String column = null;

        // Column values are used as returned, with no check for null.
        column =  aRow.getColumn(pathnameColumn);
        pathname = column;

        column = aRow.getColumn(resourceColumn);
        resource = column;

        column = aRow.getColumn(fsTypeColumn);
        fsType = column;

        column = aRow.getColumn(optionsColumn);
        options = column;

        column = aRow.getColumn(descriptionColumn);
        // The description column must be non-null. Each double quote becomes a space and the
        // result is trimmed, so "my disk" with quotes becomes my disk, and inner quotes turn into
        // spaces.
        description = column.replace('"', ' ').trim();

        aShare = new FsMgrShare(pathname,
                                resource,
                                fsType,
                                options,
                                description);

        return aShare;

    } // parseShareEntry

    /**
     * Method removeShare
     *
     * @param  aShare
     *
     * @throws FsMgrException
     *
     */
    public void removeShare(FsMgrShare aShare) 
            throws FsMgrException {

        // unshare is given only the pathname; the other fields do not matter for removal.
        String command [] = {
           unshareCommand,
           aShare.getPathname()
        };

        Vector commandOutput = 
                CommonTools.CMN_exec(command, true);

        //
        // check the error output (element 1)
        //
        String output [] = (String []) commandOutput.elementAt(1);

        // lint: IGNORE CHECKED_EXCEPTION
        if (output.length != 0) {
            // The full first stderr line is logged before its prefix up to the first colon is
            // stripped.
            wrapper.writeLog(2, "LM_4067", 
                             "LM_4099", 
                             output[0], null, null, null ); 
            int index = output[0].indexOf(':');
            output[0] = output[0].substring(index+1);
            throw new FsMgrException("EXM_FSS_UNSHARE_ERROR", 
                 aShare.getPathname(), output[0]);

        } // error 

    } // removeShare

} // FsMgrShareTable

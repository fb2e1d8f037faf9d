package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileTableDefinitions;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * The FsMgrMountTable class manages the currently mounted file systems.
 *
 */


public class FsMgrMountTable
        implements FsMgrMountInterface{

    /**
     * Used both as the name of the table definitions to load and as the table type key that
     * FsMgrMountWrapper matches.
     */
    public static final String MOUNTTAB = new String("mounttab");

    // keys ( ie column names )
    private static String resource = new String("resource");
    /**
     * Column names looked up in the mounttab table definitions; they must match the names used
     * there.
     */
    private static String fsckDevice = new String("fsckDevice");
    private static String mountPoint = new String("mountPoint");
    private static String fsType = new String("fsType");
    private static String fsckPass = new String("fsckPass");
    private static String bootMount = new String("bootMount");
    private static String options = new String("options");

    // column numbers used to map to column name.
    private int resourceColumn = 0;
    /**
     * Stay 0 until the constructor looks them up. After that they are fixed for the life of this
     * object.
     */
    private int fsckDeviceColumn = 0;
    private int mountPointColumn = 0;
    private int fsTypeColumn = 0;
    private int fsckPassColumn = 0;
    private int bootMountColumn = 0;
    private int optionsColumn = 0;

    // working strings
    private static final String umountCommand = new String("/usr/sbin/umount");
    private static final String mountCommand = new String("/usr/sbin/mount");
    private static final String mountOption = new String("-p");
    private static final String fileType = new String("File");
    private static final String FSM = new String("FSM");
    private static final String emptyString = new String("");

    // instance of FileTableDefinitions must be passed to the
    // openDirectoryTable method.
    private FileTableDefinitions fileTableDefinitions =
            new FileTableDefinitions();

    /**
     * Shared by openMountTable and closeMountTable. Each open replaces it, so only one table
     * should be open at a time per instance.
     */
    private File tempFile = null;

    // reference to the FsMgrMountWrapper
    private FsMgrMountWrapper wrapper = null;


    public FsMgrMountTable(FsMgrMountWrapper wrapper)
            throws DirectoryTableException {

        this.wrapper = wrapper;

        // Load the table definitions.
        fileTableDefinitions.loadTableDefinitions(MOUNTTAB);

        // Get the column numbers from the TableDefinitions.  These numbers
        // will be used to get the value of the corresponding getter method.
        resourceColumn = fileTableDefinitions.getColumnNumber(resource);
        fsckDeviceColumn = fileTableDefinitions.getColumnNumber(fsckDevice);
        mountPointColumn = fileTableDefinitions.getColumnNumber(mountPoint);
        fsTypeColumn = fileTableDefinitions.getColumnNumber(fsType);
        fsckPassColumn = fileTableDefinitions.getColumnNumber(fsckPass);
        bootMountColumn = fileTableDefinitions.getColumnNumber(bootMount);
        optionsColumn = fileTableDefinitions.getColumnNumber(options);
    }

    /**
     * Returns a list of Mount points.
     *
     * @return Vector elements are of type Mount.
     */
    public Vector list()
            throws DirectoryTableException, FsMgrException {

        Vector mountList = new Vector();
        // Every call runs mount -p again, so each list is a fresh snapshot of what is currently
        // mounted.
        DirectoryTable dirTable = openMountTable();
        DirectoryRow row = null;

        try {
            // traverse the table
            for (row = dirTable.getFirstRow();
                    row != null;
                    row = dirTable.getNextRow()) {
                mountList.addElement(parseMountEntry(row));
            }
            // Closed on both the normal and the DirectoryTableException path, so the temp file is
            // deleted before returning or rethrowing.
            closeMountTable(dirTable);
        } catch (DirectoryTableException e) {
            closeMountTable(dirTable);
            throw e;
        }
        return mountList;
    }

    /**
     * Returns a subset list of Mount points of given FS Type.
     *
     * @return Vector elements are of type Mount.
     */
    public Vector list(String searchFileSystem)
            throws DirectoryTableException, FsMgrException {

        Vector mountList = new Vector();
        DirectoryTable dirTable = openMountTable();
        DirectoryRow row = null;
        FsMgrMount mountReference = null;

        try {
            // traverse the table
            for (row = dirTable.getFirstRow();
                    row != null;
                    row = dirTable.getNextRow()) {

                mountReference = parseMountEntry(row);
                // Case-insensitive match, so "UFS" matches "ufs". A null search value never
                // matches.
                if (mountReference.getFsType().
                        equalsIgnoreCase(searchFileSystem)) {
                    mountList.addElement(mountReference);
                }
            }
            closeMountTable(dirTable);
        } catch (DirectoryTableException e) {
            closeMountTable(dirTable);
            throw e;
        }
        return mountList;
    }

    /**
     * Returns Mount specific to the resource and mountpoint.
     *
     * @return Mount
     */
    public FsMgrMount getMountEntry(String searchResource,
            String searchMountpoint)
            throws DirectoryTableException, FsMgrException {

        DirectoryTable dirTable = openMountTable();
        DirectoryRow row = null;
        FsMgrMount mountReference = null;

        try {
            // traverse the table
            for (row = dirTable.getFirstRow();
                    row != null;
                    row = dirTable.getNextRow()) {

                mountReference = parseMountEntry(row);
                // A non-matching row resets mountReference to null. The loop therefore yields the
                // first row whose resource and mount point both match exactly, or null if none
                // does.
                if (mountReference != null) {
                    if (searchResource.equals(mountReference.getResource()) &&
                            searchMountpoint.equals
                            (mountReference.getMountPoint())) {
                        break;
                    }
                    mountReference = null;
                }
            }
            closeMountTable(dirTable);
        } catch (DirectoryTableException e) {
            closeMountTable(dirTable);
            throw e;
        }
        return mountReference;
    }

    /**
     * Add a Mount point.
     *
     */
    public void addMount(FsMgrMount newEntry)
        throws FsMgrException {

        // These locals hide the static column-name fields of the same name.
        String mountPoint = newEntry.getMountPoint();
        String resource = newEntry.getResource();

        // Runs mount directly rather than editing a table. Any stderr output counts as failure,
        // whatever else happened.
        String[] cmd = newEntry.toArray();
        Vector resultVector = CommonTools.CMN_ExecWithStdErrNoCRLF(cmd);
        String[] stdErr = (String[])resultVector.elementAt(1);
        if (stdErr.length != 0)  {
            // Whitespace is collapsed first, so the colon below is followed by at most one space.
            stdErr[0] = parseStdErr(stdErr[0]);
            wrapper.writeLog(2, "LM_4064",
                "LM_4099", stdErr[0], null, null, null);
            // Skips the colon and the single space after it. For example, "mount: /mnt busy" gives
            // indexOf 5, so i is 7 and the text is "/mnt busy". With no colon, i is 1 and only the
            // first character is dropped.
            int i = stdErr[0].indexOf(':') + 2;  // The line contains a ":"
            throw new FsMgrException("EXM_FSS_MOUNT_ERROR",
                resource, mountPoint,
                stdErr[0].substring(Math.min(i, stdErr[0].length())));
        }
    }

    /**
     * Removes a mount point entry.
     *
     */
    public void removeMount(FsMgrMount newEntry)
            throws FsMgrException {

        // Unmounts by mount point only; the entry's resource is not used.
        String[] unmCommand = new String[2];
        String mountPoint = newEntry.getMountPoint();
        unmCommand[0] = umountCommand;
        unmCommand[1] = mountPoint;

        Vector resultVector = CommonTools.CMN_exec(unmCommand, true);
        String[] stdErr = (String[])resultVector.elementAt(1);
        if (stdErr.length != 0)  {
            wrapper.writeLog(2, "LM_4065",
                "LM_4099", stdErr[0], null, null, null);
            // Skips only the colon, so the text keeps its leading space. With no colon, i is 0 and
            // the whole line is kept. Unlike addMount, whitespace is not collapsed here.
            int i = stdErr[0].indexOf(':') + 1;  // The line contains a ":"
            throw new FsMgrException("EXM_FSS_UMOUNT_ERROR",
                mountPoint, stdErr[0].substring(i));
        }
    }

    /**
     * Modifies a mount point entry.
     *
     */
    public void modifyMount(FsMgrMount oldEntry, FsMgrMount newEntry)
            throws FsMgrException{
        // The old entry is removed first; if that throws, nothing else happens. If adding the new
        // entry fails, the old one is mounted again. Should that also fail, its exception is the
        // one that propagates, not e.
        removeMount(oldEntry);
        try {
            addMount(newEntry);
        } catch (FsMgrException e) {
            // ATTEMPT A ROLLBACK
            addMount(oldEntry);
            throw e;
        }
    }

    /**
     * Method for opening a DirectoryTable.  The output of
     * /usr/sbin/mount -p is written to a temp file which is then
     * opened as the table.
     *
     */
    private DirectoryTable openMountTable()
            throws DirectoryTableException, FsMgrException{

        DirectoryTable dirTable = null;

        // Run the imbedded mount command to retrieve current mount
        // information.
        String[] command = new String[2];
        command[0] = mountCommand;
        command[1] = mountOption;
        Vector resultVector = CommonTools.CMN_exec(command, true);
        String[] stdOut = (String[])resultVector.elementAt(0);
        String[] stdErr = (String[])resultVector.elementAt(1);

        // Any stderr line aborts the listing, even when stdout also has data.
        if ( stdErr.length != 0)  {
            wrapper.writeLog(2, "LM_4068",
                "LM_4099", stdErr[0], null, null, null);
            int i = stdErr[0].indexOf(':') + 1;  // The line contains a ":"
            throw new FsMgrException("EXM_FSS_MNTLIST_ERROR",
                stdErr[0].substring(i));
        }

        // Write out the stdOut from mount to a temp file.
        tempFile = null;
        try {
            // The temp file is always created; with no stdout lines it is left empty.
            tempFile = CommonTools.CMN_CreateTempFile(FSM);
            if (stdOut.length != 0) {
                CommonTools.CMN_WriteArray(tempFile, stdOut);
            }
        } catch (IOException e) {
            wrapper.writeLog(2, "LM_4062",
                "LM_4063", (tempFile != null) ? tempFile.getAbsolutePath()
                : FSM, null, null, null);
            closeMountTable(null);
            throw new FsMgrException("EXM_FSS_DIE");
        }

        String mappedTableName = tempFile.getAbsolutePath();
        // The same definitions object is pointed at the newest temp file on every open.
        fileTableDefinitions.setMappedTableName(mappedTableName);

        // Use the DirectoryTableFactory to get a DirectoryTable
        DirectoryTableFactory dirTableFactory = null;
        dirTableFactory = new DirectoryTableFactory();
        boolean opened = false;
        try {
            dirTable = dirTableFactory.getDirectoryTableInstance(fileType,
                    emptyString,
                    emptyString);
            dirTable.open(fileTableDefinitions);
            opened = true;
        } finally {
            if (!opened) {
                tempFile.delete();
            }
        }

        return dirTable;
    }

    /**
     * Method for closing a DirectoryTable.
     *
     */
    private void closeMountTable(DirectoryTable dirTable)
            throws DirectoryTableException {

        // delete the temp file that is created
        if (tempFile != null) {
            // The temp file is deleted before the table is closed. tempFile is not reset, so a
            // later close deletes the same path again.
            tempFile.delete();
        }

        // close the DirectoryTable
        if (dirTable != null) {
            dirTable.close();
        }
    }

    /**
     * Parses a DirectoryRow and returns a FsMgrMount object.
     *
     */
    private FsMgrMount parseMountEntry(DirectoryRow row)
            throws DirectoryTableException {

        FsMgrMount aMountEntry = null;

        // Use column numbers from the TableDefinition to call getter
        // methods on a row.
        String newResource = row.getColumn(resourceColumn);
        String newFsckDevice = row.getColumn(fsckDeviceColumn);
        String newMountPoint = row.getColumn(mountPointColumn);
        String newFsType = row.getColumn(fsTypeColumn);
        String newFsckPass = row.getColumn(fsckPassColumn);
        String newBootMount = row.getColumn(bootMountColumn);
        String newOptions = row.getColumn(optionsColumn);

        aMountEntry = new FsMgrMount(newResource, newFsckDevice, newMountPoint,
                newFsType, newFsckPass, newBootMount, newOptions);
        return aMountEntry;
    }

    // Collapses runs of whitespace in the error text to single spaces.
    private String parseStdErr(String stdErr)
    {
        String errorStr = "";
        StringTokenizer stk = new StringTokenizer(stdErr);
        while (stk.hasMoreTokens()) {
            // StringTokenizer splits on space, tab, newline, carriage return and form feed. For
            // example, "a \t b\n" becomes "a b", and an empty input returns "".
            errorStr = errorStr + stk.nextToken();
            errorStr = errorStr + " ";
        }
        return errorStr.trim();
    }
}

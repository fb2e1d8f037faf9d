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

/**
 * This class represents the mount table.
 */
public class FsMgrMountTable implements FsMgrMountInterface {
	// The name of the table definitions
	public static final String MOUNTTAB = new String("mounttab");
	/**
	 * Column names that must exist in the "mounttab" table definitions. The constructor resolves
	 * them to column indices.
	 */
	private static String resource = new String("resource");
	private static String fsckDevice = new String("fsckDevice");
	private static String mountPoint = new String("mountPoint");
	private static String fsType = new String("fsType");
	private static String fsckPass = new String("fsckPass");
	private static String bootMount = new String("bootMount");
	private static String options = new String("options");

	/**
	 * These stay 0 until the constructor resolves them from the table definitions.
	 */
	private int resourceColumn = 0;
	private int fsckDeviceColumn = 0;
	private int mountPointColumn = 0;
	private int fsTypeColumn = 0;
	private int fsckPassColumn = 0;
	private int bootMountColumn = 0;
	private int optionsColumn = 0;
	
	private static final String umountCommand = new String("/usr/sbin/umount");
	private static final String mountCommand = new String("/usr/sbin/mount");
	private static final String mountOption = new String("-p");
	private static final String fileType = new String("File");
	private static final String FSM = new String("FSM");
	private static final String emptyString = new String("");

	private FileTableDefinitions fileTableDefinitions = new FileTableDefinitions();
	/**
	 * Holds only the file from the latest openMountTable call. closeMountTable deletes whatever
	 * file is current, so an instance serves one open table at a time.
	 */
	private File tempFile = null;
	private FsMgrMountWrapper wrapper = null;

	/**
	 * constructor.
	 * @param mountWrapper FsMgrMountWrapper object
	 * @throws DirectoryTableException
	 */
	public FsMgrMountTable(FsMgrMountWrapper mountWrapper) throws
		DirectoryTableException {
		wrapper = mountWrapper;
		fileTableDefinitions.loadTableDefinitions(MOUNTTAB);
		resourceColumn = fileTableDefinitions.getColumnNumber(resource);
		fsckDeviceColumn = fileTableDefinitions.getColumnNumber(fsckDevice);
		mountPointColumn = fileTableDefinitions.getColumnNumber(mountPoint);
		fsTypeColumn =  fileTableDefinitions.getColumnNumber(fsType);
		fsckPassColumn = fileTableDefinitions.getColumnNumber(fsckPass);
		bootMountColumn = fileTableDefinitions.getColumnNumber(bootMount);
		optionsColumn = fileTableDefinitions.getColumnNumber(options);
	}

	/*************************************************
	 *  INTERFACE IMPLEMENTATION
	 **************************************************/
	
	  /** mount the file system. 
	   *
	   * @param mount mount
	   * @throws FsMgrException
	   */

	  public void addMount(FsMgrMount mount) throws FsMgrException {
		  	// Any stderr output counts as failure. Standard output is ignored, and success means
		  	// empty stderr.
		  	String mntPoint = mount.getMountPoint();
			
			String resource = mount.getResource(); 
			String[] mountErr = 	
				(String[])CommonTools.CMN_ExecWithStdErrNoCRLF(mount.toArray()).elementAt(1);
			
				if (mountErr.length != 0) {
					//parse the error and get useful information
					mountErr[0] = parseStdErr(mountErr[0]);
					wrapper.writeLog(2,
						"LM_4064", "LM_4099",  mountErr[0], null, null, null);
					
					//the actual error starts 2 characters after the ":"
					int idx = mountErr[0].indexOf(':') + 2;
					throw new FsMgrException("EXM_FSS_MOUNT_ERROR", resource, 
						mntPoint, mountErr[0].substring(Math.min(idx, mountErr[0].length())));
					 
				}
	  }
	
	/**
	 * This method deletes the temporary file holding
	 * the mounts and closes the table
	 * @param DirectoryTable object
	 * @throws DirectoryTableException
	 */
	private void closeMountTable(DirectoryTable table) throws DirectoryTableException {
		
		// Deletes the file before closing the table. Each step is skipped when its object is null,
		// so this can run after an open that stopped partway.
		if (tempFile != null) {
			tempFile.delete();
		}
	
		if (table != null) {
			table.close();
		}
	}
	
	public FsMgrMount getMountEntry(String resourceStr, String mountPointStr) throws DirectoryTableException, FsMgrException {
		DirectoryTable table = openMountTable();
		DirectoryRow row = null;
		FsMgrMount mount = null;
		try {
			
			// Stops at the first row whose resource and mount point both match exactly. mount is
			// reset after each miss, so a scan with no match returns null. The table is closed on
			// normal exit and on DirectoryTableException.
			for (row = table.getFirstRow(); row != null;
				row = table.getNextRow() ) {
	
				mount = parseMountEntry(row);
				if (mount != null) {
					if (resourceStr.equals(mount.getResource()) &&
					 	mountPointStr.equals(mount.getMountPoint())) {
						break;
					} else {
						mount = null;
					}
				}
			}
			
			// Close and delete
			closeMountTable(table);
		} catch (DirectoryTableException dte) {
			closeMountTable(table);
			throw dte;
		}
	
		return mount;
		
	}

	public Vector list() throws DirectoryTableException, FsMgrException {
		Vector mntList = new Vector();
		DirectoryTable table = openMountTable();
		DirectoryRow row = null;
		FsMgrMount mount = null;
		try {
			
			// Every row becomes one entry, in mount -p output order.
			for (row = table.getFirstRow(); row != null;
				row = table.getNextRow()) {
	
				mount = parseMountEntry(row);
				mntList.addElement(mount);
			}
			
			// Close and delete
			closeMountTable(table);
		} catch (DirectoryTableException dte) {
			closeMountTable(table);
			throw dte;
		}
		
		return mntList;
		
		
	}

	public Vector list(String fileSysType) throws DirectoryTableException, FsMgrException {
		Vector mntList = new Vector();
		DirectoryTable table = openMountTable();
		DirectoryRow row = null;
		FsMgrMount mount = null;
		try {
			
			for (row = table.getFirstRow(); row != null;
				row = table.getNextRow()) {
	
				mount = parseMountEntry(row);
				// The fsType comparison ignores case.
				if (mount.getFsType().equalsIgnoreCase(fileSysType)) {
					mntList.addElement(mount);
				}
			}
			
			// Close and delete
			closeMountTable(table);
		} catch (DirectoryTableException dte) {
			closeMountTable(table);
			throw dte;
		}
	
		return mntList;
		
	}

	/** modify the mount table
	 *
	 * @param mount mount to be changed.
	 * @param newmount new format in which the mount needs to be. 
	 * @throws FsMgrException
	 */
	public void modifyMount(FsMgrMount mount, FsMgrMount newmount) 
		throws FsMgrException {
			
		// a two step approach:													
		// 1. remove the mount
		// 2. add the new mount.
		removeMount(mount);
		// try adding the mount, if that fails replace the original one.
		try {
			addMount(newmount);
		} catch (FsMgrException fme) {
			// If the new mount fails, the original is mounted again and the first error is
			// rethrown. If remounting also fails, that exception replaces the first one and the
			// file system stays unmounted.
			addMount(mount);
			throw fme;
		}
	}
	
	/** 
	 *  unmount the file system at the mount point of <code>mount</code>. 
	 *
	 * @param mount mount.
	 * @throws FsMgrException
	 */
	public void removeMount(FsMgrMount mount) throws FsMgrException {

		// mount point of the file system to be removed
		String mntPoint = mount.getMountPoint();
						
		// command ran to unmount the file system.
		String[] umountCommandArg = { umountCommand, mntPoint };
		
		// Keep the error.
		String[] umountErr;
		// Unmounts by mount point only. Any stderr output counts as failure.
		Vector retVector = CommonTools.CMN_exec(umountCommandArg, true);
		umountErr = (String[])retVector.elementAt(1);
	
			if (umountErr.length != 0) {
				// log error.
				wrapper.writeLog(2,
                        "LM_4065", "LM_4099", umountErr[0] , null, null, null);
				// This cuts one character past the colon, keeping the leading space: "umount: /mnt
				// busy" gives " /mnt busy".
				int idx = umountErr[0].indexOf(':') + 1;
		
				throw new FsMgrException("EXM_FSS_UMOUNT_ERROR", 
					mntPoint, umountErr[0].substring(idx));
			}
	}


	/************************************************
	 * LOCAL FUNCTIONS
	 * ********************************************/
	
	/**
	 * This method writes the output of mount -p to a temporary
	 * file and opens it as a table
	 * @throws DirectoryTableException, FsMgrException
	 * @return DirectoryTable object
	 */
	private DirectoryTable openMountTable() throws DirectoryTableException, FsMgrException {
		//run mount -p 
		DirectoryTable directoryTable = null;
		Vector tmpResult = 
		CommonTools.CMN_exec(new String[] { mountCommand, mountOption }, true);
		// Element 0 holds the stdout lines and element 1 the stderr lines.
		String[] tempArgumentArray = (String[])tmpResult.elementAt(0);
		String[] stdErr = (String[])tmpResult.elementAt(1);
		// Check for any errors.
		if (stdErr.length != 0) {
			wrapper.writeLog(2, "LM_4068", "LM_4099", stdErr[0], null, null, null);
			int idx = stdErr[0].indexOf(':') + 1;
			throw new FsMgrException("EXM_FSS_MNTLIST_ERROR", stdErr[0].substring(idx));
		}
		
		try {
			// Create a temporary file into which the contents
			// of the mount table can be written
			tempFile = null;
			tempFile = CommonTools.CMN_CreateTempFile(FSM);
	
			// With empty output nothing is written, and the table is opened over an empty file.
			if (tempArgumentArray.length != 0) {
				// Write the contents and close the file
				CommonTools.CMN_WriteArray(tempFile, tempArgumentArray);
			}			
	
		} catch (IOException ie) {
			
			// wrap the exception and throw it ahead.
			String path = (tempFile != null) ? tempFile.getAbsolutePath() : FSM;
			wrapper.writeLog(2, "LM_4062", "LM_4063", path, null, null, null);
			closeMountTable(null);
			throw new FsMgrException("EXM_FSS_DIE");			
		}

		
		// Points the definitions at this temp file, so each open reads the latest mount -p output.
		String tmpfileName = tempFile.getAbsolutePath();
		//set the definitions and load the values to the DirectoryTable object.
		fileTableDefinitions.setMappedTableName(tmpfileName);
	
		// now deserialize it into a table
		DirectoryTableFactory directoryFactory = 
		new DirectoryTableFactory();
		try {
			directoryTable = directoryFactory.getDirectoryTableInstance(fileType, emptyString, emptyString);
			directoryTable.open(fileTableDefinitions);
		} catch (DirectoryTableException dte) {
			closeMountTable(null);
			throw dte;
		}
		
		return directoryTable;
	}


	/**
	 * This function parses a mount entry and converts the mount
	 * Entry into a FsMgrMount object
	 * 
	 * @param row DirectoryRow
	 * @return FsMgrMount
	 * @throws any exception that we receive from DirectoryTable
	 * methods
	 */
	private FsMgrMount parseMountEntry(DirectoryRow row) throws DirectoryTableException {
		// Reads columns by the indices resolved in the constructor.
		String resource = row.getColumn(resourceColumn);
		String fsckDevice = row.getColumn(fsckDeviceColumn);
		String mountPoint = row.getColumn(mountPointColumn);
		String fsType = row.getColumn(fsTypeColumn);
		String fsckPass = row.getColumn(fsckPassColumn);
		String bootMount = row.getColumn(bootMountColumn);
		String options = row.getColumn(optionsColumn);
		
		// now create a FsMgrMount object from the line
		return new FsMgrMount(resource, fsckDevice, mountPoint, fsType,
				 fsckPass, bootMount, options);	
	}	
	
    /*
     * This function parses the error string from running the mount command.
     * It will parse out all the new line characters and extra whitespace
     * @param command error string to be parsed
     * @return the tokens joined by single spaces
     */
    private String parseStdErr(String command) {
        // Example: "mount:\n  /mnt\tbusy " gives "mount: /mnt busy". Empty or blank input gives
        // "".
        String parsedCommand = "";
        StringTokenizer stExecResultTypes  = new StringTokenizer(command);
        while(stExecResultTypes.hasMoreTokens()) {
	          parsedCommand += stExecResultTypes.nextToken();
	          parsedCommand += " ";
        }
        return parsedCommand.trim();
    }	
	
}

/*
 * Reads and edits the mounttab table through the directory-table utility, turning its rows into
 * FsMgrMount objects and back. The constructor looks up each field's column number in the mounttab
 * table definitions, and every later row read or write uses those numbers. Each public method
 * opens a fresh table with openMountTable, walks or edits rows, and closes the table before
 * returning or rethrowing a DirectoryTableException. removeMount and modifyMount find their target
 * row by reparsing the raw row text that list or getMountEntry stored on the FsMgrMount, so one of
 * those must supply the mount first.
 */
package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileDirectoryTable;
import com.sun.wbem.utility.directorytable.FileTableDefinitions;

import java.util.Vector;

public class FsMgrVfsTable implements FsMgrMountInterface {
   public static final String VFSTAB = new String ("vfstab");
	private static final String MOUNTTAB = new String ("mounttab");
	private static String resource = new String("resource");
	private static String fsckDevice = new String("fsckDevice");
	private static String mountPoint = new String("mountPoint");
	private static String fsType = new String("fsType");
	private static String fsckPass = new String("fsckPass");;
	private static String bootMount = new String("bootMount");;
	private static String options = new String("options");;

	/**
	 * Column indexes stay 0 until the constructor replaces them with the positions found in the
	 * loaded definitions.
	 */
	private int resourceColumn = 0;
	private int fsckDeviceColumn = 0;
	private int mountPointColumn = 0;
	private int fsTypeColumn = 0;
	private int fsckPassColumn = 0;
	private int bootMountColumn = 0;
	private int optionsColumn = 0;

	private static final String fileType = new String ("File");
	private static final String emptyString = new String ("");
	private static final String DASH = new String ("-");
	private static final String NO = new String ("no");
	private static final String YES = new String ("yes");
	private FileTableDefinitions fileTableDefinitions =
			new FileTableDefinitions();

	private Object wrapper = null;

	public FsMgrVfsTable(Object wrapper) throws DirectoryTableException{
		this.wrapper = wrapper;

		// The definitions must be loaded before any getColumnNumber call below. A load failure
		// propagates out of the constructor, so no instance is created.
		fileTableDefinitions.loadTableDefinitions(MOUNTTAB); 

		resourceColumn = fileTableDefinitions.getColumnNumber(resource);
		fsckDeviceColumn = fileTableDefinitions.getColumnNumber(fsckDevice);
		mountPointColumn = fileTableDefinitions.getColumnNumber(mountPoint);
		fsTypeColumn = fileTableDefinitions.getColumnNumber(fsType);
		fsckPassColumn = fileTableDefinitions.getColumnNumber(fsckPass);
		bootMountColumn = fileTableDefinitions.getColumnNumber(bootMount);
		optionsColumn = fileTableDefinitions.getColumnNumber(options);
	}


	/**
	 * Returns every row in table order, each carrying its raw text. An empty table gives an empty
	 * Vector.
	 */
	public Vector list() throws DirectoryTableException {
		Vector ret = new Vector();

		DirectoryTable dt = openMountTable();
		DirectoryRow dr = null;
		FsMgrMount oneMount = null;

		try {
			dr = dt.getFirstRow();
			while (dr != null) {
				oneMount = parseMountEntry(dr);
				if (oneMount != null) {

					// Save original as RAW string for later update
					oneMount.setRawString(((FileDirectoryTable)dt).
							getRowAsString(dr, 1));

					ret.addElement(oneMount);
				}
				dr = dt.getNextRow();
			}
			dt.close();
			return ret;

		} catch (DirectoryTableException e) {

			if (dt != null) {
				dt.close();
			}
			throw e;
		}
	}

	public Vector list(String fs) throws DirectoryTableException {
		Vector ret = new Vector();

		DirectoryTable dt = openMountTable();
		DirectoryRow dr = null;
		FsMgrMount oneMount = null;

		try {
			dr = dt.getFirstRow();
			while (dr != null) {
				oneMount = parseMountEntry(dr);
				if (oneMount != null) {

					// Save original as RAW string for later update
					oneMount.setRawString(((FileDirectoryTable)dt).
							getRowAsString(dr, 1));

					// Keeps only matching boot-time mounts, ignoring case on both tests. For
					// example, list("ufs") keeps a row with fsType "UFS" and bootMount "YES" but
					// drops the same row when bootMount is "no".
					if (oneMount.getFsType().equalsIgnoreCase(fs) &&
							oneMount.getBootMount().equalsIgnoreCase(YES)) {
						ret.addElement(oneMount);
					}
				}
				dr = dt.getNextRow();
			}
			dt.close();
			return ret;

		} catch (DirectoryTableException e) {

			if (dt != null) {
				dt.close();
			}
			throw e;
		}
	}

	/**
	 * Matches resource and mount point exactly and case-sensitively, and returns the first
	 * matching row or null. A null resourceS or mountPointS throws NullPointerException at equals.
	 */
	public FsMgrMount getMountEntry(String resourceS, String mountPointS)
			throws DirectoryTableException {

		DirectoryTable dt = openMountTable();
		DirectoryRow dr = null;
		FsMgrMount oneMount = null;

		try {
			dr = dt.getFirstRow();
			while (dr != null) {
				oneMount = parseMountEntry(dr);
				if (oneMount != null) {
					if (resourceS.equals(oneMount.getResource()) &&
							mountPointS.equals(oneMount.getMountPoint())) {
						// Save original as RAW string for later update
						oneMount.setRawString(((FileDirectoryTable)dt).
							getRowAsString(dr, 1));
						break;	// Found the one we looked for
					}
					// Clears each non-matching entry so that a scan ending without a match returns
					// null rather than the last row parsed.
					oneMount = null;
				}
				dr = dt.getNextRow();
			}
			dt.close();
			return oneMount;
		} catch (DirectoryTableException e) {

			if (dt != null) {
				dt.close();
			}
			throw e;
		}
	}

	public void addMount(FsMgrMount mount) throws DirectoryTableException {
		DirectoryTable dt = openMountTable();
		try {
			// makeRow fills defaults for blank optional fields, so the added row always has a
			// value in every column it sets.
			dt.addRow(makeRow(dt, mount));
			dt.close();
		} catch (DirectoryTableException e) {
			if (dt != null) {
				dt.close();
			}
			throw e;
		}
	}

	public void removeMount(FsMgrMount mount) throws DirectoryTableException {
		DirectoryTable dt = openMountTable();
		try {
			// The row to delete is rebuilt from the mount's stored raw string rather than from its
			// fields. The cast requires openMountTable to yield a FileDirectoryTable, otherwise it
			// throws ClassCastException.
			DirectoryRow dr = dt.getRowInstance();

			// Need full string from above getMount or list.
			((FileDirectoryTable)dt).parseStringIntoRow(
					mount.getRawString(), dr, 1);
			dt.deleteRow(dr);
			dt.close();
		} catch (DirectoryTableException e) {
			dt.close();
			throw e;
		}
	}

	public void modifyMount(FsMgrMount oldMount, FsMgrMount newMount)
			throws DirectoryTableException {
		DirectoryTable dt = openMountTable();
		try {
			DirectoryRow dr = dt.getRowInstance();

			// Need full string from above getMount or list. Full format is:
			//    resource fsckDevice mountPoint fsType \
			//	         fsckPass bootMount options
			// Where: \ represents continuation of a line
			//	         that is the way a line is written out in mounttab
			((FileDirectoryTable)dt).parseStringIntoRow(
				oldMount.getRawString(), dr, 1);
			// The old row, reparsed from raw text, identifies the entry, and the new row is built
			// from newMount's current fields with the same defaults addMount uses.
			dt.modifyRow(dr, makeRow(dt, newMount));
			dt.close();
		} catch (DirectoryTableException e) {
			dt.close();
			throw e;
		}
	}

	/**
	 * Requests a "File" type table and opens it by the mounttab name. The caller owns the returned
	 * table and must close it.
	 */
	private DirectoryTable openMountTable() throws DirectoryTableException {
		DirectoryTableFactory dtf = new DirectoryTableFactory();
		DirectoryTable dt = dtf.getDirectoryTableInstance(
				fileType, emptyString, emptyString);
		dt.open(MOUNTTAB);
		return dt;
	}

	/**
	 * Blank means null or whitespace only. A blank fsckDevice, fsckPass or options becomes "-",
	 * and a blank bootMount becomes "no". For example, options "  " trims to length 0 and is
	 * stored as "-". Resource, mount point and fs type are stored as given.
	 */
	private DirectoryRow makeRow(DirectoryTable dt,	FsMgrMount mount)
			throws DirectoryTableException {
		DirectoryRow dr = dt.getRowInstance();

		String cResource = mount.getResource();
		String cFsckDevice = mount.getFsckDevice();
		if (cFsckDevice == null || cFsckDevice.trim().length() == 0) {
			cFsckDevice = DASH;
		}

		String cMountPoint = mount.getMountPoint();
		String cFsType = mount.getFsType();
		String cFsckPass = mount.getFsckPass();
		if (cFsckPass == null || cFsckPass.trim().length() == 0) {
			cFsckPass = DASH;
		}

		String cBootMount = mount.getBootMount();
		if (cBootMount == null || cBootMount.trim().length() == 0) {
			cBootMount = NO;
		}

		String cOptions = mount.getOptions();
		if (cOptions == null || cOptions.trim().length() == 0) {
			cOptions = DASH;
		}

		// Placement uses the column numbers resolved in the constructor, so the order of these
		// calls does not affect the layout.
		dr.putColumn(resourceColumn, cResource);
		dr.putColumn(fsckDeviceColumn, cFsckDevice);
		dr.putColumn(mountPointColumn, cMountPoint);
		dr.putColumn(fsTypeColumn, cFsType);
		dr.putColumn(fsckPassColumn, cFsckPass);
		dr.putColumn(bootMountColumn, cBootMount);
		dr.putColumn(optionsColumn, cOptions);

		return dr;
	}

	/**
	 * Copies all seven columns into the FsMgrMount constructor in the same order makeRow writes
	 * them. It returns a new object for every row.
	 */
	private FsMgrMount parseMountEntry(DirectoryRow dr)
			throws DirectoryTableException {

		String csResource = dr.getColumn(resourceColumn);
		String csFsckDevice = dr.getColumn(fsckDeviceColumn);
		String csMountPoint = dr.getColumn(mountPointColumn);
		String csFsType = dr.getColumn(fsTypeColumn);
		String csFsckPass = dr.getColumn(fsckPassColumn);
		String csBootMount = dr.getColumn(bootMountColumn);
		String csOptions = dr.getColumn(optionsColumn);

		FsMgrMount result = new FsMgrMount(csResource, csFsckDevice,
			csMountPoint, csFsType, csFsckPass, csBootMount, csOptions);

		return result;
	}
}

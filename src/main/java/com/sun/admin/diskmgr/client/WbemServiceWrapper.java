/*
 * Disk operations are carried out over a WBEM connection: init keeps the connection as a
 * CIMClient, and each operation creates a new DiskMgrClientWrapper, initializes it with that
 * client and forwards the call. Any exception from the wrapper is rethrown as a DiskMgrException
 * carrying the original localized message, so callers handle a single exception type. listDisks
 * stores its result in vDisks, and getCompatibleDisks later reads that stored list, so
 * compatibility depends on the most recent listing. Both authorization checks test the inherited
 * permission collection.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.diskmgr.client.WBEMClient.DiskMgrClientWrapper;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.VPermission;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.wbem.client.CIMClient;

/**
 * WbemServiceWrapper is a ServiceWrapper implementation that
 * talks to a WBEM client wrapper layer (DiskMgrClientWrapper).
 */
public class WbemServiceWrapper extends ServiceWrapper {

    /*
     * CIM Client object
     */
	private CIMClient cimClient;

	/*
	 * list of disks found
	 */
	private Vector vDisks = new Vector();

	public boolean isDemo() {
		return false;
	}

	/**
	 * True only when the inherited permission collection is non-null and implies the write
	 * permission; a null collection or any exception while checking gives false.
	 */
	public boolean hasWriteAuthorization() {
		String auth = "solaris.admin.diskmgr.write";
		boolean bHasAuth = false;
		try {
			if (permissionCollection == null)
				return false;
			VPermission p = new VPermission(auth);
			if (permissionCollection.implies(p) != true)
				return false;
			bHasAuth = true;
		} catch (Exception e) {
			return false;
		}
		return bHasAuth;
	}

	/**
	 * Same rules as the write check, for the read permission: a null collection, a permission that
	 * is not implied, or any exception all give false.
	 */
	public boolean hasReadAuthorization() {
		boolean bHasAuth = false;
		String auth = "solaris.admin.diskmgr.read";
		try {
			if (permissionCollection == null)
				return false;
			VPermission p = new VPermission(auth);
			if (permissionCollection.implies(p) != true)
				return false;
			bHasAuth = true;
		} catch (Exception e) {
			return false;
		}
		return bHasAuth;
	}

	/**
	 * The superclass init runs before the cast, so a connection that is not a CIMClient fails with
	 * a ClassCastException after the superclass has already stored it.
	 */
	public void init(Object connection, Object permissions)
	throws Exception {
		super.init(connection, permissions);
		cimClient = (CIMClient)connection;
    }

	protected void terminateConnection() {
	}

	protected Vector listDisks()
	throws DiskMgrException {
		// Clearing the cache first means a failed listing leaves vDisks null, so
		// getCompatibleDisks then returns null rather than working from an earlier list.
		vDisks = null;
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			vDisks = dmClient.listDisks();
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
		return vDisks;
	}

	protected DiskData getDisk(ListProperties disksProperties,
							   DiskData dd)
	throws DiskMgrException {
		String sData = null;
		DiskData rc = null;
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();

		try {
			dmClient.init(cimClient);
			// The lookup uses only the device ID of dd and returns the wrapper's fresh DiskData,
			// not dd; disksProperties is not read.
			rc = dmClient.getDisk(dd.getDeviceID());
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
		return rc;
	}

	/**
	 * Returns null when no listing is cached or it holds fewer than two disks. Otherwise it
	 * returns every other disk with an equal type, which can be an empty vector. Example: with
	 * cached disks A and B of type X and C of type Y, the result for A is [B].
	 */
	protected Vector getCompatibleDisks(DiskData disk) {
		Vector vCompatibleDisks = null;

		// other disks of the same type are compatible
		if (vDisks != null && vDisks.size() > 1) {
			Enumeration e = vDisks.elements();
			vCompatibleDisks = new Vector();
			while (e.hasMoreElements()) {
				DiskData curDisk = (DiskData)e.nextElement();
				if (!curDisk.getDiskName().equals(disk.getDiskName()) &&
					curDisk.getDiskType().equals(disk.getDiskType())) {
					vCompatibleDisks.addElement(curDisk);
				}
			}
		}
		return vCompatibleDisks;
	}

	protected void formatDisk(DiskData dd, String scratchPath)
	throws DiskMgrException {
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			dmClient.formatDisk(dd, scratchPath);
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
	}

	protected void formatSlice(SliceData sd)
	throws DiskMgrException {
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			dmClient.formatSlice(sd);
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
	}

	protected void createFS(SliceData sd) throws DiskMgrException {
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			dmClient.createFS(sd);
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
	}

	protected void cloneDisk(DiskData dd, String scratchPath)
	throws DiskMgrException {
		// cloning is done by formatting the disk
		formatDisk(dd, scratchPath);
	}

	protected void fdiskDisk(DiskData disk) throws DiskMgrException {
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			dmClient.fdiskDisk(disk);
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
	}

	protected void labelDisk(DiskData dd) throws DiskMgrException {
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			dmClient.labelDisk(dd);
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
	}

	protected void createDefaultFdiskPartition(DiskData disk)
	throws DiskMgrException {
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			dmClient.createDefaultFdiskPartition(disk);
		} catch (Exception e) {
			throw new DiskMgrException(e.getLocalizedMessage());
		}
	}

	protected String[] getDiskUsage(DiskData d, ResourceBundle bundle,
									boolean bget)
	throws DiskMgrException {
		DiskMgrClientWrapper dmClient = new DiskMgrClientWrapper();
		try {
			dmClient.init(cimClient);
			return dmClient.getDiskUsage(d, bundle, bget);
		} catch (Exception e) {
			// Unlike the other operations, this failure carries the message key EXM_DM_GUI_USAGE
			// together with the underlying localized message.
			throw new DiskMgrException("EXM_DM_GUI_USAGE",
							 e.getLocalizedMessage());
		}
	}
}

/*
 * Defines the client-side contract for disk-manager backends: subclasses supply demo and
 * authorization checks and implement the disk operations such as listing, formatting, labelling,
 * cloning, partitioning and usage queries. The one concrete method, init, loads the current user's
 * permissions from the tool's authorization service into a protected field that subclasses can
 * consult. The two right-name constants give the read and write authorization strings.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;
import java.util.ResourceBundle;
import java.util.Vector;

abstract public class ServiceWrapper {

    public static final String DISKMGR_WRITE_RIGHT = "solaris.admin.diskmgr.write";
    public static final String DISKMGR_READ_RIGHT = "solaris.admin.diskmgr.read";
    /**
     * Stays null if init was not called or if reading the user's permissions failed, so subclasses
     * must allow for a null collection.
     */
    protected PermissionCollection permissionCollection;

    protected abstract boolean	isDemo();
    protected abstract boolean	hasWriteAuthorization();
    protected abstract boolean	hasReadAuthorization();


    /**
     * ctx must be a ToolInfrastructure or the cast throws ClassCastException. A failure from
     * readUserPermissions is swallowed, but a missing or wrong-typed authorization service
     * surfaces as an exception from init itself.
     */
    public void init(Object appData, Object ctx) throws Exception {
        ToolInfrastructure tis = (ToolInfrastructure)ctx;
        Object obj = tis.getServiceByName(ServiceList.AUTHORIZATION);
        Authorization authorization = (Authorization)obj;
        try {
            permissionCollection =
                authorization.readUserPermissions(tis.getIdentity());
        } catch (Exception err) {
            // do nothing, we keep permission collection to null
        }
    }

    protected abstract void    	terminateConnection()
	throws Exception;

    protected abstract Vector  	listDisks()
	throws DiskMgrException;

    protected abstract DiskData getDisk(ListProperties key, DiskData currDisk)
	throws DiskMgrException;

    protected abstract Vector	getCompatibleDisks(DiskData refDisk);

    protected abstract void	formatDisk(DiskData currDisk, String procID)
	throws DiskMgrException;

    protected abstract void	formatSlice(SliceData currSlice)
	throws DiskMgrException;

    protected abstract void	createFS(SliceData currSlice)
	throws DiskMgrException;

    protected abstract void	cloneDisk(DiskData refDisk, String newDiskName)
	throws DiskMgrException;

    protected abstract void	fdiskDisk(DiskData currDisk)
	throws DiskMgrException;

    protected abstract void	labelDisk(DiskData currDisk)
	throws DiskMgrException;

    protected abstract void	createDefaultFdiskPartition(DiskData currDisk)
	throws DiskMgrException;


    /**
     * Returns one string per current use of the disk; the waitForAll flag is passed through
     * unchanged from the caller.
     */
    protected abstract String [] getDiskUsage(DiskData currDisk,
					      ResourceBundle bundle,
					      boolean waitForAll)
	throws DiskMgrException;

}

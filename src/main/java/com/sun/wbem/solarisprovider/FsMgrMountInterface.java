package com.sun.wbem.solarisprovider;

import java.util.Vector;

/**
 * Simple interface for managing mounted file systems.
 */

public interface FsMgrMountInterface {

    /**
     * 
     * Executes a <code>mount</code> command 
     * that should cause an entry to be created in the mnttab.
     */

    public void addMount(FsMgrMount mntObj) 
	throws FsMgrException;

    /**
     * The method should remove the mount entry from the system.  In this case
     * it uses the <code>umount</code> command.
     */
    public void removeMount(FsMgrMount mntPt) 
	throws FsMgrException;

    /**
     * The method should modify the mount entry from the system.  In this case
     * it uses the <code>umount</code> command and then remounts the old entry 
     * with the new values.
     */
    public void modifyMount(FsMgrMount oldMount, FsMgrMount newMount) 
	throws FsMgrException;

    /**
     * The method presents the mnttab information as a collection of FsMgrMount objects.
     * The collection is in the form of a <code>Vector</code>.
     */
    public Vector list() 
	throws FsMgrException;

    /**
     * The method presents the mount information for a particular resource and mountPoint
     */
    public FsMgrMount getMountEntry(String resource, String mountPoint) 
	throws FsMgrException;


}

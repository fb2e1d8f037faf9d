package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

/**
 * Common operations over a mount table. The wrapper picks FsMgrMountTable or FsMgrVfsTable by
 * table type name and uses this interface to call them.
 */
public interface FsMgrMountInterface {

    /**
     * Returns a list of Mount points.
     *
     * @return Vector elements are of type Mount.
     */
    public Vector list() throws DirectoryTableException,
            FsMgrException;

    /**
     * Returns a subset list of Mount points of given FS Type.
     *
     * @return Vector elements are of type Mount.
     */
    public Vector list(String fsType) throws DirectoryTableException,
            FsMgrException;

    /**
     * Returns Mount specific to the Vfs device and Vfs mountpoint.
     *
     * @return Mount
     */
    public FsMgrMount getMountEntry(String resource,
            String mountpoint) throws DirectoryTableException,
            FsMgrException;

    /**
     * Add a Mount point.
     *
     */
    public void addMount(FsMgrMount mountEntry) throws DirectoryTableException,
            FsMgrException;

    /**
     * Removes a mount point entry.
     *
     */
    public void removeMount(FsMgrMount mountEntry) throws DirectoryTableException,
            FsMgrException;

    /**
     * Modifies a mount point entry.
     *
     */
    public void modifyMount(FsMgrMount oldEntry, FsMgrMount newEntry) throws DirectoryTableException,
            FsMgrException;
}

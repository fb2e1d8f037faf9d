/*
 * Carries the attributes of one mounted file system, keyed by its mount point, and exposes them
 * through getters only.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

public class Solaris_FileSystem_Data {

    /**
     * Fields have package access and there are no setters, so only code in this package can fill
     * them; until then they keep the Java defaults of 0, false or null.
     */
    String     mountPoint = null;
    String     device;
    long       blockSize;
    long       fileSystemSize;
    long       availableSpace;
    boolean    readOnly;
    int        maxFileNameLength;
    int        clusterSize;
    String     fileSystemType;
    long       usedSpace;
    String     mountOptions;

    /**
     * Only the mount point is set here.
     */
    public Solaris_FileSystem_Data(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public long getAvailableSpace() {
        return availableSpace;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public int getClusterSize() {
        return clusterSize;
    }

    public String getDevice() {
        return device;
    }

    public long getFileSystemSize() {
        return fileSystemSize;
    }

    public String getFileSystemType() {
        return fileSystemType;
    }

    public int getMaxFileNameLength() {
        return maxFileNameLength;
    }

    public String getMountOptions() {
        return mountOptions;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public long getUsedSpace() {
        return usedSpace;
    }
}

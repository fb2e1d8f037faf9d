/*
 * Holds one mounted file system's attributes for conversion into a CIM instance;
 * Solaris_FileSystem keys its table by the mount point.
 */
package com.sun.wbem.solarisprovider;

/**
 * Container for Solaris File System Data
 */
public class Solaris_FileSystem_Data {
    String mountPoint;
    String device;
    long blockSize;
    long fileSystemSize;
    long availableSpace;
    boolean readOnly;
    int maxFileNameLength;
    int clusterSize;
    String fileSystemType;


    /**
     * Only the mount point is set here. The other package-private fields keep their defaults (0,
     * false or null) until code in this package assigns them.
     */
    public Solaris_FileSystem_Data(String name) {
	   mountPoint = name;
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
    
    public String getMountPoint() {
	return mountPoint;
    }
    
    public boolean getReadOnly() {
	return readOnly;
    }
}

package com.sun.wbem.solarisprovider.filesystem;

/**
 * This class serves as a data holder data structure
 * for a representation of a filesystem on the system.
 *
 */
public class Solaris_FileSystem_Data {

    /**
     * These fields are package-private and have no setters. Only mountPoint is set by the
     * constructor; the rest keep Java defaults (null, 0, false) until assigned from within the
     * package.
     */
    String mountPoint;
    String device;
    long blockSize;
    long fileSystemSize;
    long availableSpace;
    boolean readOnly;
    int maxFileNameLength;
    int clusterSize;
    String fileSystemType;
    long usedSpace;
    String mountOptions;

    /**
    * Creates a data holder for the given mount point
    */
    public Solaris_FileSystem_Data(String s) {
        // This value is both the table key in Solaris_FileSystem and the instance's Name property.
        mountPoint = s;
    }

	/**
	 * @return available space
	 */
    public long getAvailableSpace() {
        return availableSpace;
    }

	/**
	 * @return block size
	 */
    public long getBlockSize() {
        return blockSize;
    }

	/**
	 * @return cluster size
	 */
    public int getClusterSize() {
        return clusterSize;
    }

	/**
	 * @return device
	 */
    public String getDevice() {
        return device;
    }

	/**
	 * @return file system size
	 */
    public long getFileSystemSize() {
        return fileSystemSize;
    }

	/**
	 * @return file system type
	 */
    public String getFileSystemType() {
        return fileSystemType;
    }

	/**
	 * @return max filename length
	 */
    public int getMaxFileNameLength() {
        return maxFileNameLength;
    }

	/**
	 * @return mount options
	 */
    public String getMountOptions() {
        return mountOptions;
    }

	/**
	 * @return mount point
	 */
    public String getMountPoint() {
        return mountPoint;
    }

	/**
	 * @return read only
	 */
    public boolean getReadOnly() {
        return readOnly;
    }

	/**
	 * @return used space
	 */
    public long getUsedSpace() {
        return usedSpace;
    }
}

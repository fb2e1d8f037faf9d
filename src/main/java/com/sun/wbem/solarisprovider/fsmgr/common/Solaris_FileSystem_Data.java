/*
 * Carries one file system's details. Only the mount point is set by the constructor, and the other
 * fields are package-private with no setters, so code with package access must fill them. Until
 * then, numbers read 0, readOnly reads false and strings read null.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

/**
 * Holds file system data read from native code.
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
    long usedSpace;
    String mountOptions;

    public Solaris_FileSystem_Data(String mountPoint) {
        this.mountPoint = mountPoint;
    }
    
    public String getMountPoint() {
        return this.mountPoint;
    }
    
    public String getDevice() {
        return this.device;
    }
    
    public long getBlockSize() {
        return this.blockSize;
    }
    
    public long getFileSystemSize() {
        return this.fileSystemSize;
    }
    
    public long getAvailableSpace() {
        return this.availableSpace;
    }
    
    public boolean getReadOnly() {
        return this.readOnly;
    } 
    
    public int getMaxFileNameLength() {
        return this.maxFileNameLength;
    }
    
    public int getClusterSize() {
        return this.clusterSize;
    }
    
    public String getFileSystemType() {
        return this.fileSystemType;
    }
    
    public long getUsedSpace() {
        return this.usedSpace;
    } 
    
    public String getMountOptions() {
        return this.mountOptions;
    } 
}

/*
 * Carries one file system's usage figures (total, used and available bytes, and capacity) with its
 * name and mount point, stored as the strings given and read back through getters. clone returns a
 * field-for-field copy, and toString lists every field on its own tab-indented line.
 */
package com.sun.wbem.solarisprovider;

import java.io.Serializable;

public class FsMgrUsage implements Serializable, Cloneable
{
    private String fileSystem;
    private String totalBytes;
    private String usedBytes;
    private String availBytes;
    private String capacity;
    private String mountPoint;

    public FsMgrUsage(String fileSystem, String totalBytes, String usedBytes,
	String availBytes, String capacity, String mountPoint)
    {
	this.fileSystem = fileSystem;
	this.totalBytes = totalBytes;
	this.usedBytes = usedBytes;
	this.availBytes = availBytes;
	this.capacity = capacity;
	this.mountPoint = mountPoint;
    }

    /**
     * Because the class implements Cloneable, super.clone does not throw here and the null branch
     * is not reached; the copy shares the same String objects.
     */
    public Object clone()
    {
	try
	{
	    return(super.clone());
	}
	catch (CloneNotSupportedException e)
	{
	    // will never happen...
	    return(null);
	}
    }

    public String getAvailBytes()
    {
	return(availBytes);
    }

    public String getCapacity()
    {
	return(capacity);
    }

    public String getFileSystem()
    {
	return(fileSystem);
    }

    public String getMountPoint()
    {
	return(mountPoint);
    }
    
    public String getTotalBytes()
    {
	return(totalBytes);
    }

    public String getUsedBytes()
    {
	return(usedBytes);
    }

    public String toString()
    {
	String string = "\n\t";

	string += "fileSystem: " + fileSystem + "\n\t";
	string += "totalBytes: " + totalBytes + "\n\t";
	string += "usedBytes: " + usedBytes + "\n\t";
	string += "availBytes: " + availBytes + "\n\t";
	string += "capacity: " + capacity + "\n\t";
	string += "mountPoint: " + mountPoint + "\n\t";

	return(string);
    }
}

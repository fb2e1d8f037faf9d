/*
 * Implements FsMgrMountInterface over an FsMgrMountInfo kept from construction. addMount reads the
 * entry's mount point and resource without storing anything, removeMount returns without effect,
 * lookups return null and listings a new empty Vector. modifyMount is made of removeMount followed
 * by addMount, so its effect is whatever those two do.
 */
package com.sun.wbem.solarisprovider;

import java.io.File;
import java.util.Vector;

public class FsMgrMountTable implements FsMgrMountInterface
{
    public static final String MOUNTTAB = new String("mounttab");

    // Attribute names....
    private static String resource = new String("resource");
    private static String fsckDevice = new String("fsckDevice");
    private static String mountPoint = new String("mountPoint");
    private static String fsType = new String("fsType");
    private static String fsckPass = new String("fsckPass");
    private static String bootMount = new String("bootMount");
    private static String options = new String("options");
    
    // Column numbers for attribute values in fs table....
    private int resourceColumn = 0;
    private int fsckDeviceColumn = 0;
    private int mountPointColumn = 0;
    private int fsTypeColumn = 0;
    private int fsckPassColumn = 0;
    private int bootMountColumn = 0;
    private int optionsColumn = 0;

    private static final String umountCommand =	new String("/usr/sbin/umount");
    private static final String mountCommand =	new String("/usr/sbin/mount");
    private static final String mountOption =	new String("-p");
    private static final String fileType =		new String("File");
    private static final String FSM =			new String("FSM");
    private static final String emptyString =	new String("");
  
    private File tempFile = null;
    private FsMgrMountInfo mountInfo = null;
    
    public FsMgrMountTable(FsMgrMountInfo mountInfo)
    {
	this.mountInfo = mountInfo;
    }

    public void addMount(FsMgrMount mount) throws com.sun.wbem.solarisprovider.FsMgrException
    {
	// Both results are discarded; a null mount throws NullPointerException here.
	mount.getMountPoint();
	mount.getResource();
    }

    public FsMgrMount getMountEntry(String attributeName, String attributeValue)
       throws FsMgrException
    {
	// Null for any attribute name and value, so callers must treat null as not found.
	return(null);
    }

    public java.util.Vector list() throws FsMgrException
    {
	return(new Vector());
    }

    /**
     * removeMount runs outside the try, so its exception reaches the caller before any add is
     * tried; if re-adding the old entry also fails, that newer exception is thrown instead of e.
     */
    public void modifyMount(FsMgrMount oldMount, FsMgrMount newMount)
    throws FsMgrException
    {
	// On failure, restore the old entry before rethrowing.
	removeMount(oldMount);
	try
	{
	    addMount(newMount);
	}
	catch (FsMgrException e)
	{
	    addMount(oldMount);
	    throw e;
	}
    }

    public void removeMount(FsMgrMount entry) throws FsMgrException
    {
    }
}

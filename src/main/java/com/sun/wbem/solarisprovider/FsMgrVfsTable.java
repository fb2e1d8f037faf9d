/*
 * Implements FsMgrMountInterface over an FsMgrMountInfo kept from construction. Adding, modifying
 * and removing entries return without effect, lookups return null and listings a new empty Vector;
 * unlike FsMgrMountTable, none of these methods declares FsMgrException.
 */
package com.sun.wbem.solarisprovider;

import java.util.Vector;

public class FsMgrVfsTable implements FsMgrMountInterface
{
    public static final String VFSTAB = new String("vfstab");
    private static final String MOUNTTAB = new String("mounttab");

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

    private static final String fileType =		new String("File");
    private static final String emptyString =	new String("");
    private static final String DASH =			new String("-");
    private static final String NO =			new String("no");
    
    private FsMgrMountInfo mountInfo = null;
    
    public FsMgrVfsTable(FsMgrMountInfo mountInfo)
    {
	this.mountInfo = mountInfo;
    }

    public void addMount(FsMgrMount mount)
    {
    }

    /**
     * Returns null whatever name and value are given, so callers must treat a null entry as not
     * found.
     */
    public FsMgrMount getMountEntry(String attributeName, String attributeValue)
    {
	return(null);
    }

    /**
     * A new Vector on each call, so callers may change it freely.
     */
    public java.util.Vector list()
    {
	return(new Vector());
    }

    public void modifyMount(FsMgrMount oldEntry, FsMgrMount newEntry)
    {
    }

    public void removeMount(FsMgrMount entry)
    {
    }
}

/*
 * Exposes the disks reported by the native SolarisDisksNative.getDisks() as Solaris_DiskDrive CIM
 * instances and runs fdisk and fmthard against them on request. The enumeration and getInstance
 * paths copy each DiskData into properties. invokeMethod routes four method names to setFdisk,
 * setDefaultFdisk, getFdisk and writeVolumeName. Each of these checks a right, reads the deviceid
 * key with getKeyValue, resolves it through findDiskName and builds a command line under
 * /dev/rdsk/. initialize must run before any other call, since every logging and rights call goes
 * through the provUtil it creates.
 */
package com.sun.wbem.solarisprovider.diskdrive;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.common.ProcLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Solaris_DiskDrive WBEM CIM Provider for Solaris
 */


public class Solaris_DiskDrive implements InstanceProvider, MethodProvider, Authorizable {
    /**
     * Kept only so initialize can pass it to ProviderUtility.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Null until initialize runs, so any earlier call ends in a NullPointerException.
     */
    private ProviderUtility provUtil = null;
    /**
     * The constants below are concatenated into command lines, for example FDISK + SPACE +
     * DEFAULT_SWITCH + SPACE + RAW_PATH + "c0d0" + "p0" gives "/usr/sbin/fdisk -B
     * /dev/rdsk/c0d0p0".
     */
    private static String FMTHARD = new String("/usr/sbin/fmthard");
    private static String NAME_SWITCH = new String("-n");
    private static String DUMMY_SLICE = new String("s2");
    private static String FDISK = new String("/usr/sbin/fdisk");
    private static String FILE_SWITCH = new String("-F");
    private static String DEFAULT_SWITCH = new String("-B");    
    private static String CREATE_FILE_SWITCH = new String("-W");
    private static String DATA_SEP = new String(":");
    private static String SPACE = new String(" ");
    private static String STAR = new String("*");
    private static String RAW_PATH = new String("/dev/rdsk/");
    static {
	// Loaded once when the class loads, so the native GetDiskCount declared below can be resolved.
	System.loadLibrary("solprov");
    }

    /**
     * Builds one full instance per disk. The host name is looked up again for each disk. Any
     * failure, including an unknown host, is logged and rethrown as CIM_ERR_FAILED.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc, boolean localOnly) throws CIMException {
	try {
	    Vector instances = new Vector();
	    Vector disks = SolarisDisksNative.getDisks();
	    // A null list is only logged; the loop guard then yields an empty result rather than an
	    // error.
	    if (disks == null) {
		provUtil.writeLog(2,"LM_9302", "LM_9303",
				  null, null, null, null);
	    }
	    for (int i = 0; disks != null && i < disks.size(); i++) {
		DiskData disk = (DiskData) disks.elementAt(i);
		CIMInstance ci = cc.newInstance();
		ci.setProperty("SystemCreationClassName",
			       new CIMValue("Solaris_ComputerSystem"));
		ci.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		ci.setProperty("DiskLabel", new CIMValue(disk.getDiskLabel()));
		ci.setProperty("CreationClassName", new CIMValue("Solaris_DiskDrive"));
		ci.setProperty("DeviceID", new CIMValue(disk.getDiskName()));
		ci.setProperty("DiskType", new CIMValue(disk.getDiskType()));		
		ci.setProperty("BytesPerCylinder", new CIMValue(new UnsignedInt32(disk.getBytesPerCylinder())));		
		ci.setProperty("DataCylinders", new CIMValue(new UnsignedInt32(disk.getDataCylinders())));		
		ci.setProperty("PhysicalCylinders", new CIMValue(new UnsignedInt32(disk.getPhysicalCylinders())));		
		ci.setProperty("ActualCylinders", new CIMValue(new UnsignedInt32(disk.getActualCylinders())));		
		ci.setProperty("AlternateCylinders", new CIMValue(new UnsignedInt32(disk.getAlternateCylinders())));
		ci.setProperty("HeadsPerCylinder", new CIMValue(new UnsignedInt32(disk.getHeadsACylinder())));
		ci.setProperty("SectorsPerTrack", new CIMValue(new UnsignedInt32(disk.getSectorsATrack())));		
		// The DiskData booleans are mapped to the shared CIMValue.TRUE and CIMValue.FALSE
		// constants.
		if (disk.isFdiskPresent())
		    ci.setProperty("FdiskPresent",CIMValue.TRUE);
		else
		    ci.setProperty("FdiskPresent", CIMValue.FALSE);
		if (disk.isFdiskRequired())
		    ci.setProperty("FdiskRequired",CIMValue.TRUE);
		else
		    ci.setProperty("FdiskRequired", CIMValue.FALSE);
		// add to Vector
		instances.addElement(ci);
	    }
	    return instances;
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9304", "LM_9305",
			      null, null, null, null);
	    provUtil.writeLog(2,e);
	    throw new CIMException("CIM_ERR_FAILED",e);
	}
    }

    /**
     * Names-only variant: it returns object paths carrying the same four keys the full instances
     * carry, and the method paths later read the DeviceID key from them.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc) throws CIMException {
	try {
	    Vector results = new Vector();
	    Vector disks = SolarisDisksNative.getDisks();
	    if (disks == null) {
		provUtil.writeLog(2,"LM_9302", "LM_9303",
				  null, null, null, null);
	    }
	    for (int i = 0; disks != null && i < disks.size(); i++) {
		DiskData disk = (DiskData) disks.elementAt(i);
		// A fresh path is built per disk so keys added here do not pile up on the caller's cop.
		CIMObjectPath mycop = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
		mycop.addKey("SystemCreationClassName", new CIMValue( "Solaris_ComputerSystem"));
		mycop.addKey("SystemName", new CIMValue(
						   InetAddress.getLocalHost().getHostName()));
		mycop.addKey("CreationClassName", new CIMValue("Solaris_DiskDrive"));
		mycop.addKey("DeviceID", new CIMValue(disk.getDiskName()));
		results.addElement(mycop);
	    }
	    return results;
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9304", "LM_9305",
			      null, null, null, null);
	    provUtil.writeLog(2,e);
	    throw new CIMException("CIM_ERR_FAILED",e);
	}
    }

    public void cleanup() throws CIMException {
    }

    /**
     * Looks up a single disk by the DeviceID key, matched case-insensitively against each disk
     * name.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean localOnly) throws CIMException {
	try {
	    String buffer = "";
	    // getKeyValue gives "" when the key is absent, so no disk with a non-empty name matches
	    // and the lookup fails as not found.
	    String deviceid = getKeyValue(cop, "deviceid");
	    Vector disks = new Vector();
	    disks = SolarisDisksNative.getDisks();
	    if (disks == null) {
		provUtil.writeLog(2,"LM_9302", "LM_9303",
				  null, null, null, null);
	    }
	    DiskData myDisk = null;
	    for (int i = 0; disks != null && i < disks.size(); i++) {
		DiskData disk = (DiskData) disks.elementAt(i);
		if (deviceid.equalsIgnoreCase(disk.getDiskName())) {
		    myDisk = disk;
		    break;
		}
	    }
	    if (myDisk == null) {
		// This throw lies inside the try, so it reaches the catch below, which logs and returns
		// null instead of propagating.
		throw new CIMException("CIM_ERR_NOT_FOUND");
	    }
	    
	    CIMInstance ci = cc.newInstance();
	    ci.setProperty("DiskType", new CIMValue(myDisk.getDiskType()));
	    ci.setProperty("DiskLabel", new CIMValue(myDisk.getDiskLabel()));
	    // DeviceID echoes the caller's spelling, not the disk name as the system reports it.
	    ci.setProperty("DeviceID", new CIMValue(deviceid));
	    ci.setProperty("SystemCreationClassName",
		       new CIMValue("Solaris_ComputerSystem"));
	    ci.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
	    ci.setProperty("CreationClassName", new CIMValue("Solaris_DiskDrive"));	    
	    ci.setProperty("DataCylinders", new CIMValue(new UnsignedInt32(myDisk.getDataCylinders())));
	    ci.setProperty("PhysicalCylinders", new CIMValue(new UnsignedInt32(myDisk.getPhysicalCylinders())));
	    ci.setProperty("AlternateCylinders", new CIMValue(new UnsignedInt32(myDisk.getAlternateCylinders())));
	    ci.setProperty("ActualCylinders", new CIMValue(new UnsignedInt32(myDisk.getActualCylinders())));
	    ci.setProperty("BytesPerCylinder", new CIMValue(new UnsignedInt32(myDisk.getBytesPerCylinder())));
	    ci.setProperty("HeadsPerCylinder", new CIMValue(new UnsignedInt32(myDisk.getHeadsACylinder())));
	    ci.setProperty("SectorsPerTrack", new CIMValue(new UnsignedInt32(myDisk.getSectorsATrack())));	    
	    if (myDisk.isFdiskPresent())
		ci.setProperty("FdiskPresent",CIMValue.TRUE);
	    else
		ci.setProperty("FdiskPresent", CIMValue.FALSE);
	    if (myDisk.isFdiskRequired())
		ci.setProperty("FdiskRequired",CIMValue.TRUE);
	    else
		ci.setProperty("FdiskRequired", CIMValue.FALSE);
	    return ci;
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9300", "LM_9301",
			      null, null, null, null);
	    provUtil.writeLog(2,e);
	    return null;
	}
    }

    /**
     * Scans the path's keys for a name equal to comparitor, ignoring case. If several match, the
     * last one wins. It returns "" when none match. A key whose value is not a String throws
     * ClassCastException, which each caller's catch absorbs.
     */
    private String getKeyValue(CIMObjectPath cop, String comparitor) {
	String retVal = "";
	for (Enumeration props = cop.getKeys().elements(); props.hasMoreElements(); ) {
	    CIMProperty keyCIMP = (CIMProperty)props.nextElement();
	    if ( keyCIMP.getName().equalsIgnoreCase(comparitor)) {
		retVal = (String)keyCIMP.getValue().getValue();
	    }
	}
	return retVal;
    }

    /**
     * Returns the name of the disk on this system that matches deviceid,
     * or null if there is no such disk.
     */
    private String findDiskName(String deviceid) throws Exception {
	// Empty or null input returns null at once, so callers treat it like an unknown disk.
	if (deviceid == null || deviceid.length() == 0) {
	    return null;
	}
	// Returning the system's own spelling means the command lines below use the reported name
	// rather than caller text. For example "C0D0" resolves to "c0d0".
	Vector disks = SolarisDisksNative.getDisks();
	for (int i = 0; disks != null && i < disks.size(); i++) {
	    String name = ((DiskData) disks.elementAt(i)).getDiskName();
	    if (name != null && deviceid.equalsIgnoreCase(name)) {
		return name;
	    }
	}
	return null;
    }

    /**
     * Must be the first call; it creates the ProviderUtility that every other method logs and
     * checks rights through.
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {
	cimomhandle = cimom;
	provUtil = new ProviderUtility(cimomhandle, "Disk Manager");
    }

    /**
     * Method names are matched ignoring case. An unknown name is logged at level 1 and returns
     * null. Exceptions are logged and also give null. GetFdiskPartitions receives outParams, which
     * getFdisk both writes to a file and appends parsed results to.
     */
    public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inParams, Vector outParams) throws CIMException {
	try {
	    if ( methodName.equalsIgnoreCase("CreateFdiskPartitions") ) {
		return setFdisk(inParams, path);
	    } else if (methodName.equalsIgnoreCase("CreateDefaultFdiskPartition")) {
		return setDefaultFdisk(inParams, path);
	    } else if (methodName.equalsIgnoreCase("GetFdiskPartitions")) {
		return getFdisk(outParams, path);
	    } else if (methodName.equalsIgnoreCase("LabelDisk")) {
		 return writeVolumeName(inParams, path);
	     } 
	    provUtil.writeLog(1,"LM_9306", "LM_9307",
			      methodName, null, null, null);
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9308", "LM_9309",
			      null, null, null, null);
	    provUtil.writeLog(2,e);
	}
	return null;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Queries are not served; null is returned for every query.
     */
    public Vector execQuery(CIMObjectPath cop, String query, int queryLanguage, CIMClass cc) {
	return null;
    }

    /**
     * Backed by the solprov library loaded in the static block; nothing in this class calls it.
     */
    public static native int GetDiskCount();

    /** 
     * Open file and write out the fdisk partition table format to file:
     *
     */

    private String buildFdiskFile(Vector partitions) {
	// the disk tool sends the groups as one array value of numbers
	if (partitions != null && partitions.size() == 1 && partitions.elementAt(0) instanceof CIMValue
	    && ((CIMValue) partitions.elementAt(0)).getValue() instanceof Vector) {
	    // Turns one CIMValue holding a Vector into a Vector of Strings via String.valueOf, so the
	    // write loop can cast each element to String.
	    Vector v = new Vector();
	    for (Object o : (Vector) ((CIMValue) partitions.elementAt(0)).getValue())
		v.addElement(String.valueOf(o));
	    partitions = v;
	}
	try 	{
	   String fileName = null;
	   // Six zero fields written between an entry's second and third value. For example the entry
	   // "130","128","0","2000" becomes the line "130:128:0:0:0:0:0:0:0:2000", ten colon-separated
	   // fields.
	   String normalData = ":0:0:0:0:0:0:";
	   // When partitions is empty or null, the file is still created but left empty; getFdisk
	   // relies on this to get a file for fdisk -W to fill.
	   File temp = File.createTempFile("wbem", "fdisk", new File("/tmp"));
	   // If the file is not a writable regular file, fileName stays null and null is returned,
	   // which callers treat as failure.
	   if ( temp.isFile() && temp.canWrite()) {
	       fileName = temp.getAbsolutePath();
	       FileWriter fw = new FileWriter(fileName);
	       try {
	       // Consumes four elements per line. A size that is not a multiple of four, or a
	       // non-String element, throws, and the outer catch returns null.
	       for ( int i=0; partitions != null && i < partitions.size(); i=i+4) {
		   fw.write((String)partitions.elementAt(i));
		   fw.flush();
		   fw.write(DATA_SEP);
		   fw.flush();
		   fw.write((String)partitions.elementAt(i+1));
		   fw.flush();
		   fw.write(normalData);
		   fw.flush();
		   fw.write((String)partitions.elementAt(i+2));
		   fw.flush();
		   fw.write(DATA_SEP);
		   fw.flush();
		   fw.write((String)partitions.elementAt(i+3));
		   fw.flush();
		   fw.write("\n");
		   fw.flush();
	       }
	       } finally {
		   // Closing in finally releases the writer even when a write throws.
		   fw.close();
	       }
	   }
	   return fileName;
	} catch (Exception e) {
	    return null;
	}
    }

    /**************************************************** 
     * Parse fdisk file and add partition types, start 
     * offset and length into a vector
     *
     */

    private boolean parseFdiskFile(Vector partitions, String fileName) {
	// Each non-comment line yields four values in the same order buildFdiskFile consumes them, so
	// results from getFdisk can be fed back to setFdisk.
	try {
	    int tokenIndex = 0;
	    String key = "";
	    String value = "";
	    FileReader in = new FileReader(fileName);
	    BufferedReader reader = new BufferedReader(in);
	    try {
	    while ((value = reader.readLine()) != null) {
		StringTokenizer names ;
		// Lines starting with "*" and blank lines are skipped.
		if (value.startsWith(STAR) || value.length() == 0) 
		    continue;
		names = new StringTokenizer(value, " ");
		tokenIndex = 0;
		while (names.hasMoreTokens()) {
		    value = names.nextToken();		  
		    // Only the space-separated tokens at positions 0, 1, 8 and 9 are kept. For example
		    // "130 128 0 0 0 0 0 0 16065 2000" appends 130, 128, 16065 and 2000.
		    if  ((tokenIndex == 0) || (tokenIndex == 1) || (tokenIndex == 8) || (tokenIndex == 9)) {
			// A non-numeric token throws NumberFormatException, giving false, but values already
			// appended stay in partitions.
			Integer myInt = Integer.valueOf(value);
			CIMDataType dt = new CIMDataType(5);
			partitions.addElement(new CIMValue(myInt, dt));
		    }
		    tokenIndex++;
		}
	    }
	    } finally {
		// Closing in finally releases the file even when parsing fails partway.
		reader.close();
	    }
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    /***********************************
     * Run fdisk -B on the disk to create a default 
     * fdisk partition.  If the command succeeds, 
     * then return TRUE, otherwise FALSE:
     *
     */
    private CIMValue setDefaultFdisk(Vector partitions, CIMObjectPath cop) throws CIMException {
	try {
	    // The rights check comes before any disk lookup or command. The partitions argument is
	    // never read.
	    provUtil.checkRights(DISK_WRITE_RIGHT, cop);

	    String buffer = "";
	    Vector results = null;	    
	    String volname = "";
	    String currLine = new String();
	    String deviceid = getKeyValue(cop, "deviceid");
	    String[] cmdOut;
	    // A missing deviceid key gives "" from getKeyValue and is rejected before the disk list is
	    // read.
	    if (deviceid.equalsIgnoreCase("")) {
		provUtil.writeLog(2,"LM_9316", "LM_9317",
				  null, null, null, null);		    
		return CIMValue.FALSE;
	    }	
	    deviceid = findDiskName(deviceid);
	    if (deviceid == null) {
		provUtil.writeLog(2,"LM_9316", "LM_9317",
				  null, null, null, null);
		return CIMValue.FALSE;
	    }
	    // For disk c0d0 this builds "/usr/sbin/fdisk -B /dev/rdsk/c0d0p0".
	    currLine = currLine.concat(FDISK).concat(SPACE).concat(DEFAULT_SWITCH).concat(SPACE).concat(RAW_PATH).concat(deviceid).concat("p0");
	    results = CommonTools.CMN_exec(currLine,true);
	    // The second element of the CMN_exec result is taken as a String array. Any line in it
	    // counts as failure, whatever the command's exit status.
	    cmdOut = (String[]) results.elementAt(1);
	    if (cmdOut.length != 0) {
		provUtil.writeLog(2,"LM_9318", "LM_9319",
				  null, null, null, null);		
		return CIMValue.FALSE;
	    }
	    // Success is logged at level 0 with the resolved disk name.
	    provUtil.writeLog(0,"LM_9320", "LM_9321",
			      deviceid, null, null, null);		 
	    return CIMValue.TRUE;
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9318", "LM_9319",
			      null, null, null, null);
	    provUtil.writeLog(2,e);
	    return CIMValue.FALSE;
	}
    }
    
    /*************************
     * fdisk -F /path/<filename> /path/<drivename>p0
     */
    private CIMValue setFdisk(Vector inParams, CIMObjectPath cop) throws CIMException {
	try {
	    provUtil.checkRights(DISK_WRITE_RIGHT, cop);
	    String buffer = "";
	    Vector results = null;	    
	    String volname = "";
	    String currLine = new String();
	    String deviceid = getKeyValue(cop, "deviceid");
	    String[] cmdOut;
	    if (deviceid.equalsIgnoreCase("")) {
		provUtil.writeLog(2,"LM_9316", "LM_9317",
				  null, null, null, null);				
		return CIMValue.FALSE;
	    }	
	    deviceid = findDiskName(deviceid);
	    if (deviceid == null) {
		provUtil.writeLog(2,"LM_9316", "LM_9317",
				  null, null, null, null);
		return CIMValue.FALSE;
	    }
	    currLine = currLine.concat(FDISK).concat(SPACE).concat(FILE_SWITCH).concat(SPACE);
	    // buildFdiskFile returns null when the temp file cannot be created or an entry is
	    // malformed; that falls through to the failure log below.
	    String fdiskFile = buildFdiskFile(inParams);
	    if (fdiskFile != null) {
		currLine = currLine.concat(fdiskFile).concat(SPACE).concat(RAW_PATH).concat(deviceid).concat("p0");
		try {
		    results = CommonTools.CMN_exec(currLine,true);
		} finally {
		    // Deleting in finally removes the temp file even when CMN_exec throws.
		    new File(fdiskFile).delete();
		}
		cmdOut = (String[]) results.elementAt(1);
       		// As in setDefaultFdisk, any line in the second result element means failure.
       		if (cmdOut.length != 0) {
		    provUtil.writeLog(2,"LM_9318", "LM_9319",
				      null, null, null, null);		
		    return CIMValue.FALSE;
		}
		provUtil.writeLog(0,"LM_9320", "LM_9321",
				  deviceid, null, null, null);		 
		return CIMValue.TRUE;
	    }
	    provUtil.writeLog(2,"LM_9318", "LM_9319",
			      null, null, null, null);	
	    return CIMValue.FALSE;
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9318", "LM_9319",
			      null, null, null, null);	    
	    provUtil.writeLog(2, e);
	    return CIMValue.FALSE;
	}
    }

    // Should return all partition properties associated with this object:
    private CIMValue getFdisk(Vector outparams, CIMObjectPath cop) throws CIMException {
	Vector results = null;
	String[] cmdOut = null;
	try {
	    // Only the read right is needed here, since fdisk -W only writes the table out to a file.
	    provUtil.checkRights(DISK_READ_RIGHT, cop);
	    String currLine = new String();
	    String deviceid = getKeyValue(cop, "deviceid");
	    String[] cmdErr = null;
	    // getKeyValue yields "" rather than null for a missing key; that case is caught by
	    // findDiskName returning null below.
	    if (deviceid == null) {
		provUtil.writeLog(2,"LM_9310", "LM_9311",
				  null, null, null, null);
		return CIMValue.FALSE;
	    }
	    deviceid = findDiskName(deviceid);
	    if (deviceid == null) {
		provUtil.writeLog(2,"LM_9310", "LM_9311",
				  null, null, null, null);
		return CIMValue.FALSE;
	    }
	    currLine = currLine.concat(FDISK).concat(SPACE).concat(CREATE_FILE_SWITCH).concat(SPACE);
	    // The file is built from outparams, which is normally empty, so fdisk -W gets an empty
	    // temp file to write the table into.
	    String fdiskFile = buildFdiskFile(outparams);
	    if ( fdiskFile != null) {
		currLine = currLine.concat(fdiskFile).concat(SPACE).concat(RAW_PATH).concat(deviceid).concat("p0");
		results = CommonTools.CMN_exec(currLine,true);
		cmdErr = (String[]) results.elementAt(1);
		if (cmdErr.length != 0) {
		    // On command failure the temp file is removed here, because the delete after parsing
		    // is not reached.
		    new File(fdiskFile).delete();
		    provUtil.writeLog(2,"LM_9312", "LM_9313",
				      null, null, null, null);					
		    return CIMValue.FALSE;
		}
	    } else {
		provUtil.writeLog(2,"LM_9312", "LM_9313",
				  null, null, null, null);	 
		return CIMValue.FALSE;
	    }
	    // parse File
	    boolean parsed = parseFdiskFile(outparams, fdiskFile);
	    // Deletion comes after parsing, because parseFdiskFile reads this file.
	    new File(fdiskFile).delete();
	    if (parsed) {
		return CIMValue.TRUE;
	    } else {
		provUtil.writeLog(2,"LM_9312", "LM_9313",
				  null, null, null, null);	 	
		return CIMValue.FALSE;
	    }
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9312", "LM_9313",
			      null, null, null, null);	 
	    provUtil.writeLog(2, e);
	    return CIMValue.FALSE;
	}
    }

    private CIMValue writeVolumeName(Vector inParams, CIMObjectPath cop) throws CIMException {
	try {
	    // Writes a volume name to a disk label by running fmthard through ProcLauncher instead of
	    // CMN_exec.
	    provUtil.checkRights(DISK_WRITE_RIGHT, cop);
	    String volName = "";
	    String currLine = new String();
	    String command = "";
	    if (inParams.isEmpty()) {
		provUtil.writeLog(2,"LM_9322", "LM_9323",
				  null, null, null, null);		
		return CIMValue.FALSE;
	    }
	    volName = (String)inParams.elementAt(0);
	    // Names longer than eight characters are rejected before the disk is looked up.
	    if (volName.length() > 8) {
		provUtil.writeLog(2,"LM_9322", "LM_9324",
				  null, null, null, null);		
		return CIMValue.FALSE;
	    }
	    String deviceid = getKeyValue(cop, "deviceid");
	    if (deviceid.equalsIgnoreCase("")) {
		provUtil.writeLog(2,"LM_9322", "LM_9325",
				  null, null, null, null);		
		return CIMValue.FALSE;
	    }
	    deviceid = findDiskName(deviceid);
	    if (deviceid == null) {
		provUtil.writeLog(2,"LM_9322", "LM_9325",
				  null, null, null, null);
		return CIMValue.FALSE;
	    }
	    // Slice s2 is appended to the disk name. For volName "data" and disk c0t0d0 this gives
	    // "/usr/sbin/fmthard -n data /dev/rdsk/c0t0d0s2".
	    currLine = currLine.concat(FMTHARD).concat(SPACE).concat(NAME_SWITCH).concat(SPACE).concat(volName).concat(SPACE).concat(RAW_PATH).concat(deviceid).concat(DUMMY_SLICE);
	    currLine = currLine.trim();
	    // The first token, the program path, is dropped and replaced by FMTHARD at ARGV[0]. The
	    // example above becomes ARGV {"/usr/sbin/fmthard", "-n", "data", "/dev/rdsk/c0t0d0s2"}.
	    // Splitting on spaces makes each space-separated part of volName its own argument.
	    StringTokenizer tokens = new StringTokenizer(currLine, " ");
            tokens.nextToken();

	    int tokenCount = tokens.countTokens();
	    // A one-element environment array whose only entry is null.
	    String[] ENVP = new String[1];
	    String[] ARGV = new String[tokenCount + 1];
	    
	    ARGV[0] = FMTHARD;
	    
	    try {
		for (int i = 1; i <= tokenCount ; i++) {
		    ARGV[i] = tokens.nextToken();
		}
	    } catch (NoSuchElementException e) {
		provUtil.writeLog(2,"LM_9322", "LM_9325",
				  null, null, null, null);	
		return CIMValue.FALSE;
	    }
	    ProcLauncher pl = new ProcLauncher(FMTHARD, "root",
					   ARGV, ENVP, false);
	    // Only a zero status from ProcLauncher counts as success.
	    if (pl.getStatus() != 0) {
		provUtil.writeLog(2,"LM_9322", "LM_9326",
				  null, null, null, null);	
		return CIMValue.FALSE;
	    } else {
		provUtil.writeLog(0,"LM_9327", "LM_9328",
				  deviceid, null, null, null);		
		return CIMValue.TRUE;
	    }	   
	} catch (Exception e) {
	    provUtil.writeLog(2,"LM_9322", "LM_9322",
			      null, null, null, null);	    
	    provUtil.writeLog(2, e);
	    return CIMValue.FALSE;
	}
    }

// permissions supported by this provider
public static final String DISK_WRITE_RIGHT =
    "solaris.admin.diskmgr.write";
/**
 * Checked by GetFdiskPartitions; the write right above is checked by the three methods that change
 * a disk.
 */
public static final String DISK_READ_RIGHT =
    "solaris.admin.diskmgr.read";
}

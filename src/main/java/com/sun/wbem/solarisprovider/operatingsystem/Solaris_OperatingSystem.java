package com.sun.wbem.solarisprovider.operatingsystem;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.File;
import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The Solaris_OperatingSystem class is supported by the provider.  This class
 * contains the static OS <b> major, minor, minorMinor, revision </b> and <b>
 * Name </b> information required during initialization.
 */
public class Solaris_OperatingSystem implements InstanceProvider, MethodProvider {
    /** OS Major version */
    public static int major = 0;
    /** OS minor version */
    public static int minor = 0;
    /** OS minorMinor version */
    public static int minorMinor = 0;
    /** OS revision */
    public static String revision;
    /** OS Name */
    public static String platformName;
    /** String containing the OS version */
    public String version;
    
    /**
     * Connection to CIMOM.
     */
    private CIMOMHandle cimomhandle = null;
    
    /**
     * Utility used for logging.
     */
    private ProviderUtility provUtil = null;
    
    private SwapInfo swapData = null;

    /** Load the native library and the static OS data */
    static {
	// The library must be loaded before initStaticOSData runs, because that method is native. The
	// statics it fills are read by every constructor call.
	System.loadLibrary("solprov");
	Solaris_OperatingSystem.initStaticOSData();
    }
    
    /**
     *  Constructor
     */
    public Solaris_OperatingSystem() {
	// Built from the statics set in the static block, so major 5, minor 8 and minorMinor 0 give
	// "5.8.0". If the native init leaves them unset, this is "0.0.0".
	version = new String(Integer.toString(major) + "." + 
			     Integer.toString(minor) + "." + 
			     Integer.toString(minorMinor));
    }
    
    
    /** Get String version of the OS */
    native String GetOSVersion();

    /** Get the time when the OS was last booted */
    native String GetBootUpTime();
    
    /** Get number of users logged into system */
    native int GetNumberOfUsers();
    
    /** Get the free OS physical memory */
    native int GetFreeMemory();
    
    /** Get the free OS virtual memory */
    native int GetFreeVirtualMemory();
    
    /** Get total swap space on the system */
    native int GetSwapSpace();
    
    /** Get free paging space on system */
    native int GetFreeSpaceInPagingFiles();
    
    /** Get total virtual memory on system */
    native int GetTotalVirtualMemory();
    
    /** Get total physical memory on system */
    native int GetTotalVisibleMemorySize();
    
    /** Set the System time */
    native boolean SetSystemTime(String newDateTime);
    
    /** Static information used to populate instances */
    static native void initStaticOSData();

    /**
     * Call Reboot() or Shutdown() depending on the method name.
     *
     * @param path     The CIMObjectPath
     * @param methodName    The name of the method to invoke
     * @param parms    The CIMArgument List of input parameters
     * @param paramsOut    The CIMArgument List of output parameters
     * @return  A CIMValue object with the returned value from the method.
     */
    public CIMValue invokeMethod(CIMObjectPath path, String methodName,
				 Vector parms, Vector paramsOut)
	throws CIMException {
	
	// Names are matched case-insensitively. An unknown name is logged and returns null instead of
	// throwing.
	if (methodName.equalsIgnoreCase("Reboot")) {
	    return new CIMValue(this.Reboot());
	} else if (methodName.equalsIgnoreCase("Shutdown")) {
	    return new CIMValue(this.Shutdown());
	} else {
	    provUtil.writeLog(2,"LM_10008",
			      "LM_10009",methodName,null,null,null);
	    return null;
	}
    }
	
    /**
     * Before invoking the system's reboot procedure, first flush the
     * file system buffers using sync.
     *
     * @return  A Boolean value of false if the reboot failed
     */
    public Boolean Reboot() {
	
	// Sync runs twice, and any non-zero exit aborts before the reboot. runCommand returns -1 when
	// exec or waitFor throws, so a sync that cannot start also aborts.
	int i;
	
	// calling sync command
	for (i = 0; i < 2 ; i++) {
	    // Block for syncing system data to secondary storage
	    if (runCommand("sync", true) != 0) {
		return new Boolean(false);
	    }
	}
	
	// Calling reboot command
	provUtil.writeLog(0,"LM_10010",
			  "LM_10011",null,null,null,null);
	// runCommand waits for the command, so control only returns here if reboot exits. The method
	// therefore never reports success.
	runCommand("reboot", true);
	
	// If you get to this point reboot failed
	provUtil.writeLog(2,"LM_10012",
			  "LM_10013",null,null,null,null);
	return new Boolean(false);
    }
    
    /**
     * Before invoking the system's halt procedure, first flush the
     * file system buffers using sync.
     *
     * @return  A Boolean value of false if the shutdown failed
     */
    public Boolean Shutdown() {
	// Same guard as Reboot: two syncs must both exit with 0 before halt is run.
	int i;
	
	// SYNC Call
	for (i = 0; i < 2; i++) {
	    if (runCommand("sync", true) != 0) {
		return new Boolean(false);
	    }
	}
	
	// Calling the Halt command
	provUtil.writeLog(0,"LM_10014",
			  "LM_10015",null,null,null,null);
	// The method waits for halt, so reaching the next line means halt returned.
	runCommand("halt", true);
	
	// If you get here then halt failed
	provUtil.writeLog(2,"LM_10016",
			  "LM_10017",null,null,null,null);
	return new Boolean(false);
    }
    
    public void cleanup() throws CIMException {
    }

    /**
     * Initializes the provider
     *
     * @param cimomhandle	The CIMOMHandle used to talk to the cimom
     */
    public void initialize(CIMOMHandle cimomhandle) throws CIMException {
	// provUtil must be set before any other method runs, because every error path logs through it.
	// Creating SwapInfo here reads swap data once, and each enumeration or get refreshes it.
	this.cimomhandle = cimomhandle;
	provUtil = new ProviderUtility(cimomhandle,"Operating System");
	swapData = new SwapInfo();
    }

    
    /**
     * Creates a new Instance. This is not supported
     *
     * @param op	The object path to create
     * @param ci 	The CIMInstance information for the new instance.
     * @returns 	The CIMObjectPath of the new instance
     * @exception CIMException  The CIMException object
     */
    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /** 
     * Delete Instace.  This method is used to delete an instance.
     * it is not supported on a Operation System class.
     *
     * @param op    The CIMObjectPath object.
     */
    public void deleteInstance(CIMObjectPath op) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * This method will enumerate instance names.
     *
     * @param op     The Object Path to enumerate instance names.
     * @param deep   Flag to say weather to go deep or not.
     * @param cc     The CIMClass
     * @return  A vector of objectpaths representing the instance names.
     * @exception CIMException
     */    
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc)
	throws CIMException  {
	try {
	    Vector rv = new Vector();
	    
	    // Build the enumInstanceNames stuff here
	    CIMObjectPath path = new CIMObjectPath(op.getObjectName(), 
						   op.getNameSpace());
	    // Only one instance exists, and these four keys identify it. The CSName and Name values
	    // must agree with the properties that enumInstances and getInstance set.
	    path.addKey("CSCreationClassName", 
			new CIMValue("Solaris_ComputerSystem"));
	    path.addKey("CreationClassName", 
			new CIMValue("Solaris_OperatingSystem"));
	    path.addKey("CSName", new CIMValue(
		java.net.InetAddress.getLocalHost().getHostName()));
	    // A null platformName becomes "unknown", the same value the instance methods use.
	    if (platformName != null) {
		path.addKey("Name", new CIMValue(platformName));
	    } else {
		path.addKey("Name", new CIMValue("unknown"));
	    }
	    
	    
	    rv.addElement(path);
	    
	    return rv;
	} catch(Exception e) {
	    provUtil.writeLog(2, "LM_10006", "LM_10007",
			      null, null, null, null);
	    provUtil.writeLog(2, e);
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Returns a list of entire set of instances in a given namespace
     * 
     * @param ref A CIMObjectPath holding the path and namespace to find
     *		  instances
     * @param deep a boolean flag saying if this should traverse deep or not
     *		   note that specific providers don't handle this flag
     * @param cc A CIMClass representing the class used to create new instances
     * @param localOnly	A boolean flag indicating whether this is a local call
     *			or not.
     * @return A vector containing the instances.
     */
    public Vector enumInstances(CIMObjectPath ref,
				boolean deep,
				CIMClass cc, 
				boolean localOnly)
	throws CIMException {
	
	try {
	    Vector rv = new Vector();
	    
	    CIMInstance inst = cc.newInstance();
	    
	    // set all of the static properties for EVERY instance
            String sysName = Solaris_OperatingSystem.platformName;
	    
	    
	    inst.setProperty("CSCreationClassName",
			     new CIMValue("Solaris_ComputerSystem"));
	    inst.setProperty("CSName",new CIMValue(
		java.net.InetAddress.getLocalHost().getHostName()));
	    inst.setProperty("CreationClassName",
			     new CIMValue("Solaris_OperatingSystem"));
	    
	    // OSType follows platformName: "Solaris" gives 30, "SunOS" gives 29, any other name gives
	    // 1, and null gives 0. sysName is the same value, so it is non-null inside this branch.
	    if (Solaris_OperatingSystem.platformName != null) {
		inst.setProperty("Name",
				 new CIMValue(Solaris_OperatingSystem.platformName));
		if (sysName.equalsIgnoreCase("Solaris")) {
		    inst.setProperty("OSType", new CIMValue
			(new UnsignedInt16(30)));
		} else if (sysName.equalsIgnoreCase("SunOS")) {
		    inst.setProperty("OSType", new CIMValue
			(new UnsignedInt16(29)));
		} else {
		    inst.setProperty("OSType", new CIMValue
			(new UnsignedInt16(1)));
		}
	    } else {
		inst.setProperty("Name",
				 new CIMValue("unknown"));
		inst.setProperty("OSType", new CIMValue(new UnsignedInt16(0)));
	    }
	    
	    
	    inst.setProperty("OtherTypeDescription",
			     new CIMValue(this.GetOSVersion()));
	    
	    // Set Dates and times
	    inst.setProperty("LocalDateTime", 
			     new CIMValue(new CIMDateTime()));
	    inst.setProperty("CurrentTimeZone",
			     new CIMValue(new Short(this.getTimeZone())));
	    inst.setProperty("Version", new CIMValue(version));
	    
	    DateFormat test = DateFormat.getDateInstance();
	    
	    // calculate last boot up time
	    String bootup = new String(this.GetBootUpTime() + String.format("%+04d", getTimeZone()));
	    inst.setProperty("LastBootUpTime",new CIMValue(
		new CIMDateTime(bootup)));
	    
	    // Number of users on the system
	    inst.setProperty("NumberOfUsers",
			     new CIMValue(new UnsignedInt32(GetNumberOfUsers())));
	    
	    // current number of process's
	    inst.setProperty("NumberOfProcesses",
			     new CIMValue(new UnsignedInt32(getProcessCount())));
	    
	    // Initialize SwapSpace
	    swapData.refresh();
            // Double.toString always gives a decimal form such as "1024.0", which BigInteger
            // rejects. The catch then parses the integer part from trimString, "1024". A second
            // NumberFormatException inside the catch is not handled here and ends in the outer
            // handler as CIM_ERR_FAILED.
            try {
               inst.setProperty("TotalSwapSpaceSize",new CIMValue(
                  new UnsignedInt64(new BigInteger(Double.toString(
				                	swapData.getTotalSwapSpace()).trim()))));
	    }
	    catch (NumberFormatException e) { 
               inst.setProperty("TotalSwapSpaceSize",new CIMValue(
                  new UnsignedInt64(new BigInteger(trimString(Double.toString(
								swapData.getTotalSwapSpace()).trim())))));
            }

            try {
                inst.setProperty("AllocatedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                      swapData.getAllocatedSwapSpace()).trim()))));
            }
	    catch (NumberFormatException e) {
                inst.setProperty("AllocatedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(trimString(Double.toString(
                                                       swapData.getAllocatedSwapSpace()).trim())))));

            }
	    
	    try {
                inst.setProperty("ReservedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                         swapData.getReservedSwapSpace()).trim()))));
	    } 
	    catch (NumberFormatException e) {
                inst.setProperty("ReservedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(trimString(Double.toString(
								   swapData.getReservedSwapSpace()).trim())))));
	    }
	    
	    try { 
                inst.setProperty("UsedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                       swapData.getUsedSwapSpace()).trim()))));
	    } 
	    catch (NumberFormatException e) {
        inst.setProperty("UsedSwapSpace", new CIMValue(
                                                       new UnsignedInt64(new BigInteger(trimString(Double.toString(
									   swapData.getUsedSwapSpace()
									   ).trim())))));
	    }

            try {
                inst.setProperty("AvailableSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                          swapData.getAvailableSwapSpace()).trim()))));
	    } 
       catch (NumberFormatException e) {
	 inst.setProperty("AvailableSwapSpace", new CIMValue
	   (new UnsignedInt64(new BigInteger(trimString(Double.toString(
					    swapData.getAvailableSwapSpace()
					    ).trim())))));
	    }
	    
	    // These two properties are always reported as 0.
	    inst.setProperty("NumberOfLicensedUsers",
			     new CIMValue(new UnsignedInt32(0)));
	    
	    inst.setProperty("MaxNumberOfProcesses",
			     new CIMValue(new UnsignedInt32(0)));
	    
	    
	    // NativeCall GetFreeMemory
	    inst.setProperty("FreePhysicalMemory",new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetFreeMemory())))));
	    
	    // NativeCall GetTotalVirtualMemory
	    inst.setProperty("TotalVirtualMemorySize", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetTotalVirtualMemory())))));
	    
	    // NativeCall GetSwapSpace
	    inst.setProperty("SizeStoredInPagingFiles", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetSwapSpace())))));
	    
	    // NativeCall GetFreeSpaceInPagingFiles
	    inst.setProperty("FreeSpaceInPagingFiles", new CIMValue
		(new UnsignedInt64(new BigInteger(Integer.toString(
		    GetFreeSpaceInPagingFiles())))));
	    
	    // NativeCall GetTotalVisibleMemorySize
	    inst.setProperty("TotalVisibleMemorySize", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetTotalVisibleMemorySize())))));
	    
	    // NativeCall GetFreeVirtualMemory
	    inst.setProperty("FreeVirtualMemory", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetFreeVirtualMemory())))));
	    
	    // The result always holds exactly one instance.
	    rv.addElement(inst);
	    
	    return rv;
	} catch(Exception e) {
	    provUtil.writeLog(2, "LM_10006", "LM_10007",
			      null, null, null, null);
	    provUtil.writeLog(2, e);
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Gets an instance
     * 
     * @param cop A CIMObjectPath holding the path and namespace for this call
     * @param cc  A CIMClass representing the class based on the CIMObjectPath
     * @param localOnly	A boolean flag indicating whether this is a local call
     *			or not.
     * @return The CIMInstance representing the data found, or null on error.
     */					       
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
				   boolean localOnly)  {
	
	try {
	    
	    String osType = new String();
	    // OSType is chosen from the "name" key of the path, compared case-insensitively, and the
	    // last matching key wins. Without such a key osType stays empty and OSType becomes 1. The
	    // Name property still comes from platformName.
	    Enumeration props = cop.getKeys().elements();
	    while (props.hasMoreElements()) {
		CIMProperty prop = (CIMProperty)props.nextElement();
		if (prop.getName().equalsIgnoreCase("name")) {
		    osType = (String)prop.getValue().getValue();				
		}
	    }
	    
	    CIMInstance inst = cc.newInstance();
	    
	    inst.setProperty("CSCreationClassName",
			     new CIMValue("Solaris_ComputerSystem"));
	    inst.setProperty("CSName",new CIMValue(
		java.net.InetAddress.getLocalHost().getHostName()));
	    inst.setProperty("CreationClassName",
			     new CIMValue("Solaris_OperatingSystem"));
	    
	    if (platformName != null) {
		inst.setProperty("Name",
				 new CIMValue(platformName));
		if (osType.equalsIgnoreCase("Solaris")) {
		    inst.setProperty("OSType", new CIMValue
			(new UnsignedInt16(30)));
		} else if (osType.equalsIgnoreCase("SunOS")) {
		    inst.setProperty("OSType", new CIMValue
			(new UnsignedInt16(29)));
		} else {
		    inst.setProperty("OSType", new CIMValue
			(new UnsignedInt16(1)));
		}
	    } else {
		inst.setProperty("Name",
				 new CIMValue("unknown"));
		inst.setProperty("OSType",new CIMValue(
		    new UnsignedInt16(0)));
	    }
		
	    
	    inst.setProperty("OtherTypeDescription",
			     new CIMValue(this.GetOSVersion()));
	    
	    // Set Dates and times
	    inst.setProperty("LocalDateTime",
			     new CIMValue(new CIMDateTime()));
	    inst.setProperty("CurrentTimeZone",
			     new CIMValue(new Short(this.getTimeZone())));
	    inst.setProperty("Version",new CIMValue(version));
	    
	    DateFormat test = DateFormat.getDateInstance();
	    
	    // calculate last boot up time
	    String bootup = new String(this.GetBootUpTime() + String.format("%+04d", getTimeZone()));
	    inst.setProperty("LastBootUpTime",new CIMValue(
		new CIMDateTime(bootup)));
	    
	    // Number of users on the system
	    inst.setProperty("NumberOfUsers", 
			     new CIMValue(new UnsignedInt32(GetNumberOfUsers())));
	    
	    // current number of process's
	    inst.setProperty("NumberOfProcesses",
			     new CIMValue(new UnsignedInt32(getProcessCount())));
	    
	    // Initialize SwapSpace
	    swapData.refresh();
            // Uses the same fallback as enumInstances: "2048.0" fails in BigInteger, and
            // trimString turns it into "2048". An error in the catch reaches the outer handler, so
            // getInstance returns null.
            try {
                inst.setProperty("TotalSwapSpaceSize",new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                            swapData.getTotalSwapSpace()).trim()))));
            }
            catch (NumberFormatException e) {
                inst.setProperty("TotalSwapSpaceSize",new CIMValue(
                   new UnsignedInt64(new BigInteger(trimString(Double.toString(
                                                               swapData.getTotalSwapSpace()).trim())))));

            }
	    
	    try {
                inst.setProperty("AllocatedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                         swapData.getAllocatedSwapSpace()).trim()))));
            }
	    catch (NumberFormatException e) {
                inst.setProperty("AllocatedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(trimString(Double.toString(
                                                           swapData.getAllocatedSwapSpace()).trim())))));

            }
	    
	    try {
                inst.setProperty("ReservedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                           swapData.getReservedSwapSpace()).trim()))));
            }
	    catch (NumberFormatException e) {
                inst.setProperty("ReservedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(trimString(Double.toString(
                                                               swapData.getReservedSwapSpace()).trim())))));

            }
        
	    try {
                inst.setProperty("UsedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(Double.toString(
                                                          swapData.getUsedSwapSpace()).trim()))));
            }
	    catch (NumberFormatException e) {
                inst.setProperty("UsedSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(trimString(Double.toString(swapData.getUsedSwapSpace()).trim())))));

	    }

	    try {
               inst.setProperty("AvailableSwapSpace", new CIMValue(
                  new UnsignedInt64(new BigInteger(Double.toString(
                                                         swapData.getAvailableSwapSpace()).trim()))));
            }
	    catch (NumberFormatException e) {
                inst.setProperty("AvailableSwapSpace", new CIMValue(
                   new UnsignedInt64(new BigInteger(trimString(Double.toString(
                                                         swapData.getAvailableSwapSpace()).trim())))));

            }
	 
	    inst.setProperty("NumberOfLicensedUsers",
			     new CIMValue(new UnsignedInt32(0)));
	    
	    inst.setProperty("MaxNumberOfProcesses",
			     new CIMValue(new UnsignedInt32(0)));
	    
	    // NativeCall GetFreeMemory
	    inst.setProperty("FreePhysicalMemory",new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetFreeMemory())))));
	    
	    // NativeCall GetTotalVirtualMemory
	    inst.setProperty("TotalVirtualMemorySize", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetTotalVirtualMemory())))));
	    
	    // NativeCall GetSwapSpace
	    inst.setProperty("SizeStoredInPagingFiles", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetSwapSpace())))));
	    
	    // NativeCall GetFreeSpaceInPagingFiles
	    inst.setProperty("FreeSpaceInPagingFiles", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetFreeSpaceInPagingFiles())))));
	    
	    // NativeCall GetTotalVisibleMemorySize
	    inst.setProperty("TotalVisibleMemorySize", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetTotalVisibleMemorySize())))));
	    
	    // NativeCall GetFreeVirtualMemory
	    inst.setProperty("FreeVirtualMemory", new CIMValue(
		new UnsignedInt64(new BigInteger(Integer.toString(
		    GetFreeVirtualMemory())))));
	    
	    
	    return inst;
	} catch(Exception e) {
	    provUtil.writeLog(2, "LM_10000", "LM_10001", null,
			      null, null, null);
	}
	return null;
    }
    
    /** 
     * Set instance.  This method sets the system time from the
     * LocalDateTime property of the given instance.  Errors are logged.
     *
     * @param op    The CIMObjectPath object.
     * @param newInstance    The CIMInstance object.
     */
    public void setInstance(CIMObjectPath op, CIMInstance newInstance) 
	throws CIMException {
	
	try {
	    // A missing LocalDateTime property throws here. The error is logged and reported to
	    // the caller as CIM_ERR_FAILED.
	    String d = newInstance.getProperty("LocalDateTime").getValue().
		getValue().toString();
	    // Success is logged only when setDateTime returns true, and a false result fails the call.
	    if (!setDateTime(d)) {
		throw new CIMException("CIM_ERR_FAILED");
	    } else {
		provUtil.writeLog(0, "LM_10002", 
				  "LM_10003", "LocalDateTime", d, null, null);
	    }				      
	} catch(Exception e) {
	    provUtil.writeLog(2, "LM_10004", "LM_10005", null, 
			      null, null, null);
	    provUtil.writeLog(2, e);
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }
    
    
    /**
     * ExecQuery method.  Queries are not supported; this always
     * returns null.
     *
     * @param ref     The objectpath
     * @param query   A String representing the query
     * @param language  The query language
     * @param cc      A CIMClass object representing instance properties.
     * @return null
     */
    public Vector execQuery(CIMObjectPath ref, String query, int language, 
			    CIMClass cc)  {
	return null;
    }
    
    /*
     ** get the process count on the machine
     */
    private int getProcessCount() {
	// Counts the entries of /proc accepted by DirFilter. File.list returns null if /proc cannot be
	// read, and the resulting exception reaches the caller's handler.
	File p = new File("/proc");    
	return p.list(new com.sun.wbem.solarisprovider.packaging.DirFilter
		      ()).length;
    }
 
    /**
     * Get the time zone if possible
     */
    private short getTimeZone() {
	CIMDateTime d = new CIMDateTime();
	short rv = -1;
	
	try {
	    String s = d.toString();
	    if (s.length() < 25) {
		return rv;
	    }
	    
	    // A CIM datetime is 25 characters long, and the offset starts at index 21. For
	    // "yyyymmddhhmmss.mmmmmm-480" this parses "-480", giving -480. A shorter string or a parse
	    // failure gives -1.
	    s = s.substring(21,s.length());
	    rv = Short.parseShort(s);
	} catch(Exception e) {
	    rv = -1; //just in case.
	}
	
	return rv;
    }
    
    /**
     * run a command and return an int
     */
    private int runCommand(String command, boolean waitForCmd) { 
	// The result is -1 when waitForCmd is false or when exec or waitFor throws. Otherwise it is
	// the command's exit value. exec splits the command string on whitespace.
	int rv = -1;
	
	try {
	    Process rebootProc = Runtime.getRuntime().exec(command);
	    if ( waitForCmd == true) {
		rebootProc.waitFor();
		rv = rebootProc.exitValue();
	    }
	} catch(Exception ex) {
	}
	
	return rv;
    }

    private boolean setDateTime(String newDateTime) {
	
	
	boolean rv = true;
	
	// A full CIM datetime needs 25 characters, and shorter input is rejected.
	if (newDateTime.length() < 25) {
	    return false;
	}
	
	// Reorders a CIM datetime "yyyymmddhhmmss.mmmmmmsutc" into "mmddhhmmyyyy.ss". It takes
	// characters 4-11, then 0-3, then a dot, then 12-13. Any string shorter than 25 characters is
	// refused before this point.
	String day = newDateTime.substring(4,12);
	String yearhour = newDateTime.substring(0,4);
	String min = newDateTime.substring(12,14);
	
	String argument = new String(day + yearhour + "." + min);
	
	// SetSystemTime returns true when setting the clock fails.
	if (SetSystemTime(argument)) {
	    rv = false;
	} else {
	    rv = true;
	}
	
	
	
	return rv;
    }

    /**
     * Returns the integer part of the number, so "2048.0" gives "2048" and "1.0E7" gives
     * "10000000". It returns "0" when there
     * is no '.' or when test is null.
     */
    private String trimString(String test) {
	
	int l;
	int r = -1;
	String leftval = new String("0");
	String left;
	String getdec = new String(".");
	
	try {
	
	    l = test.indexOf(getdec);
	    if (l != -1) {
		left = new java.math.BigDecimal(test).toBigInteger().toString();
		leftval = left;
	    }

        }catch(NullPointerException e){}
	    return leftval;

    }
	
		

}

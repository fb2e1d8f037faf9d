package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

public class Solaris_VMStateDatabase
    implements InstanceProvider, Authorizable, PropertyProvider, EventProvider {

    // Debugging

    public static void main(String[] args) throws RemoteException {
	// This is a debugging entry point. It prints each replica with its dependents and antecedents,
	// then exits with 0, or with 1 on a RemoteException.
	SVM slvm = SVM.instance();

	try {
	    Vector devices = slvm.getDevices("Metadb");
	    System.out.println("Replicas:");

	    for (int i=0; i < devices.size(); i++) {
		Device d = (Device) devices.get(i);

		System.out.println(d);
		Solaris_VMUtil.printDependents(slvm, d,
			"ExtentInDiskGroup", "ExtentInDiskGroup");
		Solaris_VMUtil.printAntecedents(slvm, d,
			"ResidesOn", "ResidesOn:");
	    }
	}
	catch (RemoteException e) {
	    System.out.println("Exception: " + e.getMessage());
	    System.exit(1);
	}

	System.exit(0);
    }

    // InstanceProvider

    public void initialize(CIMOMHandle cimomhandle) throws CIMException {
	this.cimomhandle = cimomhandle;

	try {
	    slvm = SVM.instance();
	}
	catch (RemoteException e) {

	    // Map exception message to CIM error code

	    String message = e.getMessage();
	    Integer code = null;

	    // A message that parses as an integer is used as the CIM error code. Any other message
	    // becomes the exception text.
	    try {
		code = new Integer(message);
	    } catch (NumberFormatException ee) { }

	    if (code == null) {
		throw new CIMException(message);
	    } else {
		throw new CIMException("CIM_ERR_FAILED", code);
	    }
	} catch (java.lang.UnsatisfiedLinkError ignore) {
	    // If the volume manager doesn't have a library, don't provide
	    // service.
	    slvm = null;
	}

	// Cache our host

	try {
	    // If the lookup fails, hostName stays null. SystemName is then built from null in every
	    // key and instance.
	    hostName = java.net.InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) { }
    }

    public void cleanup() throws CIMException {
    }

    //
    // Interface: Authorizable
    //

    /**
     * Checks if the indicated user is authorized to perform a
     * subscription to the provided filter.
     *
     * @param filter SelectExp of the Filter string
     * @param query Query string
     * @param path object path of the query
     * @param userName user name of the current user
     *
     * @exception CIMException If an error occurs
     */
    public void authorizeFilter(
	SelectExp filter,
	String query,
	CIMObjectPath path,
	String userName
    )
    throws CIMException {
	Solaris_VMUtil.authorizeFilter(path, (ProviderCIMOMHandle)cimomhandle);
    }

    //
    // Interface: EventProvider
    //

    /**
     * Tells whether the events of the query must be polled for.
     *
     * @param filter SelectExp of the Filter string
     * @param query Query string
     * @param path object path of the query
     *
     * @exception CIMException If an error occurs
     *
     * @return true if the query must be polled
     */
    public boolean mustPoll(
	SelectExp filter,
	String query,
	CIMObjectPath path
    )
    throws CIMException {
	return Solaris_VMUtil.mustPoll(query);
    }

    /**
     * The activateFilter method optionally activates the filter.
     * This method is called when the first listener subscribes
     *
     * @param filter SelectExp of the Filter string
     * @param query Query string
     * @param path object path of the query
     * @param mustPoll true if it must be polled
     *
     * @exception CIMException If an error occurs
     *
     */
    public void activateFilter(
	SelectExp filter,
	String query,
	CIMObjectPath path,
	boolean mustPoll)
    throws CIMException {
	Solaris_VMUtil.activateFilter(query, path, mustPoll,
	    (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    /**
     * The deActivateFilter method optionally De-activates the filter.
     * This method is called when no more listeners subscribe
     *
     * @param filter SelectExp of the Filter string
     * @param query Query string
     * @param path object path of the query
     * @param lastActiveFilter true if this was last filter
     *
     * @exception CIMException If an error occurs
     *
     */
    public void deActivateFilter(
	SelectExp filter, String query, CIMObjectPath path,
	boolean lastActiveFilter
    )
    throws CIMException {
	// The shared filter is torn down only when the last subscriber leaves. Earlier calls do
	// nothing.
	if (lastActiveFilter)
	    Solaris_VMUtil.deActivateFilter(query, path,
		(ProviderCIMOMHandle)cimomhandle, slvm);
    }

    //
    // Interface: InstanceProvider
    //

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
				   boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String[] propertyList, CIMClass cc)
	    throws CIMException {
	if (slvm == null)
	    return null;
	// getInstance, getPropertyValue and deleteInstance all resolve the replica the same way, from
	// the object path.
	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);

	if (device == null)
	    throw new CIMException("CIM_ERR_NOT_FOUND", cop);

	// Any failure while building the instance is reported as CIM_ERR_FAILED with its message.
	try {
	    return replicaToCI(device, cc, localOnly, includeQualifiers,
			       includeClassOrigin, propertyList);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cc)
	throws CIMException {
	try {
	    if (slvm == null)
		return new CIMObjectPath[0];

	    // Build up an array of CIMObjectPaths.
	    ArrayList ret = new ArrayList();
	    Vector devices = slvm.getDevices("Metadb");

	    // A null device list is treated like an empty one.
	    if (devices != null) {
		for (int i=0; i < devices.size(); i++) {
		    Device device = (Device) devices.get(i);
		    CIMObjectPath myCop = new CIMObjectPath(cop.getObjectName(),
			    cop.getNameSpace());

		    myCop.addKey("SystemCreationClassName",
			new CIMValue("Solaris_ComputerSystem"));
		    myCop.addKey("SystemName",
			new CIMValue(hostName));
		    myCop.addKey("CreationClassName",
			new CIMValue("Solaris_VMStateDatabase"));

		    String name = (String) device.getProperty("name");
		    Long startBlock = (Long) device.getProperty("startblock");

		    // DeviceID joins the start block and the slice name as one string, e.g. start block 16
		    // on slice "c0t0d0s7" gives "16c0t0d0s7". The same four keys and the same DeviceID
		    // form are built in createInstance and replicaToCI. Keep all three in step, or names
		    // from enumeration will not match the instances.
		    myCop.addKey("DeviceID",
			new CIMValue(startBlock+name));
		    ret.add(myCop);
		}
	    }

	    CIMObjectPath[] ops = new CIMObjectPath[ret.size()];
	    ret.toArray(ops);

	    return ops;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop, boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String[] propertyList, CIMClass cc)
	    throws CIMException {
	try {
	    if (slvm == null)
		return new CIMInstance[0];

	    // Build up an array of CIMInstances.
	    ArrayList ret = new ArrayList();
	    Vector devices = slvm.getDevices("Metadb");

	    if (devices != null) {
		for (int i=0; i < devices.size(); i++) {
		    Device device = (Device) devices.get(i);

		    // Convert to CIMInstance
		    CIMInstance ci = replicaToCI(device, cc, localOnly,
			    includeQualifiers, includeClassOrigin, propertyList);

		    ret.add(ci);
		}
	    }

	    CIMInstance[] cis = new CIMInstance[ret.size()];
	    ret.toArray(cis);

	    return cis;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    public CIMObjectPath createInstance(CIMObjectPath cop,
					CIMInstance ci)
	    throws CIMException {
	if (slvm == null)
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

	// Rights are checked before the instance is read, so an unauthorized caller fails even with a
	// bad Name.
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
				   "solaris.admin.volmgr.write", cop);

	// First, parse the CIMInstance
	String name = (String) Solaris_VMUtil.getValue(ci, "Name");

	if (name == null)
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Name");

	// Both values are optional. A null value leaves out -l or -c.
	UnsignedInt64 numberOfBlocks = (UnsignedInt64) Solaris_VMUtil.getValue(ci, "NumberOfBlocks");
	UnsignedInt32 numReplicas = (UnsignedInt32) Solaris_VMUtil.getValue(ci, "NumReplicas");
	String diskSet = Solaris_VMUtil.getSliceDiskSet(slvm, name);

	// No -f option if we already have at least 1 replica
	boolean noReplicas = true;

	// -f is passed only when no replica exists yet. If the listing throws, noReplicas stays true,
	// so -f is still passed.
	try {
	    Vector devices = slvm.getDevices("Metadb");

	    if (devices != null && devices.size() > 0)
		noReplicas = false;
	} catch (RemoteException e) { }

	// Create metadb command
	ArrayList cmdAL = new ArrayList();

	cmdAL.add("/usr/sbin/metadb");

	// -s and the disk set must come before -a, and the slice name must be the last argument.
	if (diskSet != null) {
	    cmdAL.add("-s");
	    cmdAL.add(diskSet);
	}

	cmdAL.add("-a");

	if (noReplicas)
	    cmdAL.add("-f");

	// -l option
	if (numberOfBlocks != null) {
	    cmdAL.add("-l");
	    cmdAL.add(numberOfBlocks.toString());
	}

	// -c option
	if (numReplicas != null) {
	    cmdAL.add("-c");
	    cmdAL.add(numReplicas.toString());
	}

	// name
	cmdAL.add(name);

	Solaris_VMUtil.run(cmdAL, hostName);
	// The new replica is looked up through slvm right after this, so the flush must stay between
	// run and that lookup.
	Solaris_VMUtil.flush(slvm, diskSet);

	// Get device by name, get properties, and build CIMObjectPath
	CIMObjectPath myCop = new CIMObjectPath(cop.getObjectName(),
		cop.getNameSpace());
	Device device = Solaris_VMUtil.getDeviceByAttr(slvm, name, "name",
		"Metadb");

	myCop.addKey("SystemCreationClassName",
	    new CIMValue("Solaris_ComputerSystem"));
	myCop.addKey("SystemName",
	    new CIMValue(hostName));
	myCop.addKey("CreationClassName",
	    new CIMValue("Solaris_VMStateDatabase"));

	String sliceName = (String) device.getProperty("name");
	Long startBlock = (Long) device.getProperty("startblock");
	myCop.addKey("DeviceID", new CIMValue(startBlock+sliceName));

	return myCop;
    }

    public void deleteInstance(CIMObjectPath cop)
	    throws CIMException {
	if (slvm == null)
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
				   "solaris.admin.volmgr.write", cop);

	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);

	if (device == null)
	    throw new CIMException("CIM_ERR_NOT_FOUND", cop);

	String name = (String) device.getProperty("name");
	if (name == null)
	    throw new CIMException("CIM_ERR_FAILED", "name");

	// The disk set is taken from the existing device here. In createInstance it is derived from
	// the slice name instead.
	String diskSet = Solaris_VMUtil.getDiskSet(slvm, device);

	// Create metadb command
	ArrayList cmdAL = new ArrayList();

	cmdAL.add("/usr/sbin/metadb");

	if (diskSet != null) {
	    cmdAL.add("-s");
	    cmdAL.add(diskSet);
	}

	// -f and -d
	cmdAL.add("-f");
	cmdAL.add("-d");

	// name
	cmdAL.add(name);

	Solaris_VMUtil.run(cmdAL, hostName);
	Solaris_VMUtil.flush(slvm, diskSet);
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	    throws CIMException {

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String query, String ql,
				   CIMClass cc)
	    throws CIMException {
	// Every replica is built in full, with no local-only trim and no property list. Filtering by
	// the query happens afterwards.
	return Solaris_VMUtil.execQuery(
	    enumerateInstances(cop, false, false, false, null, cc), query, ql);
    }

    //
    // Interface: PropertyProvider
    //

    public CIMValue getPropertyValue(CIMObjectPath cop, String namespace,
				     String propertyName)
	    throws CIMException {
	if (slvm == null)
	    return null;

	if (propertyName == null)
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER",
				   "propertyName");

	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);

	if (device == null)
	    throw new CIMException("CIM_ERR_NOT_FOUND", cop);

	// The class is fetched from the CIMOM on each call. A property name the class lacks is
	// reported as an invalid parameter.
	CIMInstance ci = replicaToCI(device, cimomhandle.getClass(cop, false,
	    false, false, null), false, false, false, null);
	CIMProperty cp = ci.getProperty(propertyName);

	if (cp == null)
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER",
				   propertyName);
	return cp.getValue();
    }

    public void setPropertyValue(CIMObjectPath cop, String namespace,
				 String propertyName, CIMValue value)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    //
    // Helper functions
    //

    /**
     * Converts Solstice Disk Device to a CIMInstance of
     * Solaris_VMStateDatabase.
     *
     * @param device SVM Volume to convert
     * @param cc CIMClass Solaris_VMStateDatabase
     * @return CIMInstance representing Solstice Disk Device
     */
    private CIMInstance replicaToCI(Device device, CIMClass cc,
	    boolean localOnly, boolean includeQualifiers,
	    boolean flagOnly, String propertyList[]) {
	CIMInstance ci = cc.newInstance();

	// States (bits of the "state" property)
	ci.setProperty("ReadErrors", getStateValue(device, 1));
	ci.setProperty("TooSmall", getStateValue(device, 2));
	ci.setProperty("FormatErrors", getStateValue(device, 4));
	ci.setProperty("DataBlockErrors", getStateValue(device, 8));
	ci.setProperty("MasterBlockErrors", getStateValue(device, 16));
	ci.setProperty("Active", getStateValue(device, 32));
	ci.setProperty("WriteErrors", getStateValue(device, 64));
	ci.setProperty("Master", getStateValue(device, 128));
	ci.setProperty("InKernel", getStateValue(device, 1024));
	ci.setProperty("InConf", getStateValue(device, 2048));
	ci.setProperty("LocatorRead", getStateValue(device, 8192));
	ci.setProperty("UpToDate", getStateValue(device, 16384));
	ci.setProperty("WasActive", getStateValue(device, 32768));

	// Should always be 1
	ci.setProperty("NumReplicas",
	    new CIMValue(new UnsignedInt32(1)));

	// SystemCreationClassName
	ci.setProperty("SystemCreationClassName",
	    new CIMValue("Solaris_ComputerSystem"));

	// SystemName
	ci.setProperty("SystemName",
	    new CIMValue(hostName));

	// CreationClassName
	ci.setProperty("CreationClassName",
	    new CIMValue("Solaris_VMStateDatabase"));

	// DeviceID
	String sliceName = (String) device.getProperty("name");
	Long startBlock = (Long) device.getProperty("startblock");
	ci.setProperty("DeviceID", new CIMValue(startBlock+sliceName));

	// Name
	ci.setProperty("Name", new CIMValue(sliceName));

	// NumberOfBlocks
	Long size = (Long) device.getProperty("size");

	// A null size and a size of -1 both leave NumberOfBlocks unset.
	if (size != null && size.longValue() != -1)
	    ci.setProperty("NumberOfBlocks",
		new CIMValue(new UnsignedInt64(size.toString())));

	// DataOrganization
	ci.setProperty("DataOrganization",
	    new CIMValue(new UnsignedInt16(2)));

	// Access
	ci.setProperty("Access",
	    new CIMValue(new UnsignedInt16(3)));

	// BlockSize
	ci.setProperty("BlockSize", new CIMValue(Solaris_VMUtil.BLOCKSIZE));

	// ConsumableBlocks
	ci.setProperty("ConsumableBlocks",
	    new CIMValue(new UnsignedInt64("0")));

	// IsBasedOnUnderlyingRedundancy
	ci.setProperty("IsBasedOnUnderlyingRedundancy",
	    new CIMValue(Boolean.FALSE));

	// SequentialAccess
	ci.setProperty("SequentialAccess",
	    new CIMValue(Boolean.FALSE));

	// PowerManagementSupported
	ci.setProperty("PowerManagementSupported",
	    new CIMValue(Boolean.FALSE));

	// PowerManagementCapabilities
	Vector v = new Vector();
	v.add(new UnsignedInt16(1));
	ci.setProperty("PowerManagementCapabilities", new CIMValue(v));

	// Availability
	ci.setProperty("Availability",
	    new CIMValue(new UnsignedInt16(3)));

	// StatusInfo
	ci.setProperty("StatusInfo",
	    new CIMValue(new UnsignedInt16(3)));

	// LastErrorCode
	ci.setProperty("LastErrorCode", new CIMValue(new UnsignedInt32(0)));

	// AdditionalAvailability
	Vector v2 = new Vector();
	v2.add(new UnsignedInt16(6));
	ci.setProperty("AdditionalAvailability", new CIMValue(v2));

	// MaxQuiesceTime
	ci.setProperty("MaxQuiesceTime", new CIMValue(new UnsignedInt64("0")));

	// Status
	String status = "okay";

	if (errored(device))
	    status = "error";

	ci.setProperty("Status", new CIMValue(status));

	// Filter properties (according to flags and propertyList)
	if (localOnly)
	    ci = ci.localElements();
	// localOnly trims the instance first, then the property list and flags are applied. flagOnly
	// carries the caller's includeClassOrigin.
	return ci.filterProperties(propertyList, includeQualifiers, flagOnly);
    }

    /**
     * Returns TRUE only when state is present and has any bit of mask set. A null state gives
     * FALSE.
     */
    private static CIMValue getStateValue(Device device, int mask) {
	Integer state = (Integer) device.getProperty("state");

	if (state != null && (state.intValue()&mask) != 0)
	    return new CIMValue(Boolean.TRUE);
	else
	    return new CIMValue(Boolean.FALSE);
    }

    /**
     * Only the error bits count here: 1, 2, 4, 8, 0x10 and 0x40. These are the bits that
     * replicaToCI maps to ReadErrors, TooSmall, FormatErrors, DataBlockErrors, MasterBlockErrors
     * and WriteErrors. A null state is never an error.
     */
    private static boolean errored(Device device) {
	Integer state = (Integer) device.getProperty("state");

	if (state != null) {
	    int s = state.intValue();

	    if ((s&1) != 0)
		return true;
	    if ((s&2) != 0)
		return true;
	    if ((s&4) != 0)
		return true;
	    if ((s&8) != 0)
		return true;
	    if ((s&0x10) != 0)
		return true;
	    if ((s&0x40) != 0)
		return true;
	}

	return false;
    }

    // Members
    private CIMOMHandle cimomhandle = null;
    private SVM slvm = null;
    private String hostName = null;
}

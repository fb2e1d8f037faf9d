/*
 * Serves CIM requests for trans metadevices of class Solaris_VMTrans. It reads devices of type
 * "Trans" from the SVM object and turns each into a CIMInstance through transToCI. It changes them
 * by building metainit, metaclear, metattach and metadetach command lines and passing them to
 * Solaris_VMUtil.run. initialize must run first, because it stores the CIMOM handle, slvm and the
 * local host name that later calls share. When slvm stays null, read calls return null or empty
 * arrays and write calls throw CIM_ERR_METHOD_NOT_AVAILABLE; each write path first checks the
 * "solaris.admin.volmgr.write" right.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

public class Solaris_VMTrans
	implements InstanceProvider,
		   PropertyProvider,
		   MethodProvider,
		   Authorizable,
		   EventProvider {

    /**
     * Prints every Trans device from SVM.instance() to standard output, one Device.toString() per
     * line; a RemoteException from getDevices prints its message and exits with status 1.
     */
    public static void main(String[] argv) throws java.rmi.RemoteException {

	SVM lvm = SVM.instance();

	System.out.println("TRANS:");
	System.out.println();

	Vector v = null;
	try {
	    v = lvm.getDevices("Trans");
	} catch (java.rmi.RemoteException e) {
	    System.out.println("Exception: " + e.getMessage());
	    System.exit(1);
	}
	for (int i = 0; i < v.size(); i++) {
	    Device device = (Device)v.get(i);
	    System.out.println(device.toString());
	}
    }

    public void
    initialize(CIMOMHandle c) throws CIMException {
	cimomhandle = c;
	try {
	    // An UnsatisfiedLinkError leaves slvm null, so the provider still loads but serves no
	    // devices; a RemoteException instead fails initialization.
	    slvm = SVM.instance();
	} catch (java.rmi.RemoteException e) {
	    // A numeric message is passed on as the error code
	    String ID = e.getMessage();
	    Integer ii = null;
	    try {
		ii = new Integer(ID);
	    } catch (NumberFormatException j) {
	    }
	    // For example, a message "5" becomes CIM_ERR_FAILED with Integer 5, while a non-numeric
	    // message becomes the CIMException id itself.
	    if (ii == null)
		throw new CIMException(ID);
	    else
		throw new CIMException(CIMException.CIM_ERR_FAILED, ii);
	} catch (UnsatisfiedLinkError e) {
	    slvm = null;
	}
	try {
	    // hostName is handed to every Solaris_VMUtil.run call below, so failing to resolve the
	    // local host fails initialization.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    throw new CIMException(e.getMessage());
	}
    }

    // InstanceProvider:

    /**
     * Called when provider is unloaded by CIMOM.
     *
     * @exception CIMException Thrown if there are errors.
     */
    public void
    cleanup() throws CIMException {
    }

    // Filters

    // abstract Authorizable
    public void
    authorizeFilter(SelectExp select, String className,
	CIMObjectPath ns, String language) throws CIMException {
	// Filter authorization is left to Solaris_VMUtil with the namespace path; the cast requires
	// that initialize was given a ProviderCIMOMHandle.
	Solaris_VMUtil.authorizeFilter(ns, (ProviderCIMOMHandle) cimomhandle);
    }

    /**
     * Indicate whether a filter must be polled.
     */
    public boolean
    mustPoll(SelectExp select, String className, CIMObjectPath ns) throws CIMException {
	return Solaris_VMUtil.mustPoll(className);
    }

    /**
     * Used by the CIM Server to activate the filter, passing the
     * arguments contained in the CQL statement. The provider will
     * accept or reject the filter.
     */
    public void
    activateFilter(SelectExp select, String className, CIMObjectPath ns,
	boolean firstFilter) throws CIMException {
	Solaris_VMUtil.activateFilter(className, ns, firstFilter,
			(ProviderCIMOMHandle) cimomhandle, slvm);
    }

    /**
     * Deactivates the filter once the last one is removed.
     */
    public void
    deActivateFilter(SelectExp select, String className, CIMObjectPath ns,
	boolean lastFilter) throws CIMException {
	// Only removal of the last filter reaches Solaris_VMUtil.deActivateFilter; earlier removals do
	// nothing here.
	if (lastFilter == true) {
	    Solaris_VMUtil.deActivateFilter(className, ns, 
			(ProviderCIMOMHandle) cimomhandle, slvm);
	}
    }

    /**
     * get
     */
    public CIMInstance
    getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cimClass) throws CIMException {
	// Without SVM the instance is reported as null rather than as not found.
	if (slvm == null)
	    return null;
	Device dev = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	if (dev == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	try {
	    return transToCI(dev, cimClass, localOnly,
		includeQualifiers, includeClassOrigin, propertyList);
        } catch (Exception e) {
            // Any failure while building the instance, such as a cast of an unexpected property
            // type, surfaces as CIM_ERR_FAILED with the exception message.
            throw new CIMException (CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    /**
     * enumInstanceNames
     */
    public CIMObjectPath []
    enumerateInstanceNames(CIMObjectPath cop, CIMClass cimClass) 
				throws CIMException {
	try {
	    if (slvm == null)
		return new CIMObjectPath[0];

	    ArrayList ret = new ArrayList();
	    Vector v = slvm.getDevices("Trans");
	    // A null vector from getDevices is treated the same as no devices.
	    for (int i = 0; (v != null) && (i < v.size()); i++) {
		Device dev = (Device)v.elementAt(i);
		// Each path takes only the object name and namespace of the request path, then adds the
		// same two keys transToCI sets, so these names match the instances from
		// enumerateInstances.
		CIMObjectPath cop1 = new CIMObjectPath(cop.getObjectName(),
						cop.getNameSpace());
		cop1.addKey("CreationClassName",
		    new CIMValue("Solaris_VMTrans"));
		cop1.addKey("Name",
		    new CIMValue(dev.getProperty("device key").toString()));
		ret.add(cop1);
	    }

	    CIMObjectPath []ret1 = new CIMObjectPath[ret.size()];
	    ret.toArray(ret1);
	    return ret1;
        } catch (Exception e) {
            throw new CIMException (CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * enumInstances
     */
    public CIMInstance []
    enumerateInstances(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String propertyList[], CIMClass cimClass) throws CIMException {
	try {
	    if (slvm == null)
		return new CIMInstance[0];

	    ArrayList ret = new ArrayList();
	    Vector v = slvm.getDevices("Trans");
	    for (int i = 0; (v != null) && (i < v.size()); i++) {
		Device dev = (Device)v.get(i);
		ret.add(transToCI(dev, cimClass, localOnly,
		    includeQualifiers, includeClassOrigin, propertyList));
	    }
	
	    CIMInstance []ret1 = new CIMInstance[ret.size()];
	    ret.toArray(ret1);
	    return ret1;
        } catch (Exception e) {
            throw new CIMException (CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * create
     */
    public CIMObjectPath
    createInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
        if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
				   "solaris.admin.volmgr.write", cop);
	// MetaDevice is optional, and when absent Solaris_VMUtil.getMDName picks the name; masterName
	// is required.
	String mddevname = (String) Solaris_VMUtil.getValue(ci, "MetaDevice");
	if (mddevname == null)
	    mddevname = Solaris_VMUtil.getMDName(slvm, false);
	String slicename = (String) Solaris_VMUtil.getValue(ci, "masterName");
	if (slicename == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"masterName");
	String dset = null;
	// The disk set comes from the master device when masterName names an existing device of one of
	// the deviceTypes, and otherwise from the slice itself.
	Device device = getMasterDevice(slicename);
	if (device != null)
	    dset = Solaris_VMUtil.getDiskSet(slvm, device);
	else
	    dset = Solaris_VMUtil.getSliceDiskSet(slvm, slicename);
	// For set "ds1", name "d10" and master "c0t0d0s0" the list becomes /usr/sbin/metainit -s ds1
	// d10 -t c0t0d0s0; without a set the -s pair is left out.
	ArrayList command = new ArrayList();
	command.add("/usr/sbin/metainit");
	if (dset != null) {
	    command.add("-s");
	    command.add(dset);
	}
	command.add(mddevname);
	command.add("-t");
	command.add(slicename);
        Solaris_VMUtil.run(command, hostName);

	// Flushing for the disk set comes before looking up the new device by name, since the returned
	// key is read from that lookup.
	Solaris_VMUtil.flush(slvm, dset);

	CIMObjectPath cop1 = new CIMObjectPath(cop.getObjectName(),
					       cop.getNameSpace());
	String name = null;
	// Devices in a disk set are looked up as "set/name", for example "ds1/d10", and local ones by
	// bare name.
	if (dset != null)
	    name = new StringBuffer().append(dset).append("/").
				append(mddevname).toString();
	else
	    name = mddevname;
	// The new path carries the device's "device key" as Name, the same key form as
	// enumerateInstanceNames.
	Long ii = (Long) Solaris_VMUtil.getDeviceByAttr(slvm, name, "name", 
							"Trans").
						    getProperty("device key");
	cop1.addKey("CreationClassName", new CIMValue("Solaris_VMTrans"));
	cop1.addKey("Name", new CIMValue(ii.toString()));
	return cop1;
    }

    /**
     * delete
     */
    public void
    deleteInstance(CIMObjectPath cop) throws CIMException {
        if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
				   "solaris.admin.volmgr.write", cop);
	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	if (device == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	// The device name is needed because metaclear is given it, for example /usr/sbin/metaclear -s
	// ds1 d10.
	Object oo = device.getProperty("name");
	if (oo == null)
	    throw new CIMException(CIMException.CIM_ERR_FAILED, "name");
	String mdname = (String) oo;
	String dset = Solaris_VMUtil.getDiskSet(slvm, device);
	ArrayList command = new ArrayList();
	command.add("/usr/sbin/metaclear");
	if (dset != null) {
	    command.add("-s");
	    command.add(dset);
	}
	command.add(mdname);
        Solaris_VMUtil.run(command, hostName);
    }

    public void
    setInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
        if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        Solaris_VMUtil
	    .checkRights((ProviderCIMOMHandle) cimomhandle,
			"solaris.admin.volmgr.write", cop);
	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	if (device == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	// Only MetaDevice is taken from the supplied instance; other properties are ignored and
	// Solaris_VMUtil.rename does the change.
	String mddevname = (String) Solaris_VMUtil.getValue(ci, "MetaDevice");
	Solaris_VMUtil.rename(slvm, device, mddevname);
    }

    public CIMInstance []
    execQuery(CIMObjectPath cop, String query, String language, CIMClass cimClass)
	throws CIMException {
	// Queries are answered by enumerating every instance with all properties and no qualifiers,
	// then filtering them in Solaris_VMUtil.execQuery.
	CIMInstance instances[] =
	    enumerateInstances(cop, false, false, false, null, cimClass);
	return Solaris_VMUtil.execQuery(instances, query, language);
    }

    // MethodProvider

    public CIMValue
    invokeMethod(CIMObjectPath cop, String name, Vector in, Vector out)
				throws CIMException {
	// Rights are checked before the method name is looked at. Names match case-insensitively, and
	// anything other than attach or detach fails with CIM_ERR_FAILED naming the method.
	Solaris_VMUtil
	    .checkRights((ProviderCIMOMHandle) cimomhandle,
			"solaris.admin.volmgr.write", cop);
	if (name.equalsIgnoreCase("attach"))
	    return attach(in, cop);
	else if (name.equalsIgnoreCase("detach"))
	    return detach(in, cop);
	throw new CIMException(CIMException.CIM_ERR_FAILED, name);
    }

    // PropertyProvider

    public CIMValue
    getPropertyValue(CIMObjectPath cop, String ns, String propertyName)
		throws CIMException {
	if (slvm == null)
	    return null;
	if (propertyName == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"propertyName");
	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	if (device == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	// The value comes from building the whole instance from the class fetched through the CIMOM
	// and then picking one property; a name absent from that instance gives
	// CIM_ERR_INVALID_PARAMETER.
	CIMClass cc = cimomhandle.getClass(cop, false, false, false, null);
	CIMInstance ci = transToCI(device, cc, false, false, false, null);
	CIMProperty cp = ci.getProperty(propertyName);
	if (cp == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		propertyName);
	return cp.getValue();
    }

    public void
    setPropertyValue(CIMObjectPath cop, String ns, String propertyName,
	CIMValue propertyValue) throws CIMException {
	if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	Solaris_VMUtil
	    .checkRights((ProviderCIMOMHandle) cimomhandle,
			"solaris.admin.volmgr.write", cop);
	// Only MetaDevice may be set, matched case-insensitively; the supplied value must hold a
	// String, which becomes the new name through Solaris_VMUtil.rename.
	if (propertyName.equalsIgnoreCase("MetaDevice") == false)
	    throw new CIMException(
		CIMException.CIM_ERR_INVALID_PARAMETER, propertyName);
	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	if (device == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	String s = (String) propertyValue.getValue();
	Solaris_VMUtil.rename(slvm, device, s);
    }

    /**
     * CIMMethod.
     */

    private CIMValue
    attach(Vector in, CIMObjectPath cop) throws CIMException {
	if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	if (device == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	String mddev = (String) device.getProperty("name");
	// The first in argument is taken as the log device, giving for example /usr/sbin/metattach -s
	// ds1 d10 d20; the method returns no value.
	String ssdev = (String) in.get(0);
	if (ssdev == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"log");
	String dset = Solaris_VMUtil.getDiskSet(slvm, device);
	ArrayList command = new ArrayList();
	command.add("/usr/sbin/metattach");
	if (dset != null) {
	    command.add("-s");
	    command.add(dset);
	}
	command.add(mddev);
	command.add(ssdev);
        Solaris_VMUtil.run(command, hostName);
	return null;
    }

    private CIMValue
    detach(Vector in, CIMObjectPath cop) throws CIMException {
	if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	Device device = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	if (device == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	String mddev = (String) device.getProperty("name");
	String dset = Solaris_VMUtil.getDiskSet(slvm, device);
	ArrayList command = new ArrayList();
	command.add("/usr/sbin/metadetach");
	if (dset != null) {
	    command.add("-s");
	    command.add(dset);
	}
	// The -f flag comes before the trans name, for example /usr/sbin/metadetach -s ds1 -f d10; no
	// value is returned.
	command.add("-f");
	command.add(mddev);
        Solaris_VMUtil.run(command, hostName);
	return null;
    }

    //
    // service routines
    //

    private CIMInstance
    transToCI(Device device, CIMClass cimClass, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String []propertyList) {

        // Sets MetaDevice, the two keys and Status on every instance, and sets Size, MountPoint
        // and InstallDate only when the device has the matching property.
        CIMInstance instance = cimClass.newInstance();

	{
	    String mddevname = (String)device.getProperty("name");
	    instance.setProperty("MetaDevice", new CIMValue(mddevname));
	}

	{
	    Object s = device.getProperty("size");
	    if (s != null) {
		Long ii = (Long)s;
		// The Long size goes through its decimal string into UnsignedInt64, so 2097152 stays
		// 2097152.
		instance.setProperty("Size", new CIMValue(
		    new UnsignedInt64(ii.toString())));
	    }
	}

	{
	    Object s = device.getProperty("mountpoint");
	    if (s != null) {
		String mountpoint = (String)s;
		instance.setProperty("MountPoint", new CIMValue(mountpoint));
	    }
	}

	{
	    // These keys must match those built in enumerateInstanceNames and createInstance, or
	    // lookups by path would not line up.
	    instance.setProperty("CreationClassName",
	    new CIMValue("Solaris_VMTrans"));
	    instance.setProperty("Name",
	        new CIMValue(device.getProperty("device key").toString()));
	}

	{
	    Object oo = device.getProperty("time");
	    if (oo != null) {
		Date date = (Date)oo;
		CIMDateTime cci = new CIMDateTime(date);
		instance.setProperty("InstallDate", new CIMValue(cci));
	    }
	}

	String status = getTransState(device);
	instance.setProperty("Status", new CIMValue(status));
	
	// localOnly trimming happens before the property list and qualifier filtering.
	if (localOnly)
	    instance = instance.localElements();
	return instance.filterProperties(propertyList,
	    includeQualifiers, includeClassOrigin);
    }

    /**
     * Flag bits are tested in order detached, detaching, attaching, so flags 0x0024 give
     * "detaching" even though the attaching bit is also set. Missing flags count as 0, and any
     * other state comes from Solaris_VMUtil.getTransLogState; a null device gives an empty string.
     */
    private static String
    getTransState(Device device) {
	if (device == null)
	    return "";
	int temp = 0;
	Object oo = device.getProperty("flags");
	if (oo != null)
	    temp = (Integer)oo;
	if ((temp & TRANS_DETACHED) > 0)
	    return "detached";
	if ((temp & TRANS_DETACHING) > 0)
	    return "detaching";
	if ((temp & TRANS_ATTACHING) > 0)
	    return "attaching";
	return Solaris_VMUtil.getTransLogState(device);
    }

    /**
     * Searches the types in deviceTypes order and returns the first device whose name matches, or
     * null when none does.
     */
    private Device
    getMasterDevice(String masterName) {
	Device device = null;
	for (int i = 0; i < deviceTypes.length; i++) {
	    device = Solaris_VMUtil
		.getDeviceByAttr(slvm, masterName, "name", deviceTypes[i]);
	    if (device != null)
		break;
	}
	return device;
    }

    /****************************************************
      G L O B A L   V A R I A B L E   S E C T I O N
     ****************************************************/

    private static final int TRANS_NEED_OPEN   = 0x0001;
    private static final int TRANS_OPENED      = 0x0002;
    /**
     * Bit masks applied to the device's "flags" Integer in getTransState.
     */
    private static final int TRANS_DETACHING   = 0x0004;
    private static final int TRANS_DETACHED    = 0x0008;
    private static final int TRANS_DETACH_SKIP = 0x0010;
    private static final int TRANS_ATTACHING   = 0x0020;
    private static final int TRANS_ROLL_ON_WRITE = 0x0040;
    private static final int TRANS_NEED_SCANROLL = 0x0080;

    /**
     * The array order is the order getMasterDevice searches in.
     */
    private String deviceTypes[] = {
	"Raid", "Stripe", "Mirror", "Concat", "SoftPartition"
    };

    /**
     * Set by initialize and passed to each command run.
     */
    private String hostName = null;
    private CIMOMHandle cimomhandle = null;
    /**
     * Stays null when initialize caught UnsatisfiedLinkError, which every public entry point
     * checks.
     */
    private SVM slvm = null;
}

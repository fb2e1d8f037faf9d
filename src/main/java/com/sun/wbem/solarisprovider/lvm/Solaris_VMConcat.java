/*
 * Exposes SVM concatenation volumes to a CIMOM as Solaris_VMConcat instances, and handles
 * instance, property, method and event-filter requests. initialize must run first: it stores the
 * CIMOM handle, the shared SVM handle and the local host name, and the request methods read these
 * fields. Reads fetch Concat devices from SVM and convert each one through concatToCI. Writes
 * first check the solaris.admin.volmgr.write right. They then either build a metainit, metaclear
 * or metattach argument list for Solaris_VMUtil.run, or hand renames and hot-spare use to
 * Solaris_VMUtil. If SVM could not be loaded, slvm is null: reads give empty results and writes
 * throw CIM_ERR_METHOD_NOT_AVAILABLE.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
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
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * Cim Mapping of SVM Concat volumes.
 *
 *
 */

public class Solaris_VMConcat
    implements InstanceProvider, Authorizable, PropertyProvider,
    MethodProvider, EventProvider {

    /**
     * Diagnostic entry point that prints every Concat device along with its dependents and
     * antecedents for several association names. It exits with status 1 on a RemoteException and
     * with 0 otherwise.
     */
    public static void main(java.lang.String[] args) throws RemoteException {

        SVM slvm = SVM.instance();

		try {
	            Vector concats = slvm.getDevices("Concat");
	 		System.out.println("Concat:");
			for (int i=0;i< concats.size();i++) {
				Device c = (Device)concats.get(i);
				System.out.println(c);
				Solaris_VMUtil.printDependents(slvm, c, "ExtentInDiskGroup",
				    "ExtentInDiskGroup:");
				Solaris_VMUtil.printDependents(slvm, c, "BasedOn",
				    "BasedOn:");
				Solaris_VMUtil.printAntecedents(slvm, c, "BasedOn",
				    "BasedOn:");
				Solaris_VMUtil.printAntecedents(slvm, c, 
				    "ExtentRedundancyComponent",
				    "ExtentRedundancyComponent:");

			}
	 
		} catch (RemoteException e) {

			System.out.println("Exception: " + e.getMessage());
			System.exit( 1 );
		}
		System.exit( 0 );
	}

	/**
	 * Initialize the provider.
	 *
	 *@param cimomHandle the CIMOMHandle to perform operations.
	 *@exception CIMException is thrown if any CIM errors occurs.
	 */

    public void initialize(CIMOMHandle cimomHandle) throws CIMException {
	this.cimomhandle = cimomHandle;
	try {
	    slvm = SVM.instance();
	} catch (RemoteException re) {
	    // translate to CIMException
	    String msg = re.getMessage();
	    // A RemoteException whose message parses as an integer, such as "42", becomes
	    // CIM_ERR_FAILED carrying that code. Any other message becomes a plain CIMException with
	    // the text.
	    Integer code = null;
	    try {
		code = new Integer(msg);
	    } catch (NumberFormatException nfe) {
		code = null;
	    }
	    if (code == null) {
		throw new CIMException(msg);
	    } else {
		throw new CIMException(CIMException.CIM_ERR_FAILED, code);
	    }
	} catch (UnsatisfiedLinkError ule) {
	    // If the native library is missing, slvm stays null and initialize still returns normally,
	    // so the provider loads in a degraded mode that later methods test for.
	    slvm = null;
	}
	try {
	    // If the host cannot be resolved, hostName stays null and is passed as null to every
	    // Solaris_VMUtil.run call.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException uhe) { }
    }

    public void cleanup() throws CIMException {
    }

    public void authorizeFilter(SelectExp selectExp, String owner,
	    CIMObjectPath path, String methodName)
	    throws CIMException {
        // The handle is cast to ProviderCIMOMHandle, so initialize must have been given that kind
        // of handle before filters arrive.
        Solaris_VMUtil.authorizeFilter(path,
	    (ProviderCIMOMHandle)cimomhandle);
    }

    public boolean mustPoll(SelectExp selectExp, String base,
	    CIMObjectPath path) throws CIMException {
	return Solaris_VMUtil.mustPoll(base);
    }

    public void activateFilter(SelectExp selectExp, String className,
	CIMObjectPath path, boolean firstActivation) throws CIMException {
	Solaris_VMUtil.activateFilter(className, path, firstActivation,
	    (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    public void deActivateFilter(SelectExp selectExp, String className,
	CIMObjectPath path, boolean lastActivation) 
	throws CIMException {
	// Teardown happens only on the last deactivation for the class; earlier deactivations do
	// nothing.
	if (lastActivation) {
	    Solaris_VMUtil.deActivateFilter(className, path,
		(ProviderCIMOMHandle)cimomhandle, slvm);
	}
    }

    public CIMInstance getInstance(CIMObjectPath path, boolean cln,
                                 boolean cqf, boolean cco,
                                 String[] ci, CIMClass oc)
        throws CIMException {

	// Unlike the write methods, a missing SVM handle yields null here rather than an exception.
	if (slvm == null) {
	    return null;
	}
	Device concat = Solaris_VMUtil.getDeviceByOP(slvm, path);

	if (concat == null){
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}
    	try {
	    // Any failure while building the instance is rewrapped as CIM_ERR_FAILED with the original
	    // message.
	    return concatToCI(concat, oc, cln, cqf, cco, ci);
	} catch (Exception e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED,
		e.getMessage());
        }
    }


    //
    // Enumerate Concats
    //
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path,
        CIMClass oc) throws CIMException {

	try {

	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }
	    ArrayList paths = new ArrayList();

	    // get all concats
	    Vector concats = slvm.getDevices("Concat");
	    // A null vector from SVM is treated like an empty one and gives a zero-length array.
	    if (concats != null) {
	        for (int i = 0; i < concats.size(); i++) {
		    Device dev = (Device)concats.get(i);
		    // Each path keeps the caller's class name and namespace. Its Name key is the device's
		    // "device key" property as a string, the same value concatToCI sets as Name.
		    CIMObjectPath newPath = new CIMObjectPath(
			path.getObjectName(), path.getNameSpace());
		    newPath.addKey("CreationClassName",
			new CIMValue("Solaris_VMConcat"));
		    newPath.addKey("Name",
			new CIMValue(dev.getProperty(
			"device key").toString()));
		    paths.add(newPath);
		}
	    }

	    CIMObjectPath[] cops = new CIMObjectPath[paths.size()];
	    paths.toArray(cops);
	    return cops;

	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
					e);
	}
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath path, boolean cln,
                                 boolean cqf, boolean cco,
                                 String[] ci, CIMClass oc)
        	throws CIMException {
	try {
	    if (slvm == null) {
		return new CIMInstance[0];
	    }
	    ArrayList cims = new ArrayList();

	    // get all concats
	    Vector concats = slvm.getDevices("Concat");
	    if (concats != null) {
	        for (int i = 0; i < concats.size(); i++) {
		    Device dev = (Device)concats.get(i);
		    // Each device is converted with the caller's flags and property list, so filtering is
		    // applied per instance.
		    cims.add(concatToCI(dev, oc, cln, cqf, cco, ci));
		}
	    }

	    CIMInstance[] cis = new CIMInstance[cims.size()];
	    cims.toArray(cis);
	    return cis;

	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
					e);
	}
    }

    public CIMObjectPath createInstance(CIMObjectPath path,
        CIMInstance inst) throws CIMException {

	// Authorization runs before the SVM check, so an unauthorized caller is rejected even when SVM
	// is unavailable.
	Solaris_VMUtil.checkRights(
		(ProviderCIMOMHandle)cimomhandle,
		"solaris.admin.volmgr.write", path);

        if (slvm == null) {
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        }

	// ConcatComponents
	Vector comps = (Vector)Solaris_VMUtil.getValue(inst,
	    "ConcatComponents");
        // At least one component is required, because the first component also decides the disk
        // set.
        if (comps == null || comps.size() == 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"ConcatComponents");
	}
	
	// MetaDevice
	String metaName = (String)Solaris_VMUtil.getValue(inst, "MetaDevice");
	if (metaName == null) {
	    // assign one
	    metaName = Solaris_VMUtil.getMDName(slvm, false);
	}
	// get the diskset
	String diskset = Solaris_VMUtil.getSliceDiskSet(slvm,
	    (String)comps.get(0));

	// build the args
        ArrayList cmd = new ArrayList();

        // Example: components c0t0d0s0 and c0t1d0s0, disk set ds1 and name d10 give
        // /usr/sbin/metainit -s ds1 d10 2 1 c0t0d0s0 1 c0t1d0s0. That is the count, then a "1"
        // before each component.
        cmd.add("/usr/sbin/metainit");
	if (diskset != null) {
	    cmd.add("-s");
	    cmd.add(diskset);
	}
	cmd.add(metaName);

	int fanout = comps.size();
	cmd.add(String.valueOf(fanout));
	for (int i = 0; i < fanout; i++) {
	    cmd.add("1");
	    cmd.add((String)comps.get(i));
	}

	// Execute the command
	Solaris_VMUtil.run(cmd, hostName);

	// refresh our list of known devices
	Solaris_VMUtil.flush(slvm, diskset);

	// return a CIMObjectPath to the new device
	CIMObjectPath newPath = new CIMObjectPath(
	    path.getObjectName(), path.getNameSpace());

	String mdName = null;
	// A device in a disk set is named set/metadevice, such as ds1/d10, while a local device uses
	// the bare name. This is the form the lookup below matches against the "name" attribute.
	if (diskset != null) {
	    mdName = diskset + "/" + metaName;
	} else {
	    mdName = metaName;
	}

	// The device list was flushed after the command ran, so this search of Concat devices can see
	// the new volume.
	Device dev = Solaris_VMUtil.getDeviceByAttr(slvm, mdName,
	    "name", "Concat");

	// Here "device key" is read as a Long, and its string becomes the Name key, matching
	// enumerateInstanceNames.
	Long devKey = (Long)dev.getProperty("device key");

	newPath.addKey("CreationClassName",
	    new CIMValue("Solaris_VMConcat"));
	newPath.addKey("Name",
	    new CIMValue(devKey.toString()));

	return newPath;

    }

    public void deleteInstance(CIMObjectPath path)
        throws CIMException {

	Solaris_VMUtil.checkRights(
		(ProviderCIMOMHandle)cimomhandle,
			"solaris.admin.volmgr.write", path);

	if (slvm == null) {
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}

	Device concat = Solaris_VMUtil.getDeviceByOP(slvm, path);

	if (concat == null){
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}

	// get the name key to pass to the metaclear cli
	String metaClearArg = (String)concat.getProperty("name");
	if (metaClearArg == null) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		"name");
	}

	// get the diskset
	String diskset = Solaris_VMUtil.getDiskSet(slvm, concat);

        //  Build args
	ArrayList cmd = new ArrayList();
        // The argument list takes the form metaclear [-s set] -f name.
        cmd.add("/usr/sbin/metaclear");
	if (diskset != null) {
	    cmd.add("-s");
	    cmd.add(diskset);
	}

        // always force the clear
			cmd.add("-f");

	cmd.add(metaClearArg);

	Solaris_VMUtil.run(cmd, hostName);
    }

    public void setInstance(CIMObjectPath path,
	CIMInstance inst) throws CIMException {

	Solaris_VMUtil.checkRights(
		(ProviderCIMOMHandle)cimomhandle,
			"solaris.admin.volmgr.write", path);
	if (slvm == null) {
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}

	Device concat = Solaris_VMUtil.getDeviceByOP(slvm, path);

	if (concat == null){
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}

	// Only MetaDevice is read from the supplied instance; every other property in it is ignored.
	String mdName = (String)Solaris_VMUtil.getValue(inst, "MetaDevice");
	// a set for this property moves to a rename
	Solaris_VMUtil.rename(slvm, concat, mdName);
    }

    //
    // Execute Query
    //
    public CIMInstance[] execQuery(CIMObjectPath path, String query,
        String language, CIMClass oc) throws CIMException {
	// All Concats are built with no local-only, qualifier or class-origin filtering and a null
	// property list. Solaris_VMUtil then evaluates the query against them.
	CIMInstance[] cims = enumerateInstances(path,
	    false, false, false, null, oc);
	return Solaris_VMUtil.execQuery(cims, query, language);
    }
    
    public CIMValue invokeMethod(CIMObjectPath path, String methodName,
				 Vector inParams, Vector outParams)
	throws CIMException {

	// Rights are checked once here for both methods. Method names match case-insensitively, and
	// any other name fails with CIM_ERR_FAILED naming the method.
	Solaris_VMUtil.checkRights(
		(ProviderCIMOMHandle)cimomhandle,
			"solaris.admin.volmgr.write", path);

	if (methodName.equalsIgnoreCase("attach")) {
	    return attach(inParams, path);
	} else if (methodName.equalsIgnoreCase("useHSP")) {
	    return useHSP(inParams, path);
	} else {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
				   methodName);
	}
    }

    public CIMValue getPropertyValue(CIMObjectPath path, String className,
            String propertyName) throws CIMException {
	// A null property name is rejected before the SVM check, so it fails even when SVM is
	// unavailable.
	if (propertyName == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"propertyName");
	}
	if (slvm == null) {
	    return null;
	}

	Device concat = Solaris_VMUtil.getDeviceByOP(slvm, path);
	if (concat == null){
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}

	// The class is fetched from the CIMOM so the full instance can be built, and the requested
	// property is then taken from it. A name the instance lacks is reported as
	// CIM_ERR_INVALID_PARAMETER.
	CIMInstance inst = concatToCI(concat,
	    cimomhandle.getClass(path, false, false, false, null),
	    false, false, false, null);
	CIMProperty prop = inst.getProperty(propertyName);

	if (prop == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		propertyName);
	}
	return prop.getValue();
    }


    public void setPropertyValue(CIMObjectPath path, String className,
            String propertyName, CIMValue value) throws
	    CIMException {
	Solaris_VMUtil.checkRights(
		(ProviderCIMOMHandle)cimomhandle,
			"solaris.admin.volmgr.write", path);
	if (slvm == null) {
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	// only one settable property
	if (!propertyName.equalsIgnoreCase("MetaDevice")) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		propertyName);
	}
	Device concat = Solaris_VMUtil.getDeviceByOP(slvm, path);
	if (concat == null){
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}
	// a set for this property moves to a rename
	String newName = (String)value.getValue();
	Solaris_VMUtil.rename(slvm, concat, newName);
    }

    //
    // attach
    //
    private CIMValue attach(Vector params,
	CIMObjectPath path) throws CIMException {

	if (slvm == null) {
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Device concat = Solaris_VMUtil.getDeviceByOP(slvm, path);

	if (concat == null){
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}

	String name = (String)concat.getProperty("name");
	if (name == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"Name");
	}

	// Exactly two inputs are expected, in this order: an UnsignedInt32 interlace and a Vector of
	// component names. Inputs of other types fail the casts.
	if (params.size() != 2) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"inParams");
	}
	UnsignedInt32 interlace = (UnsignedInt32)params.get(0);
	Vector componentsVec = (Vector)params.get(1);

	// get the diskset (if one) and build the cmd args
	String diskset = Solaris_VMUtil.getDiskSet(slvm, concat);

	ArrayList cmd = new ArrayList();

        cmd.add("/usr/sbin/metattach");
	if (diskset != null) {
	    cmd.add("-s");
	    cmd.add(diskset);
	}

	// An interlace of 0 leaves out -i. Otherwise 32, for example, becomes "-i 32b", giving
	// metattach [-s set] -i 32b name component... in that order.
	if (interlace.intValue() != 0) {
	    cmd.add("-i");
	    cmd.add(interlace.toString() + "b");
	}
	// the metadevice
	cmd.add(name);

	// the components
	for (int i = 0; i < componentsVec.size(); i++) {
	    cmd.add((String)componentsVec.get(i));
	}

	Solaris_VMUtil.run(cmd, hostName);

	// no return value
	return null;
    }

    //
    // useHSP
    //
    private CIMValue useHSP(Vector params,
	CIMObjectPath path) throws CIMException {
	if (slvm == null) {
            throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}

        Device concat = Solaris_VMUtil.getDeviceByOP(slvm, path);
        if (concat == null){
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
        }

	// Exactly one input parameter is accepted, and it is passed unchanged to
	// Solaris_VMUtil.useHSP.
	if (params.size() != 1) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"inParams");
	}

	Solaris_VMUtil.useHSP(params, concat, slvm, hostName);

	// no return value
	return null;
    }

    private CIMInstance concatToCI(Device concat, CIMClass cls,
			boolean cln,
			boolean cqf, boolean cco,
			String[] ci) {
	// Builds a fresh instance of cls from the device properties. TypeOfAlgorithm,
	// StorageRedundancy, IsConcatenated, IsStriped and RedundancyStatus are fixed values, the same
	// for every Concat.
	CIMInstance inst = cls.newInstance();
	String mdName = (String)concat.getProperty("name");
	inst.setProperty("MetaDevice",
	    new CIMValue(mdName));
	// status is only reported for submirrors and trans logs
	String status = "";
	// A concat that belongs to a mirror reports its submirror state; otherwise a trans log reports
	// its log state. Any other concat gets an empty Status.
	Device mirror = Solaris_VMUtil.getMyMirror(slvm, concat);
	if (mirror != null) {
		// report on the status of this submirror
		status =
		Solaris_VMUtil.getSubmirrorState(slvm, concat, mirror);
	} else if (Solaris_VMUtil.isATransLog(concat)) {
		// report on the status of the translog
		status = Solaris_VMUtil.getTransLogState(concat);
	}
	inst.setProperty("Status", new CIMValue(status));

	String mountPoint = (String)concat.getProperty("mountpoint");
	inst.setProperty("MountPoint", new CIMValue(mountPoint));
	Long size = (Long)concat.getProperty("size");
	// Size and InstallDate are set only when the device has them, so either may be missing from
	// the instance.
	if (size != null)
	    inst.setProperty("Size",
		new CIMValue(new UnsignedInt64(size.toString())));
	inst.setProperty("TypeOfAlgorithm",
		new CIMValue(new UnsignedInt16(0)));
	inst.setProperty("StorageRedundancy",
		new CIMValue(new UnsignedInt16(0)));
	inst.setProperty("IsConcatenated",
		new CIMValue(Boolean.TRUE));
	inst.setProperty("IsStriped",
		new CIMValue(Boolean.FALSE));

	inst.setProperty("CreationClassName",
		new CIMValue("Solaris_VMConcat"));
	inst.setProperty("Name",
		new CIMValue(concat.getProperty(
		"device key").toString()));
	inst.setProperty("RedundancyStatus",
		new CIMValue(new UnsignedInt16(1)));
	Date time = (Date)concat.getProperty("time");
	if (time != null) {
	    inst.setProperty("InstallDate",
		new CIMValue(new CIMDateTime(time)));
	}

	// With cln, the instance is first reduced to its locally defined elements. filterProperties
	// then applies the property list and the qualifier and class-origin flags.
	if (cln) {
	    inst = inst.localElements();
        }

        return  inst.filterProperties(ci, cqf, cco);
    }

    /**
     * Set by initialize and cast to ProviderCIMOMHandle for rights checks and event filters.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Null when the SVM library could not be loaded; instance, property and method requests test
     * it before use.
     */
    private SVM slvm = null;
    /**
     * Local host name, passed to each Solaris_VMUtil.run call; it stays null if the lookup failed.
     */
    private String hostName = null;
 }

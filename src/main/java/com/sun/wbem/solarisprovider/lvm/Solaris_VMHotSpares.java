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
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * CIM provider for the hot-spare association between a hot spare pool (Group) and a slice (Spare).
 * An instance exists for each Slice-type ExtentRedundancyComponent antecedent of an Hsp device.
 */
public class Solaris_VMHotSpares implements InstanceProvider,
    AssociatorProvider, PropertyProvider, Authorizable, EventProvider {

    public Solaris_VMHotSpares() {
    }

    public void initialize(CIMOMHandle ch) throws CIMException {
	// set our CIMOM handle
	cimomhandle = ch;

	// get the slvm object for making native calls
	try {
	    // A RemoteException whose message is a number is reported by message id, and any other
	    // message as plain text. A missing native library leaves slvm null. From then on, reads
	    // return null or empty and create/delete throw METHOD_NOT_AVAILABLE.
	    slvm = SVM.instance();
	} catch (RemoteException re) {
	    String msg = re.getMessage();
	    Integer msgId = null;
	    try {
		// A null message also throws NumberFormatException here, so it ends up as
		// CIMException(null).
		msgId = new Integer(msg);
	    } catch (NumberFormatException nfe) {
		// do nothing
	    }
	    if (msgId == null)
		throw new CIMException(msg);
	    else
		throw new CIMException(CIMException.CIM_ERR_FAILED, msgId);
	} catch (UnsatisfiedLinkError ule) {
	    // native library not available; run without SVM
	    slvm = null;
	}

	// get the local host name
	try {
	    // If the host name cannot be resolved, hostName stays null and every SystemName key built
	    // later carries a null value.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException uhe) {
	    hostName = null;
	}
    }

    public void cleanup() throws CIMException {
    }

    public void authorizeFilter(SelectExp filter, String className,
	CIMObjectPath op, String user) throws CIMException {
	Solaris_VMUtil.authorizeFilter(op, (ProviderCIMOMHandle)cimomhandle);
    }

    public boolean mustPoll(SelectExp filter, String className,
	CIMObjectPath op) throws CIMException {
	return Solaris_VMUtil.mustPoll(className);
    }

    public void activateFilter(SelectExp filter, String className,
	CIMObjectPath op, boolean firstActivation) throws CIMException {
	Solaris_VMUtil.activateFilter(className, op, firstActivation,
	    (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    public void deActivateFilter(SelectExp filter, String className,
	CIMObjectPath op, boolean lastActivation) throws CIMException {
	// Native filter teardown happens only when the last subscriber on this filter goes away.
	if (lastActivation) {
	    Solaris_VMUtil.deActivateFilter(className, op,
		(ProviderCIMOMHandle)cimomhandle, slvm);
	}
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {

	// if client side, return null
	if (slvm == null)
	    return null;

	// get the Group and Spare properties from the object path
	CIMObjectPath group =
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(cop, "Group");
	CIMObjectPath spare =
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(cop, "Spare");
	// Both keys are required. A path missing either one is rejected before any native lookup.
	if (group == null || spare == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, cop);

	try {
	    // get the group device from the OP
	    Device gDev = Solaris_VMUtil.getDeviceByOP(slvm, group);
	    if (gDev == null)
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, group);

	    // get the spare device from the OP
	    Device sDev = Solaris_VMUtil.getDeviceByOP(slvm, spare);
	    if (sDev == null)
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, spare);

	    // the spare must be a slice antecedent of the group
	    Vector ersList = slvm.getAntecedents(gDev,
		"ExtentRedundancyComponent");
	    String sName = (String)sDev.getProperty("name");
	    boolean found = false;
	    for (int jj = 0; ersList != null && jj < ersList.size(); jj++) {
		Device d = (Device)ersList.elementAt(jj);
		if ("Slice".equals(d.getProperty("type")) && sName != null &&
		    sName.equals(d.getProperty("name")))
		    found = true;
	    }
	    if (!found)
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);

	    return hsAssocToCI(cop, sDev, gDev, cc, localOnly, includeQualifiers,
		includeClassOrigin, propertyList);

	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    // Other exceptions raised in this block reach the caller as CIM_ERR_FAILED carrying only
	    // their message.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cc)
								throws CIMException {
	try {
	    // if client side, return empty array
	    if (slvm == null)
		return new CIMObjectPath[0];

	    // get all the hsps
	    Vector hsp = slvm.getDevices("Hsp");

	    // loop through each one
	    ArrayList al = new ArrayList();
	    for (int ii = 0; hsp != null && ii < hsp.size(); ii++) {
		// Devices from getDevices("Hsp") are assumed to be Device objects. Any other element type
		// throws ClassCastException, which is reported as CIM_ERR_FAILED.
		Device dev = (Device)hsp.elementAt(ii);

		// get the spare device list from the hsp
		Vector ersList = slvm.getAntecedents(dev,
		    "ExtentRedundancyComponent");

		// loop through each one
		for (int jj = 0; ersList != null && jj < ersList.size(); jj++) {
		    Device spare = (Device)ersList.elementAt(jj);

		    // if it's a slice then it is a spare
		    String type = (String)spare.getProperty("type");
		    // Only Slice-type antecedents become instances. A device with no type property throws
		    // here and fails the whole enumeration.
		    if (type.equals("Slice")) {

			// convert to a CIM object
			CIMInstance ci = hsAssocToCI(cop, spare, dev, cc,
			    false, false, false, null);

			// get the group and spare properties
			Object gop = ci.getProperty("Group").getValue().getValue();
			Object sop = ci.getProperty("Spare").getValue().getValue();

			// create the object path
			CIMObjectPath hs = new CIMObjectPath(
			    "Solaris_VMHotSpares", cop.getNameSpace());
			// The keys reuse the exact paths hsAssocToCI builds, so names from here match what
			// getInstance and deleteInstance look up.
			hs.addKey("Group", new CIMValue(gop));
			hs.addKey("Spare", new CIMValue(sop));
			al.add(hs);
		    }
		}
	    }

	    // convert array list to object path array
	    CIMObjectPath[] cops = new CIMObjectPath[al.size()];
	    al.toArray(cops);
	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {
	try {
	    // if client side, return empty array
	    if (slvm == null)
		return new CIMInstance[0];

	    // get all the hsp devices
	    Vector hsp = slvm.getDevices("Hsp");

	    // loop through each one
	    ArrayList al = new ArrayList();
	    for (int ii = 0; hsp != null && ii < hsp.size(); ii++) {
		Device dev = (Device)hsp.elementAt(ii);

		// get the spare device list from the hsp
		Vector ersList = slvm.getAntecedents(dev,
		    "ExtentRedundancyComponent");

		// loop through each one
		for (int jj = 0; ersList != null && jj < ersList.size(); jj++) {
		    Device spare = (Device)ersList.elementAt(jj);

		    // if it's a slice then it is a spare
		    String type = (String)spare.getProperty("type");
		    if (type.equals("Slice")) {
			// convert to a CIM instance
			al.add(hsAssocToCI(cop, spare, dev, cc, localOnly,
			    includeQualifiers, includeClassOrigin, propertyList));
		    }
		}
	    }

	    // convert array list to CIMInstance array
	    CIMInstance[] cis = new CIMInstance[al.size()];
	    al.toArray(cis);
	    return cis;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
								throws CIMException {

	// make sure we are on host side
	if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);

	// check that we have the rights
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", cop);

	// get the group and spare object paths from the properties
	CIMObjectPath group =
	    (CIMObjectPath)Solaris_VMUtil.getValue(ci, "Group");
	CIMObjectPath spare =
	    (CIMObjectPath)Solaris_VMUtil.getValue(ci, "Spare");
	if (group == null || spare == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, ci);

	// get the group device
	Device gDev = Solaris_VMUtil.getDeviceByOP(slvm, group);
	if (gDev == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, group);

	// group name
	String prop = (String)gDev.getProperty("name");

	// spare device id
	String param = (String)Solaris_VMUtil.getOPValue(spare, "DeviceID");

	// get the disk set name
	String ds = Solaris_VMUtil.getDiskSet(slvm, gDev);

	// build the main command
	ArrayList args = new ArrayList();
	args.add("/usr/sbin/metahs");

	// build the ds string
	if (ds != null) {
	    // The disk set option has to come before the -a action in the argument list.
	    args.add("-s");
	    args.add(ds);
	}

	// build the conf string
	args.add("-a");
	// The order is pool name, then spare, as metahs -a expects.
	args.add(prop);
	args.add(param);

	// execute the command
	Solaris_VMUtil.run(args, hostName);

	// return the new op
	CIMObjectPath newOp = new CIMObjectPath(
	    "Solaris_VMHotSpares", cop.getNameSpace());
	// The returned path echoes the caller's Group and Spare paths unchanged, not ones rebuilt from
	// devices.
	newOp.addKey("Group", new CIMValue(group));
	newOp.addKey("Spare", new CIMValue(spare));
	return newOp;
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {

	// make sure we are on host side
	if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);

	// check that we have the rights
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", cop);

	// get the group and spare object paths from the object path keys
	CIMObjectPath group =
	        (CIMObjectPath)Solaris_VMUtil.getOPValue(cop, "Group");
	CIMObjectPath spare =
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(cop, "Spare");
	if (group == null || spare == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, cop);

	// get the group device
	Device gDev = Solaris_VMUtil.getDeviceByOP(slvm, group);
	if (gDev == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, group);

	// get the spare device
	Device sDev = Solaris_VMUtil.getDeviceByOP(slvm, spare);
	if (sDev == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, spare);

	// group and spare names
	String g = (String)gDev.getProperty("name");
	String s = (String)sDev.getProperty("name");

	// get the disk set name
	String ds = Solaris_VMUtil.getDiskSet(slvm, gDev);

	// build the main command
	ArrayList args = new ArrayList();
	args.add("/usr/sbin/metahs");

	// build the ds string
	if (ds != null) {
	    args.add("-s");
	    args.add(ds);
	}

	// build the conf string
	args.add("-d");
	// The order is pool name, then spare name, for metahs -d.
	args.add(g);
	args.add(s);

	// execute the command
	Solaris_VMUtil.run(args, hostName);
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	    // Instances can only be created or deleted, never modified.
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String query,
	String lang, CIMClass cc) throws CIMException {
	CIMInstance[] cis = enumerateInstances(cop, false,
	    false, false, null, cc);
	// The query is evaluated in memory over the full enumeration, with all properties and
	// HotStandby populated.
	return Solaris_VMUtil.execQuery(cis, query, lang);
    }

    public Vector associators(CIMObjectPath cop, CIMObjectPath assocCop,
	String resultClass, String role, String resultRole,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList) throws CIMException {

	String assocClass = assocCop.getObjectName();
	String ns = assocCop.getNameSpace();
	// The name is compared case-insensitively. Any class other than the pool class is treated as
	// the extent side, which walks dependents and keeps only Hsp devices.
	boolean isAVPool = assocClass.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    // create vector for the instances
	    Vector v = new Vector();

	    // if client side, return empty vector
	    if (slvm == null)
		return v;

	    // get the device using the cop
	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);
	    // An unknown starting object yields an empty result rather than NOT_FOUND.
	    if (dev == null)
		return v;

	    // get the device list
	    Vector devList = null;
	    // From a pool, the spares are its antecedents. From an extent, the pools are its
	    // dependents. Both use ExtentRedundancyComponent.
	    if (isAVPool)
		devList = slvm.getAntecedents(dev,
		    "ExtentRedundancyComponent");
	    else
		devList = slvm.getDependents(dev,
		    "ExtentRedundancyComponent");

	    // loop through each device
	    CIMObjectPath op = null;
	    for (int ii = 0; devList != null && ii < devList.size(); ii++) {
		// get the device
		Device edev = (Device)devList.elementAt(ii);
		String type = (String)edev.getProperty("type");

		// get the class for the device
		String className = Solaris_VMUtil.deviceTypeToClass(type);

		// skip devices of the wrong type
		if (isAVPool) {
		    if (!type.equals("Slice"))
			continue;
		} else {
		    if (!type.equals("Hsp"))
			continue;
		}

		// based on isAVPool get the other object path
		if (isAVPool) {
		    // From a pool, the far end is an extent, keyed the same way as the Spare path in
		    // hsAssocToCI.
		    op = new CIMObjectPath(className, ns);
		    op.addKey("SystemCreationClassName",
			new CIMValue("Solaris_ComputerSystem"));
		    op.addKey("SystemName", new CIMValue(hostName));
		    op.addKey("CreationClassName", new CIMValue(className));
		    op.addKey("DeviceID",
			new CIMValue((String)edev.getProperty("name")));
		} else {
		    // From an extent, the far end is a pool keyed by class and name.
		    op = new CIMObjectPath(className, ns);
		    op.addKey("CreationClassName", new CIMValue(className));
		    op.addKey("Name",
			new CIMValue((String)edev.getProperty("name")));
		}

		// check the resultClass
		if (resultClass != null) {
		    // create object paths
		    CIMObjectPath rcop = new CIMObjectPath(resultClass, ns);
		    // A device is kept when its class and resultClass are related either way, whether one
		    // is the subclass or the superclass of the other.
		    CIMObjectPath cmpcop = new CIMObjectPath(className, ns);

		    // get the CIM Classes
		    CIMClass cc = cimomhandle.getClass(cmpcop, false,
			includeQualifiers, includeClassOrigin, propertyList);
		    CIMClass rcc = cimomhandle.getClass(rcop, false,
			includeQualifiers, includeClassOrigin, propertyList);

		    // continue if not superclasses
		    if (!Solaris_VMUtil.isSuperClass(cc, rcc) &&
			!Solaris_VMUtil.isSuperClass(rcc, cc))
			continue;
		}
		    
		    // get the cim instance
		CIMInstance ci = cimomhandle.getInstance(op, false,
		    includeQualifiers, includeClassOrigin, propertyList);
		// One missing instance aborts the whole call, and it surfaces as CIM_ERR_FAILED through
		// the catch below.
		if (ci == null)
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op);

		// add it to the vector
		v.addElement(ci);
	    }

	    return v;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		e.getMessage());
	}
    }

    public CIMObjectPath[] associatorNames(CIMObjectPath cop,
	CIMObjectPath assocCop, String resultClass, String role,
	String resultRole) throws CIMException {

	String assocClass = assocCop.getObjectName();
	String ns = assocCop.getNameSpace();
	boolean isAVPool = assocClass.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    // if client side, return empty array
	    if (slvm == null)
		return new CIMObjectPath[0];

	    // get the device using the cop
	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);
	    if (dev == null)
		return new CIMObjectPath[0];

	    // get the device list
	    Vector devList = null;
	    if (isAVPool)
		devList = slvm.getAntecedents(dev,
		    "ExtentRedundancyComponent");
	    else
		devList = slvm.getDependents(dev,
		    "ExtentRedundancyComponent");

	    // loop through each device
	    ArrayList al = new ArrayList();
	    CIMObjectPath op = null;
	    for (int ii = 0; devList != null && ii < devList.size(); ii++) {
		// get the device
		Device edev = (Device)devList.elementAt(ii);
		String type = (String)edev.getProperty("type");

		// get the class for the device
		String className = Solaris_VMUtil.deviceTypeToClass(type);

		// skip devices of the wrong type
		if (isAVPool) {
		    if (!type.equals("Slice"))
			continue;
		} else {
		    if (!type.equals("Hsp"))
			continue;
		}

		// based on isAVPool get the other object path
		if (isAVPool) {
		    op = new CIMObjectPath(className, ns);
		    op.addKey("SystemCreationClassName",
			new CIMValue("Solaris_ComputerSystem"));
		    op.addKey("SystemName", new CIMValue(hostName));
		    op.addKey("CreationClassName", new CIMValue(className));
		    op.addKey("DeviceID",
			new CIMValue((String)edev.getProperty("name")));
		} else {
		    op = new CIMObjectPath(className, ns);
		    op.addKey("CreationClassName", new CIMValue(className));
		    op.addKey("Name",
			new CIMValue((String)edev.getProperty("name")));
		}

		// check the resultClass
		if (resultClass != null) {
		    // create object paths
		    CIMObjectPath rcop = new CIMObjectPath(resultClass, ns);
		    CIMObjectPath cmpcop = new CIMObjectPath(className, ns);

		    // get the CIM Classes
		    CIMClass cc = cimomhandle.getClass(cmpcop, false,
			false, false, null);
		    CIMClass rcc = cimomhandle.getClass(rcop, false,
			false, false, null);

		    // continue if not superclasses
		    if (!Solaris_VMUtil.isSuperClass(cc, rcc) &&
			!Solaris_VMUtil.isSuperClass(rcc, cc))
			continue;
		}

		// add it to the array
		al.add(op);
	    }

	    CIMObjectPath[] cops = new CIMObjectPath[al.size()];
	    al.toArray(cops);
	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		e.getMessage());
	}
    }

    public Vector references(CIMObjectPath cop, CIMObjectPath assocCop,
	String resultClass, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList) throws CIMException {

	String assocClass = assocCop.getObjectName();
	String ns = assocCop.getNameSpace();
	boolean isAVPool = assocClass.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    // create vector for the instances
	    Vector v = new Vector();

	    // if client side, return empty vector
	    if (slvm == null)
		return v;

	    // get the device using the cop
	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);
	    if (dev == null)
		return v;

	    // get the device list
	    Vector devList = null;
	    if (isAVPool)
		devList = slvm.getAntecedents(dev,
		    "ExtentRedundancyComponent");
	    else
		devList = slvm.getDependents(dev,
		    "ExtentRedundancyComponent");

	    // loop through each device
	    CIMObjectPath op = new CIMObjectPath(
		"Solaris_VMHotSpares", ns);
	    // One class lookup serves every reference built in the loop.
	    CIMClass cc = cimomhandle.getClass(op, false, includeQualifiers,
		includeClassOrigin, propertyList);
	    for (int ii = 0; devList != null && ii < devList.size(); ii++) {
		// get the device
		Device edev = (Device)devList.elementAt(ii);
		String type = (String)edev.getProperty("type");

		// map the device type to its class
		Solaris_VMUtil.deviceTypeToClass(type);

		// skip devices of the wrong type
		CIMInstance ci = null;
		if (isAVPool) {
		    if (!type.equals("Slice"))
			continue;
		    // Coming from a pool, edev is the spare slice and dev is the pool.
		    ci = hsAssocToCI(assocCop, edev, dev, cc, false,
			includeQualifiers, includeClassOrigin, propertyList);
		} else {
		    if (!type.equals("Hsp"))
			continue;
		    // Coming from an extent, dev is the spare and edev is its pool, so the arguments swap.
		    ci = hsAssocToCI(assocCop, dev, edev, cc, false,
			includeQualifiers, includeClassOrigin, propertyList);
		}

		// add it to the vector
		v.addElement(ci);
	    }

	    return v;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		e.getMessage());
	}
    }

    public CIMObjectPath[] referenceNames(CIMObjectPath cop,
	CIMObjectPath assocCop, String resultClass) throws CIMException {

	String assocClass = assocCop.getObjectName();
	String ns = assocCop.getNameSpace();
	boolean isAVPool = assocClass.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    // if client side, return empty array
	    if (slvm == null)
		return new CIMObjectPath[0];

	    // get the device using the cop
	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);
	    if (dev == null)
		return new CIMObjectPath[0];

	    // get the device list
	    Vector devList = null;
	    if (isAVPool)
		devList = slvm.getAntecedents(dev,
		    "ExtentRedundancyComponent");
	    else
		devList = slvm.getDependents(dev,
		    "ExtentRedundancyComponent");

	    // loop through each device
	    CIMObjectPath op = new CIMObjectPath(
		"Solaris_VMHotSpares", ns);
	    CIMClass cc = cimomhandle.getClass(op, false, false, false, null);
	    ArrayList al = new ArrayList();
	    for (int ii = 0; devList != null && ii < devList.size(); ii++) {
		// get the device
		Device edev = (Device)devList.elementAt(ii);
		String type = (String)edev.getProperty("type");

		// map the device type to its class
		Solaris_VMUtil.deviceTypeToClass(type);

		// skip devices of the wrong type
		CIMInstance ci = null;
		if (isAVPool) {
		    if (!type.equals("Slice"))
			continue;
		    ci = hsAssocToCI(assocCop, edev, dev, cc, false,
			false, false, null);
		} else {
		    if (!type.equals("Hsp"))
			continue;
		    ci = hsAssocToCI(assocCop, dev, edev, cc, false,
			false, false, null);
		}

		// get the object path
		CIMObjectPath gop = (CIMObjectPath)
		    Solaris_VMUtil.getValue(ci, "Group");
		// The reference path is built from the Group and Spare values of the instance, matching
		// the keys from enumerateInstanceNames.
		CIMObjectPath sop = (CIMObjectPath)
		    Solaris_VMUtil.getValue(ci, "Spare");
		CIMObjectPath rop = new CIMObjectPath(
		    "Solaris_VMHotSpares", ns);
		rop.addKey("Group", new CIMValue(gop));
		rop.addKey("Spare", new CIMValue(sop));

		// add it to the array
		al.add(rop);
	    }

	    CIMObjectPath[] cops = new CIMObjectPath[al.size()];
	    al.toArray(cops);
	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		e.getMessage());
	}
    }

    public CIMValue getPropertyValue(CIMObjectPath cop, String ns,
	String name) throws CIMException {

	// property name should never be null
	if (name == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"propertyName");

	// get the cim instance
	CIMInstance ci = cimomhandle.getInstance(cop, false,
	    false, false, null);
	if (ci == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);

	// get the property
	CIMProperty cp = ci.getProperty(name);
	if (cp == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, name);

	// return the value
	return cp.getValue();
    }


    public void setPropertyValue(CIMObjectPath cop, String ns, String propName,
	CIMValue val) throws CIMException {
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Builds one hot-spare association instance. Note the argument order: spare device first, then
     * pool device. Group is a Solaris_VMHotSparePool path keyed by the pool name. Spare is a
     * Solaris_VMExtent path keyed by host and slice name. Callers that walk the association from
     * the other end must swap their two devices.
     */
    private CIMInstance hsAssocToCI(CIMObjectPath cop, Device spareDev,
	Device groupDev, CIMClass cc, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList) throws CIMException {

	// get the cim instance from the class
	CIMInstance ci = cc.newInstance();

	try {
	    // get the group property
	    CIMObjectPath group = new CIMObjectPath(
		"Solaris_VMHotSparePool", cop.getNameSpace());
	    group.addKey("CreationClassName",
	        new CIMValue("Solaris_VMHotSparePool"));
	    group.addKey("Name",
	        new CIMValue((String)groupDev.getProperty("name")));

	    // get the spare property
	    CIMObjectPath spare = new CIMObjectPath(
		"Solaris_VMExtent", cop.getNameSpace());
	    spare.addKey("SystemCreationClassName",
	        new CIMValue("Solaris_ComputerSystem"));
	    spare.addKey("SystemName", new CIMValue(hostName));
	    spare.addKey("CreationClassName",
	        new CIMValue("Solaris_VMExtent"));
	    spare.addKey("DeviceID",
	        new CIMValue((String)spareDev.getProperty("name")));

	    // set the properties in the ci
	    ci.setProperty("Group", new CIMValue(group));
	    ci.setProperty("Spare", new CIMValue(spare));

	    // if not local only, get the HotStandby status
	    if (!localOnly) {
		// HotStandby is filled only when localOnly is false. When true, it is left at the class
		// default.
		if (inUse(spareDev))
		    ci.setProperty("HotStandby", new CIMValue(Boolean.FALSE));
		else
		    ci.setProperty("HotStandby", new CIMValue(Boolean.TRUE));
	    }
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		e.getMessage());
	}

	// filter the properties and return the ci
	return ci.filterProperties(propertyList, includeQualifiers,
		includeClassOrigin);
    }

    /**
     * A spare counts as in use when it has a Slice-type dependent under ExtentRedundancyComponent.
     * HotStandby is the inverse of this.
     */
    private boolean inUse(Device dev) {

	// if client side, return false
	if (slvm == null)
	    return false;

	try {
	    // get the dependent list
	    Vector v = slvm.getDependents(dev, "ExtentRedundancyComponent");
	    // No dependents at all, or a null list, means the spare is idle.
	    if (v == null || v.size() <= 0)
		return false;

	    // in use if any dependent is a slice
	    for (int ii = 0; ii < v.size(); ii++) {
		String type = (String)((Device)v.get(ii)).getProperty("type");
		if (type.equals("Slice"))
		    return true;
	    }
	} catch (RemoteException re) {
	    // report the lookup failure to the caller
	    throw new RuntimeException(re.getMessage());
	}
	// A spare with no Slice-type dependent is idle, so it is reported as HotStandby TRUE.
	return false;
    }

    private CIMOMHandle cimomhandle = null;
    private SVM slvm = null;
    private String hostName = null;
}

/*
 * Publishes and changes the association between volume manager mirrors and their concat or stripe
 * submirrors as a CIM provider. Reads walk the device graph held by the SVM singleton:
 * getDevices("Mirror") lists mirrors, and the "BasedOn" antecedents of a mirror or dependents of a
 * submirror give the other side. Each association instance is built by submirrorCompAssocToCI,
 * with GroupComponent as the mirror path and PartComponent as the submirror path. Writes check
 * rights, then run metattach, metadetach, metaonline or metaoffline through Solaris_VMUtil.run on
 * the local host. initialize must run first because it sets all three instance fields, and most
 * read methods return empty results while slvm is null.
 */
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
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * CIM provider for the mirror-to-submirror association, serving instance, associator, property,
 * event-filter and authorization requests from one set of shared fields.
 */
public
class Solaris_VMMirrorSubmirrors
implements InstanceProvider,
	   AssociatorProvider,
	   PropertyProvider,
	   Authorizable,
	   /* Event */ EventProvider
{
    /**
     * Command-line dump for every mirror: it prints antecedents, then dependents, for three
     * association names, and exits with status 1 if the SVM calls raise RemoteException.
     */
    public static void main(String[] argv) {
	try {
	    SVM slvm = SVM.instance();
	    System.out.println("Mirror associations:");
	    System.out.println();
	    // Queries the same device list that the provider methods use, so the printed graph matches
	    // what enumeration walks.
	    Vector v = slvm.getDevices("Mirror");
	    for (int i = 0; i < v.size(); i++) {
		Device d = (Device)v.get(i);
		Solaris_VMUtil.printAntecedents(slvm, d, "ExtentRedundancyComponent",
				 "Extent Redundancy Component");
		Solaris_VMUtil.printAntecedents(slvm, d, "BasedOn",
				 "Based On");
		Solaris_VMUtil.printAntecedents(slvm, d, "ResidesOn",
				 "Resides On");
		Solaris_VMUtil.printDependents(slvm, d, "ExtentRedundancyComponent",
				 "Extent Redundancy Component");
		Solaris_VMUtil.printDependents(slvm, d, "BasedOn",
				 "Based On");
		Solaris_VMUtil.printDependents(slvm, d, "ResidesOn",
				 "ResidesOn");
	    }
	    System.exit(0);
	} catch (RemoteException re) {
	    System.out.println("Exception: " + re.getMessage());
	    System.exit(1);
	}
    }

    /**
     * Sets the CIMOM handle, the SVM singleton and the host name, all of which later calls depend
     * on.
     */
    public void
    initialize(CIMOMHandle cimom) throws CIMException {
	cimomhandle = cimom;
	try {
	    // A RemoteException here fails initialization, but an UnsatisfiedLinkError does not.
	    slvm = SVM.instance();
	} catch (RemoteException re) {
	    // A numeric exception message is passed on as the CIM error.
	    String msg = re.getMessage();
	    Integer code = null;
	    try {
		// Message "12" parses, so the exception becomes CIM_ERR_FAILED with code 12; a non-numeric
		// or null message throws NumberFormatException, leaves code null and is rethrown as a
		// plain CIMException with that message.
		code = new Integer(msg);
	    } catch (NumberFormatException nfe) {}
	    if (code == null)
		throw new CIMException(msg);
	    throw new CIMException("CIM_ERR_FAILED", code);
	} catch (UnsatisfiedLinkError ule) {
	    // The provider stays loaded without a volume manager, and a null slvm makes the read
	    // methods report no devices.
	    slvm = null;
	}
	try {
	    // hostName is passed to every command run, and it stays null if the local host cannot be
	    // resolved.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	}
    }

    public void
    cleanup() throws CIMException {
	// Nothing is held open, so there is nothing to release.
	return;
    }

    /*
     *  Set Security
     */
    public void
    authorizeFilter(SelectExp selectExp, String eventType,
		    CIMObjectPath accessPath, String owner)
	throws CIMException {
	    // Casts the handle to ProviderCIMOMHandle, so it relies on the CIMOM passing that type to
	    // initialize.
	    Solaris_VMUtil.authorizeFilter(
		accessPath, (ProviderCIMOMHandle) cimomhandle);
    }

    public boolean
    mustPoll(SelectExp selectExp, String eventType,
	     CIMObjectPath accessPath) throws CIMException {
	// Whether polling is needed depends only on the event type, not on the filter or path.
	return Solaris_VMUtil.mustPoll(eventType);
    }

    public void
    activateFilter(SelectExp selectExp, String eventType,
		   CIMObjectPath accessPath, boolean firstActivation)
	throws CIMException {
	    // Passes slvm through, which may be null if the native library failed to link.
	    Solaris_VMUtil.activateFilter(
		eventType, accessPath, firstActivation,
		    ((ProviderCIMOMHandle) cimomhandle), slvm);
    }

    public void
    deActivateFilter(SelectExp selectExp, String eventType,
		    CIMObjectPath accessPath, boolean finalActivation)
    throws CIMException {
	// Only the final deactivation of a filter tears down the event setup; earlier deactivations
	// leave it running.
	if (finalActivation)
	    Solaris_VMUtil.deActivateFilter(
		eventType, accessPath, (ProviderCIMOMHandle) cimomhandle, slvm);
    }

    /*
     *  load an instance
     */

    public CIMInstance
    getInstance(CIMObjectPath cop, boolean localOnly,
		boolean includeQualifiers, boolean includeClassOrigin,
		String propertyList[], CIMClass cimClass) throws CIMException {
	// Returns null rather than throwing when no volume manager is available.
	if (slvm == null)
	    return(null);
	// Both references are read from the keys of the association path; if either is missing, the
	// request is rejected as invalid.
	CIMObjectPath submirrorPath = (CIMObjectPath)
		Solaris_VMUtil.getOPValue(cop, "GroupComponent");
	CIMObjectPath componentPath = (CIMObjectPath)
		Solaris_VMUtil.getOPValue(cop, "PartComponent");
	if ((submirrorPath == null) || (componentPath == null))
		throw new CIMException("CIM_ERR_INVALID_PARAMETER", cop);
	// Other failures in this block reach the caller as CIM_ERR_FAILED carrying the exception
	// message.
	try {
	    // The component is resolved first, so an unknown component is reported with its own path
	    // instead of the full association path.
	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, componentPath);
	    if (d == null)
		throw new CIMException("CIM_ERR_NOT_FOUND", componentPath);
	    Device m = Solaris_VMUtil.getDeviceByOP(slvm, submirrorPath);
	    // The pair counts as an association only if the component appears among the mirror's
	    // BasedOn antecedents; otherwise the whole path is reported not found.
	    if ((m == null) || !slvm.getAntecedents(m, "BasedOn").contains(d))
		throw new CIMException("CIM_ERR_NOT_FOUND", cop);
	    // Order -1 makes submirrorCompAssocToCI ask Solaris_VMUtil.getCompOrder for the position
	    // instead of using a loop index.
	    return submirrorCompAssocToCI(
		submirrorPath, d, cimClass, -1, includeQualifiers,
		includeClassOrigin, propertyList);
	} catch (CIMException e) {
	    // Rethrown as is so the CIM error codes above are not wrapped into CIM_ERR_FAILED by the
	    // next clause.
	    throw e;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}
    }


    /**
     * Builds a full association instance for each submirror and copies its two reference values
     * into a key-only path.
     */
    public CIMObjectPath[]
    enumerateInstanceNames(CIMObjectPath cop, CIMClass cimClass)
	throws CIMException {
	    try {
		if (slvm == null)
		    return(new CIMObjectPath[0]);
		ArrayList nameList = new ArrayList();
		// A null device list skips the loop and yields an empty array.
		Vector md = slvm.getDevices("Mirror");
		for (int i = 0;
		     (md != null) && (i < md.size()); i++) {

		    Device m = (Device) md.elementAt(i);

		    CIMObjectPath mpath = new CIMObjectPath(
			"Solaris_VMMirror", cop.getNameSpace());
		    // Mirrors are always keyed by their device key string, while submirrors fall back to
		    // their name when they have no key.
		    mpath.addKey("Name",
			new CIMValue(m.getProperty("device key").toString()));
		    mpath.addKey("CreationClassName",
			new CIMValue("Solaris_VMMirror"));

		    // The BasedOn antecedents of a mirror are the devices it is built on, that is, its
		    // submirrors.
		    Vector submirrors = slvm.getAntecedents(m, "BasedOn");
		    for (int j = 0;
			(submirrors != null) && (j < submirrors.size());
			j++) {

			Device c = (Device) submirrors.elementAt(j);
			// Only Concat and Stripe devices, compared case-insensitively, count as submirrors;
			// other antecedent types are skipped.
			String type = (String)c.getProperty("type");
			if ((type.equalsIgnoreCase("Concat") == false) &&
			    (type.equalsIgnoreCase("Stripe") == false))
				continue;
			// j counts every antecedent, including skipped ones, so antecedents [Concat, other,
			// Stripe] give Order values 0 and 2.
			CIMInstance submirrorInstance = submirrorCompAssocToCI(
			    mpath, c, cimClass, j, false, false, null);
			CIMObjectPath opName = new CIMObjectPath(
			    "Solaris_VMMirrorSubmirrors", cop.getNameSpace());
			// The reference is unwrapped from the built instance and wrapped again as a key value,
			// so the key matches the instance property exactly.
			opName.addKey("GroupComponent",
			    new CIMValue(
				submirrorInstance.getProperty("GroupComponent")
				    .getValue().getValue()));
			opName.addKey("PartComponent",
			    new CIMValue(
				submirrorInstance.getProperty("PartComponent")
				    .getValue().getValue()));
			nameList.add(opName);
		    }

		}
		CIMObjectPath[] names = new CIMObjectPath[nameList.size()];
		nameList.toArray(names);
		return names;
	    } catch (Exception e) {
		// Any failure, including a CIMException from a helper, reaches the caller as
		// CIM_ERR_FAILED.
		throw new CIMException("CIM_ERR_FAILED", e);
	    }
    }
    
    // Enumerate the associations between each mirror and its
    // concat or stripe submirrors.

    public CIMInstance[]
    enumerateInstances(CIMObjectPath cop, boolean localOnly,
		boolean includeQualifiers, boolean includeClassOrigin,
		String[] propertyList, CIMClass cimClass) throws CIMException {
	try {
	    // Like enumerateInstanceNames, but it returns the instances themselves, filtered by the
	    // caller's flags and property list.
	    if (slvm == null)
		return(new CIMInstance[0]);
	    ArrayList instances = new ArrayList();
	    Vector md = slvm.getDevices("Mirror");
	    for (int i = 0;
		 (md != null) && (i < md.size()); i++) {
		Device m = (Device) md.elementAt(i);
		Vector submirrors = slvm.getAntecedents(m, "BasedOn");
		for (int j = 0;
		     (submirrors != null) && (j < submirrors.size()); j++) {
		    Device c = (Device) submirrors.elementAt(j);
		    String type = (String)c.getProperty("type");
		    if ((type.equalsIgnoreCase("Concat") == false) &&
			(type.equalsIgnoreCase("Stripe") == false))
			continue;
		    // The mirror path is rebuilt for each submirror, with the same two keys as in
		    // enumerateInstanceNames.
		    CIMObjectPath mpath = new CIMObjectPath(
			"Solaris_VMMirror", cop.getNameSpace());
		    mpath.addKey("CreationClassName",
			new CIMValue("Solaris_VMMirror"));
		    mpath.addKey("Name",
			new CIMValue(m.getProperty("device key").toString()));
		    // The antecedent index j becomes the Order property, counted the same way as in
		    // enumerateInstanceNames.
		    instances.add(submirrorCompAssocToCI(mpath, c, cimClass,
			j, includeQualifiers, includeClassOrigin, propertyList));
		}
	    }
	    CIMInstance[] instArray = new CIMInstance[instances.size()];
	    instances.toArray(instArray);
	    return instArray;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    //
    //	 Implementation of methods for the InstanceProvider interface
    //
    public CIMObjectPath
    createInstance(CIMObjectPath cop, CIMInstance inst)
	throws CIMException {
	    // Creating an association requires a live volume manager, and the check comes before the
	    // rights check.
	    if (slvm == null) {
		throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
	    }

	    // Check security
	    Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
		"solaris.admin.volmgr.write", cop);

	    // Convert to a CIMOP
	    CIMObjectPath submirrorPath = (CIMObjectPath)
		Solaris_VMUtil.getValue(inst, "GroupComponent");
	    CIMObjectPath componentPath = (CIMObjectPath)
		Solaris_VMUtil.getValue(inst, "PartComponent");
	    // Both references come from the instance properties, not from the keys of cop.
	    if ((submirrorPath == null) || (componentPath == null)) {
		throw new CIMException(
		    "CIM_ERR_INVALID_PARAMETER", cop);
	    }

	    // Convert to a Device
	    Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, submirrorPath);
	    Device component = Solaris_VMUtil.getDeviceByOP(slvm, componentPath);
	    // Each side is checked separately, so the error names whichever device could not be
	    // resolved.
	    if (mirror == null) {
		throw new CIMException(
		    "CIM_ERR_NOT_FOUND", submirrorPath);
	    }
	    if (component == null) {
		throw new CIMException(
		    "CIM_ERR_NOT_FOUND", componentPath);
	    }

	    // Acquire the disk set from the mirror object
	    String diskSet = Solaris_VMUtil.getDiskSet(slvm, mirror);

	    // Build the command
	    ArrayList command = new ArrayList();
	    // For mirror m, component c and set s, the command is "/usr/sbin/metattach -s s m c";
	    // without a disk set, it is "/usr/sbin/metattach m c".
	    command.add("/usr/sbin/metattach");
	    if (diskSet != null) {
		command.add("-s");
		command.add(diskSet);
	    }
	    command.add((String)mirror.getProperty("name"));
	    command.add((String)component.getProperty("name"));
	    // The attach runs before the new path is built, so a failure reported by run prevents any
	    // path from being returned.
	    Solaris_VMUtil.run(command, hostName);

	    // Return the new CIMOP
	    CIMObjectPath op = new CIMObjectPath(
		"Solaris_VMMirrorSubmirrors", cop.getNameSpace());
	    // The returned path reuses the caller's references rather than reading the new association
	    // back from the device graph.
	    op.addKey("GroupComponent", new CIMValue(submirrorPath));
	    op.addKey("PartComponent", new CIMValue(componentPath));
	    return op;
    }

    /**
     * Removes the association by detaching the submirror from its mirror, after checking the write
     * right.
     */
    public void
    deleteInstance(CIMObjectPath cop)
	throws CIMException {

	    // Check security
	    Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
		"solaris.admin.volmgr.write", cop);

	    // Keys come from the association path, the same way getInstance reads them.
	    CIMObjectPath submirrorPath = (CIMObjectPath)
		Solaris_VMUtil.getOPValue(cop, "GroupComponent");
	    CIMObjectPath componentPath = (CIMObjectPath)
		Solaris_VMUtil.getOPValue(cop, "PartComponent");
	    if ((submirrorPath == null) || (componentPath == null)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER", cop);
	    }
	    Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, submirrorPath);
	    Device component = Solaris_VMUtil.getDeviceByOP(slvm, componentPath);
	    // Either device being missing is reported with the mirror path.
	    if ((mirror == null) || (component == null)) {
		throw new CIMException("CIM_ERR_NOT_FOUND", submirrorPath);
	    }

	    // Acquire the disk set from the mirror
	    String diskSet = Solaris_VMUtil.getDiskSet(slvm, mirror);

	    // Build the command
	    ArrayList command = new ArrayList();
	    // For mirror m, component c and set s, the command is "/usr/sbin/metadetach -s s m c"; the
	    // -s pair appears only when a disk set is found.
	    command.add("/usr/sbin/metadetach");
	    if (diskSet != null) {
		command.add("-s");
		command.add(diskSet);
	    }
	    command.add((String)mirror.getProperty("name"));
	    command.add((String)component.getProperty("name"));

	    Solaris_VMUtil.run(command, hostName);
    }

    /**
     * Only the Online property is acted on; any other property in inst is ignored.
     */
    public void
    setInstance(CIMObjectPath cop, CIMInstance inst) throws CIMException {

	// Check security
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
	    "solaris.admin.volmgr.write", cop);
	    
	// A missing Online property rejects the whole instance before anything runs.
	CIMProperty cp = inst.getProperty("Online");
	if (cp == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", inst);
	}
	// Delegates to setPropertyValue, which checks the write right again and runs the online or
	// offline command.
	setPropertyValue(cop, "Solaris_VMMirrorSubmirrors",
	    "Online", cp.getValue());
    }


    //
    // Query support
    //

    public CIMInstance[]
    execQuery(CIMObjectPath cop, String query, String ql, CIMClass cimClass)
    throws CIMException {
	// Enumerates every instance with all properties and no qualifiers, then lets
	// Solaris_VMUtil.execQuery apply the query to that array.
	return Solaris_VMUtil.execQuery(
	    enumerateInstances(cop, false, false, false, null, cimClass),
	    query, ql);
    }


    //
    // Associator Provider
    //

    public Vector
    associators(CIMObjectPath cop, CIMObjectPath objectName,
		String resultClass,
		String role, String resultRole,
		boolean includeQualifiers, boolean includeClassOrigin,
		String[] propertyList)
	throws CIMException {
	    // Direction depends on the class of objectName: a Solaris_VMMirror, matched
	    // case-insensitively, yields its submirrors, and any other class yields the mirrors built
	    // on it.
	    String className = objectName.getObjectName();
	    String namespace = objectName.getNameSpace();
	    boolean isMirror = className.equalsIgnoreCase("Solaris_VMMirror");
	    try {
		Vector instances = new Vector();
		// The result Vector is created first so that the early exits return an empty Vector rather
		// than null.
		if (slvm == null)
		    return(instances);
		Device d = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
		if (d == null)
		    return(instances);
		Vector assoc = null;
		Device c = null;
		if (isMirror) {
		    // looking for submirrors
		    if ((role != null) &&
			role.equalsIgnoreCase("GroupComponent") == false)
			return(instances);
		    // A role other than GroupComponent cannot match a mirror, so that case returns early
		    // with no results.
		    assoc = slvm.getAntecedents(d, "BasedOn");
		} else {
		    // looking for mirrors
		    if ((role != null) &&
			role.equalsIgnoreCase("PartComponent") == false)
			return(instances);
		    // The BasedOn dependents of a device are the mirrors that use it as a submirror.
		    assoc = slvm.getDependents(d, "BasedOn");
		}
		CIMObjectPath op = null;
		for (int i = 0;
		    (assoc != null) && (i < assoc.size()); i++) {

		    // build the CIMOP of the submirror or mirror
		    c = (Device) assoc.elementAt(i);
		    // deviceTypeToClass maps the device type to the CIM class that is used both in the
		    // path and in the resultClass check.
		    String type = (String)c.getProperty("type");
		    String deviceClass = Solaris_VMUtil.deviceTypeToClass(type);
		    op = null;
		    if (isMirror) {
			// looking for submirrors
			if ((type.equalsIgnoreCase("Stripe") != true) &&
			    (type.equalsIgnoreCase("Concat") != true))
			    continue;
			op = new CIMObjectPath(deviceClass, namespace);
			op.addKey("CreationClassName",
			    new CIMValue(deviceClass));
			// Submirror paths use the device key when one is present and the device name
			// otherwise, the same rule submirrorCompAssocToCI applies to PartComponent.
			Long key = (Long) c.getProperty("device key");
			String name = null;
			if (key != null) {
			    name = key.toString();
			} else {
			    name = (String)c.getProperty("name");
			}
			op.addKey("Name", new CIMValue(name));
		    } else {
			// looking for mirrors
			if (type.equalsIgnoreCase("Mirror") != true)
			    continue;
			op = new CIMObjectPath(deviceClass, namespace);
			op.addKey("CreationClassName",
			    new CIMValue(deviceClass));
			op.addKey("Name",
			    new CIMValue(c.getProperty("device key").toString()));
		    }

		    // check the resultClass
		    if (resultClass != null) {
			// A device is kept when its class and resultClass are related in either direction, so
			// asking for a parent or a child class still matches; both classes are fetched again
			// for each device.
			CIMObjectPath rcop = new CIMObjectPath(
			    resultClass, objectName.getNameSpace());
			CIMObjectPath dcop = new CIMObjectPath(
			    deviceClass, objectName.getNameSpace());
			CIMClass sc = cimomhandle.getClass(
			    dcop, false, includeQualifiers,
			    includeClassOrigin, propertyList);
			CIMClass rcc = cimomhandle.getClass(
			    rcop, false, includeQualifiers,
			    includeClassOrigin, propertyList);
			if ((Solaris_VMUtil.isSuperClass(sc, rcc) == false) &&
			    (Solaris_VMUtil.isSuperClass(rcc, sc) == false))
			    continue;
		    }
		    // pull each instance in the CIM Model
		    CIMInstance copy =
			cimomhandle.getInstance(
			    op, false, includeQualifiers,
			    includeClassOrigin, propertyList);
		    // Each associated object is read back through the CIMOM rather than built here; a
		    // missing instance raises NOT_FOUND, which the catch below turns into CIM_ERR_FAILED.
		    if (copy == null)
			throw new CIMException("CIM_ERR_NOT_FOUND", op);
		    instances.addElement(copy);
		}
		return instances;
	    } catch (Exception e) {
		throw new CIMException("CIM_ERR_FAILED", e);
	    }
    }

    /**
     * Applies the same direction, role and resultClass rules as associators, but returns only the
     * paths, without fetching instances.
     */
    public CIMObjectPath[]
    associatorNames(CIMObjectPath cop, CIMObjectPath objectName,
		    String resultClass,
		    String role, String resultRole)
	throws CIMException {
	    String className = objectName.getObjectName();
	    String namespace = objectName.getNameSpace();
	    boolean isMirror = className.equalsIgnoreCase("Solaris_VMMirror");
	    try {
		if (slvm == null)
		    return(new CIMObjectPath[0]);
		Device d = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
		if (d == null)
		    return(new CIMObjectPath[0]);
		Vector assoc = null;
		if (isMirror) {
		    // looking for submirrors
		    if ((role != null) &&
			role.equalsIgnoreCase("GroupComponent") == false)
			return(new CIMObjectPath[0]);
		    assoc = slvm.getAntecedents(d, "BasedOn");
		} else {
		    // looking for mirrors
		    if ((role != null) &&
			role.equalsIgnoreCase("PartComponent") == false)
			return(new CIMObjectPath[0]);
		    assoc = slvm.getDependents(d, "BasedOn");
		}
		ArrayList nameList = new ArrayList();
		for (int i = 0;
		    (assoc != null) && (i < assoc.size()); i++) {
		    Device c = null;
		    CIMObjectPath op = null;
		    c = (Device) assoc.elementAt(i);
		    String type = (String)c.getProperty("type");
		    String lClass = Solaris_VMUtil.deviceTypeToClass(type);
		    if (isMirror) {
			// looking for submirrors
			if ((type.equals("Stripe") == false) &&
			    (type.equals("Concat") == false))
			    continue;
			op = new CIMObjectPath(lClass, namespace);
			op.addKey("CreationClassName",
			    new CIMValue(lClass));
			Long key = (Long) c.getProperty("device key");
			String name = null;
			if (key != null) {
			    name = key.toString();
			} else {
			    name = (String)c.getProperty("name");
			}
			op.addKey("Name", new CIMValue(name));
		    } else {
			// looking for mirrors
			if (type.equalsIgnoreCase("Mirror") != true)
			    continue;
			op = new CIMObjectPath(lClass, namespace);
			op.addKey("CreationClassName",
			    new CIMValue(lClass));
			op.addKey("Name",
			    new CIMValue(c.getProperty("device key").toString()));
		    }
		    if (resultClass != null) {
			CIMObjectPath rcop = new CIMObjectPath(
			    resultClass, objectName.getNameSpace());
			CIMObjectPath dcop = new CIMObjectPath(
			    lClass, objectName.getNameSpace());
			// Classes are fetched without qualifiers, origins or a property list, since only their
			// hierarchy is compared.
			CIMClass sc = cimomhandle.getClass(
			    dcop, false, false,
			    false, null);
			CIMClass rcc = cimomhandle.getClass(
			    rcop, false, false,
			    false, null);
			if ((Solaris_VMUtil.isSuperClass(sc, rcc) == false) &&
			    (Solaris_VMUtil.isSuperClass(rcc, sc) == false))
			    continue;
		    }
		    nameList.add(op);
		}
		CIMObjectPath[] names = new CIMObjectPath[nameList.size()];
		nameList.toArray(names);
		return names;
	    } catch (Exception e) {
		throw new CIMException("CIM_ERR_FAILED", e);
	    }
    }

    /**
     * Returns association instances instead of the associated objects, using the same direction
     * and role rules as associators.
     */
    public Vector
    references(CIMObjectPath cop, CIMObjectPath objectName,
	       String role,
	       boolean includeQualifiers,
	       boolean includeClassOrigin,
	       String[] propertyList)
    throws CIMException {
	String className = objectName.getObjectName();
	String namespace = objectName.getNameSpace();
	boolean isMirror = className.equalsIgnoreCase("Solaris_VMMirror");
	try {
	    Vector instances = new Vector();
	    if (slvm == null)
		return(instances);
	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	    if (d == null)
		return(instances);
	    Vector assoc = null;
	    Device c = null;
	    if (isMirror) {
		// looking for submirrors
		if ((role != null) &&
		    role.equalsIgnoreCase("GroupComponent") == false)
		    return(instances);
		assoc = slvm.getAntecedents(d, "BasedOn");
	    } else {
		// looking for mirrors
		if ((role != null) &&
		    role.equalsIgnoreCase("PartComponent") == false)
		    return(instances);
		assoc = slvm.getDependents(d, "BasedOn");
	    }
	    CIMClass cls = null;
	    CIMObjectPath op = new CIMObjectPath(
		"Solaris_VMMirrorSubmirrors", namespace);
	        // The association class is fetched once and used as the template for every instance
	        // built in the loop.
	        cls = cimomhandle.getClass(
		    op, false, includeQualifiers,
		    includeClassOrigin, propertyList);
	    for (int i = 0;
		(assoc != null) && (i < assoc.size()); i++) {
	        CIMInstance ci = null;
	        CIMObjectPath sop = null;
	        // build the CIMOP of the submirror or mirror
	        c = (Device) assoc.elementAt(i);
		String type = (String)c.getProperty("type");
		String deviceClass = Solaris_VMUtil.deviceTypeToClass(type);
		if (isMirror) {
		    // looking for submirrors
		    if ((type.equalsIgnoreCase("Stripe") != true) &&
			(type.equalsIgnoreCase("Concat") != true))
			continue;
		    // From the mirror side, objectName becomes GroupComponent, and the loop index i is
		    // used as Order, counting skipped antecedents as well.
		    ci = submirrorCompAssocToCI(objectName, c, cls, i,
			includeQualifiers, includeClassOrigin, propertyList);
		} else {
		    // looking for mirrors
		    if (type.equalsIgnoreCase("Mirror") != true)
			continue;
		    sop = new CIMObjectPath(deviceClass, namespace);
		    sop.addKey("CreationClassName",
			new CIMValue(deviceClass));
		    sop.addKey("Name",
			new CIMValue(c.getProperty("device key").toString()));
		    // From the submirror side, the dependent mirror's path is GroupComponent and d stays
		    // PartComponent; Order -1 has getCompOrder look up d's position in that mirror.
		    ci = submirrorCompAssocToCI(sop, d, cls, -1,
			includeQualifiers, includeClassOrigin, propertyList);
		}
		instances.addElement(ci);
	    }
	    return instances;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Builds key-only association paths without the CIMOM, placing objectName in the key that
     * matches its side.
     */
    public CIMObjectPath[]
    referenceNames(CIMObjectPath cop,
		   CIMObjectPath objectName, 
		   String role)
    throws CIMException {
	String className = objectName.getObjectName();
	String namespace = objectName.getNameSpace();
	boolean isMirror = className.equalsIgnoreCase("Solaris_VMMirror");
	try {
	    if (slvm == null)
		return(new CIMObjectPath[0]);
	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	    if (d == null)
		return(new CIMObjectPath[0]);
	    Vector parent = null;
	    if (isMirror) {
		// looking for submirrors
		if ((role != null) &&
		    role.equalsIgnoreCase("GroupComponent") == false)
		    return(new CIMObjectPath[0]);
		parent = slvm.getAntecedents(d, "BasedOn");
	    } else {
		// looking for mirrors
		if ((role != null) &&
		    role.equalsIgnoreCase("PartComponent") == false)
		    return(new CIMObjectPath[0]);
		parent = slvm.getDependents(d, "BasedOn");
	    }
	    ArrayList nameList = new ArrayList();
	    for (int i = 0;
		(parent != null) && (i < parent.size()); i++) {
		Device sm = null;
		CIMObjectPath smObjectName = null;
		sm = (Device) parent.elementAt(i);
		String type = (String)sm.getProperty("type");
		String className1 = Solaris_VMUtil.deviceTypeToClass(type);
		if (isMirror) {
		    // looking for submirrors
		    if ((type.equalsIgnoreCase("Stripe") != true) &&
			(type.equalsIgnoreCase("Concat") != true))
			continue;
		    smObjectName = new CIMObjectPath(className1, namespace);
		    smObjectName.addKey("CreationClassName",
			new CIMValue(className1));
		    Long key = (Long) sm.getProperty("device key");
		    String name = null;
		    if (key != null) {
			name = key.toString();
		    } else {
			name = (String)sm.getProperty("name");
		    }
		    smObjectName.addKey("Name", new CIMValue(name));
		} else {
		    // looking for mirrors
		    if (type.equalsIgnoreCase("Mirror") != true)
			continue;
		    smObjectName = new CIMObjectPath(className1, namespace);
		    smObjectName.addKey("CreationClassName",
			new CIMValue(className1));
		    smObjectName.addKey("Name",
			new CIMValue(sm.getProperty("device key").toString()));
		}
		CIMObjectPath op =
		    new CIMObjectPath("Solaris_VMMirrorSubmirrors", namespace);
		// A mirror fills GroupComponent and its submirror fills PartComponent; from the submirror
		// side, the two keys are swapped so the mirror still lands in GroupComponent.
		if (isMirror) {
		    op.addKey("GroupComponent", new CIMValue(objectName));
		    op.addKey("PartComponent", new CIMValue(smObjectName));
		} else {
		    op.addKey("PartComponent", new CIMValue(objectName));
		    op.addKey("GroupComponent", new CIMValue(smObjectName));
		}
		nameList.add(op);
	    }
	    CIMObjectPath[] names = new CIMObjectPath[nameList.size()];
	    nameList.toArray(names);
	    return names;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }
   
    /*
     * get and set property values
     */


    public CIMValue
    getPropertyValue(CIMObjectPath cop, String clName, 
		     String propName) throws CIMException {

	    // A null property name is rejected before any CIMOM call is made.
	    if (propName == null)
		throw new CIMException("CIM_ERR_INVALID_PARAMETER",
		"propertyName");
	    // The whole instance is fetched through the CIMOM handle, and the named property is taken
	    // from it.
	    CIMInstance i = cimomhandle.getInstance(cop, false, false, false,
	null);
	if (i == null)
	    throw new CIMException("CIM_ERR_NOT_FOUND", cop);
	CIMProperty p = i.getProperty(propName);
	// A property name absent from the instance is reported as an invalid parameter, not as not
	// found.
	if (p == null)
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER",
		propName);
	return p.getValue();
    }

    public void
    setPropertyValue(CIMObjectPath cop, String clsName, 
		     String propName, CIMValue cv) throws CIMException {
	if (slvm == null)
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

	// Check security
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
	    "solaris.admin.volmgr.write", cop);

	// Online is the only writable property; any other name is rejected after the rights check.
	if (propName.equalsIgnoreCase("Online") == false)
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER",
		propName);
	CIMObjectPath submirrorPath = (CIMObjectPath)
		Solaris_VMUtil.getOPValue(cop, "GroupComponent");
	    CIMObjectPath componentPath = (CIMObjectPath)
		Solaris_VMUtil.getOPValue(cop, "PartComponent");
	    if ((submirrorPath == null) || (componentPath == null)) {
		throw new CIMException(
		    "CIM_ERR_INVALID_PARAMETER", cop);
	    }
	    Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, submirrorPath);
	    if (mirror == null)
		throw new CIMException("CIM_ERR_NOT_FOUND",
		submirrorPath);
	    Device submirror = Solaris_VMUtil.getDeviceByOP(slvm, componentPath);
	    if (submirror == null)
		throw new CIMException("CIM_ERR_NOT_FOUND",
		componentPath);
	    // The new value is expected to hold a Boolean; TRUE selects metaonline and anything else
	    // selects metaoffline.
	    Boolean online = (Boolean) cv.getValue();

	    // Acquire the disk set from the mirror
	    // object.
	    String diskSet = Solaris_VMUtil.getDiskSet(slvm, mirror);

	    // build the arg list
	    ArrayList command = new ArrayList();

	    // Add the command
	    if (online.equals(Boolean.TRUE))
		command.add("/usr/sbin/metaonline");
	    else
		command.add("/usr/sbin/metaoffline");

	    // Add the disk set
	    if (diskSet != null) {
		// The -s pair goes before the device names, as in the attach and detach commands.
		command.add("-s");
		command.add(diskSet);
	    }

	    // Add the force option if applicable
	    if (online.equals(Boolean.FALSE) &&
		Solaris_VMUtil.getSubmirrorState(slvm,
	    	submirror, mirror).equalsIgnoreCase("needs maintenance")) {
		// Forcing is added only when going offline and the submirror's state in this mirror reads
		// "needs maintenance", ignoring case.
		command.add("-f");
	    }

	    // Add the main arguements
	    command.add((String)mirror.getProperty("name"));
	    command.add((String)submirror.getProperty("name"));

	    // For mirror m and submirror c in no disk set, taking c offline runs
	    // "/usr/sbin/metaoffline m c", or "/usr/sbin/metaoffline -f m c" when c needs maintenance.
	    Solaris_VMUtil.run(command, hostName);
    }

    /*
     * Utility to convert from Device to CIMInstance
     */


    private CIMInstance
    submirrorCompAssocToCI(
	CIMObjectPath mirrorPath, Device submirror, CIMClass assocClass,
		int order, boolean includeQualifiers,
		boolean includeClassOrigin,
		String propertyList[])
    throws CIMProviderException {

	// Convert the class name
	String className = Solaris_VMUtil.deviceTypeToClass(
	    (String) submirror.getProperty("type"));

	// Build CIMObjectPath
	String namespace = mirrorPath.getNameSpace();
	// Every failure while building the instance is rethrown as CIMProviderException with
	// CIM_ERR_FAILED.
	try {
	    CIMInstance ci = null;
	    // The new instance starts from the association class passed in, so the caller decides
	    // which class definition and qualifiers apply.
	    ci = assocClass.newInstance();
	    CIMObjectPath mop = new CIMObjectPath(className, namespace);
	    // The device key is preferred for the Name key, and the device name is the fallback when
	    // no key is present.
	    Long key = (Long) submirror.getProperty("device key");
	    String name = null;
	    if (key != null) {
		name = key.toString();
	    } else {
		name = (String)submirror.getProperty("name");
	    }
	    mop.addKey("CreationClassName", new CIMValue(className));
	    mop.addKey("Name", new CIMValue(name));
	    ci.setProperty("GroupComponent", new CIMValue(mirrorPath));
	    ci.setProperty("PartComponent", new CIMValue(mop));
	    // A non-negative order comes from the caller's loop index; -1 means the position is looked
	    // up by device name within the mirror at mirrorPath.
	    if (order != -1) {
		ci.setProperty("Order", new CIMValue(new Integer(order)));
	    } else {
		String device = (String)submirror.getProperty("name");
		ci.setProperty("Order", new CIMValue(new Integer(
		    Solaris_VMUtil.getCompOrder(slvm, mirrorPath, device))));
	    }
	    // Determine if we are offline

	    int state;
	    // A device with no state property is treated as state 0, which reads as online.
	    Integer j = (Integer)submirror.getProperty("state");
	    if (j != null)
		state = j.intValue();
	    else
		state = 0;
	    // State is a bit set: 0x0021 & 0x0020 gives 0x20, so Online is false, while 0x0001 &
	    // 0x0020 gives 0, so Online is true.
	    if ((state & SMS_OFFLINE) > 0)
		ci.setProperty("Online", new CIMValue(Boolean.FALSE));
	    else
		ci.setProperty("Online", new CIMValue(Boolean.TRUE));

	    // Return a filtered instance
	    return ci.filterProperties(propertyList, includeQualifiers,
		includeClassOrigin);
	} catch (Exception e) {
	    throw new CIMProviderException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Handle from initialize, used for class and instance lookups and cast to ProviderCIMOMHandle
     * for rights checks and event filters.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Shared SVM singleton; null means the native library did not link, which most read methods
     * treat as having no devices.
     */
    private SVM slvm = null;
    /**
     * Host name passed to Solaris_VMUtil.run for every metattach, metadetach, metaonline or
     * metaoffline command.
     */
    private String hostName = null;

    // Submirror state constants
    private static final int SMS_OFFLINE = 0x0020;

}

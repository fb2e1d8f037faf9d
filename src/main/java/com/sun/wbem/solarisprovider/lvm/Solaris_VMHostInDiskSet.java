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
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

public class Solaris_VMHostInDiskSet
    implements InstanceProvider, AssociatorProvider,
       PropertyProvider, Authorizable  {

    /* Used to test the association from the shell */
    public static void main(String[] args) {
		try {
		    SVM svm = SVM.instance();

		    System.out.println("DiskSet associations:");
		    System.out.println();

		    Vector diskSets = svm.getDevices("Diskset");
		    for (int ii = 0; ii < diskSets.size(); ii++) {
			Device diskSet = (Device) diskSets.get(ii);
			System.out.println("DiskSet: " + diskSet);
			Solaris_VMUtil.printAntecedents(svm, diskSet,"HostInDiskGroup",
				"Host In Disk Group");
			Solaris_VMUtil.printDependents(svm, diskSet,"HostInDiskGroup",
				"Host in Disk Group");
		    }

		    Vector hosts = svm.getDevices("Host");
		    System.out.println("*****Hosts: " + hosts);
		    for (int i = 0; i < hosts.size(); i++) {
			Device host = (Device) hosts.get(i);
			System.out.println("Host: " + host);
			Solaris_VMUtil.printAntecedents(svm, host,"HostInDiskGroup",
				"Host In Disk Group");
			Solaris_VMUtil.printDependents(svm, host,"HostInDiskGroup",
				"Host in Disk Group");
		    }

		    System.exit(0);
		} catch (RemoteException rem) {
		    System.out.println("Exception: " + rem.getMessage());
		    System.exit(1);
		}
    }

    /**
     * Initializes the provider.
     */
    public void initialize(CIMOMHandle ch) throws CIMException {
	this.cimomhandle = ch;
	try {
	    slvm = SVM.instance();
	} catch (RemoteException e) {
	    // A RemoteException whose message is a plain integer is passed on as CIM_ERR_FAILED with
	    // that number; any other message becomes the exception id itself.
	    String s1 = e.getMessage();
	    Integer integer = null;

	    try {
	      integer = new Integer(s1);
	    } catch (NumberFormatException numberformatexception) {
	      // Empty catch
	    }

	    if (integer == null)
		  {
	      throw new CIMException(s1);
	    }
	    throw new CIMException("CIM_ERR_FAILED", integer);
	} catch (UnsatisfiedLinkError e) {
	    slvm = null;
	}

	try {
	    // The local host name is kept for the metaset commands; a failure is
	    // ignored.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	}
    }

    /**
     * Called at ObjectManager shutdown.
     */
    public void cleanup() throws CIMException {
    }
    public void authorizeFilter(SelectExp filterQuery, String className,
	CIMObjectPath ns, String userName) throws CIMException {
	Solaris_VMUtil.authorizeFilter(ns, (ProviderCIMOMHandle)cimomhandle);
    }

    public boolean mustPoll(SelectExp filterQuery, String className,
	CIMObjectPath ns) throws CIMException {
	return Solaris_VMUtil.mustPoll(className);
    }

    public void activateFilter(SelectExp filterQuery, String className,
	CIMObjectPath ns, boolean firstActivation) throws CIMException {
	Solaris_VMUtil.activateFilter(className, ns, firstActivation,
	    (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    public void deActivateFilter(SelectExp filterQuery, String className,
	CIMObjectPath ns, boolean lastActivation) throws CIMException {
	// Filters are shared, so the underlying filter is only torn down when its last activation goes
	// away.
	if (lastActivation)
	    Solaris_VMUtil.deActivateFilter(className, ns,
		(ProviderCIMOMHandle)cimomhandle, slvm);
    }

    /**
     * Provider API to get a CIM object: a Solaris_VMHostInDiskSet.
     * @param cop The Solaris_VMHostInDiskSet object path.
     * @param cc The Solaris_VMHostInDiskSet class.
     * @return The CIM instance of the specified association.
     * @exception CIMException CIM_ERR_INVALID_PARAMETER, CIM_ERR_FAILED
     */
    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
    	boolean includeQualifiers, boolean includeClassOrigin,
	    String[] propertyList, CIMClass cc) throws CIMException {

	// Without the native volume manager library the provider still loads, but every read returns
	// nothing or null and every write fails with CIM_ERR_METHOD_NOT_AVAILABLE.
	if (slvm == null)
	    return null;

	// The association is keyed by the two reference paths, Collection for the disk set and Member
	// for the host; both must be present.
	CIMObjectPath diskSetOP = (CIMObjectPath)Solaris_VMUtil.getOPValue(
		cop, "Collection");
	CIMObjectPath hostOP = (CIMObjectPath)Solaris_VMUtil.getOPValue(
		cop, "Member");

	if (diskSetOP == null || hostOP == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, cop);

	try {
	    Device diskSet = Solaris_VMUtil.getDeviceByOP(slvm, diskSetOP);
	    Device host = Solaris_VMUtil.getDeviceByOP(slvm, hostOP);

	    if (diskSet == null)
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, diskSetOP);
	    if (host == null)
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, hostOP);
	    if (!slvm.getAntecedents(diskSet, "HostInDiskGroup").contains(host))
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);

	    return (hostDsAssocToCI(cop, diskSet, host, cc, includeQualifiers,
		includeClassOrigin, propertyList));

	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CIMException(
		CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    /**
     * Enumerates the names for a Solaris_VMHostInDiskSet.
     * @param cop The Solaris_VMHostInDiskSet ("*.*") object path.
     * @param cc The Solaris_VMHostInDiskSet class.
     * @return An array of object paths.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
	CIMClass cc) throws CIMException {
	try {
	    if (slvm == null)
		return new CIMObjectPath[0];

	    ArrayList mops = new ArrayList();

	    Vector diskSets = slvm.getDevices("Diskset");

	    for (int i=0; diskSets != null && i<diskSets.size(); i++) {
		Device diskSet = (Device)diskSets.elementAt(i);
		// Within the HostInDiskGroup relation the hosts of a disk set are its antecedents; a null
		// result is treated as no hosts.
		Vector hosts = slvm.getAntecedents(diskSet, "HostInDiskGroup");
		for (int j=0; hosts != null && j < hosts.size(); j++) {
		    Device host = (Device)hosts.elementAt(j);
		    CIMInstance ci = hostDsAssocToCI(cop, diskSet, host,
			    cc, false, false, null);

		    CIMObjectPath mop = new CIMObjectPath(
			"Solaris_VMHostInDiskSet", cop.getNameSpace());

		    // The instance is built first so the name carries exactly the same Collection and
		    // Member reference values that getInstance later parses back.
		    mop.addKey("Collection",new CIMValue(ci.getProperty("Collection").getValue().getValue()));
		    mop.addKey("Member", new CIMValue(ci.getProperty("Member").getValue().getValue()));

		    mops.add(mop);
		}
	    }

	    CIMObjectPath[] objArray = new CIMObjectPath[mops.size()];
	    mops.toArray(objArray);

	    return objArray;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Enumerates the Solaris_VMHostInDiskSet instances.
     * @param cop The Solaris_VMHostInDiskSet object path.
     * @param cc The Solaris_VMHostInDiskSet class.
     * @return An array of Solaris_VMHostInDiskSet.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	    throws CIMException {
	try {
	    if (slvm == null)
		return new CIMInstance[0];

	    ArrayList instances = new ArrayList();
	    Vector diskSets = slvm.getDevices("Diskset");

	    for (int i=0; diskSets != null && i<diskSets.size(); i++) {
		Device diskSet = (Device)diskSets.elementAt(i);
		Vector hosts = slvm.getAntecedents(diskSet, "HostInDiskGroup");
		for (int j=0; hosts != null && j < hosts.size(); j++) {
		    Device host = (Device)hosts.elementAt(j);
		    instances.add(hostDsAssocToCI(cop, diskSet, host,
			    cc, includeQualifiers, includeClassOrigin,
			    propertyList));
		}
	    }

	    CIMInstance[] objArray = new CIMInstance[instances.size()];
	    instances.toArray(objArray);

	    return objArray;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Adds a host to a disk set.
     * @param cop The Solaris_VMHostInDiskSet ("*.*") object path.
     * @param ci The Solaris_VMHostInDiskSet instance.
     * @return The new Solaris_VMHostInDiskSet object path.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);

	// The caller must hold the volume manager write authorization before metaset is run.
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", cop);

	CIMObjectPath collectionOP =
	    (CIMObjectPath)Solaris_VMUtil.getValue(ci, "Collection");
	CIMObjectPath memberOP =
	    (CIMObjectPath)Solaris_VMUtil.getValue(ci, "Member");

	if (collectionOP == null || memberOP == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, ci);

	Device diskSet = Solaris_VMUtil.getDeviceByOP(slvm, collectionOP);
	if (diskSet == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, collectionOP);

	// The host is taken by name from the Member key and is not looked up in SVM, so a host not yet
	// known to the volume manager can still be added.
	String hostName = (String)Solaris_VMUtil.getOPValue(memberOP, "Name");

	ArrayList cmd = new ArrayList();
	// Builds "metaset -s <set> -a -h <host>", one argument per element.
	cmd.add("/usr/sbin/metaset");
	cmd.add("-s");
	cmd.add((String)diskSet.getProperty("name"));
	cmd.add("-a");
	cmd.add("-h");
	cmd.add(hostName);

	Solaris_VMUtil.run(cmd, this.hostName);

	// The returned path echoes the caller's Collection and Member paths rather than rereading the
	// new association.
	CIMObjectPath mop =
		new CIMObjectPath("Solaris_VMHostInDiskSet", cop.getNameSpace());
	    mop.addKey("Collection",new CIMValue(collectionOP));
	    mop.addKey("Member", new CIMValue(memberOP));

	return mop;
    }

    public void deleteInstance(CIMObjectPath cop)
	throws CIMException {
	if (slvm == null)
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);

	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", cop);

	CIMObjectPath collectionOP = (CIMObjectPath)Solaris_VMUtil.getOPValue(
		cop, "Collection");
	if (collectionOP == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, cop);

	CIMObjectPath memberOP = (CIMObjectPath)Solaris_VMUtil.getOPValue(
		cop, "Member");
	if (memberOP == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, cop);

	Device diskSet = Solaris_VMUtil.getDeviceByOP(slvm, collectionOP);
	if (diskSet == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, collectionOP);

	Device host = Solaris_VMUtil.getDeviceByOP(slvm, memberOP);
	if (host == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, memberOP);

	ArrayList cmd = new ArrayList();
	cmd.add("/usr/sbin/metaset");
	cmd.add("-s");
	cmd.add((String)diskSet.getProperty("name"));
	cmd.add("-d");

	// When this host is the only one left in the set, -f is added to the delete; it has to sit
	// after -d and before -h.
	if (isLastHost(cop, memberOP, collectionOP))
	    cmd.add("-f");

	cmd.add("-h");
	cmd.add((String)host.getProperty("name"));

	Solaris_VMUtil.run(cmd, this.hostName);
    }

    /**
     * Provider API to modify a Solaris_VMHostInDiskSet.
     * @exception CIMException CIM_ERR_NOT_SUPPORTED
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String query,
	String ql, CIMClass cc) throws CIMException {
	// Queries are answered by enumerating every instance with no property list and filtering in
	// memory.
	CIMInstance[] cii = enumerateInstances(cop, false, false, false,
	    null, cc);
	return Solaris_VMUtil.execQuery(cii, query, ql);
    }

    /**
     * Returns a vector of CIM instances for the hosts of a disk set or
     * the disk sets of a host.
     * @param cop The specified object path.
     * @param refCop The object path of the disk set or host.
     * @param resultClassName
     * @param role
     * @param resultRole
     * @param includeQualifiers
     * @param includeClassOrigin
     * @param propertyList
     * @return A vector of instances
     */
    public Vector associators(
	CIMObjectPath cop,
	CIMObjectPath refCop,
	String resultClassName,
	String role,
	String resultRole,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String propertyList[]
	) throws CIMException {
	String objClassName = refCop.getObjectName();
	String ns = refCop.getNameSpace();
	// Direction is chosen by the class of refCop: from a disk set the hosts are found, from
	// anything else the disk sets.
	boolean findHosts = objClassName.equalsIgnoreCase("Solaris_VMDiskSet");

	Vector antecedents = null;
	Vector v = null;

	try {
	    v = new Vector();

	    if (slvm == null)
		return v;

	    Device device = Solaris_VMUtil.getDeviceByOP(slvm, refCop);
	    if (device == null)
		return v;

	    if (findHosts)
		antecedents= slvm.getAntecedents(device, "HostInDiskGroup");
	    else
		antecedents = slvm.getDependents(device, "HostInDiskGroup");

	    // For each associated device return the wrapped device
	    // objects. Return all associated objects if resultClassName is null,
	    // return those instances whose meta class matches resultClassName
	    //
	    String resultClass = null;

	    for (int i=0; antecedents != null && i < antecedents.size(); i++) {
		CIMObjectPath assign = null;
		Device antecedent = (Device)antecedents.elementAt(i);
		String antecedentType = (String)antecedent.getProperty("type");
		String antecedentClass = Solaris_VMUtil.deviceTypeToClass(
						    antecedentType);

		if (findHosts) {
		    // The relation can return devices of other types, so only hosts are kept when walking
		    // from a disk set.
		    if (antecedentType.equalsIgnoreCase("Host")) {
			assign = new CIMObjectPath(antecedentClass, ns);
			assign.addKey("Name", new CIMValue(
			    antecedent.getProperty("name")));
			assign.addKey("CreationClassName",
				new CIMValue(antecedentClass));
		    } else
			continue;
		} else {
		    if (antecedentType.equalsIgnoreCase("Diskset")) {
			assign = new CIMObjectPath(antecedentClass, ns);
			assign.addKey("CollectionID",
			    new CIMValue(
			    antecedent.getProperty("name")));
		    } else
			continue;
		}

		// If a result class has been specified, match it against the
		// type of device, else take all.
		// Access the CIM interface to read the CIMClass defining the
		// antecedent instance type, check to see if the antecedent CIM
		// class name can be a superclass the specified CIM result class
		// name
		//
		if (resultClassName != null) {
		    resultClass = resultClassName;
		    CIMObjectPath resultOP = new CIMObjectPath(resultClass, ns);
		    CIMObjectPath assignOP = new CIMObjectPath(antecedentClass, ns);

		    CIMClass resultCC = cimomhandle.getClass(assignOP,
			false, includeQualifiers, includeClassOrigin,
			propertyList);

		    CIMClass assignCC = cimomhandle.getClass(resultOP,
			false, includeQualifiers, includeClassOrigin,
			propertyList);

		    // The two CIMClass names are crossed, but the test is symmetric: a candidate is kept
		    // if either class is a superclass of the other.
		    if (!Solaris_VMUtil.isSuperClass(resultCC, assignCC) &&
			!Solaris_VMUtil.isSuperClass(assignCC, resultCC))
			continue;
		}
		// Each associated object is fetched through the CIMOM; a null result stops the whole call
		// rather than skipping the entry.
		CIMInstance assignCI = cimomhandle.getInstance(
		    assign, false, includeQualifiers, includeClassOrigin,
			propertyList);
		if (assignCI == null)
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
			assign);
		v.addElement(assignCI);
	    }
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
	return v;
    }

    /**
     * Returns an array of CIM paths for the hosts of a disk set or
     * the disk sets of a host.
     * @param cop The specified object path.
     * @param refCop The object path of the disk set or host.
     * @param resultClassName
     * @param role
     * @param resultRole
     * @return An array of object paths.
     */
    public CIMObjectPath[] associatorNames(
	CIMObjectPath cop,
	CIMObjectPath refCop,
	String resultClassName,
	String role,
	String resultRole)
	    throws CIMException {
	String objClassName = refCop.getObjectName();
	String ns = refCop.getNameSpace();
	boolean findHosts = objClassName.equalsIgnoreCase("Solaris_VMDiskSet");

	Vector antecedents = null;
	try {
	    if (slvm == null)
		return new CIMObjectPath[0];

	    Device device = Solaris_VMUtil.getDeviceByOP(slvm, refCop);
	    if (device == null)
		return new CIMObjectPath[0];

	    if (findHosts)
		antecedents= slvm.getAntecedents(device, "HostInDiskGroup");
	    else
		antecedents = slvm.getDependents(device, "HostInDiskGroup");

	    // For each associated device return the object paths.
	    // Return all associated objects if resultClassName is null,
	    // return those whose meta class matches resultClassName
	    //
	    ArrayList assocs = new ArrayList();
	    String resultClass = null;

	    for (int i=0; antecedents != null && i < antecedents.size(); i++) {
		CIMObjectPath assign = null;
		Device antecedent = (Device)antecedents.elementAt(i);
		String antecedentType = (String)antecedent.getProperty("type");
		String antecedentClass = Solaris_VMUtil.deviceTypeToClass(
						    antecedentType);

		if (findHosts) {
		    if (antecedentType.equalsIgnoreCase("Host")) {
			assign = new CIMObjectPath(antecedentClass, ns);
			assign.addKey("CreationClassName",
				new CIMValue(antecedentClass));
			assign.addKey("Name", new CIMValue(
			    (String)antecedent.getProperty("name")));
		    } else
			continue;
		} else {
		    // Disk set paths here carry CreationClassName as well as CollectionID.
		    if (antecedentType.equalsIgnoreCase("Diskset")) {
			assign = new CIMObjectPath(antecedentClass, ns);
			assign.addKey("CreationClassName",
				new CIMValue(antecedentClass));
			assign.addKey("CollectionID",
			    new CIMValue(
			    (String)antecedent.getProperty("name")));
		    } else
			continue;
		}

		// If a result class has been specified, match it against the
		// type of device, else take all.
		// Access the CIM interface to read the CIMClass defining the
		// antecedent instance type, check to see if the antecedent CIM
		// class name can be a superclass the specified CIM result class
		// name
		//
		if (resultClassName != null) {
		    resultClass = resultClassName;
		    CIMObjectPath resultOP = new CIMObjectPath(
					resultClass, ns);
		    CIMObjectPath assignOP = new CIMObjectPath(
					antecedentClass, ns);

		    CIMClass resultCC = cimomhandle.getClass(assignOP,
					false, false, false, null);

		    CIMClass assignCC = cimomhandle.getClass(resultOP,
					false, false, false, null);

		    if (!Solaris_VMUtil.isSuperClass(resultCC, assignCC) &&
			!Solaris_VMUtil.isSuperClass(assignCC, resultCC))
			continue;
		}
		assocs.add(assign);
	    }

	    CIMObjectPath[] objArray = new CIMObjectPath[assocs.size()];
	    assocs.toArray(objArray);
		return objArray;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Returns a vector of association instances that refer to the
     * specified object path name.
     * @param cop The specified object path.
     * @param refCop The object path of the disk set or host.
     * @param assocClassName
     * @param includeQualifiers
     * @param includeClassOrigin
     * @param propertyList
     * @return A vector of association instances.
     */
    public Vector references(
	CIMObjectPath cop,
	CIMObjectPath refCop,
	String assocClassName,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String propertyList[]
	) throws CIMException {
	String objClassName = refCop.getObjectName();
	boolean findHosts = objClassName.equalsIgnoreCase("Solaris_VMDiskSet");

	Vector antecedents = null;

	try {
	    Vector v = new Vector();

	    if (slvm == null)
		return v;

	    Device device = Solaris_VMUtil.getDeviceByOP(slvm, refCop);
	    if (device == null)
		return v;

	    if (findHosts)
		antecedents= slvm.getAntecedents(device, "HostInDiskGroup");
	    else
		antecedents = slvm.getDependents(device, "HostInDiskGroup");

	    // For each associated device build the association instance
	    //
	    CIMInstance ci = null;
	    // The association class is fetched once and reused for every instance built in the loop.
	    CIMObjectPath mop = new CIMObjectPath("Solaris_VMHostInDiskSet",
		refCop.getNameSpace());
	    CIMClass ac = cimomhandle.getClass(mop, false,
		includeQualifiers, includeClassOrigin, propertyList);

	    for (int i=0; antecedents != null && i < antecedents.size(); i++) {
		Device antecedent = (Device)antecedents.elementAt(i);
		String antecedentType = (String)antecedent.getProperty("type");

		if (findHosts) {
		    if (antecedentType.equalsIgnoreCase("Host")) {
			// hostDsAssocToCI always takes the disk set before the host, so the device arguments
			// swap with the direction of the walk.
			ci = hostDsAssocToCI(refCop, device, antecedent,
			    ac, includeQualifiers, includeClassOrigin,
			    propertyList);
		    } else
			continue;
		} else {
		    if (antecedentType.equalsIgnoreCase("Diskset")) {
			ci = hostDsAssocToCI(refCop, antecedent, device,
			    ac, includeQualifiers, includeClassOrigin,
			    propertyList);
		    } else
			continue;
		}
		v.addElement(ci);
	    }
	    return v;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Returns an array of CIM paths of association instances.
     * @param cop The specified object path.
     * @param refCop The object path of the disk set or host.
     * @param assocClassName
     * @return An array of association object paths.
     */
    public CIMObjectPath[] referenceNames(
	CIMObjectPath cop,
	CIMObjectPath refCop,
	String assocClassName)
	throws CIMException {
	String objClassName = refCop.getObjectName();
	String ns = refCop.getNameSpace();
	boolean findHosts = objClassName.equalsIgnoreCase("Solaris_VMDiskSet");

	Vector antecedents = null;

	try {
	    if (slvm == null)
		return new CIMObjectPath[0];

	    Device device = Solaris_VMUtil.getDeviceByOP(slvm, refCop);
	    if (device == null)
		return new CIMObjectPath[0];

	    if (findHosts)
		antecedents= slvm.getAntecedents(device, "HostInDiskGroup");
	    else
		antecedents = slvm.getDependents(device, "HostInDiskGroup");

	    // For each associated device build the association object path
	    //
	    CIMObjectPath mop = null;
	    ArrayList mops = new ArrayList();

	    for (int i=0; antecedents != null && i < antecedents.size(); i++) {
		Device antecedent = (Device)antecedents.elementAt(i);
		String antecedentType = (String)antecedent.getProperty("type");
		String antecedentClass = Solaris_VMUtil.deviceTypeToClass(
						    antecedentType);

		mop = new CIMObjectPath("Solaris_VMHostInDiskSet", ns);

		if (findHosts) {
		    if (antecedentType.equalsIgnoreCase("Host")) {
			CIMObjectPath aop = new CIMObjectPath(
			    antecedentClass, ns);
			aop.addKey("CreationClassName", new CIMValue(antecedentClass));
			aop.addKey("Name", new CIMValue(
			    antecedent.getProperty("name")));
			// From a disk set, refCop is the Collection and the found host the Member; the other
			// direction reverses the roles.
			mop.addKey("Collection", new CIMValue(refCop));
			mop.addKey("Member", new CIMValue(aop));
		    } else
			continue;
		} else {
		    if (antecedentType.equalsIgnoreCase("Diskset")) {
			CIMObjectPath aop = new CIMObjectPath(
			    antecedentClass, ns);
			aop.addKey("CreationClassName", new CIMValue(antecedentClass));
			aop.addKey("CollectionID", new CIMValue(
			    (String)antecedent.getProperty("name")));
			mop.addKey("Member", new CIMValue(refCop));
			mop.addKey("Collection", new CIMValue(aop));
		    } else
			continue;
		}
		mops.add(mop);
	    }

	    CIMObjectPath[] objArray = new CIMObjectPath[mops.size()];
	    mops.toArray(objArray);

	    return objArray;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    public CIMValue getPropertyValue(CIMObjectPath cop, String className,
	String propertyName) throws CIMException {
	if (propertyName == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"propertyName");

	// The instance is fetched through the CIMOM rather than by calling getInstance here, so
	// propertyList and qualifiers are not applied.
	CIMInstance ci = cimomhandle.getInstance(cop,
		false, false, false, null);

	if (ci == null)
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);

	CIMProperty prop = ci.getProperty(propertyName);
	// A name that is not a property of the association is reported as an invalid parameter, not as
	// not found.
	if (prop == null)
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		propertyName);

	return prop.getValue();
    }

    public void setPropertyValue(CIMObjectPath cop, String className,
	String propertyName, CIMValue newValue) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Returns an association instance (HostInDiskSet) made from
     * the input disk set device and host device.
     */
     private CIMInstance hostDsAssocToCI(
	CIMObjectPath refCop,
	Device diskSet,
	Device host,
	CIMClass ac,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String[] propertyList
	) throws CIMProviderException {
		String diskSetType = (String)diskSet.getProperty("type");
		String hostType = (String)host.getProperty("type");
		String dsClass = Solaris_VMUtil.deviceTypeToClass(diskSetType);
		String hostClass = Solaris_VMUtil.deviceTypeToClass(hostType);

	String ns = refCop.getNameSpace();

	try {
	    CIMInstance ci = ac.newInstance();

	    CIMObjectPath refCOP = new CIMObjectPath(dsClass, ns);
		String diskSetName = (String)diskSet.getProperty("name");
		refCOP.addKey("CreationClassName", new CIMValue(dsClass));
		refCOP.addKey("CollectionID", new CIMValue(diskSetName));

	    CIMObjectPath cop = new CIMObjectPath(hostClass, ns);
		String hostName = (String)host.getProperty("name");
		cop.addKey("CreationClassName", new CIMValue(hostClass));
		cop.addKey("Name", new CIMValue(hostName));

	    ci.setProperty("Collection", new CIMValue(refCOP));
	    ci.setProperty("Member", new CIMValue(cop));

	    // Owner is copied from the host device; only Collection, Member and Owner are set before
	    // filtering.
	    Boolean owner = (Boolean)host.getProperty("owner");
	    ci.setProperty("Owner", new CIMValue(owner));

	    // propertyList and the qualifier and class-origin flags are applied only at this point,
	    // after all three properties are set.
	    return ci.filterProperties(propertyList, includeQualifiers,
		                   includeClassOrigin);
	} catch (Exception e) {
	    // Any failure while building the instance is reported as CIM_ERR_FAILED.
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     *  Is this host the only one associated with the DiskSet component.
     */
    private boolean isLastHost(CIMObjectPath cop, CIMObjectPath refHOP,
	CIMObjectPath refCOP) throws CIMException {
	CIMObjectPath[] cops = null;
	CIMObjectPath cop2 = null;
	boolean isLast = false;

	try {
		CIMObjectPath assoc = new CIMObjectPath("Solaris_VMHostInDiskSet",
			cop.getNameSpace());
		// This changes the caller's Member path in place, giving it the association's namespace
		// before it is compared.
		refHOP.setNameSpace(cop.getNameSpace());
		// associatorNames is called with refCOP as the disk set so that it lists the host paths of
		// that set.
		cops = associatorNames(assoc, refCOP, null, null, null);
	    if (cops != null) {
		// A disk set with no hosts at all is an error here; the catch below turns it into
		// CIM_ERR_FAILED.
		if (cops.length == 0)
		    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
			refHOP);

		cop2 =  cops[0];

		// The host is last only if it is the sole entry and its path equals the Member path, keys
		// and namespace included.
		if (cops.length == 1 && cop2.equals(refHOP))
		    isLast = true;
	    }
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}

	return isLast;
    }

    /**
     * Set by initialize; every CIMOM callback in this class goes through this handle.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Null when the native volume manager library could not be linked.
     */
    private SVM slvm = null;

    /**
     * Passed to Solaris_VMUtil.run for every metaset command.
     */
    private String hostName = null;
}

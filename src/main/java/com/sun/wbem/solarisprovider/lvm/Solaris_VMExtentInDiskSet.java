/*
 * Implements a WBEM association provider that pairs SVM disk sets (Collection, keyed by
 * CollectionID) with the slices they hold (Member, keyed by class, DeviceID and host). initialize
 * must run first, because it sets the CIMOM handle, the SVM handle and the local host name that
 * every request method reads. Enumeration walks each "Diskset" device and its "ExtentInDiskGroup"
 * antecedents. Association queries start either from a disk set or from a slice path; for a slice,
 * the disk name is derived from its DeviceID and the disk's "DriveInDiskGroup" dependents are
 * walked. extentDsAssocToCI builds the instances that getInstance, enumerateInstances and
 * references return, and every write operation is refused.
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
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/*
 * Provider for the Solaris_VMExtentInDiskSet association.
 */
public class Solaris_VMExtentInDiskSet 
    implements InstanceProvider,
               AssociatorProvider, PropertyProvider,
               Authorizable {

    /*
     * Prints the associations of every disk device.
     */
    public static void main(String[] args) {
	// Standalone diagnostic that does not touch the provider fields. It fetches each "Disk" device
	// from the SVM singleton and prints its antecedents and dependents under five association
	// names. It exits with status 0 on success and 1 on a RemoteException.
	try {
	    SVM svm = SVM.instance();

	    System.out.println("DiskSet associations:");
	    System.out.println();

	    Vector devices = svm.getDevices("Disk");

	    for (int i = 0; i < devices.size(); i++) {
		Device d = (Device)devices.get(i);

		System.out.println("DiskSet: " + d);
		Solaris_VMUtil.printAntecedents(svm, d,
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printAntecedents(svm, d, "BasedOn", "Based On");
		Solaris_VMUtil.printAntecedents(svm, d, "ResidesOn",
		    "Resides On");
		Solaris_VMUtil.printAntecedents(svm, d, "DriveInDiskGroup",
		    "Drive in Disk Group");
		Solaris_VMUtil.printAntecedents(svm, d, "ExtentInDiskGroup",
		    "Extent in Disk Group");
		Solaris_VMUtil.printDependents(svm, d, "DriveInDiskGroup",
		    "Drive in Disk Group");
		Solaris_VMUtil.printDependents(svm, d, "ExtentInDiskGroup",
		    "Extent in Disk Group");
		Solaris_VMUtil.printDependents(svm, d,
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printDependents(svm, d, "BasedOn", "Based On");
		Solaris_VMUtil.printDependents(svm, d, "ResidesOn", "ResidesOn");
	    }

	    System.exit(0);
	} catch (RemoteException re) {
	    System.out.println("Exception: " + re.getMessage());
	    System.exit(1);
	}
    }

    /**
     * Sets the fields read by every later call. A RemoteException from SVM.instance() becomes a
     * CIMException: if its message parses as an integer, such as "12", that Integer is the
     * CIM_ERR_FAILED argument; otherwise the raw message becomes the exception text.
     */
    public void initialize(CIMOMHandle ch) throws CIMException {
	cimomhandle = ch;

	try {
	    slvm = SVM.instance();
	} catch (RemoteException re) {
	    String cause = re.getMessage();
	    Integer errorValue = null;

	    try {
		errorValue = new Integer(cause);
	    } catch (NumberFormatException nfe) {
	    }

	    if (errorValue == null) {
		throw new CIMException(cause);
	    } else {
		throw new CIMException("CIM_ERR_FAILED", (Object) errorValue);
	    }
	} catch (UnsatisfiedLinkError ule) {
	    // When the native library cannot be linked, slvm stays null, and the request methods
	    // answer with empty results (getInstance with null) instead of failing.
	    slvm = null;
	}

	/* get the host name for later */
	try {
	    // If the local host cannot be resolved, hostName stays null, and the SystemName keys of
	    // slice paths are then built from that null.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException uhe) {
	}
    }

    public void cleanup() throws CIMException {
    }

    /**
     * Both the Collection and Member keys must be present as object paths, or
     * CIM_ERR_INVALID_PARAMETER results. Each path is resolved to an SVM device, with the
     * collection checked first for CIM_ERR_NOT_FOUND. The returned keys are rebuilt by
     * extentDsAssocToCI from the device names, not copied from cop.
     */
    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
				   boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String[] propertyList, CIMClass cc)
	throws CIMException {
	if (slvm == null) {
	    return (null);
	}

	CIMObjectPath collectionObjectPath =
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(cop, "Collection");
	CIMObjectPath memberObjectPath =
	    (CIMObjectPath) Solaris_VMUtil.getOPValue(cop, "Member");

	if ((collectionObjectPath == null) || (memberObjectPath == null)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", cop);
	}

	try {
	    Device coll = Solaris_VMUtil.getDeviceByOP(slvm,
						       collectionObjectPath);
	    Device mem = Solaris_VMUtil.getDeviceByOP(slvm, memberObjectPath);

	    if (coll == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", collectionObjectPath);
	    } else if (mem == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", memberObjectPath);
	    } else {
		return (extentDsAssocToCI(cop, coll, mem, cc,
					  includeQualifiers,
					  includeClassOrigin, propertyList));
	    }
	} catch (CIMException ce) {
	    // CIM errors are rethrown unchanged so that the NOT_FOUND codes above are not replaced by
	    // the generic CIM_ERR_FAILED wrapper below.
	    throw ce;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}
    }

    /**
     * Performs the same disk-set and slice walk as enumerateInstances, but for each pair it copies
     * the two reference values of a built instance into a new Solaris_VMExtentInDiskSet path in
     * the caller's namespace. The names therefore carry the same keys that getInstance would
     * produce. A null list from SVM counts as empty.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
						  CIMClass cc)
	throws CIMException {
	try {
	    if (slvm == null) {
		return (new CIMObjectPath[] {});
	    }

	    ArrayList al = new ArrayList();
	    Vector diskset = slvm.getDevices("Diskset");

	    for (int i = 0; ((diskset != null) && (i < diskset.size())); i++) {
		Device d = (Device)diskset.elementAt(i);
		Vector slices = slvm.getAntecedents(d, "ExtentInDiskGroup");

		for (int j = 0; ((slices != null) && (j < slices.size())); j++) {
		    Device dcomp = (Device)slices.elementAt(j);
		    // Qualifiers and class origin are off, and the property list is null, so both
		    // references are kept for the copy below.
		    CIMInstance ci = extentDsAssocToCI(cop, d, dcomp, cc,
						   false, false, null);
		    CIMObjectPath newCop = new CIMObjectPath(
			    "Solaris_VMExtentInDiskSet", cop.getNameSpace());

                newCop.addKey("Collection", new CIMValue(
						ci.getProperty("Collection").
						getValue().getValue()));

		    newCop.addKey("Member", new CIMValue(
					ci.getProperty("Member").
					getValue().getValue()));
		    al.add(newCop);
		}
	    }

	    CIMObjectPath[] cops = new CIMObjectPath[al.size()];
	    al.toArray(cops);

	    return (cops);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * For each "Diskset" device, every ExtentInDiskGroup antecedent becomes one instance with the
     * disk set as Collection and the antecedent as Member. For example, disk sets holding 3 and 0
     * slices yield 3 instances. Any exception, including a CIMProviderException from
     * extentDsAssocToCI, is reported as CIM_ERR_FAILED.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
					    boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String[] propertyList, CIMClass cc)
	throws CIMException {
	try {
	    if (slvm == null) {
		return (new CIMInstance[] {});
	    }

	    ArrayList al = new ArrayList();
	    Vector diskset = slvm.getDevices("Diskset");

	    for (int i = 0; ((diskset != null) && (i < diskset.size())); i++) {
		Device d = (Device)diskset.elementAt(i);
		Vector slices = slvm.getAntecedents(d, "ExtentInDiskGroup");

		for (int j = 0; ((slices != null) && (j < slices.size())); j++) {
		    Device dcomp = (Device)slices.elementAt(j);
		    CIMInstance ci = extentDsAssocToCI(cop, d, dcomp, cc,
				    includeQualifiers,
				    includeClassOrigin, propertyList);

		    al.add(ci);
		}
	    }

	    CIMInstance[] cis = new CIMInstance[al.size()];
	    al.toArray(cis);

	    return (cis);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Association rows are computed from SVM devices, so create, delete and set all answer
     * CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath p1, CIMInstance p2)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath p1) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void setInstance(CIMObjectPath p1, CIMInstance p2)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String ql, String query,
				   CIMClass cc)
	throws CIMException {
	// Queries run over the full enumeration with filtering off; the instances and query text are
	// passed to Solaris_VMUtil.execQuery for the result.
	CIMInstance []cis = enumerateInstances(cop, false, false, false,
					       null, cc);

	return (Solaris_VMUtil.execQuery(cis, ql, query));
    }

    /**
     * The direction is chosen by the start path's class. A Solaris_VMDiskSet path (compared
     * case-insensitively) leads to its slices; any other path is handled as a slice and leads to
     * the disk sets containing its disk. Results are fetched back through the CIMOM from key paths
     * built here, and a null answer for any of them aborts the whole call.
     */
    public Vector associators(CIMObjectPath cop, CIMObjectPath assocCop,
			      String resultClass, String role,
			      String resultRole, boolean includeQualifiers,
			      boolean includeClassOrigin, String[] propertyList)
	throws CIMException {
	String className = assocCop.getObjectName();
	String ns = assocCop.getNameSpace();
	boolean forDiskset = className.equalsIgnoreCase("Solaris_VMDiskSet");

	try {
	    Vector vect = new Vector();

	    if (slvm == null) {
		return (vect);
	    }

	    Device assocDev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);

	    // A disk set unknown to SVM gives no associators; the slice side checks the disk found
	    // from the DeviceID instead.
	    if (forDiskset && (assocDev == null)) {
		return (vect);
	    }

	    Vector antecedent_list = null;

	    if (forDiskset) {
		antecedent_list = slvm.getAntecedents(assocDev,
			    "ExtentInDiskGroup");
	    } else {
		CIMInstance inst = cimomhandle.getInstance(assocCop, false,
			    includeQualifiers, includeClassOrigin, propertyList);
		String key = (String)Solaris_VMUtil.getValue(inst, "DeviceID");
		// The slice DeviceID is cut at its last "s". For "c0t0d0s2", lastIndexOf gives 6 and the
		// disk name becomes "c0t0d0". A DeviceID with no "s" makes substring throw, and the outer
		// catch reports that as CIM_ERR_FAILED.
		int index = key.lastIndexOf("s");
		String diskName = key.substring(0, index);
		Device d = Solaris_VMUtil.getDeviceByAttr(slvm, diskName,
			    "name", "Disk");

		if (d == null) {
		    return (vect);
		}

		// The candidates are the disk's DriveInDiskGroup dependents; the loop keeps only those
		// typed "Diskset".
		antecedent_list = slvm.getDependents(d, "DriveInDiskGroup");
	    }

	    CIMObjectPath threadCop = null;

	    for (int i = 0; ((antecedent_list != null) &&
			     (i < antecedent_list.size())); i++) {
		// assocDev and className are reused for each candidate, since the start device and class
		// are not needed after this point.
		assocDev = (Device)antecedent_list.elementAt(i);
		String type = (String)assocDev.getProperty("type");
		className = Solaris_VMUtil.deviceTypeToClass(type);

		if (forDiskset) {
		    if (!type.equalsIgnoreCase("Slice")) {
			continue;
		    }

		    // The slice path carries the same four keys that extentDsAssocToCI puts on Member,
		    // with the local hostName as SystemName.
		    threadCop = new CIMObjectPath(className, ns);
		    threadCop.addKey("SystemCreationClassName",
			new CIMValue("Solaris_ComputerSystem"));
		    threadCop.addKey("SystemName", new CIMValue(hostName));
		    threadCop.addKey("CreationClassName", new CIMValue(className));
		    threadCop.addKey("DeviceID",
			new CIMValue((String)assocDev.getProperty("name")));
		} else {
		    if (!type.equalsIgnoreCase("Diskset")) {
			continue;
		    }

		    // The disk-set path is keyed only by CollectionID, which is the SVM device name.
		    threadCop = new CIMObjectPath(className, ns);
		    threadCop.addKey("CollectionID",
			new CIMValue(assocDev.getProperty("name")));
		}

		boolean add = true;

		/*
		 * Check to see if it's the instance I'm really
		 * looking for
		 */
		if (resultClass != null) {
		    // A candidate is kept only when Solaris_VMUtil.isSuperClass holds for its class and
		    // resultClass in either argument order. This costs two getClass calls per candidate.
		    CIMObjectPath rc = new CIMObjectPath(resultClass, ns);
		    CIMObjectPath ap = new CIMObjectPath(className, ns);
		    CIMClass apcc = cimomhandle.getClass(ap, false,
				includeQualifiers, includeClassOrigin,
				propertyList);
		    CIMClass rccc = cimomhandle.getClass(rc, false,
				includeQualifiers, includeClassOrigin,
				propertyList);

		    if (Solaris_VMUtil.isSuperClass(apcc, rccc) ||
			    Solaris_VMUtil.isSuperClass(rccc, apcc)) {
			add = true;
		    } else {
			add = false;
		    }
		}

		if (add) {
		    CIMInstance threadCI = cimomhandle.getInstance(threadCop,
			    false, includeQualifiers, includeClassOrigin,
			    propertyList);

		    // A missing target stops the whole call, and the outer catch turns this NOT_FOUND into
		    // CIM_ERR_FAILED.
		    if (threadCI == null) {
			throw new CIMException("CIM_ERR_NOT_FOUND", threadCop);
		    }

		    vect.addElement(threadCI);
		}
	    }

	    return (vect);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Uses the same traversal and resultClass check as associators but returns the built key paths
     * directly, so no result instance is fetched and a missing target cannot fail the call.
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath cop,
			CIMObjectPath assocCop, String resultClass, String role,
			String resultRole)
	throws CIMException {

	String className = assocCop.getObjectName();
	String ns = assocCop.getNameSpace();
	boolean forDiskset = className.equalsIgnoreCase("Solaris_VMDiskSet");

	try {
	    if (slvm == null) {
		return (new CIMObjectPath[] {});
	    }

	    Device assocDev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);

	    if (forDiskset && (assocDev == null)) {
		return (new CIMObjectPath[] {});
	    }

	    Vector antecedent_list = null;

	    if (forDiskset) {
		antecedent_list = slvm.getAntecedents(assocDev,
			    "ExtentInDiskGroup");
	    } else {
		// Only the DeviceID key is read, so the start instance is fetched with every option off.
		CIMInstance inst = cimomhandle.getInstance(assocCop, false,
			    false, false, null);
		String key = (String)Solaris_VMUtil.getValue(inst, "DeviceID");
		int index = key.lastIndexOf("s");
		String diskName = key.substring(0, index);
		Device d = Solaris_VMUtil.getDeviceByAttr(slvm, diskName,
			    "name", "Disk");

		if (d == null) {
		    return (new CIMObjectPath[] {});
		}

		antecedent_list = slvm.getDependents(d, "DriveInDiskGroup");
	    }

	    CIMObjectPath threadCop = null;
	    ArrayList al = new ArrayList();

	    for (int i = 0; ((antecedent_list != null) &&
			     (i < antecedent_list.size())); i++) {
		assocDev = (Device)antecedent_list.elementAt(i);
		String type = (String)assocDev.getProperty("type");
		className = Solaris_VMUtil.deviceTypeToClass(type);

		if (forDiskset) {
		    if (!type.equalsIgnoreCase("Slice")) {
			continue;
		    }

		    threadCop = new CIMObjectPath(className, ns);
		    threadCop.addKey("SystemCreationClassName",
			new CIMValue("Solaris_ComputerSystem"));
		    threadCop.addKey("SystemName", new CIMValue(hostName));
		    threadCop.addKey("CreationClassName", new CIMValue(className));
		    threadCop.addKey("DeviceID",
			new CIMValue((String)assocDev.getProperty("name")));
		} else {
		    if (!type.equalsIgnoreCase("Diskset")) {
			continue;
		    }

		    threadCop = new CIMObjectPath(className, ns);
		    threadCop.addKey("CollectionID",
			new CIMValue((String)assocDev.getProperty("name")));
		}

		boolean add = true;

		/*
		 * Check to see if it's the instance I'm really
		 * looking for
		 */
		if (resultClass != null) {
		    CIMObjectPath rc = new CIMObjectPath(resultClass, ns);
		    CIMObjectPath ap = new CIMObjectPath(className, ns);
		    CIMClass rccc = cimomhandle.getClass(rc, false, false,
						false, null);
		    CIMClass apcc = cimomhandle.getClass(ap, false, false,
						false, null);

		    if (Solaris_VMUtil.isSuperClass(rccc, apcc) ||
			    Solaris_VMUtil.isSuperClass(apcc, rccc)) {
			add = true;
		    } else {
			add = false;
		    }
		}

		if (add) {
		    al.add(threadCop);
		}
	    }

	    CIMObjectPath []cops = new CIMObjectPath[al.size()];
	    al.toArray(cops);

	    return (cops);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Returns association instances between the start object and each related object. They are
     * built locally by extentDsAssocToCI rather than fetched from the CIMOM, so the Collection and
     * Member roles stay fixed whichever end the query starts from.
     */
    public Vector references(CIMObjectPath cop, CIMObjectPath assocCop,
			     String resultClass, boolean includeQualifiers,
			     boolean includeClassOrigin, String[] propertyList)
	throws CIMException {
	String className = assocCop.getObjectName();
	boolean forDiskset = className.equalsIgnoreCase("Solaris_VMDiskSet");

	try {
	    Vector vect = new Vector();
	    Vector antecedent_list = null;

	    if (slvm == null) {
		return (vect);
	    }

	    Device assocDev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);

	    if (forDiskset && (assocDev == null)) {
		return (vect);
	    }

	    // In the disk-set direction, parentDev stays the start disk set and becomes the
	    // Collection. In the slice direction, sliceDev holds the start slice that becomes the
	    // Member.
	    Device parentDev = assocDev;
	    Device sliceDev = assocDev;

	    if (forDiskset) {
		antecedent_list = slvm.getAntecedents(assocDev,
			    "ExtentInDiskGroup");
	    } else {
		CIMInstance inst = cimomhandle.getInstance(assocCop, false,
			    includeQualifiers, includeClassOrigin, propertyList);
		String key = (String)Solaris_VMUtil.getValue(inst, "DeviceID");
		int index = key.lastIndexOf("s");
		String diskName = key.substring(0, index);
		parentDev = Solaris_VMUtil.getDeviceByAttr(slvm, diskName,
			    "name", "Disk");

		if (parentDev == null) {
		    return (vect);
		}
		// When SVM cannot resolve the slice path, a "Slice" Device named by the DeviceID is made
		// so that the Member reference can still be built.
		if (sliceDev == null) {
		    sliceDev = new Device("Slice", key);
		}

		antecedent_list = slvm.getDependents(parentDev,
			    "DriveInDiskGroup");
	    }

	    String ns = assocCop.getNameSpace();
	    CIMObjectPath assoc = new CIMObjectPath("Solaris_VMExtentInDiskSet",
			ns);
	    // The association class is fetched once and serves as the template for every instance
	    // built in the loop.
	    CIMClass acc = cimomhandle.getClass(assoc, false,
			includeQualifiers, includeClassOrigin, propertyList);

	    for (int i = 0; ((antecedent_list != null) &&
			     (i < antecedent_list.size())); i++) {
		assocDev = (Device)antecedent_list.elementAt(i);
		String type = (String)assocDev.getProperty("type");
		CIMInstance threadCI = null;

		if (forDiskset) {
		    if (!type.equalsIgnoreCase("Slice")) {
			continue;
		    }

		    // The start disk set is the Collection and each Slice antecedent is a Member; other
		    // antecedent types are skipped.
		    threadCI = extentDsAssocToCI(assocCop, parentDev,
				    assocDev, acc, includeQualifiers,
				    includeClassOrigin, propertyList);
		} else {
		    if (!type.equalsIgnoreCase("Diskset")) {
			continue;
		    }

		    // Arguments are swapped here so that the disk set is always passed as the collection
		    // and the slice as the member.
		    threadCI = extentDsAssocToCI(assocCop, assocDev, sliceDev,
			    acc, includeQualifiers, includeClassOrigin,
			    propertyList);
		}

		vect.addElement(threadCI);
	    }

	    return (vect);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Builds association paths directly. The caller's assocCop is placed as given into one
     * reference, and a constructed path for the other end goes into the other, so the start key is
     * not rebuilt from SVM names.
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath cop,
					  CIMObjectPath assocCop,
					  String resultClass)
	throws CIMException {
	String className = assocCop.getObjectName();
	String ns = assocCop.getNameSpace();
	boolean forDiskset = className.equalsIgnoreCase("Solaris_VMDiskSet");

	try {
	    Vector antecedent_list = null;

	    if (slvm == null) {
		return (new CIMObjectPath[] {});
	    }

	    Device assocDev = Solaris_VMUtil.getDeviceByOP(slvm, assocCop);

	    if (forDiskset && (assocDev == null)) {
		return (new CIMObjectPath[] {});
	    }

	    Device parentDev = null;

	    if (forDiskset) {
		antecedent_list = slvm.getAntecedents(assocDev,
			    "ExtentInDiskGroup");
	    } else {
		CIMInstance inst = cimomhandle.getInstance(assocCop, false,
			    false, false, null);
		String key = (String)Solaris_VMUtil.getValue(inst, "DeviceID");
		int index = key.lastIndexOf("s");
		String diskName = key.substring(0, index);
		parentDev = Solaris_VMUtil.getDeviceByAttr(slvm, diskName,
			    "name", "Disk");

		if (parentDev == null) {
		    return (new CIMObjectPath[] {});
		}

		antecedent_list = slvm.getDependents(parentDev,
			    "DriveInDiskGroup");
	    }

	    ArrayList al = new ArrayList();

	    for (int i = 0; ((antecedent_list != null) &&
			     (i < antecedent_list.size())); i++) {
		assocDev = (Device)antecedent_list.elementAt(i);
		String type = (String)assocDev.getProperty("type");
		className = Solaris_VMUtil.deviceTypeToClass(type);
		CIMObjectPath threadCop = null;

		if (forDiskset) {
		    if (!type.equalsIgnoreCase("Slice")) {
			continue;
		    }

		    threadCop = new CIMObjectPath(className, ns);
		    threadCop.addKey("CreationClassName", new CIMValue(className));
		    threadCop.addKey("SystemCreationClassName",
			new CIMValue("Solaris_ComputerSystem"));
		    threadCop.addKey("SystemName", new CIMValue(hostName));
		    threadCop.addKey("DeviceID",
			new CIMValue(assocDev.getProperty("name")));
		    CIMObjectPath newCop = new CIMObjectPath(
			    "Solaris_VMExtentInDiskSet", ns);

		    // Disk-set direction: the caller's path is the Collection, and each slice path is a
		    // Member.
		    newCop.addKey("Collection", new CIMValue(assocCop));
		    newCop.addKey("Member", new CIMValue(threadCop));
		    al.add(newCop);
		} else {
		    if (!type.equalsIgnoreCase("Diskset")) {
			continue;
		    }

		    threadCop = new CIMObjectPath(className, ns);
		    threadCop.addKey("CollectionID",
			new CIMValue((String)assocDev.getProperty("name")));
		    CIMObjectPath newCop = new CIMObjectPath(
			    "Solaris_VMExtentInDiskSet", ns);
		    // Slice direction: the caller's slice path is the Member, and the constructed disk-set
		    // path is the Collection.
		    newCop.addKey("Member", new CIMValue(assocCop));
		    newCop.addKey("Collection", new CIMValue(threadCop));
		    al.add(newCop);
		}
	    }

	    CIMObjectPath[] cops = new CIMObjectPath[al.size()];
	    al.toArray(cops);

	    return (cops);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Reads one property by fetching the whole instance at cop through the CIMOM. A null property
     * name or an absent property gives CIM_ERR_INVALID_PARAMETER, and a null instance gives
     * CIM_ERR_NOT_FOUND.
     */
    public CIMValue getPropertyValue(CIMObjectPath cop, String className,
				     String propertyName)
	throws CIMException {

	if (propertyName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER",
		"propertyName");
	} else {
	    CIMInstance ci = cimomhandle.getInstance(cop, false,
					false, false, null);

	    if (ci == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", cop);
	    }

	    CIMProperty p = ci.getProperty(propertyName);

	    if (p != null) {
		return (p.getValue());
	    } else {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER",
			propertyName);
	    }
	}
    }

    public void setPropertyValue(CIMObjectPath cop, String className,
				 String propertyName, CIMValue value)
	throws CIMException {
	// Association properties are read-only here, so every set is refused.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Builds one instance from cc. Collection is a path of the collection device's class keyed by
     * CollectionID set to its name. Member is a path of the member device's class with
     * CreationClassName, DeviceID set to its name, SystemCreationClassName set to
     * Solaris_ComputerSystem and SystemName set to hostName. Classes come from each device's
     * "type" through deviceTypeToClass, and both paths use cop's namespace. The type lookups sit
     * outside the try, so their failures are not wrapped.
     */
    private CIMInstance extentDsAssocToCI(CIMObjectPath cop,
	    Device collectionDev, Device memberDev, CIMClass cc,
	    boolean includeQualifiers, boolean includeClassOrigin,
	    String [] properties)
	throws CIMProviderException {
	String collectionType = (String)collectionDev.getProperty("type");
	String memberType = (String)memberDev.getProperty("type");
	String collectionClassName =
		Solaris_VMUtil.deviceTypeToClass(collectionType);
	String memberClassName = Solaris_VMUtil.deviceTypeToClass(memberType);
	String ns = cop.getNameSpace();

	try {
	    CIMInstance inst = cc.newInstance();
	    CIMObjectPath collectionCop =
		    new CIMObjectPath(collectionClassName, ns);
	    String value = (String)collectionDev.getProperty("name");
	    collectionCop.addKey("CollectionID", new CIMValue(value));
	    CIMObjectPath memberCop = new CIMObjectPath(memberClassName, ns);
	    value = (String)memberDev.getProperty("name");

	    memberCop.addKey("CreationClassName",
			      new CIMValue(memberClassName));
	    memberCop.addKey("DeviceID", new CIMValue(value));
	    memberCop.addKey("SystemCreationClassName",
		new CIMValue("Solaris_ComputerSystem"));
	    memberCop.addKey("SystemName", new CIMValue(hostName));

	    inst.setProperty("Collection", new CIMValue(collectionCop));
	    inst.setProperty("Member", new CIMValue(memberCop));

	    /*
	     * Filter out unwanted qualifiers and properties based on
	     * the parameters passed in.
	     */
	    return (inst.filterProperties(properties, includeQualifiers,
				      includeClassOrigin));
	} catch (Exception e) {
	    throw new CIMProviderException("CIM_ERR_FAILED", e);
	}
    }

    /**
     * Written only by initialize and then read by the request methods; cimomhandle serves instance
     * and class lookups from the CIMOM.
     */
    private CIMOMHandle	cimomhandle = null;
    /**
     * Each request method checks for null here first, and null means SVM could not be linked.
     */
    private SVM		slvm = null;
    /**
     * The local host name, used as SystemName in each slice key path built by this provider.
     */
    private String	hostName = null;
}

/*
 * Serves the Solaris_VMExtentBasedOn association to a CIM object manager, pairing a
 * Solaris_DiskPartition (Antecedent) with either a Solaris_VMExtent or a Solaris_VMStateDatabase
 * (Dependent) that has the same name. initialize must run first: it stores the CIMOM handle, the
 * SVM singleton and the local hostname, and every other method reads those three fields. The
 * enumeration methods ask the CIMOM for the extent and state database names, then form pairs by
 * name. The association, reference and property methods start from one endpoint and build or fetch
 * the other endpoints. extentBOAssocToCI fills each association instance with Dependent,
 * StartingAddress and Antecedent. Create, delete and set calls are rejected as unsupported.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * A provider instance is stateless apart from the three fields at the bottom, which initialize
 * fills and no later method changes.
 */
public class Solaris_VMExtentBasedOn
    implements InstanceProvider, AssociatorProvider, PropertyProvider,
               Authorizable {

    /**
     * Debugging method.
     */
    public static void main(String args[]) {
	try {
	    // A RemoteException from obtaining the SVM object or listing devices is printed by the
	    // catch below, which exits with status 1.
	    SVM svm = SVM.instance();

	    // display all associations to all DiskSets
	    System.out.println("DiskSet associations:");
	    System.out.println();

	    // Each Device of type "Disk" is printed, followed by its antecedents and then its
	    // dependents under five association names, all through Solaris_VMUtil helpers.
	    Vector disksets = svm.getDevices("Disk");

	    for (int i = 0; i < disksets.size(); i++) {
		Device diskset = (Device)disksets.get(i);

		System.out.println("DiskSet: " + diskset);

		Solaris_VMUtil.printAntecedents(svm, diskset,
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printAntecedents(svm, diskset,
		    "BasedOn", "Based On");
		Solaris_VMUtil.printAntecedents(svm, diskset,
		    "ResidesOn", "Resides On");
		Solaris_VMUtil.printAntecedents(svm, diskset,
		    "DriveInDiskGroup", "Drive in Disk Group");
		Solaris_VMUtil.printAntecedents(svm, diskset,
		    "ExtentInDiskGroup", "Extent in Disk Group");

		Solaris_VMUtil.printDependents(svm, diskset,
		    "DriveInDiskGroup", "Drive in Disk Group");
		Solaris_VMUtil.printDependents(svm, diskset,
		    "ExtentInDiskGroup", "Extent in Disk Group");
		Solaris_VMUtil.printDependents(svm, diskset,
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printDependents(svm, diskset,
		    "BasedOn", "Based On");
		Solaris_VMUtil.printDependents(svm, diskset,
		    "ResidesOn", "ResidesOn");
	    }

	    // An explicit exit with status 0 ends the debugging run once every device has been
	    // printed.
	    System.exit(0);
	} catch (RemoteException re) {
	    System.out.println("Exception: " + re.getMessage());
	    System.exit(1);
	}
    }

    //
    // InstanceProvider Interface Methods
    //
    public void initialize(CIMOMHandle cimom) throws CIMException {
	// This handle is what the enumeration, association and property methods use to fetch instance
	// names, instances and the association class from the object manager.
	this.cimomhandle = cimom;

	// Initialize the SVM object
	try {
	    // A null slvm is the signal the other methods check. Enumeration, association and
	    // reference calls then return empty results instead of touching the volume manager.
	    slvm = SVM.instance();
	} catch (RemoteException re) {
	    // Check to see if this a simple String or encoded CIMOM
	    // exception.
	    String message = re.getMessage();
	    Integer code = null;
	    try {
		// The RemoteException message may carry a numeric code. A message such as "123" parses,
		// and 123 is passed as the parameter of a CIM_ERR_FAILED exception. A non-numeric message,
		// or a null one (which also throws NumberFormatException), leaves code null, and the
		// message text is rethrown as-is.
		code = new Integer(message);
	    } catch (NumberFormatException nfe) {
		// Not a numeric code
	    }

	    if (code == null) {
		throw new CIMException(message);
	    } else {
		throw new CIMException(CIMException.CIM_ERR_FAILED, code);
	    }
	} catch (UnsatisfiedLinkError ul) {
	    // A failed native library load is not an error for initialization. The provider stays
	    // usable but reports no associations.
	    slvm = null;
	    // Unable to load Disksuite libary, nothing to do
	}

	// Store off the hostname
	try {
	    // The hostname becomes the SystemName key of every partition, extent and state database
	    // path this class builds. If the lookup fails, it stays null and is used as-is in those
	    // keys.
	    hostname = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	    // Leave the hostname unset
	}
    }

    /**
     * No resources are held, so shutdown has nothing to release.
     */
    public void cleanup() throws CIMException {
	// Nothing to cleanup
    }

    public CIMInstance getInstance(CIMObjectPath cimObject,
				   boolean localOnly,
				   boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String propertyList[],
				   CIMClass cc)
	throws CIMException {

	// The requested path is an association path whose Antecedent and Dependent keys are themselves
	// object paths. Solaris_VMUtil.getOPValue extracts them by key name.
	CIMObjectPath ant =
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(cimObject, "Antecedent");
	CIMObjectPath dep =
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(cimObject, "Dependent");

	// Both references are required. Without either one, the pair cannot be checked, so the request
	// is rejected as an invalid parameter.
	if (ant == null || dep == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				   cimObject);
	}

	try {
	    CIMInstance inst = null;
	    Object partition = null;
	    // The Dependent's class, compared case-insensitively, decides which argument slot of
	    // extentBOAssocToCI receives the path. That choice determines how the partition name and
	    // StartingAddress are derived.
	    if (dep.getObjectName().equalsIgnoreCase("Solaris_VMExtent")) {
		inst = extentBOAssocToCI(cimObject, dep, null, cc,
					 includeQualifiers, includeClassOrigin,
					 propertyList);
		// For an extent, the expected partition name is simply the extent's DeviceID key.
		partition = Solaris_VMUtil.getOPValue(dep, "DeviceID");
	    } else if (dep.getObjectName().equalsIgnoreCase(
			   "Solaris_VMStateDatabase")) {
		inst = extentBOAssocToCI(cimObject, null, dep, cc,
					 includeQualifiers, includeClassOrigin,
					 propertyList);
		// For a state database, the expected partition name is the "name" property of the volume
		// manager device that the path resolves to.
		partition = Solaris_VMUtil.getDeviceByOP(slvm, dep).getProperty("name");
	    }
	    // A partition other than the one the extent is named after, or the state database lies on,
	    // is no pair of theirs.
	    if (inst != null &&
		!partition.equals(Solaris_VMUtil.getOPValue(ant, "DeviceID"))) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cimObject);
	    }

	    // A Dependent of any other class leaves inst null. The name check is then skipped, and
	    // null is returned without an error.
	    return inst;
	} catch (CIMException e) {
	    // CIMExceptions are rethrown unchanged so that NOT_FOUND and INVALID_PARAMETER keep their
	    // codes. Any other failure becomes CIM_ERR_FAILED with its message.
	    throw e;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    /**
     * Produces one association name per extent and one per state database known to the object
     * manager. The Antecedent partition path is synthesised from the Dependent's name rather than
     * looked up, so a partition never appears here without a matching Dependent.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cimObject,
						  CIMClass cc)
	throws CIMException {
	try {
	    // See if we were able to load the SVM library
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    ArrayList al = new ArrayList();

	    CIMObjectPath volObj = new CIMObjectPath("Solaris_VMExtent",
						     cimObject.getNameSpace());

	    // Extent names are requested from the object manager in the caller's namespace. A null
	    // enumeration is treated as no extents.
	    Enumeration vols = cimomhandle.enumerateInstanceNames(volObj);

	    if (vols != null) {
		while (vols.hasMoreElements()) {
		    CIMObjectPath vol = (CIMObjectPath)vols.nextElement();
		    // The extent's DeviceID doubles as the partition's DeviceID. Extents and partitions map
		    // one to one by name.
		    Object volName = Solaris_VMUtil.getOPValue(vol, "DeviceID");

		    // The synthesised partition path carries four keys: system class, hostname, partition
		    // class and the extent's DeviceID.
		    CIMObjectPath partCop =
			new CIMObjectPath("Solaris_DiskPartition",
					  cimObject.getNameSpace());

		    partCop.addKey("SystemCreationClassName",
				   new CIMValue("Solaris_ComputerSystem"));
		    partCop.addKey("SystemName", new CIMValue(hostname));
		    partCop.addKey("CreationClassName",
				   new CIMValue("Solaris_DiskPartition"));
		    partCop.addKey("DeviceID", new CIMValue(volName));

		    // The association path itself is keyed only by its two references, Antecedent and
		    // Dependent.
		    CIMObjectPath cop =
			new CIMObjectPath("Solaris_VMExtentBasedOn",
					  cimObject.getNameSpace());
		    cop.addKey("Antecedent", new CIMValue(partCop));
		    cop.addKey("Dependent", new CIMValue(vol));

		    al.add(cop);
		}
	    }

	    // A second pass does the same for state databases, so the result lists all extent pairs
	    // first and then all state database pairs.
	    CIMObjectPath metaDBCop =
		new CIMObjectPath("Solaris_VMStateDatabase",
				  cimObject.getNameSpace());
	    Enumeration metaDevices =
		cimomhandle.enumerateInstanceNames(metaDBCop);

	    if (metaDevices != null) {
		while (metaDevices.hasMoreElements()) {
		    CIMObjectPath metaDevice =
			(CIMObjectPath)metaDevices.nextElement();

		    CIMObjectPath partCop =
			new CIMObjectPath("Solaris_DiskPartition",
					  cimObject.getNameSpace());

		    partCop.addKey("SystemCreationClassName",
				   new CIMValue("Solaris_ComputerSystem"));
		    partCop.addKey("SystemName",
				   new CIMValue(hostname));
		    partCop.addKey("CreationClassName",
				   new CIMValue("Solaris_DiskPartition"));

		    // A state database path does not carry the partition name directly. The name is read
		    // from the resolved volume manager device instead.
		    Device metaDeviceObj =
			Solaris_VMUtil.getDeviceByOP(slvm, metaDevice);
		    Object metaName = metaDeviceObj.getProperty("name");

		    partCop.addKey("DeviceID", new CIMValue(metaName));

		    CIMObjectPath cop =
			new CIMObjectPath("Solaris_VMExtentBasedOn",
					  cimObject.getNameSpace());
		    cop.addKey("Antecedent", new CIMValue(partCop));
		    cop.addKey("Dependent", new CIMValue(metaDevice));

		    al.add(cop);
		}
	    }

	    // Convert the list to an array
	    CIMObjectPath cops[] = new CIMObjectPath[al.size()];
	    // Copying into a presized array returns exactly the collected paths. The array is empty
	    // when neither enumeration yields anything.
	    al.toArray(cops);

	    return cops;
	} catch (Exception e) {
	    // Any failure, including one from the object manager or a device lookup, aborts the whole
	    // enumeration as CIM_ERR_FAILED, wrapping the cause.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
     }

    /**
     * Mirrors enumerateInstanceNames, with extents first and then state databases. Instead of bare
     * paths, it builds full instances through extentBOAssocToCI, so each one also carries
     * StartingAddress and is filtered by propertyList.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cimObject,
					    boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String propertyList[],
					    CIMClass cc)
	throws CIMException {
	try {
	    // See if we were able to load the SVM library
	    if (slvm == null) {
		return new CIMInstance[0];
	    }

	    ArrayList al = new ArrayList();

	    CIMObjectPath volObj = new CIMObjectPath("Solaris_VMExtent",
						     cimObject.getNameSpace());

	    Enumeration vols =
		cimomhandle.enumerateInstanceNames(volObj);

	    if (vols != null) {
		while (vols.hasMoreElements()) {
		    CIMObjectPath extentCop =
			(CIMObjectPath)vols.nextElement();
		    // An extent path goes in the diskExtentCop slot with a null state database, which
		    // selects the extent branch of extentBOAssocToCI.
		    al.add(extentBOAssocToCI(cimObject, extentCop, null,
					     cc, includeQualifiers,
					     includeClassOrigin, propertyList));
		}
	    }

	    CIMObjectPath stateDBCop =
		new CIMObjectPath("Solaris_VMStateDatabase",
				  cimObject.getNameSpace());
	    Enumeration metaDevices = cimomhandle.enumerateInstanceNames(stateDBCop);

	    // Now get all state databases
	    if (metaDevices != null) {
		while (metaDevices.hasMoreElements()) {
		    CIMObjectPath stateDBCop2 = (CIMObjectPath)metaDevices.nextElement();
		    // A state database path goes in the metaMirrorCop slot with a null extent, which
		    // selects the state database branch.
		    al.add(extentBOAssocToCI(cimObject, null, stateDBCop2, cc,
					     includeQualifiers,
					     includeClassOrigin, propertyList));
		}
	    }

	    // Convert the list to an array
	    CIMInstance cis[] = new CIMInstance[al.size()];
	    al.toArray(cis);

	    return cis;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
     }

    /**
     * The association is read-only from the CIM side. This method, deleteInstance and setInstance
     * all reject the request with CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath cimObject,
					CIMInstance cimInstance)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void deleteInstance(CIMObjectPath co) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void setInstance(CIMObjectPath cimObject, CIMInstance ci)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    //
    //  Query Provide Interface Methods
    //
    public CIMInstance[] execQuery(CIMObjectPath cimObject,
				   String queryLanguage,
				   String query,
				   CIMClass cc)
	throws CIMException {

	// Queries are answered by enumerating every instance with a null property list and false
	// flags. The query is then evaluated over that array in Solaris_VMUtil.execQuery.
	CIMInstance cis[] = enumerateInstances(cimObject, false, false,
					       false, null, cc);
	return Solaris_VMUtil.execQuery(cis, queryLanguage, query);
    }

    //
    //  AssociatorProvider Interface Methods
    //
    public Vector associators(CIMObjectPath cimObject,
			      CIMObjectPath co,
			      String assocClass,
			      String resultClass,
			      String role,
			      boolean includeQualifiers,
			      boolean includeClassOrigin,
			      String propertyList[])
	throws CIMException {

	// Given one endpoint co, returns the instances at the other end. A partition yields the state
	// databases with the same name plus the extent with the same DeviceID. An extent or state
	// database yields its partition.
	String className = co.getObjectName();
	String nameSpace = co.getNameSpace();
	// The flag named extent is true when the source is a partition, meaning the results are
	// dependents.
	boolean extent = className.equalsIgnoreCase("Solaris_DiskPartition");

	try {
	    Vector v = new Vector();

	    // See if we were able to load the SVM library
	    if (slvm == null) {
		// No library means no associations, so an empty vector is returned rather than an error.
		return v;
	    }

	    if (extent) {
		// Get Extents based on this DiskPartition
		String name = (String)Solaris_VMUtil.getOPValue(co, "DeviceID");

		CIMObjectPath volCop = null;
		CIMObjectPath metaMirCop = null;

		// Get Meta devices based on this DiskPartition
		Vector metaDevices = slvm.getDevices("Metadb");
		for (int j = 0;
		     metaDevices != null && j < metaDevices.size(); j++) {
		    Device dev = (Device)metaDevices.get(j);

		    String extName = (String)dev.getProperty("name");

		    if (extName.equalsIgnoreCase(name)) {
			metaMirCop =
			    new CIMObjectPath("Solaris_VMStateDatabase",
					      nameSpace);
			metaMirCop.addKey("SystemCreationClassName",
					  new CIMValue("Solaris_ComputerSystem"));
			metaMirCop.addKey("SystemName", new CIMValue(hostname));
			metaMirCop.addKey("CreationClassName",
					  new CIMValue("Solaris_VMStateDatabase"));

			// The state database DeviceID is the Long startblock concatenated with the name,
			// through Java string concatenation. For example, startblock 16 and name "c0t0d0s7"
			// give "16c0t0d0s7".
			Long l = (Long)dev.getProperty("startblock");
			metaMirCop.addKey("DeviceID",
					  new CIMValue(l + extName));

			// The object manager fetches the full instance, with localOnly forced to false and the
			// caller's qualifier, class-origin and property-list choices passed through.
			v.addElement(cimomhandle.getInstance(metaMirCop, false,
							     includeQualifiers,
							     includeClassOrigin,
							     propertyList));
		    }
		}

		// One extent is always added for the partition, keyed by DeviceID, system class and
		// hostname, without checking whether such an extent exists.
		volCop = new CIMObjectPath("Solaris_VMExtent", nameSpace);
		volCop.addKey("DeviceID", new CIMValue(name));
		volCop.addKey("SystemCreationClassName",
			      new CIMValue("Solaris_ComputerSystem"));
		volCop.addKey("SystemName", new CIMValue(hostname));

		// This is a linear mapping
		v.addElement(cimomhandle.getInstance(volCop, false,
						     includeQualifiers,
						     includeClassOrigin,
						     propertyList));
	    } else {
		// Get DiskPartition
		String name = null;

		// Both Dependent kinds lead back to a single partition name. For a state database it is
		// the device's "name"; for an extent it is its DeviceID.
		if (className.equalsIgnoreCase("Solaris_VMStateDatabase")) {
		    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, co);
		    name = (String)dev.getProperty("name");
		} else if (className.equalsIgnoreCase("Solaris_VMExtent")) {
		    name = (String)Solaris_VMUtil.getOPValue(co, "DeviceID");
		} else {
		    // A source of any unrelated class has no associators here.
		    return v;
		}

		// The partition path fetched here is keyed by DeviceID alone.
		CIMObjectPath partCop =
		    new CIMObjectPath("Solaris_DiskPartition", nameSpace);

		partCop.addKey("DeviceID", new CIMValue(name));
		v.addElement(cimomhandle.getInstance(partCop, false,
						     includeQualifiers,
						     includeClassOrigin,
						     propertyList));
	    }

	    return v;
	} catch (Exception e) {
	    // Any failure during lookup or fetch is reported as CIM_ERR_FAILED, wrapping the cause.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Makes the same endpoint choices as associators but returns only paths, without asking the
     * object manager for instances. These extent and partition paths carry all four keys,
     * including CreationClassName.
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath cimObject,
					   CIMObjectPath co,
					   String assocClass,
					   String resultClass,
					   String role)
	throws CIMException {

	String className = co.getObjectName();
	String nameSpace = co.getNameSpace();
	boolean partition = className.equalsIgnoreCase("Solaris_DiskPartition");

	try {
	    // See if we were able to load the SVM library
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    ArrayList nameList = new ArrayList();

	    if (partition) {
		// Get Extents based on this DiskPartition
		String name = (String)Solaris_VMUtil.getOPValue(co,"DeviceID");

		CIMObjectPath volCop = null;
		CIMObjectPath metaMirCop = null;

		// Get Meta devices based on this DiskPartition
		Vector metaDevices = slvm.getDevices("Metadb");
		for (int j = 0;
		     metaDevices != null && j < metaDevices.size(); j++) {
		    Device dev = (Device)metaDevices.get(j);

		    String extName = (String)dev.getProperty("name");

		    if (extName.equalsIgnoreCase(name)) {
			metaMirCop =
			    new CIMObjectPath("Solaris_VMStateDatabase",
					      nameSpace);
			metaMirCop.addKey("SystemCreationClassName",
					  new CIMValue("Solaris_ComputerSystem"));
			metaMirCop.addKey("SystemName", new CIMValue(hostname));
			metaMirCop.addKey("CreationClassName",
					  new CIMValue("Solaris_VMStateDatabase"));

			// The DeviceID is startblock concatenated with the replica name, the same format
			// associators and the reference methods produce.
			Long l = (Long)dev.getProperty("startblock");
			metaMirCop.addKey("DeviceID",
					  new CIMValue(l + extName));
			nameList.add(metaMirCop);
		    }
		}

		volCop = new CIMObjectPath("Solaris_VMExtent", nameSpace);
		volCop.addKey("DeviceID", new CIMValue(name));
		volCop.addKey("SystemCreationClassName",
			      new CIMValue("Solaris_ComputerSystem"));
		volCop.addKey("SystemName", new CIMValue(hostname));
		volCop.addKey("CreationClassName",
			      new CIMValue("Solaris_VMExtent"));

		// This is a linear mapping
		nameList.add(volCop);
	    } else {
 		// Get DiskPartition
		String name = null;

		if (className.equalsIgnoreCase("Solaris_VMStateDatabase")) {
		    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, co);
		    name = (String)dev.getProperty("name");
		} else if (className.equalsIgnoreCase("Solaris_VMExtent")) {
		    name = (String)Solaris_VMUtil.getOPValue(co, "DeviceID");
		} else {
		    // An unrelated source class yields an empty array.
		    return new CIMObjectPath[0];
		}

		CIMObjectPath partCop =
		    new CIMObjectPath("Solaris_DiskPartition", nameSpace);

		partCop.addKey("SystemCreationClassName",
			       new CIMValue("Solaris_ComputerSystem"));
		partCop.addKey("SystemName", new CIMValue(hostname));
		partCop.addKey("CreationClassName",
			       new CIMValue("Solaris_DiskPartition"));
		partCop.addKey("DeviceID", new CIMValue(name));

		nameList.add(partCop);
	    }

	    CIMObjectPath cops[] = new CIMObjectPath[nameList.size()];
	    nameList.toArray(cops);

	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    //
    //  ReferenceProvider Interface Methods
    //
    public Vector references(CIMObjectPath cimObject,
			     CIMObjectPath co,
			     String resultClass,
			     boolean includeQualifiers,
			     boolean includeClassOrigin,
			     String propertyList[])
	throws CIMException {

	// Returns association instances touching co rather than the far endpoints. The partition case
	// yields one per matching state database plus one for the extent of the same name. Other
	// source classes yield a single instance.
	String className = co.getObjectName();
	String nameSpace = co.getNameSpace();
	boolean partition = className.equalsIgnoreCase("Solaris_DiskPartition");

	try {
	    Vector v = new Vector();

	    // See if we were able to load the SVM library
	    if (slvm == null) {
		return v;
	    }

	    // Get the association class
	    CIMObjectPath defAssocCop =
		new CIMObjectPath("Solaris_VMExtentBasedOn",
				  nameSpace);

	    // The association class definition is fetched from the object manager because no CIMClass
	    // is supplied to this method. It serves as the template for every instance built below.
	    CIMClass defClass =
		cimomhandle.getClass(defAssocCop, false,
				     includeQualifiers,
				     includeClassOrigin,
				     propertyList);

	    if (partition) {
		// Get Extents based on this DiskPartition
		String name = (String)Solaris_VMUtil.getOPValue(co, "DeviceID");

		CIMObjectPath volCop;
		CIMObjectPath metaMirCop;

		// Get Meta devices based on this DiskPartition
		Vector metaDevices = slvm.getDevices("Metadb");
		for (int j = 0; metaDevices != null && j < metaDevices.size(); j++) {
		    Device dev = (Device)metaDevices.get(j);

		    String extName = (String)dev.getProperty("name");

		    if (extName.equalsIgnoreCase(name)) {
			metaMirCop =
			    new CIMObjectPath("Solaris_VMStateDatabase",
					      nameSpace);
			metaMirCop.addKey("SystemCreationClassName",
					  new CIMValue("Solaris_ComputerSystem"));
			metaMirCop.addKey("SystemName", new CIMValue(hostname));
			metaMirCop.addKey("CreationClassName",
					  new CIMValue("Solaris_VMStateDatabase"));

			Long l = (Long)dev.getProperty("startblock");
			metaMirCop.addKey("DeviceID",
					  new CIMValue(l + extName));

			// co is passed as the first argument, which extentBOAssocToCI uses only for its
			// namespace.
			CIMInstance ci = extentBOAssocToCI(co, null, metaMirCop,
							   defClass,
							   includeQualifiers,
							   includeClassOrigin,
							   propertyList);
			v.addElement(ci);
		    }
		}

		volCop = new CIMObjectPath("Solaris_VMExtent", nameSpace);
		volCop.addKey("DeviceID", new CIMValue(name));
		volCop.addKey("SystemCreationClassName",
			      new CIMValue("Solaris_ComputerSystem"));
		volCop.addKey("SystemName", new CIMValue(hostname));
		volCop.addKey("CreationClassName",
			      new CIMValue("Solaris_VMExtent"));

		CIMInstance ci = extentBOAssocToCI(co, volCop, null, defClass,
						   includeQualifiers,
						   includeClassOrigin,
						   propertyList);

		v.addElement(ci);
	    } else {
		CIMInstance ci = null;

		if (className.equalsIgnoreCase("Solaris_VMStateDatabase")) {
		    // A state database source fills the metaMirrorCop slot, and co doubles as the
		    // namespace source.
		    ci = extentBOAssocToCI(co, null, co, defClass,
					   includeQualifiers,
					   includeClassOrigin,
					   propertyList);
		} else if (className.equalsIgnoreCase("Solaris_VMExtent")) {
		    ci = extentBOAssocToCI(co, co, null, defClass,
					   includeQualifiers,
					   includeClassOrigin,
					   propertyList);
		} else {
		    return v;
		}

		v.addElement(ci);
	    }

	    return v;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Builds the same instances as references but with no qualifiers, class origin or property
     * filter. It then copies each instance's Antecedent and Dependent into a
     * Solaris_VMExtentBasedOn path, so the names match what extentBOAssocToCI computes.
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath cimObject,
					  CIMObjectPath co,
					  String resultClass)
	throws CIMException {

	String className = co.getObjectName();
	String nameSpace = co.getNameSpace();
	boolean partition = className.equalsIgnoreCase("Solaris_DiskPartition");

	try {
	    // See if we were able to load the SVM library
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    // Get the association class
	    CIMObjectPath defAssocCop =
		new CIMObjectPath("Solaris_VMExtentBasedOn", nameSpace);

	    CIMClass defClass =
		cimomhandle.getClass(defAssocCop, false, false, false, null);

	    ArrayList nameList = new ArrayList();

	    if (partition) {
		// Get Extents based on this DiskPartition
		String name = (String)Solaris_VMUtil.getOPValue(co, "DeviceID");

		CIMObjectPath volCop;
		CIMObjectPath metaMirCop;

		// Get Meta devices based on this DiskPartition
		Vector metaDevices = slvm.getDevices("Metadb");
		for (int j = 0; metaDevices != null && j < metaDevices.size(); j++) {
		    Device dev = (Device)metaDevices.get(j);

		    String extName = (String)dev.getProperty("name");

		    if (extName.equalsIgnoreCase(name)) {
			metaMirCop =
			    new CIMObjectPath("Solaris_VMStateDatabase",
					      nameSpace);
			metaMirCop.addKey("SystemCreationClassName",
					  new CIMValue("Solaris_ComputerSystem"));
			metaMirCop.addKey("SystemName", new CIMValue(hostname));
			metaMirCop.addKey("CreationClassName",
					  new CIMValue("Solaris_VMStateDatabase"));

			Long l = (Long)dev.getProperty("startblock");
			metaMirCop.addKey("DeviceID",
					  new CIMValue(l + extName));

			CIMInstance ci =
			    extentBOAssocToCI(co, null, metaMirCop, defClass,
					      false, false, null);

			// The reference path is keyed by exactly the two reference properties, read back from
			// the built instance through Solaris_VMUtil.getValue.
			CIMObjectPath extentBOCop =
			    new CIMObjectPath("Solaris_VMExtentBasedOn", nameSpace);
			extentBOCop.addKey("Antecedent",
					   new CIMValue(Solaris_VMUtil.getValue(ci, "Antecedent")));
			extentBOCop.addKey("Dependent",
					   new CIMValue(Solaris_VMUtil.getValue(ci, "Dependent")));

			nameList.add(extentBOCop);
		    }
		}

		volCop = new CIMObjectPath("Solaris_VMExtent", nameSpace);
		volCop.addKey("DeviceID", new CIMValue(name));
		volCop.addKey("SystemCreationClassName",
			      new CIMValue("Solaris_ComputerSystem"));
		volCop.addKey("SystemName", new CIMValue(hostname));
		volCop.addKey("CreationClassName",
			      new CIMValue("Solaris_VMExtent"));

		CIMInstance ci = extentBOAssocToCI(co, volCop, null, defClass,
						   false, false, null);

		CIMObjectPath extentBOCop =
		    new CIMObjectPath("Solaris_VMExtentBasedOn", nameSpace);

		extentBOCop.addKey("Antecedent",
				   new CIMValue(Solaris_VMUtil.getValue(ci, "Antecedent")));
		extentBOCop.addKey("Dependent",
				   new CIMValue(Solaris_VMUtil.getValue(ci, "Dependent")));

		nameList.add(extentBOCop);
	    } else {
		CIMInstance ci = null;

		if (className.equalsIgnoreCase("Solaris_VMStateDatabase")) {
		    ci = extentBOAssocToCI(co, null, co, defClass, false, false, null);
		} else if (className.equalsIgnoreCase("Solaris_VMExtent")) {
		    ci = extentBOAssocToCI(co, co, null, defClass, false, false, null);
		} else {
		    return new CIMObjectPath[0];
		}

		CIMObjectPath extentBOCop =
		    new CIMObjectPath("Solaris_VMExtentBasedOn", nameSpace);

		extentBOCop.addKey("Antecedent",
				   new CIMValue(Solaris_VMUtil.getValue(ci, "Antecedent")));
		extentBOCop.addKey("Dependent",
				   new CIMValue(Solaris_VMUtil.getValue(ci, "Dependent")));

		nameList.add(extentBOCop);
	    }

	    CIMObjectPath cops[] = new CIMObjectPath[nameList.size()];
	    nameList.toArray(cops);

	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    //
    //  PropertyProvider Interface Methods
    //
    public CIMValue getPropertyValue(CIMObjectPath cimObject,
				     String namespace,
				     String propertyName)
	throws CIMException {
	// A null property name is rejected before any object manager call.
	if (propertyName == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				   "propertyName");
	}

	// The whole instance is fetched through the object manager, and one property is picked from
	// it. An unknown property name is reported as INVALID_PARAMETER rather than NOT_FOUND.
	CIMInstance ci = cimomhandle.getInstance(cimObject, false, false,
						 false, null);
	if (ci == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cimObject);
	} else {
	    CIMProperty cp = ci.getProperty(propertyName);
	    if (cp == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				       propertyName);
	    }
	    return cp.getValue();
	}
    }

    public void setPropertyValue(CIMObjectPath cimObject,
				 String namespace,
				 String propertyName,
				 CIMValue newValue)
	throws CIMException {

	// Association properties cannot be written.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * This method converts a Solaris_VMExtentBasedOn association from Disksuite
     * into a CIM association instance.
     *
     * @param cimObject - the object path of this provider
     * @param diskExtentCop - the object path of the extent
     * @param metaMirrorCop - the object path of the state database
     * @param cc - the class of the association
     * @param includeQualifiers - true if we want qualifiers
     * @param includeClassOrigin - true if we want classorigin
     * @param propertyList - list of properties we want returned
     */
    private CIMInstance extentBOAssocToCI(CIMObjectPath cimObject,
					  CIMObjectPath diskExtentCop,
					  CIMObjectPath metaMirrorCop,
					  CIMClass cc,
					  boolean includeQualifiers,
					  boolean includeClassOrigin,
					  String propertyList[])
	throws CIMProviderException {

	// Exactly one of diskExtentCop and metaMirrorCop is expected. If both are given, the extent
	// wins; if both are null, only Antecedent is set, with a null DeviceID. cimObject supplies
	// nothing but the namespace of the partition path.
	try {
	    // Create an instance based on the class
	    CIMInstance ci = cc.newInstance();

	    String diskDriveName = null;
	    Device disk = null;

	    if (diskExtentCop != null) {
		ci.setProperty("Dependent", new CIMValue(diskExtentCop));

		// Get the disk name and device handle
		String name = (String)Solaris_VMUtil.getOPValue(diskExtentCop, "DeviceID");
		// The extent's device may not resolve. A null device falls through to a StartingAddress of
		// 0.
		disk = Solaris_VMUtil.getDeviceByOP(slvm, diskExtentCop);
		// The Antecedent partition is keyed by the extent's own DeviceID. For a state database it is
		// keyed by the device's "name" property.
		diskDriveName = name;

		if (disk != null) {
		    // A device startblock is used directly as a Long value. Without one, the address is
		    // computed from the Metadb dependents that reside on the device and stored as
		    // UnsignedInt64.
		    Long l = (Long)disk.getProperty("startblock");
		    if (l != null) {
			ci.setProperty("StartingAddress", new CIMValue(l));
		    } else {
			Vector v = slvm.getDependents(disk, "ResidesOn");
			long mdbSize = getMDBSize(disk, v);
			ci.setProperty("StartingAddress",
				       new CIMValue(new UnsignedInt64(String.valueOf(mdbSize))));
		    }
		} else {
		    ci.setProperty("StartingAddress",
				   new CIMValue(new UnsignedInt64(String.valueOf(0))));
		}
	    } else {
		if (metaMirrorCop != null) {
		    ci.setProperty("Dependent", new CIMValue(metaMirrorCop));

		    // Get the meta device handle
		    disk = Solaris_VMUtil.getDeviceByOP(slvm, metaMirrorCop);
		    // The state database's "name" property becomes the partition DeviceID. Its startblock,
		    // or 0 when it has none, becomes StartingAddress.
		    diskDriveName = (String)disk.getProperty("name");

		    Long l = (Long)disk.getProperty("startblock");
		    if (l != null) {
			ci.setProperty("StartingAddress", new CIMValue(l));
		    } else {
			ci.setProperty("StartingAddress",
				       new CIMValue(new UnsignedInt64(String.valueOf(0))));
		    }
		}
	    }

	    // Antecedent is built last, after both branches, from whichever name was found, so it
	    // always points at a partition in the caller's namespace.
	    CIMObjectPath diskDriveCop =
		new CIMObjectPath("Solaris_DiskPartition", cimObject.getNameSpace());

	    diskDriveCop.addKey("SystemCreationClassName",
				new CIMValue("Solaris_ComputerSystem"));
	    diskDriveCop.addKey("SystemName", new CIMValue(hostname));
	    diskDriveCop.addKey("CreationClassName",
				new CIMValue("Solaris_DiskPartition"));
	    diskDriveCop.addKey("DeviceID", new CIMValue(diskDriveName));

	    ci.setProperty("Antecedent", new CIMValue(diskDriveCop));

	    // filterProperties trims the instance to propertyList and drops qualifiers or class origin
	    // according to the flags.
	    return ci.filterProperties(propertyList, includeQualifiers,
				       includeClassOrigin);
	} catch (Exception e) {
	    // Any failure, including a ClassCastException from an unexpected property type, surfaces
	    // as CIM_ERR_FAILED wrapped in CIMProviderException.
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * This method totals the size of all state database replicas on a
     * device and adds the lowest starting block among them.
     *
     * @param disk - the device
     * @param v - the dependents of this disk
     */
    private long getMDBSize(Device disk, Vector v) {
	// Worked example: two Metadb dependents with sizes 8192 and 8192 and startblocks 16 and 8208
	// give mdbSize 16384 and smallest startblock 16, so the result is 16400. A null vector returns
	// 0.
	long mdbSize = 0;
	Long startblock = null;

	if (v != null) {
	    for (int i = 0; i < v.size(); i++) {
		Device dep = (Device)v.get(i);
		String type = (String)dep.getProperty("type");
		// The type must equal "Metadb" exactly, with case significant. Other dependents contribute
		// neither size nor startblock.
		if (type != null && type.equals("Metadb")) {
		    Long l = (Long)dep.getProperty("size");
		    if (l != null) {
			mdbSize += l.longValue();
		    }

		    l = (Long)dep.getProperty("startblock");
		    if (l != null) {
			if (startblock == null) {
			    startblock = l;
			} else {
			    // Found smaller
			    if (startblock.longValue() > l.longValue())
				startblock = l;
			}
		    }
		}
	    }

	    // Store off the total base on where the state database residing
	    // on the device + starting block
	    if (mdbSize != 0 && startblock != null) {
		// The offset is added only when some size was found and some startblock was seen. A total
		// of 0 stays 0 even when a startblock exists.
		mdbSize += startblock.longValue();
	    }
	}

	return mdbSize;
    }

    /**
     * These fields are set once by initialize and read by every provider method. slvm stays null
     * when the native library cannot be loaded, and hostname stays null when lookup fails.
     */
    private CIMOMHandle cimomhandle = null;
    private SVM slvm = null;
    private String hostname = null;
}

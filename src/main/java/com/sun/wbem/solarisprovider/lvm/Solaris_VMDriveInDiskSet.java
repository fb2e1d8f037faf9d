/*
 * Publishes, through the WBEM provider interfaces, the association between a Solaris Volume
 * Manager diskset (the Collection reference) and each disk drive in it (the Member reference).
 * Read operations ask the SVM object for the "DriveInDiskGroup" relation. A diskset's antecedents
 * are its drives, and a drive's dependents are its disksets. driveDsAssocToCI turns each
 * diskset/drive pair into an instance. Create and delete run /usr/sbin/metaset through
 * Solaris_VMUtil.run. initialize must run before anything else because it fills the three fields
 * every method reads; while slvm is null, reads return null or empty results and writes throw
 * CIM_ERR_METHOD_NOT_AVAILABLE.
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
 * Serves instance, association, property, event-filter and authorization requests for one
 * association class, all from the same three fields set in initialize.
 */
public class Solaris_VMDriveInDiskSet
implements InstanceProvider, AssociatorProvider, PropertyProvider, Authorizable, EventProvider {

    /**
     * Command-line diagnostic that gets the SVM object directly, without any CIMOM. For every
     * diskset it prints antecedents and then dependents under five relation names. It exits with
     * status 0 on success, or prints the RemoteException message and exits with status 1.
     */
    public static void main(String args[]) {

	try {
	    SVM svm = SVM.instance();
	    System.out.println("DiskSet associations:");
	    System.out.println();

	    Vector vm = svm.getDevices("Diskset");
	    for (int i = 0; i < vm.size(); i++) {
		Device dg = (Device) vm.get(i);
		System.out.println("DiskSet: " + dg);
		Solaris_VMUtil.printAntecedents(svm, dg, "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printAntecedents(svm, dg, "BasedOn", "Based On");
		Solaris_VMUtil.printAntecedents(svm, dg, "ResidesOn", "Resides On");
		Solaris_VMUtil.printAntecedents(svm, dg, "DriveInDiskGroup", "Drive in Disk Group");
		Solaris_VMUtil.printAntecedents(svm, dg, "ExtentInDiskGroup", "Extent in Disk Group");
		Solaris_VMUtil.printDependents(svm, dg, "DriveInDiskGroup", "Drive in Disk Group");
		Solaris_VMUtil.printDependents(svm, dg, "ExtentInDiskGroup", "Extent in Disk Group");
		Solaris_VMUtil.printDependents(svm, dg, "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printDependents(svm, dg, "BasedOn", "Based On");
		Solaris_VMUtil.printDependents(svm, dg, "ResidesOn", "ResidesOn");
	    }

	    System.exit(0);
	} catch (RemoteException e) {
	    System.out.println("Exception: " + e.getMessage());
	    System.exit(1);
	}
    }

    public Solaris_VMDriveInDiskSet() {
    }

    /**
     * Stores the CIMOM handle and gets the SVM object. A RemoteException whose message parses as
     * an integer is rethrown as CIM_ERR_FAILED carrying that number, so a message of "5" becomes
     * an Integer 5 argument; any other message becomes the exception text. An UnsatisfiedLinkError
     * is absorbed and leaves slvm null, which switches the provider into its empty-result mode
     * instead of failing to load.
     */
    public void initialize(CIMOMHandle cimOMHandle) throws CIMException {
	this.cimomhandle = cimOMHandle;

	try {
	    this.slvm = SVM.instance();
	} catch (RemoteException e) {
	    String msg = e.getMessage();
	    Integer rc = null;
	    try {
		rc = new Integer(msg);
	    } catch (NumberFormatException ee) { }
	    if (rc != null) {
		throw new CIMException(CIMException.CIM_ERR_FAILED, rc);
	    } else {
		throw new CIMException(msg);
	    }
        } catch (UnsatisfiedLinkError e) {
	    this.slvm = null;
	}

	// The host name becomes the SystemName key of every drive path. If the lookup fails, hostName
	// stays null and that null goes into those keys.
	try {
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException  u) {
	}
    }

    public void cleanup() throws CIMException { }

    /**
     * Casts the stored handle to ProviderCIMOMHandle, so initialize must have received a handle of
     * that type or the cast fails here.
     */
    public void authorizeFilter(SelectExp select, String className, CIMObjectPath op, String string)
	throws CIMException {

	Solaris_VMUtil.authorizeFilter(op, (ProviderCIMOMHandle) cimomhandle);
    }

    public boolean mustPoll(SelectExp request, String className, CIMObjectPath op)
	throws CIMException {

	return Solaris_VMUtil.mustPoll(className);
    }

    public void activateFilter(SelectExp select, String className, CIMObjectPath op, boolean first)
	throws CIMException {

	Solaris_VMUtil.activateFilter(className, op, first, (ProviderCIMOMHandle) cimomhandle, slvm);
    }

    /**
     * Filters are torn down only when the last subscription for the class goes away, matching the
     * first flag that activateFilter passes through.
     */
    public void deActivateFilter(SelectExp select, String className, CIMObjectPath op, boolean last)
	throws CIMException {

	if (last) {
	    Solaris_VMUtil.deActivateFilter(className, op, (ProviderCIMOMHandle) cimomhandle, slvm);
	}
    }

    /**
     * Returns null rather than throwing when the volume manager is unavailable. Both reference
     * keys must be present, both must resolve to devices, and the member must appear in the
     * collection's DriveInDiskGroup antecedents. Otherwise the caller gets INVALID_PARAMETER or
     * NOT_FOUND naming the exact path that failed.
     */
    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
				   boolean includeClassOrigin, String props[], CIMClass cimClass)
	    throws CIMException {

	if (this.slvm == null) {
	    return null;
	}

	CIMObjectPath colOP = (CIMObjectPath) Solaris_VMUtil.getOPValue(op, "Collection");
	CIMObjectPath memOP = (CIMObjectPath) Solaris_VMUtil.getOPValue(op, "Member");
	if (colOP == null || memOP == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, op);
	}

	// Other failures reach the caller as CIM_ERR_FAILED with only the message.
	try {
	    Device col = Solaris_VMUtil.getDeviceByOP(slvm, colOP);
	    Device mem = Solaris_VMUtil.getDeviceByOP(slvm, memOP);
	    if (col == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, colOP);
	    } else if (mem == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, memOP);
	    } else if (!slvm.getAntecedents(col, "DriveInDiskGroup").contains(mem)) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op);
	    }
	    return driveDsAssocToCI(op, col, mem, cimClass, includeQualifiers, includeClassOrigin, props);
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    /**
     * Walks every diskset and then each of its drives, so two disksets holding 3 and 1 drives
     * yield 4 paths. The null checks in both loop conditions treat a missing Vector as empty. Each
     * path is built by making a full instance first, so its key values match enumerateInstances
     * exactly.
     */
    public CIMObjectPath [] enumerateInstanceNames(CIMObjectPath op, CIMClass cimClass)
	    throws CIMException {

	try {
	    if (this.slvm == null) {
		return new CIMObjectPath[0];
	    }
	    ArrayList list = new ArrayList();

	    Vector col = slvm.getDevices("Diskset");
	    for (int i = 0; col != null && i < col.size(); i++) {
		Device ds = (Device) col.elementAt(i);

		Vector mem = slvm.getAntecedents(ds, "DriveInDiskGroup");

		for (int j = 0; mem != null && j < mem.size(); j++) {
		    CIMInstance ci = driveDsAssocToCI(op, ds, (Device) mem.elementAt(j), cimClass,
						      false, false, null);

		    CIMObjectPath cop = new CIMObjectPath("Solaris_VMDriveInDiskSet", op.getNameSpace());
		    // The property value holds a CIMObjectPath; it is unwrapped and rewrapped so the key
		    // carries the same reference that driveDsAssocToCI built.
		    cop.addKey("Collection", new CIMValue(ci.getProperty("Collection").getValue().getValue()));
		    cop.addKey("Member", new CIMValue(ci.getProperty("Member").getValue().getValue()));

		    list.add(cop);
		}
	    }

	    CIMObjectPath cops[] = new CIMObjectPath[list.size()];
	    list.toArray(cops);
	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Same walk as enumerateInstanceNames, but it keeps the whole instances and applies the
     * caller's props and origin flags to each one.
     */
    public CIMInstance [] enumerateInstances(CIMObjectPath op, boolean localOnly,
					     boolean includeQualifiers, boolean includeClassOrigin,
					     String props[], CIMClass cimClass)
	    throws CIMException {

	try {
	    if (this.slvm == null) {
		return new CIMInstance[0];
	    }
	    ArrayList list = new ArrayList();

	    Vector col = slvm.getDevices("Diskset");
	    for (int i = 0; col != null && i < col.size(); i++) {
		Device ds = (Device) col.elementAt(i);

		Vector mem = slvm.getAntecedents(ds, "DriveInDiskGroup");

		for (int j = 0; mem != null && j < mem.size(); j++) {
		    CIMInstance ci = driveDsAssocToCI(op, ds, (Device) mem.elementAt(j), cimClass,
						      includeQualifiers, includeClassOrigin, props);
		    list.add(ci);
		}
	    }

	    CIMInstance dcis[] = new CIMInstance[list.size()];
	    list.toArray(dcis);
	    return dcis;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * The write right is checked before slvm, so an unauthorized caller gets the rights error even
     * when the volume manager is missing. Only the Collection reference is resolved to a device.
     * The drive argument passed to "metaset -s <set> -a <drive>" is the DeviceID key of the Member
     * path exactly as supplied, so a drive that is not yet in any set can still be added.
     */
    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) this.cimomhandle, "solaris.admin.volmgr.write", op);

	if (slvm == null) {
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	CIMObjectPath col = (CIMObjectPath) Solaris_VMUtil.getValue(ci, "Collection");
	CIMObjectPath mem = (CIMObjectPath) Solaris_VMUtil.getValue(ci, "Member");
	if (col == null || mem == null) {
	    throw new CIMException (CIMException.CIM_ERR_INVALID_PARAMETER, ci);
	}

	Device dset = Solaris_VMUtil.getDeviceByOP(slvm, col);
	if (dset == null) {
	   throw new CIMException (CIMException.CIM_ERR_NOT_FOUND, col);
	}

	// If the Member path has no DeviceID key, the value here may be null and would be passed to
	// the command as is.
	String tmpDev = (String) Solaris_VMUtil.getOPValue(mem, "DeviceID");
	ArrayList cmd = new ArrayList();
	cmd.add("/usr/sbin/metaset");
	cmd.add("-s");
	cmd.add((String) dset.getProperty("name"));
	cmd.add("-a");
	cmd.add(tmpDev);
	Solaris_VMUtil.run(cmd, hostName);

	// The returned path is assembled from the caller's own references rather than read back from
	// SVM after the command.
	CIMObjectPath retOp = new CIMObjectPath("Solaris_VMDriveInDiskSet", op.getNameSpace());
	retOp.addKey("Collection", new CIMValue(col));
	retOp.addKey("Member", new CIMValue(mem));
	return retOp;
    }

    /**
     * Unlike createInstance, both references must resolve to existing devices. The drive argument
     * comes from the device's "name" property rather than the DeviceID key. The command takes the
     * form "metaset -s <set> -d [-f] <drive>".
     */
    public void deleteInstance(CIMObjectPath op) throws CIMException {
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) this.cimomhandle, "solaris.admin.volmgr.write", op);

	if (slvm == null) {
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Object obj;
	obj = Solaris_VMUtil.getOPValue(op, "Collection");
	if (obj == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, op);
	}
	CIMObjectPath fop = (CIMObjectPath) obj;

	obj = Solaris_VMUtil.getOPValue(op, "Member");
	if (obj == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, op);
	}
	CIMObjectPath tmop = (CIMObjectPath) obj;

	Device fdev = Solaris_VMUtil.getDeviceByOP(slvm, fop);
	if (fdev == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, fop);
	}
	Device tdev = Solaris_VMUtil.getDeviceByOP(slvm, tmop);
	if (tdev == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, tmop);
	}

	ArrayList cmd = new ArrayList();
	cmd.add("/usr/sbin/metaset");
	cmd.add("-s"); //metaset -s <diskset-name> -d

	//-f if lastdrive
	boolean islastdrive = false;
	String driveName = (String) tdev.getProperty("name");
	String dskSetName = (String) fdev.getProperty("name");

	cmd.add(dskSetName);
	cmd.add("-d");

	// This check runs before metaset, so it sees the diskset's current membership, with the drive
	// still present.
	islastdrive = isLastDrive(op, tmop, fop);

	if (islastdrive) {
	    cmd.add("-f");
	}

	cmd.add(driveName);

	Solaris_VMUtil.run(cmd, hostName);
    }

    /**
     * The association has no properties other than its two key references, so there is nothing to
     * modify in place.
     */
    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Builds every instance without filtering, then leaves query evaluation to Solaris_VMUtil, so
     * the cost grows with the total number of diskset memberships.
     */
    public CIMInstance [] execQuery(CIMObjectPath cop, String query, String ql, CIMClass cimClass)
	    throws CIMException {

	CIMInstance instances[] = enumerateInstances(cop, false, false, false, null, cimClass);

	return Solaris_VMUtil.execQuery(instances, query, ql);
    }

    /**
     * The source class picks the direction. A Solaris_VMDiskSet source, matched
     * case-insensitively, walks antecedents and keeps only "Disk" devices. Any other source walks
     * dependents and keeps only "Diskset" devices. Each kept path is then fetched through the
     * CIMOM, so the returned objects are full instances of the other end.
     */
    public Vector associators(CIMObjectPath cop, CIMObjectPath source, String resultClass,
			      String role, String resultRole, boolean includeQualifiers,
			      boolean includeClassOrigin, String props[]) throws CIMException {

	String cn = source.getObjectName();
	String objectPath = source.getNameSpace();
	boolean collection = cn.equalsIgnoreCase("Solaris_VMDiskSet");

	try {
	    Vector v = new Vector();

	    if (slvm == null) {
		return v;
	    }

	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, source);
	    if (dev == null) {
		return v;
	    }
	    Vector vtmp = null;
	    if (collection) {
		vtmp = slvm.getAntecedents(dev, "DriveInDiskGroup");
	    } else {
		vtmp = slvm.getDependents(dev, "DriveInDiskGroup");
	    }

	    for (int i = 0; vtmp != null && i < vtmp.size(); i++) {
		Device tmpdev = (Device) vtmp.elementAt(i);

		CIMObjectPath entityCIMObjectPath = null;
		String type = (String) tmpdev.getProperty("type");
		String clazz = Solaris_VMUtil.deviceTypeToClass(type);
		if (collection) {
		    if (type.equalsIgnoreCase("Disk")) {

			// These four keys are the same ones driveDsAssocToCI puts in its Member reference, so
			// associator results and association instances name a drive identically.
			entityCIMObjectPath = new CIMObjectPath(clazz, objectPath);
			entityCIMObjectPath.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
			entityCIMObjectPath.addKey("SystemName", new CIMValue(hostName));
			entityCIMObjectPath.addKey("CreationClassName", new CIMValue(clazz));
			entityCIMObjectPath.addKey("DeviceID", new CIMValue((String) tmpdev.getProperty("name")));

		    } else {
			continue;
		    }
		} else {
		    if (type.equalsIgnoreCase("Diskset")) {

			entityCIMObjectPath = new CIMObjectPath(clazz, objectPath);
			entityCIMObjectPath.addKey("CreationClassName", new CIMValue(clazz));
			entityCIMObjectPath.addKey("CollectionID", new CIMValue(tmpdev.getProperty("name")));
		    } else {
			continue;
		    }
		}

		// A resultClass is accepted when it is an ancestor or a descendant of the entity's class,
		// so asking for a base class still returns the disks.
		if (resultClass != null) {
		    CIMObjectPath resultCIMObjectPath = new CIMObjectPath(resultClass, objectPath);
		    CIMObjectPath classCIMObjectPath = new CIMObjectPath(clazz, objectPath);
		    CIMClass entityClass = cimomhandle.getClass(classCIMObjectPath, false,
								includeQualifiers,
								includeClassOrigin,
								props);
		    CIMClass resultClz = cimomhandle.getClass(resultCIMObjectPath, false,
							      includeQualifiers,
							      includeClassOrigin,
							      props);

		    if (!Solaris_VMUtil.isSuperClass(entityClass, resultClz) &&
			!Solaris_VMUtil.isSuperClass(resultClz, entityClass)) {
			continue;
		    }
		}

		CIMInstance entity = cimomhandle.getInstance(entityCIMObjectPath, false, includeQualifiers,
							     includeClassOrigin, props);
		// This NOT_FOUND is caught by the general handler below and reaches the caller wrapped as
		// CIM_ERR_FAILED.
		if (entity == null) {
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, entityCIMObjectPath);
		}
		v.addElement(entity);

	    }
	    return v;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}

    }

    /**
     * Uses the same direction and type filtering as associators, but returns paths without
     * fetching instances. Classes for the resultClass check are loaded without qualifiers or
     * origins. isLastDrive depends on this method for the current list of drives in a diskset.
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath cop, CIMObjectPath source, String resultClass,
					   String role, String resultRole) throws CIMException {

	String cn = source.getObjectName();
	String objectPath = source.getNameSpace();
	boolean collection = cn.equalsIgnoreCase("Solaris_VMDiskSet");

	try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, source);
	    if (dev == null) {
		return new CIMObjectPath[0];
	    }
	    Vector vtmp = null;
	    if (collection) {
		vtmp = slvm.getAntecedents(dev, "DriveInDiskGroup");
	    } else {
		vtmp = slvm.getDependents(dev, "DriveInDiskGroup");
	    }

	    ArrayList list = new ArrayList();

	    for (int i = 0; vtmp != null && i < vtmp.size(); i++) {
		CIMObjectPath entityCIMObjectPath = null;

		Device tmpdev = (Device) vtmp.elementAt(i);
		String type = (String) tmpdev.getProperty("type");
		String clazz = Solaris_VMUtil.deviceTypeToClass(type);
		if (collection) {
		    if (type.equalsIgnoreCase("Disk")) {

			entityCIMObjectPath = new CIMObjectPath(clazz, objectPath);
			entityCIMObjectPath.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
			entityCIMObjectPath.addKey("SystemName", new CIMValue(hostName));
			entityCIMObjectPath.addKey("CreationClassName", new CIMValue(clazz));
			entityCIMObjectPath.addKey("DeviceID", new CIMValue((String) tmpdev.getProperty("name")));

		    } else {
			continue;
		    }
		} else {
		    if (type.equalsIgnoreCase("Diskset")) {

			entityCIMObjectPath = new CIMObjectPath(clazz, objectPath);
			entityCIMObjectPath.addKey("CreationClassName", new CIMValue(clazz));
			entityCIMObjectPath.addKey("CollectionID", new CIMValue((String) tmpdev.getProperty("name")));

		    } else {
			continue;
		    }
		}

                if (resultClass != null) {
		    CIMObjectPath resultCIMObjectPath = new CIMObjectPath(resultClass, objectPath);
		    CIMObjectPath classCIMObjectPath = new CIMObjectPath(clazz, objectPath);
		    CIMClass resultClz = this.cimomhandle.getClass(resultCIMObjectPath, false, false, false, null);
		    CIMClass entityClz = this.cimomhandle.getClass(classCIMObjectPath, false, false, false, null);

		    if (!Solaris_VMUtil.isSuperClass(resultClz, entityClz)) {
			if (!Solaris_VMUtil.isSuperClass(entityClz, resultClz)) {
			    continue;
			}
		    }
		}

		list.add(entityCIMObjectPath);
	    }

	    CIMObjectPath cops[] = new CIMObjectPath[list.size()];
	    list.toArray(cops);
	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * The association class is fetched once, before the loop, and reused for every instance. The
     * device arguments are swapped by direction so that the diskset always fills Collection and
     * the drive always fills Member, whichever end the source was.
     */
    public Vector references(CIMObjectPath cop, CIMObjectPath source, String assocCN,
			     boolean includeQualifiers, boolean includeClassOrigin, String props[])
	    throws CIMException {

	String cn = source.getObjectName();
	boolean collection = cn.equalsIgnoreCase("Solaris_VMDiskSet");
	try {
	    Vector v = new Vector();

	    if (slvm == null) {
		return v;
	    }

            Device dev = Solaris_VMUtil.getDeviceByOP(slvm, source);
	    if (dev == null) {
		return v;
	    }
	    Vector vtmp = null;
	    if (collection) {
		vtmp = slvm.getAntecedents(dev, "DriveInDiskGroup");
	    } else {
		vtmp = slvm.getDependents(dev, "DriveInDiskGroup");
	    }

	    CIMObjectPath entityOP = new CIMObjectPath("Solaris_VMDriveInDiskSet", source.getNameSpace());
	    CIMClass entClass =
		this.cimomhandle.getClass(entityOP, false, includeQualifiers, includeClassOrigin, props);

	    for (int i = 0; vtmp != null && i < vtmp.size(); i++) {

                CIMInstance entityInstance = null;
		Device tmpdev = (Device) vtmp.elementAt(i);
		String type = (String) tmpdev.getProperty("type");
		if (collection) {
		    if (type.equalsIgnoreCase("Disk")) {
			// The source path is passed only to supply the namespace for the references that
			// driveDsAssocToCI builds.
			entityInstance = driveDsAssocToCI(source, dev, tmpdev, entClass,
                                                          includeQualifiers, includeClassOrigin, props);

		    } else {
			continue;
		    }
		} else {
		    if (type.equalsIgnoreCase("Diskset")) {
			entityInstance = driveDsAssocToCI(source, tmpdev, dev, entClass,
                                                          includeQualifiers, includeClassOrigin, props);
		    } else {
			continue;
		    }
		}
	        v.addElement(entityInstance);
	    }

	    return v;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Builds association paths directly from keys, without creating instances. The source path
     * itself becomes one reference. The other end is rebuilt with the same keys that
     * associatorNames uses.
     */
    public CIMObjectPath [] referenceNames(CIMObjectPath cop, CIMObjectPath source, String resultClass)
	    throws CIMException {

	String cn = source.getObjectName();
	String objectPath = source.getNameSpace();
	boolean collection = cn.equalsIgnoreCase("Solaris_VMDiskSet");

	try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, source);
	    if (dev == null) {
		return new CIMObjectPath[0];
	    }
	    Vector vtmp = null;
	    if (collection) {
		vtmp = slvm.getAntecedents(dev, "DriveInDiskGroup");
	    } else {
		vtmp = slvm.getDependents(dev, "DriveInDiskGroup");
	    }

	    ArrayList list = new ArrayList();
	    for (int i = 0; vtmp != null && i < vtmp.size(); i++) {
		Device tmpdev = (Device) vtmp.elementAt(i);

		String type = (String) tmpdev.getProperty("type");
		String clazz = Solaris_VMUtil.deviceTypeToClass(type);

		CIMObjectPath op = null;
		// A fresh path is created on every pass so that keys from an earlier member never carry
		// over into this one.
		CIMObjectPath refOP = new CIMObjectPath("Solaris_VMDriveInDiskSet", objectPath);
		if (collection) {
		    if (type.equalsIgnoreCase("Disk")) {
			op = new CIMObjectPath(clazz, objectPath);
			op.addKey("CreationClassName", new CIMValue(clazz));
			op.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
			op.addKey("SystemName", new CIMValue(hostName));
			op.addKey("DeviceID", new CIMValue(tmpdev.getProperty("name")));

			refOP.addKey("Collection", new CIMValue(source));
			refOP.addKey("Member", new CIMValue(op));

		    } else {
			continue;
		    }
		} else {
		    if (type.equalsIgnoreCase("Diskset")) {
			op = new CIMObjectPath(clazz, objectPath);
			op.addKey("CreationClassName", new CIMValue(clazz));
			op.addKey("CollectionID", new CIMValue((String) tmpdev.getProperty("name")));

			refOP.addKey("Member", new CIMValue(source));
			refOP.addKey("Collection", new CIMValue(op));
		    } else {
			continue;
		    }
		}
		list.add(refOP);
	    }

	    CIMObjectPath cops[] = new CIMObjectPath[list.size()];
	    list.toArray(cops);
	    return cops;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Reads the whole instance through the CIMOM and returns one property. A null name and an
     * unknown name are both reported as INVALID_PARAMETER, while a missing instance gives
     * NOT_FOUND.
     */
    public CIMValue getPropertyValue(CIMObjectPath cop, String name, String propertyName)
	    throws CIMException {

	if (propertyName == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "propertyName");
	}
	CIMInstance instance = this.cimomhandle.getInstance(cop, false, false, false, null);

	if (instance == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
	}

	CIMProperty property = instance.getProperty(propertyName);

	if (property == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, propertyName);
	}

	return property.getValue();
    }

    public void setPropertyValue(CIMObjectPath cop, String string, String string0, CIMValue cimValue)
	    throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * The Collection reference gets CreationClassName and CollectionID, both taken from the
     * collection device's type and "name". The Member reference gets the four keys of a drive
     * path, including the cached hostName. Both references use op's namespace. The third flag is
     * passed straight to filterProperties as its local-only argument. Any failure is reported as
     * CIMProviderException with CIM_ERR_FAILED.
     */
    private CIMInstance driveDsAssocToCI(CIMObjectPath op, Device col, Device mem, CIMClass cimClass,
					 boolean localOnly, boolean includeClassOrigin, String props[])
	    throws CIMProviderException {

	String ctn = (String) col.getProperty("type");
	String ptn = (String) mem.getProperty("type");
	String ccn = Solaris_VMUtil.deviceTypeToClass(ctn);
	String pcn = Solaris_VMUtil.deviceTypeToClass(ptn);

	String ns = op.getNameSpace();

	try {
	    CIMInstance ci = cimClass.newInstance();

	    CIMObjectPath cop = new CIMObjectPath(ccn, ns);
	    String cname = (String) col.getProperty("name");
	    cop.addKey("CreationClassName", new CIMValue(ccn));
	    cop.addKey("CollectionID", new CIMValue(cname));

	    CIMObjectPath pop = new CIMObjectPath(pcn, ns);
            String pname = (String) mem.getProperty("name");
            pop.addKey("CreationClassName", new CIMValue(pcn));
            pop.addKey("DeviceID", new CIMValue(pname));
            pop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            pop.addKey("SystemName", new CIMValue(hostName));

	    ci.setProperty("Collection", new CIMValue(cop));
	    ci.setProperty("Member", new CIMValue(pop));

	    return ci.filterProperties(props, localOnly, includeClassOrigin);
	} catch (Exception e) {
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Asks associatorNames for the drives now in the diskset. The result is true only when there
     * is exactly one and it equals the drive being removed, so a set holding just that drive gives
     * true and adds -f, while a set of two gives false. An empty set raises INVALID_PARAMETER,
     * which the catch below rewraps as CIM_ERR_FAILED.
     */
    private boolean isLastDrive(CIMObjectPath op, CIMObjectPath tmdrive, CIMObjectPath fdgop)
        throws CIMException {

	boolean flag = false;

        try {
	    CIMObjectPath ddop = new CIMObjectPath("Solaris_VMDriveInDiskSet", op.getNameSpace());
	    // This changes the caller's path object. associatorNames takes the namespace for the paths
	    // it builds from this source, so setting it keeps those paths in the same namespace as the
	    // Member path they are compared with.
	    fdgop.setNameSpace(op.getNameSpace());
	    CIMObjectPath cops[] = associatorNames(ddop, fdgop, null, null, null);
	    if (cops != null) {
		if (cops.length == 0) {
		    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, tmdrive);
		}
		CIMObjectPath fdop = cops[0];

		flag = (cops.length == 1 && fdop.equals(tmdrive));
	    }
	    return flag;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Set by initialize and used both for class and instance lookups and, after a cast, for rights
     * checks and event filters.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Null while the volume manager library is unavailable; every operation checks it first except
     * the event-filter methods and getPropertyValue.
     */
    private com.sun.admin.volmgr.server.SVM slvm = null;
    /**
     * Cached local host name used as the SystemName key of drive paths and as the host argument of
     * metaset runs.
     */
    private String hostName = null;

}

/*
 * Publishes Solaris Volume Manager disk slices as CIM Solaris_VMExtent instances, merging the
 * CIMOM's Solaris_DiskPartition instances with the slices that SVM reports. Listing goes
 * partitions first, then adds SVM-only slices whose names were not already seen, and sliceToCI
 * builds each instance. A slice's component role (RAID, stripe/concat, submirror, trans, hot
 * spare) comes from getType, which walks SVM "BasedOn" dependents, and that role picks how Status
 * and StatusInfo are derived. Setting StatusInfo to 3 runs metahs or metareplace to re-enable the
 * component. initialize must run first, because it sets the handle, the SVM connection and the
 * host name that every other method reads.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.util.ArrayList;
import java.util.Enumeration;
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
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

public class Solaris_VMExtent
    implements InstanceProvider, Authorizable, PropertyProvider {

    /**
     * Set by initialize; later calls use it to enumerate instances and, as a ProviderCIMOMHandle,
     * for rights checks.
     */
    private CIMOMHandle cimomhandle = null;

    /**
     * Stays null when the native SVM library cannot be linked; each method then skips SVM data or
     * throws CIM_ERR_METHOD_NOT_AVAILABLE.
     */
    private SVM slvm = null;
    /**
     * Used as the SystemName key and passed to Solaris_VMUtil.run; stays null if the local host
     * name cannot be resolved.
     */
    private String hostName = null;

    // ds component state
    private static final int CS_OKAY	= 0x00000001;
    private static final int CS_ERRED	= 0x00000002;
    private static final int CS_RESYNC	= 0x00000004;
    private static final int CS_LAST_ERRED	= 0x00000008;

    // raid component state
    private static final int RCS_INIT	= 0x00000001;
    private static final int RCS_OKAY	= 0x00000002;
    private static final int RCS_ERRED	= 0x00000004;
    private static final int RCS_LAST_ERRED	= 0x00000008;
    private static final int RCS_RESYNC	= 0x00000010;
    private static final int RCS_INIT_ERRED	= 0x00000020;
    private static final int RCS_REGEN		= 0x00000040;

    // hotspare state
    private static final int HSS_UNUSED		= 0x00;
    private static final int HSS_AVAILABLE	= 0x01;
    private static final int HSS_RESERVED	= 0x02;
    private static final int HSS_BROKEN	= 0x03;

    // component type - for solaris_vmextent
    private static final int Type_Unknown		= 0;
    private static final int Type_RaidComp		= 1;
    private static final int Type_StripeConcatComp	= 2;
    private static final int Type_SubMirrorComp		= 3;
    private static final int Type_TransMaster	= 4;
    private static final int Type_TransLog		= 5;
    private static final int Type_HotSpare		= 6;

    //
    // call this to cleanup the instance provider when it is being unloaded.
    //
    public void cleanup() throws CIMException {
    }

    //
    // call this to initialize the instance provider.
    //
    public void initialize(CIMOMHandle handle) throws CIMException {
	// The handle is stored before the SVM lookup, so it is already set if that lookup throws.
	cimomhandle = handle;
	
	try {
	    slvm = SVM.instance();
	} catch (java.rmi.RemoteException e) {
	    String msg = e.getMessage();
	    Integer errno = null;
	    try {
		// A purely numeric RemoteException message becomes an error number in the CIMException;
		// any other message, including null, is passed through as text.
		errno = new Integer(msg);
	    } catch (NumberFormatException nfe) {
	    }
	    if (errno == null) {
			throw new CIMException(msg);
		} else {
		throw new CIMException("CIM_ERR_FAILED", errno);
	    }
	} catch (java.lang.UnsatisfiedLinkError e) {
	    // A missing native library is not an error: the provider still loads and serves only the
	    // partition data held by the CIMOM.
	    slvm = null;
	}

	try {
	    // Resolved once here and reused for every key, so a later change of host name is not
	    // picked up.
	    hostName = java.net.InetAddress.getLocalHost().getHostName();
	} catch (java.net.UnknownHostException e) {
	}
    }

    //
    // Return the requested instance that matches the path object passed in.
    // The property list represents the properties to filter for.  null means
    // no filtering should be done.  A zero-length list means only the keys
    // should be returned (if all keys are already filtered, a null instance
    // may be returned).
    //
    public CIMInstance getInstance(CIMObjectPath path,
				   boolean localOnly,
				   boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String[] propertyList,
				   CIMClass cimClass)
	throws CIMException {
	// The path's DeviceID is matched against each instance's Name property; sliceToCI sets both to
	// the same slice name, so they agree.
	String key = (String)Solaris_VMUtil.getOPValue(path, "DeviceID");

	Enumeration things = null;

	try {
	    CIMObjectPath xpath = new CIMObjectPath("Solaris_VMExtent",
			    path.getNameSpace());
	    // Lists this class through the CIMOM and scans for a match, so each lookup costs a full
	    // enumeration.
	    things = cimomhandle.enumerateInstances(xpath, true, localOnly,
					    includeQualifiers,
					    includeClassOrigin,
					    propertyList);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}

	if (things != null) {
	    while (things.hasMoreElements()) {
		CIMInstance thing = (CIMInstance)things.nextElement();

		String name = (String)Solaris_VMUtil.getValue(thing, "Name");

		if (name != null && name.equals(key))
		    return thing;
	    }	    
	}

	// Reached both when nothing was enumerated and when no Name matched.
	throw new CIMException("CIM_ERR_NOT_FOUND", path);
    }

    //
    // Return an array of CIMObjectPaths representing this class.
    //

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path,
						  CIMClass cimClass)
	throws CIMException {
	ArrayList thingids = new ArrayList();
	// The object name of the incoming path becomes the class of every returned path, while
	// CreationClassName is always Solaris_VMExtent.
	String type = path.getObjectName();
	String namespace = path.getNameSpace();
	ArrayList tmpnames = new ArrayList();

	Enumeration things = null;

	// Disk partitions are listed first, so their paths come before the SVM-only slices in the
	// result.
	try {
	    CIMObjectPath xpath = new CIMObjectPath("Solaris_DiskPartition",
			    namespace);
	    things = cimomhandle.enumerateInstanceNames(xpath);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}

	if (things != null) {
	    while (things.hasMoreElements()) {
		CIMObjectPath thing = (CIMObjectPath)things.nextElement();
		String name = (String)Solaris_VMUtil.getOPValue(thing,
                    "DeviceID");

		CIMObjectPath name2 = new CIMObjectPath(type, namespace);
		name2.addKey("SystemCreationClassName",
			     new CIMValue("Solaris_ComputerSystem"));
		name2.addKey("SystemName",
			     new CIMValue(hostName));
		name2.addKey("CreationClassName",
			     new CIMValue("Solaris_VMExtent"));
		name2.addKey("DeviceID", new CIMValue(name));

		thingids.add(name2);
		// Remembers each partition DeviceID so the slice loop below skips slices that already have
		// a path.
		tmpnames.add(name);
	    }
	}

	Vector slices = null;

	try {
	    if (slvm != null) {
		// A RemoteException here is ignored and yields only the partition paths.
		slices = slvm.getDevices("Slice");
	    }
	} catch (java.rmi.RemoteException e) {
	}

	if (slices != null) {
	    for (int i = 0; i < slices.size(); i++) {
		String name = (String)
		    ((Device)slices.get(i)).getProperty("name");

		// Example: with partitions A and B and SVM slices B and C, the result holds paths for A, B
		// and C, with B added only once.
		if (!tmpnames.contains(name)) {
		    CIMObjectPath name2 = new CIMObjectPath(type, namespace);
		    name2.addKey("SystemCreationClassName",
				 new CIMValue("Solaris_ComputerSystem"));
		    name2.addKey("SystemName",
				 new CIMValue(hostName));
		    name2.addKey("CreationClassName",
				 new CIMValue("Solaris_VMExtent"));
		    name2.addKey("DeviceID", new CIMValue(name));
		    thingids.add(name2);
		}
	    }
	}

	CIMObjectPath[] thingarray = new CIMObjectPath[thingids.size()];
	thingids.toArray(thingarray);
	return thingarray;
    }

    //
    //  Return an array of all the instances of a specified class.
    //

    public CIMInstance[] enumerateInstances(CIMObjectPath path,
					    boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String[] propertyList,
					    CIMClass cimClass)
	throws CIMException {
	Vector mdbs = null;

	ArrayList cis = new ArrayList();

	try {
	    if (slvm != null) {
		// Metadb replicas are read only to reduce ConsumableBlocks; if this call fails, mdbs stays
		// null and ConsumableBlocks equals NumberOfBlocks.
		mdbs = slvm.getDevices("Metadb");
	    }
	} catch (java.rmi.RemoteException e) {
	}

	Vector slices = null;

	try {
	    if (slvm != null) {
		slices = slvm.getDevices("Slice");
	    }
	} catch (java.rmi.RemoteException e) {
	    // Unlike the metadb lookup, a failure to list slices aborts the whole enumeration.
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}

	ArrayList ids = new ArrayList();

	Enumeration things = null;

	try {
	    CIMObjectPath xpath = new CIMObjectPath("Solaris_DiskPartition",
			    path.getNameSpace());
	    things = cimomhandle.enumerateInstances(xpath, true, localOnly,
					    includeQualifiers,
					    includeClassOrigin,
					    propertyList);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}

	if (things != null) {
	    while (things.hasMoreElements()) {
		CIMInstance thing = (CIMInstance)things.nextElement(); 
		String name = (String)Solaris_VMUtil.getValue(thing,
			"DeviceID");

		Long size = null;

		// The CIMOM's Blocks value, when present, gives NumberOfBlocks; getSliceDevice supplies
		// the matching SVM device, or null if SVM does not know the partition.
		UnsignedInt32 x = (UnsignedInt32)Solaris_VMUtil.getValue(thing,
			"Blocks");
		if (x != null) 
		    size = new Long(x.longValue());

		cis.add(sliceToCI(name, size,
				  getSliceDevice(name, slices), mdbs,
				  cimClass,
				  localOnly, includeQualifiers,
				  includeClassOrigin,
				  propertyList, false));
		ids.add(name);
	    }
	}	
	    
	if (slices != null) {
	    for (int i = 0; i < slices.size(); i++) {
		Device energy = (Device) slices.get(i); 

		String name = (String)energy.getProperty("name");
		// Slices that SVM reports but that have no disk partition instance are added here, with
		// size taken from the SVM "slice size" property.
		if (!ids.contains(name)) {
		    cis.add(sliceToCI(name, (Long)energy.getProperty("slice size"), 
				  energy, mdbs, cimClass,
				  localOnly, includeQualifiers,
				  includeClassOrigin,
				  propertyList, true));
		}
	    }
	}

	CIMInstance[] cigarray = new CIMInstance[cis.size()];
	cis.toArray(cigarray);
	return cigarray;
    }

    //
    // Creating instances is not supported.
    //
    public CIMObjectPath createInstance(CIMObjectPath path,
					CIMInstance cimInstance)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    //
    // Deleting instances is not supported.
    //
    public void deleteInstance(CIMObjectPath path)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    //
    // Set the instance; only StatusInfo is used, to enable the device.
    //
    public void setInstance(CIMObjectPath path,
				   CIMInstance cimInstance)
	throws CIMException {
	// The write authorization is checked before anything else, so an unauthorized caller gets no
	// information about whether the device exists.
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
	    "solaris.admin.volmgr.write", path);

	if (slvm == null) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
	}

	// Solaris_VMUtil.getDeviceByOP resolves the object path to an SVM device; no match is reported
	// as an invalid parameter.
	Device energy = Solaris_VMUtil.getDeviceByOP(slvm, path);
	if (energy == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", path);
	}

	// Only StatusInfo is read from the supplied instance; any other property in it is ignored.
	UnsignedInt16 state = (UnsignedInt16)
	    Solaris_VMUtil.getValue(cimInstance, "StatusInfo");

	enable(energy, state);
    }

    //
    // Return the instances matching the query.
    //
    public CIMInstance[] execQuery(CIMObjectPath path, String query,
				   String ql, CIMClass cimClass)
	throws CIMException {
	// Enumerates every instance unfiltered and then lets Solaris_VMUtil.execQuery select the
	// matches.
	return Solaris_VMUtil.execQuery(enumerateInstances(path, false,
			false, false, null, cimClass), query, ql);
    }

    //
    // Return the value of a property of the given object.
    //
    public CIMValue getPropertyValue(CIMObjectPath path, String className,
			String propName) throws CIMException {
	if (propName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", "propertyName");
	}

	CIMInstance instance = null;

	try {
	    // The instance is fetched through the CIMOM and not built here, so the value matches what
	    // a client would see from getInstance.
	    instance = cimomhandle.getInstance(path, false, false, false,
			    null);
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}

	if (instance ==  null) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", path);
	}

	CIMProperty prop = instance.getProperty(propName);

	if (prop ==  null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", propName);
	}

	return prop.getValue();
    }

    //
    // Set a property of the given object; only StatusInfo is supported.
    //
    public void setPropertyValue(CIMObjectPath path, String className,
			 String propName, CIMValue value) throws CIMException {

	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
	    "solaris.admin.volmgr.write", path);

	if (slvm == null) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
	}

	// Only StatusInfo is writable, matched case-insensitively; any other name is rejected before
	// the device lookup.
	if (propName.equalsIgnoreCase("StatusInfo") == false) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", propName);
	}

	Device energy = Solaris_VMUtil.getDeviceByOP(slvm, path);
	if (energy == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", path);
	}

	// The value is cast to UnsignedInt16 with no type check, so a CIMValue of another type raises
	// ClassCastException here.
	enable(energy, (UnsignedInt16)value.getValue());
    }

    //
    // Enable the hot spare, sub mirror or raid component device.
    private void enable(Device energy, UnsignedInt16 statusInfo) 
	throws CIMException {

	// Only StatusInfo 3, the value getStatusInfo reports as Enabled, is accepted; null or any
	// other value is an invalid parameter.
	if (statusInfo ==  null || statusInfo.intValue() != 3) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", statusInfo);
	}

	if (slvm == null) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
	}

	// check if it is hot spare
	if (isHotSpare(energy)) {
	    String setname = Solaris_VMUtil.getDiskSet(slvm, energy);

	    ArrayList command = new ArrayList();
	    command.add("/usr/sbin/metahs");
		// The -s option is added only when the device belongs to a named disk set; otherwise the
		// command uses the local set.
		if (setname != null) {
		command.add("-s");
		command.add(setname);
	    }
	    command.add("-e");
	    command.add((String)energy.getProperty("name"));

	    Solaris_VMUtil.run(command, hostName);
	} else {
	    // it is sub mirror or raid component
	    Device toaster = getMirrorRaid(energy);

	    // shouldn't be null
	    if (toaster == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND",
			"Solaris_VMMirror/Solaris_VMRaid5"); 
	    }

	    // The disk set is taken from the parent metadevice, not from the slice itself.
	    String setname = Solaris_VMUtil.getDiskSet(slvm, toaster); 

	    ArrayList command = new ArrayList();
	    command.add("/usr/sbin/metareplace");
		if (setname != null) {
		command.add("-s");
		command.add(setname);
	    }    
	    command.add("-f");
	    command.add("-e"); // enabled
	    // Example: for slice S in mirror M with no named set, this runs "metareplace -f -e M S".
	    command.add((String)toaster.getProperty("name"));
	    command.add((String)energy.getProperty("name"));

	    Solaris_VMUtil.run(command, hostName);
	}
    }

    //
    // convert Device[DiskPartition] to CIMInstance of Solaris_VMExtent
    //
    private CIMInstance sliceToCI(String key, Long size, Device slice, Vector mdb,
				   CIMClass cc,
				   boolean localOnly, boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String[] propertyList, boolean sttrs) {

	// Every property is set on the full instance first; localOnly and propertyList filtering
	// happen only at the end.
	CIMInstance tmpci = cc.newInstance();

	int type = getType(slice);
	// The type is computed once and used for both Status and StatusInfo, so both reflect the same
	// component role.
	String status = getStatus(slice, type, sttrs);

	tmpci.setProperty("Status", new CIMValue(status));

	tmpci.setProperty("SystemCreationClassName",
			  new CIMValue("Solaris_ComputerSystem"));

	tmpci.setProperty("SystemName", new CIMValue(hostName));

	tmpci.setProperty("CreationClassName",
			  new CIMValue("Solaris_VMExtent"));

	tmpci.setProperty("DeviceID",
			  new CIMValue(key));

	tmpci.setProperty("StatusInfo",
			  new CIMValue(new UnsignedInt16(getStatusInfo(slice,
			  type))));

	// NumberOfBlocks
	if (size !=  null) {
	    long slicesize = size.longValue();

	    tmpci.setProperty("NumberOfBlocks",
			  new CIMValue(new UnsignedInt64(String.valueOf(slicesize))));

	    // ConsumableBlocks
	    long vmmetsize = getMDBSize(key, mdb);
	    slicesize = slicesize - vmmetsize;
	    tmpci.setProperty("ConsumableBlocks",
			  new CIMValue(new UnsignedInt64(String.valueOf(slicesize))));

	}

	// InstallDate
	if (slice !=  null) {
	    // InstallDate is set only when an SVM device exists and carries a "time" property;
	    // partitions unknown to SVM have none.
	    java.util.Date time = (java.util.Date)slice.getProperty("time");

	    if (time != null) {
		tmpci.setProperty("InstallDate",
			   new CIMValue(new CIMDateTime(time)));
	    }
	}

	tmpci.setProperty("DataOrganization",
			  new CIMValue(new UnsignedInt16(2)));

	tmpci.setProperty("Access",
			  new CIMValue(new UnsignedInt16(3)));

	tmpci.setProperty("BlockSize",
			  new CIMValue(Solaris_VMUtil.BLOCKSIZE));

	tmpci.setProperty("IsBasedOnUnderlyingRedundancy",
			  new CIMValue(Boolean.FALSE)); 

	tmpci.setProperty("SequentialAccess",
			  new CIMValue(Boolean.FALSE));

	tmpci.setProperty("PowerManagementSupported",
			  new CIMValue(Boolean.FALSE));

        // PowerManagementCapabilities is an array property, so its single entry is wrapped in a
        // Vector.
        Vector tmp = new Vector();
        UnsignedInt16[] x = {new UnsignedInt16(1)};
	tmp.add(x[0]);

	tmpci.setProperty("PowerManagementCapabilities",
			  new CIMValue(tmp));

	tmpci.setProperty("Availability",
			  new CIMValue(new UnsignedInt16(3)));

	tmpci.setProperty("LastErrorCode",
			  new CIMValue(new UnsignedInt32((long)0)));

        Vector extra = new Vector();
        extra.add(new UnsignedInt16(6));
        
        tmpci.setProperty("AdditionalAvailability",
                          new CIMValue(extra));
	
	tmpci.setProperty("MaxQuiesceTime",
			  new CIMValue(new UnsignedInt64("0")));

	tmpci.setProperty("Name", new CIMValue(key));

	if (localOnly) {
	    // localOnly drops inherited properties before the property-list filter is applied.
	    tmpci = tmpci.localElements();
	}

	tmpci = tmpci.filterProperties(propertyList, includeQualifiers,
				   includeClassOrigin);

	return tmpci;
    }

    /**
     * Sums the sizes of every Metadb replica on the named slice and, if that sum is non-zero, adds
     * the lowest start block among them. Example: replicas of size 8192 at start blocks 16 and
     * 8208 give 8192 + 8192 + 16 = 16400. With no replicas, or a null list, the result is 0.
     */
    private long getMDBSize(String name, Vector mdbs) {
	long num = 0;

	Long blk = null;

	if (mdbs != null) {
	    for (int i = 0; i < mdbs.size(); i++) {
		Device dev = (Device)mdbs.get(i);
		String t = (String)dev.getProperty("type");
		// The type is checked again, even though the list comes from getDevices("Metadb").
		if (t !=  null && t.equals("Metadb")) {
		    String n = (String)dev.getProperty("name");
		    if (n !=  null && n.equals(name)) {
			Long tmp = (Long)dev.getProperty("size");
			if (tmp != null) {
			    num = num + tmp.longValue();
			}

			Long st = (Long)dev.getProperty("startblock");
			if (st != null) {
			    if (blk == null)
				blk = st;
			    else if (blk.longValue() > st.longValue())
				blk = st;
			}
		    }
		}
	    }
	}

	// The start-block offset is added only when some replica size was counted, so a slice whose
	// replicas have no size gets 0.
	if (num != 0 && blk !=  null) {
	    num = num + blk.longValue();
	}

	return num;
    }

    // get the component type of the slice
    private int getType(Device slice) {
	// Without an SVM device or an SVM connection the role cannot be found, which leads to Status
	// "" and StatusInfo 5.
	if (slice == null) {
	    return Type_Unknown;  // unknown
	}

	if (slvm == null) {
	    return Type_Unknown;  // unknown
	}

	// Any trans component type is checked before the BasedOn walk; a value other than "log" counts
	// as the trans master.
	String ty = (String)slice.getProperty("trans component type");
	if (ty != null) {
	    if (ty.equals("log")) {
		return Type_TransLog; // TransLog
	    } else {
		return Type_TransMaster; // TransMaster
	    }
	}

	Vector avdeps = null;
	try {
	    avdeps = slvm.getDependents(slice, "BasedOn");
	} catch (java.rmi.RemoteException e) {
	}

	if (avdeps != null) {
	    for (int i = 0; i < avdeps.size(); i++) {
		Device dep = (Device)avdeps.get(i);

		String zz = (String)dep.getProperty("type");
		// The first Raid or Stripe/Concat dependent decides the result; dependents of any other
		// type are skipped.
		if (zz.equals("Raid")) {
		    return Type_RaidComp; // RaidComp
		} else if (zz.equals("Stripe") || zz.equals("Concat")) {
		    Vector avdeps2 = null;
		    try {
			// A stripe or concat that itself feeds a Mirror makes this slice a submirror
			// component; otherwise the first stripe/concat found gives StripeConcatComp.
			avdeps2 = slvm.getDependents(dep, "BasedOn");
		    } catch (java.rmi.RemoteException e) {
		    }

		    if (avdeps2 != null) {
			for (int j = 0; j < avdeps2.size(); j++) {
			    Device dep2 =(Device)avdeps2.get(j);
			    String yy = (String)dep2.getProperty("type");
			    if (yy.equals("Mirror")) {
				return Type_SubMirrorComp; // SubMirrorComp
			    }
			}
		    }

		    return Type_StripeConcatComp; // StripeConcatComp
		} else {
		    continue;
		}
	    }
	}

	// check if it's hot spare
	Boolean tmptlv = (Boolean)slice.getProperty("top level device");
	if (tmptlv != null) {
	    if (!tmptlv.booleanValue()) {
		return Type_HotSpare; // HotSpare
	    }
	}

	return Type_Unknown; // Unknown
    }

    /**
     * For a slice that only SVM reports (sttrs true), stripe/concat and hot-spare types get
     * "error"; trans master and unknown types fall to the default and get "".
     */
    private String getStatus(Device slice, int type, boolean sttrs) {
	if (slice == null) {
	    return "";
	}

	switch (type) {
	    case Type_RaidComp: // RaidComp
		return getRaidCompState(slice);
	    case Type_StripeConcatComp: // StripeConcatComp
		if (sttrs)
		    return "error";
		else
		    return getComponentState(slice);
	    case Type_SubMirrorComp: // SubMirrorComp
		return getComponentState(slice);
	    case Type_TransLog: // TransLog
		return Solaris_VMUtil.getTransLogState(slice);
	    case Type_HotSpare: // HotSpare
		if (sttrs)
		    return "error";
		else
		    return getHSState(slice);
	    default: // Unknown
		return "";
	}
    }

    // get the StatusInfo value for the slice
    private int getStatusInfo(Device slice, int type) {
	// The values returned are 2 (Unknown), 3 (Enabled), 4 (Disabled) and 5 (N/A); 3 is the only
	// value that enable accepts.
	if (slice == null) {
	    return 5; // N/A
	}

	if (type == Type_RaidComp) {
	    Integer st = (Integer)slice.getProperty("state");

	    if (st ==  null) {
		return 2; // Unknown
	    }

	    // Unboxes the Integer, which is safe because null was handled above.
	    switch (st) {
		case RCS_ERRED:
		case RCS_LAST_ERRED:
		case RCS_INIT_ERRED:
		    return 4; // Disabled
		default:
		    Vector sixs = null;
		    try {
			// A RAID component that is not in an erred state is still reported as Disabled if it
			// has any ExtentRedundancyComponent dependent.
			sixs = slvm.getDependents(slice, "ExtentRedundancyComponent");
		    } catch (java.rmi.RemoteException e) {
		    }

		    if (sixs !=  null && sixs.size() > 0) {
			return 4; // Disabled
		    } else {
			return 3; // Enabled
		    }
	    }
	} else if (type == Type_SubMirrorComp) {
	    Integer state = (Integer)slice.getProperty("state");

	    if (state ==  null) {
		return 2; // Unknown
	    }

	    switch (state) {
		// A resyncing submirror component counts as Disabled, as do the erred states.
		case CS_ERRED:
		case CS_RESYNC:
		case CS_LAST_ERRED:
		    return 4; // Disabled
		default:
		    Vector vv = null;
		    try {
			vv = slvm.getDependents(slice, "ExtentRedundancyComponent");
		    } catch (java.rmi.RemoteException e) {
		    }

		    if (vv !=  null && vv.size() > 0) {
			return 4; // Disabled
		    } else {
			return 3; // Enabled
		    }
	    }
	} else if (type == Type_HotSpare) {
	    Integer state = (Integer)slice.getProperty("state"); 

	    if (state ==  null) {
		return 2; // Unknown
	    }

	    // 3 is the HSS_BROKEN value, so only a broken hot spare counts as Disabled.
	    if (state.intValue() == 3) {
		return 4; // Disabled
	    } else {
		return 3; // Enabled
	    }
	}

	return 5; // N/A;
    }

    /**
     * An unknown or missing state gives "invalid" here, while getComponentState gives "" in both
     * cases.
     */
    private String getRaidCompState(Device slice) {
	Integer state = (Integer)slice.getProperty("state");
	if (state ==  null) {
	    return "invalid"; 
	}

	switch (state) {
	    case RCS_OKAY:
		return "okay";
	    case RCS_ERRED:
	    case RCS_INIT_ERRED:
		return "maintenance";
	    case RCS_LAST_ERRED:
		return "last errored";
	    case RCS_RESYNC:
		return "resyncing";
	    case RCS_INIT:
		return "initializing";
	    default:
		return "invalid";
	}
    }

    /**
     * Used for both stripe/concat and submirror components; these use the CS_* values, not the
     * RAID values.
     */
    private String getComponentState(Device slice) {
	Integer state = (Integer)slice.getProperty("state");

	if (state ==  null) {
	    return "";
	}

	switch (state) {
	    case CS_OKAY:
		return "okay";
	    case CS_ERRED:
		return "maintenance";
	    case CS_LAST_ERRED:
		return "last errored";
	    case CS_RESYNC:
		return "resyncing";
	    default:
		return "";
	}
    }

    /**
     * The HSS_* values are consecutive codes, not bit flags like the CS_* and RCS_* values.
     */
    private String getHSState(Device slice) {
	Integer state = (Integer)slice.getProperty("state"); 
	if (state ==  null) {
	    return "invalid";
	}

	switch (state) {
	    case HSS_UNUSED:
		return "unused";
	    case HSS_AVAILABLE:
		return "available"; 
	    case HSS_RESERVED:
		return "reserved";
	    case HSS_BROKEN:
		return "broken";
	    default:
		return "invalid";
	}
    }

    // return Device (DiskSlice) of the device name passed in
    private Device getSliceDevice(String name, Vector slices) {
	// Returns the first slice whose "name" equals the given name, or null when the list is null or
	// nothing matches.
	if (slices == null) {
	    return null;
	}

	for (int i = 0; i < slices.size(); i++) {
            Device dev = (Device)slices.get(i);

	    String n = (String)dev.getProperty("name");
	    if (n != null && n.equals(name)) {
		return dev;
	    }
	}
        return null;
    }

    /**
     * A device counts as a hot spare when any ExtentRedundancyComponent dependent has type "Hsp";
     * this is a different test from the "top level device" flag that getType uses.
     */
    private boolean isHotSpare(Device slice) {
	Vector j = null;

	if (slvm == null) {
	    return false;
	}

	try {
	    j = slvm.getDependents(slice, "ExtentRedundancyComponent");
	} catch (java.rmi.RemoteException e) {
	}

	if (j == null) {
	    return false;
	}

	for (int i = 0; i < j.size(); i++) {
	    String type = (String)(((Device)j.get(i)).getProperty("type"));

	    if (type.equals("Hsp")) {
		return true;
	    }
	}

	return false;
    }

    /**
     * Walks the same BasedOn chain as getType and returns the parent device: the RAID itself, or
     * the Mirror above a stripe or concat. Unlike getType, a stripe or concat with no Mirror does
     * not stop the loop, which goes on to the next dependent.
     */
    private Device getMirrorRaid(Device slice) {
	Vector bo = null;

	try {
	    // Unlike isHotSpare, this does not check slvm for null itself; enable checks it before
	    // calling here.
	    bo = slvm.getDependents(slice, "BasedOn");
	} catch (java.rmi.RemoteException e) {
	}

	if (bo == null) {
	    return null;
	}

	for (int i = 0; i < bo.size(); i++) {
	    Device dev = (Device)bo.get(i);
	    String nty = (String)dev.getProperty("type");

	    if (nty.equals("Raid")) {
		return dev;
	    } else if (nty.equals("Stripe") || nty.equals("Concat")) {
		Vector bo2 = null;

		try {
		    bo2 = slvm.getDependents(dev, "BasedOn");
		} catch (java.rmi.RemoteException e) {
		}

		if (bo2 !=  null) {
		    for (int j = 0; j < bo2.size(); j++) {
			Device dev2 = (Device)bo2.get(j);
			String ty2 = (String)dev2.getProperty("type");
			if (ty2.equals("Mirror")) {
			    return dev2;	
			}
		    }
		}
	    }
	}

	return null;
    }
}

/*
 * Exposes the volume manager's soft partitions as CIM instances and changes them. Reads enumerate
 * "SoftPartition" devices from the SVM handle and map each Device to CIM properties in
 * softPartToCI. Writes build metainit, metaclear, metattach, metarecover and metareplace command
 * lines and run them through Solaris_VMUtil.run on the local host. initialize must run first,
 * since it sets the shared cimomhandle, slvm and hostName fields. When slvm is null, getInstance
 * returns null, the enumerations return empty arrays, and createInstance, deleteInstance,
 * setInstance and setPropertyValue throw CIM_ERR_METHOD_NOT_AVAILABLE.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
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
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

public class Solaris_VMSoftPartition implements InstanceProvider, Authorizable,
		PropertyProvider, EventProvider {

	//
	// InstanceProvider API
	//
	
	public void initialize(CIMOMHandle ch) throws CIMException {
		// Stored before anything else because the rights checks and filter calls cast this handle
		// to ProviderCIMOMHandle.
		cimomhandle = ch;
		try {
			// A RemoteException whose message parses as an integer is rethrown as CIM_ERR_FAILED
			// carrying that number; for example, a message of "12" gives CIM_ERR_FAILED with 12.
			// Any other message becomes the error identifier itself.
			slvm = com.sun.admin.volmgr.server.SVM.instance();
		} catch (RemoteException re) {
			String msg = re.getMessage();
			Integer x = null;
			try {
				x = new Integer(msg);
			} catch (NumberFormatException e) {
				;
			}

			if (x == null)
				throw new CIMException(msg);
			else
				throw new CIMException("CIM_ERR_FAILED", x);
		} catch (java.lang.UnsatisfiedLinkError e) {
			// A missing native library is not fatal: a null slvm is the marker every other method
			// checks to fall back to empty or unavailable results.
			slvm = null;
		}
		try {
			// If the lookup fails, hostName stays null, and that null goes into the SystemName
			// keys and command runs.
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			;
		}

	}
	
	public void cleanup() throws CIMException {
	}
	
	public void authorizeFilter(SelectExp filter, String ns, CIMObjectPath objPath, 
							String eventType) throws CIMException {
		// Only the object path is used for authorization; the filter expression and event type are
		// ignored.
		Solaris_VMUtil.authorizeFilter(objPath, (ProviderCIMOMHandle) cimomhandle);
	}

	public boolean mustPoll(SelectExp filter, String ns, CIMObjectPath objPath) 
						throws CIMException { 
		return Solaris_VMUtil.mustPoll(ns);
	}
	
	public void activateFilter(SelectExp filter, String ns, CIMObjectPath objPath, 
							boolean firstActivation) throws CIMException {
		Solaris_VMUtil.activateFilter(ns, objPath, firstActivation, 
								(ProviderCIMOMHandle) cimomhandle, slvm);
	}
	
	public void deActivateFilter(SelectExp filter, String ns, CIMObjectPath objPath,
							boolean lastInstance) throws CIMException {
		// Only the last deactivation for a path tears the filter down, so earlier deactivations
		// leave it active.
		if (lastInstance)
			Solaris_VMUtil.deActivateFilter(ns, objPath, 
								(ProviderCIMOMHandle) cimomhandle, slvm);
	}
	
	public CIMInstance getInstance(CIMObjectPath path, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList, CIMClass cc) throws CIMException {

		if (slvm == null)
			return null;
		// The key values in the path are resolved to a Device by the utility lookup; an unknown
		// key gives null and so CIM_ERR_NOT_FOUND.
		Device d = Solaris_VMUtil.getDeviceByOP(slvm, path);

		if (d == null)
			throw new CIMException("CIM_ERR_NOT_FOUND", path);
		// Any failure while building the instance, such as a missing device property, is reported
		// as CIM_ERR_FAILED with its message.
		try {
			return softPartToCI(d, cc, localOnly, includeQualifiers,
					includeClassOrigin, propertyList);

		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path, 
											CIMClass cc) throws CIMException {
		try {
			if (slvm == null)
				return new CIMObjectPath[0];
			ArrayList<CIMObjectPath> als = new ArrayList<CIMObjectPath>();
			String cn = path.getObjectName();
			String ns = path.getNameSpace();

			// A null vector ends the loop at once, giving an empty result.
			Vector<Object> v = slvm.getDevices("SoftPartition");
			for (int i = 0; v != null && v.size() > i; i++) {
				Device d = (Device) v.elementAt(i);
				// These four keys match the ones softPartToCI writes, so names and full instances
				// identify the same objects; DeviceID is the device key in string form.
				CIMObjectPath cop = new CIMObjectPath(cn, ns);
				cop.addKey("SystemCreationClassName", new CIMValue(
						"Solaris_ComputerSystem"));
				cop.addKey("SystemName", new CIMValue(hostName));
				cop.addKey("CreationClassName", new CIMValue(
						"Solaris_VMSoftPartition"));
				cop.addKey("DeviceID", new CIMValue(d.getProperty(
						"device key").toString()));
				als.add(cop);
			}
			CIMObjectPath[] cops = new CIMObjectPath[als.size()];
			als.toArray(cops);
			return cops;
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e);
		}
	}

	public CIMInstance[] enumerateInstances(CIMObjectPath path,
			boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList, CIMClass cc)
			throws CIMException {

		try {
			if (slvm == null)
				return new CIMInstance[0];
			ArrayList<CIMInstance> als = new ArrayList<CIMInstance>();
			String cn = path.getObjectName();
			String ns = path.getNameSpace();

			Vector<Object> v = slvm.getDevices("SoftPartition");
			for (int i = 0; v != null && v.size() > i; i++) {
				Device d = (Device) v.elementAt(i);
				als.add(softPartToCI(d, cc, localOnly, includeQualifiers,
						includeClassOrigin, propertyList));
			}

			CIMInstance[] cis = new CIMInstance[als.size()];
			als.toArray(cis);
			return cis;
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e);
		}
	}

	public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance ci)
			throws CIMException {

		if (slvm == null)
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		// Authorization is checked before any input is read, so an unauthorized caller gets no
		// validation errors.
		Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle, LVM_RIGHT, path);

		// Get values and validate.
		String mdName = (String) Solaris_VMUtil.getValue(ci, "MetaDevice"); 
		// With no MetaDevice supplied, the utility chooses the metadevice name.
		if (mdName == null)
			mdName = Solaris_VMUtil.getMDName(slvm, false);
		String component = (String) Solaris_VMUtil.getValue(ci, "Component"); 
		if (component == null)
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Component");
		
		Device fdev = null;
		// Each entry in deviceTypes is tried in order, and the first device whose name matches the
		// component wins; a component matching a Mirror is never looked up as a Concat.
		for (int i = 0; i < deviceTypes.length; i++) {
    		fdev = Solaris_VMUtil.getDeviceByAttr(slvm, component, "name", deviceTypes[i]);
    		if (fdev != null)
    			break;
  		}

		String diskset = null;
		// The disk set comes from the matched device, or, when none matched, from treating the
		// component as a slice.
		if (fdev != null) {
			diskset = Solaris_VMUtil.getDiskSet(slvm, fdev);
		} else {
			// Must be a slice
			diskset = Solaris_VMUtil.getSliceDiskSet(slvm, component);
		}
		Boolean force = (Boolean) Solaris_VMUtil.getValue(ci, "RePartition"); 
		UnsignedInt64 size = (UnsignedInt64) Solaris_VMUtil.getValue(ci, "Size"); 
		if (size == null)
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Size");
		
		// Example: diskset "ds1", name "d5", component "c0t0d0s0", Size 2048 and RePartition true
		// give /usr/sbin/metainit -s ds1 d5 -p -e c0t0d0s0 2048b.
		ArrayList<String> al = new ArrayList<String>();
		al.add("/usr/sbin/metainit");
		if (diskset != null) {
			al.add("-s");
			al.add(diskset);
		}
		al.add(mdName);
		al.add("-p");
		if (force != null && force.booleanValue())
			al.add("-e");
		al.add(component);
		al.add(size.toString() + "b");
		Solaris_VMUtil.run(al, hostName);
		// The flush comes before the lookup below so that the newly created partition can be
		// found.
		Solaris_VMUtil.flush(slvm, diskset);

		CIMObjectPath cop = new CIMObjectPath(path.getObjectName(), path
				.getNameSpace());

		// Need to get the device that was created
		Device dev = null;
		{
			String name = null;
			// Inside a disk set the device is looked up by the name "set/metadevice".
			if (diskset != null) 
				name = diskset + "/" + mdName;
			else 
				name = mdName;
			dev = Solaris_VMUtil.getDeviceByAttr(slvm, name, "name", "SoftPartition");
		}
		
		
		Long dk = (Long) dev.getProperty("device key");

		// The keys are built exactly as in enumerateInstanceNames, with DeviceID taken from the
		// new device's key.
		cop.addKey("SystemCreationClassName", new CIMValue(
				"Solaris_ComputerSystem"));
		cop.addKey("CreationClassName", new CIMValue(
				"Solaris_VMSoftPartition"));
		cop.addKey("SystemName", new CIMValue(hostName));
		cop.addKey("DeviceID", new CIMValue(dk.toString()));
		return cop;
	}

	public void deleteInstance(CIMObjectPath path) throws CIMException {

		if (slvm == null)
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle, LVM_RIGHT, path);
		Device d = Solaris_VMUtil.getDeviceByOP(slvm, path);

		if (d == null)
			throw new CIMException("CIM_ERR_NOT_FOUND", path);
		String dname = (String) d.getProperty("name");
		// When the device belongs to a disk set, metaclear receives -s and the set name before the
		// device name.
		String diskset = Solaris_VMUtil.getDiskSet(slvm, d);

		final String exe = "/usr/sbin/metaclear";
		ArrayList<String> al = new ArrayList<String>();
		al.add(exe);
		if (diskset != null)
			al.addAll(Arrays.asList("-s", diskset));
		al.add(dname);
		Solaris_VMUtil.run(al, hostName);
	}

	public void setInstance(CIMObjectPath path, CIMInstance ci)
			throws CIMException {
		// Unlike createInstance, the rights check here comes before the slvm check.
		Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle, LVM_RIGHT, path);

		if (slvm == null)
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		Device d = Solaris_VMUtil.getDeviceByOP(slvm, path);

		if (d == null)
			throw new CIMException("CIM_ERR_NOT_FOUND", path);

		// The rename runs first, so the resize below targets the new name.
		String mdName = (String) Solaris_VMUtil.getValue(ci, "MetaDevice"); 
		if (mdName != null) {
    		Solaris_VMUtil.rename(slvm, d, mdName);
		}

		UnsignedInt64 size = (UnsignedInt64) Solaris_VMUtil.getValue(ci, "Size");
		// Size is the requested new total and can only grow the partition. For example, current
		// 1000 and requested 1500 runs metattach with 500b; equal sizes run nothing; a smaller
		// request throws CIM_ERR_INVALID_PARAMETER.
		if (size != null) {
    		Long v = (Long) d.getProperty("size");
    		Long p = new Long(size.toString());
			long nsize = p.longValue();
			if (v.longValue() > nsize)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Size");
			nsize = p.longValue() - v.longValue();
			if (nsize != 0) {
				ArrayList<String> al = new ArrayList<String>();
				String diskset = Solaris_VMUtil.getDiskSet(slvm, d);
				final String exe = "/usr/sbin/metattach";
				al.add(exe);
				if (diskset != null)
					al.addAll(Arrays.asList("-s", diskset));
				if (mdName != null)
					al.add(mdName);
				else
					al.add((String) d.getProperty("name"));
				al.add(new Long(nsize).toString() + "b");
				Solaris_VMUtil.run(al, hostName);
				Solaris_VMUtil.flush(slvm, diskset);
			}
		}
		
		// StatusInfo is handled last, after any rename and resize.
		UnsignedInt16 status = (UnsignedInt16) Solaris_VMUtil.getValue(ci, "StatusInfo"); 
		if (status != null) {
			// After a rename, read the device again so recovery uses its current name.
			if (mdName != null) {
				Solaris_VMUtil.flush(slvm, Solaris_VMUtil.getDiskSet(slvm, d));
				d = Solaris_VMUtil.getDeviceByOP(slvm, path);
				if (d == null)
					throw new CIMException("CIM_ERR_NOT_FOUND", path);
			}
			// enable accepts only the value 3 and otherwise throws.
			enable(d, status);
		}
	}

	public CIMInstance[] execQuery(CIMObjectPath cop, String query,
			String queryLang, CIMClass cc) throws CIMException {

		// Every instance is built with all properties, and the utility then evaluates the query
		// against them.
		CIMInstance[] cis = enumerateInstances(cop, false, false, false, null,
				cc);

		return Solaris_VMUtil.execQuery(cis, query, queryLang);
	}
	
	//
	// PropertyProvider API
	//

	public CIMValue getPropertyValue(CIMObjectPath path, String ns,
			String propertyName) throws CIMException {

		CIMInstance ci = null;

		if (propertyName == null)
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "propertyName");

		try {
			// The full instance is fetched through the CIMOM handle, and only the named property
			// is returned from it.
			ci = cimomhandle.getInstance(path, false, false, false, null);
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}

		if (ci == null)
			throw new CIMException("CIM_ERR_NOT_FOUND", path);
		CIMProperty cp = ci.getProperty(propertyName);
		if (cp == null)
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", propertyName);
		return cp.getValue();
	}

	public void setPropertyValue(CIMObjectPath path, String ns,
			String propertyName, CIMValue cv) throws CIMException {

		Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle, LVM_RIGHT, path);
		if (slvm == null)
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

		// Only MetaDevice, Size and StatusInfo are writable, matched without regard to case; any
		// other name is rejected before the device lookup.
		if (!propertyName.equalsIgnoreCase("MetaDevice")
				&& !propertyName.equalsIgnoreCase("Size")
				&& !propertyName.equalsIgnoreCase("StatusInfo"))
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", propertyName);

		Device d = Solaris_VMUtil.getDeviceByOP(slvm, path);
		if (d == null)
			throw new CIMException("CIM_ERR_NOT_FOUND", path);

		if (propertyName.equalsIgnoreCase("MetaDevice")) {
    		String mdName = (String) cv.getValue();
    		Solaris_VMUtil.rename(slvm, d, mdName);
		} else if (propertyName.equalsIgnoreCase("Size")) {
			// The same growth-only rule as in setInstance applies here: only the positive
			// difference between the new and existing size is attached.
			String name = (String) d.getProperty("name");
			UnsignedInt64 v = (UnsignedInt64) cv.getValue();
    		Long existing = (Long) d.getProperty("size");
    		Long p = new Long(v.toString());
			long newsize = p.longValue();
			if (existing.longValue() > newsize)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Size");
			newsize = p.longValue() - existing.longValue();
			if (newsize != 0) {
				ArrayList<String> al = new ArrayList<String>();
				final String exe = "/usr/sbin/metattach";
				al.add(exe);
				String diskset = Solaris_VMUtil.getDiskSet(slvm, d);
				if (diskset != null)
					al.addAll(Arrays.asList("-s", diskset));
				al.add(name);
				al.add(new Long(newsize).toString() + "b");
				Solaris_VMUtil.run(al, hostName);
			}
		} else if (propertyName.equalsIgnoreCase("StatusInfo")) {
			UnsignedInt16 v = (UnsignedInt16)cv.getValue();
			enable(d, v);
		}
	}
	
	//
	// helper methods
	//

	private void enable(Device d, UnsignedInt16 v) throws CIMException{
		
		// Only 3 is a valid request; null or any other value, for example 4, throws
		// CIM_ERR_INVALID_PARAMETER.
		if (v == null || v.intValue() != 3)				
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", v);
		
		// A partition whose state already maps to 3 is left alone. Only Errored (4) and Deleting
		// (2) states go on to recovery.
		UnsignedInt16 existing = 
    		new UnsignedInt16(getStatusInfo(getSoftPartState(d)));
		if (v.intValue() == existing.intValue())
			return;
    	
		// The state check above reads only the Device, so the slvm check is needed just before the
		// commands.
		if (slvm == null)
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		try {
			ArrayList<String> al = new ArrayList<String>();
			String diskset = null;
			diskset = Solaris_VMUtil.getDiskSet(slvm, d);
			final String exe = "/usr/sbin/metarecover";
			al.add(exe);
			if (diskset != null)
				al.addAll(Arrays.asList("-s", diskset));

			// Two BasedOn levels are walked through the first antecedent each time. The bottom
			// device's name is passed to metarecover with -p.
			Vector<Object> v1 = slvm.getAntecedents(d, "BasedOn");
			if (v1 == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER", d);
			Device adev = (Device) v1.elementAt(0);
			Vector<Object> v2 = slvm.getAntecedents(adev, "BasedOn");
			Device aadev = (Device) v2.elementAt(0);
			String aadname = (String) aadev.getProperty("name");
			al.addAll(Arrays.asList(aadname, "-p"));
			Solaris_VMUtil.run(al, hostName);

			// The second command is metareplace -f -e with the name of the first device built on
			// this partition, followed by the partition's own name.
			al.clear();
			final String ex = "/usr/sbin/metareplace";
			al.add(ex);
			diskset = Solaris_VMUtil.getDiskSet(slvm, d);
			if (diskset != null)
				al.addAll(Arrays.asList("-s", diskset));
			al.addAll(Arrays.asList("-f", "-e"));

			Vector<Object> v0 = slvm.getDependents(d, "BasedOn");
			if (v0 == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER", d);
			Device mdev = (Device) v0.elementAt(0);
			String mname = (String) mdev.getProperty("name");
			String namen = (String) d.getProperty("name");
			al.addAll(Arrays.asList(mname, namen));
			
			Solaris_VMUtil.run(al, hostName);
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}
	
	private CIMInstance softPartToCI(Device d, CIMClass cc,
			boolean localOnly, boolean includeQualifiers,
			boolean includeClassOrigin, String[] propertyList)
			throws CIMException {
		long lsize;
		UnsignedInt16 ui16;
		UnsignedInt32 ui32;
		UnsignedInt64 ui64;
		// The instance starts from the supplied class, so properties set below must exist in that
		// class.
		CIMInstance ci = cc.newInstance();

		ci.setProperty("SystemCreationClassName",
				new CIMValue("Solaris_ComputerSystem"));
		ci.setProperty("SystemName", new CIMValue(hostName));
		ci.setProperty("CreationClassName",
				new CIMValue("Solaris_VMSoftPartition"));

		Long dk = (Long) d.getProperty("device key");
		ci.setProperty("DeviceID", new CIMValue(dk.toString()));

		Date date = (Date) d.getProperty("time");
		// InstallDate is set only when the device carries a "time" value.
		if (date != null)
			ci.setProperty("InstallDate", new CIMValue(new CIMDateTime(date)));

		Boolean b = (Boolean) d.getProperty("on slice");
		ci.setProperty("IsAvailableAsComponent", new CIMValue(b));

		// Status and StatusInfo come from the same state code; for example, state 4 gives
		// "Errored" and then StatusInfo 4.
		String status = getSoftPartState(d);
		ci.setProperty("Status", new CIMValue(status));

		int si = getStatusInfo(status);
		ui16 = new UnsignedInt16(si);
		ci.setProperty("StatusInfo", new CIMValue(ui16));

		String name = (String) d.getProperty("name");
		ci.setProperty("MetaDevice", new CIMValue(name));

		lsize = ((Long) d.getProperty("size")).longValue();
		ci.setProperty("Size", new CIMValue(new UnsignedInt64(String
				.valueOf(lsize))));

		// The property values set from here on are fixed for every soft partition, except
		// BlockSize, which comes from the utility, and the redundancy flag.
		ui16 = new UnsignedInt16(2);
		ci.setProperty("DataOrganization", new CIMValue(ui16));

		ui16 = new UnsignedInt16(3);
		ci.setProperty("Access", new CIMValue(ui16));

		ui64 = Solaris_VMUtil.BLOCKSIZE;
		ci.setProperty("BlockSize", new CIMValue(ui64));

		// Redundancy is taken from the device two BasedOn levels below this partition.
		Boolean redundant = checkUnderlyingRedundancy(d);
		ci.setProperty("IsBasedOnUnderlyingRedundancy", new CIMValue(redundant));
		ci.setProperty("SequentialAccess", new CIMValue(Boolean.FALSE));
		ci.setProperty("PowerManagementSupported", new CIMValue(Boolean.FALSE));

		Vector<UnsignedInt16> vecui16 = new Vector<UnsignedInt16>();
		vecui16.add(new UnsignedInt16(1));
		ci.setProperty("PowerManagementCapabilities", new CIMValue(vecui16));

		ui16 = new UnsignedInt16(3);
		ci.setProperty("Availability", new CIMValue(ui16));

		ui32 = new UnsignedInt32(0);
		ci.setProperty("LastErrorCode", new CIMValue(ui32));

		Vector<UnsignedInt16> ai = new Vector<UnsignedInt16>();
		ai.add(new UnsignedInt16(6));

		ci.setProperty("AdditionalAvailability", new CIMValue(ai));

		ci.setProperty("MaxQuiesceTime", new CIMValue(
				new UnsignedInt64("0")));
		ci.setProperty("Name", new CIMValue(name));

		// localOnly trimming runs first, then the propertyList, qualifier and class-origin
		// filtering.
		if (localOnly)
			ci = ci.localElements();
		return ci.filterProperties(propertyList, includeQualifiers,
						includeClassOrigin);
	}

	/**
	 * Maps a status string to a number: null gives 5, "Errored" 4, "Deleting" 2, and anything
	 * else, including the empty string, gives 3.
	 */
	private int getStatusInfo(String status) {
		if (status == null)
			return 5;
		if (status.equalsIgnoreCase("Errored"))
			return 4;
		if (status.equalsIgnoreCase("Deleting"))
			return 2;
		return 3;
	}

	/**
	 * State codes 0 to 5 map to names; any other code yields an empty string, which getStatusInfo
	 * turns into 3.
	 */
	private String getSoftPartState(Device d) {
		int i = ((Integer) d.getProperty("state")).intValue();
		String r = "";
		switch (i) {
		case 0:
			r = "Creating";
			break;
		case 1:
			r = "Growing";
			break;
		case 2:
			r = "Deleting";
			break;
		case 3:
			r = "Okay";
			break;
		case 4:
			r = "Errored";
			break;
		case 5:
			r = "Recovering";
			break;
		default:
			break;
		}
		return r;
	}

	private Boolean checkUnderlyingRedundancy(Device d) throws CIMException {
		// The result is TRUE only when the device two BasedOn levels down has type "Raid" or
		// "Mirror"; any lookup failure becomes CIM_ERR_FAILED.
		Boolean result = Boolean.FALSE;
		String type = null;
		Device ldev = null;
		Vector<Object> vector = null;
		try {
			Vector<Object> v = slvm.getAntecedents(d, "BasedOn");
			Device adev = (Device) v.elementAt(0);
			vector = slvm.getAntecedents(adev, "BasedOn");
			ldev = (Device) vector.elementAt(0);
			if (ldev == null)
				throw new CIMException("CIM_ERR_INVALID_PARAMETER", d);
			type = (String) ldev.getProperty("type");
			if (type.equals("Raid") || type.equals("Mirror"))
				result = Boolean.TRUE;
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e);
		}
		return result;
	}
	
	/**
	 * Authorization right checked before every create, delete and modify.
	 */
	private static final String LVM_RIGHT = "solaris.admin.volmgr.write";

    private CIMOMHandle cimomhandle = null;
	private SVM slvm = null;
	private String hostName = null;
	/**
	 * Lookup order used by createInstance to classify the Component value; devices of unlisted
	 * types fall through to slice handling.
	 */
	private String[] deviceTypes =
  		{ "Raid", "Stripe", "Mirror", "Concat", "Trans", "Disk" };

}

/*
 * Serves the Solaris_VMStatistics association, which pairs each volume manager device obtained
 * from SVM with the disk I/O statistics instance the CIMOM holds for it. initialize stores the
 * CIMOM handle and the SVM object that later calls share. When native support is missing, that
 * object stays null and the SVM-backed reads return empty results or null. Device-to-statistics
 * matching rests on a derived name: the text after the last '/' of the device name, prefixed with
 * 'm'. The reverse walk strips everything through the first 'm'. statsAssocToCI assembles each
 * association instance from a device and its statistics instance, and all writes are refused.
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
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * Implements the instance, association and property provider interfaces over one pair of fields
 * set by initialize. getInstance and the enumerations produce association objects, while the
 * associator and reference methods walk from either end of the device-to-statistics pairing.
 */
public class  Solaris_VMStatistics 
	implements InstanceProvider, AssociatorProvider, PropertyProvider,
        	Authorizable {
      
	public Solaris_VMStatistics() {
		super();
	}
	
	/*
	 *  CIM interface
	 */

	//////////////////////////////////////////////////////////////////////////
	public void initialize(CIMOMHandle ch) throws CIMException {
		// Stored before the SVM lookup, so the handle is set even when that lookup throws.
		cimomhandle = ch;
		try {
			// A RemoteException here aborts initialization with a CIMException, while an
			// UnsatisfiedLinkError lets it finish with no SVM object.
			slvm = SVM.instance();
		}
		catch (RemoteException e) {
			// the message may carry a numeric error code
			String msg = e.getMessage();
			Integer i = null;
			try {
				// A message that parses as an integer becomes the argument of CIM_ERR_FAILED, so
				// "12" gives CIM_ERR_FAILED with 12. Any other text becomes the exception's own
				// text. That includes a null message, since new Integer(null) also throws
				// NumberFormatException.
				i = new Integer(msg);
			}
			catch (NumberFormatException e1) {
				throw new CIMException(msg);
			}
			throw new CIMException("CIM_ERR_FAILED", i);
		}
		catch (UnsatisfiedLinkError e) {
			/* 
		 	* SVM native support is unavailable; initialization still
		 	* succeeds and the provider reports no devices.
		 	*/
			slvm = null;
		} 
		try {
			InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {}
	}

	//////////////////////////////////////////////////////////////////////////
	public void cleanup() throws CIMException {
		// this provider uses a shared SVM object and there is no explicit 
		// termination required; nothing to do here
	}

	//////////////////////////////////////////////////////////////////////////
	public CIMInstance getInstance(CIMObjectPath cop,
			       boolean localOnly,
			       boolean includeQualifiers,
			       boolean includeClassOrigin,
			       String propertyList[],
				   CIMClass cimClass)
				throws CIMException
	{
		// without SVM support there is nothing to report
		if (slvm == null)
			return null;

		CIMObjectPath elementOP;
		CIMObjectPath statsOP;
		CIMInstance diskioCI;

		elementOP = (CIMObjectPath)Solaris_VMUtil.getOPValue(cop, "Element");
		statsOP = (CIMObjectPath)Solaris_VMUtil.getOPValue(cop, "Stats");
		// Both references must be present as keys of the incoming association path; if either is
		// missing, the call reports an invalid parameter rather than not found.
		if (elementOP == null || statsOP == null) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", cop);
		}

		try {
			// Only the Element reference selects the SVM device. The Stats reference is checked
			// only by asking the CIMOM for it, and it is never compared with the device's derived
			// name.
			Device d = Solaris_VMUtil.getDeviceByOP(slvm, elementOP);
			if (d == null) {
				throw new CIMException("CIM_ERR_NOT_FOUND", elementOP);
			}
			// localOnly is passed as false, while the caller's qualifier, class-origin and
			// property-list choices are forwarded.
			diskioCI = cimomhandle.getInstance(statsOP, false, 
				includeQualifiers, includeClassOrigin, propertyList);
			if (diskioCI == null) {
				throw new CIMException("CIM_ERR_NOT_FOUND", statsOP);
			}

			// The returned instance is rebuilt from the device and the fetched statistics, so its
			// Stats and Element values come from current data; cop contributes only its namespace.
			return statsAssocToCI(cop, d, diskioCI, cimClass, 
				includeQualifiers, includeClassOrigin, propertyList);
		}
		catch (CIMException e) {
			// Rethrowing unchanged keeps the NOT_FOUND and INVALID_PARAMETER codes from being
			// turned into CIM_ERR_FAILED by the general handler below.
			throw e;
		}
		catch (Exception e) {
		 	// Other failures in the block leave as CIM_ERR_FAILED carrying only the message text.
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
				       CIMClass cimClass)
				throws CIMException
	{
		// Any failure inside ends the call as CIM_ERR_FAILED with that exception's message,
		// including the NOT_FOUND thrown for a device whose statistics instance is missing. One
		// such device therefore ends the whole enumeration.
		try {
			// without SVM support there is nothing to report
			if (slvm == null) 
				return new CIMObjectPath[0];

			String ns = cop.getNameSpace();
			CIMObjectPath co;
			Device d;
			CIMInstance diskioCI;
			CIMObjectPath di;
			CIMObjectPath e;
			int i;

			// Each device type gets one SVM query, and each loop condition treats a null list as
			// empty. Results are grouped in this order: concat, stripe, mirror, raid, trans.
			Vector concat = slvm.getDevices("Concat");
			Vector stripe = slvm.getDevices("Stripe");
			Vector mirror = slvm.getDevices("Mirror");
			Vector raid = slvm.getDevices("Raid");
			Vector trans = slvm.getDevices("Trans");
			CIMObjectPath ddi = null;
			CIMObjectPath ded = null;
			CIMObjectPath dds = null;
			String name = null;

			ArrayList objPaths = new ArrayList();

			for (i = 0; concat != null && i < concat.size(); i++) {
				d = (Device) concat.elementAt(i);
				// create a dummy diskIO instance
				ddi = new CIMObjectPath("Solaris_DiskIOInformation", ns);
			        // The concat lookup carries a CreationClassName key as well as Name, whereas
			        // the other device loops key their statistics lookup by Name alone.
			        ddi.addKey("CreationClassName", new CIMValue("Solaris_DiskIOInformation"));
				name = (String) d.getProperty("name");
				// Derives the statistics name: the text after the last '/' with 'm' in front. For
				// '/dev/md/dsk/d10' the last '/' is at index 11, giving 'md10'. For 'd10',
				// lastIndexOf returns -1, which is not 0, so substring(0) keeps it whole and again
				// gives 'md10'. Only a name whose sole '/' sits at index 0 keeps the slash, so
				// '/d10' becomes 'm/d10'.
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				ddi.addKey("Name", new CIMValue(name));

				// get the real instance of diskIO by its
				// dummy intance
				diskioCI = cimomhandle.getInstance(ddi, false, false,
					false, null);
				// A device with no statistics instance aborts the enumeration here instead of
				// being skipped.
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", ddi);
				}

				// required properties for concat instance path
				e = new CIMObjectPath("Solaris_VMConcat", ns);
				// Concat element paths use the device key's string form as Name, with no fallback
				// to the device name.
				e.addKey("CreationClassName", new CIMValue("Solaris_VMConcat"));
				e.addKey("Name",
					new CIMValue(d.getProperty("device key").toString()));

				// required properties for stats instance path
				di = new CIMObjectPath("Solaris_VMDiskIOInformation", ns);
				// The statistics reference is re-keyed under Solaris_VMDiskIOInformation. All five
				// key values are copied from the fetched Solaris_DiskIOInformation instance, so it
				// matches the Stats reference that statsAssocToCI builds.
				di.addKey("SystemCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemCreationClassName")));
				di.addKey("SystemName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemName")));
				di.addKey("CreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"CreationClassName")));
				di.addKey("DeviceCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"DeviceCreationClassName")));
				di.addKey("Name", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI, "Name")));

				// assoc instance path
				co = new CIMObjectPath("Solaris_VMStatistics", ns);
				// The association path carries only the two references as keys; enumerateInstances
				// builds the same pair through statsAssocToCI.
				co.addKey("Element", new CIMValue(e));
				co.addKey("Stats", new CIMValue(di));

				objPaths.add(co);
			}
			for (i = 0; stripe != null && i < stripe.size(); i++) {
				d = (Device) stripe.elementAt(i);
				// create a dummy stripe instance
				e = new CIMObjectPath("Solaris_VMStripe", ns);
				e.addKey("CreationClassName", new CIMValue("Solaris_VMStripe"));
				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				// Stripe element paths prefer the device key and fall back to the device name when
				// there is none, the same rule statsAssocToCI applies.
				String sname = null;
				Long v = (Long) d.getProperty("device key");
				if (null != v) {
					sname = v.toString();
				}
				else {
					sname = (String) d.getProperty("name");	
				}
				e.addKey("Name", new CIMValue(sname));

				// required properties for stats instance path
				di = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				di.addKey("Name", new CIMValue(name));
				// di is first a lookup path keyed only by Name, and below it is replaced by the
				// five-key Solaris_VMDiskIOInformation reference.
				diskioCI = cimomhandle.getInstance(di, false, false, false, null);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}

				di = new CIMObjectPath("Solaris_VMDiskIOInformation", ns);
				di.addKey("SystemCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemCreationClassName")));
				di.addKey("SystemName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemName")));
				di.addKey("CreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"CreationClassName")));
				di.addKey("DeviceCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"DeviceCreationClassName")));
				di.addKey("Name", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI, "Name")));

				// assoc instance path
				co = new CIMObjectPath("Solaris_VMStatistics", ns);
				co.addKey("Element", new CIMValue(e));
				co.addKey("Stats", new CIMValue(di));

				objPaths.add(co);
			}
			for (i = 0; mirror != null && i < mirror.size(); i++) {
				d = (Device) mirror.elementAt(i);
				// create a dummy mirror instance
				e = new CIMObjectPath("Solaris_VMMirror", ns);
				e.addKey("CreationClassName", new CIMValue("Solaris_VMMirror"));
				// Mirror element paths, like those for concat, raid and trans, take Name from the
				// device key without a fallback.
				e.addKey("Name", new CIMValue(d.getProperty("device key").toString()));

				// required properties for stats instance path
				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				di = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				di.addKey("Name", new CIMValue(name));
				diskioCI = cimomhandle.getInstance(di, false, false, false, null);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}
				di = new CIMObjectPath("Solaris_VMDiskIOInformation", ns);
				di.addKey("SystemCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemCreationClassName")));
				di.addKey("SystemName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemName")));
				di.addKey("CreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"CreationClassName")));
				di.addKey("DeviceCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"DeviceCreationClassName")));
				di.addKey("Name", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI, "Name")));

				// assoc instance path
				co = new CIMObjectPath("Solaris_VMStatistics", ns);
				co.addKey("Element", new CIMValue(e));
				co.addKey("Stats", new CIMValue(di));

				objPaths.add(co);
			}
			// Raid devices follow the mirror steps: the element path first, then the statistics
			// lookup by derived name.
			for (i = 0; raid != null && i < raid.size(); i++) {
				d = (Device) raid.elementAt(i);
				// create a dummy raid instance
				e = new CIMObjectPath("Solaris_VMRaid", ns);
				e.addKey("CreationClassName", new CIMValue("Solaris_VMRaid"));
				e.addKey("Name", new CIMValue(d.getProperty("device key").toString()));

				// required properties for stats instance path
				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				di = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				di.addKey("Name", new CIMValue(name));
				diskioCI = cimomhandle.getInstance(di, false, false, false, null);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}
				di = new CIMObjectPath("Solaris_VMDiskIOInformation", ns);
				di.addKey("SystemCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemCreationClassName")));
				di.addKey("SystemName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemName")));
				di.addKey("CreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"CreationClassName")));
				di.addKey("DeviceCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"DeviceCreationClassName")));
				di.addKey("Name", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI, "Name")));

				// assoc instance path
				co = new CIMObjectPath("Solaris_VMStatistics", ns);
				co.addKey("Element", new CIMValue(e));
				co.addKey("Stats", new CIMValue(di));

				objPaths.add(co);
			}
			// Trans devices are handled last, so their paths end the returned array.
			for (i = 0; trans != null && i < trans.size(); i++) {
				d = (Device) trans.elementAt(i);
				// create a dummy trans instance
				e = new CIMObjectPath("Solaris_VMTrans", ns);
				e.addKey("CreationClassName", new CIMValue("Solaris_VMTrans"));
				e.addKey("Name", new CIMValue(d.getProperty("device key").toString()));

				// required properties for stats instance path
				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				di = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				di.addKey("Name", new CIMValue(name));
				diskioCI = cimomhandle.getInstance(di, false, false, false, null);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}
				di = new CIMObjectPath("Solaris_VMDiskIOInformation", ns);
				di.addKey("SystemCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemCreationClassName")));
				di.addKey("SystemName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"SystemName")));
				di.addKey("CreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"CreationClassName")));
				di.addKey("DeviceCreationClassName", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI,"DeviceCreationClassName")));
				di.addKey("Name", new CIMValue(
					Solaris_VMUtil.getValue(diskioCI, "Name")));

				// assoc instance path
				co = new CIMObjectPath("Solaris_VMStatistics", ns);
				co.addKey("Element", new CIMValue(e));
				co.addKey("Stats", new CIMValue(di));

				objPaths.add(co);
			}

			// The array is sized from the collected list, so with no devices of any type the
			// result is an empty array, not null.
			CIMObjectPath[] cops = new CIMObjectPath[objPaths.size()];
			objPaths.toArray(cops);

			return cops;
		}
		catch (Exception e) {
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	public CIMInstance[] enumerateInstances(CIMObjectPath cop,
				       boolean localOnly,
				       boolean includeQualifiers,
				       boolean includeClassOrigin,
				       String[] propertyList,
				       CIMClass cimClass)
				throws CIMException
	{
		// As in enumerateInstanceNames, any exception, including a NOT_FOUND for a single device,
		// ends the call as CIM_ERR_FAILED with its message.
		try {
			// without SVM support there is nothing to report
			if (slvm == null) 
				return new CIMInstance[0];

			ArrayList objPaths = new ArrayList();
			Device d;
			CIMInstance diskioCI;
			CIMObjectPath di;
			int i;
			String name = null;
			Vector concat = slvm.getDevices("Concat");
			Vector stripe = slvm.getDevices("Stripe");
			Vector mirror = slvm.getDevices("Mirror");
			Vector raid = slvm.getDevices("Raid");
			Vector trans = slvm.getDevices("Trans");
			CIMObjectPath dsp = null;
			CIMObjectPath dsemp = null;
			CIMObjectPath dspf = null;

			for (i = 0; concat != null && i < concat.size(); i++) {
				d = (Device) concat.elementAt(i);

				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}

				// The statistics lookup uses only the Name key, in the namespace of the requested
				// path.
				di = new CIMObjectPath("Solaris_DiskIOInformation", cop.getNameSpace());
				di.addKey("Name", new CIMValue(name));
				// Unlike enumerateInstanceNames, this forwards the caller's qualifier,
				// class-origin and property-list choices to the statistics lookup.
				diskioCI = cimomhandle.getInstance(di, false,
					includeQualifiers, includeClassOrigin, propertyList);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}

				// statsAssocToCI takes only the namespace from cop; the keys come from the device
				// and the fetched statistics instance.
				objPaths.add(statsAssocToCI(cop, d, diskioCI, cimClass, 
					includeQualifiers, includeClassOrigin, propertyList));
			}
			for (i = 0; stripe != null && i < stripe.size(); i++) {
				d = (Device) stripe.elementAt(i);

				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				di = new CIMObjectPath("Solaris_DiskIOInformation", cop.getNameSpace());
				di.addKey("Name", new CIMValue(name));
				diskioCI = cimomhandle.getInstance(di, false,
					includeQualifiers, includeClassOrigin, propertyList);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}
				objPaths.add(statsAssocToCI(cop, d, diskioCI, cimClass, 
					includeQualifiers, includeClassOrigin, propertyList));
			}
			for (i = 0; mirror != null && i < mirror.size(); i++) {
				d = (Device) mirror.elementAt(i);

				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				di = new CIMObjectPath("Solaris_DiskIOInformation", cop.getNameSpace());
				di.addKey("Name", new CIMValue(name));
				diskioCI = cimomhandle.getInstance(di, false,
					includeQualifiers, includeClassOrigin, propertyList);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}
				objPaths.add(statsAssocToCI(cop, d, diskioCI, cimClass, 
					includeQualifiers, includeClassOrigin, propertyList));
			}
			for (i = 0; raid != null && i < raid.size(); i++) {
				d = (Device) raid.elementAt(i);

				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				di = new CIMObjectPath("Solaris_DiskIOInformation", cop.getNameSpace());
				di.addKey("Name", new CIMValue(name));
				diskioCI = cimomhandle.getInstance(di, false,
					includeQualifiers, includeClassOrigin, propertyList);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}
				objPaths.add(statsAssocToCI(cop, d, diskioCI, cimClass, 
					includeQualifiers, includeClassOrigin, propertyList));
			}
			for (i = 0; trans != null && i < trans.size(); i++) {
				d = (Device) trans.elementAt(i);

				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				di = new CIMObjectPath("Solaris_DiskIOInformation", cop.getNameSpace());
				di.addKey("Name", new CIMValue(name));
				diskioCI = cimomhandle.getInstance(di, false,
					includeQualifiers, includeClassOrigin, propertyList);
				if (diskioCI == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", di);
				}
				objPaths.add(statsAssocToCI(cop, d, diskioCI, cimClass, 
					includeQualifiers, includeClassOrigin, propertyList));
			}

			// When SVM reports no devices of these five types, the result is an empty array.
			CIMInstance[] cops = new CIMInstance[objPaths.size()];
			objPaths.toArray(cops);

			return cops;
		}
		catch (Exception e) {
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	public CIMObjectPath createInstance(CIMObjectPath cop,
				       CIMInstance cimInstance)
				throws CIMException
	{
		// Association instances are derived from SVM devices and CIMOM statistics, so this
		// provider never creates, deletes or modifies them.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	//////////////////////////////////////////////////////////////////////////
	public void deleteInstance(CIMObjectPath cop)
				throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	//////////////////////////////////////////////////////////////////////////
	public void setInstance(CIMObjectPath cop,
				       CIMInstance cimInstance)
				throws CIMException
	{
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}


	public CIMInstance[] execQuery(CIMObjectPath cop, String query,
			String queryLanguage, CIMClass cc) throws CIMException {
		// Every instance is built first without property filtering, and then
		// Solaris_VMUtil.execQuery applies the query to that array.
		CIMInstance[] instances = enumerateInstances(cop, false, false,
				false, null, cc);
		return Solaris_VMUtil.execQuery(instances, query, queryLanguage);
	}

	//////////////////////////////////////////////////////////////////////////
	public Vector associators(CIMObjectPath cop,
				       CIMObjectPath assoc,
				       String assocClass,
				       String role,
				       String resultRole,
				       boolean includeQualifiers,
				       boolean includeClassOrigin,
				       String propertyList[])
				throws CIMException
	{
		String result = assoc.getObjectName();
		String ns = assoc.getNameSpace();
		// The walk direction comes from the source path's class name, compared case-insensitively.
		// A Solaris_DiskIOInformation source leads to the volume device, and any other source is
		// treated as a device and leads to its statistics.
		boolean fromStats = result.equalsIgnoreCase("Solaris_DiskIOInformation");

		try {
			CIMInstance ci;
			Vector returnlist = new Vector();

			if (slvm == null) {
				return returnlist;
			}

			String name;
			String type = null;
			String className = null;
			Device d = null;
			CIMObjectPath assocOP = null;
			CIMObjectPath di = null;
			CIMObjectPath e = null;
			if (fromStats) {
				name = (String) Solaris_VMUtil.getOPValue(assoc, "Name");
				// Reverses the name derivation by dropping everything through the first 'm', so
				// 'md10' gives 'd10'. A name with no 'm' gets indexOf -1 and is used whole.
				name = name.substring(name.indexOf("m") + 1);
				// getDeviceByName searches several device types, so the name alone picks the
				// device.
				d = getDeviceByName(slvm, name);
				if (d == null) {
					return returnlist;
				}
				type = (String) d.getProperty("type");
				// Devices of type 'Hsp' end the walk with an empty list before deviceTypeToClass
				// is consulted.
				if (type.equals("Hsp")) {
					return returnlist;
				}
				className = Solaris_VMUtil.deviceTypeToClass(type);
				assocOP = new CIMObjectPath(className, ns);
				assocOP.addKey("CreationClassName", new CIMValue(className));
				// The element's Name is the device key as text, or the device name when there is
				// no key, matching statsAssocToCI.
				Long v = (Long)d.getProperty("device key");
				String sname = null;
				if (null != v) {
					sname = v.toString();
				}
				else {
					sname = (String) d.getProperty("name");
				}
				assocOP.addKey("Name", new CIMValue(sname));
			}
			else {
				// From a device path, the target is the statistics object, keyed by
				// CreationClassName and the derived 'm' name.
				d = Solaris_VMUtil.getDeviceByOP(slvm, assoc);
				if (d == null) {
					return returnlist;
				}
				type = (String) d.getProperty("type");
				className = Solaris_VMUtil.deviceTypeToClass(type);
				assocOP = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				assocOP.addKey("CreationClassName", new CIMValue("Solaris_DiskIOInformation"));
				name = (String)d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				assocOP.addKey("Name", new CIMValue(name));
			}

			// With no class filter, the single target instance is fetched and returned; a missing
			// instance fails the call as CIM_ERR_FAILED once the handler below wraps it.
			if (assocClass == null) {
				// if assocClass is null, return everything
				ci = cimomhandle.getInstance(assocOP, false, 
					includeQualifiers, includeClassOrigin, propertyList);
				if (ci == null) {
					throw new CIMException("CIM_ERR_NOT_FOUND", assocOP);
				}
				returnlist.addElement(ci);
			}
			else {
				// join with the given class
				e = new CIMObjectPath(assocClass, ns);
				CIMObjectPath eOP = new CIMObjectPath(assocOP.getObjectName(), ns);
				CIMClass rClass = 
					cimomhandle.getClass(eOP, false, 
					includeQualifiers, includeClassOrigin, propertyList);
				CIMClass cClass = 
					cimomhandle.getClass(e, false, includeQualifiers,
					includeClassOrigin, propertyList);
				// The target is returned only when its class and the requested class are related
				// in either direction of the hierarchy. For unrelated classes the target instance
				// is never fetched and the list stays empty.
				if (Solaris_VMUtil.isSuperClass(rClass, cClass) 
					|| Solaris_VMUtil.isSuperClass(cClass, rClass)) {
					// class query succeeds
					ci = cimomhandle.getInstance(assocOP, false,
						includeQualifiers, includeClassOrigin,
						propertyList);
					if (ci == null) {
						throw new CIMException("CIM_ERR_NOT_FOUND", assocOP);
					}
					returnlist.addElement(ci);
				}
			}
			return returnlist;
		}
		catch (Exception e) {
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	public CIMObjectPath[] associatorNames(CIMObjectPath cop,
				       CIMObjectPath assoc,
				       String assocClass,
				       String role,
				       String resultRole)
				throws CIMException
	{
		// Uses the same direction test and target path construction as associators, but returns
		// paths instead of instances.
		String result = assoc.getObjectName();
		String ns = assoc.getNameSpace();
		boolean fromStats = result.equalsIgnoreCase("Solaris_DiskIOInformation");
		try {
			if (slvm == null) {
				return new CIMObjectPath[0];
			}
			String name;
			String type = null;
			String className = null;
			Device d = null;
			CIMObjectPath assocOP = null;
			CIMObjectPath di = null;
			CIMObjectPath e = null;
			if (fromStats) {
				name = (String) Solaris_VMUtil.getOPValue(assoc, "Name");
				name = name.substring(name.indexOf("m") + 1);
				d = getDeviceByName(slvm, name);
				if (d == null) {
					return new CIMObjectPath[0];
				}
				type = (String) d.getProperty("type");
				if (type.equals("Hsp")) {
					return new CIMObjectPath[0];
				}
				className = Solaris_VMUtil.deviceTypeToClass(type);
				assocOP = new CIMObjectPath(className, ns);
				assocOP.addKey("CreationClassName", new CIMValue(className));
				Long v = (Long)d.getProperty("device key");
				String sname = null;
				if (null != v) {
					sname = v.toString();
				}
				else {
					sname = (String) d.getProperty("name");
				}
				assocOP.addKey("Name", new CIMValue(sname));
			}
			else {
				d = Solaris_VMUtil.getDeviceByOP(slvm, assoc);
				if (d == null) {
					return new CIMObjectPath[0];
				}
				type = (String) d.getProperty("type");
				className = Solaris_VMUtil.deviceTypeToClass(type);
				assocOP = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				assocOP.addKey("CreationClassName", new CIMValue("Solaris_DiskIOInformation"));
				name = (String)d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				assocOP.addKey("Name", new CIMValue(name));
			}

			CIMInstance ci;
			ArrayList opList = new ArrayList();

			if (assocClass == null) {
				// if assocClass is null, return everything
				if (!fromStats) {
					// From a device, the statistics path is completed with three more keys read
					// from the live instance, joining the CreationClassName and Name already set.
					ci = cimomhandle.getInstance(assocOP, false, false, false, null);
					if (ci == null) {
						throw new CIMException("CIM_ERR_NOT_FOUND", assocOP);
					}
					assocOP.addKey("SystemCreationClassName", new CIMValue(
						Solaris_VMUtil.getValue(ci,"SystemCreationClassName")));
					assocOP.addKey("SystemName", new CIMValue(
						Solaris_VMUtil.getValue(ci,"SystemName")));
					assocOP.addKey("DeviceCreationClassName", new CIMValue(
						Solaris_VMUtil.getValue(ci,"DeviceCreationClassName")));
				}
				// From the statistics side, the element path is returned as built, with no CIMOM
				// lookup.
				opList.add(assocOP);
			}
			else {
				// join with the given class
				e = new CIMObjectPath(assocClass, ns);
				CIMObjectPath eOP = new CIMObjectPath(assocOP.getObjectName(), ns);
				CIMClass rClass = 
					cimomhandle.getClass(eOP, false, false, false, null);
				CIMClass cClass = 
					cimomhandle.getClass(e, false, false, false, null);
				// The target is named only when its class and assocClass are related. DiskIO keys
				// are filled in only when the walk starts from the element.
				boolean related = Solaris_VMUtil.isSuperClass(rClass, cClass) 
					|| Solaris_VMUtil.isSuperClass(cClass, rClass);
				if (related && !fromStats) {
					// class query succeeds
					ci = cimomhandle.getInstance(assocOP, false, false, false, null);
					if (ci == null) {
						throw new CIMException("CIM_ERR_NOT_FOUND", assocOP);
					}
					assocOP.addKey("SystemCreationClassName", new CIMValue(
						Solaris_VMUtil.getValue(ci,"SystemCreationClassName")));
					assocOP.addKey("SystemName", new CIMValue(
						Solaris_VMUtil.getValue(ci,"SystemName")));
					assocOP.addKey("DeviceCreationClassName", new CIMValue(
						Solaris_VMUtil.getValue(ci,"DeviceCreationClassName")));
				}
				if (related) {
					opList.add(assocOP);
				}
			}
			CIMObjectPath[] cops = new CIMObjectPath[opList.size()];
			opList.toArray(cops);
			return cops;			
		}
		catch (Exception e) {
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	public Vector references(CIMObjectPath cop,
				       CIMObjectPath assoc,
				       String resultClass,
				       boolean includeQualifiers,
				       boolean includeClassOrigin,
				       String propertyList[])
				throws CIMException
	{
		// Unlike associators, this returns the association instance itself, built by
		// statsAssocToCI from the device and its statistics instance.
		String result = assoc.getObjectName();
		String ns = assoc.getNameSpace();
		boolean fromStats = result.equalsIgnoreCase("Solaris_DiskIOInformation");
		try {
			if (slvm == null) {
				return new Vector();
			}

			String name;
			Device d;
			CIMInstance ci = null;
			CIMInstance di = null;
			CIMObjectPath assocOP = null;
			CIMClass cClass = null;
			// The Solaris_VMStatistics class is fetched first because statsAssocToCI creates the
			// returned instance from it.
			CIMObjectPath cClassOP = new CIMObjectPath("Solaris_VMStatistics", ns);

			Vector returnList = new Vector();

			// get Solaris_VMStatistics Class
			cClass = cimomhandle.getClass(cClassOP, false, 
				includeQualifiers, includeClassOrigin, propertyList);

			if (fromStats) {
				name = (String) Solaris_VMUtil.getOPValue(assoc, "Name");
				name = name.substring(name.indexOf("m") + 1);
				d = getDeviceByName(slvm, name);
				if (d == null) {
					return returnList;
				}
				// From the statistics side, the source path itself is fetched as the statistics
				// instance, and this branch does not test for 'Hsp'.
				di = cimomhandle.getInstance(assoc, false, 
					includeQualifiers, includeClassOrigin, propertyList);
				ci = statsAssocToCI(assoc, d, di, cClass, 
					includeQualifiers, includeClassOrigin, propertyList);
			}
			else {
				d = Solaris_VMUtil.getDeviceByOP(slvm, assoc);
				if (d == null) {
					return returnList;
				}
				// Starting from a device, a device of type 'Hsp' yields an empty result.
				if (d.getProperty("type").equals("Hsp")) {
					return returnList;
				}

				// This lookup path carries only the derived Name key, without CreationClassName.
				assocOP = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				assocOP.addKey("Name", new CIMValue(name));

				di = cimomhandle.getInstance(assocOP, false,
					includeQualifiers, includeClassOrigin, propertyList);
				ci = statsAssocToCI(assoc, d, di, cClass, includeQualifiers, 
					includeClassOrigin, propertyList);
			}
			// At most one reference instance is returned, and every early exit gives an empty
			// Vector.
			returnList.addElement(ci);
			return returnList;
		}
		catch (Exception e) {
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	public CIMObjectPath[] referenceNames(CIMObjectPath cop,
				       CIMObjectPath assoc,
				       String resultClass)
				throws CIMException
	{
		// Builds the full association instance as references does, then copies its Stats and
		// Element values into a bare Solaris_VMStatistics path.
		String result = assoc.getObjectName();
		String ns = assoc.getNameSpace();
		boolean fromStats = result.equalsIgnoreCase("Solaris_DiskIOInformation");
		try {
			if (slvm == null) {
				return new CIMObjectPath[0];
			}

			String name;
			Device d;
			CIMInstance ci = null;
			CIMInstance di = null;
			CIMObjectPath assocOP = null;
			CIMClass cClass = null;
			CIMObjectPath cClassOP = new CIMObjectPath("Solaris_VMStatistics", ns);

			// get Solaris_VMStatistics Class
			cClass = cimomhandle.getClass(cClassOP, false, false, false, null);

			if (fromStats) {
				name = (String) Solaris_VMUtil.getOPValue(assoc, "Name");
				name = name.substring(name.indexOf("m") + 1);
				d = getDeviceByName(slvm, name);
				if (d == null) {
					return new CIMObjectPath[0];
				}
				di = cimomhandle.getInstance(assoc, false, false, false, null);
				// Qualifiers, class origin and the property list are left off because only the two
				// reference values are read back.
				ci = statsAssocToCI(assoc, d, di, cClass, false, false, null);
			}
			else {
				d = Solaris_VMUtil.getDeviceByOP(slvm, assoc);
				if (d == null) {
					return new CIMObjectPath[0];
				}
				if (d.getProperty("type").equals("Hsp")) {
					return new CIMObjectPath[0];
				}

				assocOP = new CIMObjectPath("Solaris_DiskIOInformation", ns);
				name = (String) d.getProperty("name");
				if (name.lastIndexOf('/') != 0) {
					name = "m" + name.substring(name.lastIndexOf('/') + 1);
				}
				else {
					name = "m" + name;
				}
				assocOP.addKey("Name", new CIMValue(name));

				di = cimomhandle.getInstance(assocOP, false, false, false, null);
				ci = statsAssocToCI(assoc, d, di, cClass, false, false, null);
			}
			ArrayList returnList = new ArrayList();
			CIMObjectPath ref = new CIMObjectPath("Solaris_VMStatistics", ns);
			// The resulting path has exactly the two reference keys, taken from the built instance
			// rather than rebuilt here.
			ref.addKey("Stats", new CIMValue(Solaris_VMUtil.getValue(ci, "Stats")));
			ref.addKey("Element", new CIMValue(Solaris_VMUtil.getValue(ci, "Element")));
			returnList.add(ref);

			CIMObjectPath[] cops = new CIMObjectPath[returnList.size()];
			returnList.toArray(cops);
			return cops;
		}
		catch (Exception e) {
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	//////////////////////////////////////////////////////////////////////////
	public CIMValue getPropertyValue(CIMObjectPath cop,
				       String originClass,
				       String propertyName)
				throws CIMException
	{
		// A null name is rejected before the CIMOM is asked for the instance.
		if (propertyName == null)
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "propertyName");
 
        	// The value comes from the instance the CIMOM returns for cop; this method does not
        	// consult SVM.
        	CIMInstance ci = cimomhandle.getInstance(cop, 
			false, false, false, null);
		if (ci == null) {
			throw new CIMException("CIM_ERR_NOT_FOUND", cop);
		}
        	CIMProperty p = ci.getProperty(propertyName);
        	// A property name the instance lacks is reported as an invalid parameter carrying that
        	// name.
        	if (p == null) 
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", 
				propertyName);
        	return p.getValue();
	}

	//////////////////////////////////////////////////////////////////////////
	public void setPropertyValue(CIMObjectPath cop,
				       String originClass,
				       String propertyName,
				       CIMValue cv)
				throws CIMException
	{
		// Property values are read-only, in line with the refused instance writes.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	//////////////////////////////////// helper routines ////////////////////////

	private CIMInstance statsAssocToCI(
		CIMObjectPath assoc, Device d, CIMInstance dIOi, 
		CIMClass cClass, boolean includeQualifiers, 
		boolean includeClassOrigin, String[] propertyList)
		throws CIMException {

		try {
			// The new instance starts from cClass. references fetches the Solaris_VMStatistics
			// class for it, while getInstance and the enumerations forward the class they were
			// given.
			CIMInstance ret = cClass.newInstance();
			CIMObjectPath e = null;
			CIMObjectPath ns = null;
			String className = null;
			Long v = null;

			// The Stats reference is keyed under Solaris_VMDiskIOInformation, with all five key
			// values taken from the Solaris_DiskIOInformation instance dIOi; assoc supplies only
			// the namespace.
			ns = new CIMObjectPath("Solaris_VMDiskIOInformation", assoc.getNameSpace());
			ns.addKey("SystemCreationClassName", new CIMValue(
				Solaris_VMUtil.getValue(dIOi, "SystemCreationClassName")));
			ns.addKey("SystemName", new CIMValue(
				Solaris_VMUtil.getValue(dIOi, "SystemName")));
			ns.addKey("CreationClassName", new CIMValue(
				Solaris_VMUtil.getValue(dIOi, "CreationClassName")));
			ns.addKey("DeviceCreationClassName", new CIMValue(
				Solaris_VMUtil.getValue(dIOi, "DeviceCreationClassName")));
			ns.addKey("Name", new CIMValue(
				Solaris_VMUtil.getValue(dIOi, "Name")));

			// The Element class comes from the device type through deviceTypeToClass, so one
			// builder serves every device type the callers pass in.
			className = Solaris_VMUtil.deviceTypeToClass((String) d.getProperty("type"));
			e = new CIMObjectPath(className, assoc.getNameSpace());
			e.addKey("CreationClassName", new CIMValue(className));
			v = (Long)d.getProperty("device key");
			String sname = null;
			// A Long device key becomes its decimal text, so key 42 gives Name '42'. A device
			// without a key is named by its device name.
			if (null != v) {
				sname = v.toString();
			}
			else {
				sname = (String) d.getProperty("name");
			}
			e.addKey("Name", new CIMValue(sname));

			ret.setProperty("Stats", new CIMValue(ns));
			ret.setProperty("Element", new CIMValue(e));
        		// filterProperties applies the caller's property list and the qualifier and
        		// class-origin flags to the finished instance, after both references are set.
        		return 	ret.filterProperties(propertyList, 
				includeQualifiers, includeClassOrigin);
		}
		catch (Exception e) {
		 	// Any failure, whether from getValue, a cast or the instance calls, surfaces as
		 	// CIM_ERR_FAILED with the original message.
		 	throw new CIMException("CIM_ERR_FAILED", e.getMessage());
		}
	}

	/**
	 * Returns the first device whose 'name' attribute matches, trying types in deviceTypes order,
	 * or null when none matches. A name present under two types resolves to the earlier type.
	 */
	private Device getDeviceByName(SVM slvm, String name) {
		Device d = null;

		// search in different devices to find the device by its name
		for (int i = 0; i < deviceTypes.length; i++) {
			d = Solaris_VMUtil.getDeviceByAttr(slvm, name, "name", deviceTypes[i]);
			if (d != null) {
				break;
			}
		}
		return d;
	}

	/**
	 * Set by initialize and used for every instance and class fetch; it is null until then.
	 */
	private CIMOMHandle cimomhandle = null;
	/**
	 * Null before initialize or when the SVM native library could not be linked; the SVM-backed
	 * methods test it before touching devices.
	 */
	private SVM slvm = null;
	private String hostName = null;
	/**
	 * Search order for getDeviceByName. It includes 'Slice', which the enumerations do not query,
	 * so name lookups cover more types than enumeration does.
	 */
	private String deviceTypes[] = {"Raid", "Slice", "Mirror", "Concat", "Stripe", "Trans"};
}

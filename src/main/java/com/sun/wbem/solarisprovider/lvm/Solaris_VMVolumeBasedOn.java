/*
 * Serves the CIM association that links a storage volume to the components it is built on,
 * answering the object manager's instance, association and property requests for
 * Solaris_VMVolumeBasedOn. initialize must run first: it stores the object manager handle, obtains
 * the SVM device manager and caches the local host name, and every request method then refuses
 * with CIM_ERR_METHOD_NOT_AVAILABLE while that manager is null. The enumeration methods walk the
 * Stripe, Raid, Concat, Mirror, Trans and SoftPartition devices and ask the object manager for
 * each device's component associations. getInstance, references and referenceNames instead read
 * the manager's own BasedOn antecedents and dependents. Storage volume paths built here are keyed
 * by the cached host name and the device key as DeviceID, so paths produced by different methods
 * compare equal. Create, delete and set requests are refused.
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
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * Describes the mapping between volume entities in this model
 */
public class Solaris_VMVolumeBasedOn implements InstanceProvider, AssociatorProvider, PropertyProvider, Authorizable {

    /**
     * Object manager handle stored by initialize and used for every association lookup, class
     * fetch and instance fetch made here; it stays null until initialize has run.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Device manager obtained in initialize. It stays null when the native library cannot be
     * linked, and each request method tests it before doing any work.
     */
    private SVM slvm = null;
    /**
     * Local host name used as the SystemName key of every volume, extent and soft partition path
     * built here. It stays null if the lookup in initialize failed, and those keys then carry a
     * null value.
     */
    private String hostName = null;
    /**
     * Device type names tried in this order when a storage volume's DeviceID has to be turned back
     * into a device. The first type that yields a match wins, so the order decides which device is
     * used if one key appears under two types.
     */
    private String deviceTypes[] = {"Raid", "Stripe", "Mirror",
	                            "Concat", "Trans", "SoftPartition"};

    /**
     * Diagnostic entry point: for every device of type "Hsp" it prints the antecedents and
     * dependents under four association kinds. It exits with status 0 when done and with status 1
     * after printing the message of a RemoteException.
     */
    public static void main(String args[]) {
	Vector devices;
        SVM slvm = null;
        Device aDevice = null;

	try {
	    slvm = SVM.instance();
	   
            System.out.println("HSP associations:");
            System.out.println();

            aDevice = null;
            // An empty list skips the loop and prints only the heading; each device gets both
            // directions of all four association kinds.
            devices = slvm.getDevices("Hsp");

            for (int i=0; i < devices.size(); i++) {

                aDevice =  (Device)(devices.get(i));

                Solaris_VMUtil.printAntecedents(slvm, aDevice, "ExtentRedundancyComponent", "Extent Redundancy Component");
                Solaris_VMUtil.printAntecedents(slvm, aDevice, "BasedOn", "Based On");
                Solaris_VMUtil.printAntecedents(slvm, aDevice, "ResidesOn", "Resides On");
                Solaris_VMUtil.printAntecedents(slvm, aDevice, "TransLogOn", "Trans Log");
                Solaris_VMUtil.printDependents(slvm, aDevice, "ExtentRedundancyComponent", "Extent Redundancy Component");
                Solaris_VMUtil.printDependents(slvm, aDevice, "BasedOn", "Based On");
                Solaris_VMUtil.printDependents(slvm, aDevice, "ResidesOn", "ResidesOn");
                Solaris_VMUtil.printDependents(slvm, aDevice, "TransLogOn", "Trans Log");
            }

	    // Exits explicitly rather than returning, so the process ends with a definite status code.
	    System.exit(0);
	} catch (RemoteException e) {
	    System.out.println("Exception: "+e.getMessage());
	    System.exit(1);
        }
    }

    /**
     * Specified by initialize in interface javax.wbem.CIMProvider
     *
     * @exception javax.wbem.cim.CIMException
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {
	// The handle is stored before the manager lookup, so it is kept even when the lookup below
	// throws.
	cimomhandle = cimom;
	// Create the SVM object.
        // If the native library can't be loaded, slvm stays null and
        // requests fail with CIM_ERR_METHOD_NOT_AVAILABLE.
	try {
	    // SVM.instance may fail in two ways: a RemoteException is turned into a CIMException,
	    // while an UnsatisfiedLinkError leaves slvm null without failing initialize.
	    slvm = SVM.instance();
	} catch (RemoteException e) {
            // The remote message is tried as an integer error code. For example, a message of "12"
            // yields CIM_ERR_FAILED carrying the Integer 12, while a non-numeric message becomes
            // the text of a plain CIMException.
            String message = e.getMessage();
            Integer errcode = null;
            try {
                errcode = new Integer(message);
            } catch (NumberFormatException e2) {
            }
	    if (errcode == null) {
		throw new CIMException(message);
	    }
	    throw new CIMException(CIMException.CIM_ERR_FAILED, errcode);
	}
        catch (UnsatisfiedLinkError ule) {
            slvm = null;
        }
	try {
	    // The name is looked up once here and reused by every request, so a host rename is only
	    // seen after the provider is initialized again.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException uhe) {
	    // hostName stays null
	}
    }

    /**
     * Specified by cleanup in interface javax.wbem.CIMProvider
     *
     * @exception javax.wbem.cim.CIMException
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Specified by getInstance in interface javax.wbem.InstanceProvider
     *
     * @exception javax.wbem.cim.CIMException
     */
    public CIMInstance getInstance(
	CIMObjectPath op,
	boolean localOnly,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String[] propertyList,
	CIMClass cc)
	throws CIMException {

    // Refused outright when the device manager could not be loaded in initialize.
    if (slvm == null) {
        throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
    }

	// The request path carries both ends of the association as object-path keys; if either key is
	// absent the request is rejected as CIM_ERR_INVALID_PARAMETER, naming the whole path.
	CIMObjectPath ant = (CIMObjectPath)Solaris_VMUtil.getOPValue(op, "Antecedent");
	CIMObjectPath dep = (CIMObjectPath)Solaris_VMUtil.getOPValue(op, "Dependent");

	if (ant == null || dep == null) {
	   throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, op);
   	}

	try {
	    // The antecedent is resolved from its own path, so any component class that
	    // Solaris_VMUtil.getDeviceByOP understands is accepted on that side.
	    Device adev = Solaris_VMUtil.getDeviceByOP(slvm, ant);
	    if (adev == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, ant);
	    }
	    Device ddev = null;
            // The dependent's DeviceID is parsed as a Long and looked up under each type in
            // deviceTypes until one matches. For example, DeviceID "10" is tried as a Raid, then a
            // Stripe, and so on. A non-numeric DeviceID raises NumberFormatException, which the
            // generic catch below reports as CIM_ERR_FAILED.
            for (int i=0; i<deviceTypes.length; i++) {
                String ddevicekey = (String)Solaris_VMUtil.getOPValue(dep, "DeviceID");
                Long dlong = new Long(ddevicekey);
                ddev = Solaris_VMUtil.getDeviceByAttr(slvm, dlong, "device key", deviceTypes[i]);
                if (ddev != null)
                    break;
            }
	    // No device of any listed type has that key, so the dependent end is reported as not
	    // found.
	    if (ddev == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, dep);
	    }
	    // A device the volume is not based on is no pair of theirs.
	    if (!slvm.getAntecedents(ddev, "BasedOn").contains(adev)) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op);
	    }

	    // The pair has been checked against the manager's BasedOn antecedents, so the returned
	    // instance always describes a real link.
	    return (volumeBOAssocToCI(op, adev, ddev, cc, includeQualifiers, includeClassOrigin, propertyList));
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    /**
     * Specified by enumerateInstanceNames in interface javax.wbem.InstanceProvider
     *
     * @exception javax.wbem.cim.CIMException
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc) throws CIMException {

	try {

	    if (slvm == null) {
     	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
    	}

        // Collects one association path per component found, across all six device types.
        ArrayList al = new ArrayList();

	String ns = op.getNameSpace();

	CIMObjectPath sop = null;

        Vector sds=null, rds=null, cds=null, mds=null, tds=null, splds=null;

	// Each type is listed once up front; a null list from the manager makes that type's loop
	// condition false, so the type is simply skipped.
	sds = slvm.getDevices("Stripe");
	rds = slvm.getDevices("Raid");
	cds = slvm.getDevices("Concat");
	mds = slvm.getDevices("Mirror");
	tds = slvm.getDevices("Trans");
	splds = slvm.getDevices("SoftPartition");

	Device dv = null;


        // For each stripe, the object manager is asked for the components linked through
        // Solaris_VMStripeComponent with the stripe in the GroupComponent role. Each component
        // becomes one path with the component as Antecedent and the stripe's storage volume as
        // Dependent.
        for (int i = 0; sds != null && i < sds.size(); i++) {

 	    dv = (Device)sds.elementAt(i);

	    sop = new CIMObjectPath("Solaris_VMStripe", ns);
	    sop.addKey("CreationClassName", new CIMValue("Solaris_VMStripe"));

	    // The stripe's device key supplies both its Name key and the matching volume's DeviceID,
	    // so a stripe without a key produces no paths.
	    Long llongName = (Long)dv.getProperty("device key");

	    if (llongName != null) {
		String sName = llongName.toString();

		sop.addKey("Name", new CIMValue(sName));

		// A null enumeration is treated like an empty one and adds nothing.
		Enumeration associatons = cimomhandle.associatorNames(sop, "Solaris_VMStripeComponent", null, "GroupComponent", null);

		if (associatons != null) {

		    while (associatons.hasMoreElements()) {

			CIMObjectPath ant = (CIMObjectPath)associatons.nextElement();
			
			// The component path from the object manager is used as Antecedent exactly as
			// returned, including its class and keys.
			CIMObjectPath dependentOp = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);
			dependentOp.addKey("Antecedent", new CIMValue(ant));

			// The Dependent volume shares its DeviceID with the stripe's Name; for example, device
			// key 10 gives stripe Name "10" and volume DeviceID "10".
			CIMObjectPath volop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
			volop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
			volop.addKey("SystemName", new CIMValue(hostName));
			volop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
			volop.addKey("DeviceID", new CIMValue(sName));

			dependentOp.addKey("Dependent", new CIMValue(volop));

			al.add(dependentOp);
		    }
		}
	    }
        }

	// RAID devices follow the stripe pattern through Solaris_VMRaid5Component, with each component
	// passed through unchanged as Antecedent.
	for (int i = 0; rds != null && i < rds.size(); i++) {

            Device device = (Device)rds.elementAt(i);

            CIMObjectPath rop = new CIMObjectPath("Solaris_VMRaid5", ns);
            rop.addKey("CreationClassName", new CIMValue("Solaris_VMRaid5"));
            rop.addKey("Name", new CIMValue(device.getProperty("device key").toString()));

            Enumeration associatons = cimomhandle.associatorNames(rop, "Solaris_VMRaid5Component", null, "GroupComponent", null);

            if (associatons != null) {

                while (associatons.hasMoreElements()) {

                    CIMObjectPath ant = (CIMObjectPath)associatons.nextElement();

                    CIMObjectPath dependentOp = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);
                    dependentOp.addKey("Antecedent", new CIMValue(ant));

                    CIMObjectPath volop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
                    volop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    volop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
                    volop.addKey("SystemName", new CIMValue(hostName));
                    volop.addKey("DeviceID", new CIMValue(device.getProperty("device key").toString()));

                    dependentOp.addKey("Dependent", new CIMValue(volop));

                    al.add(dependentOp);
                }
            }
        }


	// Concatenations go through Solaris_VMConcatComponent, but their components are not all passed
	// through: see the class test below.
	for (int i = 0; cds != null && i < cds.size(); i++) {

            Device device = (Device)cds.elementAt(i);

            CIMObjectPath cop = new CIMObjectPath("Solaris_VMConcat", ns);
            cop.addKey("CreationClassName", new CIMValue("Solaris_VMConcat"));
            cop.addKey("Name", new CIMValue(device.getProperty("device key").toString()));

            Enumeration associatons = cimomhandle.associatorNames(cop, "Solaris_VMConcatComponent", null, "GroupComponent", null);

            if (associatons != null) {

                while (associatons.hasMoreElements()) {

                    CIMObjectPath ant = null;
		    CIMObjectPath nextat = (CIMObjectPath)associatons.nextElement();

		    // Extent components are used as returned; any other component is re-keyed as a storage
		    // volume whose DeviceID is the component's Name key, so a nested volume is named by
		    // its volume path rather than its device-class path.
		    String atClass = (String)Solaris_VMUtil.getOPValue(nextat, "CreationClassName");

		    if (atClass.equalsIgnoreCase("Solaris_VMExtent")) {
			ant = nextat;
		    } else {
                    	ant = new CIMObjectPath("Solaris_VMStorageVolume", ns);
                    	ant.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    	ant.addKey("SystemName", new CIMValue(hostName));
                    	ant.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
                    	ant.addKey("DeviceID", new CIMValue(Solaris_VMUtil.getOPValue(nextat, "Name")));
		    }

                    CIMObjectPath dependentOp = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);
                    dependentOp.addKey("Antecedent", new CIMValue(ant));


                    CIMObjectPath volop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
                    volop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    volop.addKey("SystemName", new CIMValue(hostName));
                    volop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
                    volop.addKey("DeviceID", new CIMValue(device.getProperty("device key").toString()));

                    dependentOp.addKey("Dependent", new CIMValue(volop));

                    al.add(dependentOp);
                }
            }
	}
	

	// Every submirror is re-keyed as a storage volume whose DeviceID is the submirror's Name key;
	// unlike concatenations, no extent case is kept here.
	for (int i = 0; mds != null && i < mds.size(); i++) {

            Device device = (Device)mds.elementAt(i);

            CIMObjectPath mop = new CIMObjectPath("Solaris_VMMirror", ns);
            mop.addKey("CreationClassName", new CIMValue("Solaris_VMMirror"));
            mop.addKey("Name", new CIMValue(device.getProperty("device key").toString()));

            Enumeration associatons = cimomhandle.associatorNames(mop, "Solaris_VMMirrorSubmirrors", null, "GroupComponent", null);

            if (associatons != null) {

                while (associatons.hasMoreElements()) {

                    CIMObjectPath ant = new CIMObjectPath("Solaris_VMStorageVolume", ns);
                    ant.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    ant.addKey("SystemName", new CIMValue(hostName));
                    ant.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
                    // The enumeration is advanced here, once per pass, inside the DeviceID
                    // expression.
                    ant.addKey("DeviceID", new CIMValue(Solaris_VMUtil.getOPValue((CIMObjectPath)associatons.nextElement(), "Name")));

                    CIMObjectPath dependentOp = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);
                    dependentOp.addKey("Antecedent", new CIMValue(ant));

		    CIMObjectPath volop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
		    volop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		    volop.addKey("SystemName", new CIMValue(hostName));
		    volop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
		    volop.addKey("DeviceID", new CIMValue(device.getProperty("device key").toString()));

		    dependentOp.addKey("Dependent", new CIMValue(volop));

                    al.add(dependentOp);
                }
            }
        }


   	// Trans devices are queried through Solaris_VMTransMaster with the trans device in the
   	// Dependent role, so the results are its master devices, used unchanged as Antecedent.
   	for (int i = 0; tds != null && i < tds.size(); i++) {

            Device device = (Device)tds.elementAt(i);

            CIMObjectPath tmop = new CIMObjectPath("Solaris_VMTrans", ns);
            tmop.addKey("CreationClassName", new CIMValue("Solaris_VMTrans"));
            // The key text is computed once and reused as both the trans Name and the volume
            // DeviceID, so the two stay equal.
            String metadevicename = ((Long)device.getProperty("device key")).toString();
	    tmop.addKey("Name", new CIMValue(metadevicename));

            Enumeration associatons = cimomhandle.associatorNames(tmop, "Solaris_VMTransMaster", null, "Dependent", null);

            if (associatons != null) {

                while (associatons.hasMoreElements()) {

                    CIMObjectPath ant = (CIMObjectPath)associatons.nextElement();

                    CIMObjectPath dependentOp = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);
                    dependentOp.addKey("Antecedent", new CIMValue(ant));

		    CIMObjectPath volop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
		    volop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		    volop.addKey("SystemName", new CIMValue(hostName));
		    volop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
		    volop.addKey("DeviceID", new CIMValue(metadevicename));

		    dependentOp.addKey("Dependent", new CIMValue(volop));

                    al.add(dependentOp);
                }
            }
        }

        // Soft partitions are keyed by DeviceID plus system keys instead of Name, and their
        // components come from Solaris_VMSoftPartComponent with the partition in the Dependent
        // role.
        for (int i = 0; splds != null && i < splds.size(); i++) {

            Device device = (Device)splds.elementAt(i);

            CIMObjectPath slicop = new CIMObjectPath("Solaris_VMSoftPartition", ns);
            slicop.addKey("CreationClassName", new CIMValue("Solaris_VMSoftPartition"));
            slicop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            slicop.addKey("SystemName", new CIMValue(hostName));
            // The same key text is used for the soft partition path and its volume's DeviceID.
            String s = ((Long)device.getProperty("device key")).toString();
            slicop.addKey("DeviceID", new CIMValue(s));

            Enumeration associatons = cimomhandle.associatorNames(slicop, "Solaris_VMSoftPartComponent", null, "Dependent", null);

            if (associatons != null) {

                while (associatons.hasMoreElements()) {

                    CIMObjectPath ant = (CIMObjectPath)associatons.nextElement();

                    CIMObjectPath dependentOp = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);
                    dependentOp.addKey("Antecedent", new CIMValue(ant));

                    CIMObjectPath volop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
                    volop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                    volop.addKey("SystemName", new CIMValue(hostName));
                    volop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
                    volop.addKey("DeviceID", new CIMValue(s));

                    dependentOp.addKey("Dependent", new CIMValue(volop));

                    al.add(dependentOp);
                }
            }
        }
	
	// The result order is stripes, raids, concatenations, mirrors, trans devices and soft
	// partitions, each in the order the manager listed them.
	CIMObjectPath [] copRet = new CIMObjectPath[al.size()];
	al.toArray(copRet);

        return copRet;

	} catch (Exception e) {
	   // Any exception raised while building the list is wrapped as CIM_ERR_FAILED, so the caller
	   // never gets a partial array.
	   throw new CIMException(CIMException.CIM_ERR_FAILED, e);
        }

    }

    /**
     * Specified by enumerateInstances in interface javax.wbem.InstanceProvider
     *
     * @exception javax.wbem.cim.CIMException
     */
     public CIMInstance[] enumerateInstances(
	CIMObjectPath op,
	boolean localOnly,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String propertyList[],
	CIMClass cc)
	throws CIMException {

	// Follows the same walk as enumerateInstanceNames, but resolves each returned component path
	// back to a Device and builds a full instance with volumeBOAssocToCI, the component as
	// antecedent and the listed device as dependent.
	try {

        if (slvm == null) {
            throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        }


        // Each device type is listed once; a null list skips that type through its loop condition.
        Vector sds = slvm.getDevices("Stripe");
        Vector rds = slvm.getDevices("Raid");
        Vector cds = slvm.getDevices("Concat");
        Vector mds = slvm.getDevices("Mirror");
        Vector tds = slvm.getDevices("Trans");
        Vector splds = slvm.getDevices("SoftPartition");


	// Accumulates complete association instances, already filtered by propertyList.
	ArrayList al = new ArrayList();


        for (int i = 0; sds != null && i < sds.size(); i++) {
           Device dev = (Device)sds.elementAt(i);
           CIMObjectPath devOP = new CIMObjectPath("Solaris_VMStripe", op.getNameSpace());
           devOP.addKey("CreationClassName", new CIMValue("Solaris_VMStripe"));

	   // The stripe's device key is needed for its Name key, so a stripe without one contributes
	   // nothing.
	   Long oname = (Long)dev.getProperty("device key");

	   if (oname != null) {

	   	String voname = oname.toString();
	   	devOP.addKey("Name",  new CIMValue(voname));

		Enumeration associatons = cimomhandle.associatorNames(devOP, "Solaris_VMStripeComponent", null, "GroupComponent", null);

		if (associatons != null) {


		    while (associatons.hasMoreElements()) {
			CIMObjectPath stripop = (CIMObjectPath)associatons.nextElement();		
			// Each component path is turned back into a manager Device, since volumeBOAssocToCI
			// works on devices rather than paths.
			Device device = Solaris_VMUtil.getDeviceByOP(slvm, stripop);
            		// A component the manager cannot resolve stops the whole enumeration; the
            		// NOT_FOUND raised here reaches the caller wrapped as CIM_ERR_FAILED by the
            		// outer catch.
            		if (device == null) {
            		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, stripop);
            		}
            		// The component is passed as antecedent and the stripe as dependent, matching
            		// the Antecedent and Dependent keys that enumerateInstanceNames builds.
            		Object cco = volumeBOAssocToCI(op, device, dev, cc, includeQualifiers, includeClassOrigin, propertyList);
            		al.add(cco);
		    }
		}
	   }
	}

        // RAID devices: components from Solaris_VMRaid5Component, each resolved and paired with
        // the RAID device.
        for (int i = 0; rds != null && i < rds.size(); i++) {

            Device dev = (Device)rds.elementAt(i);
            CIMObjectPath devOP = new CIMObjectPath("Solaris_VMRaid5", op.getNameSpace());
            devOP.addKey("CreationClassName", new CIMValue("Solaris_VMRaid5"));
            devOP.addKey("Name",  new CIMValue(dev.getProperty("device key").toString()));

            Enumeration associatons = cimomhandle.associatorNames(devOP, "Solaris_VMRaid5Component", null, "GroupComponent", null);

            if (associatons != null) {


                while (associatons.hasMoreElements()) {
                    CIMObjectPath stripop = (CIMObjectPath)associatons.nextElement();
                    Device device = Solaris_VMUtil.getDeviceByOP(slvm, stripop);
                    if (device == null) {
                        throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, stripop);
                    }

		    Object cco = volumeBOAssocToCI(op, device, dev, cc, includeQualifiers, includeClassOrigin, propertyList);

		    al.add(cco);
                }
            }

        }

        // Unlike enumerateInstanceNames, concatenation components are not re-keyed here;
        // volumeBOAssocToCI picks the extent or volume path from the component's device type.
        for (int i = 0; cds != null && i < cds.size(); i++) {

            Device dev = (Device)cds.elementAt(i);
            CIMObjectPath devOP = new CIMObjectPath("Solaris_VMConcat", op.getNameSpace());
            devOP.addKey("CreationClassName", new CIMValue("Solaris_VMConcat"));
            devOP.addKey("Name",  new CIMValue(dev.getProperty("device key").toString()));

            Enumeration associatons = cimomhandle.associatorNames(devOP, "Solaris_VMConcatComponent", null, "GroupComponent", null);

            if (associatons != null) {


                while (associatons.hasMoreElements()) {
                    CIMObjectPath stripop = (CIMObjectPath)associatons.nextElement();
                    Device device = Solaris_VMUtil.getDeviceByOP(slvm, stripop);
                    if (device == null) {
                        throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, stripop);
                    }

		    Object cco = volumeBOAssocToCI(op, device, dev, cc, includeQualifiers, includeClassOrigin, propertyList);

		    al.add(cco);
                }
            }

        }

        // Mirrors: submirrors from Solaris_VMMirrorSubmirrors, each resolved and paired with the
        // mirror.
        for (int i = 0; mds != null && i < mds.size(); i++) {

            Device dev = (Device)mds.elementAt(i);
            CIMObjectPath devOP = new CIMObjectPath("Solaris_VMMirror", op.getNameSpace());
            devOP.addKey("CreationClassName", new CIMValue("Solaris_VMMirror"));
            devOP.addKey("Name",  new CIMValue(dev.getProperty("device key").toString()));

            Enumeration associatons = cimomhandle.associatorNames(devOP, "Solaris_VMMirrorSubmirrors", null, "GroupComponent", null);

            if (associatons != null) {


                while (associatons.hasMoreElements()) {
                    CIMObjectPath stripop = (CIMObjectPath)associatons.nextElement();
                    Device device = Solaris_VMUtil.getDeviceByOP(slvm, stripop);

		    Object cco = volumeBOAssocToCI(op, device, dev, cc, includeQualifiers, includeClassOrigin, propertyList);

		    al.add(cco);
                }
            }

        }

        // Trans devices: the master is found through Solaris_VMTransMaster with the trans device
        // in the Dependent role.
        for (int i = 0; tds != null && i < tds.size(); i++) {

            Device dev = (Device)tds.elementAt(i);
            CIMObjectPath devOP = new CIMObjectPath("Solaris_VMTrans", op.getNameSpace());
            devOP.addKey("CreationClassName", new CIMValue("Solaris_VMTrans"));
	    // The key is cast to Long before conversion, matching the Long stored under "device key".
	    String metadevicename = ((Long)dev.getProperty("device key")).toString();
            devOP.addKey("Name",  new CIMValue(metadevicename));

            Enumeration associatons = cimomhandle.associatorNames(devOP, "Solaris_VMTransMaster", null, "Dependent", null);

            if (associatons != null) {


                while (associatons.hasMoreElements()) {
                    CIMObjectPath stripop = (CIMObjectPath)associatons.nextElement();
                    Device device = Solaris_VMUtil.getDeviceByOP(slvm, stripop);
		    if (device == null) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, stripop);
		    }
                    
                    Object cco = volumeBOAssocToCI(op, device, dev, cc, includeQualifiers, includeClassOrigin, propertyList);

                    al.add(cco);
                }
            }

        }


        // Soft partitions are keyed with system keys and DeviceID, as in enumerateInstanceNames,
        // so the object manager sees the same path in both calls.
        for (int i = 0; splds != null && i < splds.size(); i++) {

            Device dev = (Device)splds.elementAt(i);
	    CIMObjectPath devOP = new CIMObjectPath("Solaris_VMSoftPartition", op.getNameSpace());
            devOP.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            devOP.addKey("SystemName", new CIMValue(hostName));
            devOP.addKey("CreationClassName", new CIMValue("Solaris_VMSoftPartition"));
	    String s = ((Long)dev.getProperty("device key")).toString();
            devOP.addKey("DeviceID",  new CIMValue(s));

            Enumeration associatons = cimomhandle.associatorNames(devOP, "Solaris_VMSoftPartComponent", null, "Dependent", null);

            if (associatons != null) {


                while (associatons.hasMoreElements()) {
                    CIMObjectPath stripop = (CIMObjectPath)associatons.nextElement();
                    Device device = Solaris_VMUtil.getDeviceByOP(slvm, stripop);
		    if (device == null) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, stripop);
		    }
                    
		    Object cco = volumeBOAssocToCI(op, device, dev, cc, includeQualifiers, includeClassOrigin, propertyList);

 		    al.add(cco);
                }
            }

        }

	// Copied into a typed array in the same type order as enumerateInstanceNames.
	CIMInstance [] ccRet = new CIMInstance[al.size()];
	al.toArray(ccRet);

        return ccRet;

        } catch (Exception e) {
           // Every failure, including a NOT_FOUND from the loops above, leaves as CIM_ERR_FAILED
           // with the cause attached.
           throw new CIMException(CIMException.CIM_ERR_FAILED, e);
        }

    }

    /**
     * Specified by createInstance in interface javax.wbem.InstanceProvider
     */
    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
                throws CIMException
    {
	// The associations are derived from the device configuration, so creating one is refused.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }


    /**
     * Specified by deleteInstance in interface javax.wbem.InstanceProvider
     */
    public void deleteInstance(CIMObjectPath op) throws CIMException {

	// Deletion is refused for the same reason: the links come from how the devices are configured.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }


     /**
     * Specified by setInstance in interface javax.wbem.InstanceProvider
     */
    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {

	// Modification is refused; no property of these instances can be changed through this
	// provider.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }

     /**
     * Specified by execQuery in interface javax.wbem.InstanceProvider
     *
     * @param op
     * @param query
     * @param query_language
     * @param cc
     * @return CIMInstance[] array enumeration of CIMInstances
     */
    public CIMInstance[] execQuery(CIMObjectPath op,
                   String query, String query_language, CIMClass cc)  throws CIMException {

        // The query is answered by enumerating every instance without qualifiers, class origin or
        // property filtering, then letting Solaris_VMUtil.execQuery select the matches against the
        // query text.
        return (Solaris_VMUtil.execQuery(enumerateInstances(op, false, false, false, null, cc), query, query_language));

    }


    /**
     * Specified by associators in interface javax.wbem.AssociatorProvider
     */

    public Vector associators(CIMObjectPath noop, CIMObjectPath op, String assocClassName,
	String resultClassName, String role, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList) throws CIMException {

        // isSource is true when op names the storage volume, that is the dependent end, and the
        // results are the components it is built on.
        boolean isSource = false;

	String srcClassName = op.getObjectName();
	String ns = op.getNameSpace();

        // A resultClassName of "Dependent" is accepted only for a storage volume source. Any other
        // non-null value leaves isSource false even for a volume, so for example a volume request
        // with resultClassName "Solaris_VMExtent" is handled as a component request.
        if (resultClassName != null) {
            if (resultClassName.equalsIgnoreCase("Dependent")) {
                if (!srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume"))
                    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, resultClassName);
                else
                    isSource = true;
            }
        } else {
            if (srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume")) {
                 isSource = true;
            }
        }


	try {
	    Vector result = new Vector();


	    if (slvm == null) {
     	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
    	    }

	    Device device = null;

	    // On the volume side the DeviceID is parsed as a Long and tried against each type in
	    // deviceTypes; on the component side the path is resolved directly.
	    if (isSource == true) {

		for (int i=0; i<deviceTypes.length; i++) {
		    String devicekey = (String)Solaris_VMUtil.getOPValue(op, "DeviceID");
        	    Long devvlong = new Long(devicekey);
        	    device = Solaris_VMUtil.getDeviceByAttr(slvm, devvlong, "device key", deviceTypes[i]);
        	    if (device != null)
		       break;
		}


	    } else {
	        device = Solaris_VMUtil.getDeviceByOP(slvm, op);
	    }


	    // A path that matches no device yields an empty Vector, not an error.
	    if (device == null) {
		return (result);
	    }

            String stype = (String)device.getProperty("type");

	    Enumeration associatons = null;
	    Enumeration nameassociatons = null;

	    // The device type selects the class name used both for the source path built below and for
	    // the class filter applied to each result.
	    String et = (String)device.getProperty("type");
            String devClassName = Solaris_VMUtil.deviceTypeToClass(et);

 	    if (isSource == true) {


	    	// A soft partition is addressed by DeviceID plus system keys and queried through
	    	// Solaris_VMSoftPartComponent with itself in the Dependent role.
	    	if (et.equals("SoftPartition")) {

		    CIMObjectPath nextat = new CIMObjectPath(devClassName, ns);
		    nextat.addKey("CreationClassName", new CIMValue(devClassName));

            	    // Without a device key no source path can be built, so the result is empty.
            	    Long ll = (Long)device.getProperty("device key");
            	    if (ll == null) {
               		return(result);
            	    }
            	    String s = ll.toString();
            	    nextat.addKey("DeviceID", new CIMValue(s));
            	    nextat.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            	    nextat.addKey("SystemName", new CIMValue(hostName));

		    associatons = cimomhandle.associators(nextat,  "Solaris_VMSoftPartComponent", null, "Dependent", null, true, true, null);

	    	} else {

		    CIMObjectPath nextat = new CIMObjectPath(devClassName, ns);
		    nextat.addKey("CreationClassName", new CIMValue(devClassName));

            	    Long ll = (Long)device.getProperty("device key");
            	    if (ll == null) {
               		return(result);
            	    }
            	    String s = ll.toString();
            	    nextat.addKey("Name", new CIMValue(s));

		    // Stripes, concatenations and RAID devices use the association named by appending
		    // "Component" to their class; if the class is Solaris_VMRaid5, the association is
		    // Solaris_VMRaid5Component. A type matched by no branch leaves associatons null and
		    // the result empty.
		    if ((et.equals("Stripe") || et.equals("Concat") || et.equals("Raid"))) {
		        associatons = cimomhandle.associators(nextat,  devClassName + "Component", null, "GroupComponent", null, true, true, null);
		    } else if (et.equals("Mirror")) {
		        associatons = cimomhandle.associators(nextat,  "Solaris_VMMirrorSubmirrors", null, "GroupComponent", null, true, true, null);
		    } else if (et.equals("Trans")) {
			associatons = cimomhandle.associators(nextat,  "Solaris_VMTransMaster", null, "Dependent", null, true, true, null);
		    } 
	     }
        } else {

		// Antecedent side: soft partition components and PartComponent associations

	    	associatons = cimomhandle.associators(op,  "Solaris_VMSoftPartComponent", null, "Antecedent", null, true, true, null);
		// A second query, with no association class and op in the PartComponent role, gathers the
		// groups that hold this component.
		nameassociatons = cimomhandle.associators(op, null, null, "PartComponent", null, true, true, null);	
	}

	CIMInstance associator = null;

	// Each result is filtered and, on the component side, converted before it is added.
	while (associatons != null && associatons.hasMoreElements()) {

            associator = (CIMInstance)associatons.nextElement();

	    // When assocClassName is given, a result is kept only if the source device's class and the
	    // requested class are related by inheritance in either direction. Both classes are fetched
	    // again for every result.
	    if (assocClassName != null) {
		CIMObjectPath copResultClass = new CIMObjectPath(assocClassName, ns);
		CIMObjectPath cop = new CIMObjectPath(devClassName, ns);

		CIMClass resultcc = cimomhandle.getClass(cop, false, includeQualifiers, includeClassOrigin, propertyList);
		CIMClass passedcc = cimomhandle.getClass(copResultClass, false, includeQualifiers, includeClassOrigin, propertyList);

		if (!Solaris_VMUtil.isSuperClass(resultcc, passedcc) &&
		    !Solaris_VMUtil.isSuperClass(passedcc, resultcc))
		    continue;
	    }

	    // Only results whose CreationClassName is one of the classes accepted by isCorrectDevice
	    // are returned.
	    String tstRClass = (String)Solaris_VMUtil.getValue(associator, "CreationClassName");
            if (!isCorrectDevice(tstRClass))
                continue;

    	    CIMInstance bobo = null;
	    // From the component side each associated device is converted into its storage volume
	    // instance; from the volume side the component is returned exactly as fetched.
	    if (!isSource) {
	    	bobo = getSVInst(associator, ns);
            } else {
		bobo = associator;
	    }

    	    result.addElement(bobo);

	}

	// The group results from the PartComponent query get the same class filter, device check and
	// conversion.
	while (nameassociatons != null && nameassociatons.hasMoreElements()) {

	    associator = (CIMInstance)nameassociatons.nextElement();

		if (assocClassName != null) {
		
		    CIMObjectPath copResultClass = new CIMObjectPath(assocClassName, ns);
		    CIMObjectPath cop = new CIMObjectPath(devClassName, ns);

		    CIMClass resultcc = cimomhandle.getClass(cop, false, includeQualifiers, includeClassOrigin, propertyList);
		    CIMClass passedcc = cimomhandle.getClass(copResultClass, false, includeQualifiers, includeClassOrigin, propertyList);

		    if (!Solaris_VMUtil.isSuperClass(resultcc, passedcc) &&
		        !Solaris_VMUtil.isSuperClass(passedcc, resultcc))
		        continue;
		}

	     String tstRClass = (String)Solaris_VMUtil.getValue(associator, "CreationClassName");
             if (!isCorrectDevice(tstRClass))
		continue;

            CIMInstance bobo = null;
    	    if (!isSource) {
    	        bobo = getSVInst(associator, ns);
    	    } else {
	        bobo = associator;
    	    }

	    result.addElement(bobo);

	}

       return (result);

    } catch (Exception e) {
	// Any failure is wrapped as CIM_ERR_FAILED with the cause attached.
	throw new CIMException(CIMException.CIM_ERR_FAILED, e);
    }
}


    /**
     * Specified by associatorNames in interface javax.wbem.AssociatorProvider
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath noOp, CIMObjectPath op, String assocClassName,
	String resultClassName, String role) throws CIMException {
	
	// The role is decided exactly as in associators: "Dependent" is allowed only for a storage
	// volume, and any other resultClassName keeps isSource false.
	String srcClassName = op.getObjectName();
        String ns = op.getNameSpace();
	boolean isSource = false;

        if (resultClassName != null) {
            if (resultClassName.equalsIgnoreCase("Dependent")) {
                if (!srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume"))
                    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, resultClassName);
                else
                    isSource = true;
            }
        } else {
            if (srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume"))
                isSource = true;
        }

	try {

	    if (slvm == null) {
     	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
    	    }

	    Device device = null;

	    // A volume's DeviceID is parsed as a Long and tried against each type in deviceTypes; any
	    // other path is resolved directly.
	    if (isSource == true) {

		for (int i=0; i<deviceTypes.length; i++) {
		    String devicekey = (String)Solaris_VMUtil.getOPValue(op, "DeviceID");
        	    Long devvlong = new Long(devicekey);
        	    device = Solaris_VMUtil.getDeviceByAttr(slvm, devvlong, "device key", deviceTypes[i]);
        	    if (device != null)
		       break;
		}


	    } else {
	        device = Solaris_VMUtil.getDeviceByOP(slvm, op);
	    }

	    // An unknown device gives an empty array rather than an error.
	    if (device == null) {
		return (new CIMObjectPath[0]);
	    }

	    ArrayList al = new ArrayList();

	    String stype = (String)device.getProperty("type");

	    // The mapped class name is used for the source path and for the assocClassName filter
	    // below.
	    String devClassName = Solaris_VMUtil.deviceTypeToClass(stype);

	    Enumeration associatons = null, nameassociatons = null;

 	    if (isSource == true) {

	    	// Soft partitions are addressed by DeviceID with system keys; the other types by their
	    	// Name key.
	    	if (stype.equals("SoftPartition")) {
            	    CIMObjectPath nextat = new CIMObjectPath(devClassName, ns);
		    nextat.addKey("CreationClassName", new CIMValue(devClassName));
            	    Long ll = (Long)device.getProperty("device key");
            	    if (ll == null) {
               		return(new CIMObjectPath[0]);
            	    }
            	    String s = ll.toString();
		    nextat.addKey("DeviceID", new CIMValue(s));
	    	    nextat.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
	    	    nextat.addKey("SystemName", new CIMValue(hostName));
		    associatons = cimomhandle.associatorNames(nextat,  "Solaris_VMSoftPartComponent", null, "Dependent", null);
 	    	} else {

            	    CIMObjectPath nextat = new CIMObjectPath(devClassName, ns);
		    nextat.addKey("CreationClassName", new CIMValue(devClassName));
            	    Long ll = (Long)device.getProperty("device key");
            	    if (ll == null) {
               		return(new CIMObjectPath[0]);
            	    }
            	    String s = ll.toString();
		    nextat.addKey("Name", new CIMValue(s));
		    // The association is chosen by device type as in associators; a type matched by no
		    // branch leaves associatons null and the array empty.
		    if ((stype.equals("Stripe") || stype.equals("Concat") || stype.equals("Raid"))) {
			associatons = cimomhandle.associatorNames(nextat,  devClassName + "Component", null, "GroupComponent", null);
		    } else if (stype.equals("Mirror")) {
			associatons = cimomhandle.associatorNames(nextat,  "Solaris_VMMirrorSubmirrors", null, "GroupComponent", null);
		    } else if (stype.equals("Trans")) { 
		        associatons = cimomhandle.associatorNames(nextat,  "Solaris_VMTransMaster", null, "Dependent", null);
		    }
 	    	}

        	    } else {

			// From the component side two name queries run: soft partition parents through
			// Solaris_VMSoftPartComponent, and groups that hold the component in the PartComponent
			// role.
			associatons = cimomhandle.associatorNames(op,  "Solaris_VMSoftPartComponent", null, "Antecedent", null);
			nameassociatons = cimomhandle.associatorNames(op,  null, null, "PartComponent", null);

		}

		while (associatons != null && associatons.hasMoreElements()) {

		    CIMObjectPath associator = (CIMObjectPath)associatons.nextElement();

		    if (assocClassName != null) {

			CIMObjectPath copResultClass = new CIMObjectPath(assocClassName, ns);
			CIMObjectPath cop = new CIMObjectPath(devClassName, ns);

			// Classes are fetched without qualifiers or class origin, since only their inheritance
			// is compared.
			CIMClass resultcc = cimomhandle.getClass(cop, false, false, false, null);
			CIMClass passedcc = cimomhandle.getClass(copResultClass, false, false , false, null);
        
 			if (!Solaris_VMUtil.isSuperClass(resultcc, passedcc) &&
			    !Solaris_VMUtil.isSuperClass(passedcc, resultcc))
            		continue;
       		    }

		    CIMObjectPath cobo = null;
		    // Paths whose CreationClassName is not a volume or extent class are dropped.
		    String tstRClass = (String)Solaris_VMUtil.getOPValue(associator, "CreationClassName");
		    if (!isCorrectDevice(tstRClass))
			 continue;
	    	    // From the component side each result path is mapped to the storage volume path of
	    	    // the same device.
	    	    if (!isSource) {
	    	    	cobo = getSVOP(associator, ns);
	    	    } else {
			cobo = associator;
	    	    }
		    al.add(cobo);
		}

		// The group paths get the same filter, check and mapping as the first query.
		while (nameassociatons != null && nameassociatons.hasMoreElements()) {

                    CIMObjectPath associator = (CIMObjectPath)nameassociatons.nextElement();

                    if (assocClassName != null) {

                        CIMObjectPath copResultClass = new CIMObjectPath(assocClassName, ns);
                        CIMObjectPath cop = new CIMObjectPath(devClassName, ns);

                        CIMClass resultcc = cimomhandle.getClass(cop, false, false, false, null);
                        CIMClass passedcc = cimomhandle.getClass(copResultClass, false, false , false, null);

                        if (!Solaris_VMUtil.isSuperClass(resultcc, passedcc) &&
                            !Solaris_VMUtil.isSuperClass(passedcc, resultcc))
                        continue;
                    }

                    CIMObjectPath cobo = null;
                    String tstRClass = (String)Solaris_VMUtil.getOPValue(associator, "CreationClassName");
		    if (!isCorrectDevice(tstRClass))
                	 continue;
                    if (!isSource) {
                        cobo = getSVOP(associator, ns);
                    } else {
                        cobo = associator;
                    }
                    al.add(cobo);
                }

	    CIMObjectPath [] r = new CIMObjectPath[al.size()];
	    al.toArray(r);

	    return (r);
	} catch (Exception e) {
	    // Any failure is wrapped as CIM_ERR_FAILED.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    } 

    /**
     * Specified by references in interface javax.wbem.AssociatorProvider
     */
    public Vector references(CIMObjectPath noop, CIMObjectPath op, String role,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList) throws CIMException {

        // isSource is decided from role with the same rules as associators: "Dependent" is
        // accepted only for a storage volume source.
        String srcClassName = op.getObjectName();
        String ns = op.getNameSpace();
        boolean isSource = false;
        if (role != null) {
            if (role.equalsIgnoreCase("Dependent")) {
                if (!srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume"))
                    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, role);
                else
                    isSource = true;
            }
        } else {
            if (srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume")) {
                 isSource = true;
            }
        }

	try {
	    Vector result = new Vector();

	    if (slvm == null) {
     	       throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
    	    }

	    Device device = null;

	    // The association class is fetched once and used to create every instance returned below.
	    CIMObjectPath assocPath = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);
	    CIMClass cc = cimomhandle.getClass(assocPath, false, includeQualifiers, includeClassOrigin, propertyList);

	if (isSource == true) {

		for (int i=0; i<deviceTypes.length; i++) {
		    String devicekey = (String)Solaris_VMUtil.getOPValue(op, "DeviceID");
        	    Long devvlong = new Long(devicekey);
        	    device = Solaris_VMUtil.getDeviceByAttr(slvm, devvlong, "device key", deviceTypes[i]);
        	    if (device != null)
		       break;
		}


	    } else {
	        device = Solaris_VMUtil.getDeviceByOP(slvm, op);
	    }

	    if (device == null) {
		return (result);
	    }

	    String stype = (String)device.getProperty("type");

	    Object cco = null;
	    Vector deps = null;

	    // Here the links come from the manager: a volume's BasedOn antecedents, or a component's
	    // BasedOn dependents.
	    if (isSource) {
	    	deps = slvm.getAntecedents(device, "BasedOn");
	    } else {
	    	deps = slvm.getDependents(device, "BasedOn");
	    }

	    for (int i=0; i< deps.size(); i++) {

	    	Device  dev = (Device)deps.elementAt(i);

	    	stype = (String)dev.getProperty("type");

	    	// volumeBOAssocToCI always takes the antecedent first, so the argument order flips
	    	// with the side. For a volume source, the listed component is the antecedent and the
	    	// volume the dependent.
	    	if (isSource) {
	    	   cco = volumeBOAssocToCI(op, dev, device, cc, includeQualifiers, includeClassOrigin, propertyList);
	    	} else {
		   cco = volumeBOAssocToCI(op, device, dev, cc, includeQualifiers, includeClassOrigin, propertyList);
	    	}
	    	result.addElement(cco);
	    }

    	   // Each instance is already filtered by propertyList, includeQualifiers and
    	   // includeClassOrigin.
    	   return (result);

	} catch (Exception e) {
	    // Any failure is wrapped as CIM_ERR_FAILED.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }


    /**
     * Specified by referenceNames in interface javax.wbem.AssociatorProvider
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath noop, CIMObjectPath op, String role) throws CIMException {

        String srcClassName = op.getObjectName();
        String ns = op.getNameSpace();
        boolean isSource = false;
	
	// This class fetch sits outside the try, so a CIMException from it reaches the caller
	// unwrapped before any device lookup happens.
	CIMObjectPath cop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
	cimomhandle.getClass(cop, false, false, false, null);

        if (role != null) {
            if (role.equalsIgnoreCase("Dependent")) {
                if (!srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume"))
                    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, role);
                else
                    isSource = true;
            }
        } else {
            if (srcClassName.equalsIgnoreCase("Solaris_VMStorageVolume")) {
                 isSource = true;
            }
        }

	try {

	    if (slvm == null) {
     	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
    	    }

	    Device device = null;
	    CIMObjectPath dop = null;

	    // A volume's DeviceID is parsed as a Long and tried under each type in deviceTypes; any
	    // other path is resolved directly.
	    if (isSource == true) {

		for (int i=0; i<deviceTypes.length; i++) {
		    String devicekey = (String)Solaris_VMUtil.getOPValue(op, "DeviceID");
        	    Long devvlong = new Long(devicekey);
        	    device = Solaris_VMUtil.getDeviceByAttr(slvm, devvlong, "device key", deviceTypes[i]);
        	    if (device != null)
		       break;
		}


	    } else {
	        device = Solaris_VMUtil.getDeviceByOP(slvm, op);
	    }

	    if (device == null) {
		return (new CIMObjectPath[0]);
	    }

	    Vector deps = null;

	    // Links come from the manager's BasedOn lists in the direction matching the source.
	    if (isSource) {
	    	deps = slvm.getAntecedents(device, "BasedOn");
	    } else {
	    	deps = slvm.getDependents(device, "BasedOn");
	    }

	    Vector result = new Vector();

	    for (int i=0; i< deps.size(); i++) {

	    	Device  dev = (Device)deps.elementAt(i);
	    	dop = null;

	    	String stype = (String)dev.getProperty("type");

	    	// From the component side, each dependent of the six volume types becomes a storage
	    	// volume path; dependents of any other type produce no path.
	    	if (!isSource) {

		    if (stype.equals("Stripe") || stype.equals("Concat") ||
			stype.equals("Mirror") || stype.equals("Raid") || stype.equals("SoftPartition") || stype.equals("Trans")) {

                    	dop = new CIMObjectPath("Solaris_VMStorageVolume", ns);
            	    	dop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            	    	dop.addKey("SystemName", new CIMValue(hostName));
            	    	dop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
            	        // The DeviceID is the device key as text, or the device's "name" property
            	        // when it has no key.
            	        Long ll = (Long)dev.getProperty("device key");
		        String s = null;
            	    	if (ll != null) {
		            s = ll.toString();
		        } else {
		            s = (String)dev.getProperty("name");
		        }

            	    	dop.addKey("DeviceID", new CIMValue(s));

		    } 
	    	} else {

	    	    // From the volume side, only SoftPartition and Slice antecedents get a path. Both
	    	    // use the Solaris_VMExtent object class and are told apart by CreationClassName;
	    	    // antecedents of any other type produce no path.
	    	    if (stype.equals("SoftPartition") || stype.equals("Slice")) {

                    	dop = new CIMObjectPath("Solaris_VMExtent", ns);

            	    	dop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            	    	dop.addKey("SystemName", new CIMValue(hostName));
		    
            	    	if (stype.equals("SoftPartition")) {
		    	    dop.addKey("CreationClassName", new CIMValue("Solaris_VMSoftPartition"));
            	        } else {
		    	    dop.addKey("CreationClassName", new CIMValue("Solaris_VMExtent"));
            	        }

                        Long ll = (Long)dev.getProperty("device key");
                        String s = null;
                        if (ll != null) {
                            s = ll.toString();
                        } else {
                            s = (String)dev.getProperty("name");
                        }

            	        dop.addKey("DeviceID", new CIMValue(s));
		    }
	    	}

	    	// Devices that produced no path are left out of the result.
	    	if (dop == null)
	    	    continue;

	    	CIMObjectPath copAssocPath = new CIMObjectPath("Solaris_VMVolumeBasedOn", ns);

	    	// op is always placed at the end that matches its side: Dependent for a volume,
	    	// Antecedent for a component.
	    	if (isSource) {
		     copAssocPath.addKey("Dependent", new CIMValue(op));
		     copAssocPath.addKey("Antecedent", new CIMValue(dop));
	    	} else {
                     copAssocPath.addKey("Dependent", new CIMValue(dop));
                     copAssocPath.addKey("Antecedent", new CIMValue(op));
            	}
		result.add(copAssocPath);
	    }

	    // Copied into a typed array in the manager's order.
	    CIMObjectPath [] copRetAssoc = new CIMObjectPath[result.size()];
            result.toArray(copRetAssoc);

	    return (copRetAssoc);

	} catch (Exception e) {
	    // Any failure is wrapped as CIM_ERR_FAILED.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Specified by getPropertyValue in interface
     * javax.wbem.PropertyProvider
     *
     * @param op
     * @param ns
     * @param propertyName
     *
     * CIM_ERR_INVALID_PARAMETER, (propertyName is null or not a property of the instance)
     * CIM_ERR_NOT_FOUND, (op resolves to no instance)
     */
    public CIMValue getPropertyValue(CIMObjectPath op, String ns, String propertyName)
            throws CIMException {
        CIMInstance ci;
        // A null property name is rejected before any lookup.
        if (propertyName == null) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "propertyName");
        }

        // The whole instance is fetched through the object manager without qualifiers or class
        // origin, then the one named property is taken from it.
        ci = cimomhandle.getInstance(op, false, false, false, null);
        if (ci == null) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op);
        }
        // A name that is not a property of the instance is reported as CIM_ERR_INVALID_PARAMETER.
        CIMProperty cp = ci.getProperty(propertyName);
        if (cp == null)
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, propertyName);

        return cp.getValue();
    }


    /**
     * Specified by setPropertyValue in interface
     * javax.wbem.PropertyProvider
     *
     * CIM_ERR_NOT_SUPPORTED, always thrown in this implementation
     */
    public void setPropertyValue(CIMObjectPath op, String ns, String propertyName, CIMValue value)
                throws CIMException {
	// No property of these associations can be set.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Accepts only the seven volume and extent class names, compared without case, so
     * "solaris_vmstripe" passes. A null name or any other class returns false.
     */
    private boolean isCorrectDevice(String s) {

        if (s == null) {
            return (false);
        }

        if (s.equalsIgnoreCase("Solaris_VMConcat") ||
            s.equalsIgnoreCase("Solaris_VMStripe") ||
            s.equalsIgnoreCase("Solaris_VMMirror") ||
            s.equalsIgnoreCase("Solaris_VMRaid5") ||
            s.equalsIgnoreCase("Solaris_VMTrans") ||
            s.equalsIgnoreCase("Solaris_VMSoftPartition") ||
            s.equalsIgnoreCase("Solaris_VMExtent")) {
               return(true);
        } else {
            return (false);
        }
    }

    /**
     * Maps a component path to the storage volume path of the same device on this host. A soft
     * partition contributes its DeviceID key and any other class its Name key, so a
     * Solaris_VMStripe path with Name "10" becomes a volume with DeviceID "10".
     */
    private CIMObjectPath getSVOP(CIMObjectPath op, String ns) throws CIMException  {

    try {

        CIMObjectPath vol = new CIMObjectPath("Solaris_VMStorageVolume", ns);
        vol.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
        vol.addKey("SystemName", new CIMValue(hostName));
        vol.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));

	String v = null;
	if (op.getObjectName().equalsIgnoreCase("Solaris_VMSoftPartition")) {
            v = (String)Solaris_VMUtil.getOPValue(op, "DeviceID");
	} else {
	    v = (String)Solaris_VMUtil.getOPValue(op, "Name");
	}

        vol.addKey("DeviceID", new CIMValue(v));

	return (vol);

	} catch (Exception e) {
	    // Failures are reported as CIM_ERR_FAILED carrying only the message text.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    /**
     * Builds the storage volume instance for a component instance: identity keys, name, size,
     * status and install date are copied from the source, and the remaining properties get fixed
     * values.
     */
    private CIMInstance getSVInst(CIMInstance father, String ns) throws CIMException {

       try {

       	CIMObjectPath c = new CIMObjectPath("Solaris_VMStorageVolume", ns);
	// The class is fetched with qualifiers and class origin, so the new instance carries both.
	CIMClass cc = cimomhandle.getClass(c, false, true, true, null);
       	CIMInstance ci = cc.newInstance();

	String oprop = null;

	ci.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
        ci.setProperty("SystemName", new CIMValue(hostName));
        ci.setProperty("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));

        // DeviceID is chosen the same way as in getSVOP, so the instance matches the path getSVOP
        // would build.
        String typeOfV = (String)Solaris_VMUtil.getValue(father, "CreationClassName");
	if (typeOfV.equalsIgnoreCase("Solaris_VMSoftPartition")) {
	    oprop = (String)Solaris_VMUtil.getValue(father, "DeviceID");
        } else {
	    oprop = (String)Solaris_VMUtil.getValue(father, "Name");
        }
        ci.setProperty("DeviceID", new CIMValue(oprop));

        // The source's MetaDevice value becomes the volume's Name.
        String v = (String)Solaris_VMUtil.getValue(father, "MetaDevice");
        ci.setProperty("Name", new CIMValue(v));

	UnsignedInt64 ullNop = (UnsignedInt64)Solaris_VMUtil.getValue(father, "Size");
	
	// When the source has a Size, it is used for both NumberOfBlocks and ConsumableBlocks;
	// otherwise neither is set.
	if (ullNop != null) {
	    ci.setProperty("NumberOfBlocks", new CIMValue(ullNop));
	    ci.setProperty("ConsumableBlocks", new CIMValue(ullNop));
	}

        // DataOrganization, Access and BlockSize are fixed values, the same for every volume.
        ci.setProperty("DataOrganization", new CIMValue(new UnsignedInt16(2)));
	ci.setProperty("Access", new CIMValue(new UnsignedInt16 (3)));
        ci.setProperty("BlockSize", new CIMValue(new UnsignedInt64("512")));

	
	// Only mirror and RAID sources are marked as based on underlying redundancy; this comparison
	// is case-sensitive, unlike the soft partition test above.
	if (typeOfV.equals("Solaris_VMMirror") ||
	    typeOfV.equals("Solaris_VMRaid5")) {
            ci.setProperty("IsBasedOnUnderlyingRedundancy", new CIMValue(Boolean.TRUE));
 	} else {
	    ci.setProperty("IsBasedOnUnderlyingRedundancy", new CIMValue(Boolean.FALSE));
	}

        ci.setProperty("SequentialAccess", new CIMValue(Boolean.FALSE));
        ci.setProperty("PowerManagementSupported", new CIMValue(Boolean.FALSE));
	
	Vector pmc = new Vector();
	pmc.add(new UnsignedInt16(1));
        ci.setProperty("PowerManagementCapabilities", new CIMValue(pmc));
        ci.setProperty("Availability", new CIMValue(new UnsignedInt16(3)));

        // StatusInfo is copied from the source and must hold an UnsignedInt16 there, or the cast
        // fails.
        ci.setProperty("StatusInfo", new CIMValue((UnsignedInt16)Solaris_VMUtil.getValue(father, "StatusInfo")));
        ci.setProperty("LastErrorCode", new CIMValue(new UnsignedInt32(0)));

        Vector aa = new Vector();
        aa.add(new UnsignedInt16(6));
        ci.setProperty("AdditionalAvailability", new CIMValue(aa));

        ci.setProperty("MaxQuiesceTime", new CIMValue(new UnsignedInt64("0")));

	// InstallDate is copied only when the source class defines it.
	CIMProperty cp1 = father.getProperty("InstallDate");

	if (cp1 != null) {
            ci.setProperty("InstallDate", cp1.getValue());
	}

        ci.setProperty("Status", new CIMValue((String)Solaris_VMUtil.getValue(father, "Status")));

        // Purpose comes from MountPoint: "Swap" in any case gives "Swap", any other mount point
        // gives "File System".
        String s = (String)Solaris_VMUtil.getValue(father, "MountPoint");
        if (s != null) {
	    if (s.equalsIgnoreCase("Swap")) {
                ci.setProperty("Purpose", new CIMValue("Swap"));
	    } else {
                ci.setProperty("Purpose", new CIMValue("File System"));
            }
        } else {
            // With no mount point, the source is rebuilt as a path from its own keys and checked
            // for PartComponent associations; when the object manager returns an enumeration,
            // Purpose becomes "Meta Device Component".
            CIMObjectPath emop = new CIMObjectPath(typeOfV, ns);
            emop.setKeys(father.getKeyValuePairs());
            Enumeration st = cimomhandle.associatorNames(emop, null, null, "PartComponent", null);
            if (st != null)
            	ci.setProperty("Purpose", new CIMValue("Meta Device Component"));
        }

	return (ci);

	} catch (Exception e) {
	    
	    // Failures are reported as CIM_ERR_FAILED carrying only the message text.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }


    
    /**
     * Builds one association instance from two manager devices: the antecedent becomes an extent
     * or storage volume path and the dependent always a storage volume path, then the instance is
     * filtered.
     */
    private CIMInstance volumeBOAssocToCI(CIMObjectPath op, Device ant, Device dep, CIMClass cc, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMProviderException {

    CIMObjectPath vol;


    try {

    	CIMObjectPath c = new CIMObjectPath("Solaris_VMVolumeBasedOn", op.getNameSpace());
    	// The instance comes from the caller's class, so its properties are the ones that class
    	// defines.
    	CIMInstance ci = cc.newInstance();

    	vol = null;
	    CIMObjectPath cop = null;

    	String typeOfV = (String)ant.getProperty("type");
   	String typeOfEntity = (String)dep.getProperty("type");

   	// Slice and Extent devices, matched without case, become Solaris_VMExtent paths keyed by the
   	// device's "name"; all other types become storage volume paths.
   	if (typeOfV.equalsIgnoreCase("Slice") || typeOfV.equalsIgnoreCase("Extent")) {

            vol = new CIMObjectPath("Solaris_VMExtent", op.getNameSpace());
            vol.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            vol.addKey("CreationClassName", new CIMValue("Solaris_VMExtent"));
            vol.addKey("SystemName", new CIMValue(hostName));
            vol.addKey("DeviceID", new CIMValue((String)ant.getProperty("name")));

         } else {

            vol = new CIMObjectPath("Solaris_VMStorageVolume", op.getNameSpace());
            vol.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            vol.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
            vol.addKey("SystemName", new CIMValue(hostName));

            // The device key as text is preferred for DeviceID, with "name" as the fallback,
            // matching the keys enumerateInstanceNames builds.
            Long atmpLong = (Long)ant.getProperty("device key");
	    String atmpname = null;

 	    if (atmpLong != null) {
	        atmpname = atmpLong.toString();
	    } else {
	        atmpname = (String)ant.getProperty("name");
	    }


            vol.addKey("DeviceID", new CIMValue(atmpname));

         }

    	    // The dependent end is always a storage volume keyed the same way.
    	    cop = new CIMObjectPath("Solaris_VMStorageVolume", op.getNameSpace());
    	    cop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
	    cop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
    	    cop.addKey("SystemName", new CIMValue(hostName));

    	    Long tmpLong = (Long)dep.getProperty("device key");
	    String tmpname = null;
	
	    if (tmpLong != null) {
                tmpname = tmpLong.toString();
	    } else {
		tmpname = (String)dep.getProperty("name");		
	    }

    	    cop.addKey("DeviceID", new CIMValue(tmpname));

    	    ci.setProperty("Antecedent", new CIMValue(vol));
    	    ci.setProperty("Dependent", new CIMValue(cop));

	    // Properties outside propertyList are dropped, and qualifiers and class origin are kept
	    // only if requested.
	    return(ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin));

	} catch (Exception e) {
	    // Any failure is raised as CIMProviderException with CIM_ERR_FAILED and the cause.
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e);
	}

    }
	
	/**
	 * Returns a display name for an antecedent path: an extent's DeviceID key, or for any other
	 * class the MetaDevice property of the instance the object manager returns.
	 */
	private String getLogName(CIMObjectPath op, CIMObjectPath ant) throws CIMException {

	    String v = null;

            if (((String)Solaris_VMUtil.getOPValue(ant, "CreationClassName")).equalsIgnoreCase("Solaris_VMExtent")) {
	        v = (String)Solaris_VMUtil.getOPValue(ant, "DeviceID");
	    }  else {
	        // The antecedent path passed in is changed in place to op's namespace before the
	        // fetch.
	        ant.setNameSpace(op.getNameSpace());
	        CIMInstance cinst = cimomhandle.getInstance(ant, false, false, false, null);
                v = (String)Solaris_VMUtil.getValue(cinst, "MetaDevice");
            }
	    return (v);
	}
}

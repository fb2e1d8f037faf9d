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
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * A Solaris_VMStorageVolume is a composite of the LVM Devices "Stripe",
 * "Concat", "Mirror", "RAID5", "Trans", "SoftPartition".
 */

public class Solaris_VMStorageVolume
        implements InstanceProvider, Authorizable, PropertyProvider {

    /**
     * All three are set once in initialize. slvm and hostName may remain null after it.
     */
    private CIMOMHandle cimomhandle = null;
    private SVM slvm = null;
    private String hostName = null;


    /**
     * Initialize this provider.
     *
     * @param handle Handle that this provider can use to perform operations on
     *               the CIMOM that manages it.
     */
    public void initialize(CIMOMHandle handle)
            throws CIMException {
        cimomhandle = handle;

        // Get an SVM instance.
        try {
            // If the native library cannot be loaded, the UnsatisfiedLinkError is caught below,
            // slvm stays null, and initialize still returns normally.
            slvm = SVM.instance();
        } catch (RemoteException re) {

            // Chew up the exception message and see if we find a number.
            String errMsg = re.getMessage();
            Integer errNum = null;
            try {
                errNum = new Integer(errMsg);
            } catch (NumberFormatException nfe) {
                // If the message is not numeric, create the CIMException
                // without a value for the status code.
            }
            if (errNum == null) {
                throw new CIMException(errMsg);
            } else {
                throw new CIMException("CIM_ERR_FAILED", errNum);
            }
        } catch (UnsatisfiedLinkError SVMError) {
            // Consume JNI error.
            slvm = null;
        }

        try {
            // If the local host name cannot be resolved, hostName stays null, and every SystemName
            // key and property built later carries that null.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // Can't determine the hostname.
        }
    }

    /**
     * Cleanup before provider is shutdown.
     */
    public void cleanup()
            throws CIMException {
    }

    /**
     * Fetches a specific instance of this class.
     *
     * @param path Path to instance to get. The key properties are set.
     * @param localOnly True if only local properties should be set in result.
     * @param includeQualifiers True of qualifier information should be fetched.
     * @param includeClassOrigin True if class origin information should be
     *        provided.
     * @param propertyList Names of properties that should be set in the
     *        result. If this is null, all properties are returned. If this is
     *        empty, no properties are returned.
     * @param cc Class representation of this object.
     * @return Instance whose DeviceID matches the one in the path.
     * @exception CIMException if an error occurs or the instance doesn't
     *        exist.
     */
    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly,
            boolean includeQualifiers, boolean includeClassOrigin,
            String propertyList[], CIMClass cc)
            throws CIMException {

        // Get the value of the key property DeviceID.
        String deviceID = (String)Solaris_VMUtil.getOPValue(path, "DeviceID");
        // DeviceID is the only key compared, so it must be present before any enumeration starts.
        if (deviceID == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                "DeviceID");
        }

        // Query through all instances of Solaris_VMStorageVolume to see if one
        // of them matches the path provided.
        CIMInstance inst = null;
        Enumeration instances =  null;
        try {
            // No direct lookup is made. The CIMOM is asked for every Solaris_VMStorageVolume
            // instance in the path's namespace, and the result is scanned in order, so the cost
            // grows with the number of volumes.
            CIMObjectPath refPath = new CIMObjectPath(
                "Solaris_VMStorageVolume", path.getNameSpace());

            instances = cimomhandle.enumerateInstances(refPath, true,
                localOnly, includeQualifiers, includeClassOrigin, propertyList);
        } catch (Exception e) {
            // Any failure, a CIMException included, is rewrapped as CIM_ERR_FAILED with only its
            // message, so the original status code is lost.
            throw new CIMException("CIM_ERR_FAILED", e.getMessage());
        }

        // If one matches, return that instance.
        if (instances != null) {
            while (instances.hasMoreElements()) {
                inst = (CIMInstance)instances.nextElement();
                String instDeviceID =
                    (String)Solaris_VMUtil.getValue(inst, "DeviceID");
                // This is an exact, case-sensitive match. An instance returned without a DeviceID
                // never matches.
                if (instDeviceID != null && instDeviceID.equals(deviceID)) {
                    return inst;
                }
            }
        }

        // Instance was not found, so return NOT_FOUND.
        throw new CIMException("CIM_ERR_NOT_FOUND", path);
    }

    /**
     * Enumerates the names of all instances of this class.
     *
     * @param path Path of class whose instances should be enumerated. Only
     *        the namespace and class name of the path are used.
     * @param cc Class representation of this object.
     * @return Array of CIMObjectPath instances. All key properties are set.
     * @exception CIMException If an error occurs.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path,
            CIMClass cc)
            throws CIMException {

        // Names are concatenated in this fixed class order. A class whose enumeration fails
        // contributes nothing.
        ArrayList instances = new ArrayList();
        getDeviceNames(instances, "Solaris_VMStripe", path);
        getDeviceNames(instances, "Solaris_VMConcat", path);
        getDeviceNames(instances, "Solaris_VMMirror", path);
        getDeviceNames(instances, "Solaris_VMRaid5", path);
        getDeviceNames(instances, "Solaris_VMTrans", path);
        getDeviceNames(instances, "Solaris_VMSoftPartition", path);

        CIMObjectPath volumes[] = new CIMObjectPath[instances.size()];
        instances.toArray(volumes);
        return volumes;
    }

    /**
     * Returns all instances of the specified CIM class with all properties
     * set according to the property list.
     *
     * @param path Path of class whose instances should be enumerated. Only
     *        the namespace is used. Any class name from the path is ignored.
     * @param localOnly True if only local properties should be set in result.
     * @param includeQualifiers True of qualifier information should be fetched.
     * @param includeClassOrigin True if class origin information should be
     *        provided.
     * @param propertyList Names of properties that should be set in the
     *        result. If this is null, all properties are returned. If this is
     *        empty, no properties are returned.
     * @param cc Class representation of this object.
     * @return Array of CIMInstance instances. Key properties are set. Non-key
     *        properties are set according to the arguments provided.
     * @exception CIMException if an error occurs.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path,
            boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList, CIMClass cc)
            throws CIMException {

        // Same class order as enumerateInstanceNames. Any call can throw if the SVM lookup for a
        // device fails, and then nothing gathered so far is returned.
        ArrayList instances = new ArrayList();
        getDevices(instances, "Solaris_VMStripe", path, cc, localOnly,
            includeQualifiers, includeClassOrigin, propertyList);
        getDevices(instances, "Solaris_VMConcat", path, cc, localOnly,
            includeQualifiers, includeClassOrigin, propertyList);
        getDevices(instances, "Solaris_VMMirror", path, cc, localOnly,
            includeQualifiers, includeClassOrigin, propertyList);
        getDevices(instances, "Solaris_VMRaid5", path, cc, localOnly,
            includeQualifiers, includeClassOrigin, propertyList);
        getDevices(instances, "Solaris_VMTrans", path, cc, localOnly,
            includeQualifiers, includeClassOrigin, propertyList);
        getDevices(instances, "Solaris_VMSoftPartition", path, cc, localOnly,
            includeQualifiers, includeClassOrigin, propertyList);

        CIMInstance ret[] = new CIMInstance[instances.size()];
        instances.toArray(ret);
        return ret;
    }

    /**
     * Creates an instance of this class.
     *
     * @param name Path of the newly named instance.
     *        All key properties are set.
     * @param inst Instance of this class with all key and required properties
     *        set.
     * @return Object path of newly created instance.
     * @exception CIMException always.
     */
    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance inst)
            throws CIMException {

        // A Solaris_VMStorageVolume may not be created via this provider.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Deletes the specific instance of this class.
     *
     * @param path Path of instance to delete.
     * @exception CIMException always.
     */
    public void deleteInstance(CIMObjectPath path)
            throws CIMException {

        // A Solaris_VMStorageVolume instance may not be deleted by this
        // provider.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Modifies an instance of this class.
     *
     * @param name Path of instance to modify. All key properties are set.
     * @param inst Instance to use to modify the persisted version.
     * @exception CIMException always.
     */
    public void setInstance(CIMObjectPath name, CIMInstance inst)
            throws CIMException {
        // A Solaris_VMStorageVolume instance may not be modified via
        // this provider.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Executes a query.
     *
     * @param path Path of class whose instances should be enumerated. 
     *        The namespace is the namespace of the provider.
     * @param queryLanguage Query language used for query.
     * @param query String containing query in queryLanguage.
     * @param cm Class representation of this class.
     * @return Array of CIMInstance instances matching the query.
     * @exception CIMException if an error occurs.
     */
    public CIMInstance[] execQuery(CIMObjectPath path, String queryLanguage,
            String query, CIMClass cm)
            throws CIMException {

        // The query runs over the full enumeration, with every property and no qualifiers or class
        // origin, and Solaris_VMUtil.execQuery then does the filtering.
        return Solaris_VMUtil.execQuery(
            enumerateInstances(path, false, false, false, null, cm),
            queryLanguage, query);
    }

    /**
     * Gets the value of the specified property.
     *
     * @param lop Path of instance whose value is is being requested. All key
     *        properties are set.
     * @param classScope Name of class whose property is being requested.
     * @param propertyName Name of property whose value is being requested.
     * @return The value of the property.
     * @exception CIMException If an error occurs.
     */
    public CIMValue getPropertyValue(CIMObjectPath lop, String classScope,
            String propertyName)
            throws CIMException {

        // This is checked before the CIMOM is contacted.
        if (propertyName == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                "propertyName");
        }

        // Get the specified instance.
        CIMInstance inst = null;
        try {
            // The instance is fetched through the CIMOM with all properties. A failure becomes
            // CIM_ERR_FAILED, and a null result becomes CIM_ERR_NOT_FOUND.
            inst = cimomhandle.getInstance(lop, false, false, false, null);
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e.getMessage());
        }
        if (inst == null) {
            throw new CIMException("CIM_ERR_NOT_FOUND", lop);
        }

        // Get the property from the specified instance.
        CIMProperty prop = inst.getProperty(propertyName);
        // A property the instance does not have is reported as an invalid parameter, not as not
        // found.
        if (prop == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                propertyName);
        }

        return prop.getValue();
    }

    /**
     * Sets the value of the specified property.
     *
     * @param lop Path of instance whose value is is being set. All key
     *        properties are set.
     * @param classScope Name of class whose property is being set.
     * @param pname Name of property whose value is being set.
     * @param value New value of the property.
     * @exception CIMException Always.
     */
    public void setPropertyValue(CIMObjectPath lop, String classScope,
            String pname, CIMValue value)
            throws CIMException {

        // No properties may be set through this provider.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Appends one key-only path per instance of className. Errors while enumerating the class are
     * swallowed, so one unavailable class drops only its own volumes.
     */
    private void getDeviceNames(ArrayList names, String className,
            CIMObjectPath path) {

        // Get the instances from the specified className.
        Enumeration instances = null;
        try {
            CIMObjectPath refPath =
                new CIMObjectPath(className, path.getNameSpace());
            instances = cimomhandle.enumerateInstanceNames(refPath);
        } catch (Exception e) {
            // Errors are ignored; this class is skipped.
        }
        if (instances == null) {
            return;
        }

        while (instances.hasMoreElements()) {
            CIMObjectPath op = (CIMObjectPath)instances.nextElement();
            // The new path takes the caller's class name and namespace, not className, so every
            // name comes back under the requested class.
            CIMObjectPath newOP = new CIMObjectPath(path.getObjectName(),
                path.getNameSpace());

            newOP.addKey("SystemCreationClassName",
                new CIMValue("Solaris_ComputerSystem"));
            newOP.addKey("SystemName", new CIMValue(hostName));
            newOP.addKey("CreationClassName",
                new CIMValue("Solaris_VMStorageVolume"));

            // Check to see if the op value being used is a
            // Solaris_VMSoftPartition.
            String deviceID = null;
            // Soft partitions are keyed by their DeviceID and every other volume type by its Name.
            // A stripe's volume DeviceID is therefore that stripe's Name.
            if (op.getObjectName().equalsIgnoreCase(
                    "Solaris_VMSoftPartition")) {
                deviceID = (String)Solaris_VMUtil.getOPValue(op, "DeviceID");
            } else {
                deviceID = (String)Solaris_VMUtil.getOPValue(op, "Name");
            }
            newOP.addKey("DeviceID", new CIMValue(deviceID));
            names.add(newOP);
        }
    }

    /**
     * Appends one Solaris_VMStorageVolume instance per source instance of className. The source is
     * always fetched deep, with every property and no qualifiers, whatever the caller asked for,
     * because each value below is read from it. The caller's localOnly, qualifier, class-origin
     * and property-list choices are applied only at the end.
     */
    private void getDevices(ArrayList devices, String className,
            CIMObjectPath path, CIMClass cc, boolean localOnly,
            boolean includeQualifiers, boolean includeClassOrigin,
            String[] propertyList)
            throws CIMException {

        // Get the instances from the specified className.
        Enumeration instances = null;
        try {
            CIMObjectPath refPath =
                new CIMObjectPath(className, path.getNameSpace());

            instances = cimomhandle.enumerateInstances(refPath, true, false,
                false, false, null);
        } catch (Exception e) {
            // Errors are ignored; this class is skipped.
        }
        if (instances == null) {
            return;
        }

        // Create a CIMInstance for each instance of Stripe, Concat, etc.
        while (instances.hasMoreElements()) {
            CIMInstance inst = (CIMInstance)instances.nextElement();
            CIMInstance newInst = cc.newInstance();

            newInst.setProperty("SystemCreationClassName",
                    new CIMValue("Solaris_ComputerSystem"));
            newInst.setProperty("SystemName", new CIMValue(hostName));
            newInst.setProperty("CreationClassName",
                    new CIMValue("Solaris_VMStorageVolume"));

            // The DeviceID choice and the BasedOn lookup use this per-instance class name. The
            // redundancy flag below uses the className being enumerated.
            String instClassName = (String)Solaris_VMUtil.getValue(inst,
                "CreationClassName");
            // Set the DeviceID value based on the instance's class.
            String deviceID = null;
            // This is the same rule as in getDeviceNames. Keep the two in step so that names and
            // instances report the same DeviceID.
            if (instClassName.equalsIgnoreCase("Solaris_VMSoftPartition")) {
                deviceID = (String)Solaris_VMUtil.getValue(inst, "DeviceID");
            } else {
                deviceID = (String)Solaris_VMUtil.getValue(inst, "Name");
            }
            newInst.setProperty("DeviceID", new CIMValue(deviceID));

            newInst.setProperty("Name", new CIMValue((String)
                Solaris_VMUtil.getValue(inst, "MetaDevice")));

            // Size is taken as the block count for both NumberOfBlocks and ConsumableBlocks. If
            // Size is absent, both stay unset.
            UnsignedInt64 numBlocks = (UnsignedInt64)
                Solaris_VMUtil.getValue(inst, "Size");
            if (numBlocks != null) {
                newInst.setProperty("NumberOfBlocks", new CIMValue(numBlocks));
                newInst.setProperty("ConsumableBlocks",
                        new CIMValue(numBlocks));
            }

            newInst.setProperty("DataOrganization", new CIMValue(
                new UnsignedInt16(2)));

            newInst.setProperty("Access", new CIMValue(
                new UnsignedInt16(3)));

            newInst.setProperty("BlockSize", new CIMValue(
                Solaris_VMUtil.BLOCKSIZE));

            // Set the IsBasedOnUnderlyingRedundancy value based on the
            // instance's class. It is only true for Solaris_VMMirror,
            // Solaris_VMRaid5.
            if (className.equals("Solaris_VMMirror") ||
                    className.equals("Solaris_VMRaid5")) {
                newInst.setProperty("IsBasedOnUnderlyingRedundancy",
                        new CIMValue(Boolean.TRUE));
            } else {
                newInst.setProperty("IsBasedOnUnderlyingRedundancy",
                        new CIMValue(Boolean.FALSE));
            }

            newInst.setProperty("SequentialAccess", new CIMValue(
                Boolean.FALSE));

            newInst.setProperty("PowerManagementSupported", new CIMValue(
                Boolean.FALSE));

            // Set the capabilities of the Solaris_VMStorageVolume
            Vector capabilities = new Vector();
            capabilities.add(new UnsignedInt16(1));
            newInst.setProperty("PowerManagementCapabilities", new CIMValue(
                capabilities));

            // Availability == Running.
            newInst.setProperty("Availability", new CIMValue(
                new UnsignedInt16(3)));

            // Copy the StatusInfo of the underlying device.
            UnsignedInt16 statusInfo = (UnsignedInt16)
                Solaris_VMUtil.getValue(inst, "StatusInfo");
            newInst.setProperty("StatusInfo", new CIMValue(statusInfo));

            // LastErrorCode == No Error. (0X00000000)
            newInst.setProperty("LastErrorCode", new CIMValue(
                new UnsignedInt32((long)0X00000000)));

            Vector addAvail = new Vector();
            addAvail.add(new UnsignedInt16(6));
            newInst.setProperty("AdditionalAvailability", new CIMValue(
                addAvail));

            newInst.setProperty("MaxQuiesceTime", new CIMValue(
                new UnsignedInt64("0")));

            // InstallDate is copied only when the source instance has the property.
            CIMProperty installDate = inst.getProperty("InstallDate");
            if (installDate != null) {
                newInst.setProperty("InstallDate", installDate.getValue());
            }

            // Copy the status of the underlying device.
            newInst.setProperty("Status", new CIMValue((String)
                Solaris_VMUtil.getValue(inst, "Status")));

            // Set the purpose of the new instance.
            String mountPoint = (String)Solaris_VMUtil.getValue(inst,
                "MountPoint");
            // A null or empty mount point leads to an SVM lookup of "BasedOn" dependents, and
            // Purpose is set only if at least one exists. "Swap" in any case gives "Swap", and any
            // other mount point gives "FileSystem".
            if (mountPoint == null || mountPoint.equals("")) {
                // Check to see if there are any "BasedOn" components.
                CIMObjectPath basedOnPath = new CIMObjectPath(instClassName,
                        path.getNameSpace());
                // The source instance's own keys, under the class named by its CreationClassName,
                // locate the device in SVM.
                basedOnPath.setKeys(inst.getKeyValuePairs());
                Device instDevice = null;
                Vector components = null;
                // A failure here is not skipped, unlike the enumeration above. It aborts the whole
                // enumerateInstances call with CIM_ERR_FAILED carrying only the message.
                try {
                    instDevice = Solaris_VMUtil.getDeviceByOP(slvm,
                        basedOnPath);
                    components = slvm.getDependents(instDevice,
                        "BasedOn");
                } catch (Exception e) {
                    throw new CIMException("CIM_ERR_FAILED",
                        e.getMessage());
                }

                // If the instance has components it is a Meta Device Component.
                if (components.size() != 0) {
                    newInst.setProperty("Purpose",
                        new CIMValue("Meta Device Component"));
                }
            } else if (mountPoint.equalsIgnoreCase("Swap")) {
                newInst.setProperty("Purpose", new CIMValue("Swap"));
            } else {
                newInst.setProperty("Purpose", new CIMValue("FileSystem"));
            }

            // Local-only trimming comes before filterProperties, so the property list is applied
            // to the trimmed instance.
            if (localOnly) {
                newInst = newInst.localElements();
            }
            // What is stored is the filtered result, not newInst itself.
            devices.add(newInst.filterProperties(propertyList, includeQualifiers,
                    includeClassOrigin));
        }
    }
}

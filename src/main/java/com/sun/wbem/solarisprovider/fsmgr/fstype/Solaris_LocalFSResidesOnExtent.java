package com.sun.wbem.solarisprovider.fsmgr.fstype;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;
import com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

public class Solaris_LocalFSResidesOnExtent implements InstanceProvider, 
                                                       AssociatorProvider,
                                                       PropertyProvider {
    private CIMOMHandle cimomhandle;
    private String hostName;
    /**
     * Static, so one SVM handle is kept across all provider instances and set lazily in
     * getVMStorageVolumeByDevID.
     */
    private static SVM svm = null;

    public Solaris_LocalFSResidesOnExtent() {
	super();
    }

    public void initialize(CIMOMHandle cimomhandle) 
	throws CIMException {
	this.cimomhandle = cimomhandle;
	try {
	    // If the lookup fails, hostName stays null and the provider still initializes.
	    this.hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	} 
    }

    public void cleanup() throws CIMException {
    }

    /**
     * Creation of specific instances is not supported.
     */    
    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance cci) 
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
    
    /**
     * Removal of specific instances is not supported.
     */
    public void deleteInstance(CIMObjectPath path) 
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
    
    /**
     * Modification of instances is not supported.
     */
    public void setInstance(CIMObjectPath path, CIMInstance ci) 
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    } 
           
    /**
     * Retrieves the requested instance.
     * @param path the path containing the objectname and the keys of the
     *        instance
     * @param localOnly indicates to return only properties that have
     *        been explicitly set in this instance.
     * @param includeQualifiers indicates to include qualifiers in the response.
     * @param includeClassOrigin indicates to include class origin in the response.
     * @param propertyList the list of properties to be returned
     * @param ci the CIMClass definition for the CIMInstance requested
     * @return the instance for the requested profile
     */    
    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, 
        boolean includeQualifiers, boolean includeClassOrigin,
        String[] propertyList, CIMClass ci) 
	throws CIMException {

	// The instance is built only from the two keys in path.
	CIMObjectPath antecedent = (CIMObjectPath)Solaris_VMUtil.getOPValue(
	    path, "Antecedent");
	CIMObjectPath dependent = (CIMObjectPath)Solaris_VMUtil.getOPValue(
	    path, "Dependent");
	
	// Both keys are required. A path missing either one is rejected as an invalid parameter rather
	// than failing later.
	if ((antecedent == null) || (dependent == null)) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, path);
	}

	try {
	    // the getLocalFSResidesOnExtCIMInstance really doesn't
	    // do much in this case since we already have all the info
	    // but to be consistent with the way things are done for
	    // the enumerate code path will leave it in here.
	    return getLocalFSResidesOnExtCIMInstance(
	                dependent, antecedent, includeQualifiers, 
			includeClassOrigin, propertyList,
			ci, path, getDeviceID(dependent));
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }
    
    /**
     * Enumerates all instances of this profile.
     * @param path the path of the class (includes namespace)
     * @param localOnly indicates to return only properties that have
     *        been explicitly set in this instance.
     * @param includeQualifiers indicates to include qualifiers in the response.
     * @param includeClassOrigin indicates to include class origin in the response.
     * @param propertyList the list of properties to be returned
     * @param ci the CIMClass definition for the CIMInstance collection.
     * @return the instances for the requested profile
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path, 
        boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
        String[] propertyList, CIMClass ci) 
	throws CIMException {
	
	try {
	    ArrayList li = new ArrayList();
	    String deviceid = "";
	    CIMInstance ci2 = null;
	    Enumeration localFileSystemEnum = null;

	    CIMObjectPath localFSPath = null;
	    CIMObjectPath objectpath = null;

	    localFSPath = new CIMObjectPath("Solaris_LocalFileSystem", 
		path.getNameSpace());
	    localFileSystemEnum = 
		cimomhandle.enumerateInstanceNames(localFSPath);
	    
	    if (localFileSystemEnum != null) {
		//Create an instance for each LocalFileSystem
		while (localFileSystemEnum.hasMoreElements()) {
		    localFSPath = (CIMObjectPath)localFileSystemEnum.nextElement();
		    // Each file system costs one getInstance call here plus one or more lookups below. A
		    // failure for any single file system aborts the whole enumeration.
		    deviceid = getDeviceID(localFSPath);
		    ci.newInstance();
		    // A partition wins over a volume. The continue below skips the volume lookup once a
		    // partition instance is added, so each file system yields at most one association.
		    objectpath = getDiskPartitionByDevID(deviceid, path);
		    if (objectpath != null) {
			ci2 = getLocalFSResidesOnExtCIMInstance(localFSPath, 
			    objectpath, includeQualifiers,
			    includeClassOrigin, propertyList,
			    ci, path, deviceid);
			if (ci2 != null) {
			    li.add(ci2);
			    continue;
			}
		    }
		    // Reached when no partition matched, or when building the partition instance gave
		    // null.
		    objectpath = getVMStorageVolumeByDevID(deviceid, path);
		    if (objectpath != null) {
			ci2 = getLocalFSResidesOnExtCIMInstance(localFSPath, 
			    objectpath, includeQualifiers,
			    includeClassOrigin, propertyList,
			    ci, path, deviceid);
			if (ci2 != null) {
			    li.add(ci2);
			}
		    }
		}
	    }
	    CIMInstance[] instances = new CIMInstance[li.size()];
	    li.toArray(instances);
	    return instances;
	    
	}catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }
    
    /**
     * Enumerates the instance names of all instances of this association. 
     * Each name holds the LocalFileSystem path as Dependent and the path
     * of either the Solaris_DiskPartition or the VMStorageVolume it
     * resides on as Antecedent.
     *
     * @param path the path of the class (includes namespace)
     * @param ci the CIMClass definition for the CIMInstance collection.
     * @return the instance names for the requested profile
     */
     
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path, 
	 CIMClass ci) 
	throws CIMException {
	
	try {
	    ArrayList li = new ArrayList();
	    CIMObjectPath localFSResidesOnExtentPath = null;
	    String deviceID = "";
	    Enumeration localFileSystemEnum = null;

	    CIMObjectPath localFSPath = null;
	    CIMObjectPath objectpath = null;

	    localFSPath = new CIMObjectPath("Solaris_LocalFileSystem",
		 path.getNameSpace());
	    localFileSystemEnum = 
		cimomhandle.enumerateInstanceNames(localFSPath);
	    
	    if (localFileSystemEnum != null) {
		// Create an instance for each LocalFileSystem 
		while (localFileSystemEnum.hasMoreElements()) {
		    localFSPath = (CIMObjectPath) 
		    localFileSystemEnum.nextElement();
		    deviceID = getDeviceID(localFSPath);
		    // Same order as enumerateInstances: partition first, volume only when no partition
		    // matched, at most one name per file system.
		    objectpath = getDiskPartitionByDevID(deviceID, path);
		    if (objectpath != null) {
			localFSResidesOnExtentPath = new CIMObjectPath(
			"Solaris_LocalFSResidesOnExtent", path.getNameSpace());
			localFSResidesOnExtentPath.addKey("Dependent", 
			 new CIMValue(localFSPath));
			localFSResidesOnExtentPath.addKey("Antecedent", 
			 new CIMValue(objectpath));
			li.add(localFSResidesOnExtentPath);
		    } else {
			objectpath = getVMStorageVolumeByDevID(deviceID, path);
			if (objectpath != null) {
			    localFSResidesOnExtentPath = new CIMObjectPath(
				"Solaris_LocalFSResidesOnExtent", 
				path.getNameSpace());
			    localFSResidesOnExtentPath.addKey("Dependent", 
				new CIMValue(localFSPath));
			    localFSResidesOnExtentPath.addKey("Antecedent", 
				new CIMValue(objectpath));
			    li.add(localFSResidesOnExtentPath);
			}
		    }
		}
	    }

	    CIMObjectPath[] instances = new CIMObjectPath[li.size()];
	    li.toArray(instances);
	    return instances;
	    
	}catch(Exception e) {
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e);
	}

    }
    
    /**
     * This method executes the specified query on all instances of 
     * this association.
     * @param cop the path of the class to be enumerated 
     * (includes namespace)
     * @param query the query to execute
     * @param ql the query language used
     * @param cc the CIMClass definition for the CIMInstance collection.
     * @return the instances resulting for the requested query
     */ 
    public CIMInstance[] execQuery(CIMObjectPath cop, String query, 
	String ql, CIMClass cc) throws CIMException {

	// Enumerates with every property, since propertyList is null, and then lets Solaris_VMUtil
	// apply the query to that full set.
	CIMInstance[] instances = enumerateInstances(cop, 
	    false, false, false, null, cc);
	CIMInstance[] newInstances = Solaris_VMUtil.execQuery(
	    instances, query, ql);
	return newInstances;
    }

    /**
     * Returns the instances associated with the given object through
     * this association: the LocalFileSystem for a DiskPartition or
     * VMStorageVolume, or the DiskPartition or VMStorageVolume for a
     * LocalFileSystem.
     * @param ong the name of the association
     * @param path the path of the source object
     * @param resultClass the class the returned instances must be related to
     * @param role the role of the source object
     * @param resultRole the role of the resulting instances
     * @param includeQualifiers indicates to include qualifiers in the response.
     * @param includeClassOrigin indicates to include class origin in the response.
     * @param propertyList the list of properties to be returned
     * @return the associated instances
     */ 
    public Vector associators(CIMObjectPath ong,
		CIMObjectPath path,
		String resultClass, 
		String role, 
		String resultRole,
		boolean includeQualifiers, 
		boolean includeClassOrigin,
		String[] propertyList)  throws CIMException {
	 
	try {
	    CIMObjectPath cr = null;
	    CIMInstance inst = null;
	    Vector assocPaths = null;
	    Vector returnData = new Vector();

	    assocPaths = assocAndRefCombination(ong, path, resultClass, role,
		resultRole, "associator");

	    if (assocPaths != null) {
		for (int i = 0; i < assocPaths.size(); i++) {
		    try {
			inst = null;
			// A target that cannot be fetched is skipped silently, so the result may be shorter
			// than the list of associated paths.
			inst = cimomhandle.getInstance(
			(CIMObjectPath)assocPaths.get(i), false, 
			includeQualifiers, includeClassOrigin,
			propertyList);
		    } catch(Exception exec) {
		       inst = null;
		    }
		    if (inst != null) {
			returnData.addElement(inst);
		    }
		}
	    }
	    return returnData;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }
    
    /**
     * Returns the paths of the objects associated with the given object
     * through this association.
     * @param ong the name of the association
     * @param path the path of the source object
     * @param resultClass the class the returned objects must be related to
     * @param role the role of the source object
     * @param resultRole the role of the resulting objects
     * @return the names for the requested associations
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath ong,
		CIMObjectPath path,
		String resultClass, 
		String role, 
		String resultRole) throws CIMException {
	
	try {

	    Vector assocPaths = null;
	    CIMObjectPath[] returnValues = null;

	    assocPaths = assocAndRefCombination(ong, path, resultClass, role,
		null, "associator");

	    // assocAndRefCombination never returns null, so this always yields an array, empty when
	    // nothing is associated.
	    if (assocPaths != null) {
		returnValues = new CIMObjectPath[assocPaths.size()];
		assocPaths.toArray(returnValues);
	    }
	    return returnValues;

	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}

    }
    
    /**
     * Enumerates all association instances that reference the specified 
     * target object.
     * @param ong the name of the association
     * @param path the path of the target object
     * @param role the role of the target object
     * @param includeQualifiers indicates to include qualifiers in the response.
     * @param includeClassOrigin indicates to include class origin in the response.
     * @param propertyList the list of properties to be returned
     * @return the instances for the requested profile
     */
    public Vector references(CIMObjectPath ong, 
		CIMObjectPath path,
		String role, 
		boolean includeQualifiers, 
		boolean includeClassOrigin,
		String[] propertyList) 	 throws CIMException
    {
	try {

	    Vector returnData = new Vector();
	    Vector assocPaths = null;
	    int i = 0;

	    assocPaths = assocAndRefCombination(ong, path, null, role,
		null, "reference");
	    if (assocPaths != null) {
		while (i < assocPaths.size()) {
		    // Unlike associators, a failure to fetch any one association instance aborts the call
		    // with CIM_ERR_FAILED.
		    returnData.addElement(cimomhandle.getInstance(
			(CIMObjectPath)assocPaths.get(i), false, 
			includeQualifiers, includeClassOrigin,
			propertyList));
		    i++;
		}
	    }
	    return returnData;
	     
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
	 
    }


    
    /**
     * Enumerates the names of all the association instances that reference 
     * the specified target object.
     * @param ong the name of the association
     * @param path the path of the target object
     * @param role the role of the target object
     * @return the names for the requested reference
     */
     
    public CIMObjectPath[] referenceNames(CIMObjectPath ong,
		CIMObjectPath path,
		String role) 	 throws CIMException {

	try {

	    Vector assocPaths = null;
	    CIMObjectPath[] returnValues = null;

	    assocPaths = assocAndRefCombination(ong, path, null, role,
		null, "reference");
	    // Always true for the same reason, so callers get an empty array rather than null.
	    if (assocPaths != null) {
		returnValues = new CIMObjectPath[assocPaths.size()];
		assocPaths.toArray(returnValues);
	    }
	    return returnValues;

	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Getting specific property values is not supported
     */    
    public CIMValue getPropertyValue(CIMObjectPath path, String namespace,
	String property) 
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
    
    /**
     * Setting specific property values is not supported
     */
    public void setPropertyValue(CIMObjectPath path, String namespace,
	String property, CIMValue cv) 
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    private Vector assocAndRefCombination(CIMObjectPath ong,
		CIMObjectPath path,
		String resultClass, 
		String role,
		String resultRole,
		String tag)	throws CIMException {

	try {
	    String tmpStr = path.getObjectName();
	    CIMObjectPath cop = null;
	    Vector assocPaths = new Vector();
	    String deviceKey = "";

	    // A partition or volume as source maps to at most one local file system. Any other source
	    // is treated as a local file system and maps to at most one extent.
	    if (tmpStr.equals("Solaris_DiskPartition") ||
		tmpStr.equals("Solaris_VMStorageVolume")) {
		if ((role != null && !role.equalsIgnoreCase("Antecedent")) ||
		    (resultRole != null &&
		    !resultRole.equalsIgnoreCase("Dependent"))) {
		    return assocPaths;
		}
		// first is the case for the Partition.
                if (tmpStr.equals("Solaris_DiskPartition")) {
		    // A partition carries the device name in its DeviceID key. A volume needs its instance
		    // fetched to read Name, so that branch makes an extra CIMOM call.
		    deviceKey = (String)Solaris_VMUtil.getOPValue(
			path, "DeviceID");
		} else {
		    CIMInstance cii = cimomhandle.getInstance(
			path, false, false, false, null);
		    deviceKey = (String)cii.getProperty("Name")
			.getValue().getValue();
		}
                cop = getLocalFSByDevID(deviceKey, path);
                if (cop != null) {
		    // reverse is true because path is the extent here, so a reference name puts path in
		    // Antecedent.
		    cop = getReturnElement(tag, resultClass, path, cop, true);
		    if (cop != null) {
			assocPaths.addElement(cop);
		    }
                } 
	    } else {
		if ((role != null && !role.equalsIgnoreCase("Dependent")) ||
		    (resultRole != null &&
		    !resultRole.equalsIgnoreCase("Antecedent"))) {
		    return assocPaths;
		}
		tmpStr = getDeviceID(path);
		// For a file system source, a volume is tried before a partition. The enumerate methods
		// use the opposite order, partition first.
		cop = getVMStorageVolumeByDevID(tmpStr, path);
		if (cop != null) {
		    cop = getReturnElement(tag, resultClass, path, cop, false);
		    if (cop != null) {
			assocPaths.addElement(cop);
		    } 
                } else {
		    // otherwise look for a partition with a matching
		    // device id.
		    cop = getDiskPartitionByDevID(tmpStr, path);
		    if (cop != null) { 
			cop = getReturnElement(tag, resultClass, path, cop, false);
			if (cop != null) {
			    assocPaths.addElement(cop);
			} 
		    }
		}
	    }
	    // Always a Vector, possibly empty, and never null. Any failure is rethrown as
	    // CIM_ERR_FAILED.
	    return assocPaths;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }
    
    /**
     * Ignores deviceID and builds the instance only from the two given paths. Properties not in
     * propertyList are removed by filterProperties.
     */
    private CIMInstance getLocalFSResidesOnExtCIMInstance(
	    CIMObjectPath dependent, 
	    CIMObjectPath antecedent, 
	    boolean includeQualifiers,
	    boolean includeClassOrigin, 
	    String[] propertyList,
	    CIMClass ci, 
	    CIMObjectPath path,
	    String deviceID) throws CIMException {
	
	try {
	    CIMInstance localFSResidesOnExtent = null;

	    localFSResidesOnExtent = ci.newInstance();
	    localFSResidesOnExtent.setProperty("Dependent", 
		new CIMValue(dependent));
	    localFSResidesOnExtent.setProperty("Antecedent", 
		new CIMValue(antecedent));
	    return localFSResidesOnExtent.filterProperties(propertyList, 
		includeQualifiers, includeClassOrigin);		
	}catch(Exception e) {
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    private CIMObjectPath getVMStorageVolumeByDevID(String devid, 
	    CIMObjectPath path) throws CIMException {

	CIMObjectPath cop = null;
	Device dev = null;

	try {
	    // The SVM handle is created on first use and then shared by every instance of this
	    // provider, since the field is static.
	    if (svm == null) {
		svm = SVM.instance();
	    }
	    dev = Solaris_VMUtil.getDeviceByName(svm, devid);
	    if (dev != null) {
		cop = new CIMObjectPath("Solaris_VMStorageVolume", 
		    path.getNameSpace());
		cop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		cop.addKey("SystemName", new CIMValue(hostName));
		cop.addKey("CreationClassName", new CIMValue("Solaris_VMStorageVolume"));
		// The DeviceID key comes from the device's "device key" property, not from devid, so the
		// two strings may differ.
		cop.addKey("DeviceID", 
		    new CIMValue(dev.getProperty("device key").toString()));
	    }
	    return cop;
	}catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }
    
    private CIMObjectPath getLocalFSByDevID(String devid, CIMObjectPath path) 
	throws CIMException {

	    String tmpStr = "";
	    CIMObjectPath cop = null;
	    Enumeration localFileSystemEnum = null;
	    boolean deviceFound = false;
	    
	    try {
		CIMObjectPath localFSPath = new CIMObjectPath("Solaris_LocalFileSystem", 
			path.getNameSpace());
		localFileSystemEnum = cimomhandle.enumerateInstanceNames(
			localFSPath);
		if (localFileSystemEnum != null) {
		    // Stops at the first file system whose device ID matches. Later matches are never
		    // seen.
		    while ((localFileSystemEnum.hasMoreElements()) && 
		    (!deviceFound)) {
			CIMObjectPath fsPath =
			    (CIMObjectPath)localFileSystemEnum.nextElement();
			tmpStr = getDeviceID(fsPath);
			if (tmpStr.equals(devid)) {
			    deviceFound = true;
			    cop = fsPath;
			}
		    }
		}
		return cop;
	    }catch(Exception e) {
		throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	    }
	    
    }
    //Return the path of the DiskPartition that matches deviceid, or null
    private CIMObjectPath getDiskPartitionByDevID(String deviceid, 
	CIMObjectPath path) throws CIMException {
	
	CIMObjectPath cop = null;
	CIMInstance diskPartitionInp = null;

	// Any failure here, including a partition that does not exist, is swallowed and reported as
	// null. Callers cannot tell "not found" from a CIMOM error, and in both cases they go on to
	// try a volume.
	try {
	    cop = new CIMObjectPath("Solaris_DiskPartition", path.getNameSpace());
	    cop.addKey("SystemCreationClassName", 
			new CIMValue("Solaris_ComputerSystem"));
	    // The key is built from the local host name. If the lookup in initialize failed,
	    // SystemName is null and no partition will match.
	    cop.addKey("SystemName", new CIMValue(hostName));
	    cop.addKey("CreationClassName", new CIMValue("Solaris_DiskPartition"));
	    cop.addKey("DeviceID", new CIMValue(deviceid));		
	    // The returned instance is used only as an existence check. Only cop, which this method
	    // built, is returned.
	    diskPartitionInp = cimomhandle.getInstance(cop, true,
		false, false, null);
	    if (diskPartitionInp != null) {
		return cop;
	    } 
	} catch (Exception e) {
	}
	return null;
    }

    
    //Return the last component of the Root property of the instance
    //at the given path
    private String getDeviceID(CIMObjectPath tempPath) throws CIMException {
	try {
	    String deviceID = "";
	    CIMInstance tempInstance = cimomhandle.getInstance(tempPath, false,
		false, false, null);	
	    deviceID = (String)tempInstance.getProperty("Root").getValue().getValue();
	    // Keeps only the text after the last "/", so a Root of "/dev/dsk/c0t0d0s0" gives
	    // "c0t0d0s0". A Root with no "/" is returned whole, because lastIndexOf gives -1 and
	    // substring(0) is the full string. A missing Root property ends in CIM_ERR_FAILED.
	    return deviceID.substring(deviceID.lastIndexOf("/")+1);
	}catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    private CIMObjectPath getReturnElement(String tag, 
	String resultClass, 
	CIMObjectPath path, 
	CIMObjectPath retCOP, 
	boolean reverse) throws CIMException {

	CIMObjectPath cr = null;

	if (tag.equals("associator")) {
	    if (resultClass != null) {
		CIMObjectPath tempCOP = new CIMObjectPath(
		resultClass, path.getNameSpace());

		CIMClass tempClass = cimomhandle.getClass(
		    tempCOP, false, false, false, null);
		CIMClass retClass = cimomhandle.getClass(
		    retCOP, false, false, false, null);
		// Accepts the result if either class is a superclass of the other. A resultClass that is
		// more general or more specific than the found object both pass. Unrelated classes make
		// this return null, and the caller then drops the element.
		if ((Solaris_VMUtil.isSuperClass(retClass, tempClass)) ||
		    (Solaris_VMUtil.isSuperClass(tempClass, retClass))) {
			cr = retCOP;
		}
	    } else {
		cr = retCOP;
	    }
	} else {
	    // For references, returns the association's own name, with Antecedent always the extent
	    // and Dependent always the file system.
	    cr = new CIMObjectPath(
		"Solaris_LocalFSResidesOnExtent", path.getNameSpace());
	    if (reverse) {
		cr.addKey("Antecedent", new CIMValue(path));
		cr.addKey("Dependent", new CIMValue(retCOP));
	    } else {
		cr.addKey("Antecedent", new CIMValue(retCOP));
		cr.addKey("Dependent", new CIMValue(path));
	    }
	}
	return cr;
    }
}

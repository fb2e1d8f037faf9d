package com.sun.wbem.solarisprovider.fsmgr.fstype;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Data;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instance provider that reports each mounted file system of type "hsfs" as a CIM instance keyed
 * by its mount point. Create, set and delete always throw CIM_ERR_NOT_SUPPORTED. initialize must
 * run before any read, because every read calls provUtil.
 */
public class Solaris_HSFS implements InstanceProvider, Authorizable {

    private Hashtable hash = null;
    private CIMOMHandle cimomhandle = null;

    private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";

    // The provider utility instance to be used by the provider.
    private ProviderUtility provUtil;

    // The name of this provider (used for logging purposes).
    private static final String providerName = "Solaris_HSFS";

    /**
     * Called by the CIMOM when the provider instance is being destroyed.
     *
     * @exception com.sun.wbem.cim.CIMException If the provider
     * encounters a problem.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Method which tries to convert a received integer into a UnsignedInt32.
     *
     * @returns a converted view of the integer into a CIM datatype UnsignedInt32
     */
    private UnsignedInt32 convertIntToCIMUnsignedInt(int value) {

	UnsignedInt32 returnValue;

	try {
	    // The int is passed through its decimal text, so 2048 becomes "2048". If the UnsignedInt32
	    // constructor throws, the property is reported as 0 and the rest of the instance is still
	    // built.
	    returnValue = new UnsignedInt32(Integer.toString(value));
	}
	catch (Exception e) {
	    // Failed converting, so initialise the return value as 0
	    returnValue = new UnsignedInt32("0");
	}

	return returnValue;
    }

    /**
     * Method which tries to convert a received long int
     * into a UnsignedInt64.
     *
     * @returns a converted view of the long into a CIM datatype UnsignedInt64
     */
    private UnsignedInt64 convertLongToCIMUnsignedLong(long value) {

	UnsignedInt64 returnValue;

	try {
	    // This is the 64-bit version of the same pattern: 1048576 becomes "1048576" and then
	    // BigInteger 1048576. Any constructor failure gives 0 instead of an exception.
	    returnValue = new UnsignedInt64(new BigInteger(Long.toString(value)));
	}
	catch (Exception e) {
	    // Failed converting, so initialise the return value as 0
	    returnValue = new UnsignedInt64(new BigInteger("0"));
	}

	return returnValue;
    }

    //------------------------------    
    // Instance Provider methods
    //------------------------------    
    /**
     * Called by the CIMOM to create an instance of this class.
     *
     * @exception com.sun.wbem.cim.CIMException This operation
     * is not supported by this provider.
     */
    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance inst)
    throws CIMException {

      	// We don't support the creation of instances
      	//---------------------------------------------
      	throw new CIMException("CIM_ERR_NOT_SUPPORTED"); 

    }

    /**
     * Method which creates an Instance from the received
     * Solaris_FileSystem_Data object
     *
     * @param cimc - the CIM class which describes the instance
     * @param data - the Solaris_FileSystem_Data which is to be examined
     *
     * @returns the new CIMInstance
     */
    private CIMInstance createNewInstance(CIMClass cimc,
                                        Solaris_FileSystem_Data data)
    throws Exception {

	// The key properties set here are CSCreationClassName, CSName, CreationClassName and Name.
	// They must stay equal to the keys that the name-only enumInstances builds, or enumerated
	// names will not line up with these instances.
	CIMInstance newInstance = cimc.newInstance();

	newInstance.setProperty ("CSCreationClassName", 
                                 new CIMValue("Solaris_ComputerSystem"));
   	// If getLocalHost or getHostName throws, the exception leaves this method, and every caller
   	// turns it into CIM_ERR_FAILED.
   	newInstance.setProperty ("CSName", 
                                 new CIMValue(
                                 InetAddress.getLocalHost().getHostName()));
	newInstance.setProperty ("CreationClassName", 
                                 new CIMValue("Solaris_HSFS"));
	// Name is the mount point, and getInstance finds instances by this value alone.
	newInstance.setProperty ("Name",  
                                 new CIMValue(data.getMountPoint()));

	newInstance.setProperty ("Root", new CIMValue(data.getDevice()));

	newInstance.setProperty ("BlockSize", 
                                 new CIMValue(convertLongToCIMUnsignedLong(
                                                data.getBlockSize())));

	newInstance.setProperty ("FileSystemSize", 
                                 new CIMValue(convertLongToCIMUnsignedLong(
                                                data.getFileSystemSize())));

	newInstance.setProperty ("AvailableSpace", 
                                 new CIMValue(convertLongToCIMUnsignedLong(
                                                data.getAvailableSpace())));

	newInstance.setProperty ("ReadOnly", 
                                 new CIMValue(new Boolean(data.getReadOnly())));

	// We don't have support for encryption, so for the moment  return as "Unknown".
	newInstance.setProperty ("EncryptionMethod", new CIMValue("Unknown"));	

	// We don't have support for compression, so for the moment
	// return as "Unknown".
	newInstance.setProperty ("CompressionMethod", new CIMValue("Unknown"));	

	// For the moment, we are always case sensitive
	newInstance.setProperty ("CaseSensitive", new CIMValue(new Boolean(true)));

	// For the moment, we are always case preserved
	newInstance.setProperty ("CasePreserved", new CIMValue(new Boolean(true)));

	// Under Solaris we are always 0
	Vector myVector = new Vector();
	// CodeSet is an array holding the single entry 0.
	UnsignedInt16 zeroCode = new UnsignedInt16(0);	
	myVector.addElement(zeroCode);
	newInstance.setProperty ("CodeSet", new CIMValue(myVector));	

	newInstance.setProperty ("MaxFileNameLength",
				 new CIMValue(convertIntToCIMUnsignedInt(data.getMaxFileNameLength())));

	UnsignedInt32 myUnsignedInt3 = convertIntToCIMUnsignedInt(
                                       data.getClusterSize()); 
	newInstance.setProperty ("ClusterSize", new CIMValue(myUnsignedInt3));

	newInstance.setProperty ("FileSystemType", 
                                 new CIMValue(data.getFileSystemType()));
	
	newInstance.setProperty ("UsedSpace", 
                                 new CIMValue(convertLongToCIMUnsignedLong (
                                                data.getUsedSpace())));

	return newInstance;
    }

    /**
     * Called by the CIMOM to delete an instance.
     *
     * @exception com.sun.wbem.cim.CIMException This operation
     * is not supported by this provider.
     */
    public void deleteInstance(CIMObjectPath path) throws CIMException {

      	// We don't support the deletion of instances
      	//--------------------------------------------
      	throw new CIMException("CIM_ERR_NOT_SUPPORTED"); 

    }

    /**
     * Enumerate Instances that satisfy the provided filter.
     *
     * @param path CIMObjectPath
     * @param deep boolean 
     * @param cimc CIMClass 
     * @return Vector - all instances requested. 
     * @exception com.sun.wbem.cim.CIMException If the provided filter
     *            is not satisfied by this provider.
     */
    public Vector enumInstances(CIMObjectPath path, boolean deep, CIMClass cimc)
    throws CIMException {

	// Ensure that the user has authorization to perform this operation
	provUtil.checkRights(FSMGR_READ_RIGHT, path);

	// The rights check comes before the try. Its CIMException therefore reaches the caller
	// unchanged instead of being rewrapped as CIM_ERR_FAILED.
	Vector returnValue = null;
	
	try {

	    // Retrieve all file system data of HSFS type
	    hash = ((Hashtable) getHSFSFileSystemData());

	    Vector setOfNames = new Vector();
	    // Hashtable enumeration order is not fixed, so names come back in no set order. When there
	    // are no HSFS mounts, the result is an empty Vector, not null.
	    Enumeration list = hash.elements();	    

	    /*
 	     * For all the file systems, create and add a
	     * CIMObjectPath element to the setOfNames Vector object
	     */
	    while (list.hasMoreElements()) {
		
		Solaris_FileSystem_Data myFileSystem;
			
		myFileSystem = ((Solaris_FileSystem_Data) list.nextElement());
		
		// Each name reuses the object name and namespace of the request path.
		CIMObjectPath folke = new CIMObjectPath(path.getObjectName(),
						    path.getNameSpace());
		
		folke.addKey("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		folke.addKey("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		folke.addKey("CreationClassName", new CIMValue("Solaris_HSFS"));
		folke.addKey("Name", new CIMValue(myFileSystem.getMountPoint()));

		setOfNames.addElement(folke);
	    } // while

	    returnValue = setOfNames;

	} catch (Exception e) {
	    // Any failure becomes CIM_ERR_FAILED carrying the exception text, for example an unknown
	    // local host or a file system with a null type.
	    throw (new CIMException("CIM_ERR_FAILED", e.toString()));
	}

      	return returnValue;
    }

    /**
     * Enumerates HSFS instances.
     *
     * @exception com.sun.wbem.cim.CIMException
     *            If an unexpected error occurred.
     */
    public Vector enumInstances(CIMObjectPath path, boolean deep,
                                CIMClass cimc, boolean localOnly)
    throws CIMException {

        // Ensure that the user has authorization to perform this operation
	provUtil.checkRights(FSMGR_READ_RIGHT, path);

	// As in the other enumInstances, authorization is checked before any file system data is read.
	Vector returnValue = null;

        try {

	    // Retrieve all file system data of HSFS type
 	    hash = ((Hashtable) getHSFSFileSystemData());

	    Vector setOfNames = new Vector();
	    Enumeration list = hash.elements();

	    while (list.hasMoreElements()) {

		Solaris_FileSystem_Data myFileSystem;
			
		myFileSystem = ((Solaris_FileSystem_Data) list.nextElement());
		// If any one instance fails to build, the whole enumeration fails, and no partial list is
		// returned.
		CIMInstance ny = createNewInstance(cimc, myFileSystem);

		setOfNames.addElement(ny);
	    }

            returnValue = setOfNames;
        } catch (Exception e) {
            throw (new CIMException("CIM_ERR_FAILED", e.toString()));
        }

        return returnValue;
    }

    /**
     * Method from interface which is used to query instances for the
     * specified path.
     *
     * @param ref - specifying the path to locate the instances for.
     * @param query - CQL query filter
     * @param queryLanguage - CQL
     * @param cimc - the requested CIM class
     *
     * @returns null, since queries are not implemented by this provider
     */
    public Vector execQuery(CIMObjectPath ref, String query, int queryLanguage,
                            CIMClass cimc) {
	// Not implemented
        return null;
    }

    /**
     * Method which retrieves the file system data for all HSFS type
     * file systems in a hashtable keyed by mount point.
     *
     * @returns a Hashtable containing the received file systems of HSFS type
     */
    private Hashtable getHSFSFileSystemData() {

	// When the native layer returns null, this table stays empty, so callers see no HSFS file
	// systems rather than an error.
	Hashtable returnValue = new Hashtable();


	Vector list = new Vector();
	list = ((Vector) Solaris_FileSystem_Native.getFileSystemData());

	if (list != null) {		

	    // We need to extract only HSFS type file systems of the returned
	    // file systems.
	    for (int i = 0; i < list.size(); i++) {

		// Found a file system
		Solaris_FileSystem_Data myFileSystem = 
                           (Solaris_FileSystem_Data) list.elementAt(i);

		// Check if the file system is a HSFS file system
		if (myFileSystem.getFileSystemType().equalsIgnoreCase("hsfs")) {
		
		    // The table is keyed by mount point. If two entries share a mount point, the later one
		    // in the native list replaces the earlier one, so each mount point appears once. The
		    // type test ignores case, and a null type throws NullPointerException.
		    returnValue.put(myFileSystem.getMountPoint(), 
                                    (Solaris_FileSystem_Data) myFileSystem);
		} // fi HSFS filesystem found
	    } // rof
	} // fi != null
	else {
	    // Return value is still an empty hashtable
	}

	return (returnValue);
    }

    /**
     * Method which retrieves the file system data for the received HSFS type
     * file system.
     *
     * @returns a Solaris_FileSystem_Data object containing the received file system data.
     */
    private Solaris_FileSystem_Data getHSFSFileSystemData(String fileSystemName) {
	
	// Returns the first HSFS entry, in native list order, whose mount point equals the name
	// exactly. This match is case-sensitive, unlike the type test. Null means either no match or
	// unreadable native data, and callers cannot tell which.
	Solaris_FileSystem_Data returnValue = null;
	Vector list = new Vector();

	if ((list = ((Vector) Solaris_FileSystem_Native.getFileSystemData())) != null) {

	    Solaris_FileSystem_Data myFileSystem;

	    // Find the file system named as the received fileSystemName. If it is a
	    // HSFS type file system, use it for the representation of the returned
	    // Solaris_FileSystem_Data object.
	    for (int i = 0; i < list.size(); i++) {
		
		// Found a file system
		myFileSystem = (Solaris_FileSystem_Data) list.elementAt(i);

		// Check if the file system is a HSFS filesystem
		if (myFileSystem.getFileSystemType().equalsIgnoreCase("hsfs")) {
		    
		    // Check if this is the HSFS file system we are looking for.
		    if (myFileSystem.getMountPoint().equals(fileSystemName)) {
			
			// Yes this is the requested file system, so
			// we are finished looking for it, return it.
			returnValue = myFileSystem; 			
			
			// Because the search stops at the first match, a later entry with the same mount point
			// is not seen here.
			break;
			
		    } // fi correct HSFS filesystem found
		} // fi HSFS filesystem
	    } // rof
	} // fi != null
	else {
	    // we can not read the file system data, so we return null
	    returnValue = null;
	}

	return (returnValue);
    }

    /**
     * Get Solaris_HSFS instance.
     * The key field is the name field.
     *
     * @exception com.sun.wbem.cim.CIMException
     *            If an unexpected error occurred.
     */
    public CIMInstance getInstance(CIMObjectPath path, CIMClass aClass,
                                   boolean localOnly)
    throws CIMException  { 

        // Ensure that the user has authorization to perform this operation
	provUtil.checkRights(FSMGR_READ_RIGHT, path);

	// Only the Name key is used for the lookup. The other key values in the path are not compared.
	CIMInstance returnValue = null;

	try {
	    // This stays empty when the path has no Name key. No mount point then matches, and null is
	    // returned.
	    String fileSystemName = "";

	    // Get the name of the wanted file system
	    Enumeration list = path.getKeys().elements();
            while (list.hasMoreElements()) {
                CIMProperty CSKey = (CIMProperty)list.nextElement();
                // Key names are matched without regard to case. If several Name keys are present,
                // the last one wins.
                if (((CIMElement)CSKey).getName().equalsIgnoreCase("Name")) {
                    // A key value that is not a String throws ClassCastException, which is
                    // reported as CIM_ERR_FAILED.
                    fileSystemName = (String)CSKey.getValue().getValue();
                }
            }

	    // Retrieve the file system data of the wanted HSFS file system
 	    Solaris_FileSystem_Data besteSolaris_FileSystem_Data = 
                                       ((Solaris_FileSystem_Data) 
                                       getHSFSFileSystemData(fileSystemName));

	    // A missing or non-HSFS mount point gives null, not an exception.
	    if (besteSolaris_FileSystem_Data != null) {
		returnValue = createNewInstance(aClass, besteSolaris_FileSystem_Data);
	    }
	    else {
		// The file system we wanted to return is either not a HSFS type file
		// system, or does not exist. Return null.
		returnValue = null;
	    }
	} catch (Exception e) {
	    throw (new CIMException("CIM_ERR_FAILED", e.toString()));
	}

	return returnValue;
    }

    /**
     * Called by the CIMOM when an (JMAPI) client calls provider.
     *
     * @param cimomHandle CIMOMHandle object reference. Used to
     *                    get information about class and instances.
     *
     * @exception com.sun.wbem.cim.CIMException If the provider
     * encounters a problem during initialization.
     */
    public void initialize(CIMOMHandle cimomHandle) throws CIMException {

      	// we need a reference to this for later
        cimomhandle = cimomHandle;

	// Retrieve the provider utility.
	provUtil = new ProviderUtility(cimomHandle, providerName);
    }

    /**
     * Set modifiable properties on an instance.
     *
     * @param path CIMObjectPath used to locate the instance for which
     *                properties will be set.
     * @param modifiedInstance instance properties to set.
     *
     * @exception com.sun.wbem.cim.CIMException
     *          - This operation is not supported by this provider.
     */
    public void setInstance(CIMObjectPath path, CIMInstance modifiedInstance)
    throws CIMException {

      	// We don't support the modification of instances
	//-------------------------------------------------------------------------------
      	throw new CIMException("CIM_ERR_NOT_SUPPORTED"); 
    }

}

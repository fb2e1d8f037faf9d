package com.sun.wbem.solarisprovider.fsmgr.fstype;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrNetCfgTable;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrNfsSecTable;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrNfsSecurityModeException;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Data;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instance provider for mounted file systems of type "nfs", keyed by mount point. It is also a
 * method provider for three read-only support methods that list NFS security modes, the default
 * mode and network configuration names. initialize must run first, because every public read and
 * method call uses provUtil.
 */
public class Solaris_NFS implements InstanceProvider, MethodProvider, Authorizable {

    private Hashtable hash = null;
    private CIMOMHandle cimomhandle = null;

    private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";

    // The provider utility instance to be used by the provider.
    private ProviderUtility provUtil;

    // The name of this provider (used for logging purposes).
    private static final String providerName = "Solaris_NFS";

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
	    // The int is passed through its decimal text, so 255 becomes "255". If the UnsignedInt32
	    // constructor throws, the value becomes 0 instead of failing the instance.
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
	    // 4096 becomes "4096" and then BigInteger 4096. A constructor failure gives 0.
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

	// The key properties set here must match the keys built by the name-only enumInstances, so
	// that an enumerated name refers to one of these instances.
	CIMInstance newInstance = cimc.newInstance();

	newInstance.setProperty("CSCreationClassName",
				new CIMValue("Solaris_ComputerSystem"));
	// A failure to resolve the local host name leaves this method, and callers log it and wrap it
	// in CIMProviderException.
	newInstance.setProperty("CSName", 
                                new CIMValue(InetAddress.getLocalHost().getHostName()));

	newInstance.setProperty("CreationClassName", new CIMValue("Solaris_NFS"));
	// Name is the mount point, and getInstance matches on it alone.
	newInstance.setProperty("Name", new CIMValue(data.getMountPoint()));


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

	// We don't have support for compression, so for the moment  return as "Unknown".
	newInstance.setProperty ("CompressionMethod", new CIMValue("Unknown"));	

	// For the moment, we are always case sensitive
	newInstance.setProperty ("CaseSensitive", new CIMValue(new Boolean(true)));

	// For the moment, we are always case preserved
	newInstance.setProperty ("CasePreserved", new CIMValue(new Boolean(true)));

	// Under Solaris we are always 0
	Vector myVector = new Vector();
	UnsignedInt16 zeroCode = new UnsignedInt16(0);	
	myVector.addElement(zeroCode);
	// CodeSet is an array holding the single entry 0.
	newInstance.setProperty ("CodeSet", new CIMValue(myVector));	

	newInstance.setProperty ("MaxFileNameLength",
				 new CIMValue(convertIntToCIMUnsignedInt(data.getMaxFileNameLength())));

	UnsignedInt32 myUnsignedInt3  = convertIntToCIMUnsignedInt(data.getClusterSize()); 
	newInstance.setProperty ("ClusterSize", new CIMValue(myUnsignedInt3));

	newInstance.setProperty ("FileSystemType", new CIMValue(data.getFileSystemType()));

	newInstance.setProperty ("UsedSpace", 
                                 new CIMValue(convertLongToCIMUnsignedLong (data.getUsedSpace())));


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

	// The rights check comes before the try, so its CIMException is not turned into a logged
	// GENERAL_EXCEPTION.
	Vector returnValue = null;
	
	try {
	    // Retrieve all file system data of NFS type
	    hash = ((Hashtable) getNFSFileSystemData());

	    Vector setOfNames = new Vector();

	    // Hashtable order is not fixed. When there are no NFS mounts, the result is an empty
	    // Vector, not null.
	    Enumeration list = hash.elements();	    

	    /*
 	     * For all the file systems, create and add a
	     * CIMObjectPath element to the setOfNames Vector object
	     */
	    while (list.hasMoreElements()) {
		
		Solaris_FileSystem_Data myFileSystem;
			
		myFileSystem = ((Solaris_FileSystem_Data) list.nextElement());
		
		// Each name takes its object name and namespace from the request path.
		CIMObjectPath folke = new CIMObjectPath(path.getObjectName(),
						    path.getNameSpace());
		
		folke.addKey("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		folke.addKey("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		folke.addKey("CreationClassName", new CIMValue("Solaris_NFS"));
		folke.addKey("Name", new CIMValue(myFileSystem.getMountPoint()));

		setOfNames.addElement(folke);
	    } // while

	    returnValue = setOfNames;
	} catch (Exception e) {
	    // Every failure is written to the log, and the message returned by writeLog becomes the
	    // text of the CIMProviderException.
	    String logMsg = provUtil.writeLog(2, e);
	    throw (new CIMProviderException("GENERAL_EXCEPTION",
                                            logMsg));
	}

      	return returnValue;
    }

    /**
     * Enumerates NFS instances.
     *
     * @exception com.sun.wbem.cim.CIMException
     *            If an unexpected error occurred.
     */
    public Vector enumInstances(CIMObjectPath path, boolean deep,
                                CIMClass cimc, boolean localOnly)
    throws CIMException {

        // Ensure that the user has authorization to perform this operation
	provUtil.checkRights(FSMGR_READ_RIGHT, path);

	Vector returnValue = null;

        try {

	    // Retrieve all file system data of NFS type
	    hash = ((Hashtable) getNFSFileSystemData());

	    Vector setOfNames = new Vector();
	    Enumeration list = hash.elements();

	    while (list.hasMoreElements()) {

		Solaris_FileSystem_Data myFileSystem;
			
		myFileSystem = ((Solaris_FileSystem_Data) list.nextElement());
		// A single instance that cannot be built fails the whole enumeration, and no partial list
		// is returned.
		CIMInstance ny = createNewInstance(cimc, myFileSystem);

		setOfNames.addElement(ny);
	    }

            returnValue = setOfNames;
        } catch (Exception e) {
	    // This uses the same handling as the name-only enumeration: the failure is logged, then
	    // rethrown as GENERAL_EXCEPTION with the logged text.
	    String logMsg = provUtil.writeLog(2, e);
	    throw (new CIMProviderException("GENERAL_EXCEPTION",
                                            logMsg));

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
     * @exception CIMException - Thrown if the function is
     *                           not implemented by the provider
     */
    public Vector execQuery(CIMObjectPath ref, String query, int queryLanguage,
                            CIMClass cimc) throws CIMException {
	// Not implemented
      	throw new CIMException("CIM_ERR_NOT_SUPPORTED"); 
    }


    /**
     * Method associated the NFS provider to retrieve tha default NFS security mode
     *
     * @returns Integer 0 whe operation is done ok
     * @param outParams - a Vector used to store the result of the operation
     */

    public Integer getDefaultNfsSecMode(Vector outParams) throws FsMgrException {

	// Appends the default mode as one string CIMValue to outParams and returns 0 on success. A
	// table failure and a missing mode both end in FsMgrNfsSecurityModeException with the same
	// key, EXM_FSS_NOMODE.
	Integer returnValue = null;

        FsMgrNfsSecTable secTab = null;
	String nfsMode = null; // default NFS security mode

	// get nfsmode default parameters
	try {
	    // DirectoryTableException is caught before Exception, so table problems keep their own
	    // message key. Anything else is reported as EXM_FSS_DIE.
	    secTab = new FsMgrNfsSecTable(this);
	    nfsMode = secTab.getDefaultSecurityMode();
	} catch (DirectoryTableException e) {
	    provUtil.writeLog(2, "LM_4048", "LM_4073", null, null, null, null);
	    throw new FsMgrNfsSecurityModeException("EXM_FSS_NOMODE");
	} catch (Exception e) {
	    provUtil.writeLog(2, "LM_4051", "LM_4073", null, null, null, null);
	    throw new FsMgrException("EXM_FSS_DIE");
	}

	// A table that reads without error but has no default mode is treated like an unreadable
	// table.
	if (nfsMode == null) {
	    throw new FsMgrNfsSecurityModeException("EXM_FSS_NOMODE");
	}

	CIMValue cv = new CIMValue(nfsMode);

	// Add result to the out paramer
	outParams.addElement(cv);
	 
	// The status 0 is the method's return value, and the actual result is only in outParams.
	return (new Integer(0));
    }

    /**
     * Get Solaris_NFS instance.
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

	CIMInstance returnValue = null;

	try {
	    // This stays empty if the path has no Name key, so the lookup finds nothing and null is
	    // returned.
	    String fileSystemName = "";

	    // Get the name of the wanted file system
	    Enumeration list = path.getKeys().elements();
            while (list.hasMoreElements()) {
                CIMProperty CSKey = (CIMProperty)list.nextElement();
                // Key names are compared without regard to case, and the last matching Name key
                // wins.
                if (((CIMElement)CSKey).getName().equalsIgnoreCase("Name")) {
                    // A non-String value throws ClassCastException, which is then logged and
                    // rethrown as GENERAL_EXCEPTION.
                    fileSystemName = (String)CSKey.getValue().getValue();
                }
            }

	    // Retrieve the file system data of the wanted NFS file system
 	    Solaris_FileSystem_Data besteSolaris_FileSystem_Data = 
                ((Solaris_FileSystem_Data) getNFSFileSystemData(fileSystemName));

	    // An unknown or non-NFS mount point gives null rather than an exception.
	    if (besteSolaris_FileSystem_Data != null) {
		returnValue = createNewInstance(aClass,
                                                besteSolaris_FileSystem_Data);
	    }
	    else {
		// The file system we wanted to return is either not a NFS type file
		// system, or does not exist. Return null.
		returnValue = null;
	    }
	} catch (Exception e) {
	    String logMsg = provUtil.writeLog(2, e);
	    throw (new CIMProviderException("GENERAL_EXCEPTION",
                                            logMsg));
	}

	return returnValue;
    }

    /**
     * Method which retrieves the file system data for all NFS type
     * file systems in a hashtable keyed by mount point.
     *
     * @returns a Hashtable containing the received file systems of NFS type
     */
    private Hashtable getNFSFileSystemData() {

	// When the native list is null, this table stays empty, and enumeration returns no instances.
	Hashtable returnValue = new Hashtable();


	Vector list = new Vector();
	list = ((Vector) Solaris_FileSystem_Native.getFileSystemData());

	if (list != null) {		

	    // We need to extract only NFS type file systems of the returned 
            //file systems.
	    for (int i = 0; i < list.size(); i++) {

		// Found a file system
		Solaris_FileSystem_Data myFileSystem = 
                    (Solaris_FileSystem_Data) list.elementAt(i);

		// Check if the file system is a NFS file system
		if (myFileSystem.getFileSystemType().equalsIgnoreCase("nfs")) {
		
		    // The table is keyed by mount point, so a later native entry with the same mount point
		    // replaces the earlier one. The type test ignores case, and a null type throws
		    // NullPointerException.
		    returnValue.put(myFileSystem.getMountPoint(), 
                                    (Solaris_FileSystem_Data) myFileSystem);

		} // fi NFS filesystem found
	    } // rof
	} // fi != null
	else {
	    // Return value is still an empty hashtable
	}

	return (returnValue);
    }

    /**
     * Method which retrieves the file system data for the received NFS type
     * file system.
     *
     * @returns a Solaris_FileSystem_Data object containing the received file 
     *          system data.
     */
    private Solaris_FileSystem_Data getNFSFileSystemData(String fileSystemName) {
	
	// Returns the first NFS entry, in native list order, whose mount point equals the name
	// exactly, with case counting. Null covers both no match and unreadable native data.
	Solaris_FileSystem_Data returnValue = null;
	Vector list = new Vector();

	if ((list = ((Vector) Solaris_FileSystem_Native.getFileSystemData())) != null) {

	    Solaris_FileSystem_Data myFileSystem;

	    // Find the file system named as the received fileSystemName. 
	    // If it is a NFS type file system, use it for the representation 
	    // of the returned
	    // Solaris_FileSystem_Data object.
	    for (int i = 0; i < list.size(); i++) {
		
		// Found a file system
		myFileSystem = (Solaris_FileSystem_Data) list.elementAt(i);

		// Check if the file system is a NFS filesystem
		if (myFileSystem.getFileSystemType().equalsIgnoreCase("nfs")) {
		    
		    // Check if this is the NFS file system we are looking for.
		    if (myFileSystem.getMountPoint().equals(fileSystemName)) {
			
			// Yes this is the requested file system, so
			// we are finished looking for it, return it.
			returnValue = myFileSystem; 			
			
			// Because the search stops here, later entries with the same mount point are never
			// examined.
			break;
			
		    } // fi correct NFS filesystem found
		} // fi NFS filesystem
	    } // rof
	} // fi != null
	else {
	    // we can not read the file system data, so we return null
	    returnValue = null;
	}

	return (returnValue);
    }

    /**
     * Method associated the NFS provider to retrieve tha NFS network configuration names values
     *
     * @returns Integer 0 whe operation is done ok
     * @param outParams - a Vector used to store the result of the operation
     */

    public Integer getNetCfgList(Vector outParams) throws FsMgrException {

	Integer returnValue = null;

	FsMgrNetCfgTable netTab = null;
	Vector netCfgList = null;

	CIMValue cv = null;
	
	// get netcfglst
	try {
	    // The handlers go from the specific table failures to Exception, so each failure keeps its
	    // own log and message key. Exception is last and maps to EXM_FSS_DIE.
	    netTab = new FsMgrNetCfgTable(this);
	    netCfgList = netTab.list();
	} catch (DirectoryTableDoesNotExistException e) {
	    provUtil.writeLog(2, "LM_4049", "LM_4070", null, null, null, null);
	    throw new FsMgrException("EXM_FSS_CFGLST_DTDNE_TRY");
	} catch (DirectoryTableAccessException e) {
	    provUtil.writeLog(2, "LM_4050", "LM_4070", null, null, null, null);
	    throw new FsMgrException("EXM_FSS_CFGLST_DTACC");
	} catch (DirectoryTableException e) {
	    provUtil.writeLog(2, "LM_4048", "LM_4070", null, null, null, null);
	    throw new FsMgrException("EXM_FSS_CFGLST_DTERR_TRY");
	} catch (Exception e) {
	    provUtil.writeLog(2, "LM_4051", "LM_4070", null, null, null, null);
	    throw new FsMgrException("EXM_FSS_DIE");
	}

	// copyInto needs every element to be a String. The Vector rebuilt below holds the same names
	// in the same order.
	String[] stringArray = new String[netCfgList.size()];
	netCfgList.copyInto(stringArray);
	
	Vector Vec = new Vector(stringArray.length);
	for (int lo=0;lo < stringArray.length; lo++) {
	    Vec.addElement(stringArray[lo]);
	}

	// Add result to the out param
 	cv = new CIMValue(Vec);
	// The whole list is added as one CIMValue holding a string array. An empty list still adds one
	// empty array.
	outParams.addElement(cv);
	 
	return (new Integer(0));
    }

    /**
     * Method associated the NFS provider to retrieve the NFS security modes
     *
     * @returns Integer 0 whe operation is done ok
     * @param outParams - a Vector used to store the result of the operation
     */

    public Integer getNfsSecList(Vector outParams) throws FsMgrException {

	// Appends all security mode names as one CIMValue to outParams and returns 0. Any table
	// failure becomes FsMgrNfsSecurityModeException with key EXM_FSS_NOMODES.
	Integer returnValue = null;

        FsMgrNfsSecTable secTab = null;
	Vector secModeList = null;

	CIMValue cv = null;
	
	// get nfs security modes
	try {
	    secTab = new FsMgrNfsSecTable(this);
	    secModeList = secTab.listModes();
	} catch (DirectoryTableException e) {
	    provUtil.writeLog(2, "LM_4048", "LM_4073", null, null, null, null);
	    throw new FsMgrNfsSecurityModeException("EXM_FSS_NOMODES");
	} catch (Exception e) {
	    provUtil.writeLog(2, "LM_4051", "LM_4073", null, null, null, null);
	    throw new FsMgrException("EXM_FSS_DIE");
	}

	// The rebuilt Vector holds the same strings in the same order. copyInto requires each element
	// to be a String.
	String[] stringArray = new String[secModeList.size()];
	secModeList.copyInto(stringArray);
	
	Vector Vec = new Vector(stringArray.length);
	for (int lo=0;lo < stringArray.length; lo++) {
	    Vec.addElement(stringArray[lo]);
	}

	// Add result to the out param
 	cv = new CIMValue(Vec);
	outParams.addElement(cv);

	return (new Integer(0));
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
     * Invokes a method on an instance.
     *
     * @param path CIMObjectPath used to locate the instance
     *                for which a method is called.
     * @param method method name
     * @param inParams list of input parameters.
     * @param outParams list of output parameters.
     *
     * @return return value of the method, or null for an unsupported method.
     * @exception com.sun.wbem.cim.CIMException If the method fails.
     */
    public CIMValue invokeMethod(CIMObjectPath path, String method,
        Vector inParams, Vector outParams)
	throws CIMException {

	// Ensure that the user has authorization to perform this operation
	provUtil.checkRights(FSMGR_READ_RIGHT, path);

	// Only the read right is checked, because none of the three support methods changes anything.
	CIMValue returnValue = null;

	    try {
		
		// Method names are matched without regard to case. An unknown name returns null and leaves
		// outParams untouched.
		if (method.equalsIgnoreCase("getNfsSecList")) {
		    // The support method - getNfsSecList
		   	    returnValue = new CIMValue(getNfsSecList(outParams));
		}
		else if (method.equalsIgnoreCase("getDefaultNfsSecMode")) {
		    // The support method - getDefaultNfsSecMode
		    returnValue = new CIMValue(getDefaultNfsSecMode(outParams));
		}
		else if (method.equalsIgnoreCase("getNetCfgList")) {
		    // The support method - getNetCfgList
		   	    returnValue = new CIMValue(getNetCfgList(outParams));
		}
		else {
		    // not a supported method
		    returnValue = null;
		}
	    } catch (FsMgrException e) {
		// Only FsMgrException is logged and wrapped here. Other runtime exceptions from the
		// support methods pass through unchanged.
		String logMsg = provUtil.writeLog(2, e);
		throw new CIMProviderException("GENERAL_EXCEPTION", logMsg);
	    }

	    return returnValue;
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

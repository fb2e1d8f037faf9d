/*
 * Publishes each mounted hsfs file system as a read-only CIM instance keyed by its mount point.
 * Both lookup helpers read the native mount table from Solaris_FileSystem_Native and keep entries
 * whose type is hsfs in any letter case. The enumeration methods gather these into a Hashtable
 * keyed by mount point, while getInstance scans for the one entry matching its Name key.
 * createNewInstance maps a Solaris_FileSystem_Data record onto the class properties and converts
 * sizes to CIM unsigned types. Create, set and delete throw CIM_ERR_NOT_SUPPORTED, and the get and
 * enumerate methods check the read right, so initialize must run first.
 */
package com.sun.wbem.solarisprovider.fsmgr.fstype;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Data;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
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

/**
 * This class implements the hsfs file system class. <br>
 */
public class Solaris_HSFS implements InstanceProvider, Authorizable  {
	private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";

	/**
	 * Each enumerate call overwrites this with a fresh table, so the provider keeps only the last
	 * result, and concurrent enumerations share this field.
	 */
	private Hashtable hash = null;
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil;
	private static final String providerName ="Solaris_HSFS";


    /*****************************************************************************
     * initialize
     */
    public void initialize(CIMOMHandle ch) throws CIMException {
		this.cimomhandle = ch;
		provUtil = new ProviderUtility(this.cimomhandle,providerName);
    }

    /*****************************************************************************
     * cleanup
     */
    public void cleanup() throws CIMException {;}

    /*****************************************************************************
     * createInstance not supported
     */
    public CIMObjectPath createInstance(CIMObjectPath ref,
					 CIMInstance ci) throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /*****************************************************************************
     * deleteInstance
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException{
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /*****************************************************************************
     * setInstance
     */
    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException{
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /*****************************************************************************
     * getInstance
     */
    public CIMInstance getInstance(CIMObjectPath op,
				   boolean localOnly,
				   boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String propertyList[],
				   CIMClass cimclass)
	throws CIMException {

		// Check read rights
		provUtil.checkRights(FSMGR_READ_RIGHT,op);

 	    try {
				// Defaults to empty, so a path with no Name key matches no mount point, unless one
				// is empty, and getInstance then returns null.
				String mountPoint = "";
				CIMInstance cimInstance;
		
				//
				// Find the path keys
				//
				for (Enumeration myEnum = op.getKeys().elements();myEnum.hasMoreElements();) {
					CIMProperty cimproperty = (CIMProperty)myEnum.nextElement();
		
					if (cimproperty.getName().equalsIgnoreCase("Name")) {
						mountPoint = (String) (cimproperty.getValue()).getValue();
					}
				}
		
				// The mount table is read again on every request, so a file system unmounted since
				// it was enumerated yields null here.
				Solaris_FileSystem_Data fsData = getHSFSFileSystemData(mountPoint);
		
				if (fsData != null) {
					cimInstance = createNewInstance(cimclass, fsData);
		
					if (localOnly) {
						cimInstance = cimInstance.localElements();
					}
		
					return cimInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
				} else {
					// No match returns null rather than CIM_ERR_NOT_FOUND.
					return null;
				}
		} catch (Exception e) {
				// Every failure inside the try, such as the host-name lookup in createNewInstance,
				// becomes CIM_ERR_FAILED with the exception text. The rights check sits outside
				// the try, so its exception passes unchanged.
				throw new CIMException (CIMException.CIM_ERR_FAILED,e.toString());
		}
    }

    /*****************************************************************************
     * enumerateInstanceNames
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op,
						   CIMClass cimclass)
	throws CIMException {

		// Check read rights
		provUtil.checkRights(FSMGR_READ_RIGHT,op);

		CIMInstance instance = null;
		Vector instanceVector;

		try {
	
		 // Keying by mount point means two hsfs entries with the same mount point yield one
		 // instance, the later one in the native list. Hashtable order is unspecified, so results
		 // come in no fixed order.
		 hash = getHSFSFileSystemData();
		 
			 instanceVector = new Vector ();
			for (Enumeration myEnum = hash.elements();myEnum.hasMoreElements();) {
				Solaris_FileSystem_Data fsData = (Solaris_FileSystem_Data)myEnum.nextElement();
				// Each path gets the same four keys that createNewInstance sets, so a returned
				// path passed back to getInstance finds its entry by Name.
				CIMObjectPath cimObjectPath = new CIMObjectPath(op.getObjectName(), op.getNameSpace());

				cimObjectPath.addKey("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
				// The host name is looked up once per entry; if the lookup fails, the whole
				// enumeration fails with CIM_ERR_FAILED.
				cimObjectPath.addKey("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
				cimObjectPath.addKey("CreationClassName", new CIMValue("Solaris_HSFS"));
				cimObjectPath.addKey("Name", new CIMValue(fsData.getMountPoint()));

				instanceVector.addElement(cimObjectPath);
		 	}
		} catch ( Exception e) {
			throw new CIMException (CIMException.CIM_ERR_FAILED,e.toString());
		}

		// since enumerateInstanceNames must return a CIMObjectPath[] reassign
		CIMObjectPath op2[] = new CIMObjectPath[instanceVector.size()];
		instanceVector.toArray(op2);

		return op2;
    }

    /*****************************************************************************
     * enumerateInstances
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath op,
					    boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String propertyList[],
					    CIMClass cimclass)
	throws CIMException {

		// Check read rights
		provUtil.checkRights(FSMGR_READ_RIGHT,op);

		CIMInstance instance = null;
		Vector instanceVector;

		try {
	
		 hash = getHSFSFileSystemData();
		 
			 instanceVector = new Vector ();
			for (Enumeration myEnum = hash.elements();myEnum.hasMoreElements();) {
				Solaris_FileSystem_Data fsData = (Solaris_FileSystem_Data)myEnum.nextElement();
				instance = createNewInstance(cimclass, fsData);

				if (localOnly) {
					instance = instance.localElements();
				}

				// Filtering happens per instance, after any localOnly reduction.
				instanceVector.addElement(instance.filterProperties(propertyList, includeQualifiers, includeClassOrigin));
		 	}
		} catch ( Exception e) {
			throw new CIMException (CIMException.CIM_ERR_FAILED,e.toString());
		}

		CIMInstance ci2[] = new CIMInstance[instanceVector.size()];
		instanceVector.toArray(ci2);

		return ci2;
    }

    /*****************************************************************************
     * execQuery
     */
    public CIMInstance[] execQuery(CIMObjectPath op,String QueryLanguage,
				String Query,CIMClass Class)
	throws CIMException {
		// Queries are not served; null is returned.
		return null;
    }


	// HELPER METHODS
	private CIMInstance createNewInstance(CIMClass cimclass,
		Solaris_FileSystem_Data fsData) throws Exception {
		CIMInstance cimInstance;
		cimInstance = cimclass.newInstance();

		cimInstance.setProperty("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		cimInstance.setProperty("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		cimInstance.setProperty("CreationClassName", new CIMValue("Solaris_HSFS"));
		cimInstance.setProperty("Name", new CIMValue(fsData.getMountPoint()));
		// Root takes the device name of the mount.
		cimInstance.setProperty("Root", new CIMValue(fsData.getDevice()));
		UnsignedInt64 propValueBlockSize = convertLongToCIMUnsignedLong(fsData.getBlockSize());
		cimInstance.setProperty("BlockSize", new CIMValue(propValueBlockSize));
		UnsignedInt64 propValueFSSize = convertLongToCIMUnsignedLong(fsData.getFileSystemSize());
		cimInstance.setProperty("FileSystemSize", new CIMValue(propValueFSSize));
		UnsignedInt64 propValueSpace = convertLongToCIMUnsignedLong(fsData.getAvailableSpace());
		cimInstance.setProperty("AvailableSpace", new CIMValue(propValueSpace));
		cimInstance.setProperty("ReadOnly", new CIMValue(new Boolean(fsData.getReadOnly())));
		// Encryption and compression are fixed as Unknown, and case handling as sensitive and
		// preserving; none of these is read from the mount data.
		cimInstance.setProperty("EncryptionMethod", new CIMValue("Unknown"));
		cimInstance.setProperty("CompressionMethod", new CIMValue("Unknown"));
		cimInstance.setProperty("CaseSensitive", new CIMValue(new Boolean(true)));
		cimInstance.setProperty("CasePreserved", new CIMValue(new Boolean(true)));

		Vector uInt16Vector = new Vector();
    	// CodeSet is a one-element array holding 0.
    	uInt16Vector.addElement(new UnsignedInt16(0));
		cimInstance.setProperty("CodeSet", new CIMValue(uInt16Vector));
		UnsignedInt32 propValue = convertIntToCIMUnsignedInt(fsData.getMaxFileNameLength());
		cimInstance.setProperty("MaxFileNameLength", new CIMValue(propValue));
		propValue = convertIntToCIMUnsignedInt(fsData.getClusterSize());
		cimInstance.setProperty("ClusterSize", new CIMValue(propValue));
		// FileSystemType is the native type string as given, which passed the hsfs filter in
		// whatever letter case it uses.
		cimInstance.setProperty("FileSystemType", new CIMValue(fsData.getFileSystemType()));
		propValueSpace = convertLongToCIMUnsignedLong(fsData.getUsedSpace());
		cimInstance.setProperty("UsedSpace", new CIMValue(propValueSpace));
		return cimInstance;
	}


	private Hashtable getHSFSFileSystemData() {
		Hashtable hsfsFileSystem = new Hashtable();
		Vector fsDataList = new Vector();

		// Null when the native library did not load, which gives an empty table and so zero
		// instances.
		Vector fsData = (Vector)Solaris_FileSystem_Native.getFileSystemData();

		if (fsData != null) {
			for (int i = 0; i < fsData.size(); i++) {
				Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)fsData.elementAt(i);

				// Keep only hsfs entries
				if (data.getFileSystemType().equalsIgnoreCase("hsfs")) {
					// Each match is stored under its mount point and replaces any earlier entry
					// with the same key.
					hsfsFileSystem.put(data.getMountPoint(), data);
				}
			}
		}
		return hsfsFileSystem;
	}

	private Solaris_FileSystem_Data getHSFSFileSystemData(String mountPoint) {
		Vector fsDataList = new Vector();
		
		Vector fsData = (Vector)Solaris_FileSystem_Native.getFileSystemData();

		if (fsData != null) {
			for (int i = 0; i < fsData.size(); i++) {
				Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)fsData.elementAt(i);

				// Match an hsfs entry by mountPoint
				if (data.getFileSystemType().equalsIgnoreCase("hsfs") && (data.getMountPoint().equals(mountPoint))) {
					return data;
				}
			}
		}
		return null;
	}
	
	private UnsignedInt64 convertLongToCIMUnsignedLong(long val) {
		UnsignedInt64 propValue;
		try {
			// The long is passed through its decimal text, so 4096 becomes BigInteger 4096. Any
			// exception from the conversion yields 0 instead of failing the instance.
			propValue = new UnsignedInt64(new BigInteger(Long.toString(val)));
		} catch (Exception e) {
			// Fall back to 0 if the value cannot be converted
			propValue = new UnsignedInt64(new BigInteger("0"));
		}
		return propValue;
    }

	private UnsignedInt32 convertIntToCIMUnsignedInt(int val) {
		UnsignedInt32 propValue;
		try {
			// The same scheme for 32-bit values: 255 becomes an UnsignedInt32 built from "255",
			// and any rejected value falls back to 0.
			propValue = new UnsignedInt32(Integer.toString(val));
		} catch (Exception e) {
			// Fall back to 0 if the value cannot be converted
			propValue = new UnsignedInt32("0");
		}
		return propValue;
    }
}

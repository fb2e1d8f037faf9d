/*
 * Publishes the host's UFS file systems to the CIM object manager as read-only instances. Each
 * enumeration or lookup re-reads the native file system list and keeps only records whose type is
 * "ufs". Each kept record becomes either an object path keyed by host and mount point, or a full
 * instance. initialize must run before any read method, because each one calls
 * provUtil.checkRights and provUtil is null until then. Create, set and delete throw
 * CIM_ERR_NOT_SUPPORTED.
 */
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

public class Solaris_UFS implements InstanceProvider, Authorizable {

	private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";
	/**
	 * Replaced on every enumInstances call with a fresh table keyed by mount point, and read only
	 * within that same call.
	 */
	private Hashtable hash = null;
	private CIMOMHandle cimomhandle = null;
	private ProviderUtility provUtil;
	private static final String providerName = "Solaris_UFS";
	
	public void cleanup() throws CIMException {
	}

	/**
	 * Converts through the decimal string; if the UnsignedInt32 constructor throws for the value,
	 * 0 is used so one bad field does not abort building the whole instance.
	 */
	private UnsignedInt32 convertIntToCIMUnsignedInt(int value)  {		
		try {
			return new UnsignedInt32(Integer.toString(value));
		} catch (Exception e) {
			return new UnsignedInt32("0");
		}
	}
	
	/**
	 * Same fallback as the int version, but widened through BigInteger into a CIM uint64; any
	 * constructor failure yields 0.
	 */
	private UnsignedInt64 convertLongToCIMUnsignedLong(long value)  {
		try {
			return new UnsignedInt64(new BigInteger(Long.toString(value)));
		} catch (Exception e) {
			return new UnsignedInt64(new BigInteger("0"));
		}
	}

	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	
	/**
	 * Its key properties match those the path-only enumInstances adds, so returned paths and
	 * instances agree. CSName comes from a live host-name lookup, and a lookup failure is thrown
	 * to the caller, which reports it as CIM_ERR_FAILED.
	 */
	private CIMInstance createNewInstance(CIMClass cc, Solaris_FileSystem_Data data) throws Exception { 
		CIMInstance instance = cc.newInstance();		
		instance.setProperty("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		instance.setProperty("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		instance.setProperty("CreationClassName", new CIMValue("Solaris_UFS"));
		instance.setProperty("Name", new CIMValue(data.getMountPoint()));
		instance.setProperty("Root", new CIMValue(data.getDevice()));				
		UnsignedInt64 blockSize = convertLongToCIMUnsignedLong(data.getBlockSize());
		instance.setProperty("BlockSize", new CIMValue(blockSize));
		UnsignedInt64 fileSystemSize = convertLongToCIMUnsignedLong(data.getFileSystemSize());
		instance.setProperty("FileSystemSize", new CIMValue(fileSystemSize));
		UnsignedInt64 availableSpace = convertLongToCIMUnsignedLong(data.getAvailableSpace());
		instance.setProperty("AvailableSpace", new CIMValue(availableSpace));
		instance.setProperty("ReadOnly", new CIMValue(new Boolean(data.getReadOnly())));
		instance.setProperty("EncryptionMethod", new CIMValue("Unknown"));
		instance.setProperty("CompressionMethod", new CIMValue("Unknown"));
		instance.setProperty("CaseSensitive", new CIMValue(new Boolean(true)));
		instance.setProperty("CasePreserved", new CIMValue(new Boolean(true)));		
		Vector codeSet = new Vector();
		UnsignedInt16 codeset_unknown = new UnsignedInt16(0);
		codeSet.addElement(codeset_unknown);
		instance.setProperty("CodeSet", new CIMValue(codeSet));
		UnsignedInt32 maxFileNameLength = convertIntToCIMUnsignedInt(data.getMaxFileNameLength());
		instance.setProperty("MaxFileNameLength", new CIMValue(maxFileNameLength));
		UnsignedInt32 maxComponentLength = convertIntToCIMUnsignedInt(data.getClusterSize());
		instance.setProperty("ClusterSize", new CIMValue(maxComponentLength));
		instance.setProperty("FileSystemType", new CIMValue(data.getFileSystemType()));
		UnsignedInt64 usedSpace = convertLongToCIMUnsignedLong(data.getUsedSpace());
		instance.setProperty("UsedSpace", new CIMValue(usedSpace));
		return instance;
	}
	
	public void deleteInstance(CIMObjectPath cop) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");		
	}
	
	/**
	 * Returns only object paths, one per UFS mount point, and does not use deep or cc.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
	throws CIMException {
		// Placed before the try so a rights failure reaches the caller as thrown, instead of being
		// rewrapped as CIM_ERR_FAILED.
		provUtil.checkRights(Solaris_UFS.FSMGR_READ_RIGHT, cop);
		Object fsysData = null;
		try {
			hash = this.getUFSFileSystemData();
			Vector v = new Vector();
			CIMObjectPath instancePath = null;
			Enumeration en = hash.elements();
			while (en.hasMoreElements()) {
				Solaris_FileSystem_Data data = (Solaris_FileSystem_Data) en.nextElement();
				// A new path is built per record so each Vector element carries its own key set
				// rather than sharing one object.
				instancePath = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
				instancePath.addKey("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
				instancePath.addKey("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
				instancePath.addKey("CreationClassName", new CIMValue("Solaris_UFS"));
				instancePath.addKey("Name", new CIMValue(data.getMountPoint()));
				v.addElement(instancePath);
			}
			return v;
		} catch (Exception e) {
			// Any failure inside the loop, such as a host-name lookup or a native read error,
			// becomes CIM_ERR_FAILED carrying the original exception text.
			throw new CIMException("CIM_ERR_FAILED", e.toString());
		}
	}
	
	/**
	 * Full-instance variant; element order follows Hashtable enumeration, so it need not match the
	 * native list order.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc,
	boolean localOnly) throws CIMException {
		provUtil.checkRights(Solaris_UFS.FSMGR_READ_RIGHT, cop);
		Object fsysData = null;
		try {			
			hash = this.getUFSFileSystemData();
			Vector v = new Vector();
			CIMInstance instance = null;
			Enumeration en = hash.elements();
			while (en.hasMoreElements()) {
				Solaris_FileSystem_Data data = (Solaris_FileSystem_Data) en.nextElement();
				instance = this.createNewInstance(cc, data);
				v.addElement(instance);
			}
			return v;
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e.toString());
		}
	}
	
	public Vector execQuery(CIMObjectPath arg0, String arg1, int arg2,
	CIMClass arg3) {
		return null;
	}
	
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean deep)
	throws CIMException {
		provUtil.checkRights(Solaris_UFS.FSMGR_READ_RIGHT, cop);
		try {
			// find the mount point given in the "Name" key
			String nm = "";
			// Scans every key with a case-insensitive name match, so "name" also counts; if
			// several match, the last one wins. If none match, nm stays empty and the lookup
			// succeeds only for a record whose mount point is the empty string.
			Enumeration en = cop.getKeys().elements();
			CIMProperty prop = null;
			while (en.hasMoreElements()) {
				prop = (CIMProperty) en.nextElement();
				if (prop.getName().equalsIgnoreCase("Name")){
					nm = (String) prop.getValue().getValue();
				}
			}
			Solaris_FileSystem_Data data = this.getUFSFileSystemData(nm);
			// A mount point with no UFS record yields null rather than an exception.
			if (data != null){
				CIMInstance instance = this.createNewInstance(cc, data);
				return instance;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED", e.toString());
		}
	}
	
	/**
	 * When two UFS records share a mount point, the later one replaces the earlier in the table. A
	 * null native result gives an empty table, so enumeration returns an empty Vector.
	 */
	private Hashtable getUFSFileSystemData() {
		Hashtable fileSystemTable = new Hashtable();
		Vector fsData = new Vector();
		Vector fileSystemVector = null;
		Solaris_FileSystem_Data data = null;
		if ((fileSystemVector = (Vector) Solaris_FileSystem_Native.getFileSystemData()) != null) {
			for (int x = 0; x < fileSystemVector.size(); x++) {
				data = (Solaris_FileSystem_Data) fileSystemVector.elementAt(x);
				// The type test ignores case, so a record typed "UFS" is kept too.
				if (data.getFileSystemType().equalsIgnoreCase("ufs")){				
					fileSystemTable.put(data.getMountPoint(), data);
				}
			}
		}
		return fileSystemTable;
	}
	
	/**
	 * Returns the first UFS record whose mount point equals the argument exactly, with case
	 * significant. It returns null when none match or when the native list is null.
	 */
	private Solaris_FileSystem_Data getUFSFileSystemData(String filesystem) {		
		Vector fsData = new Vector();
		Vector fileSystemVector = null;
		Solaris_FileSystem_Data data = null;
		if ((fileSystemVector = (Vector) Solaris_FileSystem_Native.getFileSystemData()) != null) {
			for (int x = 0; x < fileSystemVector.size(); x++) {
				data = (Solaris_FileSystem_Data) fileSystemVector.elementAt(x);
				if (data.getFileSystemType().equalsIgnoreCase("ufs") && data.getMountPoint().equals(filesystem) ){				
					return data;
				}
			}
		}
		return null;
	}	
	/**
	 * Must be called first; it creates the ProviderUtility that every read method uses for its
	 * rights check.
	 */
	public void initialize(CIMOMHandle ch) throws CIMException {
		this.cimomhandle = ch;
		provUtil = new ProviderUtility(ch, Solaris_UFS.providerName);
	}

	public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
}

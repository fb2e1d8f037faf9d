/*
 * Serves read-only CIM instances and object paths for mounted file systems whose type is "ufs",
 * ignoring case. Each read first checks the read right through provUtil and then scans the full
 * record list from Solaris_FileSystem_Native. Matching records are keyed by mount point, and each
 * becomes a path or instance keyed by fixed class names, the local host name and the mount point.
 * Failures become CIM_ERR_FAILED carrying the exception text and are not logged. initialize must
 * run first; create, delete and set throw CIM_ERR_NOT_SUPPORTED.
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

/*
* Instance provider for mounted UFS file systems
*/

public class Solaris_UFS implements InstanceProvider, Authorizable {

    /**
     * Right passed to checkRights along with the target path before every read.
     */
    private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";
    /**
     * Replaced on each enumeration with a fresh mount-point table; getInstance rescans instead of
     * reading it.
     */
    private Hashtable hash = null;
    private CIMOMHandle cimomhandle = null;
    /**
     * Set only in initialize; every read method calls checkRights on it.
     */
    private ProviderUtility provUtil;
    private static final String providerName = "Solaris_UFS";

    public void initialize(CIMOMHandle ch) throws CIMException {
	cimomhandle = ch;
	provUtil = new ProviderUtility(cimomhandle, providerName);
    }

    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance inst)
	    throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void setInstance(CIMObjectPath op, CIMInstance inst)
	    throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * The last key named "Name", ignoring case, supplies the mount point; other keys are ignored.
     * A non-String value fails the cast and ends in CIM_ERR_FAILED.
     */
    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly,
				    boolean includeQualifiers,
				    boolean includeClassOrigin,
				    String[] propertyList, CIMClass cc)
				    throws CIMException {
	provUtil.checkRights(FSMGR_READ_RIGHT, op);
	CIMValue cv = null;
	Solaris_FileSystem_Data data = null;

	try {
	    String mountPoint = "";
	    Enumeration enumer = op.getKeys().elements();
	    while (enumer.hasMoreElements()) {
		CIMProperty prop = (CIMProperty) enumer.nextElement();
		if (prop.getName().equalsIgnoreCase("Name")) {
		    cv = prop.getValue();
		    mountPoint = (String) cv.getValue();
		}
	    }

	    data = getUFSFileSystemData(mountPoint);
	    CIMInstance inst = null;
	    if (data != null) {
		inst = createNewInstance(cc, data);
		CIMInstance newInst = inst;
		if (localOnly == true) {
		    newInst = inst.localElements();
		}
		newInst = newInst.filterProperties(propertyList,
		    includeQualifiers, includeClassOrigin);
		return newInst;
	    } else {
		// A mount point that is not a UFS mount returns null rather than raising an error.
		return null;
	    }
	} catch (Exception e) {
	    // Unlike the NFS provider, this reports e.toString() directly and does not log.
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}
    }

    /**
     * Produces one path per UFS mount, keyed the same way as createNewInstance, in Hashtable
     * iteration order; with no mounts the array is empty.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc)
							throws CIMException {
	provUtil.checkRights(FSMGR_READ_RIGHT, op);
	Vector retPaths = null;
	Enumeration keys = null;

	try {
	    hash = getUFSFileSystemData();
	    retPaths = new Vector();
	    keys = hash.elements();
	    while (keys.hasMoreElements()) {
		Solaris_FileSystem_Data data =
			(Solaris_FileSystem_Data) keys.nextElement();
		CIMObjectPath path = new CIMObjectPath(op.getObjectName(),
		op.getNameSpace());
		path.addKey("CSCreationClassName",
		new CIMValue("Solaris_ComputerSystem"));
		// The host name is looked up per entry, so a lookup failure aborts the whole listing.
		path.addKey("CSName", new CIMValue(
		InetAddress.getLocalHost().getHostName()));
		path.addKey("CreationClassName",
			new CIMValue("Solaris_UFS"));
		path.addKey("Name", new CIMValue(data.getMountPoint()));
		retPaths.addElement(path);
	    }
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}
	CIMObjectPath[] retArray = new CIMObjectPath[retPaths.size()];
	retPaths.toArray(retArray);
	return retArray;
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String[] propertyList, CIMClass cc)
					    throws CIMException {
	provUtil.checkRights(FSMGR_READ_RIGHT, op);
	Vector retInsts = null;
	Enumeration keys = null;
	CIMInstance inst = null;

	try {
	    hash = getUFSFileSystemData();
	    retInsts = new Vector();
	    keys = hash.elements();
	    while (keys.hasMoreElements()) {
		inst = createNewInstance(cc,
			(Solaris_FileSystem_Data) keys.nextElement());
		// localOnly removes inherited properties before filterProperties applies propertyList and
		// the two flags.
		if (localOnly) {
		    inst = inst.localElements();
		}
		inst = inst.filterProperties(propertyList, includeQualifiers,
					    includeClassOrigin);
		retInsts.addElement(inst);
	    }

	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e.toString());
	}
	CIMInstance[] retArray = new CIMInstance[retInsts.size()];
	retInsts.toArray(retArray);
	return retArray;
    }

    public CIMInstance[] execQuery(CIMObjectPath op, String queryLanguage,
				String query, CIMClass cc) throws CIMException {
	// No query support; null is returned for any query.
	return null;
    }

    /**
     * Fills one instance from one record. Sizes go through the unsigned converters, and
     * encryption, compression, case handling and code set get fixed values; a host name lookup
     * failure throws.
     */
    private CIMInstance createNewInstance(CIMClass cc,
					Solaris_FileSystem_Data data)
					throws Exception {
	CIMInstance inst = cc.newInstance();
	inst.setProperty("CSCreationClassName",
		(new CIMValue("Solaris_ComputerSystem")));
	inst.setProperty("CSName",
		(new CIMValue(InetAddress.getLocalHost().getHostName())));
	inst.setProperty("CreationClassName", (new CIMValue("Solaris_UFS")));
	inst.setProperty("Name", (new CIMValue(data.getMountPoint())));
	inst.setProperty("Root", (new CIMValue(data.getDevice())));

	UnsignedInt64 blockSize =
		convertLongToCIMUnsignedLong(data.getBlockSize());
	inst.setProperty("BlockSize", new CIMValue(blockSize));

	UnsignedInt64 uiFileSystemsize =
		convertLongToCIMUnsignedLong(data.getFileSystemSize());
	inst.setProperty("FileSystemSize", new CIMValue(uiFileSystemsize));

	UnsignedInt64 uiAvailSpace =
		convertLongToCIMUnsignedLong(data.getAvailableSpace());
	inst.setProperty("AvailableSpace", new CIMValue(uiAvailSpace));

	inst.setProperty("ReadOnly",
			new CIMValue(new Boolean(data.getReadOnly())));

	inst.setProperty("EncryptionMethod", new CIMValue("Unknown"));

	inst.setProperty("CompressionMethod", new CIMValue("Unknown"));

	inst.setProperty("CaseSensitive", new CIMValue(new Boolean(true)));
	inst.setProperty("CasePreserved", new CIMValue(new Boolean(true)));

	/* Code set is unknown */
	Vector codeSet = new Vector();
	codeSet.addElement(new UnsignedInt16(0));
	inst.setProperty("CodeSet", new CIMValue(codeSet));

	UnsignedInt32 uiMaxFileLength =
		convertIntToCIMUnsignedInt(data.getMaxFileNameLength());
	inst.setProperty("MaxFileNameLength", new CIMValue(uiMaxFileLength));

	UnsignedInt32 uiClusterSize =
		convertIntToCIMUnsignedInt(data.getClusterSize());
	inst.setProperty("ClusterSize", new CIMValue(uiClusterSize));

	inst.setProperty("FileSystemType",
			new CIMValue(data.getFileSystemType()));

	UnsignedInt64 uiUseSpace =
		convertLongToCIMUnsignedLong(data.getUsedSpace());
	inst.setProperty("UsedSpace", new CIMValue(uiUseSpace));
	return inst;

    }

    /**
     * A null native result yields an empty table; records sharing a mount point leave only the
     * last one stored.
     */
    private Hashtable getUFSFileSystemData() {
	Hashtable hash = new Hashtable();
	Vector vct = new Vector();
	Vector result = (Vector) Solaris_FileSystem_Native.getFileSystemData();

	if (result != null) {
	    for (int i = 0; i < result.size(); i++) {
		Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)
		    result.elementAt(i);
		if (data.getFileSystemType().equalsIgnoreCase("ufs")) {
		  hash.put(data.getMountPoint(), data);
		}
	    }
	    return hash;
	} else {
	    return hash;
	}
    }

    /**
     * Returns the first UFS record whose mount point matches exactly, comparing case-sensitively,
     * while the type test ignores case.
     */
    private Solaris_FileSystem_Data getUFSFileSystemData(String mountPoint) {
    Vector vct = new Vector();
	Vector result = (Vector) Solaris_FileSystem_Native.getFileSystemData();

	if (result != null) {
	    for (int i = 0; i < result.size(); i++) {
		Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)
		result.elementAt(i);
		if (data.getFileSystemType().equalsIgnoreCase("ufs")) {
		    if (data.getMountPoint().equals(mountPoint)) {
			return data;
		    }
		}
	    }
	    return null;
	} else {
	    return null;
	}
    }

    /**
     * Example: 4096 becomes "4096", then BigInteger 4096, then UnsignedInt64 4096; any exception
     * in this chain returns 0.
     */
    private UnsignedInt64 convertLongToCIMUnsignedLong(long lsize) {
	// UnsignedInt64 type only takes in values of type BigInteger
	// So first convert from long to BigInteger then return the
	// UnsignedInt64
	try {
	    long lFileSystemsize = lsize;
	    String strFileSystemSize = Long.toString(lFileSystemsize);
	    BigInteger bgFileSystemSize = new BigInteger(strFileSystemSize);
	    return new UnsignedInt64(bgFileSystemSize);
	} catch (Exception e) {
	    String szReturnVal = "0";
	    BigInteger bigret = new BigInteger(szReturnVal);
	    return new UnsignedInt64(bigret);
	}
    }
    /**
     * Builds the value from the decimal string of i and falls back to 0 if the constructor throws.
     */
    private UnsignedInt32 convertIntToCIMUnsignedInt(int i) {
	try {
	    return new UnsignedInt32(Integer.toString(i));
	} catch (Exception e) {
	    return new UnsignedInt32("0");
	}
    }
}

/*
 * Serves CIM instances for mounted NFS file systems and answers three method calls that list NFS
 * security modes, give the default security mode, and list network configuration entries. Every
 * read path first checks the read right through provUtil. It then takes all file system records
 * from Solaris_FileSystem_Native and keeps those whose type is "nfs", ignoring case. Each kept
 * record becomes an object path or a full instance keyed by fixed class names, the local host name
 * and the mount point. initialize must run before any other call because it builds provUtil;
 * create, delete and set throw CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider.fsmgr.fstype;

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
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

public class Solaris_NFS implements InstanceProvider, MethodProvider,
	Authorizable {

    /**
     * Right passed to checkRights, together with the target path, at the start of every read and
     * method call.
     */
    private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";
    /**
     * Overwritten by each enumeration call with a fresh mount-point table; getInstance does not
     * read it and rescans instead.
     */
    private Hashtable hash = null;
    private CIMOMHandle cimomhandle = null;
    /**
     * Null until initialize runs, so every method that logs or checks rights depends on initialize
     * having been called first.
     */
    private ProviderUtility provUtil;
    private static final
    String providerName = "Solaris_NFS";

    public void initialize(CIMOMHandle ch) throws CIMException {
	cimomhandle = ch;
	provUtil = new ProviderUtility(cimomhandle, providerName);
    }

    public void cleanup()
	throws CIMException {
    }

    public CIMObjectPath createInstance(
	    CIMObjectPath op,
	    CIMInstance inst)
	    throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void
	deleteInstance(CIMObjectPath op)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Builds one path per NFS mount, with the same four key values that createNewInstance sets, so
     * names and full instances line up; the order follows Hashtable iteration, not the mount
     * table.
     */
    public CIMObjectPath[]
	    enumerateInstanceNames(CIMObjectPath op, CIMClass cc)
	    throws CIMException {

	provUtil.checkRights(FSMGR_READ_RIGHT, op);
	Vector retPaths = null;
	Enumeration keys = null;
	try {
	    hash = getNFSFileSystemData();
	    retPaths = new Vector();
	    keys = hash.elements();
	    while (keys.hasMoreElements()) {
		Solaris_FileSystem_Data data =
			(Solaris_FileSystem_Data) keys.nextElement();
		CIMObjectPath path = new CIMObjectPath(op.getObjectName(),
		op.getNameSpace());
		path.addKey("CSCreationClassName",
		new CIMValue("Solaris_ComputerSystem"));
		// The host name is looked up again for every entry; if a lookup fails, the whole
		// enumeration goes to the catch below.
		path.addKey("CSName", new CIMValue(
		    InetAddress.getLocalHost().getHostName()));
		path.addKey("CreationClassName", new CIMValue("Solaris_NFS"));
		path.addKey("Name", new CIMValue(data.getMountPoint()));
		retPaths.addElement(path);
	    }

	} catch (Exception e) {
	    String errStnd = null;
	    errStnd = provUtil.writeLog(2, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", errStnd);
	}

	// With no NFS mounts this returns an empty array, not null.
	CIMObjectPath[] retArray = new CIMObjectPath[retPaths.size()];
	retPaths.toArray(retArray);
	return retArray;

    }

    public CIMInstance[]
	enumerateInstances(CIMObjectPath op,
	boolean localOnly,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String[] propertyList,
	CIMClass cc)
	throws CIMException {

	provUtil.checkRights(FSMGR_READ_RIGHT, op);
	Vector retInsts = null;
	Enumeration keys = null;
	CIMInstance inst = null;
	try {
	    hash = getNFSFileSystemData();
	    retInsts = new Vector();
	    keys = hash.elements();
	    while (keys.hasMoreElements()) {
		inst = createNewInstance(cc, (Solaris_FileSystem_Data)
		    keys.nextElement());
		// Inherited properties are dropped first, and filterProperties then narrows the instance
		// to propertyList and the qualifier and class-origin flags.
		if (localOnly) {
		    inst = inst.localElements();
		}
		inst = inst.filterProperties(propertyList, includeQualifiers,
				    includeClassOrigin);
		retInsts.addElement(inst);
	    }

	} catch (Exception e) {
	    String errStnd = null;
	    errStnd = provUtil.writeLog(2, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", errStnd);
	}

	CIMInstance[] retArray = new CIMInstance[retInsts.size()];
	retInsts.toArray(retArray);
	return retArray;

    }

    /**
     * Only the Name key selects the mount; the other keys in the path are ignored, and if several
     * keys match "Name" ignoring case, the last one wins.
     */
    public CIMInstance
	    getInstance(CIMObjectPath op,
	    boolean localOnly,
	    boolean includeQualifiers,
	    boolean includeClassOrigin,
	    String[] propertyList,
	    CIMClass cc) throws CIMException {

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
		    // A Name value that is not a String throws ClassCastException here, which the catch
		    // turns into GENERAL_EXCEPTION.
		    mountPoint = (String) cv.getValue();
		}
	    }
	    // Reads the live mount list again rather than the hash field, so the result reflects the
	    // current mounts.
	    data = getNFSFileSystemData(mountPoint);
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

		// A mount point that is not an NFS mount yields null instead of an exception.
		return null;
	    }
	} catch (Exception e) {
	    String errStnd = null;
	    errStnd = provUtil.writeLog(2, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", errStnd);
	}

    }

    public void
	    setInstance(CIMObjectPath op, CIMInstance inst)
	    throws CIMException {

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance[]
	    execQuery(CIMObjectPath op, String queryLanguage, String query,
	    CIMClass cc)
	    throws CIMException {
	// Queries are not evaluated; the caller always receives null.
	return null;
    }

    /**
     * Copies one record into a new instance; numeric sizes pass through the unsigned converters,
     * while encryption, compression, case handling and code set get fixed values. It throws if the
     * host name lookup fails.
     */
    private CIMInstance
	    createNewInstance(CIMClass cc, Solaris_FileSystem_Data data)
	    throws Exception {
	CIMInstance inst = cc.newInstance();
	inst.setProperty("CSCreationClassName", (new CIMValue(
		"Solaris_ComputerSystem")));
	inst.setProperty("CSName", (new CIMValue(
		InetAddress.getLocalHost().getHostName())));
	inst.setProperty("CreationClassName", (new CIMValue("Solaris_NFS")));
	inst.setProperty("Name", (new CIMValue(data.getMountPoint())));
	inst.setProperty("Root", (new CIMValue(data.getDevice())));
	UnsignedInt64 blockSize = convertLongToCIMUnsignedLong(
		data.getBlockSize());
	inst.setProperty("BlockSize", new CIMValue(blockSize));

	UnsignedInt64 uiFileSystemsize = convertLongToCIMUnsignedLong(
		data.getFileSystemSize());
	inst.setProperty("FileSystemSize", new CIMValue(uiFileSystemsize));

	UnsignedInt64 uiAvailSpace = convertLongToCIMUnsignedLong(
		data.getAvailableSpace());
	inst.setProperty("AvailableSpace", new CIMValue(uiAvailSpace));

	inst.setProperty("ReadOnly", new CIMValue(new Boolean(data.getReadOnly())));

	inst.setProperty("EncryptionMethod", new CIMValue("Unknown"));

	inst.setProperty("CompressionMethod", new CIMValue("Unknown"));

	inst.setProperty("CaseSensitive", new CIMValue(new Boolean(true)));
	inst.setProperty("CasePreserved", new CIMValue(new Boolean(true)));

	/* Code set is unknown */
	Vector codeSet = new Vector();
	codeSet.addElement(new UnsignedInt16(0));
	inst.setProperty("CodeSet", new CIMValue(codeSet));

	UnsignedInt32 uiMaxFileLength = convertIntToCIMUnsignedInt(
		data.getMaxFileNameLength());
	inst.setProperty("MaxFileNameLength", new CIMValue(uiMaxFileLength));

	UnsignedInt32 uiClusterSize = convertIntToCIMUnsignedInt(
		data.getClusterSize());
	inst.setProperty("ClusterSize", new CIMValue(uiClusterSize));

	inst.setProperty("FileSystemType", new CIMValue(data.getFileSystemType()));

	UnsignedInt64 uiUseSpace = convertLongToCIMUnsignedLong(
		data.getUsedSpace());
	inst.setProperty("UsedSpace", new CIMValue(uiUseSpace));
	return inst;
    }

    /**
     * Method names are matched ignoring case, and an unknown name returns null without error. Each
     * handler appends one CIMValue to outParams and returns 0. Only FsMgrException is converted
     * here; a CIMException from checkRights passes straight through.
     */
    public CIMValue
	    invokeMethod(CIMObjectPath op, String methodName,
	    Vector inParams, Vector outParams)
	    throws CIMException {

	provUtil.checkRights(FSMGR_READ_RIGHT, op);
	Integer ret = null;
	CIMValue retval = null;
	try {
	    if (methodName.equalsIgnoreCase("getNfsSecList")) {
		ret = getNfsSecList(outParams);
		retval = new CIMValue(ret);
	    } else if (methodName.equalsIgnoreCase("getDefaultNfsSecMode")) {
		ret = getDefaultNfsSecMode(outParams);
		retval = new CIMValue(ret);
	    } else if (methodName.equalsIgnoreCase("getNetCfgList")) {
		ret = getNetCfgList(outParams);
		retval = new CIMValue(ret);
	    }

	} catch (FsMgrException ex) {
	    String errStnd = null;
	    errStnd = provUtil.writeLog(2, ex);
	    throw new CIMProviderException("GENERAL_EXCEPTION", errStnd);
	}
	return retval;
    }

    /**
     * The directory table errors that are not found and access are matched first, each with its
     * own log and message key; any other directory table error, then any other exception, gets a
     * broader key.
     */
    public Integer
	    getNetCfgList(Vector outr)
	    throws FsMgrException {

	Vector pv = null;
	try {
	    pv = (new FsMgrNetCfgTable(this)).list();
	} catch (DirectoryTableDoesNotExistException e) {
	    provUtil.writeLog(2, "LM_4049", "LM_4070", null, null,
								null, null);
	    throw new FsMgrException("EXM_FSS_CFGLST_DTDNE_TRY");
	} catch (DirectoryTableAccessException e) {
	    provUtil.writeLog(2, "LM_4050", "LM_4070", null, null,
								null, null);
	    throw new FsMgrException("EXM_FSS_CFGLST_DTACC");
	} catch (DirectoryTableException e) {
	    provUtil.writeLog(2, "LM_4048", "LM_4070", null, null,
								null, null);
	    throw new FsMgrException("EXM_FSS_CFGLST_DTERR_TRY");
	} catch (Exception e) {
	    provUtil.writeLog(2, "LM_4051", "LM_4070", null, null,
								null, null);
	    throw new FsMgrException("EXM_FSS_DIE");
	}

	// The copy into a String array requires every listed element to be a String.
	String[] sArray = new String[pv.size()];
	pv.copyInto(sArray);
	Vector resultVal = new Vector(sArray.length);
	for (int i = 0; i < sArray.length; i++) {
	    resultVal.addElement(sArray[i]);
	}
	// The whole list becomes a single array-valued CIMValue in outr, and the returned 0 is what
	// invokeMethod wraps as the method result.
	outr.addElement(new CIMValue(resultVal));
	return new Integer(0);
    }

    public Integer
	    getNfsSecList(Vector outr)
	    throws FsMgrException {

	Vector pv = null;
	try {
	    // Any directory table failure while listing modes becomes FsMgrNfsSecurityModeException
	    // with key EXM_FSS_NOMODES; other exceptions become EXM_FSS_DIE.
	    pv = (new FsMgrNfsSecTable(this)).listModes();
	} catch (DirectoryTableException ex) {
	    provUtil.writeLog(2, "LM_4048", "LM_4073", null, null, null, null);
	    throw new FsMgrNfsSecurityModeException("EXM_FSS_NOMODES");
	} catch (Exception e) {
	    provUtil.writeLog(2, "LM_4051", "LM_4073", null, null,
								null, null);
	    throw new FsMgrException("EXM_FSS_DIE");
	}

	String[] sArray = new String[pv.size()];
	pv.copyInto(sArray);
	Vector resultVal = new Vector(sArray.length);
	for (int i = 0; i < sArray.length; i++) {
	    resultVal.addElement(sArray[i]);
	}
	outr.addElement(new CIMValue(resultVal));
	return new Integer(0);
    }

    /**
     * A null default mode is reported with the same EXM_FSS_NOMODE key as a table failure, so
     * callers cannot tell the two apart.
     */
    public Integer
	    getDefaultNfsSecMode(Vector outr)
	    throws FsMgrException {

	String defSecMode = null;
	try {
	    defSecMode = (new FsMgrNfsSecTable(this)).getDefaultSecurityMode();
	} catch (DirectoryTableException ex) {
	    provUtil.writeLog(2, "LM_4048", "LM_4073", null,
								null, null, null);
	    throw new FsMgrNfsSecurityModeException("EXM_FSS_NOMODE");
	} catch (Exception e) {
	    provUtil.writeLog(2, "LM_4051", "LM_4073", null,
								null, null, null);
	    throw new FsMgrException("EXM_FSS_DIE");
	}
	if (defSecMode == null) {
	    throw new FsMgrNfsSecurityModeException("EXM_FSS_NOMODE");
	}
	outr.addElement(new CIMValue(defSecMode));
	return new Integer(0);
    }

    /**
     * A null result from the native call gives an empty table, not null. If two NFS records share
     * a mount point, the later one replaces the earlier in the table.
     */
    private Hashtable getNFSFileSystemData() {
	Hashtable hash = new Hashtable();
	Vector vct = new Vector();
	Vector result = (Vector) Solaris_FileSystem_Native.getFileSystemData();
	if (result != null) {
	    for (int i = 0; i < result.size(); i++) {
		Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)
		    result.elementAt(i);
		if (data.getFileSystemType().equalsIgnoreCase("nfs")) {
		    hash.put(data.getMountPoint(), data);
		}
	    }
	    return hash;
	} else {
	    return hash;
	}
    }

    /**
     * Returns the first NFS record whose mount point equals the argument exactly; the type
     * comparison ignores case, but the mount point comparison is case-sensitive.
     */
    private Solaris_FileSystem_Data
	    getNFSFileSystemData(String mountPoint) {

	Vector vct = new Vector();
	Vector result = (Vector) Solaris_FileSystem_Native.getFileSystemData();
	if (result != null) {
	    for (int i = 0; i < result.size(); i++) {
		Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)
		    result.elementAt(i);
		if (data.getFileSystemType().equalsIgnoreCase("nfs")) {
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
     * Example: 8192 becomes the string "8192", then BigInteger 8192, then UnsignedInt64 8192; any
     * exception during the conversion yields 0 instead.
     */
    private UnsignedInt64
	    convertLongToCIMUnsignedLong(long lsize) {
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
     * Builds the value from the decimal string of i; any exception from the constructor yields 0.
     */
    private UnsignedInt32
	    convertIntToCIMUnsignedInt(int i) {
	try {
	    return new UnsignedInt32(Integer.toString(i));
	} catch (Exception e) {
	    return new UnsignedInt32("0");
	}
    }
}

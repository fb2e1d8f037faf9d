/*
 * Serves CIM instances describing a single file, looked up by its Name key; getInstance is the
 * only operation that does work, and the other provider operations throw CIM_ERR_NOT_SUPPORTED.
 * initialize must run first: it builds the logging helpers and instantiates the NativeStorage
 * class named in WbemServices.properties. getInstance checks authentication, pulls the Name key
 * from the object path, then createNewInstance fills the properties from java.io.File and from
 * that storage object.
 */
package com.sun.wbem.solarisprovider.fsmgr.files;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.PropertyUtil;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.File;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * DataFile provider
 */
public class Solaris_DataFile implements InstanceProvider 
{   
    public static final String  CSCCN = "CSCreationClassName";
    public static final String  CSNAME = "CSName";
    public static final String  FSCCN = "FSCreationClassName";
    public static final String  FSNAME = "FSName";
    public static final String  CCN = "CreationClassName";
    public static final String  NAME = "Name";
    public static final String  SIZE = "FileSize";
    public static final String  CDATE = "CreationDate";
    public static final String  MODDATE = "LastModified";
    public static final String  ACCDATE = "LastAccessed";
    public static final String  READ = "Readable";
    public static final String  WRITE = "Writeable";
    public static final String COMPRESS = "CompressionMethod";
    public static final String ENCRYPT = "EncryptionMethod";
    public static final String INUSE = "InUseCount";

    /**
     * Key looked up in WbemServices.properties; its value must be the fully qualified name of a
     * NativeStorage class with an accessible no-argument constructor.
     */
    public static final String NATIVE_FILE_IMPL = 
	"datafile.nativeimplementation";
    
    public static final String PROVIDER_NAME = "Datafile provider";

    //Pointer to the cimom handle
    private CIMOMHandle cimomhandle = null;

    //Native 
    private String nativeClass = null;

    //provider utility
    private ProviderUtility provUtil = null;

    //properties
    private PropertyUtil props = null;

    //Native implementation
    private NativeStorage storageImpl = null;


    //LogUtil handle
    private LogUtil logUtil = null;

    public void	cleanup() 
	throws CIMException
    {
    }

  
    private UnsignedInt32 convertIntToCIMUnsignedInt(int i) {
	UnsignedInt32 ui = null;
	try {
	    ui = new UnsignedInt32(Integer.toString(i));
	} catch (Exception e) {
	    ui = new UnsignedInt32("0");
	}
	return ui; 
    }

    /**
     * Builds the value via BigInteger from the decimal text; any exception from the UnsignedInt64
     * constructor is swallowed and 0 is stored instead.
     */
    private UnsignedInt64 convertLongToCIMUnsignedLong(long ui) {
	UnsignedInt64 ul = null;
	try {
	    ul = new UnsignedInt64(new BigInteger(Long.toString(ui)));
	} catch (Exception e) {
	    ul = new UnsignedInt64(new BigInteger("0"));
	}
	return ul;
    }

    public CIMObjectPath createInstance(
	    CIMObjectPath objectPath,
	    CIMInstance newInst) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Fills the properties from the path name alone: key values from storageImpl and the class
     * name, size, modification time and permissions from java.io.File, the rest from storageImpl.
     * If storageImpl is null the first call throws NullPointerException, which getInstance reports
     * as a provider failure.
     */
    private CIMInstance createNewInstance(CIMClass cimClass, String name) 
	throws Exception
    {	
	CIMInstance inst = cimClass.newInstance();
	File f = new File(name);

	//set the values in the properties
	inst.setProperty(CSCCN, 
			 new CIMValue(storageImpl.getComputerSystemCCN(name)));
    	inst.setProperty(CSNAME, 
			 new CIMValue(storageImpl.getComputerSystemName(name)));
	inst.setProperty(FSCCN, 
			 new CIMValue(storageImpl.getFileSystemCCN(name)));
	inst.setProperty(FSNAME, 
			 new CIMValue(storageImpl.getFileSystemName(name)));
	inst.setProperty(CCN, 
			 new CIMValue(cimClass.getName()));
	inst.setProperty(NAME, new CIMValue(name));
	
	//get size in bytes
	long size = f.length();
	// File.length gives 0 for a missing path rather than throwing, so a nonexistent file still
	// yields an instance with size 0.
	inst.setProperty(SIZE, new CIMValue(convertLongToCIMUnsignedLong(size)));
	// CreationDate is not read from the file; a no-argument CIMDateTime is stored.
	inst.setProperty(CDATE, new CIMValue(new CIMDateTime()));

	//modified date
	Date d = new Date(f.lastModified());
	// File.lastModified likewise gives 0 for a missing file, producing the epoch.
	inst.setProperty(MODDATE, new CIMValue(new CIMDateTime(d)));

	//last access date
	d = storageImpl.getLastAccessDate(name);
	// With DataFileImpl and no native library, the -1 from FileNative becomes a Date one
	// millisecond before the epoch.
	inst.setProperty(ACCDATE, new CIMValue(new CIMDateTime(d)));

	//readable
	boolean b = f.canRead();
	inst.setProperty(READ, new CIMValue(new Boolean(b)));
	
	//Writable
	b = f.canWrite();
	inst.setProperty(WRITE, 
			 new CIMValue(new Boolean(b)));
	inst.setProperty(COMPRESS, 
			 new CIMValue(storageImpl.getCompressionMethod(name)));
	inst.setProperty(ENCRYPT, 
			 new CIMValue(storageImpl.getEncryptionMethod(name)));
	
	// DataFileImpl always returns -1 here, which then goes through the unsigned conversion.
	long inuse = storageImpl.getInUseCount(name);
	inst.setProperty(INUSE, 
			 new CIMValue(convertLongToCIMUnsignedLong(inuse)));

	return inst;
    }


    public void deleteInstance(CIMObjectPath objectPath) 
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath objectPath,
				boolean localOnly,
				CIMClass cimClass)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath objectPath,
				boolean localOnly,
				CIMClass cimClass,
				boolean deep)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector execQuery(CIMObjectPath objectPath,
			    String queryExpr,
			    int queryLang,
			    CIMClass cimClass)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    public CIMInstance getInstance(CIMObjectPath objectPath, 
				   CIMClass cimClass,
				   boolean localOnly)
	throws CIMException
    {
	////////////////////////////////
	//authenticate a user
	// the commons answer in the newer API; this provider's callers take the older one's exception
	try {
	    // Authentication is checked before any key is read, so an unauthenticated caller gets a
	    // security error even for a malformed path.
	    provUtil.checkAuthenticated();
	} catch (javax.wbem.cim.CIMException e) {
	    throw new com.sun.wbem.cim.CIMSecurityException(e.getID());
	}
	////////////////////////////////

	String name = null;
	// Only the Name key is used, matched ignoring case; if several match, the last one wins, and
	// keys such as CSName are not compared with the file's actual values.
	Enumeration enumeration = objectPath.getKeys().elements();
	while (enumeration.hasMoreElements()) {
	    // Get a key from the enumerator.
	    CIMProperty p = (CIMProperty)enumeration.nextElement();
	    if (((CIMElement)p).getName().equalsIgnoreCase(NAME)) {
		name = (String)((p.getValue()).getValue());
	    }
	} 

	// Without a Name key the request fails with CIM_ERR_FAILED; the message comes from log entries
	// LM_4074/LM_4075 with the object path text as argument, or from the logging exception's own
	// message if writing the log fails.
	if (name == null) {
	    String nameKey = objectPath.toString();
	    String logMsg = null;
	    try {
		logMsg = logUtil.writeLog(
					PROVIDER_NAME, "LM_4074", "LM_4075",
				null, nameKey, 
					true, 0, 2);
	    } catch (javax.wbem.cim.CIMException e) {
		logMsg = e.getMessage();
	    }
		throw new CIMProviderException(
			    "CIM_ERR_FAILED", logMsg);
	}

	CIMInstance inst = null;
	try {
	    inst = createNewInstance(cimClass, name);		
	} catch (Exception e) {
	    // Any exception while building the instance is logged and rethrown as GENERAL_EXCEPTION.
	    String logMsg = provUtil.writeLog(2, e);
	    throw new CIMProviderException(
	      "GENERAL_EXCEPTION", logMsg);
	}
	
	return inst;
    }

    public void initialize(CIMOMHandle cimomhandle) 
	throws CIMException
    {
	this.cimomhandle = cimomhandle;
	provUtil = new ProviderUtility(cimomhandle, PROVIDER_NAME);
	logUtil = LogUtil.getInstance(cimomhandle);	    
	try {
	    //load the native implementation class named in the properties
	    props = new PropertyUtil("propdir",
		"WbemServices.properties",
		    1);

	    nativeClass = props.getProp(NATIVE_FILE_IMPL); 		
 
	    // A missing property leaves storageImpl null without any log entry, and caught exceptions
	    // are only logged, so initialize itself succeeds and each later getInstance fails.
	    if (nativeClass != null) {	
		// A class that does not implement NativeStorage fails the cast with ClassCastException,
		// which the catch below logs.
		storageImpl = (NativeStorage) Class.forName(nativeClass).newInstance();
	    } 

	} catch (Exception e) {
	    provUtil.writeLog(2, e);
	}
    }	
	
    public void setInstance(CIMObjectPath objectPath,
			    CIMInstance modifiedInst)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}

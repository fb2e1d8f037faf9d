package com.sun.wbem.solarisprovider;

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
import com.sun.wbem.provider20.InstanceProvider;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Solaris_FileSystem Object Implementation for Solaris Platform
 */
public class Solaris_FileSystem implements InstanceProvider {
    /**
     * Rebuilt from the mount table on every enumerate or get call and keyed by mount point.
     * Nothing carries over between calls.
     */
    private Hashtable hash = null;
    // currently not used
    private CIMOMHandle cimomhandle = null;

    /**
     * Prepares the provider to be unloaded
     */
    public void cleanup()
	throws CIMException
    {
    }
    /**
     * Internal method used to convert an int value to UnsignedInt32 CIM Type
     */
    private UnsignedInt32 convertIntToCIMUnsignedInt(int num) {
	// A value that the UnsignedInt32 constructor rejects is reported as 0 instead of failing the
	// whole instance.
	try {
	    return new UnsignedInt32(Integer.toString(num));
	} catch (Exception e) {
	    return new UnsignedInt32("0");
	}
    }

    /**
     * Internal method used to convert an long value to UnsignedInt64 CIM Type
     */
    private UnsignedInt64 convertLongToCIMUnsignedLong(long num) {
	// Goes through a decimal string, so for example 4096 becomes "4096" and then BigInteger 4096.
	// A value that UnsignedInt64 rejects becomes 0.
	try {
	    return new UnsignedInt64(new BigInteger(Long.toString(num)));
	} catch (Exception e) {
	    return new UnsignedInt64(new BigInteger("0"));
	}
    }
	
    public CIMObjectPath createInstance(CIMObjectPath objectName, 
            CIMInstance cimInstance) 
	throws CIMException
    {
	throw new CIMException("NO_SUCH_METHOD");
    }
	
    /**
     * Utility method to create a CIMInstance
     */
    private CIMInstance createNewInstance(CIMClass cimClass, Solaris_FileSystem_Data data)
	throws Exception
    {
	// The key properties set here match the keys built in enumInstances, so an enumerated path
	// resolves back to this instance through getInstance.
	CIMInstance inst = cimClass.newInstance();
	inst.setProperty("CSCreationClassName",
			 new CIMValue("Solaris_ComputerSystem"));
	// If the local host cannot be resolved, the exception propagates to the caller.
	inst.setProperty("CSName", 
			 new CIMValue(InetAddress.getLocalHost().getHostName()));
	inst.setProperty("CreationClassName", 
			 new CIMValue("Solaris_FileSystem"));
	inst.setProperty("Name", new CIMValue(data.getMountPoint()));
	inst.setProperty("Root", new CIMValue(data.getDevice()));     
	UnsignedInt64 v1 = convertLongToCIMUnsignedLong(data.getBlockSize());
	inst.setProperty("BlockSize", new CIMValue(v1));
	UnsignedInt64 v3 = convertLongToCIMUnsignedLong(data.getFileSystemSize());
	inst.setProperty("FileSystemSize", new CIMValue(v3));
	UnsignedInt64 v4 = convertLongToCIMUnsignedLong(data.getAvailableSpace());
	inst.setProperty("AvailableSpace", new CIMValue(v4));
	inst.setProperty("ReadOnly", new CIMValue(new Boolean(data.getReadOnly())));
	inst.setProperty("EncryptionMethod", new CIMValue("Unknown"));
	inst.setProperty("CompressionMethod", new CIMValue("Unknown"));
	inst.setProperty("CaseSensitive", new CIMValue(new Boolean(true)));
	inst.setProperty("CasePreserved", new CIMValue(new Boolean(true)));
	java.util.Vector codeSetVector = new java.util.Vector();
	// CodeSet is reported as a one-element array holding 0.
	codeSetVector.addElement(new UnsignedInt16(0));
	inst.setProperty("CodeSet", new CIMValue(codeSetVector));
	UnsignedInt32 v7 = convertIntToCIMUnsignedInt(data.getMaxFileNameLength());
	inst.setProperty("MaxFileNameLength", new CIMValue(v7));
	UnsignedInt32 v8 = convertIntToCIMUnsignedInt(data.getClusterSize());
	inst.setProperty("ClusterSize", new CIMValue(v8));
	inst.setProperty("FileSystemType", new CIMValue(data.getFileSystemType()));
	return inst;
    }
    /**
     *  Not supported.
     */
    public void deleteInstance(CIMObjectPath objectName)
	throws CIMException
    {
	throw new CIMException("NO_SUCH_METHOD");
    }
    
    /**
     *  Enumerates all CIM Instances of objectName.
     *  @return A vector of CIMObjectPath objects.
     */
    public Vector enumInstances(CIMObjectPath objectName,
				boolean deep, 
				CIMClass aClass)
	throws CIMException
    {
	// Any failure is reported as a CIMException.
	try {
	    hash = getFileSystemData();
	    Vector result = new Vector();
	    // Paths come out in the Hashtable's enumeration order, not in mount table order.
	    for(Enumeration en=hash.elements();en.hasMoreElements();){
		Solaris_FileSystem_Data fsData = (Solaris_FileSystem_Data)en.nextElement();
		CIMObjectPath path = new CIMObjectPath(objectName.getObjectName(), 
						       objectName.getNameSpace());
		path.addKey("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		path.addKey("CSName", new CIMValue (InetAddress.getLocalHost().getHostName()));
		path.addKey("CreationClassName", new CIMValue("Solaris_FileSystem"));
		path.addKey("Name", new CIMValue(fsData.getMountPoint()));
		result.addElement(path);
	    }
	    return result;
	}
	catch(Exception ex) {
	    if (ex instanceof CIMException) {
		throw (CIMException)ex;
	    }
	    throw new CIMException(ex.toString());
	}
    }

    /**
     *  Enumerates all CIM Instances of objectName.
     *  @return A vector of CIMInstance objects.
     */
    public Vector enumInstances(CIMObjectPath objectName,
				boolean areClasses,
				CIMClass aClass,
				boolean localOnly)
	throws CIMException
    {
	Vector result;
	try {
	    hash = getFileSystemData();
	    result = new Vector();
	    // A single file system that fails to convert fails the whole call with a CIMException.
	    for(Enumeration en=hash.elements();en.hasMoreElements();){
		Solaris_FileSystem_Data fsData = (Solaris_FileSystem_Data)en.nextElement();
		CIMInstance inst = createNewInstance(aClass, fsData);
		result.addElement(inst);
	    }
	    return result;
	}
	catch(Exception ex) {
	    if (ex instanceof CIMException) {
		throw (CIMException)ex;
	    }
	    throw new CIMException(ex.toString());
	}
    }
    /**
     *  Queries are not supported; always returns null.
     */
    public Vector execQuery(CIMObjectPath obj, 
			    String query,
			    int queryType,
			    CIMClass aClass) {
	return null;
    }
    
    /**
     * Utility method to enumerate, via JNI, the Solaris File Systems from mnttab
     */
    private Hashtable getFileSystemData() {
	Hashtable hash = new Hashtable();
	// The result is null when the native library did not load. In that case an empty table is
	// returned, and enumerations give empty vectors.
	Vector filesystems = Solaris_FileSystem_Native.getFileSystemData();
	if (filesystems != null) {
	    int i;
	    for (i = 0; i < filesystems.size(); i++) {
		Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)filesystems.elementAt(i);
		// If a mount point appears more than once, only the last entry read is kept.
		hash.put(data.getMountPoint(), data);
	    }
	    return hash;
	} else {
	    return hash;
	}
    }
	
    
    /**
     *  Returns the specified instance by retrieving its attributes 
     *  from the system via JNI.
     *  objectName contains the keys needed to match to retrieve the desired
     *  instance from the system.
     */
    public CIMInstance getInstance(CIMObjectPath objectName, 
				   CIMClass instanceClass,
				   boolean localOnly)
    {
	hash = getFileSystemData();
	try {
	    String name  = "";
            Enumeration e = (objectName.getKeys()).elements();
            while(e.hasMoreElements()){
                CIMProperty prop1 = (CIMProperty)e.nextElement();
                String prname = ((CIMElement)prop1).getName();
		if (prname.equalsIgnoreCase("Name")) {
                    name = (String)(prop1.getValue()).getValue();
		}
	    }
	    
	    // The key name is matched ignoring case, but the mount point lookup is exact and
	    // case-sensitive. An unknown mount point yields null.
	    Solaris_FileSystem_Data data = (Solaris_FileSystem_Data)hash.get(name);
	    if (data != null) {
		return createNewInstance(instanceClass, data);
	    } else {
		return null;
	    }
	} catch (Exception exc) {System.out.println("Exception: " + exc); }
	return null;
    }
    
    /**
     * Initialization method.
     */
    public void initialize(CIMOMHandle ch)
    {
	cimomhandle = ch;
    }
    
    /**
     *  Not supported.
     */
    public void setInstance(CIMObjectPath objectName, 
			    CIMInstance cimInstance)
	throws CIMException
    {
	throw new CIMException("NO_SUCH_METHOD");
    }
}

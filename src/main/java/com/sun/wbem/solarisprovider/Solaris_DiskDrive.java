/*
 * Exposes disk drives to a CIM object manager as an instance provider. The three-argument
 * enumInstances returns one object path per disk, numbering the disks from a count that native
 * code in the NativeUnix library reports. getInstance returns a fresh instance of the requested
 * class. The four-argument enumeration, queries, creation, deletion and modification all throw
 * CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_DiskDrive implements InstanceProvider {
    private CIMOMHandle cimomhandle = null;

    /**
     * Initializes the provider
     */
    public void initialize(CIMOMHandle ch)
    {
	cimomhandle = ch;
    }
    
    /**
     * Prepares the provider to be unloaded
     */
    public void cleanup()
	throws CIMException
    {
    }
    /**
     * Not supported.
     */
    public CIMObjectPath createInstance(CIMObjectPath objectName,
					CIMInstance cimInstance)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Not supported.
     */
    public void deleteInstance(CIMObjectPath objectName)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Returns the CIM Instances of objectName as a vector of CIMObjectPath's.
     */

    public Vector enumInstances(CIMObjectPath objectName,
				boolean deep,
				CIMClass aClass)
	throws CIMException
    {
	try {
	    Vector result = new Vector();
	    // GetDiskCount is called again on every iteration, and a count of zero or less yields an
	    // empty vector. With a count of 3 the loop builds paths whose DeviceID keys are "0", "1"
	    // and "2".
	    for (int i = 0; i < GetDiskCount(); i++) {
		CIMObjectPath path = new CIMObjectPath(objectName.getObjectName(), 
						       objectName.getNameSpace());
		path.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		// The host name is looked up again for each path; if that lookup fails, the exception is
		// caught below and wrapped.
		path.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		path.addKey("CreationClassName", new CIMValue("Solaris_DiskDrive"));
		path.addKey("DeviceID", new CIMValue(String.valueOf(i)));
		result.addElement(path);
	    }
	    return result;
	}
	catch(Exception ex) {
	    // Any failure, including one from the native call or the host name lookup, is reported as
	    // CIM_ERR_FAILED with the cause attached.
	    throw new CIMException("CIM_ERR_FAILED", ex);
	}
    }

    public Vector enumInstances(CIMObjectPath objectName,
				boolean areClasses,
				CIMClass aClass,
				boolean localOnly)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    public Vector execQuery(CIMObjectPath obj, String s1, int i, CIMClass cc)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Returns the CIM Instance accessed by the specified object path.
     */

    public CIMInstance getInstance(CIMObjectPath objectName, 
				   CIMClass instanceClass,
				   boolean localOnly)
	
	throws CIMException
    {
        try {
	    String deviceid = "0";
            Enumeration e = (objectName.getKeys()).elements();
            while(e.hasMoreElements()){
                CIMProperty prop1 = (CIMProperty)e.nextElement();
                String prname = ((CIMElement)prop1).getName();
		if (prname.equalsIgnoreCase("deviceid")) {
                    deviceid = (String)(prop1.getValue()).getValue();
		}
	    }
	    // No properties are set on the returned instance here. Any exception while reading the
	    // keys or creating the instance makes the method return null instead of throwing.
	    CIMInstance inst = instanceClass.newInstance();
	    return inst;
	}
	catch(Exception ex) {
	    return null;
	}
    }
    
    /**
     * Not supported.
     */
    public void setInstance(
            CIMObjectPath objectName,
            CIMInstance cimInstance) 
        throws 
            CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    native int GetDiskCount();
    static {
        // The library is loaded when the class is initialized, before GetDiskCount can be called.
        // If it cannot be loaded, class initialization fails and the provider cannot be used.
        System.loadLibrary("NativeUnix");
    }

}

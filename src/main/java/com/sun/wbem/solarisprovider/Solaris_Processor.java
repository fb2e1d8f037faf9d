/*
 * Reports the host's processors as read-only CIM instances, one per index from 0 up to the count
 * the native library returns, with DeviceID set to that index as a string. Speed, status and load
 * come from native calls keyed by that DeviceID string, and getStatus maps the native status code
 * to a text label. The enumeration methods wrap any failure in CIM_ERR_FAILED, while getInstance
 * returns null instead; create, delete and modify throw NO_SUCH_METHOD.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_Processor implements InstanceProvider {
    private CIMOMHandle cimomhandle = null;
    
    // Native method for getting the speed of the processors
    native int GetCurrentCPUSpeed(String processorid);
    // Native method for getting the number of processors
    native int GetCPUCount();
    // Native method for getting the status of the processors
    native int GetCPUStatus(String processorid);
    // Native method for getting the CPU load of the processors
    native int GetCPULoad();
    
    static {
	// The native methods resolve only after this library loads; if it cannot be loaded, class
	// initialization fails and no method of this provider can run.
	System.loadLibrary("NativeUnix");
    }
    
    public Solaris_Processor() {
    }
    
    public void cleanup() throws CIMException {
    }
    
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
        throw new CIMException("NO_SUCH_METHOD");
	
    }
    
    // deleteInstance - method required by instance provider. It is not
    // supported and will therefore throw an exception.
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        throw new CIMException("NO_SUCH_METHOD");
        
    }
    
    // enumInstances - method required by instance provider, returns a set
    // of keys.
    public Vector enumInstances(CIMObjectPath cop, boolean deep, 
				CIMClass cc)
        throws CIMException {
        
        Vector instances = new Vector();
        
        try {          
	    // GetCPUCount is called again on every pass, so the bound is re-read each iteration; a
	    // count of 0 yields an empty vector. Processors are numbered from 0, so a count of 2 gives
	    // DeviceIDs "0" and "1".
	    for ( int j=0; j < this.GetCPUCount(); j++ ) {
		CIMObjectPath newop = new CIMObjectPath(cop.getObjectName(),
			cop.getNameSpace());   
		newop.addKey("SystemCreationClassName", 
			     new CIMValue("Solaris_ComputerSystem"));
		// getLocalHost can throw when the host name does not resolve; the catch below reports that
		// as CIM_ERR_FAILED.
		newop.addKey("SystemName", new CIMValue(InetAddress.
							getLocalHost().getHostName()));
		
		newop.addKey("CreationClassName", 
			     new CIMValue("Solaris_Processor"));
		
		newop.addKey("DeviceID", new CIMValue(String.valueOf(j)));
		instances.addElement(newop);
	    }
        }    
        catch(Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
        }

        return instances;
    }
    
    
    // enumInstances - method required by instance provider,
    // returns instances
    public Vector enumInstances(CIMObjectPath cop, boolean deep, 
		CIMClass cc, boolean localOnly)
	throws CIMException {
        
	Vector instances = new Vector();
	CIMInstance ci;

	try {
	    for ( int j=0; j < this.GetCPUCount();j++) {
		String tmpcpu = String.valueOf(j);
		ci = cc.newInstance();

		ci.setProperty("SystemCreationClassName", 
			new CIMValue("Solaris_ComputerSystem"));

		ci.setProperty("CreationClassName", new 
			CIMValue("Solaris_Processor"));

		ci.setProperty("SystemName", new CIMValue(
			InetAddress.getLocalHost().getHostName()));

		ci.setProperty("DeviceID", new CIMValue(tmpcpu));

		// One native read feeds all three speed properties, so MaxClockSpeed reports the current
		// speed; 400 gives MaxClockSpeed 400, CurrentClockSpeed 400 and ClockSpeed "400MHz".
		int cpuspeed = GetCurrentCPUSpeed(tmpcpu);

		ci.setProperty("MaxClockSpeed", new CIMValue(new UnsignedInt32
			(cpuspeed)));

                ci.setProperty("ClockSpeed", new CIMValue
			(String.valueOf(cpuspeed) + "MHz"));
		ci.setProperty("CurrentClockSpeed", 
			new CIMValue(new UnsignedInt32( cpuspeed )));
		// GetCPULoad takes no processor ID, so the load set here is not tied to this instance's
		// DeviceID.
		ci.setProperty("LoadPercentage", 
                    new CIMValue(new UnsignedInt16(GetCPULoad())));
		
		ci.setProperty("Status", new CIMValue(getStatus(tmpcpu)));

		instances.addElement(ci);
	    }
	}    
	catch(Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}          
	return instances;
    }
    
    // execQuery - method required by method/instance provider. It is not
    // supported and will therefore return null.
    public Vector execQuery(CIMObjectPath cop, String query, int queryLanguage,
			    CIMClass cc) {
	return null;	   
    }
    
    // getInstance - method required by instance provider.
    // Returns an instance of processors
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
	    boolean localOnly) {
	CIMInstance processorinstance;
	// Without a deviceid key, the lookup falls back to processor "0"; the key name matches in any
	// case and its value is used as given, without checking it against the processor count.
	String deviceid = "0";
	
	try {
	    Enumeration k = cop.getKeys().elements();
	   
	    while ( k.hasMoreElements() ) {
		CIMProperty p = (CIMProperty)k.nextElement();
	 
		if ( p.getName().equalsIgnoreCase("deviceid")  )        
		    deviceid = (String)p.getValue().getValue();
	    }
	      
            processorinstance = cc.newInstance();
        
	    processorinstance.setProperty("SystemCreationClassName", 
		    new CIMValue("Solaris_ComputerSystem"));

	    processorinstance.setProperty("CreationClassName", new 
		    CIMValue("Solaris_Processor"));

	    processorinstance.setProperty("SystemName", new CIMValue(
		    InetAddress.getLocalHost().getHostName()));

	    processorinstance.setProperty("DeviceID", new CIMValue(deviceid));
	    int cpuspeed = GetCurrentCPUSpeed(deviceid);
	    processorinstance.setProperty("MaxClockSpeed", new CIMValue(
		    new UnsignedInt32( cpuspeed )));

	    processorinstance.setProperty("ClockSpeed", new CIMValue
		    (String.valueOf(cpuspeed) + "MHz"));

	    processorinstance.setProperty("CurrentClockSpeed", new CIMValue(
		    new UnsignedInt32(cpuspeed)));

	    processorinstance.setProperty("LoadPercentage", new CIMValue( 
		    new UnsignedInt16(GetCPULoad())));

	    processorinstance.setProperty("Status", new CIMValue
		    (getStatus(deviceid)));

            return processorinstance;
        }
	catch(Exception e) {
	    // Any failure, such as an unresolvable host name or a key value that is not a String,
	    // yields null rather than a CIM exception.
	    return null;
	}
    }
    
    /**
     * Maps native status codes 1 to 5 to offline, online, unknown, bad and poweroff; any other
     * code, such as 0, falls through to "unknown".
     */
    private String getStatus( String id ) {
	switch( GetCPUStatus( id ) ) {
	case 1: return "offline";
    
	case 2: return "online";

	case 3: return "unknown";

	case 4: return "bad";

	case 5: return "poweroff";

	}
	return "unknown";
    }

    public void initialize( CIMOMHandle cimom )
    {
	cimomhandle = cimom;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
        throw new CIMException("NO_SUCH_METHOD");
    }
}

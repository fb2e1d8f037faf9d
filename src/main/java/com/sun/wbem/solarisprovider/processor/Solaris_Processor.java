/*
 * Exposes the local machine's CPUs as Solaris_Processor CIM instances, filling each one from
 * native probes in the solprov library, which the static initializer loads. The native CPU count
 * decides how many processors exist. DeviceID is just the index 0 to count-1 as a string, and
 * getInstance passes it back to the per-CPU probes. Both enumeration forms and getInstance log
 * failures through provUtil, so initialize must run before them. Create, delete and set always
 * throw, and execQuery returns null.
 */
package com.sun.wbem.solarisprovider.processor;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_Processor implements InstanceProvider {

    /** The CIMOM Handle  */
    private CIMOMHandle cimomhandle = null;

    /** The Utility Handle */
    private ProviderUtility provUtil = null;

    
    
    
    /** Native calls */

    native int GetCPUCount();

    native int GetCPUStatus(String CPUNum);

    native int GetCPUUpHours(String CPUNum);

    native int GetCPULoad();

    native int GetCurrentCPUSpeed(String CPUNum);

    public void cleanup() throws CIMException {

    }

    public CIMObjectPath createInstance(
      CIMObjectPath Path,
      CIMInstance Instance) throws CIMException {

	// Processors come from the hardware, so creation is refused outright.
	throw new CIMException("NO_SUCH_METHOD");
    }


    public void deleteInstance(
	    CIMObjectPath Path) throws CIMException {

	throw new CIMException("NO_SUCH_METHOD");
    }

    public Vector enumInstances(CIMObjectPath Path,
	    boolean deep,
	    CIMClass cimClass) throws CIMException {

    try {
	    Vector v = new Vector ();

	    // The native count is read again at each loop test; the loop makes one path per index, so
	    // a count of zero or less gives an empty vector.
	    for (int i = 0; i < GetCPUCount(); i++) {

		CIMObjectPath op;
		op = new CIMObjectPath(Path.getObjectName(),
			Path.getNameSpace());
		op.addKey ("SystemCreationClassName", new CIMValue ("Solaris_ComputerSystem"));
		// The host name lookup can throw UnknownHostException, which goes to the catch and becomes
		// CIM_ERR_FAILED.
		op.addKey ("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		op.addKey ("CreationClassName", new CIMValue("Solaris_Processor"));
		op.addKey ("DeviceID", new CIMValue(String.valueOf(i)));
		v.addElement (op);
	
	    }

	    return v;
	} catch ( Exception e ) {
	    // Logs the message-id pair first, then the exception itself, and then wraps the exception
	    // in CIM_ERR_FAILED.
	    provUtil.writeLog(2,
		    "LM_10802",
		    "LM_10803",
		    null,
		    null, 
		    null, 
		    null);

	    provUtil.writeLog(2,
		    e );
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    public Vector enumInstances(CIMObjectPath Path,
	    boolean deep,
	    CIMClass cc,
	    boolean qualifiersInValueObject) throws CIMException {

    try {

	    Vector v = new Vector ();

	    for (int i = 0; i < GetCPUCount(); i++) {

		String devID = String.valueOf(i);
		CIMInstance Instance = cc.newInstance();
		Instance.setProperty ("SystemCreationClassName",
			new CIMValue("Solaris_ComputerSystem"));
		Instance.setProperty ("CreationClassName",
			new CIMValue("Solaris_Processor"));
		Instance.setProperty ("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		Instance.setProperty ("DeviceID", new CIMValue(devID));
		// One speed reading fills both clock properties, so MaxClockSpeed always equals
		// CurrentClockSpeed here.
		int speed = GetCurrentCPUSpeed(devID);
		Instance.setProperty("MaxClockSpeed",
			new CIMValue(new UnsignedInt32(speed)));
		Instance.setProperty("CurrentClockSpeed",
			new CIMValue(new UnsignedInt32(speed)));

		// GetCPULoad takes no CPU index, so this load figure is not tied to the DeviceID of this
		// instance.
		Instance.setProperty("LoadPercentage",
			new CIMValue(new UnsignedInt16(GetCPULoad())));

		String status = getStatus(devID); 
		Instance.setProperty("Status", new CIMValue(status));
		int CurTime = GetCPUUpHours(devID);
		Instance.setProperty("PowerOnHours",
			new CIMValue(new UnsignedInt32(CurTime)));
		v.addElement(Instance);
	    }

	    return v;
	} catch ( Exception e ) {
	    provUtil.writeLog(2,
		    "LM_10802",
		    "LM_10803",
		    null,
		    null, 
		    null, 
		    null);

	    provUtil.writeLog(2,
		    e );
	    throw new CIMException("CIM_ERR_FAILED", e);
	}

    }

    public Vector execQuery(CIMObjectPath objName,
	    String query,
	    int language,
	    CIMClass cc) {
	return (null);
    }

    /**
     * On any failure this returns null instead of throwing, so callers see a missing instance
     * rather than an error.
     */
    public CIMInstance getInstance(
      CIMObjectPath Path,
      CIMClass cc,
      boolean previousIsOK) {

    try {
	    //Get the Base Class Properties that Will be Set
	    String devID = "0";
	    String status = null;
	    Enumeration keys = Path.getKeys().elements();

	    while (keys.hasMoreElements()) {		

		CIMProperty prop;
		prop = (CIMProperty) keys.nextElement();

		if (((CIMElement ) prop).getName().equalsIgnoreCase("deviceid")) {
		    // The key value must be a String; if several DeviceID keys are present, the last one
		    // wins.
		    devID = (String) (prop.getValue().getValue());
		}
	    }
	    CIMInstance Instance = cc.newInstance();
	    Instance.setProperty ("SystemCreationClassName",
		    new CIMValue("Solaris_ComputerSystem"));
	    Instance.setProperty ("CreationClassName",
		    new CIMValue("Solaris_Processor"));
	    Instance.setProperty ("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
	    Instance.setProperty ("DeviceID", new CIMValue(devID));
	    int speed = GetCurrentCPUSpeed(devID);
	    Instance.setProperty("MaxClockSpeed",
		    new CIMValue(new UnsignedInt32(speed)));
	    Instance.setProperty("CurrentClockSpeed",
		    new CIMValue(new UnsignedInt32(speed)));

	    Instance.setProperty("LoadPercentage", 
		    new CIMValue(new UnsignedInt16(GetCPULoad())));

	    status = getStatus(devID);
	    Instance.setProperty("Status", new CIMValue(status));

	    int CurTime; 
	    CurTime = GetCPUUpHours(devID);

	    Instance.setProperty("PowerOnHours",
		    new CIMValue(new UnsignedInt32(CurTime)));
	    return (Instance);
    } catch ( Exception e ) {
	provUtil.writeLog( 2,
		"LM_10800",
		"LM_10801",
		null, 
		null, 
		null, 
		null ); 

	provUtil.writeLog( 2,
		e );

	System.out.println("Returning NULL from get Instance");
	// Failures of the host lookup or the native calls end here, after logging, as a null result.
	return (null);
    }
    }

    /**
     * Maps the native status code to text: 2 online, 1 offline, 5 poweroff, 4 bad, and 3 or any
     * other value unknown; for example, a code of 7 gives "unknown".
     */
    private String getStatus(String devID) {
	String status;


	switch (GetCPUStatus(devID)) {
		case 2:
		    status = "online";
		    break;
		case 1:
		    status = "offline";
		    break;
		case 5:
		    status = "poweroff";
		    break;
		case 4:
		    status = "bad";
		    break;
		case 3:
		default:
		    status = "unknown";
	}
	return status;
    }


    public void initialize(CIMOMHandle cimom) throws CIMException {

	cimomhandle = cimom;
	// Builds the logger that every catch block in this class depends on.
	provUtil = new ProviderUtility(cimom, "Disk Manager");
    }

    
    public void setInstance(
      CIMObjectPath Path,
      CIMInstance Instance) throws CIMException {

	throw new CIMException( "CIM_ERR_NOT_SUPPORTED" );
    }

    static {
	// Runs once, when the class is initialized; each native method needs this library, and if the
	// library is missing, class loading fails with UnsatisfiedLinkError.
	System.loadLibrary ("solprov");
    }

}

/*
 * Serves one computer-system object describing the local host, along with two methods: reboot and
 * setting power-management data. Instance data comes from InetAddress for the host name and
 * address, the native GetMachineType for the description, and package status checks for
 * power-management support. The auto-shutdown settings come from SystemPowerMgtData. initialize
 * must run before anything else, because it creates the shared provUtil used for logging and
 * rights checks.
 */
package com.sun.wbem.solarisprovider.computersystem;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.packaging.Solaris_Package;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_ComputerSystem implements Authorizable,
	InstanceProvider, MethodProvider 
{

    public static final String COMPSYS_WRITE_RIGHT = 
	"solaris.compsys.write";
    public static final String COMPSYS_READ_RIGHT = 
	"solaris.compsys.read";
    private ProviderCIMOMHandle cimomhandle = null;
    /**
     * This field is static and replaced by each initialize call, so every object of this class
     * logs and checks rights through the most recently initialized handle.
     */
    static ProviderUtility provUtil = null;
    private String providerName = "Solaris_ComputerSystem";

    static 
    {
        // The library is loaded when the class is initialized and supplies GetMachineType, and a
        // missing library makes class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("solprov");
    }

    native String GetMachineType();

    /**
     * Runs sync twice and stops with false on the first nonzero exit code, including the -1 that
     * runCommand returns when a command cannot run. It then runs reboot, ignores that exit code
     * and returns false on every path.
     */
    public Boolean Reboot() 
    {
	int count;
	int result = 0;
	for (count = 0; count < 2; count++) 
	{
	    result = runCommand("sync", true);
	    if (result != 0) 
	    {
		return new Boolean(false);
	    }
	}
	result = runCommand("reboot", true);
	return new Boolean(false);
    }

    public void cleanup() throws CIMException 
    {
    }

    public CIMObjectPath createInstance(CIMObjectPath op, 
	  CIMInstance inst) throws CIMException 
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException 
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Returns object paths, not instances: one path with the request's class name and namespace,
     * keyed by the local host name and the fixed CreationClassName. Any failure is logged and
     * wrapped as GENERAL_EXCEPTION.
     */
    public Vector enumInstances(CIMObjectPath op, 
	  boolean deep, CIMClass cc) throws CIMException 
    {
	Vector r = new Vector();
	try 
	{
	    CIMObjectPath cop = new CIMObjectPath(op.getObjectName(), 
		op.getNameSpace());
	    CIMValue cv = 
		new CIMValue(InetAddress.getLocalHost().getHostName());
	    cop.addKey("Name", cv);
	    cop.addKey("CreationClassName", 
		new CIMValue("Solaris_ComputerSystem"));
	    r.addElement(cop);
	} 
	catch (Exception e) 
	{
	    provUtil.writeLog(2, "LM_9000", 
		"LM_9001", null, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getMessage());
	}
	return r;
    }

    public Vector enumInstances(CIMObjectPath op, boolean deep, 
	  CIMClass cc, boolean localOnly) throws CIMException 
    {
	Vector r = new Vector();
	try 
	{
	    String name = InetAddress.getLocalHost().getHostName();
	    CIMInstance ci = cc.newInstance();
	    CIMValue cv = new CIMValue(name);
	    ci.setProperty("Name", cv);
	    ci.setProperty("CreationClassName", 
		new CIMValue("Solaris_ComputerSystem"));
	    ci.setProperty("Status", new CIMValue("0"));
	    String tmp = InetAddress.getLocalHost().getHostName();
	    String tmp1 = InetAddress.getLocalHost().getHostAddress();
	    ci.setProperty("Caption", 
		new CIMValue(tmp + ":" + tmp1));
	    ci.setProperty("Description", new CIMValue(GetMachineType()));
	    ci.setProperty("ResetCapability", 
		new CIMValue(new UnsignedInt16(2)));
	    ci.setProperty("PowerManagementSupported", 
		getPowerManagement());
	    ci.setProperty("NameFormat", new CIMValue("IP"));
	    // the instruction set: 1 sparc, 2 i386
	    ci.setProperty("ISAType", new CIMValue(new UnsignedInt16(
		System.getProperty("os.arch").startsWith("sparc") ? 1 : 2)));
	    Vector vec = new Vector();
	    vec = SystemPowerMgtData.getSystemPowerMgtData();
	    // A null result is replaced by four nulls, so the size check passes and the four
	    // auto-shutdown properties are set from null entries. A result of any other size leaves
	    // them unset, and a non-String element throws inside the try.
	    if (vec == null) 
	    {
		vec = new Vector();
		for (int x = 0; x < 4; x++) 
		{
		    vec.addElement(null);
		}
	    }
	    if (vec.size() == 4) 
	    {
		ci.setProperty("AutoShutdownIdleTime", 
		    new CIMValue((String) vec.elementAt(0)));
		ci.setProperty("AutoShutdownStartTime", 
		    new CIMValue((String) vec.elementAt(1)));
		ci.setProperty("AutoShutdownStopTime", 
		    new CIMValue((String) vec.elementAt(2)));
		ci.setProperty("AutoShutdownBehavior", 
		    new CIMValue((String) vec.elementAt(3)));
	    }
	    r.addElement(ci);
	} 
	catch (Exception e) 
	{
	    provUtil.writeLog(2, "LM_9000", 
		"LM_9001", null, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getMessage());
	}
	return r;
    }

    public Vector execQuery(CIMObjectPath cop, String q, 
	  int ql, CIMClass hclass) 
    {
	return null;
    }

    /**
     * Name is copied from the request key that matches name case-insensitively, the last match
     * wins, and it stays empty when no key matches. Every other property describes the local host
     * whatever that Name is.
     */
    public CIMInstance getInstance(CIMObjectPath cop, 
	  CIMClass cc, boolean localOnly) throws CIMException 
    {
	String name = "";
	CIMInstance ci;
	try 
	{
	    Vector keys = cop.getKeys();
	    Enumeration keysk = keys.elements();
	    while (keysk.hasMoreElements()) 
	    {
		CIMProperty cp = (CIMProperty) keysk.nextElement();
		String tkey = (cp.getName());
		if (tkey.equalsIgnoreCase("name")) 
		{
		    name = (String) cp.getValue().getValue();
		}
	    }
	    ci = cc.newInstance();
	    ci.setProperty("Name", new CIMValue(name));
	    ci.setProperty("CreationClassName", 
		new CIMValue("Solaris_ComputerSystem"));
	    ci.setProperty("Status", new CIMValue("0"));
	    String tmp = InetAddress.getLocalHost().getHostName();
	    String tmp1 = InetAddress.getLocalHost().getHostAddress();
	    ci.setProperty("Caption", 
		new CIMValue(tmp + ":" + tmp1));
	    ci.setProperty("Description", new CIMValue(GetMachineType()));
	    ci.setProperty("ResetCapability", 
		new CIMValue(new UnsignedInt16(2)));
	    ci.setProperty("PowerManagementSupported", 
		getPowerManagement());
	    ci.setProperty("NameFormat", new CIMValue("IP"));
	    // the instruction set: 1 sparc, 2 i386
	    ci.setProperty("ISAType", new CIMValue(new UnsignedInt16(
		System.getProperty("os.arch").startsWith("sparc") ? 1 : 2)));
	    Vector vec = new Vector();
	    vec = SystemPowerMgtData.getSystemPowerMgtData();
	    if (vec == null) 
	    {
		vec = new Vector();
		for (int x = 0; x < 4; x++) 
		{
		    vec.addElement(null);
		}
	    }
	    if (vec.size() == 4) 
	    {
		ci.setProperty("AutoShutdownIdleTime", 
		    new CIMValue((String) vec.elementAt(0)));
		ci.setProperty("AutoShutdownStartTime", 
		    new CIMValue((String) vec.elementAt(1)));
		ci.setProperty("AutoShutdownStopTime", 
		    new CIMValue((String) vec.elementAt(2)));
		ci.setProperty("AutoShutdownBehavior", 
		    new CIMValue((String) vec.elementAt(3)));
	    }
	} 
	catch (Exception e) 
	{
	    provUtil.writeLog(2, "LM_9000", 
		"LM_9001", null, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getMessage());
	}
	return ci;
    }

    /**
     * Returns TRUE when SUNWpmu or SUNWpmux has the status string 0, checking SUNWpmu first, and
     * FALSE otherwise.
     */
    private CIMValue getPowerManagement() 
    {
	Solaris_Package spkg = new Solaris_Package();
	if (spkg.getPkgStatus("SUNWpmu").equals("0")) 
	{
	    return CIMValue.TRUE;
	}
	if (spkg.getPkgStatus("SUNWpmux").equals("0")) 
	{
	    return CIMValue.TRUE;
	}
	return CIMValue.FALSE;
    }

    public void initialize(CIMOMHandle ch) throws CIMException 
    {
	// Any handle that is not a ProviderCIMOMHandle throws ClassCastException here, before provUtil
	// is set.
	cimomhandle = (ProviderCIMOMHandle)ch;
	provUtil = new ProviderUtility(ch, providerName);
    }

    public CIMValue invokeMethod(CIMObjectPath op, 
	  String methodName, Vector inParams, 
	  Vector outParams) throws CIMException 
    {
	// The rights check runs before the method name is examined and outside the try, so even
	// unknown names are checked and a refusal reaches the caller unwrapped.
	provUtil.checkRights(COMPSYS_WRITE_RIGHT, op);
	try 
	{
	    if (methodName.equalsIgnoreCase("reboot")) 
	    {
		CIMValue defaultRC = 
		    new CIMValue(Reboot());
		return defaultRC;
	    }
	    if (methodName.equalsIgnoreCase("setpowermgtdata")) 
	    {
		// setpowermgtdata needs at least six inParams, each a CIMValue holding an Integer. Fewer
		// elements or another type throws inside the try and becomes GENERAL_EXCEPTION, and the
		// int result comes back as an Integer CIMValue.
		int a1 = 
		    ((Integer) ((CIMValue) 
			inParams.elementAt(0)).getValue()).intValue();
		int a2 = 
		    ((Integer) ((CIMValue) 
			inParams.elementAt(1)).getValue()).intValue();
		int a3 = 
		    ((Integer) ((CIMValue) 
			inParams.elementAt(2)).getValue()).intValue();
		int a4 = 
		    ((Integer) ((CIMValue) 
			inParams.elementAt(3)).getValue()).intValue();
		int a5 = 
		    ((Integer) ((CIMValue) 
			inParams.elementAt(4)).getValue()).intValue();
		int a6 = 
		    ((Integer) ((CIMValue) 
			inParams.elementAt(5)).getValue()).intValue();
		SystemPowerMgtData sgmtDat = new SystemPowerMgtData(a1, 
		    a2, a3, a4, a5, a6, provUtil);
		int result = sgmtDat.setSystemPowerMgtData();
			CIMValue defaultRC = 
			    new CIMValue(new Integer(result));
		return defaultRC;
	    }
	} 
	catch (Exception e) 
	{
	    provUtil.writeLog(2, "LM_9000", 
		"LM_9001", null, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", 
		e.getMessage());
	}
	// Unknown method names end here with null.
	return null;
    }

    /**
     * Runtime.exec(String) splits the command on whitespace and uses no shell. The method returns
     * the exit code when waitForExit is true, and -1 when it is false or when starting or waiting
     * throws, because exceptions are swallowed.
     */
    private int runCommand(String command, 
	  boolean waitForExit) 
    {
	int returnValue = -1;
	try 
	{
	    Process process = 
		Runtime.getRuntime().exec(command);
	    if (waitForExit) 
	    {
		process.waitFor();
		returnValue = process.exitValue();
	    }
	} 
	catch (Exception e) 
	{
	}
	return returnValue;
    }

    public void setInstance(CIMObjectPath op, 
	  CIMInstance ci) throws CIMException 
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

}

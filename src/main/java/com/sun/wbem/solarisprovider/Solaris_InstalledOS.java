/*
 * Builds association instances that link operating system object paths, as PartComponent, to one
 * computer system path, as GroupComponent, with PrimaryOS set to true. Both enumInstances forms
 * run the same steps: they ask a Solaris_OperatingSystem object for computer system paths and keep
 * the last one, then create one instance of aClass per operating system path it returns.
 * getInstance does not consult those objects; it copies the Software and System keys of the
 * requested path into a new instance. Creation, deletion, modification and queries throw
 * CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.solarisprovider.computersystem.Solaris_ComputerSystem;
import com.sun.wbem.solarisprovider.operatingsystem.Solaris_OperatingSystem;
import com.sun.wbem.utility.log.LogUtil;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.util.Enumeration;
import java.util.Vector;

public class Solaris_InstalledOS implements InstanceProvider{
    private CIMOMHandle cimomhandle = null;
    private LogUtil util = null;
    /**
     * Initializes the provider
     */
    public void initialize(CIMOMHandle ch)
    {
	cimomhandle = ch;
	util = LogUtil.getInstance(ch);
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
     * Returns the CIM Instances of objectName as a vector of CIMInstances.
     */

    public Vector enumInstances(CIMObjectPath objectName,
				boolean deep,
				CIMClass aClass)
	throws CIMException
    {
	Vector result = new Vector();
	Solaris_OperatingSystem osObject = new Solaris_OperatingSystem();
	Solaris_ComputerSystem  csObject = new Solaris_ComputerSystem();
	CIMClass osClass = new CIMClass("Solaris_operatingSystem");
	CIMClass csClass = new CIMClass("SolarisComputerSystem");
	CIMObjectPath osOp = new CIMObjectPath("Solaris_OperatingSystem");
	CIMObjectPath csOp = new CIMObjectPath("Solaris_ComputerSystem");
	// Each element replaces csOp, so only the last path string survives as the GroupComponent. If
	// there are none, csOp stays the key-less Solaris_ComputerSystem path built above.
	Enumeration csEnum = (Enumeration)osObject.enumInstances(csOp,true,csClass);
	while (csEnum.hasMoreElements()) {
	    csOp = new CIMObjectPath((String)csEnum.nextElement());
	}

	Enumeration osEnum = (Enumeration)osObject.enumInstances(osOp,true,osClass);
	while (osEnum.hasMoreElements()) {
	    // One association is created per operating system path, and all of them share the same
	    // GroupComponent.
	    CIMInstance inst = aClass.newInstance();
	    CIMObjectPath path = new CIMObjectPath((String)osEnum.nextElement());
	    inst.setProperty("PartComponent", new CIMValue(path));
	    inst.setProperty("GroupComponent", new CIMValue(csOp));
	    inst.setProperty("PrimaryOS", new CIMValue(new Boolean(true)));
	    result.addElement(inst);
	}
	return result;
    }
    /**
     * Returns the CIM Instances of objectName as a vector of CIMInstances.
     */

    public Vector enumInstances(CIMObjectPath objectName,
				boolean areClasses,
				CIMClass aClass,
				boolean localOnly)
	throws CIMException
    {
	// Builds the same result as the three-argument form; areClasses and localOnly do not change
	// what is produced.
	Vector result = new Vector();
	Solaris_OperatingSystem osObject = new Solaris_OperatingSystem();
	Solaris_ComputerSystem  csObject = new Solaris_ComputerSystem();
	CIMClass osClass = new CIMClass("Solaris_operatingSystem");
	CIMClass csClass = new CIMClass("SolarisComputerSystem");
	CIMObjectPath osOp = new CIMObjectPath("Solaris_OperatingSystem");
	CIMObjectPath csOp = new CIMObjectPath("Solaris_ComputerSystem");
	Enumeration e = (Enumeration)osObject.enumInstances(csOp, true, csClass);
	while (e.hasMoreElements()) {
	    csOp = new CIMObjectPath((String)e.nextElement());
	}

	Enumeration en = (Enumeration)osObject.enumInstances(osOp, true, osClass);
	while (en.hasMoreElements()) {
	    CIMInstance inst = aClass.newInstance();
	    CIMObjectPath path = new CIMObjectPath((String)en.nextElement());
	    inst.setProperty("PartComponent", new CIMValue(path));
	    inst.setProperty("GroupComponent", new CIMValue(csOp));
	    inst.setProperty("PrimaryOS", new CIMValue(new Boolean(true)));
	    result.addElement(inst);
	}
	return result;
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
	CIMObjectPath software = null;
	CIMObjectPath system = null;
        Enumeration e = (objectName.getKeys()).elements();
        while(e.hasMoreElements()){
            CIMProperty prop1 = (CIMProperty)e.nextElement();
            String prname = ((CIMElement)prop1).getName();
	    // Key names are matched case-insensitively, and a repeated key overwrites the earlier one.
	    // A missing key leaves its reference null, and that null is then stored as the property's
	    // value.
	    if (prname.equalsIgnoreCase("Software")) {
                software = (CIMObjectPath)(prop1.getValue()).getValue();
	    }
	    if (prname.equalsIgnoreCase("System")) {
                system = (CIMObjectPath)(prop1.getValue()).getValue();
	    }
	}
	CIMInstance inst =  instanceClass.newInstance();
	inst.setProperty("Software", new CIMValue(software));
	inst.setProperty("System", new CIMValue(system));
	return inst;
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
}

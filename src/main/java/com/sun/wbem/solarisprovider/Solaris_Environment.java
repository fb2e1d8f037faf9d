/*
 * Publishes environment variables as CIM instances keyed by Name, reading both the list of names
 * and each value through native methods in NativeUnix. GetEnv supplies one string that is split on
 * whitespace into variable names. The three-argument enumInstances turns each name into an object
 * path. The four-argument form and getInstance build full instances whose Value is filled by
 * GetVarValue. Creation, deletion and modification throw NO_SUCH_METHOD, and execQuery returns
 * null.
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

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Solaris_Environment implements InstanceProvider {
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
	throw new CIMException("NO_SUCH_METHOD");
    }
    
    /**
     * Not supported.
     */
    public void deleteInstance(CIMObjectPath objectName)
	throws CIMException
    {
	throw new CIMException("NO_SUCH_METHOD");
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
	    // StringTokenizer with its default delimiters splits on spaces, tabs and line breaks. A
	    // list like "HOME PATH" therefore yields two paths whose Name keys are HOME and PATH, and
	    // an empty list yields an empty vector.
	    StringTokenizer st = new StringTokenizer(GetEnv());
	    while (st.hasMoreTokens()) {
		CIMObjectPath path = new CIMObjectPath(objectName.getObjectName(), 
						       objectName.getNameSpace());
		path.addKey("Name", new CIMValue(st.nextToken()));
		result.addElement(path);
	    }
	    return result;
	}
	catch(Exception ex) {
	    throw new CIMException("CIM_ERR_FAILED", ex);
	}
    }

    public Vector enumInstances(CIMObjectPath objectName,
				boolean areClasses,
				CIMClass aClass,
				boolean localOnly)
	throws CIMException
    {
	try {
	    Vector result = new Vector();
	    StringTokenizer st = new StringTokenizer(GetEnv());
	    while (st.hasMoreTokens()) {
		String name = st.nextToken();
		// Each instance is created from aClass. Any failure here, including one from the native
		// calls or a null aClass, aborts the whole enumeration with CIM_ERR_FAILED.
		CIMInstance inst = aClass.newInstance();
		inst.setProperty("Name", new CIMValue(name));
		inst.setProperty("Value", new CIMValue(GetVarValue(name)));
		inst.setProperty("Caption", new CIMValue(name + " environment variable"));
		inst.setProperty("Description", new CIMValue(name + " environment variable"));
		// Caption and Description repeat the name, and Status is fixed at "0" for every variable;
		// getInstance sets the same five properties.
		inst.setProperty("Status", new CIMValue("0"));
		result.addElement(inst);
	    }
	    return result;
	}
	catch(Exception ex) {
	    throw new CIMException("CIM_ERR_FAILED", ex);
	}
    }

    public Vector execQuery(CIMObjectPath obj, String s1, int i, CIMClass cc)
	
    {
	return null;
    }
    
    /**
     * Returns the CIM Instance accessed by the specified object path.
     */

    public CIMInstance getInstance(CIMObjectPath objectName, 
				   CIMClass instanceClass,
				   boolean localOnly)
	
    {
        try {
	    String name = "";
            Enumeration e = (objectName.getKeys()).elements();
            while(e.hasMoreElements()){
                CIMProperty prop1 = (CIMProperty)e.nextElement();
                String prname = ((CIMElement)prop1).getName();
		// The Name key is matched case-insensitively. If it is absent the name stays empty, and if
		// it appears more than once the last one wins.
		if (prname.equalsIgnoreCase("Name")) {
                    name = (String)(prop1.getValue()).getValue();
		}
	    }
	    CIMInstance inst = instanceClass.newInstance();
	    inst.setProperty("Name", new CIMValue(name));
	    inst.setProperty("Value", new CIMValue(GetVarValue(name)));
	    inst.setProperty("Caption", new CIMValue(name + " environment variable"));
	    inst.setProperty("Description", new CIMValue(name + " environment variable"));
	    inst.setProperty("Status", new CIMValue("0"));
	    return inst;
	}
	catch(Exception ex) {
	    // Unlike the enumerations, getInstance reports any failure by returning null rather than
	    // throwing.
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
	throw new CIMException("NO_SUCH_METHOD");
    }
    
    native String GetEnv();
    native String GetVarValue(String env_var);
    
    static {
        // The library is loaded at class initialization, so GetEnv and GetVarValue are bound
        // before any provider method runs.
        System.loadLibrary("NativeUnix");
    }
}

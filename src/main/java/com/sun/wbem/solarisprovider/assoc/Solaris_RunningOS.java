/*
 * Serves an association that links each operating-system instance (Antecedent) to a
 * computer-system path (Dependent). It can return these links as key-only paths or as full
 * instances built from the supplied class. Both enumerations query the CIMOM handle stored by
 * initialize for both classes in root/cimv2, so initialize must run first. getInstance rebuilds an
 * instance from the keys of a given path without querying the CIMOM. Create, delete, set and query
 * throw CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider.assoc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.utility.log.LogUtil;

import java.util.Enumeration;
import java.util.Vector;

public class Solaris_RunningOS
	implements InstanceProvider {

    /**
     * Set by initialize; both enumerations dereference it.
     */
    private CIMOMHandle		cimomHandle = null;
    private LogUtil			util = null;

    public static final String	OS_CLASS = "solaris_operatingsystem";
    public static final String	SYSTEM_CLASS = "solaris_computersystem";

    public void cleanup() throws CIMException
    {
    }

    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci)
        throws CIMException
    {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath name)
        throws CIMException
    {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Returns one keyed object path per operating system instance. Any exception, including one
     * from a handle not yet set, is reported to the caller as a CIMException.
     */
    public Vector enumInstances(CIMObjectPath name, boolean deep,
        CIMClass cc) throws CIMException
    {
	Vector rv = new Vector();
	CIMObjectPath temp = null;

    	try {
	    CIMObjectPath	systemOP = new CIMObjectPath(OS_CLASS);
	    CIMObjectPath	csOP = new CIMObjectPath(SYSTEM_CLASS);

	    // Both lookups are pinned to root/cimv2, whatever namespace the request path carries.
	    csOP.setNameSpace("root/cimv2");
	    systemOP.setNameSpace("root/cimv2");

	    Enumeration cse = cimomHandle.enumInstances(csOP, true);
	    Enumeration sysenum = cimomHandle.enumInstances(systemOP, true);

	    /* find the computersystem object */

	    while (cse.hasMoreElements()) {
		// Each pass overwrites csOP, so only the last computer-system path returned is kept. If
		// none is returned, csOP stays the unkeyed class path built above.
		csOP = (CIMObjectPath)cse.nextElement();
	    }

	    /* get all the instances of the operating system */

	    while (sysenum.hasMoreElements()) {

		// A fresh path is built per OS instance, in the request's own class and namespace, so no
		// two results share a key set. Example: two OS instances and one system give two paths,
		// each with that system as Dependent.
		temp = new CIMObjectPath(name.getObjectName(),
		    name.getNameSpace());

		CIMObjectPath	syspath =
		    (CIMObjectPath)sysenum.nextElement();
		
		temp.addKey("Antecedent", new CIMValue(syspath));
		temp.addKey("Dependent", new CIMValue(csOP));

		rv.addElement(temp);
	    }

    	} catch (CIMException e) {
	    // CIMExceptions pass through unchanged; any other exception, such as a null name or
	    // handle, becomes a plain CIM_ERR_FAILED.
	    throw e;
    	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED");
    	}

	return (rv);
    }

    public Vector enumInstances(CIMObjectPath name, boolean deep,
	CIMClass cc, boolean nonlocal) throws CIMException
    {
        Vector		rv = new Vector();
	CIMObjectPath	temp = null;

        try {
	    CIMObjectPath	systemOP = new CIMObjectPath(OS_CLASS);
	    CIMObjectPath	csOP = new CIMObjectPath(SYSTEM_CLASS);

	    csOP.setNameSpace("root/cimv2");
	    systemOP.setNameSpace("root/cimv2");

	    Enumeration cse = cimomHandle.enumInstances(csOP, true);
            Enumeration sysenum = cimomHandle.enumInstances(systemOP, true);

	    // Same last-one-wins choice of computer system as in the key-only enumeration.
	    while (cse.hasMoreElements()) {
		csOP = (CIMObjectPath)cse.nextElement();
	    }

            while (sysenum.hasMoreElements()) {

	        // A null cc throws here, and the catch below reports it as a failure.
	        CIMInstance tempi = cc.newInstance();

		// One instance per OS path; every instance gets the same Dependent value.
		CIMObjectPath  syspath = (CIMObjectPath)sysenum.nextElement();

		tempi.setProperty("Antecedent",
		    new CIMValue(syspath));
		tempi.setProperty("Dependent",
		    new CIMValue(csOP));

		rv.addElement(tempi);
            }

        } catch (CIMException e) {
		throw e;
        } catch (Exception e) {
		throw new CIMException("CIM_ERR_FAILED");
        }

	return (rv);
    }

    public Vector execQuery(CIMObjectPath name, String sql, int qlang,
	CIMClass cc)
        throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance getInstance(CIMObjectPath name, CIMClass cc,
	boolean mx) throws CIMException
    {
        CIMObjectPath antecedent = null, dependent = null;
        CIMInstance ci = null;

        // Key names are matched case-insensitively; if a key appears twice, its last value wins.
        for (Enumeration e = name.getKeys().elements();
            e.hasMoreElements(); ) {

            CIMProperty cp = (CIMProperty)e.nextElement();

            if (cp.getName().equalsIgnoreCase("Antecedent")) {
                antecedent = (CIMObjectPath)cp.getValue().getValue();
            }

            if (cp.getName().equalsIgnoreCase("Dependent")) {
                dependent = (CIMObjectPath)cp.getValue().getValue();
            }
        }

        // No CIMOM lookup happens here: the instance only echoes the request keys, so a key absent
        // from the path leaves its property holding a null reference.
        ci = cc.newInstance();

        ci.setProperty("Antecedent", new CIMValue(antecedent));
        ci.setProperty("Dependent", new CIMValue(dependent));

        return (ci);
    }

    public void initialize(CIMOMHandle cimom)
    {
	// Must run before either enumeration, which dereference this handle.
	cimomHandle = cimom;
	util = LogUtil.getInstance(cimom);
    }

    public void setInstance(CIMObjectPath name, CIMInstance ci)
        throws CIMException
    {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

}

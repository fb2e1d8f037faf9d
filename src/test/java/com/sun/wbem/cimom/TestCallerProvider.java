/*
 * Each read builds Test_Caller data afresh from the handle that initialize keeps, asking it for
 * the user and client host of the current request. So one provider object answers every caller
 * with an instance of their own. initialize must come before any read, or the handle is null. The
 * write methods always refuse with NOT_SUPPORTED, and the one method counts initialize calls on
 * this object.
 */
package com.sun.wbem.cimom;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

/**
 * The tests' provider of Test_Caller: one instance, named after the user the request is for,
 * with the client's host; Initializations counts initialize calls (a method). It is
 * Authorizable: it decides itself who may call it (here anyone logged in).
 */
public class TestCallerProvider implements InstanceProvider, MethodProvider, Authorizable {

    private ProviderCIMOMHandle handle;
    private int initializations;

    public void initialize(CIMOMHandle h) {
	// The cast needs the object manager to pass a ProviderCIMOMHandle, which gives the user and
	// host of each request.
	handle = (ProviderCIMOMHandle) h;
	initializations++;
    }

    public void cleanup() {
    }

    private CIMInstance caller(CIMClass cc) throws CIMException {
	// Starting from the given class fills every other property, such as Caption, from the class.
	CIMInstance ci = cc.newInstance();
	ci.setProperty("Name", new CIMValue(handle.getCurrentUser()));
	ci.setProperty("Host", new CIMValue(handle.getCurrentClientHost()));
	return ci;
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc)
	throws CIMException {
	CIMObjectPath p = new CIMObjectPath(cc.getName(), op.getNameSpace());
	// The one key is the caller's user name, so each user sees a different path.
	p.addKey("Name", new CIMValue(handle.getCurrentUser()));
	return new CIMObjectPath[] { p };
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath op, boolean lo, boolean iq, boolean ico,
					    String[] pl, CIMClass cc) throws CIMException {
	// The flags and the property list don't change the answer.
	return new CIMInstance[] { caller(cc) };
    }

    public CIMInstance getInstance(CIMObjectPath op, boolean lo, boolean iq, boolean ico,
				   String[] pl, CIMClass cc) throws CIMException {
	return caller(cc);
    }

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public CIMInstance[] execQuery(CIMObjectPath op, String q, String ql, CIMClass cc)
	throws CIMException {
	return new CIMInstance[] { caller(cc) };
    }

    public CIMValue invokeMethod(CIMObjectPath op, String method, Vector in, Vector out)
	throws CIMException {
	if (!method.equals("Initializations")) {
	    // Any other method name fails with METHOD_NOT_AVAILABLE, naming the method.
	    throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE, method);
	}
	return new CIMValue(Integer.valueOf(initializations));
    }
}

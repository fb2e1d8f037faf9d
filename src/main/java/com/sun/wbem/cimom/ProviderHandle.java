/*
 * Bridges javax.wbem providers to CIMOMServer, which works in com.sun.wbem types. Each call
 * converts its path, instances and parameters to com.sun types with ProviderManager, runs the
 * server operation inside call(), which turns com.sun exceptions into javax ones, and converts the
 * results back. The namespace comes from the path, falling back to the request being served, as in
 * OldProviderHandle. The identity getters need a request in progress and throw when none is.
 */
package com.sun.wbem.cimom;

import com.sun.wbem.client.PSImpl;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.ProviderCIMOMHandle;

/**
 * The handle a javax.wbem provider gets at initialize: its calls go to the object manager in
 * the namespace the path names (else the one of the request being served), as the provider;
 * getCurrentUser/Role/ClientHost/AuditId tell whom the request being served is for.
 */
class ProviderHandle implements ProviderCIMOMHandle {

    /**
     * Server every operation is forwarded to.
     */
    private final CIMOMServer cimom;

    ProviderHandle(CIMOMServer cimom) {
	this.cimom = cimom;
    }

    /**
     * Same resolution as OldProviderHandle.ns: a null path, or a namespace that normalizes to null
     * or "", falls back to CIMOMServer.currentNameSpace().
     */
    private static String ns(CIMObjectPath op) {
	String ns = op == null ? null : CIMOMServer.normalize(op.getNameSpace());
	return ns == null || ns.length() == 0 ? CIMOMServer.currentNameSpace() : ns;
    }

    /**
     * Lets the lambdas below convert a path while keeping a conversion failure in javax form.
     */
    private static com.sun.wbem.cim.CIMObjectPath toComSun(CIMObjectPath op) throws CIMException {
	try {
	    return ProviderManager.toComSun(op);
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw ProviderManager.toJavax(e);
	}
    }

    /**
     * Body of one forwarded operation; it may throw either exception type, and call() rethrows
     * com.sun ones converted while javax ones pass through unchanged.
     */
    private interface Call {
	Object run() throws com.sun.wbem.cim.CIMException, CIMException;
    }

    private static Object call(Call c) throws CIMException {
	try {
	    return c.run();
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw ProviderManager.toJavax(e);
	}
    }

    /**
     * Converts the whole result before returning, preserving order, so a conversion failure is
     * thrown before the caller sees any element; an empty vector gives an empty enumeration.
     */
    private static Enumeration toJavax(Vector v) throws com.sun.wbem.cim.CIMException {
	Vector r = new Vector();
	for (Enumeration e = v.elements(); e.hasMoreElements();) {
	    r.addElement(ProviderManager.toJavaxObject(e.nextElement()));
	}
	return r.elements();
    }

    /**
     * Outside a request this throws CIM_ERR_FAILED instead of returning a placeholder.
     */
    private ServerSecurity security() throws CIMException {
	ServerSecurity ss = CIMOMServer.currentSecurity();
	if (ss == null) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, "no request");
	}
	return ss;
    }

    public CIMClass getClass(CIMObjectPath name, boolean localOnly, boolean includeQualifiers,
			     boolean includeClassOrigin, String[] propertyList) throws CIMException {
	return (CIMClass) call(() -> {
	    CIMClass cc = ProviderManager.toJavax(cimom.getClass(null, ns(name), toComSun(name), localOnly));
	    // A null propertyList keeps every property; otherwise only names found in it by
	    // String.equals are kept, so an empty array leaves the class with no properties.
	    if (propertyList != null) {
		Vector keep = new Vector();
		for (Enumeration e = cc.getProperties().elements(); e.hasMoreElements();) {
		    javax.wbem.cim.CIMProperty p = (javax.wbem.cim.CIMProperty) e.nextElement();
		    if (java.util.Arrays.asList(propertyList).contains(p.getName())) {
			keep.addElement(p);
		    }
		}
		cc.setProperties(keep);
	    }
	    return cc;
	});
    }

    public CIMInstance getInstance(CIMObjectPath name, boolean localOnly,
				   boolean includeQualifiers, boolean includeClassOrigin,
				   String[] propertyList) throws CIMException {
	// Property, qualifier and class-origin selection is applied to the converted instance by
	// filterProperties.
	return (CIMInstance) call(() -> ProviderManager.toJavax(cimom.getInstance(null, ns(name),
	    toComSun(name), localOnly)).filterProperties(propertyList, includeQualifiers,
	    includeClassOrigin));
    }

    public Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException {
	// Sends deep true, localOnly false and false for the last flag, and converts each element with
	// toJavaxObject whatever its type.
	return (Enumeration) call(() -> toJavax(cimom.enumInstances(null, ns(path), toComSun(path), true,
	    false, false)));
    }

    public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
					  boolean includeQualifiers, boolean includeClassOrigin,
					  String[] propertyList) throws CIMException {
	// Unlike the names form, this sends true for the last flag and casts each element to a com.sun
	// instance before converting and filtering it.
	return (Enumeration) call(() -> {
	    Vector r = new Vector();
	    for (Enumeration e = cimom.enumInstances(null, ns(path), toComSun(path), deep, localOnly,
		     true).elements(); e.hasMoreElements();) {
		r.addElement(ProviderManager.toJavax((com.sun.wbem.cim.CIMInstance) e.nextElement())
		    .filterProperties(propertyList, includeQualifiers, includeClassOrigin));
	    }
	    return r.elements();
	});
    }

    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci) throws CIMException {
	// Both the path and the instance are converted to com.sun types, and the returned path is
	// converted back.
	return (CIMObjectPath) call(() -> ProviderManager.toJavax(cimom.createInstance(null, ns(name),
	    toComSun(name), ProviderManager.toComSun(ci))));
    }

    public void setInstance(CIMObjectPath name, CIMInstance ci) throws CIMException {
	call(() -> {
	    cimom.setInstance(null, ns(name), toComSun(name), ProviderManager.toComSun(ci));
	    // Call must produce a value, so void operations return null.
	    return null;
	});
    }

    public void deleteInstance(CIMObjectPath name) throws CIMException {
	call(() -> {
	    cimom.deleteInstance(null, ns(name), toComSun(name));
	    return null;
	});
    }

    public CIMValue invokeMethod(CIMObjectPath name, String methodName, Vector inParams,
				 Vector outParams) throws CIMException {
	return (CIMValue) call(() -> {
	    // Each input parameter is converted to com.sun form before the call; as in
	    // OldProviderHandle, element 0 of the result is the return value and the rest are
	    // converted and appended to outParams.
	    Vector in = new Vector();
	    for (Enumeration e = inParams.elements(); e.hasMoreElements();) {
		in.addElement(ProviderManager.toComSunObject(e.nextElement()));
	    }
	    Vector r = cimom.invokeMethod(null, ns(name), toComSun(name), methodName, in);
	    for (int i = 1; i < r.size(); i++) {
		outParams.addElement(ProviderManager.toJavaxObject(r.elementAt(i)));
	    }
	    return ProviderManager.toJavaxObject(r.elementAt(0));
	});
    }

    public Enumeration associatorNames(CIMObjectPath objectName, String assocClass,
				       String resultClass, String role, String resultRole)
	throws CIMException {
	return (Enumeration) call(() -> toJavax(cimom.associations(null, ns(objectName),
	    "associatorNames", toComSun(objectName), assocClass, resultClass, role, resultRole, false,
	    false, null)));
    }

    public Enumeration associators(CIMObjectPath objectName, String assocClass,
				   String resultClass, String role, String resultRole,
				   boolean includeQualifiers, boolean includeClassOrigin,
				   String[] propertyList) throws CIMException {
	return (Enumeration) call(() -> toJavax(cimom.associations(null, ns(objectName), "associators",
	    toComSun(objectName), assocClass, resultClass, role, resultRole, includeQualifiers,
	    includeClassOrigin, propertyList)));
    }

    public Enumeration referenceNames(CIMObjectPath objectName, String resultClass, String role)
	throws CIMException {
	return (Enumeration) call(() -> toJavax(cimom.associations(null, ns(objectName),
	    "referenceNames", toComSun(objectName), resultClass, null, role, null, false, false, null)));
    }

    public Enumeration references(CIMObjectPath objectName, String resultClass, String role,
				  boolean includeQualifiers, boolean includeClassOrigin,
				  String[] propertyList) throws CIMException {
	return (Enumeration) call(() -> toJavax(cimom.associations(null, ns(objectName), "references",
	    toComSun(objectName), resultClass, null, role, null, includeQualifiers, includeClassOrigin,
	    propertyList)));
    }

    public Enumeration execQuery(CIMObjectPath path, String query, String ql)
	throws CIMException {
	// Only WQL is accepted, in any letter case, so "wql" passes; any other string, or null, fails
	// here before the server is reached, and the server is given the CIMOMServer.WQL constant
	// rather than ql.
	if (!"WQL".equalsIgnoreCase(ql)) {
	    throw new CIMException(CIMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED, ql);
	}
	return (Enumeration) call(() -> toJavax(cimom.execQuery(null, ns(path), toComSun(path), query,
	    CIMOMServer.WQL)));
    }

    public String getCurrentUser() throws CIMException {
	return security().getUserName();
    }

    public String getCurrentRole() throws CIMException {
	return security().getRoleName();
    }

    public String getCurrentClientHost() throws CIMException {
	return security().getClientHost();
    }

    public int getCurrentAuditId() throws CIMException {
	return security().getAuditId();
    }

    /**
     * Hands the indication to the clients that subscribed to it. No client here subscribes
     * (javax.wbem.client.CIMClient.addCIMListener is not supported), so it reaches nobody.
     */
    public void deliverEvent(String nameSpace, CIMInstance indication) throws CIMException {
    }

    public String decryptData(String data) throws CIMException {
	// Unlike OldProviderHandle.decryptData, a decrypt failure propagates to the provider as a
	// CIMException.
	return Sessions.decrypt(data);
    }
}

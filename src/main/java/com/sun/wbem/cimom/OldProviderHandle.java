/*
 * Exposes the object manager to older providers through the com.sun.wbem handle interface by
 * forwarding each call to CIMOMServer. Every forwarded call passes null as its first argument and
 * a namespace taken from the given path, falling back to the namespace of the request being
 * served. getInternalProvider hands out a separate InstanceProvider whose methods bypass
 * CIMOMServer's public operations and go straight to its ps store. The current-user, role, host
 * and audit getters read the ServerSecurity of the request being served, and substitute a
 * placeholder when there is none.
 */
package com.sun.wbem.cimom;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The handle an older (provider20/provider) provider gets at initialize: as ProviderHandle, in
 * the older API's types.
 */
class OldProviderHandle implements ProviderCIMOMHandle {

    /**
     * Server that every call delegates to; the anonymous provider from getInternalProvider reaches
     * its ps field through this reference too.
     */
    private final CIMOMServer cimom;

    OldProviderHandle(CIMOMServer cimom) {
	this.cimom = cimom;
    }

    /**
     * Normalizes the path's namespace; a null path, or a namespace that normalizes to null or "",
     * yields CIMOMServer.currentNameSpace() instead, so a path built from a bare class name lands
     * in the request's namespace.
     */
    private static String ns(CIMObjectPath op) {
	String ns = op == null ? null : CIMOMServer.normalize(op.getNameSpace());
	return ns == null || ns.length() == 0 ? CIMOMServer.currentNameSpace() : ns;
    }

    /**
     * Has no fallback to the current namespace, and dereferences ns, so the argument must be
     * non-null.
     */
    private static String ns(CIMNameSpace ns) {
	return CIMOMServer.normalize(ns.getNameSpace());
    }

    /**
     * With no current request this returns a fresh ServerSecurity built from empty strings and a
     * null last argument, so the getters below never dereference null; ProviderHandle throws in
     * the same case.
     */
    private static ServerSecurity security() {
	ServerSecurity ss = CIMOMServer.currentSecurity();
	return ss == null ? new ServerSecurity("", "", "", null) : ss;
    }

    /**
     * Each call builds a new provider; its initialize and cleanup do nothing, and its methods read
     * and write cimom.ps in the namespace ns(op) resolves.
     */
    public InstanceProvider getInternalProvider() {
	return new InstanceProvider() {
	    public void initialize(com.sun.wbem.client.CIMOMHandle handle) {
	    }

	    public void cleanup() {
	    }

	    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc)
		throws CIMException {
		// cc must be non-null, since the enumeration is keyed by its class name.
		return cimom.ps.enumerateInstances(ns(op), cc.getName(), deep);
	    }

	    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc,
					boolean localOnly) throws CIMException {
		return cimom.ps.enumerateInstances(ns(op), cc.getName(), deep, localOnly);
	    }

	    public CIMInstance getInstance(CIMObjectPath op, CIMClass cc, boolean localOnly)
		throws CIMException {
		// The lookup key is the path placed into the resolved namespace by CIMOMServer.in.
		return cimom.ps.getInstance(CIMOMServer.in(ns(op), op));
	    }

	    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
		throws CIMException {
		cimom.ps.addCIMElement(ns(op), ci);
		// The returned path is built from the stored instance's class name and key-value pairs,
		// not from op.
		return new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
	    }

	    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
		cimom.ps.setInstance(ns(op), ci);
	    }

	    public void deleteInstance(CIMObjectPath op) throws CIMException {
		// Looks the instance up first so that a missing one fails with CIM_ERR_NOT_FOUND carrying
		// the path text; the delete is then keyed by the stored instance's name rather than by op.
		CIMInstance ci = cimom.ps.getInstance(CIMOMServer.in(ns(op), op));
		if (ci == null) {
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op.toString());
		}
		cimom.ps.deleteInstance(ns(op), ci.getName());
	    }

	    public Vector execQuery(CIMObjectPath op, String query, int ql, CIMClass cc)
		throws CIMException {
		return cimom.ps.execQuery(CIMOMServer.in(ns(op), op), query, ql, cc);
	    }
	};
    }

    /**
     * A failure from Sessions.decrypt comes back as null rather than as an exception, so callers
     * must check the result for null.
     */
    public String decryptData(String enc) {
	try {
	    return Sessions.decrypt(enc);
	} catch (javax.wbem.cim.CIMException e) {
	    return null;
	}
    }

    /** As ProviderHandle.deliverEvent. */
    public void deliverEvent(String nameSpace, CIMInstance indication) {
    }

    /**
     * These four getters read the placeholder from security() when no request is being served.
     */
    public String getCurrentRole() {
	return security().getRoleName();
    }

    public String getCurrentUser() {
	return security().getUserName();
    }

    public String getCurrentClientHost() {
	return security().getClientHost();
    }

    public int getCurrentAuditId() {
	return security().getAuditId();
    }

    public Enumeration associatorNames(CIMObjectPath name, String assocClass,
				       String resultClass, String role, String resultRole)
	throws CIMException {
	// The name-only form passes false for both flags and no property list; associators passes true
	// for both and forwards the caller's properties.
	return cimom.associations(null, ns(name), "associatorNames", name, assocClass,
	    resultClass, role, resultRole, false, false, null).elements();
    }

    public Enumeration associators(CIMObjectPath name, String assocClass, String resultClass,
				   String role, String resultRole, boolean deep, boolean localOnly,
				   String[] properties) throws CIMException {
	return cimom.associations(null, ns(name), "associators", name, assocClass, resultClass,
	    role, resultRole, true, true, properties).elements();
    }

    public void close() {
    }

    /**
     * Only the namespace is taken from name; the class to create comes from newClass.
     */
    public void createClass(CIMObjectPath name, CIMClass newClass) throws CIMException {
	cimom.createClass(null, ns(name), newClass);
    }

    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance newInst)
	throws CIMException {
	return cimom.createInstance(null, ns(name), name, newInst);
    }

    public void createNameSpace(CIMNameSpace ns) throws CIMException {
	cimom.createNameSpace(null, ns(ns));
    }

    public void createQualifierType(CIMObjectPath name, CIMQualifierType newQual)
	throws CIMException {
	cimom.addQualifierType(null, ns(name), newQual);
    }

    public void deleteClass(CIMObjectPath name) throws CIMException {
	cimom.deleteClass(null, ns(name), name);
    }

    public void deleteInstance(CIMObjectPath name) throws CIMException {
	cimom.deleteInstance(null, ns(name), name);
    }

    public void deleteNameSpace(CIMNameSpace ns) throws CIMException {
	cimom.deleteNameSpace(null, ns(ns));
    }

    public void deleteQualifierType(CIMObjectPath name) throws CIMException {
	cimom.deleteQualifierType(null, ns(name), name);
    }

    /** Providers run inside the object manager: nothing crosses a wire to encrypt for. */
    public String encryptData(String data) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "encryptData");
    }

    public Enumeration enumClass(CIMObjectPath name, boolean deep) throws CIMException {
	// The one-flag overload sends localOnly false and false for the last flag; the overload taking
	// localOnly sends true for the last flag, and enumInstances below follows the same pattern.
	return cimom.enumClass(null, ns(name), name, deep, false, false).elements();
    }

    public Enumeration enumClass(CIMObjectPath name, boolean deep, boolean localOnly)
	throws CIMException {
	return cimom.enumClass(null, ns(name), name, deep, localOnly, true).elements();
    }

    public Enumeration enumInstances(CIMObjectPath name, boolean deep) throws CIMException {
	return cimom.enumInstances(null, ns(name), name, deep, false, false).elements();
    }

    public Enumeration enumInstances(CIMObjectPath name, boolean deep, boolean localOnly)
	throws CIMException {
	return cimom.enumInstances(null, ns(name), name, deep, localOnly, true).elements();
    }

    public Enumeration enumNameSpace(CIMObjectPath name, boolean deep) throws CIMException {
	// Only the namespace resolved from name and the deep flag reach the server.
	return cimom.enumNameSpace(null, ns(name), deep).elements();
    }

    public Enumeration enumQualifierTypes(CIMObjectPath name) throws CIMException {
	return cimom.enumQualifierTypes(null, ns(name)).elements();
    }

    public Enumeration execQuery(CIMObjectPath name, String query, int queryLanguage)
	throws CIMException {
	return cimom.execQuery(null, ns(name), name, query, queryLanguage).elements();
    }

    public CIMClass getClass(CIMObjectPath name, boolean localOnly) throws CIMException {
	return cimom.getClass(null, ns(name), name, localOnly);
    }

    public CIMInstance getInstance(CIMObjectPath name, boolean localOnly) throws CIMException {
	return cimom.getInstance(null, ns(name), name, localOnly);
    }

    public CIMValue getProperty(CIMObjectPath name, String propName) throws CIMException {
	return cimom.getProperty(null, ns(name), name, propName);
    }

    public CIMQualifierType getQualifierType(CIMObjectPath name) throws CIMException {
	return cimom.getQualifierType(null, ns(name), name);
    }

    public CIMValue invokeMethod(CIMObjectPath name, String methodName, Vector inParms,
				 Vector outParms) throws CIMException {
	// Element 0 of the server's result is the method's return value and elements 1 onward are
	// output parameters, appended in order to outParms, which must be non-null and is not cleared
	// first; for a result of size 3, outParms gains elements 1 and 2 and element 0 is returned. An
	// empty result fails at elementAt(0).
	Vector r = cimom.invokeMethod(null, ns(name), name, methodName, inParms);
	for (int i = 1; i < r.size(); i++) {
	    outParms.addElement(r.elementAt(i));
	}
	return (CIMValue) r.elementAt(0);
    }

    public Enumeration referenceNames(CIMObjectPath name, String resultClass, String role)
	throws CIMException {
	// resultClass is passed in the slot associatorNames uses for assocClass, with null in the
	// slots after it and after role, the layout references also uses.
	return cimom.associations(null, ns(name), "referenceNames", name, resultClass, null, role,
	    null, false, false, null).elements();
    }

    public Enumeration references(CIMObjectPath name, String resultClass, String role,
				  boolean deep, boolean localOnly, String[] properties)
	throws CIMException {
	return cimom.associations(null, ns(name), "references", name, resultClass, null, role,
	    null, true, true, properties).elements();
    }

    public void setClass(CIMObjectPath name, CIMClass newClass) throws CIMException {
	// Like setQualifierType, only the namespace comes from name; the object being written carries
	// its own name.
	cimom.setClass(null, ns(name), newClass);
    }

    public void setInstance(CIMObjectPath name, CIMInstance newInst) throws CIMException {
	cimom.setInstance(null, ns(name), name, newInst);
    }

    public void setProperty(CIMObjectPath name, String propName, CIMValue value)
	throws CIMException {
	cimom.setProperty(null, ns(name), name, propName, value);
    }

    public void setQualifierType(CIMObjectPath name, CIMQualifierType newQual)
	throws CIMException {
	cimom.setQualifierType(null, ns(name), newQual);
    }
}

/*
 * Every bridged operation takes the same steps: mark the operation as in progress on the current
 * thread, convert paths, classes and instances to the other generation, call that generation's
 * overload (a subclass override if one exists), then convert the result and any CIMException back.
 * When a subclass overrides neither overload, the call comes back to the base class, finds its own
 * marker and fails with CIM_ERR_NOT_SUPPORTED instead of recursing. The shared fields are null
 * until one of the two initialize methods runs, so every helper here depends on initialize having
 * been called first.
 */
package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.util.ConvertCIMComSunToJavax;
import com.sun.wbem.util.ConvertCIMJavaxToComSun;
import com.sun.wbem.utility.log.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

/**
 * Base of the user manager's providers. It holds what they share: the provider utility, the
 * object manager's handle, the log and the provider's name, with the log, scope and rights
 * helpers they call. Its providers are written against both WBEM API generations: the object
 * manager reaches their instances through the older interface, and an operation a provider
 * writes in the newer one is passed on to it, converted; one it writes in neither is not
 * supported. A provider of the newer API (its method provider is one) is started with the newer
 * handle, which its handle field then also stands for.
 */
public abstract class UMgrProvider implements com.sun.wbem.provider20.InstanceProvider {

    /**
     * The rights, scope and log helpers all dereference this, so calling them before initialize
     * throws NullPointerException.
     */
    protected ProviderUtility provUtil = null;
    protected ProviderCIMOMHandle cimomhandle = null;
    protected LogUtil logUtil = null;
    protected String providerName = null;

    /** Set while an operation is being passed on to the other generation. */
    private static final ThreadLocal bridging = new ThreadLocal();

    /**
     * Lazily caches the simple class name: for "a.b.Solaris_UserHomeDirectory", lastIndexOf('.')
     * points at the last dot and the rest is "Solaris_UserHomeDirectory"; with no dot, -1 + 1
     * keeps the whole name. A value a subclass set beforehand is kept.
     */
    private String name() {
	if (providerName == null) {
	    String cls = getClass().getName();
	    providerName = cls.substring(cls.lastIndexOf('.') + 1);
	}
	return providerName;
    }

    public void initialize(com.sun.wbem.client.CIMOMHandle handle)
	throws com.sun.wbem.cim.CIMException {
	// A handle that is not a ProviderCIMOMHandle fails here with ClassCastException.
	cimomhandle = (ProviderCIMOMHandle) handle;
	logUtil = LogUtil.getInstance(handle);
	provUtil = new ProviderUtility(handle, name());
    }

    public void initialize(javax.wbem.client.CIMOMHandle handle)
	throws javax.wbem.cim.CIMException {
	// Wrapping lets the older-typed field also hold a newer handle.
	cimomhandle = bothGenerations(handle);
	logUtil = LogUtil.getInstance(handle);
	provUtil = new ProviderUtility(handle, name());
    }

    public void cleanup() {
    }

    /**
     * The handle itself when it is of both generations; else one that is, each call going to the
     * handle's method of the same name and parameters (a method only the older API has fails).
     */
    private static ProviderCIMOMHandle bothGenerations(final javax.wbem.client.CIMOMHandle handle) {
	// A handle that already implements both interfaces is used directly, without the reflection
	// cost of a proxy.
	if (handle instanceof ProviderCIMOMHandle)
	    return (ProviderCIMOMHandle) handle;
	return (ProviderCIMOMHandle) Proxy.newProxyInstance(UMgrProvider.class.getClassLoader(),
	    new Class[] {ProviderCIMOMHandle.class, javax.wbem.client.ProviderCIMOMHandle.class},
	    new InvocationHandler() {
		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		    Method target;
		    try {
			// A method whose declaring interface the handle implements, such as toString from
			// Object, is called as is; otherwise the method of the same signature is looked up on
			// the newer interface.
			target = m.getDeclaringClass().isInstance(handle) ? m
			    : javax.wbem.client.ProviderCIMOMHandle.class.getMethod(m.getName(),
				m.getParameterTypes());
		    } catch (NoSuchMethodException e) {
			throw new UnsupportedOperationException(m.getName());
		    }
		    try {
			return target.invoke(handle, args);
		    } catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so callers see the handle's own exception.
			throw e.getCause();
		    }
		}
	    });
    }

    /** provUtil.checkAuthenticated for the providers of the older WBEM API. */
    public String checkAuthenticated() throws com.sun.wbem.cim.CIMException {
	try {
	    return provUtil.checkAuthenticated();
	} catch (javax.wbem.cim.CIMException e) {
	    // Keeps the failure's id and parameters but presents it as a security error of the older
	    // API.
	    throw new com.sun.wbem.cim.CIMSecurityException(e.getID(), e.getParams());
	}
    }

    public String getDefaultScope() {
	return provUtil.getDefaultScope();
    }

    public void checkRights(String auth, com.sun.wbem.cim.CIMObjectPath op)
	throws com.sun.wbem.cim.CIMException {
	provUtil.checkRights(auth, op);
    }

    public void checkRights(String auth, javax.wbem.cim.CIMObjectPath op)
	throws javax.wbem.cim.CIMException {
	provUtil.checkRights(auth, op);
    }

    /** Adding, changing or deleting a role needs solaris.role.write; a user, usermgr.write. */
    public void checkUserUpdateRights(String userType, com.sun.wbem.cim.CIMObjectPath op)
	throws com.sun.wbem.cim.CIMException {
	// The comparison is exact and case-sensitive, so a null or any other type checks the usermgr
	// write authorization.
	if ("role".equals(userType))
	    checkRights("solaris.role.write", op);
	else
	    checkRights("solaris.admin.usermgr.write", op);
    }

    /** Logs the exception (a directory table's, a data class's or any other) at severity. */
    public String writeLog(int severity, Exception e) {
	return provUtil.writeLog(severity, e);
    }

    public String writeLog(int severity, String summaryKey, String detailKey,
	String arg1, String arg2, String arg3, String arg4) {
	return provUtil.writeLog(severity, summaryKey, detailKey, arg1, arg2, arg3, arg4);
    }

    // ---- the operations of one generation, passed on to the other ----

    private static com.sun.wbem.cim.CIMException notSupported() {
	return new com.sun.wbem.cim.CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Enters the bridge, or refuses when this operation of this provider came over it already
     * (written in neither).
     */
    private void enter(String op) throws com.sun.wbem.cim.CIMException {
	// The marker is a pair {provider, operation name}, kept per thread so that concurrent requests
	// do not see each other's markers.
	Object[] b = (Object[]) bridging.get();
	// Example: a subclass overriding neither enumeration method; the older enumInstances enters
	// "enumerateInstances", calls the base enumerateInstances, which enters the same pair again
	// and is refused here.
	if (b != null && b[0] == this && op.equals(b[1]))
	    throw notSupported();
	// Overwrites any marker left by another provider or operation on this thread.
	bridging.set(new Object[] {this, op});
    }

    private static void leave() {
	// Clears the marker outright rather than restoring an earlier one.
	bridging.set(null);
    }

    private static javax.wbem.cim.CIMException toJavax(com.sun.wbem.cim.CIMException e) {
	return new javax.wbem.cim.CIMException(e.getID(), e.getParams());
    }

    private static com.sun.wbem.cim.CIMException toOld(javax.wbem.cim.CIMException e) {
	return new com.sun.wbem.cim.CIMException(e.getID(), e.getParams());
    }

    private static javax.wbem.cim.CIMObjectPath conv(com.sun.wbem.cim.CIMObjectPath op)
	throws javax.wbem.cim.CIMException {
	return ConvertCIMComSunToJavax.convertCIMObjectPath(op);
    }

    private static javax.wbem.cim.CIMClass conv(com.sun.wbem.cim.CIMClass cc)
	throws javax.wbem.cim.CIMException {
	// A null class passes through as null; paths get no such check.
	return cc == null ? null : ConvertCIMComSunToJavax.convertCIMClass(cc);
    }

    private static com.sun.wbem.cim.CIMObjectPath conv(javax.wbem.cim.CIMObjectPath op)
	throws com.sun.wbem.cim.CIMException {
	return ConvertCIMJavaxToComSun.convertCIMObjectPath(op);
    }

    private static com.sun.wbem.cim.CIMClass conv(javax.wbem.cim.CIMClass cc)
	throws com.sun.wbem.cim.CIMException {
	return cc == null ? null : ConvertCIMJavaxToComSun.convertCIMClass(cc);
    }

    private static Vector toOld(javax.wbem.cim.CIMInstance[] list)
	throws com.sun.wbem.cim.CIMException {
	Vector v = new Vector();
	// A null array yields an empty Vector.
	for (int i = 0; list != null && i < list.length; i++)
	    v.addElement(ConvertCIMJavaxToComSun.convertCIMInstance(list[i]));
	return v;
    }

    private static javax.wbem.cim.CIMInstance[] toJavax(Vector list)
	throws javax.wbem.cim.CIMException {
	// A null Vector yields an empty array; every element must be an older CIMInstance or the cast
	// fails.
	int n = list == null ? 0 : list.size();
	javax.wbem.cim.CIMInstance[] out = new javax.wbem.cim.CIMInstance[n];
	for (int i = 0; i < n; i++)
	    out[i] = ConvertCIMComSunToJavax.convertCIMInstance(
		(com.sun.wbem.cim.CIMInstance) list.elementAt(i));
	return out;
    }

    // old generation, served by the new one

    /** The instances' names, as the older interface has them. */
    public Vector enumInstances(com.sun.wbem.cim.CIMObjectPath op, boolean deep,
	com.sun.wbem.cim.CIMClass cc) throws com.sun.wbem.cim.CIMException {
	Vector names = new Vector();
	// Goes through the four-argument overload, so a subclass overriding only that one serves both.
	// Names are rebuilt from class name and keys, with the request's namespace copied in.
	for (Object o : enumInstances(op, deep, cc, false)) {
	    com.sun.wbem.cim.CIMInstance ci = (com.sun.wbem.cim.CIMInstance) o;
	    com.sun.wbem.cim.CIMObjectPath name =
		new com.sun.wbem.cim.CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
	    name.setNameSpace(op.getNameSpace());
	    names.addElement(name);
	}
	return names;
    }

    public Vector enumInstances(com.sun.wbem.cim.CIMObjectPath op, boolean deep,
	com.sun.wbem.cim.CIMClass cc, boolean localOnly) throws com.sun.wbem.cim.CIMException {
	// Entered outside the try, so a refusal propagates as the older exception it already is; the
	// finally still clears the marker.
	enter("enumerateInstances");
	try {
	    // Qualifiers and class origin are requested and the property list is null, so all
	    // properties are asked for.
	    return toOld(enumerateInstances(conv(op), localOnly, true, true, null, conv(cc)));
	} catch (javax.wbem.cim.CIMException e) {
	    throw toOld(e);
	} finally {
	    leave();
	}
    }

    public com.sun.wbem.cim.CIMInstance getInstance(com.sun.wbem.cim.CIMObjectPath op,
	com.sun.wbem.cim.CIMClass cc, boolean localOnly) throws com.sun.wbem.cim.CIMException {
	enter("getInstance");
	try {
	    javax.wbem.cim.CIMInstance ci =
		getInstance(conv(op), localOnly, true, true, null, conv(cc));
	    // A null instance from the newer overload is returned as null.
	    return ci == null ? null : ConvertCIMJavaxToComSun.convertCIMInstance(ci);
	} catch (javax.wbem.cim.CIMException e) {
	    throw toOld(e);
	} finally {
	    leave();
	}
    }

    public com.sun.wbem.cim.CIMObjectPath createInstance(com.sun.wbem.cim.CIMObjectPath op,
	com.sun.wbem.cim.CIMInstance ci) throws com.sun.wbem.cim.CIMException {
	enter("createInstance");
	try {
	    // The returned path is converted back to the older type.
	    return conv(createInstance(conv(op), ConvertCIMComSunToJavax.convertCIMInstance(ci)));
	} catch (javax.wbem.cim.CIMException e) {
	    throw toOld(e);
	} finally {
	    leave();
	}
    }

    public void setInstance(com.sun.wbem.cim.CIMObjectPath op, com.sun.wbem.cim.CIMInstance ci)
	throws com.sun.wbem.cim.CIMException {
	enter("setInstance");
	try {
	    setInstance(conv(op), ConvertCIMComSunToJavax.convertCIMInstance(ci));
	} catch (javax.wbem.cim.CIMException e) {
	    throw toOld(e);
	} finally {
	    leave();
	}
    }

    public void deleteInstance(com.sun.wbem.cim.CIMObjectPath op)
	throws com.sun.wbem.cim.CIMException {
	enter("deleteInstance");
	try {
	    deleteInstance(conv(op));
	} catch (javax.wbem.cim.CIMException e) {
	    throw toOld(e);
	} finally {
	    leave();
	}
    }

    public Vector execQuery(com.sun.wbem.cim.CIMObjectPath op, String query, int ql,
	com.sun.wbem.cim.CIMClass cc) throws com.sun.wbem.cim.CIMException {
	enter("execQuery");
	try {
	    // The integer query language is not passed on; the query is always sent as "WQL".
	    return toOld(execQuery(conv(op), query, "WQL", conv(cc)));
	} catch (javax.wbem.cim.CIMException e) {
	    throw toOld(e);
	} finally {
	    leave();
	}
    }

    // new generation, served by the old one

    public javax.wbem.cim.CIMObjectPath[] enumerateInstanceNames(javax.wbem.cim.CIMObjectPath op,
	javax.wbem.cim.CIMClass cc) throws javax.wbem.cim.CIMException {
	// Calls this generation's enumerateInstances with every flag false and no bridging of its own;
	// any refusal comes from that call.
	javax.wbem.cim.CIMInstance[] list = enumerateInstances(op, false, false, false, null, cc);
	javax.wbem.cim.CIMObjectPath[] names = new javax.wbem.cim.CIMObjectPath[list.length];
	for (int i = 0; i < list.length; i++) {
	    names[i] = new javax.wbem.cim.CIMObjectPath(list[i].getClassName(),
		list[i].getKeyValuePairs());
	    names[i].setNameSpace(op.getNameSpace());
	}
	return names;
    }

    public javax.wbem.cim.CIMInstance[] enumerateInstances(javax.wbem.cim.CIMObjectPath op,
	boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, javax.wbem.cim.CIMClass cc) throws javax.wbem.cim.CIMException {
	try {
	    // Entered inside the outer try, so a refusal, an older CIMException, is turned into the
	    // newer type by the catch below.
	    enter("enumerateInstances");
	    try {
		// Deep is always false, and the qualifier, class-origin and property-list arguments are
		// dropped, since the older overload has no place for them.
		return toJavax(enumInstances(conv(op), false, conv(cc), localOnly));
	    } finally {
		leave();
	    }
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw toJavax(e);
	}
    }

    public javax.wbem.cim.CIMInstance getInstance(javax.wbem.cim.CIMObjectPath op,
	boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, javax.wbem.cim.CIMClass cc) throws javax.wbem.cim.CIMException {
	try {
	    enter("getInstance");
	    try {
		com.sun.wbem.cim.CIMInstance ci = getInstance(conv(op), conv(cc), localOnly);
		// Nulls are kept, as in the opposite direction.
		return ci == null ? null : ConvertCIMComSunToJavax.convertCIMInstance(ci);
	    } finally {
		leave();
	    }
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw toJavax(e);
	}
    }

    public javax.wbem.cim.CIMObjectPath createInstance(javax.wbem.cim.CIMObjectPath op,
	javax.wbem.cim.CIMInstance ci) throws javax.wbem.cim.CIMException {
	try {
	    enter("createInstance");
	    try {
		// Both conversions can throw the older CIMException, which the outer catch converts.
		return conv(createInstance(conv(op), ConvertCIMJavaxToComSun.convertCIMInstance(ci)));
	    } finally {
		leave();
	    }
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw toJavax(e);
	}
    }

    public void setInstance(javax.wbem.cim.CIMObjectPath op, javax.wbem.cim.CIMInstance ci)
	throws javax.wbem.cim.CIMException {
	try {
	    enter("setInstance");
	    try {
		setInstance(conv(op), ConvertCIMJavaxToComSun.convertCIMInstance(ci));
	    } finally {
		leave();
	    }
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw toJavax(e);
	}
    }

    public void deleteInstance(javax.wbem.cim.CIMObjectPath op)
	throws javax.wbem.cim.CIMException {
	try {
	    enter("deleteInstance");
	    try {
		deleteInstance(conv(op));
	    } finally {
		leave();
	    }
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw toJavax(e);
	}
    }

    public javax.wbem.cim.CIMInstance[] execQuery(javax.wbem.cim.CIMObjectPath op, String query,
	String ql, javax.wbem.cim.CIMClass cc) throws javax.wbem.cim.CIMException {
	try {
	    enter("execQuery");
	    try {
		// The query language string is dropped and 0 is passed in its place.
		return toJavax(execQuery(conv(op), query, 0, conv(cc)));
	    } finally {
		leave();
	    }
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw toJavax(e);
	}
    }
}

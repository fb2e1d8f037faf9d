/*
 * Finds, loads and calls the providers of CIM classes. providerName walks a class and its
 * superclasses in the repository until one carries a Provider qualifier. providerOf turns that
 * name into a provider object, either a Java class instantiated directly or one got from a
 * protocol adapter, and caches it in loaded under the object's lock. The dispatch methods fetch
 * the provider through providerOf and test it against the javax.wbem interfaces first, then the
 * provider20 or provider ones, converting arguments and results between the two CIM object models
 * with toJavax and toComSun. cleanup empties the cache, so later calls load providers anew.
 */
package com.sun.wbem.cimom;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cimom.adapter.provider.ProviderProtocolAdapterIF;
import com.sun.wbem.util.ConvertCIMComSunToJavax;
import com.sun.wbem.util.ConvertCIMJavaxToComSun;
import com.sun.wbem.utility.log.LogUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The providers of the classes whose schema names one (the Provider qualifier, on the class or
 * the nearest superclass that has it): each provider class is loaded once, initialized once with
 * a handle to the object manager, and called through the API it is written against, javax.wbem
 * (objects converted with the ConvertCIM* converters) or the older provider20/provider one.
 */
class ProviderManager {

    /**
     * The object manager: its repository (ps) resolves superclasses, and it is passed to providers
     * and adapters inside their handles.
     */
    private final CIMOMServer cimom;
    /**
     * Provider objects by cache key: the Java class name, or for adapter-loaded providers the name
     * plus '#' and the CIM class name; read and written under the lock of providerOf and cleanup.
     */
    private final Hashtable loaded = new Hashtable();

    ProviderManager(CIMOMServer cimom) {
	this.cimom = cimom;
    }

    /** The Java class name of the class's provider, or null. */
    String providerName(String ns, CIMClass cc) throws CIMException {
	// The first class on the chain whose Provider qualifier has a value decides, so a subclass's
	// own qualifier overrides an inherited one.
	for (CIMClass c = cc; c != null;) {
	    CIMQualifier q = c.getQualifier("Provider");
	    if (q != null && q.getValue() != null && q.getValue().getValue() != null) {
		String name = q.getValue().getValue().toString().trim();
		// A "java:" prefix is dropped: "java:com.x.P" gives "com.x.P"; any other prefix, such as
		// "jni:", stays and is handled in providerOf.
		return name.startsWith("java:") ? name.substring(5) : name;
	    }
	    String sup = c.getSuperClass();
	    // An empty or absent superclass name, or one the repository returns null for, ends the
	    // walk and the result is null.
	    c = sup == null || sup.length() == 0 ? null : cimom.ps.getClass(ns, sup);
	}
	return null;
    }

    /** The class's provider, loaded and initialized on first use, or null. */
    synchronized Object providerOf(String ns, CIMClass cc) throws CIMException {
	String name = providerName(ns, cc);
	if (name == null) {
	    return null;
	}
	// A colon at index 0 does not count, so such a name is taken as a Java class name like one
	// without a colon.
	int colon = name.indexOf(':');
	if (colon > 0) {
	    // "<protocol>:<location>": a provider that a provider protocol adapter loads, one per class
	    name = name + "#" + cc.getName();
	}
	// A cache hit returns the same instance every time; failed loads and initializations are never
	// stored, so the next call tries again.
	Object p = loaded.get(name);
	if (p != null) {
	    return p;
	}
	try {
	    if (colon > 0) {
		// The adapter is chosen by the text before the colon, and the location passed is the text
		// between the colon and the '#' appended above: "jni:libx#Foo" gives protocol "jni" and
		// location "libx".
		ProviderProtocolAdapterIF a = adapter(name.substring(0, colon));
		p = a.getProviderAdapter(a.loadProvider(cc.getName(),
		    name.substring(colon + 1, name.lastIndexOf('#')), null, toJavax(cc))).getProvider();
		// Adapter-loaded providers are cached here, skipping the initialize step below.
		loaded.put(name, p);
		return p;
	    }
	    // Needs a no-argument constructor this class can access; a missing class, reflection error
	    // or constructor exception all end in the generic catch below.
	    p = Class.forName(name).getDeclaredConstructor().newInstance();
	} catch (CIMException e) {
	    // A CIMException, as from converting the class for the adapter, passes through unchanged
	    // and is not logged.
	    throw e;
	} catch (Exception e) {
	    // Any other load failure, including an unknown adapter protocol, is logged and reported as
	    // CIM_ERR_FAILED carrying the provider name.
	    failed(name, e);
	    throw new CIMException(CIMException.CIM_ERR_FAILED, name, e.toString());
	}
	try {
	    // Only javax CIMProvider and provider20 InstanceProvider objects are initialized, each
	    // with the handle type of its own API; other kinds are cached without initialization.
	    if (p instanceof javax.wbem.provider.CIMProvider) {
		((javax.wbem.provider.CIMProvider) p).initialize(new ProviderHandle(cimom));
	    } else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		((com.sun.wbem.provider20.InstanceProvider) p).initialize(new OldProviderHandle(cimom));
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    // The failure is logged and converted; p is not cached, so the next call builds and
	    // initializes a fresh instance.
	    failed(name, e);
	    throw toComSun(e);
	}
	loaded.put(name, p);
	return p;
    }

    /** The provider protocol adapters by protocol ("jni" loads native providers). */
    private static final String[][] ADAPTERS = {
	{ "jni", "com.sun.wbem.cimom.adapters.provider.jni.JniProviderAdapter" } };
    /**
     * Started adapters keyed by the protocol string as given; each is created, initialized and
     * started on its first use.
     */
    private final Hashtable adapters = new Hashtable();

    private ProviderProtocolAdapterIF adapter(String protocol) throws Exception {
	ProviderProtocolAdapterIF a = (ProviderProtocolAdapterIF) adapters.get(protocol);
	// ADAPTERS is searched only on a cache miss, and the protocol match ignores case.
	for (int i = 0; a == null && i < ADAPTERS.length; i++) {
	    if (ADAPTERS[i][0].equalsIgnoreCase(protocol)) {
		a = (ProviderProtocolAdapterIF) Class.forName(ADAPTERS[i][1])
		    .getDeclaredConstructor().newInstance();
		a.initialize(new ProviderHandle(cimom));
		// initialize comes before start, and the adapter is cached only after both return; if
		// either throws, nothing is cached and the next use tries again.
		a.start();
		adapters.put(protocol, a);
	    }
	}
	if (a == null) {
	    // Caught by providerOf's generic handler, so an unknown protocol becomes a logged
	    // CIM_ERR_FAILED.
	    throw new ClassNotFoundException("no provider adapter for " + protocol);
	}
	return a;
    }

    /**
     * Writes the provider name and the exception text to the application log at error severity.
     */
    private static void failed(String name, Exception e) {
	CIMOMServer.log("PROVIDER_FAILED", "PROVIDER_FAILED_DETAIL",
	    new String[] { name, e.toString() }, LogUtil.APPLICATION_LOG, LogUtil.ERROR);
    }

    /**
     * True only when the class exists and its provider implements one of the two Authorizable
     * interfaces; as a side effect the provider gets loaded and initialized if it was not yet.
     */
    boolean isAuthorizable(String ns, String className) throws CIMException {
	CIMClass cc = cimom.ps.getClass(ns, className);
	if (cc == null) {
	    return false;
	}
	Object p = providerOf(ns, cc);
	return p instanceof javax.wbem.provider.Authorizable
	    || p instanceof com.sun.wbem.provider20.Authorizable;
    }

    /** Cleans up every provider loaded. */
    synchronized void cleanup() {
	// Providers of both APIs are cleaned up; an exception from one is ignored so the remaining
	// providers still get their cleanup.
	for (Enumeration e = loaded.elements(); e.hasMoreElements();) {
	    Object p = e.nextElement();
	    try {
		if (p instanceof javax.wbem.provider.CIMProvider) {
		    ((javax.wbem.provider.CIMProvider) p).cleanup();
		} else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		    ((com.sun.wbem.provider20.InstanceProvider) p).cleanup();
		}
	    } catch (Exception x) {
		// the provider goes anyway
	    }
	}
	// Emptying the cache makes the next providerOf load and initialize a new instance; the
	// adapters map is not touched.
	loaded.clear();
    }

    // ---- conversions

    static CIMException toComSun(javax.wbem.cim.CIMException e) {
	// Keeps the error id and parameters and chains the original as cause; toJavax below does the
	// same in the other direction.
	CIMException c = new CIMException(e.getID(), e.getParams());
	c.initCause(e);
	return c;
    }

    static javax.wbem.cim.CIMException toJavax(CIMException e) {
	javax.wbem.cim.CIMException c = new javax.wbem.cim.CIMException(e.getID(), e.getParams());
	c.initCause(e);
	return c;
    }

    static javax.wbem.cim.CIMObjectPath toJavax(CIMObjectPath op) throws CIMException {
	try {
	    // In each of these converters null comes back as null, and a conversion error is rethrown
	    // as the older CIMException.
	    return op == null ? null : ConvertCIMComSunToJavax.convertCIMObjectPath(op);
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
    }

    static javax.wbem.cim.CIMClass toJavax(CIMClass cc) throws CIMException {
	try {
	    return cc == null ? null : ConvertCIMComSunToJavax.convertCIMClass(cc);
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
    }

    static javax.wbem.cim.CIMInstance toJavax(CIMInstance ci) throws CIMException {
	try {
	    return ci == null ? null : ConvertCIMComSunToJavax.convertCIMInstance(ci);
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
    }

    static javax.wbem.cim.CIMValue toJavax(CIMValue v) throws CIMException {
	try {
	    return v == null ? null : ConvertCIMComSunToJavax.convertCIMValue(v);
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
    }

    static CIMObjectPath toComSun(javax.wbem.cim.CIMObjectPath op) throws CIMException {
	return op == null ? null : ConvertCIMJavaxToComSun.convertCIMObjectPath(op);
    }

    static CIMInstance toComSun(javax.wbem.cim.CIMInstance ci) throws CIMException {
	return ci == null ? null : ConvertCIMJavaxToComSun.convertCIMInstance(ci);
    }

    static CIMValue toComSun(javax.wbem.cim.CIMValue v) throws CIMException {
	return v == null ? null : ConvertCIMJavaxToComSun.convertCIMValue(v);
    }

    /** Each element of the newer API's kind converted to the older one. */
    static Vector toComSun(Object[] a) throws CIMException {
	// A null array gives an empty Vector rather than null; element order is kept.
	Vector v = new Vector();
	if (a != null) {
	    for (int i = 0; i < a.length; i++) {
		v.addElement(toComSunObject(a[i]));
	    }
	}
	return v;
    }

    /**
     * Converts instances, object paths, values and properties; any other object, null included, is
     * returned unchanged.
     */
    static Object toComSunObject(Object o) throws CIMException {
	if (o instanceof javax.wbem.cim.CIMInstance) {
	    return toComSun((javax.wbem.cim.CIMInstance) o);
	} else if (o instanceof javax.wbem.cim.CIMObjectPath) {
	    return toComSun((javax.wbem.cim.CIMObjectPath) o);
	} else if (o instanceof javax.wbem.cim.CIMValue) {
	    return toComSun((javax.wbem.cim.CIMValue) o);
	} else if (o instanceof javax.wbem.cim.CIMProperty) {
	    javax.wbem.cim.CIMProperty p = (javax.wbem.cim.CIMProperty) o;
	    // Only the name and the converted value are carried into the new property.
	    return new com.sun.wbem.cim.CIMProperty(p.getName(), toComSun(p.getValue()));
	}
	return o;
    }

    static Object toJavaxObject(Object o) throws CIMException {
	if (o instanceof CIMInstance) {
	    return toJavax((CIMInstance) o);
	} else if (o instanceof CIMObjectPath) {
	    return toJavax((CIMObjectPath) o);
	} else if (o instanceof CIMValue) {
	    return toJavax((CIMValue) o);
	} else if (o instanceof com.sun.wbem.cim.CIMProperty) {
	    com.sun.wbem.cim.CIMProperty p = (com.sun.wbem.cim.CIMProperty) o;
	    javax.wbem.cim.CIMProperty j = new javax.wbem.cim.CIMProperty(p.getName());
	    j.setValue(toJavax(p.getValue()));
	    return j;
	}
	return o;
    }

    // ---- dispatch

    private static CIMException notSupported(String what) {
	// Thrown by the instance dispatch methods when the class has no provider or its provider
	// implements none of the interfaces they test.
	return new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, what);
    }

    CIMInstance getInstance(String ns, CIMObjectPath op, CIMClass cc, boolean localOnly)
	throws CIMException {
	// Interfaces are tested in order: javax InstanceProvider, then CIMInstanceProvider, then
	// provider20; a provider implementing several is called through the first match. The instance
	// methods below keep the same order.
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.InstanceProvider) {
		return toComSun(((javax.wbem.provider.InstanceProvider) p).getInstance(toJavax(op), localOnly,
		    true, true, null, toJavax(cc)));
	    } else if (p instanceof javax.wbem.provider.CIMInstanceProvider) {
		return toComSun(((javax.wbem.provider.CIMInstanceProvider) p).getInstance(toJavax(op),
		    localOnly, true, true, null, toJavax(cc)));
	    } else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		return ((com.sun.wbem.provider20.InstanceProvider) p).getInstance(op, cc, localOnly);
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	throw notSupported("getInstance");
    }

    Vector enumInstances(String ns, CIMObjectPath op, CIMClass cc, boolean localOnly,
			 boolean instances) throws CIMException {
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.InstanceProvider) {
		javax.wbem.provider.InstanceProvider ip = (javax.wbem.provider.InstanceProvider) p;
		// instances chooses full instances over object paths; localOnly reaches only the
		// full-instance calls.
		return instances ? toComSun(ip.enumerateInstances(toJavax(op), localOnly, true, true, null, toJavax(cc)))
		    : toComSun(ip.enumerateInstanceNames(toJavax(op), toJavax(cc)));
	    } else if (p instanceof javax.wbem.provider.CIMInstanceProvider) {
		javax.wbem.provider.CIMInstanceProvider ip = (javax.wbem.provider.CIMInstanceProvider) p;
		return instances ? toComSun(ip.enumerateInstances(toJavax(op), localOnly, true, true, null, toJavax(cc)))
		    : toComSun(ip.enumerateInstanceNames(toJavax(op), toJavax(cc)));
	    } else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		com.sun.wbem.provider20.InstanceProvider ip = (com.sun.wbem.provider20.InstanceProvider) p;
		return instances ? ip.enumInstances(op, false, cc, localOnly)
		    : ip.enumInstances(op, false, cc);
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	throw notSupported("enumInstances");
    }

    CIMObjectPath createInstance(String ns, CIMObjectPath op, CIMInstance ci, CIMClass cc)
	throws CIMException {
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.InstanceProvider) {
		return toComSun(((javax.wbem.provider.InstanceProvider) p).createInstance(toJavax(op), toJavax(ci)));
	    } else if (p instanceof javax.wbem.provider.CIMInstanceProvider) {
		return toComSun(((javax.wbem.provider.CIMInstanceProvider) p).createInstance(toJavax(op), toJavax(ci)));
	    } else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		return ((com.sun.wbem.provider20.InstanceProvider) p).createInstance(op, ci);
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	throw notSupported("createInstance");
    }

    void setInstance(String ns, CIMObjectPath op, CIMInstance ci, CIMClass cc)
	throws CIMException {
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.InstanceProvider) {
		((javax.wbem.provider.InstanceProvider) p).setInstance(toJavax(op), toJavax(ci));
		return;
	    } else if (p instanceof javax.wbem.provider.CIMInstanceProvider) {
		((javax.wbem.provider.CIMInstanceProvider) p).setInstance(toJavax(op), toJavax(ci), true, null);
		return;
	    } else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		((com.sun.wbem.provider20.InstanceProvider) p).setInstance(op, ci);
		return;
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	throw notSupported("setInstance");
    }

    void deleteInstance(String ns, CIMObjectPath op, CIMClass cc) throws CIMException {
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.InstanceProvider) {
		((javax.wbem.provider.InstanceProvider) p).deleteInstance(toJavax(op));
		return;
	    } else if (p instanceof javax.wbem.provider.CIMInstanceProvider) {
		((javax.wbem.provider.CIMInstanceProvider) p).deleteInstance(toJavax(op));
		return;
	    } else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		((com.sun.wbem.provider20.InstanceProvider) p).deleteInstance(op);
		return;
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	throw notSupported("deleteInstance");
    }

    Vector execQuery(String ns, CIMObjectPath op, String query, CIMClass cc) throws CIMException {
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.InstanceProvider) {
		// The javax providers receive the query language as the literal "WQL", the provider20 one
		// as CIMOMServer.WQL.
		return toComSun(((javax.wbem.provider.InstanceProvider) p).execQuery(toJavax(op), query, "WQL", toJavax(cc)));
	    } else if (p instanceof javax.wbem.provider.CIMInstanceProvider) {
		return toComSun(((javax.wbem.provider.CIMInstanceProvider) p).execQuery(toJavax(op), query, "WQL", toJavax(cc)));
	    } else if (p instanceof com.sun.wbem.provider20.InstanceProvider) {
		return ((com.sun.wbem.provider20.InstanceProvider) p).execQuery(op, query,
		    CIMOMServer.WQL, cc);
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	throw notSupported("execQuery");
    }

    /** The property's value from a property provider, or null where the class has none. */
    CIMValue getPropertyValue(String ns, CIMObjectPath op, CIMClass cc, String name)
	throws CIMException {
	// Unlike the instance methods, a class without a property provider is no error and gives null,
	// which is also what a provider's null value converts to, so a caller cannot tell the two
	// apart.
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.PropertyProvider) {
		return toComSun(((javax.wbem.provider.PropertyProvider) p).getPropertyValue(toJavax(op),
		    cc.getName(), name));
	    } else if (p instanceof com.sun.wbem.provider.PropertyProvider) {
		return ((com.sun.wbem.provider.PropertyProvider) p).getPropertyValue(op,
		    cc.getName(), name);
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	return null;
    }

    /** Sets the property through a property provider; false where the class has none. */
    boolean setPropertyValue(String ns, CIMObjectPath op, CIMClass cc, String name, CIMValue v)
	throws CIMException {
	// True once the provider's setPropertyValue returns; false, with nothing set, when no property
	// provider serves the class.
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.PropertyProvider) {
		((javax.wbem.provider.PropertyProvider) p).setPropertyValue(toJavax(op), cc.getName(),
		    name, toJavax(v));
		return true;
	    } else if (p instanceof com.sun.wbem.provider.PropertyProvider) {
		((com.sun.wbem.provider.PropertyProvider) p).setPropertyValue(op, cc.getName(),
		    name, v);
		return true;
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	return false;
    }

    CIMValue invokeMethod(String ns, CIMObjectPath op, CIMClass cc, String method, Vector in,
			  Vector out) throws CIMException {
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.MethodProvider) {
		// in must be non-null here; each argument is converted to its javax kind, other kinds
		// passing through unchanged.
		Vector jin = new Vector();
		for (Enumeration e = in.elements(); e.hasMoreElements();) {
		    jin.addElement(toJavaxObject(e.nextElement()));
		}
		// The provider fills a fresh javax vector; its elements are then converted and appended to
		// the caller's out, which is not cleared first.
		Vector jout = new Vector();
		CIMValue v = toComSun(((javax.wbem.provider.MethodProvider) p).invokeMethod(toJavax(op), method,
		    jin, jout));
		for (Enumeration e = jout.elements(); e.hasMoreElements();) {
		    out.addElement(toComSunObject(e.nextElement()));
		}
		return v;
	    } else if (p instanceof com.sun.wbem.provider.MethodProvider) {
		// The older MethodProvider gets the caller's vectors directly, without conversion.
		return ((com.sun.wbem.provider.MethodProvider) p).invokeMethod(op, method, in, out);
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	// With no method provider the error is CIM_ERR_METHOD_NOT_AVAILABLE rather than NOT_SUPPORTED.
	throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE, method);
    }

    Vector associations(String ns, String kind, CIMObjectPath assoc, CIMClass cc,
			CIMObjectPath object, String resultClass, String role, String resultRole,
			boolean iq, boolean ico, String[] props) throws CIMException {
	Object p = providerOf(ns, cc);
	try {
	    if (p instanceof javax.wbem.provider.AssociatorProvider) {
		javax.wbem.provider.AssociatorProvider ap = (javax.wbem.provider.AssociatorProvider) p;
		// kind chooses the operation; any value other than "associators", "associatorNames" or
		// "references" falls through to referenceNames. This interface's associators and
		// references results go through toArray before conversion.
		if (kind.equals("associators")) {
		    return toComSun(ap.associators(toJavax(assoc), toJavax(object), resultClass, role, resultRole,
			iq, ico, props).toArray());
		} else if (kind.equals("associatorNames")) {
		    return toComSun(ap.associatorNames(toJavax(assoc), toJavax(object), resultClass, role, resultRole));
		} else if (kind.equals("references")) {
		    return toComSun(ap.references(toJavax(assoc), toJavax(object), role, iq, ico, props).toArray());
		}
		return toComSun(ap.referenceNames(toJavax(assoc), toJavax(object), role));
	    } else if (p instanceof javax.wbem.provider.CIMAssociatorProvider) {
		javax.wbem.provider.CIMAssociatorProvider ap =
		    (javax.wbem.provider.CIMAssociatorProvider) p;
		if (kind.equals("associators")) {
		    return toComSun(ap.associators(toJavax(assoc), toJavax(object), resultClass, role, resultRole,
			iq, ico, props));
		} else if (kind.equals("associatorNames")) {
		    return toComSun(ap.associatorNames(toJavax(assoc), toJavax(object), resultClass, role, resultRole));
		} else if (kind.equals("references")) {
		    return toComSun(ap.references(toJavax(assoc), toJavax(object), role, iq, ico, props));
		}
		return toComSun(ap.referenceNames(toJavax(assoc), toJavax(object), role));
	    } else if (p instanceof com.sun.wbem.provider20.AssociatorProvider) {
		com.sun.wbem.provider20.AssociatorProvider ap =
		    (com.sun.wbem.provider20.AssociatorProvider) p;
		if (kind.equals("associators")) {
		    return ap.associators(assoc, object, resultClass, role, resultRole, iq, ico, props);
		} else if (kind.equals("associatorNames")) {
		    return ap.associatorNames(assoc, object, resultClass, role, resultRole);
		} else if (kind.equals("references")) {
		    return ap.references(assoc, object, role, iq, ico, props);
		}
		return ap.referenceNames(assoc, object, role);
	    }
	} catch (javax.wbem.cim.CIMException e) {
	    throw toComSun(e);
	}
	// Without an association provider the result is null, not an exception.
	return null;
    }
}

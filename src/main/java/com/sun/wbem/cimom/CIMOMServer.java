package com.sun.wbem.cimom;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMNameSpaceEntry;
import com.sun.wbem.client.PSImpl;
import com.sun.wbem.client.SpaceAccessor;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.util.ConvertCIMComSunToJavax;
import com.sun.wbem.util.ConvertCIMJavaxToComSun;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.jini.space.JavaSpace;

/**
 * The object manager's core: every operation of a client (through CIMOM2Impl / CIMOM1Impl), of
 * a provider (through its handle) or of an adapter comes here with the ServerSecurity of the
 * request and the namespace it works in. Namespace rights come from the ACL instances in
 * root/security; a class whose provider is Authorizable checks its own rights. A class whose
 * schema names a provider (the Provider qualifier, on it or a superclass) is served by that
 * provider; any other class keeps its instances in the repository (PSImpl).
 */
public class CIMOMServer {

    public static final String SECURITY_NS = "root/security";
    /** The older API's number for WQL in execQuery. */
    public static final int WQL = 0;

    final PSImpl ps;
    private JavaSpace space;
    final ProviderManager providers;
    private final ReadersWriter lock = new ReadersWriter();
    private static final ThreadLocal current = new ThreadLocal();
    private static final ThreadLocal currentNs = new ThreadLocal();

    public CIMOMServer(PSImpl ps) {
	this.ps = ps;
	this.providers = new ProviderManager(this);
    }

    /** The request the calling thread serves (null outside a request). */
    static ServerSecurity currentSecurity() {
	return (ServerSecurity) current.get();
    }

    /**
     * Writes a record of the object manager's own (messages from com.sun.wbem.cimom.LogMessages)
     * through the log service registered as "logservice"; without one, or where it fails, the
     * record is lost.
     */
    static void log(String summaryID, String detailedID, String[] args, int category,
		    int severity) {
	CIMOMLogService log = (CIMOMLogService) ServiceRegistry.getService("logservice");
	try {
	    if (log != null) {
		log.writeLog("CIMOM", summaryID, detailedID, args, null, false, category, severity,
		    "com.sun.wbem.cimom.LogMessages");
	    }
	} catch (Exception e) {
	    // the log service keeps no record
	}
    }

    /** The namespace of the request the calling thread serves (root/cimv2 outside one). */
    static String currentNameSpace() {
	String ns = (String) currentNs.get();
	return ns == null ? PSImpl.CIMBASE : ns;
    }

    /** "root\cimv2\" and "/root/cimv2" are both "root/cimv2". */
    public static String normalize(String ns) {
	if (ns == null) {
	    return "";
	}
	String s = ns.replace('\\', '/');
	while (s.startsWith("/")) {
	    s = s.substring(1);
	}
	while (s.endsWith("/")) {
	    s = s.substring(0, s.length() - 1);
	}
	return s;
    }

    /** The namespace of the path if it names one, else the session's. */
    static String nameSpace(CIMNameSpace ns, CIMObjectPath op) {
	if (op != null && op.getNameSpace() != null && normalize(op.getNameSpace()).length() > 0) {
	    return normalize(op.getNameSpace());
	}
	return normalize(ns == null ? "" : ns.getNameSpace());
    }

    /** A copy of the path with the namespace set, as the repository wants it. */
    static CIMObjectPath in(String ns, CIMObjectPath op) {
	CIMObjectPath p = new CIMObjectPath(op.getObjectName(), op.getKeys());
	p.setNameSpace(ns);
	return p;
    }

    // ---- access control

    /**
     * The user's right in a namespace: the user's own ACL entry, else the namespace's, else
     * read. The super-user may always read and write.
     */
    String capability(String user, String ns) throws CIMException {
	if ("root".equals(user)) {
	    return "rw";
	}
	String cap = null;
	Vector v = ps.enumerateInstances(SECURITY_NS, "Solaris_UserAcl", false, false);
	for (Enumeration e = v.elements(); cap == null && e.hasMoreElements();) {
	    CIMInstance ci = (CIMInstance) e.nextElement();
	    if (user.equals(value(ci, "username")) && ns.equalsIgnoreCase(normalize(value(ci, "nspace")))) {
		cap = value(ci, "capability");
	    }
	}
	v = ps.enumerateInstances(SECURITY_NS, "Solaris_NamespaceAcl", false, false);
	for (Enumeration e = v.elements(); cap == null && e.hasMoreElements();) {
	    CIMInstance ci = (CIMInstance) e.nextElement();
	    if (ns.equalsIgnoreCase(normalize(value(ci, "nspace")))) {
		cap = value(ci, "capability");
	    }
	}
	return cap == null ? "r" : cap;
    }

    private static String value(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	if (p == null || p.getValue() == null || p.getValue().getValue() == null) {
	    return null;
	}
	return p.getValue().getValue().toString();
    }

    /**
     * Refuses the request with CIM_ERR_ACCESS_DENIED where the user's right in the namespace
     * lacks reading (write false) or writing. Requests that a provider makes through its handle
     * (ss null) and classes whose provider is Authorizable are not checked here.
     */
    void checkAccess(ServerSecurity ss, String ns, String className, boolean write)
	throws CIMException {
	if (ss == null) {
	    return;
	}
	if (className != null && className.length() > 0 && providers.isAuthorizable(ns, className)) {
	    return;
	}
	String cap = capability(ss.getUserName(), ns);
	boolean ok = write ? cap.indexOf('w') >= 0 : cap.indexOf('r') >= 0;
	if (!ok) {
	    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED, ss.getUserName(), ns);
	}
    }

    /** Runs the request with ss as the current one, for the providers' handles. */
    Object run(ServerSecurity ss, String ns, Op op) throws CIMException {
	ServerSecurity before = (ServerSecurity) current.get();
	String nsBefore = (String) currentNs.get();
	if (ss != null) {
	    current.set(ss);
	    currentNs.set(ns);
	}
	try {
	    return op.run();
	} catch (CIMException e) {
	    throw e;
	} catch (RuntimeException e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
	} finally {
	    current.set(before);
	    currentNs.set(nsBefore);
	}
    }

    interface Op {
	Object run() throws CIMException;
    }

    // ---- classes

    CIMClass repositoryClass(String ns, String className) throws CIMException {
	checkNameSpace(ns);
	CIMClass cc = ps.getClass(ns, className);
	if (cc == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, className);
	}
	return cc;
    }

    void checkNameSpace(String ns) throws CIMException {
	if (ns.length() > 0 && !exists(ns)) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE, ns);
	}
    }

    /** True where the repository holds the namespace. */
    boolean exists(String ns) throws CIMException {
	if (space == null) {
	    space = SpaceAccessor.getSpace();
	}
	CIMNameSpaceEntry template = new CIMNameSpaceEntry();
	template.name = ns;
	try {
	    return space.read(template, null, 0) != null;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
	}
    }

    public CIMClass getClass(ServerSecurity ss, String ns, CIMObjectPath op, boolean localOnly)
	throws CIMException {
	checkAccess(ss, ns, null, false);
	lock.readLock();
	try {
	    CIMClass cc = repositoryClass(ns, op.getObjectName());
	    return localOnly ? cc.localElements() : cc;
	} finally {
	    lock.readUnlock();
	}
    }

    /** Class names (CIMObjectPath) or, with classes true, the classes themselves. */
    public Vector enumClass(ServerSecurity ss, String ns, CIMObjectPath op, boolean deep,
			    boolean localOnly, boolean classes) throws CIMException {
	checkAccess(ss, ns, null, false);
	lock.readLock();
	try {
	    checkNameSpace(ns);
	    String name = op == null || op.getObjectName() == null || op.getObjectName().length() == 0
		? PSImpl.TOP : op.getObjectName();
	    Vector v = classes ? ps.enumerateClasses(ns, name, deep, localOnly)
		: ps.enumerateClasses(ns, name, deep);
	    return v == null ? new Vector() : v;
	} finally {
	    lock.readUnlock();
	}
    }

    public void createClass(ServerSecurity ss, String ns, CIMClass cc) throws CIMException {
	checkAccess(ss, ns, null, true);
	lock.writeLock();
	try {
	    checkNameSpace(ns);
	    ps.addCIMElement(ns, inherit(ns, cc));
	} finally {
	    lock.writeUnlock();
	}
    }

    public void setClass(ServerSecurity ss, String ns, CIMClass cc) throws CIMException {
	checkAccess(ss, ns, null, true);
	lock.writeLock();
	try {
	    repositoryClass(ns, cc.getName());
	    ps.setClass(ns, inherit(ns, cc));
	} finally {
	    lock.writeUnlock();
	}
    }

    /** The class with its superclass's properties that it does not declare itself. */
    CIMClass inherit(String ns, CIMClass cc) throws CIMException {
	String sup = cc.getSuperClass();
	if (sup == null || sup.length() == 0) {
	    return cc;
	}
	CIMClass parent = ps.getClass(ns, sup);
	if (parent == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_SUPERCLASS, sup);
	}
	Vector props = new Vector();
	for (Enumeration e = parent.getProperties().elements(); e.hasMoreElements();) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    if (cc.getProperty(p.getName()) == null) {
		props.addElement(p);
	    }
	}
	for (Enumeration e = cc.getProperties().elements(); e.hasMoreElements();) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    if (p.getOriginClass() == null || p.getOriginClass().length() == 0) {
		p.setOriginClass(cc.getName());
	    }
	    props.addElement(p);
	}
	cc.setProperties(props);
	return cc;
    }

    public void deleteClass(ServerSecurity ss, String ns, CIMObjectPath op) throws CIMException {
	checkAccess(ss, ns, null, true);
	lock.writeLock();
	try {
	    repositoryClass(ns, op.getObjectName());
	    ps.deleteClass(ns, op.getObjectName());
	} finally {
	    lock.writeUnlock();
	}
    }

    // ---- instances

    public CIMInstance getInstance(ServerSecurity ss, String ns, CIMObjectPath op,
				   boolean localOnly) throws CIMException {
	final CIMObjectPath p = in(ns, op);
	return (CIMInstance) run(ss, ns, () -> {
	    checkAccess(ss, ns, op.getObjectName(), false);
	    CIMClass cc = repositoryClass(ns, op.getObjectName());
	    CIMInstance ci;
	    if (providers.providerOf(ns, cc) != null) {
		ci = providers.getInstance(ns, p, cc, localOnly);
	    } else {
		lock.readLock();
		try {
		    ci = ps.getInstance(p);
		} finally {
		    lock.readUnlock();
		}
	    }
	    if (ci == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op.toString());
	    }
	    return localOnly ? ci.localElements() : ci;
	});
    }

    /** Instance names (CIMObjectPath) or, with instances true, the instances. */
    public Vector enumInstances(ServerSecurity ss, String ns, CIMObjectPath op, boolean deep,
				boolean localOnly, boolean instances) throws CIMException {
	return (Vector) run(ss, ns, () -> {
	    checkAccess(ss, ns, op.getObjectName(), false);
	    CIMClass cc = repositoryClass(ns, op.getObjectName());
	    // keyed by the instance's key values: where a superclass's provider answers a subclass's
	    // instances too, each comes once, as the later (subclass) provider answered it
	    java.util.LinkedHashMap result = new java.util.LinkedHashMap();
	    Vector classes = new Vector();
	    classes.addElement(cc);
	    if (deep) {
		for (Enumeration e = ps.enumerateClasses(ns, cc.getName(), true).elements();
		     e.hasMoreElements();) {
		    classes.addElement(repositoryClass(ns, ((CIMObjectPath) e.nextElement()).getObjectName()));
		}
	    }
	    for (Enumeration e = classes.elements(); e.hasMoreElements();) {
		CIMClass c = (CIMClass) e.nextElement();
		CIMObjectPath p = in(ns, new CIMObjectPath(c.getName()));
		Vector part;
		if (providers.providerOf(ns, c) != null) {
		    part = providers.enumInstances(ns, p, c, localOnly, instances);
		} else {
		    lock.readLock();
		    try {
			part = instances ? ps.enumerateInstances(ns, c.getName(), false, localOnly)
			    : ps.enumerateInstances(ns, c.getName(), false);
		    } finally {
			lock.readUnlock();
		    }
		}
		if (part != null) {
		    for (Enumeration f = part.elements(); f.hasMoreElements();) {
			Object o = f.nextElement();
			if (o instanceof CIMObjectPath) {
			    ((CIMObjectPath) o).setNameSpace(ns);
			}
			result.put(keys(o, result.size()), o);
		    }
		}
	    }
	    return new Vector(result.values());
	});
    }

    /** The key values of an instance or instance name; n for one without keys. */
    private static String keys(Object o, int n) {
	Vector k = o instanceof CIMInstance ? ((CIMInstance) o).getKeyValuePairs()
	    : o instanceof CIMObjectPath ? ((CIMObjectPath) o).getKeys() : null;
	if (k == null || k.isEmpty()) {
	    return "#" + n;
	}
	java.util.TreeMap m = new java.util.TreeMap();
	for (Enumeration e = k.elements(); e.hasMoreElements();) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    m.put(p.getName().toLowerCase(), String.valueOf(p.getValue()));
	}
	return m.toString();
    }

    public CIMObjectPath createInstance(ServerSecurity ss, String ns, CIMObjectPath op,
					CIMInstance ci) throws CIMException {
	String className = ci.getClassName() != null && ci.getClassName().length() > 0
	    ? ci.getClassName() : op.getObjectName();
	return (CIMObjectPath) run(ss, ns, () -> {
	    checkAccess(ss, ns, className, true);
	    CIMClass cc = repositoryClass(ns, className);
	    CIMInstance full = complete(cc, ci);
	    CIMObjectPath p = in(ns, new CIMObjectPath(className, full.getKeyValuePairs()));
	    if (providers.providerOf(ns, cc) != null) {
		CIMObjectPath r = providers.createInstance(ns, p, full, cc);
		return r == null ? p : r;
	    }
	    lock.writeLock();
	    try {
		ps.addCIMElement(ns, full);
	    } finally {
		lock.writeUnlock();
	    }
	    return p;
	});
    }

    /** The class's new instance with the given instance's values over it. */
    static CIMInstance complete(CIMClass cc, CIMInstance ci) {
	CIMInstance full = cc.newInstance();
	full.updatePropertyValues(ci.getProperties());
	return full;
    }

    public void setInstance(ServerSecurity ss, String ns, CIMObjectPath op, CIMInstance ci)
	throws CIMException {
	String className = ci.getClassName() != null && ci.getClassName().length() > 0
	    ? ci.getClassName() : op.getObjectName();
	run(ss, ns, () -> {
	    checkAccess(ss, ns, className, true);
	    CIMClass cc = repositoryClass(ns, className);
	    CIMObjectPath p = in(ns, op.getKeys() != null && op.getKeys().size() > 0 ? op
				 : new CIMObjectPath(className, ci.getKeyValuePairs()));
	    if (providers.providerOf(ns, cc) != null) {
		providers.setInstance(ns, p, ci, cc);
		return null;
	    }
	    lock.writeLock();
	    try {
		CIMInstance old = ps.getInstance(p);
		if (old == null) {
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op.toString());
		}
		old.updatePropertyValues(ci.getProperties());
		ps.setInstance(ns, old);
	    } finally {
		lock.writeUnlock();
	    }
	    return null;
	});
    }

    public void deleteInstance(ServerSecurity ss, String ns, CIMObjectPath op)
	throws CIMException {
	run(ss, ns, () -> {
	    checkAccess(ss, ns, op.getObjectName(), true);
	    CIMClass cc = repositoryClass(ns, op.getObjectName());
	    CIMObjectPath p = in(ns, op);
	    if (providers.providerOf(ns, cc) != null) {
		providers.deleteInstance(ns, p, cc);
		return null;
	    }
	    lock.writeLock();
	    try {
		CIMInstance old = ps.getInstance(p);
		if (old == null) {
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op.toString());
		}
		ps.deleteInstance(ns, old.getName());
	    } finally {
		lock.writeUnlock();
	    }
	    return null;
	});
    }

    public CIMValue getProperty(ServerSecurity ss, String ns, CIMObjectPath op, String name)
	throws CIMException {
	return (CIMValue) run(ss, ns, () -> {
	    checkAccess(ss, ns, op.getObjectName(), false);
	    CIMClass cc = repositoryClass(ns, op.getObjectName());
	    CIMValue v = providers.getPropertyValue(ns, in(ns, op), cc, name);
	    if (v != null) {
		return v;
	    }
	    CIMProperty p = getInstance(ss, ns, op, false).getProperty(name);
	    if (p == null) {
		throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY, name);
	    }
	    return p.getValue();
	});
    }

    public void setProperty(ServerSecurity ss, String ns, CIMObjectPath op, String name,
			    CIMValue value) throws CIMException {
	run(ss, ns, () -> {
	    checkAccess(ss, ns, op.getObjectName(), true);
	    CIMClass cc = repositoryClass(ns, op.getObjectName());
	    if (cc.getProperty(name) == null) {
		throw new CIMException(CIMException.CIM_ERR_NO_SUCH_PROPERTY, name);
	    }
	    CIMValue v = typed(cc.getProperty(name), value);
	    if (providers.setPropertyValue(ns, in(ns, op), cc, name, v)) {
		return null;
	    }
	    CIMInstance ci = new CIMInstance();
	    ci.setClassName(op.getObjectName());
	    Vector props = new Vector();
	    props.addElement(new CIMProperty(name, v));
	    ci.setProperties(props);
	    setInstance(ss, ns, op, ci);
	    return null;
	});
    }

    /**
     * The value as the property's type: a CIM-XML request carries a property's new value as text
     * without a type, which the class gives.
     */
    static CIMValue typed(CIMProperty p, CIMValue value) throws CIMException {
	if (value == null || !(value.getValue() instanceof String) || p.getType() == null
	    || p.getType().getType() == com.sun.wbem.cim.CIMDataType.STRING
	    || p.getType().isArrayType() || p.getType().getType() == com.sun.wbem.cim.CIMDataType.REFERENCE) {
	    return value;
	}
	String text = ((String) value.getValue()).trim().replace("&", "&amp;").replace("<", "&lt;");
	try {
	    return new CIMValue(ConvertCIMComSunToJavax.makeNode("<VALUE>" + text + "</VALUE>"),
		p.getType().toString());
	} catch (javax.wbem.cim.CIMException | RuntimeException e) {
	    throw new CIMException(CIMException.CIM_ERR_TYPE_MISMATCH, p.getName(), text);
	}
    }

    /** WQL: the instances of the FROM class that the query selects, through the select list. */
    public Vector execQuery(ServerSecurity ss, String ns, CIMObjectPath op, String query,
			    int language) throws CIMException {
	if (language != WQL) {
	    throw new CIMException(CIMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED, "" + language);
	}
	return (Vector) run(ss, ns, () -> {
	    String className;
	    try {
		className = new SelectExp(query).getFromClause().toString().trim();
	    } catch (Exception e) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_QUERY, query);
	    }
	    checkAccess(ss, ns, className, false);
	    CIMClass cc = repositoryClass(ns, className);
	    CIMObjectPath p = in(ns, new CIMObjectPath(className));
	    if (providers.providerOf(ns, cc) != null) {
		return providers.execQuery(ns, p, query, cc);
	    }
	    lock.readLock();
	    try {
		return ps.execQuery(p, query, language, cc);
	    } finally {
		lock.readUnlock();
	    }
	});
    }

    /**
     * Runs an extrinsic method through the class's method provider; the result holds the
     * method's value first, then its out parameters.
     */
    public Vector invokeMethod(ServerSecurity ss, String ns, CIMObjectPath op, String name,
			       Vector inParams) throws CIMException {
	return (Vector) run(ss, ns, () -> {
	    checkAccess(ss, ns, op.getObjectName(), true);
	    CIMClass cc = repositoryClass(ns, op.getObjectName());
	    Vector out = new Vector();
	    CIMValue v = providers.invokeMethod(ns, in(ns, op), cc, name,
		inParams == null ? new Vector() : inParams, out);
	    Vector result = new Vector();
	    result.addElement(v);
	    for (Enumeration e = out.elements(); e.hasMoreElements();) {
		result.addElement(e.nextElement());
	    }
	    return result;
	});
    }

    /**
     * Associations through the association class's provider: kind is "associators",
     * "associatorNames", "references" or "referenceNames"; assocClass null means every
     * association class of the namespace that has an associator provider.
     */
    Vector associations(ServerSecurity ss, String ns, String kind, CIMObjectPath objectName,
			String assocClass, String resultClass, String role, String resultRole,
			boolean includeQualifiers, boolean includeClassOrigin, String[] props)
	throws CIMException {
	return (Vector) run(ss, ns, () -> {
	    checkAccess(ss, ns, assocClass, false);
	    Vector classes = new Vector();
	    if (assocClass != null && assocClass.length() > 0) {
		classes.addElement(repositoryClass(ns, assocClass));
	    } else {
		for (Enumeration e = ps.enumerateClasses(ns, PSImpl.TOP, true, false).elements();
		     e.hasMoreElements();) {
		    CIMClass c = (CIMClass) e.nextElement();
		    if (c.getQualifier("Association") != null) {
			classes.addElement(c);
		    }
		}
	    }
	    Vector result = new Vector();
	    for (Enumeration e = classes.elements(); e.hasMoreElements();) {
		CIMClass c = (CIMClass) e.nextElement();
		Vector part = providers.associations(ns, kind, in(ns, new CIMObjectPath(c.getName())),
		    c, in(ns, objectName), resultClass, role, resultRole, includeQualifiers,
		    includeClassOrigin, props);
		if (part != null) {
		    result.addAll(part);
		}
	    }
	    return result;
	});
    }

    // ---- qualifier types

    public void addQualifierType(ServerSecurity ss, String ns, CIMQualifierType qt)
	throws CIMException {
	checkAccess(ss, ns, null, true);
	lock.writeLock();
	try {
	    checkNameSpace(ns);
	    ps.addCIMElement(ns, qt);
	} finally {
	    lock.writeUnlock();
	}
    }

    public void setQualifierType(ServerSecurity ss, String ns, CIMQualifierType qt)
	throws CIMException {
	checkAccess(ss, ns, null, true);
	lock.writeLock();
	try {
	    checkNameSpace(ns);
	    ps.setQualifierType(ns, qt);
	} finally {
	    lock.writeUnlock();
	}
    }

    public CIMQualifierType getQualifierType(ServerSecurity ss, String ns, CIMObjectPath op)
	throws CIMException {
	checkAccess(ss, ns, null, false);
	lock.readLock();
	try {
	    checkNameSpace(ns);
	    CIMQualifierType qt = ps.getQualifierType(ns, op.getObjectName());
	    if (qt == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, op.getObjectName());
	    }
	    return qt;
	} finally {
	    lock.readUnlock();
	}
    }

    public void deleteQualifierType(ServerSecurity ss, String ns, CIMObjectPath op)
	throws CIMException {
	checkAccess(ss, ns, null, true);
	lock.writeLock();
	try {
	    getQualifierType(null, ns, op);
	    ps.deleteQualifier(ns, op.getObjectName());
	} finally {
	    lock.writeUnlock();
	}
    }

    public Vector enumQualifierTypes(ServerSecurity ss, String ns) throws CIMException {
	checkAccess(ss, ns, null, false);
	lock.readLock();
	try {
	    checkNameSpace(ns);
	    return ps.enumerateQualifierTypes(ns);
	} finally {
	    lock.readUnlock();
	}
    }

    // ---- namespaces

    /** Creates the namespace; writing needs the right in its parent. */
    public void createNameSpace(ServerSecurity ss, String ns) throws CIMException {
	int slash = ns.lastIndexOf('/');
	checkAccess(ss, slash < 0 ? "" : ns.substring(0, slash), null, true);
	lock.writeLock();
	try {
	    ps.createNameSpace(ns);
	} finally {
	    lock.writeUnlock();
	}
    }

    public void deleteNameSpace(ServerSecurity ss, String ns) throws CIMException {
	int slash = ns.lastIndexOf('/');
	checkAccess(ss, slash < 0 ? "" : ns.substring(0, slash), null, true);
	lock.writeLock();
	try {
	    checkNameSpace(ns);
	    ps.deleteNameSpace(ns);
	} finally {
	    lock.writeUnlock();
	}
    }

    /** The namespaces under ns (all levels with deep), each a path naming it. */
    public Vector enumNameSpace(ServerSecurity ss, String ns, boolean deep) throws CIMException {
	checkAccess(ss, ns, null, false);
	lock.readLock();
	try {
	    checkNameSpace(ns);
	    Vector v = new Vector();
	    for (Enumeration e = ps.enumerateNameSpace(ns, deep).elements(); e.hasMoreElements();) {
		v.addElement(new CIMObjectPath("", normalize(e.nextElement().toString())));
	    }
	    return v;
	} finally {
	    lock.readUnlock();
	}
    }

    /**
     * Every namespace the repository holds, by name: "root" and those under it (a namespace
     * without a parent is not listed under the repository's top, so root is looked up itself).
     */
    Vector nameSpaces() throws CIMException {
	Vector names = new Vector();
	if (exists("root")) {
	    names.addElement("root");
	    for (Enumeration e = ps.enumerateNameSpace("root", true).elements(); e.hasMoreElements();) {
		names.addElement(normalize(e.nextElement().toString()));
	    }
	}
	return names;
    }

    // ---- the newer API, for adapters

    /** The instances of a class for an adapter, in the newer API's types. */
    public Vector enumerateInstances(String version, javax.wbem.cim.CIMNameSpace ns,
				     javax.wbem.cim.CIMObjectPath op, Boolean deep,
				     Boolean localOnly, Boolean includeQualifiers,
				     Boolean includeClassOrigin, String[] propertyList,
				     ServerSecurity ss) throws javax.wbem.cim.CIMException {
	try {
	    CIMObjectPath old = ConvertCIMJavaxToComSun.convertCIMObjectPath(op);
	    String name = nameSpace(new CIMNameSpace("", ns.getNameSpace()), old);
	    Vector v = enumInstances(ss, name, old, deep.booleanValue(), localOnly.booleanValue(),
		true);
	    Vector result = new Vector();
	    for (Enumeration e = v.elements(); e.hasMoreElements();) {
		javax.wbem.cim.CIMInstance ci = ConvertCIMComSunToJavax.convertCIMInstance(
		    (CIMInstance) e.nextElement());
		result.addElement(ci.filterProperties(propertyList, includeQualifiers.booleanValue(),
		    includeClassOrigin.booleanValue()));
	    }
	    return result;
	} catch (CIMException e) {
	    throw ProviderManager.toJavax(e);
	}
    }
}

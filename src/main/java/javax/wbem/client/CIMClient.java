package javax.wbem.client;

import com.sun.wbem.util.ConvertCIMComSunToJavax;
import com.sun.wbem.util.ConvertCIMJavaxToComSun;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cimxml.CIMXml;
import javax.wbem.cimxml.CIMXmlFactory;

/**
 * A client session with the object manager of a namespace. It reaches the object manager
 * through the older API's client (com.sun.wbem.client.CIMClient and its transports), turning
 * arguments into the older API's objects and results back with the ConvertCIM* converters;
 * the older API's errors come back as this API's (a security error as CIMSecurityException).
 */
public class CIMClient implements CIMOMHandle {

    /** The WBEM query language, for execQuery. */
    public static final String WQL = "WQL";

    /** The older API numbers its query languages; WQL, the one it knows, is 0. */
    private static final int WQL_CODE = 0;

    private final com.sun.wbem.client.CIMClient client;

    /** Logs in to the namespace's object manager as the user with the password. */
    public CIMClient(CIMNameSpace ns, UserPrincipal user, PasswordCredential password)
	throws CIMException {
	com.sun.wbem.client.CIMClient c = null;
	try {
	    c = new com.sun.wbem.client.CIMClient(ConvertCIMJavaxToComSun.convertCIMNameSpace(ns),
		new com.sun.wbem.security.UserPrincipal(user.getName()),
		new com.sun.wbem.security.PasswordCredential(password.getPassword()));
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw converted(e);
	}
	client = c;
    }

    /** The older API's error as this API's. */
    private static CIMException converted(com.sun.wbem.cim.CIMException e) {
	CIMException c = e instanceof com.sun.wbem.cim.CIMSecurityException
	    ? new CIMSecurityException(e.getID(), e.getParams()) : new CIMException(e.getID(), e.getParams());
	c.initCause(e);
	return c;
    }

    /** One call to the older client, with its objects. */
    private interface Call {
	Object call() throws com.sun.wbem.cim.CIMException, CIMException;
    }

    /** The call's result in this API (an Enumeration's elements each converted). */
    private static Object run(Call call) throws CIMException {
	try {
	    Object result = call.call();
	    if (result instanceof Enumeration) {
		Vector v = new Vector();
		for (Enumeration e = (Enumeration) result; e.hasMoreElements();) {
		    v.addElement(toJavax(e.nextElement()));
		}
		return v.elements();
	    }
	    return toJavax(result);
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw converted(e);
	}
    }

    private static Object toJavax(Object o) throws CIMException {
	if (o instanceof com.sun.wbem.cim.CIMInstance) {
	    return ConvertCIMComSunToJavax.convertCIMInstance((com.sun.wbem.cim.CIMInstance) o);
	}
	if (o instanceof com.sun.wbem.cim.CIMClass) {
	    return ConvertCIMComSunToJavax.convertCIMClass((com.sun.wbem.cim.CIMClass) o);
	}
	if (o instanceof com.sun.wbem.cim.CIMObjectPath) {
	    return ConvertCIMComSunToJavax.convertCIMObjectPath((com.sun.wbem.cim.CIMObjectPath) o);
	}
	if (o instanceof com.sun.wbem.cim.CIMValue) {
	    return ConvertCIMComSunToJavax.convertCIMValue((com.sun.wbem.cim.CIMValue) o);
	}
	if (o instanceof com.sun.wbem.cim.CIMNameSpace) {
	    return ConvertCIMComSunToJavax.convertCIMNameSpace((com.sun.wbem.cim.CIMNameSpace) o);
	}
	if (o instanceof com.sun.wbem.cim.CIMProperty) {
	    com.sun.wbem.cim.CIMProperty p = (com.sun.wbem.cim.CIMProperty) o;
	    return new CIMProperty(p.getName(), p.getValue() == null ? null : (CIMValue) toJavax(p.getValue()));
	}
	return o;
    }

    private static com.sun.wbem.cim.CIMObjectPath old(CIMObjectPath op) throws com.sun.wbem.cim.CIMException {
	return ConvertCIMJavaxToComSun.convertCIMObjectPath(op);
    }

    /** A method argument (CIMValue, or CIMProperty for a named one) in the older API. */
    private static Object oldArgument(Object o) throws com.sun.wbem.cim.CIMException {
	if (o instanceof CIMValue) {
	    return ConvertCIMJavaxToComSun.convertCIMValue((CIMValue) o);
	}
	if (o instanceof CIMProperty) {
	    CIMProperty p = (CIMProperty) o;
	    return new com.sun.wbem.cim.CIMProperty(p.getName(),
		p.getValue() == null ? null : ConvertCIMJavaxToComSun.convertCIMValue(p.getValue()));
	}
	return o;
    }

    /**
     * The class with what the older protocol can't leave out (qualifiers, class origins, the
     * properties not listed) left out here.
     */
    private static CIMClass filtered(CIMClass cc, boolean includeQualifiers, boolean includeClassOrigin,
				     String[] propertyList) throws CIMException {
	if (includeQualifiers && includeClassOrigin && propertyList == null) {
	    return cc;
	}
	CIMXml xml = CIMXmlFactory.getCIMXmlImpl();
	return xml.getCIMClass(ConvertCIMComSunToJavax.makeNode(
	    xml.CIMClassToXml(cc, includeQualifiers, includeClassOrigin, propertyList, true)));
    }

    public CIMClass getClass(final CIMObjectPath name, final boolean localOnly, boolean includeQualifiers,
			     boolean includeClassOrigin, String[] propertyList) throws CIMException {
	CIMClass cc = (CIMClass) run(() -> client.getClass(old(name), localOnly));
	return filtered(cc, includeQualifiers, includeClassOrigin, propertyList);
    }

    public CIMInstance getInstance(final CIMObjectPath name, final boolean localOnly,
				   boolean includeQualifiers, boolean includeClassOrigin,
				   String[] propertyList) throws CIMException {
	CIMInstance ci = (CIMInstance) run(() -> client.getInstance(old(name), localOnly));
	return ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
    }

    /** The class with its qualifiers and class origins. */
    public CIMClass getClass(CIMObjectPath name, boolean localOnly) throws CIMException {
	return getClass(name, localOnly, true, true, null);
    }

    /** The class with its class origins. */
    public CIMClass getClass(CIMObjectPath name, boolean localOnly, boolean includeQualifiers)
	throws CIMException {
	return getClass(name, localOnly, includeQualifiers, true, null);
    }

    /** The instance with its qualifiers and class origins. */
    public CIMInstance getInstance(CIMObjectPath name, boolean localOnly) throws CIMException {
	return getInstance(name, localOnly, true, true, null);
    }

    /** The names of the instances of the class and its subclasses. */
    public Enumeration enumerateInstanceNames(final CIMObjectPath path) throws CIMException {
	return (Enumeration) run(() -> client.enumInstances(old(path), true));
    }

    public Enumeration enumerateInstances(final CIMObjectPath path, final boolean deep,
					  final boolean localOnly, boolean includeQualifiers,
					  boolean includeClassOrigin, String[] propertyList)
	throws CIMException {
	Vector v = new Vector();
	for (Enumeration e = enumerateInstances(path, deep, localOnly); e.hasMoreElements();) {
	    v.addElement(((CIMInstance) e.nextElement()).filterProperties(propertyList,
		includeQualifiers, includeClassOrigin));
	}
	return v.elements();
    }

    public Enumeration enumerateInstances(final CIMObjectPath path, final boolean deep,
					  final boolean localOnly) throws CIMException {
	return (Enumeration) run(() -> client.enumInstances(old(path), deep, localOnly));
    }

    public Enumeration enumerateClassNames(final CIMObjectPath path, final boolean deep)
	throws CIMException {
	return (Enumeration) run(() -> client.enumClass(old(path), deep));
    }

    public Enumeration enumNameSpace(final CIMObjectPath path, final boolean deep) throws CIMException {
	return (Enumeration) run(() -> client.enumNameSpace(old(path), deep));
    }

    public CIMObjectPath createInstance(final CIMObjectPath name, final CIMInstance ci)
	throws CIMException {
	return (CIMObjectPath) run(() -> client.createInstance(old(name),
	    ConvertCIMJavaxToComSun.convertCIMInstance(ci)));
    }

    public void setInstance(final CIMObjectPath name, final CIMInstance ci) throws CIMException {
	run(() -> {
	    client.setInstance(old(name), ConvertCIMJavaxToComSun.convertCIMInstance(ci));
	    return null;
	});
    }

    public void deleteInstance(final CIMObjectPath name) throws CIMException {
	run(() -> {
	    client.deleteInstance(old(name));
	    return null;
	});
    }

    public void deleteClass(final CIMObjectPath name) throws CIMException {
	run(() -> {
	    client.deleteClass(old(name));
	    return null;
	});
    }

    public void setProperty(final CIMObjectPath name, final String propertyName, final CIMValue value)
	throws CIMException {
	run(() -> {
	    client.setProperty(old(name), propertyName, ConvertCIMJavaxToComSun.convertCIMValue(value));
	    return null;
	});
    }

    /**
     * Calls the method with the arguments (CIMValue, or CIMProperty for named ones); the out
     * arguments the method gives are added to outParams.
     */
    public CIMValue invokeMethod(final CIMObjectPath name, final String methodName,
				 final Vector inParams, Vector outParams) throws CIMException {
	final Vector oldOut = new Vector();
	CIMValue result = (CIMValue) run(() -> {
	    Vector oldIn = new Vector();
	    for (int i = 0; inParams != null && i < inParams.size(); i++) {
		oldIn.addElement(oldArgument(inParams.elementAt(i)));
	    }
	    return client.invokeMethod(old(name), methodName, oldIn, oldOut);
	});
	for (int i = 0; outParams != null && i < oldOut.size(); i++) {
	    outParams.addElement(toJavax(oldOut.elementAt(i)));
	}
	return result;
    }

    public Enumeration associatorNames(final CIMObjectPath objectName, final String assocClass,
				       final String resultClass, final String role,
				       final String resultRole) throws CIMException {
	return (Enumeration) run(() -> client.associatorNames(old(objectName), assocClass, resultClass,
	    role, resultRole));
    }

    public Enumeration associators(final CIMObjectPath objectName, final String assocClass,
				   final String resultClass, final String role, final String resultRole,
				   final boolean includeQualifiers, final boolean includeClassOrigin,
				   final String[] propertyList) throws CIMException {
	return (Enumeration) run(() -> client.associators(old(objectName), assocClass, resultClass, role,
	    resultRole, includeQualifiers, includeClassOrigin, propertyList));
    }

    public Enumeration referenceNames(final CIMObjectPath objectName, final String resultClass,
				      final String role) throws CIMException {
	return (Enumeration) run(() -> client.referenceNames(old(objectName), resultClass, role));
    }

    public Enumeration references(final CIMObjectPath objectName, final String resultClass,
				  final String role, final boolean includeQualifiers,
				  final boolean includeClassOrigin, final String[] propertyList)
	throws CIMException {
	return (Enumeration) run(() -> client.references(old(objectName), resultClass, role,
	    includeQualifiers, includeClassOrigin, propertyList));
    }

    /**
     * @exception CIMException CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED for a language other than WQL
     */
    public Enumeration execQuery(final CIMObjectPath path, final String query, String ql)
	throws CIMException {
	if (!WQL.equalsIgnoreCase(ql)) {
	    throw new CIMException(CIMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED, ql);
	}
	return (Enumeration) run(() -> client.execQuery(old(path), query, WQL_CODE));
    }

    /** The data encrypted for the object manager (its provider decrypts it with decryptData). */
    public String encryptData(final String data) throws CIMException {
	return (String) run(() -> client.encryptData(data));
    }

    /** Performs the batch's operations in order, through this client. */
    public BatchResult performBatchOperations(BatchCIMClient batch) {
	return batch.perform(this);
    }

    /**
     * @exception CIMException CIM_ERR_NOT_SUPPORTED: the older transports this client goes
     * through carry no indications to a client
     */
    public void addCIMListener(CIMListener listener) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, "addCIMListener");
    }

    public void close() throws CIMException {
	run(() -> {
	    client.close();
	    return null;
	});
    }
}

/*
 * Carries client CIM calls to an object manager over Java RMI. The constructor looks up the remote
 * CIMOM2 stub once, and each operation then forwards its arguments to that stub along with the
 * namespace given at construction. Failures reach the caller as CIMException: either the manager's
 * own exception or one that wraps the transport error and names the operation. Association queries
 * are assembled on the client: links enumerates the association class's instances, end finds the
 * reference pointing back at the queried object, and the four association methods shape the answer
 * from those. Most methods synchronize on the client object, so on one client a call finishes
 * before the next one starts.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMTransportException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;

import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.MarshalException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.util.Vector;

class CIMClientRMI implements CIMClientAPI
{
    /**
     * Constructor to initialize members.
     */
    public CIMClientRMI(CIMNameSpace ns, String namespace)
	throws CIMException
    {
	// The namespace is stored before the lookup so that the catch blocks below can put its host
	// into their error messages.
	try {
	    nameSpace = ns;
	    try {
		// The stub is found by URL. For example, host "h" and namespace "/x" give
		// "//h:5987/CIMOM/x"; the namespace string is appended directly after CIMOM with no
		// separator added.
		comp = (CIMOM2)Naming.lookup("//" + nameSpace.getHost() + ":" +
				    RMIPORT + "/CIMOM" + namespace);
	    } catch (MarshalException me) {
		// Retry the lookup once after a short pause.
		synchronized(this) {
		    // The pause is a wait of up to 3000 ms on this object's monitor. A notify on this
		    // object would end it early, and an interrupt is swallowed, so the retry goes ahead
		    // either way.
		    try { wait(3000); } catch (InterruptedException ie) { }
		}
		// Only one retry is made. If this lookup fails, its exception goes to the outer catches,
		// where a second MarshalException, being a RemoteException, is reported as NO_CIMOM.
		comp = (CIMOM2)Naming.lookup("//" + nameSpace.getHost() + ":" +
				    RMIPORT + "/CIMOM" + namespace);
	    }
	} catch (UnknownHostException he) {
            // UnknownHostException and ConnectException are subclasses of RemoteException, so
            // their catches must come before the RemoteException one to be reachable at all.
            throw new CIMTransportException("UNKNOWNHOST", nameSpace.getHost());
	} catch (ConnectException ce) {
            // The reported address leaves out the port that the lookup used.
            throw new CIMTransportException("NO_CIMOM", 
		"//" + nameSpace.getHost() + "/CIMOM" + namespace);
	} catch (RemoteException re) {
            throw new CIMTransportException("NO_CIMOM", 
		"//" + nameSpace.getHost() + "/CIMOM" + namespace);
	} catch (MalformedURLException mue) {
            throw new CIMTransportException("NO_CIMOM", 
		"//" + nameSpace.getHost() + "/CIMOM" + namespace);
	} catch (NotBoundException nb) {
		// A registry that answers but has nothing bound under the name is reported as VER_ERROR
		// with the namespace, not as a transport failure.
		throw new CIMException("VER_ERROR", namespace);
	}
    }
	
    /**
     * Like every forwarding method below, this rethrows a CIMException from the manager unchanged
     * and wraps any other exception, remote or runtime, in an RMIERROR CIMException naming the
     * operation. The CIMException catch must come first, or the general catch would wrap it as
     * well.
     */
    public synchronized void close(String clientId, SecurityToken token)
	throws CIMException
    {
	try {
	    comp.close(clientId, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "close", re);
	}
    }

    public synchronized void createClass(String clientId, CIMObjectPath path, 
					 CIMClass newClass,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // Classes, instances and qualifier types are all created through addCIMElement; of the
	    // three, only createInstance returns the path the stub gives back.
	    comp.addCIMElement(clientId, nameSpace, path, newClass, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "createClass", re);
	}
    }

    public synchronized CIMObjectPath createInstance(String clientId, 
						     CIMObjectPath path, 
						     CIMInstance newInst,
						     SecurityToken token)
	throws CIMException
    {
	try {
	    return comp.addCIMElement(clientId, nameSpace, path, newInst, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "createInstance", re);
	}
    }

    public synchronized void createNameSpace(String clientId, 
					     CIMNameSpace newNameSpace,
					     SecurityToken token)
	throws CIMException
    {
	try {
	    // Both the connection's namespace and the new one are sent, in that order.
	    comp.createNameSpace(clientId, nameSpace, newNameSpace, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "createNameSpace", re);
	}
    }

    public synchronized void createQualifierType(String clientId,
	CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token)
	throws CIMException
    {
	try {
	    comp.addCIMElement(clientId, nameSpace, path, qualifierType, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "createQualifierType", re);
	}
    }

    /**
     * Unlike most methods here, credentials and hello are not synchronized, so they can run while
     * another thread holds the lock for a call.
     */
    public SecurityMessage credentials(String clientId, SecurityMessage msg) 
	throws CIMException
    {
	try {
	    return comp.credentials(clientId, msg);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "credentials", re);
	}
    }

    public synchronized void deleteClass(String clientId, CIMObjectPath path,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    comp.deleteClass(clientId, nameSpace, path, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "deleteClass", re);
	}
    }

    public synchronized void deleteInstance(String clientId, 
					    CIMObjectPath path,
					    SecurityToken token)
	throws CIMException
    {
	try {
	    comp.deleteInstance(clientId, nameSpace, path, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "deleteInstance", re);
	}
    }

    public synchronized void deleteNameSpace(String clientId,
					     CIMNameSpace ns,
					     SecurityToken token)
	throws CIMException
    {
	try {
	    // The namespace to remove is sent after the connection's own namespace.
	    comp.deleteNameSpace(clientId, nameSpace, ns, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "deleteNameSpace", re);
	}
    }

    public synchronized void deleteQualifierType(String clientId,
	CIMObjectPath path, SecurityToken token)
	throws CIMException
    {
	try {
	    comp.deleteQualifierType(clientId, nameSpace, path, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "deleteQualifierType", re);
	}
    }

    public synchronized Vector enumClass(String clientId, 
					 CIMObjectPath path, 
					 boolean deep,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    return comp.enumClass(clientId, nameSpace, path, deep, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "enumClass", re);
	}
    }

    public synchronized Vector enumClass(String clientId, 
					 CIMObjectPath path, 
					 boolean deep,
					 boolean localOnly,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // This overload forwards localOnly as an extra flag to the stub's matching overload;
	    // otherwise it is the same as the one above.
	    return comp.enumClass(clientId, nameSpace, path, deep, localOnly,
				  token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "enumClass", re);
	}
    }

    public synchronized Vector enumInstances(String clientId,
					     CIMObjectPath path,
					     boolean deep,
					     SecurityToken token) 
	throws CIMException
    {
	try {
	    return comp.enumInstances(clientId, nameSpace, path, deep, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "enumInstances", re);
	}
    }

    public synchronized Vector enumInstances(String clientId,
					     CIMObjectPath path,
					     boolean deep,
					     boolean localOnly,
					     SecurityToken token) 
	throws CIMException
    {
	try {
	    return comp.enumInstances(clientId, nameSpace, path, deep, 
				      localOnly, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "enumInstances", re);
	}
    }

    public synchronized Vector enumNameSpace(String clientId, 
					     CIMObjectPath path, boolean deep,
					     SecurityToken token)
	throws CIMException
    {
	try {
	    return comp.enumNameSpace(clientId, nameSpace, path, deep, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "enumNameSpace", re);
	}
    }

    public synchronized Vector enumQualifierTypes(String clientId, 
						  CIMObjectPath path,
						  SecurityToken token)
	throws CIMException
    {
	try {
	    return comp.enumQualifierTypes(clientId, nameSpace, path, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "enumQualifierTypes", re);
	}
    }

    public synchronized Vector execQuery(String clientId, CIMObjectPath path, 
					 String queryStatement, int language,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // The language code is passed through as an int, with no check here.
	    return comp.execQuery(clientId, nameSpace, path, queryStatement, 
			          language, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "execQuery", re);
	}
    }

    public synchronized CIMClass getClass(String clientId, CIMObjectPath path,
				          boolean localOnly,
					  SecurityToken token)
	throws CIMException
    {
	try {
	    return comp.getClass(clientId, nameSpace, path, localOnly, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "getClass", re);
	}
    }

    public synchronized CIMInstance getInstance(String clientId, 
						CIMObjectPath path,
						boolean localOnly,
						SecurityToken token)
	throws CIMException
    {
	try {
	    return comp.getInstance(clientId, nameSpace, path, localOnly, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "getInstance", re);
	}
    }

    public synchronized CIMValue getProperty(String clientId,
					     CIMObjectPath path,
					     String propertyName,
					     SecurityToken token) 
	throws CIMException
    {
	try {
	    return comp.getProperty(clientId, nameSpace, path, propertyName,
				    token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "getProperty", re);
	}
    }

    public synchronized CIMQualifierType getQualifierType(String clientId,
						          CIMObjectPath path,
						          SecurityToken token)
        throws CIMException
    {
	try {
	    return comp.getQualifierType(clientId, nameSpace, path, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "getQualifierType", re);
	}
    }

    public SecurityMessage hello(String clientId, SecurityMessage msg)
	throws CIMException
    {
	try {
	    return comp.hello(clientId, msg);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "hello", re);
	}
    }

    public synchronized CIMValue invokeMethod(String clientId,
					      CIMObjectPath path,
					      String method,
					      Vector inParams, Vector outParams,
					      SecurityToken token) 
	throws CIMException
    {
	try {
	    // The stub's reply holds the method's return value at index 0 and the output parameters
	    // from index 1 on. For a reply [v, a, b], a and b are appended to outParams in that order,
	    // its existing entries are kept, and v is returned.
	    Vector invokeResult = comp.invokeMethod(clientId, nameSpace, path,  
		method, inParams, token);
	    for (int i = 1; i < invokeResult.size(); i++) {
		outParams.addElement(invokeResult.elementAt(i));
	    }
	    // An empty reply makes elementAt(0) throw, and the general catch turns that into an
	    // RMIERROR, as it does a first element that is not a CIMValue.
	    return (CIMValue)invokeResult.elementAt(0);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "invokeMethod", re);
	}
    }

    public synchronized void setClass(String clientId, CIMObjectPath path, 
					 CIMClass newClass,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // Updates of classes, instances and qualifier types all go through setCIMElement.
	    comp.setCIMElement(clientId, nameSpace, path, newClass, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "setClass", re);
	}
    }

    public synchronized void setInstance(String clientId,
					 CIMObjectPath path,
					 CIMInstance newInst,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    comp.setCIMElement(clientId, nameSpace, path, newInst, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "setInstance", re);
	}
    }

    public synchronized void setProperty(String clientId,
					 CIMObjectPath path,
					 String propertyName,
					 CIMValue newVal,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    comp.setProperty(clientId, nameSpace, path, propertyName, newVal,
			     token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "setProperty", re);
	}
    }

    public synchronized void setQualifierType(String clientId,
				              CIMObjectPath path,
				              CIMQualifierType qualifierType,
					      SecurityToken token)
	throws CIMException
    {
	try {
	    comp.setCIMElement(clientId, nameSpace, path, qualifierType, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("RMIERROR", "setQualifierType", re);
	}
    }

    /**
     * The object manager's remote interface has no association calls, so they are answered from
     * the association class's instances (deep, through enumInstances): those whose reference
     * named role (any reference without a role) names the object, host and namespace aside.
     * With no association class named they are refused.
     */
    private synchronized Vector links(String client, CIMObjectPath path, String assocClass,
	String role, String operation, SecurityToken token)
	throws CIMException
    {
	if (assocClass == null || assocClass.length() == 0) {
	    // The error names the calling operation, so the caller sees associatorNames,
	    // referenceNames or references rather than links.
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED", operation);
	}
	try {
	    Vector links = new Vector();
	    // The arguments true and false fill the stub's deep and localOnly positions. Each instance
	    // returned is then tested with end, so the whole scan costs one remote call.
	    Vector all = comp.enumInstances(client, nameSpace,
		new CIMObjectPath(assocClass), true, false, token);
	    for (int i = 0; i < all.size(); i++) {
		// Kept instances stay in the enumeration's order. associatorNames calls end again later to
		// learn which property matched.
		if (end((CIMInstance)all.elementAt(i), path, role) != null) {
		    links.addElement(all.elementAt(i));
		}
	    }
	    return links;
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            // Remote failures are labelled with the caller's operation name.
            throw new CIMException("RMIERROR", operation, re);
	}
    }

    /**
     * The link's reference property (the one named role if given) that names path: of its
     * class, with the same values in the keys path gives; or null.
     */
    private static CIMProperty end(CIMInstance link, CIMObjectPath path, String role) {
	// Properties are scanned in the instance's order and the first match wins. With no role and
	// two references naming path, the earlier one is returned.
	for (int i = 0; i < link.getProperties().size(); i++) {
	    CIMProperty p = (CIMProperty)link.getProperties().elementAt(i);
	    // The role name is compared without regard to case. Non-reference properties and
	    // references with no value are skipped.
	    if (!p.isReference() || (role != null && !p.getName().equalsIgnoreCase(role))
		|| p.getValue() == null) {
		continue;
	    }
	    CIMObjectPath ref = (CIMObjectPath)p.getValue().getValue();
	    // The comparison path is rebuilt from the reference's class and only those of its keys
	    // whose names, ignoring case, also appear among path's keys. Keys the reference has beyond
	    // path's keys are dropped.
	    CIMObjectPath named = new CIMObjectPath(ref.getObjectName());
	    for (int j = 0; j < ref.getKeys().size(); j++) {
		CIMProperty k = (CIMProperty)ref.getKeys().elementAt(j);
		for (int m = 0; m < path.getKeys().size(); m++) {
		    if (k.getName().equalsIgnoreCase(
			((CIMProperty)path.getKeys().elementAt(m)).getName())) {
			named.getKeys().addElement(k);
		    }
		}
	    }
	    // Example: path Disk with DeviceID "d1", checked against a reference to Disk with DeviceID
	    // "d1" and SystemName "s", builds Disk with DeviceID "d1" only, which is then compared
	    // with path.
	    if (path.equals(named, false)) {
		return p;
	    }
	}
	return null;
    }

    public Vector associatorNames(String client, CIMObjectPath path, String assocClass,
	String resultClass, String role, String resultRole, SecurityToken token)
	throws CIMException
    {
	// The refusal for a missing association class and any remote failure both surface from links,
	// before any class lookup is made.
	Vector links = links(client, path, assocClass, role, "associatorNames", token);
	// resultClass keeps that class and its subclasses
	Vector classes = new Vector();
	// Without resultClass, no class list is built and no enumClass call is made. With it, one deep
	// enumClass call collects subclass names, each element is taken as a CIMObjectPath, and
	// everything is lowercased so that matching ignores case.
	if (resultClass != null) {
	    classes.addElement(resultClass.toLowerCase());
	    Vector sub = enumClass(client, new CIMObjectPath(resultClass), true, token);
	    for (int i = 0; i < sub.size(); i++) {
		classes.addElement(((CIMObjectPath)sub.elementAt(i)).getObjectName().toLowerCase());
	    }
	}
	Vector names = new Vector();
	for (int i = 0; i < links.size(); i++) {
	    CIMInstance link = (CIMInstance)links.elementAt(i);
	    // The property that matched path is found again so it can be skipped by identity below.
	    // Every other reference on the link is a candidate far end, even one that also names path.
	    CIMProperty from = end(link, path, role);
	    for (int j = 0; j < link.getProperties().size(); j++) {
		CIMProperty p = (CIMProperty)link.getProperties().elementAt(j);
		if (p == from || !p.isReference() || p.getValue() == null
		    || (resultRole != null && !p.getName().equalsIgnoreCase(resultRole))) {
		    continue;
		}
		CIMObjectPath far = (CIMObjectPath)p.getValue().getValue();
		// Far ends keep their first-seen order, and Vector.contains drops duplicates by equals.
		// For example, if several links join path by Antecedent to X by Dependent, X is listed
		// once.
		if ((resultClass == null
		     || classes.contains(far.getObjectName().toLowerCase()))
		    && !names.contains(far)) {
		    names.addElement(far);
		}
	    }
	}
	return names;
    }

    public Vector associators(String client, CIMObjectPath path, String assocClass,
	String resultClass, String role, String resultRole, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, SecurityToken token)
	throws CIMException
    {
	// This method is not synchronized. Each remote call inside takes the lock on its own, so other
	// threads' calls can run between them.
	Vector names = associatorNames(client, path, assocClass, resultClass, role,
	    resultRole, token);
	Vector instances = new Vector();
	for (int i = 0; i < names.size(); i++) {
	    // One getInstance call is made per name, with localOnly false, and the first failing fetch
	    // aborts the whole call. Each instance is trimmed by filterProperties to the given list
	    // and flags.
	    instances.addElement(getInstance(client, (CIMObjectPath)names.elementAt(i),
		false, token).filterProperties(propertyList, includeQualifiers,
		includeClassOrigin));
	}
	return instances;
    }

    public void assumeRole(String client, String user, String role, SecurityToken token)
	throws CIMException
    {
	// Always refused, whatever the arguments.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED", "assumeRole");
    }

    public Vector referenceNames(String client, CIMObjectPath path, String assocClass,
	String role, SecurityToken token)
	throws CIMException
    {
	Vector links = links(client, path, assocClass, role, "referenceNames", token);
	Vector names = new Vector();
	for (int i = 0; i < links.size(); i++) {
	    CIMInstance link = (CIMInstance)links.elementAt(i);
	    // One name is built per link, from the link's class and key-value pairs, in the order
	    // links returned them, with no duplicate check.
	    names.addElement(new CIMObjectPath(link.getClassName(), link.getKeyValuePairs()));
	}
	return names;
    }

    public Vector references(String client, CIMObjectPath path, String assocClass,
	String role, boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, SecurityToken token)
	throws CIMException
    {
	Vector links = links(client, path, assocClass, role, "references", token);
	for (int i = 0; i < links.size(); i++) {
	    // The Vector from links is updated in place and returned, so no second list is made.
	    links.setElementAt(((CIMInstance)links.elementAt(i)).filterProperties(propertyList,
		includeQualifiers, includeClassOrigin), i);
	}
	return links;
    }

    /**
     * The remote stub, set once by the constructor and used by every remote call.
     */
    private CIMOM2 comp;
    /**
     * The connection's namespace, passed to every stub call except close, credentials and hello.
     */
    private CIMNameSpace nameSpace;
    /**
     * The port in the registry URL that the constructor builds.
     */
    public static final String RMIPORT = "5987";
}

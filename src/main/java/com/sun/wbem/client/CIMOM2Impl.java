/*
 * Serves the remote object manager interface. Each CIM call first resolves the caller's session
 * from its token through Sessions, then works out the target namespace, and passes both with the
 * remaining arguments to one call on the CIMOMServer core. hello, credentials and close go to
 * Sessions only. Creating or deleting a namespace also reports the resolved name to the NameSpaces
 * listener, once the core call has returned. CIMOM1Impl forwards to an object of this class, so
 * both remote interfaces share its state.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cimom.CIMOMServer;
import com.sun.wbem.cimom.ServerSecurity;
import com.sun.wbem.cimom.Sessions;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;

import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.Vector;

/**
 * The object manager's remote object for CIMClientRMI: logs a client in (hello, credentials),
 * then runs each call for the session its token names in the namespace of the call (the path's,
 * else the client's), through the object manager's core.
 */
public class CIMOM2Impl implements CIMOM2 {

    /** Told of namespaces created and deleted, so that each is reachable by name. */
    public interface NameSpaces {
	/**
	 * Called with the full resolved name, after the core has created the namespace.
	 */
	void created(String ns);

	/**
	 * Called with the full resolved name, after the core has deleted the namespace.
	 */
	void deleted(String ns);
    }

    /**
     * The core that performs every CIM operation. All three fields are set once by the
     * constructor.
     */
    final CIMOMServer cimom;
    /**
     * Resolves session tokens, handles the two login messages and closes sessions.
     */
    final Sessions sessions;
    /**
     * Listener for namespace changes. It is not told of a change when the core call throws.
     */
    final NameSpaces names;

    public CIMOM2Impl(CIMOMServer cimom, Sessions sessions, NameSpaces names) {
	this.cimom = cimom;
	this.sessions = sessions;
	this.names = names;
    }

    /**
     * Picks the namespace of a call: the path's namespace wins when it is set and normalizes to
     * something non-empty; otherwise the client's is used, or an empty name when the client sent
     * none. For example, a path in a/b and a client in root give normalize("a/b"), while a path
     * whose namespace normalizes to "" gives normalize("root").
     */
    static String ns(CIMNameSpace ns, CIMObjectPath op) {
	if (op != null && op.getNameSpace() != null
	    && CIMOMServer.normalize(op.getNameSpace()).length() > 0) {
	    return CIMOMServer.normalize(op.getNameSpace());
	}
	// A null client namespace is treated as the empty name rather than dereferenced.
	return CIMOMServer.normalize(ns == null ? "" : ns.getNameSpace());
    }

    /** The namespace other names, under the client's unless it already starts with it. */
    static String child(CIMNameSpace ns, CIMNameSpace other) {
	// Passing null as the path makes ns return the normalized client namespace.
	String parent = ns(ns, null);
	String name = CIMOMServer.normalize(other.getNameSpace());
	// The prefix test ignores case and requires the slash. With parent root, other ROOT/test stays
	// ROOT/test, test becomes root/test, and root itself becomes root/root. An empty parent leaves
	// the name as given.
	if (parent.length() == 0 || name.toLowerCase().startsWith(parent.toLowerCase() + "/")) {
	    return name;
	}
	return parent + "/" + name;
    }

    /**
     * Each CIM call evaluates this argument first, so the session is resolved before ns runs, and
     * a CIMException from Sessions stops the call before the core is reached.
     */
    private ServerSecurity session(SecurityToken token) throws CIMException {
	return sessions.session(token);
    }

    /**
     * RemoteServer.getClientHost throws ServerNotActiveException when the current thread is not
     * serving a remote call, as in a direct local call, and then localhost is reported instead.
     */
    private static String host() {
	try {
	    return RemoteServer.getClientHost();
	} catch (ServerNotActiveException e) {
	    return "localhost";
	}
    }

    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			      CIMClass cimClass, SecurityToken token) throws CIMException {
	// The path only selects the namespace; createClass takes the class itself.
	cimom.createClass(session(token), ns(nameSpace, path), cimClass);
    }

    public CIMObjectPath addCIMElement(String clientId, CIMNameSpace nameSpace,
				       CIMObjectPath path, CIMInstance instance,
				       SecurityToken token) throws CIMException {
	// Returns the core's path for the new instance, which CIMOM1Impl discards.
	return cimom.createInstance(session(token), ns(nameSpace, path), path, instance);
    }

    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			      CIMQualifierType qualifierType, SecurityToken token)
	throws CIMException {
	cimom.addQualifierType(session(token), ns(nameSpace, path), qualifierType);
    }

    public void close(String clientId, SecurityToken token) {
	// Ends the token's session in Sessions without resolving it first.
	sessions.close(token);
    }

    public void createNameSpace(String clientId, CIMNameSpace nameSpace,
				CIMNameSpace otherNameSpace, SecurityToken token)
	throws CIMException {
	// Resolved with child, so a name not already under the client's namespace is placed under it.
	String name = child(nameSpace, otherNameSpace);
	cimom.createNameSpace(session(token), name);
	// Reported only after the core call returns, so a CIMException from the core skips this step.
	names.created(name);
    }

    public SecurityMessage credentials(String clientId, SecurityMessage message) {
	// Goes straight to Sessions; no token is involved.
	return sessions.credentials(message);
    }

    public void deleteClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			    SecurityToken token) throws CIMException {
	cimom.deleteClass(session(token), ns(nameSpace, path), path);
    }

    public void deleteInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			       SecurityToken token) throws CIMException {
	cimom.deleteInstance(session(token), ns(nameSpace, path), path);
    }

    public void deleteNameSpace(String clientId, CIMNameSpace nameSpace,
				CIMNameSpace otherNameSpace, SecurityToken token)
	throws CIMException {
	String name = child(nameSpace, otherNameSpace);
	cimom.deleteNameSpace(session(token), name);
	// As with creation, the listener hears of the deletion only after the core succeeds.
	names.deleted(name);
    }

    public void deleteQualifierType(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
				    SecurityToken token) throws CIMException {
	cimom.deleteQualifierType(session(token), ns(nameSpace, path), path);
    }

    public Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			    boolean deep, SecurityToken token) throws CIMException {
	// This form has no localOnly: the core gets false for it and for its last flag.
	return cimom.enumClass(session(token), ns(nameSpace, path), path, deep, false, false);
    }

    public Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			    boolean deep, boolean localOnly, SecurityToken token)
	throws CIMException {
	// Passes localOnly as given and true as the core's last flag, where the five-argument form
	// passes false for both.
	return cimom.enumClass(session(token), ns(nameSpace, path), path, deep, localOnly, true);
    }

    public Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
				boolean deep, SecurityToken token) throws CIMException {
	return cimom.enumInstances(session(token), ns(nameSpace, path), path, deep, false, false);
    }

    public Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
				boolean deep, boolean localOnly, SecurityToken token)
	throws CIMException {
	return cimom.enumInstances(session(token), ns(nameSpace, path), path, deep, localOnly,
	    true);
    }

    public Vector enumNameSpace(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
				boolean deep, SecurityToken token) throws CIMException {
	// path is used only to pick the namespace; the core gets that namespace and deep.
	return cimom.enumNameSpace(session(token), ns(nameSpace, path), deep);
    }

    public Vector enumQualifierTypes(String clientId, CIMNameSpace nameSpace,
				     CIMObjectPath path, SecurityToken token)
	throws CIMException {
	// Here too path only picks the namespace and is not passed on.
	return cimom.enumQualifierTypes(session(token), ns(nameSpace, path));
    }

    public Vector execQuery(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			    String query, int language, SecurityToken token) throws CIMException {
	return cimom.execQuery(session(token), ns(nameSpace, path), path, query, language);
    }

    public CIMClass getClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			     boolean localOnly, SecurityToken token) throws CIMException {
	// The flag arrives named deep in both remote interfaces and reaches the core as localOnly.
	return cimom.getClass(session(token), ns(nameSpace, path), path, localOnly);
    }

    public CIMInstance getInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
				   boolean localOnly, SecurityToken token) throws CIMException {
	return cimom.getInstance(session(token), ns(nameSpace, path), path, localOnly);
    }

    public CIMValue getProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
				String name, SecurityToken token) throws CIMException {
	return cimom.getProperty(session(token), ns(nameSpace, path), path, name);
    }

    public CIMQualifierType getQualifierType(String clientId, CIMNameSpace nameSpace,
					     CIMObjectPath path, SecurityToken token)
	throws CIMException {
	return cimom.getQualifierType(session(token), ns(nameSpace, path), path);
    }

    public SecurityMessage hello(String clientId, SecurityMessage message) throws CIMException {
	// The message goes to Sessions together with the caller's host from host().
	return sessions.hello(message, host());
    }

    public Vector invokeMethod(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			       String name, Vector inParams, SecurityToken token)
	throws CIMException {
	return cimom.invokeMethod(session(token), ns(nameSpace, path), path, name, inParams);
    }

    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			      CIMClass cimClass, SecurityToken token) throws CIMException {
	// setClass and setQualifierType receive no path; it only picks the namespace.
	cimom.setClass(session(token), ns(nameSpace, path), cimClass);
    }

    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			      CIMInstance instance, SecurityToken token) throws CIMException {
	cimom.setInstance(session(token), ns(nameSpace, path), path, instance);
    }

    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			      CIMQualifierType qualifierType, SecurityToken token)
	throws CIMException {
	cimom.setQualifierType(session(token), ns(nameSpace, path), qualifierType);
    }

    public void setProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path,
			    String name, CIMValue value, SecurityToken token) throws CIMException {
	cimom.setProperty(session(token), ns(nameSpace, path), path, name, value);
    }
}

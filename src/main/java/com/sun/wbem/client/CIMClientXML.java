/*
 * Sends CIM operations to a CIMOM over HTTP. The constructor builds a URL from the namespace
 * object's host, HTTPPORT, "/CIMOM" and the namespace string, and wraps it in one CIMHttpClient
 * held in comp. Each method that forwards a call passes the constructed namespace object to comp
 * along with its own arguments. Every forwarding method is synchronized, so forwarded calls on one
 * client object run one at a time. Methods that never call comp either do nothing or return a new
 * default object without sending a request.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMTransportException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * This is an implementation of the CIMClientAPI.  The XML message is handled in
 * the CIMHttpClient.
 */
class CIMClientXML implements CIMClientAPI
{
    /**
     * Constructor to initialize members.
     */
    public CIMClientXML(CIMNameSpace ns, String namespace)
	throws CIMException, MalformedURLException
    {
	// Delegates with a timeout of 0, so both constructors build the URL and the HTTP client the
	// same way.
	this(ns, namespace, 0);
    }

    /**
     * Constructor to initialize members.
     */
    CIMClientXML(CIMNameSpace ns, String namespace, int timeout) 
	throws CIMException, MalformedURLException
    {
	// A malformed URL is reported as NO_CIMOM, using the same "//host/CIMOM" detail form as the
	// RMI client. Callers get the same error for either transport.
	try {
	    // nameSpace is assigned before the URL is built so the catch handler below can still read
	    // its host for the error detail.
	    nameSpace = ns;
	    URL url = new URL("http://" + nameSpace.getHost() + ":" + 
			HTTPPORT + "/CIMOM" + namespace);
	    // This single comp is shared by every forwarding method, and the timeout is handed to it
	    // unchanged.
	    comp = new CIMHttpClient(url, timeout);
	    // This is set once, before any request, so every later call through comp runs with type
	    // checking turned off.
	    comp.setCheckTypes(false);
	} catch (MalformedURLException mue) {
	    // failed getting url, throw a different error
	    throw new CIMTransportException("NO_CIMOM", 
		"//" + nameSpace.getHost() + "/CIMOM" + namespace);
	}
    }
	
    /**
     * Sends nothing and keeps comp, so this object still works for further calls after close.
     */
    public synchronized void close(String client, SecurityToken token)
    {
    }

    public synchronized void createClass(String client, CIMObjectPath path, 
					 CIMClass newClass,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // The namespace object fixed at construction travels with path on every forwarded call.
	    // Class and instance creation both go through addCIMElement.
	    comp.addCIMElement(client, nameSpace, path, newClass, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "createClass", re);
	}
    }

    public synchronized CIMObjectPath createInstance(String client, 
                                                     CIMObjectPath path,
                                                     CIMInstance newInst,
                                                     SecurityToken token)
	throws CIMException
    {
	try {
	    // The object path returned for the new instance is whatever addCIMElement reports back.
	    return comp.addCIMElement(client, nameSpace, path, newInst, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "createInstance", re);
	}
    }

    public synchronized void createNameSpace(String client,
					     CIMNameSpace newNameSpace,
					     SecurityToken token)
	throws CIMException
    {
	try {
	    // Both the client's own namespace and newNameSpace, the one to create, are sent in the
	    // same request.
	    comp.createNameSpace(client, nameSpace, newNameSpace, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "createNameSpace", re);
	}
    }

    public synchronized void createQualifierType(String clientId,
        CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token)
    {
    }

    public SecurityMessage credentials(String clientId, SecurityMessage msg) 
	throws CIMException
    {
	return new SecurityMessage();
    }

    public synchronized void deleteClass(String client, CIMObjectPath path, 
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // Only the path and the constructor's namespace identify the class to delete.
	    comp.deleteClass(client, nameSpace, path, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "deleteClass", re);
	}
    }

    public synchronized void deleteInstance(String client, 
					    CIMObjectPath path,
					    SecurityToken token)
	throws CIMException
    {
	try {
	    // Deletion is addressed by path within the constructor's namespace, as for classes.
	    comp.deleteInstance(client, nameSpace, path, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "deleteInstance", re);
	}
    }

    public synchronized void deleteNameSpace(String client, 
					     CIMNameSpace ns,
					     SecurityToken token)
    {
    }

    public synchronized void deleteQualifierType(String clientId,
        CIMObjectPath path, SecurityToken token)
    {
    }

    /**
     * Calls that reach the server follow one rule: a CIMException is rethrown unchanged. Any other
     * failure is wrapped as XMLERROR with the operation name, mirroring RMIERROR on the RMI
     * transport.
     */
    public synchronized Vector enumClass(String client, CIMObjectPath path, 
					 boolean deep, 
					 SecurityToken token) 
	throws CIMException
    {
	try {
	    // deep is passed through unchanged; localOnly is left to comp's shorter overload.
	    return comp.enumClass(client, nameSpace, path, deep, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "enumClass", re);
	}
    }

    public synchronized Vector enumClass(String client, 
					 CIMObjectPath path, 
					 boolean deep, boolean localOnly,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // Same request as the four-argument form, with localOnly also passed through.
	    return comp.enumClass(client, nameSpace, path, deep, localOnly,
                                  token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "enumClass", re);
	}
    }

    public synchronized Vector enumInstances(String client,
					     CIMObjectPath path,
					     boolean deep, 
					     SecurityToken token)
	throws CIMException
    {
	try {
	    // deep is passed through unchanged; the localOnly variant follows.
	    return comp.enumInstances(client, nameSpace, path, deep, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "enumInstances", re);
	}
    }

    public synchronized Vector enumInstances(String client,
					     CIMObjectPath path,
					     boolean deep, boolean localOnly, 
					     SecurityToken token)
	throws CIMException
    {
	try {
	    // Both deep and localOnly are forwarded unchanged.
	    return comp.enumInstances(client, nameSpace, path, deep, localOnly,
				      token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "enumInstances", re);
	}
    }

    public synchronized Vector enumNameSpace(String client,
					     CIMObjectPath path,
					     boolean deep, 
					     SecurityToken token)
    {
	Vector retval = new Vector();
	return retval;
    }

    public synchronized Vector enumQualifierTypes(String clientId, 
						  CIMObjectPath path,
						  SecurityToken token)
    {
	Vector retval = new Vector();
	return retval;
    }

    public synchronized Vector execQuery(String clientId, CIMObjectPath path, 
					 String query, int language, 
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // Unlike the other forwarding calls, path is not sent. The query runs in the constructor's
	    // namespace with the given language code.
	    return comp.execQuery(clientId, nameSpace, query, language, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "execQuery", re);
	}
    }

    public synchronized CIMClass getClass(String client, CIMObjectPath path,
					  boolean localOnly, SecurityToken token) 
	throws CIMException
    {
	try {
	    // localOnly is forwarded unchanged, and the returned class comes straight from comp.
	    return comp.getClass(client, nameSpace, path, localOnly, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "getClass", re);
	}
    }

    public synchronized CIMInstance getInstance(String client,
						CIMObjectPath path,
						boolean localOnly,
						SecurityToken token)
	throws CIMException
    {
	try {
	    // The instance is fetched by path, and localOnly is forwarded unchanged.
	    return comp.getInstance(client, nameSpace, path, localOnly, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "getInstance", re);
	}
    }

    public synchronized CIMValue getProperty(String client,
					     CIMObjectPath path,
					     String propertyName,
					     SecurityToken token)
	throws CIMException
    {
	try {
	    // Only the value of the named property is returned, not the whole instance.
	    return comp.getProperty(client, nameSpace, path, propertyName,
				    token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "getProperty", re);
	}
    }

    public synchronized CIMQualifierType getQualifierType(String clientId,
						          CIMObjectPath path,
						          SecurityToken token)
    {
        CIMQualifierType retval = new CIMQualifierType();
	return retval;
    }

    public SecurityMessage hello(String clientId, SecurityMessage msg)
	throws CIMException
    {
	return new SecurityMessage();
    }

    public synchronized CIMValue invokeMethod(String clientId, CIMObjectPath path, String method, Vector inParams, Vector outParams, SecurityToken token)
    {
	// Placeholder result; the method is not sent to the server.
	CIMValue retval = new CIMValue(new String("foo"));
	return retval;
    }

    public synchronized void setClass(String client, CIMObjectPath path, 
					 CIMClass newClass,
					 SecurityToken token)
    {
    }

    public synchronized void setInstance(String client,
					 CIMObjectPath path,
					 CIMInstance newInst,
					 SecurityToken token)
	throws CIMException
    {
	try {
	    // Replacement goes through setCIMElement with the constructor's namespace, matching how
	    // creation uses addCIMElement.
	    comp.setCIMElement(client, nameSpace, path, newInst, token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "setInstance", re);
	}
    }

    public synchronized void setProperty(String client, CIMObjectPath path, 
					 String propertyName,
					 CIMValue newVal, SecurityToken token)
	throws CIMException
    {
	try {
	    // Only the named property is written; newVal is sent as given.
	    comp.setProperty(client, nameSpace, path, propertyName, newVal,
			     token);
	} catch (CIMException ce) {
	    throw ce;
	} catch (Exception re) {
            throw new CIMException("XMLERROR", "setProperty", re);
	}
    }

    public synchronized void setQualifierType(String clientId,
				              CIMObjectPath path,
				              CIMQualifierType qualifierType,
					      SecurityToken token)
    {
    }

    /**
     * The CIM-XML requests of this transport have no association, reference or role
     * operations, so it refuses them.
     */
    public Vector associatorNames(String client, CIMObjectPath path, String assocClass,
	String resultClass, String role, String resultRole, SecurityToken token)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED", "associatorNames");
    }

    public Vector associators(String client, CIMObjectPath path, String assocClass,
	String resultClass, String role, String resultRole, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, SecurityToken token)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED", "associators");
    }

    public void assumeRole(String client, String user, String role, SecurityToken token)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED", "assumeRole");
    }

    public Vector referenceNames(String client, CIMObjectPath path, String assocClass,
	String role, SecurityToken token)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED", "referenceNames");
    }

    public Vector references(String client, CIMObjectPath path, String assocClass,
	String role, boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, SecurityToken token)
	throws CIMException
    {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED", "references");
    }

    /**
     * Set only by the constructor in this class. Unlike nameSpace it has package access, so other
     * classes in the package can reach it.
     */
    CIMHttpClient comp;
    /**
     * Kept so that every forwarded call carries the namespace given at construction.
     */
    private CIMNameSpace nameSpace;
    /**
     * Kept as a String because it is only concatenated into the URL.
     */
    private static String HTTPPORT = "80";
}

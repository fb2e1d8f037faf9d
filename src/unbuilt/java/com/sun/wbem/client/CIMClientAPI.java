/*
 * Declares the CIM operations that the factory's transports provide: creating, deleting, updating,
 * fetching and enumerating classes, instances, qualifier types and namespaces, plus property
 * access, queries, method calls and two SecurityMessage exchanges. Every method takes the client
 * id first and throws CIMException. All but credentials and hello take a SecurityToken last.
 * Callers get an implementation from CIMClientFactory.getClientAPI.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;

import java.util.Vector;

/**
 * Package-private, like the factory and the RMI class, so only code in com.sun.wbem.client can
 * name it.
 */
interface CIMClientAPI
{
    /**
     * The RMI form forwards only the client id and token, with no namespace.
     */
    void close(String client, SecurityToken token) throws CIMException;

    void createClass(String client, CIMObjectPath path, CIMClass newClass,
		     SecurityToken token)
	throws CIMException;

    CIMObjectPath createInstance(String client, CIMObjectPath path,
				 CIMInstance newInst, SecurityToken token)
	throws CIMException;

    /**
     * Only the new namespace is passed; the RMI form sends its connection's namespace alongside
     * it.
     */
    void createNameSpace(String client, CIMNameSpace newNameSpace,
			 SecurityToken token)
	throws CIMException;

    void createQualifierType(String client, CIMObjectPath path, 
			     CIMQualifierType qualifierType, 
			     SecurityToken token)
	throws CIMException;

    /**
     * credentials and hello exchange SecurityMessage objects instead of taking a SecurityToken;
     * they are the only two methods here that do.
     */
    SecurityMessage credentials(String client, SecurityMessage msg)
	throws CIMException;

    void deleteClass(String client, CIMObjectPath path,
		     SecurityToken token) throws CIMException;

    void deleteInstance(String client, CIMObjectPath path,
			SecurityToken token) throws CIMException;

    void deleteNameSpace(String client, CIMNameSpace ns, 
			 SecurityToken token) throws CIMException;

    void deleteQualifierType(String client, CIMObjectPath path, 
			     SecurityToken token)
	throws CIMException;

    Vector enumClass(String client, CIMObjectPath path, boolean deep,
		     SecurityToken token)
	throws CIMException;

    /**
     * The first flag, named shallow here, is forwarded by the RMI class in the stub's deep
     * position.
     */
    Vector enumClass(String client, CIMObjectPath path, boolean shallow,
		     boolean localOnly, SecurityToken token)
	throws CIMException;

    Vector enumInstances(String client, CIMObjectPath path, boolean deep,
			 SecurityToken token)
	throws CIMException;

    Vector enumInstances(String client, CIMObjectPath path, boolean shallow,
			 boolean localOnly, SecurityToken token)
	throws CIMException;

    Vector enumNameSpace(String client, CIMObjectPath path, boolean deep, 
			 SecurityToken token)
	throws CIMException;

    Vector enumQualifierTypes(String client, CIMObjectPath path, 
			      SecurityToken token)
	throws CIMException;

    /**
     * The query language is an int code that the RMI form passes on unchecked.
     */
    Vector execQuery(String client, CIMObjectPath path,
		     String queryStatement, int language,
		     SecurityToken token)
	throws CIMException;

    CIMClass getClass(String client, CIMObjectPath path, boolean localOnly,
		      SecurityToken token)
	throws CIMException;

    CIMInstance getInstance(String client, CIMObjectPath path,
			    boolean localOnly, SecurityToken token)
	throws CIMException;

    CIMValue getProperty(String client, CIMObjectPath path,
			 String propertyName, SecurityToken token)
	throws CIMException;

    CIMQualifierType getQualifierType(String client, CIMObjectPath path,
				      SecurityToken token)
	throws CIMException;

    SecurityMessage hello(String client, SecurityMessage msg)
	throws CIMException;

    /**
     * Output parameters come back by being appended to outParams. The method's own result is the
     * return value.
     */
    CIMValue invokeMethod(String client, CIMObjectPath path,
			  String method, Vector inParams, Vector outParams,
			  SecurityToken token)
	throws CIMException;

    void setClass(String client, CIMObjectPath path, CIMClass newClass,
		  SecurityToken token)
	throws CIMException;

    void setInstance(String client, CIMObjectPath path, CIMInstance newInst,
		     SecurityToken token)
	throws CIMException;

    void setProperty(String client, CIMObjectPath path, String propertyName, 
		     CIMValue newVal, SecurityToken token)
	throws CIMException;

    void setQualifierType(String client, CIMObjectPath path, 
			  CIMQualifierType qualifierType, 
			  SecurityToken token)
	throws CIMException;
}

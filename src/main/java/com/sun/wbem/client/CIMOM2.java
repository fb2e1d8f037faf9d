/*
 * Declares the remote calls that CIMOM2Impl serves. A client logs in through hello and
 * credentials, which carry SecurityMessages. It then works on classes, instances, qualifier types,
 * properties, methods and namespaces, passing its namespace, usually an object path, and the
 * session's token, and ends with close. In CIMOM2Impl the path's namespace, when set and not
 * empty, takes precedence over the client's. Each method declares RemoteException, as
 * java.rmi.Remote requires.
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

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The object manager's remote interface that CIMClientRMI looks up: the operations of
 * CIMOM2Impl_Stub, in the same order as their operation numbers. Unlike CIMOM1 it has execQuery,
 * and creating an instance returns the new instance's path.
 */
public interface CIMOM2 extends Remote {

    void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMClass cimClass, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * Returns the path the core gives the created instance; CIMOM1 has the same call without a
     * result.
     */
    CIMObjectPath addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMInstance instance, SecurityToken token)
	throws CIMException, RemoteException;

    void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token)
	throws CIMException, RemoteException;

    void close(String clientId, SecurityToken token)
	throws Exception, RemoteException;

    /**
     * otherNameSpace is resolved relative to nameSpace: for names that normalize unchanged, a
     * client in root asking for test creates root/test, while asking for root/test also gives
     * root/test.
     */
    void createNameSpace(String clientId, CIMNameSpace nameSpace, CIMNameSpace otherNameSpace, SecurityToken token)
	throws CIMException, RemoteException;

    SecurityMessage credentials(String clientId, SecurityMessage message)
	throws Exception, RemoteException;

    void deleteClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException;

    void deleteInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * Resolved by the same rule as createNameSpace, so the namespace removed is the one that rule
     * names.
     */
    void deleteNameSpace(String clientId, CIMNameSpace nameSpace, CIMNameSpace otherNameSpace, SecurityToken token)
	throws CIMException, RemoteException;

    void deleteQualifierType(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * The five-argument form sends false for localOnly and for the core's last flag; the
     * six-argument form sends localOnly and true.
     */
    Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token)
	throws CIMException, RemoteException;

    Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, boolean localOnly, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * enumInstances uses the same flags as enumClass.
     */
    Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token)
	throws CIMException, RemoteException;

    Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, boolean localOnly, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * path only chooses the namespace, which the core receives together with deep.
     */
    Vector enumNameSpace(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token)
	throws CIMException, RemoteException;

    Vector enumQualifierTypes(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * The query string and language number go to the core unchanged, together with the resolved
     * namespace and path. CIMOM1 has no such call.
     */
    Vector execQuery(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String query, int language, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * The flag named deep reaches the core's getClass as its localOnly argument, and getInstance
     * does the same.
     */
    CIMClass getClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token)
	throws CIMException, RemoteException;

    CIMInstance getInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token)
	throws CIMException, RemoteException;

    CIMValue getProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String name, SecurityToken token)
	throws CIMException, RemoteException;

    CIMQualifierType getQualifierType(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * First login step. CIMOM2Impl passes the message along with the caller's RMI host, or
     * localhost when the call is not a remote one.
     */
    SecurityMessage hello(String clientId, SecurityMessage message)
	throws Exception, RemoteException;

    Vector invokeMethod(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String name, Vector inParams, SecurityToken token)
	throws CIMException, RemoteException;

    void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMClass cimClass, SecurityToken token)
	throws CIMException, RemoteException;

    void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMInstance instance, SecurityToken token)
	throws CIMException, RemoteException;

    void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token)
	throws CIMException, RemoteException;

    /**
     * The name and value go with the path to the core's setProperty.
     */
    void setProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String name, CIMValue value, SecurityToken token)
	throws CIMException, RemoteException;
}

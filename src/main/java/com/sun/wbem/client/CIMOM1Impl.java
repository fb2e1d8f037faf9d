/*
 * Serves the older remote interface by forwarding every call, with the same arguments, to one
 * CIMOM2Impl. Both interfaces therefore share that object's sessions, namespace resolution and
 * core. The one difference between the interfaces is adapted here: the instance form of
 * addCIMElement drops the path the newer call returns. No method checks or alters its arguments
 * before forwarding. Tokens are resolved, and errors raised, inside CIMOM2Impl.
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
 * The object manager's remote object of the older interface (CIMOM1, reached through
 * CIMOM1Impl_Stub and dispatched by CIMOM1Impl_Skel): the same calls as CIMOM2Impl, without
 * execQuery, and creating an instance returns nothing.
 */
public class CIMOM1Impl implements CIMOM1 {

    /**
     * Final and set once, so every call goes to the same CIMOM2Impl and through it to the same
     * Sessions and core.
     */
    private final CIMOM2Impl impl;

    /**
     * impl must not be null: no method checks it, and each would then throw NullPointerException
     * on its first use.
     */
    public CIMOM1Impl(CIMOM2Impl impl) {
	this.impl = impl;
    }

    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMClass cimClass, SecurityToken token) throws CIMException {
	impl.addCIMElement(clientId, nameSpace, path, cimClass, token);
    }

    /**
     * CIMOM2Impl returns the new instance's path, which is discarded here because CIMOM1 declares
     * this call void.
     */
    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMInstance instance, SecurityToken token) throws CIMException {
	impl.addCIMElement(clientId, nameSpace, path, instance, token);
    }

    public void addCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token) throws CIMException {
	impl.addCIMElement(clientId, nameSpace, path, qualifierType, token);
    }

    /**
     * Forwards the token to CIMOM2Impl, which ends that session in its Sessions without resolving
     * it first.
     */
    public void close(String clientId, SecurityToken token) throws Exception {
	impl.close(clientId, token);
    }

    public void createNameSpace(String clientId, CIMNameSpace nameSpace, CIMNameSpace otherNameSpace, SecurityToken token) throws CIMException {
	impl.createNameSpace(clientId, nameSpace, otherNameSpace, token);
    }

    /**
     * The message goes to CIMOM2Impl's Sessions unchanged, with no session lookup.
     */
    public SecurityMessage credentials(String clientId, SecurityMessage message) throws Exception {
	return impl.credentials(clientId, message);
    }

    public void deleteClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token) throws CIMException {
	impl.deleteClass(clientId, nameSpace, path, token);
    }

    public void deleteInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token) throws CIMException {
	impl.deleteInstance(clientId, nameSpace, path, token);
    }

    public void deleteNameSpace(String clientId, CIMNameSpace nameSpace, CIMNameSpace otherNameSpace, SecurityToken token) throws CIMException {
	impl.deleteNameSpace(clientId, nameSpace, otherNameSpace, token);
    }

    public void deleteQualifierType(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token) throws CIMException {
	impl.deleteQualifierType(clientId, nameSpace, path, token);
    }

    /**
     * Forwards to the five-argument enumClass of CIMOM2Impl, which fills in false for localOnly
     * and for the core's last flag.
     */
    public Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token) throws CIMException {
	return impl.enumClass(clientId, nameSpace, path, deep, token);
    }

    /**
     * The six-argument form reaches the core with localOnly as given and true as the last flag.
     */
    public Vector enumClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, boolean localOnly, SecurityToken token) throws CIMException {
	return impl.enumClass(clientId, nameSpace, path, deep, localOnly, token);
    }

    public Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token) throws CIMException {
	return impl.enumInstances(clientId, nameSpace, path, deep, token);
    }

    public Vector enumInstances(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, boolean localOnly, SecurityToken token) throws CIMException {
	return impl.enumInstances(clientId, nameSpace, path, deep, localOnly, token);
    }

    public Vector enumNameSpace(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean deep, SecurityToken token) throws CIMException {
	return impl.enumNameSpace(clientId, nameSpace, path, deep, token);
    }

    public Vector enumQualifierTypes(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token) throws CIMException {
	return impl.enumQualifierTypes(clientId, nameSpace, path, token);
    }

    /**
     * The flag that CIMOM1 names deep arrives here named localOnly and is passed on as such,
     * reaching the core's getClass as localOnly.
     */
    public CIMClass getClass(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, SecurityToken token) throws CIMException {
	return impl.getClass(clientId, nameSpace, path, localOnly, token);
    }

    /**
     * getInstance treats the flag the same way as getClass does.
     */
    public CIMInstance getInstance(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, boolean localOnly, SecurityToken token) throws CIMException {
	return impl.getInstance(clientId, nameSpace, path, localOnly, token);
    }

    public CIMValue getProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String name, SecurityToken token) throws CIMException {
	return impl.getProperty(clientId, nameSpace, path, name, token);
    }

    public CIMQualifierType getQualifierType(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, SecurityToken token) throws CIMException {
	return impl.getQualifierType(clientId, nameSpace, path, token);
    }

    /**
     * Forwarded on the thread serving this RMI call, so RemoteServer.getClientHost inside
     * CIMOM2Impl still reports this caller's host.
     */
    public SecurityMessage hello(String clientId, SecurityMessage message) throws Exception {
	return impl.hello(clientId, message);
    }

    /**
     * inParams and the resulting Vector pass through untouched.
     */
    public Vector invokeMethod(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String name, Vector inParams, SecurityToken token) throws CIMException {
	return impl.invokeMethod(clientId, nameSpace, path, name, inParams, token);
    }

    /**
     * The three setCIMElement overloads are chosen by the static type of the element, each calling
     * the matching overload of CIMOM2Impl.
     */
    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMClass cimClass, SecurityToken token) throws CIMException {
	impl.setCIMElement(clientId, nameSpace, path, cimClass, token);
    }

    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMInstance instance, SecurityToken token) throws CIMException {
	impl.setCIMElement(clientId, nameSpace, path, instance, token);
    }

    public void setCIMElement(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, CIMQualifierType qualifierType, SecurityToken token) throws CIMException {
	impl.setCIMElement(clientId, nameSpace, path, qualifierType, token);
    }

    public void setProperty(String clientId, CIMNameSpace nameSpace, CIMObjectPath path, String name, CIMValue value, SecurityToken token) throws CIMException {
	impl.setProperty(clientId, nameSpace, path, name, value, token);
    }
}

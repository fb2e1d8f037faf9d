/*
 * Serves as a CIM provider for instances, properties, methods, associations and events, and logs
 * each request through the static Logger.logDebug calls. initialize must run first: it keeps the
 * handle in m_Cimom and also, cast to ProviderCIMOMHandle, in m_Provider. The four association
 * queries and getPropertyValue pass the request on to that handle, and mapEnum2Vector turns each
 * association Enumeration into the Vector the provider interfaces return. Instance writes,
 * instance enumeration, queries, method calls and event filter requests are refused by throwing
 * CIMException with CIM_ERR_NOT_SUPPORTED, and mustPoll answers false.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider.PropertyProvider;
import com.sun.wbem.provider20.AssociatorProvider;
import com.sun.wbem.provider20.EventProvider;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.SelectExp;

import java.util.Enumeration;
import java.util.Vector;

public class ResourceProvider extends Logger
implements InstanceProvider, PropertyProvider, MethodProvider,
	AssociatorProvider, EventProvider {

    /**
     * Set only by initialize and null before that, so a forwarding method called earlier throws
     * NullPointerException.
     */
    protected CIMOMHandle m_Cimom = null;
    /**
     * Holds the same handle object as m_Cimom, typed for its audit, client host, role and user
     * getters; only initialize reads it here.
     */
    protected ProviderCIMOMHandle m_Provider = null;

    public void activateFilter(SelectExp filter, String eventType,
			       CIMObjectPath classPath, boolean firstActivation)
	throws CIMException {

	// Every activation request gets this error back, so no filter is ever activated.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector associatorNames(CIMObjectPath assocName, CIMObjectPath objectName,
				  String resultClass, String role, String resultRole) throws CIMException {

	Enumeration enumeration = null;
	Logger.logDebug("associatorNames called");
	// toString is called directly, so a null assocName or objectName throws NullPointerException
	// here, before the CIMOM is asked; the string parameters below are concatenated and tolerate
	// null.
	Logger.logDebug("Assoc " + assocName.toString());
	Logger.logDebug("Object " + objectName.toString());
	Logger.logDebug("Class " + resultClass);
	Logger.logDebug("Role " + role);

	// The CIMOM gets objectName.getObjectName() rather than the path itself, while assocName and
	// the filter strings go through as given.
	enumeration =
	    m_Cimom.associatorNames(assocName,
				    objectName.getObjectName(),
				    resultClass,
				    role,
				    resultRole);

	// The handle's result is unwrapped: its first element is taken as the whole answer Vector.
	return mapEnum2Vector(enumeration);
    }

    public Vector associators(CIMObjectPath assocName, CIMObjectPath objectName,
				  String resultClass, String role,
				  String resultRole, boolean includeQualifiers,
				  boolean includeClassOrigin, String[] propertyList)
	throws CIMException {

	Enumeration enumeration = null;
	Logger.logDebug("associators called");
	Logger.logDebug("Assoc " + assocName.toString());
	Logger.logDebug("Object " + objectName.toString());
	Logger.logDebug("Class " + resultClass);
	Logger.logDebug("Role " + role);


	// Same forwarding as associatorNames, with the qualifier, class origin and property list
	// options passed through unchanged.
	enumeration = m_Cimom.associators(assocName, objectName.getObjectName(), resultClass, 
					  role, resultRole, includeQualifiers, includeClassOrigin, 
					  propertyList);

	return mapEnum2Vector(enumeration);
    }

    public void authorizeFilter(SelectExp filter, String eventType,
				CIMObjectPath classPath, String owner)
	throws CIMException {

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Nothing is released here; m_Cimom and m_Provider keep their handle.
     */
    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
	throws CIMException {

	Logger.logDebug("createInstance called");
	Logger.logDebug("Object - " + op);
	Logger.logDebug("Instance - " + ci);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deActivateFilter(SelectExp filter, String eventType,
				 CIMObjectPath classPath, boolean lastActivation)
	throws CIMException {

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {
	Logger.logDebug("deleteInstance called");
	Logger.logDebug("Object - " + op);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc)
	throws CIMException {

	Logger.logDebug("enumInstances called");
	Logger.logDebug("Object - " + op);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc,
				boolean localOnly) throws CIMException
    {
	Logger.logDebug("enumInstances localOnly called");
	Logger.logDebug("Object - " + op);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector execQuery(CIMObjectPath op, String query, int ql, CIMClass cc)
	throws CIMException {

	Logger.logDebug("execQuery called");
	Logger.logDebug("Object - " + op);
	Logger.logDebug("Query - " + query);
	Logger.logDebug("QL - " + ql);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance getInstance(CIMObjectPath op, CIMClass cc, boolean localOnly)
	throws CIMException {

	Logger.logDebug("getInstance called");
	Logger.logDebug("Object - " + op);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMValue getPropertyValue(CIMObjectPath op, String originClass,
				     String propName) throws CIMException {
	Logger.logDebug("getPropertyValue called");
	Logger.logDebug("Object - " + op);
	Logger.logDebug("OriginClass - " + originClass);
	Logger.logDebug("Property - " + propName);

	// The value comes from the full instance the CIMOM returns for op, looked up by property name
	// within originClass, so each call costs one instance fetch.
	CIMInstance ci = m_Cimom.getInstance(op, false);
	CIMProperty cp = ci.getProperty(propName, originClass);
	return cp.getValue();
    }

    public void initialize(CIMOMHandle ch) throws CIMException
    {
	// m_Cimom is set before the cast, so it holds the handle even if the cast below throws
	// ClassCastException.
	m_Cimom = ch;

	//
	// Get the security context information from the handle
	//
	m_Provider = (ProviderCIMOMHandle)ch;

	// Logs the caller's audit id, client host, role and user as the handle reports them at
	// initialization.
	Logger.logDebug("CurrentAudit - " + m_Provider.getCurrentAuditId());
	Logger.logDebug("CurrentClientHost - " + m_Provider.getCurrentClientHost());
	Logger.logDebug("CurrentRole - " + m_Provider.getCurrentRole());
	Logger.logDebug("CurrentUser - " + m_Provider.getCurrentUser());
    }

    public CIMValue invokeMethod(CIMObjectPath op, String method, Vector inParams,
				 Vector outParams) throws CIMException
    {

	Logger.logDebug("invokeMethod called");
	Logger.logDebug("Object - " + op);
	Logger.logDebug("Method - " + method);
	Logger.logDebug("inParams - " + inParams);
	Logger.logDebug("outParams - " + outParams);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Takes only the first element and casts it to Vector; an empty Enumeration gives null, and
     * later elements are ignored. For example, an Enumeration yielding one Vector of three object
     * paths returns that Vector of three, and a first element that is not a Vector throws
     * ClassCastException.
     */
    protected Vector mapEnum2Vector(Enumeration e) {
	Vector vec = null;
	if (e.hasMoreElements()) {
	    vec = (Vector)e.nextElement();
	}
	return vec;
    }

    public boolean mustPoll(SelectExp filter, String eventType,
			    CIMObjectPath classPath) throws CIMException {

	return false;
    }

    public Vector referenceNames(CIMObjectPath assocName, CIMObjectPath objectName,
				  String role) throws CIMException {

	Enumeration enumeration = null;
	Logger.logDebug("referenceNames called");
	Logger.logDebug("Assoc " + assocName.toString());
	Logger.logDebug("Object " + objectName.toString());
	Logger.logDebug("Role " + role);


	// Reference names take only the role filter; no result class or result role is passed.
	enumeration = m_Cimom.referenceNames(assocName, objectName.getObjectName(), role);

	return mapEnum2Vector(enumeration);
    }

    public Vector references(CIMObjectPath assocName, CIMObjectPath objectName,
				  String role, boolean includeQualifiers, boolean includeClassOrigin,
				  String[] propertyList) throws CIMException {

	Enumeration enumeration = null;
	Logger.logDebug("references called");
	Logger.logDebug("Assoc " + assocName.toString());
	Logger.logDebug("Object " + objectName.toString());
	Logger.logDebug("Role " + role);


	// Same unwrapping as associators, with the qualifier, class origin and property list options
	// passed through.
	enumeration = m_Cimom.references(assocName, objectName.getObjectName(), role, 
					 includeQualifiers, includeClassOrigin, propertyList);

	return mapEnum2Vector(enumeration);
    }

    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
	Logger.logDebug("setInstance called");
	Logger.logDebug("Object - " + op);
	Logger.logDebug("Instance - " + ci);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void setPropertyValue(CIMObjectPath op, String originClass, String propName,
				 CIMValue cv)
	throws CIMException {

	Logger.logDebug("setPropertyValue called");
	Logger.logDebug("Object - " + op);
	Logger.logDebug("OriginClass - " + originClass);
	Logger.logDebug("Property - " + propName);
	Logger.logDebug("Value - " + cv);

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}

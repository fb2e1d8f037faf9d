package javax.wbem.client;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * The operations of an object manager, as a provider (through the handle it is initialized
 * with) or a client reaches them. Enumerations hold CIMObjectPath for the *Names operations,
 * else CIMInstance (CIMClass for classes).
 */
public interface CIMOMHandle {

    CIMClass getClass(CIMObjectPath name, boolean localOnly, boolean includeQualifiers,
		      boolean includeClassOrigin, String[] propertyList) throws CIMException;

    CIMInstance getInstance(CIMObjectPath name, boolean localOnly, boolean includeQualifiers,
			    boolean includeClassOrigin, String[] propertyList) throws CIMException;

    Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException;

    Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
				   boolean includeQualifiers, boolean includeClassOrigin,
				   String[] propertyList) throws CIMException;

    CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci) throws CIMException;

    void setInstance(CIMObjectPath name, CIMInstance ci) throws CIMException;

    void deleteInstance(CIMObjectPath name) throws CIMException;

    CIMValue invokeMethod(CIMObjectPath name, String methodName, Vector inParams, Vector outParams)
	throws CIMException;

    Enumeration associatorNames(CIMObjectPath objectName, String assocClass, String resultClass,
				String role, String resultRole) throws CIMException;

    Enumeration associators(CIMObjectPath objectName, String assocClass, String resultClass,
			    String role, String resultRole, boolean includeQualifiers,
			    boolean includeClassOrigin, String[] propertyList) throws CIMException;

    Enumeration referenceNames(CIMObjectPath objectName, String resultClass, String role)
	throws CIMException;

    Enumeration references(CIMObjectPath objectName, String resultClass, String role,
			   boolean includeQualifiers, boolean includeClassOrigin,
			   String[] propertyList) throws CIMException;

    /** The instances the query (in the query language ql, e.g. CIMClient.WQL) selects. */
    Enumeration execQuery(CIMObjectPath path, String query, String ql) throws CIMException;
}

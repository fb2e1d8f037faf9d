package com.sun.wbem.provider20;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;

import java.util.Vector;

/**
 * A provider of an association class: it finds the objects an object is associated with, and
 * the associations that refer to it.
 */
public interface AssociatorProvider {

    /** The objects (CIMInstance) associated with objectName through the association. */
    Vector associators(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass,
	String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList) throws CIMException;

    /** The names (CIMObjectPath) of the objects associated with objectName. */
    Vector associatorNames(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass,
	String role, String resultRole) throws CIMException;

    /** The association instances (CIMInstance) that refer to objectName. */
    Vector references(CIMObjectPath assocName, CIMObjectPath objectName, String role,
	boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
	throws CIMException;

    /** The names (CIMObjectPath) of the association instances that refer to objectName. */
    Vector referenceNames(CIMObjectPath assocName, CIMObjectPath objectName, String role)
	throws CIMException;
}

/*
 * Declares a provider of association lookups that return associators and references as CIMInstance
 * arrays, while the name-only lookups return CIMObjectPath arrays; every method may throw
 * CIMException.
 */
package javax.wbem.provider;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;

/**
 * As AssociatorProvider, giving the associators and references as arrays.
 */
public interface CIMAssociatorProvider extends CIMProvider {

    /**
     * assocName is the association and objectName the object whose associated objects are wanted,
     * narrowed by resultClass, role and resultRole.
     */
    CIMInstance[] associators(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass,
		       String role, String resultRole, boolean includeQualifiers,
		       boolean includeClassOrigin, String[] propertyList) throws CIMException;

    /**
     * Takes the same filters as associators but returns only object paths.
     */
    CIMObjectPath[] associatorNames(CIMObjectPath assocName, CIMObjectPath objectName,
				    String resultClass, String role, String resultRole)
	throws CIMException;

    CIMInstance[] references(CIMObjectPath assocName, CIMObjectPath objectName, String role,
		      boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
	throws CIMException;

    CIMObjectPath[] referenceNames(CIMObjectPath assocName, CIMObjectPath objectName, String role)
	throws CIMException;
}

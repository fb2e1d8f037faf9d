package javax.wbem.provider;

import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;

/**
 * A provider of an association (assocName): the objects associated with objectName through it
 * (associators, as a Vector of CIMInstance) and the association instances that refer to
 * objectName (references).
 */
public interface AssociatorProvider extends CIMProvider {

    Vector associators(CIMObjectPath assocName, CIMObjectPath objectName, String resultClass,
		       String role, String resultRole, boolean includeQualifiers,
		       boolean includeClassOrigin, String[] propertyList) throws CIMException;

    CIMObjectPath[] associatorNames(CIMObjectPath assocName, CIMObjectPath objectName,
				    String resultClass, String role, String resultRole)
	throws CIMException;

    Vector references(CIMObjectPath assocName, CIMObjectPath objectName, String role,
		      boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
	throws CIMException;

    CIMObjectPath[] referenceNames(CIMObjectPath assocName, CIMObjectPath objectName, String role)
	throws CIMException;
}

package javax.wbem.provider;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;

/**
 * As InstanceProvider, with a setInstance that tells which properties to set.
 */
public interface CIMInstanceProvider extends CIMProvider {

    CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc) throws CIMException;

    CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
				     boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException;

    CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers,
			    boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException;

    CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException;

    void setInstance(CIMObjectPath op, CIMInstance ci, boolean includeQualifiers, String[] propertyList) throws CIMException;

    void deleteInstance(CIMObjectPath op) throws CIMException;

    /** The instances of the class that the query (in the query language ql) selects. */
    CIMInstance[] execQuery(CIMObjectPath op, String query, String ql, CIMClass cc) throws CIMException;
}

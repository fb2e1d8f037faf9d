package com.sun.wbem.provider20;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMOMHandle;

import java.util.Vector;

/**
 * A provider of the instances of its classes.
 */
public interface InstanceProvider {

    /** Called once before any other call, with the handle to the object manager. */
    void initialize(CIMOMHandle handle) throws CIMException;

    /** Called once when the provider is unloaded. */
    void cleanup() throws CIMException;

    /** The names (CIMObjectPath) of the class's instances; of its subclasses' too when deep. */
    Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc) throws CIMException;

    /** The instances (CIMInstance); only the class's own properties when localOnly. */
    Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc, boolean localOnly)
	throws CIMException;

    CIMInstance getInstance(CIMObjectPath op, CIMClass cc, boolean localOnly) throws CIMException;

    /** Creates the instance; returns its name. */
    CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException;

    void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException;

    void deleteInstance(CIMObjectPath op) throws CIMException;

    /** The instances of the class that the query (in the query language given) selects. */
    Vector execQuery(CIMObjectPath op, String query, int queryLanguage, CIMClass cc)
	throws CIMException;
}

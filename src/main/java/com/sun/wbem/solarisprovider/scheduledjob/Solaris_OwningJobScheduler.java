package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.provider20.Authorizable;

import java.util.Vector;

/**
 * Provider class for the Solaris_OwningJobScheduler class.
 *<p>None of the instance operations are supported by this provider.
 */
public class Solaris_OwningJobScheduler extends ScheduledJobProvider
 		implements Authorizable {
    private static String FIELDNAME_ANTECEDENT = "Antecedent";

    private static String FIELDNAME_DEPENDENT = "Dependent";

    protected String providerName = "Solaris_OwningJobScheduler";

    /**
     * Holds no state of its own. The inherited initialize sets up the shared helpers.
     */
    public Solaris_OwningJobScheduler() {
    }

    /** Method not supported for provider.
     *
     *@param objName Not used.
     *@return Not used.
     *@exception CIMException CIM_ERR_NOT_SUPPORTED
     */
    public Vector enumInstances(CIMObjectPath objName, boolean deep, CIMClass cimClass, boolean localOnly) throws CIMException {
        // Every query operation on this class fails with CIM_ERR_NOT_SUPPORTED. No rights check is
        // made and the arguments are not inspected, so any caller gets the same error.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /** Method not supported for provider.
     *
     *@param objName Not used.
     *@return Not used.
     *@exception CIMException CIM_ERR_NOT_SUPPORTED
     */
    public Vector enumInstances(CIMObjectPath objName, boolean deep, CIMClass cimClass) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /** Method not supported for provider.
     *
     *@param objName Not used.
     *@return Not used.
     *@exception CIMException CIM_ERR_NOT_SUPPORTED
     */
    public Vector execQuery(CIMObjectPath objName, String query, int queryLang, CIMClass resultClass) throws CIMException {
           throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Method not supported for provider.
     * @param objName Not used.
     * @return Not used.
     *
     * @exception CIMException CIM_ERR_NOT_SUPPORTED
     */
    public CIMInstance getInstance(CIMObjectPath objName, CIMClass cimClass, boolean deep) throws CIMException {
        // Single-instance lookup is rejected the same way as enumeration and query.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}

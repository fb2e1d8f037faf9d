package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.util.Vector;

/**
 * Base for fsmgr providers. Any instance operation a subclass does not override fails with
 * CIM_ERR_NOT_SUPPORTED.
 */
public abstract class FsMgrProvider implements InstanceProvider {

    /**
     * Authorization names for write and read access to file-system management.
     */
    public static final String FSMGR_WRITE_RIGHT = "solaris.admin.fsmgr.write";
    public static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";

    protected ProviderCIMOMHandle cimomhandle = null;
    protected LogUtil logUtil = null;
    protected ProviderUtility provUtil;
    public static final String providerName = "FsMgrProvider";

    /**
     * Translate a boolean to a string: If <b>true</b> return "yes", otherwise
     * return "no".
     */
    protected String booleanToYesNo (boolean isTrue) {
        // Always lowercase; yesNoToBoolean reads it back case-insensitively.
        return isTrue ? "yes" : "no";
    }


    /**
     * Release the resources used;  in this provider nothing is required since
     * it doesn't hold onto any resources.
     */
    public void cleanup() throws CIMException{
    }


    /**
     * Convert an Java int to a CIM Unsigned Integer; if a problem occurs 
     * returns zero.
     */
    protected UnsignedInt32 convertIntToCIMUnsignedInt(int value) {
        // Any value the UnsignedInt32 constructor rejects becomes 0 instead of an exception.
        UnsignedInt32 unsignedIntValue;
        try {
            unsignedIntValue = new UnsignedInt32(
                Integer.toString(value));
        } catch ( Exception ex ) {
            // this really shouldn't happen
            unsignedIntValue = new UnsignedInt32("0");
        }
        return unsignedIntValue;
    }

    /**
     * Convert a Java short to a CIM Unsigned16 Integer; if a problem occurs 
     * returns zero.
     */
    protected UnsignedInt16 convertShortToCIMUnsignedInt16(short value) {
        UnsignedInt16 unsignedIntValue;
        try {
            unsignedIntValue = new UnsignedInt16(
                Short.toString(value));
        } catch ( Exception ex ) {
            // this really shouldn't happen
            unsignedIntValue = new UnsignedInt16("0");
        }
        return unsignedIntValue;
    }


    // Below are not implemented for this provider
    public CIMObjectPath createInstance (CIMObjectPath name, CIMInstance inst)
        throws CIMException {
       throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    public void deleteInstance (CIMObjectPath name) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


     public Vector enumInstances (
         CIMObjectPath op, boolean b, CIMClass cc)
         throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
     }

    public Vector enumInstances (
                      CIMObjectPath op, boolean b, CIMClass cc, boolean b2)
                      throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

       public Vector execQuery (CIMObjectPath op, String query,
                               int queryLanguage, CIMClass cc)
                               throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

     public CIMInstance getInstance (CIMObjectPath op, CIMClass cc, boolean b)
                                     throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Initialize the provider instance.
     */  
    public void initialize(CIMOMHandle ch) throws CIMException {
        // The handle must be a ProviderCIMOMHandle or this cast throws ClassCastException.
        cimomhandle = (ProviderCIMOMHandle)ch;

        // writeLog depends on this, so nothing is logged before initialize runs.
        logUtil = LogUtil.getInstance(ch);

        provUtil = new ProviderUtility(ch, providerName);
    }


    public void setInstance (CIMObjectPath name, CIMInstance inst)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    public void writeLog(
        int logLevel,
        String category,
        String messageID,
        String param1,
        String param2,
        String param3,
        String param4) {
        // Logging failures, including a call before initialize, are swallowed so they never break
        // the provider call.
        try {
            String[] params = {param1,  param2, param3, param4};
            logUtil.writeLog(
                    providerName, category, messageID,
                    params, "", false, 0, logLevel);
        } catch ( Exception ex ) {
            // no action for now
        }
    }


    /**
     * Translate a string which: If yes, returns true, otherwise
     * returns return <b>false</b>.
     */
    protected boolean yesNoToBoolean(String value) {
        // Only "yes" in any case is true; any other text is false, and null throws
        // NullPointerException.
        return value.equalsIgnoreCase("yes");
    }

}

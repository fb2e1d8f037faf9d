package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.InstanceProvider;

/**
 * Contains base functionality for the FileSystem management
 * providers
 */
public abstract class FsMgrProvider implements InstanceProvider {

    public static final String FSMGR_WRITE_RIGHT = "solaris.admin.fsmgr.write";
    public static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";
    protected ProviderCIMOMHandle cimomhandle = null;
    protected LogUtil logUtil = null;


    // 
    // ProviderUtility, created in initialize for use by subclasses.
    //
    public static final String providerName = "FsMgrProvider";
    protected ProviderUtility provUtil;

    public FsMgrProvider() {

    }

    public void initialize(CIMOMHandle ch)
    throws CIMException {
        // The handle must be a ProviderCIMOMHandle, or the cast throws ClassCastException before
        // logUtil and provUtil are set.
        this.cimomhandle = (ProviderCIMOMHandle)ch;
        
        logUtil = LogUtil.getInstance(ch);

        // logUtil and provUtil stay null until initialize succeeds.
        provUtil = new ProviderUtility(ch,providerName);
    }

    public void cleanup()
        throws CIMException {
    }

    /**
     * Every operation in this class rejects the request with CIM_ERR_NOT_SUPPORTED. Subclasses
     * override only the operations they support.
     */
    public CIMObjectPath createInstance(CIMObjectPath name,
                                        CIMInstance inst)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }



    public void setInstance(CIMObjectPath name,
                            CIMInstance inst)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath name)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");

    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath name,
                                                  CIMClass cc)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath name,
                                            boolean localOnly, 
                                            boolean includeQualifiers, 
                                            boolean includeClassOrigin,
                                            String propertyList[],
                                            CIMClass cc)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance getInstance(CIMObjectPath reference,
                                   boolean localOnly,
                                   boolean includeQualifiers,
                                   boolean includeClassOrigin,
                                   String propertyList[],
                                   CIMClass cc)
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    public CIMInstance[] execQuery(CIMObjectPath cop, String query,
                                   String ql, CIMClass cc)
        throws CIMException {
        return null;
    }

    /**
     * Convenience method for use by subclasses to convert java ints to
     * CIM Unsigned Integers
     *
     * @param i - java integer
     *
     * @return a CIM equivalent UnsignedInt32
     */
    protected UnsignedInt32 convertIntToCIMUnsignedInt(int i) {
        try {
            // If the UnsignedInt32 constructor rejects the value, 0 is returned instead of an
            // exception, so callers cannot tell a rejected value from a real zero.
            return new UnsignedInt32(Integer.toString(i));
        } catch (Exception ex) {
            return new UnsignedInt32("0");
        }
    }

    /**
     * Convenience method for use by subclasses to convert java shorts to
     * CIM Unsigned Integers
     *
     * @param s - java short
     *
     * @return a CIM equivalent UnsignedInt16
     */
    protected UnsignedInt16 convertShortToCIMUnsignedInt16(short s) {
        try {
            // If the UnsignedInt16 constructor rejects the value, 0 is returned instead of an
            // exception, so a rejected value looks the same as a real zero.
            return new UnsignedInt16(Short.toString(s));
        } catch (Exception ex) {
            return new UnsignedInt16("0");
        }
    }

    /**
     * Convenience method for use by subclasses to convert java boolean to
     * a string of either "yes" or "no"
     *
     * @param b - a java boolean
     *
     * @return a CIM equivalent string
     */
    protected String booleanToYesNo(boolean b) {
        // The result is always lower case.
        return b ? "yes" : "no";
    }

    /**
     * Convenience method for use by subclasses to convert a string of
     * either "yes" or "no" to a java boolean value
     *
     * @param str - a string of which is either "yes" or "no"
     *
     * @return a java type equivalent boolean
     */
    protected boolean yesNoToBoolean(String str) {
        // The match ignores case, so "YES" is true. Any other text, including "no" or a
        // misspelling, gives false, and a null string throws NullPointerException.
        return str.equalsIgnoreCase("yes");
    }

    public void writeLog(int severity, String method, 
                         String msgID, String param1, String param2,
                         String param3, String param4)
    {
        // Any logging failure, including a call made before initialize, is swallowed so that
        // logging cannot fail a provider operation.
        try {
            // There are always four replacement slots, and unused ones may be null.
            String replacements[] = { param1, param2, param3, param4 };
            // The source is always logged as providerName, whichever subclass made the call.
            logUtil.writeLog(providerName, 
                             method,
                             msgID, 
                             replacements, 
                             "", 
                             false, 
                             0, 
                             severity);
            
        } catch (Exception e) {
        }
    }

}

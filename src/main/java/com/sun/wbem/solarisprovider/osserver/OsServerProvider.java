/*
 * Abstract base for the OS server CIM instance providers: initialize stores the CIMOM handle, a
 * LogUtil and a ProviderUtility, and the helpers that look up scopes or messages or write logs go
 * through those, so initialize must run first. Every instance operation implemented here throws
 * CIM_ERR_NOT_SUPPORTED, leaving subclasses to override the ones they serve. The log helpers fix
 * the severity at 0, 1 or 2, pad unused message arguments with null and forward to
 * ProviderUtility.writeLog. The string it returns is handed back or wrapped in a
 * CIMProviderException.
 */
package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.util.Vector;

/**
 * This is the Common superclass for the OsServer providers.
 */

public abstract class OsServerProvider implements InstanceProvider {

    private static final String MGMT_DOMAIN = "mgmtDomain";
    /**
     * Scope type returned by getScopeType when a scope has no usable prefix.
     */
    private static final String DFLT_DOMAIN_TYPE = "file";
    private static final String ROLE_TYPE = "role";

    // constants
    protected static final String OS_SERVICE_READ_RIGHT =
        "solaris.admin.dcmgr.read";
    /**
     * OS services and diskless clients share one read right string but have separate write rights.
     */
    protected static final String OS_SERVICE_WRITE_RIGHT =
        "solaris.admin.dcmgr.admin";
    protected static final String DISKLESS_CLIENT_READ_RIGHT =
        "solaris.admin.dcmgr.read";
    protected static final String DISKLESS_CLIENT_WRITE_RIGHT =
        "solaris.admin.dcmgr.clients";

    /**
     * Set in initialize by casting the handle passed in; a handle of another type makes initialize
     * throw ClassCastException.
     */
    protected ProviderCIMOMHandle cimomhandle = null;
    protected LogUtil logUtil = null;

    /**
     * Null until initialize; the scope and log helpers dereference it.
     */
    protected ProviderUtility provUtil = null;
    /**
     * Read only in initialize, when ProviderUtility is created, so a subclass must set its own
     * name before initialize runs.
     */
    protected String providerName = "OsServerProvider";

    /**
     * Cleanup the provider before unloading it.
     *
     *
     * @exception com.sun.wbem.cim.CIMException never thrown here
     */
    public void cleanup()
        throws CIMException {
    }

    /**
     * Converts through the decimal string; if UnsignedInt32 rejects it the result is 0 instead of
     * an exception, so callers cannot tell a rejected value from a real zero.
     */
    protected UnsignedInt32 convertIntToCIMUnsignedInt(int x) {
        UnsignedInt32 u32 = null;

        try {
            u32 = new UnsignedInt32(Integer.toString(x));
        } catch (Exception e) {
            u32 = new UnsignedInt32("0");

        }

        return u32;
    }

    /**
     * Same fallback to 0 for the 16-bit conversion.
     */
    protected UnsignedInt16 convertShortToCIMUnsignedInt16(short x) {

        UnsignedInt16 u16 = null;

        try {
            u16 = new UnsignedInt16(Short.toString(x));
        } catch (Exception e) {
            u16 = new UnsignedInt16("0");
        }

        return u16;
    }

    /**
     * Not be supported.
     */
    public com.sun.wbem.cim.CIMObjectPath createInstance(
        com.sun.wbem.cim.CIMObjectPath op,
        com.sun.wbem.cim.CIMInstance inst)
        throws com.sun.wbem.cim.CIMException {
        // Subclasses override the operations they support; anything left as here reports
        // CIM_ERR_NOT_SUPPORTED to the CIMOM.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Not be supported.
     */
    public void deleteInstance(com.sun.wbem.cim.CIMObjectPath op)
        throws com.sun.wbem.cim.CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Not be supported.
     */
    public java.util.Vector enumInstances(
        com.sun.wbem.cim.CIMObjectPath op,
        boolean deep,
        com.sun.wbem.cim.CIMClass lcc)
        throws com.sun.wbem.cim.CIMException {
        // Both enumInstances overloads refuse unless overridden.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Not be supported.
     */
    public java.util.Vector enumInstances(com.sun.wbem.cim.CIMObjectPath op,
        boolean deep,
        com.sun.wbem.cim.CIMClass lcc,
        boolean localOnly) throws com.sun.wbem.cim.CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Not be supported.
     */
    public Vector execQuery(com.sun.wbem.cim.CIMObjectPath op,
        String query,
        int queryLanguage,
        com.sun.wbem.cim.CIMClass acl)
        throws com.sun.wbem.cim.CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Get the default management scope
     *
     * @return default management scope
     */
    protected String getDefaultScope() {
        // Needs initialize to have created provUtil.
        return provUtil.getDefaultScope();
    }

    /**
     * Not be supported.
     */
    public com.sun.wbem.cim.CIMInstance getInstance(
        com.sun.wbem.cim.CIMObjectPath cop,
        com.sun.wbem.cim.CIMClass lcc,
        boolean localOnly)
        throws com.sun.wbem.cim.CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Map the given message id to a message.
     *
     * @param msgID message id string
     *
     * @return  message
     */
    protected String getMessage(String msgID) {
        // Looks the id up through the LogUtil obtained in initialize.
        return logUtil.getMessage(msgID);
    }

    /**
     * Get the management scope from a specified CIMObjectPath
     *
     * @param op object path
     *
     * @return management scope string
     */
    protected String getMgmtScope(CIMObjectPath op) throws CIMException {
        // Any CIMException from ProviderUtility passes straight through.
        return provUtil.getMgmtScope(op);
    }

    /**
     * Extract the management scope type from a scope string
     *
     * @param mgmtScope management scope string
     * @return management scope type
     */
    protected String getScopeType(String mgmtScope) {
        String t;

        if (mgmtScope == null || mgmtScope.trim().length() == 0) {
            t = DFLT_DOMAIN_TYPE;
        } else {
            int pos = mgmtScope.indexOf(':');
            if (pos < 1) {
                t = DFLT_DOMAIN_TYPE;
            } else {
                t = mgmtScope.substring(0, pos);
            }
        }

        return t;
    }

    /**
     * Initializes the provider. <P>
     *
     * @param     ch        handle of the CIMOM
     * @throws    CIMException    standard CIM Exception
     */
    public void initialize(CIMOMHandle ch)
        throws CIMException {

        cimomhandle = (ProviderCIMOMHandle)ch;

        // get a message log capability
        logUtil = LogUtil.getInstance(ch);
        provUtil = new ProviderUtility(ch, providerName);

    }

    // severity levels: 0 success, 1 warning, 2 error

    protected String logError(String detailID, String arg0) {
        // By the argument order of writeLog below, the parameter called detailID fills the
        // message-id slot and arg0 the detail-id slot, so arg0 is the detail id rather than a
        // substitution string; in the longer overloads arg1 onward become the substitution
        // strings.
        return provUtil.writeLog(2, detailID, arg0, null,
            null, null, null);
    }

    protected String logError(String detailID, String arg0, String arg1) {
        // Same shift: arg0 is the detail id and arg1 the first substitution string.
        return provUtil.writeLog(2, detailID, arg0, arg1,
            null, null, null);
    }

    protected String logError(String detailID,
        String arg0,
        String arg1,
        String arg2) {
        return provUtil.writeLog(2, detailID, arg0, arg1,
            arg2, null, null);
    }

    protected String logError(String detailID,
        String arg0,
        String arg1,
        String arg2,
        String arg3) {
        return provUtil.writeLog(2, detailID, arg0, arg1,
            arg2, arg3, null);
    }

    protected void logErrorAndThrow(String detailID) throws CIMException {
        // With only an id, the same id serves as both message id and detail id.
        String logMsg = provUtil.writeLog(2, detailID, detailID,
            null, null, null, null);
        // The logged text becomes the exception message, so the caller sees what was written to
        // the log; these methods never return normally.
        throw new CIMProviderException("GENERAL_EXCEPTION",
            logMsg);
    }

    protected void logErrorAndThrow(String detailID, String arg0)
        throws CIMException {
        // arg0 fills the detail-id slot and no substitution strings are passed.
        String logMsg = provUtil.writeLog(2, detailID, arg0,
            null, null, null, null);
        throw new CIMProviderException("GENERAL_EXCEPTION",
            logMsg);
    }

    protected void logErrorAndThrow(String detailID, String arg0, String arg1)
        throws CIMException {

        String logMsg = provUtil.writeLog(2, detailID, arg0,
            arg1, null, null, null);
        throw new CIMProviderException("GENERAL_EXCEPTION",
            logMsg);
    }

    protected void logErrorAndThrow(String detailID,
        String arg0,
        String arg1,
        String arg2) throws CIMException {

        String logMsg = provUtil.writeLog(2, detailID, arg0,
            arg1, arg2, null, null);
        throw new CIMProviderException("GENERAL_EXCEPTION",
            logMsg);
    }

    protected void logErrorAndThrow(String detailID,
        String arg0,
        String arg1,
        String arg2,
        String arg3) throws CIMException {

        String logMsg = provUtil.writeLog(2, detailID, arg0,
            arg1, arg2, arg3, null);
        throw new CIMProviderException("GENERAL_EXCEPTION",
            logMsg);
    }

    protected String logSuccess(String detailID) {
        // Severity 0; with one id it serves as both message and detail id.
        return provUtil.writeLog(0, detailID, detailID,
            null, null, null, null);
    }

    protected String logSuccess(String detailID,
        String arg0) {
        return provUtil.writeLog(0, detailID, arg0,
            null, null, null, null);
    }

    protected String logSuccess(String detailID,
        String arg0,
        String arg1) {
        return provUtil.writeLog(0, detailID, arg0, arg1,
            null, null, null);
    }

    protected String logSuccess(String detailID,
        String arg0,
        String arg1,
        String arg2) {
        return provUtil.writeLog(0, detailID, arg0, arg1,
            arg2, null, null);
    }

    protected String logWarning(String detailID) {
        // Severity 1, with the same argument shift as the error helpers.
        return provUtil.writeLog(1, detailID, detailID,
            null, null, null, null);
    }

    protected String logWarning(String detailID, String arg0) {
        return provUtil.writeLog(1, detailID, arg0, null,
            null, null, null);
    }

    protected String logWarning(String detailID, String arg0, String arg1) {
        return provUtil.writeLog(1, detailID, arg0, arg1,
            null, null, null);
    }

    protected String logWarning(String detailID,
        String arg0,
        String arg1,
        String arg2) {
        return provUtil.writeLog(1, detailID, arg0, arg1,
            arg2, null, null);
    }

    /**
     * Unsupported.
     */
    public void setInstance(com.sun.wbem.cim.CIMObjectPath op,
        com.sun.wbem.cim.CIMInstance inst)
        throws com.sun.wbem.cim.CIMException {

        // Modifying instances is refused unless a subclass overrides this.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Write an exception to the log
     *
     * @param level severity level
     * @param ex exception thrown
     */
    protected void writeLog(int level, Exception ex) {
        // The value ProviderUtility returns is discarded.
        provUtil.writeLog(level, ex);
    }

    /**
     * Write a message to the log.
     * @param severity severity for the log
     * @param msgID message id for locale
     * @param detailID message detail id for locale
     * @param arg0-3 strings used for parameter substitution
     */
    protected String writeLog(int severity,
        String msgID, String detailID, String arg0, String arg1,
        String arg2, String arg3) {

        // Positional pass-through; this order (severity, message id, detail id, four substitution
        // strings) is how the log helpers above line up their arguments.
        return provUtil.writeLog(severity, msgID, detailID, arg0, arg1,
            arg2, arg3);
    }

}

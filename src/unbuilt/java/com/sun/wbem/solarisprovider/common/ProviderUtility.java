package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.utility.authorization.AuthorizationUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableSetup;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.Vector;

/**
 * This class provides common utility methods that can be used for instance
 * providers. The constructor for this class takes a WBEM Client based
 * CIMOMHandle object and a provider name. The CIMOMHandle passed when
 * creating this object is made available through the getCimomHandle() method.
 * 
 */

public class ProviderUtility {

    // property keys for a management object path
    public static final String MGMT_DOMAIN_KEY = "SystemName";

    /**
     * This key and MGMT_DOMAIN_KEY are read from instances and object paths to build management
     * scope URLs.
     */
    public static final String MGMT_TYPE_KEY = "SystemCreationClassName";

    // types of management scopes
    public static final String FILE_SCOPE_TYPE = "file";

    public static final String NIS_SCOPE_TYPE = "nis";

    public static final String NISPLUS_SCOPE_TYPE = "nisplus";

    public static final String LDAP_SCOPE_TYPE = "ldap";

    public static final String DNS_SCOPE_TYPE = "dns";

    public static final String DFLT_SCOPE_TYPE = FILE_SCOPE_TYPE;

    /**
     * This client name is refused by both checkAuthenticated and testRights.
     */
    private static final String GUEST = "guest";

    // table of classes for scope types
    private static final String[] MGMT_CLASS_TABLE = {
            "Solaris_SystemAdminDomain", "Solaris_NisAdminDomain",
            "Solaris_NisplusAdminDomain", "Solaris_LdapAdminDomain",
            "Solaris_DnsAdminDomain" };

    // table of scope types for supported classes
    private static final String[] MGMT_TYPE_TABLE = { FILE_SCOPE_TYPE,
            NIS_SCOPE_TYPE, NISPLUS_SCOPE_TYPE, LDAP_SCOPE_TYPE,
            DNS_SCOPE_TYPE };

    private ProviderCIMOMHandle cimomhandle = null;

    private String providerName = null;

    private LogUtil logUtil = null;

    private String hostname = null;

    private Vector mgmtScopes = null; // usable configuration scopes

    /**
     * Created on the first scope verification and reused afterwards.
     */
    private DirectoryTableSetup dirtbl = null;

    /**
     * Builds an instance of ProviderUtility.
     * <p>
     * 
     * @param cimomhdl
     *            CIMOMHandle of this operation.
     * @param pname
     *            Provider name to build a log with.
     * @exception CIMException
     *                on error.
     */
    public ProviderUtility(CIMOMHandle cimomhdl, String pname)
            throws CIMException {
        // The handle must be a ProviderCIMOMHandle. Any other CIMOMHandle makes this cast throw
        // ClassCastException.
        cimomhandle = (ProviderCIMOMHandle) cimomhdl;
        providerName = pname;
        logUtil = LogUtil.getInstance(cimomhandle);
    }

    /**
     * Method that validates an authenticated client connection.
     * <p>
     * If there is no client connection, then
     * <code>CIM_ERR_ACCESS_DENIED</code> exception is thrown. If the guest
     * name is on the connection, then <code>CIM_ERR_ACCESS_DENIED</code>
     * exception is thrown. Otherwise, the client user name is returned.
     * 
     * @return String the client user name.
     * @exception CIMException
     *                for unauthenticated client.
     */
    public String checkAuthenticated() throws CIMException {
        String cname;
        cname = getClientUserName();

        // A missing name and the guest name are logged under different detail keys, LM_1010 and
        // LM_1011, before access is denied.
        if (cname == null) {
            logUtil.writeLog(providerName, "LM_1001", "LM_1010", null, "",
                    false, 1, 2);
            throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
        }

        if (cname.equals(GUEST)) { // guest
            logUtil.writeLog(providerName, "LM_1001", "LM_1011", null, "",
                    false, 1, 1);
            throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
        }
        return cname;
    }

    /**
     * Check whether the current user holds the specified Solaris RBAC right.
     * <p>
     * If the user is not logged in or not authorized, a CIMSecurityException
     * is thrown.
     * 
     * @param authname
     *            This is the solaris authorization name including key scope
     *            data. For example, the authorization name can be:
     *            <my-application>.<my-class>.method-name, or (more likely):
     *            <my-application>.<my-class>.GET and <my-application>.
     *            <my-class>.SET, or some combination of these.
     * @param op
     *            the fully qualified CIMObjectPath for the requested operation.
     * @exception CIMException
     *                if the user is not logged in or is not authorized to
     *                perform the operation.
     */
    public void checkRights(String authname, CIMObjectPath op)
            throws CIMException {
        String cname;

        // Authentication comes first, so an anonymous or guest client is denied before any
        // authorization lookup.
        cname = checkAuthenticated(); // must be a client user

        // now check the required right
        if (!AuthorizationUtility.checkAuthName(cname, authname)) {
            String[] args = { cname };
            logUtil.writeLog(providerName, "LM_1001", "LM_1012", args, "",
                    false, 1, 1);
            throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
        }
    }

    /**
     * Convert an integer to a CIM UnsignedInt32 value.
     * <p>
     * 
     * @param nn
     *            an int to be converted.
     * @return UnsignedInt32 object for the corresponding int. If a problem
     *         occurs, the value will be invalid (0).
     */
    public UnsignedInt32 convertIntToCIMUnsignedInt(int nn) {
        // Any failure of the UnsignedInt32 constructor yields 0, so a caller cannot tell a failed
        // conversion from a real zero.
        try {
            return new UnsignedInt32(Integer.toString(nn));
        } catch (Exception ee) {
        }

        return new UnsignedInt32("0"); // invalid
    }

    /**
     * Convert a short to a CIM UnsignedInt16 value.
     * <p>
     * 
     * @param nn
     *            a short to convert into a UnsignedInt16.
     * @return UnsignedInt16 value. If a conversion problem occurs, the value
     *         will be invalid (0).
     */
    public UnsignedInt16 convertShortToCIMUnsignedInt16(short nn) {
        // As with the int version, a failed conversion and a real zero both come back as 0.
        try {
            return new UnsignedInt16(Short.toString(nn));
        } catch (Exception ee) {
        }
        return new UnsignedInt16("0"); // invalid
    }

    /**
     * Decrypt encrypted password.
     * <p>
     * 
     * The data is decrypted by the cimomhandle.
     * 
     * @param data
     *            encrypted string to be decrypted.
     * @return the decrypted string.
     */
    public String decryptPassword(String data) {
        return cimomhandle.decryptData(data);
    }

    /**
     * Returns the cimomhandle object.
     * <p>
     * 
     * @return ProviderCIMOMHandle that is the cimomhandle object used.
     */
    public ProviderCIMOMHandle getCimomHandle() {
        return cimomhandle;
    }

    /**
     * Returns the name associated with a client connection.
     * <p>
     * 
     * This method returns the current role of the calling WBEM Client, or the
     * current user if no role is set.
     * 
     * @return String client role or user name that invoked the method.
     */
    public String getClientUserName() {
        // A role takes precedence over the user. A null or whitespace-only role falls back to the
        // user name.
        String cname = cimomhandle.getCurrentRole();

        if (cname == null || cname.trim().length() == 0) {
            cname = cimomhandle.getCurrentUser();
        }
        return cname;
    }

    /**
     * Return the default configuration scope.
     * <p>
     * 
     * @return the default configuration scope using the local host name for
     *         both the server and domain name.
     */
    public String getDefaultScope() {
        String host = getServerHostName();
        // For local host alpha this gives "file:/alpha/alpha".
        return FILE_SCOPE_TYPE + ":/" + host + "/" + host;
    }

    /**
     * Return the mgmt scope url of the specified class instance.
     * <p>
     * The scope is constructed from the systemcreationclassname, used to
     * determine the scope type, and systemname, used for domain name. Note
     * systemcreationclassname may be unspecified when constructing a
     * non-targeted object path.
     * 
     * @param ci
     *            the instance to get the key properties from.
     * @return String the management scope url of the specified class instance.
     * @exception CIMException
     *                on error.
     */
    public String getMgmtScope(CIMInstance ci) throws CIMException {
        String hostdomain = null;
        String hosttype = null;

        // A missing property or value leaves its part null. If both are missing, getMgmtScope
        // returns the default scope.
        if (ci != null) {
            CIMProperty prop = ci.getProperty(MGMT_DOMAIN_KEY);
            if (prop != null) {
                CIMValue cv = prop.getValue();
                if (cv != null) {
                    hostdomain = (String) cv.getValue();
                }
            }
            prop = ci.getProperty(MGMT_TYPE_KEY);
            if (prop != null) {
                CIMValue cv = prop.getValue();
                if (cv != null) {
                    hosttype = (String) cv.getValue();
                }
            }
        }

        return getMgmtScope(hosttype, hostdomain);
    }

    /**
     * Return the mgmt scope url of the specified object path.
     * <p>
     * The scope is constructed from the systemcreationclassname, used to
     * determine the scope type, and systemname, used for domain name. Note
     * systemcreationclassname may be unspecified when constructing a
     * non-targeted object path.
     * 
     * @return String the management scope url of the specified object path.
     * @exception CIMException
     *                on error.
     */
    public String getMgmtScope(CIMObjectPath op) throws CIMException {
        String hostdomain = null;

        String hosttype = null;

        Vector keys = null;

        if (op != null) {
            keys = op.getKeys();
        }

        if (keys != null) {
            for (int ii = 0; ii < keys.size(); ii++) {
                CIMProperty prop = (CIMProperty) keys.elementAt(ii);
                String name = prop.getName();

                // Key names match case-insensitively. If a key appears twice, the last one wins.
                if (name.equalsIgnoreCase(MGMT_DOMAIN_KEY)) {
                    CIMValue cv = prop.getValue();
                    if (cv != null) {
                        hostdomain = (String) cv.getValue();
                    }
                }
                if (name.equalsIgnoreCase(MGMT_TYPE_KEY)) {
                    CIMValue cv = prop.getValue();
                    if (cv != null) {
                        hosttype = (String) cv.getValue();
                    }
                }
            } // end for
        }

        return getMgmtScope(hosttype, hostdomain);
    }

    /**
     * Return the mgmt scope url determined by the classname specified
     * <p>
     * The scope is constructed from the classname in the keyname used to
     * determine the scope type, and domainname uses for the domain name. If
     * both classname and domainname are null, the default scope is returned.
     * If a null or empty string domainname is supplied, the default scope is
     * returned for the file scope type; for other types an error is given.
     * <p>
     * 
     * @param classname -
     *            the className to be converted to scope type specifier.
     * @param domainname -
     *            the domain name value to extract scope type specifier for
     *            classname.
     * @return the management scope string value.
     * @exception CIMException
     *                on error.
     */
    public String getMgmtScope(String classname, String domainname)
            throws CIMException {
        String stype = null;

        String scopename = null;

        String fscope = null;

        boolean filetype = false;

        // Only both null falls back to the default. A null classname with a domain fails the class
        // lookup below and throws.
        if (classname == null && domainname == null) {
            return getDefaultScope(); // reference to object for all namespaces
        }

        stype = getScopeTypeFromClass(classname);
        if (stype == null) {
            String msg = writeLog(2, "LM_2410", "LM_2414",
                    classname, null, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }

        if (stype.equals(FILE_SCOPE_TYPE)) { // local server
            filetype = true;
        }

        String host = getServerHostName();
        // A blank domain is allowed only for the file type, where it means the local default
        // scope.
        if (domainname == null || domainname.trim().length() == 0) {
            if (filetype) {
                return getDefaultScope();
            }

            String msg = writeLog(2, "LM_2410", "LM_2413", stype,
                    null, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }

        scopename = domainname;

        // A file-scope domain may be a full host name, so it is cut at the first dot. For example
        // "alpha.example.com" becomes "alpha". A name that starts with a dot is kept whole.
        if (filetype) { // make sure not an hostname
            int ix = domainname.indexOf('.');
            if (ix > 0) {
                scopename = domainname.substring(0, ix);
            }
        }

        // Format is type:/host/name, for example "nis:/alpha/eng" for domain eng on local host
        // alpha.
        fscope = stype + ":" + "/" + host + "/" + scopename;

        // verify this scope
        if (dirtbl == null) {
            dirtbl = new DirectoryTableSetup();
        }
        // The built scope must be known to the directory table. Otherwise the problem is logged
        // and thrown.
        if (!dirtbl.isValidScope(fscope)) {
            String msg = writeLog(2, "LM_2410", "LM_2411", fscope,
                    host, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }

        return fscope;
    }

    /**
     * Return scope class name matching scope type specified.
     * <p>
     * 
     * @param stype
     *            the scope URL scheme type.
     * @return String the name of the scope class matching scheme type specified
     *         or an empty string if not found.
     */
    public String getScopeClassFromType(String stype) {
        String classname = "";

        // An unknown type returns an empty string, unlike getScopeTypeFromClass, which returns
        // null.
        for (int ii = 0; ii < MGMT_TYPE_TABLE.length; ii++) {
            if (stype.equals(MGMT_TYPE_TABLE[ii])) {
                classname = MGMT_CLASS_TABLE[ii];
                break;
            }
        }
        return classname;
    }

    /**
     * Return scope class name extracted from specified scope URL.
     * <p>
     * 
     * @param scope
     *            zone/enterprise scope URL.
     * @return String name of scope class matching URL or an empty string if no
     *         match.
     */
    public String getScopeClassType(String scope) {
        String stype = FILE_SCOPE_TYPE;
        int ii;
        // A blank URL, a URL with no ':' or a URL starting with ':' falls back to the file type.
        // For example "nis:/alpha/eng" maps to Solaris_NisAdminDomain and "eng" maps to
        // Solaris_SystemAdminDomain.
        if (scope == null || scope.trim().length() == 0) {
            stype = DFLT_SCOPE_TYPE;
        } else {
            ii = scope.indexOf(':');
            if (ii < 1) {
                stype = DFLT_SCOPE_TYPE;
            } else {
                stype = scope.substring(0, ii);
            }
        }

        return getScopeClassFromType(stype);
    }

    /**
     * Return the scope domain portion of scope URL string.
     * <p>
     * 
     * @param scpurl
     *            the scope url.
     * @return String domain portion of scope name. Return an empty string if
     *         not found.
     */
    public String getScopeDomainName(String scpurl) {
        String domainname = "";

        int ix;
        if (scpurl != null && scpurl.trim().length() > 0) {
            // Returns the text after the last '/', for example "eng" from "nis:/alpha/eng". A
            // trailing '/' yields an empty string.
            ix = scpurl.lastIndexOf('/');
            if (ix > 0) {
                if (ix < scpurl.length()) {
                    return scpurl.substring(ix + 1);
                }
            }
        }

        // The local host name is used only when no '/' appears after the first character and the
        // URL starts with "file".
        if (scpurl != null && scpurl.startsWith(FILE_SCOPE_TYPE)) {
            domainname = getServerHostName();
        }
        return domainname;
    }

    /**
     * Returns the vector of scopes available from the directory table setup.
     * <p>
     * 
     * @return Vector of scope strings. Empty vector on error.
     */
    private Vector getScopeList() {
        DirectoryTableSetup dsetup = null;

        Vector scopes = null;

        try {
            dsetup = new DirectoryTableSetup();
            scopes = dsetup.getScopes(2);
        } catch (Exception ee) {
            // Any failure of the directory table yields an empty vector, never null.
            scopes = new Vector(0); // empty vector on error
        }

        return scopes;
    }

    /**
     * Return scope type extracted from specified scope URL.
     * <p>
     * 
     * @return String type of scope url or an empty string if an error occurs.
     */
    public String getScopeType(String scope) {
        String stype = "";

        int ii;
        if (scope != null && scope.trim().length() > 0) {
            ii = scope.indexOf(':');
            // Requiring ii > 0 makes a leading ':' yield an empty type.
            if (ii > 0) {
                stype = scope.substring(0, ii);
            }
        }
        return stype;
    }

    /**
     * Return scope type matching class name specified.
     * <p>
     * 
     * @param classname
     *            the scope class name. If no match found or null returns null.
     */
    public String getScopeTypeFromClass(String classname) {
        String stype = null;

        if (classname == null) {
            return stype;
        }

        for (int ii = 0; ii < MGMT_CLASS_TABLE.length; ii++) {
            if (classname.equals(MGMT_CLASS_TABLE[ii])) {
                stype = MGMT_TYPE_TABLE[ii];
                break;
            }
        }
        return stype;
    }

    /**
     * Returns the string representing the local host name.
     * <p>
     * 
     * @return String host name.
     */
    public String getServerHostName() {
        // Resolved once and cached for the life of this object. On lookup failure it is "??". A
        // domain suffix is removed, so "alpha.example.com" becomes "alpha".
        if (hostname == null) {
            try {
                hostname = InetAddress.getLocalHost().getHostName();
            } catch (Exception ee) {
                hostname = "??";
            }
            int ix = hostname.indexOf('.'); // strip off domain if provided
            if (ix > 0) {
                hostname = hostname.substring(0, ix);
            }
        }
        return hostname;
    }

    /**
     * Returns whether the user is executing under a user role.
     * <p>
     * 
     * If a user is logged in and executing under a role, then <code>true</code>
     * is returned. Otherwise, <code>false</code> is returned.
     * 
     * @return return <code>true</code> if a role is associated with the user.
     */
    public boolean isClientRole() {
        boolean rvalue = false;

        String cname = cimomhandle.getCurrentRole();
        if (cname != null && cname.trim().length() > 0) {
            rvalue = true;
        }
        return rvalue;
    }

    /**
     * Returns whether or not an authenticated client holds the given
     * authorization name.
     * <p>
     * 
     * This tests whether or not the client has been properly authenticated and
     * if the client can do the desired operation.
     * 
     * @param authname
     *            the authorization name to check.
     * @param op
     *            fully qualified CIMObjectPath of the requested operation.
     * @return true if the client holds the authorization.
     */
    public boolean testRights(String authname, CIMObjectPath op) {
        boolean rvalue = false;

        String cname = getClientUserName(); // has to be autheticated

        // Applies the same name and guest checks as checkAuthenticated, but returns false instead
        // of throwing and writes no log.
        if (cname != null && !cname.equals(GUEST)) {
            rvalue = AuthorizationUtility.checkAuthName(cname, authname);
        }

        return rvalue;
    }

    /**
     * Writes an exception to the log file.
     * <p>
     * 
     * @param severity
     *            the severity constant as defined in LogUtil for this log
     *            message.
     * @param ee
     *            the Exception to convert to a string.
     * @return String The formatted log message of the exception, or the
     *         exception's localized message if none.
     */
    public String writeLog(int severity, Exception ee) {
        String rvalue = null;

        String lm = null;

        boolean errorFlag = false;

        // Only severity 2 sets the error flag passed to LogUtil.
        if (severity == 2) {
            errorFlag = true;
        }

        // Logging failures are swallowed. The caller then gets the exception's localized message,
        // which may itself be null.
        try {
            lm = ee.getLocalizedMessage();
            String[] args = { lm };
            rvalue = logUtil.writeLog(providerName, "LM_2001", "LM_2100",
                    args, null, errorFlag, 0, severity);
        } catch (Exception e) {
        }

        if (rvalue == null) {
            rvalue = lm;
        }

        return rvalue;
    }

    /**
     * Writes a string to the log file.
     * <p>
     * This method formats the message to be logged and leaves it up to the
     * caller to throw an exception with the same message, if the error was
     * deemed to be thrown. The message was logged when this method is called.
     * <p>
     * 
     * @return String formatted message associated with the loggedKey, or
     *         null if logging failed.
     * @param severity
     *            constant defined in LogUtil.
     * @param messagekey
     *            the resource key for the message.
     * @param detailkey
     *            the resource key for the additional message detail, or
     *            <code>null</code>.
     * @param key1
     *            an optional key for another level of message detail, or
     *            <code>null</code>.
     * @param key2
     *            an optional key for another level of message detail, or
     *            <code>null</code>.
     * @param key3
     *            an optional key for another level of message detail, or
     *            <code>null</code>.
     * @param key4
     *            an optional key for another level of message detail, or
     *            <code>null</code>.
     */
    public String writeLog(int severity, String messagekey, String detailkey,
            String key1, String key2, String key3, String key4) {
        String rvalue = null;

        boolean errorFlag = false;

        if (severity == 2) {
            errorFlag = true;
        }

        try {
            // All four keys are passed in order even when some are null.
            String[] args = { key1, key2, key3, key4 };
            rvalue = logUtil.writeLog(providerName, messagekey, detailkey,
                    args, "", errorFlag, 0, severity);
        } catch (Exception e) {
        }

        // null when logging fails. getMgmtScope then throws with a null message.
        return rvalue;
    }
} // end class

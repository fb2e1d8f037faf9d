package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.cimom.ServiceRegistry;
import com.sun.wbem.cimom.audit.WbemAuditService;
import com.sun.wbem.cimom.audit.WbemAuditSession;
import com.sun.wbem.utility.authorization.AuthorizationUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableSetup;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.ProviderCIMOMHandle;

/**
 Contains common methods (not provider specific) used by Solaris Providers in authentication,
 authorization, and getting information.  This class contains utility methods for dealing with
 user rights, basic CIM properties and objecs, and the static properties defining the
 management domains.
*/ 
public class ProviderUtility {

    /**
    * Key for the domain name in CIM objects.
    */
    public static final String MGMT_DOMAIN_KEY = "SystemName";

    /**
    * Key for the domain type in CIM objects.
    */
    public static final String MGMT_TYPE_KEY = "SystemCreationClassName";

    /**
    * Primary key for the file management domain.
    *
    */
    public static final String FILE_SCOPE_TYPE = "file";

    /**
    * Primary key for the nis management domain.
    *
    */ 
    public static final String NIS_SCOPE_TYPE = "nis";

    /**
    * Primary key for the nisplus management domain.
    *
    */
    public static final String NISPLUS_SCOPE_TYPE = "nisplus";

    /**
    * Primary key for the ldap management domain.
    *
    */
    public static final String LDAP_SCOPE_TYPE = "ldap";

    /**
    * Primary key for the dns management domain.
    *
    */
    public static final String DNS_SCOPE_TYPE = "dns";

    /**
    * Primary key for the default management domain.
    */
    public static final String DFLT_SCOPE_TYPE = FILE_SCOPE_TYPE;

    /**
    * Products general management domain CIM class names by 
    * type 
    */
    private static final String []MGMT_CLASS_TABLE = {
	"Solaris_SystemAdminDomain",
	"Solaris_NisAdminDomain",
	"Solaris_NisplusAdminDomain",
	"Solaris_LdapAdminDomain",
	"Solaris_DnsAdminDomain"
    };

    /**
     * This table is parallel to MGMT_CLASS_TABLE, index by index. Adding or reordering an entry in
     * only one table makes getScopeTypeFromClass and getScopeClassFromType return mismatched
     * names.
     */
    private static final String []MGMT_TYPE_TABLE = {
	FILE_SCOPE_TYPE,
	NIS_SCOPE_TYPE,
	NISPLUS_SCOPE_TYPE,
	LDAP_SCOPE_TYPE,
	DNS_SCOPE_TYPE
    };

    /**
     * This client name is refused by both checkAuthenticated and testRights.
     */
    private static final String GUEST = "guest";

    private ProviderCIMOMHandle cimomhandle = null;
    // the handle of a provider written against the older WBEM API (com.sun.wbem.client)
    private com.sun.wbem.client.ProviderCIMOMHandle oldHandle = null;
    private String providerName = null;
    private LogUtil logUtil = null;
    private String hostname = null;

    private Vector mgmtScopes = null;
    private DirectoryTableSetup dirtbl = null;

  /**
     * Initializes a Provider Utility
     <p> The instance is created from a <code>ProviderCIMOMHandle</code> and the provider name.
          It requires a <code>ProviderCIMOMHandle</code> because it needs both CIMOM specific cimom
handle methods.
    
      * @param <code> handle</code> CIMOMHandle provided to the provider
      * @param <code> providerName</code> the name of the adapter,  provider, subprovider
  
    */

    public ProviderUtility(CIMOMHandle handle, String providerName) throws CIMException {

	// A handle that is not a ProviderCIMOMHandle fails this cast with ClassCastException. Role
	// lookup and decryption need the provider handle.
	cimomhandle = (ProviderCIMOMHandle)handle;
	this.providerName = providerName;

    	logUtil = LogUtil.getInstance(cimomhandle);

    }

    /**
     * Initializes a Provider Utility for a provider of the older WBEM API
     * (<code>com.sun.wbem.client</code>); the handle must be its
     * <code>ProviderCIMOMHandle</code>.
     */
    public ProviderUtility(com.sun.wbem.client.CIMOMHandle handle, String providerName)
	throws com.sun.wbem.cim.CIMException {

	oldHandle = (com.sun.wbem.client.ProviderCIMOMHandle)handle;
	this.providerName = providerName;

	logUtil = LogUtil.getInstance(oldHandle);
    }
    
  /**
     * Returns the provide manager's <code>ProviderCIMOMHandle</code>.
     */
    public ProviderCIMOMHandle getCimomHandle() {
	return cimomhandle;
    }

    /*
     *  Utility method to convert an integer value to a CIMUnsignedInt.
     *  If anything goes wrong, zero is returned.
     *
     *  @param	i	integer value 
     *  @return		CIMUnsignedInt value
     */

    public UnsignedInt32 convertIntToCIMUnsignedInt(int i) {
	UnsignedInt32 v = null;

	try {
	    // Any value UnsignedInt32 rejects falls back to 0 instead of throwing.
	    v = new UnsignedInt32(Integer.toString(i));
	} catch (Exception e) {
	    v = new UnsignedInt32("0");
	}

	return v;
    }

    /*
     *  Utility method to convert a short value to a CIMUnsignedInt16.
     *  If anything goes wrong, zero is returned.
     *
     *  @param	s	short value 
     *  @return		CIMUnsignedInt16 value
     */

    public UnsignedInt16 convertShortToCIMUnsignedInt16(short s) {
	UnsignedInt16 v = null;

	try {
	    v = new UnsignedInt16(Short.toString(s));
	} catch (Exception e) {
	    v = new UnsignedInt16("0");
	}

	return v;
    }

  /**
     * Returns user name associated with the connection.
     * If a user role is present it is returned.
     *
     *  @return <code>String's</code> representing the users name.
     */

    public String getClientUserName() {
	// A role, when present and not blank, takes precedence over the user name.
	String name = getCurrentRole();
	/*
	 * check to see if the role is null or empty string
		 * if not null or empty assign the current role
		 * to the user name as the effective role
	 */
	if(name == null || name.trim().length() == 0){
	   name = getCurrentUser();
	}

	return name;
    }

    // The handle's user and role; a handle that can't tell gives null, which is refused.
    private String getCurrentRole() {
	if (oldHandle != null) {
	    return oldHandle.getCurrentRole();
	}
	try {
	    return cimomhandle.getCurrentRole();
	} catch (CIMException e) {
	    return null;
	}
    }

    private String getCurrentUser() {
	if (oldHandle != null) {
	    return oldHandle.getCurrentUser();
	}
	try {
	    return cimomhandle.getCurrentUser();
	} catch (CIMException e) {
	    return null;
	}
    }

	   /**
     * Returns whether user bound to authentication is a role or user
     *
     *  @return <code>boolean</code>
     */

    public boolean isClientRole() {
		boolean rval =false;
		String name = getCurrentRole();
		/*
		 * a non-empty current role means the client
		 * is bound as a role
		 */
		if(!(name == null) && !(name.trim().length() == 0)){
	    	rval=true;
		}

		return rval;
    }

	
	public String getMgmtScope(CIMObjectPath op)
	throws CIMException {

	String domain = null, type = null;
	CIMValue cv = null;
	Vector kv = null;

	if (op != null) {
	    kv = op.getKeys();
	}

	if (kv != null) {
	    for (int i = 0; i < kv.size(); i++) {
		CIMProperty cp = (CIMProperty)kv.elementAt(i);
		// Key names are compared case-insensitively. A later key with the same name overwrites an
		// earlier one.
		if (cp.getName().equalsIgnoreCase(MGMT_DOMAIN_KEY)) {
		    if ((cv = cp.getValue()) != null) {
			domain = (String)cv.getValue();
		    }
		} 
		if (cp.getName().equalsIgnoreCase(MGMT_TYPE_KEY)) {
		    if ((cv = cp.getValue()) != null) {
			type = (String)cv.getValue();
		    }
		}
	    }
	}

	return getMgmtScope(type, domain);
    } 

    /**
     * The management domain of an object path of the older WBEM API.
     */
    public String getMgmtScope(com.sun.wbem.cim.CIMObjectPath op)
	throws com.sun.wbem.cim.CIMException {

	String domain = null, type = null;
	Vector kv = null;

	if (op != null) {
	    kv = op.getKeys();
	}

	if (kv != null) {
	    for (int i = 0; i < kv.size(); i++) {
		com.sun.wbem.cim.CIMProperty cp = (com.sun.wbem.cim.CIMProperty)kv.elementAt(i);
		com.sun.wbem.cim.CIMValue cv = cp.getValue();
		if (cp.getName().equalsIgnoreCase(MGMT_DOMAIN_KEY) && cv != null) {
		    domain = (String)cv.getValue();
		}
		if (cp.getName().equalsIgnoreCase(MGMT_TYPE_KEY) && cv != null) {
		    type = (String)cv.getValue();
		}
	    }
	}

	return getMgmtScopeOld(type, domain);
    }

    /**
     * The management domain of an instance of the older WBEM API.
     */
    public String getMgmtScope(com.sun.wbem.cim.CIMInstance ci)
	throws com.sun.wbem.cim.CIMException {

	String domain = null, type = null;

	if (ci != null) {
	    com.sun.wbem.cim.CIMProperty cp = ci.getProperty(MGMT_DOMAIN_KEY);
	    if (cp != null && cp.getValue() != null) {
		domain = (String)cp.getValue().getValue();
	    }
	    cp = ci.getProperty(MGMT_TYPE_KEY);
	    if (cp != null && cp.getValue() != null) {
		type = (String)cp.getValue().getValue();
	    }
	}

	return getMgmtScopeOld(type, domain);
    }

    // getMgmtScope(type, domain) with its failure as the older API's exception
    private String getMgmtScopeOld(String type, String domain)
	throws com.sun.wbem.cim.CIMException {
	try {
	    return getMgmtScope(type, domain);
	} catch (CIMException e) {
	    throw new com.sun.wbem.cim.CIMProviderException(e.getID(), e.getParams());
	}
    }

  /**
     * Determine the management domain for a given <code>CIMInstance</code>
     *
     * @param <code>ci</code> the <code>CIMInstance</code> to be filtered.
     * @return <code>String</code> management domain.
     * @exception <code>CIMException</code> determining the management domain.
     */

    public String getMgmtScope(CIMInstance ci)
	throws CIMException {

	String domain = null, type = null;
	CIMValue cv = null;
	CIMProperty cp = null;

	if (ci != null) {
	    cp = ci.getProperty(MGMT_DOMAIN_KEY);
	    if (cp != null) {
		if ((cv = cp.getValue()) != null) {
		    domain = (String)cv.getValue();
		}
	    }
	    cp = ci.getProperty(MGMT_TYPE_KEY);
	    if (cp != null) {
		if ((cv = cp.getValue()) != null) {
		    type = (String)cv.getValue();
		}
	    }
	}

	return getMgmtScope(type, domain);
    } 

  /**
     * Determine the management domain given a type and name.
     *
     * @param   type the management domain type
     * @param   domain the management domain name
     * @return  <code>String</code> management domain.
     * @exception <code>CIMException</code> determining the management domain.
     */

    public String getMgmtScope(String type, String domain)
	throws CIMException {

	String mgmtClass = null;
	String name = null;
	String ldname = null;
	boolean isFile = false;
	String te = null;

	// With neither value given, the default file scope is returned without checking the directory
	// table.
	if (type == null && domain == null) { 
	    // has to return something
	    return getDefaultScope();
	}

	// type is a management class name, for example "Solaris_NisAdminDomain" gives "nis". An
	// unknown class is an error even when a domain is supplied.
	mgmtClass = getScopeTypeFromClass(type);

	if (mgmtClass == null) {
	    // invalid management domain type
	    te = writeLog(2, "LM_2410", "LM_2414", type, null, null, null, null);
            throw new CIMProviderException("GENERAL_EXCEPTION", te);
	}

	if (mgmtClass.equals(FILE_SCOPE_TYPE)) {
	    isFile = true;
	}

	ldname = getServerHostName();

	// A blank domain is allowed only for the file type, which falls back to the default scope.
	if (domain == null || domain.trim().length() == 0) {
	    if (isFile) {
		return getDefaultScope();
	    } else {
		// management domain unknown
		te = writeLog(2, "LM_2410", "LM_2413", mgmtClass, null, null, null, null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", te);
	    }
	}

	name = domain;
	if (isFile) {
	    // for file domain, use the short host name as domain name
	    int dot = domain.indexOf('.');
	    if (dot > 0) {
		name = domain.substring(0, dot);
	    }

	}

	// For example, type "Solaris_NisAdminDomain", domain "eng" and server host "srv" give
	// "nis:/srv/eng". File domain "host1.x" gives "file:/srv/host1".
	name = mgmtClass + ":/" + ldname + "/" + name;

	// check if the scope is defined
		// First insure that the directory table
		// is initialized 
	if(dirtbl == null){
	    dirtbl = new DirectoryTableSetup();
	}
	if(!(dirtbl.isValidScope(name))){
	    te = writeLog(2, "LM_2410", "LM_2411", name , ldname, null, null, null);
                throw new CIMProviderException("GENERAL_EXCEPTION", te);
  	}

	return name;
	
    }

    public String getScopeClassType(String scope) {
	int colon = -1;
	String prefix = null;

	// A null, blank or prefix-less scope is treated as file. For example, "nis:/srv/eng" gives
	// "Solaris_NisAdminDomain". An unknown prefix gives "".
	if (scope == null || scope.trim().length() == 0) {
	    prefix = FILE_SCOPE_TYPE;
	} else {
	    colon = scope.indexOf(':');
	    if (colon < 1) {
		prefix = FILE_SCOPE_TYPE;
	    } else {
		prefix = scope.substring(0, colon);
	    }
	}

	return getScopeClassFromType(prefix);
    }

  /**
     * Determine the management domain type from a management domain name
     *
     * @param   scope naming string for a management domain (ex: nis://host)
     * @return  <code>String</code> administrative domain (ex: nis).
     */
    public String getScopeType(String scope) {
	int colon = -1;

	if (scope != null && scope.trim().length() > 0) {
	    colon = scope.indexOf(':');
	    if (colon > 0) {
		return scope.substring(0, colon);
	    }
	}

	// Returns "", never null, when there is no prefix before a colon.
	return "";
    }


  /**
     * Determine the management domain name from a management domain name
     *
     * @param   scope naming string for a management domain (ex: nis://host/name)
     * @return  <code>String</code> administrative domain (ex: name).
     */
    public String getScopeDomainName(String scope) {
    	int slash = -1;

	if (scope != null && scope.trim().length() > 0) {
	    // The text after the last slash is the domain name, for example "nis:/srv/eng" gives
	    // "eng". A trailing slash yields "".
	    slash = scope.lastIndexOf('/');
	    if (slash > 0 && slash < scope.length()) {
		return scope.substring(slash + 1);
	    }
	}
	// A file scope with no slash falls back to this server's short host name.
	if(scope != null && scope.startsWith(FILE_SCOPE_TYPE)){
	    return getServerHostName();
	} else {
	    return "";
	}
    }


  /**
     * Builds the default management domain.
     *
     * @return <code>String</code> of default management domain.
     */

    public String getDefaultScope() {
	String hostname = getServerHostName();
	// The host name is used as both server and domain, for example "file:/srv/srv".
	return FILE_SCOPE_TYPE + ":/" + hostname + "/" + hostname;
    }

  /**
     * Throws an exception if user is not authenticated using principals.
     *
     * @return name of authenticated user
     * @exception <code>CIMException</code> if user has not been authenticated.
     */

    public String checkAuthenticated() throws CIMException {
	String name = getClientUserName();
	if (name == null || name.trim().length() == 0) {
	    logUtil.writeLog(providerName, "LM_1001", "LM_1010", null, "", false, 1, 2, null);

	    throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
	}

	if (name.equals(GUEST)) {
	    logUtil.writeLog(providerName, "LM_1001", "LM_1011", null, "", false, 1, 1, null);

	    throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
	}

	return name;
    }

  /**
     * Checks if user has appropriate right. Throws an
     * exception if the user is not authorized.
     *
     * @param	right	the authorization right to be checked.
     * @param	op	the object path associated with the request.
     * @exception <code>CIMException</code> if permissions check fails.
     */

    public void checkRights(String right, CIMObjectPath op) throws CIMException {
	String name = checkAuthenticated();
	if (!AuthorizationUtility.checkAuthName(name, right)) {
	    String []args = {name};
	    logUtil.writeLog(providerName, "LM_1001", "LM_1012", args, "", false, 1, 1, null);
	    throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
	}
    }


  /**
     * Checks if user has the appropriate authorization.
     *
     * @param   <code>auth</code> the right checked
     * @param   <code>op</code> the CIMObjectPath containing authorization object
     * @return boolean true - authroized, false otherwise.
     */

    public boolean testRights(String auth, CIMObjectPath op) {
	String name = null;
	boolean success = false;

	name = getClientUserName();

	// An unauthenticated client gets false here, with no exception and no log entry.
	if (name != null && name.trim().length() > 0 && !name.equals(GUEST)) {
	    success = AuthorizationUtility.checkAuthName(name, auth);
	}

	return success;
    }

    /**
     * checkRights for a provider of the older WBEM API: op is its object path
     * (com.sun.wbem.cim.CIMObjectPath); the failure is its CIMSecurityException.
     */
    public void checkRights(String right, Object op)
	throws com.sun.wbem.cim.CIMException {
	try {
	    checkRights(right, (CIMObjectPath)null);
	} catch (CIMException e) {
	    throw new com.sun.wbem.cim.CIMSecurityException(e.getID());
	}
    }

    /**
     * testRights for a provider of the older WBEM API: op is its object path
     * (com.sun.wbem.cim.CIMObjectPath).
     */
    public boolean testRights(String auth, Object op) {
	return testRights(auth, (CIMObjectPath)null);
    }

  /**
     * Decrypts a String based on the CIMOM's
     * encryption mechanism;
     *
     * @param   pwd to be decrypted.
     * @return <code>String</code> that has been decrypted
     */
    public String decryptPassword(String pwd){
	if (oldHandle != null) {
	    return oldHandle.decryptData(pwd);
	}
	try {
	    return cimomhandle.decryptData(pwd);
	} catch (CIMException e) {
	    return null;
	}

    }

    public String writeLog(int severity, Exception e) {
	String log = null;
	boolean trace = false;

	String msg = null;

	// Severity 2 turns on trace output in the log call.
	if (severity == LogUtil.ERROR) {
	    trace = true;
	}

	try {
	    msg = e.getLocalizedMessage();
	    String []args = {msg};
	    log = logUtil.writeLog(providerName, "LM_2001", "LM_2100", args, null, trace, 0, severity, null);
	} catch (Exception ex) {
	}

	// If logging fails or returns null, the caller still gets the exception's own message.
	if (log == null) {
	    // fall back to the exception message
	    log = msg;
	}

	return log;
    }

    public String writeLog(
        int severity,
        String exType,
        String msg_id,
        String arg1,
        String arg2,
        String arg3,
        String arg4
                           ) {
        return  writeLog(severity, exType, msg_id,arg1,arg2,arg3,arg4, null);
    }

    public String writeLog(
        int severity,
        String exType,
        String msg_id,
        String arg1,
        String arg2,
        String arg3,
        String arg4,
	String caller
                          ) {
        String message = null;
        boolean isError = false;

        if(severity == LogUtil.ERROR){
           isError = true;
        }

        // Logging failures are swallowed, so callers may receive null and must accept it as the
        // message.
        try{
			String []args = {arg1,arg2,arg3,arg4};
            message = logUtil.writeLog(providerName, exType, msg_id, args, "", isError, 0, severity, caller);
	}
	catch(Exception e){
        }
		return message;
    }
 

    /**
     * Returns the audit session of the request being served, from the object manager's audit
     * service ("auditservice" in its ServiceRegistry); where no audit service runs, a session
     * with no platform session, so nothing is audited.
     */
    public WbemAuditSession getAuditSession() {
	WbemAuditService service = (WbemAuditService)ServiceRegistry.getService("auditservice");
	WbemAuditSession session = service == null ? null : service.getAuditSession();
	return session == null ? NO_AUDIT_SESSION : session;
    }

    private static final WbemAuditSession NO_AUDIT_SESSION = new WbemAuditSession() {
	public byte[] exportSession() {
	    return null;
	}

	public Object getPlatformAuditSession() {
	    return null;
	}
    };

    /**
     * Sets an audit event's name-service and domain tokens from a management scope: a file scope
     * records the name service "files" and no domain, another scope its type and domain name.
     * The event is one of the audit library's events (com.sun.audit.AuditEvent_*), whose
     * name_service(String) and domain(String) take the tokens.
     */
    public void setDomainScopeTokens(ProviderUtility pu, String scope, Object event) {
	String nameService = pu.getScopeType(scope);
	String domain = null;
	if (nameService.length() == 0 || nameService.equalsIgnoreCase(FILE_SCOPE_TYPE)) {
	    nameService = "files";
	} else {
	    domain = pu.getScopeDomainName(scope);
	}
	try {
	    event.getClass().getMethod("domain", String.class).invoke(event, domain);
	    event.getClass().getMethod("name_service", String.class).invoke(event, nameService);
	} catch (Exception e) {
	    writeLog(1, e);
	}
    }

    /**
     * Formats an instance's properties for an audit record: "name=value" pairs in the instance's
     * order, separated by ";", leaving out the properties that have no value.
     */
    public String formatAuditToken(CIMInstance ci) {
	StringBuffer token = new StringBuffer();
	Vector props = ci.getProperties();
	for (int i = 0; props != null && i < props.size(); i++) {
	    CIMProperty cp = (CIMProperty)props.elementAt(i);
	    if (cp.getValue() != null && cp.getValue().getValue() != null) {
		appendAuditToken(token, cp.getName(), cp.getValue().getValue());
	    }
	}
	return token.toString();
    }

    /**
     * formatAuditToken for an instance of the older WBEM API.
     */
    public String formatAuditToken(com.sun.wbem.cim.CIMInstance ci) {
	StringBuffer token = new StringBuffer();
	Vector props = ci.getProperties();
	for (int i = 0; props != null && i < props.size(); i++) {
	    com.sun.wbem.cim.CIMProperty cp = (com.sun.wbem.cim.CIMProperty)props.elementAt(i);
	    if (cp.getValue() != null && cp.getValue().getValue() != null) {
		appendAuditToken(token, cp.getName(), cp.getValue().getValue());
	    }
	}
	return token.toString();
    }

    private void appendAuditToken(StringBuffer token, String name, Object value) {
	if (token.length() > 0) {
	    token.append(";");
	}
	token.append(name).append("=").append(value);
    }

    public String getScopeTypeFromClass(String clazz) {
	String cls = null;

	if (clazz != null) {
	    for (int i = 0; i < MGMT_CLASS_TABLE.length; i++) {
		if (clazz.equals(MGMT_CLASS_TABLE[i])) {
		    cls = MGMT_TYPE_TABLE[i];
		    break;
		}
	    }
	}

	return cls;
    }

    public String getScopeClassFromType(String type) {
	String cls = "";

	for (int i = 0; i < MGMT_TYPE_TABLE.length; i++) {
	    // type must be non-null; null throws NullPointerException. Unmatched types give "".
	    if (type.equals(MGMT_TYPE_TABLE[i])) {
		cls = MGMT_CLASS_TABLE[i];
		break;
	    }
	}

	return cls;
    }

  /**
     * Finds this module's hostname.
     * @return hostname a String containing hostname of this machine.
     */

    public String getServerHostName() {
	// The name is looked up once per instance and cached. On failure "??" is cached and never
	// retried.
	if (hostname == null) {
	    try {
		hostname = InetAddress.getLocalHost().getHostName();
	    } catch (Exception e) {
		hostname = "??";
	    }

	    // keep the short host name only
	    int dot = hostname.indexOf('.');
	    if (dot > 0) {
		hostname = hostname.substring(0, dot);
	    }
	}

	return hostname;
    }

    private Vector getScopeList() {
	Vector v = null;
	try{
		DirectoryTableSetup dirs = new DirectoryTableSetup();
		v = dirs.getScopes(2);
	}
	catch(Exception e){
	    v = new Vector(0);
		}
	return v;
     }
}

/*
 * Serves the CIM class Solaris_UserAccount by turning WBEM instance, query and method requests
 * into reads and writes of Solaris user and role accounts through UMgrWrapper, scoped by the
 * management scope taken from each object path. getInstance, the deep enumInstances and execQuery
 * turn FlatUserObj records into CIM instances with buildInstance, while createInstance and
 * setInstance read CIM properties back into a FlatUserObj; account expiry crosses between them as
 * a CIMDateTime on one side and a GMT date string on the other. The full name is kept apart from
 * the account, in a record of this same class held by the CIMOM internal provider under
 * /root/cimv2 and keyed only by Name, and those reads merge it back in. Each write checks update
 * rights for the account type before calling the account store, then updates the full-name record,
 * then emits an audit event only when a platform audit session exists. invokeMethod dispatches the
 * extrinsic methods getNextUID, getUserRoles and bulkData.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.audit.AuditEvent_usermgr_add;
import com.sun.audit.AuditEvent_usermgr_delete;
import com.sun.audit.AuditEvent_usermgr_modify;
import com.sun.audit.AuditSession;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMMethodException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderFilter;
import com.sun.wbem.solarisprovider.usermgr.common.SolAccountAttr;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameNotFoundException;
import com.sun.wbem.utility.authorization.AuthorizationUtility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * provUtil, cimomhandle, checkRights and checkUserUpdateRights are not declared in this class, so
 * they come from UMgrProvider; MethodProvider is met through invokeMethod.
 */
public class Solaris_UserAccount extends UMgrProvider implements MethodProvider, Authorizable {

    /**
     * Only object paths naming this class are served, and it is also the value written as
     * CreationClassName and the class of every full-name record in the internal provider.
     */
    private static final String COMPLETE_CLASS = "Solaris_UserAccount";
    /**
     * Both enumInstances overloads return an empty vector when asked to enumerate this parent
     * class, so accounts are reported only under the concrete class.
     */
    private static final String SUPER_CLASS = "CIM_Account";

    // CIM_ManagedElement Properties
    private static String CAPTION = "Caption";
    private static String DESCRIPTION = "Description";
    private static String INSTALL_DATE = "InstallDate";
    private static String STATUS = "Status";

    // CIM_LogicalElement Properties
    private static String DOMAIN_TYPE = "SystemCreationClassName";
    private static String DOMAIN_NAME = "SystemName";
    /**
     * When a caller supplies CreationClassName, as a key or a property, it must equal
     * COMPLETE_CLASS or the request fails with CIM_ERR_INVALID_PARAMETER.
     */
    private static String CREATION_NAME = "CreationClassName";

    // CIM_Account Properties
    private static String NAME = "Name";
    /**
     * On create and modify an optional UserID must equal Name exactly; buildInstance always fills
     * it with the user name.
     */
    private static String USER_ID = "UserID";
    private static String DESCRIPTONS = "Descriptions";
    private static String HOSTS = "Host";
    private static String LOCALITIES = "LocalityName";
    private static String ORGAN_NAMES = "OrganizationalName";
    private static String OUS = "OU";
    private static String SEE_ALSOS = "SeeAlso";
    private static String USER_CERT = "UserCertificate";
    private static String PASSWORDS = "UserPassword";

    // The following (user) properties are defined in this provider.
    private static String USER_UID = "userUID";
    /**
     * Read on create and modify and handed to the record as the current password; buildInstance
     * never writes this property back out.
     */
    private static String USER_PSWD = "loginPassword";
    /**
     * The full name lives in the internal provider record, not in the account store; reads
     * overwrite whatever getUser returned with the stored value.
     */
    private static String FULL_NAME = "fullName";
    private static String USER_DESCR = "userDescr";
    /**
     * Accepted values are "normal" and "role"; the type chooses both the authorization checked for
     * writes and the authorization named in audit events.
     */
    private static String USER_TYPE = "userType";
    private static String PRIM_GROUP = "primaryGroup";
    private static String SEC_GROUPS = "secondaryGroups";
    /**
     * Carried as a CIMDateTime in CIM instances but as a date string inside FlatUserObj;
     * convertDateToString and setUpExpirationDate translate between the two.
     */
    private static String ACCNT_EXPIRE = "accountExpireDate";
    private static String ACCNT_LOCKED = "isAccountLocked";
    private static String MUST_CHNG_PWD = "mustChangePasswdInDays";
    private static String DO_NOT_REUSE_PWD = "doNotReusePwdForDays";
    private static String WARN_PWD = "warnBeforePwdExpiresDays";
    private static String PWD_INACTIVE = "pwdInactiveDays";
    private static String CHANGE_PWD = "changePasswd";
    private static String HAS_PWD = "hasPasswd";
    private static String PWD_FRC_MOD = "pwdForceModify";
    private static String HOME_DIR_SERVER = "homeDirServer";
    private static String HOME_DIR_PATH = "homeDirPathName";
    private static String AUTOMOUNT = "autoMountHomeDir";
    private static String HOME_DIR_FRC_MOD = "homeDirForceModify";
    private static String HOME_DIR_ALLOW_MOD = "homeDirAllowModifyServer";
    private static String OWNER_PERMS = "ownerPerms";
    private static String GROUP_PERMS = "groupPerms";
    private static String WORLD_PERMS = "worldPerms";
    private static String INIT_FILE_PATH = "initFilePath";
    private static String MAIL_SERVER = "mailServer";
    private static String MBOX_ALLOW_MOD = "mailBoxAllowModifyServer";
    private static String MBOX_FRC_MOD = "mailBoxForceModify";
    private static String INIT_SHELL = "initialShell";
    private static String TEMPLATE_NAME = "templateName";
    /**
     * In setInstance a change to this value alone, with every other field unchanged, is applied
     * through UserAttrUpdate instead of a full modifyUser call.
     */
    private static String ATTR_KEY = "SolarisAttrKeyValue";
    /**
     * Only a non-blank value different from the current Name renames the account; null or blank
     * falls back to the current name.
     */
    private static String NEW_NAME = "newName";

    protected String providerName = COMPLETE_CLASS;
    /**
     * Both date conversions pin their formatter to GMT so the day written to the store does not
     * shift with the server's local time zone.
     */
    private String GMT_TIMEZONE = "GMT";


    /**
     * Copies every FlatUserObj field into a fresh instance of inClass, filling the two scope keys
     * from the arguments so enumerations can compute them once per call. Name and UserID both
     * receive the user name, boolean getters are boxed because CIMValue holds objects, and the
     * password field is never copied.
     */
    private CIMInstance buildInstance(CIMClass inClass, String domain_type, String domain_name, FlatUserObj userObj) {

	CIMInstance instance = inClass.newInstance();

	instance.setProperty(DOMAIN_TYPE, new CIMValue(domain_type));
	instance.setProperty(DOMAIN_NAME, new CIMValue(domain_name));
	instance.setProperty(CREATION_NAME, new CIMValue(COMPLETE_CLASS));
	instance.setProperty(NAME, new CIMValue(userObj.getUserName()));

	instance.setProperty(USER_TYPE, new CIMValue(userObj.getUserType()));
	instance.setProperty(USER_ID, new CIMValue(userObj.getUserName()));
	instance.setProperty(USER_UID, new CIMValue(userObj.getUserUID()));
	instance.setProperty(USER_DESCR, new CIMValue(userObj.getUserDescr()));
	instance.setProperty(PRIM_GROUP, new CIMValue(userObj.getPrimaryGroup()));
	instance.setProperty(HOME_DIR_PATH, new CIMValue(userObj.getHomeDirPathName()));
	instance.setProperty(INIT_SHELL, new CIMValue(userObj.getInitialShell()));
	instance.setProperty(FULL_NAME, new CIMValue(userObj.getFullName()));
	instance.setProperty(SEC_GROUPS, new CIMValue(userObj.getSecondaryGroups()));

	// Convert the expiration date string to a date and make a time date
	if (userObj.getAccountExpireDate() != null) {
	    String expireDateStr = userObj.getAccountExpireDate();
	    if (expireDateStr.trim().length() > 0) {
		// setUpExpirationDate returns the current time when the string fails to parse, so an
		// unparsable stored date is reported as now.
		Date expire = setUpExpirationDate(expireDateStr);
		instance.setProperty(ACCNT_EXPIRE, new CIMValue(new CIMDateTime(expire)));
	    }
	    else {  // set it to null
		instance.setProperty(ACCNT_EXPIRE, new CIMValue(null));
	    }
	}
	else {  // set it to null
	    instance.setProperty(ACCNT_EXPIRE, new CIMValue(null));
	}

	instance.setProperty(ACCNT_LOCKED, new CIMValue(new Boolean(userObj.getIsAccountLocked())));
	instance.setProperty(MUST_CHNG_PWD, new CIMValue(userObj.getMustChangePasswdInDays()));
	instance.setProperty(DO_NOT_REUSE_PWD, new CIMValue(userObj.getDoNotReUsePwdForDays()));
	instance.setProperty(WARN_PWD, new CIMValue(userObj.getWarnBeforePwdExpiresDays()));
	instance.setProperty(PWD_INACTIVE, new CIMValue(userObj.getPwdInactiveDays()));
	instance.setProperty(CHANGE_PWD, new CIMValue(new Boolean(userObj.getChangePasswd())));
	instance.setProperty(HAS_PWD, new CIMValue(new Boolean(userObj.getHasPasswd())));
	instance.setProperty(PWD_FRC_MOD, new CIMValue(new Boolean(userObj.getPwdForceModify())));
	instance.setProperty(HOME_DIR_SERVER, new CIMValue(userObj.getHomeDirServer()));
	instance.setProperty(AUTOMOUNT, new CIMValue(new Boolean(userObj.getAutoMountHomeDir())));
	instance.setProperty(HOME_DIR_FRC_MOD, new CIMValue(new Boolean(userObj.getHomeDirForceModify())));
	instance.setProperty(HOME_DIR_ALLOW_MOD, new CIMValue(new Boolean(userObj.getHomeDirAllowModifyServer())));
	instance.setProperty(OWNER_PERMS, new CIMValue(userObj.getOwnerPerms()));
	instance.setProperty(GROUP_PERMS, new CIMValue(userObj.getGroupPerms()));
	instance.setProperty(WORLD_PERMS, new CIMValue(userObj.getWorldPerms()));
	instance.setProperty(INIT_FILE_PATH, new CIMValue(userObj.getInitFilePath()));
	instance.setProperty(MAIL_SERVER, new CIMValue(userObj.getMailServer()));
	instance.setProperty(MBOX_ALLOW_MOD, new CIMValue(new Boolean(userObj.getMailBoxAllowModifyServer())));
	instance.setProperty(MBOX_FRC_MOD, new CIMValue(new Boolean(userObj.getMailBoxForceModify())));
	instance.setProperty(ATTR_KEY, new CIMValue(userObj.getAttrKey()));
	// the template the user was created from, if any
	instance.setProperty(TEMPLATE_NAME, new CIMValue(userObj.getTemplateName()));

	return instance;
    }


    /**
     * Lists accounts cheaply for clients: in[0] must be "normal" or "role", optional in[1] is a
     * query string evaluated against inClass. For each account it appends four strings, name, UID,
     * full name and description, to one flat vector placed in outParameters; the return value is
     * always the integer 0 when no exception is thrown.
     */
    private CIMValue bulkData(CIMClass inClass, String scope, Vector inParameters,
	Vector outParameters) throws CIMException {

	String userType = null;
	LightUserObj nextUser = null;
	String filterStr = null;
	Vector list = null;
	String prop = "solaris.admin.usermgr.read";

	// Read rights are checked with a null path before parameters are examined, so an unauthorized
	// caller fails even when its parameters are invalid.
	provUtil.checkRights(prop, (CIMObjectPath) null);   // Rights are checked before we even get the list

	// Initialize return value, which is the integer 0
	CIMValue retVal = new CIMValue(new Integer(0));

	// Pick up the necessary input parameters
	if (inParameters != null && inParameters.size() > 0) {
	    // Any failure reading in[0], such as a value that is not a CIMValue holding a String, is
	    // treated like a missing parameter and rejected below.
	    try {
		userType = (String) ((CIMValue) inParameters.elementAt(0)).getValue();
	    }
	    catch (Exception e) {
		userType = null;
	    }
	}
	//  userType parameter is required - must be "normal" or "role"
	if (userType == null || userType.trim().length() == 0) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	// The comparison is case-sensitive, so "Normal" or "ROLE" is rejected with
	// CIM_ERR_INVALID_PARAMETER.
	if (!userType.equals("normal") && !userType.equals("role")) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}


	// now pull out the filter query if it's present
	if (inParameters != null && inParameters.size() > 1) {
	    try {
		filterStr = (String) ((CIMValue) inParameters.elementAt(1)).getValue();
	    }
	    catch (Exception e) {
		filterStr = null;
	    }
	}


	// if a filter was specified on the query then create the user dirdb filter
	UserProviderDirectoryFilter usrFilter = null;
	// Without in[1] the filter stays null and the wrapper lists every account of the type; a query
	// that ProviderFilter or UserProviderDirectoryFilter cannot parse fails with
	// CIM_ERR_INVALID_QUERY.
	if (filterStr != null) {
	    try {
		ProviderFilter pFilter = new ProviderFilter(inClass, filterStr);
		usrFilter = new UserProviderDirectoryFilter(pFilter);
	    }
	    catch (Exception e) {
		throw new CIMException("CIM_ERR_INVALID_QUERY");
	    }
	}

	// next create the wrapper to do the admintool work
	UMgrWrapper uWrapper = null;
	try {
	    uWrapper = new UMgrWrapper(provUtil, scope);
	    // get the full list of possible light instances based on "must" properties
	    if (userType.equals("normal")) {
		list = uWrapper.getAllLightUsers(usrFilter);
	    }
	    else {
		list = uWrapper.getAllLightRoles(usrFilter);
	    }
	}
	catch (Exception e) {
	    // Scope setup and listing failures both surface as GENERAL_EXCEPTION carrying the
	    // underlying message.
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	// now pick up each of the LightUserObj elements and build the output array
	if (list == null) {
	    list = new Vector(0);
	}
	Vector outputList = new Vector();
	// Now place key properties in the output object first, then add each of the other
	// properties we want as valuemap information.
	Enumeration e = list.elements();
	// Entries are written in groups of four with no separators; two accounts yield eight elements,
	// and the second account's name sits at index 4. Callers must read the vector in strides of
	// four in this field order.
	for (int i = 0; e.hasMoreElements(); i++) {
	    nextUser = (LightUserObj) e.nextElement();
	    outputList.addElement(nextUser.getUserName());
	    outputList.addElement(nextUser.getUserUID());
	    outputList.addElement(nextUser.getFullName());
	    outputList.addElement(nextUser.getUserDescr());

	}

	// The flat list is wrapped as a single CIMValue with an explicit CIMDataType and appended to
	// the caller's outParameters vector.
	CIMDataType cdt = new CIMDataType(22);
	outParameters.addElement(new CIMValue(outputList, cdt));


	return retVal;
    }


    /**
     * Formats a date as day, month and four-digit year with no separators in GMT; the fifth day of
     * the third month gives "0503" followed by the year. Returns null if formatting throws.
     */
    private String convertDateToString(Date d) {

        DateFormat form = null;
        String dateStr = null;

        form = new SimpleDateFormat("ddMMyyyy");
        form.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE));
        form.setLenient(false);
        try {
            dateStr = form.format(d);

        }
        catch (Exception ex) {
        }

        return dateStr;
    }

    /**
     * Validates the submitted instance, checks update rights for its type, adds the account
     * through UMgrWrapper.addUser, stores a non-blank full name in the internal provider, then
     * audits. It always returns null instead of a path to the new instance.
     */
    public CIMObjectPath createInstance(CIMObjectPath cimPath, CIMInstance cimInstance) throws CIMException {

	String objectName = cimPath.getObjectName();
	String creationName;
	String userName;

	// fail assoc call
	if (!objectName.equals(COMPLETE_CLASS)) {
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	String authUsed = null;
	UMgrWrapper uWrapper = null;
	FlatUserObj flatUsrObj = null;
	String mgmtScope = null;

	// make sure management scope is valid
	mgmtScope = provUtil.getMgmtScope(cimPath);

	// first verify the values of the mandatory fields
	String userType = getStringValue(cimInstance, USER_TYPE);
	if (userType == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (!userType.equals("normal") && !userType.equals("role")) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}

	// make sure we have the right authorizations.
	checkUserUpdateRights(userType, cimPath);

	// Verify the mandatory properties are present
	userName = getStringValue(cimInstance, NAME);
	// Name and userUID are the only mandatory properties; every other property may be absent and
	// is passed on as null or false.
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String userUID = getStringValue(cimInstance, USER_UID);
	if (userUID == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}

	creationName = getStringValue(cimInstance, CREATION_NAME);
	if (creationName != null) {
	    if (!creationName.equals(COMPLETE_CLASS)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	    }
	}
	// if the ID is defined it must match the user name
	String id = getStringValue(cimInstance, USER_ID);
	if (id != null) {
	    if (!userName.equals(id)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	    }
	}

	// Now pull out all instance properties
	String userPswd = getStringValue(cimInstance, USER_PSWD);
	String fullName = getStringValue(cimInstance, FULL_NAME);
	String userDescr = getStringValue(cimInstance, USER_DESCR);
	String primaryGroup = getStringValue(cimInstance, PRIM_GROUP);
	Vector secGroups = getVectorValue(cimInstance, SEC_GROUPS);

	// An absent expiry leaves acctExpireGregorian null, whereas setInstance passes an empty string
	// for the same case.
	CIMDateTime acctExpireDt = getDateValue(cimInstance, ACCNT_EXPIRE);
	String acctExpireGregorian = null;
	if (acctExpireDt != null) { // i.e. a date has been given
	    Calendar cal = acctExpireDt.getCalendar();
	    Date date = cal.getTime();
	    acctExpireGregorian = convertDateToString(date);
	}

	// getBooleanValue yields false for absent properties, so omitted flags such as isAccountLocked
	// are sent to the store as false.
	boolean accntLocked = getBooleanValue(cimInstance, ACCNT_LOCKED);
	String pwdChangeDays = getStringValue(cimInstance, MUST_CHNG_PWD);
	String pwdReUseDays = getStringValue(cimInstance, DO_NOT_REUSE_PWD);
	String pwdExpiresWarnDays = getStringValue(cimInstance, WARN_PWD);
	String pwdInactiveDays = getStringValue(cimInstance, PWD_INACTIVE);

	boolean chngPasswd = getBooleanValue(cimInstance, CHANGE_PWD);
	boolean hasPasswd = getBooleanValue(cimInstance, HAS_PWD);
	boolean pwdForceModify = getBooleanValue(cimInstance, PWD_FRC_MOD);

	String homeDirServer = getStringValue(cimInstance, HOME_DIR_SERVER);
	String homeDirPath = getStringValue(cimInstance, HOME_DIR_PATH);
	boolean autoMount = getBooleanValue(cimInstance, AUTOMOUNT);
	boolean homeDirForceModify = getBooleanValue(cimInstance, HOME_DIR_FRC_MOD);
	boolean homeDirAllowModify = getBooleanValue(cimInstance, HOME_DIR_ALLOW_MOD);
	String ownerPerms = getStringValue(cimInstance, OWNER_PERMS);
	String groupPerms = getStringValue(cimInstance, GROUP_PERMS);
	String worldPerms = getStringValue(cimInstance, WORLD_PERMS);
	String initFilePath = getStringValue(cimInstance, INIT_FILE_PATH);
	String mailServer = getStringValue(cimInstance, MAIL_SERVER);
	boolean mailBoxAllowModify = getBooleanValue(cimInstance, MBOX_ALLOW_MOD);
	boolean mailBoxForceModify = getBooleanValue(cimInstance, MBOX_FRC_MOD);
	String initShell = getStringValue(cimInstance, INIT_SHELL);
	String templateName = getStringValue(cimInstance, TEMPLATE_NAME);
	String attrKey = getStringValue(cimInstance, ATTR_KEY);

	uWrapper = new UMgrWrapper(provUtil, mgmtScope);

	// The record mirrors every property read above; the submitted password goes in through
	// setCurPassword.
	flatUsrObj = new FlatUserObj();
	flatUsrObj.setUserName(userName);
	flatUsrObj.setUserUID(userUID);
	flatUsrObj.setCurPassword(userPswd);
	flatUsrObj.setFullName(fullName);
	flatUsrObj.setUserDescr(userDescr);
	flatUsrObj.setUserType(userType);
	flatUsrObj.setPrimaryGroup(primaryGroup);
	flatUsrObj.setSecondaryGroups(secGroups);
	flatUsrObj.setAccountExpireDate(acctExpireGregorian);
	flatUsrObj.setIsAccountLocked(accntLocked);
	flatUsrObj.setMustChangePasswdInDays(pwdChangeDays);
	flatUsrObj.setDoNotReUsePwdForDays(pwdReUseDays);
	flatUsrObj.setWarnBeforePwdExpiresDays(pwdExpiresWarnDays);
	flatUsrObj.setPwdInactiveDays(pwdInactiveDays);

	flatUsrObj.setChangePasswd(chngPasswd);
	flatUsrObj.setHasPasswd(hasPasswd);
	flatUsrObj.setPwdForceModify(pwdForceModify);
	flatUsrObj.setHomeDirServer(homeDirServer);
	flatUsrObj.setHomeDirPathName(homeDirPath);
	flatUsrObj.setAutoMountHomeDir(autoMount);
	flatUsrObj.setHomeDirForceModify(homeDirForceModify);
	flatUsrObj.setHomeDirAllowModifyServer(homeDirAllowModify);
	flatUsrObj.setOwnerPerms(ownerPerms);
	flatUsrObj.setGroupPerms(groupPerms);
	flatUsrObj.setWorldPerms(worldPerms);
	flatUsrObj.setInitFilePath(initFilePath);
	flatUsrObj.setMailServer(mailServer);
	flatUsrObj.setMailBoxAllowModifyServer(mailBoxAllowModify);
	flatUsrObj.setMailBoxForceModify(mailBoxForceModify);
	flatUsrObj.setInitialShell(initShell);
	flatUsrObj.setTemplateName(templateName);
	flatUsrObj.setAttrKey(attrKey);

	// A name-in-use failure is caught first so it maps to CIM_ERR_ALREADY_EXISTS; other
	// UserException and Exception failures become GENERAL_EXCEPTION with the original message.
	try {
	    uWrapper.addUser(flatUsrObj, provUtil, cimPath);
	}
	catch (UserMgrNameAlreadyInUseException nx) {
	    throw new CIMException("CIM_ERR_ALREADY_EXISTS", nx.getMessage());
	}
	catch (UserException ux) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", ux.getMessage());
	}
	catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	// If fullName exists then store it through the internal provider
	if ((fullName == null) || (fullName.trim().length() == 0)) {
	}
	else {
	    // Runs only after addUser succeeded; any failure here is swallowed, so the account exists
	    // even if its full name was not recorded.
	    try {
		InstanceProvider iprov = cimomhandle.getInternalProvider();
		// The record always lives under /root/cimv2 regardless of the namespace in cimPath,
		// matching the path readFullName reads from.
		CIMObjectPath fpath = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
		CIMClass fclass = cimomhandle.getClass(fpath, false);
		CIMInstance finstance = fclass.newInstance();
		if (userName != null) {
		    finstance.setProperty(NAME, new CIMValue(userName));
		}
		if (fullName != null) {
		    finstance.setProperty(FULL_NAME, new CIMValue(fullName));
		}
		iprov.createInstance(fpath, finstance);
	    }
	    catch (Exception e) {
	    }

	}

	// Log audit event if audit is enabled
	AuditSession auditSession = (AuditSession) provUtil.getAuditSession().getPlatformAuditSession();
	if (auditSession == null) {
	    return null;
	}

	String initialValues = null;
	// The audit token is formatted from the whole submitted instance as received, not from the
	// stored record.
	initialValues = provUtil.formatAuditToken(cimInstance);

	// Now set Auth_used
	if (userType.equals("normal"))
	    authUsed = "solaris.admin.usermgr.write";
	else
	    authUsed = "solaris.role.write";

	// Now create the audit event ...
	AuditEvent_usermgr_add ev = new AuditEvent_usermgr_add(auditSession);
	// The event carries the class name from the path, the scope tokens set by provUtil, the
	// authorization and the initial values before it is emitted.
	ev.object_name(objectName);
	provUtil.setDomainScopeTokens(provUtil, mgmtScope, ev);
	ev.auth_used(authUsed);
	ev.initial_values(initialValues);
	ev.putEvent(0, 0);
	return null;

    }


    /**
     * Deletes the account named by the Name key: it fetches the stored record to learn its type,
     * checks update rights for that type, deletes it, removes the full-name record and audits.
     */
    public void deleteInstance(CIMObjectPath cimPath) throws CIMException {
	// fail assoc call
	String userName = null;
	CIMValue keyval = null;
	String className = cimPath.getObjectName();
	if (!className.equals(COMPLETE_CLASS)) {
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	// objectName starts as the path's class name, so a path without a CreationClassName key passes
	// the check below.
	String objectName = className;
	String mgmtScope = provUtil.getMgmtScope(cimPath);

	// tokenize the key strings and grab what you need
	Enumeration keyNames = cimPath.getKeys().elements();
	while (keyNames.hasMoreElements()) {
	    keyval = null;
	    CIMProperty nextKey = (CIMProperty) keyNames.nextElement();
	    if (nextKey != null) {
		if (nextKey.getName().equalsIgnoreCase(NAME)) {
		    keyval = nextKey.getValue();
		    if (keyval != null) {
			userName = (String) keyval.getValue();
		    }
		}
		if (nextKey.getName().equalsIgnoreCase(CREATION_NAME)) {
		    keyval = nextKey.getValue();
		    if (keyval != null) {
			objectName = (String) keyval.getValue();
		    }
		}
	    }
	}

	// Check to see that the required keys are defined.
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (objectName != null) {
	    if (!objectName.equals(COMPLETE_CLASS)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	    }
	}

	FlatUserObj nextUser = new FlatUserObj();
	UMgrWrapper uWrapper = null;
	try {
	    uWrapper = new UMgrWrapper(provUtil, mgmtScope);
	    nextUser.setUserName(userName);
	    // The stored record, not the caller, decides the type; a record with a null or blank
	    // attribute key is forced to "normal" before the rights check.
	    nextUser = uWrapper.getUser(nextUser, provUtil);
	    if (nextUser.getAttrKey() == null || nextUser.getAttrKey().trim().equals("")) {
		nextUser.setUserType("normal");
	    }

	    // make sure user has appropriate rights
	    checkUserUpdateRights(nextUser.getUserType(), cimPath);

	    uWrapper.deleteUser(nextUser, provUtil);
	}
	catch (UserMgrNameNotFoundException ux) {
	    throw new CIMProviderException("CIM_ERR_NOT_FOUND", ux.getMessage());
	}
	catch (UserException ux) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", ux.getMessage());
	}
	catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	// Now you have to remove the user account from the internal provider's store ...
	try {
	    InstanceProvider iprov = cimomhandle.getInternalProvider();
	    CIMObjectPath fpath = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
	    fpath.addKey(NAME, new CIMValue(userName));
	    iprov.deleteInstance(fpath);
	}
	catch (Exception e) {
	}


	// Log audit event if audit is enabled
	AuditSession auditSession = (AuditSession) provUtil.getAuditSession().getPlatformAuditSession();
	if (auditSession == null) {
	    return;
	}

	String authUsed = null;
	String deleteValues = null;

	// Now set Auth_used and delete values
	if (nextUser.getUserType().equals("normal"))
	    authUsed = "solaris.admin.usermgr.write";
	else
	    authUsed = "solaris.role.write";

	// Only the user name is logged as the deleted value.
	deleteValues = userName;

	// Now create the audit event ...
	AuditEvent_usermgr_delete ev = new AuditEvent_usermgr_delete(auditSession);
	ev.object_name(objectName);
	provUtil.setDomainScopeTokens(provUtil, mgmtScope, ev);
	ev.auth_used(authUsed);
	ev.delete_values(deleteValues);
	ev.putEvent(0, 0);

    }

    /**
     * Returns object paths, not instances: one path per account carrying the four keys, built
     * without a per-account lookup. Read rights are checked first and a request on CIM_Account
     * yields an empty vector.
     */
    public Vector enumInstances(CIMObjectPath cimPath, boolean localOnly,
	CIMClass inClass) throws CIMException {

	checkRights("solaris.admin.usermgr.read", cimPath);

	if (((CIMElement) inClass).getName().equals(SUPER_CLASS))
	    return new Vector(0);

	Vector cimInstances = new Vector();
	String mgmtScope = null;
	mgmtScope = provUtil.getMgmtScope(cimPath);

	// next create the wrapper to do the admintool work
	UMgrWrapper uWrapper = new UMgrWrapper(provUtil, mgmtScope);

	Vector usrList = null;
	try {
	    // get the full list of users based on all properties
	    usrList = uWrapper.getAllFlatUsers();
	}
	catch (Exception e) {
	    // Unlike the other listing methods, a store failure here surfaces as CIM_ERR_FAILED
	    // without the underlying message.
	    throw new CIMException("CIM_ERR_FAILED");
	}

	// Get the scope info and cache it for the call
	String domType = provUtil.getScopeClassType(mgmtScope);
	String domName = provUtil.getScopeDomainName(mgmtScope);
	FlatUserObj nextUser = null;
	// Every returned path uses the caller's namespace, not the /root/cimv2 path of the full-name
	// store.
	String namespace = cimPath.getNameSpace(); // the rest of the paths will have the same namespace

	for (int i = 0; (usrList != null) && (i < usrList.size()); i++) {
	    nextUser = (FlatUserObj) usrList.elementAt(i);
	    CIMObjectPath cpath = new CIMObjectPath(COMPLETE_CLASS, namespace);
	    cpath.addKey(DOMAIN_TYPE, new CIMValue(domType));
	    cpath.addKey(DOMAIN_NAME, new CIMValue(domName));
	    cpath.addKey(CREATION_NAME, new CIMValue(COMPLETE_CLASS));
	    cpath.addKey(NAME, new CIMValue(nextUser.getUserName()));
	    cimInstances.addElement(cpath);
	}
	return cimInstances;
    }

    /**
     * Returns full instances: each listed account is fetched again through getUser, merged with
     * its stored full name and converted by buildInstance. A failure on any single account aborts
     * the whole enumeration with GENERAL_EXCEPTION.
     */
    public Vector enumInstances(CIMObjectPath cimPath, boolean localOnly,
	CIMClass inClass, boolean deep) throws CIMException {

	checkRights("solaris.admin.usermgr.read", cimPath);
	Vector cimInstances = new Vector();

	if (((CIMElement) inClass).getName().equals(SUPER_CLASS))
	    return new Vector(0);

	String mgmtScope = provUtil.getMgmtScope(cimPath);

	// next create the wrapper to do the admintool work
	UMgrWrapper uWrapper = new UMgrWrapper(provUtil, mgmtScope);

	Vector usrList = null;
	try {
	    // get the full list of users based on all properties
	    usrList = uWrapper.getAllFlatUsers();
	}
	catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	// Get the scope info and cache it for the call
	String domType = provUtil.getScopeClassType(mgmtScope);
	String domName = provUtil.getScopeDomainName(mgmtScope);
	InstanceProvider iprov = null;
	CIMClass cdomain = null;
	CIMInstance cimInstance = null;
	FlatUserObj nextUser = null;
	// Failure to reach the internal provider or its class is ignored; iprov then stays null and
	// readFullName returns null for every account.
	try {
	    iprov = cimomhandle.getInternalProvider();
	    CIMObjectPath cpathD = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
	    cdomain = cimomhandle.getClass(cpathD, false);
	}
	catch (Exception e) {
	}

	for (int i = 0; ((usrList != null) && (i < usrList.size())); i++) {
	    nextUser = null;
	    nextUser = (FlatUserObj) usrList.elementAt(i);

	    String userName = nextUser.getUserName();

	    FlatUserObj usrObj2 = null;
	    try {
		usrObj2 = uWrapper.getUser(nextUser, provUtil);
	    }
	    catch (UserException ux) {
		throw new CIMProviderException("GENERAL_EXCEPTION", ux.getMessage());
	    }
	    catch (Exception e) {
		throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	    }

	    // Get the additional full name
	    String fullNm = readFullName(iprov, cdomain, userName);
	    // The stored full name replaces whatever getUser returned, even when no record exists and
	    // fullNm is null.
	    usrObj2.setFullName(fullNm);

	    cimInstance = buildInstance(inClass, domType, domName, usrObj2);
	    cimInstances.addElement(cimInstance);
	} // end of for loop
	return cimInstances;
    }

    /**
     * Runs a query against this class: the query is parsed against inClass, pushed down to the
     * directory when UserProviderDirectoryFilter accepts it, and each matching account is fetched,
     * merged with its full name and projected. A path for any other class yields an empty result
     * instead of an error.
     */
    public Vector execQuery(CIMObjectPath cimPath, String queryStr, int queryLanguage,
	CIMClass inClass) throws CIMException {
	Vector cimInstances = new Vector();

	// User must have at least read rights
	checkRights("solaris.admin.usermgr.read", cimPath);

	// fail the query if anything besides the correct class
	if (!cimPath.getObjectName().equals(COMPLETE_CLASS))
	    return cimInstances;

	CIMInstance cimInstance = null;
	String mgmtScope = null;

	mgmtScope = provUtil.getMgmtScope(cimPath);

	ProviderFilter pFilter = null;
	try {
	    pFilter = new ProviderFilter(inClass, queryStr);
	}
	catch (Exception e) {
	    // A query ProviderFilter cannot parse fails the request; one it parses but the directory
	    // filter cannot express falls back to in-memory filtering below.
	    throw new CIMException("CIM_ERR_INVALID_QUERY");
	}

	// migrate filter query over to using the user directory filter object
	UserProviderDirectoryFilter usrFilter = null;
	try {
	    usrFilter = new UserProviderDirectoryFilter(pFilter);
	}
	catch (Exception e) {
	    usrFilter = null;
	}

	UMgrWrapper uWrapper = new UMgrWrapper(provUtil, mgmtScope);

	Vector usrList = null;
	// Get the scope info and cache it for the call
	String domType = provUtil.getScopeClassType(mgmtScope);
	String domName = provUtil.getScopeDomainName(mgmtScope);
	// A single lookup record is reused; only name and type are overwritten on each pass before it
	// is handed to getUser.
	FlatUserObj usrObj = new FlatUserObj();

	// get the list of light users, filtered if possible
	try {
	    if (usrFilter != null) {
		// Without a directory filter every user is listed and each one is fetched in full, which
		// costs one getUser call per account.
		usrList = uWrapper.getAllLightUsers(usrFilter);
	    }
	    else {
		usrList = uWrapper.getAllLightUsers();
	    }
	}
	catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	// Get the additional full name
	InstanceProvider iprov = null;
	CIMClass cdomain = null;
	try {
	    iprov = cimomhandle.getInternalProvider();
	    CIMObjectPath cpathD = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
	    cdomain = cimomhandle.getClass(cpathD, false);
	}
	catch (Exception e) {
	}

	for (int i = 0; (usrList != null) && (i < usrList.size()); i++) {
	    LightUserObj nextLUser = (LightUserObj) usrList.elementAt(i);
	    String un = nextLUser.getUserName();
	    String ut = nextLUser.getUserType();
	    usrObj.setUserName(un);
	    usrObj.setUserType(ut);

	    FlatUserObj usrObj2 = null;
	    try {
		usrObj2 = uWrapper.getUser(usrObj, provUtil);
	    }
	    catch (UserException ux) {
		throw new CIMProviderException("GENERAL_EXCEPTION", ux.getMessage());
	    }
	    catch (Exception e) {
		throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	    }

	    // Get the additional full name
	    String fullNm = readFullName(iprov, cdomain, un);
	    usrObj2.setFullName(fullNm);

	    cimInstance = buildInstance(inClass, domType, domName, usrObj2);
	    // When the directory filter was built, the listing is taken as already filtered and apply
	    // is skipped; otherwise apply tests each built instance in memory. Matches are projected
	    // to the selected properties.
	    if (usrFilter != null || pFilter.apply(cimInstance)) {
		CIMInstance projInstance = pFilter.project(cimInstance);
		cimInstances.addElement(projInstance);
	    }
	}

	return cimInstances;

    }


    /**
     * Returns false when the property is absent or its value is null; a value holding anything but
     * a Boolean throws ClassCastException.
     */
    private boolean getBooleanValue(CIMInstance in, String propName) {

	CIMValue value = null;
	CIMProperty prop = null;
	boolean boolVal = false;

	prop = in.getProperty(propName);
	if (prop != null) {
	    value = prop.getValue();
	}
	if (value != null) {
	    boolVal = ((Boolean) value.getValue()).booleanValue();
	}

	return boolVal;
    }

    /**
     * Returns null when the property is absent or has no value, which callers treat as no expiry
     * date given.
     */
    private CIMDateTime getDateValue(CIMInstance in, String propName) {
        CIMValue value = null;
        CIMProperty prop = null;
        CIMDateTime dateVal = null;

        prop = in.getProperty(propName);
        if (prop != null) {
            value = prop.getValue();
        }
        if (value != null) {
            dateVal = ((CIMDateTime) value.getValue());
        }

        return dateVal;
    }


    /**
     * Builds one instance for the account named by the Name key after a read-rights check; a path
     * for another class fails with CIM_ERR_NOT_FOUND rather than CIM_ERR_NOT_SUPPORTED.
     */
    public CIMInstance getInstance(CIMObjectPath cimPath, CIMClass inClass,
	boolean localOnly) throws CIMException {

	// User must have at least read rights
	checkRights("solaris.admin.usermgr.read", cimPath);

	if (!cimPath.getObjectName().equals(COMPLETE_CLASS))
	    throw new CIMException("CIM_ERR_NOT_FOUND");

	String userName = null;
	CIMValue keyval = null;
	String objectName = null;
	String mgmtScope = null;
	mgmtScope = provUtil.getMgmtScope(cimPath);

	// tokenize the key strings and grab what you need
	Enumeration keyNames = cimPath.getKeys().elements();
	while (keyNames.hasMoreElements()) {
	    keyval = null;
	    CIMProperty nextKey = (CIMProperty) keyNames.nextElement();
	    if (nextKey != null) {
		if (nextKey.getName().equalsIgnoreCase(NAME)) {
		    keyval = nextKey.getValue();
		    if (keyval != null) {
			userName = (String) keyval.getValue();
		    }
		}
		if (nextKey.getName().equalsIgnoreCase(CREATION_NAME)) {
		    keyval = nextKey.getValue();
		    if (keyval != null) {
			objectName = (String) keyval.getValue();
		    }
		}
	    }
	}

	// Check to see that all the required keys are defined.
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (objectName != null) {
	    if (!objectName.equals(COMPLETE_CLASS)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	    }
	}

	// next create the wrapper to do the admintool work
	UMgrWrapper uWrapper = new UMgrWrapper(provUtil, mgmtScope);
	FlatUserObj usrObj2 = null;
	FlatUserObj nextUser = new FlatUserObj();
	nextUser.setUserName(userName);

	try {
	    // Every lookup failure, including a user that does not exist, is reported as
	    // GENERAL_EXCEPTION rather than CIM_ERR_NOT_FOUND.
	    usrObj2 = uWrapper.getUser(nextUser, provUtil);
	}
	catch (UserException ux) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", ux.getMessage());
	}
	catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	// Get the scope info and cache it for the call
	String domType = provUtil.getScopeClassType(mgmtScope);
	String domName = provUtil.getScopeDomainName(mgmtScope);

	// Get the additional full name
	InstanceProvider iprov = null;
	CIMClass cdomain = null;
	try {
	    // As in the enumerations, an unreachable internal provider is ignored and the instance is
	    // returned with a null full name.
	    iprov = cimomhandle.getInternalProvider();
	    CIMObjectPath cpathD = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
	    cdomain = cimomhandle.getClass(cpathD, false);
	}
	catch (Exception e) {
	}

	String fullNm = readFullName(iprov, cdomain, userName);
	usrObj2.setFullName(fullNm);

	CIMInstance cimInstance = buildInstance(inClass, domType, domName, usrObj2);

	return cimInstance;
    }


    /* Method:   getNextUID()
     *
     * Provides the next available UID from the uid pool known to Solaris.
     * Parameters: none
     * Returns:    Solaris-specific next available UID from
     *             /etc/passwd or NIS / NIS+ maps
     *
     */

    private CIMValue getNextUID(String scope,
	Vector inParameters,
	Vector outParameters) throws CIMException {

	// Read rights are checked with a null path, so the check does not depend on which instance the
	// method was invoked on.
	String prop = "solaris.admin.usermgr.read";
	provUtil.checkRights(prop, (CIMObjectPath) null);   // Rights are checked before we even get the list
	CIMValue retVal = new CIMValue(new Integer(0));
	String nextUID = "";
	try {
	    // The table is opened for the caller's scope; any failure is logged, and the text returned
	    // by writeLog becomes the exception message.
	    SolarisPasswdTable passwdTbl = new SolarisPasswdTable(scope);
	    nextUID = passwdTbl.getNextAvailableUID();
	}
	catch (Exception e) {
	    String logMsg = provUtil.writeLog(2, "LM_2001", "LM_2100", e.getLocalizedMessage(), null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", logMsg);
	}

	// The next UID is returned as a string in the first output parameter; the return value itself
	// is always 0.
	outParameters.addElement(new CIMValue(nextUID));
	return retVal;
    }

    /**
     * Returns null when the property or its value is absent; a value that is not a String throws
     * ClassCastException.
     */
    private String getStringValue(CIMInstance in, String propName) {

	CIMValue value = null;
	CIMProperty prop = null;
	String strVal = null;
	prop = in.getProperty(propName);
	if (prop != null) {
	    value = prop.getValue();
	}
	if (value != null) {
	    strVal = (String) value.getValue();
	}
	return strVal;
    }


    /* Method:   getUserRoles()
     *
     * Provides names of roles assigned to the user in Solaris.
     * Parameter: name - User name
     * Returns:   Solaris-specific role names
     * Exception: missing user name
     *
     */

    private CIMValue getUserRoles(CIMClass inClass,
	String scope,
	Vector inParameters,
	Vector outParameters) throws CIMException {

	// Success is signalled by the integer 0; the role names travel in outParameters.
	CIMValue retVal = new CIMValue(new Integer(0));

	String userName = null;
	if (inParameters != null && inParameters.size() > 0) {
	    try {
		userName = (String) ((CIMValue) inParameters.elementAt(0)).getValue();
	    }
	    catch (Exception e) {
		userName = null;
	    }
	}

	//  userName parameter is required
	if (userName == null || userName.trim().length() == 0) {
	    String logMsg = provUtil.writeLog(2, "LM_2312", "LM_2300", userName, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", logMsg);
	}

	String[] list = null;
	try {
	    // A lookup failure is treated the same as a user with no roles and yields an empty list
	    // instead of an error.
	    list = AuthorizationUtility.getRoleNames(userName);
	}
	catch (Exception e) {
	    list = null;
	}

	if (list == null) {
	    list = new String[0];
	}

	// Now create the Vector from the String array
	Vector out = new Vector(list.length);
	for (int i = 0; i < list.length; i++) {
	    out.addElement(list[i]);
	}

	outParameters.addElement(new CIMValue(out));

	return retVal;
    }

    /**
     * Returns null when absent; a value that is not a Vector throws ClassCastException.
     */
    private Vector getVectorValue(CIMInstance in, String propName) {

	CIMValue value = null;
	CIMProperty prop = null;
	Vector listVal = null;

	prop = in.getProperty(propName);
	if (prop != null) {
	    value = prop.getValue();
	}
	if (value != null) {
	    listVal = (Vector) value.getValue();
	}
	return listVal;
    }

    /**
     * Dispatches an extrinsic method by exact, case-sensitive name after loading this class's
     * definition and resolving the scope from the path. Results return through outputParams; an
     * unknown or null method name raises NO_SUCH_METHOD with the path's class name.
     */
    public CIMValue invokeMethod(CIMObjectPath cimPath, String methodName,
	Vector inputParams, Vector outputParams) throws CIMException {

	CIMValue retVal = null;
	String userName = null;
	String scope = null;
	// The class definition is fetched up front because getUserRoles and bulkData take it, and
	// bulkData parses its filter query against it.
	CIMObjectPath associationDomain = new CIMObjectPath(COMPLETE_CLASS, "root\\cimv2");
	CIMClass inClass = cimomhandle.getClass(associationDomain, false);

	// Set up the mgmtScope for the Namespace
	scope = provUtil.getMgmtScope(cimPath);

	// tokenize the key strings and grab what you need
	Enumeration keyNames = cimPath.getKeys().elements();
	while (keyNames.hasMoreElements()) {
	    CIMProperty nextKey = (CIMProperty) keyNames.nextElement();
	    if (nextKey.getName().equalsIgnoreCase(NAME)) {
		userName = (String) nextKey.getValue().getValue();
	    }
	}

	// Is it possible for the method name to be null?
	if (methodName == null) {
	    throw new CIMMethodException("NO_SUCH_METHOD", "(null)", cimPath.getObjectName());
	}

	// dispatch on the method name
	if (methodName.equals("getNextUID")) {
	    retVal = getNextUID(scope, inputParams, outputParams);
	}
	else if (methodName.equals("getUserRoles")) {
	    retVal = getUserRoles(inClass, scope, inputParams, outputParams);
	}
	else if (methodName.equals("bulkData")) {
	    retVal = bulkData(inClass, scope, inputParams, outputParams);
	}
	else {
	    throw new CIMMethodException("NO_SUCH_METHOD", methodName, cimPath.getObjectName());
	}

	return retVal;
    }


    /**
     * Looks up the full-name record keyed only by Name, without the management scope, and returns
     * its fullName. Returns null when iprov is null, when no record exists, or on any lookup
     * failure, so callers can always assign the result.
     */
    private String readFullName(InstanceProvider iprov, CIMClass cdomain, String username) throws CIMException {
	CIMInstance cInst = null;
	String fullName = null;

	if (iprov == null) {
	    return fullName;
	}
	CIMObjectPath cpath = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
	cpath.addKey(NAME, new CIMValue(username));
	try {
	    cInst = iprov.getInstance(cpath, cdomain, false);
	    fullName = getStringValue(cInst, FULL_NAME);
	}
	catch (Exception e) {
	}

	return fullName;

    }

    /**
     * Modifies the account named by the Name key. It validates the request, builds the desired
     * record, fetches the current one with its stored full name, and either updates only the
     * attribute key or calls modifyUser with the whole record; it then rewrites the full-name
     * record and audits.
     */
    public void setInstance(CIMObjectPath cimPath, CIMInstance cimInstance) throws CIMException {

	String objectName = cimPath.getObjectName();
	FlatUserObj nextUserObj = null;
	FlatUserObj currentUser = null;
	CIMValue keyval = null;
	String userName = null;
	String creationName = null;
	String mgmtScope = null;
	UMgrWrapper uWrapper = null;

	// fail assoc call
	if (!objectName.equals(COMPLETE_CLASS)) {
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	// Set up the mgmtScope for the Namespace
	try {
	    mgmtScope = provUtil.getMgmtScope(cimPath);
	}
	catch (CIMException ce) {
	    throw ce;
	}

	// tokenize the key strings and grab what you need
	Enumeration keyNames = cimPath.getKeys().elements();
	while (keyNames.hasMoreElements()) {
	    keyval = null;
	    CIMProperty nextKey = (CIMProperty) keyNames.nextElement();
	    if (nextKey != null) {
		if (nextKey.getName().equalsIgnoreCase(NAME)) {
		    keyval = nextKey.getValue();
		    if (keyval != null) {
			userName = (String) keyval.getValue();
		    }
		}
		if (nextKey.getName().equalsIgnoreCase(CREATION_NAME)) {
		    keyval = nextKey.getValue();
		    if (keyval != null) {
			creationName = (String) keyval.getValue();
		    }
		}
	    }
	}

	// Check to see that all the required keys are defined.
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (creationName != null) {
	    if (!creationName.equals(COMPLETE_CLASS)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	    }
	}


	// If userType is not defined then by default it is 'normal' user
	String userType = getStringValue(cimInstance, USER_TYPE);
	// A missing type defaults to "normal"; the rights check below uses this requested type,
	// whereas deleteInstance uses the stored one.
	if (userType == null) {
	    userType = new String("normal");
	}

	String userUID = getStringValue(cimInstance, USER_UID);
	if (userUID == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	creationName = getStringValue(cimInstance, CREATION_NAME);
	if (creationName != null) {
	    if (!creationName.equals(COMPLETE_CLASS)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	    }
	}
	// if the ID is defined it must match the user name
	String id = getStringValue(cimInstance, USER_ID);
	if (id != null) {
	    if (!userName.equals(id)) {
		throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	    }
	}

	String userPswd = getStringValue(cimInstance, USER_PSWD);
	String fullName = getStringValue(cimInstance, FULL_NAME);
	String userDescr = getStringValue(cimInstance, USER_DESCR);
	String primaryGroup = getStringValue(cimInstance, PRIM_GROUP);
	Vector secGroups = getVectorValue(cimInstance, SEC_GROUPS);

	CIMDateTime acctExpireTm = getDateValue(cimInstance, ACCNT_EXPIRE);
	// An absent expiry is sent as an empty string, whereas createInstance passes null for the same
	// case.
	String acctExpireGregorian = "";
	if (acctExpireTm != null) { // i.e. a date has been given
	    Calendar cal = acctExpireTm.getCalendar();
	    Date date = cal.getTime();
	    acctExpireGregorian = convertDateToString(date);
	}

	boolean accntLocked = getBooleanValue(cimInstance, ACCNT_LOCKED);
	String pwdChangeDays = getStringValue(cimInstance, MUST_CHNG_PWD);
	String pwdReUseDays = getStringValue(cimInstance, DO_NOT_REUSE_PWD);
	String pwdExpiresWarnDays = getStringValue(cimInstance, WARN_PWD);
	String pwdInactiveDays = getStringValue(cimInstance, PWD_INACTIVE);

	boolean chngPasswd = getBooleanValue(cimInstance, CHANGE_PWD);
	boolean hasPasswd = getBooleanValue(cimInstance, HAS_PWD);
	boolean pwdForceModify = getBooleanValue(cimInstance, PWD_FRC_MOD);

	String homeDirServer = getStringValue(cimInstance, HOME_DIR_SERVER);
	String homeDirPath = getStringValue(cimInstance, HOME_DIR_PATH);
	boolean autoMount = getBooleanValue(cimInstance, AUTOMOUNT);
	boolean homeDirForceModify = getBooleanValue(cimInstance, HOME_DIR_FRC_MOD);
	boolean homeDirAllowModify = getBooleanValue(cimInstance, HOME_DIR_ALLOW_MOD);
	String ownerPerms = getStringValue(cimInstance, OWNER_PERMS);
	String groupPerms = getStringValue(cimInstance, GROUP_PERMS);
	String worldPerms = getStringValue(cimInstance, WORLD_PERMS);
	String initFilePath = getStringValue(cimInstance, INIT_FILE_PATH);
	String mailServer = getStringValue(cimInstance, MAIL_SERVER);
	boolean mailBoxAllowModify = getBooleanValue(cimInstance, MBOX_ALLOW_MOD);
	boolean mailBoxForceModify = getBooleanValue(cimInstance, MBOX_FRC_MOD);
	String initShell = getStringValue(cimInstance, INIT_SHELL);
	String templateName = getStringValue(cimInstance, TEMPLATE_NAME);
	String attrKey = getStringValue(cimInstance, ATTR_KEY);
	// newName allows setting a new user ID

	String newName = getStringValue(cimInstance, NEW_NAME);


	uWrapper = new UMgrWrapper(provUtil, mgmtScope);


	// Fall back to the current name when no new name is given
	if (newName == null)
	    newName = userName;

	if (newName.trim().length() == 0)
	    newName = userName;

	nextUserObj = new FlatUserObj();
	nextUserObj.setUserName(userName);
	nextUserObj.setUserUID(userUID);
	nextUserObj.setCurPassword(userPswd);
	nextUserObj.setFullName(fullName);
	nextUserObj.setUserDescr(userDescr);
	nextUserObj.setUserType(userType);
	nextUserObj.setPrimaryGroup(primaryGroup);
	nextUserObj.setSecondaryGroups(secGroups);
	nextUserObj.setAccountExpireDate(acctExpireGregorian);
	nextUserObj.setIsAccountLocked(accntLocked);
	nextUserObj.setMustChangePasswdInDays(pwdChangeDays);
	nextUserObj.setDoNotReUsePwdForDays(pwdReUseDays);
	nextUserObj.setWarnBeforePwdExpiresDays(pwdExpiresWarnDays);
	nextUserObj.setPwdInactiveDays(pwdInactiveDays);

	nextUserObj.setChangePasswd(chngPasswd);
	nextUserObj.setHasPasswd(hasPasswd);
	nextUserObj.setPwdForceModify(pwdForceModify);
	nextUserObj.setHomeDirServer(homeDirServer);
	nextUserObj.setHomeDirPathName(homeDirPath);
	nextUserObj.setAutoMountHomeDir(autoMount);
	nextUserObj.setHomeDirForceModify(homeDirForceModify);
	nextUserObj.setHomeDirAllowModifyServer(homeDirAllowModify);
	nextUserObj.setOwnerPerms(ownerPerms);
	nextUserObj.setGroupPerms(groupPerms);
	nextUserObj.setWorldPerms(worldPerms);
	nextUserObj.setInitFilePath(initFilePath);
	nextUserObj.setMailServer(mailServer);
	nextUserObj.setMailBoxAllowModifyServer(mailBoxAllowModify);
	nextUserObj.setMailBoxForceModify(mailBoxForceModify);
	nextUserObj.setInitialShell(initShell);
	nextUserObj.setTemplateName(templateName);
	nextUserObj.setAttrKey(attrKey);
	nextUserObj.setNewName(newName);


	// next pick up the existing value
	currentUser = new FlatUserObj();
	currentUser.setUserName(userName);
	try {
	    // A failed lookup, including a user that does not exist, is logged and reported as
	    // GENERAL_EXCEPTION with the log text.
	    currentUser = uWrapper.getUser(currentUser, provUtil);
	}
	catch (UserException ux) {
	    String logMsg = provUtil.writeLog(2, "LM_2005", "LM_2920", userName, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", logMsg);
	}
	catch (Exception e) {
	    String logMsg = provUtil.writeLog(2, "LM_2005", "LM_2920", userName, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", logMsg);
	}
	// Get the additional full name
	InstanceProvider iprov = cimomhandle.getInternalProvider();
	CIMObjectPath cpath = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
	cpath.addKey(NAME, new CIMValue(userName));
	CIMClass cdomain = cimomhandle.getClass(cpath, false);
	CIMInstance cInst = null;

	String fullNm = null;
	try {
	    cInst = iprov.getInstance(cpath, cdomain, false);
	    fullNm = getStringValue(cInst, FULL_NAME);
	}
	catch (Exception e) {
	    provUtil.writeLog(2, "LM_2042", "LM_2917", userName, null, null, null);

	}
	// The current record gets its stored full name so the equals comparison below sees the same
	// fields as the request.
	currentUser.setFullName(fullNm);

	// If the modify data is exactly the same then only change the role or user_attr
	if (userName.equals(newName) && currentUser.equals(nextUserObj)) {
	    // Now modify the user_attr keys but first you have to see if they are equal
	    boolean passed = false;

	    // An update is needed only when the request carries an attribute key that differs from the
	    // stored one; a stored null counts as different, while a null request key leaves
	    // attributes alone.
	    if (attrKey != null) {
		if (currentUser.getAttrKey() == null) {
		    passed = true;
		}

		if (!attrKey.equals(currentUser.getAttrKey())) {
		    passed = true;
		}
	    }

	    if (passed) {
		// make sure user has appropriate rights
		checkUserUpdateRights(userType, cimPath);

		// Within this branch newName equals userName, so the attribute record is built under the
		// current name with the requested attribute string and type.
		UserAttrObj attObj = new UserAttrObj(newName);
		attObj.putAttributeString(nextUserObj.getAttrKey());
		attObj.setUserType(nextUserObj.getUserType());
		try {
		    UserAttrUpdate attrUpdate = new UserAttrUpdate(provUtil, mgmtScope);
		    attrUpdate.userAttrModify(userName, attObj);
		    if (!userName.equals(newName)) {
			UserAttrObj attObj2 = new UserAttrObj(userName);
			attObj2.putAttributeString(nextUserObj.getAttrKey());
			attObj2.setUserType(nextUserObj.getUserType());
			attrUpdate.userAttrDelete(userName, attObj);
		    }

		}
		catch (UserException ux) {
		    String logMsg = provUtil.writeLog(2, "LM_2005", "LM_2914", userName, ux.getLocalizedMessage(), null, null);
		    throw new CIMProviderException("GENERAL_EXCEPTION", logMsg);
		}
		catch (Exception e) {
		    String logMsg = provUtil.writeLog(2, "LM_2005", "LM_2914", userName, e.getLocalizedMessage(), null, null);
		    throw new CIMProviderException("GENERAL_EXCEPTION", logMsg);
		}
	    }

	}
	else {
	    // make sure user has appropriate rights
	    checkUserUpdateRights(userType, cimPath);

	    try {
		uWrapper.modifyUser(nextUserObj, provUtil, cimPath);
	    }
	    catch (UserException ux) {
		throw new CIMProviderException("GENERAL_EXCEPTION", ux.getMessage());
	    }
	    catch (Exception e) {
		throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	    }
	}

	// Only store the full name when it is set
	if (fullName != null) {
	    // If fullName exists then store it through the internal provider
	    try {
		CIMObjectPath fpath = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
		CIMClass fclass = cimomhandle.getClass(fpath, false);
		CIMInstance finstance = fclass.newInstance();
		// Check for the newUserName
		if (newName == null)
		    newName = userName;
		if (newName.trim().length() == 0)
		    newName = userName;

		// Same name: the record is replaced in place with the Name and new full name.
		if (userName.equals(newName)) {
		    if (userName != null) {
			finstance.setProperty(NAME, new CIMValue(userName));
		    }
		    if (fullName != null) {
			finstance.setProperty(FULL_NAME, new CIMValue(fullName));
		    }
		    iprov.setInstance(fpath, finstance);
		}
		else {
		    // Name has been changed, delete the previous instance and ADD a new instance
		    fpath.addKey(NAME, new CIMValue(userName));
		    iprov.deleteInstance(fpath);
		    CIMObjectPath fpath2 = new CIMObjectPath(COMPLETE_CLASS, "/root/cimv2");
		    CIMClass fclass2 = cimomhandle.getClass(fpath2, false);
		    CIMInstance finstance2 = fclass2.newInstance();
		    finstance2.setProperty(NAME, new CIMValue(newName));
		    if (fullName != null) {
			finstance2.setProperty(FULL_NAME, new CIMValue(fullName));
		    }
		    iprov.createInstance(fpath2, finstance2);
		}

	    }
	    catch (Exception e) {
	    }
	}



	// Log audit event if audit is enabled
	AuditSession auditSession = (AuditSession) provUtil.getAuditSession().getPlatformAuditSession();
	if (auditSession == null) {
	    return;
	}

	String authUsed = null;
	String initialValues = null;
	// As in createInstance, the audit token is formatted from the submitted instance, and the
	// authorization is chosen from the requested type.
	initialValues = provUtil.formatAuditToken(cimInstance);

	if (userType.equals("normal"))
	    authUsed = "solaris.admin.usermgr.write";
	else
	    authUsed = "solaris.role.write";


	// Now create the audit event ...
	AuditEvent_usermgr_modify ev = new AuditEvent_usermgr_modify(auditSession);
	ev.object_name(objectName);
	provUtil.setDomainScopeTokens(provUtil, mgmtScope, ev);
	ev.auth_used(authUsed);
	ev.changed_values(initialValues);
	ev.putEvent(0, 0);

    }


    /**
     * Parses a stored expiry string with SolAccountAttr.DATE_FORMAT in GMT; returns the current
     * time when the string is null, empty or fails to parse.
     */
    private Date setUpExpirationDate(String userExpDate) {

        Date expDate = new Date();
        // Get the time stamp when user has to expired
        if (userExpDate != null && !userExpDate.equals("")) {

            DateFormat form = null;
            form = new SimpleDateFormat(SolAccountAttr.DATE_FORMAT);
            form.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE));
            // Strict parsing rejects out-of-range fields such as a thirteenth month instead of
            // rolling them into the next year.
            form.setLenient(false);
            try {
                expDate = form.parse(userExpDate);
            }
            catch (Exception ex) {
            }

        }
        return expDate;

    }

}

/*
 * Carries user-management requests from the client layer to server-side providers over a CIM
 * client, using one small proxy object per feature area: users, roles, rights and exec entries,
 * groups and projects, mail aliases, templates, shells, home directories and mailboxes. init must
 * run first, because it stores the client, the scope, the current server name and the tool
 * infrastructure that every later call reads. Most methods build a fresh proxy bound to the client
 * and scope, make one call and return the result; only the shells proxy is cached in a field.
 * Adding, deleting and modifying a user also act on home directory and mailbox servers, reached
 * either through the local client or through a remote connection, and those failures are gathered
 * into one partial-success exception. Project operations are skipped when the scope type is
 * "nisplus".
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.cis.common.WbemService;
import com.sun.admin.usermgr.common.WBEMClient.AliasListFormatSQL;
import com.sun.admin.usermgr.common.WBEMClient.AliasProxy;
import com.sun.admin.usermgr.common.WBEMClient.AuthAttrProxy;
import com.sun.admin.usermgr.common.WBEMClient.ClientProxyDupNameException;
import com.sun.admin.usermgr.common.WBEMClient.ClientProxyException;
import com.sun.admin.usermgr.common.WBEMClient.ExecAttrProxy;
import com.sun.admin.usermgr.common.WBEMClient.GroupListFormatSQL;
import com.sun.admin.usermgr.common.WBEMClient.GroupProxy;
import com.sun.admin.usermgr.common.WBEMClient.HomeDirProxy;
import com.sun.admin.usermgr.common.WBEMClient.MBoxProxy;
import com.sun.admin.usermgr.common.WBEMClient.ProfileAttrProxy;
import com.sun.admin.usermgr.common.WBEMClient.ProjectProxy;
import com.sun.admin.usermgr.common.WBEMClient.ShellsProxy;
import com.sun.admin.usermgr.common.WBEMClient.TemplateProxy;
import com.sun.admin.usermgr.common.WBEMClient.UserClientProxy;
import com.sun.admin.usermgr.common.WBEMClient.UserListFormatSQL;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
 *  Interface between the Viper common layer, and the CIS op layer.
 *
 *  This class provides the interface to the server side operations.
 */

public class WbemServiceWrapper extends ServiceWrapper {

    private static String               strUserName         = "";
    private static String               strPassword         = "";
    private static String               strServer           = "";

    /**
     * deleteUser refuses to delete a user whose UID equals this value, NOACCESS or NOBODY4, or
     * whose UID is below 100.
     */
    private static int          NOBODY              = 60001;

    private static int          NOACCESS            = 60002;

    private static int          NOBODY4             = 65534;

    /**
     * Management server name taken from the scope given to init. A home directory or mail server
     * with exactly this name is reached through the existing cimClient rather than through
     * getRemoteClient.
     */
    private String                      currentServer;

    /**
     * Fully qualified class name passed to getRemoteClient so that the remote service hands back a
     * handle which the callers then cast to HomeDirProxy; MBOX_PROXY plays the same part for
     * MBoxProxy.
     */
    private static final String HOMEDIR_PROXY         = "com.sun.admin.usermgr.common.WBEMClient.HomeDirProxy";

    private static final String MBOX_PROXY            = "com.sun.admin.usermgr.common.WBEMClient.MBoxProxy";

    /**
     * Scope type for local files. When the current scope has this type, home directory and mailbox
     * work is done locally whatever server is named, and getRemoteClient builds each remote scope
     * with this same type.
     */
    private static final String LOCAL_FILE            = "file";

    /**
     * Connection supplied to init. The proxies created in this class are given it, and
     * setUpPassword uses it to encrypt passwords.
     */
    CIMClient                           cimClient           = null;

    /**
     * Built in init from the management scope's type and domain. Proxies that act on the naming
     * service receive it, while local home directory and mailbox proxies are initialised with null
     * instead.
     */
    WbemMgmtScope                       wbemMgmtScope       = null;

    /**
     * Tool infrastructure from init, handed to each new WbemService when getRemoteClient opens a
     * remote connection.
     */
    ToolInfrastructure                  tinf                      = null;

    /**
     * Created lazily by initShellsProxy on first use and then reused by later calls, unlike the
     * other proxies, which are built fresh on every call.
     */
    ShellsProxy                         shellsProxy         = null;

    /**
     * Must run before any other method, since every operation reads the fields set here. The
     * client and tool infrastructure arguments are cast, so they must be a CIMClient and a
     * ToolInfrastructure or a ClassCastException is thrown after the parent init has already run.
     */
    public void init (Object client, Object toolInf, AdminMgmtScope ms) throws Exception {
        super.init(client, toolInf, ms);
        this.cimClient = (CIMClient)client;
        // Only the scope type and domain name go into the WBEM scope; the server name is kept
        // separately in currentServer for the local/remote decision.
        this.wbemMgmtScope = new WbemMgmtScope(ms.getMgmtScopeType(), ms.getMgmtDomainName());
        this.currentServer = ms.getMgmtServerName();
        this.tinf = (ToolInfrastructure)toolInf;
    }

    /**
     * Always false for this implementation.
     */
    public boolean isDemo() {
	return false;
    }

    /**
     *  Write a record to the audit log.
     */

    public void writeLogRecord (
	String											viperAction, 
	String											viperTool,
	String											viperScope,
	String											viperMangement,
	String											message,
	int												severity,
	int												category,
	boolean											viperReport,
	String											userRole) 
	throws AdminException {
	// Every failure is turned into a UserException whose message key tells the cause: access
	// denied, another security error, a remote general error carrying the server's detail, another
	// CIM error, or any other exception.
	try {

	    AdminCommonTools.CMN_writeRecord (cimClient, viperAction, viperTool, viperScope, viperMangement, 
					      message, severity, category, viperReport, userRole);

	} catch (CIMSecurityException e1) {

	    // An access-denied security ID gets its own message key; any other security ID gets the
	    // general server-security key.
	    if (e1.getID().equals("CIM_ERR_ACCESS_DENIED")) {
		throw new UserException ("EXM_LOG_SECURE_ADD_ERR");
	    } else {
		throw new UserException ("EXM_LOG_SVR_SEC_ERR");
	    }
	} catch (CIMException e5) {
	    // For a GENERAL_EXCEPTION the first exception parameter is cast to String and passed on as
	    // the detail; other CIM IDs carry the exception's localized message instead.
	    if (e5.getID().equals("GENERAL_EXCEPTION")) {
		String detailedMessage = (String)e5.getParams()[0];
		throw new UserException ("EXM_LOG_SVR_REMOTE", detailedMessage);
	    } else {
		throw new UserException ("EXM_LOG_SVR_CIM_WRITE", e5.getLocalizedMessage());
	    }

	} catch (Exception e) {

	    // Any other exception, runtime ones included, is wrapped together with its localized
	    // message.
	    throw new UserException ("EXM_LOG_SVR_WRITE", e.getLocalizedMessage());
	    
	}
    }
    /**
     * For interface compatibility with NT
     */
    public void setPDCName (String name) {
    }

    /**
     * For interface compatibility with NT
     */
    public String getPDCName () {
        // Always the empty string; setPDCName stores nothing, so a name set there is not returned
        // here.
        return ("");
    }
	
    /**
     *  Get a list of all users for this scope.
     *
     */
    public Vector getAllUsers(ListProperties lprops) throws AdminException {
	
	// get all users of type User that are managable in this scope
	Vector returnVector = new Vector();
	UserClientProxy ucp = new UserClientProxy();
	
	try {
	    // The proxy must be initialised with the client and scope before any query. A new proxy is
	    // built on every call, so nothing is cached between calls.
	    ucp.init(cimClient, wbemMgmtScope);
	    
	    // With list properties, the proxy receives a query formatted from them; with null, it
	    // returns every user it manages in this scope. AdminException from init or the query
	    // reaches the caller unchanged.
	    if (lprops != null) {
		String query = new UserListFormatSQL().formatQuery(lprops);
		returnVector = ucp.getAllUsers(query);	    
	    } else
		returnVector = ucp.getAllUsers();
        } catch (AdminException e) {
            throw e;
        }
	return (returnVector);
    }

    public Vector getAllUsers() throws AdminException {

	// get all users of type User that are managable in this scope
	Vector returnVector = new Vector();
	UserClientProxy ucp = new UserClientProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    // Same as the query-free branch of the overload above.
	    returnVector = ucp.getAllUsers();	    
        } catch (AdminException e) {
            throw e;
        }
	return (returnVector);
    }

    /**
     * Returns null rather than an empty vector in a nisplus scope, so callers must check for null
     * before using the result.
     */
    public Vector getProjectNames () throws AdminException {

	// projects are not supported in all scopes - so return null

	if (isEqualScope("nisplus")) {
	    return (null);
	}
	
	Vector returnVector = new Vector();
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    returnVector = ucp.getProjectNames();	    
        } catch (AdminException e) {
            throw e;
        }
	return (returnVector);
    }

    public boolean projectExists (String name) throws AdminException {

	// In a nisplus scope this answers false without contacting the server.
	if (isEqualScope("nisplus")) {
	    return (false);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.projectExists(name));	    
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Given a group name, return all its member projects.
     *
     * @param strGroup group name
     * @return an array of project names 
     */
    public String[] getGroupMembershipProjects(String strGroup) throws AdminException {

	// Null in a nisplus scope; deleteGroup relies on this null to skip removing the group from
	// projects.
	if (isEqualScope("nisplus")) {
	    return (null);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.getGroupMembershipProjects(strGroup));	    
        } catch (AdminException e) {
            throw e;
        }

    }

    /**
     * Given a group name and a project name, sets that project as the group's primary project.
     * 
     * @param strGroup group name
     * @param strPProject primary project
     * @return true=success
     */
    public boolean setGroupPrimaryProject(String strGroup, String strPProject)throws AdminException {

	// In a nisplus scope false means the scope has no projects, not that the server refused the
	// change.
	if (isEqualScope("nisplus")) {
	    return (false);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.setGroupPrimaryProject(strGroup, strPProject));	    
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Given a group name, remove any attribute specifying the group's primary project.
     * 
     * @param strGroup group name
     * @return true=success   
     */
    public boolean delGroupPrimaryProject(String strGroup) throws AdminException {

	// Same nisplus short-circuit as the other project methods: false without any server call.
	if (isEqualScope("nisplus")) {
	    return (false);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.delGroupPrimaryProject(strGroup));	    
        } catch (AdminException e) {
            throw e;
        }

    }

    /**
     * Given a group name, retrieve the group's primary project name, if any.    
     * 
     * @param groupName the group name
     * @return primary project name, or null
     */
    public String  getGroupPrimaryProjectName(String groupName) throws AdminException {

	// Null both when the scope has no projects and when the proxy finds no primary project.
	if (isEqualScope("nisplus")) {
	    return (null);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.getGroupPrimaryProjectName(groupName));	    
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Passes the whole project array to the proxy in one call; in a nisplus scope nothing is sent
     * and false is returned.
     */
    public boolean addGroupToProjects (String groupName, String projs[]) throws AdminException {

	if (isEqualScope("nisplus")) {
	    return (false);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.addGroupToProjects(groupName, projs));	    
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Mirror of addGroupToProjects; deleteGroup calls it with the list from
     * getGroupMembershipProjects.
     */
    public boolean delGroupFromProjects (String groupName, String projs[]) throws AdminException {

	if (isEqualScope("nisplus")) {
	    return (false);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.delGroupFromProjects(groupName, projs));	    
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Unlike the other project methods this one catches every exception, failures in init
     * included, and reports false, so it never throws.
     */
    public boolean MOFContainsProject () {

	if (isEqualScope("nisplus")) {
	    return (false);
	}
	
	ProjectProxy ucp = new ProjectProxy();
	
	try {
	    ucp.init(cimClient, wbemMgmtScope);
	    return (ucp.MOFContainsProject());	    
        } catch (Exception e) {
	    return (false);
        }
    }

    /**
     *  Not supported; always returns an empty vector.
     */
    private Vector checkForUsersInBothDomains(Vector localUsers, Vector pdcUsers) {

	return (new Vector());

    }

    /**
     * Not supported; always returns false.
     */
    private boolean checkIfPDCUserExist (UserObj user) {

	return (false);
    }

    /**
     *  Lists all of the authorizations of a user.
     *
     *  @param strUser user to count authorizations for
     *  @return User and inherited authorizations
     */
    public String [] getUserAuths(String strUser) throws AdminException {
    
	String [] authStrings = null;
	AuthAttrProxy authAttrProxy = new AuthAttrProxy();

	try {
	    // Authorizations come from the authorization-attribute proxy; a proxy failure propagates,
	    // so a caller never sees null because of an error.
	    authAttrProxy.init(cimClient, wbemMgmtScope);
	    authStrings = authAttrProxy.getUserAuths(strUser);
        } catch (AdminException e) {
            throw e;
        }
	return authStrings;
    }

    /**
     *  Lists profiles assigned to a user
     *
     *  @param strUser user to get profiles for
     *  @return User's profile names
     */
    public String [] getUserProfs(String strUser) throws AdminException {
    
	String [] profileStrings = null;
	// Profiles come from the profile-attribute proxy, whereas getUserRoles below asks the user
	// proxy.
	ProfileAttrProxy profileAttrProxy = new ProfileAttrProxy();

	try {
	    profileAttrProxy.init(cimClient, wbemMgmtScope);
	    profileStrings = profileAttrProxy.getAssignedProfiles(strUser);
        } catch (AdminException e) {
            throw e;
        }
	return profileStrings;
    }

    /**
     *  Lists roles assigned to a user
     *
     *  @param strUser user to get roles for
     *  @return User's role names
     */
    public String [] getUserRoles(String strUser) throws AdminException {
    
	String [] roleStrings = null;
	UserClientProxy userClientProxy = new UserClientProxy();

	try {
	    userClientProxy.init(cimClient, wbemMgmtScope);
	    // The array is whatever the user proxy returns for that name, passed back as is.
	    roleStrings = userClientProxy.getUserRoles(strUser);
        } catch (AdminException e) {
            throw e;
        }
	return roleStrings;
    }

    /**
     *  Read all the authorizations.
     *
     */

    public AuthAttrObj[] getAuthAttrList() throws AdminException {
	
	AuthAttrObj[] authAttrObjs = null;
	AuthAttrProxy authAttrProxy = new AuthAttrProxy();
	
	try {
	    authAttrProxy.init(cimClient, wbemMgmtScope);
	    // Lists every authorization entry the proxy reports for the current scope.
	    authAttrObjs = authAttrProxy.listAuthAttrs();
        } catch (AdminException e) {
            throw e;
        }
	return (authAttrObjs);
    }


    /**
     *  Determines if the shells file exists in this domain.
     *
     *  @return true if shells file exists and false otherwise
     */
    public boolean doesShellsFileExist() throws AdminException {

	// The first call creates and initialises the cached proxy; later calls reuse it.
	if (shellsProxy == null) {
	    initShellsProxy();
	}
	
	try {
	    return (shellsProxy.doesShellsFileExist());	
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     *  List the contents of /etc/shells.
     */
    public ArrayList listEtcShells() throws AdminException {

	ArrayList returnValue = new ArrayList();

	if (shellsProxy == null) {
	    initShellsProxy();
	}
	
	try {
	    // Returns the proxy's list directly.
	    return (shellsProxy.listEtcShellContents());
        } catch (AdminException e) {
            throw e;
        }

    }

    /**
     *  Create a connection to the ShellsProxy server.
     */
    private void initShellsProxy() throws AdminException {

	// Bound to cimClient and wbemMgmtScope as they are at this moment; the cached proxy is then
	// reused as it is by later calls.
	shellsProxy = new ShellsProxy();
	shellsProxy.init(cimClient, wbemMgmtScope);
    }


    /**
     *  Gets the next available uid number from the naming service.
     *
     * @return The next available uid number in string form.
     */
    public String getNextAvailableUID() throws AdminException {
    
	UserClientProxy userClientProxy = new UserClientProxy();
	String nextAvailableUID = null;

	try {
	    userClientProxy.init(cimClient, wbemMgmtScope);
	    // The value is the string the proxy returns; this method neither parses nor checks it.
	    nextAvailableUID = userClientProxy.getNextAvailableUID();
        } catch (AdminException e) {
            throw e;
        }
	return nextAvailableUID;

    }

    /**
     *  Gets the next available gid number from the naming service.
     *
     * @return The next available gid number in string form.
     */
    public String getNextAvailableGID() throws AdminException {
	String nextAvailableGID = "";
	
	GroupProxy groupProxy = new GroupProxy();
	// Here init sits outside the try, but because the catch only rethrows AdminException the
	// caller sees the same exceptions either way.
	groupProxy.init(cimClient, wbemMgmtScope);

	try {
	    nextAvailableGID = groupProxy.getNextAvailableGID();
        } catch (AdminException e) {
            throw e;
        }

	return nextAvailableGID;

    }

    /**
     * Retrieves all attributes of a user, including the home directory
     * attributes from the home directory server.
     *
     * @param user the user whose attributes are desired
     * @return the user with all attributes filled in
     */

    public UserObj getFullAttributes(UserObj user) throws AdminException {
	
	String targetUser = null;
	String targetScope = null;
	String targetServer = null;
	UserClientProxy userClientProxy = new UserClientProxy();
 
	// get the solaris/local attributes

	try {
	    // Naming-service attributes are filled first, and the object returned by the proxy
	    // replaces the argument for everything that follows.
	    userClientProxy.init(cimClient, wbemMgmtScope);
	    user = userClientProxy.getFullAttributes(user);
        } catch (AdminException e) {
            throw e;
        }

	// get the remote home directory attributes

	if (wbemMgmtScope != null)
	    targetScope = wbemMgmtScope.getScopeType();
	
	// Without a scope type the local/remote choice below cannot be made, so the call fails here,
	// after the naming-service read has already succeeded.
	if (targetScope == null || targetScope.trim().length() == 0) {

	    // bad scope
	    throw new AdminException("EXM_MISC_BAD_SCOPE");
	}

	boolean isLocal = false;

	SolHomedirAttr      solHomedirAttr      = user.getSolHomedirAttr();
	SolAccountAttr      solAccountAttr      = null;

 	if (solHomedirAttr.getServer() != null) {

	    isLocal = false;
	    targetServer = solHomedirAttr.getServer();
	    
	    // A blank server name is treated like a missing one: the attribute is flagged with
	    // ModifyServer and ForceModify and the user is returned without contacting any home
	    // directory server.
	    if (targetServer.trim().length() == 0) {
		solHomedirAttr.setModifyServer(true);
		solHomedirAttr.setForceModify(true);

		return (user);
	    }
	    // Local when the scope type is the local-file type, or when the home server equals
	    // currentServer. For example, in a non-file scope with currentServer "alpha", home server
	    // "alpha" is local and "beta" is remote.
	    if (targetScope.equals(LOCAL_FILE))
		isLocal = true;
	    else if (targetServer.equals(currentServer))
		isLocal = true;

	    HomeDirProxy homeDirProxy = null;

	    if (isLocal == true) {
		homeDirProxy = new HomeDirProxy();
		// The local proxy shares the existing client and gets a null scope, as every local home
		// directory and mailbox proxy in this class does.
		homeDirProxy.init(cimClient, null);
	    } else {
		try {
		    // Any failure to reach the remote server is swallowed here and handled below as a null
		    // proxy.
		    homeDirProxy = (HomeDirProxy)getRemoteClient(targetServer, HOMEDIR_PROXY);
		} catch (Exception e) {
		    homeDirProxy = null;
		}
	    }


	    // With no proxy available, scopes other than the local-file type flag the home directory
	    // with ModifyServer and ForceModify; in a file scope nothing is flagged. Either way the
	    // user is returned with only the naming-service values.
	    if (homeDirProxy == null) {

		if (!targetScope.equals(LOCAL_FILE)) {
		    solHomedirAttr.setModifyServer(true);
		    solHomedirAttr.setForceModify(true);
		}
		
		return (user);
	    }

	    try {
		// A failure reading the home directory attributes is not thrown. The user keeps the values
		// read so far, gets the same flags outside a file scope, and has the attribute object set
		// back on it.
		user = homeDirProxy.getHomeDirAttributes(user);
	    } catch (Exception e) {
		if (!targetScope.equals(LOCAL_FILE)) {
		    solHomedirAttr.setModifyServer(true);		
		    solHomedirAttr.setForceModify(true);
		}
		user.setSolHomedirAttr(solHomedirAttr);
	    }
	    
	} else {
	    // A null home server takes this branch: flag for a forced server modify and return without
	    // any home directory lookup.
	    solHomedirAttr.setModifyServer(true);
	    solHomedirAttr.setForceModify(true);
	    return (user);
	}
	
	return (user);
 
    }


    /**
     * For interface compatibility with NT
     */
    public boolean verifyPDCUser(String strName, String strPassword) {

	// Always false; no verification is done in this implementation.
	return (false);

    }

    /**
     *  The addUser method adds the user to the naming service and
     *  creates its home directory and mailbox.
     *  
     * @param user
     */
    public void addUser(UserObj user) throws AdminException {

	UserClientProxy userClientProxy = null;

	// For CIM / SDK, we'll assume that the home directory server will be
	// where the home directory file system exists.

	String targetServer = "";

	// If the template name isn't null or empty, start using user template
	// to create user.

	if ( (user.getTemplateName() != null) 
	     && (user.getTemplateName().trim().length() != 0) ) {

	    // When a template name is given, the template is fetched before anything is written. A
	    // lookup failure aborts with EXM_TMPL_NOTFOUND before the user is created.
	    TemplateProxy tProxy = new TemplateProxy();
	    tProxy.init(cimClient, wbemMgmtScope);
	    TemplateObj templateObj = null;

	    try {
		templateObj = tProxy.getTemplate(user.getTemplateName());
	    } catch (Exception e) {
		throw new UserException ("EXM_TMPL_NOTFOUND", user.getTemplateName());
	    }
	    
	    // A null template is skipped and the user is added as given; otherwise its values fill
	    // only the fields the caller left empty.
	    if (templateObj != null)
		user = stuffTemplateValuesIntoUserObj(templateObj, user);
	}

	// Requires init to have run, because wbemMgmtScope is dereferenced directly here.
	String targetScope = wbemMgmtScope.getScopeType();

	SolHomedirAttr      hd = user.getSolHomedirAttr();
	SolServicesAttr     ss = user.getSolServicesAttr();
	
	// In a file scope the home and mail servers are forced to the current server, overriding any
	// value from the caller or the template.
	if (targetScope.equals(LOCAL_FILE)) {
	    hd.setServer(currentServer);
	    ss.setMailServer(currentServer);
	}
	
	try {
	    // Create the user and add it to the specified name service and
	    // all admin relationships will be set up correctly.
	    userClientProxy = new UserClientProxy();
	    userClientProxy.init(cimClient, wbemMgmtScope);
	    // The naming-service entry is created first. A failure here throws at once, so no home
	    // directory or mailbox is attempted, and a duplicate name surfaces as
	    // UserMgrNameAlreadyInUseException.
	    userClientProxy.addUser(user);
        } catch (ClientProxyDupNameException e2) {
	    throw new UserMgrNameAlreadyInUseException(e2.getMessage());
        } catch (AdminException e) {
            throw e;
        }
		
 	boolean targetScopeIsLocal = false;
	
	// Read after the add; in a file scope this is the currentServer set above, otherwise it must
	// be non-null for the equals call below.
	targetServer = hd.getServer();
	
	if (targetScope.equals(LOCAL_FILE))
	    targetScopeIsLocal = true;
	else if (targetServer.equals(currentServer))
	    targetScopeIsLocal = true;

	HomeDirProxy homeDirProxy = null;

	// Collects home directory and mailbox failures. Once the user exists these steps do not abort
	// the method; one partial-success exception is thrown at the end if anything was recorded.
	PartialSuccessObject pso = null;
	
	// Now we create the users home directory on the remote server

	if (targetScopeIsLocal == true) {
	    homeDirProxy = new HomeDirProxy();
	    homeDirProxy.init(cimClient, null);
	} else {
	    try {
		homeDirProxy = (HomeDirProxy)getRemoteClient(targetServer, HOMEDIR_PROXY);
	    } catch (CIMSecurityException e) {

		// A security refusal and a contact failure get different message keys, each naming the
		// home path, the user and the server.
		if (pso == null)
		    pso = new PartialSuccessObject();
		
		pso.setHomedirFailed(true);
		SolServerException sme = new SolServerException("EXM_HOMESERVER_SECURE_ADD_ERR", 
						    hd.getPathname(), user.getUserName(), hd.getServer());
		pso.setHomedirException(sme);
	    } catch (Exception e1) {
		
		if (pso == null)
		    pso = new PartialSuccessObject();
		
		pso.setHomedirFailed(true);
		SolServerException sme = new SolServerException("EXM_HOMESERVER_ADD_CONTACT_ERR", 
						    hd.getPathname(), user.getUserName(), hd.getServer());
		pso.setHomedirException(sme);
	    }
	}

	// Reached whenever no proxy was obtained, including after either catch above, and records the
	// contact error for the home directory.
	if (homeDirProxy == null) {

	    if (pso == null)
		pso = new PartialSuccessObject();
	    
	    pso.setHomedirFailed(true);
	    SolServerException sme = new SolServerException("EXM_HOMESERVER_ADD_CONTACT_ERR", 
							    hd.getPathname(), user.getUserName(), hd.getServer());
	    
	    pso.setHomedirException(sme);

	} else {
	    try {
		// createHomeDir receives the whole user object; its localized error text becomes the
		// recorded home directory exception.
		homeDirProxy.createHomeDir(user);
		
	    } catch (AdminException e) {

		if (pso == null)
		    pso = new PartialSuccessObject();
	    
		pso.setHomedirFailed(true);
		SolServerException sme = new SolServerException(e.getLocalizedMessage());
	    
		pso.setHomedirException(sme);
	    }
	}

	// Time to create the mailbox


 	targetServer = ss.getMailServer();

	// The same local/remote rule as for the home directory, now keyed on the mail server.
	targetScopeIsLocal = false;

 	if (targetScope.equals(LOCAL_FILE))
 	    targetScopeIsLocal = true;
 	else if (targetServer.equals(currentServer))
 	    targetScopeIsLocal = true;
	
	MBoxProxy mboxProxy = null;

	if (targetScopeIsLocal == true) {
	    mboxProxy = new MBoxProxy();
	    mboxProxy.init(cimClient, null);
	} else {
	    try {
		// The outcome of the home directory step has no effect here, so a mailbox is still
		// attempted even if the home directory failed.
		mboxProxy = (MBoxProxy)getRemoteClient(targetServer, MBOX_PROXY);
	    } catch (CIMSecurityException e2) {

		if (pso == null)
		    pso = new PartialSuccessObject();
		
		pso.setMailboxFailed(true);
		SolServerException sme = new SolServerException("EXM_MBOX_SECURE_ADD_ERR",
								user.getUserName(),
								targetServer);
		pso.setMailboxException(sme);
	    } catch (Exception e3) {
		if (pso == null)
		    pso = new PartialSuccessObject();
	    
		pso.setMailboxFailed(true);
		SolServerException sme = new SolServerException("EXM_MBOX_ADD_CONTACT_ERR", 
								user.getUserName(), targetServer);
		pso.setMailboxException(sme);
	    }
	}

	if (mboxProxy == null) {

	    if (pso == null)
		pso = new PartialSuccessObject();
	    
	    pso.setMailboxFailed(true);
	    SolServerException sme = new SolServerException("EXM_MBOX_ADD_CONTACT_ERR", 
							    user.getUserName(), targetServer);
	    pso.setMailboxException(sme);

	} else {
	    // Mailboxes are created only for users whose type is "normal". A missing mail proxy,
	    // though, is recorded as a failure above whatever the user type.
	    if (user.getUserType().equals("normal")) {


		try {
		    mboxProxy.createMBox(user);
		} catch (AdminException e) {

		    if (pso == null)
			pso = new PartialSuccessObject();
	    
		    pso.setMailboxFailed(true);
		    SolServerException sme = new SolServerException(e.getLocalizedMessage());
	    
		    pso.setMailboxException(sme);
		}
	    }
	}


	// For example, if the home directory was created but the mail server could not be reached, pso
	// holds only the mailbox failure and EXM_PARTIAL_ADD_ERR is thrown even though the user now
	// exists.
	if (pso != null) {
	    throw new SolServerPartialSuccessException("EXM_PARTIAL_ADD_ERR", pso);
	}
	
    }

    
    /**
     * The deleteUser method deletes the user from the naming service and
     * optionally removes its home directory and mailbox.
     *
     * @param user the user to delete
     */

    public void deleteUser (UserObj user) throws AdminException {

	UserClientProxy userClientProxy = new UserClientProxy();

	// Validation comes before any server call: the null object first, then a blank name, then
	// protected UIDs.
	if ( user == null) {
	    throw new UserException("EXM_DELUSER_NULLOBJ");
	}
	
	String uname = user.getUserName();
	if (uname.trim().length() == 0) {
	    throw new UserException("EXM_DELUSER_NONAME");
	}

	// The default of 100 passes the UID check below, so a UID string that is missing or not a
	// number is treated as deletable.
	long laUID = 100L;
	
	try {
	    laUID = Long.parseLong(user.getUserID());
	} catch (Exception e) {
	}

	// Not allow to delete any of the system accounts

	if ( (laUID < 100L) || (laUID == NOBODY) ||
             (laUID == NOBODY4) || (laUID == NOACCESS) ){

            // Refused for any UID below 100 and for the three reserved values. For example, UID 0
            // or 60001 throws EXM_DELUSER_NOT_ALLOWED, while UID 100 goes on.
            throw new UserException("EXM_DELUSER_NOT_ALLOWED", user.getUserName());

	} 


	boolean   targetServerIsLocal = false;
	String targetServer = "";
	String targetScope = "";

	// Flags on the passed user decide whether the home directory and mailbox are removed as well.
	boolean   delHomeDir = user.getDelHomeDir();
	boolean   delMBox  = user.getDelMBox();

	UserObj fullUser = null;
	SolHomedirAttr homeDir = null;
	SolServicesAttr mailServer = null;
	String userName = "";

	// Full attributes are read before the delete because the home server, path and mail server are
	// used after the naming-service entry is removed. When neither flag is set this read is
	// skipped and homeDir and mailServer stay null.
	if ( (delHomeDir == true) || (delMBox == true)) {

	    try {
		userClientProxy.init(cimClient, wbemMgmtScope);
		fullUser = userClientProxy.getFullAttributes(user);

		homeDir = fullUser.getSolHomedirAttr();
		mailServer = fullUser.getSolServicesAttr();
		userName = fullUser.getUserName();

	    } catch (AdminException e) {
		throw e;
	    }
	    // A null result from the proxy is reported as user-not-found, before anything is deleted.
	    if (fullUser == null) {
		throw new UserException("EXM_DELUSER_NOT_FOUND", 
					user.getUserName());
	    }

	}


	// Delete from all attribute sources
	PartialSuccessObject pso = null;

	try {
	    // init is called again because the read above may have been skipped. A failed
	    // naming-service delete is recorded as the shadow failure and does not stop the home
	    // directory and mailbox steps.
	    userClientProxy.init(cimClient, wbemMgmtScope);
	    userClientProxy.deleteUser(user);
	} catch (AdminException e) {

	    if (pso == null)
		pso = new PartialSuccessObject();
	    
	    pso.setShadowFailed(true);
	    SolServerException sme = new SolServerException(e.getLocalizedMessage());
	    pso.setShadowException(sme);
	}



	// Delete the home directory on the home directory server

	if ( (delHomeDir == true) && (homeDir.getServer() != null)) {

	    // Entered only when home directory deletion was asked for; delHomeDir being true also
	    // means homeDir was filled by the read above.
	    targetServer = "";
	    targetScope = "";
	    
	    HomeDirProxy homeDirProxy = null;
	    
	    if (wbemMgmtScope != null)
		targetScope = wbemMgmtScope.getScopeType();
	    
	    // Throws at once; by this point the naming-service delete has already been attempted.
	    if (targetScope == null || targetScope.trim().length() == 0) {
		// bad scope
		throw new UserException ("EXM_MISC_BAD_SCOPE");
	    }

	    targetServerIsLocal = false;
	    targetServer = homeDir.getServer();
	    
	    // The local/remote rule matches addUser: file scope, or home server equal to
	    // currentServer.
	    if (targetScope.equals(LOCAL_FILE))
		targetServerIsLocal = true;
	    else if (targetServer.equals(currentServer))
		targetServerIsLocal = true;
	    

	    if (targetServerIsLocal == true) {
		homeDirProxy = new HomeDirProxy();
		homeDirProxy.init(cimClient, null);
	    } else {
		try {
		    homeDirProxy = (HomeDirProxy)getRemoteClient(targetServer, HOMEDIR_PROXY);
		} catch (CIMSecurityException e) {
		    if (pso == null)
			pso = new PartialSuccessObject();
		    
		    pso.setHomedirFailed(true);
		    SolServerException sme = new SolServerException("EXM_HOMESERVER_SECURE_DEL_ERR", 
								    homeDir.getPathname(), 
								    userName,
								    targetServer);
		    pso.setHomedirException(sme);
		} catch (Exception e1) {
		    
		    if (pso == null)
			pso = new PartialSuccessObject();
		    
		    pso.setHomedirFailed(true);
		    SolServerException sme = new SolServerException("EXM_HOMESERVER_DEL_CONTACT_ERR", 
								    homeDir.getPathname(), 
								    userName,
								    targetServer);
		    pso.setHomedirException(sme);
		}
	    }
	    
	    if (homeDirProxy == null) {

		if (pso == null)
		    pso = new PartialSuccessObject();
		
		pso.setHomedirFailed(true);
		SolServerException sme = new SolServerException ("EXM_HOMESERVER_DEL_CONTACT_ERR", 
						homeDir.getPathname(), userName, targetServer);
		pso.setHomedirException(sme);

	    } else {

	    // The path comes from the attributes read before the user was deleted.
	    String pathName =  fullUser.getSolHomedirAttr().getPathname();
	    
	    try {
		homeDirProxy.deleteHomeDir(pathName);
	    } catch (AdminException e) {

		if (pso == null)
		    pso = new PartialSuccessObject();
		
		pso.setHomedirFailed(true);
		SolServerException sme = new SolServerException(e.getLocalizedMessage());
	    
		pso.setHomedirException(sme);

	    }
	    }

	}

	// The mailbox follows the same pattern, keyed on the mail server from the earlier read;
	// mailServer is non-null here because delMBox triggered that read.
	if ( delMBox == true && mailServer.getMailServer() != null) {

	    targetServer = "";
	    targetScope = "";

	    
	    MBoxProxy mboxProxy = null;
	    
	    if (wbemMgmtScope != null)
		targetScope = wbemMgmtScope.getScopeType();
	    
	    if (targetScope == null || targetScope.trim().length() == 0) {
		// bad scope
		throw new UserException("EXM_MISC_BAD_SCOPE");
	    }

	    // Delete the mailbox on the mail server

	    targetServerIsLocal = false;
	    targetServer = mailServer.getMailServer();
	    
	    if (targetScope.equals(LOCAL_FILE))
		targetServerIsLocal = true;
	    else if (targetServer.equals(currentServer))
		targetServerIsLocal = true;
	    

	    if (targetServerIsLocal == true) {
		mboxProxy = new MBoxProxy();
		mboxProxy.init(cimClient, null);
	    } else {
		try {
		    mboxProxy = (MBoxProxy)getRemoteClient(targetServer, MBOX_PROXY);
		} catch (CIMSecurityException e) {
		    if (pso == null)
			pso = new PartialSuccessObject();
		    
		    pso.setMailboxFailed(true);
		    SolServerException sme = new SolServerException("EXM_MBOX_SECURE_DEL_ERR", 
								    userName,
								    targetServer);
		    pso.setMailboxException(sme);
		} catch (Exception e) {
		    if (pso == null)
			pso = new PartialSuccessObject();
		    
		    pso.setMailboxFailed(true);
		    SolServerException sme = new SolServerException("EXM_MBOX_DEL_CONTACT_ERR", 
								    userName,
								    targetServer);
		    pso.setMailboxException(sme);
		}
	    }

	    if (mboxProxy == null) {

		if (pso == null)
		    pso = new PartialSuccessObject();
		
		pso.setMailboxFailed(true);
		SolServerException sme = new SolServerException("EXM_MBOX_DEL_CONTACT_ERR", 
							    userName,
							    targetServer);
		pso.setMailboxException(sme);

	    } else {
		
		try {
		    // The mailbox is identified by the user name from the earlier full read.
		    mboxProxy.deleteMBox(fullUser.getUserName());
		} catch (AdminException e) {
		    if (pso == null)
			pso = new PartialSuccessObject();
		    
		    pso.setMailboxFailed(true);
		    SolServerException sme = new SolServerException(e.getLocalizedMessage());
		    pso.setMailboxException(sme);

		}
	    }
	}

	// Any recorded failure, a failed naming-service delete included, is reported as one
	// partial-success exception after all steps have run.
	if (pso != null) {
	    throw new SolServerPartialSuccessException("EXM_PARTIAL_DEL_ERR", pso);
	}	

	// That's it!  The user has been deleted from the
	// local and remote name services.
    }

    /**
     * Set up the password.
     * @param passwd a clear text password
     * @param user a user object that has a password ciphertext field
     * that needs to be set.
     */

    public UserObj setUpPassword (String passwd, UserObj user) {
	// A null or blank password leaves the user untouched, so any existing encrypted password is
	// kept.
	if ((passwd == null) || (passwd.trim().length() == 0))
	    return (user);
	// Creates the password attribute only when the user has none yet.
	if (user.getSolPasswordAttr() == null)
	    user.setSolPasswordAttr(new SolPasswordAttr());
	try {
	    // Encryption is done by the CIM client. If it throws, the exception is swallowed and the
	    // user comes back with the password field as it was.
	    String encryptedPassword = cimClient.encryptData(passwd);
	    user.getSolPasswordAttr().setUnixEPasswd(encryptedPassword);
	} catch (Exception exc) {
	}
	return (user);
    }

    /**
     * Returns the user unchanged.
     */
    public UserObj setUpPDCPassword (String passwd, UserObj user) {
	// No support currently for this
	return (user);
    }


    /**
     * Modify the attributes of a given user, including its home directory
     * and mailbox.
     * @param user the modified user
     * @param oldUser the original user
     * @return the modified user
     */
    public UserObj modifyUser(UserObj user, UserObj oldUser) throws AdminException {

	// Both objects and both names are required; these checks come before any server work.
	if (user == null || oldUser == null) {
	    throw new UserException("EXM_MODUSER_NULLOBJ");
	}
	if ( (user.getUserName() == null) || (oldUser.getUserName() == null) ) {
	    throw new UserException("EXM_MODUSER_NONAME");
	}

	UserClientProxy userClientProxy = new UserClientProxy();

	// Update the user
	
	if (!user.equals(oldUser)) {
	    // The naming-service update runs only when the objects differ and is keyed by the old user
	    // name, so the new object may carry a different name. Its failure throws at once, before
	    // any home directory or mailbox change.
	    try {
		userClientProxy.init(cimClient, wbemMgmtScope);
		userClientProxy.modifyUser(user, oldUser.getUserName());
	    } catch (AdminException e) {
		throw e;
	    }
	}

	// Now if there were any home dir changes, make those now


	SolHomedirAttr      hd      = user.getSolHomedirAttr();
	SolHomedirAttr      oldhd = oldUser.getSolHomedirAttr();

	PartialSuccessObject pso = null;

	String userName = user.getUserName();

	if ( (hd != null) && (oldhd != null) ) {

	    // Home directory work runs when requireModify reports true or the attribute differs from
	    // the old one; it is skipped if either side has no home directory attribute.
	    if ( (hd.requireModify() == true) || (hd.equals(oldhd) == false) ) {

		// Requires init to have run; the scope is dereferenced without a check.
		String targetScope = wbemMgmtScope.getScopeType();
		String targetServer = "";
		HomeDirProxy homeDirProxy = null;

		boolean   targetServerIsLocal = false;

		targetServer = hd.getServer();
	    
		// The same local/remote rule as addUser, keyed on the new home server.
		if (targetScope.equals(LOCAL_FILE))
		    targetServerIsLocal = true;
		else if (targetServer.equals(currentServer))
		    targetServerIsLocal = true;
	    
		if (targetServerIsLocal == true) {
		    homeDirProxy = new HomeDirProxy();
		    homeDirProxy.init(cimClient, null);
		} else {

		    try {
			homeDirProxy = (HomeDirProxy)getRemoteClient (targetServer, HOMEDIR_PROXY);
		    } catch (CIMSecurityException e) {

			if (pso == null)
			    pso = new PartialSuccessObject();

			pso.setHomedirFailed(true);
			SolServerException sme = new SolServerException("EXM_HOMESERVER_SECURE_MOD_ERR", 
									hd.getPathname(), userName, targetServer);
			pso.setHomedirException(sme);

		    } catch (Exception e3) {

			if (pso == null)
			    pso = new PartialSuccessObject();

			pso.setHomedirFailed(true);
			SolServerException sme = new SolServerException("EXM_HOMESERVER_MOD_CONTACT_ERR", 
									hd.getPathname(), userName, targetServer);
			pso.setHomedirException(sme);
		    }
		}

		if (homeDirProxy == null) {
		    if (pso == null)
			pso = new PartialSuccessObject();

		    pso.setHomedirFailed(true);
		    SolServerException sme = new SolServerException("EXM_HOMESERVER_MOD_CONTACT_ERR", 
								    hd.getPathname(), userName, targetServer);
		    pso.setHomedirException(sme);

		} else {

		    // modifyHomeDir receives the new user together with the path name taken from oldUser.
		    String oldPathName = oldUser.getSolHomedirAttr().getPathname();
		    
		    try {
			homeDirProxy.modifyHomeDir(user, oldPathName);
		    } catch (AdminException e) {

			if (pso == null)
			    pso = new PartialSuccessObject();

			pso.setHomedirFailed(true);
			SolServerException sme = new SolServerException(e.getLocalizedMessage());
			pso.setHomedirException(sme);

		    }
		}
	    }
	}

	// The old object's type decides this. For a role, processing stops after the home directory
	// step: any failure so far is thrown as partial success, otherwise the user is returned and no
	// mailbox work is done.
	if ( (oldUser.getUserType().equals("role")) ) {

	    if (pso != null) {
		throw new SolServerPartialSuccessException("EXM_PARTIAL_MOD_ERR", pso);
	    }

	    return (user);
	}


	String nPasswdUserName = user.getUserName();

	// Now if there were any mail server changes, make those now	
	SolServicesAttr servicesAttr = user.getSolServicesAttr();
	SolServicesAttr oldServicesAttr = oldUser.getSolServicesAttr();

	if ( (servicesAttr != null) &&  (user.getUserName() != null)) {

	    // Mailbox work runs when requireModify is true, the user was renamed, or the mail server
	    // changed. For example, renaming a1 to a2 on the same server still calls modifyMBox with
	    // old name a1.
	    if ( (servicesAttr.requireModify() == true) || 
                 (nPasswdUserName.equals(oldUser.getUserName()) == false) || 
                 (servicesAttr.getMailServer().equals(oldServicesAttr.getMailServer()) == false)) {

		String targetScope = wbemMgmtScope.getScopeType();
		boolean   targetServerIsLocal = false;
		String targetServer = "";
		MBoxProxy mboxProxy = null;

		targetServer = servicesAttr.getMailServer();
	    
		// The same local/remote rule, keyed on the new mail server.
		if (targetScope.equals(LOCAL_FILE))
		    targetServerIsLocal = true;
		else if (targetServer.equals(currentServer))
		    targetServerIsLocal = true;
	    
		if (targetServerIsLocal == true) {
		    mboxProxy = new MBoxProxy();
		    mboxProxy.init(cimClient, null);
		} else {
		    try {
			mboxProxy = (MBoxProxy)getRemoteClient(targetServer, MBOX_PROXY);
		    } catch (CIMSecurityException e) {
			if (pso == null)
			    pso = new PartialSuccessObject();

			pso.setMailboxFailed(true);
			SolServerException sme = new SolServerException("EXM_MBOX_SECURE_MOD_ERR", 
									userName, targetServer);
			pso.setMailboxException(sme);

		    } catch (Exception e) {
			if (pso == null)
			    pso = new PartialSuccessObject();

			pso.setMailboxFailed(true);
			SolServerException sme = new SolServerException("EXM_MBOX_MOD_CONTACT_ERR", 
									userName, targetServer);
			pso.setMailboxException(sme);

		    }
		}

		if (mboxProxy == null) {
		    if (pso == null)
			pso = new PartialSuccessObject();

		    pso.setMailboxFailed(true);
		    SolServerException sme = new SolServerException("EXM_MBOX_MOD_CONTACT_ERR", userName, targetServer);
		    pso.setMailboxException(sme);

		} else {
		    // The old user name identifies the existing mailbox to modify.
		    String oldMBoxName = oldUser.getUserName();
		    try {
			mboxProxy.modifyMBox(user, oldMBoxName);
		    } catch (AdminException e) {

			if (pso == null)
			    pso = new PartialSuccessObject();

			pso.setMailboxFailed(true);
			SolServerException sme = new SolServerException(e.getLocalizedMessage());
			pso.setMailboxException(sme);

		    }
		}
	    }
	}
	

	// Home directory and mailbox failures are reported together, after the naming-service change
	// has already been made.
	if (pso != null) {
	    throw new SolServerPartialSuccessException("EXM_PARTIAL_MOD_ERR", pso);
	}
	
	// Returns the same object that was passed in.
	return (user);
    }
 
    /**
     * Get all roles, optionally filtered by the list properties.
     * @param lprops the list properties to query by, or null
     */

    public Vector getAllRoles(ListProperties lprops) throws AdminException {

	Vector returnVector = new Vector();
	UserClientProxy userClientProxy = new UserClientProxy();

	try {
	    userClientProxy.init(cimClient, wbemMgmtScope);

	    // Role queries are formatted with the same user-list formatter as getAllUsers; null
	    // properties ask for every role.
	    if (lprops != null) {
		String query = new UserListFormatSQL().formatQuery(lprops);
		returnVector = userClientProxy.getAllRoles(query);
	    } else {
		returnVector = userClientProxy.getAllRoles();
	    }
        } catch (AdminException e) {
            throw e;
        }
	
	return (returnVector);
    }

    public Vector getAllRoles() throws AdminException {

	Vector returnVector = new Vector();
	UserClientProxy userClientProxy = new UserClientProxy();
	
	try {
	    userClientProxy.init(cimClient, wbemMgmtScope);
	    // Same as the query-free branch of the overload above.
	    returnVector = userClientProxy.getAllRoles();
        } catch (AdminException e) {
            throw e;
        }
	
	return (returnVector);

    }

    public Vector getAllRights() throws AdminException {

	Vector entry = new Vector();
	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // The vector comes straight from the profile-attribute proxy.
	    entry = profAttrProxy.getAllRights();
        } catch (AdminException e) {
            throw e;
        }
	return (entry);

    }

    public ProfAttrObj[] getProfileObjs() throws AdminException {

	ProfAttrObj[] profAttrObjs = null;
	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();
	
	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // Returns the proxy's array as is, which may be null if the proxy returns null.
	    profAttrObjs = profAttrProxy.getProfileObjs();
        } catch (AdminException e) {
            throw e;
        }
	return (profAttrObjs);
    }
    public Vector getRightProfs() throws AdminException {

	Vector entry = null;

	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // entry starts as null and holds whatever the proxy returns.
	    entry = profAttrProxy.getRightProfs();
        } catch (AdminException e) {
            throw e;
        }
	
	return (entry);
    }

    /**
     * Look up a specific right by name.
     *
     * @param user the name of the right to read.
     */
    public RightObj readRight(String user) throws AdminException {

	RightObj addUser = new RightObj(user);
	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // The object built from the name above is replaced by the proxy's result, and that result,
	    // null included, is what the caller gets; the parameter named user is the right's name.
	    addUser = profAttrProxy.readRight(user);
        } catch (AdminException e) {
            throw e;
        }
	return (addUser);	
    }

    public void addRight (RightObj addRight) throws AdminException {

	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // Passed to the proxy unchanged; no checks are made here.
	    profAttrProxy.addRight(addRight);
        } catch (AdminException e) {
            throw e;
        }
    }

    public void deleteRight(RightObj rdd) throws AdminException {

	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // The whole RightObj is given to the proxy.
	    profAttrProxy.deleteRight(rdd);
        } catch (AdminException e) {
            throw e;
        }
    }

    public void createExecAttrEntry(ExecAttrObj exo) throws AdminException {

	ExecAttrProxy execAttrProxy = new ExecAttrProxy();

	try {
	    execAttrProxy.init(cimClient, wbemMgmtScope);
	    // Exec entries are created through the exec-attribute proxy, whereas deleting one below
	    // goes through the profile-attribute proxy.
	    execAttrProxy.createExecAttr(exo);
        } catch (AdminException e) {
            throw e;
        }
    }

    public void deleteExecAttrEntry (String pFilter, 
					  String pType, 
					  String pId, 
					  String pName) throws AdminException {

	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();
	
	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // The four key parts are passed in the same order to the profile proxy's delete.
	    profAttrProxy.deleteExecAttrEntry(pFilter, pType, pId, pName);
        } catch (AdminException e) {
            throw e;
        }
    }

    public void modifyRight(RightObj mRight) throws AdminException {

	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // modifyRight and modifyRightEntries call different proxy methods with a RightObj.
	    profAttrProxy.modifyRight(mRight);
        } catch (AdminException e) {
            throw e;
        }
    }

    public void modifyRightEntries (RightObj rightObj) throws AdminException {
	
	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // Forwards to the proxy's entry-level modify.
	    profAttrProxy.modifyRightEntries(rightObj);
        } catch (AdminException e) {
            throw e;
        }	
    }

    public void modifyExecAttr (ExecAttrObj execAttrObj) throws AdminException {

	ExecAttrProxy execAttrProxy = new ExecAttrProxy();

	try {
	    execAttrProxy.init(cimClient, wbemMgmtScope);
	    // The whole exec object is handed to the proxy.
	    execAttrProxy.modifyExecAttr(execAttrObj);
        } catch (AdminException e) {
            throw e;
        }   	
    }

    public ExecAttrObj[] readExecAttrs(String type, String pask, String descrip) throws AdminException {
	
	ExecAttrObj[] execAttrObjs = null;
	ExecAttrProxy execAttrProxy = new ExecAttrProxy();

	try {
	    execAttrProxy.init(cimClient, wbemMgmtScope);
	    // The three arguments go to the proxy in order; the array it returns is passed back
	    // unchanged.
	    execAttrObjs = execAttrProxy.readExecAttrs(type, pask, descrip);
        } catch (AdminException e) {
            throw e;
        }  	
	
	return (execAttrObjs);

    }

    public String[] getExecutables (String profileType) throws AdminException {
	
	String[] execAttrStrings = null;
	ProfileAttrProxy profAttrProxy = new ProfileAttrProxy();

	try {
	    profAttrProxy.init(cimClient, wbemMgmtScope);
	    // The profile type string is passed through as given.
	    execAttrStrings = profAttrProxy.getExecutables(profileType);
        } catch (AdminException e) {
            throw e;
        }  	
	
	return (execAttrStrings);

    }

    /**
     * Look up a single exec_attr entry.
     */
    public ExecAttrObj readExecAttr(String pFilter, 
 					String pType, 
					 String pId, 
					 String pName) throws AdminException{

	ExecAttrObj execAttr = new ExecAttrObj();
	ExecAttrProxy execAttrProxy = new ExecAttrProxy();
	
	try {
	    execAttrProxy.init(cimClient, wbemMgmtScope);
	    // The empty object created above is replaced by the proxy's result, null included.
	    execAttr = execAttrProxy.readExecAttr(pFilter, pType, pId, pName);
        } catch (AdminException e) {
            throw e;
        }  	
	return (execAttr);

    }

    /******************************************************************************************************
     *****************************************************************************************************
     **** 
     **** GROUP ATTRIBUTE OPERATIONS
     ****
     *****************************************************************************************************
     *****************************************************************************************************/

    public Vector getAllGroups (ListProperties lprops) throws AdminException {

	Vector returnVector = new Vector();
	GroupProxy groupProxy = new GroupProxy();

	// No try block here: init and query errors propagate as thrown, whereas the no-argument
	// version wraps other exceptions.
	groupProxy.init(cimClient, wbemMgmtScope);

	// Properties become a query through the group formatter; null asks for every group.
	if (lprops != null) {
	    String query = new GroupListFormatSQL().formatQuery(lprops);
	    returnVector = groupProxy.getGroupList(query);	
	} else
	    returnVector = groupProxy.getGroupList(null);
	return (returnVector);

    }

    public Vector getAllGroups () throws AdminException {

	Vector returnVector = new Vector();
	GroupProxy groupProxy = new GroupProxy();

	try {
	    groupProxy.init(cimClient, wbemMgmtScope);
	    returnVector = groupProxy.getGroupList(null);
	} catch (ClientProxyException e) {
	    // Proxy exceptions pass through; anything else, a runtime failure for example, becomes
	    // EXM_GPROXY_GEN_READALL without its original message.
	    throw e;
	} catch (Exception e) {
	    throw new ClientProxyException ("EXM_GPROXY_GEN_READALL");
	}
	
	return (returnVector);
    }

    public GroupObj getGroupAttributes (GroupObj addGroup) throws AdminException {

	GroupProxy groupProxy = new GroupProxy();
	GroupObj returnGroupObj = new GroupObj();
	
	try {
	    groupProxy.init(cimClient, wbemMgmtScope);
	    // Looked up by name only; the other fields of the argument are not used.
	    returnGroupObj = groupProxy.readGroup (addGroup.getGroupName());
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    throw new ClientProxyException ("EXM_GPROXY_GEN_READ", addGroup.getGroupName());
	}

	return (returnGroupObj);

    }

    public void addGroup(GroupObj newGroup) throws AdminException {

	try {
	    GroupProxy groupProxy = new GroupProxy();
	    groupProxy.init(cimClient, wbemMgmtScope);
	    groupProxy.createGroup(newGroup);

	    // Outside a nisplus scope the group's projects are created after the group itself, so a
	    // project failure leaves the group already in place.
	    if (!isEqualScope("nisplus")) {
		
		ProjectProxy projectProxy = new ProjectProxy();
		projectProxy.init(cimClient, wbemMgmtScope);
		projectProxy.createGroupProjects(newGroup);
	    }	    
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    throw new ClientProxyException ("EXM_GPROXY_GEN_ADD", newGroup.getGroupName());
	}

    }

    public void deleteGroup(GroupObj delGroup) throws AdminException {

	try {
	    GroupProxy groupProxy = new GroupProxy();
	    groupProxy.init(cimClient, wbemMgmtScope);
	    // The group entry is removed by name and ID before any project clean-up.
	    groupProxy.deleteGroup(delGroup.getGroupName(), delGroup.getGroupID());

	    if (!isEqualScope("nisplus")) {
		
		ProjectProxy projectProxy = new ProjectProxy();
		projectProxy.init(cimClient, wbemMgmtScope);
		projectProxy.delGroupPrimaryProject(delGroup.getGroupName());

		// Calls this class's own project methods, which repeat the nisplus check and open fresh
		// proxies.
		String[] projs = getGroupMembershipProjects(delGroup.getGroupName());
		
		if (projs != null) {
		    delGroupFromProjects(delGroup.getGroupName(), projs);
		}
	    }
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    // Other exceptions are wrapped with the group's name.
	    throw new ClientProxyException ("EXM_GPROXY_GEN_DEL", delGroup.getGroupName());
	}

    }

    /**
     * Modify a group. A renamed group is deleted and created again.
     *
     * @param changes the modified group
     * @param changeOld the original group
     * @return the modified group
     */

    public GroupObj modifyGroup(GroupObj changes, GroupObj changeOld)  throws AdminException {

	GroupObj modifiedGroup = new GroupObj();

	if (changes == null || changeOld == null) {
	    throw new UserException("EXM_GRPMOD_NODATA");
	}
	if ( (changes.getGroupName() == null) ||
	     (changeOld.getGroupName() == null) ) {
	    throw new UserException("EXM_GRPMOD_NODATA");
	}
	
	String changeGroupName = changes.getGroupName();
	String changeOldGroupName = changeOld.getGroupName();

	// Computed once and reused to decide whether project proxies are needed.
	boolean equalScope = isEqualScope("nisplus");

	// Equal objects skip all server work, and the argument is returned as is.
	if (!changes.equals(changeOld)) {

	    try {

		ProjectProxy projectProxy = null;
		
		GroupProxy groupProxy  = new GroupProxy();
		groupProxy.init(cimClient, wbemMgmtScope);

		if (!equalScope) {
		    projectProxy = new ProjectProxy();
		    projectProxy.init(cimClient, wbemMgmtScope);
		}

		if (!changeGroupName.equals(changeOldGroupName)) {

		    // A rename first checks the new name against the full group list; a clash throws
		    // before anything is deleted.
		    if (doesGroupAlreadyExist(changeGroupName)) {
			throw new UserException ("EXM_DUP_GROUP");
		    }
		    
		    // A rename is a delete followed by a create: the old entry goes by name and ID, then
		    // the new one is created from changes, so a failed create leaves neither group.
		    groupProxy.deleteGroup (changeOld.getGroupName(), changeOld.getGroupID());
		    groupProxy.createGroup (changes);
		    if (!equalScope) {
			// Projects follow the same delete-then-create order for the renamed group.
			projectProxy.deleteGroupProjects(changeOld);
			projectProxy.createGroupProjects(changes);
		    }
		} else {
		    // Without a rename the group, and outside nisplus its projects, are modified in place.
		    groupProxy.modifyGroup(changes);
		    
		    if (!equalScope) {
			projectProxy.modifyGroupProjects(changes);
		    }
		}
	    } catch (ClientProxyException e) {
		throw e;
	    } catch (Exception e) {
		// Wrapped with the old name and the original message.
		throw new ClientProxyException ("EXM_GPROXY_GEN_MOD", changeOld.getGroupName(), e.getMessage());
	    }
	}
	return (changes);
    }
	
     /**
      * Check the specified naming service to make sure that this group name doesn't already exist.
      *
      * @param groupName The group name to check in the naming service.
      *
      * @return true if the group exists, false otherwise
      *
      */
     public boolean doesGroupAlreadyExist(String groupName) throws Exception {
 
	 boolean exists = false;
	 
	 GroupProxy groupProxy  = new GroupProxy();
	 groupProxy.init(cimClient, wbemMgmtScope);
	 
	 // Fetches every group in the scope and scans them one by one.
	 Vector gvec = groupProxy.getGroupList(null);

	 Enumeration genumb = gvec.elements();

	 while (genumb.hasMoreElements()) {
	     GroupObj nextGroup = (GroupObj)genumb.nextElement();

	     // Exact, case-sensitive comparison that returns on the first match; groupName must be
	     // non-null, and a group with a null name never matches.
	     if (groupName.equals(nextGroup.getGroupName())) {
		 return (true);
	     }
	 }
	 return (exists);
     }
     
    /**
     * Not supported; returns an empty group object.
     */

    public GroupObj addUsersToGroup (GroupObj groupObj, String[] users) throws AdminException {
	return (new GroupObj());
    }

    public GroupObj deleteUsersFromGroup (GroupObj groupObj, String[] users) throws AdminException {
	// Like addUsersToGroup, makes no change and returns a new empty group.
	return (new GroupObj());
    }

    /**
** Get all the mail aliases.
** @return a vector of alias objects
*/
    public Vector getAllEmailAliases() throws AdminException {
	
	Vector returnVector = new Vector();
	// AliasProxy takes the client and scope in its constructor; getConnection must be called
	// before any alias operation.
	AliasProxy aliasProxy = new AliasProxy(cimClient, wbemMgmtScope);

	try {

	    aliasProxy.getConnection();
	    returnVector = aliasProxy.getAllEmailAliases();
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    // Non-proxy failures are wrapped with their localized message.
	    throw new ClientProxyException ("EXM_MPROXY_GEN_READALL", e.getLocalizedMessage());
	}

	return (returnVector);
    }

    public Vector getAllEmailAliases(ListProperties lprops) throws AdminException {

	Vector returnVector = new Vector();
	AliasProxy aliasProxy = new AliasProxy(cimClient, wbemMgmtScope);

	try {

	    // Only AdminException is caught in this overload, so runtime exceptions are not wrapped as
	    // they are in the no-argument version.
	    aliasProxy.getConnection();

	    if (lprops != null) {
		// Properties become a query through the alias formatter; null asks for every alias.
		String query = new AliasListFormatSQL().formatQuery(lprops);
		returnVector = aliasProxy.getAllEmailAliases(query);
	    } else {
		returnVector = aliasProxy.getAllEmailAliases();
	    }
        } catch (AdminException e) {
            throw e;
        }

	return (returnVector);
    }

    /**
** Get a single mail alias.
** @param alias the object to get
** @return the alias with all attributes filled
*/
    public EmailAliasObj getEmailAliasAttributes(EmailAliasObj alias) throws AdminException {
	
	EmailAliasObj returnEmailAliasObj = new EmailAliasObj();
	AliasProxy aliasProxy = new AliasProxy(cimClient, wbemMgmtScope);

	try {
	    aliasProxy.getConnection();
	    returnEmailAliasObj = aliasProxy.getEmailAliasAttributes(alias);
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    // Wrapped with the alias name and the original message.
	    throw new ClientProxyException ("EXM_MPROXY_GEN_READ", alias.getAliasName(), e.getLocalizedMessage());
	}

	return (returnEmailAliasObj);
    }

    /**
** Add a single mail alias.
** @param alias the alias to add, with all the attributes filled.
*/
    public void addEmailAlias(EmailAliasObj alias) throws AdminException {

	AliasProxy aliasProxy = new AliasProxy(cimClient, wbemMgmtScope);
	try {
	    aliasProxy.getConnection();
	    // The alias is handed over with its attributes as given.
	    aliasProxy.addEmailAlias(alias);
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    throw new ClientProxyException ("EXM_MPROXY_GEN_ADD", alias.getAliasName(), e.getLocalizedMessage());
	}

    }

    /**
** Delete a single mail alias.
** @param alias the alias to delete
*/
    public void deleteEmailAlias(EmailAliasObj alias ) throws AdminException {

	AliasProxy aliasProxy = new AliasProxy(cimClient, wbemMgmtScope);
	
	try {
	    aliasProxy.getConnection();
	    // Other exceptions are wrapped with the alias name and localized message.
	    aliasProxy.deleteEmailAlias(alias);
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    throw new ClientProxyException ("EXM_MPROXY_GEN_DEL", alias.getAliasName(), e.getLocalizedMessage());
	}

    }
	
    /**
     * Modify a mail alias. A renamed alias is deleted and added again.
     * @param changes the alias to modify
     * @param changeOld the original alias
     * @return the modified alias
     */
    public EmailAliasObj modifyEmailAlias(EmailAliasObj changes, EmailAliasObj changeOld) throws AdminException {

	AliasProxy aliasProxy = new AliasProxy(cimClient, wbemMgmtScope);

	if ( (changes == null) || (changeOld == null)) {
	    throw new UserException("EXM_MAILMOD_NODATA");
	}
	if ( (changes.getAliasName() == null) || (changeOld.getAliasName() == null)) {
	    throw new UserException("EXM_MAILMOD_NODATA");
	}

	String changesAliasName = changes.getAliasName();
	String changesOldAliasName = changeOld.getAliasName();

    	// Equal objects skip all server work.
    	if (changes.equals(changeOld) == false) {

	    try {
		aliasProxy.getConnection();

		if (changesAliasName.equals(changesOldAliasName) == false) {

		    // A rename checks the new name first through doesAliasAlreadyExist, which opens a
		    // separate proxy, then deletes the old alias and adds the new one.
		    if (doesAliasAlreadyExist(changesAliasName)) {
			throw new UserException ("EXM_SUS73F");
		    }

		    aliasProxy.deleteEmailAlias (changeOld);
		    aliasProxy.addEmailAlias (changes);

		} else {
		    // Without a rename the alias is modified in place.
		    aliasProxy.modifyEmailAlias(changes);
		}
	    } catch (ClientProxyException e) {
		throw e;
	    } catch (Exception e) {
		throw new ClientProxyException ("EXM_MPROXY_GEN_MOD", changeOld.getAliasName(), e.getMessage());
	    }
	}
	return (changes);
    }

    public boolean doesAliasAlreadyExist(String aliasName) throws ClientProxyException {

	AliasProxy aliasProxy = new AliasProxy(cimClient, wbemMgmtScope);
	boolean aliasExists = false;

	try {
	    // Only the connection step is wrapped; the list call below throws whatever the proxy
	    // throws.
	    aliasProxy.getConnection();
	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception e) {
	    throw new ClientProxyException ("EXM_MPROXY_GEN_READALL", e.getLocalizedMessage());
	}

	Vector aliasVector = aliasProxy.getAllEmailAliases();

	Enumeration alen = aliasVector.elements();

	while (alen.hasMoreElements()) {
	    EmailAliasObj emailAliasObj = (EmailAliasObj)alen.nextElement();

	    // Exact, case-sensitive comparison that stops at the first match.
	    if (aliasName.equals(emailAliasObj.getAliasName())) {
		return (true);
	    }
	}

	return (aliasExists);
    }
 

	/**
	** Get all of the template objects.
	* @return a vector of all templates
	*/
    public Vector getAllTemplates() throws AdminException {
	Vector returnVector = new Vector();
	TemplateProxy tProxy = new TemplateProxy();
	try {
	    tProxy.init(cimClient, wbemMgmtScope);
	    returnVector = tProxy.getAllTemplates();
	} catch (Exception e) {
	    // Every failure, proxy errors included, becomes EXM_TMPL_CANT_GETALL; the original message
	    // is not kept.
	    throw new UserException ("EXM_TMPL_CANT_GETALL");
	}
	return (returnVector);
    }
 
	/**
	** Add a single template.
	* @param newTemplate the template to add
	*/
	public void addTemplate (TemplateObj newTemplate) throws AdminException {

	    TemplateProxy tProxy = new TemplateProxy();
	    
	    try {
		tProxy.init(cimClient, wbemMgmtScope);
		tProxy.createTemplate(newTemplate);
	    } catch (Exception e) {
		// Failures are reported with the template's name only.
		throw new UserException ("EXM_TMPL_CANT_CREATE", newTemplate.getTName());
	    }
 
 }
 
 	/**
 	** Get a single template.
 	* @param templateKey the name of the template
 	* @return the template
 	*/
 	public TemplateObj getTemplate (String templateKey) throws AdminException {
	    TemplateProxy tProxy = new TemplateProxy();
	    TemplateObj returnTemplateObj = null;
	    try {
		tProxy.init(cimClient, wbemMgmtScope);
		// A null result from the proxy is returned as null without an error.
		returnTemplateObj = tProxy.getTemplate(templateKey);
	    } catch (Exception e) {
		throw new UserException ("EXM_TMPL_CANT_GETONE", templateKey);
	    }

	    return (returnTemplateObj);
	}
 
 	/**
 	** Delete the template with the given name.
 	* @param templateKey the name of the template
 	*/
 	public void deleteTemplate (String templateKey) throws AdminException {
	    TemplateProxy tProxy = new TemplateProxy();
	    try {
		tProxy.init(cimClient, wbemMgmtScope);
		tProxy.deleteTemplate(templateKey);
	    } catch (Exception e) {
		// Any failure is reported with the key that was asked for.
		throw new UserException ("EXM_TMPL_CANT_DELETE", templateKey);
	    }
 
  }
 
	/**
	** The copy template will make a copy of a template.
	* @param copyFrom The name of the template to make the copy from
	* @param copyTo The name of the object to copy to
	* @param description the description of the copy
	* @return the copied template
	*/
 
	public TemplateObj copyTemplate (String copyFrom, String copyTo, String description) throws AdminException {
	    TemplateProxy tProxy = new TemplateProxy();
	    TemplateObj returnTemplateObj = null;
	    
	    try {
		tProxy.init(cimClient, wbemMgmtScope);
		returnTemplateObj = tProxy.copyTemplate(copyFrom, copyTo, description);
	    } catch (Exception e) {
		// Both names are included in the error for a failed copy.
		throw new UserException ("EXM_TMPL_CANT_COPY", copyFrom, copyTo);
	    }

	    return (returnTemplateObj);
	}
 
	/**
	** Modify a template.
	* @param templateToModify the template with the attributes to modify.
	*/
 
	public void modifyTemplate (TemplateObj templateToModify) throws AdminException {
	    TemplateProxy tProxy = new TemplateProxy();
	    
	    try {
		tProxy.init(cimClient, wbemMgmtScope);
		tProxy.modifyTemplate(templateToModify);
	    } catch (Exception e) {
		// Failures carry the template name from the object passed in.
		throw new UserException ("EXM_TMPL_CANT_MOD", templateToModify.getTName());
	    }
	}
 
    /***********************************************************************************************
     ** Support Methods
     ***********************************************************************************************/

    private UserObj stuffTemplateValuesIntoUserObj(TemplateObj template, UserObj user) {

	//user object sub pieces
	SolHomedirAttr      homedirAttr      = null;
	// Fills gaps in the user from the template: a field is taken from the template only when the
	// user's value is null or blank (or an empty array for lists), and flag-guarded fields are
	// kept when the user changed them. The user object is changed in place and also returned.
	SolServicesAttr     servicesAttr     = null;
	SolGroupAttr        groupAttr        = null;
	SolPasswordAttr     solPasswordAttr  = null;
	SolAccountAttr      solAccountAttr   = null;
	SolProjectAttr      solProjectAttr   = null;

	//handle null situations
	if (user.getSolHomedirAttr() == null)
	    user.setSolHomedirAttr(new SolHomedirAttr());
	// Missing attribute objects are created first, so the steps below can use them without null
	// checks.
	if (user.getSolServicesAttr() == null)
	    user.setSolServicesAttr(new SolServicesAttr());
	if (user.getSolGroupAttr() == null)
	    user.setSolGroupAttr(new SolGroupAttr());
	if (user.getSolPasswordAttr() == null)
	    user.setSolPasswordAttr(new SolPasswordAttr());
	if (user.getSolAccountAttr() == null)
	    user.setSolAccountAttr(new SolAccountAttr());
	if (user.getSolProjectAttr() == null) 
	    user.setSolProjectAttr(new SolProjectAttr());
	if (user.getTsolAudit() == null)
	    user.setTsolAudit(new AuditUserObj());

	//now grabbing ptrs to shorten up code
	homedirAttr      = user.getSolHomedirAttr();
	servicesAttr     = user.getSolServicesAttr();
	groupAttr        = user.getSolGroupAttr();
	solPasswordAttr  = user.getSolPasswordAttr();
	solAccountAttr   = user.getSolAccountAttr();
	solProjectAttr   = user.getSolProjectAttr(); 

	//if fields are not filled in, get them from the template
	if (!homedirAttr.getWasAutoMountModified()) {
	    // Automount is copied unless the user changed it, even when the template value is false.
	    homedirAttr.setAutomount(template.getAutoMountHomeDir());
	}

	// A null and a blank server are both treated as unset; a non-blank user value always wins.
	if (homedirAttr.getServer() == null) {
	    if (template.getHomeDirServer() != null) {
		homedirAttr.setServer(template.getHomeDirServer());
	    }
	} else if (homedirAttr.getServer().trim().length() == 0) {
	    if (template.getHomeDirServer() != null) {
		homedirAttr.setServer(template.getHomeDirServer());
	    }
	}

	if (!homedirAttr.getWasPathnameModified() && 
	     template.getHomeDirPath() != null)  {
	    // The template path is used unless the user edited the path.
	    homedirAttr.setPathname(template.getHomeDirPath());
	    if (template.getUseUserNameInPath()) {
		String newPathname = homedirAttr.getPathname();
		String userName = user.getUserName();
		// For example, template path /export/home with user name a1 gives /export/home/a1.
		newPathname = newPathname + "/" + userName;
		homedirAttr.setPathname(newPathname);
	    }
	}

	// The same null-or-blank rule applies to the init file path and to the two script fields.
	if (user.getInitFilePath() == null) {
	    if (template.getDirToCopyFilesFrom() != null) {
		user.setInitFilePath(template.getDirToCopyFilesFrom());
	    }
	} else if (user.getInitFilePath().trim().length() == 0) {
	    if (template.getDirToCopyFilesFrom() != null) {
		user.setInitFilePath(template.getDirToCopyFilesFrom());
	    }
	}

	if (user.getScriptBefore() == null) {
	    if (template.getScriptBefore() != null) {
		user.setScriptBefore(template.getScriptBefore());
	    }
	} else if (user.getScriptBefore().trim().length() == 0) {
	    if (template.getScriptBefore() != null) {
		user.setScriptBefore(template.getScriptBefore());
	    }
	}

	if (user.getScriptAfter() == null) {
	    if (template.getScriptAfter() != null) {
		user.setScriptAfter(template.getScriptAfter());
	    }
	} else if (user.getScriptAfter().trim().length() == 0) {
	    if (template.getScriptAfter() != null) {
		user.setScriptAfter(template.getScriptAfter());
	    }
	}

	//services attr
	if (servicesAttr.getMailServer() == null) {
	    // The mail server and initial shell follow the null-or-blank rule.
	    if (template.getMailServer() != null) {
		servicesAttr.setMailServer(template.getMailServer());
	    }
	} else if (servicesAttr.getMailServer().trim().length() == 0) {
	    if (template.getMailServer() != null) {
		servicesAttr.setMailServer(template.getMailServer());
	    }
	}
	if (servicesAttr.getInitialShell() == null) {
	    if (template.getInitialShell() != null) {
		servicesAttr.setInitialShell(template.getInitialShell());
	    }	    
	} else if (servicesAttr.getInitialShell().trim().length() == 0) {
	    if (template.getInitialShell() != null) {
		servicesAttr.setInitialShell(template.getInitialShell());
	    }
	}
	    
	//solGroupAttr
	if (groupAttr.getPrimaryGroup() == null) {
	    // The primary group follows the same rule.
	    if (template.getPrimaryGroup() != null) {
		groupAttr.setPrimaryGroup(template.getPrimaryGroup());
	    }
	} else if (groupAttr.getPrimaryGroup().trim().length() == 0) {
	    if (template.getPrimaryGroup() != null) {
		groupAttr.setPrimaryGroup(template.getPrimaryGroup());
	    }
	} 

 	// Secondary groups are taken only when the user has none (null or zero length) and the
 	// template has at least one; the count is set to the template's size.
 	if (groupAttr.getSecondaryGroups() == null) {
 	    if (template.getSecondaryGroups() != null &&
		template.getSecondaryGroups().size() > 0) {
		Vector templateGroups = template.getSecondaryGroups();
		groupAttr.setSecondaryGroups(VectorToStrArray(templateGroups));
		groupAttr.setNumberSecondaryGroups(templateGroups.size());
	    }
	} else if (groupAttr.getSecondaryGroups().length == 0) {
	    if (template.getSecondaryGroups() != null &&
		template.getSecondaryGroups().size() > 0) {
		Vector templateGroups = template.getSecondaryGroups();
		groupAttr.setSecondaryGroups(VectorToStrArray(templateGroups));
		groupAttr.setNumberSecondaryGroups(templateGroups.size());
	    }
	}

	//solProjectAttr

	if (solProjectAttr.getPrimaryProject() == null) {

	    // The primary project is copied only when null; unlike most fields here, a blank string is
	    // kept.
	    if (template.getPrimaryProject() != null) {
		solProjectAttr.setPrimaryProject (template.getPrimaryProject());
	    }
	}

	if (solProjectAttr.getSecondaryProjects() == null) {

	    if (template.getSecondaryProjects() != null &&
		template.getSecondaryProjects().size() > 0) {
		// Secondary projects follow the secondary-group rule, but no count is set.
		solProjectAttr.setSecondaryProjects (VectorToStrArray(template.getSecondaryProjects()));
	    }
	} else if (solProjectAttr.getSecondaryProjects().length == 0) {
	    if (template.getSecondaryProjects() != null &&
		template.getSecondaryProjects().size() > 0) {
		solProjectAttr.setSecondaryProjects (VectorToStrArray(template.getSecondaryProjects()));
	    }
	}

	// Puts back the same attribute object the user already holds.
	user.setSolProjectAttr(solProjectAttr);

	//permissions: the template holds a three digit string, the
	//permissions object holds ints
	Permissions p = homedirAttr.getPerms();

	// Skipped when the user changed permissions. The template string must be exactly three
	// characters; for example "755" gives owner 7, group 5 and world 5, while a character with no
	// numeric value such as '-' yields -1 and the whole string is ignored.
	if (!p.getHavePermsChanged()) {

	    if (template.getHomeDirPerms() != null) {
		String perms = template.getHomeDirPerms();
		if (perms.length() == 3) {
		    char ownerChar = perms.charAt(0);
		    char groupChar = perms.charAt(1);
		    char worldChar = perms.charAt(2);
		    int owner = Character.getNumericValue(ownerChar);
		    int group = Character.getNumericValue(groupChar);
		    int world = Character.getNumericValue(worldChar);
		    if (owner > -1 &&
			group > -1 &&
			world > -1) {
			p.setOwner(owner);
			p.setGroup(group);
			p.setWorld(world);
		    }
		}
	    }
	}
	
	//solPasswordAttr meat
	if (solPasswordAttr.getMustChangeDays() == null) { 
	    // Password aging fields follow the null-or-blank rule.
	    if (template.getChangePwdInterval() != null) {
		solPasswordAttr.setMustChangeDays(template.getChangePwdInterval());
	    }
	} else if (solPasswordAttr.getMustChangeDays().trim().length() == 0) {
	    if (template.getChangePwdInterval() != null) {
		solPasswordAttr.setMustChangeDays(template.getChangePwdInterval());
	    }
	}
	
	if (solPasswordAttr.getAlertChangeDays() == null) { 
	    if (template.getWarnPwdExpires() != null) {
		solPasswordAttr.setAlertChangeDays(template.getWarnPwdExpires());
	    }
	} else if (solPasswordAttr.getAlertChangeDays().trim().length() == 0) {
	    if (template.getWarnPwdExpires() != null) {
		solPasswordAttr.setAlertChangeDays(template.getWarnPwdExpires());
	    }
	}

	// When the template asks for a change at login and the user's encrypted password is unset, the
	// field is set to null, so a blank value becomes null and null stays null.
	if (solPasswordAttr.getUnixEPasswd() == null) { 
	    if (template.getChangePwdAtLogin()) {
		solPasswordAttr.setUnixEPasswd(null);
	    }
	} else if (solPasswordAttr.getUnixEPasswd().trim().length() == 0) {
	    if (template.getChangePwdAtLogin()) {
		solPasswordAttr.setUnixEPasswd(null);
	    }
	}

	// Reuse and validity periods follow the same null-or-blank rule.
	if (solPasswordAttr.getCannotChangeDays() == null) { 
	    if (template.getDoNotReUsePwdFor() != null) {
		solPasswordAttr.setCannotChangeDays(template.getDoNotReUsePwdFor());
	    }
	} else if (solPasswordAttr.getCannotChangeDays().trim().length() == 0) {
	    if (template.getDoNotReUsePwdFor() != null) {
		solPasswordAttr.setCannotChangeDays(template.getDoNotReUsePwdFor());
	    }
	}

	if (solPasswordAttr.getInactiveDays() == null) { 
	    if (template.getPwdValidTime() != null) {
		solPasswordAttr.setInactiveDays(template.getPwdValidTime());
	    }
	} else if (solPasswordAttr.getInactiveDays().trim().length() == 0) {
	    if (template.getPwdValidTime() != null) {
		solPasswordAttr.setInactiveDays(template.getPwdValidTime());
	    }
	}
	
	//solAccountAttr stuff
	if (solAccountAttr.getAccountExpires() == null) { 
	    // Account expiry follows the same rule.
	    if (template.getAccountExpireDate() != null) {
		solAccountAttr.setAccountExpires(template.getAccountExpireDate());
	    }
	} else if (solAccountAttr.getAccountExpires().trim().length() == 0) {
	    if (template.getAccountExpireDate() != null) {
		solAccountAttr.setAccountExpires(template.getAccountExpireDate());
	    }
	}
	
	// Lock state is copied from the template unless the user changed it.
	if (!solAccountAttr.getHasAccountIsLockedChanged()) {
	    solAccountAttr.setAccountIsLocked(template.getIsAccountLocked());
	}
	
	return user;
    }


    /**
     * Convert a Vector of Strings to a String[]
     */
    private String[] VectorToStrArray(Vector vec) {

	// Each element is cast to String, so a non-String element throws ClassCastException; an empty
	// vector gives an empty array.
	int strs_size = vec.size();
	String[] returnStrArray = new String[strs_size];

	for (int i = 0; i < strs_size; i++) {
	    returnStrArray[i] = (String)vec.elementAt(i);
	}
	return (returnStrArray);
    }

    /**
     * Provides a connection to a proxy class on a remote server using CIM / WBEM / SDK
     */
    private WbemClientProxy getRemoteClient (String targetServer, String proxyClassName) throws Exception {

	WbemService wbemService = null;
	WbemClientProxy wbemClientProxy = null;

	try {
         // A new WbemService is built on every call, and the handle is asked for with a new scope
         // of the local-file type that passes the target server as both of its last two arguments.
         // Exceptions propagate so that callers can tell security failures from contact failures.
         wbemService =  new WbemService(tinf);
	 wbemClientProxy = wbemService.getServiceHandle (targetServer, proxyClassName, new AdminMgmtScope(LOCAL_FILE, "newscope", targetServer, targetServer));

	} catch (Exception e) {
	    throw e;
	}
	return (wbemClientProxy);
    }

    public boolean isEqualScope(String pscope) {

	// Case-insensitive comparison with the current scope type; false when init has not set a
	// scope. Callers pass "nisplus" to decide whether project operations run.
	if (  (wbemMgmtScope != null) &&
              (wbemMgmtScope.getScopeType().equalsIgnoreCase(pscope)) ) {
	    return (true);
	} else {
	    return (false);
	}
    }
}

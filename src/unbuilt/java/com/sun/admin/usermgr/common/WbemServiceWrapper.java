/*
 * Adapts the generic user-manager service calls to a WBEM/CIM connection. Each operation builds a
 * client proxy for users, groups, projects, rights, exec attributes, mail aliases, templates or
 * shells, initializes it with the CIMClient and management scope that init stores, and forwards
 * the call. Adding, deleting and modifying a user go further: after the account record changes,
 * they find the home-directory and mailbox servers and use a local proxy when the scope type is
 * "file" or the server matches the managed server; otherwise they ask a WbemService for a remote
 * proxy. Failures in those follow-up steps are gathered into one PartialSuccessObject and thrown
 * at the end as a partial-success exception, so the account change itself stands. init must run
 * before any other call, and project calls are skipped under a "nisplus" scope.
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
 * Holds one connection and scope per instance. Apart from the cached shells proxy, no proxy
 * outlives the call that created it, so each call builds and initializes a fresh one against the
 * server.
 */
public class WbemServiceWrapper extends ServiceWrapper {

    private static String strUserName = "";
    private static String strPassword = "";
    private static String strServer = "";
    /**
     * UIDs that deleteUser refuses to delete, in addition to any UID below 100.
     */
    private static int NOBODY = 60001;
    private static int NOACCESS = 60002;
    private static int NOBODY4 = 65534;
    /**
     * Name of the managed server, taken from the scope in init. A home-directory or mail server
     * whose name equals it is handled with a local proxy instead of a remote one.
     */
    private String currentServer;

    /**
     * Fully qualified class name handed to getRemoteClient when the home directory lives on
     * another server. The returned proxy is cast to HomeDirProxy, so the string and that class
     * must name the same type.
     */
    private static final String HOMEDIR_PROXY=
        "com.sun.admin.usermgr.common.WBEMClient.HomeDirProxy";
    /**
     * Class name requested from getRemoteClient for a remote mail server. The result is cast to
     * MBoxProxy.
     */
    private static final String MBOX_PROXY=
        "com.sun.admin.usermgr.common.WBEMClient.MBoxProxy";
    /**
     * Scope type for local files. Under this scope, home directories and mailboxes are treated as
     * local whatever server name the user record holds. The comparisons against it use equals, so
     * case matters here, whereas isEqualScope ignores case.
     */
    private static final String LOCAL_FILE = "file";

    /**
     * Connection passed to every proxy and also used for log writes and password encryption. It is
     * null until init runs.
     */
    CIMClient cimClient = null;
    /**
     * Scope type and domain copied from the AdminMgmtScope in init. Proxies that act on the name
     * service receive it; local home-directory and mailbox proxies receive null instead.
     */
    WbemMgmtScope wbemMgmtScope = null;
    /**
     * Tool infrastructure, kept so getRemoteClient can build a WbemService.
     */
    ToolInfrastructure tinf;

    /**
     * Cached shells proxy. doesShellsFileExist or listEtcShells creates it on first use, and it is
     * then reused for the life of this object.
     */
    ShellsProxy shellsProxy = null;

    /**
     * Must be called before any other method. It casts the opaque client and infra arguments to
     * CIMClient and ToolInfrastructure, so other types fail here with a ClassCastException. It
     * splits the scope into a WbemMgmtScope (type and domain) and a separate server name.
     */
    public void init(Object client, Object infra, AdminMgmtScope mgmtScope)
        throws Exception {
        super.init(client, infra, mgmtScope);
        this.cimClient = (CIMClient) client;
        this.wbemMgmtScope = new WbemMgmtScope(mgmtScope.getMgmtScopeType(),
            mgmtScope.getMgmtDomainName());
        this.currentServer = mgmtScope.getMgmtServerName();
        this.tinf = (ToolInfrastructure) infra;
    }

    public boolean isDemo() {
        return false;
    }

    /**
     * Writes one log record through AdminCommonTools on the shared connection. Every failure
     * becomes a UserException whose key tells the UI what went wrong, carrying the underlying
     * message where one is available.
     */
    public void writeLogRecord(String appName, String facName,
        String sevLevel,
        String from, String severity, int category, int loggedBy,
        boolean toSecure,
        String loginfo) throws AdminException {
        try {
                AdminCommonTools.CMN_writeRecord(cimClient, appName, facName,
                sevLevel, from, severity, category, loggedBy, toSecure, loginfo);
        } catch (CIMSecurityException cse) {
            // Access-denied from the server gets its own key; any other security failure maps to
            // the generic server-security key.
            if (cse.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw (UserException) new UserException("EXM_LOG_SECURE_ADD_ERR");
            } else {
                throw (UserException) new UserException("EXM_LOG_SVR_SEC_ERR");
            }
        } catch (CIMException cimEx) {
            if (cimEx.getID().equals("GENERAL_EXCEPTION")) {
                // For a GENERAL_EXCEPTION, the first CIM parameter is cast to String and used as
                // the remote error text, so at least one parameter is expected.
                String remoteErr = (String) cimEx.getParams()[0];
                throw (UserException) new UserException("EXM_LOG_SVR_REMOTE",
                    remoteErr);
            }
            // Any other CIM error keeps its localized message under the CIM write key.
            throw (UserException) new UserException("EXM_LOG_SVR_CIM_WRITE",
                cimEx.getLocalizedMessage());
        } catch (Exception e) {
            // Everything else, including non-CIM exceptions, ends up as EXM_LOG_SVR_WRITE with its
            // localized message.
            throw (UserException) new UserException("EXM_LOG_SVR_WRITE",
                e.getLocalizedMessage());
        }
    }

    public void setPDCName(String pdcName) {
    }

    public String getPDCName() {
        return "";
    }

    /**
     * With ListProperties, UserListFormatSQL turns the filter into a query clause and the proxy
     * returns only matching users. With null props the proxy returns the unfiltered list, the same
     * result as the no-argument overload.
     */
    public Vector getAllUsers(ListProperties props) throws AdminException {
        Vector allUsersVec = new Vector();
        UserClientProxy userP = new UserClientProxy();
        try {
            userP.init(cimClient, wbemMgmtScope);

            if (props != null) {
                // There was a filter, so send this in
                String filterClause = new UserListFormatSQL().formatQuery(
                props);

                allUsersVec = userP.getAllUsers(filterClause);
            } else {
                allUsersVec = userP.getAllUsers();
            }
        } catch (AdminException e) {
            throw e;
        }

        return allUsersVec;
    }

    /**
     * Unfiltered user list. Proxy exceptions are re-thrown unchanged.
     */
    public Vector getAllUsers() throws AdminException {
        Vector allUserObjs = new Vector();
        UserClientProxy userCP = new UserClientProxy();

        try {
            userCP.init(this.cimClient, this.wbemMgmtScope);
            allUserObjs = userCP.getAllUsers();
        } catch (AdminException e) {
            throw e;
        }
        return allUserObjs;
    }

    /**
     * Under a nisplus scope this returns null without contacting the server, so callers must
     * handle null as well as an empty Vector.
     */
    public Vector getProjectNames() throws AdminException {
        if (isEqualScope("nisplus")) {
            return null;
        }
        Vector pj = new Vector();
        ProjectProxy pr = new ProjectProxy();
        try {
            pr.init(this.cimClient, this.wbemMgmtScope);
            pj = pr.getProjectNames();
        } catch (AdminException e) {
            throw e;
        }
        return pj;
    }

    /**
     * Returns false for nisplus scopes, so a project there is reported as absent rather than
     * raising an error.
     */
    public boolean projectExists(String projectName) throws AdminException {
        if (isEqualScope("nisplus")) {
            return false;
        }
        boolean doesExist = false;
        ProjectProxy pr = new ProjectProxy();
        try {
            pr.init(this.cimClient, this.wbemMgmtScope);
            doesExist = pr.projectExists(projectName);
        } catch (AdminException e) {
            throw e;
        }
        return doesExist;
    }

    /**
     * Project memberships of a group, or null for nisplus. deleteGroup relies on that null to skip
     * removing memberships.
     */
    public String[] getGroupMembershipProjects(String groupName)
        throws AdminException {
        if (isEqualScope("nisplus")) {
            return null;
        }
        ProjectProxy prox = new ProjectProxy();
        try {
            prox.init(cimClient, wbemMgmtScope);

            return (prox.getGroupMembershipProjects(groupName));
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Sets the group's primary project through the proxy. The nisplus check returns false before
     * any proxy is created.
     */
    public boolean setGroupPrimaryProject(String groupName, String projectName)
        throws AdminException {
        if (isEqualScope("nisplus")) {
            return false;
        }
        ProjectProxy prt = new ProjectProxy();
        try {
            prt.init(this.cimClient, this.wbemMgmtScope);
            return (prt.setGroupPrimaryProject(groupName, projectName));
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * The proxy's result is returned as is; nisplus yields false with no server call.
     */
    public boolean delGroupPrimaryProject(String projectName)
        throws AdminException {
        if (isEqualScope("nisplus")) {
            return false;
        }
        ProjectProxy prt = new ProjectProxy();
        try {
            prt.init(this.cimClient, this.wbemMgmtScope);
            return (prt.delGroupPrimaryProject(projectName));
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Returns null for nisplus; otherwise it returns whatever the proxy reports as the group's
     * primary project, replacing the empty-string default.
     */
    public String getGroupPrimaryProjectName(String groupName)
        throws AdminException {
        if (isEqualScope("nisplus")) {
            return null;
        }
        String prName = "";
        ProjectProxy pr = new ProjectProxy();
        try {
            pr.init(this.cimClient, this.wbemMgmtScope);
            prName = pr.getGroupPrimaryProjectName(groupName);
        } catch (AdminException e) {
            throw e;
        }
        return prName;
    }

    /**
     * Adds the group to every project in the array in one proxy call; nisplus returns false.
     */
    public boolean addGroupToProjects(String groupName, String[] projectNames)
        throws AdminException {
        if (isEqualScope("nisplus")) {
            return false;
        }
        ProjectProxy prt = new ProjectProxy();
        try {
            prt.init(this.cimClient, this.wbemMgmtScope);
            return (prt.addGroupToProjects(groupName, projectNames));
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Counterpart of addGroupToProjects. deleteGroup also calls it after the group has been
     * removed.
     */
    public boolean delGroupFromProjects(String groupName, String[] projectNames)
        throws AdminException {
        if (isEqualScope("nisplus")) {
            return false;
        }
        ProjectProxy prt = new ProjectProxy();
        try {
            prt.init(this.cimClient, this.wbemMgmtScope);
            return (prt.delGroupFromProjects(groupName, projectNames));
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Reports whether the server's schema supports projects. Unlike the other project calls it
     * never throws: any failure, including a failed init, yields false.
     */
    public boolean MOFContainsProject() {
        if (isEqualScope("nisplus")) {
            return false;
        }
        ProjectProxy pr = new ProjectProxy();
        try {
            pr.init(cimClient, wbemMgmtScope);
            return pr.MOFContainsProject();
        } catch (Exception e) {
            return false;
        }
    }

    private Vector checkForUsersInBothDomains(Vector localUsers, Vector nisUsers) {
        Vector complete = new Vector();
        return complete;
    }

    private boolean checkIfPDCUserExist(UserObj uo) {
        return false;

    }

    /**
     * Authorization names assigned to the user, read through AuthAttrProxy.
     */
    public String[] getUserAuths(String userName) throws AdminException {
        String[] allAuthNames = null;
        AuthAttrProxy proxy = new AuthAttrProxy();
        try {
            proxy.init(this.cimClient, this.wbemMgmtScope);
            allAuthNames = proxy.getUserAuths(userName);
        } catch (AdminException e) {
            throw e;
        }
        return allAuthNames;
    }

    /**
     * Right profiles assigned to the user, read through ProfileAttrProxy.getAssignedProfiles.
     */
    public String[] getUserProfs(String userName) throws AdminException {
        String[] allProfNames = null;
        ProfileAttrProxy proxy = new ProfileAttrProxy();
        try {
            proxy.init(this.cimClient, this.wbemMgmtScope);
            allProfNames = proxy.getAssignedProfiles(userName);
        } catch (AdminException e) {
            throw e;
        }
        return allProfNames;
    }

    /**
     * Roles the user may assume. These come from the user proxy, not from the profile proxy.
     */
    public String[] getUserRoles(String userName) throws AdminException {
        String[] allRoleNames = null;
        UserClientProxy proxy = new UserClientProxy();

        try {
            proxy.init(this.cimClient, this.wbemMgmtScope);
            allRoleNames = proxy.getUserRoles(userName);
        } catch (AdminException e) {
            throw e;
        }
        return allRoleNames;
    }

    /**
     * All authorization definitions the proxy returns, as AuthAttrObj entries.
     */
    public AuthAttrObj[] getAuthAttrList() throws AdminException {
        AuthAttrObj[] allAuths = null;
        AuthAttrProxy proxy = new AuthAttrProxy();
        try {
            proxy.init(this.cimClient, this.wbemMgmtScope);
            allAuths = proxy.listAuthAttrs();
        } catch (AdminException e) {
            throw e;
        }
        return allAuths;
    }

    /**
     * Builds the shells proxy lazily, so repeated calls share one initialized proxy.
     */
    public boolean doesShellsFileExist() throws AdminException {
        boolean answer = false;
        if (shellsProxy == null) {
             initShellsProxy();
        }
        try {
            answer = shellsProxy.doesShellsFileExist();
        } catch (AdminException adme) {
            throw adme;
        }
        return answer;
    }

    /**
     * Contents of the shells file as the proxy returns them. The proxy's result replaces the
     * initial empty ArrayList.
     */
    public ArrayList listEtcShells() throws AdminException {

        ArrayList answer = new ArrayList();
        if (shellsProxy == null) {
            initShellsProxy();
        }
        try {
            answer = shellsProxy.listEtcShellContents();
        } catch (AdminException adme) {
            throw adme;
        }
        return answer;

    }

    /**
     * The field is assigned only after init succeeds. A failed init therefore leaves shellsProxy
     * null, and the next call tries again.
     */
    private void initShellsProxy() throws AdminException {
        ShellsProxy proxy = new ShellsProxy();
        try {
            proxy.init(this.cimClient, wbemMgmtScope);
        } catch (AdminException adme) {
            throw adme;
        }
        shellsProxy = proxy;
    }

    /**
     * The next UID comes back from the proxy as a String and is not parsed here.
     */
    public String getNextAvailableUID() throws AdminException {
        String nextAvailable = null;
        UserClientProxy proxy = new UserClientProxy();

        try {
            proxy.init(cimClient, wbemMgmtScope);
            nextAvailable = proxy.getNextAvailableUID();
        } catch (AdminException e) {
            throw e;
        }
        return nextAvailable;
    }

    /**
     * Next free group ID from GroupProxy; the proxy result replaces the empty-string default.
     */
    public String getNextAvailableGID() throws AdminException {
        String answer = "";
        GroupProxy ng = new GroupProxy();
        try {
            ng.init(this.cimClient, this.wbemMgmtScope);
            answer = ng.getNextAvailableGID();
        } catch (AdminException e) {
            throw e;
        }
        return answer;
    }

    /**
     * Reads a user's full record, then adds home-directory attributes from the server that holds
     * the home directory. If that server is blank, missing or unreachable, the home-directory
     * attributes are flagged with setModifyServer and setForceModify so the UI lets the
     * administrator edit them. The partly filled user is returned in that case rather than an
     * error.
     */
    public UserObj getFullAttributes(UserObj obj) throws AdminException {
        UserClientProxy proxy = new UserClientProxy();
        UserObj users_found = null;
        String scopeType = null;

        try {
            proxy.init(cimClient, wbemMgmtScope);
            users_found = proxy.getFullAttributes(obj);
        } catch (AdminException ae) {
            throw ae;
        }

        // The scope check comes after the base read, so a bad scope still costs one server call
        // before EXM_MISC_BAD_SCOPE is thrown.
        if (wbemMgmtScope != null) {
            scopeType = wbemMgmtScope.getScopeType();
        }

        if (scopeType == null || scopeType.trim().length() == 0) {
            throw (AdminException) new AdminException("EXM_MISC_BAD_SCOPE");
        }

         /*
          * We've gotten base attributes.  Now grab homedir attributes.
          */

        boolean isHomeDirLocal = true;
        SolHomedirAttr homedirAttr = users_found.getSolHomedirAttr();
        Permissions perms = null;

        if (homedirAttr.getServer() != null) {
            String directoryServer = homedirAttr.getServer();

            // A blank server string returns early with the edit flags set and no home-directory
            // lookup.
            if (directoryServer.trim().length() == 0) {
                 /*
                  * A blank for the server name was passed.
                  */
                homedirAttr.setModifyServer(true);
                homedirAttr.setForceModify(true);

                return (users_found); // there was no directory server ..
            }

            // Local-or-remote choice: file scope is always local; otherwise the home directory is
            // local only when the home server string equals currentServer exactly. Example: with
            // scope nis, currentServer hostA and home server hostB, the lookup goes remote through
            // getRemoteClient.
            if (scopeType.equals(LOCAL_FILE) == true) {
                isHomeDirLocal = true;
            } else {
                if (directoryServer.equals(currentServer)) {
                    isHomeDirLocal = true;
                } else {
                    isHomeDirLocal = false;
                }
            }

            HomeDirProxy homeDirProxy = null;

            if (isHomeDirLocal) {
                homeDirProxy = new HomeDirProxy();
                // A local home-directory proxy receives the shared connection and a null scope
                // rather than the user scope.
                homeDirProxy.init(cimClient, null);
            } else {
                // Any failure in reaching the remote server leaves homeDirProxy null, which the
                // next block handles.
                try {
                    homeDirProxy = (HomeDirProxy) getRemoteClient(
                        directoryServer, HOMEDIR_PROXY);
                } catch (Exception e) {
              // homeDirProxy will be null here ...
                }
            }

            if (homeDirProxy == null) {
                // In file scope the edit flags stay unset here, so a missing proxy exposes the
                // server fields for editing only in other scopes.
                if (!scopeType.equals(LOCAL_FILE)) {
                    // Flag fields so the UI can set edit ability ...
                     homedirAttr.setModifyServer(true);
                     homedirAttr.setForceModify(true);
                }

                 return (users_found); // the homedir server could not be reached ..
            }

            // On success the returned object replaces users_found. On failure users_found is still
            // the base record from the first read.
            try {
                users_found = homeDirProxy.getHomeDirAttributes(users_found);
            } catch (Exception e) {
                if (!scopeType.equals(LOCAL_FILE)) {
                    // Flag fields so the UI can set edit ability ...

                    homedirAttr.setModifyServer(true);
                    homedirAttr.setForceModify(true);
                }

                 // Put non null homedir attributes back ...
                users_found.setSolHomedirAttr(homedirAttr);
            }
        } else {  // no homedir server is known
            // With no server value at all, the edit flags are set in every scope, including file.
            homedirAttr.setModifyServer(true);
            homedirAttr.setForceModify(true);
        }
        return (users_found);
    }

    public boolean verifyPDCUser(String userName, String passwd) {
        return false;
    }

    /**
     * Creates a user in three stages: fill unset fields from the named template, add the account
     * record, then create the home directory and, for normal users, the mailbox. A failure in the
     * first two stages throws at once and nothing further is done. Failures after the account
     * exists are collected and thrown together as SolServerPartialSuccessException with
     * EXM_PARTIAL_ADD_ERR, leaving the account in place.
     */
    public void addUser(UserObj newUser) throws AdminException {
        String scopeType = null;

        UserClientProxy userProxy = new UserClientProxy();
        TemplateProxy tp = null;
        TemplateObj newT = null;

        // A null or blank template name skips the template step entirely.
        if (newUser.getTemplateName() != null &&
            newUser.getTemplateName().trim().length() != 0) {
            tp = new TemplateProxy();
            // init sits outside the try, so its AdminException propagates as is rather than being
            // turned into EXM_TMPL_NOTFOUND.
            tp.init(this.cimClient, this.wbemMgmtScope);

            try {
                newT = (TemplateObj) tp.getTemplate(newUser.getTemplateName());
            } catch (Exception temple) {
                 /*
                  * this handles error when specified template cannot be found
                  */
                throw (UserException) new UserException("EXM_TMPL_NOTFOUND",
                    newUser.getTemplateName());
            }

            // stuffTemplateValuesIntoUserObj fills only blanks and returns the same object it was
            // given.
            if (newT != null) {
              // Fill in the fields the user left unset from the template.
                newUser = stuffTemplateValuesIntoUserObj(newT, newUser);
            }
        }

        scopeType = wbemMgmtScope.getScopeType();

        SolHomedirAttr hdAttr = newUser.getSolHomedirAttr();
        SolServicesAttr smAttr = newUser.getSolServicesAttr();

        // In file scope, the home and mail servers are set to the managed server before the record
        // is written. This overrides any template or user value.
        if (scopeType.equals(LOCAL_FILE) == true) {
            hdAttr.setServer(this.currentServer);
            smAttr.setMailServer(this.currentServer);
        }

        try {
            userProxy.init(this.cimClient, this.wbemMgmtScope);
            userProxy.addUser(newUser);
        } catch (ClientProxyDupNameException cde) {
            throw (UserMgrNameAlreadyInUseException) new
                UserMgrNameAlreadyInUseException(cde.getMessage());
        } catch (AdminException ae) {
            throw ae;
        }

        boolean isLocal = true;
        String theServer = null;

        // The home server is read after the file-scope override. It matters only outside file
        // scope, where it decides local versus remote.
        theServer = hdAttr.getServer();

        if (scopeType.equals(LOCAL_FILE)) {
            isLocal = true;
        } else {
            if (theServer.equals(currentServer)) {
                isLocal = true;
            } else {
                isLocal = false;
            }
        }
        HomeDirProxy homeDirProxy = null;
        PartialSuccessObject pso = null;

        // As in getFullAttributes, file scope or a matching server name means a local proxy;
        // otherwise a remote proxy is requested by class name.
        if (isLocal) {
            homeDirProxy = new HomeDirProxy();
            homeDirProxy.init(this.cimClient, null);
        } else {
            try {
                homeDirProxy = (HomeDirProxy) getRemoteClient(theServer,
                    HOMEDIR_PROXY);
            } catch (CIMSecurityException cime) {
                // A security refusal and a contact failure get different message keys; both carry
                // the home path, user name and server.
                if (pso == null) {
                    pso = new PartialSuccessObject();
                }
                pso.setHomedirFailed(true);
                pso.setHomedirException((SolServerException) new
                    SolServerException("EXM_HOMESERVER_SECURE_ADD_ERR",
                    hdAttr.getPathname(), newUser.getUserName(),
                    hdAttr.getServer()));
            } catch (Exception e) {
                if (pso == null) {
                    pso = new PartialSuccessObject();
                }
                pso.setHomedirFailed(true);
                pso.setHomedirException((SolServerException) new
                    SolServerException("EXM_HOMESERVER_ADD_CONTACT_ERR",
                    hdAttr.getPathname(), newUser.getUserName(),
                    hdAttr.getServer()));
            }
        }

        // homeDirProxy is null whenever the remote lookup threw or returned null. Either way the
        // home directory is recorded as failed with the contact key.
        if (homeDirProxy == null) {
            if (pso == null) {
                pso = new PartialSuccessObject();
            }
            pso.setHomedirFailed(true);
            pso.setHomedirException((SolServerException) new
                SolServerException("EXM_HOMESERVER_ADD_CONTACT_ERR",
                hdAttr.getPathname(), newUser.getUserName(),
                hdAttr.getServer()));
        } else {
            try {
                // A createHomeDir error is recorded using only the localized message of the proxy
                // exception.
                homeDirProxy.createHomeDir(newUser);
            } catch (AdminException Ae) {
                if (pso == null) {
                    pso = new PartialSuccessObject();
                }
                pso.setHomedirFailed(true);
                pso.setHomedirException((SolServerException) new
                    SolServerException(Ae.getLocalizedMessage()));
            }
        }

        // The mailbox step repeats the local-or-remote choice with the mail server. isLocal is
        // reset because the home-directory step already used it.
        theServer = smAttr.getMailServer();
        isLocal = true;

        if (scopeType.equals(LOCAL_FILE)) {
            isLocal = true;
        } else {
            if (theServer.equals(currentServer)) {
                isLocal = true;
            } else {
                isLocal = false;
            }
        }

        MBoxProxy imap = null;
        if (isLocal) {
            imap = new MBoxProxy();
            imap.init(this.cimClient, null);
        } else {
            try {
                imap = (MBoxProxy) getRemoteClient(theServer,
                    MBOX_PROXY);
            } catch (CIMSecurityException cime) {
                // As for the home directory, a security refusal and a contact failure use separate
                // mailbox keys, carrying user name and mail server.
                if (pso == null) {
                    pso = new PartialSuccessObject();
                }
                pso.setMailboxFailed(true);
                pso.setMailboxException((SolServerException) new
                    SolServerException("EXM_MBOX_SECURE_ADD_ERR",
                    newUser.getUserName(), theServer));
            } catch (Exception e) {
                if (pso == null) {
                    pso = new PartialSuccessObject();
                }
                pso.setMailboxFailed(true);
                pso.setMailboxException((SolServerException) new
                    SolServerException("EXM_MBOX_ADD_CONTACT_ERR",
                    newUser.getUserName(), theServer));
            }
        }

        if (imap == null) {
            if (pso == null) {
                pso = new PartialSuccessObject();
            }
            pso.setMailboxFailed(true);
            pso.setMailboxException((SolServerException) new
                SolServerException("EXM_MBOX_ADD_CONTACT_ERR",
                newUser.getUserName(), theServer));
        } else {
            // Only users of type normal get a mailbox; other types skip creation even when the
            // mail proxy was reached.
            if (newUser.getUserType().equals("normal")) {
                try {
                    imap.createMBox(newUser);
                } catch (AdminException Ae) {
                    if (pso == null) {
                        pso = new PartialSuccessObject();
                    }
                    pso.setMailboxFailed(true);
                    pso.setMailboxException((SolServerException) new
                        SolServerException(Ae.getLocalizedMessage()));
                }
            }
        }
        // pso is non-null only if a home-directory or mailbox step failed. In that case both
        // failures, if there are two, travel in one exception.
        if (pso != null) {
            SolServerPartialSuccessException spse = new
                SolServerPartialSuccessException("EXM_PARTIAL_ADD_ERR", pso);
            throw spse;
        }
    }

    /**
     * Deletes a user record and, when asked, the home directory and mailbox. Guard checks run
     * before any server call. After that, a failure to delete the record is gathered into one
     * PartialSuccessObject together with later home-directory and mailbox failures, instead of
     * stopping the remaining steps.
     */
    public void deleteUser(UserObj anonameUser) throws AdminException {
        UserClientProxy userProxy = new UserClientProxy();
        SolServerPartialSuccessException spse = null;

        if (anonameUser == null) {
            throw (UserException) new UserException("EXM_DELUSER_NULLOBJ");
        }

        // A name of only spaces counts as missing.
        if (anonameUser.getUserName().trim().length() == 0) {
                 throw (UserException) new UserException("EXM_DELUSER_NONAME");
        }

        // Worked cases: ID "42" parses to 42 and is refused; "60001" is refused as NOBODY; "1001"
        // passes. An unparsable ID such as "abc" keeps the default 100, which is not below 100, so
        // the delete goes ahead.
        long nuid = 100;

        try {
            nuid = Long.parseLong(anonameUser.getUserID());
        } catch (Exception notanumber) {
            // not a number; keep the default
        }

        // System accounts may not be deleted.
        if (nuid < 100 || nuid == NOBODY || nuid == NOACCESS ||
          nuid == NOBODY4) {
            throw (UserException) new UserException("EXM_DELUSER_NOT_ALLOWED",
                anonameUser.getUserName());
        }

        // These two flags decide whether the full record is read. Without either flag, homedirAttr
        // and servicesAttr stay null and the later branches are skipped.
        boolean delHome = anonameUser.getDelHomeDir();
        boolean delMail = anonameUser.getDelMBox();
        UserObj fullUser = null;

        SolHomedirAttr homedirAttr = null;
        SolServicesAttr servicesAttr = null;
        String homedirServer = "";

        if (delHome || delMail) {
            try {
                userProxy.init(this.cimClient, this.wbemMgmtScope);
                // The full record is read before the delete, because the home path and mail server
                // come from it and the record is removed in the next step.
                fullUser = userProxy.getFullAttributes(anonameUser);
                homedirAttr = fullUser.getSolHomedirAttr();
                servicesAttr = fullUser.getSolServicesAttr();
                // homedirServer holds the user's name from the full record. It fills the name slot
                // of the home-directory and mailbox error messages below.
                homedirServer = fullUser.getUserName();
            } catch (AdminException Ae) {
                throw Ae;
            }
            // If the proxy returns no record, the delete stops here with EXM_DELUSER_NOT_FOUND
            // before anything is removed.
            if (fullUser == null) {
                 throw (UserException) new UserException("EXM_DELUSER_NOT_FOUND",
                     anonameUser.getUserName());
            }
        }

        PartialSuccessObject partialInfo = null;

        try {
            // init runs again here because the earlier init happens only when a cleanup flag is
            // set.
            userProxy.init(this.cimClient, this.wbemMgmtScope);
            userProxy.deleteUser(anonameUser);
        } catch (AdminException uae) {
            if (partialInfo == null) {
                partialInfo = new PartialSuccessObject();
            }

            // A failed record delete is recorded as a shadow failure, and home-directory and
            // mailbox removal are still attempted.
            partialInfo.setShadowFailed(true);
            partialInfo.setShadowException((SolServerException) new
                SolServerException(uae.getLocalizedMessage()));
        }

      // Sequence:
      // 1.Get user's basic object info; bail out if not found
      // 2.Attempt to delete the shadow user
      // 3.Attempt to delete the home directory and/or mailbox.

        if (delHome) {
            // A null home server skips home-directory removal without recording a failure.
            if (homedirAttr.getServer() != null) {
                String scopeType = null;

                if (wbemMgmtScope != null) {
                    scopeType = wbemMgmtScope.getScopeType();
                }

                // A missing scope type throws EXM_MISC_BAD_SCOPE at this point, after the record
                // delete has already been attempted.
                if (scopeType == null || scopeType.trim().length() == 0) {
                    throw (UserException) new
                        UserException("EXM_MISC_BAD_SCOPE");
                }

                boolean isHomeDirLocal = true;
                String directoryServer = null;

                directoryServer = homedirAttr.getServer();

                // Same local-or-remote rule as for adding: file scope, or a home server equal to
                // currentServer, means a local proxy.
                if (scopeType.equals(LOCAL_FILE) == true) {
                    isHomeDirLocal = true;
                } else {
                    if (directoryServer.equals(currentServer)) {
                        isHomeDirLocal = true;
                    } else {
                        isHomeDirLocal = false;
                    }
                }

                HomeDirProxy homeDirProxy = null;

                if (isHomeDirLocal) {
                    homeDirProxy = new HomeDirProxy();
                    homeDirProxy.init(this.cimClient, null);
                } else {
                    try {
                        homeDirProxy = (HomeDirProxy) getRemoteClient(
                            directoryServer, HOMEDIR_PROXY);
                    } catch (CIMSecurityException cime) {
                        if (partialInfo == null) {
                            partialInfo = new PartialSuccessObject();
                        }
                        partialInfo.setHomedirFailed(true);
                        partialInfo.setHomedirException((SolServerException) new
                            SolServerException("EXM_HOMESERVER_SECURE_DEL_ERR",
                            homedirAttr.getPathname(), homedirServer,
                            directoryServer));
                    } catch (Exception e) {
                        if (partialInfo == null) {
                            partialInfo = new PartialSuccessObject();
                        }
                        partialInfo.setHomedirFailed(true);
                        partialInfo.setHomedirException((SolServerException) new
                            SolServerException("EXM_HOMESERVER_DEL_CONTACT_ERR",
                            homedirAttr.getPathname(), homedirServer,
                            directoryServer));
                    }
                }

                if (homeDirProxy == null) {
                    if (partialInfo == null) {
                        partialInfo = new PartialSuccessObject();
                    }
                    partialInfo.setHomedirFailed(true);
                    partialInfo.setHomedirException((SolServerException) new
                        SolServerException("EXM_HOMESERVER_DEL_CONTACT_ERR",
                        homedirAttr.getPathname(), homedirServer,
                        directoryServer));
                } else {
                    String pathname = "";
                    // The path comes from the full record read before the delete.
                    pathname = fullUser.getSolHomedirAttr().getPathname();

                    try {
                        homeDirProxy.deleteHomeDir(pathname);
                    } catch (AdminException haene) {
                        if (partialInfo == null) {
                            partialInfo = new PartialSuccessObject();
                        }
                        partialInfo.setHomedirFailed(true);
                        partialInfo.setHomedirException((SolServerException) new
                            SolServerException(haene.getLocalizedMessage()));
                    }
                }
            }
        }

        if (delMail) {

            // Mailbox removal follows the same pattern as home-directory removal, keyed on the
            // mail server. A null mail server skips it.
            if (servicesAttr.getMailServer() != null) {
                String scopeType = null;

                if (wbemMgmtScope != null) {
                    scopeType = wbemMgmtScope.getScopeType();
                }
                if (scopeType == null || scopeType.trim().length() == 0) {
                    throw (UserException) new
                        UserException("EXM_MISC_BAD_SCOPE");
                }

                boolean isMailBoxLocal = true;
                String mailServer = "";

                mailServer = servicesAttr.getMailServer();

                if (scopeType.equals(LOCAL_FILE) == true) {
                    isMailBoxLocal = true;
                } else {
                    if (mailServer.equals(currentServer)) {
                        isMailBoxLocal = true;
                    } else {
                        isMailBoxLocal = false;
                    }
                }

                MBoxProxy mboxProxy = null;
                if (isMailBoxLocal) {
                    mboxProxy = new MBoxProxy();
                    mboxProxy.init(this.cimClient, null);
                } else {
                    try {
                        mboxProxy = (MBoxProxy) getRemoteClient(mailServer,
                            MBOX_PROXY);
                    } catch (CIMSecurityException cime) {
                        if (partialInfo == null) {
                            partialInfo = new PartialSuccessObject();
                        }
                        partialInfo.setMailboxFailed(true);
                        partialInfo.setMailboxException((SolServerException) new
                            SolServerException("EXM_MBOX_SECURE_DEL_ERR",
                            homedirServer, mailServer));
                    } catch (Exception e) {
                        if (partialInfo == null) {
                            partialInfo = new PartialSuccessObject();
                        }
                        partialInfo.setMailboxFailed(true);
                        partialInfo.setMailboxException((SolServerException) new
                            SolServerException("EXM_MBOX_DEL_CONTACT_ERR",
                            homedirServer, mailServer));
                    }
                }

                if (mboxProxy == null) {
                    if (partialInfo == null) {
                        partialInfo = new PartialSuccessObject();
                    }
                    partialInfo.setMailboxFailed(true);
                    partialInfo.setMailboxException((SolServerException) new
                        SolServerException("EXM_MBOX_DEL_CONTACT_ERR",
                        homedirServer, mailServer));
                } else {
                    try {
                        // The mailbox is named by the user name from the full record.
                        mboxProxy.deleteMBox(fullUser.getUserName());
                    } catch (AdminException mde) {
                        if (partialInfo == null) {
                            partialInfo = new PartialSuccessObject();
                        }
                        partialInfo.setMailboxFailed(true);
                        partialInfo.setMailboxException((SolServerException) new
                            SolServerException(mde.getLocalizedMessage()));
                    }
                }
            }
        }

        // Any collected failure is thrown as EXM_PARTIAL_DEL_ERR; otherwise the method returns
        // normally.
        if (partialInfo != null) {
            spse = new SolServerPartialSuccessException("EXM_PARTIAL_DEL_ERR",
                partialInfo);
            throw spse;
        }

        return;
    }

    /**
     * Stores the encrypted form of a clear-text password in the user's password attributes, using
     * the connection's encryptData. A null or blank password returns the object unchanged. A
     * missing SolPasswordAttr is created first so the setter has a target.
     */
    public UserObj setUpPassword(String unStuffedPin, UserObj uo) {
        if ((unStuffedPin == null || unStuffedPin.trim().length() == 0)) {
            return uo;
        }

        if (uo.getSolPasswordAttr() == null) {
            uo.setSolPasswordAttr(new SolPasswordAttr());
        }

        try {
            uo.getSolPasswordAttr().setUnixEPasswd(cimClient.encryptData(
                unStuffedPin));
        } catch (Exception e) {
          // If encryption fails, the password is left unset.
        }
        return uo;
    }

    public UserObj setUpPDCPassword(String unStuffedPin, UserObj uo) {
        return uo;
    }

    /**
     * Applies the difference between the old and new user objects in up to three steps: the
     * account record, the home directory and, for non-role users, the mailbox. Null objects or
     * names throw before any work. Later home-directory and mailbox failures are collected and
     * thrown together as EXM_PARTIAL_MOD_ERR, after the record change has already been written.
     */
    public UserObj modifyUser(UserObj newUser, UserObj oldUser)
        throws AdminException {
        if (newUser == null || oldUser == null) {
            throw (UserException) new UserException("EXM_MODUSER_NULLOBJ");
        }

        if (newUser.getUserName() == null || oldUser.getUserName() == null) {
            throw (UserException) new UserException("EXM_MODUSER_NONAME");
        }

        UserClientProxy userProxy = new UserClientProxy();

        // The record is written only when the two objects differ by equals. The home-directory and
        // mailbox checks below run in either case.
        if (!newUser.equals(oldUser)) {
            try {
                userProxy.init(this.cimClient, this.wbemMgmtScope);
                // The old name is passed so the proxy can find the existing record when the user
                // is renamed.
                userProxy.modifyUser(newUser, oldUser.getUserName());
            } catch (AdminException ae) {
                throw ae;
            }
        }

        // User proxy is updated ...
         // now try modifying the home directory ..
        SolHomedirAttr newHom = newUser.getSolHomedirAttr();
        SolHomedirAttr oldHom = oldUser.getSolHomedirAttr();
        String theServer = null;
        boolean isLocal = true;
        PartialSuccessObject pso = null;

        String homedirUserName = newUser.getUserName();

        // The home step needs both attribute objects; if either is null, the step is skipped
        // without any error.
        if (newHom != null && oldHom != null) {
            // requireModify forces the step even when the old and new attributes compare equal.
            if (newHom.requireModify() == true ||
                ((newHom.equals(oldHom)) == false)) {
                String scopeType = wbemMgmtScope.getScopeType();

                theServer = newHom.getServer();
                isLocal = true;

                // Same local-or-remote rule as elsewhere, using the new home server.
                if (scopeType.equals(LOCAL_FILE)) {
                    isLocal = true;
                } else {
                    if (theServer.equals(currentServer)) {
                        isLocal = true;
                    } else {
                        isLocal = false;
                    }
                }

                HomeDirProxy homeDirProxy = null;

                if (isLocal) {
                    homeDirProxy = new HomeDirProxy();
                    homeDirProxy.init(this.cimClient, null);
                } else {
                    try {
                        homeDirProxy = (HomeDirProxy) getRemoteClient(theServer,
                            HOMEDIR_PROXY);
                    } catch (CIMSecurityException cime) {
                        if (pso == null) {
                            pso = new PartialSuccessObject();
                        }
                        pso.setHomedirFailed(true);
                        pso.setHomedirException((SolServerException) new
                            SolServerException("EXM_HOMESERVER_SECURE_MOD_ERR",
                            newHom.getPathname(), homedirUserName, theServer));
                    } catch (Exception e) {
                        if (pso == null) {
                            pso = new PartialSuccessObject();
                        }
                        pso.setHomedirFailed(true);
                        pso.setHomedirException((SolServerException) new
                            SolServerException("EXM_HOMESERVER_MOD_CONTACT_ERR",
                            newHom.getPathname(), homedirUserName, theServer));
                    }
                }

                if (homeDirProxy == null) {
                    if (pso == null) {
                        pso = new PartialSuccessObject();
                    }
                    pso.setHomedirFailed(true);
                    pso.setHomedirException((SolServerException) new
                        SolServerException("EXM_HOMESERVER_MOD_CONTACT_ERR",
                        newHom.getPathname(), homedirUserName, theServer));
                } else {
                    String oldPathname = oldHom.getPathname();
                    try {
                        // The old pathname lets the proxy reach the existing directory when the
                        // path changes.
                        homeDirProxy.modifyHomeDir(newUser, oldPathname);
                    } catch (AdminException haene) {
                        if (pso == null) {
                            pso = new PartialSuccessObject();
                        }
                        pso.setHomedirFailed(true);
                        pso.setHomedirException((SolServerException) new
                            SolServerException(haene.getLocalizedMessage()));
                    }
                }
            }
        }

        // Roles have no mailbox.
        if (oldUser.getUserType().equals("role") == true) {
            if (pso != null) {
                SolServerPartialSuccessException spse = new
                    SolServerPartialSuccessException("EXM_PARTIAL_MOD_ERR", pso);
                throw spse;
            } else {
                return newUser;
            }
        }

        String newUserName = newUser.getUserName();

        theServer = "";

        SolServicesAttr newMailAttr = newUser.getSolServicesAttr();
        SolServicesAttr oldMailAttr = oldUser.getSolServicesAttr();

        // The mailbox step runs when requireModify forces it, when the user was renamed, or when
        // the mail server changed. Example: the same name and the same server without the flag
        // mean no mailbox call.
        if (newMailAttr != null && newUser.getUserName() != null) {
            if (newMailAttr.requireModify() == true ||
                newUserName.equals(oldUser.getUserName()) == false ||
                newMailAttr.getMailServer().equals(oldMailAttr.getMailServer()) == false) {
                String scopeType = wbemMgmtScope.getScopeType();
                theServer = newMailAttr.getMailServer();
                isLocal = true;

                if (scopeType.equals(LOCAL_FILE)) {
                    isLocal = true;
                } else {
                    if (theServer.equals(currentServer)) {
                        isLocal = true;
                    } else {
                        isLocal = false;
                    }
                }

                MBoxProxy mailProxy = null;
                if (isLocal) {
                    mailProxy = new MBoxProxy();
                    mailProxy.init(this.cimClient, null);
                } else {
                    try {
                        mailProxy = (MBoxProxy) getRemoteClient(theServer,
                            MBOX_PROXY);
                    } catch (CIMSecurityException cime) {
                        if (pso == null) {
                            pso = new PartialSuccessObject();
                        }
                        pso.setMailboxFailed(true);
                        pso.setMailboxException((SolServerException) new
                            SolServerException("EXM_MBOX_SECURE_MOD_ERR",
                            homedirUserName, theServer));
                    } catch (Exception e) {
                        if (pso == null) {
                            pso = new PartialSuccessObject();
                        }
                        pso.setMailboxFailed(true);
                        pso.setMailboxException((SolServerException) new
                            SolServerException("EXM_MBOX_MOD_CONTACT_ERR",
                            homedirUserName, theServer));
                    }
                }

                if (mailProxy == null) {
                    if (pso == null) {
                        pso = new PartialSuccessObject();
                    }
                    pso.setMailboxFailed(true);
                    pso.setMailboxException((SolServerException) new
                        SolServerException("EXM_MBOX_MOD_CONTACT_ERR",
                        homedirUserName, theServer));
                } else {
                    // The mailbox is located by the old user name, so a rename can still reach the
                    // existing mailbox.
                    String oldMailBoxName = oldUser.getUserName();
                    try {
                        mailProxy.modifyMBox(newUser, oldMailBoxName);
                    } catch (AdminException mboxe) {
                        if (pso == null) {
                            pso = new PartialSuccessObject();
                        }
                        pso.setMailboxFailed(true);
                        pso.setMailboxException((SolServerException) new
                            SolServerException(mboxe.getLocalizedMessage()));
                    }
                }
            }
        }

        // Any home-directory or mailbox failure is reported after all steps, with the record
        // change already written.
        if (pso != null) {
            SolServerPartialSuccessException spse = new
                SolServerPartialSuccessException("EXM_PARTIAL_MOD_ERR", pso);
            throw spse;
        }

        return (newUser);
    }

    /**
     * Same filter handling as getAllUsers(ListProperties); roles are filtered with
     * UserListFormatSQL as well.
     */
    public Vector getAllRoles(ListProperties props) throws AdminException {
        Vector allRoleObjs = new Vector();
        UserClientProxy userCP = new UserClientProxy();
        String filterSql = null;

        try {
            userCP.init(this.cimClient, this.wbemMgmtScope);

            if (props != null) {
                // There was a filter, so send this in
                filterSql = new UserListFormatSQL().formatQuery(props);

                allRoleObjs = userCP.getAllRoles(filterSql);
            } else {
                allRoleObjs = userCP.getAllRoles();
            }
        } catch (AdminException e) {
            throw e;
        }

        return allRoleObjs;
    }

    /**
     * Unfiltered role list from the user proxy.
     */
    public Vector getAllRoles() throws AdminException {
        Vector allRoleObjs = new Vector();
        UserClientProxy userCP = new UserClientProxy();

        try {
            userCP.init(this.cimClient, this.wbemMgmtScope);
            allRoleObjs = userCP.getAllRoles();
        } catch (AdminException e) {
            throw e;
        }
        return allRoleObjs;
    }

    /**
     * All rights from ProfileAttrProxy; the proxy result replaces the empty starting Vector.
     */
    public Vector getAllRights() throws AdminException {
        Vector allRights = new Vector();
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            allRights = clientProxy.getAllRights();
        } catch (AdminException e) {
            throw e;
        }

        return allRights;
    }

    /**
     * All profile objects as the proxy returns them.
     */
    public ProfAttrObj[] getProfileObjs() throws AdminException {
        ProfAttrObj[] allProf = null;
        ProfileAttrProxy proxy = new ProfileAttrProxy();
        try {
            proxy.init(this.cimClient, this.wbemMgmtScope);
            allProf = proxy.getProfileObjs();
        } catch (AdminException e) {
            throw e;
        }
        return allProf;
    }

    /**
     * Right profiles from ProfileAttrProxy; errors pass through unchanged.
     */
    public Vector getRightProfs() throws AdminException {
        Vector allRightProfs = new Vector();
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            allRightProfs = clientProxy.getRightProfs();
        } catch (AdminException e) {
            throw e;
        }
        return allRightProfs;
    }

    /**
     * The RightObj built from the name is only a default. The proxy's result replaces it, so a
     * null from the proxy is returned as null.
     */
    public RightObj readRight(String rightName) throws AdminException {
        RightObj rightObj = new RightObj(rightName);
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            rightObj = (RightObj) clientProxy.readRight(rightName);

        } catch (AdminException e) {
            throw e;
        }
        return rightObj;
    }

    /**
     * Rights are added, deleted and changed through ProfileAttrProxy, and errors pass through
     * unchanged.
     */
    public void addRight(RightObj rightObj) throws AdminException {
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();
        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            clientProxy.addRight(rightObj);
        } catch (AdminException e) {
            throw e;
        }
    }
    public void deleteRight(RightObj rightObj) throws AdminException {
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();
        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            clientProxy.deleteRight(rightObj);
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Exec attribute entries are created through ExecAttrProxy, while removal goes through
     * ProfileAttrProxy.deleteExecAttrEntry.
     */
    public void createExecAttrEntry(ExecAttrObj rightObj)
        throws AdminException {
        ExecAttrProxy clientProxy = new ExecAttrProxy();
        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            clientProxy.createExecAttr(rightObj);
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * The entry to remove is picked by profile name, type, ID and attribute value.
     */
    public void deleteExecAttrEntry(String profName, String solType,
        String solId, String execAttr)
        throws AdminException {
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            clientProxy.deleteExecAttrEntry(profName, solType, solId, execAttr);
        } catch (AdminException e) {
            throw e;
        }
    }

    public void modifyRight(RightObj rightObj) throws AdminException {
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            clientProxy.modifyRight(rightObj);
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * modifyRight and modifyRightEntries call different proxy methods with the same RightObj.
     */
    public void modifyRightEntries(RightObj rightObj) throws AdminException {
        ProfileAttrProxy clientProxy = new ProfileAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            clientProxy.modifyRightEntries(rightObj);
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Exec attribute changes go through ExecAttrProxy.
     */
    public void modifyExecAttr(ExecAttrObj execAttrObj) throws AdminException {
        ExecAttrProxy clientProxy = new ExecAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            clientProxy.modifyExecAttr(execAttrObj);
        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Entries are selected by profile name, type and ID; the proxy array is returned directly.
     */
    public ExecAttrObj[] readExecAttrs(String profName, String solType,
        String solId) throws AdminException {
        ExecAttrProxy clientProxy = new ExecAttrProxy();
        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            return clientProxy.readExecAttrs(profName, solType, solId);

        } catch (AdminException e) {
            throw e;
        }
    }

    /**
     * Executables recorded for the named item, read through ProfileAttrProxy.
     */
    public String[] getExecutables(String name) throws AdminException {

        String[] exec = null;
        ProfileAttrProxy proxy = new ProfileAttrProxy();
        try {
            proxy.init(this.cimClient, this.wbemMgmtScope);
            exec = proxy.getExecutables(name);
        } catch (AdminException e) {
            throw e;
        }
        return exec;
    }

    /**
     * Single-entry lookup; the proxy result replaces the empty ExecAttrObj default.
     */
    public ExecAttrObj readExecAttr(String profName, String solType,
        String solId, String execAttr) throws AdminException {
        ExecAttrObj retObj =
            new ExecAttrObj();
        ExecAttrProxy clientProxy = new ExecAttrProxy();

        try {
            clientProxy.init(this.cimClient, this.wbemMgmtScope);
            retObj = clientProxy.readExecAttr(profName, solType, solId, execAttr);
        } catch (AdminException e) {
            throw e;
        }
        return retObj;
    }

    /**
     * There is no try here: init and query exceptions propagate unwrapped, unlike getAllGroups(),
     * which wraps errors that are not ClientProxyException. A null filter asks the proxy for all
     * groups.
     */
    public Vector getAllGroups(ListProperties props) throws AdminException {
        Vector allGroups = new Vector();
        GroupProxy gq = new GroupProxy();

        gq.init(this.cimClient, this.wbemMgmtScope);
        String filterClause =
            null;

        if (props != null) {
            // There was a filter, so send this in
            filterClause = new GroupListFormatSQL().formatQuery(props);
            allGroups = gq.getGroupList(filterClause);
        } else {
            allGroups = gq.getGroupList(null);
        }

        return (allGroups);
    }

    /**
     * Failures other than ClientProxyException become EXM_GPROXY_GEN_READALL, and the original
     * message is dropped.
     */
    public Vector getAllGroups() throws AdminException {
        Vector groupObjs = new Vector();
        GroupProxy gp = new GroupProxy();
        try {
            gp.init(this.cimClient, this.wbemMgmtScope);
            groupObjs = gp.getGroupList(null);
        } catch (ClientProxyException cpe) {
            throw cpe;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_GPROXY_GEN_READALL");
        }
        return groupObjs;
    }

    /**
     * Reads one group by name; the other fields of go are not used.
     */
    public GroupObj getGroupAttributes(GroupObj go) throws AdminException {
        GroupObj retval =
            new GroupObj();
        GroupProxy gq = new GroupProxy();

        try {
            gq.init(this.cimClient, this.wbemMgmtScope);
            retval = gq.readGroup(go.getGroupName());
        } catch (ClientProxyException cpe) {
            throw cpe;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_GPROXY_GEN_READ", go.getGroupName());
        }
        return retval;
    }

    /**
     * Creates the group and then, outside nisplus scopes, its project entries. If the project step
     * fails the group already exists, and the error is wrapped as EXM_GPROXY_GEN_ADD unless it is
     * a ClientProxyException.
     */
    public void addGroup(GroupObj obj) throws AdminException {
        try {
            GroupProxy pp = new GroupProxy();
            pp.init(this.cimClient, this.wbemMgmtScope);
            pp.createGroup(obj);

            if (!isEqualScope("nisplus")) {
                ProjectProxy prox = new ProjectProxy();
                prox.init(this.cimClient, this.wbemMgmtScope);
                prox.createGroupProjects(obj);
            }
        } catch (ClientProxyException proxye) {
            throw proxye;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_GPROXY_GEN_ADD", obj.getGroupName());
        }
    }

    /**
     * Removes the group, then, outside nisplus scopes, its primary project and its memberships in
     * other projects. Group removal comes first, so a later project error leaves the group deleted
     * while the error is still thrown.
     */
    public void deleteGroup(GroupObj obj) throws AdminException {
        try {
            GroupProxy pp = new GroupProxy();
            pp.init(this.cimClient, this.wbemMgmtScope);
            pp.deleteGroup(obj.getGroupName(), obj.getGroupID());

            if (!isEqualScope("nisplus")) {
                ProjectProxy prox = new ProjectProxy();
                prox.init(this.cimClient, this.wbemMgmtScope);
                prox.delGroupPrimaryProject(obj.getGroupName());
                // This calls the class's own method, which checks the scope again and builds a
                // fresh proxy.
                String[] projectList = getGroupMembershipProjects(obj.getGroupName());

                if (projectList != null) {
                    delGroupFromProjects(obj.getGroupName(), projectList);
                }
            }
        } catch (ClientProxyException proxye) {
            throw proxye;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_GPROXY_GEN_DEL", obj.getGroupName());
        }
    }

    /**
     * Writes a changed group. A rename deletes the old group and creates the new one, with project
     * data handled the same way outside nisplus; a change without a rename goes through
     * modifyGroup on both proxies. Equal objects skip all server work, and newGroup is returned
     * whenever no exception is thrown.
     */
    public GroupObj modifyGroup(GroupObj newGroup, GroupObj oldGroup)
        throws AdminException {
        GroupObj retval =
            new GroupObj();

        if (newGroup == null || oldGroup == null) {
            throw (UserException) new UserException("EXM_GRPMOD_NODATA");
        }

        if (newGroup.getGroupName() == null ||
            oldGroup.getGroupName() == null) {
            throw (UserException) new UserException("EXM_GRPMOD_NODATA");
        }

        String newGroupName = newGroup.getGroupName();
        String oldGroupName = oldGroup.getGroupName();
        // The scope is checked once, so the project proxy is created only when projects apply.
        boolean equalBoolean = isEqualScope("nisplus");

        if (newGroup.equals(oldGroup) == false) {
            try {
                ProjectProxy prox = null;
                GroupProxy pp = new GroupProxy();
                pp.init(this.cimClient, this.wbemMgmtScope);
                if (!equalBoolean) {
                    prox = new ProjectProxy();
                    prox.init(this.cimClient, this.wbemMgmtScope);
                }

                if (newGroupName.equals(oldGroupName) == false) {
                    // A rename is done as delete and add.
                    if (this.doesGroupAlreadyExist(newGroupName)) {
                        throw (UserException) new UserException("EXM_DUP_GROUP");
                    }
                    // The old group is deleted before the new one is created, so a failed create
                    // leaves neither name present.
                    pp.deleteGroup(oldGroup.getGroupName(), oldGroup.getGroupID());
                    pp.createGroup(newGroup);
                    if (!equalBoolean) {
                        // Projects follow the same delete-then-create order, using the old and new
                        // group objects.
                        prox.deleteGroupProjects(oldGroup);
                        prox.createGroupProjects(newGroup);
                    }
                } else {
                    pp.modifyGroup(newGroup);
                    if (!equalBoolean) {
                        prox.modifyGroupProjects(newGroup);
                    }
                }
            } catch (ClientProxyException proxye) {
                throw proxye;
            } catch (Exception e) {
                throw (ClientProxyException) new
                    ClientProxyException("EXM_GPROXY_GEN_MOD",
                    oldGroup.getGroupName(), e.getMessage());
            }
        }
        return newGroup;
    }

    /**
     * Fetches the whole group list and compares names exactly, case included; an empty list gives
     * false. Exceptions from the proxy propagate unwrapped.
     */
    public boolean doesGroupAlreadyExist(String groupName) throws Exception {
        boolean flag = false;
        GroupProxy egp = new GroupProxy();
        egp.init(this.cimClient, this.wbemMgmtScope);
        Vector gv = egp.getGroupList(null);
        String newName = null;

        for (Enumeration e = gv.elements(); e.hasMoreElements();) {
        GroupObj gpo = (GroupObj) e.nextElement();
            newName = gpo.getGroupName();

            if (groupName.equals(newName)) {
                return true;
            }
        }
        return flag;
    }

    public GroupObj addUsersToGroup(GroupObj go, String[] f) throws
        AdminException {
        GroupObj retval =
            new GroupObj();

        return retval;
    }

    public GroupObj deleteUsersFromGroup(GroupObj go, String[] f)
        throws AdminException {
        GroupObj retval =
            new GroupObj();

        return retval;
    }

    /**
     * getConnection is called before every alias operation in this class.
     */
    public Vector getAllEmailAliases() throws AdminException {
        // AliasProxy receives the connection and scope in its constructor rather than through
        // init. Failures that are not proxy exceptions become EXM_MPROXY_GEN_READALL with their
        // localized message.
        Vector AliasObjs = new Vector();
        AliasProxy cp = new AliasProxy(this.cimClient, this.wbemMgmtScope);

        try {
            cp.getConnection();
            AliasObjs = cp.getAllEmailAliases();

        } catch (ClientProxyException cpe) {
            throw cpe;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_MPROXY_GEN_READALL",
                exceptional.getLocalizedMessage());
        }
        return (AliasObjs);
    }

    /**
     * Filtered reads format ListProperties with AliasListFormatSQL; a null props returns every
     * alias.
     */
    public Vector getAllEmailAliases(ListProperties props)
        throws AdminException {
        Vector emailAliases = new Vector();
        String filterSql = null;

        AliasProxy am = new AliasProxy(this.cimClient, this.wbemMgmtScope);

        try {
            am.getConnection();

            if (props != null) {
                filterSql = new AliasListFormatSQL().formatQuery(props);

                emailAliases = am.getAllEmailAliases(filterSql);
            } else {
                emailAliases = am.getAllEmailAliases();
            }
        } catch (AdminException e) {
            throw e;
        }

        return emailAliases;
    }

    /**
     * The proxy result is cast to EmailAliasObj; other failures are wrapped with the alias name.
     */
    public EmailAliasObj getEmailAliasAttributes(EmailAliasObj eao)
        throws AdminException {
        EmailAliasObj retval =
            new EmailAliasObj();
        AliasProxy pp = new AliasProxy(this.cimClient, this.wbemMgmtScope);

        try {
            pp.getConnection();
            retval = (EmailAliasObj) pp.getEmailAliasAttributes(eao);
        } catch (ClientProxyException cpe) {
            throw cpe;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_MPROXY_GEN_READ", eao.getAliasName(),
                exceptional.getLocalizedMessage());
        }
        return retval;
    }

    /**
     * Adds one alias; failures that are not proxy exceptions become EXM_MPROXY_GEN_ADD with the
     * alias name.
     */
    public void addEmailAlias(EmailAliasObj eao) throws AdminException {
        AliasProxy pp = new AliasProxy(this.cimClient, this.wbemMgmtScope);

        try {
            pp.getConnection();
            pp.addEmailAlias(eao);
        } catch (ClientProxyException cpe) {
            throw cpe;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_MPROXY_GEN_ADD", eao.getAliasName(),
                exceptional.getLocalizedMessage());
        }
    }

    /**
     * Deletes one alias, with the same error wrapping as addEmailAlias under the delete key.
     */
    public void deleteEmailAlias(EmailAliasObj eao) throws AdminException {
        AliasProxy pp = new AliasProxy(this.cimClient, this.wbemMgmtScope);
        try {
            pp.getConnection();
            pp.deleteEmailAlias(eao);
        } catch (ClientProxyException cpe) {
            throw cpe;
        } catch (Exception exceptional) {
            throw (ClientProxyException) new
                ClientProxyException("EXM_MPROXY_GEN_DEL", eao.getAliasName(),
                exceptional.getLocalizedMessage());
        }
    }

    /**
     * A rename is checked for a duplicate name, then done as delete and add on the same proxy. A
     * change without a rename goes through modifyEmailAlias. Equal objects cause no server call.
     */
    public EmailAliasObj modifyEmailAlias(EmailAliasObj newEao,
        EmailAliasObj oldEao)
        throws AdminException {
        AliasProxy pp = new AliasProxy(this.cimClient, this.wbemMgmtScope);

        if (newEao == null || oldEao == null) {
            throw (UserException) new UserException("EXM_MAILMOD_NODATA");
        }

        if (newEao.getAliasName() == null || oldEao.getAliasName() == null) {
            throw (UserException) new UserException("EXM_MAILMOD_NODATA");
        }

        String newAliasName = newEao.getAliasName();
        String oldAliasName = oldEao.getAliasName();

        if (newEao.equals(oldEao) == false) {
            try {
                pp.getConnection();
                if (newAliasName.equals(oldAliasName) == false) {
                    // A rename is done as delete and add.
                    if (this.doesAliasAlreadyExist(newAliasName)) {
                        throw (UserException) new UserException("EXM_SUS73F");
                    } else {
                        // The old alias is removed before the new one is added, so a failed add
                        // leaves neither name present.
                        pp.deleteEmailAlias(oldEao);
                        pp.addEmailAlias(newEao);
                    }
                } else {
                    pp.modifyEmailAlias(newEao);
                }
            } catch (ClientProxyException cpe) {
                throw cpe;
            } catch (Exception exceptional) {
                throw (ClientProxyException) new
                    ClientProxyException("EXM_MPROXY_GEN_MOD",
                    oldEao.getAliasName(), exceptional.getMessage());
            }
        }
        return newEao;
    }

    /**
     * Like doesGroupAlreadyExist, this reads every alias and compares names exactly; the first
     * match returns true.
     */
    public boolean doesAliasAlreadyExist(String aliasName)
        throws ClientProxyException {
        AliasProxy pp = new AliasProxy(this.cimClient, this.wbemMgmtScope);
        boolean flag = false;
        pp.getConnection();
        Vector gv = pp.getAllEmailAliases();
        String newName = null;
        for (Enumeration e = gv.elements(); e.hasMoreElements();) {
            EmailAliasObj pvo = (EmailAliasObj) e.nextElement();
            newName = pvo.getAliasName();

            if (aliasName.equals(newName)) {
                return true;
            }
        }
        return flag;
    }

    /**
     * Template calls wrap any failure, proxy errors included, in a UserException with a template
     * key, so the original message is not passed on.
     */
    public Vector getAllTemplates() throws AdminException {
        Vector alltmpl = new Vector();
        TemplateProxy prox = new TemplateProxy();

        try {
            prox.init(this.cimClient, this.wbemMgmtScope);
            alltmpl = prox.getAllTemplates();
        } catch (Exception tmple) {
            throw (UserException) new UserException("EXM_TMPL_CANT_GETALL");
        }
        return alltmpl;
    }

    /**
     * Creation failures report the template's name.
     */
    public void addTemplate(TemplateObj tmpl) throws AdminException {
        TemplateProxy prox = new TemplateProxy();

        try {
            prox.init(this.cimClient, this.wbemMgmtScope);
            prox.createTemplate(tmpl);
        } catch (Exception tmple) {
            throw (UserException) new UserException("EXM_TMPL_CANT_CREATE",
                tmpl.getTName());
        }
    }

    /**
     * The proxy's template is returned as is, which may be null if the proxy finds none.
     */
    public TemplateObj getTemplate(String tfind) throws AdminException {
        TemplateProxy prox = new TemplateProxy();
        TemplateObj tfoun = null;

        try {
            prox.init(this.cimClient, this.wbemMgmtScope);
            tfoun = prox.getTemplate(tfind);
        } catch (Exception tmple) {
            throw (UserException) new UserException("EXM_TMPL_CANT_GETONE",
                tfind);
        }
        return tfoun;
    }

    /**
     * Deletion failures report the requested name.
     */
    public void deleteTemplate(String tdele) throws AdminException {
        TemplateProxy prox = new TemplateProxy();

        try {
            prox.init(this.cimClient, this.wbemMgmtScope);
            prox.deleteTemplate(tdele);
        } catch (Exception tmple) {
            throw (UserException) new UserException("EXM_TMPL_CANT_DELETE",
                tdele);
        }
    }

    /**
     * Returns the proxy's copy of the source template under the new name and description.
     */
    public TemplateObj copyTemplate(String sourceName, String targetName,
        String desc) throws AdminException {
        TemplateProxy prox = new TemplateProxy();
        TemplateObj newT = null;

        try {
            prox.init(this.cimClient, this.wbemMgmtScope);
            newT = (TemplateObj) prox.copyTemplate(sourceName, targetName,
                desc);
        } catch (Exception tmple) {
            throw (UserException) new UserException("EXM_TMPL_CANT_COPY",
                sourceName, targetName);
        }
        return newT;
    }

    /**
     * Modification failures report the template's name.
     */
    public void modifyTemplate(TemplateObj tmpl) throws AdminException {
        TemplateProxy prox = new TemplateProxy();

        try {
            prox.init(this.cimClient, this.wbemMgmtScope);
            prox.modifyTemplate(tmpl);
        } catch (Exception tmple) {
            throw (UserException) new UserException("EXM_TMPL_CANT_MOD",
                tmpl.getTName());
        }
    }

    /**
     * Fills a new user's unset fields from a template and returns the same user object. Most
     * string fields count as unset when null or blank. A few fields are governed by was-modified
     * flags instead, so a value the administrator chose explicitly is kept.
     */
    private UserObj stuffTemplateValuesIntoUserObj(TemplateObj newT,
        UserObj newU) {
      /*
       * Make sure the user object has an attribute object of each type
       * before filling in template values.
       */

        if (newU.getSolHomedirAttr() == null) {
            newU.setSolHomedirAttr(new SolHomedirAttr());
        }

        if (newU.getSolServicesAttr() == null) {
                newU.setSolServicesAttr(new SolServicesAttr());
        }

        if (newU.getSolGroupAttr() == null) {
                newU.setSolGroupAttr(new SolGroupAttr());
        }

        if (newU.getSolPasswordAttr() == null) {
                newU.setSolPasswordAttr(new SolPasswordAttr());
        }

        if (newU.getSolAccountAttr() == null) {
                newU.setSolAccountAttr(new SolAccountAttr());
        }

        if (newU.getSolProjectAttr() == null) {
            newU.setSolProjectAttr(new SolProjectAttr());
        }

        if (newU.getTsolAudit() == null) {
            newU.setTsolAudit(new AuditUserObj());
        }

        // These references point into newU, so setting values on them changes the user directly.
        SolHomedirAttr hda = newU.getSolHomedirAttr();
        SolServicesAttr sma = newU.getSolServicesAttr();
        SolGroupAttr ga = newU.getSolGroupAttr();
        SolPasswordAttr pwa = newU.getSolPasswordAttr();
        SolAccountAttr aia = newU.getSolAccountAttr();
        SolProjectAttr pja = newU.getSolProjectAttr();

        // Template values only fill fields that are unset or blank.
        if (!hda.getWasAutoMountModified()) {
            // Automount follows the template unless the user changed it, whatever its current
            // value.
            hda.setAutomount(newT.getAutoMountHomeDir());
        }

        if (hda.getServer() == null) {
            if (newT.getHomeDirServer() != null) {
                hda.setServer(newT.getHomeDirServer());
            }
        } else if (hda.getServer().trim().length() == 0 &&
            newT.getHomeDirServer() != null) {
            hda.setServer(newT.getHomeDirServer());
        }

        if (!hda.getWasPathnameModified()) {
            if (newT.getHomeDirPath() != null) {
                String templateHomeDirectoryString = newT.getHomeDirPath();
                // Example: template path /export/home with the user-name option and user jdoe
                // gives /export/home/jdoe.
                hda.setPathname(templateHomeDirectoryString);

                if (newT.getUseUserNameInPath() == true) {
                    String thisU = hda.getPathname();
                    String userName = newU.getUserName();
                    hda.setPathname(thisU + "/" + userName);
                }
            }
        }

        // The initial-files directory and the before and after scripts come from the template only
        // when null or blank.
        if (newU.getInitFilePath() == null) {
            if (newT.getDirToCopyFilesFrom() != null) {
                newU.setInitFilePath(newT.getDirToCopyFilesFrom());
            }
        } else if (newU.getInitFilePath().trim().length() == 0 &&
            newT.getDirToCopyFilesFrom() != null) {
            newU.setInitFilePath(newT.getDirToCopyFilesFrom());
        }

        if (newU.getScriptBefore() == null) {
            if (newT.getScriptBefore() != null) {
                newU.setScriptBefore(newT.getScriptBefore());
            }
        } else if (newU.getScriptBefore().trim().length() == 0 &&
            newT.getScriptBefore() != null) {
            newU.setScriptBefore(newT.getScriptBefore());
        }

        if (newU.getScriptAfter() == null) {
            if (newT.getScriptAfter() != null) {
                newU.setScriptAfter(newT.getScriptAfter());
            }
        } else if (newU.getScriptAfter().trim().length() == 0 &&
            newT.getScriptAfter() != null) {
            newU.setScriptAfter(newT.getScriptAfter());
        }

        // Mail server and shell follow the same null-or-blank rule. In file scope, addUser later
        // replaces the mail server with the managed server.
        if (sma.getMailServer() == null) {
            if (newT.getMailServer() != null) {
                sma.setMailServer(newT.getMailServer());
            }
        } else if (sma.getMailServer().trim().length() == 0 &&
            newT.getMailServer() != null) {
            sma.setMailServer(newT.getMailServer());
        }

        if (sma.getInitialShell() == null) {
            if (newT.getInitialShell() != null) {
                sma.setInitialShell(newT.getInitialShell());
            }
        } else if (sma.getInitialShell().trim().length() == 0 &&
            newT.getInitialShell() != null) {
            sma.setInitialShell(newT.getInitialShell());
        }

        // The primary group is filled when it is null or blank.
        if (ga.getPrimaryGroup() == null) {
            if (newT.getPrimaryGroup() != null) {
                ga.setPrimaryGroup(newT.getPrimaryGroup());
            }
        } else if (ga.getPrimaryGroup().trim().length() == 0) {
            if (newT.getPrimaryGroup() != null) {
                ga.setPrimaryGroup(newT.getPrimaryGroup());
            }
        }

        if (ga.getSecondaryGroups() == null) {
            if (newT.getSecondaryGroups() != null) {
                if (newT.getSecondaryGroups().size() > 0) {
                    Vector swv = newT.getSecondaryGroups();
                    // The array and its count are set together so they agree. A template list of
                    // size zero leaves the user's groups untouched.
                    ga.setSecondaryGroups(VectorToStrArray(swv));
                    ga.setNumberSecondaryGroups(swv.size());
                }
            }
        } else if (ga.getSecondaryGroups().length == 0) {
            if (newT.getSecondaryGroups() != null) {
                if (newT.getSecondaryGroups().size() > 0) {
                    Vector swv = newT.getSecondaryGroups();
                    ga.setSecondaryGroups(VectorToStrArray(swv));
                    ga.setNumberSecondaryGroups(swv.size());
                }
            }
        }

        // Unlike most fields, the primary project is filled only when null; a blank value is kept.
        if (pja.getPrimaryProject() == null) {
            if (newT.getPrimaryProject() != null) {
                pja.setPrimaryProject(newT.getPrimaryProject());
            }
        }

        // Secondary projects are filled when null or empty and the template list is non-empty; no
        // count is kept for them.
        if (pja.getSecondaryProjects() == null) {
            if (newT.getSecondaryProjects() != null) {
                if (newT.getSecondaryProjects().size() > 0) {
                    Vector spv = newT.getSecondaryProjects();
                    pja.setSecondaryProjects(VectorToStrArray(spv));
                }
            }
        } else if (pja.getSecondaryProjects().length == 0) {
            if (newT.getSecondaryProjects() != null) {
                if (newT.getSecondaryProjects().size() > 0) {
                    Vector spv = newT.getSecondaryProjects();
                    pja.setSecondaryProjects(VectorToStrArray(spv));
                }
            }
        }

        // pja already belongs to newU, so this call sets the same object again.
        newU.setSolProjectAttr(pja);

        // The Permissions object is used without a null check, so the home-directory attribute
        // must already hold one.
        Permissions thePerms = hda.getPerms();

        // Template perms are three octal digits: owner, group, world.
        if (thePerms.getHavePermsChanged() == false &&
            newT.getHomeDirPerms() != null) {
            String newPerms = newT.getHomeDirPerms();

            // Example: "755" sets owner 7, group 5, world 5. A string of another length is
            // ignored, and a character such as '-', whose numeric value is -1, discards the whole
            // string.
            if (newPerms.length() == 3) {
                char h1 = newPerms.charAt(0);
                char h2 = newPerms.charAt(1);
                char h3 = newPerms.charAt(2);

                int h1in = Character.getNumericValue(h1);
                int h2in = Character.getNumericValue(h2);
                int h3in = Character.getNumericValue(h3);

                if ((h1in > -1 && h2in > -1) && h3in > -1) {
                    thePerms.setOwner(h1in);
                    thePerms.setGroup(h2in);
                    thePerms.setWorld(h3in);
                }
            }
        }

        // Password ageing fields (must-change, alert, cannot-change, inactive days) take template
        // values when null or blank.
        if (pwa.getMustChangeDays() == null) {
            if (newT.getChangePwdInterval() != null) {
                pwa.setMustChangeDays(newT.getChangePwdInterval());
            }
        } else if (pwa.getMustChangeDays().trim().length() == 0 &&
            newT.getChangePwdInterval() != null) {
            pwa.setMustChangeDays(newT.getChangePwdInterval());
        }

        if (pwa.getAlertChangeDays() == null) {
            if (newT.getWarnPwdExpires() != null) {
                pwa.setAlertChangeDays(newT.getWarnPwdExpires());
            }
        } else if (pwa.getAlertChangeDays().trim().length() == 0 &&
            newT.getWarnPwdExpires() != null) {
            pwa.setAlertChangeDays(newT.getWarnPwdExpires());
        }

        // With change-at-login set in the template, a null or blank password becomes null;
        // otherwise the password is left as is.
        if (pwa.getUnixEPasswd() == null) {
            if (newT.getChangePwdAtLogin() == true) {
                pwa.setUnixEPasswd(null);
            }
        } else if (pwa.getUnixEPasswd().trim().length() == 0 &&
            newT.getChangePwdAtLogin() == true) {
            pwa.setUnixEPasswd(null);
        }

        if (pwa.getCannotChangeDays() == null) {
            if (newT.getDoNotReUsePwdFor() != null) {
                pwa.setCannotChangeDays(newT.getDoNotReUsePwdFor());
            }
        } else if (pwa.getCannotChangeDays().trim().length() == 0 &&
            newT.getDoNotReUsePwdFor() != null) {
            pwa.setCannotChangeDays(newT.getDoNotReUsePwdFor());
        }

        if (pwa.getInactiveDays() == null) {
            if (newT.getPwdValidTime() != null) {
                pwa.setInactiveDays(newT.getPwdValidTime());
            }
        } else if (pwa.getInactiveDays().trim().length() == 0 &&
            newT.getPwdValidTime() != null) {
            pwa.setInactiveDays(newT.getPwdValidTime());
        }

        // The expiry date comes from the template when null or blank.
        if (aia.getAccountExpires() == null) {
            if (newT.getAccountExpireDate() != null) {
                aia.setAccountExpires(newT.getAccountExpireDate());
            }
        } else if (aia.getAccountExpires().trim().length() == 0 &&
            newT.getAccountExpireDate() != null) {
            aia.setAccountExpires(newT.getAccountExpireDate());
        }

        // The lock state is copied from the template unless the user changed it.
        if (aia.getHasAccountIsLockedChanged() == false) {
            aia.setAccountIsLocked(newT.getIsAccountLocked());
        }

        return newU;
    }

    /**
     * Copies the elements in order, casting each to String. The callers here pass only non-empty
     * template lists.
     */
    private String[] VectorToStrArray(Vector vec) {
        String[] strArray = null;
        int what = vec.size();
        int k = 0;
        strArray = new String[what];

        for (k = 0; k < what; k++) {
            strArray[k] = (String) vec.elementAt(k);
        }

        return strArray;
    }

    /**
     * Asks a WbemService for a proxy of the named class on another server. The scope passes
     * serverName for both of its last two arguments. Exceptions propagate to the callers, which
     * turn them into security or contact message keys.
     */
    private WbemClientProxy getRemoteClient(String serverName, String className)
        throws Exception {
        WbemClientProxy proxy = null;
        try {
            WbemService ws = new WbemService(this.tinf);
            // The remote server is always reached through a file scope.
            AdminMgmtScope scope = new AdminMgmtScope(LOCAL_FILE, "newscope",
                serverName, serverName);
            proxy = ws.getServiceHandle(serverName, className, scope);
        } catch (Exception e) {
            throw e;
        }

        return proxy;
    }
    /**
     * Case-insensitive match against the scope type; returns false when init has not set a scope.
     */
    public boolean isEqualScope(String scope) {
        if (this.wbemMgmtScope != null) {
            if (this.wbemMgmtScope.getScopeType().equalsIgnoreCase(scope)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}

/*
 * Forms the abstract base of the user manager's back ends. init fetches the authorization service
 * from the tool infrastructure and reads the current identity's permissions once into
 * permissionCollection. Each has...Auth method then asks that collection whether it implies a
 * VPermission built from one of the authorization name constants. The audit methods forward to a
 * SecurityServiceInterface given through setSecurityService, and they do nothing or return null
 * while none is set. Subclasses supply the user, group, role, rights, mail alias, template and
 * project operations. Until init has read the rights, every authorization check returns false.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.usermgr.common.WBEMClient.ClientProxyException;
import com.sun.admin.usermgr.server.SecurityServiceInterface;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Base of the user manager's back ends: the caller's rights, read once from the management
 * server's authorization service, the security service for audit flags, and the operations a
 * back end supplies.
 */
public abstract class ServiceWrapper {

    /**
     * Authorization names handed to hasAuth; each is wrapped in a VPermission and tested against
     * the collection read in init.
     */
    public static final String USERMGR_READ = "solaris.admin.usermgr.read";
    public static final String USERMGR_WRITE = "solaris.admin.usermgr.write";
    public static final String USERMGR_PWD = "solaris.admin.usermgr.pswd";
    public static final String PROFMGR_ASSIGN = "solaris.profmgr.assign";
    public static final String PROFMGR_DELEGATE = "solaris.profmgr.delegate";
    public static final String PROFMGR_EXECATTR_WRITE = "solaris.profmgr.execattr.write";
    public static final String ROLEMGR_ASSIGN = "solaris.role.assign";
    public static final String ROLEMGR_DELEGATE = "solaris.role.delegate";
    public static final String PRIVILEGE_WRITE = "solaris.admin.usermgr.privilege.write";
    public static final String LABEL_ADMIN = "solaris.label.range";
    public static final String AUDIT_ADMIN = "solaris.audit.config";

    /** Null before init and when the rights could not be read: then every check is refused. */
    protected PermissionCollection permissionCollection = null;

    /**
     * Stays null until setSecurityService is called; getAuditUser, writeAuditUser and
     * deleteAuditUser test it before every use.
     */
    protected SecurityServiceInterface securityService = null;

    /**
     * toolInf must be a ToolInfrastructure; the cast sits outside the try, so a wrong type throws
     * ClassCastException out of init.
     */
    public void init(Object client, Object toolInf, AdminMgmtScope ms) throws Exception {
        ToolInfrastructure tis = (ToolInfrastructure) toolInf;
        // If no authorization service is returned, the call on it below throws inside the try and
        // the collection ends up null.
        Authorization authorization =
            (Authorization) tis.getServiceByName(ServiceList.AUTHORIZATION);
        try {
            // Any failure while reading the rights is swallowed, so init still returns normally
            // and the caller only sees every check refused.
            permissionCollection = authorization.readUserPermissions(tis.getIdentity());
        } catch (Exception e) {
            permissionCollection = null;
        }
    }

    /**
     * Gives true only when rights were read and they imply the named authorization. An exception
     * while building or testing the permission becomes false, so no check throws.
     */
    protected boolean hasAuth(String auth) {
        try {
            return (permissionCollection != null)
                && permissionCollection.implies(new VPermission(auth));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each of these wrappers checks exactly one constant; adding an authorization means a new
     * constant and a wrapper calling hasAuth with it.
     */
    public boolean hasUserMgrReadAuth() {
        return hasAuth(USERMGR_READ);
    }

    public boolean hasUserMgrWriteAuth() {
        return hasAuth(USERMGR_WRITE);
    }

    public boolean hasPrivilegeWriteAuth() {
        return hasAuth(PRIVILEGE_WRITE);
    }

    public boolean hasProfMgrAssignAuth() {
        return hasAuth(PROFMGR_ASSIGN);
    }

    public boolean hasProfMgrDelegateAuth() {
        return hasAuth(PROFMGR_DELEGATE);
    }

    public boolean hasProfMgrExecAttrWriteAuth() {
        return hasAuth(PROFMGR_EXECATTR_WRITE);
    }

    public boolean hasRoleMgrAssignAuth() {
        return hasAuth(ROLEMGR_ASSIGN);
    }

    public boolean hasRoleMgrDelegateAuth() {
        return hasAuth(ROLEMGR_DELEGATE);
    }

    public boolean hasLabelAdminAuth() {
        return hasAuth(LABEL_ADMIN);
    }

    public boolean hasAuditAdminAuth() {
        return hasAuth(AUDIT_ADMIN);
    }

    /**
     * Passing null turns the three audit methods back into no-ops.
     */
    public void setSecurityService(SecurityServiceInterface securityService) {
        this.securityService = securityService;
    }

    /** The user's audit flags in their user_attr form, "always:never"; null without an entry. */
    public String getAuditUser(String userName) throws Exception {
        // Without a security service there is nothing to read, so the caller gets the same null as
        // for a user with no entry.
        if (securityService == null)
            return null;
        AuditUserObj a = securityService.readAuditUser(userName);
        // Example: an always list "x" and a never list "y" give "x:y". A null list is turned into
        // the text "null" by string concatenation.
        return (a == null) ? null : a.getAlwaysList() + ":" + a.getNeverList();
    }

    /**
     * Without a security service this returns normally and reports no error, and nothing is
     * written.
     */
    public void writeAuditUser(AuditUserObj auditUser) throws Exception {
        if (securityService != null)
            securityService.writeAuditUser(auditUser);
    }

    /**
     * As with writeAuditUser, nothing is removed and no error is raised when no security service
     * is set.
     */
    public void deleteAuditUser(String userName) throws Exception {
        if (securityService != null)
            securityService.removeAuditUser(userName);
    }

    /**
     * Each back end supplies the operations below. Most report failure with AdminException.
     * doesGroupAlreadyExist throws Exception and doesAliasAlreadyExist throws
     * ClientProxyException. isDemo, the PDC name accessors, MOFContainsProject, verifyPDCUser,
     * both password set-up methods and isEqualScope declare no checked exception.
     */
    public abstract boolean isDemo();
    public abstract void writeLogRecord( String viperAction, String viperTool, String viperScope, String viperMangement, String message, int severity, int category, boolean viperReport, String userRole) throws AdminException;
    public abstract void setPDCName(String name);
    public abstract String getPDCName();
    /**
     * Each list query comes in two overloads, one taking ListProperties and one without; the same
     * holds for roles, groups and email aliases.
     */
    public abstract Vector getAllUsers(ListProperties lprops) throws AdminException;
    public abstract Vector getAllUsers() throws AdminException;
    public abstract Vector getProjectNames() throws AdminException;
    public abstract boolean projectExists(String name) throws AdminException;
    public abstract String[] getGroupMembershipProjects(String strGroup) throws AdminException;
    public abstract boolean setGroupPrimaryProject(String strGroup, String strPProject) throws AdminException;
    public abstract boolean delGroupPrimaryProject(String strGroup) throws AdminException;
    public abstract String getGroupPrimaryProjectName(String groupName) throws AdminException;
    public abstract boolean addGroupToProjects(String groupName, String projs[]) throws AdminException;
    public abstract boolean delGroupFromProjects(String groupName, String projs[]) throws AdminException;
    public abstract boolean MOFContainsProject();
    public abstract AuthAttrObj[] getAuthAttrList() throws AdminException;
    public abstract boolean doesShellsFileExist() throws AdminException;
    public abstract ArrayList listEtcShells() throws AdminException;
    public abstract String getNextAvailableUID() throws AdminException;
    public abstract String getNextAvailableGID() throws AdminException;
    public abstract UserObj getFullAttributes(UserObj user) throws AdminException;
    public abstract boolean verifyPDCUser(String strName, String strPassword);
    public abstract void addUser(UserObj user) throws AdminException;
    public abstract void deleteUser(UserObj user) throws AdminException;
    public abstract UserObj setUpPassword(String passwd, UserObj user);
    public abstract UserObj setUpPDCPassword(String passwd, UserObj user);
    public abstract UserObj modifyUser(UserObj user, UserObj oldUser) throws AdminException;
    public abstract Vector getAllRoles(ListProperties lprops) throws AdminException;
    public abstract Vector getAllRoles() throws AdminException;
    public abstract Vector getAllRights() throws AdminException;
    public abstract ProfAttrObj[] getProfileObjs() throws AdminException;
    public abstract Vector getRightProfs() throws AdminException;
    public abstract RightObj readRight(String user) throws AdminException;
    public abstract void addRight(RightObj addRight) throws AdminException;
    public abstract void deleteRight(RightObj rdd) throws AdminException;
    public abstract void createExecAttrEntry(ExecAttrObj exo) throws AdminException;
    public abstract void deleteExecAttrEntry(String pFilter, String pType, String pId, String pName) throws AdminException;
    public abstract void modifyRight(RightObj mRight) throws AdminException;
    public abstract void modifyRightEntries(RightObj rightObj) throws AdminException;
    public abstract void modifyExecAttr(ExecAttrObj execAttrObj) throws AdminException;
    public abstract ExecAttrObj[] readExecAttrs(String type, String pask, String descrip) throws AdminException;
    public abstract String[] getExecutables(String profileType) throws AdminException;
    public abstract ExecAttrObj readExecAttr(String pFilter, String pType, String pId, String pName) throws AdminException;
    public abstract Vector getAllGroups(ListProperties lprops) throws AdminException;
    public abstract Vector getAllGroups() throws AdminException;
    public abstract GroupObj getGroupAttributes(GroupObj addGroup) throws AdminException;
    public abstract void addGroup(GroupObj newGroup) throws AdminException;
    public abstract void deleteGroup(GroupObj delGroup) throws AdminException;
    public abstract GroupObj modifyGroup(GroupObj changes, GroupObj changeOld) throws AdminException;
    public abstract boolean doesGroupAlreadyExist(String groupName) throws Exception;
    public abstract GroupObj addUsersToGroup(GroupObj groupObj, String[] users) throws AdminException;
    public abstract GroupObj deleteUsersFromGroup(GroupObj groupObj, String[] users) throws AdminException;
    public abstract Vector getAllEmailAliases() throws AdminException;
    public abstract Vector getAllEmailAliases(ListProperties lprops) throws AdminException;
    public abstract EmailAliasObj getEmailAliasAttributes(EmailAliasObj alias) throws AdminException;
    public abstract void addEmailAlias(EmailAliasObj alias) throws AdminException;
    public abstract void deleteEmailAlias(EmailAliasObj alias ) throws AdminException;
    public abstract EmailAliasObj modifyEmailAlias(EmailAliasObj changes, EmailAliasObj changeOld) throws AdminException;
    public abstract boolean doesAliasAlreadyExist(String aliasName) throws ClientProxyException;
    public abstract Vector getAllTemplates() throws AdminException;
    public abstract void addTemplate(TemplateObj newTemplate) throws AdminException;
    public abstract TemplateObj getTemplate(String templateKey) throws AdminException;
    public abstract void deleteTemplate(String templateKey) throws AdminException;
    public abstract TemplateObj copyTemplate(String copyFrom, String copyTo, String description) throws AdminException;
    public abstract void modifyTemplate(TemplateObj templateToModify) throws AdminException;
    public abstract boolean isEqualScope(String pscope);
    public abstract String[] getUserAuths(String strUser) throws AdminException;
    public abstract String[] getUserProfs(String strUser) throws AdminException;
    public abstract String[] getUserRoles(String strUser) throws AdminException;
}

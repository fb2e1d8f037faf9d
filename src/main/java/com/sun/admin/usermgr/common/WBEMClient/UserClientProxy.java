/*
 * Handles users and roles as Solaris_UserAccount instances, keyed by CreationClassName and the
 * user name. Listing calls the class method bulkData, which answers with a flat string array that
 * list() cuts into UserObj entries. Full reads go through fromInstance. Creates and modifies build
 * an instance with toInstance, and modifyUser then re-keys it to the old name so that a rename
 * reaches the existing record. Every public method turns failures into the exception built by
 * failed(...).
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * Users and roles of the scope through the object manager's Solaris_UserAccount.
 */
public class UserClientProxy extends ProxyBase {

    private static final String CLASS = "Solaris_UserAccount";

    private CIMObjectPath userPath(String name) {
	CIMObjectPath p = path(CLASS);
	p.addKey("CreationClassName", new CIMValue(CLASS));
	p.addKey("Name", new CIMValue(name));
	return p;
    }

    /**
     * A null query means no filter, so bulkData gets only the account type.
     */
    public Vector getAllUsers() throws ClientProxyException {
	return getAllUsers(null);
    }

    /** The users (name, ID, full name, description) the filter query picks, all for null. */
    public Vector getAllUsers(String query) throws ClientProxyException {
	return list("normal", query);
    }

    public Vector getAllRoles() throws ClientProxyException {
	return getAllRoles(null);
    }

    public Vector getAllRoles(String query) throws ClientProxyException {
	return list("role", query);
    }

    private Vector list(String type, String query) throws ClientProxyException {
	try {
	    // The method gets the account type ("normal" or "role") alone, or the type followed by the
	    // filter query.
	    Object[] in = (query == null) ? new Object[] {type} : new Object[] {type, query};
	    String[] flat = outStrings(invoke(path(CLASS), "bulkData", in));
	    // The reply holds four strings per account: name, UID, full name and description. For
	    // example, 8 strings give 2 users. Leftover strings that do not fill a group of four are
	    // dropped by the loop test: from 10 strings, the last 2 are ignored.
	    Vector users = new Vector(flat.length / 4);
	    for (int i = 0; i + 3 < flat.length; i += 4) {
		UserObj u = new UserObj(flat[i]);
		// The type is set from the request, not read from the reply.
		u.setUserType(type);
		u.setUserID(flat[i + 1]);
		u.setUserFullName(flat[i + 2]);
		u.setUserDescription(flat[i + 3]);
		users.addElement(u);
	    }
	    return users;
	} catch (Exception e) {
	    throw failed(e, "list " + type);
	}
    }

    public String[] getUserRoles(String user) throws ClientProxyException {
	try {
	    return outStrings(invoke(path(CLASS), "getUserRoles", new Object[] {user}));
	} catch (Exception e) {
	    throw failed(e, user);
	}
    }

    public String getNextAvailableUID() throws ClientProxyException {
	try {
	    return outString(invoke(path(CLASS), "getNextUID", null));
	} catch (Exception e) {
	    throw failed(e, "getNextUID");
	}
    }

    /** The user with every attribute the object manager keeps. */
    public UserObj getFullAttributes(UserObj user) throws ClientProxyException {
	try {
	    // The result is the caller's own object, overwritten by fromInstance, not a new UserObj.
	    CIMInstance ci = cimClient.getInstance(userPath(user.getUserName()), false);
	    return fromInstance(ci, user);
	} catch (Exception e) {
	    throw failed(e, user.getUserName());
	}
    }

    public void addUser(UserObj user) throws ClientProxyException {
	try {
	    CIMObjectPath p = userPath(user.getUserName());
	    cimClient.createInstance(p, toInstance(newInstance(p), user));
	} catch (Exception e) {
	    throw failed(e, user.getUserName());
	}
    }

    public void deleteUser(UserObj user) throws ClientProxyException {
	try {
	    cimClient.deleteInstance(userPath(user.getUserName()));
	} catch (Exception e) {
	    throw failed(e, user.getUserName());
	}
    }

    /** Writes the user's attributes; a new name renames the user called oldName. */
    public void modifyUser(UserObj user, String oldName) throws ClientProxyException {
	try {
	    // The path and keys use oldName so that the existing record is found. toInstance put the
	    // new name into Name and UserID, so both are set back to oldName. The new name travels
	    // only in newName, which is set only when the name changed. For example, renaming jdoe to
	    // jsmith addresses jdoe and sends newName jsmith.
	    CIMObjectPath p = userPath(oldName);
	    CIMInstance ci = toInstance(newInstance(p), user);
	    set(ci, "Name", oldName);
	    set(ci, "UserID", oldName);
	    if (!oldName.equals(user.getUserName()))
		set(ci, "newName", user.getUserName());
	    cimClient.setInstance(p, ci);
	} catch (Exception e) {
	    throw failed(e, oldName);
	}
    }

    /**
     * The name fills both Name and UserID. A null or empty type is sent as "normal".
     */
    private static CIMInstance toInstance(CIMInstance ci, UserObj u) throws Exception {
	set(ci, "Name", u.getUserName());
	set(ci, "UserID", u.getUserName());
	set(ci, "userType", (u.getUserType() == null || u.getUserType().length() == 0)
	    ? "normal" : u.getUserType());
	set(ci, "userUID", u.getUserID());
	set(ci, "fullName", u.getUserFullName());
	set(ci, "userDescr", u.getUserDescription());
	set(ci, "templateName", u.getTemplateName());
	set(ci, "initFilePath", u.getInitFilePath());
	// Each attribute holder is written only when present, so a missing holder leaves its
	// properties unset on the instance.
	SolPasswordAttr pw = u.getSolPasswordAttr();
	if (pw != null) {
	    set(ci, "loginPassword", pw.getUnixEPasswd());
	    set(ci, "mustChangePasswdInDays", pw.getMustChangeDays());
	    set(ci, "doNotReusePwdForDays", pw.getCannotChangeDays());
	    set(ci, "warnBeforePwdExpiresDays", pw.getAlertChangeDays());
	    set(ci, "pwdInactiveDays", pw.getInactiveDays());
	    set(ci, "changePasswd", pw.hasPasswordChanged());
	    set(ci, "hasPasswd", pw.isThereAPassword());
	    set(ci, "pwdForceModify", pw.requireModify());
	}
	SolGroupAttr g = u.getSolGroupAttr();
	if (g != null) {
	    set(ci, "primaryGroup", g.getPrimaryGroup());
	    set(ci, "secondaryGroups", g.getSecondaryGroups());
	}
	SolHomedirAttr h = u.getSolHomedirAttr();
	if (h != null) {
	    set(ci, "homeDirServer", h.getServer());
	    set(ci, "homeDirPathName", h.getPathname());
	    set(ci, "autoMountHomeDir", h.getAutomount());
	    set(ci, "homeDirForceModify", h.requireModify());
	    set(ci, "homeDirAllowModifyServer", h.getModifyServer());
	    // Permissions go out as decimal digit strings, for example owner 7 becomes "7".
	    Permissions perms = h.getPerms();
	    if (perms != null) {
		set(ci, "ownerPerms", Integer.toString(perms.getOwner()));
		set(ci, "groupPerms", Integer.toString(perms.getGroup()));
		set(ci, "worldPerms", Integer.toString(perms.getWorld()));
	    }
	}
	SolServicesAttr s = u.getSolServicesAttr();
	if (s != null) {
	    set(ci, "mailServer", s.getMailServer());
	    set(ci, "initialShell", s.getInitialShell());
	    set(ci, "mailBoxAllowModifyServer", s.getModifyMailServer());
	    set(ci, "mailBoxForceModify", s.requireModify());
	}
	SolAccountAttr a = u.getSolAccountAttr();
	if (a != null) {
	    set(ci, "isAccountLocked", a.isAccountLocked());
	    String exp = a.getAccountExpires();
	    // The expiry is sent only when its trimmed text is exactly 8 characters long. A blank or
	    // differently sized value leaves accountExpireDate unset.
	    if (exp != null && exp.trim().length() == 8)
		ci.setProperty("accountExpireDate", new CIMValue(date(exp.trim())));
	}
	UserAttrObj attrs = u.getSolAuthAttrs();
	if (attrs != null)
	    set(ci, "SolarisAttrKeyValue", attrs.getAttributeString());
	return ci;
    }

    /**
     * Every attribute holder is replaced by a new one, so values in the caller's holders do not
     * survive. Properties that toInstance writes but this method does not read, such as the
     * force-modify flags, changePasswd and the permissions, keep whatever the new holders start
     * with.
     */
    private static UserObj fromInstance(CIMInstance ci, UserObj u) {
	u.setUserName(str(ci, "Name"));
	u.setUserType(str(ci, "userType"));
	u.setUserID(str(ci, "userUID"));
	u.setUserFullName(str(ci, "fullName"));
	u.setUserDescription(str(ci, "userDescr"));
	// A user made without a template has none; the object keeps its blank name, which equals
	// compares.
	String templ = str(ci, "templateName");
	// A null template name leaves the object's existing template name.
	if (templ != null)
	    u.setTemplateName(templ);
	SolPasswordAttr pw = new SolPasswordAttr();
	pw.setUnixEPasswd(str(ci, "loginPassword"));
	pw.setMustChangeDays(str(ci, "mustChangePasswdInDays"));
	pw.setCannotChangeDays(str(ci, "doNotReusePwdForDays"));
	pw.setAlertChangeDays(str(ci, "warnBeforePwdExpiresDays"));
	pw.setInactiveDays(str(ci, "pwdInactiveDays"));
	pw.setHasPassword(bool(ci, "hasPasswd"));
	u.setSolPasswordAttr(pw);
	SolGroupAttr g = new SolGroupAttr();
	g.setPrimaryGroup(str(ci, "primaryGroup"));
	String[] sec = strings(ci, "secondaryGroups");
	g.setSecondaryGroups(sec);
	// The count is taken from the array itself, so the two always agree.
	g.setNumberSecondaryGroups(sec.length);
	u.setSolGroupAttr(g);
	SolHomedirAttr h = new SolHomedirAttr();
	h.setServer(str(ci, "homeDirServer"));
	h.setPathname(str(ci, "homeDirPathName"));
	h.setAutomount(bool(ci, "autoMountHomeDir"));
	h.setModifyServer(bool(ci, "homeDirAllowModifyServer"));
	u.setSolHomedirAttr(h);
	SolServicesAttr s = new SolServicesAttr();
	s.setMailServer(str(ci, "mailServer"));
	s.setInitialShell(str(ci, "initialShell"));
	s.setModifyMailServer(bool(ci, "mailBoxAllowModifyServer"));
	u.setSolServicesAttr(s);
	SolAccountAttr a = new SolAccountAttr();
	a.setAccountIsLocked(bool(ci, "isAccountLocked"));
	a.setAccountExpires(date(ci, "accountExpireDate"));
	u.setSolAccountAttr(a);
	// The authorization object is built after the name and type have been read from the instance,
	// so it carries the server's values.
	UserAttrObj attrs = new UserAttrObj(u.getUserName(), u.getUserType());
	attrs.putAttributeString(str(ci, "SolarisAttrKeyValue"));
	u.setSolAuthAttrs(attrs);
	return u;
    }
}

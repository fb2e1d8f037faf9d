package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.authorization.AuthorizationUtility;

/**
 * Delegation checks: the calling user may give or take away only the rights he may delegate.
 * An authorization needs the caller to hold it and its grant authorization (the name with its
 * last part replaced by "grant"); a profile or a role needs solaris.admin.usermgr.grant, or the
 * profile or role being one of the caller's own.
 */
public class UserRightsUtil {

    private static final String GRANT = "solaris.admin.usermgr.grant";

    private ProviderUtility provUtil;

    public UserRightsUtil(ProviderUtility provUtil) {
	this.provUtil = provUtil;
    }

    public void checkAuthAssignRights(ExtAttrObj oldAttr, ExtAttrObj newAttr)
	throws UserException {
	String user = provUtil.getClientUserName();
	String[] changed = changed(oldAttr, newAttr, "auths");
	for (int i = 0; i < changed.length; i++) {
	    String auth = changed[i];
	    int pos = auth.lastIndexOf('.');
	    String grant = (pos > 0 ? auth.substring(0, pos + 1) : auth + ".") + "grant";
	    if (!AuthorizationUtility.checkAuthName(user, grant)
		|| (!auth.equals(grant) && !AuthorizationUtility.checkAuthName(user, auth)))
		throw new UserException("EXM_UAU_NOAUTHGRANT", auth, user);
	}
    }

    public void checkProfAssignRights(ExtAttrObj oldAttr, ExtAttrObj newAttr)
	throws UserException {
	String user = provUtil.getClientUserName();
	String[] changed = changed(oldAttr, newAttr, "profiles");
	if (changed.length == 0 || AuthorizationUtility.checkAuthName(user, GRANT))
	    return;
	String[] own = null;
	try {
	    own = AuthorizationUtility.getUserProfs(user);
	} catch (Exception e) {
	}
	for (int i = 0; i < changed.length; i++) {
	    if (!contains(own, changed[i]))
		throw new UserException("EXM_UAU_NOPROFGRANT", changed[i], user);
	}
    }

    public void checkRoleAssignRights(String name, String type, ExtAttrObj oldAttr,
	ExtAttrObj newAttr) throws UserException {
	String user = provUtil.getClientUserName();
	String[] changed = changed(oldAttr, newAttr, "roles");
	if (changed.length == 0 || AuthorizationUtility.checkAuthName(user, GRANT))
	    return;
	String[] own = null;
	try {
	    own = AuthorizationUtility.getRoleNames(user);
	} catch (Exception e) {
	}
	for (int i = 0; i < changed.length; i++) {
	    if (!contains(own, changed[i]))
		throw new UserException("EXM_UAU_NOROLEGRANT", changed[i], name);
	}
    }

    /** The values of key added or removed between oldAttr and newAttr. */
    private static String[] changed(ExtAttrObj oldAttr, ExtAttrObj newAttr, String key) {
	String[] added = UserAttrUtil.added(oldAttr, newAttr, key);
	String[] removed = newAttr == null ? new String[0]
	    : newAttr.getAttribute(key) == null ? new String[0]
	    : UserAttrUtil.added(newAttr, oldAttr, key);
	String[] all = new String[added.length + removed.length];
	System.arraycopy(added, 0, all, 0, added.length);
	System.arraycopy(removed, 0, all, added.length, removed.length);
	return all;
    }

    private static boolean contains(String[] list, String name) {
	for (int i = 0; list != null && i < list.length; i++)
	    if (name.equals(list[i]))
		return true;
	return false;
    }
}

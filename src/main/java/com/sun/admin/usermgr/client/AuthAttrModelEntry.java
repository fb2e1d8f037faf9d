package com.sun.admin.usermgr.client;

import com.sun.admin.usermgr.common.AuthAttrObj;

/**
 * One authorization as a right's authorization trees show it: its name, its help page, whether
 * it is a header (a name ending in ".", which stands for all authorizations below it), whether
 * the right grants it, and whether the administrator may grant it.
 */
public class AuthAttrModelEntry {

    private AuthAttrObj auth;
    private boolean granted;
    private boolean grantable;

    public AuthAttrModelEntry(AuthAttrObj auth, boolean granted, boolean grantable) {
	this.auth = auth;
	this.granted = granted;
	this.grantable = grantable;
    }

    public String getName() {
	return auth.getAuthName();
    }

    /** The short description, or the name when there is none. */
    public String getDescription() {
	String d = auth.getShortDesc();
	return (d == null || d.length() == 0) ? getName() : d;
    }

    public String getHelp() {
	return auth.getHelpFileName();
    }

    public boolean isHeader() {
	return getName().endsWith(".");
    }

    public boolean isGranted() {
	return granted;
    }

    public boolean canBeGranted() {
	return grantable;
    }

    public void grant() {
	granted = true;
    }

    public void revoke() {
	granted = false;
    }
}

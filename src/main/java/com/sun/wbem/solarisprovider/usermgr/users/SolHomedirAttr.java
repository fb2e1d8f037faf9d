/*
 * Holds a user's home-directory settings as a serializable, cloneable value with plain getters and
 * setters: server, pathname, permissions, and flags for initialization files, automounting and
 * permission to change the server. equals compares every one of those fields but forceModify.
 * forceModify is read only through requireModify, so two objects that differ only in that flag
 * compare equal.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import java.io.Serializable;

public class SolHomedirAttr implements Serializable, Cloneable {
    public static String DEFAULT_HOME_DIRECTORY_PREFIX = "/export/home";
    private String         server;
    private String         pathname;
    private Permissions    perms;
    private boolean        initFiles;
    private boolean        automount;
    private boolean        allowModifyServer;
    private boolean	   forceModify;

    /**
     * Strings start empty rather than null and perms gets a fresh Permissions, so a new object's
     * getters return non-null values until a setter stores null.
     */
    public SolHomedirAttr() {
        server = "";
        pathname = "";
        perms = new Permissions();
        initFiles = false;
        automount = false;
        allowModifyServer = false;
        forceModify = false;
    }

    /**
     * super.clone copies fields shallowly, so perms is cloned separately and edits to the copy's
     * Permissions do not reach the original. Because the class implements Cloneable, Object.clone
     * does not throw here and the catch branch is not reached.
     */
    public Object clone() {
	SolHomedirAttr c;
	try {
	    c = (SolHomedirAttr)super.clone();
	    if (perms != null) {
	        c.perms = (Permissions)perms.clone();
	    }
	} catch (CloneNotSupportedException e) {
	    c = null;
	}
	return (c);
    }

    public boolean requireModify() {
	return forceModify;
    }

    /**
     * Each reference field matches when both sides are null or both are non-null and equal. acls
     * must not be null, since its getters are called first.
     */
    public boolean equals(SolHomedirAttr acls) {
	String ser = acls.getServer();
	if (server != null) {
	    if (ser == null) {
		return (false);
	    }
	    if (!server.equals(ser)) {
		return (false);
	    }
	} else if (ser != null) {
	    return (false);
	}

	String pth = acls.getPathname();
	if (pathname != null) {
	    if (pth == null) {
		return (false);
	    }
	    if (!pathname.equals(pth)) {
		return (false);
	    }
	} else if (pth != null) {
	    return (false);
	}

	Permissions perm = acls.getPerms();
	if (perms != null) {
	    if (perm == null) {
		return (false);
	    }
	    if (!perms.equals(perm)) {
		return (false);
	    }
	} else if (perm != null) {
	    return (false);
	}

	if (initFiles != acls.getInitFiles()) {
	    return (false);
	}
	if (automount != acls.getAutomount()) {
	    return (false);
	}
	if (allowModifyServer != acls.getModifyServer()) {
	    return (false);
	}
	return (true);
    }

    public void setServer(String s) {
        server = s;
    }

    public String getServer() {
        return (server);
    }

    public void setPathname(String p) {
        pathname = p;
    }

    public String getPathname() {
        return (pathname);
    }

    public void setPerms(Permissions p) {
        perms = p;
    }

    public Permissions getPerms() {
        return (perms);
    }

    public void setAutomount(boolean a) {
        automount = a;
    }

    public boolean getAutomount() {
        return (automount);
    }

    public void setModifyServer(boolean a) {
        allowModifyServer = a;
    }

    public boolean getModifyServer() {
        return (allowModifyServer);
    }

    public void setInitFiles(boolean a) {
        initFiles = a;
    }

    public boolean getInitFiles() {
        return (initFiles);
    }

    public void setForceModify(boolean f) {
	forceModify = f;
    }
}

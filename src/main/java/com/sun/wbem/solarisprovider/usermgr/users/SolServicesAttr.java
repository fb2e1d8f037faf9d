/*
 * Holds a user's mail server, initial shell and a flag allowing the mail server to change, plus a
 * forceModify flag exposed through requireModify, as a serializable, cloneable value. equals
 * compares the first three with null-aware checks and ignores forceModify. The public static
 * mailbox directory, permissions and group defaults are not read by this class.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import java.io.Serializable;

public class SolServicesAttr implements Serializable, Cloneable {
    public static String DEFAULT_MAILBOX_DIRECTORY = "/var/mail/";
    public static String DEFAULT_MAILBOX_PERMISSIONS = "660";
    public static String DEFAULT_MAILBOX_GROUP = "mail";

    private String         mailServer;
    private String         initialShell;
    private boolean        modifyMailServer;
    private boolean	   forceModify;

    public SolServicesAttr() {
        mailServer = "";
        initialShell = "";
        modifyMailServer = false;
        forceModify = false;
    }

    /**
     * All fields are strings or booleans, so the shallow copy from super.clone shares nothing
     * mutable with the original.
     */
    public Object clone() {
	SolServicesAttr c;
	try {
	    c = (SolServicesAttr)super.clone();
	} catch (CloneNotSupportedException e) {
	    c = null;
	}
	return (c);
    }

    public boolean requireModify() {
	return forceModify;
    }

    /**
     * A string field matches when both values are null or both are equal. attr must be non-null
     * because its getters are called unconditionally.
     */
    public boolean equals(SolServicesAttr attr) {
	String msvr = attr.getMailServer();
	if (mailServer != null) {
	    if (msvr == null) {
		return (false);
	    }
	    if (!mailServer.equals(msvr)) {
		return (false);
	    }
	} else if (msvr != null) {
	    return (false);
	}

	String sh = attr.getInitialShell();
	if (initialShell != null) {
	    if (sh == null) {
		return (false);
	    }
	    if (!initialShell.equals(sh)) {
		return (false);
	    }
	} else if (sh != null) {
	    return (false);
	}

	if (modifyMailServer != attr.getModifyMailServer()) {
	    return (false);
	}
	return (true);
    }

    public void setMailServer(String s) {
        mailServer = s;
    }

    public String getMailServer() {
        return (mailServer);
    }

    public void setInitialShell(String s) {
        initialShell = s;
    }

    public String getInitialShell() {
        return (initialShell);
    }

    public void setModifyMailServer(boolean a) {
        modifyMailServer = a;
    }

    public boolean getModifyMailServer() {
        return (modifyMailServer);
    }

    public void setForceModify(boolean f) {
	forceModify = f;
    }
}

package com.sun.admin.usermgr.server;

import java.util.Hashtable;

/**
 * What the tool tells the security service when it starts using it: "legacyDisplay" (the X
 * display for desktop actions) and "adminMgmtScope" (the management scope).
 */
public class SecurityServiceProperties extends Hashtable {

    public SecurityServiceProperties() {
    }

    public SecurityServiceProperties(int initialCapacity) {
	super(initialCapacity);
    }
}

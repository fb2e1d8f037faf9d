package com.sun.admin.usermgr.server;

import java.util.HashMap;

/**
 * What the tool tells the security service when it starts using it (a value may be null):
 * "legacyDisplay" (the X
 * display for desktop actions) and "adminMgmtScope" (the management scope).
 */
public class SecurityServiceProperties extends HashMap {

    public SecurityServiceProperties() {
    }

    public SecurityServiceProperties(int initialCapacity) {
	super(initialCapacity);
    }
}

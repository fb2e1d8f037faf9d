package com.sun.management.viper.services;

import java.io.Serializable;

/**
 * The kind of authentication a client and the server use. Each flavor has a type number, its
 * index in the list of flavor names; the server finds the factory of a flavor by its name.
 */
public abstract class AuthenticationFlavor implements Serializable {

    private static final String[] FLAVORS = { "Digest" };

    private int authType;

    protected AuthenticationFlavor(int authType) throws AuthenticationException {
	if ((authType < 0) || (authType >= FLAVORS.length)) {
	    throw new AuthenticationException("Unknown authentication flavor",
		new String[] { String.valueOf(authType) });
	}
	this.authType = authType;
    }

    public int getAuthType() {
	return authType;
    }

    public String getAuthTypeName() {
	return FLAVORS[authType];
    }

    public static int getDefaultAuthType() {
	return 0;
    }

    public static String[] getAuthFlavors() {
	return FLAVORS.clone();
    }

    /**
     * The type number of the flavor of that name, or -1 when there is none.
     */
    public static int checkAuthFlavor(String name) {
	for (int i = 0; i < FLAVORS.length; i++) {
	    if (FLAVORS[i].equals(name)) {
		return i;
	    }
	}
	return -1;
    }

    public abstract AuthenticationFlavor newCopy() throws AuthenticationException;
}

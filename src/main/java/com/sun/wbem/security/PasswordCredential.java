package com.sun.wbem.security;

import java.io.Serializable;

/**
 * The password a client logs in with.
 */
public class PasswordCredential implements Serializable {

    private final String password;

    public PasswordCredential(String password) {
	this.password = password;
    }

    public String getPassword() {
	return password;
    }
}

/*
 * Wraps a login user's name as a serializable Principal whose equality and hash depend only on
 * that name.
 */
package com.sun.wbem.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * The user a client logs in as.
 */
public class UserPrincipal implements Principal, Serializable {

    private final String name;

    public UserPrincipal(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    /**
     * String.valueOf makes a null name compare and hash as the text "null".
     */
    public boolean equals(Object o) {
	return (o instanceof UserPrincipal) && String.valueOf(name).equals(((UserPrincipal) o).name);
    }

    public int hashCode() {
	return String.valueOf(name).hashCode();
    }

    public String toString() {
	return name;
    }
}

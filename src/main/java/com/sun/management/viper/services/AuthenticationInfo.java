/*
 * Serializable request details handed to Authentication.authenticate: credential, name, host, port
 * and a primary flag.
 */
package com.sun.management.viper.services;

import java.io.Serializable;

// Interface for authentication info
public interface AuthenticationInfo extends Serializable {

    public String getCredential();

    public String getName();

    public String getHostName();

    public int getPort();

    public boolean isPrimary();
}

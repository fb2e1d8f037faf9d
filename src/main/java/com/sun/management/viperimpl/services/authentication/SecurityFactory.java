package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.client.ClientSecurityContext;
import com.sun.management.viperimpl.services.authentication.server.ServerSecurityContext;

import java.util.Properties;

/**
 * An interface to be implemented by platform specific providers
 * of encryption.  It supplies the security contexts used on the
 * client and server sides of authentication.
 *
 */
public interface SecurityFactory {

    /**
     * Auth property keys prefix
     */
    public static final String AUTH_PROP_PREFIX = "auth";

    /**
     * Initialize the provider for use by authentication
     * with the given properties.  An AuthenticationException
     * may be thrown if there is a problem locating or
     * initializing the security factory's services.
     */
    public void init(Properties props) throws AuthenticationException;

    /**
     * Return the client side security context.
     * An AuthenticationException may be thrown if there is
     * a problem configuring or initializing the required engines.
     */
    public ClientSecurityContext getClientSecurityContext()
	    throws AuthenticationException;

    /**
     * Return the server side security context.
     * An AuthenticationException may be thrown if there is
     * a problem configuring or initializing the required engines.
     */
    public ServerSecurityContext getServerSecurityContext()
	    throws AuthenticationException;
}

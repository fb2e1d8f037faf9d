package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;

import java.util.Properties;

/**
* The ServerSecurityFactory class offers a single service to clients
* of the authentication service - creation of an authentication flavor
* specific implementation of an authentication service context
* (a ServerSecurityContext).
*/
public interface ServerSecurityFactory {

	public AuthenticationFlavor	getAuthFlavor()
					throws AuthenticationException;

	/**
	 * Creates a context through this factory.
	 */
	public ServerSecurityContext   getServerSecurityContext()
					throws AuthenticationException;

	/**
	 * Takes the factory's configuration; failures are reported as AuthenticationException.
	 */
	public void		    init(Properties props)
					throws AuthenticationException;
}

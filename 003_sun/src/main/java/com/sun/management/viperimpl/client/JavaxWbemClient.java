package com.sun.management.viperimpl.client;

import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.CIMSecurityException;

/**
 * The console's external client of type JAVAXWBEM (ExternalClientList.JAVAXWBEM), registered in
 * the server's repository as an xclient-provider: a client of the namespace's object manager
 * logged in as the console's user. The protocol named is "cim-rmi", the RMI transport, the only
 * one this client speaks.
 */
public class JavaxWbemClient extends CIMClient {

    public JavaxWbemClient(CIMNameSpace ns, String protocol) throws CIMException {
	super(ns, new UserPrincipal(user()), new PasswordCredential(password()));
    }

    private static ViperClient client() throws CIMException {
	ViperClient c = ViperClient.loggedIn;
	if (c == null)
	    throw new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED);
	return c;
    }

    private static String user() throws CIMException {
	return client().user;
    }

    private static String password() throws CIMException {
	return AuthenticationUtil.unhashPassword(client().password);
    }
}

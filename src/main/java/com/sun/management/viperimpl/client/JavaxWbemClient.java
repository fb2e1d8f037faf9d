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
 * one this client speaks. The object manager names its namespaces with '/' (root/cimv2) where
 * the tools write a backslash (root\cimv2).
 */
public class JavaxWbemClient extends CIMClient {

    public JavaxWbemClient(CIMNameSpace ns, String protocol) throws CIMException {
	super(new CIMNameSpace(ns.getHost(), ns.getNameSpace().replace('\\', '/')),
	      new UserPrincipal(client().user),
	      new PasswordCredential(AuthenticationUtil.unhashPassword(client().password)));
    }

    /** The console's client that last logged in; refused when none has. */
    static ViperClient client() throws CIMException {
	ViperClient c = ViperClient.loggedIn;
	if (c == null)
	    throw new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED);
	return c;
    }
}

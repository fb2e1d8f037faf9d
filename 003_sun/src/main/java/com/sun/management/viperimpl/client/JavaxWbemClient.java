package com.sun.management.viperimpl.client;

import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * The external client of type JAVAXWBEM (ExternalClientList) that the console hands its tools: a
 * javax.wbem client of the object manager on the given namespace ("cim-rmi"), logged in as the
 * console's user. The object manager names its namespaces with '/' (root/cimv2) where the tools
 * write a backslash (root\cimv2).
 */
public class JavaxWbemClient extends CIMClient {

    public JavaxWbemClient(CIMNameSpace ns, String protocol) throws CIMException {
        super(new CIMNameSpace(ns.getHost(), ns.getNameSpace().replace('\\', '/')),
              new UserPrincipal(ViperClient.current.user),
              new PasswordCredential(AuthenticationUtil.unhashPassword(ViperClient.current.password)));
    }
}

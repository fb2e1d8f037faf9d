package com.sun.management.viperimpl.client;

import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.UserPrincipal;

/**
 * The external client of type CIMWBEM (ExternalClientList) that the console hands its tools: a
 * client of the object manager (older API) on the given namespace and protocol, logged in as the
 * console's user. The object manager names its namespaces with '/' (root/cimv2) where the tools
 * write a backslash (root\cimv2).
 */
public class CIMWbemClient extends CIMClient {

    public CIMWbemClient(CIMNameSpace ns, Integer protocol) throws CIMException {
        super(loggedInNameSpace(ns),
              new UserPrincipal(ViperClient.loggedIn.user),
              new PasswordCredential(AuthenticationUtil.unhashPassword(ViperClient.loggedIn.password)),
              protocol.intValue());
    }

    private static CIMNameSpace loggedInNameSpace(CIMNameSpace ns) throws CIMException {
        if (ViperClient.loggedIn == null) {
            throw new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED);
        }
        return new CIMNameSpace(ns.getHost(), ns.getNameSpace().replace('\\', '/'));
    }
}

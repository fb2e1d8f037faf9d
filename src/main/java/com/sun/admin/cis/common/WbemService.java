package com.sun.admin.cis.common;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;

/**
 * Reaches a provider group on another server: a client connection to that server's object
 * manager (through the console's external clients) and the proxy class named, initialised with
 * the connection and the scope.
 */
public class WbemService {

    private ToolInfrastructure infrastructure;

    public WbemService(ToolInfrastructure infrastructure) {
	this.infrastructure = infrastructure;
    }

    public WbemClientProxy getServiceHandle(String server, String proxyClass,
	    AdminMgmtScope scope) throws Exception {
	Object[] params = {new CIMNameSpace(server, "root/cimv2"), "cim-rmi"};
	CIMClient client = (CIMClient) infrastructure.getExternalClient(
	    ExternalClientList.JAVAXWBEM, params);
	WbemClientProxy proxy = (WbemClientProxy) Class.forName(proxyClass).newInstance();
	proxy.init(client, new WbemMgmtScope(scope.getMgmtScopeType(), scope.getMgmtDomainName()));
	return proxy;
    }
}

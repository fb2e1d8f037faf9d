/*
 * Gathers what the user manager needs from its tool context. The constructor reads the management
 * scope parameter and builds a Policy. getServiceWrapper loads a wrapper class by name, opens a
 * javax.wbem client on the scope's server and initialises the wrapper with it. closeConnection
 * releases that client. Both use clientParams(), so the release names the same namespace and
 * protocol as the open. setTsolAttrs swaps in a policy built with those attributes.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Policy;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.trustedsolaris.TsolAttrs;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;

/**
 * What the user manager's tool (window or command line) knows of where it runs: the management
 * scope of its tool context, the back end that serves it (com.sun.admin.usermgr.common.
 * <type>ServiceWrapper, type from the property usermgr.serviceType, "Wbem" by default) and the
 * system's policy.
 */
public class ApplicationContext {

    private Tool theApp;
    private ToolContext toolContext;
    private AdminMgmtScope scope;
    private Policy policy;

    public ApplicationContext(Tool app, ToolContext context) {
	this.theApp = app;
	this.toolContext = context;
	// The cast makes a parameter of another type throw ClassCastException here. A null parameter
	// leaves scope null, which the getters below treat as having no scope.
	this.scope = (AdminMgmtScope) context.getParameter("ToolContext.MGMTSCOPE");
	this.policy = new Policy(context);
    }

    private Object[] clientParams() {
	// Built fresh on each call from the current server name, which is null when there is no scope.
	CIMNameSpace cns = new CIMNameSpace(getMgmtServer(), "root/cimv2");
	return new Object[] {cns, "cim-rmi"};
    }

    public ServiceWrapper getServiceWrapper(ToolInfrastructure ti) throws AdminException {
	String serviceType = System.getProperty("usermgr.serviceType", "Wbem");
	// By default this loads com.sun.admin.usermgr.common.WbemServiceWrapper; running with
	// -Dusermgr.serviceType=Foo loads FooServiceWrapper in that package.
	String className = "com.sun.admin.usermgr.common." + serviceType + "ServiceWrapper";
	ServiceWrapper wrapper;
	try {
	    // Any failure to find, instantiate or cast the class becomes a UserException naming the
	    // class.
	    wrapper = (ServiceWrapper) Class.forName(className).newInstance();
	} catch (Exception e) {
	    throw new UserException("EXM_NO_SERVICE_WRAPPER", className, e);
	}
	try {
	    CIMClient cc = (CIMClient) ti.getExternalClient(ExternalClientList.JAVAXWBEM,
		clientParams());
	    wrapper.init(cc, ti, scope);
	} catch (AdminException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UserException("EXM_CANT_CONNECT", getMgmtServer(), e);
	}
	return wrapper;
    }

    public void closeConnection(ToolInfrastructure ti) throws AdminException {
	try {
	    // Any exception from the release is caught and dropped, so this method never reports an
	    // error.
	    ti.releaseExternalClient(ExternalClientList.JAVAXWBEM, clientParams());
	} catch (Exception e) {
	}
    }

    public Policy getPolicy() {
	return policy;
    }

    public void setTsolAttrs(TsolAttrs tsolAttrs) {
	// Replaces the policy built in the constructor; getPolicy returns the new one from then on.
	policy = new Policy(toolContext, tsolAttrs);
    }

    public AdminMgmtScope getMgmtScope() {
	return scope;
    }

    public String getMgmtServer() {
	// Null when the context supplied no scope.
	return (scope == null) ? null : scope.getMgmtServerName();
    }

    /** The scope is the files of one system (not a name service). */
    public boolean isLocalScope() {
	// Putting the constant first in equals makes a null scope type yield false.
	return (scope != null) && AdminMgmtScope.ADM_SCOPE_SYSTEM.equals(scope.getMgmtScopeType());
    }

    public boolean isScopeNISplus() {
	return (scope != null) && AdminMgmtScope.ADM_SCOPE_NISPLUS.equals(scope.getMgmtScopeType());
    }
}

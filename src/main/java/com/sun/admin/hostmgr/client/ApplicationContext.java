/*
 * Holds the per-session state of a host manager client: the client resource, the tool context, the
 * management scope and a security policy built from that context. The scope and policy are set
 * when the object is built, and setTsolAttrs later replaces the policy. getServiceWrapper picks a
 * wrapper class by service type, loads it by reflection, initializes it and maps every failure to
 * a HostException.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.Policy;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.server.HostMgr;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.trustedsolaris.TsolAttrs;

import java.util.ResourceBundle;

/**
 * Holds the state related to an application session with the host manager
 */

public class ApplicationContext {

    private IClientResource theApp;

    private ToolContext toolContext;

    private AdminMgmtScope scope;
    private Policy policy;
    private TsolAttrs tsolAttrs;

    public ApplicationContext(
        IClientResource theApp, ToolContext toolContext
    ) {
        this.theApp = theApp;
        this.toolContext = toolContext;

        // The scope is read once from the context here, so getScope and getMgmtServer return this
        // value and not any later change to the context parameter.
        scope = (AdminMgmtScope) toolContext.getParameter("ToolContext.MGMTSCOPE");
        policy = new Policy(toolContext);
    }

    /**
     * Returns "Viper" unless the hostmgr.serviceType system property is set; any exception while
     * reading the property leaves the default.
     */
    private String getServiceType() {
        String serviceType = "Viper";
        try {
            String prop = System.getProperty("hostmgr.serviceType");
            if (prop != null)
                serviceType = prop;

        } catch (Exception e) {
        }
        return serviceType;

    }

    public ServiceWrapper getServiceWrapper(ToolInfrastructure tip)
        throws AdminException {

        ResourceBundle rb = theApp.getResourceBundle();
        String serviceType = getServiceType();
        // With the default type this gives com.sun.admin.hostmgr.client.ViperServiceWrapper.
        String classname =
            "com.sun.admin.hostmgr.client." + serviceType + "ServiceWrapper";

        ServiceWrapper o = null;

        try {
            // A missing class is reported as an unreachable service, while any other failure, such
            // as a failed cast or instantiation, is reported along with its message.
            o = (ServiceWrapper) Class.forName(classname).newInstance();

        } catch (ClassNotFoundException ce) {
            throw new HostException(
                "EXM_HST_GUI_SERVICE_NOT_REACHABLE", serviceType,
                ResourceStrings.getString(rb, "BEANNAME"), classname
            );

        } catch (Exception e) {
            HostException he = new HostException(
                "EXM_HST_GUI_CANT_GET_SERVICE_WRAPPER", serviceType,
                ResourceStrings.getString(rb, "BEANNAME"), classname
            );

            he.addArg(e.getMessage());
            throw he;
        }


        try {
            // A Viper wrapper is bound to the HostMgr service that the tool infrastructure looks
            // up by name; a Demo wrapper gets a local DemoMgrImpl and no infrastructure; a wrapper
            // of any other type is returned without init.
            if (o instanceof ViperServiceWrapper) {
                o.init(
                    ((HostMgr) tip.getServiceByName(
                        "com.sun.admin.hostmgr.server.HostMgrImpl"
                    )),
                    tip,
                    scope
                );
            }

            if (o instanceof DemoServiceWrapper) {
                o.init(new DemoMgrImpl(), null, scope);
            }
            return o;

        } catch (HostWarningException e1) {
            // A warning from init becomes an initialization error, and any other exception is
            // reported as a failure to connect.
            throw new HostException(
                "EXM_HST_GUI_CANT_INITIALIZE_SERVER", e1.getMessage()
            );

        } catch (Exception e2) {
            throw new HostException(
                "EXM_HST_GUI_CANT_CONNECT_TO_SERVER",
                ResourceStrings.getString(rb, "BEANNAME"), e2.getMessage()
            );
        }
    }

    public boolean isNetworksSupported() {


        // Defaults to "file" when the property is absent; only "files" is rewritten (to "file"),
        // and any other value passes through unchanged.
        String scopeType = "file";
        try {
            String prop = System.getProperty("hostmgr.scopeType");
            if (prop != null) {
                scopeType = prop;
                if (scopeType.equals("files")) {
                    scopeType = "file";
                }
                if (scopeType.equals("dns")) {
                    scopeType = "dns";
                }
                if (scopeType.equals("nis")) {
                    scopeType = "nis";
                }
                if (scopeType.equals("nisplus")) {
                    scopeType = "nisplus";
                }
            }
        } catch (Exception e) {
            // Only an exception from reading the property makes the scope type come from the tool
            // context's management scope.
            AdminMgmtScope scope = (AdminMgmtScope) toolContext.getParameter(
                "ToolContext.MGMTSCOPE");
            scopeType = scope.getMgmtScopeType();
        }

        // Only the "dns" scope type disables networks, so unknown values count as supported.
        if (scopeType.equals("dns")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isAdvancedHostPropertiesSupported() {
        return isNetworksSupported();
    }

    public String getMgmtServer() {
        return scope.getMgmtServerName();
    }

    /**
     * Rebuilds the policy from the tool context and the given attributes, so getPolicy returns the
     * attribute-aware policy from then on.
     */
    public void setTsolAttrs(TsolAttrs tattr) {
        tsolAttrs = tattr;
        policy = new Policy(toolContext, tattr);

    }

    public TsolAttrs getTsolAttrs() {
        return tsolAttrs;
    }

    public Policy getPolicy() {
        return policy;

    }

    public AdminMgmtScope getScope() {
        return scope;
    }

}

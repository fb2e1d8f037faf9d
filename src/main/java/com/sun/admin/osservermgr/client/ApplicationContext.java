package com.sun.admin.osservermgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.osservermgr.common.OsServerMgrException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.client.CIMClient;

import java.util.ResourceBundle;

/**
 * Holds the management scope and builds the service wrapper for this application, connecting it to
 * the server when it is a WBEM wrapper.
 */
public class ApplicationContext {

    //
    //  private data
    //
    private IClientResource theApp;
    private ToolContext toolContext;
    private AdminMgmtScope scope = null;

    /**
     * Total number of connection attempts, not extra retries. With 2, one timeout is retried and a
     * second timeout gives up.
     */
    private static int MAX_RETRIES = 2;

    /**
     * Used to get database scope for this application
     *
     * @param app used for reading string resources
     * @param toolContext supplies the management scope
     *
     */
    public ApplicationContext(
        IClientResource         app,
        ToolContext             toolContext
    ) {
        theApp = app;
        this.toolContext = toolContext;

        scope = (AdminMgmtScope)toolContext.getParameter(
            "ToolContext.MGMTSCOPE");
    }

    /**
     * Used to get database scope for this application
     *
     * @param app used for reading string resources
     * @param toolContext the tool context
     * @param scope database information
     *
     */
    public ApplicationContext(
        IClientResource         app,
        ToolContext             toolContext,
        AdminMgmtScope             scope) {
        theApp = app;
        this.toolContext = toolContext;
        this.scope = scope;
    }


    /**
     * gets the installed management service type from
     * System Property OsServerMgr.serviceType, defaults to wbem if not set
     * @return the service type
     */
    private String getServiceType() {
        String serviceType = "Wbem";

        // Don't know why this would ever happen, but just in case
        // check for a null value
        // If found, default to wbem

        try {
            // getProperty can throw SecurityException under a security manager; the catch then
            // keeps the default.
            String type = System.getProperty("OsServerMgr.serviceType");
            if ( type != null ) {
                // The value is used verbatim in a class name, so case matters.
                serviceType = type;
            }
        } catch (Exception e) {
            // use the default value
        }

        return serviceType;
    }

    /**
     * to get connection wrapper
     *
     * @param infrastructure to get external client
     *
     */
    public ServiceWrapper getServiceWrapper(
        ToolInfrastructure    infrastructure
    ) throws AdminException {

       ResourceBundle bundle = theApp.getResourceBundle();

        String serviceType = getServiceType();
        // Example: type "Wbem" gives com.sun.admin.osservermgr.client.WbemServiceWrapper.
        StringBuffer className = new StringBuffer(
            "com.sun.admin.osservermgr.client.").append(
            serviceType).append("ServiceWrapper");

        ServiceWrapper wrapperInstance = null;

        try {
            // Create a Wrapper object and all that

            Class wrapClass = Class.forName(className.toString());
            // newInstance needs a public no-argument constructor. Any failure other than a missing
            // class is rethrown with its message as the key.
            wrapperInstance = (ServiceWrapper)wrapClass.newInstance();

        } catch (java.lang.ClassNotFoundException e) {
            ResourceStrings.getString(bundle, "BEANNAME");

            throw new OsServerMgrException("EXM_SPRT_GUI_SERVICE_NOT_REACHABLE",
                              serviceType, ResourceStrings.getString(bundle, "BEANNAME"),
                              className.toString());
        } catch (Exception e) {

            throw new OsServerMgrException(e.getMessage());
        }

        CIMClient cimClient = null;

        int retryCount = MAX_RETRIES;
        // Starts empty so a failure before the server name is read reports an empty host.
        String instanceToContact = "";

        while (retryCount > 0) {
            retryCount = retryCount - 1;

            try {
                // Other wrapper types make no connection and leave the loop after one pass.
                if (wrapperInstance instanceof WbemServiceWrapper) {
                   // create CIMClient through ToolInfrastructure
                   instanceToContact = scope.getMgmtServerName();
                   CIMNameSpace ns = new CIMNameSpace(instanceToContact,
                       "root\\cimv2");
                   Object args[] = { ns, new Integer(1) };

                   cimClient = (CIMClient)infrastructure.getExternalClient(
                       ExternalClientList.CIMWBEM, args);
                   wrapperInstance.init(cimClient, infrastructure, scope);
               }

                // Reached only on success or for a non-WBEM wrapper; this ends the loop.
                retryCount = 0;  // no more looping
           } catch (CIMSecurityException cimSecEx) {
               // Security failures are never retried; each known ID maps to its own message key.
               String errString = ((CIMException)cimSecEx).getID();
               if (errString.equals("CIM_ERR_ACCESS_DENIED")) {
		throw new OsServerMgrException("EXM_CIM_ERR_ACCESS_DENIED");
               } else if (errString.equals("INVALID_CREDENTIAL")) {
                   throw new OsServerMgrException("EXM_INVALID_CREDENTIAL");
               } else if (errString.equals("NO_SUCH_PRINCIPAL")) {
                   throw new OsServerMgrException("EXM_NO_SUCH_PRINCIPAL");
               } else if (errString.equals("CANNOT_ASSUME_ROLE")) {
                   throw new OsServerMgrException("EXM_CANNOT_ASSUME_ROLE");
               } else {
                   throw new OsServerMgrException("EXM_GENERIC_CIMSEC");
               }
            } catch (Exception e) {
                // Only an exception whose message is exactly TIMED_OUT is retried; anything else
                // fails at once.
                if ("TIMED_OUT".equals(e.getMessage())) {
                    // timed out: retry unless the attempts are used up
                    if (retryCount <= 0) {
                        throw new OsServerMgrException("EXM_CANT_CONNECT_TO_SERVER",
                            instanceToContact);
                    }
                } else {
                    throw new OsServerMgrException("EXM_CANT_CONNECT_TO_SERVER",
                        instanceToContact);
                }
            }

        } // while retryCount
        return wrapperInstance;
    }
}

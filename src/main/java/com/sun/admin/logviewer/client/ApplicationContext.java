/*
 * Finds and connects the service layer that the log viewer client talks to. getServiceType takes a
 * name from the logviewer.serviceType system property and defaults to Wbem. getServiceWrapper
 * loads the class com.sun.admin.logviewer.client.<type>ServiceWrapper by reflection. For a
 * WbemServiceWrapper, it gets a CIM client for the root\cimv2 namespace on the authentication host
 * and initialises the wrapper, retrying once after a timeout. Loading and connection failures are
 * turned into LogViewerException with message keys.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.logviewer.common.LogViewerException;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.client.CIMClient;

import java.util.ResourceBundle;

public class ApplicationContext {

    private VLogViewer theApp;

    private ToolContext toolContext;

    public ApplicationContext(
            final VLogViewer theApp,
            final ToolContext toolContext) {

        this.theApp = theApp;
        this.toolContext = toolContext;
    }

    /**
     *  Returns server service type for logviewer model
     */
    private String getServiceType() {

        // Any exception while reading the property, such as a SecurityException, keeps the Wbem
        // default.
        String serviceType = "Wbem";

        try {
            String serviceTypeProperty = System.getProperty("logviewer.serviceType");

            if ( serviceTypeProperty != null )
                serviceType = serviceTypeProperty;
        }
        catch ( Exception e ) {
        }

        return serviceType;
    }

    public ServiceWrapper getServiceWrapper(
            final ToolInfrastructure serverInfo) throws AdminException {

        final ResourceBundle resourceBundle = theApp.getResourceBundle();

        String serviceType = getServiceType();

        String wrapperClassname =
                "com.sun.admin.logviewer.client." + serviceType + "ServiceWrapper";

        ServiceWrapper wrapper = null;

        try {

            // The class needs a public no-argument constructor and must implement ServiceWrapper;
            // a failed cast is a ClassCastException and lands in the generic catch below.
            wrapper = (ServiceWrapper) Class.forName(wrapperClassname).newInstance();
        }
        catch ( ClassNotFoundException e ) {
            throw new LogViewerException(
                    "EXM_LV_GUI_SERVICE_NOT_REACHABLE",
                    serviceType,
                    ResourceStrings.getString(resourceBundle, "BEANNAME"),
                    wrapperClassname);
        }
        catch ( Exception e) {
            LogViewerException vx = new LogViewerException(
                    "EXM_LV_GUI_CANT_GET_SERVICE_WRAPPER",
                    serviceType,
                    ResourceStrings.getString(resourceBundle, "BEANNAME"),
                    wrapperClassname);

            vx.addArg(e.getMessage());
            throw vx;
        }

        // Example: at i=1 a TIMED_OUT message is less than maxTries, so the loop tries again; a
        // second TIMED_OUT at i=2 falls to the last branch and is reported as a connection failure
        // carrying that message.
        int maxTries = 2;

        for ( int i = 1; i <= maxTries; i++ ) {

            try {

                // Only a WbemServiceWrapper is connected; any other wrapper type passes through
                // both iterations and is returned uninitialised after the loop.
                if (wrapper instanceof WbemServiceWrapper) {

                    String authenticationHost = serverInfo.getIdentity().getAuthenHost();

                    CIMNameSpace cimNamespace = new CIMNameSpace(authenticationHost,
                        "root\\cimv2");

                    Object[] params = new Object[] { cimNamespace, new Integer(1) };
                    wrapper.init((CIMClient)
                            serverInfo.getExternalClient(ExternalClientList.CIMWBEM, params),
                            serverInfo);

                    return wrapper;
                }

            } catch ( Exception ex ) {
                // Matching is on the exact exception message text, so a timeout reported with any
                // other message is not retried.
                if ( "TIMED_OUT".equals(ex.getMessage()) && (i < maxTries) ) {
                    continue;
                }
                else if ( "NO_CIMOM".equals(ex.getMessage()) ) {
                    throw new LogViewerException(
                            "EXM_LV_GUI_CANT_CONNECT_NO_CIMOM",
                            ResourceStrings.getString(resourceBundle, "BEANNAME"));
                }
                else {
                    throw new LogViewerException(
                            "EXM_LV_GUI_CANT_CONNECT_TO_SERVER",
                            ResourceStrings.getString(resourceBundle, "BEANNAME"),
                            ex.getMessage());
                }
            }
        }

        return wrapper;
    }
}

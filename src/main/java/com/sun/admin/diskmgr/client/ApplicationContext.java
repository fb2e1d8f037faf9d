/*
 * Creates the service wrapper the disk manager talks through. The class name comes from the system
 * property diskmgr.serviceType, defaulting to Wbem, and is instantiated reflectively. A WBEM
 * wrapper is then given a CIM client for the management server's root\cimv2 namespace over
 * cim-rmi, with one retry on timeout. The management scope is static, set by the constructor and
 * read by getMgmtServer and closeConnection, so an instance must be constructed before either is
 * used.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;

import java.util.ResourceBundle;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;

public class ApplicationContext {

    private VDiskMgr theApp = null;
    private ToolContext toolContext = null;
    /**
     * Assigned through the constructor, so the most recently constructed instance decides the
     * scope for all callers.
     */
    private static AdminMgmtScope scope = null;

    public ApplicationContext(VDiskMgr app, ToolContext context) {
	this.theApp = app;
	this.toolContext = context;
	this.scope =
	    (AdminMgmtScope) this.toolContext.getParameter("ToolContext.MGMTSCOPE");
    }

     /**
      * Any exception while reading the property, such as a SecurityException, leaves the Wbem
      * default.
      */
     private String getServiceType() {
	String serviceType = "Wbem";
	try {
	     String prop = System.getProperty("diskmgr.serviceType");
	     if (prop != null) {
	    	serviceType = prop;
	     }
	} catch (Exception e) {}

	return serviceType;

    }

    public ServiceWrapper getServiceWrapper(ToolInfrastructure ti)
	throws AdminException {

	ServiceWrapper wrapper = null;
	ResourceBundle bundle = theApp.getResourceBundle();
	String serviceType = getServiceType();

	// Load the class

	String beanName = "com.sun.admin.diskmgr.client." +
	    serviceType + "ServiceWrapper";

	// With the default type this loads com.sun.admin.diskmgr.client.WbemServiceWrapper; a missing
	// class is reported as unreachable, any other failure as unobtainable, with the cause's
	// message added.
	try {
	    wrapper = (ServiceWrapper)Class.forName(beanName).newInstance();
	} catch (ClassNotFoundException ce) {
	    throw new DiskMgrException("EXM_DM_GUI_SERVICE_NOT_REACHABLE",
		serviceType,
		ResourceStrings.getString(bundle, "BEANNAME"), beanName);
	} catch (Exception e) {
	    DiskMgrException de = new DiskMgrException(
		"EXM_DM_GUI_CANT_GET_SERVICE_WRAPPER",
		serviceType,
		ResourceStrings.getString(bundle, "BEANNAME"), beanName);
	    de.addArg(e.getLocalizedMessage());
	    throw (AdminException)de;
	}

	// At most two attempts: only a TIMED_OUT message on the first try retries; NO_CIMOM and any
	// other error, including a second timeout, throw. Non-WBEM wrappers leave after one pass
	// without init.
	int tries = 2;
	for (int i=1;i<=tries; i++) {
	    try {
	    	if (wrapper instanceof WbemServiceWrapper) {
		    // get a java WBEM client
		    CIMNameSpace cns = new CIMNameSpace(getMgmtServer(),
							"root\\cimv2");
		    Object[] objParams = {cns, new String("cim-rmi") };
		    CIMClient cc = (CIMClient) ti.getExternalClient(
							ExternalClientList.JAVAXWBEM,
							objParams);
		    wrapper.init(cc, ti);
		}
		break;
	    } catch (Exception e) {
		if ("TIMED_OUT".equals(e.getMessage())) {
		    if (i < tries) {
	    		continue;
		    }
	    	}
	    	if ("NO_CIMOM".equals(e.getMessage())) {
		    throw new DiskMgrException("EXM_DM_GUI_CANT_CONNECT_NO_CIMOM",
		    	ResourceStrings.getString(bundle, "BEANNAME"));
	    	} else {
		    throw new DiskMgrException("EXM_DM_GUI_CANT_CONNECT_TO_SERVER",
			ResourceStrings.getString(bundle, "BEANNAME"),
			e.getLocalizedMessage());
	    	}
	    }
	}

	return wrapper;

    }

    public void closeConnection(ToolInfrastructure ti) throws AdminException {
	try {
	    // Rebuilds the namespace and protocol parameters used when the client was obtained, so the
	    // infrastructure can match and release it; failures are ignored.
	    String mgmtServer = scope.getMgmtServerName();
	    CIMNameSpace cns = new CIMNameSpace(mgmtServer, "root\\cimv2");
	    Object[] objParams = {cns, new String("cim-rmi") };
	    ti.releaseExternalClient(ExternalClientList.JAVAXWBEM, objParams);
	} catch (Exception e) {
	}
    }



    public static String getMgmtServer() {
	return scope.getMgmtServerName();
    }

}

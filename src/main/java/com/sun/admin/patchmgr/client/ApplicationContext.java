/*
 * Connects the patch manager client to its management server. A service wrapper class is chosen by
 * name from a system property and loaded reflectively. It is then handed a WBEM client for the
 * server in the management scope, and the server's patch provider version is checked. The scope
 * comes either from the tool context or straight from the caller, and both getMGMTserverName and
 * the connection step read it, so it must be set first. Failures surface as PatchException with a
 * message key plus the server or bean name.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;

import java.util.ResourceBundle;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

public class ApplicationContext {
    private IClientResource theApp = null;
    private ToolContext toolContext;
    private AdminMgmtScope scope = null;

    /**
     * Total connection attempts in getServiceWrapper; with 2, a first TIMED_OUT failure gets one
     * more try and a second one is reported as a connection error.
     */
    private static int MAX_RETRIES = 2;
    private static String SOLARIS_PATCH ="Solaris_Patch";
    private static String VERSION = "Version";

    // Provider version this client expects on the server.
    private static String REQUIRED_VERSION = "1.3.0";
    
    public ApplicationContext(IClientResource theApp, ToolContext toolContext)
    {
        this.theApp = theApp;
        this.toolContext = toolContext;
	
	 // Pulls the management scope out of the tool context parameters; getMGMTserverName and
	 // getServiceWrapper both use it.
	 scope =   (com.sun.management.viper.AdminMgmtScope)toolContext.getParameter("ToolContext.MGMTSCOPE");
    }

    public ApplicationContext(IClientResource theApp, ToolContext toolContext, AdminMgmtScope mgmtScope)
    {
        this.theApp = theApp;
        this.toolContext = toolContext;
        this.scope = mgmtScope;
    }
	
	public ToolContext getToolContext() {
		return this.toolContext;
	}

	// Service type defaults to "Wbem" unless overridden by a system property.
	private String getServiceType()
	{
		String service = "Wbem";

		// A failing property lookup, such as a SecurityException, is ignored and leaves the
		// default in place.
		try {
			String tmp = System.getProperty("Patchmgr.serviceType");
	
			if (tmp != null) {
				service = tmp;
			}
		}
		catch(Exception ex)
		{}

		return service;
	}


	////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	//        checkVersion
	//
	// Check against a known required version to make sure that
	// we are talking to the proper server.
	//
	///////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	private void checkClassVersion(CIMClient theClient, String className, String requiredVersion)
	throws PatchException
	{
		String theVersion = "";
		// Any failure fetching the class or its Version qualifier is reported as a version
		// mismatch that names only the required version.
		try {
			CIMClass pvClass = theClient.getClass(new CIMObjectPath(className),true);
			CIMQualifier qualifier = pvClass.getQualifier(VERSION);
	
			CIMValue value = qualifier.getValue();
			theVersion = (String)value.getValue();
		}
		catch(Exception e) {
			throw new PatchException("EXM_PROVIDER_VERSION_MISMATCH",getMGMTserverName(),requiredVersion);
		}

		// Exact string match: a server reporting 1.3.1 against the required 1.3.0 fails, and both
		// versions go into the message.
		if (!theVersion.equals(requiredVersion)) {
			throw new PatchException("EXM_PROVIDER_VERSION_MISMATCH",getMGMTserverName(),theVersion,requiredVersion); 
		}
	}


    public String getMGMTserverName()
    {
	String string = "";
	string = scope.getMgmtServerName();
	return string;
    }
    
    
    public ServiceWrapper getServiceWrapper(ToolInfrastructure ti)
    	throws AdminException
    {
	
		ResourceBundle b = theApp.getResourceBundle();
		String serviceType = getServiceType();
		// With the default type this builds com.sun.admin.patchmgr.client.WbemServiceWrapper; the
		// class needs a public no-argument constructor for newInstance.
		String theClass = "com.sun.admin.patchmgr.client." + serviceType + "ServiceWrapper";
		ServiceWrapper theService = null;

		try {

			theService = (ServiceWrapper) Class.forName(theClass).newInstance(); 
		}
		catch(ClassNotFoundException cnf)
		{
			// An unknown service type gets its own message key, distinct from other instantiation
			// failures below.
			String	beanName = ResourceStrings.getString(b, "BEANNAME");
			throw new PatchException("EXM_PM_GUI_SERVICE_NOT_REACHABLE",
					serviceType, beanName, theClass);
		}	
		catch(Exception e)
		{

			String	beanName = ResourceStrings.getString(b, "BEANNAME");
			PatchException pe =	new PatchException("EXM_PM_GUI_CANT_GET_SERVICE_WRAPPER",
					serviceType, beanName, theClass);
			// The underlying exception message is appended as an extra argument for the error
			// text.
			pe.addArg(e.getMessage());
			throw pe;
		}

		int retry = MAX_RETRIES;

		String mgmtServerName = "";
		CIMClient theClient = null;

		while(retry > 0)
		{
			retry--;
			try {

				// Only the WBEM wrapper is given a server connection; any other wrapper ends the
				// loop at once without a client.
				if (theService instanceof WbemServiceWrapper)
				{
					mgmtServerName = scope.getMgmtServerName();
					
					// The Java literal yields the namespace root\cimv2 on the scope's server; the
					// second array element selects the cim-rmi protocol for the external client
					// request.
					CIMNameSpace sc = new CIMNameSpace(mgmtServerName,"root\\cimv2");
					Object [] newNameSpace = new Object[2];
					newNameSpace[0]=sc;
					newNameSpace[1]= new String("cim-rmi");

                                theClient = (CIMClient)ti.getExternalClient(ExternalClientList.JAVAXWBEM,newNameSpace);

					theService.init(theClient, ti, scope);
					
				}
				else {
					retry = 0;
				}
					
				// Reached only when setup succeeded or was skipped, so the loop ends on the first
				// success.
				break;
			}
			catch(Exception e)
			{
					
					// Tried to talk to server and timed out
					if ("TIMED_OUT".equals(e.getMessage()))
					{
						// Trace with retry starting at 2: the first timeout leaves retry at 1 and
						// loops again; the second leaves 0 and falls through to the generic
						// connection error.
						if (retry > 0) {
							continue;
						}
					}

					// A NO_CIMOM failure gets its own message key instead of the generic
					// connection error.
					if ("NO_CIMOM".equals(e.getMessage()))
					{
						String	beanName = ResourceStrings.getString(b, "BEANNAME");
						throw new PatchException("EXM_PM_CANT_CONNECT_NO_CIMOM",
								beanName);
					}

					String	beanName = ResourceStrings.getString(b, "BEANNAME");
					throw new PatchException("EXM_PM_CANT_CONNECT_TO_SERVER",
							beanName,e.getMessage());
				}
		}
		
		// The version check runs after the loop on the client obtained there, so a wrapper is
		// returned only once the Solaris_Patch class reports version 1.3.0.
		checkClassVersion(theClient, SOLARIS_PATCH, REQUIRED_VERSION);

		return theService;
	
	} 

}

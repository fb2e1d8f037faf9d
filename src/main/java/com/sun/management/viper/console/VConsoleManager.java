package com.sun.management.viper.console;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.services.AuthenticationInfo;

public interface VConsoleManager
{
	
	public void addConsoleActionListener(VConsoleActionListener l);

	/**
	 * A null result tells VConsole to keep its current model.
	 */
	public VDataModel openConsole();
	
/**
 * OpenConsole(host, service) does not make a whole world of sense because for instance, the UserAccess
 * service model is very different from that of A BladeManager.
 * The basic UserAccess model looks like this
 * <UL>
 *<LI>open effective rights scope - a user scope
 * <UL>
 *  <LI>User scope. - a set of scopes which can be chosen from
 *  <UL>
 *  <LI> Users =
 *  <UL>
 *   <LI>list all users in some way
 *  </UL>
 *  </LI>
 *  <LI> Groups =
 *  <UL>
 *   <LI>list all grouops in some way
 *  </UL>
 *  </LI>
 *  </UL>
 * </UL>
 *</LI>
 *</UL>
 *
 */

	public VDataModel openConsole(AuthenticationInfo ai, String target);
	
/**
 * The tool returned must have both socket and service auth to work
 * We'e already logged in, so the ai can include both autn'ed socket and autn'ed service.
 * A null from anywhere in this just means that the auth would come down.
 */

	public Tool openTool();
	
	public Tool openTool(AuthenticationInfo ai, AdminMgmtScope scope, String target);
	
	public void setConsole(VConsole console);
	
	public void setProperties(VConsoleProperties properties);
	
	/**
	 * shutDown runs on every close and destroy; destroy runs only when exitConsole is about to end
	 * the process.
	 */
	public void shutDown();
	public void destroy();
	
}

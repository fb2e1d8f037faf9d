package com.sun.admin.volmgr.client;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;

/**
 * What the console tells the tool about where it runs.
 */
public class ApplicationContext {

    private ToolContext toolContext;

    public ApplicationContext(ToolContext context) {
	this.toolContext = context;
    }

    /** The management server the tool works on. */
    public String getManagementServerName() {
	AdminMgmtScope scope = (AdminMgmtScope)
	    toolContext.getParameter("ToolContext.MGMTSCOPE");
	return scope.getMgmtServerName();
    }
}

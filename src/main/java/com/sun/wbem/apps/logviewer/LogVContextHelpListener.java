package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.ContextHelpListener;
import com.sun.wbem.apps.common.GenInfoPanel;

public class LogVContextHelpListener extends ContextHelpListener 
{
    private GenInfoPanel infoPanel;
    private String helpName;
    public LogVContextHelpListener(GenInfoPanel infoPanel, String helpName){
	// The module is fixed as "logviewer", and ".html" is appended to helpName.
	super(infoPanel, "logviewer", helpName+".html");
    }
    
    /** 
     *Constructor
     * @param infoPanel to show the context data when requested
     * @param helpName name of the HTML page that stores the data
     * @param modName name of the module in System Management
     */


    public LogVContextHelpListener(GenInfoPanel infoPanel, String helpName, String modName) {
	// helpName is passed as given, without the ".html" suffix that the other constructor adds.
	super(infoPanel, modName, helpName);
    }
}

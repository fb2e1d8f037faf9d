/*
 * Collects string constants shared across the gui: the terminal properties whose characters are
 * checked, the active and inactive terminal list property names, the plugin jar location, the
 * class names of the default plugins, and help page file names that sit under one help prefix.
 */
package com.sun.smartcard.gui.client.util;

//*************************** ScConstants ***********************************

public class ScConstants 
{
    // the terminal properties whose characters are checked
    public static final String terminalPropsToCheck = "factory name model port";

    /**
     * The two list property names share a prefix and differ only in their final segment.
     */
    public static final String ActiveTerminalListProp = "OpenCard.terminals";
    public static final String InactiveTerminalListProp = "OpenCard.inactiveterminals";

    // the name of the plugin jar file
    public static final String PluginJarFile = "/usr/share/lib/smartcard/scgui_plugins.jar";

    // the following plugins are default plugins for the system
    public static final String DefaultTerminalPlugin = 
	"com.sun.smartcard.gui.supplemental.plugins.terminal.DefaultTerminalPlugin";
    /**
     * Fully qualified class names, kept as strings, of the stock applet plugins.
     */
    public static final String DefaultAppletConfigPlugin = 
	"com.sun.smartcard.gui.supplemental.plugins.applet.DefaultAppletConfigPlugin";
    public static final String DefaultAppletLoaderPlugin =	
	"com.sun.smartcard.gui.supplemental.plugins.applet.DefaultAppletLoaderPlugin";

    // base URL for online help
    public static final String HELPURLPREFIX = "file:/usr/dt/appconfig/sdtscgui/help/default/html/";

    // the various help windows names
    public static final String HelpIndex               = "helpTOC.html";
    /**
     * Help page names. ATRInputWindowHelp and SmartCardsWindowHelp point to the same page, and
     * ClientApplicationsWindow is also a help page name even though it lacks the Help suffix.
     */
    public static final String AuthenticationWindowHelp= "activate.html";
    public static final String ATRInputWindowHelp      = "add.html";
    public static final String CardAppletLoaderHelp    = "Applet.html";
    public static final String CapxEditorWindowHelp    = "edit.html";
    public static final String CardReaderQuestionDialogHelp = "adda.html";
    public static final String CardReadersWindowHelp    = "configa.html";
    public static final String CardServicesWindowHelp   = "card.html";
    public static final String SmartCardsWindowHelp     = "add.html";
    public static final String CardAppletConfigHelp    = "config.html";
    public static final String CfgConfigWindowHelp      = "edit.config.html";
    public static final String ClientApplicationsWindow = "client.html";
    public static final String OCFServerWindowHelp      = "ocf.html";

}

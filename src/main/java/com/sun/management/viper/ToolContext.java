package com.sun.management.viper;

/**
 * Contextual information about the tool instance
 *
 */
public interface ToolContext { 

    /**
     * Parameter names for getParameter. Each value is prefixed with "ToolContext.".
     */
    public static final String MGMTSCOPE = "ToolContext.MGMTSCOPE";
    public static final String RUNTIMECONTEXT = "ToolContext.RUNTIMECONTEXT";
    public static final String APPLICATION_GUI = "ToolContext.APPLICATION_GUI";
    public static final String APPLICATION_NONGUI = "ToolContext.APPLICATION_NONGUI";
    public static final String APPLET_GUI = "ToolContext.APPLET_GUI";

    /**
     * The run-time contexts a tool may declare as supported.
     */
    public static final String[] ALL_TOOL_CONTEXTS = {
	"TC_APPLICATION_GUI", "TC_APPLICATION_NONGUI", "TC_APPLET_GUI"
    };

    public Object getParameter(String name);
}

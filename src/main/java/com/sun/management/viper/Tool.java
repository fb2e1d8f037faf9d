package com.sun.management.viper;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * The 'tool' is the principle UI interface API with services.
 * The work flow:
 * 1)	The constructor is called with no arguments.
 * 2)	init is called with a ToolInfrastructure reference
 * 2)	The following methods are called
 *		setProperties
 *		setToolContext
 *		getScopeNode
 *		addConsoleActionListener 
 * 3)	Now all the infrastructure can be created
 * 4)	start is called
 *
 */
public interface Tool {

    /**
     * addConsoleActionListener - Interested party registers a listener 
     */
    public void addConsoleActionListener(VConsoleActionListener consoleListener);

    /**
     * destroy - Destroy this tool instance, and associated infrastructure
     */
    public void destroy() throws CriticalStopException;

    /**
     * getScopeNode - return root node for the scope node
     */
    public VScopeNode getScopeNode();

    /**
     * init - called after constructor with the Infrastructure reference
     */
    public void init(ToolInfrastructure infra) throws CriticalStopException;

    /**
     * runCommandLine - run the tool with command line arguments on the given streams
     */
    public int runCommandLine(String[] CmdArgs, InputStream in, PrintStream out, PrintStream err);

    /**
     * setProperties - properties that the console suggests the UI follows
     */
    public void setProperties(VConsoleProperties properties);

    /**
     * setToolContext - Context for this UI
     */
    public void setToolContext(ToolContext context);

    /**
     * start - Start the tool
     */
    public void start() throws CriticalStopException;

    /**
     * stop - stop the tool, but state is saved so that the tool can be 
     * restarted. If the infrastructure has a permanent connection, then this 
     * function releases it.
     */
    public void stop() throws CriticalStopException;

}

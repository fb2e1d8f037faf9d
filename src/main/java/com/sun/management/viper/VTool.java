package com.sun.management.viper;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.io.InputStream;
import java.io.PrintStream;

import javax.swing.JPanel;

/**
 * VTool is the superclass for Viper tools.
 * All tools extend this class directly.
 * @see Tool
 * @see VService
 */
public class VTool extends JPanel implements Tool
{
    // Class attributes
    /**
     * @serial The tool's init infra-structure.
     */
    protected ToolInfrastructure inf = null;
    /**
     * @serial Properties of this tool.
     */
    protected VConsoleProperties properties = null;
    /**
     * @serial The tool's context.
     */
    protected ToolContext toolContext = null;
    // Class methods
    /**
     * Constructor for this class.
     */
    protected VTool()
    {
    }
    // EndOfMethod VTool()
    /**
     * This method allows the Console to notify this Tool that
     * the following Action is being used in the Console
     * @param actionCommand
     */
    public void addConsoleActionListener(VConsoleActionListener actionCommand)
    {
    }
    // EndOfMethod addConsoleActionListener(VConsoleActionListener actionCommand)
    /**
     * Method called when the Tool is removed from the infrastructure.
     * @see #init
     */
    public void destroy()
    throws CriticalStopException
    {
    }
    // EndOfMethod destroy()
    /**
     * Returns the ScopeNode of this VTool.
     * @return the VScopeNode of this tool, or null if there is none.
     */
    public VScopeNode getScopeNode()
    {
        // The base tool has no scope node. Subclasses that appear in the console scope tree
        // override this.
        return null;
    }
    // EndOfMethod getScopeNode()
    /**
     * Method called after Tool instance creation which can be used for
     * initilization. The method should leave the Tool in a "ready to use" state.
     *
     * @param i contains the tool's initilization data needed
     * @throws CriticalStopException
     * @see #destroy
     */
    public void init(ToolInfrastructure i)
    throws CriticalStopException
    {
        // A subclass that overrides init should call super.init or store the argument itself, or
        // inf remains null. Callers invoke init after creating the tool and before start.
        inf = i;
    }
    // EndOfMethod init(ToolInfrastructure i)
    /**
     * Command line interface to this Tool
     * @param args command line of the tool
     * @param inputStream where to read input for the tool.
     * @param outputStream where to write output from the tool.
     * @param errorStream where to write errors from the tool ot use.
     * @return the exit code of this tool
     */
    public int runCommandLine(String [] args, InputStream inputStream,
            PrintStream outputStream, PrintStream errorStream)
    {
        // -1 is the base class's exit code, meaning there is no command-line support. Subclasses
        // override this to read args and the streams.
        return -1;
    }
    // EndOfMethod runCommandLine(..)
    /**
     * Sets the properties of this Tool.
     * @param toolprop to set
     */
    public void setProperties(VConsoleProperties toolprop)
    {
        // Stored as given, and null is accepted. Subclasses read the properties field directly.
        properties = toolprop;
    }
    // EndOfMethod setProperties(VConsoleProperties toolProperties)
    /**
     * Sets the context for this instance of the Tool object
     * @param toolContext for this tool
     */
    public void setToolContext(ToolContext toolContext)
    {
        // Stored as given. Callers set it per tool instance; nothing here reads it back.
        this.toolContext = toolContext;
    }
    // EndOfMethod setToolContext(ToolContext toolContext)
    /**
     * Method called when the Tool must be started.
     * @see #stop
     */
    public void start()
    throws CriticalStopException
    {
    }
    // EndOfMethod start()
    /**
     * Method called when the tool must be stopped but not yet destroyed.
     */
    public void stop()
    throws CriticalStopException
    {
    }
    // EndOfMethod stop()
} // EndOfClass Class VTool

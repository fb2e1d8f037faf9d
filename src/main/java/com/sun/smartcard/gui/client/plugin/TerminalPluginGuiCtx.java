/*
 * Gives a terminal plugin the terminal callback by forwarding every TerminalPluginCallback method
 * to the wrapped instance tgc. Terminal queries and edits pass their results and any
 * ScTerminalPropertyFormatException straight back to the plugin. The two Apply-button calls and
 * getCfg instead catch and drop any Exception, and getCfg then returns null.
 */
package com.sun.smartcard.gui.client.plugin;

import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Implementor for TerminalPluginCallback.
 */
public class TerminalPluginGuiCtx extends PluginGuiCtx
    implements TerminalPluginCallback
{
    //---------- variables
    private TerminalPluginCallback tgc;

    //---------- construction
    public TerminalPluginGuiCtx(JFrame f,
                                JTabbedPane jtp,
                                TerminalPluginCallback guiCallback)
    {
        // The base constructor takes the tabbed pane first and the frame second, the reverse of
        // this constructor's parameter order.
        super(jtp,f,guiCallback);
        tgc = guiCallback;
    }

    //---------- operations
    public boolean activeDeviceExists(String device)
    {
        return tgc.activeDeviceExists(device);
    }

    public boolean activeTerminalExists(String name)
    {
        return tgc.activeTerminalExists(name);
    }

    public boolean addActiveTerminal(Properties p)
        throws ScTerminalPropertyFormatException
    {
        // Format exceptions from the wrapped callback pass through unchanged, and the boolean
        // result is returned as given.
        return tgc.addActiveTerminal(p);
    }

    public boolean addInactiveTerminal(Properties p)
        throws ScTerminalPropertyFormatException
    {
        return tgc.addInactiveTerminal(p);
    }

    public boolean addTerminal(Properties p, boolean active)
        throws ScTerminalPropertyFormatException
    {
        return tgc.addTerminal(p,active);
    }

    public void checkTerminalPropertyFormat(Properties p)
        throws ScTerminalPropertyFormatException
    {
        tgc.checkTerminalPropertyFormat(p);
    }

    public void checkTerminalPropsChars(String propName, String propValue)
        throws ScTerminalPropertyFormatException
    {
        // Arguments are forwarded in the same order as the interface's shortName and serialNo
        // parameters.
        tgc.checkTerminalPropsChars(propName, propValue);
    }
    
    public void disableApplyButton()
    {
        // Any Exception from the gui is caught and dropped here, so enabling or disabling Apply
        // cannot fail for the plugin.
        try
        {
            tgc.disableApplyButton();
        }
        catch(Exception e)
        {
        }
    }

    public void enableApplyButton()
    {
        try
        {
            tgc.enableApplyButton();
        }
        catch(Exception e)
        {
        }
    }

    public Enumeration getActiveTerminals()
    {
        return tgc.getActiveTerminals();
    }

    public Properties getCfg()
    {
        // Starts null and stays null if the wrapped getCfg throws, so callers must handle a null
        // configuration.
        Properties p = null;
        try
        {
            p = tgc.getCfg();
        }
        catch(Exception e)
        {
        }

        return p;
    }

    public Enumeration getInactiveTerminals()
    {
        return tgc.getInactiveTerminals();
    }

    public boolean inactiveDeviceExists(String device)
    {
        return tgc.inactiveDeviceExists(device);
    }

    public boolean inactiveTerminalExists(String name)
    {
        return tgc.inactiveTerminalExists(name);
    }

    public boolean removeActiveTerminal(String name)
    {
        return tgc.removeActiveTerminal(name);
    }

    public boolean removeInactiveTerminal(String name)
    {
        return tgc.removeInactiveTerminal(name);
    }

    public boolean removeTerminal(String name, boolean active)
    {
        return tgc.removeTerminal(name, active);
    }

}

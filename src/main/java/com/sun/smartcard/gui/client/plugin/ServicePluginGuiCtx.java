/*
 * Forwards the Apply-button and configuration calls to the wrapped ServicePluginCallback. Any
 * Exception the callback throws is caught and dropped, so it does not reach the calling plugin,
 * and getCfg returns null when its call fails.
 */
package com.sun.smartcard.gui.client.plugin;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Implementor for ServicePluginCallback.
*/
public class ServicePluginGuiCtx extends PluginGuiCtx
    implements ServicePluginCallback
{

    //------------- variables
    private ServicePluginCallback cpc;

    //------------ construction
    public ServicePluginGuiCtx(JFrame f,
                               JTabbedPane jtp,
                               ServicePluginCallback guiCallback)
    {
        // The same callback goes to PluginGuiCtx and is also kept in cpc for forwarding; the base
        // constructor takes the tabbed pane before the frame.
        super(jtp,f,guiCallback);
        cpc = guiCallback;
    }

    //------------ operations
    public void disableApplyButton()
    {
        try
        {
            cpc.disableApplyButton();
        }
        catch (Exception e)
        {
        }
    }

    public void enableApplyButton()
    {
        try
        {
            cpc.enableApplyButton();
        }
        catch (Exception e)
        {
        }
    }

    public Properties getCfg()
    {
        Properties p = null;
        try
        {
            p = cpc.getCfg();
        }
        catch (Exception e)
        {
        }

        return p;
    }
}

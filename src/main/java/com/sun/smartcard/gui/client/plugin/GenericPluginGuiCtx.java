/*
 * Wraps a GenericPluginCallback, such as PluginsWindow, and passes the frame, tab pane and
 * callback to PluginGuiCtx. It forwards the Apply-button toggles and getCfg to the wrapped
 * callback, swallowing any Exception, so a failing getCfg yields null.
 */
package com.sun.smartcard.gui.client.plugin;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class GenericPluginGuiCtx
    extends PluginGuiCtx implements GenericPluginCallback {

    private GenericPluginCallback acc;

    public GenericPluginGuiCtx(JFrame f, JTabbedPane jtp,
                               GenericPluginCallback guiCallback) {
        // The tab pane comes before the frame in the superclass call.
        super(jtp, f, guiCallback);
        acc = guiCallback;
    }

    public void disableApplyButton() {
        try {
            acc.disableApplyButton();
        } catch (Exception e) {
        }
    }

    public void enableApplyButton() {
        try {
            acc.enableApplyButton();
        } catch (Exception e) {
        }
    }

    public Properties getCfg() {
        Properties p = null;
        try {
            p = acc.getCfg();
        } catch (Exception e) {
        }
        return p;
    }
}

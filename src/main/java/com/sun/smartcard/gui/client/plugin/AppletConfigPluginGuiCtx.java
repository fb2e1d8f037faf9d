/*
 * Wraps an AppletConfigPluginCallback so a plug-in can reach its host window. The frame, tab pane
 * and callback go to PluginGuiCtx, and each Apply-button and configuration call is forwarded to
 * the wrapped callback with any Exception swallowed. As a result, a failing getCfg returns null
 * and a failing button call does nothing.
 */
package com.sun.smartcard.gui.client.plugin;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class AppletConfigPluginGuiCtx
    extends PluginGuiCtx implements AppletConfigPluginCallback {

    private AppletConfigPluginCallback acc;

    public AppletConfigPluginGuiCtx(JFrame f, JTabbedPane jtp,
                                    AppletConfigPluginCallback guiCallback) {
        // The superclass takes the tab pane before the frame, the reverse of this constructor's
        // parameter order.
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

    /**
     * Returns null both when the callback throws and when it returns null, so callers cannot tell
     * the two apart.
     */
    public Properties getCfg() {
        Properties p = null;
        try {
            p = acc.getCfg();
        } catch (Exception e) {
        }
        return p;
    }

    public void removeApplyButton() {
        try {
            acc.removeApplyButton();
        } catch (Exception e) {
        }
    }
}

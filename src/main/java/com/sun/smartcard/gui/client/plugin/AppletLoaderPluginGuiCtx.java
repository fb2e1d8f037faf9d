/*
 * Wraps an AppletLoaderPluginCallback and passes the frame, tab pane and callback to PluginGuiCtx.
 * It forwards the Apply-button toggles and getCfg to the wrapped callback, swallowing any
 * Exception, so a failing getCfg yields null instead of throwing.
 */
package com.sun.smartcard.gui.client.plugin;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class AppletLoaderPluginGuiCtx
    extends PluginGuiCtx implements AppletLoaderPluginCallback {

    private AppletLoaderPluginCallback alc;

    public AppletLoaderPluginGuiCtx(JFrame f, JTabbedPane jtp,
                                    AppletLoaderPluginCallback guiCallback) {
        // The superclass takes the tab pane first, the reverse of this constructor's parameter
        // order.
        super(jtp, f, guiCallback);
        alc = guiCallback;
    }

    public void disableApplyButton() {
        try {
            alc.disableApplyButton();
        } catch (Exception e) {
        }
    }

    public void enableApplyButton() {
        try {
            alc.enableApplyButton();
        } catch (Exception e) {
        }
    }

    public Properties getCfg() {
        Properties p = null;
        try {
            p = alc.getCfg();
        } catch (Exception e) {
        }
        return p;
    }
}

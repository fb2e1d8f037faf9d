/*
 * Wraps a ClientPluginCallback and passes the frame, tab pane and callback to PluginGuiCtx. It
 * forwards the Apply-button toggles and getCfg to the wrapped callback, swallowing any Exception,
 * so a failing getCfg yields null.
 */
package com.sun.smartcard.gui.client.plugin;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class ClientPluginGuiCtx
    extends PluginGuiCtx implements ClientPluginCallback {

    private ClientPluginCallback cpc;

    public ClientPluginGuiCtx(JFrame f, JTabbedPane jtp,
                              ClientPluginCallback guiCallback) {
        // The tab pane comes before the frame in the superclass call.
        super(jtp, f, guiCallback);
        cpc = guiCallback;
    }

    public void disableApplyButton() {
        try {
            cpc.disableApplyButton();
        } catch (Exception e) {
        }
    }

    public void enableApplyButton() {
        try {
            cpc.enableApplyButton();
        } catch (Exception e) {
        }
    }

    public Properties getCfg() {
        Properties p = null;
        try {
            p = cpc.getCfg();
        } catch (Exception e) {
        }
        return p;
    }
}

/*
 * Extends the base GUI callback with a request to remove the Apply button.
 */
package com.sun.smartcard.gui.client.plugin;

public interface AppletConfigPluginCallback extends ScGuiCallback {
    public void removeApplyButton();
}

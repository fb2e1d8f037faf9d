package com.sun.smartcard.gui.client.plugin;

/**
 * Plug-in type hosted by PluginsWindow; it adds only a Help handler to SmartCardPlugin.
 */
public interface GenericPlugin extends SmartCardPlugin {
    /**
     * Invoked when the Help button of the plug-in window is pushed.
     */
    public void helpButtonPushed();
}

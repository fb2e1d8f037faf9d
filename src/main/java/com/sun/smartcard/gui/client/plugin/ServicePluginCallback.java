package com.sun.smartcard.gui.client.plugin;

/**
 * Callback handed to service plugins; it exposes only the common
 * gui methods of ScGuiCallback.
 */
public interface ServicePluginCallback extends ScGuiCallback
{

}

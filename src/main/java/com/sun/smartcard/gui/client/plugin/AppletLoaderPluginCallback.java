/*
 * Marker interface that adds nothing to ScGuiCallback but gives applet-loader plug-ins a distinct
 * callback type.
 */
package com.sun.smartcard.gui.client.plugin;

public interface AppletLoaderPluginCallback extends ScGuiCallback {
}

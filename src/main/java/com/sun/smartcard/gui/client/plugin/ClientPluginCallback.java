/*
 * Marker interface that adds nothing to ScGuiCallback but gives client plug-ins a distinct
 * callback type.
 */
package com.sun.smartcard.gui.client.plugin;

public interface ClientPluginCallback extends ScGuiCallback {
}

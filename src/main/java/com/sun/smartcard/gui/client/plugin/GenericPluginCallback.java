/*
 * Marker interface that adds nothing to ScGuiCallback but gives generic plug-ins a distinct
 * callback type.
 */
package com.sun.smartcard.gui.client.plugin;

public interface GenericPluginCallback extends ScGuiCallback {
}

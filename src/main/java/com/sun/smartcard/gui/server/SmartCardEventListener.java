/*
 * Callback interface with one method for card insertion and one for removal.
 */
package com.sun.smartcard.gui.server;

public interface SmartCardEventListener {
    public void cardInserted();
    public void cardRemoved();
}

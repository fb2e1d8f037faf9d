package com.sun.smartcard.gui.client.plugin;

import java.util.Properties;

/**
 * an interface for the functions exposed publicly from
 * ScGui to a plugin.
 */
public interface ScGuiCallback 
{
    // disables the Apply button on the GUI
    public void disableApplyButton();

    // enables the Apply button on the GUI
    public void enableApplyButton();

    // returns the configuration object for this gui
    public Properties getCfg();
}

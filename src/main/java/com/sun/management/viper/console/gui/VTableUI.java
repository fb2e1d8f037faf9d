package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;

import javax.swing.plaf.basic.BasicTableUI;

/**
 * The UI VTable insists on (it refuses any other). It keeps the selection flag and the console
 * properties that VTable shares with its renderer; painting is the basic table UI's.
 */
public class VTableUI extends BasicTableUI {

    protected String selectedFlag = null;
    protected VConsoleProperties properties = null;

    public void setSelectedFlag(String flag) {
        selectedFlag = flag;
    }

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }
}

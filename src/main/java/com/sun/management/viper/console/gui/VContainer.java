/*
 * Contract for a window that hosts a component, takes default and cancel actions and can be shown
 * centred; the constants give each of the two actions an id and a name.
 */
package com.sun.management.viper.console.gui;

import java.awt.Component;

import javax.swing.Action;

public interface VContainer {
    public final static int DEFAULTACTIONID = 9898;
    public final static String DEFAULTACTION = "DEFAULT";
    public final static int CANCELACTIONID = 8989;
    public final static String CANCELACTION = "CANCEL";

    public void close();
    public void setCancelAction(Action a);
    public void setComponent(Component c);
    public void setDefaultAction(Action a);
    public void showCenter(Component c);
}

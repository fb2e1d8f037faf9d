package com.sun.management.viper.console.gui.lf;

/**
 * The pane that holds the console's auxiliary components, each wrapped in a VInfoComp.
 */
public interface VInfoContainer {
}

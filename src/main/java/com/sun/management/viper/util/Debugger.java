package com.sun.management.viper.util;

/**
 * Where Debug sends the traces that pass its level; set with Debug.setDebugImpl.
 */
public interface Debugger {

    public void trace(String category, int level, String message, Throwable t);
}

package com.sun.management.viper.util;

/**
 * Debug traces. A trace is passed to the debugger set with setDebugImpl when its level is
 * at or above the set debug level in importance: ERROR is the most important, so debug level
 * ERROR passes errors only, and INFORMATION passes all three. Without a debugger, or at debug
 * level 0, nothing is traced.
 */
public class Debug {

    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFORMATION = 3;

    private static Debugger debugger = null;
    private static int debugLevel = 0;

    public static void setDebugImpl(Debugger impl) {
	debugger = impl;
    }

    public static void setDebugLevel(int level) {
	debugLevel = level;
    }

    public static void trace(String category, int level, String message, Throwable t) {
	Debugger d = debugger;
	if ((d != null) && (level <= debugLevel)) {
	    d.trace(category, level, message, t);
	}
    }
}

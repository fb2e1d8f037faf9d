package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.Debugger;

import java.util.Date;

/**
 * Prints each trace to standard error: time, level, category, message and stack trace.
 */
public class SimpleDebugger implements Debugger {

    public synchronized void trace(String category, int level, String message, Throwable t) {
        String lvl = level == Debug.ERROR ? "ERROR" : level == Debug.WARNING ? "WARNING" : "INFO";
        System.err.println(new Date() + " " + lvl + " [" + category + "] " + message);
        if (t != null)
            t.printStackTrace();
    }
}

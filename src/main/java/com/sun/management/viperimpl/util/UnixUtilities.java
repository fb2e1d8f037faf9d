package com.sun.management.viperimpl.util;

/**
 * Loads the native Unix utility library once and tells whether that worked.
 */
public class UnixUtilities {

    private static boolean loaded;

    static {
        try {
            System.loadLibrary("viperunix");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }
}

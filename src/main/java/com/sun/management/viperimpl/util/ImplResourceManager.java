package com.sun.management.viperimpl.util;

/**
 * Messages of the server and its tools, from the viperimpl resource bundle.
 */
public class ImplResourceManager {

    private static ResourceStringReader reader;

    public static String getString(String key) {
        return getFormattedString(key, new Object[0]);
    }

    public static synchronized String getFormattedString(String key, Object[] args) {
        if (reader == null)
            reader = new ResourceStringReader("com.sun.management.viperimpl.resources.ViperResources");
        return reader.getString(key, args);
    }
}

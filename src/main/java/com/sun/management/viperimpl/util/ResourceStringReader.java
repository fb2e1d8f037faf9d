package com.sun.management.viperimpl.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads messages from one resource bundle and fills in their {0}, {1} ... arguments.
 * A key the bundle lacks is returned as it is.
 */
public class ResourceStringReader {

    private final ResourceBundle bundle;

    public ResourceStringReader(String bundleName) {
        bundle = ResourceBundle.getBundle(bundleName);
    }

    public String getString(String key, Object... args) {
        String text;
        try {
            text = bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return args.length == 0 ? text : MessageFormat.format(text, args);
    }
}

package com.sun.admin.cis.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up strings in the tools' resource bundles. A missing bundle or key
 * gives the key itself, so screens still open without their bundles.
 */
public class ResourceStrings {

    public static String getString(ResourceBundle bundle, String key) {
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** Looks the key up in the common bundle, VCommonInfo.resourceClass. */
    public static String getString(String key) {
        try {
            return getString(ResourceBundle.getBundle(VCommonInfo.resourceClass), key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}

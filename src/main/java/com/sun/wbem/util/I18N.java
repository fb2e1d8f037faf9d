package com.sun.wbem.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts of the WBEM programs: a key looked up in a resource bundle (the program's
 * own, set with setResourceName, unless another is named). A key that the bundle lacks, or a
 * bundle that can't be found, gives the key itself (followed by the values for a format).
 */
public class I18N {

    private static String resourceName = null;

    /** Names the bundle that loadString and loadStringFormat use by default. */
    public static void setResourceName(String name) {
	resourceName = name;
    }

    public static String loadString(String key) {
	return loadString(key, resourceName);
    }

    public static String loadString(String key, String bundleName) {
	String text = lookUp(key, bundleName);
	return text == null ? key : text;
    }

    private static String lookUp(String key, String bundleName) {
	if (bundleName == null || key == null) {
	    return null;
	}
	try {
	    return ResourceBundle.getBundle(bundleName).getString(key);
	} catch (MissingResourceException e) {
	    return null;
	}
    }

    public static String loadStringFormat(String key, Object arg) {
	return loadStringFormat(key, new Object[] {arg}, resourceName);
    }

    public static String loadStringFormat(String key, Object arg1, Object arg2) {
	return loadStringFormat(key, new Object[] {arg1, arg2}, resourceName);
    }

    /** The text of the key with {0}, {1}... replaced by the values. */
    public static String loadStringFormat(String key, Object[] args, String bundleName) {
	String pattern = lookUp(key, bundleName);
	if (pattern != null) {
	    return MessageFormat.format(pattern, args == null ? new Object[0] : args);
	}
	StringBuffer sb = new StringBuffer(String.valueOf(key));
	for (int i = 0; args != null && i < args.length; i++) {
	    sb.append(i == 0 ? ": " : ", ").append(args[i]);
	}
	return sb.toString();
    }
}

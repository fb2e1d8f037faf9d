package com.sun.admin.cis.common;

import com.sun.management.viper.VException;

/**
 * The admin tools' exception: a message key looked up in getBundleName(),
 * formatted with the arguments added by addArg. A missing bundle or key
 * leaves the key itself as the message.
 */
public class AdminException extends VException {

    /** Bundle of the common exception messages. */
    private static final String EXCEPTIONS_BUNDLE =
        "com.sun.admin.cis.common.resources.Exceptions";

    public AdminException(String key) {
        super(key);
    }

    public AdminException(String key, Exception x) {
        super(key, x);
    }

    protected String getBundleName() {
        return (bundleName == null) ? EXCEPTIONS_BUNDLE : bundleName;
    }

    protected ClassLoader getResourceClassLoader() {
        return (resourceClassLoader == null)
            ? getClass().getClassLoader() : resourceClassLoader;
    }
}

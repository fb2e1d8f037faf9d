package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;

/**
 * The WBEMClient Exception class
 *
 */

public class ClientProxyException extends AdminException {

    /**
     * Message arguments are added in the order given, so their order must match what the message
     * id expects in the bundle below.
     */
    public ClientProxyException(String msgid) {
        super(msgid);
    }

    public ClientProxyException(String msgid, String arg) {
        super(msgid);
        addArg(arg);
    }

    public ClientProxyException(String msgid, String arg1, String arg2) {
        super(msgid);
        addArg(arg1);
        addArg(arg2);
    }

    public ClientProxyException(String msgid, String arg1, String arg2, String arg3) {
        super(msgid);
        addArg(arg1);
        addArg(arg2);
        addArg(arg3);
    }

    public ClientProxyException(String msgid, String arg1, String arg2, String arg3, String arg4) {
        super(msgid);
        addArg(arg1);
        addArg(arg2);
        addArg(arg3);
        addArg(arg4);
    }
    /**
     * Gets the name of the resource bundle
     * @return the resource bundle class name
     */
    protected String getBundleName() {
        return "com.sun.admin.usermgr.common.WBEMClient.resources.Exceptions";
    }

    /**
     * Gets the class loader to use when loading the resource bundle
     * @return the class loader
     */
    protected ClassLoader getResourceClassLoader() {
        // Falls back to the system class loader if asking for this class's loader throws, for
        // example with a SecurityException.
        try {
            return getClass().getClassLoader();
        } catch (Exception exception) {
            return ClassLoader.getSystemClassLoader();
        }
    }
}

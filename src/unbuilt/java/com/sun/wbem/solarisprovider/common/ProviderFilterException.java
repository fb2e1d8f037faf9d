package com.sun.wbem.solarisprovider.common;

/**
 * This class is the base class for all provider filter exceptions. To create a
 * new provider filter exception, all you have to do is create the exception
 * subclass and add the string constant to the resource bundle. This class
 * assumes that you will always pass in a String key for a parameter to the
 * constructor.
 */

public class ProviderFilterException extends ProviderException {

    /**
     * id is the resource key looked up in the bundle named by getBundleName.
     */
    public ProviderFilterException(String id) {
        super(id);
    }

    public ProviderFilterException(String id, Exception cause) {
        super(id, cause);
    }

    /**
     * Arguments are appended in the order given after the id, for substitution into the bundle
     * message.
     */
    public ProviderFilterException(String id, Object arg0) {
        super(id);
        super.addArg(arg0);
    }

    public ProviderFilterException(String id, Object arg0, Exception cause) {
        super(id, cause);
        super.addArg(arg0);
    }

    public ProviderFilterException(String id, Object arg0, Object arg1) {
        super(id);
        super.addArg(arg0);
        super.addArg(arg1);
    }

    public ProviderFilterException(String id, Object arg0, Object arg1,
            Exception cause) {
        super(id, cause);
        super.addArg(arg0);
        super.addArg(arg1);
    }

    public ProviderFilterException(String id, Object arg0, Object arg1,
            Object arg2) {
        super(id);
        super.addArg(arg0);
        super.addArg(arg1);
        super.addArg(arg2);
    }

    public ProviderFilterException(String id, Object arg0, Object arg1,
            Object arg2, Exception cause) {
        super(id, cause);
        super.addArg(arg0);
        super.addArg(arg1);
        super.addArg(arg2);
    }

    /**
     * Every exception built on this class resolves its key in this bundle, so a new key must be
     * added there.
     */
    protected String getBundleName() {
        return "com.sun.wbem.solarisprovider.common.resources.Exceptions";
    }
}

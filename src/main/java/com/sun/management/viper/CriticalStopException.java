/*
 * Carries a message key, with an optional cause or arguments, up the VException chain; only the
 * cause-taking constructor adds a "Critical Stop:" prefix.
 */
package com.sun.management.viper;

public class CriticalStopException extends VException {

    public CriticalStopException(String msgKey) {
	super(msgKey);
    }

    public CriticalStopException(String msgKey, Exception e) {
	super("Critical Stop:" + msgKey, e);
    }

    public CriticalStopException(String msgKey, String arg) {
	super(msgKey);
	addArg(arg);
    }

    public CriticalStopException(String strKey, String[] strArgs) {
	super(strKey, strArgs);
    }

}

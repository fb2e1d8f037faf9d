package com.sun.admin.usermgr.server;

import java.rmi.RemoteException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A failure of the security service, reported to the tool across the remote call: a message
 * key of com.sun.admin.usermgr.server.resources.Exceptions (the key itself when the bundle
 * lacks it) and the exception behind it, if any.
 */
public class SecurityServiceException extends RemoteException {

    private static final String BUNDLE = "com.sun.admin.usermgr.server.resources.Exceptions";

    public SecurityServiceException(String key) {
	super(key);
    }

    public SecurityServiceException(String key, Exception cause) {
	super(key, cause);
    }

    public SecurityServiceException(Exception cause) {
	super((cause == null) ? null : cause.getLocalizedMessage(), cause);
    }

    public String getLocalizedMessage() {
	String key = super.getMessage();
	int i = (key == null) ? -1 : key.indexOf("; nested exception is");
	if (i >= 0)
	    key = key.substring(0, i);
	String text = key;
	try {
	    text = ResourceBundle.getBundle(BUNDLE).getString(key);
	} catch (MissingResourceException | NullPointerException e) {
	}
	if (detail != null && detail.getLocalizedMessage() != null
		&& !detail.getLocalizedMessage().equals(key))
	    text += ": " + detail.getLocalizedMessage();
	return text;
    }
}

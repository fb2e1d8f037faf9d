/*
 * Carries a message id from the user manager's resource bundle, up to four arguments for it, and
 * an optional underlying exception. Each constructor that takes arguments passes them on to the
 * five-argument form, with nulls in the unused places. getBundleName gives the inherited
 * AdminException this package's bundle name.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;

/**
 * An error of the user manager: a message id of the user manager's bundle
 * (com.sun.admin.usermgr.client.resources.Resources), up to four arguments for it, and the
 * exception behind it, if any.
 */
public class UserException extends AdminException {

    private static final String BUNDLE = "com.sun.admin.usermgr.client.resources.Resources";

    public UserException(String message) {
	super(message);
    }

    public UserException(String message, Exception realException) {
	super(message, realException);
    }

    public UserException(String message, Object arg1) {
	this(message, arg1, null, null, null, null);
    }

    public UserException(String message, Object arg1, Exception realException) {
	this(message, arg1, null, null, null, realException);
    }

    public UserException(String message, Object arg1, Object arg2) {
	this(message, arg1, arg2, null, null, null);
    }

    public UserException(String message, Object arg1, Object arg2, Exception realException) {
	this(message, arg1, arg2, null, null, realException);
    }

    public UserException(String message, Object arg1, Object arg2, Object arg3) {
	this(message, arg1, arg2, arg3, null, null);
    }

    public UserException(String message, Object arg1, Object arg2, Object arg3,
	    Exception realException) {
	this(message, arg1, arg2, arg3, null, realException);
    }

    public UserException(String message, Object arg1, Object arg2, Object arg3, Object arg4,
	    Exception realException) {
	super(message, realException);
	// Only non-null arguments are added, so later ones move up. For example, arg1 "x", arg2 null
	// and arg3 "y" give the arguments x and y, and y then fills the second place.
	Object[] args = {arg1, arg2, arg3, arg4};
	for (int i = 0; i < args.length; i++)
	    if (args[i] != null)
		addArg(args[i]);
    }

    public String getMessageId() {
	return super.getMessage();
    }

    public Exception getRealException() {
	return getEmbeddedException();
    }

    protected String getBundleName() {
	return BUNDLE;
    }
}

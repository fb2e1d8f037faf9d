package com.sun.wbem.solarisprovider.usermgr.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * An error of the user manager's data classes: a message id (the key of a message in the
 * bundle com.sun.wbem.solarisprovider.usermgr.common.Exceptions, or the message itself when the
 * bundle has no such key), up to three arguments for it, and the exception behind it, if any.
 */
public class UserException extends Exception {

    private static final String BUNDLE =
	"com.sun.wbem.solarisprovider.usermgr.common.Exceptions";

    private Vector args = new Vector();
    private Exception realException = null;

    public UserException(String message) {
	super(message);
    }

    public UserException(String message, Exception realException) {
	super(message);
	this.realException = realException;
    }

    public UserException(String message, Object arg1) {
	this(message, arg1, null, null, null);
    }

    public UserException(String message, Object arg1, Exception realException) {
	this(message, arg1, null, null, realException);
    }

    public UserException(String message, Object arg1, Object arg2) {
	this(message, arg1, arg2, null, null);
    }

    public UserException(String message, Object arg1, Object arg2,
	Exception realException) {
	this(message, arg1, arg2, null, realException);
    }

    public UserException(String message, Object arg1, Object arg2, Object arg3) {
	this(message, arg1, arg2, arg3, null);
    }

    public UserException(String message, Object arg1, Object arg2, Object arg3,
	Exception realException) {
	super(message);
	this.realException = realException;
	args.addElement(arg1);
	if (arg2 != null || arg3 != null)
	    args.addElement(arg2);
	if (arg3 != null)
	    args.addElement(arg3);
    }

    /** The message id this exception was made with. */
    public String getMessageId() {
	return super.getMessage();
    }

    public Exception getRealException() {
	return realException;
    }

    /** The message with its arguments, from the bundle when it holds the id. */
    public String getLocalizedMessage() {
	String id = super.getMessage();
	if (id == null)
	    return null;
	String pattern = id;
	try {
	    pattern = ResourceBundle.getBundle(BUNDLE).getString(id);
	} catch (MissingResourceException e) {
	    if (args.isEmpty())
		return id;
	    StringBuffer sb = new StringBuffer(id);
	    for (int i = 0; i < args.size(); i++)
		sb.append(i == 0 ? ": " : ", ").append(args.elementAt(i));
	    return sb.toString();
	}
	return MessageFormat.format(pattern, args.toArray());
    }

    public String getMessage() {
	return getLocalizedMessage();
    }
}

/*
 * Exception declared by the Authentication service's methods. Each constructor hands the message
 * key, and a cause where given, to VException; the one-argument, two-argument and
 * cause-with-argument forms then add their arguments through addArg in the order passed.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.VException;

public class AuthenticationException extends VException {

    public AuthenticationException(String msgKey) {
	super(msgKey);
    }

    public AuthenticationException(String msgKey, Exception cause) {
	super(msgKey, cause);
    }

    public AuthenticationException(String reason, String args[]) {
	super(reason, args);
    } 

    public AuthenticationException(String msgKey, Object arg) {
	super(msgKey);
	addArg(arg);
    }

    public AuthenticationException(String msgKey, Object arg1, Object arg2) {
	super(msgKey);
	addArg(arg1);
	addArg(arg2);
    }

    public AuthenticationException(String msgKey, String arg, Exception cause) {
	super(msgKey, cause);
	addArg(arg);
    }
}

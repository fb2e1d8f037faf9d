/*
 * Exception declared by Launch.launch; its constructors forward a message key with an optional
 * cause or argument array to VException.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.VException;

public class LaunchException extends VException {

    public LaunchException(String msgKey) {
	super(msgKey);
    }

    public LaunchException(String msgKey, Exception cause) {
	super(msgKey, cause);
    }

    public LaunchException(String reason, String args[]) {
	super(reason, args);
    } 
}

/*
 * Exception declared by every Authorization service method; its constructors pass a message key
 * with an optional cause or argument array to VException.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.VException;

public class AuthorizationException extends VException {

    public AuthorizationException(String msgKey) {
	super(msgKey);
    }

    public AuthorizationException(String msgKey, Exception cause) {
	super(msgKey, cause);
    }

    public AuthorizationException(String reason, String args[]) {
	super(reason, args);
    } 
}

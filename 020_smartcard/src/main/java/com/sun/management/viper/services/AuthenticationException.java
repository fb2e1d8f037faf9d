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
}

package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.VException;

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

package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.VException;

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

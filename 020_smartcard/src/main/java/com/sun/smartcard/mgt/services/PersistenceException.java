package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.VException;

public class PersistenceException extends VException {

    public PersistenceException(String msgKey) {
	super(msgKey);
    }

    public PersistenceException(String msgKey, Exception cause) {
	super(msgKey, cause);
    }

    public PersistenceException(String reason, String args[]) {
	super(reason, args);
    } 
}

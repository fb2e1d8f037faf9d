package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.VException;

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

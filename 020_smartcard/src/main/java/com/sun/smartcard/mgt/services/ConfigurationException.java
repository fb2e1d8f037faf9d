package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.VException;

public class ConfigurationException extends VException {

    public ConfigurationException(String msgKey) {
	super(msgKey);
    }

    public ConfigurationException(String msgKey, Exception cause) {
	super(msgKey, cause);
    }

    public ConfigurationException(String reason, String args[]) {
	super(reason, args);
    } 
}

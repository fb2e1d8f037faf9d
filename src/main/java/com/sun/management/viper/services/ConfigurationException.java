package com.sun.management.viper.services;

import com.sun.management.viper.VException;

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

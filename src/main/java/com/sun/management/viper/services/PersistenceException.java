/*
 * Exception used by the Persistence service and PersistenceAgent; constructors forward a message
 * key with an optional cause or argument array to VException.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.VException;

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

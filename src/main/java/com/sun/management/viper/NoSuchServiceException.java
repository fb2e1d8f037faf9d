/*
 * Reports a missing service by a message of "No service: " plus the name.
 */
package com.sun.management.viper;

public class NoSuchServiceException extends VException {

    public NoSuchServiceException(String serviceName) {
	super("No service: " + serviceName);
    }

}

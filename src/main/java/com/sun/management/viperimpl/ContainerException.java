package com.sun.management.viperimpl;

import com.sun.management.viper.VException;

/**
 * A ContainerException is thrown when an error occurs within the 
 * Container or Service Infrastructure.
 */

public class ContainerException extends VException
{

    /**
     * Creates a container exception with the given message.
     *
     * @param message The message from the container
     */
    public ContainerException(String message) {
	super(message);
    }

    /**
     * Keeps the nested exception as the cause of this one.
     */
    public ContainerException(String message, Exception nestedException) {
        super(message, nestedException);
    }

    /**
     * Passes the message and translationArgs unchanged to VException.
     */
    public ContainerException(String message, String[] translationArgs) {
        super(message, translationArgs);
    }

}

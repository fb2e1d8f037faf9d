/*
 * Exception declared by the Message service, its push and pull agents and
 * MessageListener.handleMessage; constructors forward a reason with an optional cause or argument
 * array to VException.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.VException;

/**
 * Represents an error with Message Service
 * 
 */

public class MessageException extends VException
{
    /**
     * Constructs a MessageException
     */
    public MessageException(String reason)
    {
	super(reason);
    }

    public MessageException(String reason, Exception cause)
    {
	super(reason, cause);
    }

    public MessageException(String reason, String args[])
    {
	super(reason, args);
    }
}

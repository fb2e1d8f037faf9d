package com.sun.management.viper.services;

import com.sun.management.viper.VException;

/**
 * Represents an exception that results from a call to the MessageListener interface.
 * 
 */


public class MessageListenerException extends VException
{
  /** 
   * Constructs a MessageListenerException
   */
  public MessageListenerException(String reason)
    {
      super(reason);
    }

  public MessageListenerException(String reason, Exception cause)
    {
      super(reason, cause);
    }

  public MessageListenerException(String reason, String args[])
    {
      super(reason, args);
    }
}

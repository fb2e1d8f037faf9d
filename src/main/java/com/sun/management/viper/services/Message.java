package com.sun.management.viper.services;

import com.sun.management.viper.Service;

import java.rmi.RemoteException;

/**
 * Message Service provides access to the message
 * hierarchy configured.  It also supports the ability to
 * determine the the available message delivery mechanisms
 * supported in the management framework.
 */
public interface Message extends Service {

  /**
   * Gets the MessagePullAgent. 
   */ 
  public MessagePullAgent getMessagePullAgent()
    throws RemoteException, MessageException;

  /**
   * Gets the MessagePushAgent. 
   */
  public MessagePushAgent getMessagePushAgent()
    throws RemoteException, MessageException;
}

package com.sun.management.viperimpl.services;

import com.sun.management.viper.VMessage;
import com.sun.management.viperimpl.services.message.MessageAgentListener;

import java.util.Date;
import java.util.Hashtable;

/**
 * Service to Send and Receive Messages in an Agent
 */
public interface VMessageService extends com.sun.management.viper.services.Message
{
  /**
   * Send Message
   */
  boolean sendMessage(String channelName, VMessage m)
    throws java.rmi.RemoteException;

  /**
   * Poll the channel for new messages
   */
  Hashtable pullMessage(String[] channels, Date startTime)
    throws java.rmi.RemoteException;

  /**
   * subscribe to a message channel
   */
  boolean subscribe(String channelName, MessageAgentListener msgListener)
    throws java.rmi.RemoteException;

  /**
   * unsubscribe to a message channel
   */
  boolean unsubscribe(String channelName, MessageAgentListener msgListener)
    throws java.rmi.RemoteException;

  /**
   * list the message channels
   */
  String[] listChannels() throws java.rmi.RemoteException;

  /**
   * A channel is created by name and afterwards identified by the returned Long. deleteChannel
   * accepts either the Long or the name.
   */
  Long createChannel(String name)
    throws java.rmi.RemoteException;

  /**
   * Same as the single-argument form, but the caller states whether the channel is persistent.
   */
  Long createChannel(String name, boolean persistent)
    throws java.rmi.RemoteException;

  boolean deleteChannel(Long cid)
    throws java.rmi.RemoteException;

  boolean deleteChannel(String name)
    throws java.rmi.RemoteException;
}

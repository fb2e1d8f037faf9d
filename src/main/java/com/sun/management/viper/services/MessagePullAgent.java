package com.sun.management.viper.services;

import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VMessage;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Every message implementation which needs to use messaging
 * service Pull delivery mechanism needs to have the corresponding
 * MessagePullAgent object which is serializable and can be deployed 
 * on a JVM along with the tool needing the message. 
 *
 */

public interface MessagePullAgent extends Serializable {

    public static final int LOW_PRIORITY = 20;
    public static final int NORMAL_PRIORITY = 40;
    public static final int HIGH_PRIORITY = 60;

    /**
     * This method is called by message service to intialize
     * the <CODE> MessagePullAgent </CODE> with <CODE>
     * ServiceInfrastructure.</CODE>
     */
    public void init(ServiceInfrastructure arg)
	throws MessageException;

    /**
     * This method is called by the tool to initialize the
     * <CODE> MessagePullAgent </CODE> with <CODE>
     * ToolInfrastructure.</CODE>
     */
    public void init(ToolInfrastructure arg)
	throws MessageException;

    /**
     * The given application subscribes to the channel specified
     * with the given listener object. All the events 
     * published on this channel will be delivered to the 
     * listener object passed
     * @param channelName the name of the channel
     * @param listener <CODE>MessageListener</CODE> instance
     */
    public boolean subscribe(String channelName, 
			     MessageListener listener)
	throws MessageException;

    /**
     * This method is same as the
     * <CODE>subscribe(String, MessageListener)</CODE> 
     * except that message priority can be specified by the caller. 
     * Messages are delivered to the listener based on the priority
     * set.
     */
    public boolean subscribe(String channelName, 
			     MessageListener listener,
			     int priority)
	throws MessageException;

    /**
     * The given application registers with the channel specified
     * with the given listener object. No more events 
     * published on this channel will be delivered to the 
     * listener object passed.
     * @param channelName the name of the channel
     * @param listener <CODE>MessageListener</CODE> instance
     */
    public boolean unsubscribe(String channelName, 
			       MessageListener listener)
	throws MessageException;
    
    
    /**
     * Publish a message to the specified channel. All the tools
     * subscribing to the channel will get the message.
     * @param channelName the name of the channel
     * @param message the message object to be published
     * @return true/false
     */
    public boolean sendMessage(String channelName, VMessage message)
	throws MessageException;
    
    /**
     * Pulls any message meant for the given channels.
     *
     *  @param channel names to be read from
     *  @return Hashtable where keys are Channel names & Values are 
     *          the messages for the channel
     */
    public Hashtable pullMessage(String[] channel)
	throws MessageException;
    
    /**
     * Creates a publish/subscribe channel on to which automation objects
     * and events can be published
     *
     *  @param channel channel name
     *  @return ChannelId, should be sent for other operations
     */
    public Long createChannel(String channel)
	throws MessageException;
    
    /**
     * Deletes a publish/subscribe channel from the repository.
     *
     *  @param channel ChannelId
     *  @return true/false
     */
    public boolean deleteChannel(Long channel)
	throws MessageException;
    
    /**
     * Lists publish/subscribe channels available.
     *
     *  @return String[], channel names 
     */
    public String[] listChannels()
	throws MessageException;
}

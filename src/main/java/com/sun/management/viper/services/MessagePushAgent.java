package com.sun.management.viper.services;

import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VMessage;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Every message implementation which needs to use messaging
 * service Push delivery mechanism needs to have the corresponding
 * MessagePushAgent object which is serializable and can be deployed 
 * on a JVM along with the tool needing the message. 
 *
 */
public interface MessagePushAgent extends Serializable {

    /**
     * This method is called by the messaging infrastructure
     * to initialize this <CODE>MessagePushAgent</CODE>
     */
    public void init(ServiceInfrastructure arg)
	throws MessageException;

    /**
     * This method is called by the tool infrastructure
     * to initialize this <CODE>MessagePushAgent</CODE>
     */
    public void init(ToolInfrastructure arg) 
	throws MessageException;

    /**
     * The given application subscribes to the channel specified
     * with the given listener object. All the events 
     * published on this channel will be delivered to the 
     * listener object passed
     * @param channel the name of the channel
     * @param listener <CODE>MessageListener</CODE> instance
     */
    public boolean subscribe(String channel, 
			     MessageListener listener)
	throws MessageException;

    /**
     * The given application unsubscribes with the channel specified
     * with the given listener object. No more events 
     * published on this channel will be delivered to the 
     * listener object passed.
     * @param channel the name of the channel
     * @param pt <CODE>MessageListener</CODE> instance
     */
    public boolean unsubscribe(String channel, MessageListener pt)
	throws MessageException;
    
    /**
     * Publish a message to the specified channel. All the tools
     * subscribing to the channel will get the message.
     * @param channel the name of the channel
     * @param message the message object to be published
     * @return true/false
     */
    public boolean sendMessage(String channel, VMessage message)
	throws MessageException;

    /**
     * Pulls any message meant for the given channels.
     * @param channel names
     * @return Hashtable where keys are Channel names & Values are 
     *         the List<VMessage> for the channels
     */
    public Hashtable pullMessage(String[] channel)
	throws MessageException;

    /**
     * Creates a publish/subscribe channel on to which automation 
     * objects and events can be published
     * @param channel channel name
     * @return ChannelId, should be sent for other operations
     */
    public Long createChannel(String channel)
	throws MessageException;

    /**
     * Deletes a publish/subscribe channel from the repository.
     * @param channel ChannelId
     * @return true/false
     */
    public boolean deleteChannel(Long channel)
	throws MessageException;

    /**
     * Lists publish/subscribe channels available.
     * @return String[], channel names 
     */
    public String[] listChannels()
	throws MessageException;
}

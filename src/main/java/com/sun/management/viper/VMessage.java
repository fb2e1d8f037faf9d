package com.sun.management.viper;

import java.util.Date;
import java.util.EventObject;

/**
 * A message that can be send across the system via channels.
 * Sun Microelectronics Viper 2.0
 */
public class VMessage extends EventObject
{
    // sender's name
    private String sender;
    // String to identify message as target specific.
    private String username;
    // Channel's name message was send on.
    private String channelName;
    /**
     * @serial The contents of this message.
     */
    private Object param = null;
    /**
     * @serial Time 'message' was sent
     */
    private Date time = null;
    /**
     * Constructor that takes arguments
     * @param sender The name of the sender of this message.
     * @param channelName The name of the channel this message travels on.
     * @param time
     * @param param The mesage itself.
     */
    public VMessage(String sender, String channelName, Date time, Object param)
    {
        // EventObject rejects a null source with IllegalArgumentException. param must therefore be
        // non-null, and it serves both as the event source and as the message.
        super(param);
        this.sender = sender;
        this.channelName = channelName;
        // The Date reference is kept as given, so changes to it by the caller show in
        // getTimeStamp.
        this.time = time;
        this.param = param;
    }
    // EndOfMethod Constructor
    /**
     * @return the message
     */
    public Object getMessage()
    {
        return param;
    }
    // EndOfMethod getMessage()
    /**
     * @return the senders name
     */
    public String getSender()
    {
        return sender;
    }
    // EndOfMethod getSender()
    /**
     * @return the time the message was sent
     */
    public Date getTimeStamp()
    {
        return time;
    }
    // EndOfMethod getTimeStamp
    /**
     * @return the target username
     */
    public String getUsername()
    {
        return username;
    }
    // EndOfMethod getUsername()
} // EndOfClass Class VMessage

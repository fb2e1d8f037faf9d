package com.sun.management.viper.services;

import com.sun.management.viper.VMessage;

import java.util.EventListener;

/**
 * The <CODE>MessageListener</CODE> interface should be implemented 
 * by the tool which needs to be notified of the event as soon as events
 * got published
 */
public interface MessageListener extends EventListener {

    /**
     * Handle the incoming message.
     * @param message a <CODE>VMessage</CODE> object
     */
    void handleMessage(VMessage message) throws MessageException;

    int getMode();
}

package com.sun.management.viperimpl.services.message;

import com.sun.management.viper.services.MessageListener;

/**
 * A listener that the message service hands a channel's messages to.
 */
public interface MessageAgentListener extends MessageListener {
}

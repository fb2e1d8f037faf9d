package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
 * Makes the message token a service stub (ServiceAgent) sends with each call.
 */
public interface AgentContext {

    public SecurityToken generateMessageToken(Object[] argv) throws AuthenticationException;
}

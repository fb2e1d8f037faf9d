package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
 * Checks the message token a service container receives and names its caller.
 */
public interface ContainerContext {

    public VCallerImpl verifyMessageToken(SecurityToken token, Object[] argv)
        throws AuthenticationException;
}

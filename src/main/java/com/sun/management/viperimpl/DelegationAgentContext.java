package com.sun.management.viperimpl;

import com.sun.management.viper.services.AuthenticationException;

/**
 * An agent context whose tokens name a delegate (a service role) instead of the caller.
 */
public interface DelegationAgentContext extends AgentContext {

    public DelegationSecurityToken generateDelegationToken(VCallerImpl delegate)
        throws AuthenticationException;
}

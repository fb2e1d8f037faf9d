package com.sun.management.viperimpl.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationMessageException;
import com.sun.management.viperimpl.ContainerContext;
import com.sun.management.viperimpl.DelegationAgentContext;
import com.sun.management.viperimpl.DelegationSecurityToken;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
 * This class manages the generation of delegation tokens for service roles.
 *
 */

public class ServiceACManager 
    implements DelegationAgentContext, ContainerContext {

    /**
     * The value which will be written into delegation tokens to make them
     * identifiable to this class.
     */
    private volatile long delegationKey = 0;
    
    private ViperImpl daemon = null;
    
    ServiceACManager(ViperImpl d) {
        daemon = d;
    }

    /**
     * Generates a delegation token representing the given service role.
     * @param service The service.
     * @return An easily verifiable security token representing proof
     * that this request originates with the given service.
     */
        
    public synchronized DelegationSecurityToken generateDelegationToken(VCallerImpl service)
        throws AuthenticationException {
        // The key is drawn on first use and redrawn while zero, because zero marks it unset. After
        // that it stays fixed, so every token from this manager carries the same key.
        while (delegationKey == 0) {
            delegationKey = ViperServer.getRandom().nextLong();
        }
        return new DelegationSecurityToken(delegationKey, service);
    }
    
    public SecurityToken generateMessageToken(Object[] argv)
        throws AuthenticationException {
        // Message tokens always stand for the daemon's service role; argv is not used.
        return generateDelegationToken(daemon.getServiceRole());
    }
    
    public VCallerImpl verifyDelegationToken(DelegationSecurityToken token)
        throws AuthenticationException {
        // catch token null or different from us and throw an exception
        if (token == null) 
            throw new AuthenticationException("EXSS_BVD");
            
        // Only a token carrying this manager's key is accepted.
        if (token.getSecurityId() != delegationKey)
            throw new AuthenticationMessageException();
            
        return token.getDelegate();
    }
    
    public VCallerImpl verifyMessageToken(SecurityToken token, Object[] argv)
        throws AuthenticationException {
        // Delegation tokens are checked here against the key. Any other token goes to the daemon.
        if (token instanceof DelegationSecurityToken) 
            return verifyDelegationToken((DelegationSecurityToken) token);
        
        // not a delegation token -- it's a user's security token
        // we need to pass it to the daemon for verification
        daemon.checkToken(token, argv);
        return daemon.getCallerId(token);
    }
}

/*
 * Abstract base for the client half of an authentication exchange: it only hands the flavor to
 * SecurityContext, which may throw AuthenticationException, and adds no state.
 */
package com.sun.management.viperimpl.services.authentication.client;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viperimpl.services.authentication.SecurityContext;

/**
 * The client side of an authentication flavor's security context.
 */
public abstract class ClientSecurityContext extends SecurityContext {

    protected ClientSecurityContext(AuthenticationFlavor flavor) throws AuthenticationException {
        super(flavor);
    }
}

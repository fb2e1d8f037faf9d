/*
 * Builds a security token that is already authenticated when created and carries the caller on
 * whose behalf a delegated service call is made.
 */
package com.sun.management.viperimpl;

import com.sun.management.viperimpl.services.authentication.SecurityToken;

public class DelegationSecurityToken extends SecurityToken {
    private static final int AUTH_LOCAL = -1;
    private VCallerImpl delegate = null;

    public DelegationSecurityToken(long id, VCallerImpl caller) {
        super(AUTH_LOCAL);
	    setSecurityId(id);
	    // delegated authentication state
	    setAuthState(AUTH_STATE_DONE);
	    delegate = caller;
    }

    public VCallerImpl getDelegate() {
        return delegate;
    }
}

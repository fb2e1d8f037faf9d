/*
 * A token for an exchange that is already authenticated: it is created in state DONE with a given
 * security id, and it carries a private copy of a message digest as its authenticator.
 */
package com.sun.management.viperimpl.services.authentication;

public class MessageSecurityToken extends SecurityToken {

    private byte[] authenticator;

    public MessageSecurityToken(int flavor, long securityId) {

        super(flavor);
        setSecurityId(securityId);
	setAuthState(SecurityToken.AUTH_STATE_DONE);
    }

    // accessor
    public byte[] getAuthenticator() {
        return authenticator;
    }

    // modifier
    public void setDigest(byte[] digest) {
	// Copies the digest so that later writes to the caller's array leave the token unchanged; a
	// null digest throws NullPointerException.
	authenticator = new byte[digest.length];
	System.arraycopy(digest, 0, authenticator, 0, digest.length);
    }
}

/*
 * The server's reply token: it records the given auth type and the assigned security id, and marks
 * the exchange as being in state RESP.
 */
package com.sun.management.viperimpl.services.authentication;

public class ResponseSecurityToken extends SecurityToken {

    public ResponseSecurityToken(int authType, long securityId) {

        super(authType);
        setSecurityId(securityId);
        setAuthState(SecurityToken.AUTH_STATE_RESP);
    }
}

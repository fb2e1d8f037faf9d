package com.sun.opencard.service.auth;

import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.server.OCFClientHandle;

/**
 * Base for mechanisms loaded by name. Arguments: client, card, client data, the text after '=' in
 * the mechanism spec, and AUTH_CONT or AUTH_ERR. The result must go into setRetStatus, because the
 * service reads it after the call.
 */
public abstract class OCFAuth {
    /**
     * These codes must equal the service's own SUCCESS, FAILURE and CONTINUE.
     */
    protected final int SUCCESS = 0; // authenticationData exchange successful
    protected final int FAILURE = 1; // authenticationData exchange failed
    protected final int CONTINUE = 2; // authenticationData exchange to be done
    protected final int AUTH_CONT = 5; //auth continues
    protected final int AUTH_ERR  = 6; //auth is in error
    public abstract String authenticate(OCFClientHandle chdl, OCFCardHandle cardHdl, String authData, String arg0, int contOrErr) throws Exception;
    protected OCFAuthenticate getAuth(OCFClientHandle chdl) {
        return OCFAuthenticationService.getAuth(chdl);
    }
        protected void setAuth(OCFClientHandle chdl, OCFAuthenticate _auth) {
        OCFAuthenticationService.setAuth(chdl,_auth);
    }
}

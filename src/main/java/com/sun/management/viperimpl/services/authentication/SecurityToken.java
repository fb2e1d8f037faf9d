package com.sun.management.viperimpl.services.authentication;

import java.io.Serializable;

/**
 * SecurityToken is an object that carries the security parameters
 * of an authentication exchange: authentication type, state,
 * security id and version number.
 *
 */
public abstract class SecurityToken implements Serializable {

    /**
     * Version number of the token data layout.  This value is set
     * by the constructor.
     */
    public static final int VERSION_NUMBER = 1;

    /**
     * Authentication states for security tokens.  Not every state
     * may be used, depending on the flavor type.
     */
    public static final int AUTH_STATE_INIT = 0;
    public static final int AUTH_STATE_REQ = 1;
    public static final int AUTH_STATE_RESP = 2;
    public static final int AUTH_STATE_AUTH = 3;
    public static final int AUTH_STATE_DONE = 4;
    public static final int AUTH_STATE_CLS =  5;

    /**
     * Internal class variables.
     */
    private int vnum;
    private int authType;
    private int authState;
    private long sid;

    public SecurityToken(int authType) {

        this.authType = authType;
	authState = AUTH_STATE_INIT;
        sid = 0L;
        vnum = VERSION_NUMBER;
    }

    // accessor
    public int getAuthState() {
        return authState;
    }

    public int getAuthType() {
        return authType;
    }

    public long getSecurityId() {
        return sid;
    }

    // version number accessor
    public int getVersionNumber() {
        return vnum;
    }

    // modifier
    protected void setAuthState(int authState) {
        this.authState = authState;
    }

    protected void setSecurityId(long sid) {
        this.sid = sid;
    }

    // version number modifier
    protected void setVersionNumber(int vnum) {
        this.vnum = vnum;
    }

    // pretty print security token
    public String toString() {

            StringBuffer buff = new StringBuffer("SecurityToken: ");
            buff.append("id=").append(sid);
            buff.append(", state=").append(authState);
            buff.append(", auth=").append(authType);

            return (buff.toString());
    }
}

/*
 * An abstract holder for the state of one authentication session: its creation time, security
 * provider, state code, security id, heartbeat period, flavor and principal. The constructor fixes
 * the creation time and the flavor. The other values are set afterwards through the modifiers, and
 * the auth state can be changed only by subclasses and this package. copyAttrs lets one context
 * pass its mutable values on to another.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;

import java.security.Provider;
import java.util.Date;

public abstract class SecurityContext {

    // Misc. constants
    public static final String AUTH_SERVICE_NAME = "Authentication Service";
    public static final String AUTH_LOG_SERVICE_NAME = "LMS_AuthSvcName";
    public static final int AUTH_LOG_SECURITY = 1;
    public static final int AUTH_LOG_INFO = 100;
    public static final int AUTH_LOG_WARN = 300;
    public static final int AUTH_LOG_ERROR = 400;
    protected static final int MAX_PASSWORD_SIZE = 16;
    protected static final int PUBLIC_KEY_SIZE = 32;
    /**
     * The challenge size is tied to MAX_PASSWORD_SIZE, so both are 16.
     */
    protected static final int DIGEST_CHALLENGE_SIZE = MAX_PASSWORD_SIZE;
    protected static final String DIGEST_RESULT_MESSAGE = "success";
    protected static final String WEAK_PASSWORD_HASHKEY =  "pAsSwOrDsEcUrItY";

    // internal security context data
    Date birthday;
    Provider authProv;
    int authState;
    long secId;
    /**
     * Holds -1 from construction until setHeartbeatPeriod stores a real value.
     */
    long htbtPeriod;
    AuthenticationFlavor authFlvr;
    AuthenticationPrincipal authPrin;

    public SecurityContext(AuthenticationFlavor flavor)
	    throws AuthenticationException {

        birthday = new Date();
        htbtPeriod = -1L;
	// Keeps the result of flavor.newCopy rather than the caller's object, and getAuthType later
	// reads the type from this stored flavor. A null flavor throws NullPointerException here.
	authFlvr = flavor.newCopy();
    }

    /**
     * Values move from this object into the argument: the argument receives the state, provider,
     * principal, security id and heartbeat period. The creation time and the flavor are not
     * copied.
     */
    protected void copyAttrs(SecurityContext source)
	    throws AuthenticationException {

        source.setAuthState(authState);
	source.setAuthProvider(authProv);
	source.setAuthPrincipal(authPrin);
        source.setSecurityId(secId);
        source.setHeartbeatPeriod(htbtPeriod);
    }

    // accessor
    public AuthenticationFlavor getAuthFlavor() {
        return authFlvr;
    }

    // accessor
    public AuthenticationPrincipal getAuthPrincipal() {
        return authPrin;
    }

    // accessor
    public Provider getAuthProvider() {
        return authProv;
    }

    // accessor
    public int getAuthState() {
        return authState;
    }

    // accessor
    public int getAuthType() {
        return authFlvr.getAuthType();
    }

    // accessor
    public long getHeartbeatPeriod() {
        return htbtPeriod;
    }

    // accessor
    public long getSecurityId() {
        return secId;
    }

    // accessor
    public Date getStartTime() {
        return birthday;
    }

    // modifier
    public void setAuthPrincipal(AuthenticationPrincipal authPrin) {
        this.authPrin = authPrin;
    }

    // modifier
    public void setAuthProvider(Provider authProv) {
        this.authProv = authProv;
    }

    // modifier
    protected void setAuthState(int authState) {
        this.authState = authState;
    }

    // modifier
    public void setHeartbeatPeriod(long htbtPeriod) {
        this.htbtPeriod = htbtPeriod;
    }

    // modifier
    public void setSecurityId(long secId) {
        this.secId = secId;
    }
}

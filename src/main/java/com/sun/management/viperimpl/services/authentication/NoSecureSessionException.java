/*
 * The authentication error raised for calls made without a live secure session; it carries the
 * SessionNotReady message key.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

public class NoSecureSessionException extends AuthenticationException {

    public NoSecureSessionException() {

        super("SessionNotReady");
    }
}

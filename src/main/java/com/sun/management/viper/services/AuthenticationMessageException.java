package com.sun.management.viper.services;

/**
 * A message reached the server without a valid message security token.
 */
public class AuthenticationMessageException extends AuthenticationException {

    public AuthenticationMessageException() {
	super("Invalid token");
    }
}

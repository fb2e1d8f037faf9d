package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

/**
 * Indicates user not authenticated, unable to login.
 */
public class AuthenticationLoginException extends AuthenticationException
{
  /**
   * Constructs a new AuthenticationLoginException with the default
   * "unable to authenticate" message key.
   */
  public AuthenticationLoginException()
  {
    // Passes the key EXSS_UNA as the message, so callers receive a message key, not finished text.
    super("EXSS_UNA");
  }

  /**
   * Constructs a new AuthenticationLoginException with the specified
   * message.
   *
   * @param     message       the detail message
   *
   */
  public AuthenticationLoginException(String message)
  {
    super(message);
  }
}

package com.sun.management.viperimpl.services.authentication;

/** 
 * Class for passing the Authentication Challenge between the client
 * and the Authentication Agent.
 *
 */
public abstract class AuthenticatorSecurityToken extends SecurityToken
{
  /**
   * Constructor for Authenticator security token.
   *
   * @param    flavor    the type of authentication flavor.
   * @param    id        the security identifier.
   *
   */
  public AuthenticatorSecurityToken(int flavor, long id)
  {
    super(flavor);
    // State 3 marks the authenticator card. The states set in these tokens are 2 response, 3
    // authenticator, 4 confirm and 5 close.
    setSecurityId(id);
    // authenticator card state
    setAuthState(AUTH_STATE_AUTH);
  }
}

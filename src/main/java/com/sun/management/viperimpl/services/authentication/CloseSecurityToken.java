package com.sun.management.viperimpl.services.authentication;

/** 
 * Class for passing security token to logout a client session;
 *
 */
public class CloseSecurityToken extends SecurityToken
{

  /**
   * Constructor for closing security token.
   *
   * @param     flavor    the type of authentication flavor.
   * @param     id        security id.
   *
   */
  public CloseSecurityToken(int flavor, long id)
  {
    super(flavor);
    // State 5 is the close card, the highest state set in these tokens.
    setSecurityId(id);
    // close card state
    setAuthState(AUTH_STATE_CLS);
  }
}

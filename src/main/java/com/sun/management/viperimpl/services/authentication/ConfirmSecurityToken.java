package com.sun.management.viperimpl.services.authentication;

/** 
 * Class for passing the authentication confirmation between the client and
 * the agent.
 *
 */
public class ConfirmSecurityToken extends SecurityToken
{
  // The roles associated with this authentication process
  private AuthenticationPrincipal[] roleList = null;

  // The authentication heartbeat period set by the agent.
  private long htbtPeriod = -1;

  /**
   * Constructor for confirmation security token.
   *
   * @param         flavor	the type of authentication flavor.
   * @param         id	the security identifier.
   *
   */
  public ConfirmSecurityToken(int flavor, long id)
  {
    super(flavor);
    // State 4 marks the confirm card, which comes after the authenticator card at 3.
    setSecurityId(id);
    // confirm card state
    setAuthState(AUTH_STATE_DONE);
  }


  /**
   * Retrieve the authentication heartbeat period established by the agent.
   *
   * @returns       The Heartbeat Period
   */
  public long getHeartbeatPeriod()
  {
    // Stays -1 until setHeartbeatPeriod is called.
    return (this.htbtPeriod);
  }


  /**
   * Retrieve the roles this user is associated with.
   *
   * @returns       An array of the authentication principals
   */
  public AuthenticationPrincipal[] getRoleList()
  {
    // Null until setRoleList is given an array. The stored array itself is returned.
    return (this.roleList);
  }


  /**
   * Set the heartbeat period established by the agent.
   */
  public void setHeartbeatPeriod(long htbtPeriod)
  {
    this.htbtPeriod = htbtPeriod;
  }


  /**
   * Set the heartbeat period established by the agent.
   */
  protected void setRoleList(long htbtPeriod)
  {
    this.htbtPeriod = htbtPeriod;
  }


  /**
   * Set the roles this user is associated with.
   */
  protected void setRoleList(AuthenticationPrincipal[] roleArray)
  {
    // Keeps the caller's array as given, so null leaves the role list null.
    this.roleList = roleArray;
  }
}

package com.sun.management.viperimpl.services.authentication;

/** 
 * Class for passing the authentication Digest Challenge Response
 * between the client and the authenticator agent.
 *
 */
public class DigestResponseSecurityToken extends ResponseSecurityToken
{
  // the random challenge sent by the agent
  private byte[] challenge = null;

  // the password salt supplied by the agent for the authenticator
  // to hash the password with.
  private byte[] salt = null;

  // the server key
  private byte[] serverkey = null;

  /**
   * Constructor for Digest Challenge Response security token.
   *
   * @param         id     the security identifier.
   *
   */
  public DigestResponseSecurityToken(long id)
  {
    // digest flavor
    super(0, id);
    // response card state
    setAuthState(AUTH_STATE_RESP);
  }

  
  /**
   * Extract the challenge from the authentication token.
   *
   */
  public byte[] getChallenge()
  {
    return this.challenge;
  }


  /**
   * Extract the salt for the authenticator password.
   *
   */
  public byte[] getPasswordSalt()
  {
    return this.salt;
  }


  /**
   * Extract the server key from the token.
   *
   */
  public byte[] getServerKey()
  {
    return this.serverkey;
  }


  /**
   * Set the challenge number.
   *
   */
  public void setChallenge(byte[] rand)
  {
    this.challenge = new byte[rand.length];
    // A null rand throws NullPointerException before the field is assigned, so the old challenge
    // stays.
    System.arraycopy(rand, 0, this.challenge, 0, this.challenge.length);
  }


  /**
   * Set the password salt for the authenticator.
   *
   */
  public void setPasswordSalt(byte[] salt)
  {
    this.salt = new byte[salt.length];
    // Salt and challenge are stored as copies.
    System.arraycopy(salt, 0, this.salt, 0, this.salt.length);
  }


  /**
   * Set the server key for the authenticator.
   *
   */
  public void setServerKey(byte[] pwkey)
  {
    // Keeps the caller's array itself, so later edits to pwkey show up in the token.
    this.serverkey = pwkey;
  }
}

package com.sun.management.viperimpl.services.authentication;

/** 
 * Class to pass the Authenticator Digest Challenge information between the
 * client and the authentication agent.
 *
 */
public class DigestAuthenticatorSecurityToken extends AuthenticatorSecurityToken
{
  // the message digest
  private byte[] digest = null;

  // the digest of the authenticator
  private byte[] authenticator = null;

  // the random challenge sent by the agent
  private byte[] challenge  = null;

  // the session digest
  private byte[] session_digest = null;

  // the client key
  private byte[] clientkey = null;

  /**
   * Constructor for Digested Authenticator security token.
   *
   * @param     id	the security identifier.
   *
   */
  public DigestAuthenticatorSecurityToken(long id)
  {
    // digest flavor
    super(0, id);
  }

  
  /**
   * Extract the authenticator digest value.
   *
   * @returns digest value of the authenticator
   *
   */
  public byte[] getAuthenticatorDigest()
  {
    // Returns the stored array itself, so changes made by the caller show up in the token.
    return this.authenticator;
  }


  /**
   * Extract the challenge value.
   *
   * @returns challenge value for the authenticator
   *
   */
  public byte[] getChallenge()
  {
    return this.challenge;
  }


  /**
   * Extract the client key value.
   *
   * @returns client key value for the authenticator and agent to use
   *
   */
  public byte[] getClientKey()
  {
    return this.clientkey;
  }


  /**
   * Extract the digest value for the Authentication Agent Card exchange.
   *
   * @returns digest value for the Authentication Agent Card exchange
   *
   */
  public byte[] getMessageDigest()
  {
    return this.digest;
  }


  /**
   * Extract the digest value for the session based authentication.
   *
   * @returns digest value for the session based authentication 
   *
   */
  public byte[] getSessionDigest()
  {
    return this.session_digest;
  }


  /**
   * Construct the authenticator digest value.
   *
   * @param     adigest	digest of the authenticator
   *
   */
  public void setAuthenticatorDigest(byte[] adigest)
  {
    this.authenticator = new byte[adigest.length];
    // Stores a copy, so later changes to adigest do not reach the token. A null adigest throws
    // NullPointerException and leaves the field untouched.
    System.arraycopy(adigest, 0, this.authenticator, 0, this.authenticator.length);
  }


  /**
   * Set the challenge value.
   *
   * @param     rand	challenge value for the authenticator
   *
   */
  public void setChallenge(byte[] rand)
  {
    this.challenge = new byte[rand.length];
    // Same copy rule as setAuthenticatorDigest. The old challenge survives a null rand.
    System.arraycopy(rand, 0, this.challenge, 0, this.challenge.length);
  }


  /**
   * Set the client key value.
   *
   * @param     pwkey	client key value for the authenticator and agent to use
   *
   */
  public void setClientKey(byte[] pwkey)
  {
    // Keeps the caller's array itself, so later edits to pwkey show up in the token.
    this.clientkey = pwkey;
  }


  /**
   * Construct the digest value for the Authentication Agent Card exchange.
   *
   * @param     digest	digest value for the Authentication Agent Card exchange
   *
   */
  public void setMessageDigest(byte[] digest)
  {
    this.digest = new byte[digest.length];
    System.arraycopy(digest, 0, this.digest, 0, this.digest.length);
 }


  /**
   * Build the digest value for the session based authentication.
   *
   * @param     sdigest	digest value for the session based authentication
   *
   */
  public void setSessionDigest(byte[] sdigest)
  {
    this.session_digest = new byte[sdigest.length];
    // The copy length is sdigest.length, which matches the destination because the destination was
    // just allocated from it.
    System.arraycopy(sdigest, 0, this.session_digest, 0, sdigest.length);
  }
}

package com.sun.management.viperimpl.services.authentication;

/** 
 * Class for passing the digest authentication confirmation between the client
 * and the agent.
 *
 */
public class DigestConfirmSecurityToken extends ConfirmSecurityToken
{
  // the integrity flag
  private boolean integrity = false;

  // the message digest
  private byte[] digest = null;

  // text credentials to be passed back to the authenticator
  private String result = null;

  /**
   * Constructor for authentication confirmation security token.
   *
   * @param     id            the security identifier.
   * @param     roleArray     the role(s) associated with the user
   *
   */
  public DigestConfirmSecurityToken(long id, AuthenticationPrincipal[] roleArray)
  {
    // digest flavor
    super(0, id);
    // The array argument selects the AuthenticationPrincipal[] overload. The array is kept as
    // passed, and null leaves the list null.
    setRoleList(roleArray);
  }

  /**
   * Extract the digest value for the Authentication Confirm Card exchange.
   *
   */
  public byte[] getMessageDigest()
  {
    return this.digest;
  }


  /**
   * Extract the result message value.
   *
   */
  public String getResultMessage()
  {
    return this.result;
  }


  /**
   * Determine whether messages require integrity support.
   *
   */
  public boolean isIntegrityRequired()
  {
    // False unless setIntegrity has been called.
    return this.integrity;
  }


  /**
   * Mark this exchange as participating in message integrity support.
   *
   */
  public void setIntegrity()
  {
    // Integrity can only be switched on. This class offers no way to clear it.
    this.integrity = true;
  }


  /**
   * Construct the digest value for the Authentication Confirm Card exchange.
   *
   */
  public void setMessageDigest(byte[] digest)
  {
    this.digest = new byte[digest.length];
    // Stores a copy of digest. A null argument throws NullPointerException before the old digest
    // is replaced.
    System.arraycopy(digest, 0, this.digest, 0, this.digest.length);
  }


  /**
   * Construct the result message value.
   *
   */
  public void setResultMessage(String message)
  {
    this.result = message;
  }
}

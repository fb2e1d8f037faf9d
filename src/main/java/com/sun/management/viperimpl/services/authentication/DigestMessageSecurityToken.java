package com.sun.management.viperimpl.services.authentication;

/** 
 * Class to pass the message credential digest between the client and the
 * authentication agent.  Also serves as the signed envelope.
 *
 */
public class DigestMessageSecurityToken extends MessageSecurityToken
{
  // the message digest
  private byte[] digest = null; 

  /**
   * Constructor for Digest Message security token.
   *
   * @param         id     the security identifier.
   *
   */
  public DigestMessageSecurityToken(long id) 
  {
    // digest flavor
    super(0, id);
  }


  /**
   * Extract the token digest value.
   *
   */
  public byte[] getDigest()
  {
    return this.digest;
  }


  /**
   * Set the token digest value.
   *
   */
  public void setDigest(byte[] digest)
  {
    this.digest = new byte[digest.length];
    // Stores a copy, so the stored digest does not follow later changes to the caller's buffer. A
    // null digest throws NullPointerException.
    System.arraycopy(digest, 0, this.digest, 0, digest.length);
  }
}

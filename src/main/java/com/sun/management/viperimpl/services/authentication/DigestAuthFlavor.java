package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;

/**
 * Class to express the type of authentication flavor being used.
 */
public class DigestAuthFlavor extends AuthenticationFlavor
{
  /**
   * The string prefix used to detect all digest related properties.
   *
   * This property string is used to filter out the digest authentication parameters 
   * from the initializing value of the authenticator.
   *
   */
  public static final String AUTH_DIGEST_PROP_PREFIX     = "auth.digest.";

  /**
   * The authentication property string which indicates the provider for the DIGEST engine.  
   *
   * This property string value is the key in the initializing property
   * list used to start the AuthenticatorAgent.
   *
   */
  public static final String AUTH_DIGEST_PROVIDER_PROP   = "auth.digest.provider";

  /**
   * The default setting for the authentication digest provider.  
   *
   * This string value represents the security providor used if none is specified.
   *
   */
  public static final String AUTH_DIGEST_PROVIDER_DFLT   = "SUN";

  /**
   * The authentication property string which indicates the DIGEST algorithm used by the engine.
   *
   * This property string is the key in the initializing property
   * list used to start the AuthenticatorAgent.
   *
   */
  public static final String AUTH_DIGEST_DIGEST_ALGO_PROP = "auth.digest.digest.algo";

  /**
   * The default setting for the authentication digest algorithm.
   *
   * This string value represents the digest algorithm set the digest method is not specified.
   *
   */
  public static final String AUTH_DIGEST_DIGEST_ALGO_DFLT = "SHA";

  /**
   * The authentication property string which indicates the DIGEST signature algorithm
   * to be used by the engine.
   *
   * This property string is the key in the initializing property list used
   * to start the digest AuthenticationAgent.
   *
   */
  public static final String AUTH_DIGEST_SIGN_ALGO_PROP = "auth.digest.sign.algo";

  /**
   * The default setting for the authentication digest signature algorithm.
   *
   * This string value represents the digest algorithm set the digest signature method is not specified.
   *
   */
  public static final String AUTH_DIGEST_SIGN_ALGO_DFLT = "DSA";

  /**
   * The authentication property string which indicates the DIGEST key generation algorithm
   * to be used by the engine.
   *
   * This property string is the key in the initializing property list used
   * to start the digest AuthenticationAgent.
   *
   */
  public static final String AUTH_DIGEST_KEYGEN_ALGO_PROP = "auth.digest.key.algo";

  /**
   * The default setting for the authentication digest key generation algorithm.
   *
   * This string value represents the digest algorithm set the digest signature
   * key generation method is not specified.
   *
   */
  public static final String AUTH_DIGEST_KEYGEN_ALGO_DFLT = "DSA";

  /**
   * The authentication property string which indicates the DIGEST key generation algorithm 
   * strength to be used by the engine.
   *
   * This property string is the key in the initializing property 
   * list used to start the digest AuthenticationAgent.
   *
   */
  public static final String AUTH_DIGEST_KEYGEN_SIZE_PROP = "auth.digest.key.strength";

  /**
   * The default for the digest key generation algorithm strength setting.
   *
   * This string value represents the default strength of the digest algorithm.   
   *
   */
  public static final String AUTH_DIGEST_KEYGEN_SIZE_DFLT = "1024";

  /**
   * The maximum digest signature key size.
   * 
   */
  public static final int AUTH_DIGEST_KEYGEN_SIZE_MAX = 1024;

  /**
   * The authentication property string which indicates whether message
   * integrity is supported.
   * 
   */
  public static final String AUTH_DIGEST_MSG_INTG_PROP = "auth.digest.msg.integrity";

  /**
   * The default setting for the message integrity support property.
   * 
   */
  public static final String AUTH_DIGEST_MSG_INTG_DFLT = "on";


  /**
   * The full constructor and every setter reject null or blank algorithms and strengths of 0 or
   * less. Once set, the three algorithm fields are non-blank and strength is positive.
   */
  private String digestAlgo = null;
  private String signAlgo   = null;
  private String keyAlgo    = null;
  private int    strength   = 0;

  /**
   * Construct a Digest authentication flavor representation of the
   * default digest configuration.
   * 
   * @exception AuthenticationException Indicates that the 
   *                 flavor could not be created.
   *
   */
  public DigestAuthFlavor()
                   throws AuthenticationException
  {
    // digest flavor
    super(0);

    // Flavor code 0 marks digest, the same code the digest security tokens pass as super(0, id).
    this.digestAlgo = AUTH_DIGEST_DIGEST_ALGO_DFLT;
    this.signAlgo   = AUTH_DIGEST_SIGN_ALGO_DFLT;
    this.keyAlgo    = AUTH_DIGEST_KEYGEN_ALGO_DFLT;

    // Parses the string default, giving 1024. A non-numeric constant would throw
    // NumberFormatException here.
    this.strength   = new Integer(AUTH_DIGEST_KEYGEN_SIZE_DFLT).intValue();
  }


  /**
   * Construct a Digest authentication flavor representation.
   *
   * @param     digestAlgo    the digest algorithm to be used.
   * @param     signAlgo      the signature algorithm to be used.
   * @param     keyAlgo       the key algorithm to be used.
   * @param     strength      the key encoding strength to be used.
   *
   * @exception AuthenticationException Indicates that the digest
   *                 authenticator algorithm was not specified.
   *
   */
  public DigestAuthFlavor(String digestAlgo,
                          String signAlgo,
                          String keyAlgo,
                          int strength)
                   throws AuthenticationException
  {
    // digest flavor
    super(0);

    // digest algorithm
    if ((digestAlgo == null) || (digestAlgo.trim().length() == 0))
    {
      // Blank means empty after trim, so "  " fails the same way as null. All three algorithm
      // checks use key EXSS_BSA, so the key alone does not tell which argument was bad.
      throw new AuthenticationException("EXSS_BSA", "Digest");
    }
    this.digestAlgo = digestAlgo;

    // sign algorithm
    if ((signAlgo == null) || (signAlgo.trim().length() == 0))
    {
      // Checks run in parameter order, so the first bad argument decides which exception is
      // thrown.
      throw new AuthenticationException("EXSS_BSA", "Digest");
    }
    this.signAlgo = signAlgo;

    // key generation algorithm
    if ((keyAlgo == null) || (keyAlgo.trim().length() == 0))
    {
      throw new AuthenticationException("EXSS_BSA", "Digest");
    }
    this.keyAlgo = keyAlgo;

    // key strength
    if (strength <= 0)
    {
      // Zero and negative values fail with EXSS_BKS. Any positive value is stored as given.
      throw new AuthenticationException("EXSS_BKS", "Digest");
    }
    this.strength = strength;

  }


  /**
   * Get the digest algorithm
   *
   */
  public String getDigestAlgorithm()
  {
    return this.digestAlgo;
  }


  /**
   * Get the key generation algorithm used for signature generation
   *
   */
  public String getKeyGenerationAlgorithm()
  {
    return this.keyAlgo;
  }


  /**
   * Get the key strength used for signature generation
   *
   */
  public int getKeyStrength()
  {
    return this.strength;
  }


  /**
   * Make a copy of the authentication flavor we represent.
   *
   */
  public AuthenticationFlavor newCopy()
               throws AuthenticationException
  {
    // Every field has already passed the same checks this constructor applies, so the copy
    // receives identical values.
    return (new DigestAuthFlavor(this.digestAlgo,
                                 this.signAlgo,
                                 this.keyAlgo,
                                 this.strength));
  }


  /**
   * Set the digest algorithm
   *
   */
  public void setDigestAlgorithm(String algo)
                 throws AuthenticationException
  {
    // On failure the previous algorithm stays in place, because the exception is thrown before the
    // assignment.
    if ((algo == null) || (algo.trim().length() == 0))
    {
      throw new AuthenticationException("EXSS_BSA", "Digest");
    }
    this.digestAlgo = algo;
  }


  /**
   * Set the key generation algorithm used for signature generation
   *
   */
  public void setKeyGenerationAlgorithm(String algo)
                 throws AuthenticationException
  {
    if ((algo == null) || (algo.trim().length() == 0))
    {
      throw new AuthenticationException("EXSS_BSA", "Digest");
    }
    this.keyAlgo = algo;
  }


  /**
   * Set the key strength used for signature generation
   *
   */
  public void setKeyStrength(int strength)
                 throws AuthenticationException
  {
    // Same rule as the constructor. A rejected value leaves the current strength unchanged.
    if (strength <= 0)
    {
      throw new AuthenticationException("EXSS_BKS", "Digest");
    }
    this.strength = strength;
  }


  /**
   * Get the signature algorithm
   */
  public String getSignatureAlgorithm()
  {
    return signAlgo;
  }

  /**
   * Set the signature algorithm
   *
   */
  public void setSignatureAlgorithm(String algo)
                 throws AuthenticationException
  {
    if ((algo == null) || (algo.trim().length() == 0))
    {
      throw new AuthenticationException("EXSS_BSA", "Digest");
    }
    this.signAlgo = algo;
  }
}

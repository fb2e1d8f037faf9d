package com.sun.wbem.cim;

/*
 * @see CIMException
 *
 */
public class CIMSecurityException extends CIMException {

  /**
   *  Status Code Values. HTTP
   */
   public static final String NOT_HELLO = "NOT_HELLO";
   /**
    * Each code's string value equals its constant name, so a code passed as s can be compared with
    * these constants by equals.
    */
   public static final String NOT_RESPONSE = "NOT_RESPONSE";
   public static final String NO_SUCH_SESSION = "NO_SUCH_SESSION";
  /**
   *  Extended Status Code Values
   */
   public static final String CIM_ERR_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
   /**
    * These extended codes are meant to be passed as s to the constructors below. Changing a value
    * changes the key that callers and message lookups match on.
    */
   public static final String CHECKSUM_ERROR = "CHECKSUM_ERROR";
   public static final String SIGNATURE_ERROR = "SIGNATURE_ERROR";
   public static final String NO_SUCH_PRINCIPAL = "NO_SUCH_PRINCIPAL";
   public static final String INVALID_CREDENTIAL = "INVALID_CREDENTIAL";


///////////////////////////////////////////////////////////////////////////
//
//                Constructors for CIMSecurityException()
//
///////////////////////////////////////////////////////////////////////////

  /**
  * Creates a new <code>CIMSecurityException</code> with no detail message.
  *
  */

  public CIMSecurityException() {
    // Every constructor only forwards to CIMException. This class adds the code constants and a
    // distinct type for catch clauses, nothing else.
    super();
  }

  /**
  * Constructs a <code>CIMSecurityException</code> with the specified detail message.
  *
  * @param s 		An extended error code defined in the specification.
  *                       As in CIM_ERR_ACCESS_DENIED
  */
  public CIMSecurityException(String s) {
    super(s);
  }

  /**
  * Constructs a <code>CIMSecurityException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIM_ERR_ACCESS_DENIED
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  */
  public CIMSecurityException(String s, Object one) {
    // For example, (NO_SUCH_PRINCIPAL, name) passes the code unchanged, with name as the %1
    // substitution.
    super(s, one);
  }

  /**
  * Constructs a <code>CIMSecurityException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIM_ERR_ACCESS_DENIED
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  *
  * @param two          A string to replace %2
  */
  public CIMSecurityException(String s, Object one, Object two) {
    super(s, one, two);
   }

 /**
  * Constructs a <code>CIMSecurityException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIM_ERR_ACCESS_DENIED
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  *
  * @param two          A string to replace %2
  *
  * @param three
  */
  public CIMSecurityException(String s, Object one, Object two, Object three) {
    super(s, one, two, three);
  }

  /**
  * Constructs a <code>CIMSecurityException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIM_ERR_ACCESS_DENIED
  *
  * @param args
  */
  public CIMSecurityException(String s, Object[] args) {
    // Use this form for more than three substitution values. The array is forwarded as is.
    super(s, args);
  }

} /* end Class */

package com.sun.wbem.cim;

/*
 * @see CIMException
 *
 */
public class CIMTransportException extends CIMException {

  /**
   *  Status Code Values. HTTP
   */
   public static final String UNKNOWN_HOST = "UNKNOWNHOST";
   /**
    * UNKNOWN_HOST has the value "UNKNOWNHOST", with no underscore, so compare against the constant
    * and not against a literal spelled like the name.
    */
   public static final String NO_CIMOM = "NO_CIMOM";


///////////////////////////////////////////////////////////////////////////
//
//                Constructors for CIMTransportException()
//
///////////////////////////////////////////////////////////////////////////

  /**
  * Creates a new <code>CIMTransportException</code> with no detail message.
  *
  */

  public CIMTransportException() {
    // Constructors only forward to CIMException. This subclass lets transport failures be caught
    // separately.
    super();
  }

  /**
  * Constructs a <code>CIMTransportException</code> with the specified detail message.
  *
  * @param s 		An extended error code defined in the specification.
  *                       As in CIMTransportException.NO_CIMOM
  */
  public CIMTransportException(String s) {
    super(s);
  }

  /**
  * Constructs a <code>CIMTransportException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIMTransportException.UNKNOWN_HOST
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  */
  public CIMTransportException(String s, Object one) {
    // For example, (UNKNOWN_HOST, host) forwards the code with host as the %1 argument.
    super(s, one);
  }

  /**
  * Constructs a <code>CIMTransportException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIMTransportException.NO_CIMOM
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  *
  * @param two          A string to replace %2
  */
  public CIMTransportException(String s, Object one, Object two) {
    super(s, one, two);
   }

 /**
  * Constructs a <code>CIMTransportException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIMTransportException.NO_CIMOM
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  *
  * @param two          A string to replace %2
  *
  * @param three
  */
  public CIMTransportException(String s, Object one, Object two, Object three) {
    super(s, one, two, three);
  }

  /**
  * Constructs a <code>CIMTransportException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in CIMTransportException.NO_CIMOM
  *
  * @param args
  */
  public CIMTransportException(String s, Object[] args) {
    // Array form for more than three arguments, forwarded unchanged.
    super(s, args);
  }

} /* end Class */

package com.sun.wbem.cim;

/*
 * @see CIMException
 *
 */
public class CIMSemanticException extends CIMException {

  /**
   *  Extended Status Code Values.
   */
   public static final String NO_SUCH_QUALIFIER2 = "NO_SUCH_QUALIFIER2";
   /**
    * Values equal their constant names. NO_SUCH_QUALIFIER1 and NO_SUCH_QUALIFIER2 are separate
    * codes and must stay distinct strings.
    */
   public static final String NO_SUCH_QUALIFIER1 = "NO_SUCH_QUALIFIER1";
   public static final String SCOPE_ERROR = "SCOPE_ERROR";
   public static final String NO_QUALIFIER_VALUE = "NO_QUALIFIER_VALUE";
   public static final String INVALID_QUALIFIER_NAME = "INVALID_QUALIFIER_NAME";
   public static final String QUALIFIER_UNOVERRIDABLE = "QUALIFIER_UNOVERRIDABLE";
   /**
    * These are passed as s below. A changed value changes the key that any message lookup or
    * caller comparison uses.
    */
   public static final String TYPE_ERROR = "TYPE_ERROR";


///////////////////////////////////////////////////////////////////////////
//
//                Constructors for CIMSemanticException()
//
///////////////////////////////////////////////////////////////////////////

  /**
  * Creates a new <code>CIMSemanticException</code> with no detail message.
  *
  */

  public CIMSemanticException() {
    // All constructors just forward to CIMException. The subclass lets semantic errors be caught
    // apart from other CIM errors.
    super();
  }

  /**
  * Constructs a <code>CIMSemanticException</code> with the specified detail message.
  *
  * @param s 		An extended error code defined in the specification.
  *                       As in NO_SUCH_QUALIFIER2
  */
  public CIMSemanticException(String s) {
    super(s);
  }

  /**
  * Constructs a <code>CIMSemanticException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in NO_SUCH_QUALIFIER2
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  */
  public CIMSemanticException(String s, Object one) {
    // For example, (TYPE_ERROR, x) forwards the code unchanged, with x as the %1 argument.
    super(s, one);
  }

  /**
  * Constructs a <code>CIMSemanticException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in NO_SUCH_QUALIFIER2
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  *
  * @param two          A string to replace %2
  */
  public CIMSemanticException(String s, Object one, Object two) {
    super(s, one, two);
   }

 /**
  * Constructs a <code>CIMSemanticException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in NO_SUCH_QUALIFIER2
  *
  * @param one          A string to replace %1 in the String matching s in the
  *                     message properties.
  *
  * @param two          A string to replace %2
  *
  * @param three
  */
  public CIMSemanticException(String s, Object one, Object two, Object three) {
    super(s, one, two, three);
  }

  /**
  * Constructs a <code>CIMSemanticException</code> with the specified detail message
  * with a message for argument substitution.
  *
  * @param s 		An extended error code defined in the specification.
  *                             As in NO_SUCH_QUALIFIER2
  *
  * @param args
  */
  public CIMSemanticException(String s, Object[] args) {
    // Use this form for more than three arguments. The array is forwarded as is.
    super(s, args);
  }

} /* end Class */

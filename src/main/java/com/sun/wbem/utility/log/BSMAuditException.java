package com.sun.wbem.utility.log;

import javax.wbem.cim.CIMException;

/**
 * BSMAuditException is the superclass of all exceptions in the BSMAudit
 * library.
 */
public class BSMAuditException extends CIMException {

  /**
   * Constructs an <code>BSMAuditException</code>
   * containing only a message ID.
   *
   * @param s message ID of the exception
   */
  public BSMAuditException(String s) {
    super(s);
  }

  /**
   * @param s message ID
   * @param t substitution parameter to message
   */
  public BSMAuditException(String s, Object t) {
    super(s, t);
  }

  /**
   * @param s1 message ID
   * @param s2 substitution parameter
   * @param s3 substitution parameter
   */
  public BSMAuditException(String s1, Object s2, Object s3) {
    super(s1, s2, s3);
  }

  /**
   * @param s1 message ID
   * @param s2 substitution parameter
   * @param s3 substitution parameter
   * @param s4 substitution parameter
   */
  public BSMAuditException(String s1, Object s2, Object s3, Object s4) {
    super(s1, s2, s3, s4);
  }

  /** Wraps an underlying exception.
   */

  public BSMAuditException(String s, Exception e) {
    super(s, e);
  }

  /** Wraps an underlying exception.
   */

  public BSMAuditException(String s, Object o, Exception e) {
    // The wrapped exception goes second, ahead of the substitution parameter, which is not this
    // constructor's own parameter order.
    super(s, e, o);
  }

  /** Wraps an underlying exception.
   */

  public BSMAuditException(String s, Object o1, Object o2, Exception e) {
    // The order is the same here: the exception comes second, followed by both substitution
    // parameters in their given order.
    super(s, e, o1, o2);
  }

}

package com.sun.opencard.terminal.scm.SCMI2c;

/**
 * An <code>I2CShortCircuitException</code>
 * is raised if a short circuit on the SC Contacts is detected.  
 *
 */
public class I2CShortCircuitException extends Exception
{
  /**
   * Constructs an <code>I2CShortCircuitException</code> without
   * detail message.
   */
  public I2CShortCircuitException()
  {
    // checkShortCircuit declares this and lets it pass from the native check to its caller without
    // catching or wrapping it.
    super();
  }
  
  /**
   * Constructs an <code>I2CShortCircuitException</code> with the 
   * specified detail message. <p>
   *
   * A detailed message is a String that describes this particular 
   * exception.
   * @param msg the detailed message
   */
  public I2CShortCircuitException(String msg) 
  {
    super(msg);
  }
};

package com.sun.opencard.terminal.scm.SCMI2c;

/**
 * An <code>I2CTimeoutException</code>
 * is raised if there is an attempt to
 * receive data and not all of it comes in.
 *
 */
public class I2CTimeoutException extends Exception
{
  /**
   * Constructs an <code>I2CTimeoutException</code> with no 
   * detail message.
   */
  public I2CTimeoutException()
  {
    // sendBlock and receiveBlock declare this. powerupAndResetCard catches it along with every
    // other exception and returns false.
    super();
  }
  
  /**
   * Constructs an <code>I2CTimeoutException</code> with the 
   * specified detail message. <p>
   *
   * A detailed message is a String that describes this particular 
   * exception.
   * @param msg the detailed message
   */
  public I2CTimeoutException(String msg) 
  {
    super(msg);
  }
};

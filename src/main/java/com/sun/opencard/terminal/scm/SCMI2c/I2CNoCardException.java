package com.sun.opencard.terminal.scm.SCMI2c;

/**
 * An <code>I2CNoCardException</code>
 * is raised if an attempt is made to read
 * a smart card if there isn't one inserted in the field.
 *
 */
public class I2CNoCardException extends Exception
{
  /**
   * Constructs an <code>I2CNoCardException</code> with no 
   * detail message.
   */
  public I2CNoCardException()
  {
    // isCardPresent turns this exception from the native presence check into a false result
    // instead of passing it on.
    super();
  }
  
  /**
   * Constructs an <code>I2CNoCardException</code> with the 
   * specified detail message. <p>
   *
   * A detailed message is a String that describes this particular 
   * exception.
   * @param msg the detailed message
   */
  public I2CNoCardException(String msg) 
  {
    super(msg);
  }
};

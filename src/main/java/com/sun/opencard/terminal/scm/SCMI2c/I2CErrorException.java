package com.sun.opencard.terminal.scm.SCMI2c;

/**
 * A <code>I2CErrorException</code> is 
 * raised if there are problems communicating with the I2C device.
 *
 */
public class I2CErrorException extends Exception
{
  /**
   * Constructs an <code>I2CErrorException</code> with no 
   * detail message.
   */
  public I2CErrorException()
  {
    // cardPowerManagement rethrows a failed register lookup as this exception, with only the text
    // I2CIllegalRegisterException as its message.
    super();
  }
  
  /**
   * Constructs an <code>I2CErrorException</code> with the 
   * specified detail message. <p>
   *
   * A detailed message is a String that describes this particular 
   * exception.
   * @param msg the detailed message
   */
  public I2CErrorException(String msg) 
  {
    super(msg);
  }
};

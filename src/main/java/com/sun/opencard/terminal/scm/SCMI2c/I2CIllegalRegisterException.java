package com.sun.opencard.terminal.scm.SCMI2c;

/**
 * An <code>I2CIllegalRegisterException</code>
 * is raised if there is an attempt to
 * access an undefined SCM register.
 *
 */
public class I2CIllegalRegisterException extends Exception
{
  /**
   * Constructs an <code>I2CIllegalRegisterException</code> with no 
   * detail message.
   */
  public I2CIllegalRegisterException()
  {
    // Raised by checkRegister before any native access, so a rejected readRegister or
    // writeRegister touches no register at all.
    super();
  }
  
  /**
   * Constructs an <code>I2CIllegalRegisterException</code> with the 
   * specified detail message. <p>
   *
   * A detailed message is a String that describes this particular 
   * exception.
   * @param msg the detailed message
   */
  public I2CIllegalRegisterException(String msg) 
  {
    super(msg);
  }
};

package com.sun.opencard.terminal.scm.SCMI2c;

/**
 * An <code>I2CDeviceAccessException</code>
 * is raised if there are problems getting at the I2C device. 
 * These errors can come from trying to use or open the device.
 *
 */
public class I2CDeviceAccessException extends Exception
{
  /**
   * Constructs an <code>I2CDeviceAccessException</code> with no 
   * detail message.
   */
  public I2CDeviceAccessException()
  {
    // I2CMappingLayer throws this when its descriptor is still -1, and cardPowerManagement also
    // throws it for a mode other than 1 or 2.
    super();
  }
  
  /**
   * Constructs an <code>I2CDeviceAccessException</code> with the 
   * specified detail message. <p>
   *
   * A detailed message is a String that describes this particular 
   * exception.
   * @param msg the detailed message
   */
  public I2CDeviceAccessException(String msg) 
  {
    super(msg);
  }
};

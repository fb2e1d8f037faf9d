package com.sun.opencard.terminal.scm.SCMI2c;

/**
 *
 * The interface <code>I2CCardMovementListener</code> is notified by
 * <code>I2CMappingLayer</code> when a card is inserted or removed.
 *
 */
public interface I2CCardMovementListener
{
 /**
  * Method to indicate that a card was inserted or removed.  
  *
  * @param present -- <br> true = card was inserted <br>
  *                         - false = card was removed
  */
 public void cardMovement(boolean present);
};

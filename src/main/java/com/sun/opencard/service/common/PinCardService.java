package com.sun.opencard.service.common;

import opencard.core.OpenCardException;
import opencard.core.service.CardChannel;
import opencard.core.service.CardService;
import opencard.core.service.CardServiceException;
import opencard.core.service.CardServiceScheduler;
import opencard.core.service.SmartCard;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.terminal.ISOCommandAPDU;

/**
 * PinCardService.java
 * 
 * This is a custom PIN service. This PinCardService performs a ValidatePIN
 * method to authenticate a user to the smart card. For this, it allocates and
 * then de-allocates a CardChannel to communicate with the smart card. This
 * releases exclusive ownership of the card, allowing for multiple "get hand"
 * invocations on the same card.
 * 
 */
public class PinCardService extends CardService {

  /**
   * Holds the status word of the last reply. It is set before checkStatus runs, so it keeps the
   * word even when checkStatus throws.
   */
  int apdu_status;
  /** The isValidated variable records if a PIN has been validated */
  boolean isValidated = false;
  /**
   * This is a single zero byte, so the default PIN reference sent in P1 is 0x00.
   */
  byte[] pinType_default = new byte[ 1 ];
  /**
   * Every command reads its constants from this, so it must be set before any PIN method is
   * called.
   */
  protected OCFCode ocf_codes;

  /**
   * Null constructor.
   */
  public PinCardService() {
  };

  public void clearPin( Short scramblingId ) throws OpenCardException,
      OCFCardException {
  }

  /**
   * method lock
   * 
   */
  public void lock() {
  }

  public boolean isLocked() {
    return false;
  }

  /**
   * method changePin
   * 
   * Change the default user PIN with another one.
   * 
   * @param oldPin
   *          The old PIN
   * @param newPin
   *          The new user PIN
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public void changePin( byte[] oldPin, byte[] newPin ) throws OpenCardException,
      OCFCardException {
    changeUserPin( oldPin, newPin, pinType_default );
  }

  /**
   * The data layout is: old-PIN length, old PIN, new-PIN length, new PIN, PIN type. With padded
   * PINs of 8 bytes each, that is 1 + 8 + 1 + 8 + 1 = 19 bytes. The PIN type is also sent as P1.
   */
  public void changeUserPin( byte[] oldPin,
                             byte[] newPin,
                             byte[] pinType ) throws OpenCardException,
      OCFCardException {

    // Allocates the CardChannel, selects the card
    // application if not selected

    try {
      setupPinService();

      oldPin = ServiceUtil.paddingZero( oldPin, ocf_codes.USERPIN_LENGTH_Byte() );
      newPin = ServiceUtil.paddingZero( newPin, ocf_codes.USERPIN_LENGTH_Byte() );
      // Padded to one byte so that pinType[0] exists for P1.
      pinType = ServiceUtil.paddingZero( pinType, 1 );

      // Concat the padded old and new pins.
      byte[] pins = new byte[ oldPin.length + newPin.length + 2 ];
      // The length prefixes are cast to byte, so a padded length above 127 is written as a
      // negative value.
      pins[ 0 ] = ( byte )oldPin.length;
      System.arraycopy( oldPin, 0, pins, 1, oldPin.length );
      pins[ oldPin.length + 1 ] = ( byte )newPin.length;
      System.arraycopy( newPin, 0, pins, oldPin.length + 2, newPin.length );

      pins = ServiceUtil.arrayJoin( pins, pinType );

      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(),
                                               ocf_codes.CHANGE_USERPIN_Byte(),
                                               pinType[ 0 ],
                                               0x00,
                                               pins );

      // Send the APDU to the card

      ResponseAPDU responseAPDU = sendAPDU( cmd );

    }
    finally {
      // Released even when the card rejects the change, so the next call can allocate the channel
      // again.
      releaseCardChannel();
    }
  }

  /**
   * method validatePin
   * 
   * Authenticate the user to the card with the default PIN type.
   * 
   * @param pin
   *          The user PIN
   * 
   * @return boolean
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public boolean validatePin( byte[] pin ) throws OpenCardException,
      OCFCardException {
    // Allocates the CardChannel and selects the card
    // application if not selected
    isValidated = validateUserPin( pin, pinType_default );
    // If validateUserPin throws, isValidated keeps its previous value instead of becoming false.
    return isValidated;

  }

  /**
   * Authenticate the user with the default PIN type, same as validatePin.
   */
  public boolean validateAndUnlock( byte[] pin ) throws OpenCardException,
      OCFCardException {
    isValidated = validateUserPin( pin, pinType_default );
    return isValidated;
  }

  /**
   * validateUserPin()
   * 
   * Authenticate a given PinType against a input user PIN.
   * 
   * @param pin
   *          The user PIN
   * @param pinType
   *          The the Pin Reference Data id
   * 
   * @return true - no error false - not verified
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  private boolean validateUserPin( byte[] pin,
                                   byte[] pinType ) throws OpenCardException,
      OCFCardException {

    // Returns true only when the first data byte of the reply is 0x00. A rejected status word
    // throws from sendAPDU instead of returning false.
    boolean validateRc = true;

    // Allocates the CardChannel, selects the card
    // application if not selected
    try {
      setupPinService();

      // Pad the PIN and the PIN type and join them
      pin = ServiceUtil.paddingZero( pin, ocf_codes.USERPIN_LENGTH_Byte() );
      pinType = ServiceUtil.paddingZero( pinType, 1 );

      // The data is the padded PIN followed by the single type byte, which is also sent as P1.
      pin = ServiceUtil.arrayJoin( pin, pinType );
      // The final 1 asks the card for a one-byte reply, which is read below.
      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(),
                                               ocf_codes.VALIDATE_USERPIN_Byte(),
                                               pinType[ 0 ],
                                               0x00,
                                               pin,
                                               1 );

      // Send the APDU to the card and get the status
      ResponseAPDU responseAPDU = sendAPDU( cmd );

      if( responseAPDU.data()[ 0 ] != 0x00 ) {
        validateRc = false;
      }
      return validateRc;
    }
    finally {
      releaseCardChannel();
    }
  }

  public void setPin( byte[] newPin ) throws OpenCardException,
      OCFCardException {
  }

  protected void initialize( final CardServiceScheduler s,
                             final SmartCard card,
                             final boolean exclusive ) throws CardServiceException {
    super.initialize( s, card, exclusive );
  }

  private ResponseAPDU sendAPDU( ISOCommandAPDU paramISOCommandAPDU ) throws OpenCardException,
      OCFCardException {
    ResponseAPDU responseAPDU = getCardChannel().sendCommandAPDU( paramISOCommandAPDU );
    apdu_status = responseAPDU.sw();
    OCFCardException.checkStatus( responseAPDU.sw() );
    return responseAPDU;
  }

  /**
   * This routines allocates the card channel and selects the "PIN application"
   * on the card if it has not yet been set for this channel.
   * 
   * 
   * @exception OpenCardException
   * @exception OCFCardException
   */

  private void setupPinService() throws OpenCardException, OCFCardException {
    // Callers call this inside their try, because the channel is allocated here and only released
    // by their finally.
    allocateCardChannel();
    CardChannel cardChannel = getCardChannel();

    byte[] AID = ocf_codes.AIDBytes();
    // == compares references. Selection is skipped only when the stored state is the same array
    // object that AIDBytes() returns, so a fresh array on each call means a select every time.
    if( cardChannel.getState() == AID ) {
      return;
    }
    // If selection throws, the state is not set, so the next call selects again.
    selectByAID( AID );

    // selection of the "PIN application" supported by the card successful!
    cardChannel.setState( AID );

  }

  /**
   * selectByAID
   */
  protected void selectByAID( byte[] AID ) throws OpenCardException,
      OCFCardException {

    // P1 0x04 selects by DF name, as in ISO 7816-4.
    ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.Select_CLAByte(),
                                             ocf_codes.Select_INSByte(),
                                             0x04,
                                             0x00,
                                             ocf_codes.AIDBytes() );

    sendAPDU( cmd );
  }

}

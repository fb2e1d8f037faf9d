package com.sun.opencard.service.common;

import opencard.core.OpenCardException;
import opencard.core.service.CardChannel;
import opencard.core.service.CardServiceException;
import opencard.core.service.CardServiceScheduler;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.terminal.ISOCommandAPDU;

/**
 * UserInfoCardService.java
 * 
 * Card service that reads and writes user information (name, password,
 * application type and UID) on the smart card. For each operation it
 * allocates and then de-allocates a CardChannel to communicate with the smart
 * card.
 * 
 */

public class UserInfoCardService extends OCFCardService {

  /**
   * Holds the status word of the last reply. It is set before checkStatus, so it survives a thrown
   * status error.
   */
  int apdu_status;
  /**
   * Every command reads its constants from this, so it must be set before any method that talks to
   * the card.
   */
  protected OCFCode ocf_codes;
  /**
   * Shared result object; getUserInfo and getUserName both write into it.
   */
  protected UserInfo userInfo = new UserInfo();
  protected String userName, userPass, uid, appType;

  /**
   * Null constructor.
   */
  public UserInfoCardService() {
  };

  /**
   * getUserInfo
   * 
   * Return the user information (name and application type) for the
   * Application
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public UserInfo getUserInfo( final String appType ) throws OpenCardException,
      OCFCardException {

    // Returns the shared field, not a copy. Each call overwrites the name and app type seen
    // through earlier results.
    UserInfo result = userInfo;
    result.setName( getUserName( appType ) );

    result.setAppType( appType );
    return result;
  }

  /**
   * getUserName
   * 
   * Return the User name with the Application
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public String getUserName( final String appType ) throws OpenCardException {

    // Needs no PIN. The data is one length byte followed by the app type, padded to the user-name
    // length rather than the app-type length. With a padded length of 16, the data is 17 bytes and
    // starts with 16.
    String rc = "";

    try {
      // A null appType throws after this allocation; the finally still releases the channel.
      setupUserInfo();

      // //// User name
      byte[] apptypeB = appType.getBytes();
      byte[] userNameLengthB = new byte[ 1 ];
      byte[] paddedAppTypeB = ServiceUtil.paddingZero( apptypeB,
                                                       ocf_codes.USERNAME_LENGTH_Byte() );
      int index = 0;
      byte[] buf = new byte[ 1 + paddedAppTypeB.length ];

      // Taken from the padded length, so it matches the bytes that follow.
      userNameLengthB[ 0 ] = ( byte )paddedAppTypeB.length;
      System.arraycopy( userNameLengthB, 0, buf, index, userNameLengthB.length );
      index += userNameLengthB.length;

      System.arraycopy( paddedAppTypeB, 0, buf, index, paddedAppTypeB.length );

      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(),
                                               ocf_codes.GET_USERNAME_Byte(),
                                               0x00,
                                               0x00,
                                               buf,
                                               ( short )ocf_codes.USERNAME_LENGTH_Byte() );

      ResponseAPDU responseAPDU = sendAPDU( cmd );
      // Decoded with the platform default charset. trim() also drops the zero padding bytes, since
      // it removes every character up to U+0020 at both ends.
      String res = new String( responseAPDU.data() );
      rc = res.trim();

      // Also cached in userInfo, which getUserInfo returns.
      userInfo.setName( rc );
    }
    finally {
      releaseCardChannel();
    }

    return rc;
  }

  /**
   * setUserInfo
   * 
   * Set the application type, user name and UID with the Application
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public void setUserInfo( byte[] userPIN, UserInfo paraUserInfo ) throws OpenCardException {

    // The PIN is padded once here for all three writes, and setUserUID does not pad it again, so
    // it relies on this step. Each write allocates and releases its own channel. A failure partway
    // through leaves the earlier fields already written.
    userPIN = ServiceUtil.paddingZero( userPIN, ocf_codes.USER_PIN_LENGTH_Byte() );

    setAppType( userPIN, paraUserInfo.getAppType() );

    setUserName( userPIN, paraUserInfo.getName(), paraUserInfo.getAppType() );

    setUserUID( userPIN, paraUserInfo.getUID(), paraUserInfo.getAppType() );

  }

  /**
   * deleteUserInfo
   * 
   * Delete the user information of the Application
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public void deleteUserInfo( byte[] userPIN, String appType ) throws OpenCardException {

    // Same instruction as setAppType, with the same data: padded PIN, then padded app type. Only
    // P1 differs: -1 here, 0x00 there.
    try {
      setupUserInfo();

      // //// appType

      byte[] apptypeB = appType.getBytes();
      byte[] paddedAppTypeB = ServiceUtil.paddingZero( apptypeB,
                                                       ocf_codes.APPTYPE_LENGTH_Byte() );

      userPIN = ServiceUtil.paddingZero( userPIN, ocf_codes.USER_PIN_LENGTH_Byte() );

      userPIN = ServiceUtil.arrayJoin( userPIN, paddedAppTypeB );

      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(), 78, -1, 0x00, userPIN );

      // Send the APDU to the card

      ResponseAPDU responseAPDU = sendAPDU( cmd );

    }
    finally {
      releaseCardChannel();
    }
  }

  /**
   * setAppType
   * 
   * Set the Application type
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public void setAppType( byte[] userPIN, final String appType ) throws OpenCardException {

    try {
      setupUserInfo();

      // //// appType

      byte[] apptypeB = appType.getBytes();
      byte[] paddedAppTypeB = ServiceUtil.paddingZero( apptypeB,
                                                       ocf_codes.APPTYPE_LENGTH_Byte() );

      userPIN = ServiceUtil.paddingZero( userPIN, ocf_codes.USER_PIN_LENGTH_Byte() );

      userPIN = ServiceUtil.arrayJoin( userPIN, paddedAppTypeB );

      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(), 78, 0x00, 0x00, userPIN );

      // Send the APDU to the card

      ResponseAPDU responseAPDU = sendAPDU( cmd );

    }
    finally {
      releaseCardChannel();
    }
  }

  /**
   * setUserName
   * 
   * Set the User name with the Application
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public void setUserName( byte[] userPIN,
                           final String userName,
                           final String appType ) throws OpenCardException {
    // The data is the padded PIN, padded user name and padded app type, in that order. With
    // lengths of 8, 16 and 8, it is 32 bytes. getBytes uses the platform default charset, so a
    // non-ASCII name can take more bytes than characters.
    try {
      setupUserInfo();

      // //// User Name
      byte[] userNameB = userName.getBytes();
      byte[] paddedUserNameB = ServiceUtil.paddingZero( userNameB,
                                                        ocf_codes.USERNAME_LENGTH_Byte() );

      byte[] paddedUserPINB = ServiceUtil.paddingZero( userPIN,
                                                       ocf_codes.USER_PIN_LENGTH_Byte() );
      byte[] apptypeB = appType.getBytes();
      byte[] paddedAppTypeB = ServiceUtil.paddingZero( apptypeB,
                                                       ocf_codes.APPTYPE_LENGTH_Byte() );

      paddedUserPINB = ServiceUtil.arrayJoin( paddedUserPINB, paddedUserNameB );
      paddedUserPINB = ServiceUtil.arrayJoin( paddedUserPINB, paddedAppTypeB );
      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(),
                                               ocf_codes.SET_USERNAME_Byte(),
                                               0x00,
                                               0x00,
                                               paddedUserPINB,
                                               ocf_codes.USERNAME_LENGTH_Byte() );
      ResponseAPDU responseAPDU = sendAPDU( cmd );

    }
    finally {
      releaseCardChannel();
    }

  }

  /**
   * getUserPassword
   * 
   * get the User password with the Application
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public String getUserPassword( byte[] userPIN, String appType ) throws OpenCardException {

    // The data is the padded PIN followed by the padded app type. The reply is expected to be
    // USERPASS_LENGTH bytes and is trimmed like the user name.
    String rc = "";

    try {
      setupUserInfo();

      // //// User PIN
      byte[] paddedUserPINB = ServiceUtil.paddingZero( userPIN,
                                                       ocf_codes.USER_PIN_LENGTH_Byte() );
      byte[] apptypeB = appType.getBytes();
      byte[] paddedAppTypeB = ServiceUtil.paddingZero( apptypeB,
                                                       ocf_codes.APPTYPE_LENGTH_Byte() );
      byte[] paddedUserPinB = ServiceUtil.arrayJoin( paddedUserPINB, paddedAppTypeB );

      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(),
                                               ocf_codes.GET_USERPASS_Byte(),
                                               0x00,
                                               0x00,
                                               paddedUserPinB,
                                               ( short )ocf_codes.USERPASS_LENGTH_Byte() );

      ResponseAPDU responseAPDU = sendAPDU( cmd );
      String res = new String( responseAPDU.data() );
      rc = res.trim();
    }
    finally {
      releaseCardChannel();
    }

    return rc;
  } // getUserPassword

  /**
   * setUserPassword
   * 
   * set the User password with the Application
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  public void setUserPassword( byte[] userPIN,
                               String userPass,
                               String appType ) throws OpenCardException {
    // The data is the padded PIN, padded password and padded app type. No reply length is
    // requested.
    try {
      setupUserInfo();

      // //// User PIN
      byte[] paddedUserPINB = ServiceUtil.paddingZero( userPIN,
                                                       ocf_codes.USER_PIN_LENGTH_Byte() );
      byte[] userPassB = userPass.getBytes();
      byte[] paddedUserPassB = ServiceUtil.paddingZero( userPassB,
                                                        ocf_codes.USERPASS_LENGTH_Byte() );
      byte[] apptypeB = appType.getBytes();
      byte[] paddedAppTypeB = ServiceUtil.paddingZero( apptypeB,
                                                       ocf_codes.APPTYPE_LENGTH_Byte() );
      byte[] paddedUserPinB = ServiceUtil.arrayJoin( paddedUserPINB, paddedUserPassB );
      paddedUserPinB = ServiceUtil.arrayJoin( paddedUserPinB, paddedAppTypeB );
      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(),
                                               ocf_codes.SET_USERPASS_Byte(),
                                               0x00,
                                               0x00,
                                               paddedUserPinB );

      ResponseAPDU responseAPDU = sendAPDU( cmd );

    }
    finally {
      releaseCardChannel();
    }

  }

  /**
   * getUserUID
   * 
   * get the User key with the UID
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  private String getUserUID( String appType ) throws OpenCardException {

    String rc = "";
    return rc;
  }

  /**
   * setUserUID
   * 
   * set the User key with the UID
   * 
   * @exception OpenCardException
   *              Card service specific exception.
   */
  private void setUserUID( byte[] userPIN, String key, String appType ) throws OpenCardException {
    // The key is a hex string, parsed to bytes before being padded to the UID length. The PIN is
    // joined as given, without padding here.
    try {
      setupUserInfo();

      // //// User PIN
      byte[] keyB = ServiceUtil.parseHexString( key );
      System.out.println( "uidBytes=" + keyB.length );
      byte[] paddedKeyB = ServiceUtil.paddingZero( keyB, ocf_codes.USERUID_LENGTH_Byte() );
      byte[] apptypeB = appType.getBytes();
      byte[] paddedAppTypeB = ServiceUtil.paddingZero( apptypeB,
                                                       ocf_codes.APPTYPE_LENGTH_Byte() );
      userPIN = ServiceUtil.arrayJoin( userPIN, paddedKeyB );
      userPIN = ServiceUtil.arrayJoin( userPIN, paddedAppTypeB );
      ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.ClassByte(),
                                               ocf_codes.SET_USERUID_Byte(),
                                               0x00,
                                               0x00,
                                               userPIN );

      ResponseAPDU responseAPDU = sendAPDU( cmd );

    }
    finally {
      releaseCardChannel();

    }

  }

  protected void initialize( final CardServiceScheduler s,
                             final SmartCard card,
                             final boolean exclusive ) throws CardServiceException {
    super.initialize( s, card, exclusive );
  }

  /**
   * The status is recorded before checkStatus, so apdu_status holds it even when checkStatus
   * throws.
   */
  protected ResponseAPDU sendAPDU( ISOCommandAPDU paramISOCommandAPDU ) throws OpenCardException {
    ResponseAPDU responseAPDU = getCardChannel().sendCommandAPDU( paramISOCommandAPDU );
    apdu_status = responseAPDU.sw();
    OCFCardException.checkStatus( responseAPDU.sw() );
    return responseAPDU;
  }

  /**
   * This routine sets up the card channel for communication. It allocates the
   * card channel, selects the card application by its AID if it has not yet
   * been selected on this channel, and stores the AID as the channel state.
   * A failed selection throws a CardServiceException.
   * 
   * @exception CardServiceException
   *              Generic service-wide exceptions
   * @exception CardTerminalException
   *              Exceptions thrown from the CardTerminal layer
   */

  private void setupUserInfo() throws CardServiceException, CardTerminalException {


    // Every caller calls this inside its try, so its finally releases the channel allocated here.
    allocateCardChannel();
    CardChannel cardChannel = getCardChannel();

    byte[] AID = ocf_codes.AIDBytes();
    // == compares references, so selection is skipped only when the stored state is the same array
    // object that AIDBytes() returns.
    if( cardChannel.getState() == AID ) {
      return;
    }

    ISOCommandAPDU cmd = new ISOCommandAPDU( ocf_codes.Select_CLAByte(),
                                             ocf_codes.Select_INSByte(),
                                             0x04,
                                             0x00,
                                             ocf_codes.AIDBytes() );

    // A failure is thrown to the caller, so the state below is set only after a successful
    // selection.
    try {
      ResponseAPDU responseAPDU = sendAPDU( cmd );
    }
    catch( OpenCardException e ) {
      e.printStackTrace();
      throw new CardServiceException( e.getMessage() );
    }

    // mark the application as selected on this channel
    cardChannel.setState( AID );
  }

}

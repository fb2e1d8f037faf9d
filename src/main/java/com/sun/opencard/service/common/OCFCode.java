package com.sun.opencard.service.common;

/**
 * The command bytes and field lengths of one card application, as the common card services
 * (PinCardService, UserInfoCardService, ChallengeResponseCardService) send them. A card type's
 * own subclasses of those services set their ocf_codes to its implementation.
 */
public interface OCFCode {
    byte[] AIDBytes();
    byte ClassByte();
    byte UserClassByte();
    byte Select_CLAByte();
    byte Select_INSByte();
    byte VALIDATE_USERPIN_Byte();
    byte CHANGE_USERPIN_Byte();
    byte GET_USERNAME_Byte();
    byte SET_USERNAME_Byte();
    byte GET_USERPASS_Byte();
    byte SET_USERPASS_Byte();
    byte SET_USERUID_Byte();
    byte CHALLENGE_RESPONSE_Byte();
    int APPTYPE_LENGTH_Byte();
    int USERNAME_LENGTH_Byte();
    int USERPASS_LENGTH_Byte();
    int USERPIN_LENGTH_Byte();
    int USER_PIN_LENGTH_Byte();
    int USERUID_LENGTH_Byte();
}

package com.sun.opencard.service.javacard;

import com.sun.opencard.service.common.OCFCode;

/**
 * The authentication applet (AID A000000062030400): class byte 80, the user PIN checked with
 * 20 and changed with 24, user name get/set 50/52, password get/set 54/56, user key set 58,
 * challenge 88; application types of 8 bytes, names and passwords of 16, PIN and key of 8.
 */
public class JavaCardCode implements OCFCode {
    private static final byte[] AID = { (byte) 0xA0, 0x00, 0x00, 0x00, 0x62, 0x03, 0x04, 0x00 };

    public byte[] AIDBytes() { return AID; }
    public byte ClassByte() { return (byte) 0x80; }
    public byte UserClassByte() { return (byte) 0x80; }
    public byte Select_CLAByte() { return 0x00; }
    public byte Select_INSByte() { return (byte) 0xA4; }
    public byte VALIDATE_USERPIN_Byte() { return 0x20; }
    public byte CHANGE_USERPIN_Byte() { return 0x24; }
    public byte GET_USERNAME_Byte() { return 0x50; }
    public byte SET_USERNAME_Byte() { return 0x52; }
    public byte GET_USERPASS_Byte() { return 0x54; }
    public byte SET_USERPASS_Byte() { return 0x56; }
    public byte SET_USERUID_Byte() { return 0x58; }
    public byte CHALLENGE_RESPONSE_Byte() { return (byte) 0x88; }
    public int APPTYPE_LENGTH_Byte() { return 8; }
    public int USERNAME_LENGTH_Byte() { return 16; }
    public int USERPASS_LENGTH_Byte() { return 16; }
    public int USERPIN_LENGTH_Byte() { return 8; }
    public int USER_PIN_LENGTH_Byte() { return 8; }
    public int USERUID_LENGTH_Byte() { return 8; }
}

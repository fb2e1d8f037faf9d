/*
 * Holds the PayFlex APDU byte templates and the class, instruction, file-ID, record and length
 * constants that the PayFlex challenge and PIN card services use to build commands. As interface
 * fields they are implicitly public, static and final, and the template arrays are built once,
 * when the interface is initialized, by its static init helpers. Each template follows the short
 * APDU layout: class byte, instruction, two parameter bytes, a length byte, then the command data.
 * The fields are final but the arrays are mutable, so a write into one changes it for every user.
 */
package com.sun.opencard.service.payflex;

/**
 * APDU templates and constants for the PayFlex card.
 */
public interface PayFlexConstants {
	/**
	 * The card services store this same array as the channel state and test it with ==, so its
	 * identity, not its content, marks a channel as already set up.
	 */
	byte[] payflexAccessAID = initPayflexAccessAID();

	byte[] transportKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	byte[] verifyTransportKey = initVerifyTransportKey();
	byte[] selectPasswordFile = initSelectPasswordFile();
	byte[] selectCalcFile = initSelectCalcFile();
	byte[] selectUserFile = initSelectUserFile();
	byte[] selectDedicatedFile = initSelectDedicatedFile();
	byte[] selectRoot = initSelectRoot();
	byte[] selectPinFile = initSelectPinFile();
	byte[] createDedicatedFile = initCreateDedicatedFile();
	byte[] createUserFile = initCreateUserFile();
	byte[] writeBlankRecord = initWriteBlankRecord();
	byte[] createPasswordFile = initCreatePasswordFile();
	byte[] writePasswordFile = initWritePasswordFile();
	byte[] createPinFile = initCreatePinFile();
	byte[] writePinFile = initWritePinFile();

	byte CC_CLA = 0x00;
	byte USER_CLA = 0x00;
	/**
	 * PIN_KEY goes into the second parameter byte as the key number for VERIFY KEY and CHANGE KEY.
	 */
	byte PIN_KEY = (byte) 0x10;
	byte DEFAULT_KEY = (byte) 0x00;

	byte ROOT_FILE_ID1 = (byte) 0x3f;
	byte ROOT_FILE_ID2 = (byte) 0x00;
	byte DEDICATED_FILE_ID1 = (byte) 0x5f;
	byte DEDICATED_FILE_ID2 = (byte) 0x00;
	byte USER_FILE_ID1 = (byte) 0x5f;
	byte USER_FILE_ID2 = (byte) 0x30;
	byte PASSWORD_FILE_ID1 = (byte) 0x5f;
	byte PASSWORD_FILE_ID2 = (byte) 0x40;
	byte CALC_FILE_ID1 = (byte) 0x00;
	byte CALC_FILE_ID2 = (byte) 0x01;
	byte PIN_FILE_ID1 = (byte) 0x5f;
	byte PIN_FILE_ID2 = (byte) 0x10;

	byte ABSOLUTE_MODE = (byte) 0x04;

	byte USERNAME_RECORD = (byte) 0x01;
	byte USERUID_RECORD = (byte) 0x02;
	byte APPTYPE_RECORD = (byte) 0x03;
	byte PASSWORD_RECORD = (byte) 0x01;
	byte DESKEY_RECORD = (byte) 0x01;
	byte READ_RECORD = (byte) 0xb2;
	byte UPDATE_RECORD = (byte) 0xdc;
	byte WRITE_RECORD = (byte) 0xd2;
	byte SELECT_FILE = (byte) 0xa4;
	byte CREATE_FILE = (byte) 0xe0;
	byte VERIFY_KEY = (byte) 0x20;
	byte CHANGE_KEY = (byte) 0x24;

	byte GET_USERPASS = (byte) 0x56;
	byte SET_USERPASS = (byte) 0x58;
	byte GET_USERUID = (byte) 0x52;
	byte SET_USERUID = (byte) 0x54;
	byte VALIDATE_USER_PIN = (byte) 0x36;
	byte CHANGE_USER_PIN = (byte) 0x38;
	byte SET_USER_PIN = (byte) 0x3a;

	/**
	 * The challenge service sends INTERNAL_AUTHENTICATE, then GET_RESPONSE with length 6; the PIN
	 * service sends GET_RESPONSE with the length from SW2 when SW1 is 0x9F.
	 */
	byte INTERNAL_AUTHENTICATE = (byte) 0x88;
	byte GET_RESPONSE = (byte) 0xC0;

	byte NOT_IMPLEMENTED = (byte) 0x00;

	/**
	 * Sizes the random challenge and serves as the length byte of the internal-authenticate APDU,
	 * so 5 header bytes plus 8 give its 13-byte buffer.
	 */
	short CHALLENGE_LENGTH = (short) 0x08;

    byte ID_LENGTH = (byte) 0x10;
	byte USERNAME_LENGTH = (byte) 0x08;
	byte PASSWORD_LENGTH = (byte) 0x08;
	byte APPTYPE_LENGTH = (byte) 0x08;
	byte USERUID_LENGTH = (byte) 0x08;
	byte DEFAULT_LENGTH = (byte) 0x08;
	/**
	 * PINs are padded to this length before VERIFY KEY and CHANGE KEY, and a PIN longer than 8
	 * bytes is refused with SW_EXCEED_MAX_LENGTH before anything is sent.
	 */
	byte USER_PIN_LENGTH = (byte) 0x08;

	short SW_EXCEED_MAX_LENGTH = (short) 0x9106;

	static byte[] initPayflexAccessAID() {
		byte[] b = new byte[16];
		b[1] = 1;
		b[2] = 2;
		b[3] = 3;
		b[4] = 4;
		b[5] = 5;
		b[6] = 6;
		b[7] = 7;
		b[8] = 8;
		b[9] = 9;
		b[10] = 10;
		b[11] = 11;
		b[12] = 12;
		b[13] = 13;
		b[14] = 14;
		b[15] = 15;
		return b;
	}

	/**
	 * Instruction 32 equals VERIFY_KEY; the length byte 8 plus 5 header bytes gives 13 bytes.
	 */
	static byte[] initVerifyTransportKey() {
		byte[] b = new byte[13];
		b[1] = 32;
		b[4] = 8;
		// transport key
		b[5] = 0x00;
		b[6] = 0x00;
		b[7] = 0x00;
		b[8] = 0x00;
		b[9] = 0x00;
		b[10] = 0x00;
		b[11] = 0x00;
		b[12] = 0x00;
		return b;
	}

	/**
	 * Each select template uses SELECT_FILE as instruction, length 2, and a file ID from the
	 * constants above; here 95,64 equals PASSWORD_FILE_ID1/ID2 (0x5f, 0x40).
	 */
	static byte[] initSelectPasswordFile() {
		byte[] b = new byte[7];
		b[1] = (byte) 0xa4;
		b[4] = 2;
		b[5] = 95;
		b[6] = 64;
		return b;
	}
	static byte[] initSelectCalcFile() {
		byte[] b = new byte[7];
		b[1] = (byte) 0xa4;
		b[4] = 2;
		b[6] = 1;
		return b;
	}
	static byte[] initSelectUserFile() {
		byte[] b = new byte[7];
		b[1] = (byte) 0xa4;
		b[4] = 2;
		b[5] = 95;
		b[6] = 48;
		return b;

	}
	/**
	 * The second ID byte stays 0 from array creation; the PIN service builds identical
	 * select-dedicated and select-root commands itself.
	 */
	static byte[] initSelectDedicatedFile() {
		byte[] b = new byte[7];
		b[1] = (byte) 0xa4;
		b[4] = 2;
		b[5] = 95;
		return b;

	}
	static byte[] initSelectRoot() {
		byte[] b = new byte[7];
		b[1] = (byte) 0xa4;
		b[4] = 2;
		b[5] = 63;
		return b;
	}

	static byte[] initSelectPinFile() {
		byte[] b = new byte[7];
		b[1] = (byte) 0xa4;
		b[4] = 2;
		b[5] = 95;
		b[6] = 16;
		return b;
	}

	/**
	 * For the CREATE_FILE templates the total sizes 14 and 16 equal 5 header bytes plus the length
	 * byte 9 or 11, and bytes 7 and 8 hold the file ID being created, here 95,0 for the dedicated
	 * file.
	 */
	static byte[] initCreateDedicatedFile() {
		byte[] b = new byte[14];
		b[1] = (byte) 0xe0;
		b[4] = 9;
		b[6] = 124;
		b[7] = 95;
		b[9] = 56;
		return b;
	}

	static byte[] initCreateUserFile() {
		byte[] b = new byte[16];
		b[1] = (byte) 0xe0;
		b[4] = 11;
		b[6] = 24;
		b[7] = 95;
		b[8] = 48;
		b[9] = 2;
		b[10] = 1;
		b[14] = 8;
		return b;
	}

	/**
	 * WRITE_RECORD instruction with record number 2 in the second parameter byte.
	 */
	static byte[] initWriteBlankRecord() {
		byte[] b = { 0, (byte) 0xd2, 0, 2, 8, 74, 65, 77, 69, 83, 0, 0, 0, 4, 4 };
		return b;
	}

	static byte[] initCreatePasswordFile() {
		byte[] b = new byte[16];
		b[1] = (byte) 0xe0;
		b[4] = 11;
		b[6] = 8;
		b[7] = 95;
		b[8] = 64;
		b[9] = 2;
		b[10] = 17;
		b[14] = 8;
		return b;
	}

	static byte[] initWritePasswordFile() {
		byte[] b = { 0, (byte) 0xd2, 0, 2, 8, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4 };
		return b;
	}

	static byte[] initCreatePinFile() {
		byte[] b = new byte[16];
		b[1] = (byte) 0xe0;
		b[4] = 11;
		b[6] = 10;
		b[7] = 95;
		b[8] = 16;
		b[9] = 34;
		b[14] = 10;
		return b;
	}

	/**
	 * 15 bytes are the 5 header bytes plus the length byte 10.
	 */
	static byte[] initWritePinFile() {
		byte[] b = new byte[15];
		b[1] = (byte) 0xd2;
		b[3] = 2;
		b[4] = 10;
		b[5] = 15;
		b[6] = 36;
		b[7] = 36;
		b[8] = 36;
		b[9] = 36;
		b[10] = 106;
		b[11] = 97;
		b[12] = 118;
		b[13] = 97;
		b[14] = 127;
		return b;
	}

}

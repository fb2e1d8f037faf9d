package com.melsaren.smartos.util;

/**
 * Conversions between the signed Java types and the unsigned values the card protocols carry.
 */
public class Conversion {

	/**
	 * Reads a byte as unsigned: (byte) 0xFF gives 255.
	 */
	public static short byteToUShort(byte b) {
		return (short) (b & 0xFF);
	}
}

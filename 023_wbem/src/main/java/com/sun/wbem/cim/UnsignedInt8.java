package com.sun.wbem.cim;

import java.io.Serializable;

/**
 * A 8 bit unsigned integer (0 to 255), held in a short.
 */
public class UnsignedInt8 extends Number implements Serializable, Comparable {

    public static final short MAX_VALUE = (short) 255;

    public static final short MIN_VALUE = 0;

    private final short value;

    /**
     * @exception NumberFormatException if the value is outside 0 .. MAX_VALUE
     */
    public UnsignedInt8(short value) throws NumberFormatException {
	if (value < MIN_VALUE || value > MAX_VALUE) {
	    throw new NumberFormatException(value + " is outside 0.." + MAX_VALUE);
	}
	this.value = value;
    }

    /**
     * @exception NumberFormatException if the text is no number in 0 .. MAX_VALUE
     */
    public UnsignedInt8(String s) throws NumberFormatException {
	this(parse(s));
    }

    private static short parse(String s) {
	long v = Long.parseLong(s.trim());
	if (v < MIN_VALUE || v > MAX_VALUE) {
	    throw new NumberFormatException(s + " is outside 0.." + MAX_VALUE);
	}
	return (short) v;
    }

    public byte byteValue() { return (byte) value; }

    public short shortValue() { return (short) value; }

    public int intValue() { return (int) value; }

    public long longValue() { return value; }

    public float floatValue() { return value; }

    public double doubleValue() { return value; }

    /** Only another UnsignedInt8 of the same value is equal. */
    public boolean equals(Object o) {
	return (o instanceof UnsignedInt8) && ((UnsignedInt8) o).value == value;
    }

    public int hashCode() {
	return (int) value;
    }

    public int compareTo(Object o) {
	return Long.compare(value, ((UnsignedInt8) o).value);
    }

    public String toString() {
	return String.valueOf(value);
    }
}

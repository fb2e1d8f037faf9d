package com.sun.wbem.cim;

import java.io.Serializable;

/**
 * A 16 bit unsigned integer (0 to 65535), held in a int.
 */
public class UnsignedInt16 extends Number implements Serializable, Comparable {

    public static final int MAX_VALUE = (int) 65535;

    public static final int MIN_VALUE = 0;

    private final int value;

    /**
     * @exception NumberFormatException if the value is outside 0 .. MAX_VALUE
     */
    public UnsignedInt16(int value) throws NumberFormatException {
	if (value < MIN_VALUE || value > MAX_VALUE) {
	    throw new NumberFormatException(value + " is outside 0.." + MAX_VALUE);
	}
	this.value = value;
    }

    /**
     * @exception NumberFormatException if the text is no number in 0 .. MAX_VALUE
     */
    public UnsignedInt16(String s) throws NumberFormatException {
	this(parse(s));
    }

    private static int parse(String s) {
	long v = Long.parseLong(s.trim());
	if (v < MIN_VALUE || v > MAX_VALUE) {
	    throw new NumberFormatException(s + " is outside 0.." + MAX_VALUE);
	}
	return (int) v;
    }

    public byte byteValue() { return (byte) value; }

    public short shortValue() { return (short) value; }

    public int intValue() { return (int) value; }

    public long longValue() { return value; }

    public float floatValue() { return value; }

    public double doubleValue() { return value; }

    /** Only another UnsignedInt16 of the same value is equal. */
    public boolean equals(Object o) {
	return (o instanceof UnsignedInt16) && ((UnsignedInt16) o).value == value;
    }

    public int hashCode() {
	return (int) value;
    }

    public int compareTo(Object o) {
	return Long.compare(value, ((UnsignedInt16) o).value);
    }

    public String toString() {
	return String.valueOf(value);
    }
}

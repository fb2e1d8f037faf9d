package com.sun.wbem.cim;

import java.io.Serializable;

/**
 * A 32 bit unsigned integer (0 to 4294967295L), held in a long.
 */
public class UnsignedInt32 extends Number implements Serializable, Comparable {

    public static final long MAX_VALUE = 4294967295L;

    public static final long MIN_VALUE = 0;

    private final long value;

    /**
     * @exception NumberFormatException if the value is outside 0 .. MAX_VALUE
     */
    public UnsignedInt32(long value) throws NumberFormatException {
	if (value < MIN_VALUE || value > MAX_VALUE) {
	    throw new NumberFormatException(value + " is outside 0.." + MAX_VALUE);
	}
	this.value = value;
    }

    /**
     * @exception NumberFormatException if the text is no number in 0 .. MAX_VALUE
     */
    public UnsignedInt32(String s) throws NumberFormatException {
	this(parse(s));
    }

    private static long parse(String s) {
	long v = Long.parseLong(s.trim());
	if (v < MIN_VALUE || v > MAX_VALUE) {
	    throw new NumberFormatException(s + " is outside 0.." + MAX_VALUE);
	}
	return (long) v;
    }

    public byte byteValue() { return (byte) value; }

    public short shortValue() { return (short) value; }

    public int intValue() { return (int) value; }

    public long longValue() { return value; }

    public float floatValue() { return value; }

    public double doubleValue() { return value; }

    /** Only another UnsignedInt32 of the same value is equal. */
    public boolean equals(Object o) {
	return (o instanceof UnsignedInt32) && ((UnsignedInt32) o).value == value;
    }

    public int hashCode() {
	return (int) value;
    }

    public int compareTo(Object o) {
	return Long.compare(value, ((UnsignedInt32) o).value);
    }

    public String toString() {
	return String.valueOf(value);
    }
}

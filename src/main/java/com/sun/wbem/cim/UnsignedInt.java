package com.sun.wbem.cim;

import java.io.Serializable;

/**
 * What UnsignedInt8, 16 and 32 share: a value from 0 to their maximum, held in a long.
 */
abstract class UnsignedInt extends Number implements Serializable, Comparable {

    private final long value;

    /**
     * @exception NumberFormatException if the value is outside 0 .. max
     */
    UnsignedInt(long value, long max) throws NumberFormatException {
	if (value < 0 || value > max) {
	    throw new NumberFormatException(value + " is outside 0.." + max);
	}
	this.value = value;
    }

    static long parse(String s) throws NumberFormatException {
	return Long.parseLong(s.trim());
    }

    public byte byteValue() { return (byte) value; }

    public short shortValue() { return (short) value; }

    public int intValue() { return (int) value; }

    public long longValue() { return value; }

    public float floatValue() { return value; }

    public double doubleValue() { return value; }

    /** Only a number of the same class and value is equal. */
    public boolean equals(Object o) {
	return o != null && o.getClass() == getClass() && ((UnsignedInt) o).value == value;
    }

    public int hashCode() {
	return (int) value;
    }

    public int compareTo(Object o) {
	return Long.compare(value, ((UnsignedInt) o).value);
    }

    public String toString() {
	return String.valueOf(value);
    }
}

/*
 * Holds a BigInteger that each constructor checks, after building it, to lie from 0 to
 * 18446744073709551615, throwing NumberFormatException otherwise; equals matches only another
 * UnsignedInt64.
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * A <code>BigInteger</code> restricted to the range of a 64 bit unsigned integer.
 *
 * @see        java.math.BigInteger
 */

public class UnsignedInt64 extends BigInteger implements Serializable {

    public static final BigInteger MAX_VALUE =
	new BigInteger("18446744073709551615");

    public static final BigInteger MIN_VALUE = new BigInteger("0");

    public UnsignedInt64(String val) throws java.lang.NumberFormatException {
	super(val);

	// The check follows super because the superclass call must come first, so "-1" parses and then
	// throws here.
	if( (this.compareTo(MIN_VALUE) < 0) || (this.compareTo(MAX_VALUE) > 0) )
	    throw new java.lang.NumberFormatException();
    }

    public UnsignedInt64(BigInteger val) {
	// Passing the decimal text reuses BigInteger's String constructor; a negative val fails the
	// check below.
	super(val.toString());
	if( (this.compareTo(MIN_VALUE) < 0) || (this.compareTo(MAX_VALUE) > 0) )
	    throw new java.lang.NumberFormatException();
    }

    public boolean equals (Object obj) {
        if( !(obj instanceof UnsignedInt64) )
	    return false;

	return super.equals(obj);
    }

}

package javax.wbem.cim;

/**
 * A 32 bit unsigned integer (0 to 4294967295L).
 */
public class UnsignedInt32 extends UnsignedInt {

    public static final long MAX_VALUE = 4294967295L;

    public static final long MIN_VALUE = 0;

    /**
     * @exception NumberFormatException if the value is outside 0 .. MAX_VALUE
     */
    public UnsignedInt32(long value) throws NumberFormatException {
	super(value, MAX_VALUE);
    }

    /**
     * @exception NumberFormatException if the text is no number in 0 .. MAX_VALUE
     */
    public UnsignedInt32(String s) throws NumberFormatException {
	super(parse(s), MAX_VALUE);
    }
}

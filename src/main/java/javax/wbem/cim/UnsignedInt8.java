package javax.wbem.cim;

/**
 * A 8 bit unsigned integer (0 to 255).
 */
public class UnsignedInt8 extends UnsignedInt {

    public static final short MAX_VALUE = 255;

    public static final short MIN_VALUE = 0;

    /**
     * @exception NumberFormatException if the value is outside 0 .. MAX_VALUE
     */
    public UnsignedInt8(short value) throws NumberFormatException {
	super(value, MAX_VALUE);
    }

    /**
     * @exception NumberFormatException if the text is no number in 0 .. MAX_VALUE
     */
    public UnsignedInt8(String s) throws NumberFormatException {
	super(parse(s), MAX_VALUE);
    }
}

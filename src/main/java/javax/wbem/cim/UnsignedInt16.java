package javax.wbem.cim;

/**
 * A 16 bit unsigned integer (0 to 65535).
 */
public class UnsignedInt16 extends UnsignedInt {

    public static final int MAX_VALUE = 65535;

    public static final int MIN_VALUE = 0;

    /**
     * @exception NumberFormatException if the value is outside 0 .. MAX_VALUE
     */
    public UnsignedInt16(int value) throws NumberFormatException {
	super(value, MAX_VALUE);
    }

    /**
     * @exception NumberFormatException if the text is no number in 0 .. MAX_VALUE
     */
    public UnsignedInt16(String s) throws NumberFormatException {
	super(parse(s), MAX_VALUE);
    }
}

package javax.wbem.cim;

/**
 * An error in calling a CIM method; the id's values are the method and the class (or object).
 */
public class CIMMethodException extends CIMException {

    /** The class has no such method. */
    public static final String NO_SUCH_METHOD = "NO_SUCH_METHOD";

    public CIMMethodException(String id, Object one, Object two) {
	super(id, one, two);
    }
}

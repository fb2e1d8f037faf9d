package javax.wbem.cim;

/**
 * An error in a CIM class.
 */
public class CIMClassException extends CIMException {

    public CIMClassException(String id, Object one) {
	super(id, one);
    }
}

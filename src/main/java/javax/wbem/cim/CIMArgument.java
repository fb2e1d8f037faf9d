package javax.wbem.cim;

/**
 * A named argument of a method call (an in or out parameter, or the return value) and its
 * value.
 */
public class CIMArgument extends CIMElement {

    private CIMValue value;

    public CIMArgument(String name, CIMValue value) {
	super(name);
	this.value = value;
    }

    public CIMValue getValue() {
	return value;
    }

    /** name = value */
    public String toMOF() {
	return getName() + " = " + new MOFFormatter().toString(value);
    }

    public String toString() {
	return toMOF();
    }
}

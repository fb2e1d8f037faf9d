package javax.wbem.query;

import javax.wbem.cim.CIMInstance;

/**
 * A number literal: a Long, a BigInteger beyond it, or a Double.
 */
public class NumericValue extends ValueExp {

    private final Number value;

    public NumericValue(Number value) {
	this.value = value;
    }

    public Number getValue() {
	return value;
    }

    Object valueFor(CIMInstance ci) {
	return value;
    }

    public String toString() {
	return value.toString();
    }
}

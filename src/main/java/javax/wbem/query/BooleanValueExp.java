/*
 * Boolean literal operand whose value is the same for every instance tested; toString prints TRUE
 * or FALSE.
 */
package javax.wbem.query;

import javax.wbem.cim.CIMInstance;

/**
 * TRUE or FALSE.
 */
public class BooleanValueExp extends ValueExp {

    private final Boolean value;

    public BooleanValueExp(Boolean value) {
	this.value = value;
    }

    public Boolean getValue() {
	return value;
    }

    Object valueFor(CIMInstance ci) {
	return value;
    }

    public String toString() {
	return value.booleanValue() ? "TRUE" : "FALSE";
    }
}

/*
 * String literal operand; toString quotes it, escaping backslashes before quotes so the backslash
 * added before a quote is not doubled.
 */
package javax.wbem.query;

import javax.wbem.cim.CIMInstance;

/**
 * A string literal.
 */
public class StringValueExp extends ValueExp {

    private final String value;

    public StringValueExp(String value) {
	this.value = value;
    }

    public String getValue() {
	return value;
    }

    Object valueFor(CIMInstance ci) {
	return value;
    }

    public String toString() {
	return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

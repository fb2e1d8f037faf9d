/*
 * A text literal. toString escapes backslashes before quotes, so the backslash added before a
 * quote is not itself doubled; WQLParser's string reading undoes both escapes.
 */
package com.sun.wbem.query;

import com.sun.wbem.cim.CIMInstance;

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

/*
 * A TRUE or FALSE literal. valueFor returns the same Boolean for any instance, and toString prints
 * the keyword form that WQLParser reads back.
 */
package com.sun.wbem.query;

import com.sun.wbem.cim.CIMInstance;

/**
 * TRUE or FALSE.
 */
public class BooleanValueExp extends ValueExp {

    private final Boolean value;

    public BooleanValueExp(boolean value) {
	this.value = Boolean.valueOf(value);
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

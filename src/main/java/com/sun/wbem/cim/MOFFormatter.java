/*
 * Turns CIM values, qualifiers, properties, instances, classes and qualifier types into MOF text.
 * Each object-level toString builds its text from smaller pieces: qualifier lists go through
 * qualifiers() and toString(CIMQualifier), and every value goes through toString(CIMValue), which
 * hands each scalar or array element to literal for quoting. No state is kept between calls.
 */
package com.sun.wbem.cim;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes CIM objects in MOF, the CIM's text syntax.
 */
public class MOFFormatter {

    /** A value: null, a literal, or {a, b} for an array; texts and references quoted. */
    public String toString(CIMValue cv) {
	// && binds tighter than ||, so a missing or empty value prints null, and so does a null value
	// that is not an array; a null array falls through.
	if (cv == null || cv.isEmpty() || cv.isNullValue() && !cv.isArrayValue()) {
	    return "null";
	}
	Object v = cv.getValue();
	if (v instanceof Vector) {
	    StringBuffer sb = new StringBuffer("{");
	    for (Enumeration e = ((Vector) v).elements(); e.hasMoreElements();) {
		// The separator is added only when another element follows, so a Vector of 1 and 2 gives
		// {1, 2} with no trailing comma.
		sb.append(literal(e.nextElement())).append(e.hasMoreElements() ? ", " : "");
	    }
	    return sb.append('}').toString();
	}
	return literal(v);
    }

    private static String literal(Object v) {
	if (v == null) {
	    return "null";
	}
	if (v instanceof Character) {
	    return "'" + v + "'";
	}
	if (v instanceof String || v instanceof CIMDateTime || v instanceof CIMObjectPath) {
	    // Backslashes are doubled before quotes are escaped, or the backslash added before each
	    // quote would be doubled too; a"b becomes "a\"b".
	    return "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
	return v.toString();
    }

    /** [name(value), ...] before an element; nothing without qualifiers. */
    private String qualifiers(Vector qualifiers) {
	if (qualifiers == null || qualifiers.isEmpty()) {
	    return "";
	}
	StringBuffer sb = new StringBuffer("[");
	for (Enumeration e = qualifiers.elements(); e.hasMoreElements();) {
	    sb.append(toString((CIMQualifier) e.nextElement())).append(e.hasMoreElements() ? ", " : "");
	}
	return sb.append("] ").toString();
    }

    /** name, or name(value) for a qualifier whose value is not TRUE. */
    public String toString(CIMQualifier q) {
	CIMValue v = q.getValue();
	// A qualifier with no value or the value TRUE is written as its bare name, such as Key; any
	// other value goes in brackets, such as Description("x").
	return v == null || CIMValue.TRUE.equals(v) ? q.getName() : q.getName() + "(" + toString(v) + ")";
    }

    /** qualifiers, type, name and value: "[key] string Name = "x";". */
    public String toString(CIMProperty p) {
	// The declared type wins; without one the value's type is used, and with neither no type is
	// written.
	CIMDataType t = p.getType() != null ? p.getType() : p.getValue() == null ? null : p.getValue().getType();
	// For an array type, any "[]" in the type text is removed here and written after the property
	// name instead, as in string Names[].
	String type = t == null ? "" : t.isArrayType() ? t.toString().replace("[]", "") + " " : t + " ";
	return qualifiers(p.getQualifiers()) + type + p.getName() + (t != null && t.isArrayType() ? "[]" : "")
	    + (p.getValue() == null ? "" : " = " + toString(p.getValue())) + ";";
    }

    /** instance of Class { Name = value; ... }; */
    public String toString(CIMInstance ci) {
	StringBuffer sb = new StringBuffer(qualifiers(ci.getQualifiers()))
	    .append("instance of ").append(ci.getClassName()).append(" {\n");
	if (ci.getProperties() != null) {
	    for (Enumeration e = ci.getProperties().elements(); e.hasMoreElements();) {
		CIMProperty p = (CIMProperty) e.nextElement();
		// Instance properties are written as name = value only, with no type or qualifiers, and a
		// missing value prints null.
		sb.append("    ").append(p.getName()).append(" = ").append(toString(p.getValue())).append(";\n");
	    }
	}
	return sb.append("};\n").toString();
    }

    /** class Name : Super { property declarations }; */
    public String toString(CIMClass cc) {
	StringBuffer sb = new StringBuffer(qualifiers(cc.getQualifiers())).append("class ").append(cc.getName());
	// An empty superclass name counts as no superclass, so no " : " is written.
	if (cc.getSuperClass() != null && cc.getSuperClass().length() > 0) {
	    sb.append(" : ").append(cc.getSuperClass());
	}
	sb.append(" {\n");
	for (Enumeration e = cc.getProperties().elements(); e.hasMoreElements();) {
	    // Uses toString(CIMProperty), so class properties carry their qualifiers, type and any
	    // default value.
	    sb.append("    ").append(toString((CIMProperty) e.nextElement())).append('\n');
	}
	return sb.append("};\n").toString();
    }

    /** Qualifier type Name : type = default; */
    public String toString(CIMQualifierType qt) {
	// The " = default" part is left out when the qualifier type has no default value.
	return "Qualifier " + qt.getName() + " : " + qt.getType()
	    + (qt.getDefaultValue() == null ? "" : " = " + toString(qt.getDefaultValue())) + ";";
    }
}

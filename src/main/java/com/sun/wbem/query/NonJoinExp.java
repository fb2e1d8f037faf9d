package com.sun.wbem.query;

/**
 * A FROM clause naming one class (with an optional alias).
 */
public class NonJoinExp extends FromExp {

    private final QualifiedAttributeExp attribute;

    public NonJoinExp(QualifiedAttributeExp attribute) {
	this.attribute = attribute;
    }

    /** The class (getAttrClassName) and its alias. */
    public QualifiedAttributeExp getAttribute() {
	return attribute;
    }

    public String toString() {
	return attribute.toString();
    }
}

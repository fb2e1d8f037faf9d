package com.sun.wbem.cim;

import java.io.Serializable;

/**
 * What classes, instances, properties and qualifiers share: a name, matched without regard to
 * case (the identifier is the lower-cased name).
 */
public abstract class CIMElement implements Serializable {

    /** The name as given. */
    protected String name;

    /** The lower-cased name. */
    protected String identifier;

    public CIMElement() {
	this("");
    }

    public CIMElement(String name) {
	setName(name);
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
	this.identifier = name == null ? null : name.toLowerCase();
    }

    /** Elements of the same class whose names are equal but for case are equal. */
    public boolean equals(Object o) {
	if (o == null || o.getClass() != getClass()) {
	    return false;
	}
	String mine = getName();
	String theirs = ((CIMElement) o).getName();
	return mine == null ? theirs == null : mine.equalsIgnoreCase(theirs);
    }

    public int hashCode() {
	return getName() == null ? 0 : getName().toLowerCase().hashCode();
    }

    /** The element in MOF. */
    public abstract String toMOF();

    /** The element in CIM-XML. */
    public abstract String toXml();
}

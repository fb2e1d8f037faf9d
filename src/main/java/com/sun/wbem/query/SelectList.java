package com.sun.wbem.query;

import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The properties a query selects (AttributeExp; "*" for all).
 */
public class SelectList {

    private final Vector attributes;

    public SelectList(Vector attributes) {
	this.attributes = attributes;
    }

    /** The selected properties, as AttributeExp. */
    public Enumeration elements() {
	return attributes.elements();
    }

    /**
     * The instance with only the selected properties (copies of them); the instance itself when
     * "*" is selected.
     */
    public CIMInstance apply(CIMInstance ci) {
	Vector kept = new Vector();
	for (Enumeration e = attributes.elements(); e.hasMoreElements();) {
	    String name = ((AttributeExp) e.nextElement()).getAttributeName();
	    if (name.equals("*")) {
		return ci;
	    }
	    CIMProperty p = ci.getProperty(name);
	    if (p != null) {
		kept.addElement(p.clone());
	    }
	}
	CIMInstance projected = new CIMInstance();
	projected.setClassName(ci.getClassName());
	projected.setQualifiers(ci.getQualifiers());
	projected.setProperties(kept);
	return projected;
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	for (Enumeration e = attributes.elements(); e.hasMoreElements();) {
	    sb.append(e.nextElement()).append(e.hasMoreElements() ? ", " : "");
	}
	return sb.toString();
    }
}

/*
 * Wraps one CIM qualifier type as a JavaSpaces entry keyed by namespace and lower-cased name; the
 * no-argument constructor leaves every field null for use as a match template.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMQualifierType;

import net.jini.core.entry.Entry;

public class CIMQualifierTypeEntry implements Entry {

	static final long serialVersionUID = 200;
	public String namespace;
	public String name;
	public CIMQualifierType qt;

	public CIMQualifierTypeEntry() {}

	public CIMQualifierTypeEntry(String namespace, CIMQualifierType qt) {
		this.namespace = namespace;
		this.name = qt.getName().toLowerCase();
		this.qt = qt;
	}

	public CIMQualifierType getQualifierTypeObj() {
		return qt;
	}
}

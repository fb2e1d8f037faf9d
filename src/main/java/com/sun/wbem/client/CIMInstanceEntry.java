/*
 * Wraps one CIM instance as a JavaSpaces entry keyed by namespace and its lower-cased name, so
 * lookups by name ignore the original case.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMInstance;

import net.jini.core.entry.Entry;

public class CIMInstanceEntry implements Entry {

	static final long serialVersionUID = 200;
	public String namespace;
	public String name;
	public CIMInstance ci;

	public CIMInstanceEntry() {}

	public CIMInstanceEntry(String namespace, CIMInstance ci) {
		this.namespace = namespace;
		this.name = ci.getName().toLowerCase();
		this.ci = ci;
	}

	public CIMInstance getInstanceObj() {
		return ci;
	}
}

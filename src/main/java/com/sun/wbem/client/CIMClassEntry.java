/*
 * Wraps one CIM class as a JavaSpaces entry keyed by namespace and lower-cased class name, with
 * case-insensitive name lists of its subclasses and instances.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;

import java.util.Vector;

import net.jini.core.entry.Entry;

public class CIMClassEntry implements Entry {

	static final long serialVersionUID = 200;
	public String namespace;
	public String name;
	public CIMClass cc;
	public Vector subclasses;
	public Vector instances;

	/**
	 * Jini entries need a public no-argument constructor; fields left null act as wildcards when
	 * the entry serves as a match template.
	 */
	public CIMClassEntry() {}

	public CIMClassEntry(String namespace, CIMClass cc) {
		this.namespace = namespace;
		// Lower-casing makes the key independent of the class name's case.
		this.name = cc.getName().toLowerCase();
		this.cc = cc;
		subclasses = new Vector();
		instances = new Vector();
	}

	public String getNameSpace() {
		return namespace;
	}

	public CIMClass getClassObj() {
		return cc;
	}

	public Vector getSubClasses() {
		return subclasses;
	}

	/**
	 * Skips names already present in any case, so adding "Disk" after "disk" changes nothing and
	 * the first spelling is kept.
	 */
	public void addSubClass(String name) {
		for (int i = 0; i < subclasses.size(); i++) {
			if (name.equalsIgnoreCase((String)subclasses.elementAt(i))) {
				return;
			}
		}
		subclasses.addElement(name);
	}

	/**
	 * Removes at most one element, the first case-insensitive match; an absent name leaves the
	 * list unchanged.
	 */
	public void removeSubClass(String name) {
		for (int i = 0; i < subclasses.size(); i++) {
			if (name.equalsIgnoreCase((String)subclasses.elementAt(i))) {
				subclasses.removeElementAt(i);
				break;
			}
		}

	}

	public Vector getInstances() {
		return instances;
	}

	public void addInstance(String name) {
		for (int i = 0; i < instances.size(); i++) {
			if (name.equalsIgnoreCase((String)instances.elementAt(i))) {
				return;
			}
		}
		instances.addElement(name);
	}

	public void removeInstance(String name) {
		for (int i = 0; i < instances.size(); i++) {
			if (name.equalsIgnoreCase((String)instances.elementAt(i))) {
				instances.removeElementAt(i);
				break;
			}
		}
	}
}

/*
 * Represents one CIM namespace as a JavaSpaces entry holding three case-insensitive name lists:
 * child namespaces, classes and qualifier types. Each list has add, remove and clear operations,
 * and toString dumps all three.
 */
package com.sun.wbem.client;

import java.util.Vector;

import net.jini.core.entry.Entry;

public class CIMNameSpaceEntry implements Entry {

	static final long serialVersionUID = 200;
	public String name;
	public Vector subnamespaces;
	public Vector subclasses;
	public Vector qualifiers;

	/**
	 * Leaves the name and all three lists null, as wildcard templates need; calling a list method
	 * on such an entry throws NullPointerException.
	 */
	public CIMNameSpaceEntry() {}

	/**
	 * Unlike the class and instance entries, the namespace name is stored as given, not
	 * lower-cased.
	 */
	public CIMNameSpaceEntry(String namespace) {
		this.name = namespace;
		subnamespaces = new Vector();
		subclasses = new Vector();
		qualifiers = new Vector();
	}

	public String getNameSpace() {
		return name;
	}

	public Vector getSubNameSpaces() {
		return subnamespaces;
	}

	/**
	 * Adds the name only if no existing element equals it ignoring case; the first spelling stays.
	 */
	public void addSubNameSpace(String name) {
		for (int i = 0; i < subnamespaces.size(); i++) {
			if (name.equalsIgnoreCase((String)subnamespaces.elementAt(i))) {
				return;
			}
		}
		subnamespaces.addElement(name);
	}

	/**
	 * Removes only the first case-insensitive match and does nothing if none exists.
	 */
	public void removeSubNameSpace(String name) {
		for (int i = 0; i < subnamespaces.size(); i++) {
			if (name.equalsIgnoreCase((String)subnamespaces.elementAt(i))) {
				subnamespaces.removeElementAt(i);
				break;
			}
		}

	}

	public Vector getSubClasses() {
		return subclasses;
	}

	public void addSubClass(String name) {
		for (int i = 0; i < subclasses.size(); i++) {
			if (name.equalsIgnoreCase((String)subclasses.elementAt(i))) {
				return;
			}
		}
		subclasses.addElement(name);
	}

	public void removeSubClass(String name) {
		for (int i = 0; i < subclasses.size(); i++) {
			if (name.equalsIgnoreCase((String)subclasses.elementAt(i))) {
				subclasses.removeElementAt(i);
				break;
			}
		}

	}

	public Vector getQualifierTypes() {
		return qualifiers;
	}

	public void addQualifierType(String name) {
		for (int i = 0; i < qualifiers.size(); i++) {
			if (name.equalsIgnoreCase((String)qualifiers.elementAt(i))) {
				return;
			}
		}
		qualifiers.addElement(name);
	}

	public void removeQualifierType(String name) {
		for (int i = 0; i < qualifiers.size(); i++) {
			if (name.equalsIgnoreCase((String)qualifiers.elementAt(i))) {
				qualifiers.removeElementAt(i);
				break;
			}
		}
	}

	public void removeAllSubNameSpaces() {
		subnamespaces.removeAllElements();
	}

	public void removeAllSubClasses() {
		subclasses.removeAllElements();
	}

	public void removeAllQualifierTypes() {
		qualifiers.removeAllElements();
	}

	/**
	 * Builds three lines, each item followed by a colon; for example namespace root with one child
	 * a and no classes or qualifiers gives NS:(root), SubNS:a:, Classes: and Qualifiers: on
	 * separate lines.
	 */
	public String toString() {
		String x = new String("NS:(" + name + ")");
		x = x + "\n" + "SubNS:";
		int i;
		for (i = 0; i < subnamespaces.size(); i++) {
			x = x + (String)subnamespaces.elementAt(i) + ":";
		}
		x = x + "\n" + "Classes:";
		for (i = 0; i < subclasses.size(); i++) {
			x = x + (String)subclasses.elementAt(i) + ":";
		}
		x = x + "\n" + "Qualifiers:";
		for (i = 0; i < qualifiers.size(); i++) {
			x = x + (String)qualifiers.elementAt(i) + ":";
		}
		return x;
	}
}

/*
 * Keeps one process-wide table from names to ComponentDescription objects; each static method
 * holds the same lock for its single table call.
 */
package com.sun.prodreg.core;

import java.util.Hashtable;

/*
 * A static, synchronized table mapping names to ComponentDescription
 * objects.
 */

public class ComponentDescriptionLookup {
	private static Hashtable lookup = null;
	private static Object lookupLock = null;

	static {
		lookup = new Hashtable();
		lookupLock = new Object();
	}
	private ComponentDescriptionLookup() {
		// Only static methods; not instantiated.
	}
	
	/**
	 * A name already present gets its description replaced; Hashtable throws on a null name or
	 * description.
	 */
	public static void add(String n, ComponentDescription cd) {
		synchronized (lookupLock) {
			lookup.put(n, cd);
		}
	}
	
	public static ComponentDescription get(String n) {
		synchronized (lookupLock) {
			return ((ComponentDescription)lookup.get(n));
		}
	}
	
	public static ComponentDescription remove(String n) {
		synchronized (lookupLock) {
			return ((ComponentDescription)lookup.remove(n));
		}
	}

	public static void removeAll() {
		synchronized (lookupLock) {
			lookup.clear();
		}
	}
}

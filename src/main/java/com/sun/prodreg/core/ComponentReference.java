package com.sun.prodreg.core;

import java.io.Serializable;

/**
 * This data structure encapsulates only identity information of a Component. This information includes:
 * ID, Instance and Version.
 */


public class ComponentReference implements Serializable, Cloneable {
	private String id = null;

	private int instance = 0;

	private String version = null;

	public ComponentReference() {
		super();
	}
	
	public ComponentReference(String id, int instance, String ver) {
		super();
		this.id = id;
		this.instance = instance;
		this.version = ver;
	}

	/**
	 * Returns a shallow copy of this reference.
	 * 
	 * The clone may be changed without affecting the original.
	 */
	public synchronized java.lang.Object clone() {
		// The fields are a String and an int, so the shallow copy already shares nothing that can
		// be changed.
		try {
	                return super.clone();
	            } catch (CloneNotSupportedException e) {
	                // this shouldn't happen, since we are Cloneable
	                throw new InternalError();
	            }
	        }

	public boolean equals(Object other) {
		if (other == null)
			return false;
		if ( ! (other instanceof ComponentReference))
			return (false);
		ComponentReference c = (ComponentReference)other;
		// Equality uses id and instance only. Two references that differ only in version are
		// equal.
		if (getID() != c.getID() && (getID() == null ||
				!getID().equals(c.getID())))
			return false;
		return (c.getInstance() == getInstance());
	}
	
	public final String getID() {
		return (this.id);
	}

	public final int getInstance() {
		return (instance);
	}

	public final String getVersion() {
		return (version);
	}

	public int hashCode() {
		if (id != null) {
			// This matches equals by using id and instance only. For example, an id whose hashCode
			// is 50 with instance 2 gives 50 + 103 * 2 = 256.
			return (getID().hashCode() + (103 * getInstance()));
		}
		// A null id always hashes to 0, whatever the instance.
		return (0);
	}

	public final void setID(String name) {
		this.id = name;
	}
	
	public final void setInstance(int i) {
		this.instance = i;
	}
	
	public final void setVersion(String version) {
		this.version = version;
	}
}

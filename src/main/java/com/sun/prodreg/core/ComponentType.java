/*
 * Restricts a component's type to one of three fixed names, checked when built, with a shared
 * instance for each; two types are equal when their names match.
 */
package com.sun.prodreg.core;

import java.io.Serializable;

/***
 * The type of a component: product, feature or component.
 */


public class ComponentType implements Serializable, Cloneable {
	public final static String PRODUCT = "product";
	public final static String FEATURE = "feature";
	public final static String COMPONENT = "component";
	public final static ComponentType product = new ComponentType(PRODUCT);
	public final static ComponentType feature = new ComponentType(FEATURE);
	public final static ComponentType component = new ComponentType(COMPONENT);
	
	private String componentType = null;
	
	/**
	 * Package-private, so code outside this package gets types only through the shared constants;
	 * "Product" fails here because the check is case-sensitive.
	 */
	ComponentType(String type) {
		super();
		// Only the three type names above are accepted.
		if (type == null)
			throw new IllegalArgumentException("componentType cannot be null");
		if (!(type.equals(PRODUCT) || type.equals(FEATURE) ||
				type.equals(COMPONENT)))
			throw new IllegalArgumentException("componentType must be PRODUCT, FEATURE, or COMPONENT");
		componentType = type;
	}

	/**
	 * A null or non-ComponentType argument gives false.
	 */
	public boolean equals(Object other) {
		if (other instanceof ComponentType) {
			ComponentType t = (ComponentType)other;
			return (t.getComponentType().equals(componentType));
		}
		return (false);
	}
	
	String getComponentType() {
		return (componentType);
	}
}

package com.sun.wbem.prodreg;

/** 
 * <b>RegistryQuery</b> is a holder class that can be used for searching the registry. 
 * The basic idea is to give the ProdRegAPI enough information for it to determine a
 * unique component instance or set of component instances.
 */
public class RegistryQuery extends RegistryInstance {

	/**
	 * <b>uniqueName</b> is the unique registry name of the component being looked for.
	 */

	String uniqueName = null;
	
	/**
	 * <b>location</b> is the filesystem path to the installation directory for the current version.
	 */

	String location = null;
	
	/**
	 * <b>RegistryQuery</b> expects a no parameters.  An alternate constructor expects multiple
	 * parameters and initalizes the default parameters.
	 */
	
	public RegistryQuery() {
		// default empty constructor
	}
	
	/**
	 * <b>RegistryQuery</b> initializes all of its parameters.
	 *
	 * @param mid the String representing the ID
	 * @param instance the integer instance number
	 * @param version the String version
	 * @param uniqueName the String representing unique registry name
	 * @param location the String representing the path to the root installation directory
	 */
	
	public RegistryQuery(String mid, int instance, String version, String uniqueName, String location) {
		// uniqueName and location may be null, as RegistryInstance.getRegistryQuery passes them.
		super(mid, instance, version);
		this.uniqueName = uniqueName;
		this.location = location;
	}

	/**
	 * Retrieve the installation path of the <b>RegistryQuery</b> component.
	 *
	 * @return String
	 */
	public String getLocation() {
		// Null unless set by the full constructor or by setLocation.
		return location;
	}

	/**
	 * Retrieve the unique name of the <b>RegistryQuery</b> object.
	 *
	 * @return String
	 */
	public String getUniqueName() {
		return uniqueName;
	}

	/**
	 * Set the installation path of the <b>RegistryQuery</b> component.
	 *
	 * @param loc String
	 */

	public void setLocation(String loc) {
		location = loc;
	}

	/**
	 * Set the unique name of the <b>RegistryQuery</b> object.
	 *
	 * @param name String
	 */

	public void setUniqueName(String name) {
		uniqueName = name;
	}
}

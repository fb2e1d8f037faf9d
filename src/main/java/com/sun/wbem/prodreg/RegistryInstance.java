package com.sun.wbem.prodreg;

/**
 * <b>RegistryInstance</b> uniquely identifies a specific regisry component and can be used 
 * as a query for a specific instance of a registry component 
 */
public class RegistryInstance {
	
	/**
	 * ID is used as the unique identifier within the registry.
	 */

	protected String id = null;

	/**
	 * INSTANCE denote the number of instances of the component with the specified version 
	 * and ID installed in the system.
	 */

	protected int instance = 1;

	/**
	 * VERSION is the version number of the component
	 */
	protected String version = null;

	/**
	 * <b>RegistryInstance</b> expects no parameters.  An alternate constructor expects 
	 * registryInstance information.
	 */

	public RegistryInstance() {
		// default empty constructor
	}

	/**
	 * <b>RegistryInstance</b> uniquely identifies a specific regisry component and will 
	 * be used as a query for a specific <b>inst</b> denote the number of instances of the 
	 * component with the specified version and ID installed in the system.
	 *
	 * @param id	string containing unique id
	 * @param inst number of instances of component installed in the system
	 * @param vers component version number
	 */

	public RegistryInstance(String id, int inst, String vers) {
		// No validation; null id or version is stored as given. This replaces the default instance
		// of 1.
		this.id = id;
		this.instance = inst;
		this.version = vers;
	}
	
	/**
	 * Returns the component identifier.  Expected format is 
	 * 'MANUFACTURER_PRODUCTID'.
	 *
	 * @return String containing Id.
	 */

	public String getID() {
		return id;
	}

	/**
	 * Returns the component instance.
	 *
	 * @return int containing instance.
	 */

	public int getInstance() {
		// 1 unless set, whereas a RegistryComponent starts its instance at 0.
		return instance;
	}

	/**
	 * Create a <b>RegistryQuery</b> for this instance.  The return can be used for 
	 * performing queries and locating components inside the registry.
	 *
	 * @return RegistryQuery
	 */

	public RegistryQuery getRegistryQuery() {
		// A new query each call, with uniqueName and location null, so only id, instance and
		// version are filled in.
		return new RegistryQuery(id, instance, version, null, null);
	}
	
	/**
	 * Returns the component version.
	 *
	 * @return String containing version.
	 */
	
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the component identifier.  Expected format is 
	 * 'MANUFACTURER_PRODUCTID'.
	 *
	 * @param mid  string representing componentId.
	 */

	public void setID(String mid) {
		id = mid;
	}

	/**
	 * Sets the component instance.
	 *
	 * @param inst  integer representing instance.
	 */

	public void setInstance(int inst) {
		instance = inst;
	}

	/**
	 * Sets the component version.
	 *
	 * @param vers  string representing version.
	 */

	public void setVersion(String vers) {
		version = vers;
	}

}

package com.sun.wbem.prodreg;

import java.util.Iterator;
import java.util.Vector;

/**
 * <b>RegistryComponent</b> is the base class used for the deployment of software products.
 * The information contained within this class is used to describe a specific instance of 
 * <b>RegistryComponent</b> and the relationships to other <b>RegistryComponent</b>(s).
 */
public class RegistryComponent {

	private String id;
	private int instance;
	private String version;
	private String uniqueName;
	private String displayName;
	private String vendor;
	private RegistryInstance parent;
	private String location ;
	private String uninstaller;
	/**
	 * required and dependent hold RegistryInstance snapshots of id, instance and version, not live
	 * components. Later changes to the other component do not show here.
	 */
	private Vector required;  // RegistryInstance vector
	private Vector dependent;  // RegistryInstance vector
	private Vector children; // RegistryComponent vector
	private Vector backwardCompatable; // string vector
	private Vector appData; // KeyValuePair vector
	private String size;
	private int componentType;

	/**
	 * componentType takes one of these values. The public one-argument constructor always uses
	 * PRODUCT.
	 */
	protected static final int PRODUCT = 0;
	protected static final int FEATURE = 1;
	protected static final int ELEMENT = 2;
	private static final int ALL = 3;

	/**
	 * <b>RegistryComponent</b> expects a unique name to build a RegistryComponent
	 *
	 * @param name input string representing unique name of Product.
	 */
	
	public RegistryComponent(String name) {
		// Every field except the unique name starts as an empty string.
		this("","", name, "","","",PRODUCT);
	}

	/**
	 * <b>RegistryComponent</b> expects certain required parameters for instantiation
	 *
	 * @param id component id
	 * @param version component version
	 * @param name component unique name
	 * @param displayName
	 * @param location the installation path of the software component
	 * @param vendor the vendor name
	 * @param type the Component type
	 *
	 */
	
	protected RegistryComponent(String id, String version, String name,
				String displayName, String location, String vendor,
				int type) {
		this.id = id;
		// Starts at 0, whereas a default RegistryInstance starts at 1.
		this.instance = 0;
		this.version = version;
		this.uniqueName = name;
		this.displayName = displayName;
		this.location = location;
		this.vendor = vendor;
		this.componentType = type;
		this.parent = null;
		// uninstaller and size always start as "". The other strings are stored as passed and may
		// be null.
		this.uninstaller = "";
		// All vectors start non-null, so the add, get and has methods need no null checks until a
		// setter replaces a vector.
		required = new Vector(); 
		dependent  = new Vector();
		backwardCompatable = new Vector(); 
		appData = new Vector();  
		children = new Vector();
		size = "";
	}
	
    	/**
    	 * Add a backward compatable version to the backwardcompatable vector.
    	 *
    	 * @param vers string representing version.
    	 *
    	 */
	
	public void addBackwardCompatableVersion(String vers) {
		backwardCompatable.add(vers);
	}

	private void addDependentComponent(RegistryComponent comp) {
	  // Stores a snapshot; later changes to comp's id, instance or version are not reflected.
	  dependent.addElement(comp.getRegistryInstance());
	}

	private void addRequiredComponent(RegistryComponent comp) {
		required.add(comp.getRegistryInstance());
	}

    	/**
    	 * Get the Application specific data in Vector represented by KeyValuePair(s)
    	 *
    	 * @return Vector containing Application Data.
    	 *
    	 */
	
	public Vector getAppData() {
		// Returns the live vector, so changes made by the caller alter this component.
		return appData;
	}

    	/**
    	 * Get the Backwardcompatable Versions for this RegistryComponent.
    	 *
    	 * @return Vector of back versions.
    	 *
    	 */
	
	public Vector getBackwardCompatableVersions() {
		return backwardCompatable;
	}

    	/**
    	 * Get the Backwardcompatable Versions for this RegistryComponent in a String.
    	 * Formatted as follows: 1.0.1, 1.0.2, etc
    	 *
    	 * @return string representing back versions.
    	 *
    	 */
	
	public String getBackwardCompatableVersionsString() {
		String retVal = "";
		Iterator list = backwardCompatable.iterator();
		while (list.hasNext()) {
			// For example, {"1.0.1", "1.0.2"} builds "1.0.1, 1.0.2, " and the trailing ", " is
			// then cut. An empty vector gives "". A non-String entry throws ClassCastException.
			retVal = retVal + (String)list.next() + ", ";
		}
		if (retVal.length() > 0) {
			retVal = retVal.substring(0, retVal.length() - 2);
		}
		return retVal;
	}

    	/**
    	 * Retrieve the ComponentType.
    	 *
    	 * @return integer representing the component type.
    	 *
    	 */
	
	public int getComponentType() {
		return componentType;
	}

    	/**
    	 * Get the application data value for the specified key.
    	 *
    	 * @param key
    	 * @return application data value for the key.
    	 *
    	 */
	
	public String getDataValue(String key) {
        // Keys match case-insensitively and the first match wins. A null key finds nothing, and a
        // non-KeyValuePair entry throws ClassCastException.
        Iterator dat = appData.iterator();
        KeyValuePair obj = null;
        while (dat.hasNext()) {
            obj = (KeyValuePair)dat.next();
            if (obj.getKey().equalsIgnoreCase(key)) {
                return obj.getValue();
            }
        }
		return null;
	}

    	/**
    	 * Get the Dependencies of a RegistryComponent.
    	 *
    	 * @return Vector containing Dependent Components.
    	 *
    	 */
	
	private Vector getDependentComponents() {
		return dependent;
	}

    	/**
    	 * Get Display Name of RegistryComponent.
    	 *
    	 * @return string containing Display Name.
    	 *
    	 */
	
	public String getDisplayName() {
		return displayName;
	}

    	/**
    	 * Get ID of RegistryComponent.
    	 *
    	 * @return string containing ID.
    	 *
    	 */
	
	public String getID() {
		return id;
	}

    	/**
    	 * Get Instance of RegistryComponent.
    	 *
    	 * @return integer containing Instance number.
    	 *
    	 */
	
	public int getInstanceNumber() {
		return instance;
	}

    	/**
    	 * Get Instance of RegistryComponent.
    	 *
    	 * @return String containing Instance number.
    	 *
    	 */
	
	public String getInstanceString() {
		return String.valueOf(instance);
	}

    	/**
    	 * Get Location of RegistryComponent.
    	 *
    	 * @return String containing Location.
    	 *
    	 */
	
	public String getLocation() {
		return location;
	}

    	/**
    	 * Get the parent of this RegistryComponent.
    	 *
    	 * @return RegistryInstance
    	 *
    	 */
	
	protected RegistryInstance getParent() {
		return parent;
	}

    	/**
    	 * Convenience method to get the RegistryComponent's Instance.
    	 *
    	 * @return RegistryInstance with only the ID, VERSION and INSTANCE set.
    	 *
    	 */
	
	protected RegistryInstance getRegistryInstance() {
		// A new object on every call, carrying only id, instance and version.
		return new RegistryInstance(id, instance, version);
	}

    	/**
    	 * Convenience method to get the RegistryComponent's Query Instance.
		 * This is used by the ProdRegAPI for querying the underlying system.
    	 *
    	 * @return RegistryQuery containing the attributes stored in the registry.
    	 *
    	 */
	
	protected RegistryQuery getRegistryQuery() {
		// Unlike getRegistryInstance, this also carries the unique name and location.
		return new RegistryQuery(id, instance, version, uniqueName, location);
	}

    	/**
    	 * Get the Requirements of a RegistryComponent.
    	 *
    	 * @return Vector containing Required Components (RegistryInstance)
    	 *
    	 */
	
    private Vector getRequiredComponents() {
		return required;
	}

    	/**
    	 * Get the Size of a RegistryComponent.
    	 *
    	 * @return String containing the size.
    	 *
    	 */
	
    public String getSize() {
		// size is only assigned in the constructor, so this always returns "".
		return size;
	}

    	/**
    	 * Get the Uninstaller of a RegistryComponent.
    	 *
    	 * @return String containing the Uninstaller.
    	 *
    	 */
	
	public String getUninstaller() {
		return uninstaller;
	}

    	/**
    	 * Get the Unique Name of a RegistryComponent.
    	 *
    	 * @return String containing the Unique Name.
    	 *
    	 */
	
	public String getUniqueName() {
		return uniqueName;
	}

    	/**
    	 * Get the Vendor of a RegistryComponent.
    	 *
    	 * @return String containing the Vendor.
    	 *
    	 */
	
	public String getVendor() {
		return vendor;
	}

    	/**
    	 * Get the Version of a RegistryComponent.
    	 *
    	 * @return String containing the Version.
    	 *
    	 */
	
	public String getVersion() {
		return version;
	}

    	/**
    	 * Indicates whether a RegistryComponent has any children.
    	 *
    	 * @return boolean whether the component has children.
    	 *
    	 */
	
	public boolean hasChildren() {
		// Throws NullPointerException if setChildren was given null.
		return !children.isEmpty();
	}

    	/**
    	 * Indicates whether a Component has DependentComponents (true) or not (false)
    	 *
    	 * @return boolean whether the component is dependent on other Components.
    	 *
    	 */
	
	public boolean hasDependentComponents() {
		return !dependent.isEmpty();
	}

    	/**
    	 * Set the Application specific data in Vector represented by KeyValuePair(s)
    	 *
    	 * @param data containing Application Data.
    	 *
    	 */
	
	public void setAppData(Vector data) {
		// Null is ignored and the old data kept. A non-null vector is stored by reference, not
		// copied.
		if (data != null) {
			appData = data;
		}
	}

    	/**
    	 * Set the Backwardcompatable Versions for this RegistryComponent.
    	 *
    	 * @param vec Vector of back versions.
    	 *
    	 */
	
	public void setBackwardCompatableVersions(Vector vec) {
		// Unlike setAppData, null is accepted here. The add and string methods for versions then
		// throw NullPointerException.
		backwardCompatable = vec;
	}

    	/**
    	 * Set the Children of a RegistryComponent.
    	 *
    	 * @param compVec Vector of RegistryComponent(s) representing the Children.
    	 *
    	 */
	
	protected void setChildren(Vector compVec) {
		children = compVec;
	}

    	/**
    	 * Set the Component Type.
    	 *
    	 * @param type
    	 *
    	 */
	
	protected void setComponentType(int type) {
		componentType = type;
	}

    	/**
    	 * Set the Application specific data value for the specified key.
    	 *
    	 * @param key key for the value
    	 * @param data the value
    	 *
    	 */
	
	public void setDataValue(String key, String data) {
		// Uses the same case-insensitive match as getDataValue. An existing pair is updated in
		// place, keeping its position; a new key is appended at the end.
		Iterator dat = appData.iterator();
		KeyValuePair obj = null;
		while (dat.hasNext()) {
			obj = (KeyValuePair)dat.next();
			if (obj.getKey().equalsIgnoreCase(key)) {
				obj.setValue(data);
				return;
			}
		}
		// if we get here the key wasn't found and we need to create it
		KeyValuePair pair = new KeyValuePair(key, data);
		appData.add(pair);
	}

    	/**
    	 * Set the Dependencies of a RegistryComponent.
    	 *
    	 * @param vec Vector containing Dependent Components.
    	 *
    	 */
	
	private void setDependentComponents(Vector vec) {
		dependent = vec;
	}

    	/**
    	 * Set Display Name of RegistryComponent.
    	 *
    	 * @param name string containing Display name.
    	 *
    	 */
	
	public void setDisplayName(String name) {
		displayName = name;
	}

    	/**
    	 * Set ID of RegistryComponent.
    	 *
    	 * @param data string containing ID.
    	 *
    	 */
	
	public void setID(String data) {
		id = data;
	}

    	/**
    	 * Set Instance of RegistryComponent.
    	 *
    	 * @param number integer containing Instance number.
    	 *
    	 */
	
	public void setInstanceNumber(int number) {
		instance = number;
	}

    	/**
    	 * Set Location of RegistryComponent.
    	 *
    	 * @param data string containing Location.
    	 *
    	 */
	
	public void setLocation(String data) {
		location = data;
	}

    	/**
    	 * Set the parent of this RegistryComponent.
    	 *
    	 * @param reg A RegistryComponent of the parent.
    	 *
    	 */
	
	protected void setParent(RegistryComponent reg) {
		// Stores a snapshot of the parent's identity; a null reg throws NullPointerException.
		parent = reg.getRegistryInstance();
	}

    	/**
    	 * Set the parent of this RegistryComponent.
    	 *
    	 * @param reg A RegistryInstance of the parent.
    	 *
    	 */
	
	protected void setParent(RegistryInstance reg) {
		parent = reg;
	}

    	/**
    	 * Set the Requirements of a RegistryComponent.
    	 *
    	 * @param vec Vector containing Required Components (RegistryInstance)
    	 *
    	 */
	
    private void setRequiredComponents(Vector vec) {
		required = vec;
	}

    	/**
    	 * Set the Size of a RegistryComponent.  NOT IMPLEMENTED.
    	 *
    	 */
	
    public String setSize() {
		return "";
	}

    	/**
    	 * Set the Uninstaller of a RegistryComponent.
    	 *
    	 * @param data String containing the Uninstaller.
    	 *
    	 */
	
	protected void setUninstaller(String data) {
		uninstaller = data;
	}

    	/**
    	 * Set the Unique Name of a RegistryComponent.
    	 *
    	 * @param name String containing the Unique Name.
    	 *
    	 */
	
	public void setUniqueName(String name) {
		uniqueName = name;
	}

    	/**
    	 * Set the Vendor of a RegistryComponent.
    	 *
    	 * @param vend String containing the Vendor.
    	 *
    	 */
	
	public void setVendor(String vend) {
		vendor = vend;
	}

    	/**
    	 * Set the Version of a RegistryComponent.
    	 *
    	 * @param vers String containing the Version.
    	 *
    	 */
	
	public void setVersion(String vers) {
		version = vers;
	}
	
    	/**
    	 * Returns the Display name.
    	 *
    	 * @return string containing the Display name.
    	 *
    	 */
	
	public String toString() {
		// Can be null, since displayName is stored unchecked.
		return displayName;
	}
	
}

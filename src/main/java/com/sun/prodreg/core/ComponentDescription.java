package com.sun.prodreg.core;

import com.sun.prodreg.util.Localizer;
import com.sun.prodreg.util.Utils;
import com.sun.wbem.prodreg.RegistryQuery;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * This record or data structure encapsulates all of the information known
 * about a single component or product: its identity, display names,
 * parent and children, type, location, uninstaller, vendor, required and
 * dependent components, compatible versions and arbitrary metadata.
 */
public class ComponentDescription extends
	ComponentReference implements Serializable, Cloneable {
	private String uniqueName = null;

	/*
	 * The displayName is internationalized.  The key in the table is
	 * the identifier for the language.
	 */
	private Hashtable displayNames = null;

	private ComponentReference parent = null;
	private ComponentReference[] children = null;

	private ComponentType componentType = null;
	private String location = null;
	private String uninstaller = null;
	private String vendor = null;

	private Vector requiredComponents = null;
	private Vector dependentComponents = null;
	private Vector backwardCompatible = null;

	/**
	 * Arbitrary key/value metadata of this object.
	 */
	private Hashtable data = null;

	/**
	 * Every new description starts as a COMPONENT. A product or feature must set its type after
	 * construction.
	 */
	public ComponentDescription() {
		super();
		setComponentType(new ComponentType(ComponentType.COMPONENT));
	}

	public ComponentDescription(String id) {
		this();
		setID(id);
	}

	/**
	 * This method adds the child to the list of children associated with
	 * this component.
	 *
	 * This method is ignored if a child with the same id and instance
	 * is already present.
	 *
	 * @param child		This contains the reference to the child.
	 */
	public void addChild(ComponentReference child) {
		// The array is rebuilt on every call. `children` is either null or holds at least one
		// entry, never an empty array. Existing entries keep their order and a new child goes
		// last.
		Vector tmp = new Vector();
		int found = 0;
		// search for the reference.  If it is found, it is not
		// added again.
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				// A duplicate is matched by id and instance only, so a child with another version
				// but the same id and instance is not added.
				if (equalsReference(children[i], child))
					found = 1;
				tmp.addElement(children[i]);
			}
		}
		
		if (found == 0)
			tmp.addElement(child);
		ComponentReference[] st = null;
		// After a non-duplicate add this is always true. It guards the case where the child was
		// found and the list is unchanged.
		if (tmp.size() > 0) {
			st = new ComponentReference[tmp.size()];
			for (int i = 0; i < st.length; i++) {
				st[i] = (ComponentReference)tmp.elementAt(i);
			}
		}
		// Now store the new list.
		children = st;
	}
	
	/**
	 * This method will add the version string to the list of compatible
	 * versions of this same component.
	 *
	 * @param version	value is stored, text...
	 * @return false if version is null, otherwise true.
	 */
	public boolean addCompatibleVersion(String version) {
		if (version != null) {
			if (backwardCompatible == null) {
				backwardCompatible = new Vector();
			}
			// Duplicates are detected with String equality. Adding the same version twice leaves
			// one entry and still returns true.
			if (!backwardCompatible.contains(version))
				backwardCompatible.addElement(version);
			return (true);
		}
		return (false);
	}
	
	/**
	 * This will add a new dependent component to the list.
	 *
	 * @param ident		This is the component that depends on this component.
	 */
	public boolean addDependentComponent(ComponentReference ident) {
		// The stored Vector is changed in place. A Vector passed to setDependentComponents is
		// shared, so the caller's Vector sees the addition. The method always returns true, even
		// when the reference was already present.
		Vector tmp = getDependentComponents();
		int found = 0;
		if (tmp == null) {
			tmp = new Vector();
		}
		for (int i = 0; i < tmp.size(); i++) {
			if (equalsReference((ComponentReference)tmp.elementAt(i),
					ident))
				found = 1;
		}
		if (found == 0) {
			tmp.addElement(ident);
			setDependentComponents(tmp);
		}
		return (true);
	}

	/**
	 * This will add a required component to the list.
	 *
	 * @param ident		the component that is required to
	 *		correctly use this component.
	 */

	public boolean addRequiredComponent(ComponentReference ident) {
		// The stored Vector is changed in place, as in addDependentComponent. The method always
		// returns true.
		Vector tmp = getRequiredComponents();
		int found = 0;
		if (tmp == null) {
			tmp = new Vector();
		}
		for (int i = 0; i < tmp.size(); i++) {
			if (equalsReference((ComponentReference)tmp.elementAt(i),
					ident))
				found = 1;
		}
		if (found == 0) {
			tmp.addElement(ident);
			setRequiredComponents(tmp);
		}
		return (true);
	}

	/**
	 * This generates an entirely new ComponentDescription object that is a
	 * complete and distinct copy of this object.
	 *
	 * @returns a new object independent of this object, but with the
	 * same values.
	 */
	public synchronized java.lang.Object clone() {
		// This is a deep copy...
		ComponentDescription v = new ComponentDescription();
		// Each list is refilled through the add methods, so any duplicates in the source lists are
		// dropped in the copy.
		v.setID(this.getID());
		v.setInstance(this.getInstance());
		v.setVersion(this.getVersion());
		v.setUniqueName(this.getUniqueName());
		if (displayNames != null) {
			Enumeration e = displayNames.keys();
			while (e.hasMoreElements()) {
				String k = (String)e.nextElement();
				v.setDisplayName(k, (String)displayNames.get(k));
			}
		}
		if (parent != null) {
			v.setParent((ComponentReference)parent.clone());
		}
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				// The references are cloned one at a time, so changing a child of the copy does
				// not affect this object.
				v.addChild((ComponentReference)children[i].clone());
			}
		}
		if (componentType != null)
			v.setComponentType(componentType);
		v.setLocation(location);
		v.setUninstaller(uninstaller);
		v.setVendor(vendor);
		if (requiredComponents != null) {
			Enumeration e = requiredComponents.elements();
			while (e.hasMoreElements()) {
				v.addRequiredComponent(
					(ComponentReference)(((ComponentReference)e.nextElement()).clone()) );
			}
		}
		if (dependentComponents != null) {
			Enumeration e = dependentComponents.elements();
			while (e.hasMoreElements()) {
				v.addDependentComponent(
					(ComponentReference)(((ComponentReference)e.nextElement()).clone()) );
			}
		}
		if (backwardCompatible != null) {
			Enumeration e = backwardCompatible.elements();
			while (e.hasMoreElements()) {
				v.addCompatibleVersion((String)e.nextElement());
			}
		}
		// The damaged flag lives in `data`, so copying the metadata also carries isDamaged() over.
		if (data != null) {
			Enumeration e = data.keys();
			while (e.hasMoreElements()) {
				String k = (String)e.nextElement();
				v.setData(k, (String)data.get(k));
			}
		}
		return ((Object)v);
	}

	public ComponentDescription copy() {
		return ((ComponentDescription)clone());
	}

	/**
	 * hashCode is inherited from ComponentReference and uses only id and instance. Equal
	 * descriptions have equal ids and instances, so equal objects still hash alike.
	 */
	public boolean equals(Object other) {
		if (other == null || ! (other instanceof ComponentDescription)) { 
			return false;
		}
		ComponentDescription c = (ComponentDescription)other;
		if ( !  Utils.objectsEqual(getID(), c.getID())) {
			return false;
		}
		if (getInstance() != c.getInstance()) {
			return (false);
		}
		if (isDamaged() != c.isDamaged()) {
			return (false);
		}
		if ( !  Utils.objectsEqual(getVersion(), c.getVersion())) {
			return false;
		}
		if ( !  Utils.objectsEqual(getUniqueName(), c.getUniqueName())) {
			return false;
		}
		if ( !  Utils.hashtablesEqual(displayNames, c.getDisplayNames())) {
			return false;
		}
		if ( !  Utils.objectsEqual(getParent(), c.getParent())) {
			return false;
		}
		if ( !  Utils.objectsEqual(getChildren(), c.getChildren())) {
			return false;
		}
		
		if ( !  Utils.objectsEqual(getComponentType(), c.getComponentType())) {
			return false;
		}
		if ( !  Utils.objectsEqual(getLocation(), c.getLocation())) {
			return false;
		}
		if ( !  Utils.objectsEqual(getUninstaller(), c.getUninstaller())) {
			return false;
		}
		if ( !  Utils.objectsEqual(getVendor(), c.getVendor())) {
			return false;
		}
		if ( !  Utils.vectorsEqual(getRequiredComponents(),
				c.getRequiredComponents())) {
			return false;
		}
		if ( !  Utils.vectorsEqual(getDependentComponents(),
				c.getDependentComponents())) {
			return false;
		}
		if ( !  Utils.objectsEqual(getCompatibleVersions(),
				c.getCompatibleVersions())) {
			return false;
		}
		if ( !  Utils.hashtablesEqual(data, c.getData())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Two references are equal if they are the same object, or both are
	 * non-null and have the same id and instance.
	 */ 
	private boolean equalsReference(ComponentReference base, ComponentReference compare) {
		if (base == compare) {
			return (true);
		}
		if (base == null || compare == null ||
				!base.getID().equals(compare.getID()) ||
				base.getInstance() != compare.getInstance()) {
			return (false);
		}
		return (true);
	}
	
	
	/**
	 * This method compares the identifying and installation fields of this
	 * description with compare.  Display names, vendor, metadata and
	 * compatible versions are not compared.
	 *
	 * @param compare	the description to compare with.
	 * @returns true iff 'this' ComponentDescription could match compare.
	 */
	public boolean equivalent(ComponentDescription compare) {
		// `compare` must not be null; a null argument throws NullPointerException.
		if (getID() != null && !getID().equals(compare.getID()) ||
			getID() == null && compare.getID() != null) {
			return (false);
		}
		if (getInstance() != compare.getInstance()) {
			return (false);
		}
		if ((getVersion() != null && !getVersion().equals(compare.getVersion())) ||
			(getVersion() == null && compare.getVersion() != null)) {
			return (false);
		}
		if ((uniqueName != null && !uniqueName.equals(compare.getUniqueName()) ||
			(uniqueName == null && compare.getUniqueName() != null))) {
			return (false);
		}
		// Display names are not compared.

		// check if the parents match.
		if ((parent != null && !parent.equals(compare.getParent())) ||
			(parent == null && compare.getParent() != null)) {
			return (false);
		}
		// check if the component types match.
		if ((componentType != null && !componentType.equals(
				compare.getComponentType()) ) || ((!(componentType != null)
				& (compare.getComponentType() != null)))) {
			return (false);
		}
		// check if the locations match.
		if ( (location != null && !location.equals(compare.getLocation())) ||
			(location == null && compare.getLocation() != null)) {
			return (false);
		}
		// check if the uninstallers match.
		if ( (uninstaller != null && !uninstaller.equals(
				compare.getUninstaller())) ||
			(uninstaller == null && compare.getUninstaller() != null)) {
			return (false);
		}
		// As for displayName, omit the comparison for vendor too.
		
		/*
		 * A null list here only matches a null list in compare; the
		 * contents of non-null lists are not compared.
		 */
		if ((requiredComponents == null && compare.getRequiredComponents() != null)) {
			return (false);
		}
		// A non-null list here also matches a null list in compare, so the two list checks are not
		// symmetric.
		if ((dependentComponents == null && compare.getDependentComponents() != null)) {
			return (false);
		}
		// omit backward compatible information from the comparison...
		
		return (true);
	}

	/**
	 * This method will return all of the children registered with this
	 * component.
	 */
	public ComponentReference[] getChildren() {
		return (children);
	}
	
	/**
	 * This method is equivalent to getChildren() but in addition, it
	 * will query the registry to return ComponentDescription objects
	 * instead of the ComponentReference information.
	 */
	public synchronized ComponentDescription[] getChildren(Registry rg) {
		// The result has the same length and order as `children`. If a lookup throws, a
		// description built from the stored reference is put in that slot instead.
		if (children != null) {
			Vector tmp = new Vector();
			for (int i = 0; i < children.length; i++) {
				RegistryQuery q = new RegistryQuery();
				q.setID(children[i].getID());
				q.setInstance(children[i].getInstance());
				try {
					tmp.addElement(rg.getComponent(q));
				} catch (Exception ue) {
					ComponentDescription cd = new ComponentDescription(children[i].getID());
					cd.setInstance(children[i].getInstance());
					cd.setVersion(children[i].getVersion());
					tmp.addElement(cd);
				}
			}
			ComponentDescription[] st = new ComponentDescription[tmp.size()];
			for (int i = 0; i < st.length; i++) {
				st[i] = (ComponentDescription)tmp.elementAt(i);
			}
			return (st);
		}
		// Null is returned when there are no children, never an empty array.
		return (null);
	}

	public String[] getCompatibleVersions() {
		// Null means no versions were ever added. An array of length zero means every added
		// version was removed.
		if (backwardCompatible == null) {
			return (null);
		}
		String[] st = new String[backwardCompatible.size()];
		for (int i = 0; i < st.length; i++) {
			st[i] = (String)backwardCompatible.elementAt(i);
		}
		return (st);
	}

	public ComponentType getComponentType() {
		return (componentType);
	}
	
	/**
	 * This method returns a copy of the metadata table of this object.
	 *
	 * @return the copied table, or null if no metadata is set.
	 */
	public Hashtable getData() {
		if (data != null) {
			// The copy is shallow. Adding or removing keys in the result does not change this
			// object.
			return ((Hashtable)data.clone());
		}
		return (null);
	}

	/**
	 * This method obtains a specific metadata entry identified by key.
	 */
	public String getData(String key) {
		if (data != null) {
			return ((String)data.get(key));
		}
		return (null);
	}

	/**
	 * This method returns all other COMPONENTs that are dependent upon
	 * this COMPONENT to be present and functional.
	 */
	public Vector getDependentComponents() {
		return (dependentComponents);
	}

	/**
	 * This method returns the locale names of the text of the display
	 * names of the COMPONENT and/or PRODUCT.
	 */
	public String[] getDisplayLanguages() {
		// Keys come in Hashtable enumeration order, which has no fixed sort. When no names are
		// set, an empty array is returned rather than null.
		if (displayNames != null) {
			String[] st = new String[displayNames.size()];
			Enumeration e = displayNames.keys();
			int i = 0;
			while (e.hasMoreElements()) {
				st[i++] = (String)e.nextElement();
			}
			return (st);
		}
		return (new String[0]);
	}

	/**
	 * This method returns the display name in the default locale, or
	 * the "en" display name if there is none.
	 */ 
	public String getDisplayName() {
		// The result may still be null when neither the default locale nor "en" has a name.
		String disp = getDisplayName(Localizer.localeName(
			Locale.getDefault()));
		if (disp == null) {
			disp = getDisplayName("en");
		}
		return (disp);
	}

	/**
	 * This method returns the text in the given language of the display name of the PRODUCT.
	 * The call to the method getDisplayLanguages() will provide
	 * list of the languages that are defined.
	 *
	 * @param lang	name of desired language for text.
	 * @return text	string (null pointer possible)
	 */
	public String getDisplayName(String lang) {
		if (displayNames != null) {
			return ((String)displayNames.get(lang));
		}
		return (null);
	}

	/**
	 * This method returns the hashtable of the locale identifiers, and localeDependent names for the component/product.
	 *
	 * @returns the hashtable that describes the display names.
	 */
	public Hashtable getDisplayNames() {
		// This is the live table, not a copy. Changes to it alter this description.
		return (displayNames);
	}

	public String getLocation() {
		return (location);
	}

	public ComponentReference getParent() {
		return (parent);
	}
	public Vector getRequiredComponents() {
		return (requiredComponents);
	}
	public String getUninstaller() {
		return (uninstaller);
	}

	public String getUniqueName() {
		return (uniqueName);
	}
	
	public String getVendor() {
		return (vendor);
	}
	
	public boolean isDamaged() {
		String dmg = getData("isDamaged");
		// Only the text "true", in any letter case, marks a damaged component. A missing entry or
		// any other value means not damaged.
		if (dmg != null && dmg.equalsIgnoreCase("true")) {
			return (true);
		}
		return (false);
	}
	
	
	/**
	 * This method removes a child from the list of children.
	 *
	 * Ignore child if it is not found.
	 *
	 * @param child		This contains the reference to the child.
	 */
	public void removeChild(ComponentReference child) {
		Vector tmp = new Vector();
		int index = -1;
		// search for the reference.  If it is found, then remove
		// it from the list....
		if (children != null) {
			// `index` keeps the last match. Since addChild never stores duplicates, at most one
			// entry can match.
			for (int i = 0; i < children.length; i++) {
				if (equalsReference(children[i], child))
					index = i;
				tmp.addElement(children[i]);
			}
		}
		
		if (index >= 0)
			tmp.removeElementAt(index);
		ComponentReference[] st = null;
		// Removing the last child sets `children` back to null rather than to an empty array.
		if (tmp.size() > 0) {
			st = new ComponentReference[tmp.size()];
			for (int i = 0; i < st.length; i++) {
				st[i] = (ComponentReference)tmp.elementAt(i);
			}
		}
		// Now store the new list.
		children = st;
	}
	
	/**
	 * This method will delete the version string from the list of compatible
	 * versions of this same component.
	 *
	 * @param version	value is removed if was there
	 * @return boolean		always true.
	 */
	public boolean removeCompatibleVersion(String version) {
		if (version != null &&
				backwardCompatible != null && backwardCompatible.contains(version)) {
			backwardCompatible.removeElement(version);
		}
		return (true);
	}
	
	/**
	 * This method removes ident from the list of dependent components.
	 *
	 * @returns always true.
	 */
	public boolean removeDependentComponent(ComponentReference ident) {
		// The stored Vector is changed in place, so a Vector given to setDependentComponents sees
		// the removal. The method returns true whether or not anything was removed.
		Vector tmp = getDependentComponents();
		int index = -1;
		if (tmp != null) {
			for (int i = 0; i < tmp.size(); i++) {
				if (equalsReference((ComponentReference)tmp.elementAt(i),
						ident))
					index = i;
			}
			if (index >= 0)
				tmp.removeElementAt(index);
			return (true);
		} else {
			return (true);
		}
	}
	
	/**
	 * This method removes the required component (ident) from the list of required components.
	 */ 
	public boolean removeRequiredComponent(ComponentReference ident) {
		// The stored Vector is changed in place, as in removeDependentComponent.
		Vector tmp = getRequiredComponents();
		int index = -1;
		if (tmp != null) {
			for (int i = 0; i < tmp.size(); i++) {
				if (equalsReference((ComponentReference)tmp.elementAt(i),
						ident))
					index = i;
			}
			if (index >= 0)
				tmp.removeElementAt(index);
			return (true);
		} else {
			return (true);
		}
	}

	public void setComponentType(ComponentType componentType) {
		this.componentType = componentType;
	}
	
	/**
	 * This method associates any other data with this object.
	 *
	 * @param key	used to lookup into this table
	 * @param value	this is the value that is associated with the key
	 */
	public boolean setData(String key, String value) {
		if (data == null) {
			data = new Hashtable();
		}
		// A Hashtable rejects null keys and values, so a null key or value throws
		// NullPointerException here.
		data.put(key, value);
		return (true);
	}
	
	/**
	 * This method sets the COMPONENTs that are dependent upon this COMPONENT to be present and functional.
	 */
	public void setDependentComponents(Vector dlist) {
		// The Vector is stored without copying, and later add and remove calls change it in place.
		dependentComponents = dlist;
	}

	/**
	 * This method sets the "en" display name
	 *
	 * @param name	sets displayName (for "en")
	 */
	public void setDisplayName(String name) {
		setDisplayName("en", name);
	}
	
	/**
	 * This method sets the  display name in the given language
	 *
	 * @param lang	this is the name of the language
	 * @param displName	this is the text of the display
	 */
	public void setDisplayName(String lang, String displName) {
		if (displayNames == null) {
			displayNames = new Hashtable();
		}
		// A null language or display name throws NullPointerException from the Hashtable.
		displayNames.put(lang, displName);
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setParent(ComponentReference identity) {
		parent = identity;
	}

	/**
	 * This method sets the required components.  It unconditionally replaces the old list.
	 */
	public void setRequiredComponents(Vector list) {
		// The Vector is stored without copying, and later add and remove calls change it in place.
		requiredComponents = list;
	}
	public void setUninstaller(String uninstaller) {
		this.uninstaller = uninstaller;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String toString() {
		// Display names, parent, children, type, vendor and the other metadata are left out of
		// this text.
		String s = "[";
		s += "id=" + getID();
		s += " instance=" + getInstance() + ", ";
		s += " damaged=" + isDamaged() + ", ";
		s += " uniqueName=" + uniqueName + ", ";
		s += " version=" + getVersion() + ", ";
		s += " location=" + location + ", ";
		s += " uninstaller=" + uninstaller + ", ";
		s += " requiredComponents=" + requiredComponents + ", ";
		s += " dependentComponents=" + dependentComponents + ", ";
		s += " backwardCompatible=" + backwardCompatible;
		return (s + "]");
	}
}

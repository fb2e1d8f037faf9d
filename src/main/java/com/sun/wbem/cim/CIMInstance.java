package com.sun.wbem.cim;

import com.sun.xml.tree.TreeWalker;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * <p>Cim instance representation</p>
 */
public class CIMInstance extends CIMElement implements Serializable {
    //
    //  The instance name is the name of the class
    //
    /**
     *The className
     */
    private String className = new String("");	// the class name
    
    /**
     *The alias
     */
    private String alias;			// the alias
    
    /**
     *The qualifiers
     */
    private Vector qualifiers = new Vector();		// an (Opt) Qualifier List
    
    /**
     *The properties
     */
    private Vector properties = new Vector();		// (Each) Property
    
    /**
     *The allproperties
     */
    private Vector allproperties = new Vector();		// a (Each) Property
    
    //
    // a list of property names that make up the key
    //
    /**
     *The keyproperties
     */
    private Vector keyproperties;
    
    /**
     * Creates a CIMInstance with no name
     */
    public CIMInstance() {
        // Delegates with an empty name, so every instance starts with an empty alias and an empty
        // class name rather than null ones.
        this("");
    }
    
    /**
     * Creates a CIMInstance with the given name
     * @param name Description of Parameter
     */
    public CIMInstance(String name) {
        super(name);
        alias = new String("");
    }
    
    /**
     * Creates a CIMInstance from the given XML DOM specification
     * @param instanceNode Description of Parameter
     * @exception CIMException Description of Exception
     */
    public CIMInstance(org.w3c.dom.Node instanceNode) throws CIMException {
        // Runs the default constructor first, so alias, className and the vectors exist before
        // parsing fills them.
        this();  // call the default Constructor.
        Vector vtemp = new Vector();
        // This local shadows the field. Properties are gathered here and only installed through
        // setProperties, which also builds allproperties.
        Vector properties = new Vector();
        
        TreeWalker walker = new TreeWalker(instanceNode);
        
        Node currentNode = walker.getCurrent();
        
        // Walks every node under instanceNode in document order. INSTANCENAME and INSTANCE both
        // set the class name, so whichever comes later wins.
        while(currentNode != null) {
            String nodeName = currentNode.getNodeName();
            if (nodeName.equals(XmlGenericId.INSTANCENAME)) {
                NamedNodeMap attr_instance_name = currentNode.getAttributes();
                for (int index = 0; index < attr_instance_name.getLength(); index++) {
                    Node currentAttr = attr_instance_name.item(index);
                    if (currentAttr.getNodeName().equals("CLASSNAME"))
                        setClassName(currentAttr.getNodeValue());
                }
            }
            else if (nodeName.equals(XmlGenericId.KEYBINDING)) {
                // Key bindings are stored as properties, in the same list as PROPERTY nodes. Each
                // is read and taken out of the tree, so the walk goes on with the node after it.
                properties.addElement(new CIMProperty(currentNode));
                currentNode = walker.removeCurrent();
                continue;
            }
            else if (nodeName.equals(XmlGenericId.INSTANCE)) {
                NamedNodeMap attr_instance = currentNode.getAttributes();
                for (int index = 0; index < attr_instance.getLength(); index++) {
                    Node currentAttr = attr_instance.item(index);
                    if (currentAttr.getNodeName().equals("CLASSNAME"))
                        setClassName(currentAttr.getNodeValue());
                }
            }
            else if (nodeName.equals(XmlGenericId.QUALIFIER)) {
                // An instance qualifier (its value element is taken out as it is read). The result
                // is installed only after the walk finishes.
                vtemp.addElement(new CIMQualifier(currentNode));
            }
            else if (nodeName.startsWith(XmlGenericId.PROPERTY)) {
                // Each PROPERTY, PROPERTY.ARRAY or PROPERTY.REFERENCE is read and taken out of the
                // tree, so the walk goes on with the element after it and never reads the
                // property's own qualifiers as the instance's.
                // A property replaces the key binding of the same name read before it.
                CIMProperty property = new CIMProperty(currentNode);
                int index = properties.indexOf(property);
                if (index >= 0) {
                    properties.setElementAt(property, index);
                } else {
                    properties.addElement(property);
                }
                currentNode = walker.removeCurrent();
                continue;
            }
            currentNode = walker.getNext();
        } // end while currentNode
        // Skipped when nothing was found, so the empty vectors from construction stay in place.
        if (vtemp.size() > 0)
            setQualifiers(vtemp);
        if (properties.size() > 0)
            setProperties(properties);
    }
    
    /**
     * Adds a property.
     * @param p the CIM property to add
     */
    private void addProperty(CIMProperty p) {
        // properties holds only entries that are not overridden. allproperties holds every entry,
        // so lookups can still find an overridden property and follow it to its override.
        if (p.getOverridingProperty() == null ) {
            properties.addElement(p);
        }
        
        allproperties.addElement(p);
    }
    
    /**
     * Returns the alias.
     * @return alias
     */
    public String getAlias() {
        return alias;
    }
    
    /**
     * Gets the className.
     * @return The className
     */
    public String getClassName() {
        return className;
    }
    
    /**
     * Gets the keyValuePairs.
     * @return The keyValuePairs
     */
    public Vector getKeyValuePairs() {
        // Builds new property objects carrying name, value, origin class, type and size. Adding to
        // or removing from the returned Vector leaves this instance unchanged.
        Vector keydups = new Vector();
        Enumeration p = properties.elements();
        
        while (p.hasMoreElements()) {
            CIMProperty property = (CIMProperty) p.nextElement();
            
            if ( property.isKey() && property.getOverridingProperty() == null ) {
                CIMProperty dup = new CIMProperty(property.getName(),
                property.getValue());
                dup.setOriginClass(property.getOriginClass());
                dup.setType(property.getType());
                dup.setSize(property.getSize());
                keydups.addElement(dup);
            }
        }
        
        return keydups;
    }
    
    /**
     * Creates a fully qualified name from the lower-cased class name and the
     * key properties.<pre>
     classname:originclass.property=value:...
     </pre>
     * @return qualified name for this instance
     */
    public String getName() {
        // Class, origin and property names are lower-cased, but values are not. Keys appear in
        // properties order. Example: class "CIM_Foo" with key Name from CIM_Foo, whose value
        // prints as A, gives "cim_foo:cim_foo.name=A". A missing value prints as "=null".
        String spec = new String(className.toLowerCase());
        Enumeration p = properties.elements();
        while (p.hasMoreElements()) {
            CIMProperty property = (CIMProperty) p.nextElement();
            if ( property.isKey() && property.getOverridingProperty() == null ) {
                CIMValue value = property.getValue();
                if ( value == null ) {
                    spec = spec.concat(new StringBuffer(":")
                    .append(property.getOriginClass().toLowerCase())
                    .append(".")
                    .append(property.getName().toLowerCase())
                    .append("=null")
                    .toString()
                    );
                }
                else {
                    spec = spec.concat(new StringBuffer(":")
                    .append(property.getOriginClass().toLowerCase())
                    .append(".")
                    .append(property.getName().toLowerCase())
                    .append("=")
                    .append(value.toString())
                    .toString()
                    );
                }
            }
        }
        return spec;
    }
    
    /**
     * Gets the properties.
     * @return The properties
     */
    public Vector getProperties() {
        // Returns the live Vector, not a copy.
        return properties;
    }
    
    /**
     * Gets property by an unqualified name. If the name specified is qualified,
     * then the class name will be split off and the property will be looked up
     * by name and origin class. If no property matches, a null value will be
     * returned.
     * @param propertyName Description of Parameter
     * @return The property value
     */
    public CIMProperty getProperty(String propertyName) {
        // A null name, or a missing property list, yields null.
        if ( allproperties == null
        
        || propertyName == null ) {
            return null;
        }
        
        // strip off class name if this is qualified name
        int title = propertyName.indexOf('.');
        if ( title >= 0 ) {
            return getProperty(propertyName.substring(title + 1,
            propertyName.length()),
            propertyName.substring(0,title));
        }
        
        // Searches with a probe built from the name alone, so matching depends on CIMProperty's
        // equals.
        int index = allproperties.indexOf(new CIMProperty(propertyName));
        if ( index >= 0 ) {
            CIMProperty p = (CIMProperty)allproperties.elementAt(index);
            // An overridden entry redirects to the property named by its override. The lookup
            // recurses, so that name may itself be qualified or overridden.
            if ( p.getOverridingProperty() != null ) {
                return getProperty(p.getOverridingProperty());
            }
            else {
                return p;
            }
        }
        else {
            return null;
        }
    }
    
    /**
     * Gets the property for the given name and class origin.
     * @param propertyName The name of the property
     * @param originClassName The class that introduced this property
     * @return The property value
     */
    public CIMProperty getProperty(String propertyName,
    String originClassName) {
        if ( allproperties == null
        
        || propertyName == null ) {
            return null;
        }
        
        // A null or empty origin falls back to the name-only lookup.
        if ( originClassName == null ||
        originClassName.length() == 0 ) {
            return getProperty(propertyName);
        }
        
        int count = allproperties.size();
        
        // Name and origin are compared ignoring case. The first match in allproperties wins, and
        // overrides are followed as in the name-only lookup.
        for ( int i = 0; i < count; i++ ) {
            CIMProperty p = (CIMProperty)allproperties.elementAt(i);
            
            if ( p.getName().equalsIgnoreCase(propertyName) &&
            p.getOriginClass().equalsIgnoreCase(originClassName) ) {
                if ( p.getOverridingProperty() != null ) {
                    return getProperty(p.getOverridingProperty());
                }
                else {
                    return p;
                }
            }
        }
        
        return null;
    }
    
    /**
     * A copy of this instance holding only the properties that originate in its class.
     * @return the copy
     */
    public CIMInstance localElements() {
        CIMInstance copy = copyHead(qualifiers);
        Vector kept = new Vector();
        for (Enumeration e = properties.elements(); e.hasMoreElements();) {
            CIMProperty p = (CIMProperty) e.nextElement();
            if (className.equalsIgnoreCase(p.getOriginClass())) {
                kept.addElement(p.clone());
            }
        }
        copy.setProperties(kept);
        return copy;
    }
    
    /**
     * A copy of this instance holding only the properties the list names (all when it is
     * null), without the instance's and the properties' qualifiers unless includeQualifiers.
     * The properties keep their origin classes whatever includeClassOrigin says, since the
     * instance's name is built from its keys' origin classes.
     * @param propertyList names of the properties to keep, or null
     * @param includeQualifiers whether qualifiers are kept
     * @param includeClassOrigin whether origin classes are wanted (they are kept either way)
     * @return the copy
     */
    public CIMInstance filterProperties(String[] propertyList, boolean includeQualifiers,
    boolean includeClassOrigin) {
        CIMInstance copy = copyHead(includeQualifiers ? qualifiers : new Vector());
        Vector kept = new Vector();
        for (Enumeration e = properties.elements(); e.hasMoreElements();) {
            CIMProperty p = (CIMProperty) e.nextElement();
            boolean listed = propertyList == null;
            for (int i = 0; !listed && i < propertyList.length; i++) {
                listed = p.getName().equalsIgnoreCase(propertyList[i]);
            }
            if (listed) {
                CIMProperty c = (CIMProperty) p.clone();
                if (!includeQualifiers) {
                    c.setQualifiers(new Vector());
                }
                kept.addElement(c);
            }
        }
        copy.setProperties(kept);
        return copy;
    }
    
    /** A new instance of the same class and alias with the given qualifiers. */
    private CIMInstance copyHead(Vector q) {
        CIMInstance copy = new CIMInstance();
        copy.setClassName(className);
        copy.setAlias(alias);
        copy.setQualifiers(q);
        return copy;
    }
    
    /**
     * Gets the qualifiers.
     * @return The qualifiers
     */
    public Vector getQualifiers() {
        return qualifiers;
    }
    
    /**
     * Sets the alias
     * @param alias The new alias
     */
    public void setAlias(String alias) {
        // new String throws NullPointerException on a null alias.
        this.alias = new String(alias);
    }
    
    /**
     * Sets the className.
     * @param className The new className
     */
    public void setClassName(String className) {
        // A null class name throws NullPointerException here.
        this.className = new String(className);
    }
    
    /**
     * Sets the properties.
     * @param properties The new properties
     */
    public void setProperties(Vector properties) {
        if ( properties == null || properties.size() == 0 ) {
            this.properties = new Vector();
            this.allproperties = new Vector();
            return;
        }
        
        this.properties = new Vector();
        this.allproperties = new Vector();
        
        int count = properties.size();
        
        for ( int i = 0; i < count; i++ ) {
            CIMProperty property = (CIMProperty)properties.elementAt(i);
            
            addProperty(property);
        }
    }
    
    /**
     * Sets the named property to the given value.
     * @param propertyName The new property value
     * @param value The new property value
     */
    public void setProperty(String propertyName, CIMValue value) {
        // Only existing properties can be set. An unknown name throws IllegalArgumentException
        // carrying that name. Qualified names and overrides resolve as in getProperty.
        CIMProperty p = getProperty(propertyName);
        
        if ( p == null ) {
            throw new IllegalArgumentException(propertyName);
        }
        
        p.setValue(value);
    }
    
    /**
     * Sets the qualifiers.
     * @param qualifiers The new qualifiers
     */
    public void setQualifiers(Vector qualifiers) {
        // Stores the caller's Vector itself, so later changes by the caller show up here.
        this.qualifiers = qualifiers;
    }
    
    /**
     * Gets a the MOF representation of this
     * @return The MOFString value
     */
    public String toMOF() {
        MOFFormatter	mf = new MOFFormatter();
        
        return	mf.toString(this);
    }
    
    /**
     * Gets a object's String representation
     * @return The String value
     */
    public String toString() {
        return toMOF();
    }
    
    /**
     * Gets a the XML representation of this
     * @return The XMLString value
     */
    public String toXml() {
        // Uses a fresh object path and an empty namespace.
        CIMObjectPath	op = new CIMObjectPath();
        
        return toXml(op, "");
    }
    
    /**
     * Gets a the XML representation of this
     * @param op the object path
     * @return The XMLString value
     */
    public String toXml(CIMObjectPath op) {
        return toXml(op, "");
    }
    
    /**
     * Gets a the XML representation of this
     * @param op the object path
     * @param ns the name space
     * @return The XMLString value
     */
    public String toXml(CIMObjectPath op, String ns) {
        XmlInstance	cinst = new XmlInstance();
        
        return cinst.toXml(this, op, ns);
    }
    
    /**
     * Updates the value for the property in the class
     * @param prop the new property value
     */
    public void updatePropertyValue(CIMProperty prop) {
        // Resolves by name and origin class. If nothing matches, it throws with "origin.name" as
        // the message.
        CIMProperty	p = getProperty(prop.getName(), prop.getOriginClass());
        
        if ( p == null )
            throw new IllegalArgumentException(prop.getOriginClass() +
            "." + prop.getName());
        
        p.setValue(prop.getValue());
    }
    
    /**
     * Updates a set of property values in the instance
     * @param props the set of new properties
     */
    public void updatePropertyValues(Vector props) {
        // Values are applied in order. A missing property throws partway through, and the earlier
        // properties stay updated.
        java.util.Enumeration	e = props.elements();
        
        while ( e.hasMoreElements() ) {
            CIMProperty	newp = (CIMProperty)e.nextElement();
            CIMProperty	p = getProperty(newp.getName(), newp.getOriginClass());
            
            if ( p == null ) {
                throw new IllegalArgumentException(newp.getName());
            }
            
            p.setValue(newp.getValue());
        }
    }
}

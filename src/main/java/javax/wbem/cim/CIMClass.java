package javax.wbem.cim;

import com.sun.wbem.cim.XmlElement;
import com.sun.wbem.cim.XmlGenericId;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A CIM class: its name, superclass, qualifiers and properties (its own and the ones it
 * inherits, each telling its origin class).
 */
public class CIMClass extends CIMElement {

    private String superClass = "";
    private Vector qualifiers = new Vector();
    private Vector properties = new Vector();

    public CIMClass() {
	this("");
    }

    public CIMClass(String name) {
	super(name);
    }

    /** Reads a CLASS element: NAME, SUPERCLASS, its QUALIFIERs and PROPERTY elements. */
    public CIMClass(Node node) throws CIMException {
	this();
	XmlElement xe = new XmlElement();
	setName(xe.getAttrValue("NAME", node.getAttributes()));
	String sup = xe.getAttrValue("SUPERCLASS", node.getAttributes());
	setSuperClass(sup == null ? "" : sup);
	Vector children = new Vector();
	for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
	    children.addElement(n);
	}
	for (Enumeration e = children.elements(); e.hasMoreElements();) {
	    Node n = (Node) e.nextElement();
	    if (n.getNodeName().equals(XmlGenericId.QUALIFIER)) {
		addQualifier(new CIMQualifier(n));
	    } else if (n.getNodeName().startsWith(XmlGenericId.PROPERTY)) {
		addProperty(new CIMProperty(n));
	    }
	}
    }

    public String getSuperClass() {
	return superClass;
    }

    public void setSuperClass(String superClass) {
	this.superClass = superClass;
    }

    public Vector getQualifiers() {
	return qualifiers;
    }

    public void setQualifiers(Vector qualifiers) {
	this.qualifiers = qualifiers;
    }

    /** The qualifier with the name (case aside), or null. */
    public CIMQualifier getQualifier(String name) {
	int i = qualifiers.indexOf(new CIMQualifier(name));
	return i < 0 ? null : (CIMQualifier) qualifiers.elementAt(i);
    }

    public void addQualifier(CIMQualifier q) {
	qualifiers.addElement(q);
    }

    /** All the properties, inherited ones included. */
    public Vector getProperties() {
	return properties;
    }

    public void setProperties(Vector properties) {
	this.properties = properties == null ? new Vector() : properties;
    }

    /** Adds a property; one with no origin class originates here. */
    public void addProperty(CIMProperty p) {
	if (p.getOriginClass() == null) {
	    p.setOriginClass(getName());
	}
	properties.addElement(p);
    }

    /** The property with the name (case aside; "Origin.Name" also matches the origin), or null. */
    public CIMProperty getProperty(String name) {
	int dot = name.indexOf('.');
	if (dot >= 0) {
	    return getProperty(name.substring(dot + 1), name.substring(0, dot));
	}
	int i = properties.indexOf(new CIMProperty(name));
	return i < 0 ? null : (CIMProperty) properties.elementAt(i);
    }

    /** The property with the name that originates in the class (names case aside), or null. */
    public CIMProperty getProperty(String name, String originClass) {
	for (Enumeration e = properties.elements(); e.hasMoreElements();) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    if (p.getName().equalsIgnoreCase(name)
		&& (originClass == null || originClass.equalsIgnoreCase(p.getOriginClass()))) {
		return p;
	    }
	}
	return null;
    }

    /** The key properties. */
    public Vector getKeys() {
	Vector keys = new Vector();
	for (Enumeration e = properties.elements(); e.hasMoreElements();) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    if (p.isKey()) {
		keys.addElement(p);
	    }
	}
	return keys;
    }

    /** This class with only the properties that originate in it. */
    public CIMClass localElements() {
	CIMClass local = new CIMClass(getName());
	local.superClass = superClass;
	local.qualifiers = qualifiers;
	for (Enumeration e = properties.elements(); e.hasMoreElements();) {
	    CIMProperty p = (CIMProperty) e.nextElement();
	    if (getName().equalsIgnoreCase(p.getOriginClass())) {
		local.properties.addElement(p);
	    }
	}
	return local;
    }

    /**
     * A new instance of the class: a copy of each property (with its default value, if any) and
     * the class's qualifiers.
     */
    public CIMInstance newInstance() {
	CIMInstance instance = new CIMInstance();
	instance.setClassName(getName());
	Vector copies = new Vector();
	for (Enumeration e = properties.elements(); e.hasMoreElements();) {
	    copies.addElement(((CIMProperty) e.nextElement()).clone());
	}
	instance.setProperties(copies);
	Vector q = new Vector();
	for (Enumeration e = qualifiers.elements(); e.hasMoreElements();) {
	    q.addElement(((CIMQualifier) e.nextElement()).clone());
	}
	instance.setQualifiers(q);
	return instance;
    }

    public String toMOF() {
	return new MOFFormatter().toString(this);
    }


    public String toString() {
	return toMOF();
    }
}

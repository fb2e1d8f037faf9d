package javax.wbem.cim;

import com.sun.wbem.cim.XmlElement;
import com.sun.wbem.cim.XmlGenericId;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The name of a class or an instance: host, namespace, class name and, for an instance, its key
 * properties (a Vector of CIMProperty, in the order added).
 */
public class CIMObjectPath implements Serializable {

    private String host = "";
    private String nameSpace = "";
    private String objectName = "";
    private Vector keys = new Vector();

    public CIMObjectPath() {
    }

    public CIMObjectPath(String objectName) {
	setObjectName(objectName);
    }

    public CIMObjectPath(String objectName, String nameSpace) {
	setObjectName(objectName);
	setNameSpace(nameSpace);
    }

    public CIMObjectPath(String objectName, Vector keys) {
	setObjectName(objectName);
	setKeys(keys);
    }

    /**
     * Reads a CIM-XML object path: CLASSNAME, INSTANCENAME, LOCALCLASSPATH, LOCALINSTANCEPATH,
     * CLASSPATH, INSTANCEPATH, or a VALUE.REFERENCE or parameter holding one of them.
     */
    public CIMObjectPath(Node node) throws CIMException {
	read(node);
    }

    private void read(Node node) throws CIMException {
	XmlElement xe = new XmlElement();
	String name = node.getNodeName();
	if (name.equals(XmlGenericId.CLASSNAME)) {
	    setObjectName(xe.getAttrValue("NAME", node.getAttributes()));
	} else if (name.equals(XmlGenericId.INSTANCENAME)) {
	    setObjectName(xe.getAttrValue("CLASSNAME", node.getAttributes()));
	    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
		if (n.getNodeName().equals(XmlGenericId.KEYBINDING)) {
		    Node v = xe.getFirstChildElement(n);
		    keys.addElement(new CIMProperty(xe.getAttrValue("NAME", n.getAttributes()),
			v == null ? null : new CIMValue(keyValue(v))));
		}
	    }
	} else if (name.equals(XmlGenericId.NAMESPACEPATH)) {
	    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
		if (n.getNodeName().equals(XmlGenericId.HOST)) {
		    host = xe.getStringValue(n);
		} else if (n.getNodeName().equals(XmlGenericId.LOCALNAMESPACEPATH)) {
		    read(n);
		}
	    }
	} else if (name.equals(XmlGenericId.LOCALNAMESPACEPATH)) {
	    String ns = "";
	    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
		if (n.getNodeName().equals(XmlGenericId.NAMESPACE)) {
		    ns += (ns.length() == 0 ? "" : "/") + xe.getAttrValue("NAME", n.getAttributes());
		}
	    }
	    nameSpace = ns;
	} else {
	    // The path elements, a VALUE.REFERENCE and parameters: read what they hold.
	    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
		if (n.getNodeType() == Node.ELEMENT_NODE) {
		    read(n);
		}
	    }
	}
    }

    /** The value of a key: a KEYVALUE read as its TYPE (else its VALUETYPE), or a reference. */
    static Object keyValue(Node v) throws CIMException {
	XmlElement xe = new XmlElement();
	if (v.getNodeName().equals(XmlGenericId.VALUE_REFERENCE)) {
	    return new CIMObjectPath(v);
	}
	String type = xe.getAttrValue("TYPE", v.getAttributes());
	if (type == null) {
	    type = xe.getAttrValue("VALUETYPE", v.getAttributes());
	}
	return CIMValue.valueObject(v, type == null ? "string" : type);
    }

    /** Adds a key property with the value (its type is the value's). */
    public void addKey(String name, CIMValue value) {
	CIMProperty key = new CIMProperty(name, value);
	if (value != null) {
	    key.setType(value.getType());
	}
	keys.addElement(key);
    }

    public Vector getKeys() {
	return keys;
    }

    /** Sets the key properties; null means none. */
    public void setKeys(Vector keys) {
	this.keys = keys == null ? new Vector() : keys;
    }

    public String getHost() {
	return host;
    }

    public String getNameSpace() {
	return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
	this.nameSpace = nameSpace == null ? "" : nameSpace;
    }

    public String getObjectName() {
	return objectName;
    }

    public void setObjectName(String objectName) {
	this.objectName = objectName == null ? "" : objectName;
    }

    /** Paths of the same class (case aside) with the same keys and namespace are equal. */
    public boolean equals(Object o) {
	return equals(o, true);
    }

    /**
     * Paths of the same class (case aside) with the same keys (names case aside, values equal,
     * in any order) are equal; with nameSpace set their namespaces (case and leading and
     * trailing slashes aside) must be equal too.
     */
    public boolean equals(Object o, boolean nameSpace) {
	if (!(o instanceof CIMObjectPath)) {
	    return false;
	}
	CIMObjectPath p = (CIMObjectPath) o;
	if (!objectName.equalsIgnoreCase(p.objectName) || keys.size() != p.keys.size()) {
	    return false;
	}
	if (nameSpace && !trimSlashes(this.nameSpace).equalsIgnoreCase(trimSlashes(p.nameSpace))) {
	    return false;
	}
	for (Enumeration e = keys.elements(); e.hasMoreElements();) {
	    CIMProperty k = (CIMProperty) e.nextElement();
	    CIMProperty other = p.getKey(k.getName());
	    if (other == null) {
		return false;
	    }
	    CIMValue a = k.getValue();
	    CIMValue b = other.getValue();
	    if (a == null ? b != null : !a.equals(b)) {
		return false;
	    }
	}
	return true;
    }

    private CIMProperty getKey(String name) {
	for (Enumeration e = keys.elements(); e.hasMoreElements();) {
	    CIMProperty k = (CIMProperty) e.nextElement();
	    if (k.getName().equalsIgnoreCase(name)) {
		return k;
	    }
	}
	return null;
    }

    private static String trimSlashes(String s) {
	int from = 0;
	int to = s.length();
	while (from < to && s.charAt(from) == '/') {
	    from++;
	}
	while (to > from && s.charAt(to - 1) == '/') {
	    to--;
	}
	return s.substring(from, to);
    }

    public int hashCode() {
	return objectName.toLowerCase().hashCode() + keys.size();
    }

    /**
     * The path as text: [//host/][namespace:]Class[.Key=value,...], string and reference values
     * in double quotes (with \ and " escaped).
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	if (host.length() > 0) {
	    sb.append("//").append(host).append('/');
	}
	if (nameSpace.length() > 0) {
	    sb.append(trimSlashes(nameSpace)).append(':');
	}
	sb.append(objectName);
	for (int i = 0; i < keys.size(); i++) {
	    CIMProperty k = (CIMProperty) keys.elementAt(i);
	    sb.append(i == 0 ? '.' : ',').append(k.getName()).append('=');
	    Object v = k.getValue() == null ? null : k.getValue().getValue();
	    if (v instanceof String || v instanceof CIMObjectPath || v instanceof CIMDateTime
		|| v instanceof Character) {
		sb.append('"').append(v.toString().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
	    } else {
		sb.append(v);
	    }
	}
	return sb.toString();
    }
}

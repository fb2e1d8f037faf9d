package com.sun.wbem.cim;

import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Writes CIM objects as CIM-XML (DTD 2.0) text. Tags are built on a stack: setAttr/setCIMName
 * give the attributes of the next tag, stag opens a tag, etag() closes the last one open and
 * etag(name) closes every tag open down to and including the named one.
 */
public class XmlInstance extends XmlElement {

    /** Whether qualifiers are written with classes, instances and properties. */
    public static boolean IncludeQualifiers = true;

    /** Whether properties are written with their CLASSORIGIN. */
    public static boolean IncludeClassOrigin = true;

    /** The names of the properties written with an instance; null writes them all. */
    public static Vector PropertyList = null;

    /** The text being built by the message methods of subclasses. */
    public String Xml = "";

    private final Stack open = new Stack();
    private String attributes = "";

    public static void setIncludeQualifiers(boolean value) {
	IncludeQualifiers = value;
    }

    public static boolean getIncludeClassOrigin() {
	return IncludeClassOrigin;
    }

    public static void setIncludeClassOrigin(boolean value) {
	IncludeClassOrigin = value;
    }

    // Tags

    /** Adds an attribute to the next tag (none when the value is null). */
    public void setAttr(String name, String value) {
	if (value != null) {
	    attributes += " " + name + "=\"" + escape(value) + "\"";
	}
    }

    /** Gives the next tag a NAME attribute. */
    public void setCIMName(String name) {
	setAttr("NAME", name);
    }

    private String takeAttributes() {
	String a = attributes;
	attributes = "";
	return a;
    }

    /** Opens a tag with the attributes set for it. */
    public String stag(String tag) {
	open.push(tag);
	return "<" + tag + takeAttributes() + ">";
    }

    /** Closes the tag opened last. */
    public String etag() {
	return "</" + open.pop() + ">";
    }

    /** Closes every tag open down to and including the named one. */
    public String etag(String tag) {
	StringBuffer sb = new StringBuffer();
	while (!open.isEmpty()) {
	    String t = (String) open.pop();
	    sb.append("</").append(t).append('>');
	    if (t.equals(tag)) {
		break;
	    }
	}
	return sb.toString();
    }

    /** An empty tag with the attributes set for it. */
    public String otag(String tag) {
	return "<" + tag + takeAttributes() + "/>";
    }

    /** Text with the characters that are markup in CIM-XML escaped. */
    static String escape(String s) {
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '&': sb.append("&amp;"); break;
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '"': sb.append("&quot;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }

    // Documents

    /** The message wrapped in the CIM element, with the XML declaration before it. */
    public String root(String message) {
	setAttr("CIMVERSION", "2.0");
	setAttr("DTDVERSION", "2.0");
	return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + stag(XmlGenericId.CIM) + message + etag();
    }

    /** Parses CIM-XML text into a document (without validation). */
    public XmlDocument pcdata2Xml(String xml) throws IOException, SAXException {
	return XmlDocument.createXmlDocument(new InputSource(new StringReader(xml)), false);
    }

    // Names and paths

    /** LOCALNAMESPACEPATH: one NAMESPACE per part of the namespace. */
    public String localNameSpacePath(CIMNameSpace ns) {
	return localNameSpacePath(ns.getNameSpace());
    }

    private String localNameSpacePath(String ns) {
	StringBuffer sb = new StringBuffer(stag(XmlGenericId.LOCALNAMESPACEPATH));
	for (StringTokenizer st = new StringTokenizer(ns == null ? "" : ns, "/"); st.hasMoreTokens();) {
	    setCIMName(st.nextToken());
	    sb.append(otag(XmlGenericId.NAMESPACE));
	}
	return sb.append(etag()).toString();
    }

    public String className(String name) {
	setCIMName(name);
	return otag(XmlGenericId.CLASSNAME);
    }

    /** INSTANCENAME: the class and a KEYBINDING per key. */
    public String instanceName(CIMObjectPath op) {
	setAttr("CLASSNAME", op.getObjectName());
	StringBuffer sb = new StringBuffer(stag(XmlGenericId.INSTANCENAME));
	for (Enumeration e = op.getKeys().elements(); e.hasMoreElements();) {
	    CIMProperty key = (CIMProperty) e.nextElement();
	    setCIMName(key.getName());
	    sb.append(stag(XmlGenericId.KEYBINDING));
	    Object v = key.getValue() == null ? null : key.getValue().getValue();
	    if (v instanceof CIMObjectPath) {
		sb.append(stag(XmlGenericId.VALUE_REFERENCE)).append(objectPath((CIMObjectPath) v)).append(etag());
	    } else if (v != null) {
		int type = CIMDataType.findType(v);
		setAttr("VALUETYPE", type == CIMDataType.BOOLEAN ? "boolean"
		    : type == CIMDataType.STRING || type == CIMDataType.DATETIME || type == CIMDataType.CHAR16
		    ? "string" : "numeric");
		if (type != CIMDataType.STRING && type != CIMDataType.BOOLEAN) {
		    setAttr("TYPE", CIMDataType.NAMES[type]);
		}
		sb.append(stag(XmlGenericId.KEYVALUE)).append(text(v)).append(etag());
	    }
	    sb.append(etag());
	}
	return sb.append(etag()).toString();
    }

    /** CLASSNAME for a path without keys, else INSTANCENAME. */
    public String objectName(CIMObjectPath op) {
	return op.getKeys().size() > 0 ? instanceName(op) : className(op.getObjectName());
    }

    /** The whole path: with its namespace (and host) when it has them. */
    public String objectPath(CIMObjectPath op) {
	boolean instance = op.getKeys().size() > 0;
	if (op.getNameSpace().length() == 0) {
	    return objectName(op);
	}
	if (op.getHost().length() == 0) {
	    return stag(instance ? XmlGenericId.LOCALINSTANCEPATH : XmlGenericId.LOCALCLASSPATH)
		+ localNameSpacePath(op.getNameSpace()) + objectName(op) + etag();
	}
	return stag(instance ? XmlGenericId.INSTANCEPATH : XmlGenericId.CLASSPATH)
	    + stag(XmlGenericId.NAMESPACEPATH) + stag(XmlGenericId.HOST) + escape(op.getHost()) + etag()
	    + localNameSpacePath(op.getNameSpace()) + etag() + objectName(op) + etag();
    }

    // Values

    private static String text(Object v) {
	if (v instanceof Boolean) {
	    return ((Boolean) v).booleanValue() ? "TRUE" : "FALSE";
	}
	return escape(v.toString());
    }

    /** VALUE, VALUE.ARRAY or VALUE.REFERENCE; nothing for an empty value. */
    public String value(CIMValue cv) {
	if (cv == null || cv.isEmpty() || cv.isNullValue() && !cv.isArrayValue()) {
	    return "";
	}
	Object v = cv.getValue();
	if (v instanceof Vector) {
	    StringBuffer sb = new StringBuffer(stag(XmlGenericId.VALUE_ARRAY));
	    for (Enumeration e = ((Vector) v).elements(); e.hasMoreElements();) {
		Object o = e.nextElement();
		sb.append(stag(XmlGenericId.VALUE)).append(o == null ? "" : text(o)).append(etag());
	    }
	    return sb.append(etag()).toString();
	}
	if (v instanceof CIMObjectPath) {
	    return stag(XmlGenericId.VALUE_REFERENCE) + objectPath((CIMObjectPath) v) + etag();
	}
	return stag(XmlGenericId.VALUE) + text(v) + etag();
    }

    public String toXml(CIMValue cv) {
	return value(cv);
    }

    // Objects

    /** QUALIFIER with its value; a qualifier without one is a boolean one. */
    public String qualifier(CIMQualifier q) {
	CIMValue v = q.getValue();
	CIMDataType t = v == null ? null : v.getType();
	setCIMName(q.getName());
	setAttr("TYPE", t == null || t.getTypeName() == null ? "boolean" : t.getTypeName());
	return stag(XmlGenericId.QUALIFIER) + value(v) + etag();
    }

    private String qualifiers(Vector qualifiers) {
	StringBuffer sb = new StringBuffer();
	if (IncludeQualifiers && qualifiers != null) {
	    for (Enumeration e = qualifiers.elements(); e.hasMoreElements();) {
		sb.append(qualifier((CIMQualifier) e.nextElement()));
	    }
	}
	return sb.toString();
    }

    /** PROPERTY, PROPERTY.ARRAY or PROPERTY.REFERENCE, with qualifiers and value. */
    public String property(CIMProperty p) {
	CIMValue v = p.getValue();
	CIMDataType t = p.getType() != null ? p.getType() : v == null ? null : v.getType();
	String tag = XmlGenericId.PROPERTY;
	setCIMName(p.getName());
	if (t != null && t.isReferenceType()) {
	    tag = XmlGenericId.PROPERTY_REFERENCE;
	    setAttr("REFERENCECLASS", t.getRefClassName());
	} else {
	    if (t != null && t.isArrayType()) {
		tag = XmlGenericId.PROPERTY_ARRAY;
	    }
	    setAttr("TYPE", t == null || t.getTypeName() == null ? "string" : t.getTypeName());
	    if (t != null && t.isArrayType() && p.getSize() > 0) {
		setAttr("ARRAYSIZE", String.valueOf(p.getSize()));
	    }
	}
	if (IncludeClassOrigin) {
	    setAttr("CLASSORIGIN", p.getOriginClass());
	}
	return stag(tag) + qualifiers(p.getQualifiers()) + value(v) + etag();
    }

    public String toXml(CIMProperty p) {
	return property(p);
    }

    /** INSTANCE: qualifiers, then the properties that PropertyList names (all without one). */
    public String instance(CIMInstance ci) {
	setAttr("CLASSNAME", ci.getClassName());
	StringBuffer sb = new StringBuffer(stag(XmlGenericId.INSTANCE)).append(qualifiers(ci.getQualifiers()));
	if (ci.getProperties() != null) {
	    for (Enumeration e = ci.getProperties().elements(); e.hasMoreElements();) {
		CIMProperty p = (CIMProperty) e.nextElement();
		if (PropertyList == null || listed(p.getName())) {
		    sb.append(property(p));
		}
	    }
	}
	return sb.append(etag()).toString();
    }

    private static boolean listed(String name) {
	for (Enumeration e = PropertyList.elements(); e.hasMoreElements();) {
	    if (name.equalsIgnoreCase(String.valueOf(e.nextElement()))) {
		return true;
	    }
	}
	return false;
    }

    /** The instance's path (its class and key properties). */
    private static CIMObjectPath pathOf(CIMInstance ci) {
	return new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
    }

    /** VALUE.NAMEDINSTANCE: the instance's name and the instance. */
    public String valueNamedInstance(CIMInstance ci) {
	return stag(XmlGenericId.VALUE_NAMEDINSTANCE) + instanceName(pathOf(ci)) + instance(ci) + etag();
    }

    /**
     * The instance: as INSTANCE alone when the path has no keys, else named by the path's
     * INSTANCENAME (VALUE.NAMEDINSTANCE), or by the namespace and the INSTANCENAME when a
     * namespace is given (VALUE.OBJECTWITHLOCALPATH).
     */
    public String toXml(CIMInstance ci, CIMObjectPath op, String ns) {
	if (op == null || op.getKeys().size() == 0) {
	    return instance(ci);
	}
	if (ns == null || ns.length() == 0) {
	    return stag(XmlGenericId.VALUE_NAMEDINSTANCE) + instanceName(op) + instance(ci) + etag();
	}
	return stag(XmlGenericId.VALUE_OBJECTWITHLOCALPATH) + stag(XmlGenericId.LOCALINSTANCEPATH)
	    + localNameSpacePath(ns) + instanceName(op) + etag() + instance(ci) + etag();
    }

    /** CLASS: qualifiers and properties. */
    public String cimClass(CIMClass cc) {
	setCIMName(cc.getName());
	if (cc.getSuperClass() != null && cc.getSuperClass().length() > 0) {
	    setAttr("SUPERCLASS", cc.getSuperClass());
	}
	StringBuffer sb = new StringBuffer(stag(XmlGenericId.CLASS)).append(qualifiers(cc.getQualifiers()));
	for (Enumeration e = cc.getProperties().elements(); e.hasMoreElements();) {
	    sb.append(property((CIMProperty) e.nextElement()));
	}
	return sb.append(etag()).toString();
    }

    /** QUALIFIER.DECLARATION: name, type and default value. */
    public String qualifierDeclaration(CIMQualifierType qt) {
	CIMDataType t = qt.getType();
	setCIMName(qt.getName());
	setAttr("TYPE", t == null || t.getTypeName() == null ? "boolean" : t.getTypeName());
	setAttr("ISARRAY", t != null && t.isArrayType() ? "true" : "false");
	return stag(XmlGenericId.QUALIFIER_DECLARATION) + value(qt.getDefaultValue()) + etag();
    }
}

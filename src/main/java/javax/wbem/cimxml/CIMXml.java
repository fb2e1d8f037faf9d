package javax.wbem.cimxml;

import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.cim.XmlInstance;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMQualifierType;
import javax.wbem.cim.CIMValue;

import org.w3c.dom.Node;

/**
 * The CIM-XML (DTD 2.0) form of classes, instances, values, object paths and qualifier types,
 * both ways: the *ToXml methods write an element as text, the get* methods read one from its DOM
 * node (value elements are taken out of the tree as they are read). The tags are built with the
 * older API's XmlInstance, which this API shares with it.
 */
public class CIMXml {

    /**
     * CLASS: qualifiers (when includeQualifiers) and the properties that propertyList names
     * (all when it is null), each with its CLASSORIGIN when includeClassOrigin; with deep, the
     * inherited properties too, else only the ones that originate in the class.
     */
    public String CIMClassToXml(CIMClass cc, boolean includeQualifiers, boolean includeClassOrigin,
				String[] propertyList, boolean deep) {
	Writer w = new Writer(includeQualifiers, includeClassOrigin, propertyList);
	CIMClass c = deep ? cc : cc.localElements();
	w.setCIMName(c.getName());
	if (c.getSuperClass() != null && c.getSuperClass().length() > 0) {
	    w.setAttr("SUPERCLASS", c.getSuperClass());
	}
	StringBuffer sb = new StringBuffer(w.stag(XmlGenericId.CLASS)).append(w.qualifiers(c.getQualifiers()));
	sb.append(w.properties(c.getProperties()));
	return sb.append(w.etag()).toString();
    }

    /** INSTANCE: as CIMClassToXml, for an instance. */
    public String ConvertCIMInstanceToXml(CIMInstance ci, boolean includeQualifiers,
					  boolean includeClassOrigin, String[] propertyList, boolean deep) {
	Writer w = new Writer(includeQualifiers, includeClassOrigin, propertyList);
	CIMInstance i = deep ? ci : ci.localElements();
	w.setAttr("CLASSNAME", i.getClassName());
	StringBuffer sb = new StringBuffer(w.stag(XmlGenericId.INSTANCE)).append(w.qualifiers(i.getQualifiers()));
	sb.append(w.properties(i.getProperties()));
	return sb.append(w.etag()).toString();
    }

    /**
     * VALUE, VALUE.ARRAY or VALUE.REFERENCE (nothing for an empty value); a reference with its
     * namespace and host when fullPaths, else by its name alone.
     */
    public String CIMValueToXml(CIMValue cv, boolean fullPaths) {
	return new Writer(true, true, null).value(cv, fullPaths);
    }

    /**
     * The object path: with fullPath, with its namespace and host when it has them
     * (LOCALCLASSPATH, INSTANCEPATH...), else by its name alone (CLASSNAME or INSTANCENAME).
     */
    public String ConvertCIMObjectPathToXml(CIMObjectPath op, boolean fullPath) {
	Writer w = new Writer(true, true, null);
	return fullPath ? w.objectPath(op) : w.objectName(op);
    }

    /** QUALIFIER.DECLARATION: name, type and, with withDefault, the default value. */
    public String CIMQualifierTypeToXml(CIMQualifierType qt, boolean withDefault) {
	Writer w = new Writer(true, true, null);
	CIMDataType t = qt.getType();
	w.setCIMName(qt.getName());
	w.setAttr("TYPE", typeName(t, "boolean"));
	w.setAttr("ISARRAY", t != null && t.isArrayType() ? "true" : "false");
	return w.stag(XmlGenericId.QUALIFIER_DECLARATION) + (withDefault ? w.value(qt.getDefaultValue(), true) : "")
	    + w.etag();
    }

    /** A CLASS element. */
    public CIMClass getCIMClass(Node node) throws CIMException {
	return new CIMClass(node);
    }

    /** An INSTANCE element. */
    public CIMInstance getCIMInstance(Node node) throws CIMException {
	return new CIMInstance(node);
    }

    /** A VALUE, VALUE.ARRAY or VALUE.REFERENCE read as the type named ("uint16"...; may be null). */
    public CIMValue getCIMValue(Node node, String type) throws CIMException {
	return new CIMValue(node, type);
    }

    /** An object path element (CLASSNAME, INSTANCENAME, LOCALCLASSPATH, INSTANCEPATH...). */
    public CIMObjectPath getCIMObjectPath(Node node) throws CIMException {
	return new CIMObjectPath(node);
    }

    /** A QUALIFIER.DECLARATION element. */
    public CIMQualifierType getCIMQualifierType(Node node) throws CIMException {
	return new CIMQualifierType(node);
    }

    /** The CIM-XML name of the (element) type: "uint16", "reference"; the fallback for none. */
    static String typeName(CIMDataType t, String fallback) {
	if (t == null || t.getType() == CIMDataType.NULL) {
	    return fallback;
	}
	return t.isReferenceType() ? "reference" : t.toString().replace("[]", "");
    }

    static String escape(String s) {
	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The tags of one element being written, and what the caller asked to include. */
    private static class Writer extends XmlInstance {

	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;
	private final String[] propertyList;

	Writer(boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) {
	    this.includeQualifiers = includeQualifiers;
	    this.includeClassOrigin = includeClassOrigin;
	    this.propertyList = propertyList;
	}

	private String localNameSpacePath(String ns) {
	    StringBuffer sb = new StringBuffer(stag(XmlGenericId.LOCALNAMESPACEPATH));
	    for (StringTokenizer st = new StringTokenizer(ns, "/"); st.hasMoreTokens();) {
		setCIMName(st.nextToken());
		sb.append(otag(XmlGenericId.NAMESPACE));
	    }
	    return sb.append(etag()).toString();
	}

	/** INSTANCENAME: the class and a KEYBINDING per key. */
	String instanceName(CIMObjectPath op) {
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
			setAttr("TYPE", typeName(CIMDataType.getPredefinedType(type), null));
		    }
		    sb.append(stag(XmlGenericId.KEYVALUE)).append(text(v)).append(etag());
		}
		sb.append(etag());
	    }
	    return sb.append(etag()).toString();
	}

	/** CLASSNAME for a path without keys, else INSTANCENAME. */
	String objectName(CIMObjectPath op) {
	    return op.getKeys().size() > 0 ? instanceName(op) : className(op.getObjectName());
	}

	/** The whole path: with its namespace (and host) when it has them. */
	String objectPath(CIMObjectPath op) {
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

	private static String text(Object v) {
	    if (v instanceof Boolean) {
		return ((Boolean) v).booleanValue() ? "TRUE" : "FALSE";
	    }
	    return escape(v.toString());
	}

	/** VALUE, VALUE.ARRAY or VALUE.REFERENCE; nothing for an empty value. */
	String value(CIMValue cv, boolean fullPaths) {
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
		CIMObjectPath op = (CIMObjectPath) v;
		return stag(XmlGenericId.VALUE_REFERENCE) + (fullPaths ? objectPath(op) : objectName(op)) + etag();
	    }
	    return stag(XmlGenericId.VALUE) + text(v) + etag();
	}

	/** QUALIFIER with its value; a qualifier without one is a boolean one. */
	String qualifier(CIMQualifier q) {
	    CIMValue v = q.getValue();
	    setCIMName(q.getName());
	    setAttr("TYPE", typeName(v == null ? null : v.getType(), "boolean"));
	    return stag(XmlGenericId.QUALIFIER) + value(v, true) + etag();
	}

	String qualifiers(Vector qualifiers) {
	    StringBuffer sb = new StringBuffer();
	    if (includeQualifiers && qualifiers != null) {
		for (Enumeration e = qualifiers.elements(); e.hasMoreElements();) {
		    sb.append(qualifier((CIMQualifier) e.nextElement()));
		}
	    }
	    return sb.toString();
	}

	/** The properties the property list names (all without one). */
	String properties(Vector properties) {
	    StringBuffer sb = new StringBuffer();
	    if (properties != null) {
		for (Enumeration e = properties.elements(); e.hasMoreElements();) {
		    CIMProperty p = (CIMProperty) e.nextElement();
		    if (p != null && listed(p.getName())) {
			sb.append(property(p));
		    }
		}
	    }
	    return sb.toString();
	}

	private boolean listed(String name) {
	    for (int i = 0; propertyList != null && i < propertyList.length; i++) {
		if (name.equalsIgnoreCase(propertyList[i])) {
		    return true;
		}
	    }
	    return propertyList == null;
	}

	/** PROPERTY, PROPERTY.ARRAY or PROPERTY.REFERENCE, with qualifiers and value. */
	String property(CIMProperty p) {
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
		setAttr("TYPE", typeName(t, "string"));
		if (t != null && t.isArrayType() && p.getSize() > 0) {
		    setAttr("ARRAYSIZE", String.valueOf(p.getSize()));
		}
	    }
	    if (includeClassOrigin) {
		setAttr("CLASSORIGIN", p.getOriginClass());
	    }
	    return stag(tag) + qualifiers(p.getQualifiers()) + value(v, true) + etag();
	}
    }
}

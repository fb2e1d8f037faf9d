package com.sun.wbem.util;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;

import org.w3c.dom.Node;

/**
 * Reads the older API's CIM objects from CIM-XML elements (the element of the object itself:
 * CLASS, INSTANCE, VALUE..., an object path element, QUALIFIER.DECLARATION). Value elements are
 * taken out of the tree as they are read.
 */
public class OldXMLParser {

    public static CIMClass getCIMClass(Node node) throws CIMException {
	return new CIMClass(node);
    }

    public static CIMInstance getCIMInstance(Node node) throws CIMException {
	return new CIMInstance(node);
    }

    /** A VALUE, VALUE.ARRAY or VALUE.REFERENCE read as the type named ("uint16"...; may be null). */
    public static CIMValue getCIMValue(Node node, String type) throws CIMException {
	return new CIMValue(node, type);
    }

    public static CIMObjectPath getCIMObjectPath(Node node) throws CIMException {
	return new CIMObjectPath(node);
    }

    /** A QUALIFIER.DECLARATION: name, type and default value. */
    public static CIMQualifierType getCIMQualifierType(Node node) throws CIMException {
	return new CIMQualifierType(node);
    }
}

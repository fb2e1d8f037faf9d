package com.sun.wbem.cim;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reading values out of CIM-XML elements.
 */
public class XmlElement {

    /** The value of the named attribute, or null when it (or the attribute map) is missing. */
    public String getAttrValue(String name, NamedNodeMap attributes) {
	if (attributes == null) {
	    return null;
	}
	Node a = attributes.getNamedItem(name);
	return a == null ? null : a.getNodeValue();
    }

    /** The text inside the element ("" when it has none). */
    public String getStringValue(Node node) {
	String s = node.getTextContent();
	return s == null ? "" : s;
    }

    /** Whether the text inside the element is "true" (case and surrounding blanks aside). */
    public boolean getBooleanValue(Node node) {
	return getStringValue(node).trim().equalsIgnoreCase("true");
    }

    /** The first child that is an element, or null. */
    public Node getFirstChildElement(Node node) {
	for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
	    if (n.getNodeType() == Node.ELEMENT_NODE) {
		return n;
	    }
	}
	return null;
    }
}

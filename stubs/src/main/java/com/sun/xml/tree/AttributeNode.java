/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

/**
 * An attribute. Its value is held as a string (it has no child nodes).
 */
class AttributeNode extends NodeBase implements Attr {

    private String name;
    private String value;
    private String namespaceURI;
    private String localName;
    ElementNode element;
    boolean id;
    /** The attribute's type as the DTD declares it (CDATA, ID, NMTOKEN...), or null. */
    String dtdType;

    AttributeNode(XmlDocument owner, String name, String value) {
        super(owner);
        this.name = name;
        this.value = value == null ? "" : value;
    }

    void setNamespace(String namespaceURI, String localName) {
        this.namespaceURI = namespaceURI;
        this.localName = localName;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public String getNodeName() { return name; }

    public short getNodeType() { return ATTRIBUTE_NODE; }

    public String getValue() { return value; }

    public void setValue(String value) throws DOMException {
        this.value = value == null ? "" : value;
    }

    public String getNodeValue() { return value; }

    public void setNodeValue(String value) { setValue(value); }

    /**
     * Always true in this stub, so no attribute is ever marked as coming from a DTD default; a DOM
     * Attr reports false when its value was supplied by the DTD's default rather than written in
     * the document.
     */
    public boolean getSpecified() { return true; }

    public Element getOwnerElement() { return element; }

    public TypeInfo getSchemaTypeInfo() { return new DtdTypeInfo(dtdType); }

    public boolean isId() { return id; }

    public String getNamespaceURI() { return namespaceURI; }

    public String getLocalName() { return localName; }

    public String getPrefix() {
        int colon = name.indexOf(':');
        return localName == null || colon < 0 ? null : name.substring(0, colon);
    }

    public void setPrefix(String prefix) throws DOMException {
        if (localName == null || namespaceURI == null) {
            throw error(DOMException.NAMESPACE_ERR, name + " has no namespace");
        }
        name = prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName;
    }

    NodeBase namespaceContext() {
        return element;
    }

    public Node cloneNode(boolean deep) {
        AttributeNode copy = new AttributeNode(owner, name, value);
        copy.namespaceURI = namespaceURI;
        copy.localName = localName;
        copy.dtdType = dtdType;
        return copy;
    }

    void writeXml(XmlWriteContext context) throws IOException {
        context.getWriter().write(name);
        context.getWriter().write("=\"");
        context.writeAttributeValue(value);
        context.getWriter().write('"');
    }
}

/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.xml.sax.SAXException;

/**
 * An element of the tree, and the class that element classes named in an element factory
 * extend. The element is its own live list of children (item, getLength). The parse hooks do
 * nothing here; subclasses override them and chain to these.
 */
public class ElementNode extends ParentNode implements ElementEx {

    static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/";
    static final String XML_URI = "http://www.w3.org/XML/1998/namespace";

    private String tag;
    private String namespaceURI;
    private String localName;
    final AttributeSet attributes = new AttributeSet(this);

    /** An element with no tag yet, in no document: setTag names it, inserting it adopts it. */
    public ElementNode() {
        super(null);
    }

    /** Sets the tag name; refuses a name that is no XML name (INVALID_CHARACTER_ERR). */
    public void setTag(String tag) {
        if (!XmlNames.isName(tag)) {
            throw error(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + tag);
        }
        this.tag = tag;
    }

    /** Sets the namespace and local name, as namespace processing found them. */
    void setNamespace(String namespaceURI, String localName) {
        this.namespaceURI = namespaceURI;
        this.localName = localName;
    }

    public String getTagName() { return tag; }

    public String getNodeName() { return tag; }

    public short getNodeType() { return ELEMENT_NODE; }

    public String getNamespaceURI() { return namespaceURI; }

    public String getLocalName() { return localName; }

    public String getPrefix() {
        int colon = tag == null ? -1 : tag.indexOf(':');
        return localName == null || colon < 0 ? null : tag.substring(0, colon);
    }

    public void setPrefix(String prefix) throws DOMException {
        if (localName == null || namespaceURI == null) {
            throw error(DOMException.NAMESPACE_ERR, tag + " has no namespace");
        }
        setTag(prefix == null || prefix.isEmpty() ? localName : prefix + ":" + localName);
    }

    void checkChild(NodeBase child, Node replacing) throws DOMException {
        switch (child.getNodeType()) {
        // Entity reference nodes are refused here as well (HIERARCHY_REQUEST_ERR), although the
        // DOM lets an element hold them among its children alongside these five kinds.
        case ELEMENT_NODE: case TEXT_NODE: case CDATA_SECTION_NODE:
        case COMMENT_NODE: case PROCESSING_INSTRUCTION_NODE:
            return;
        default:
            throw error(DOMException.HIERARCHY_REQUEST_ERR, child.getNodeName() + " can't go inside an element");
        }
    }

    void setOwner(XmlDocument doc) {
        super.setOwner(doc);
        for (AttributeNode a : attributes.list) {
            a.setOwner(doc);
        }
    }

    // Parse hooks

    public void startParse(ParseContext context) throws SAXException {
    }

    public void doneChild(NodeEx child, ParseContext context) throws SAXException {
    }

    public void doneParse(ParseContext context) throws SAXException {
    }

    // Attributes

    public NamedNodeMap getAttributes() { return attributes; }

    public boolean hasAttributes() { return attributes.getLength() > 0; }

    int attributeIndex(AttributeNode a) {
        return attributes.list.indexOf(a);
    }

    /** The attribute's value, or "" when the element doesn't have it. */
    public String getAttribute(String name) {
        Attr a = getAttributeNode(name);
        return a == null ? "" : a.getValue();
    }

    public boolean hasAttribute(String name) {
        return getAttributeNode(name) != null;
    }

    public Attr getAttributeNode(String name) {
        return (Attr) attributes.getNamedItem(name);
    }

    public void setAttribute(String name, String value) throws DOMException {
        AttributeNode a = (AttributeNode) getAttributeNode(name);
        if (a == null) {
            if (!XmlNames.isName(name)) {
                throw error(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + name);
            }
            a = new AttributeNode(owner, name, value);
            a.element = this;
            attributes.list.add(a);
        } else {
            a.setValue(value);
        }
    }

    public void removeAttribute(String name) throws DOMException {
        // Only the attribute itself is taken away; the DOM has an attribute that the DTD gives a
        // default value come back at once with that default, but this stub keeps no defaults to
        // put back.
        Attr a = getAttributeNode(name);
        if (a != null) {
            removeAttributeNode(a);
        }
    }

    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        if (!(newAttr instanceof AttributeNode)) {
            throw error(DOMException.WRONG_DOCUMENT_ERR, "attribute of another DOM implementation");
        }
        AttributeNode a = (AttributeNode) newAttr;
        if (a.element == this) {
            return a;
        }
        if (a.element != null) {
            throw error(DOMException.INUSE_ATTRIBUTE_ERR, a.getName() + " belongs to another element");
        }
        if (a.owner != null && owner != null && a.owner != owner) {
            throw error(DOMException.WRONG_DOCUMENT_ERR, a.getName() + " belongs to another document");
        }
        AttributeNode old = a.getLocalName() == null ? (AttributeNode) getAttributeNode(a.getName())
            : (AttributeNode) getAttributeNodeNS(a.getNamespaceURI(), a.getLocalName());
        if (old != null) {
            attributes.list.set(attributes.list.indexOf(old), a);
            old.element = null;
        } else {
            attributes.list.add(a);
        }
        a.element = this;
        if (owner != null) {
            a.setOwner(owner);
        }
        return old;
    }

    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        if (!(oldAttr instanceof AttributeNode) || ((AttributeNode) oldAttr).element != this) {
            throw error(DOMException.NOT_FOUND_ERR, "not an attribute of " + tag);
        }
        attributes.list.remove(oldAttr);
        ((AttributeNode) oldAttr).element = null;
        return oldAttr;
    }

    public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
        Attr a = getAttributeNodeNS(namespaceURI, localName);
        return a == null ? "" : a.getValue();
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
        String local = XmlNames.localPart(qualifiedName, namespaceURI);
        AttributeNode a = (AttributeNode) getAttributeNodeNS(namespaceURI, local);
        if (a == null) {
            a = new AttributeNode(owner, qualifiedName, value);
            a.setNamespace(namespaceURI, local);
            setAttributeNode(a);
        } else {
            a.setName(qualifiedName);
            a.setValue(value);
        }
    }

    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        Attr a = getAttributeNodeNS(namespaceURI, localName);
        if (a != null) {
            removeAttributeNode(a);
        }
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
        return (Attr) attributes.getNamedItemNS(namespaceURI, localName);
    }

    public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
        return setAttributeNode(newAttr);
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
        return getAttributeNodeNS(namespaceURI, localName) != null;
    }

    public TypeInfo getSchemaTypeInfo() {
        return new DtdTypeInfo(null);
    }

    public void setIdAttribute(String name, boolean isId) throws DOMException {
        setIdAttributeNode(getAttributeNode(name), isId);
    }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
        setIdAttributeNode(getAttributeNodeNS(namespaceURI, localName), isId);
    }

    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
        if (!(idAttr instanceof AttributeNode) || ((AttributeNode) idAttr).element != this) {
            throw error(DOMException.NOT_FOUND_ERR, "not an attribute of " + tag);
        }
        ((AttributeNode) idAttr).id = isId;
    }

    // Descendants

    public NodeList getElementsByTagName(String name) {
        // The matches are gathered once, when this method is called, so later changes to the
        // subtree do not show in the returned list; a DOM implementation returns a live list that
        // follows such changes.
        List<Node> found = new ArrayList<>();
        collectElements(name, null, null, found);
        return listOf(found);
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
        // As with getElementsByTagName, the result is a fixed list of the elements that matched at
        // the time of the call, not a live one.
        List<Node> found = new ArrayList<>();
        collectElements(null, namespaceURI, localName, found);
        return listOf(found);
    }

    // Namespaces in scope

    public String lookupNamespaceURI(String prefix) {
        if (namespaceURI != null && Objects.equals(prefix, getPrefix())) {
            return namespaceURI;
        }
        Attr decl = getAttributeNode(prefix == null ? "xmlns" : "xmlns:" + prefix);
        if (decl != null) {
            return decl.getValue().isEmpty() ? null : decl.getValue();
        }
        return super.lookupNamespaceURI(prefix);
    }

    public String lookupPrefix(String namespaceURI) {
        if (namespaceURI == null) {
            return null;
        }
        if (namespaceURI.equals(this.namespaceURI) && getPrefix() != null) {
            return getPrefix();
        }
        for (AttributeNode a : attributes.list) {
            if (a.getName().startsWith("xmlns:") && namespaceURI.equals(a.getValue())) {
                return a.getName().substring(6);
            }
        }
        return super.lookupPrefix(namespaceURI);
    }

    public boolean isDefaultNamespace(String namespaceURI) {
        return Objects.equals(namespaceURI, lookupNamespaceURI(null));
    }

    public Node cloneNode(boolean deep) {
        ElementNode copy;
        try {
            Constructor<? extends ElementNode> c = getClass().getDeclaredConstructor();
            c.setAccessible(true);
            copy = c.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            copy = new ElementNode();
        }
        copy.owner = owner;
        copy.tag = tag;
        copy.namespaceURI = namespaceURI;
        copy.localName = localName;
        for (AttributeNode a : attributes.list) {
            AttributeNode c = (AttributeNode) a.cloneNode(true);
            c.element = copy;
            copy.attributes.list.add(c);
        }
        if (deep) {
            cloneChildrenInto(copy);
        }
        return copy;
    }

    /**
     * Writes the element: its tag with its attributes in order, then its children (see
     * ParentNode.writeChildrenXml), or an empty-element tag when it has none.
     */
    public void writeXml(XmlWriteContext context) throws IOException {
        Writer out = context.getWriter();
        out.write('<');
        out.write(tag);
        for (AttributeNode a : attributes.list) {
            out.write(' ');
            a.writeXml(context);
        }
        if (!hasChildNodes()) {
            out.write("/>");
            return;
        }
        out.write('>');
        writeChildrenXml(context);
        out.write("</");
        out.write(tag);
        out.write('>');
    }
}

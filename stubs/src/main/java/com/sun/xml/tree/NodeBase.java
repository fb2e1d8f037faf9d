/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * What every node of the tree shares: owner document, parent and position, user data, and the
 * DOM operations that need no children.
 */
abstract class NodeBase implements NodeEx {

    static final NodeList NO_CHILDREN = new NodeList() {
        public Node item(int index) { return null; }
        public int getLength() { return 0; }
    };

    XmlDocument owner;
    ParentNode parent;
    /** Position among the parent's children; kept by ParentNode. */
    int index;
    private Map<String, Object> userData;

    NodeBase(XmlDocument owner) {
        this.owner = owner;
    }

    static DOMException error(short code, String message) {
        return new DOMException(code, message);
    }

    /** Sets the owner document of this node and of everything below it. */
    void setOwner(XmlDocument doc) {
        owner = doc;
    }

    /** Writes this node as XML. */
    abstract void writeXml(XmlWriteContext context) throws IOException;

    public abstract Node cloneNode(boolean deep);

    public String getNodeValue() throws DOMException { return null; }

    public void setNodeValue(String value) throws DOMException { }

    public Node getParentNode() { return parent; }

    public NodeList getChildNodes() { return NO_CHILDREN; }

    public Node getFirstChild() { return null; }

    public Node getLastChild() { return null; }

    public boolean hasChildNodes() { return false; }

    public Node getPreviousSibling() {
        return parent == null || index == 0 ? null : parent.item(index - 1);
    }

    public Node getNextSibling() {
        return parent == null ? null : parent.item(index + 1);
    }

    public NamedNodeMap getAttributes() { return null; }

    public boolean hasAttributes() { return false; }

    public org.w3c.dom.Document getOwnerDocument() { return owner; }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        throw error(DOMException.HIERARCHY_REQUEST_ERR, getNodeName() + " has no children");
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        throw error(DOMException.HIERARCHY_REQUEST_ERR, getNodeName() + " has no children");
    }

    public Node removeChild(Node oldChild) throws DOMException {
        throw error(DOMException.NOT_FOUND_ERR, getNodeName() + " has no children");
    }

    public Node appendChild(Node newChild) throws DOMException {
        return insertBefore(newChild, null);
    }

    public void normalize() { }

    public boolean isSupported(String feature, String version) {
        return DomImpl.INSTANCE.hasFeature(feature, version);
    }

    public String getNamespaceURI() { return null; }

    public String getPrefix() { return null; }

    public void setPrefix(String prefix) throws DOMException { }

    public String getLocalName() { return null; }

    /**
     * Every node gives its owner document's URI as its base URI. The DOM's baseURI also takes
     * xml:base attributes into account, and this stub never reads them.
     */
    public String getBaseURI() {
        return owner == null ? null : owner.getDocumentURI();
    }

    public String getTextContent() throws DOMException { return getNodeValue(); }

    public void setTextContent(String text) throws DOMException { setNodeValue(text); }

    public boolean isSameNode(Node other) { return this == other; }

    /** The element whose namespace declarations are in scope here, or null. */
    NodeBase namespaceContext() {
        return parent instanceof ElementNode ? parent : null;
    }

    public String lookupPrefix(String namespaceURI) {
        NodeBase context = namespaceContext();
        return context == null ? null : context.lookupPrefix(namespaceURI);
    }

    public boolean isDefaultNamespace(String namespaceURI) {
        NodeBase context = namespaceContext();
        return context != null && context.isDefaultNamespace(namespaceURI);
    }

    public String lookupNamespaceURI(String prefix) {
        NodeBase context = namespaceContext();
        return context == null ? null : context.lookupNamespaceURI(prefix);
    }

    public Object getFeature(String feature, String version) {
        return isSupported(feature, version) ? this : null;
    }

    /**
     * The handler is neither stored nor called, so no handler hears of clones, imports, renames or
     * deletions as the DOM contract requires. As in the DOM, null data removes the key and returns
     * the value it held.
     */
    public Object setUserData(String key, Object data, UserDataHandler handler) {
        if (userData == null) {
            userData = new HashMap<>();
        }
        return data == null ? userData.remove(key) : userData.put(key, data);
    }

    public Object getUserData(String key) {
        return userData == null ? null : userData.get(key);
    }

    public String getInheritedAttribute(String name) {
        for (Node n = this; n != null; n = n.getParentNode()) {
            if (n instanceof ElementNode && ((ElementNode) n).hasAttribute(name)) {
                return ((ElementNode) n).getAttribute(name);
            }
        }
        return null;
    }

    /** The nodes from the top of this node's tree down to this node; an attribute's top is its element's. */
    private List<Node> path() {
        List<Node> path = new ArrayList<>();
        Node n = this;
        while (n != null) {
            path.add(0, n);
            n = n instanceof Attr ? ((Attr) n).getOwnerElement() : n.getParentNode();
        }
        return path;
    }

    public short compareDocumentPosition(Node other) throws DOMException {
        if (other == this) {
            return 0;
        }
        if (!(other instanceof NodeBase)) {
            throw error(DOMException.NOT_SUPPORTED_ERR, "node of another DOM implementation");
        }
        List<Node> mine = path();
        List<Node> theirs = ((NodeBase) other).path();
        if (mine.get(0) != theirs.get(0)) {
            short order = System.identityHashCode(mine.get(0)) < System.identityHashCode(theirs.get(0))
                ? DOCUMENT_POSITION_FOLLOWING : DOCUMENT_POSITION_PRECEDING;
            return (short) (DOCUMENT_POSITION_DISCONNECTED
                | DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC | order);
        }
        int i = 0;
        while (i < mine.size() && i < theirs.size() && mine.get(i) == theirs.get(i)) {
            i++;
        }
        if (i == mine.size()) {
            return (short) (DOCUMENT_POSITION_CONTAINED_BY | DOCUMENT_POSITION_FOLLOWING);
        }
        if (i == theirs.size()) {
            return (short) (DOCUMENT_POSITION_CONTAINS | DOCUMENT_POSITION_PRECEDING);
        }
        return rank(mine.get(i)) < rank(theirs.get(i))
            ? DOCUMENT_POSITION_FOLLOWING : DOCUMENT_POSITION_PRECEDING;
    }

    /** Order of a node among its siblings: an element's attributes come before its children. */
    private static int rank(Node n) {
        if (n instanceof AttributeNode) {
            AttributeNode a = (AttributeNode) n;
            return a.element == null ? -1 : a.element.attributeIndex(a) - 1_000_000;
        }
        return ((NodeBase) n).index;
    }

    public boolean isEqualNode(Node other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getNodeType() != getNodeType()
            || !Objects.equals(getNodeName(), other.getNodeName())
            || !Objects.equals(getLocalName(), other.getLocalName())
            || !Objects.equals(getNamespaceURI(), other.getNamespaceURI())
            || !Objects.equals(getPrefix(), other.getPrefix())
            || !Objects.equals(getNodeValue(), other.getNodeValue())) {
            return false;
        }
        // Document types are compared by public id, system id and internal subset only. DOM
        // isEqualNode also requires their entities and notations maps to be equal, which this stub
        // does not check.
        if (this instanceof DocumentType) {
            DocumentType a = (DocumentType) this;
            DocumentType b = (DocumentType) other;
            if (!Objects.equals(a.getPublicId(), b.getPublicId())
                || !Objects.equals(a.getSystemId(), b.getSystemId())
                || !Objects.equals(a.getInternalSubset(), b.getInternalSubset())) {
                return false;
            }
        }
        NamedNodeMap myAttrs = getAttributes();
        NamedNodeMap otherAttrs = other.getAttributes();
        if ((myAttrs == null) != (otherAttrs == null)) {
            return false;
        }
        if (myAttrs != null) {
            if (myAttrs.getLength() != otherAttrs.getLength()) {
                return false;
            }
            for (int i = 0; i < myAttrs.getLength(); i++) {
                Node a = myAttrs.item(i);
                Node b = a.getLocalName() == null ? otherAttrs.getNamedItem(a.getNodeName())
                    : otherAttrs.getNamedItemNS(a.getNamespaceURI(), a.getLocalName());
                if (b == null || !a.isEqualNode(b)) {
                    return false;
                }
            }
        }
        NodeList mine = getChildNodes();
        NodeList theirs = other.getChildNodes();
        if (mine.getLength() != theirs.getLength()) {
            return false;
        }
        for (int i = 0; i < mine.getLength(); i++) {
            if (!mine.item(i).isEqualNode(theirs.item(i))) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return getNodeName();
    }
}

/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node with children (document, element, fragment). The node is its own live child list.
 */
abstract class ParentNode extends NodeBase implements NodeList {

    final List<NodeBase> children = new ArrayList<>();

    ParentNode(XmlDocument owner) {
        super(owner);
    }

    void setOwner(XmlDocument doc) {
        super.setOwner(doc);
        for (NodeBase child : children) {
            child.setOwner(doc);
        }
    }

    /** The document that nodes inserted here must belong to, or null while this has none. */
    XmlDocument document() {
        return owner;
    }

    /** Refuses a child of a kind this node can't hold (HIERARCHY_REQUEST_ERR). */
    abstract void checkChild(NodeBase child, Node replacing) throws DOMException;

    public Node item(int i) {
        return i < 0 || i >= children.size() ? null : children.get(i);
    }

    public int getLength() {
        return children.size();
    }

    /** The position of the node among this node's children, or -1. */
    public int getIndexOf(Node child) {
        if (child instanceof NodeBase && ((NodeBase) child).parent == this) {
            return ((NodeBase) child).index;
        }
        return -1;
    }

    public NodeList getChildNodes() { return this; }

    public Node getFirstChild() { return item(0); }

    public Node getLastChild() { return item(children.size() - 1); }

    public boolean hasChildNodes() { return !children.isEmpty(); }

    private void renumber(int from) {
        for (int i = from; i < children.size(); i++) {
            children.get(i).index = i;
        }
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        if (!(newChild instanceof NodeBase)) {
            throw error(DOMException.WRONG_DOCUMENT_ERR, "node of another DOM implementation");
        }
        NodeBase node = (NodeBase) newChild;
        XmlDocument doc = document();
        if (node.owner != null && doc != null && node.owner != doc && node != doc) {
            throw error(DOMException.WRONG_DOCUMENT_ERR, node.getNodeName() + " belongs to another document");
        }
        if (refChild != null && getIndexOf(refChild) < 0) {
            throw error(DOMException.NOT_FOUND_ERR, refChild.getNodeName() + " is not a child of " + getNodeName());
        }
        if (node instanceof DocumentFragment) {
            FragmentNode fragment = (FragmentNode) node;
            for (NodeBase child : fragment.children) {
                checkChild(child, null);
            }
            while (fragment.hasChildNodes()) {
                insertBefore(fragment.getFirstChild(), refChild);
            }
            return node;
        }
        for (Node n = this; n != null; n = n.getParentNode()) {
            if (n == node) {
                throw error(DOMException.HIERARCHY_REQUEST_ERR, node.getNodeName() + " can't go inside itself");
            }
        }
        if (node == refChild) {
            return node;
        }
        checkChild(node, null);
        if (node.parent != null) {
            node.parent.removeChild(node);
        }
        int at = refChild == null ? children.size() : ((NodeBase) refChild).index;
        children.add(at, node);
        node.parent = this;
        renumber(at);
        if (doc != null && node.owner != doc) {
            node.setOwner(doc);
        }
        return node;
    }

    public Node removeChild(Node oldChild) throws DOMException {
        int at = getIndexOf(oldChild);
        if (at < 0) {
            throw error(DOMException.NOT_FOUND_ERR,
                (oldChild == null ? "null" : oldChild.getNodeName()) + " is not a child of " + getNodeName());
        }
        NodeBase node = children.remove(at);
        node.parent = null;
        node.index = 0;
        renumber(at);
        return node;
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        if (getIndexOf(oldChild) < 0) {
            throw error(DOMException.NOT_FOUND_ERR,
                (oldChild == null ? "null" : oldChild.getNodeName()) + " is not a child of " + getNodeName());
        }
        if (newChild == oldChild) {
            return oldChild;
        }
        if (newChild instanceof NodeBase && !(newChild instanceof DocumentFragment)) {
            checkChild((NodeBase) newChild, oldChild);
        }
        insertBefore(newChild, oldChild);
        return removeChild(oldChild);
    }

    public void normalize() {
        for (int i = 0; i < children.size(); i++) {
            NodeBase child = children.get(i);
            if (child.getNodeType() == TEXT_NODE) {
                TextNode text = (TextNode) child;
                while (i + 1 < children.size() && children.get(i + 1).getNodeType() == TEXT_NODE) {
                    text.appendData(((TextNode) children.get(i + 1)).getData());
                    removeChild(children.get(i + 1));
                }
                if (text.getLength() == 0) {
                    removeChild(text);
                    i--;
                }
            } else {
                child.normalize();
            }
        }
    }

    /** The text of the descendants, comments and processing instructions left out. */
    public String getTextContent() throws DOMException {
        StringBuilder sb = new StringBuilder();
        for (NodeBase child : children) {
            short type = child.getNodeType();
            if (type != COMMENT_NODE && type != PROCESSING_INSTRUCTION_NODE) {
                String s = child.getTextContent();
                if (s != null) {
                    sb.append(s);
                }
            }
        }
        return sb.toString();
    }

    public void setTextContent(String text) throws DOMException {
        while (hasChildNodes()) {
            removeChild(getFirstChild());
        }
        if (text != null && text.length() > 0) {
            appendChild(new TextNode(owner, text));
        }
    }

    /** Copies the children of this node, deeply, under the given copy of it. */
    void cloneChildrenInto(ParentNode copy) {
        for (NodeBase child : children) {
            copy.appendChild(child.cloneNode(true));
        }
    }

    /** Adds the elements below this node with the tag ("*" for all) to the list, in document order. */
    void collectElements(String tag, String namespaceURI, String localName, List<Node> found) {
        for (NodeBase child : children) {
            if (child instanceof ElementNode) {
                ElementNode e = (ElementNode) child;
                boolean match;
                if (tag != null) {
                    match = "*".equals(tag) || tag.equals(e.getTagName());
                } else {
                    match = ("*".equals(namespaceURI) || java.util.Objects.equals(namespaceURI, e.getNamespaceURI()))
                        && ("*".equals(localName) || localName.equals(e.getLocalName()));
                }
                if (match) {
                    found.add(e);
                }
                e.collectElements(tag, namespaceURI, localName, found);
            }
        }
    }

    static NodeList listOf(final List<Node> nodes) {
        return new NodeList() {
            public Node item(int i) { return i < 0 || i >= nodes.size() ? null : nodes.get(i); }
            public int getLength() { return nodes.size(); }
        };
    }

    /**
     * Writes the children. In a pretty-printing context, content made only of elements, comments
     * and processing instructions goes one child a line, two spaces deeper; other content
     * (text, or xml:space="preserve" in force) is written exactly as it stands.
     */
    void writeChildrenXml(XmlWriteContext context) throws IOException {
        boolean pretty = context.isPrettyOutput() && !"preserve".equals(getInheritedAttribute("xml:space"));
        for (int i = 0; pretty && i < children.size(); i++) {
            short type = children.get(i).getNodeType();
            pretty = type == ELEMENT_NODE || type == COMMENT_NODE || type == PROCESSING_INSTRUCTION_NODE;
        }
        if (!pretty) {
            XmlWriteContext plain = context.isPrettyOutput() ? context.plain() : context;
            for (NodeBase child : children) {
                child.writeXml(plain);
            }
            return;
        }
        int level = context.getIndentLevel();
        context.setIndentLevel(level + 2);
        for (NodeBase child : children) {
            context.printIndent();
            child.writeXml(context);
        }
        context.setIndentLevel(level);
        context.printIndent();
    }
}

/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The live attribute list of an element, in the order the attributes were set.
 */
class AttributeSet implements NamedNodeMap {

    final List<AttributeNode> list = new ArrayList<>();
    private final ElementNode element;

    /** An element's attributes; with no element, an empty map that can't be changed. */
    AttributeSet(ElementNode element) {
        this.element = element;
    }

    private void checkWritable() {
        if (element == null) {
            throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "read-only map");
        }
    }

    public Node getNamedItem(String name) {
        for (AttributeNode a : list) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public Node setNamedItem(Node arg) throws DOMException {
        checkWritable();
        if (!(arg instanceof Attr)) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "only attributes go here");
        }
        return element.setAttributeNode((Attr) arg);
    }

    public Node removeNamedItem(String name) throws DOMException {
        Node a = getNamedItem(name);
        if (a == null) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "no attribute " + name);
        }
        checkWritable();
        return element.removeAttributeNode((Attr) a);
    }

    public Node item(int index) {
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    public int getLength() {
        return list.size();
    }

    public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException {
        for (AttributeNode a : list) {
            String local = a.getLocalName() == null ? a.getName() : a.getLocalName();
            if (Objects.equals(namespaceURI, a.getNamespaceURI()) && local.equals(localName)) {
                return a;
            }
        }
        return null;
    }

    public Node setNamedItemNS(Node arg) throws DOMException {
        return setNamedItem(arg);
    }

    public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
        Node a = getNamedItemNS(namespaceURI, localName);
        if (a == null) {
            throw new DOMException(DOMException.NOT_FOUND_ERR, "no attribute " + localName);
        }
        checkWritable();
        return element.removeAttributeNode((Attr) a);
    }
}

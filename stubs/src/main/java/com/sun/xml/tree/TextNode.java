/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A text node.
 */
class TextNode extends CharData implements Text {

    TextNode(XmlDocument owner, String data) {
        super(owner, data);
    }

    public String getNodeName() { return "#text"; }

    public short getNodeType() { return TEXT_NODE; }

    /** The builder keeps no whitespace that the DTD makes ignorable, so no text node is such. */
    public boolean isElementContentWhitespace() { return false; }

    /** A new node of the same kind holding the given data. */
    TextNode sibling(String data) {
        return new TextNode(owner, data);
    }

    public Text splitText(int offset) throws DOMException {
        TextNode rest = sibling(substringData(offset, getLength() - offset));
        deleteData(offset, getLength() - offset);
        if (parent != null) {
            parent.insertBefore(rest, getNextSibling());
        }
        return rest;
    }

    private static boolean isText(Node n) {
        return n != null && (n.getNodeType() == TEXT_NODE || n.getNodeType() == CDATA_SECTION_NODE);
    }

    public String getWholeText() {
        Node first = this;
        while (isText(first.getPreviousSibling())) {
            first = first.getPreviousSibling();
        }
        StringBuilder sb = new StringBuilder();
        for (Node n = first; isText(n); n = n.getNextSibling()) {
            sb.append(((Text) n).getData());
        }
        return sb.toString();
    }

    public Text replaceWholeText(String content) throws DOMException {
        if (parent != null) {
            ParentNode p = parent;
            while (isText(getPreviousSibling())) {
                p.removeChild(getPreviousSibling());
            }
            while (isText(getNextSibling())) {
                p.removeChild(getNextSibling());
            }
            if (content == null || content.isEmpty()) {
                p.removeChild(this);
                return null;
            }
        }
        setData(content);
        return this;
    }

    public Node cloneNode(boolean deep) {
        return sibling(getData());
    }

    void writeXml(XmlWriteContext context) throws IOException {
        context.writeText(getData());
    }
}

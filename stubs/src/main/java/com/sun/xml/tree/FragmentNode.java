/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * A document fragment: inserting it inserts its children.
 */
class FragmentNode extends ParentNode implements DocumentFragment {

    FragmentNode(XmlDocument owner) {
        super(owner);
    }

    public String getNodeName() { return "#document-fragment"; }

    public short getNodeType() { return DOCUMENT_FRAGMENT_NODE; }

    void checkChild(NodeBase child, Node replacing) {
        switch (child.getNodeType()) {
        case ELEMENT_NODE: case TEXT_NODE: case CDATA_SECTION_NODE:
        case COMMENT_NODE: case PROCESSING_INSTRUCTION_NODE:
            return;
        default:
            throw error(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR,
                child.getNodeName() + " can't go inside a fragment");
        }
    }

    public Node cloneNode(boolean deep) {
        FragmentNode copy = new FragmentNode(owner);
        if (deep) {
            cloneChildrenInto(copy);
        }
        return copy;
    }

    void writeXml(XmlWriteContext context) throws IOException {
        writeChildrenXml(context);
    }
}

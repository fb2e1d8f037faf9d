/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;

/**
 * A comment.
 */
class CommentNode extends CharData implements Comment {

    CommentNode(XmlDocument owner, String data) {
        super(owner, data);
    }

    public String getNodeName() { return "#comment"; }

    public short getNodeType() { return COMMENT_NODE; }

    public Node cloneNode(boolean deep) {
        return new CommentNode(owner, getData());
    }

    void writeXml(XmlWriteContext context) throws IOException {
        context.getWriter().write("<!--" + getData() + "-->");
    }
}

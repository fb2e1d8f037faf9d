/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * A processing instruction.
 */
class PINode extends NodeBase implements ProcessingInstruction {

    private final String target;
    private String data;

    PINode(XmlDocument owner, String target, String data) {
        super(owner);
        this.target = target;
        this.data = data == null ? "" : data;
    }

    public String getTarget() { return target; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data == null ? "" : data; }

    public String getNodeName() { return target; }

    public String getNodeValue() { return data; }

    public void setNodeValue(String value) { setData(value); }

    public short getNodeType() { return PROCESSING_INSTRUCTION_NODE; }

    public Node cloneNode(boolean deep) {
        return new PINode(owner, target, data);
    }

    void writeXml(XmlWriteContext context) throws IOException {
        context.getWriter().write("<?" + target + (data.isEmpty() ? "" : " " + data) + "?>");
    }
}

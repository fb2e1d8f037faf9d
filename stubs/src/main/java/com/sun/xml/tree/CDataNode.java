/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;

import org.w3c.dom.CDATASection;

/**
 * A CDATA section.
 */
class CDataNode extends TextNode implements CDATASection {

    CDataNode(XmlDocument owner, String data) {
        super(owner, data);
    }

    public String getNodeName() { return "#cdata-section"; }

    public short getNodeType() { return CDATA_SECTION_NODE; }

    TextNode sibling(String data) {
        return new CDataNode(owner, data);
    }

    /** Written as one section, split where the data holds the section's end marker. */
    void writeXml(XmlWriteContext context) throws IOException {
        context.getWriter().write("<![CDATA[" + getData().replace("]]>", "]]]]><![CDATA[>") + "]]>");
    }
}

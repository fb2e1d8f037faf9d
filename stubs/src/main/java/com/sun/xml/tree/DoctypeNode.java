/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The document type declaration: public and system id of the external DTD, and the internal
 * subset as text. Its declarations are not modelled (no entities, no notations).
 */
class DoctypeNode extends NodeBase implements DocumentType {

    private final String name;
    String publicId;
    String systemId;
    String internalSubset;

    DoctypeNode(XmlDocument owner, String name, String publicId, String systemId, String internalSubset) {
        super(owner);
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        this.internalSubset = internalSubset;
    }

    /** The name given, else the tag of the document's element, else null. */
    public String getName() {
        if (name != null || owner == null) {
            return name;
        }
        Element root = owner.getDocumentElement();
        return root == null ? null : root.getTagName();
    }

    public String getNodeName() { return getName(); }

    public short getNodeType() { return DOCUMENT_TYPE_NODE; }

    public NamedNodeMap getEntities() { return new AttributeSet(null); }

    public NamedNodeMap getNotations() { return new AttributeSet(null); }

    public String getPublicId() { return publicId; }

    public String getSystemId() { return systemId; }

    public String getInternalSubset() { return internalSubset; }

    public String getTextContent() { return null; }

    public void setTextContent(String text) { }

    public Node cloneNode(boolean deep) {
        return new DoctypeNode(owner, name, publicId, systemId, internalSubset);
    }

    /** Written only once it has a name; a public id needs a system id after it. */
    void writeXml(XmlWriteContext context) throws IOException {
        String n = getName();
        if (n == null) {
            return;
        }
        Writer out = context.getWriter();
        out.write("<!DOCTYPE " + n);
        if (publicId != null && systemId != null) {
            out.write(" PUBLIC \"" + publicId + "\" \"" + systemId + "\"");
        } else if (systemId != null) {
            out.write(" SYSTEM \"" + systemId + "\"");
        }
        if (internalSubset != null && !internalSubset.isEmpty()) {
            out.write(" [\n" + internalSubset + "]");
        }
        out.write(">");
    }
}

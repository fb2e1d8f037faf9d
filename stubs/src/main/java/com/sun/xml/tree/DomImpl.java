/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * The DOM implementation of this tree: XML core, levels 1 to 3.
 */
class DomImpl implements DOMImplementation {

    static final DomImpl INSTANCE = new DomImpl();

    public boolean hasFeature(String feature, String version) {
        if (feature == null) {
            return false;
        }
        if (feature.startsWith("+")) {
            feature = feature.substring(1);
        }
        boolean known = feature.equalsIgnoreCase("XML") || feature.equalsIgnoreCase("Core");
        return known && (version == null || version.isEmpty() || version.equals("1.0")
            || version.equals("2.0") || version.equals("3.0"));
    }

    public DocumentType createDocumentType(String qualifiedName, String publicId, String systemId)
        throws DOMException {
        if (!XmlNames.isName(qualifiedName)) {
            throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + qualifiedName);
        }
        return new DoctypeNode(null, qualifiedName, publicId, systemId, null);
    }

    public Document createDocument(String namespaceURI, String qualifiedName, DocumentType doctype)
        throws DOMException {
        XmlDocument doc = new XmlDocument();
        if (doctype != null) {
            doc.appendChild(doctype);
        }
        if (qualifiedName != null) {
            doc.appendChild(doc.createElementNS(namespaceURI, qualifiedName));
        }
        return doc;
    }

    public Object getFeature(String feature, String version) {
        return hasFeature(feature, version) ? this : null;
    }
}

/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.w3c.dom.DOMException;

/**
 * XML 1.0 (fifth edition) name rules.
 */
final class XmlNames {

    private XmlNames() {
    }

    static boolean isNameStart(int c) {
        return c == ':' || c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
            || (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF)
            || (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF)
            || (c >= 0x200C && c <= 0x200D) || (c >= 0x2070 && c <= 0x218F)
            || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xD7FF)
            || (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD)
            || (c >= 0x10000 && c <= 0xEFFFF);
    }

    static boolean isNameChar(int c) {
        return isNameStart(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
            || (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
    }

    static boolean isName(String s) {
        if (s == null || s.isEmpty() || !isNameStart(s.codePointAt(0))) {
            return false;
        }
        for (int i = Character.charCount(s.codePointAt(0)); i < s.length();) {
            int c = s.codePointAt(i);
            if (!isNameChar(c)) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }

    /**
     * The local part of a qualified name used with a namespace; raises the DOM errors for a
     * malformed name or a prefix that the namespace doesn't allow.
     */
    static String localPart(String qualifiedName, String namespaceURI) throws DOMException {
        if (!isName(qualifiedName)) {
            throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + qualifiedName);
        }
        int colon = qualifiedName.indexOf(':');
        String prefix = colon < 0 ? null : qualifiedName.substring(0, colon);
        String local = colon < 0 ? qualifiedName : qualifiedName.substring(colon + 1);
        if (colon == 0 || local.isEmpty() || local.indexOf(':') >= 0
            || (prefix != null && (namespaceURI == null || namespaceURI.isEmpty()))
            || ("xml".equals(prefix) && !ElementNode.XML_URI.equals(namespaceURI))
            || (("xmlns".equals(prefix) || "xmlns".equals(qualifiedName))
                != ElementNode.XMLNS_URI.equals(namespaceURI))) {
            throw new DOMException(DOMException.NAMESPACE_ERR, "bad qualified name " + qualifiedName
                + " for namespace " + namespaceURI);
        }
        return local;
    }
}

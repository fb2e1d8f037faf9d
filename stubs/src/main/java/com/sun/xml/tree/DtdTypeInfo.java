/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import org.w3c.dom.TypeInfo;

/**
 * The type a DTD gives an attribute (CDATA, ID, NMTOKEN...); unknown (null) for elements and for
 * attributes no DTD declared.
 */
class DtdTypeInfo implements TypeInfo {

    private static final String DTD_NAMESPACE = "http://www.w3.org/TR/REC-xml";

    private final String type;

    DtdTypeInfo(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return type;
    }

    public String getTypeNamespace() {
        return type == null ? null : DTD_NAMESPACE;
    }

    public boolean isDerivedFrom(String typeNamespaceArg, String typeNameArg, int derivationMethod) {
        return false;
    }
}

/*
 * Keeps a defaults table and offers four association traversal operations: names and full objects,
 * for both associators and references. Each operation takes a parsed document, the request text, a
 * version, a namespace and an object name. The full-object forms also take qualifier, class-origin
 * and property-list options. Each returns a new empty Vector without reading its arguments.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.xml.tree.XmlDocument;

import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides CIM association traversal services.
 *
 */
class CIMAssociationTraversal extends CIMIntrinsicMethod {

    private Hashtable defaults = new Hashtable(7);
    private String Xml = "";

    public CIMAssociationTraversal() throws CIMException, MalformedURLException {
    }


    /**
     * Runs the no-argument constructor first, then keeps the caller's table by reference in place
     * of the one with initial capacity seven made by the field initializer, so later changes by
     * the caller are seen here.
     */
    public CIMAssociationTraversal(Hashtable defaults) throws CIMException, MalformedURLException {
        this();
        this.defaults = defaults;
    }


    public Vector AssociatorNames(XmlDocument doc, String Xml, String Version, String NameSpace, String ObjectName) {
        return new Vector();
    }


    public Vector Associators(
        XmlDocument doc,
        String Xml,
        String Version,
        String NameSpace,
        String ObjectName,
        boolean IncludeQualifiers,
        boolean IncludeClassOrigin,
        String[] PropertyList
        ) {
        return new Vector();
    }


    public Vector ReferenceNames(
        XmlDocument doc,
        String Xml,
        String Version,
        String Namespace,
        String ObjectName) {
        return new Vector();
    }


    public Vector References(
        XmlDocument doc,
        String Xml,
        String Version,
        String Namespace,
        String ObjectName,
        boolean IncludeQualifiers,
        boolean IncludeClassOrigin,
        String[] PropertyList
        ) {
        return new Vector();
    }

}

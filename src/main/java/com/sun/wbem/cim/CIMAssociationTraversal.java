/*
 * Translates between CIM association queries and caller-supplied parameters: a defaults table is
 * kept per instance. The four query methods each build a new Vector and return it.
 */
package com.sun.wbem.cim;

import com.sun.xml.tree.XmlDocument;

import java.net.MalformedURLException;
import java.util.Hashtable;
import java.util.Vector;

public class CIMAssociationTraversal extends CIMIntrinsicMethod
{
	/**
	 * Table of default values; the Hashtable constructor replaces it with the caller's table, so
	 * whoever passes it still owns it.
	 */
	private Hashtable	defaults = new Hashtable (7);
	private String		Xml = new String ();

	public CIMAssociationTraversal() throws CIMException, MalformedURLException
	{
	}

	/**
	 * Runs the no-argument constructor first, then swaps in the caller's table for the seven-slot
	 * empty one.
	 */
	public CIMAssociationTraversal(Hashtable param) throws CIMException, MalformedURLException
	{
		this();
		this.defaults = param;
	}


    public Vector AssociatorNames(
        XmlDocument doc,
        String NameSpaceName,
        String ResultClass,
        String ObjectPath,
        String Role)

    {
        Vector _componentArray = new Vector();

        return (_componentArray);

    }

    public Vector Associators(
        XmlDocument doc,
        String NameSpaceName,
        String ResultClass,
        String ObjectPath,
        String Role,
        boolean IncludeQualifiers,
        boolean IncludeClassOrigin,
        String propertyList[])
    {
        Vector _componentArray = new Vector();

        return (_componentArray);

    }

    public Vector ReferenceNames(
        XmlDocument doc,
        String NameSpaceName,
        String ResultClass,
        String ObjectPath)
    {
        Vector _componentArray = new Vector();

        return (_componentArray);

    }

    public Vector References(
        XmlDocument doc,
        String NameSpaceName,
        String ResultClass,
        String ObjectPath,
        boolean IncludeQualifiers,
        boolean IncludeClassOrigin,
        String propertyList[])
    {
        Vector _componentArray = new Vector();

        return (_componentArray);

    }
}

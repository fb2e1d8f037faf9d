package com.sun.wbem.cim;

import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * A class to represent CIM schema manipulation.
 */
public class CIMSchemaManipulation extends CIMIntrinsicMethod {

	private Hashtable defaults = new Hashtable(7);
	private String Xml = "";

	/**
	 * Constructor.
	 */
	public CIMSchemaManipulation() throws CIMException, MalformedURLException
	{
	}

	/**
	 * Constructor.
	 *
	 * @param defs the default parameters
	 */
	public CIMSchemaManipulation(Hashtable defs) throws CIMException, MalformedURLException
	{
		this();
		// Replaces the default table with the caller's table itself. A null argument leaves
		// defaults null.
		defaults = defs;
	}

	/**
	 * Stub for creating a CIM class at the server; does nothing.
	 */
	public void CreateClass(String classname)
	{
	}

	/**
	 * Stub for deleting a CIM class at the server; does nothing.
	 */
	public void DeleteClass(String name)
	{
	}

	/**
	 * Stub for modifying a CIM class at the server; does nothing.
	 */
	public void ModifyClass(String classname)
	{
	}

}

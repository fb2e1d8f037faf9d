package com.sun.wbem.cim;

import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * A class to represent a CIM qualifier declaration.
 */
public class CIMQualifierDeclaration extends CIMIntrinsicMethod {

	/**
	 * Used as is by the no-argument constructor. The Hashtable constructor replaces it.
	 */
	private Hashtable defaults = new Hashtable(7);
	private String Xml = "";

	/**
	 * Constructor.
	 */
	public CIMQualifierDeclaration() throws CIMException, MalformedURLException
	{
	}

	/**
	 * Constructor.
	 *
	 * @param defs the default parameters
	 */
	public CIMQualifierDeclaration(Hashtable defs) throws CIMException, MalformedURLException
	{
		this();
		// Replaces the default table with the caller's table itself. A null argument leaves
		// defaults null.
		defaults = defs;
	}

	/**
	 * Stub for deleting a CIM qualifier at the server; does nothing.
	 */
	public void DeleteQualifier(String qualifier)
	{
	}

	/**
	 * Stub for enumerating CIM qualifiers at the server; returns an empty string.
	 */
	public String EnumerateQualifiers()
	{
		return "";
	}

	/**
	 * Stub for getting a CIM qualifier at the server; returns an empty string.
	 */
	public String GetQualifier(String name)
	{
		return "";
	}

	/**
	 * Stub for setting a CIM qualifier at the server; does nothing.
	 */
	public void SetQualifier(String qualifier)
	{
	}

}

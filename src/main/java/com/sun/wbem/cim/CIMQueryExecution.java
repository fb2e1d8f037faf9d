package com.sun.wbem.cim;

import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * A class to represent CIM query execution.
 */
public class CIMQueryExecution extends CIMIntrinsicMethod {

	private Hashtable defaults = new Hashtable(7);
	private String Xml = "";

	/**
	 * Constructor.
	 */
	public CIMQueryExecution() throws CIMException, MalformedURLException
	{
	}

	/**
	 * Constructor.
	 *
	 * @param defs the default parameters
	 */
	public CIMQueryExecution(Hashtable defs) throws CIMException, MalformedURLException
	{
		this();
		// Replaces the default table with the caller's table itself. A null argument leaves
		// defaults null.
		defaults = defs;
	}


	/**
	 * Stub for executing a query at the server.
	 *
	 * @return an empty string
	 */
	public String ExecQuery(
				String queryLanguage,
				String query,
				boolean deepInheritance,
				boolean localOnly)
	{
		return "";
	}

}

package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.solarisprovider.common.ProviderException;

/*
 * Provides the capability to signify whether the client was added
 * deleted successfully.
 */

public class DBTableException extends ProviderException {


	/**
 	* Construct and return a new DBTableException with just a string
 	* message id, so that the final message can be extracted from the
 	* resource bundle.
 	*
 	* @param id	the message property id
 	*/
	public DBTableException(String id) {
		super(id);
	}

	/**
 	* Construct and return a new DBTableException.  The final message
 	* is extracted from the resource bundle using the id.
	* The string can use printf style formatting.  See the
 	* java.text.MessageFormat class for additional information.
 	*
 	* @param id	the message property id
 	* @param arg1	value for printf style substitution variable {0}
 	*/
	public DBTableException(String id, String arg1) {
		super(id);
		// Arguments are added in order and fill {0}, {1} and {2} of the message, so their order
		// must match the resource text.
		addArg(arg1);
	}

	/**
 	* Construct and return a new DBTableException.  The final message
 	* is extracted from the resource bundle using the id.
	* The string can use printf style formatting.  See the
 	* java.text.MessageFormat class for additional information.
 	*
 	* @param id	the message property id
 	* @param arg1	value for printf style substitution variable {0}
 	* @param arg2	value for printf style substitution variable {1}
 	*/
	public DBTableException(String id, String arg1, String arg2) {
		super(id);
		addArg(arg1);	
		addArg(arg2);	
	}

	/**
 	* Construct and return a new DBTableException.  The final message
 	* is extracted from the resource bundle using the id.
	* The string can use printf style formatting.  See the
 	* java.text.MessageFormat class for additional information.
 	*
 	* @param id	the message property id
 	* @param arg1	value for printf style substitution variable {0}
 	* @param arg2	value for printf style substitution variable {1}
 	* @param arg3	value for printf style substitution variable {2}
 	*/
	public DBTableException(String id, String arg1, String arg2, String arg3) {
		super(id);
		addArg(arg1);	
		addArg(arg2);	
		addArg(arg3);	
	}

	/**
 	* Return a String containing the package name and resource bundle
 	* name Exceptions.properties .
 	*/
	protected String getBundleName() {
		// Message ids such as EXM_ADD_EXIST are looked up in this bundle.
		return "com.sun.wbem.solarisprovider.osserver.resources.Exceptions";
	}
}

/*
 * Package-private constants for the CIMOM's version numbers, product name and build identifier.
 */
package com.sun.wbem.cimom;

final class Version
{
	static final int major = 2;
	static final int minor = 5;
	static final int revision = 1;
	static final String productName = "WBEMSource CIMOM";
	static final String buildID = "04/29/03:17:32";

	/**
	 * Private, so the class is never instantiated.
	 */
	private Version()
	{
    	super();
	}
}

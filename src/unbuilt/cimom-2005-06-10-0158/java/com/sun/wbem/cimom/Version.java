/*
 * Holds fixed version numbers, product name and build identifier as package-visible constants.
 */
package com.sun.wbem.cimom;

final class Version {

	/**
	 * Private constructor blocks instantiation, since only the static constants are used.
	 */
	private Version() { }

	static final int major = 2;
	static final int minor = 5;
	static final int revision = 1;
	static final String productName = "WBEMSource CIMOM";
	static final String buildID = "06/10/05: 1:58";
}

/*
 * Holds fixed product name, version numbers and build identifier as package-visible constants.
 */
package com.sun.wbem.cimom;

final class Version {
	
	private Version() {}
	
	static final int major = 2;
	static final int minor = 5;
	static final int revision = 1;
	static final String productName = "WBEMSource CIMOM";
	static final String buildID = "12/08/04:11:55";
}

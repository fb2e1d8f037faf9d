package com.sun.wbem.cimom;

/**
 * Compile-time constants; code that reads them needs recompiling after any change.
 */
final class Version {
	final static int major = 2;
	final static int minor = 5;
	final static int revision = 1;
	final static String productName = "WBEMSource CIMOM";
	final static String buildID = "05/19/05:15:56";

	private Version() { }   // private so it cannot be instantiated
}

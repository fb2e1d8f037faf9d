package com.sun.wbem.cimom;

/**
 * This class stores the version information for the CIMOM.
 */
final class Version {
	/**
	 * Static holder only; never instantiated.
	 */
	private Version() {
	}

	/**
	 * Compile-time constants are inlined into callers; recompile them after changing.
	 */
	static final int major = 2;
	static final int minor = 5;
	static final int revision = 1;
	static final String productName = "WBEMSource CIMOM";
	static final String buildID = "09/09/04:17:35";
}

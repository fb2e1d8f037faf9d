/*
 * Package-private constants for the compiler's major, minor and revision numbers, product name and
 * build identifier.
 */
package com.sun.wbem.compiler.mofc;

final class Version {
	/**
	 * The private constructor keeps other classes from creating instances.
	 */
	private Version() {
	}

	static final int major = 2;

	static final int minor = 5;

	static final int revision = 0;

	static final String productName = "WBEMSource MOF compiler";

	static final String buildID = "01/26/04:18:17";
}

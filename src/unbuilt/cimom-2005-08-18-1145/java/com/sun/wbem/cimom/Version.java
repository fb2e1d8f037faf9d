package com.sun.wbem.cimom;

//============================================================================
/**
 * This class defines the version of the CIMOM.
 */
final class Version {
    /**
     * Compile-time constants, so classes using these must be recompiled after changes.
     */
    static final int major = 2,
	minor = 5,
	revision = 1;
    static final String productName = "WBEMSource CIMOM",
	buildID = "08/18/05:11:45";
    // Never instantiated
    private Version() {
    }
}

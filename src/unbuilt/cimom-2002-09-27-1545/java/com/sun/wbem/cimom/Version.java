/*
 * Compile-time constants for the version number, product name and build identifier.
 */
package com.sun.wbem.cimom;

final class Version {
    static final int major = 2;

    static final int minor = 5;

    static final int revision = 1;

    static final String productName = "WBEMSource CIMOM";

    static final String buildID = "09/27/02:15:45";
    
    /**
     * Private constructor prevents instantiation; all members are static.
     */
    private Version(){};
}

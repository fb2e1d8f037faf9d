/*
 * Package-private constants giving the compiler's version numbers, product name and build
 * identifier.
 */
package com.sun.wbem.compiler.mofc;

final class Version {
    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    private Version() {}
    static final int major = 2;
    static final int minor = 5;
    static final int revision = 0;
    static final String productName = "WBEMSource MOF compiler";
    static final String buildID = "03/24/04:12:17";
}

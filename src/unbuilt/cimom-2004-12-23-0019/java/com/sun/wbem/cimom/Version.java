package com.sun.wbem.cimom;

/**
 * Carries the CIMOM version number around.
 */

final class Version {

    /**
     * The major portion of the version.  I.e., the 1 in version 1.0.
     */
    final static int major = 2;

    /**
     * The minor portion of the version.  I.e., the 0 in version 1.0.
     */
    final static int minor = 5;

    /**
     * The revision portion of the version.  I.e., the 1 in version 1.0.1.
     */
    final static int revision = 1;

    /**
     * The name of the product;
     */
    final static String productName = "WBEMSource CIMOM";

    /**
     * The build ID for the WBEM Services.
     */
    final static String buildID = "12/23/04: 0:19";

    /**
     * Prevents tools from creating an instance of a Version object.
     */
    private Version() {
        // The version fields are compile-time constants that get copied into the classes that read
        // them, so recompile those classes after changing a value.
        super();
    }
}

/*
 * Package-private constants for the version number in three parts, the product name and the build
 * stamp.
 */
package com.sun.wbem.cimom;

final class Version {
    final static int major = 2;
    final static int minor = 5;
    final static int revision = 1;

    final static String productName = "WBEMSource CIMOM";
    final static String buildID = "01/26/04:18:18";

    /**
     * The private constructor stops instances from being created; only the static constants are
     * used.
     */
    private Version() {
    }
}

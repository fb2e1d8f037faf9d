/*
 * Holds the compiler's version numbers and identifying strings as static constants for package
 * code to read.
 */
package com.sun.wbem.compiler.mofc;

/** This class makes Version information available */
final class Version {
    final static int major = 2;
    final static int minor = 5;
    final static int revision = 0;
    final static String productName = "WBEMSource MOF compiler";
    final static String buildID = "09/23/05:15:25";
    /**
     * The private constructor stops instances from being created, so the constants are read only
     * through the class.
     */
    private Version() {}

}

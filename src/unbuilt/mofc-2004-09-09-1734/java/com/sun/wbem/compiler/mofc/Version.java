/*
 * Holds fixed version numbers, a product name and a build identifier as package-visible constants.
 */
package com.sun.wbem.compiler.mofc;

final class Version {
    final static int major = 2;
    final static int minor = 5;
    final static int revision = 0;
    final static String productName = "WBEMSource MOF compiler";
    final static String buildID = "09/09/04:17:34";

    /**
     * Private, so the class is never instantiated.
     */
    private Version() {}
}

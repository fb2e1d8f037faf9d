/*
 * Holds package-private constants giving the product name, version numbers and build identifier.
 */
package com.sun.wbem.cimom;

/*
 * File:	Version.java
 */
final class Version
{
    final static int	major = 2;
    final static int	minor = 5;
    final static int revision = 1;

    final static String	productName = "WBEMSource CIMOM";

    final static String buildID = "02/13/03" + ":" + "15:02";
    /**
     * The private constructor stops any code outside this class from creating instances.
     */
    private Version() {}
}

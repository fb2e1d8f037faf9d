/*
 * Static version numbers, product name and build ID; never instantiated.
 */
package com.sun.wbem.cimom;

final class Version
{
    final static int major = 2, minor = 5, revision = 1;
    final static String productName = "WBEMSource CIMOM";
           final static String buildID = "03/17/05:15:28";

    /**
     * Private, so no instance can be created.
     */
    private Version()
    {
    }
}

package com.sun.wbem.cimom;

/** Contains constants for the CIMOM version information.
 */

final class Version
{
    /**
     * Prevents instantiation, since this class only holds constants.
     */
    private Version() {
    }
    static final int major = 2;
    static final int minor = 5;
    static final int revision = 1;
    static final String productName = "WBEMSource CIMOM";
    static final String buildID = "09/23/05"+":"+"15:25";
}

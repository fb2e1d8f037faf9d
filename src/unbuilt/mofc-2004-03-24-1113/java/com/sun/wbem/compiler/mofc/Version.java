/*
 * Exposes version data only as static constants, read by name without creating an object.
 */
package com.sun.wbem.compiler.mofc;

/** This class holds MofCompiler version information
*/

final class Version {
    static final int major = 2;
    static final int minor = 5;
    static final int revision = 0;
    static final String productName = "WBEMSource MOF compiler";
    static final String buildID = "03/24/04:11:13";
    
    /**
     * The private constructor blocks instantiation outside this class.
     */
    private Version() {};
}

/*
 * Package-private constants giving the compiler's version numbers, product name and build
 * identifier; the class cannot be instantiated.
 */
package com.sun.wbem.compiler.mofc;

final class Version {
    final static int major = 2;
   
    
    final static int minor = 5;
   
    
    final static int revision = 0;
   
    
    final static String productName = "WBEMSource MOF compiler";
    
    
    final static String buildID = "12/22/04:23:09";
    
   
    private Version() {}
}

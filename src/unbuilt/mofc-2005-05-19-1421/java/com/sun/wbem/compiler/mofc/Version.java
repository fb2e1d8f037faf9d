package com.sun.wbem.compiler.mofc;

/**
 * A class that holds MOF compiler version information.
 */
final class Version {

  /** The compiler major change version #. */    
  final static int major           = 2;

  /** The compiler minor change version #. */
  final static int minor           = 5;

  /** The compiler revision version #. */
  final static int revision        = 0;

  /** The compiler build ID. */
  final static String buildID  = "05/19/05:14:21";

  /** The compiler product name. */
  final static String productName = "WBEMSource MOF compiler";

  /** No instances. */
  private Version () {
  }
}

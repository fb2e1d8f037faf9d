/*
 * Static constants holding the product name, version number parts and build identifier.
 */
package com.sun.wbem.cimom;

final class Version {
  final static int major = 2;
  final static int minor = 5;
  final static int revision = 1;
  final static String productName = "WBEMSource CIMOM";
  final static String buildID = "03/24/04:12:18";

  /**
   * Private so the class cannot be instantiated from outside.
   */
  private Version() {}
}

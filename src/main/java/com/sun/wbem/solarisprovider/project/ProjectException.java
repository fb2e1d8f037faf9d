/*
 * Builds the project-module exception: each constructor passes a message string, such as the codes
 * ProjCommon throws, and an optional cause to ProviderException, then attaches up to three
 * arguments through addArg. Arguments are added in parameter order, so arg comes before arg1 and
 * arg2.
 */
package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.solarisprovider.common.ProviderException;

/**
 * User exception for the Project namespace
 *
 */
public class ProjectException extends ProviderException {

  public ProjectException(String message) {
    super(message);
  }

  public ProjectException(String message, Object arg) {
    super(message);
    super.addArg(arg);
  }

  public ProjectException(String message, Object arg, Object arg1) {
    super(message);
    super.addArg(arg);
    super.addArg(arg1);
  }

  public ProjectException(String message, Object arg, Object arg1, Object arg2) {
    super(message);
    super.addArg(arg);
    super.addArg(arg1);
    super.addArg(arg2);
  }

  /**
   * The cause overloads mirror the ones above, adding the same arguments after passing the cause.
   */
  public ProjectException(String message, Exception cause) {
    super(message, cause);
  }

  public ProjectException(String message, Object arg, Exception cause) {
    super(message, cause);
    super.addArg(arg);
  }

  public ProjectException(String message, Object arg, Object arg1,
			    Exception cause) {
    super(message, cause);
    super.addArg(arg);
    super.addArg(arg1);
  }

  public ProjectException(String message, Object arg, Object arg1, Object arg2,
			    Exception cause) {
    super(message, cause);
    super.addArg(arg);
    super.addArg(arg1);
    super.addArg(arg2);
  }

  /**
   * The bundle name is fixed, so every instance of this class names the same resource bundle.
   */
  protected String getBundleName() {
    return "com.sun.wbem.solarisprovider.project.resources.Exceptions";
  }

}

/*
 * Patch-manager error carrying a message id, up to three arguments added in order, and optionally
 * an underlying exception. It supplies the resource bundle name and class loader through the two
 * overridden methods.
 */
package com.sun.admin.patchmgr.common;

import com.sun.admin.cis.common.AdminException;

public class PatchException extends AdminException {
  private final static String RESOURCECLASS = "com.sun.admin.patchmgr.common.resources.Exceptions";

  public PatchException(String msgid) {
	super(msgid);
    }

  public PatchException(String msgid, Object arg1) {
	super(msgid);
	addArg(arg1);
    }

  public  PatchException(String msgid, Object arg1, Object arg2) {

	super(msgid);
	addArg(arg1);
	addArg(arg2);
    }

  public PatchException(String msgId, Object arg1, Object arg2, Object arg3){

	super(msgId);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

  /**
   * The cause goes to the superclass constructor before any arguments are added, the same order
   * the argument-only constructors use.
   */
  public PatchException(String msgid, Exception ecause) {
	super(msgid, ecause);
    }

  public PatchException(String msgid, Object arg1, Exception ecause) {

	super(msgid, ecause);
	addArg(arg1);
    }

  public PatchException(String msgid, Object arg1, Object arg2, Exception ecause){

	super(msgid, ecause);
	addArg(arg1);
	addArg(arg2);
    }

  public PatchException(String msgId, Object arg1, Object arg2, Object arg3, Exception ecause){

	super(msgId, ecause);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

  /**
 * Gets the name of the resource bundle
 * @return the resource bundle class name
 */
	protected String
	getBundleName() {

		return RESOURCECLASS;
	}

	/**
 * Gets the class loader to use when loading the resource bundle
 * @return the class loader
 */
	protected ClassLoader
	getResourceClassLoader() {

		try {
			// Falls back to the system class loader if asking for this class's loader throws.
			return getClass().getClassLoader();
		} catch (Exception e) {
			return ClassLoader.getSystemClassLoader();
		}
	}


}

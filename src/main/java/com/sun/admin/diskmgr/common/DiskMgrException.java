/*
 * Defines an exception for the disk manager. It takes a message key plus up to three arguments,
 * optionally with a causing exception. Arguments are added in order through addArg after the base
 * constructor runs. Two overridden protected hooks supply this package's resource bundle name and
 * the class loader to load it.
 */
package com.sun.admin.diskmgr.common;

import com.sun.admin.cis.common.AdminException;

public class DiskMgrException extends AdminException {

	private static final String RESOURCECLASS = "com.sun.admin.diskmgr.common.resources.Exceptions";

	public DiskMgrException(String msgKey) {
		super(msgKey);
	}

	public DiskMgrException(String msgKey, Object arg1) {
		super(msgKey);
		addArg(arg1);
	}

	public DiskMgrException(String msgKey, Object arg1, Object arg2) {
		super(msgKey);
		addArg(arg1);
        addArg(arg2);
	}

	public DiskMgrException(String msgKey, Object arg1, Object arg2, Object arg3) {
		super(msgKey);
		addArg(arg1);
        addArg(arg2);
        addArg(arg3);
	}

	/**
	 * These constructors pass the cause to the AdminException constructor, then add any arguments
	 * in parameter order.
	 */
	public DiskMgrException(String msgKey, Exception cause) {
		super(msgKey, cause);
	}

	public DiskMgrException(String msgKey, Object arg1, Exception cause) {
		super(msgKey, cause);
		addArg(arg1);
	}

	public DiskMgrException(String msgKey, Object arg1, Object arg2, Exception cause) {
		super(msgKey, cause);
		addArg(arg1);
        addArg(arg2);
	}

	public DiskMgrException(String msgKey, Object arg1, Object arg2, Object arg3, Exception cause) {
		super(msgKey, cause);
		addArg(arg1);
        addArg(arg2);
        addArg(arg3);
	}

	/**
	 * Get this class's custom bundle name.
	 */
	protected String getBundleName() {
		return RESOURCECLASS;
	}

	/**
	 * Get this class's ClassLoader.
	 */
	protected ClassLoader getResourceClassLoader() {
		// If getClassLoader throws, for example a SecurityException, the system class loader is
		// returned so the method still yields a loader.
		try {
			return getClass().getClassLoader();
		} catch (Exception e) {
			return ClassLoader.getSystemClassLoader();
		}
    	}
}

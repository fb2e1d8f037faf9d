/*
 * Another OsServerMgrException subclass with the same key-plus-strings constructors and the same
 * Exceptions bundle; only its type sets it apart from the parsing exception.
 */
package com.sun.admin.osservermgr.common;

public class OsServerMgrCliHelpException extends OsServerMgrException {
    public OsServerMgrCliHelpException(String key) {
	super(key);
    }

    public OsServerMgrCliHelpException(String key, String arg1) {
	super(key);
	addArg(arg1);
    }

    /**
     * Arguments are added in parameter order, arg1 before arg2.
     */
    public OsServerMgrCliHelpException(String key, String arg1, String arg2) {
	super(key);
	addArg(arg1);
	addArg(arg2);
    }

    /**
     * gets bundle name, overrides super class
     */
    protected String getBundleName() {
	return "com.sun.admin.osservermgr.common.resources.Exceptions";
    }

   /**
    * gets resource class Loader, overrides super class
    */
    protected ClassLoader getResourceClassLoader() {
        // Falls back to the system loader if the class loader cannot be read.
        try {
            return getClass().getClassLoader();
        } catch (Exception e) {
            return ClassLoader.getSystemClassLoader();
    	}
    }

}

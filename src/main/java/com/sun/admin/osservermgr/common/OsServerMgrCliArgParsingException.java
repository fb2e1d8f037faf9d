/*
 * Subclass of OsServerMgrException that takes a key and up to two string arguments, added in
 * order. It names the shared Exceptions bundle and its own class loader for resource lookup.
 */
package com.sun.admin.osservermgr.common;

public class OsServerMgrCliArgParsingException extends OsServerMgrException {    

    public OsServerMgrCliArgParsingException(String key) {
	super(key);
    }

    public OsServerMgrCliArgParsingException(String key, String arg1) {
	super(key);
	addArg(arg1);
    }

    public OsServerMgrCliArgParsingException(String key, String arg1, String arg2) {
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
        // getClassLoader may throw SecurityException under a security manager; the system class
        // loader is then used.
        try {
            return getClass().getClassLoader();
        } catch (Exception e) {
            return ClassLoader.getSystemClassLoader();
    	}
    }


}

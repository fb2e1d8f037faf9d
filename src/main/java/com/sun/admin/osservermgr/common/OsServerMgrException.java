/*
 * Exception for this module that holds a message key, optional arguments and an optional cause. It
 * points resource lookup at the Exceptions bundle through its own class loader, and subclasses
 * override these two hooks to choose their bundle and loader.
 */
package com.sun.admin.osservermgr.common;

import com.sun.admin.cis.common.AdminException;

public class OsServerMgrException extends AdminException {

    private static final String RESOURCECLASS = "com.sun.admin.osservermgr.common.resources.Exceptions";

        
    public OsServerMgrException(String key) {
	super(key);
    }

    /**
     * A call such as new OsServerMgrException(key, someException) picks this constructor over the
     * Object one, since Java chooses the most specific overload, so the exception becomes the
     * cause and is not added as an argument.
     */
    public OsServerMgrException(
                                String              key,
                                Exception           obj) {
       super(key, obj);
    }


    public OsServerMgrException(
		   String              key,
		   Object              arg1) {
	// The key goes to the superclass first and addArg then appends the argument, as when
	// ApplicationContext passes the server name with EXM_CANT_CONNECT_TO_SERVER.
	super(key);
	addArg(arg1);
    }

    public OsServerMgrException(
		   String              key,
		   Object              arg1,
	           Exception           obj) {
       super(key, obj);
       addArg(arg1);
    }


    public OsServerMgrException(
		   String              key,
                   Object              arg1,
		   Object              arg2) {
	super(key);
	addArg(arg1);
	addArg(arg2);
    }


    public OsServerMgrException(String              key,
                   Object              arg1,
                   Object              arg2,
                   Exception           obj) {
       super(key, obj);
       addArg(arg1);
       addArg(arg2);
    }

    public OsServerMgrException(
		   String              key,
                   Object              arg1,
		   Object              arg2,
        	   Object              arg3
    ) {
	super(key);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }


    public OsServerMgrException(String              key,
                   Object              arg1,
                   Object              arg2,
                   Object              arg3,
                   Exception           obj) {
       super(key, obj);
       addArg(arg1);
       addArg(arg2);
       addArg(arg3);
    }


    /**
     * gets bundle name, overrides super class
     */
    protected String getBundleName() {
	return RESOURCECLASS;
    }

   /**
    * gets resource class Loader, overrides super class
    */
    protected ClassLoader getResourceClassLoader() {
        // If reading the class loader throws, the system class loader is returned instead.
        try {
            return getClass().getClassLoader();
        } catch (Exception e) {
            return ClassLoader.getSystemClassLoader();
    	}
    }


}

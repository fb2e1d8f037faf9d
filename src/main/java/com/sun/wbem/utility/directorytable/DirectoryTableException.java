/*
 * Base exception for the directory table code, built from a message key, with EXM_GENERAL used
 * when no key is given. Each constructor adds its arguments one at a time with addArg, in the
 * order they are passed, and some also carry a cause exception. getBundleName returns the name of
 * this package's Exceptions bundle.
 */
package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;

/**
 * Defines the base exception for DirectoryTable
 *
 */
public class DirectoryTableException extends UException {

    public DirectoryTableException() {
	super("EXM_GENERAL");
    }

    public DirectoryTableException(String key) {
	super(key);
    }

    public DirectoryTableException(String key, Object arg) {
	super(key);
	addArg(arg);
    }

    public DirectoryTableException(String key, Object arg0, Object arg1) {
	super(key);
	addArg(arg0);
	addArg(arg1);
    }
    
    public DirectoryTableException(String key, Object arg0, Object arg1,
				   Object arg2) {
	super(key);
	addArg(arg0);
	addArg(arg1);
	addArg(arg2);
    }

    public DirectoryTableException(String key, java.lang.Exception originalException) {
	super(key, originalException);
    }

    public DirectoryTableException(String key, Object arg,
				   Exception originalException) {
	// The cause goes to the base constructor first, and the argument is added after it.
	super(key, originalException);
	addArg(arg);
    }

    public DirectoryTableException(String key, Object arg0, Object arg1,
				   Exception originalException) {
	super(key, originalException);
	addArg(arg0);
	addArg(arg1);
    }

    protected String getBundleName() {
	return "com.sun.wbem.utility.directorytable.Exceptions";
    }
}

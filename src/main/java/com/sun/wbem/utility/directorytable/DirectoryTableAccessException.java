/*
 * Subclass of DirectoryTableException that hands a message key, and optionally one argument
 * string, to the base class.
 */
package com.sun.wbem.utility.directorytable;

public class DirectoryTableAccessException extends DirectoryTableException {

    public DirectoryTableAccessException(String key) {
	super(key);
    }

    public DirectoryTableAccessException(String key, String args) {
	super(key, args);
    }
}

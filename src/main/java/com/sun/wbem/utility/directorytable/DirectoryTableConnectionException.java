/*
 * Subclass of DirectoryTableException built from a message key and an optional argument, both
 * passed straight to the base class.
 */
package com.sun.wbem.utility.directorytable;

public class DirectoryTableConnectionException extends DirectoryTableException {

    public DirectoryTableConnectionException(String key) {
	super(key);
    }

    /**
     * The args string goes to the base constructor that takes one Object argument, so it is added
     * as a single argument.
     */
    public DirectoryTableConnectionException(String key, String args) {
	super(key, args);
    }
}

/*
 * Exception with the fixed key EXM_NOEXIST whose three arguments are the context, the table and
 * the directory, in that order.
 */
package com.sun.wbem.utility.directorytable;

public class DirectoryTableDoesNotExistException extends DirectoryTableException {

    public DirectoryTableDoesNotExistException(String context, String table,
					       String directory) {
	super("EXM_NOEXIST", context, table, directory);
    }
}

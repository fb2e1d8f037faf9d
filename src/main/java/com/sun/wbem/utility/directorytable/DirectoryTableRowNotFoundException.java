package com.sun.wbem.utility.directorytable;

/**
 * Exception thrown when a row is not found on modify or delete functions.
 */
public
class DirectoryTableRowNotFoundException extends DirectoryTableException {
    /**
     * constructor for DirectoryTableRowNotFoundException
     */
    public DirectoryTableRowNotFoundException() {
	// The key is fixed and takes no substitution, so the message cannot name the row.
	super("EXM_NOTFOUND");
    }
}

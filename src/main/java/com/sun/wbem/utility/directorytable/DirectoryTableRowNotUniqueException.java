package com.sun.wbem.utility.directorytable;

/**
 * Exception thrown when duplicate rows could be returned from an
 * operation where the target needs to be unique.
 */
public
class DirectoryTableRowNotUniqueException extends DirectoryTableException {
    /**
     * constructor for DirectoryTableRowNotUniqueException
     */
    public DirectoryTableRowNotUniqueException() {
	// The key is fixed and takes no substitution, so the duplicated values are not reported.
	super("EXM_NOTUNIQUE");
    }
}

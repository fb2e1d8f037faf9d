package com.sun.wbem.utility.directorytable;

/**
 * Exception thrown by unsupported DirectoryTable operations.
 */
public
class DirectoryTableOperationNotSupportedException extends DirectoryTableException {
    /**
     * constructor for DirectoryTableOperationNotSupportedException
     */
    public DirectoryTableOperationNotSupportedException(String operation) {
	// The operation name is the only substitution for EXM_NOTSUPPORTED.
	super("EXM_NOTSUPPORTED", operation);
    }
}

package com.sun.wbem.utility.directorytable;

/**
 * Exception is thrown when parameters passed to the DirectoryTable's methods
 * are invalid.
 */
public
class DirectoryTableInvalidParameterException extends DirectoryTableException {

    /**
     * constructor for DirectoryTableInvalidParameterException
     */
    public DirectoryTableInvalidParameterException() {
	// The no-argument form uses the same EXM_INVALID key that the factory throws for a malformed
	// scope.
	super("EXM_INVALID");
    }

    /**
     * constructor for DirectoryTableInvalidParameterException
     */
    public DirectoryTableInvalidParameterException(String key) {
	super(key);
    }

    /**
     * constructor for DirectoryTableInvalidParameterException
     */
    public DirectoryTableInvalidParameterException(String key, String attr) {
	// attr fills the key's substitution, such as the name service for EXM_NODIRECTORY.
	super(key, attr);
    }

}

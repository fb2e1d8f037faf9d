package com.sun.wbem.utility.directorytable;

/**
 * Exception is thrown when a given row of data is too large for the directory.
 */
public
class DirectoryTableRowSizeException extends DirectoryTableException {
    /**
     * constructor for DirectoryTableRowSizeException
     */
    public DirectoryTableRowSizeException() {
	// The no-argument form uses EXM_ROWSIZE2 with no substitutions.
	super("EXM_ROWSIZE2");
    }

    /**
     * Constructs a DirectoryTableRowSizeException with the specified
     * detail message and no substitution.
     *
     * @param key the detail message key
     */
     public DirectoryTableRowSizeException(String key) {
	  super(key);
    }

    /**
     * Constructs a DirectoryTableRowSizeException with the specified
     * detail message and one substitution.
     *
     * @param key the detail message key
     * @param attr1 the first string parameter
     */
     public DirectoryTableRowSizeException(String key, String attr1) {
	  // Substitutions are passed on in order, and the key decides how many its message uses.
	  super(key, attr1);
    }

   /**
    * Constructs a DirectoryTableRowSizeException with the specified
    * detail message and two substitutions.
    *
    * @param key the detail message key
    * @param attr1 the first string parameter
    * @param attr2 the second string parameter
    */
    public DirectoryTableRowSizeException(String key, String attr1, String attr2) {
	  super(key, attr1, attr2);
    }

   /**
    * Constructs a DirectoryTableRowSizeException with the specified
    * detail message and three substitutions.
    *
    * @param key the detail message key
    * @param attr1 the first string parameter
    * @param attr2 the second string parameter
    * @param attr3 the third string parameter
    */
    public DirectoryTableRowSizeException(String key, String attr1, String attr2, String attr3) {
	  super(key, attr1, attr2, attr3);
    }

}

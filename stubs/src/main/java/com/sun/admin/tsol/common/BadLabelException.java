// Stand-in for the Trusted Extensions label error (com.sun.admin.tsol.common): a label or
// clearance that cannot be read.
package com.sun.admin.tsol.common;

public class BadLabelException extends Exception {

    private int errorCode = 0;

    public BadLabelException() {
	super();
    }

    public BadLabelException(String message) {
	super(message);
    }

    public BadLabelException(String message, int errorCode) {
	super(message);
	this.errorCode = errorCode;
    }

    /**
     * The label library's error code (0 where none was given).
     */
    public int getErrorCode() {
	return errorCode;
    }
}

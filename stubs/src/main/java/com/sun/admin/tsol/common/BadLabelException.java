// Stand-in for the Trusted Extensions label error (com.sun.admin.tsol.common): a label or
// clearance that cannot be read.
package com.sun.admin.tsol.common;

public class BadLabelException extends Exception {

    public BadLabelException(String message) {
	super(message);
    }
}

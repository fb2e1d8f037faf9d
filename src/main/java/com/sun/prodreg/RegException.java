/*
 * A checked exception that can be created with or without a message.
 */
package com.sun.prodreg;

public class RegException extends Exception {

    public RegException () {
	super();
    }

    public RegException (String s) {
	super(s);
    }
}

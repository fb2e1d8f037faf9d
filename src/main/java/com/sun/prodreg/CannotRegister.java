/*
 * A RegException subtype that Article throws when registration data is rejected.
 */
package com.sun.prodreg;

public class CannotRegister
    extends RegException
{
    public CannotRegister() {
	super();
    }
    public CannotRegister(String m) {
	super(m);
    }
}

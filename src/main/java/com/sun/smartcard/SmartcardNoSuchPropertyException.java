/*
 * A SmartcardException subtype that callers can catch on its own.
 */
package com.sun.smartcard;

/** The server answered OCF_NoSuchProperty. */
public class SmartcardNoSuchPropertyException extends SmartcardException {
    /**
     * Passes the message unchanged to SmartcardException.
     */
    public SmartcardNoSuchPropertyException(String message) { super(message); }
}

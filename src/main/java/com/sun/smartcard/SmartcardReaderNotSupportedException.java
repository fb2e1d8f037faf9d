/*
 * A SmartcardException subtype that callers can catch apart from others.
 */
package com.sun.smartcard;

/** The server answered OCF_ReaderNotSupported. */
public class SmartcardReaderNotSupportedException extends SmartcardException {
    /**
     * Passes the message unchanged to SmartcardException.
     */
    public SmartcardReaderNotSupportedException(String message) { super(message); }
}

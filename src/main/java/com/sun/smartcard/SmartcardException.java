package com.sun.smartcard;

/** The server answered with another status than OCF_Success, or could not be reached. */
public class SmartcardException extends Exception {
    public SmartcardException(String message) { super(message); }
}

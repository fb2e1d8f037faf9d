package com.sun.opencard.common;

/**
 * A server-side failure, e.g. locking a card that is already locked or a property that is not
 * defined.
 */
public class OCFException extends Exception {
    public OCFException(String message) { super(message); }
}

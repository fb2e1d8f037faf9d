package com.sun.prodreg.event;

/**
 * A class which extends the default Exception to indicate
 * that a view or UI expansion has been vetoed.
 */
public class NoExpansionException extends Exception {
    /**
     * Thrown by an ExpansionListener to veto an expansion; it carries no message.
     */
    public NoExpansionException() { super(); }
}

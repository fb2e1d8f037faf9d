package com.sun.prodreg.core;

/**
 * Exception which describes an internal inconsistency or problem with the
 * product registry.
 *
 * <BR>INTERNAL USE ONLY
 */
public class ProdregException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public ProdregException(String s) {
	super(s);
    }
}

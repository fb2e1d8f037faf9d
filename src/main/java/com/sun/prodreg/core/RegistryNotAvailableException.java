package com.sun.prodreg.core;

/**
 * The product registry could not be opened or read.
 */
public class RegistryNotAvailableException extends Exception {
    public RegistryNotAvailableException(String s) {
        super(s);
    }
}

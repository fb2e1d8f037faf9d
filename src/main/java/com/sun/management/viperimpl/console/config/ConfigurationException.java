package com.sun.management.viperimpl.console.config;

/**
 * A toolbox configuration could not be found, read or made.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}

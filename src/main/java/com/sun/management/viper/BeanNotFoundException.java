package com.sun.management.viper;

/**
 * No registered component (service, tool, provider) answers to the given name.
 */
public class BeanNotFoundException extends VException {

    public BeanNotFoundException(String msgKey, String name) {
	super(msgKey);
	addArg(name);
    }

    public BeanNotFoundException(String msgKey, String[] args) {
	super(msgKey, args);
    }
}

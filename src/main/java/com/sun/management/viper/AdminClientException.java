/*
 * Each constructor hands the key, plus the cause if one is given, to VException first and adds
 * arguments only afterward, because Java requires the superclass constructor to run before any
 * other statement.
 */
package com.sun.management.viper;

/**
 * Exception built from a message key. The overloads attach up to three arguments with addArg, in
 * the order given, and an optional cause.
 */
public class AdminClientException extends VException {

    public AdminClientException(String strKey) {
	super(strKey);
    }

    /**
     * A cause with no arguments: the key and the cause go straight to VException.
     */
    public AdminClientException(String strKey, Exception ex) {
	super(strKey, ex);
    }

    public AdminClientException(String strKey, Object arg1) {
	super(strKey);
	this.addArg(arg1);
    }

    public AdminClientException(String strKey, Object arg1, Exception ex) {
	super(strKey, ex);
	this.addArg(arg1);
    }

    public AdminClientException(String strKey, Object arg1, Object arg2) {
	super(strKey);
	this.addArg(arg1); this.addArg(arg2);
    }

    public AdminClientException(String strKey, Object arg1, Object arg2, Exception ex) {
	super(strKey, ex);
	this.addArg(arg1); this.addArg(arg2);
    }

    public AdminClientException(String strKey, Object arg1, Object arg2, Object arg3) {
	super(strKey);
	this.addArg(arg1); this.addArg(arg2); this.addArg(arg3);
    }

    /**
     * The widest form takes three arguments and a cause, and the cause reaches super before any
     * argument is added.
     */
    public AdminClientException(String strKey, Object arg1, Object arg2, Object arg3, Exception ex) {
	super(strKey, ex);
	this.addArg(arg1); this.addArg(arg2); this.addArg(arg3);
    }

}

/*
 * Exception passing a detail message and a log name to AdminLogException.
 */
package com.sun.wbem.solarisprovider;

/**
 * AdminLogger exceptions
 */
public class LogFileNotFoundException extends AdminLogException {

/**
 * AdminLogger exceptions
 */
    public LogFileNotFoundException(String detail, String logname) {
	super(detail, logname);
    }
}

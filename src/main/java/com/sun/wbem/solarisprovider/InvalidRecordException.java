/*
 * Exception carrying a detail message, handed to the AdminLogException constructor.
 */
package com.sun.wbem.solarisprovider;

/**
 * AdminLogger exceptions
 */
public class InvalidRecordException extends AdminLogException {

    	String message;
/**
 * AdminLogger exceptions
 */
    public InvalidRecordException(String detail) {
    	super(detail);
    }
}

/*
 * Carries only an error id, passed unchanged to UserException.
 */
package com.sun.wbem.solarisprovider.usermgr.common;

public class PartialSuccessException extends UserException {

    /*	Constructor
     */
    public PartialSuccessException(
	String errorId) {
	super(errorId);
    }
}

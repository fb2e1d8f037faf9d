package com.sun.wbem.solarisprovider.usermgr.common;

/**
 * A UserException telling that the id is already used by another user or group.
 */
public class UserMgrIDAlreadyInUseException extends UserException {

    public UserMgrIDAlreadyInUseException(String message) {
	super(message);
    }

    public UserMgrIDAlreadyInUseException(String message, Object arg1) {
	super(message, arg1);
    }
}

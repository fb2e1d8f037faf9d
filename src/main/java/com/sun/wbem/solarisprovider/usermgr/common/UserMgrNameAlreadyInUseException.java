package com.sun.wbem.solarisprovider.usermgr.common;

/**
 * A UserException telling that the name is already used by another user or group.
 */
public class UserMgrNameAlreadyInUseException extends UserException {

    public UserMgrNameAlreadyInUseException(String message) {
	super(message);
    }

    public UserMgrNameAlreadyInUseException(String message, Object arg1) {
	super(message, arg1);
    }
}

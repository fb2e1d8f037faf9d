package com.sun.wbem.solarisprovider.usermgr.common;

/**
 * A UserException telling that no user or group has this name.
 */
public class UserMgrNameNotFoundException extends UserException {

    public UserMgrNameNotFoundException(String message) {
	super(message);
    }

    public UserMgrNameNotFoundException(String message, Object arg1) {
	super(message, arg1);
    }
}

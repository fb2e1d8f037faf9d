package com.sun.wbem.solarisprovider.usermgr.common;

/**
 * A UserException telling that the group does not exist.
 */
public class GroupNotFoundException extends UserException {

    public GroupNotFoundException(String message) {
	super(message);
    }

    public GroupNotFoundException(String message, Object arg1) {
	super(message, arg1);
    }
}

package com.sun.admin.hostmgr.common;


/**
 * HostWarningException carries a message id of the host manager's bundle and its arguments.
 */
public class HostWarningException extends HostException {

    public HostWarningException(String id) {
	super(id);
    }

    public HostWarningException(String id, Exception cause) {
	super(id, cause);
    }

    public HostWarningException(String id, Object arg) {
	super(id, arg);
    }

    public HostWarningException(String id, Object arg1, Object arg2) {
	super(id, arg1, arg2);
    }
}

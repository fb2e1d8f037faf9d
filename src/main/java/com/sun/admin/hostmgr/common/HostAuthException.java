package com.sun.admin.hostmgr.common;


/**
 * HostAuthException carries a message id of the host manager's bundle and its arguments.
 */
public class HostAuthException extends HostException {

    public HostAuthException(String id) {
	super(id);
    }

    public HostAuthException(String id, Exception cause) {
	super(id, cause);
    }

    public HostAuthException(String id, Object arg) {
	super(id, arg);
    }

    public HostAuthException(String id, Object arg1, Object arg2) {
	super(id, arg1, arg2);
    }
}

/*
 * Each constructor passes the id, and any cause, to AdminException and then adds the arguments one
 * at a time, in the order given. getBundleName returns the name of the host manager's resource
 * bundle.
 */
package com.sun.admin.hostmgr.common;
import com.sun.admin.cis.common.AdminException;

/**
 * HostException carries a message id of the host manager's bundle and its arguments.
 */
public class HostException extends AdminException {

    private static final String BUNDLE = "com.sun.admin.hostmgr.client.resources.Resources";

    public HostException(String id) {
	super(id);
    }

    public HostException(String id, Exception cause) {
	super(id, cause);
    }

    public HostException(String id, Object arg) {
	super(id);
	addArg(arg);
    }

    /**
     * Chaining through this(id, arg1) keeps the order, so arg1 is always added before arg2, and
     * arg2 before arg3.
     */
    public HostException(String id, Object arg1, Object arg2) {
	this(id, arg1);
	addArg(arg2);
    }

    public HostException(String id, Object arg1, Object arg2, Object arg3) {
	this(id, arg1, arg2);
	addArg(arg3);
    }

    public HostException(String id, Object arg, Exception cause) {
	super(id, cause);
	addArg(arg);
    }

    protected String getBundleName() {
	return BUNDLE;
    }
}

package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderException;

/**
 * A failure of the patch providers' helpers: a message id of the patch exceptions bundle with up
 * to three arguments, and the exception that caused it, if any.
 */
public class PatchException extends ProviderException {

    public PatchException(String msgid) {
	super(msgid);
    }

    public PatchException(String msgid, Object arg1) {
	super(msgid);
	addArg(arg1);
    }

    public PatchException(String msgid, Object arg1, Object arg2) {
	super(msgid);
	addArg(arg1);
	addArg(arg2);
    }

    public PatchException(String msgid, Object arg1, Object arg2, Object arg3) {
	super(msgid);
	addArg(arg1);
	addArg(arg2);
	addArg(arg3);
    }

    public PatchException(String msgid, Exception cause) {
	super(msgid, cause);
    }

    protected String getBundleName() {
	return "com.sun.wbem.solarisprovider.patch.resources.Exceptions";
    }
}

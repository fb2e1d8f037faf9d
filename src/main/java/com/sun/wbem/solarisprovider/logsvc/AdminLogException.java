/*
 * Carries a message key with up to three message arguments and, optionally, the exception that
 * caused it. Each constructor passes the key, and any cause, to ProviderException, then appends
 * the arguments with addArg. The arguments therefore keep the order in which they were passed.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.ProviderException;

public class AdminLogException extends ProviderException {

    public AdminLogException(String msgKey) {
	super(msgKey);
    }

    /**
     * Arguments are added only after the super call, one addArg each, so the first parameter
     * becomes the first argument.
     */
    public AdminLogException(String msgKey, Object args) {
	super(msgKey);
	super.addArg(args);
    }

    public AdminLogException(String msgKey, Object args1, Object args2) {
	super(msgKey);
	super.addArg(args1);
	super.addArg(args2);
    }

    public AdminLogException(String msgKey, Object args1, Object args2,
			     Object args3) {
	super(msgKey);
	super.addArg(args1);
	super.addArg(args2);
	super.addArg(args3);
    }

    public AdminLogException(String messageKey, Exception cause) {
	super(messageKey, cause);
    }

    public AdminLogException(String messageKey, Object args,
			     Exception cause) {
	super(messageKey, cause);
	super.addArg(args);
    }

    public AdminLogException(String messageKey, Object args1, Object args2,
			     Exception cause) {
	super(messageKey, cause);
	super.addArg(args1);
	super.addArg(args2);
    }

    public AdminLogException(String messageKey, Object args1, Object args2,
			     Object args3, Exception cause) {
	super(messageKey, cause);
	super.addArg(args1);
	super.addArg(args2);
	super.addArg(args3);
    }

    /**
     * CorruptDataException, InvalidRecordException and LogFileNotFoundException do not override
     * this, so they resolve their keys in this same bundle.
     */
    protected String getBundleName() {
	return "com.sun.wbem.solarisprovider.logsvc.resources.Exceptions";
    }

}

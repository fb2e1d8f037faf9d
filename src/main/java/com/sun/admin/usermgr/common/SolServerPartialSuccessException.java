package com.sun.admin.usermgr.common;

/**
 * An operation of several steps (account, home directory, mailbox, ...) of which some failed:
 * the PartialSuccessObject tells which.
 */
public class SolServerPartialSuccessException extends SolServerException {

    private PartialSuccessObject partialSuccessObject;

    public SolServerPartialSuccessException(String message, PartialSuccessObject pso) {
	super(message);
	this.partialSuccessObject = pso;
    }

    public PartialSuccessObject getPartialSuccessObject() {
	return partialSuccessObject;
    }
}

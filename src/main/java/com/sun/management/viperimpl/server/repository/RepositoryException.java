/*
 * Repository failure that passes a message ID, and a cause where one is given, to VException, then
 * attaches up to three arguments in order through addArg.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VException;

public class RepositoryException extends VException {
	public RepositoryException(String msgID) {
		super(msgID);
	}
	public RepositoryException(String msgID, Exception e) {
		super(msgID, e);
	}

	/**
	 * Arguments are added after the superclass constructor has run, so args1 is always the first
	 * one attached.
	 */
	public RepositoryException(String msgID, Object args1) {
		super(msgID);
		addArg(args1);
	}
	public RepositoryException(String msgID,  Object args1, Exception e) {
		super(msgID, e);
		addArg(args1);
	}

	public RepositoryException(String msgID,  Object args1, Object args2) {
		super(msgID);
		addArg(args1);
		addArg(args2);
	}
	public RepositoryException(String msgID, Object args1, Object args2, Exception e) {
		super(msgID, e);
		addArg(args1);
		addArg(args2);
	}
	public RepositoryException(String msgID,  Object args1, Object args2,  Object args3) {
		super(msgID);
		addArg(args1);
		addArg(args2);
		addArg(args3);
	}
	public RepositoryException(String msgID,  Object args1, Object args2, Object args3, Exception e) {
		super(msgID, e);
		addArg(args1);
		addArg(args2);
		addArg(args3);
	}
}

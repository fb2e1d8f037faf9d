/*
 * Collects a failure flag for each of nine named parts (shadow, group, autohome, userattr, alias,
 * mailbox, project, homedir, pdc) so one object can report which parts failed. The constructor
 * clears every flag, and each setter overwrites only its own field. Just the mailbox, homedir and
 * pdc parts also hold an Exception, which starts null and is set separately from its flag. Being
 * Serializable, the flags and any stored exceptions are written together.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import java.io.Serializable;

public class PartialSuccessObject implements Serializable {

	private boolean shadowFailed;
	private boolean groupFailed;
	private boolean autohomeFailed;	
	private boolean	userattrFailed;
	private boolean	aliasFailed;
	private boolean mailboxFailed;
	private boolean projectFailed;	
	/**
	 * Null until setMailboxException runs, and setting mailboxFailed does not fill it, so it can
	 * be null even when that flag is true.
	 */
	private Exception mailboxException = null;
	private boolean homedirFailed;
	private Exception homedirException = null;
	private boolean pdcFailed;
	private Exception pdcException = null;

	public PartialSuccessObject () {
		shadowFailed = false;
		groupFailed = false;
		autohomeFailed = false;
		aliasFailed = false;
		userattrFailed = false;
		homedirFailed = false;
		mailboxFailed = false;
		projectFailed = false;
		pdcFailed = false;
	}
		
		
	/**
	 * The argument becomes the failure flag directly, so true marks the shadow part failed; the
	 * other flag setters follow the same convention.
	 */
	public void setShadowFailed(boolean success) {
		shadowFailed = success;
	};

	public boolean getShadowFailed() {
		return shadowFailed;
	};


	public void setGroupFailed(boolean success) {
		groupFailed = success;
	};

	public boolean getGroupFailed() {
		return groupFailed;
	};


	public void setAutohomeFailed(boolean success) {
		autohomeFailed = success;
	};

	public boolean getAutohomeFailed() {
		return autohomeFailed;
	};


	public void setUserattrFailed(boolean success) {
		userattrFailed = success;
	};

	public boolean getUserattrFailed() {
		return userattrFailed;
	};

	public void setAliasFailed(boolean success) {
		aliasFailed = success;
	};

	public boolean getAliasFailed() {
		return aliasFailed;
	};

	public void setProjectFailed(boolean success) {
		projectFailed = success;
	};
	    
	public boolean getProjectFailed() {
		return projectFailed;
	};

	public void setMailboxFailed(boolean success) {
		mailboxFailed = success;
	};
	    
	public boolean getMailboxFailed() {
		return mailboxFailed;
	};

	public void setMailboxException(Exception except) {
		mailboxException = except;
	};
	    
	public Exception getMailboxException() {
		return mailboxException;
	};

	public void setHomedirFailed(boolean success) {
		homedirFailed = success;
	};
	    
	public boolean getHomedirFailed() {
		return homedirFailed;
	};

	public void setHomedirException(Exception except) {
		homedirException = except;
	};
	    
	public Exception getHomedirException() {
		return homedirException;
	};

	public void setPdcFailed(boolean success) {
		pdcFailed = success;
	};
	    
	public boolean getPdcFailed() {
		return pdcFailed;
	};

	public void setPdcException(Exception except) {
		pdcException = except;
	};
	    
	public Exception getPdcException() {
		return pdcException;
	};
}

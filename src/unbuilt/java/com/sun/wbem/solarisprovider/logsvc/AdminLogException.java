package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMException;

/**
 * This class is an extension of CIMException which is used for all remote
 * CIMOMLogSvc calls. The main difference is that the method which returns
 * the bundle name is overridden so our error messages are looked up in the
 * correct resource bundle.
 */
public class AdminLogException extends CIMException {

    public AdminLogException(String msg) {
	super(msg);
    }

    public AdminLogException(String msg, Exception e)  {
	super(msg, e);
    }

    public AdminLogException(String msg, Object message) {
	super(msg, message);
    }

    /**
     * The cause goes to the superclass second, ahead of the message argument, so the order differs
     * from this constructor's own parameter list.
     */
    public AdminLogException(String msg, Object message, Exception e) {
	super(msg, e, message);
    }

    public AdminLogException(String msg, Object message, Object message2) {
	super(msg, message, message2);
    }

    public AdminLogException(String msg, Object message, Object message2,
			     Exception e)
    {
	super(msg, e, message, message2);
    }

    public AdminLogException(String msg, Object message, Object message2,
			     Object message3)
    {
	super(msg, message, message2, message3);
    }

    /**
     * Overrides CIMException's method to look up the error codes in the
     * AdminLogSvc resource bundle.
     */
    protected String getBundleName() {
	// The message strings passed to these constructors, such as "EXLOG_IO", are keys looked up in
	// this bundle.
	return "com.sun.admin.cis.service.logging.resources.Exceptions";
    }
}

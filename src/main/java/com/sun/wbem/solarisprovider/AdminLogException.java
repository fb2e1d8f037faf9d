/*
 * Reports logging service errors as a CIMException; each constructor forwards a message key, up to
 * three argument objects and an optional cause, and getBundleName gives the logging resources
 * bundle name.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMException;

public class AdminLogException extends CIMException {
    public AdminLogException(String msg) {
	super(msg);
    }

    public AdminLogException(String msg, Exception ex) {
	super(msg, ex);
    }

    public AdminLogException(String msg, Object o1) {
	super(msg, o1);
    }

    public AdminLogException(String msg, Object o1, Exception ex) {
	// The super call takes the cause ahead of the argument object.
	super(msg,ex,o1);
    }

    public AdminLogException(String msg, Object o1, Object o2) {
	super(msg,o1,o2);
    }

    public AdminLogException(String msg, Object o1, Object o2, Exception ex){
	super(msg, ex, o1, o2);
    }

    public AdminLogException(String msg, Object o1, Object o2, Object o3){
	super(msg, o1, o2, o3);
    }

    protected String getBundleName() {
	return "com.sun.admin.cis.service.logging.resources.Exceptions";
    }
}

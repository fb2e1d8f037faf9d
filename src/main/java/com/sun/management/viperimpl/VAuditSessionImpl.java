package com.sun.management.viperimpl;

import com.sun.audit.AuditSession;
import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.VCaller;

/**
 * The audit session of a service call: the platform's audit session charged to the caller of
 * the call the service context holds.
 */
public class VAuditSessionImpl {

    /**
     * Returns the platform audit session (an AuditSession) of the context's caller, or null
     * where the context names no caller.
     */
    public static Object getPlatformAuditSession(ServiceContext context) {
	if (context == null)
	    return null;
	VCaller caller = context.getCaller();
	if (caller == null)
	    return null;
	return new AuditSession(caller.getName(), caller.callFromHost());
    }
}

/*
 * Serves the log service's remote calls. Each writeLog gets an access control context from
 * getContext using the caller's token and arguments, then runs the matching LogService method
 * inside that context through run. The single LogService instance is installed as the inherited
 * bean when the container is built, and every call shares it.
 */
package com.sun.management.viperimpl.services.log;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.LogException;
import com.sun.management.viperimpl.UnicastContainer;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Container of the log service: checks each caller's token and runs the call in the caller's
 * access context.
 */
public final class LogService_Container extends UnicastContainer implements LogService_IContainer {

    /**
     * One full signature string for each LogService.writeLog overload, with every parameter type
     * spelled out in declaration order.
     */
    private static final String[] operations = {
        "com.sun.management.viperimpl.services.log.LogService.writeLog(java.lang.String, java.lang.String)",
        "com.sun.management.viperimpl.services.log.LogService.writeLog(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String[], java.lang.String, java.lang.String)"
    };

    private final LogService servicebean = new LogService();

    public LogService_Container() throws RemoteException {
        // bean is inherited from UnicastContainer and holds the same object the lambdas call.
        bean = servicebean;
    }

    public String[] getRemoteOperations() {
        // The array is returned as it is, without copying.
        return operations;
    }

    /**
     * The actions only call writeLog, which declares LogException alone, so that is the only
     * checked exception wrapped here; the cast unwraps it so callers see the service's own
     * exception, while unchecked ones pass through doPrivileged directly.
     */
    private void run(AccessControlContext context, PrivilegedExceptionAction action) throws LogException {
        try {
            AccessController.doPrivileged(action, context);
        } catch (PrivilegedActionException e) {
            throw (LogException) e.getException();
        }
    }

    public void writeLog(SecurityToken t, final String source, final String message)
        throws AuthenticationException, LogException, RemoteException {
        // getContext can throw AuthenticationException before anything is written; this argument
        // array matches the one the agent passes to getMessageToken.
        run(getContext(t, new Object[] { source, message }), () -> {
            servicebean.writeLog(source, message);
            return null;
        });
    }

    public void writeLog(SecurityToken t, final String sourceKey, final String category, final int severity,
                         final String summaryKey, final String detailKey, final String[] args,
                         final String resource, final String data)
        throws AuthenticationException, LogException, RemoteException {
        run(getContext(t, new Object[] { sourceKey, category, severity, summaryKey, detailKey, args, resource, data }), () -> {
            servicebean.writeLog(sourceKey, category, severity, summaryKey, detailKey, args, resource, data);
            return null;
        });
    }
}

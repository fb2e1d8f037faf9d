/*
 * Forwards both Log.writeLog forms to the log service's container stub. Before each call it gets a
 * message token over that call's arguments, so the container can find out who is calling. An
 * authentication failure, whether it happens while getting the token or comes back from the
 * container, is rethrown as a LogException named AuthenticationFailed, so callers see only the Log
 * interface's own exceptions.
 */
package com.sun.management.viperimpl.services.log;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.Log;
import com.sun.management.viper.services.LogException;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;

/**
 * A caller's handle on the log service: each call goes to the container with a message token.
 */
public final class LogService_Agent extends ServiceAgent implements Log {

    /**
     * containerStub is inherited from ServiceAgent; the cast requires that it holds an object
     * implementing LogService_IContainer.
     */
    private LogService_IContainer container() {
        return (LogService_IContainer) containerStub;
    }

    private SecurityToken token(Object[] params) throws LogException {
        try {
            return getMessageToken(params);
        } catch (AuthenticationException e) {
            throw new LogException("AuthenticationFailed", e);
        }
    }

    public void writeLog(String source, String message) throws RemoteException, LogException {
        try {
            // This array lists the arguments in the same order as the one LogService_Container
            // passes to getContext, so keep both in step.
            container().writeLog(token(new Object[] { source, message }), source, message);
        } catch (AuthenticationException e) {
            throw new LogException("AuthenticationFailed", e);
        }
    }

    public void writeLog(String sourceKey, String category, int severity, String summaryKey,
                         String detailKey, String[] args, String resource, String data)
        throws RemoteException, LogException {
        try {
            // severity is boxed to an Integer in the token array.
            container().writeLog(token(new Object[] { sourceKey, category, severity, summaryKey, detailKey, args, resource, data }),
                                 sourceKey, category, severity, summaryKey, detailKey, args, resource, data);
        } catch (AuthenticationException e) {
            throw new LogException("AuthenticationFailed", e);
        }
    }
}

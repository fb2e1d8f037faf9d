/*
 * Client-side RMI stub for LogService_IContainer. Both writeLog methods pack their arguments and
 * parameter types and hand them to call. call looks up the interface method by reflection,
 * computes its hash with MethodHash.of and invokes it over the inherited RemoteRef. Declared
 * exceptions pass through unchanged; any other checked exception, such as a failed lookup or
 * digest, is wrapped in UnexpectedException.
 */
package com.sun.management.viperimpl.services.log;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.LogException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.util.MethodHash;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * RMI stub of the log service's container: each call goes over its remote reference, named by
 * the RMI method hash.
 */
public final class LogService_Container_Stub extends RemoteStub implements LogService_IContainer {

    private static final long serialVersionUID = 2L;

    public LogService_Container_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * The name is always writeLog, so the types alone choose the overload; a types list that
     * matches no method throws NoSuchMethodException, which ends up wrapped in
     * UnexpectedException.
     */
    private Object call(Object[] args, Class... types) throws LogException, AuthenticationException, RemoteException {
        try {
            Method m = LogService_IContainer.class.getMethod("writeLog", types);
            return ref.invoke(this, m, args, MethodHash.of(m));
        } catch (RuntimeException | RemoteException | LogException | AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void writeLog(SecurityToken t, String source, String message)
        throws AuthenticationException, LogException, RemoteException {
        // The Class list must follow the interface's parameter order, or getMethod finds no match.
        call(new Object[] { t, source, message }, SecurityToken.class, String.class, String.class);
    }

    public void writeLog(SecurityToken t, String sourceKey, String category, int severity, String summaryKey,
                         String detailKey, String[] args, String resource, String data)
        throws AuthenticationException, LogException, RemoteException {
        // int.class for severity and String[].class for args; boxed or differently ordered types
        // would miss the method.
        call(new Object[] { t, sourceKey, category, severity, summaryKey, detailKey, args, resource, data },
             SecurityToken.class, String.class, String.class, int.class, String.class, String.class,
             String[].class, String.class, String.class);
    }
}

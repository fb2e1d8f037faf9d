package com.sun.management.viperimpl.services.log;

import com.sun.management.viper.Service;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.LogException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;

/**
 * The remote face of the log service's container: each Log operation with the caller's token first.
 */
public interface LogService_IContainer extends Service {

    void writeLog(SecurityToken t, String source, String message)
        throws AuthenticationException, LogException, RemoteException;

    void writeLog(SecurityToken t, String sourceKey, String category, int severity, String summaryKey,
                  String detailKey, String[] args, String resource, String data)
        throws AuthenticationException, LogException, RemoteException;
}

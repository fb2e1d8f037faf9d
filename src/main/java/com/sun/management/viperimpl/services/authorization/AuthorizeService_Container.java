/*
 * Server-side entry point of the authorization service. Each remote method passes the caller's
 * token and arguments to getContext, inherited from UnicastContainer, then runs the matching
 * AuthorizeService method under the access control context that getContext returns. The argument
 * array given to getContext is the same set, in the same order, that the agent uses to make the
 * token. getRemoteOperations publishes the fully qualified signatures of the four operations.
 */
package com.sun.management.viperimpl.services.authorization;

import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viperimpl.UnicastContainer;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PermissionCollection;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Container of the authorization service: checks each caller's token and runs the call in the
 * caller's access context.
 */
public final class AuthorizeService_Container extends UnicastContainer implements AuthorizeService_IContainer {

    private static final String P = "com.sun.management.viperimpl.services.authorization.AuthorizeService.";
    /**
     * Each entry names one AuthorizeService method with fully qualified parameter types, one for
     * each remote method below.
     */
    private static final String[] operations = {
        P + "checkPermission(java.security.Principal, com.sun.management.viper.VPermission)",
        P + "listUserPermissions(java.security.Principal, com.sun.management.viper.VPermission)",
        P + "readPermissions(com.sun.management.viper.VPermission)",
        P + "readUserPermissions(java.security.Principal)"
    };

    private final AuthorizeService servicebean = new AuthorizeService();

    public AuthorizeService_Container() throws RemoteException {
        // Stores the service in the inherited bean field; servicebean keeps the concrete type so
        // the lambdas can call it without a cast.
        bean = servicebean;
    }

    public String[] getRemoteOperations() {
        return operations;
    }

    private Object run(AccessControlContext context, PrivilegedExceptionAction action)
        throws AuthorizationException {
        try {
            // The action runs with the permissions of the given context intersected with this
            // class's own.
            return AccessController.doPrivileged(action, context);
        } catch (PrivilegedActionException e) {
            // doPrivileged wraps only checked exceptions, and the only one the service methods
            // declare is AuthorizationException, so this cast holds; runtime exceptions propagate
            // unwrapped.
            throw (AuthorizationException) e.getException();
        }
    }

    public PermissionCollection listUserPermissions(SecurityToken t, Principal user, VPermission entitlement)
        throws AuthenticationException, AuthorizationException {
        // getContext runs before run, so a bad token raises AuthenticationException before the
        // service is reached.
        return (PermissionCollection) run(getContext(t, new Object[] { user, entitlement }),
            () -> servicebean.listUserPermissions(user, entitlement));
    }

    public void checkPermission(SecurityToken t, Principal user, VPermission permission)
        throws AuthenticationException, AuthorizationException {
        run(getContext(t, new Object[] { user, permission }), () -> {
            servicebean.checkPermission(user, permission);
            // The action must return a value. checkPermission signals a refusal by throwing, which
            // arrives here through the cast in run.
            return null;
        });
    }

    public PermissionCollection readPermissions(SecurityToken t, VPermission entitlement)
        throws AuthenticationException, AuthorizationException {
        return (PermissionCollection) run(getContext(t, new Object[] { entitlement }),
            () -> servicebean.readPermissions(entitlement));
    }

    public PermissionCollection readUserPermissions(SecurityToken t, Principal user)
        throws AuthenticationException, AuthorizationException {
        return (PermissionCollection) run(getContext(t, new Object[] { user }),
            () -> servicebean.readUserPermissions(user));
    }
}

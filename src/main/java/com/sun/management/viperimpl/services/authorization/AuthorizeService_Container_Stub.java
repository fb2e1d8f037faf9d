/*
 * Client-side RMI stub for the authorization container. Each interface method hands its name,
 * arguments and parameter types to call, which looks up the matching AuthorizeService_IContainer
 * method by reflection. call then invokes that method through the inherited RemoteRef, identified
 * by MethodHash.of. Results come back untyped and are cast to PermissionCollection;
 * checkPermission discards its result.
 */
package com.sun.management.viperimpl.services.authorization;

import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.util.MethodHash;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.security.PermissionCollection;
import java.security.Principal;

/**
 * RMI stub of the authorization service's container: each call goes over its remote reference,
 * named by the RMI method hash.
 */
public final class AuthorizeService_Container_Stub extends RemoteStub implements AuthorizeService_IContainer {

    /**
     * Part of the stub's serialized form; a stub serialized with another value fails to
     * deserialize against this class.
     */
    private static final long serialVersionUID = 2L;

    public AuthorizeService_Container_Stub(RemoteRef ref) {
        super(ref);
    }

    private Object call(String name, Object[] args, Class... types)
        throws AuthorizationException, AuthenticationException, RemoteException {
        try {
            // The class list must match a declared method exactly, or getMethod throws
            // NoSuchMethodException, which the last catch turns into UnexpectedException.
            Method m = AuthorizeService_IContainer.class.getMethod(name, types);
            // The method and its hash identify the remote operation, and args are sent in declared
            // parameter order.
            return ref.invoke(this, m, args, MethodHash.of(m));
        } catch (RuntimeException | RemoteException | AuthorizationException | AuthenticationException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception is reported as UnexpectedException, a RemoteException,
            // so the declared throws clauses still hold.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public PermissionCollection listUserPermissions(SecurityToken t, Principal user, VPermission entitlement)
        throws AuthenticationException, AuthorizationException, RemoteException {
        // The parameter classes must follow the argument order, with the token first as in every
        // container method.
        return (PermissionCollection) call("listUserPermissions", new Object[] { t, user, entitlement },
                                           SecurityToken.class, Principal.class, VPermission.class);
    }

    public void checkPermission(SecurityToken t, Principal user, VPermission permission)
        throws AuthenticationException, AuthorizationException, RemoteException {
        call("checkPermission", new Object[] { t, user, permission },
             SecurityToken.class, Principal.class, VPermission.class);
    }

    public PermissionCollection readPermissions(SecurityToken t, VPermission entitlement)
        throws AuthenticationException, AuthorizationException, RemoteException {
        return (PermissionCollection) call("readPermissions", new Object[] { t, entitlement },
                                           SecurityToken.class, VPermission.class);
    }

    public PermissionCollection readUserPermissions(SecurityToken t, Principal user)
        throws AuthenticationException, AuthorizationException, RemoteException {
        return (PermissionCollection) call("readUserPermissions", new Object[] { t, user },
                                           SecurityToken.class, Principal.class);
    }
}

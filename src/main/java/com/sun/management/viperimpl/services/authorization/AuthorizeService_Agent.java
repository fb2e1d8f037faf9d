/*
 * Client-side proxy for the authorization service: each method makes a message token from the same
 * arguments it sends, then forwards the call to the container stub that ServiceAgent holds.
 * Authentication failures, whether from making the token or raised by the container, are rewrapped
 * as AuthorizationException with the key AuthenticationFailed. Callers therefore see only
 * AuthorizationException and RemoteException.
 */
package com.sun.management.viperimpl.services.authorization;

import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;
import java.security.PermissionCollection;
import java.security.Principal;

/**
 * A caller's handle on the authorization service: each call goes to the container with a
 * message token.
 */
public final class AuthorizeService_Agent extends ServiceAgent implements Authorization {

    /**
     * The cast throws ClassCastException if the inherited stub is not an
     * AuthorizeService_IContainer.
     */
    private AuthorizeService_IContainer container() {
        return (AuthorizeService_IContainer) containerStub;
    }

    /**
     * The params given here match, in content and order, the array that the container passes to
     * getContext for the same call.
     */
    private SecurityToken token(Object[] params) throws AuthorizationException {
        try {
            return getMessageToken(params);
        } catch (AuthenticationException e) {
            throw new AuthorizationException("AuthenticationFailed", e);
        }
    }

    public PermissionCollection listUserPermissions(Principal user, VPermission entitlement)
        throws RemoteException, AuthorizationException {
        try {
            return container().listUserPermissions(token(new Object[] { user, entitlement }), user, entitlement);
        } catch (AuthenticationException e) {
            throw new AuthorizationException("AuthenticationFailed", e);
        }
    }

    public void checkPermission(Principal user, VPermission permission)
        throws RemoteException, AuthorizationException {
        try {
            container().checkPermission(token(new Object[] { user, permission }), user, permission);
        } catch (AuthenticationException e) {
            throw new AuthorizationException("AuthenticationFailed", e);
        }
    }

    public PermissionCollection readPermissions(VPermission entitlement)
        throws RemoteException, AuthorizationException {
        try {
            return container().readPermissions(token(new Object[] { entitlement }), entitlement);
        } catch (AuthenticationException e) {
            throw new AuthorizationException("AuthenticationFailed", e);
        }
    }

    public PermissionCollection readUserPermissions(Principal user)
        throws RemoteException, AuthorizationException {
        try {
            return container().readUserPermissions(token(new Object[] { user }), user);
        } catch (AuthenticationException e) {
            throw new AuthorizationException("AuthenticationFailed", e);
        }
    }
}

/*
 * Declares the remote operations of the authorization service's container, each taking the
 * caller's SecurityToken ahead of the arguments of the matching authorization call, and each able
 * to fail on authentication, authorization or the remote transport.
 */
package com.sun.management.viperimpl.services.authorization;

import com.sun.management.viper.Service;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;
import java.security.PermissionCollection;
import java.security.Principal;

/**
 * The remote face of the authorization service's container: each Authorization operation with
 * the caller's token first.
 */
public interface AuthorizeService_IContainer extends Service {

    /**
     * Answers with a PermissionCollection for both a user and an entitlement; readPermissions
     * takes only the entitlement and readUserPermissions only the user.
     */
    PermissionCollection listUserPermissions(SecurityToken t, Principal user, VPermission entitlement)
        throws AuthenticationException, AuthorizationException, RemoteException;

    /**
     * Returns nothing, so a refused permission can only reach the caller as one of the declared
     * exceptions.
     */
    void checkPermission(SecurityToken t, Principal user, VPermission permission)
        throws AuthenticationException, AuthorizationException, RemoteException;

    PermissionCollection readPermissions(SecurityToken t, VPermission entitlement)
        throws AuthenticationException, AuthorizationException, RemoteException;

    PermissionCollection readUserPermissions(SecurityToken t, Principal user)
        throws AuthenticationException, AuthorizationException, RemoteException;
}

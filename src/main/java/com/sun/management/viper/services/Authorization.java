package com.sun.management.viper.services;

import com.sun.management.viper.Service;
import com.sun.management.viper.VPermission;

import java.rmi.RemoteException;
import java.security.PermissionCollection;
import java.security.Principal;

// Interface for the Authorization service
public interface Authorization extends Service {

    // Returns the flattened set of permissions that the user and the
    // tool have, for the given identity
    public PermissionCollection listUserPermissions(Principal user, 
	    VPermission entitlement)
	    throws RemoteException, AuthorizationException;

    // Verifies if the user and the tool tuple has the specified
    // permission
    public void checkPermission(Principal user, VPermission permission)
	    throws RemoteException, AuthorizationException;

    // Returns the permissions for the specified entitlement
    public PermissionCollection readPermissions(VPermission entitlement)
	    throws RemoteException, AuthorizationException;

    // Returns the permissions for the specified user
    public PermissionCollection readUserPermissions(Principal user)
	    throws RemoteException, AuthorizationException;
}

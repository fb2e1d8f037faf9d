package com.sun.management.viper.services;

import com.sun.management.viper.Service;
import com.sun.management.viper.VIdentity;

import java.rmi.RemoteException;

// Interface for the Authentication service
public interface Authentication extends Service {

    // Returns the name of the authen module
    public String authenModule()
	    throws RemoteException, AuthenticationException;

    // Authenticates the incoming request and returns a VIdentity object
    public VIdentity authenticate(AuthenticationInfo authenInf)
	    throws RemoteException, AuthenticationException;
}

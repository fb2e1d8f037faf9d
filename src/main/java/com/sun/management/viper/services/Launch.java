package com.sun.management.viper.services;

import com.sun.management.viper.Service;

import java.rmi.RemoteException;

// Interface for the Launch service
public interface Launch extends Service {

    // Launches an application or a script. 
    public void launch(LaunchInfo launchInfo)
	    throws RemoteException, LaunchException;
}

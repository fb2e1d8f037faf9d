package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.Service;

import java.rmi.RemoteException;

// Interface for the Launch service
public interface Launch extends Service {

    // Launches an application or a script. 
    public void launch(LaunchInfo launchInfo)
	    throws RemoteException, LaunchException;
}

package com.sun.management.viper.services;

import com.sun.management.viper.Service;

import java.rmi.RemoteException;

// Interface for the Log service
public interface Log extends Service {

    public void writeLog( String source, String Message )
	    throws RemoteException, LogException;

}

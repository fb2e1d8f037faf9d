package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.Service;

import java.rmi.RemoteException;

// Interface for the Log service
public interface Log extends Service {

    public void writeLog( String source, String Message )
	    throws RemoteException, LogException;

}

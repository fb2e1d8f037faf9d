package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.Service;

import java.rmi.RemoteException;

public interface Persistence extends Service {

    public PersistenceID createPersistenceID( String appName )
	    throws RemoteException, PersistenceException;

    public byte[] store( byte[] data, PersistenceID pid )
	    throws RemoteException, PersistenceException;

    public byte[] restore( PersistenceID pid )
	    throws RemoteException, PersistenceException;

    public void delete( PersistenceID pid )
	    throws RemoteException, PersistenceException;

}

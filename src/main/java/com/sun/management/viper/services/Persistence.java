/*
 * Remote byte store keyed by PersistenceID: a caller first gets an ID from createPersistenceID,
 * then stores, restores or deletes data under it. PersistenceAgent treats the bytes that store
 * returns as the previous value.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.Service;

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

package com.sun.management.viper.services;

import com.sun.management.viper.Service;

import java.rmi.RemoteException;

// Interface for the Log service
public interface Log extends Service {

    public void writeLog( String source, String Message )
	    throws RemoteException, LogException;

    /**
     * Writes one entry: the source and the summary and detail texts are keys of the resource
     * bundle named, formatted with args; data is free text kept with the entry.
     */
    public void writeLog( String sourceKey, String category, int severity,
			  String summaryKey, String detailKey, String[] args,
			  String resource, String data )
	    throws RemoteException, LogException;

}

/*
 * Declares the read-only remote admin queries: list and count queries for connections, libraries,
 * services and tools, plus server status.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.Service;
import com.sun.management.viper.VException;

import java.rmi.RemoteException;
import java.util.Vector;

public interface ViperAdminInterface extends Service {
    
    
    public int getConnectionListSize()
        throws RemoteException, VException ;

    
    public Vector getLibraryList()
    throws RemoteException ;

    
    public int getLibraryListSize()
    throws RemoteException ;

    
    /**
     * The result is a vector of strings in a fixed order: SMC version, port, OS version, start
     * time and active connection count.
     */
    public Vector getServerStatus()
    throws RemoteException, VException ;
    
    
    public Vector getServiceList()
    throws RemoteException;
    
    
    public int getServiceListSize()
    throws RemoteException ;
    
        public Vector getToolList()
        throws RemoteException ;
        
            
    
    public int getToolListSize()
    throws RemoteException ;
    
     /**
      * Each entry is a five-element vector holding user, host, logon time, loaded services and
      * loaded tools.
      */
     public Vector getUsageInformation()
     throws RemoteException, VException ;
     
}

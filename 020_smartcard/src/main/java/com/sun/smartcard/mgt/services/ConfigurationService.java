package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.Service;
import com.sun.smartcard.mgt.VConfiguration;
import com.sun.smartcard.mgt.VConfigurationInfo;

import java.net.URL;
import java.rmi.RemoteException;

// Interface for the ConfigurationService interface
public interface ConfigurationService extends Service {

    public void add(VConfiguration config)
	    throws RemoteException, ConfigurationException;

    public void delete(String filename)
	    throws RemoteException, ConfigurationException;

    public URL getURL(String name)
	    throws RemoteException, ConfigurationException;

    public VConfigurationInfo[] list()
	    throws RemoteException, ConfigurationException;
}

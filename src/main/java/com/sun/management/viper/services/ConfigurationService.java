/*
 * Remote interface for adding, locating, listing and removing configurations. Entries go in as
 * VConfiguration objects but are removed by file name and resolved to a URL by name. Every call
 * can fail with RemoteException as well as ConfigurationException.
 */
package com.sun.management.viper.services;

import com.sun.management.viper.Service;
import com.sun.management.viper.VConfiguration;
import com.sun.management.viper.VConfigurationInfo;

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

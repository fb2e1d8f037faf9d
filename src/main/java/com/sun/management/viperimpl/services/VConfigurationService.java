/*
 * Declares a remote configuration service whose entries are addressed by a string id and a Locale.
 * The id and URL go in as strings, and lookups return a java.net.URL or VConfigurationInfo
 * records. Every method declares both ConfigurationException and java.rmi.RemoteException.
 */
package com.sun.management.viperimpl.services;

import com.sun.management.viper.Service;
import com.sun.management.viperimpl.console.config.ConfigurationException;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;

import java.net.URL;
import java.util.Locale;

public interface VConfigurationService extends Service
{

  /**
   * The URL is passed as a String here, while getURL returns a java.net.URL.
   */
  void add(String id, String url, Locale locale)
    throws ConfigurationException, java.rmi.RemoteException;

  void delete(String id, Locale locale)
    throws ConfigurationException, java.rmi.RemoteException;

  URL getURL(String id, Locale locale)
    throws ConfigurationException, java.rmi.RemoteException;

  String getDefaultId(String type)
    throws ConfigurationException, java.rmi.RemoteException;

  VConfigurationInfo list(String id, Locale locale)
    throws ConfigurationException, java.rmi.RemoteException;

  /**
   * This overload takes no id and returns an array of records.
   */
  VConfigurationInfo[] list(Locale locale)
    throws ConfigurationException, java.rmi.RemoteException;

}

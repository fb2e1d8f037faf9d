/*
 * Holds the lookup names of the framework's services, each built as one shared package prefix plus
 * a service-specific suffix. PersistenceAgent passes PERSISTENCE to getServiceByName to obtain the
 * persistence service.
 */
package com.sun.management.viper.services;

/**
 * This class maintains a list of services supported in the Management Framework.
 */


public class ServiceList
{
  private static String base = "com.sun.management.viperimpl.services.";

  /**
   * Protected rather than public, so only this package and subclasses can read it.
   */
  protected static final String AUTHENTICATION = 
	base + "authentication.AuthenService";

  public static final String LOG = 
	base + "log.LogService";

  public static final String AUTHORIZATION = 
	base + "authorization.AuthorizeService";

  public static final String LAUNCH = 
	base + "launch.LaunchService";

  public static final String MESSAGE =
	base + "message.MessageService";

  public static final String PERSISTENCE =
	base + "persistence.PersistenceService";

  public static final String CONFIGURATION = 
	base + "configuration.ConfigurationServiceImpl";
}

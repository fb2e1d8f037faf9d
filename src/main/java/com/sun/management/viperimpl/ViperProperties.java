package com.sun.management.viperimpl;

public class ViperProperties {
	public static final String VIPER_HOME_PN = "viper.home";
	public static final String VIPER_HOME_DEF = "/usr/sadm/lib/smc";

	public static final String VIPER_RTHOME_PN = "viper.rthome";
	public static final String VIPER_RTHOME_DEF = "/var/sadm/smc";

	public static final String VIPER_SERVER_PORT_PN = "viper.servlet.port";
	public static final int VIPER_SERVER_PORT_DEF = 898;

/**
 * Base CodeBase URL
 * Used to specify default codebase URL, if specified when the
 * server is run.
 */
	public static final String VIPER_CODEBASE_URL_PN = "java.rmi.server.codebase"; 
	/**
	 * Null default, so getViperCodebaseURL returns null when the property is unset.
	 */
	public static final String VIPER_CODEBASE_URL_DEF = null; 

	/**
	 * Return the viper codebase URL.
	 * @return  URL of the base codebase URL, if specified by a property.
	 * Returns the value <code>VIPER_CODEBASE_URL_DEF</code> (i.e. null)
	 * if this property is not set via a property value.
	 */
	public static String getViperCodebaseURL()
	{
		return System.getProperty(VIPER_CODEBASE_URL_PN, VIPER_CODEBASE_URL_DEF);
	}

	/**
	 * Returns the viper home.
	 * @return The path to the viper home, never null.
	 */
	public static String getViperHome()
	{
		// Never null, because a non-null default is supplied.
		return System.getProperty(VIPER_HOME_PN, VIPER_HOME_DEF);
	}
	public static String getViperRTHome()
	{
		return System.getProperty(VIPER_RTHOME_PN, VIPER_RTHOME_DEF);
	}

	/**
	 * Returns the server port. 
	 * @return The server port; defaults to VIPER_SERVER_PORT_DEF.
	 */
	public static int getViperServerPort()
	{
		// Integer.getInteger falls back to the default when the property is missing or is not a
		// valid integer.
		return Integer.getInteger(VIPER_SERVER_PORT_PN,VIPER_SERVER_PORT_DEF).intValue();
	}
}

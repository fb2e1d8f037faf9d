package com.sun.management.viper.client;

/**
 * This class is used by Java components within SCMM that need to register as a type of external client.
 *<BR><P> The list only consists of <B>CIMWBEM</B>, <B>SYMON</B> and <B>VIPER</B> 
 *identifiers at the present time.
 */

public class ExternalClientList
{
	/**
	 * Identifier for CIM Wbem clients.
	 */

	public static String CIMWBEM = "CIMWBEM";

	/**
	 * Identifier for clients of the javax.wbem API.
	 */
	public static String JAVAXWBEM = "JAVAXWBEM";
	/**
	 * Identifier for Sun SunMC clients.
	 */

	public static String SYMON = "SYMON";
	/**
	 * Identifier for VIPER console clients.
	 */

	public static String VIPER = "VIPER";
}

package com.sun.smartcard.gui.client.plugin;

/** Used to report exceptions
 *
 */
@SuppressWarnings("serial")
public class PluginException extends Exception
	{
	/** Constructor.
	 * 
	 * @param str A message denoting the cause of the exception
	 *
	 */
	public PluginException ( String str )
		{
		// Passes the message to Exception so that getMessage returns it.
		super(str);
		}
	}

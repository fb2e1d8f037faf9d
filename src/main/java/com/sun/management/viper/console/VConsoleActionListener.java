package com.sun.management.viper.console;

import java.util.EventListener;

/**
 * Dispatch in implementations keys off VConsoleEvent.getID() alone.
 */
public interface VConsoleActionListener
extends EventListener
{
	//
	// implemented by VConsole, VConsoleLF
	//
	
/**
 * VConsole registers to VConsoleLF and forwards all events on to its registerd
 * VConsoleActionListener s
 */

	public void consoleAction(VConsoleEvent e);
}

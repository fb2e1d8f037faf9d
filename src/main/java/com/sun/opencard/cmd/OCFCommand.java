/*
 * Base for the enable and disable commands: initialize loads the locale and message bundle into
 * static fields, and prtError prints a localized message by key and exits with status 1.
 * Subclasses call initialize at the start of run, before any prtError.
 */
package com.sun.opencard.cmd;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class OCFCommand
{
    	protected static ResourceBundle messages;
    	protected static MessageFormat msgFormatter;

	protected static void initialize()
	{
		try {
                	Locale locale = CmdUtils.initLocale();
                	msgFormatter = new MessageFormat("");
                	msgFormatter.setLocale(locale);
                	messages = CmdUtils.getMessageBundle(locale);
		}
		catch (Exception ex) {
			System.out.println(ex.getMessage());
			System.exit(1);
		}
	}

	protected void prtError(String msg)
	{
		System.out.println(messages.getString(msg));
		System.exit(1);
	}

	public abstract void run(String args[])
		throws Exception;
}

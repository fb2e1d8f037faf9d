package com.sun.admin.cis.common;

import com.sun.management.viper.console.VConsoleEvent;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Shows in the console's command log the command line that does what the tool just did: the
 * message msgKey of the tool's bundle, formatted with the command ({0}), its options ({1}) and
 * the command data ({2} on).
 */
public class ShowCommands {

    public static void executeCommand(String args, String cmd, String[] data, Object theApp,
	    String msgKey, ResourceBundle bundle) {
	int n = (data == null) ? 0 : data.length;
	Object[] values = new Object[n + 2];
	values[0] = cmd;
	values[1] = args;
	for (int i = 0; i < n; i++)
	    values[i + 2] = (data[i] == null) ? "" : data[i];
	String text = MessageFormat.format(ResourceStrings.getString(bundle, msgKey), values);
	try {
	    Method fire = theApp.getClass().getMethod("fireConsoleAction", VConsoleEvent.class);
	    fire.invoke(theApp, new VConsoleEvent(theApp, "vconsole.appendcommandlog", text));
	} catch (Exception e) {
	}
    }
}

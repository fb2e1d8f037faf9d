package com.sun.opencard.cmd;

import com.sun.security.auth.module.UnixSystem;
import com.sun.smartcard.Smartcard;
import com.sun.smartcard.SmartcardException;

import java.util.Enumeration;

/**
 * smartcard -c admin [name | name=value ...]: without arguments prints every server property as
 * name=value, with a name prints its value, with name=value pairs sets them. The server lets only
 * root read or change its properties.
 */
public class OCFAdmin extends OCFCommand
{
	/** The caller's UID; the argument is not used (callers pass null). */
	public static long getuid(String unused)
	{
		return new UnixSystem().getUid();
	}

	public void run(String[] args)
		throws Exception
	{
		initialize();
		Smartcard sc = new Smartcard();
		try {
			if (args.length == 0) {
				for (Enumeration e = sc.properties(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					System.out.println(name + "=" + sc.getProperty(name));
				}
			}
			for (int i = 0; i < args.length; i++) {
				int eq = args[i].indexOf('=');
				if (eq == -1)
					System.out.println(sc.getProperty(args[i]));
				else
					sc.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
			}
		} catch (SmartcardException e) {
			System.out.println(e.getMessage());
			sc.cleanup();
			System.exit(1);
		}
		sc.cleanup();
	}
}

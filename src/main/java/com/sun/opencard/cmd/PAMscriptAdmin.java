/*
 * Starts a fixed administration script under ksh with the caller's argument string appended,
 * without waiting for it or reading its output.
 */
package com.sun.opencard.cmd;

public class PAMscriptAdmin {
	
	private static final String KSH = "/bin/ksh";
	private static final String PAMscript = "/usr/share/lib/smartcard/CDESmartCardAdmin" ;
	public static void runPAMscript(String arguments) throws Exception 
	{
		// prepare a command line string
		String cmdline = KSH + " " + PAMscript + " " + arguments ;
		Runtime r = Runtime.getRuntime() ;
		r.exec(cmdline) ;
	}
}

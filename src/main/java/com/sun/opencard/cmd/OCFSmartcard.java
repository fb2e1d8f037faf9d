/*
 * Dispatches a subcommand named after -c. run loads the messages and fills _subcmds, which maps
 * words such as "load" to class-name suffixes; parseCmdLine reads that table, so it must be filled
 * first. parseCmdLine then loads com.sun.opencard.cmd.OCF plus the suffix, for example OCFLoad. It
 * invokes that class's first public run method with the remaining arguments. Usage errors print
 * the usage text and exit with status 1.
 */
package com.sun.opencard.cmd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class OCFSmartcard {

  private final String METHODNAME = "run";
  private static ResourceBundle messages;
  private static MessageFormat   msgFormatter;

  private Hashtable _subcmds = null;
  private static Hashtable createSubCmdsHashtable() {
    Hashtable subcmds = new Hashtable();
    subcmds.put("init",     "Init");
    subcmds.put("admin",    "Admin");
    subcmds.put("enable",   "Enable");
    subcmds.put("disable",  "Disable");
    subcmds.put("load",     "Load");
    subcmds.put("bin2capx",     "Bin2Capx");
    return subcmds;
  }

  private static void initialize() {
    try {
      Locale   locale;
      locale = CmdUtils.initLocale();
      msgFormatter = new MessageFormat("");
      msgFormatter.setLocale(locale);
      messages = CmdUtils.getMessageBundle(locale);
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
      System.exit(1);
    }
  }

  public static void main (String [] args) throws Exception {
    OCFSmartcard nop = new OCFSmartcard();
    nop.run(args);
  }

  private void parseCmdLine (String [] args) throws Exception {
    // Command line syntax: ocfsmartcard -c arg1 arg2 arg3...
 
if (args.length == 0  || args.length < 2) { 
	usage();

	}

    // Extract the command
    boolean aflag = false;
    String cmd = null;
    // Two slots are dropped for -c and its command word. For example, "-c load -P 1234" has 4
    // arguments, which leaves cmdargs of length 2 holding -P and 1234.
    String[] cmdargs = new String[args.length - 2];	// allows for -c and the command

    int j = 0;

    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-c")) {
        if (aflag) {
 	   usage();
	}
        // The next arg is the command
        aflag = true;
        cmd = args[++i];
      } else {
	// Without -c, every argument lands here and the last one overflows the array, so this check
	// ends the run with usage.
	if (j >= cmdargs.length) {
		usage();
	}
        cmdargs[j++] = args[i];
      }
    }

    String scCmd;
   if ((scCmd = (String) _subcmds.get(cmd)) == null) {
     usage();
   } 
   
if (!aflag) {
     usage();
    }

    Class initAppletClass = 
      Class.forName("com.sun.opencard.cmd.OCF"+scCmd);

    Object clInstance = initAppletClass.newInstance();
    Method  methodList[] = initAppletClass.getMethods();

    boolean result = false;

    for (int i = 0 ; i<methodList.length ; i++ ) {
      if (methodList[i].getName().equals(METHODNAME)) {
	Object cmdArgs[] = new Object[1];
	cmdArgs[0] = cmdargs;

        try {
	  methodList[i].invoke (clInstance, cmdArgs);
	} catch (InvocationTargetException e) {
	  // The subcommand's own exception is unwrapped and printed. An access failure, by contrast,
	  // is only printed and still counts as found.
	  System.out.println(e.getTargetException().toString());
	  System.exit(1);
	} catch (IllegalAccessException e) {
	  System.out.println(e.toString());
	}

        result = true;
	break;
      }
    }

    // Reached only when the loaded class has no public method named run.
    if (!result) {
      System.out.println (messages.getString("OCFSmartcard.nosuchmethod"));
      System.exit(1);
    }
  }

  private void run (String [] args) throws Exception {
    initialize();

    _subcmds = createSubCmdsHashtable();

    parseCmdLine (args);
  }

  private void usage() {
    System.out.println (messages.getString("OCFSmartcard.usage"));
    System.exit(1);
  }
}

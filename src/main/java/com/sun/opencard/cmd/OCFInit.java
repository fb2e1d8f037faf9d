/*
 * Finds a helper class that recognizes the card applet AID given with -A and hands the whole
 * argument list to that class's run method. run loads the localized messages, parses the options,
 * then calls getClassName. getClassName loads each space-separated class name from getInitializer
 * by reflection and asks its knows method about the AID. The aid and aidPresent fields carry the
 * parsed option into getClassName, so parseCmdLine must run first. Any failure prints a message or
 * stack trace and exits with status 1.
 */
package com.sun.opencard.cmd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class OCFInit {

  boolean aidPresent = false;
  String aid = null;

  /*
   * getClassName figures out the name of the Class that satisfies the AID.
   */

  private String getClassName(String initProp) throws Exception {

    String thrcll = getInitializer();
    boolean result = false;
    String rstring = new String("");

    if (thrcll != null) {
      StringTokenizer thrcllTokens = new StringTokenizer(thrcll, " ");

      // Candidates are tried in order. A class that cannot be found is skipped, but any other
      // reflection failure propagates to run.
      while (thrcllTokens.hasMoreTokens())
        try {
          rstring = thrcllTokens.nextToken();
	  Class initAppletClass = Class.forName(rstring);
	  Object clInstance = initAppletClass.newInstance();
	  Method methodList[] = initAppletClass.getMethods();

	  Object knowArgs[] = new Object[1];
	  knowArgs[0] = aid;

	  for (int i = 0 ; i < methodList.length ; i++) {
	    if (methodList[i].getName().equals("knows")) {
	      // knows must return a Boolean, and the stored AID string is its only argument. The first
	      // true answer stops both loops.
	      result = ((Boolean)methodList[i].invoke (clInstance, knowArgs)).booleanValue();
	      if (result) break;
	    }
	  }

	  if (result) break;
	} catch (ClassNotFoundException e) {
          // unknown initializer class: try the next one
        }

    }

    // Without a match, rstring still holds the last name tried, so null is returned instead.
    if (!result) return null;

    return rstring;

  }

  private String getInitializer() {
    // Only one initializer class is supported.
    return new String ("com.sun.opencard.cmd.SolarisAuthAppletInit");
  }
  
  private static ResourceBundle messages;
  private static MessageFormat   msgFormatter;
  private static void initialize() {
    try {
      Locale   locale;
      locale = CmdUtils.initLocale();
      msgFormatter = new MessageFormat("");
      msgFormatter.setLocale(locale);
      messages = CmdUtils.getMessageBundle(locale);
    }
    catch (Exception e) {
      System.out.println("Unable to intialize:" + e.getMessage());
      System.exit(1);
    }
  }
  
  
  public static void main (String [] args) {
    OCFInit nop = new OCFInit();
    try {
      nop.run (args);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void parseCmdLine (String [] args) throws Exception {
    // A letter followed by a colon takes an argument; only -A is acted on and the other options
    // are read and ignored here.
    OCFGetOpt go = new OCFGetOpt (args, "A:Ls:r:P:");

    int c;
    go.optErr = true;
    while((c = go.getopt()) != -1)
      switch(c)
      {
	case 'A':
	  aid = go.optArgGet();
	  aidPresent = true;
	  break;
      }

   if (aid != null)
     aidPresent = true;

  }





  public void run (String [] args) throws Exception {
    Class initAppletClass = null;
    Object clInstance = null;

    initialize();    

    try {
 
      String thrcll = getInitializer();

      parseCmdLine (args);
    
      // usage exits, so getClassName never sees a null AID.
      if (!aidPresent)
       usage ();
      
      String className = getClassName(thrcll);

      if (className == null) {
        System.out.println (messages.getString("OCFInit.invalidAID"));
        System.exit(1);
      }

      initAppletClass = Class.forName(className); 
      clInstance = initAppletClass.newInstance();
      Method methodList[] = initAppletClass.getMethods();

      Object execArgs[] = new Object[1];
      // The full original array, -A included, is passed as one argument, so the helper reparses
      // the same command line.
      execArgs[0] = args;

      // There is no break, so every public method named run is invoked.
      for (int i = 0 ; i < methodList.length ; i++) {
        if (methodList[i].getName().equals("run")) {
          methodList[i].invoke (clInstance, execArgs);
        }
      }
    }
    catch (InvocationTargetException e) {
      e.printStackTrace();
      System.exit(1);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      System.exit(1);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }

  }
  
  private void usage() {
    System.out.println (messages.getString("OCFInit.usage"));
    System.exit(1);
  }

}

/*
 * Boots the management server process in two phases that share static state. init reads the
 * command line: a start command prints a banner, and any other command is passed to
 * ViperCommandClient. It then installs a security manager, settles the home directories and port,
 * derives the port-specific temp directory and RMI codebase, and creates the ServletServer. start
 * then runs Registry.doEverything, loads the optional config file, builds the ViperImpl and its
 * stub, and starts ViperCommandServer. ServletPort, ServerTempDir, viper and fifoStream are set
 * along the way and read by the later helpers. The READY and DONE messages to a parent process are
 * written only when openFIFO has opened fifoStream beforehand.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.ConnectionInfo;
import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.VSecurityManager;
import com.sun.management.viperimpl.servlet.ServletServer;
import com.sun.management.viperimpl.util.SimpleDebugger;
import com.sun.management.viperimpl.util.UnixFileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

public class ViperServer  {
   /**
    * System property names that init reads and, when a property is unset, publishes with the
    * built-in default.
    */
   public static final String PN_VIPER_HOME = "viper.home";
   public static final String PN_VIPER_RTHOME = "viper.rthome";
   public static final String PN_VIPER_PORT = "viper.servlet.port";
   public static final String PN_VIPER_URL = "viper.server.url";
   static final String SERVER_RESOURCE = "com.sun.management.viperimpl.server.ViperServerResources";
   static final String SERVER_NAME = "LMS_ServerName";
   static final String VIPER_RMI_PREFIX = "Viper";
   static final String SERVER_TEMP_BASE = "/tmp/smc";
   /**
    * When the server runs on this port, exitServer demands PERMISSION_DEFAULTPORT before shutting
    * down.
    */
   static final int DEFAULT_SERVLET_PORT = 898;
   static final String SERVER_CONFIG_FILE1 = "/etc/smc/smcserver.config";
   static final String SERVER_CONFIG_FILE2 = "/policy/smcserver.config";
   static final VPermission PERMISSION_DEFAULTPORT = new VPermission("solaris.smc.server.defport");

   /**
    * Replaced in init by the value of viper.servlet.port, which init has just set from the port
    * option.
    */
   private static int ServletPort = DEFAULT_SERVLET_PORT;
   /**
    * init appends the port, so port 898 gives /tmp/smc898.
    */
   static String ServerTempDir = SERVER_TEMP_BASE;
   private static String ServerRMIName = VIPER_RMI_PREFIX;
   private static String Viper_Home = "/usr/sadm/lib/smc";
   private static String Viper_RTHome = "/var/sadm/smc";
   private static ServletServer webserver = null;
   private static String WEB_DIR = "/htdocs";
   private static ViperImpl viper = null;
   public static Remote viperRemote = null;
   private static SecureRandom rand = null;
   private static ResourceBundle resource = null;
   static Date serverStartDate = null;
   /**
    * Stays null unless openFIFO succeeded, and while it is null every FIFO write is skipped.
    */
   private static OutputStream fifoStream = null;
   private static String msg = null;
   /**
    * Set only by the debug option; stampMessage prints only when it is above 1.
    */
   private static int debugLevel;

   static {
      ResourceManager.seed(false);
      try {
	 // If the bundle is missing, resource stays null and getMessage falls back to returning the
	 // key itself.
	 resource = ResourceBundle.getBundle(SERVER_RESOURCE);
      } catch (MissingResourceException e) {
	 System.out.println("Can't load server resource.");
      }
   }

   public static void checkPermission(VIdentity vid, VPermission perm)
   throws RemoteException, AuthorizationException {
      // viper is assigned only in start, so this call needs start to have built the ViperImpl.
      viper.checkPermission(vid, perm);
   }

   private static void cleanTempDir() {
      // A depth of 2 removes the directory, its entries and their entries. A non-empty directory
      // two levels down is not listed, so its delete fails and a SecurityException is thrown.
      recursiveDelete(new File(ServerTempDir), 2);
   }

   static void closeFIFO() {
      if (fifoStream == null)
	 return;

      try {
	 fifoStream.close();
      } catch (IOException e) {
	 Debug.trace("server", Debug.ERROR, "Failed to close FIFO", e);
      }
      // Clearing the field makes later closeFIFO calls return early and makes sendDone and
      // sendReadyAndTest do nothing.
      fifoStream = null;
      return;
   }

   static void exit(String exitstring, Object[] msgargs, int status) {
      if (exitstring != null)
	 System.out.println(getMessage(exitstring, msgargs));
      // The numeric status goes on its own stdout line, like the "0" that start prints once the
      // server is ready.
      System.out.println(status);
      System.exit(status);
   }

   static void exitServer(VIdentity vid, int status) throws VException {
      // Only the default port needs the permission check. A RemoteException is logged and abandons
      // the shutdown, while an AuthorizationException propagates to the caller.
      if (ServletPort == DEFAULT_SERVLET_PORT) {
	 try {
	    checkPermission(vid, PERMISSION_DEFAULTPORT);
	 } catch (RemoteException e) {
	    Debug.trace("server", Debug.ERROR, "Permission check for shutdown failed", e);
	    return;
	 }
      }

      writeLog("LMS_ServerShutdown", "LMD_ServerShutdown",
      new String[] { Integer.toString(ServletPort) },
      100);
      // ViperImpl is notified before its temp files are removed. If cleanTempDir throws, the
      // exception propagates and System.exit is not reached.
      viper.onExit();
      cleanTempDir();
      System.exit(status);
   }

   static String getMessage(String key, Object[] args) {
      if (key == null)
	 return null;

      String msg = key;

      // Any failure, whether a null bundle, a missing key or a bad pattern, is swallowed. A
      // missing key returns the key, and a failed format returns the raw bundle string.
      try {
	 msg = resource.getString(msg);
	 msg = MessageFormat.format(msg, args);
      } catch (Exception e) {
      }

      return msg;
   }

   public static SecureRandom getRandom() {
      // Created lazily on first use; start also creates and primes one if none exists yet.
      if (rand == null)
         rand = new SecureRandom();
      return rand;
   }

   public static Date getServerStartDate() {
      return serverStartDate;
   }

   public static ConnectionInfo [] getUsageInfo () throws RemoteException, VException {
      return viper.getCurrentConnectionList();
   }

   public static void init(String[] args) {
      stampMessage("starting up");

      serverStartDate = new Date();

      // Create the command parser
      String progname = System.getProperty("viper.argv0");
      if (progname == null)
	 progname = "smcserver";
      CommandParser sub = null;
      CommandParser parser = new VSCommandParser(progname,
      getMessage("vservername", null), false, System.in, System.out);
      CommandOption dbgOpt,portOpt,helpOpt;

      // Create command options
      dbgOpt = new CommandOption("debug",
      getMessage("debugoption", null),
      new String[] { "d", "debug" }, 2, true, false, null, false);
      dbgOpt.setHidden(true);

      portOpt = new CommandOption("port",
      getMessage("portoption", null),
      new String[] { "p", "port" }, 2, true, false, null, false);
      helpOpt = new CommandOption("help",
      getMessage("helpoption", null),
      new String[] { "h", "help" }, 0, true, false, null, false);
      helpOpt.setPriority(true);

      // Create sub-commands
      CommandParser help = new CommandParser("start",
      getMessage("startcmddesc", null), true, System.in, System.out);
      CommandParser stop = new CommandParser("stop",
      getMessage("stopcmddesc", null), true, System.in, System.out);
      CommandParser status = new CommandParser("status",
      getMessage("statuscmddesc", null), true, System.in, System.out);

      parser.addOption(dbgOpt);
      parser.addOption(helpOpt);
      parser.addOption(portOpt);
      parser.addSubCommand(status);
      parser.addSubCommand(help);
      parser.addSubCommand(stop);

      // A parse failure exits with status 1. On success the port is always published as a
      // property, which Integer.getInteger reads back further down.
      if (parser.parseArgs(args) == false) {
	 exit("argument_err", null, 1);
      } else {
	 if (portOpt.wasSet()) {
	    System.setProperty(PN_VIPER_PORT,
	    ((Integer) (portOpt.getValue())).toString());
	 } else {
	    System.setProperty(PN_VIPER_PORT,
	    ((new Integer(DEFAULT_SERVLET_PORT)).toString()));
	 }
      }

      if (helpOpt.wasSet()) {
	 parser.printUsage(null);
	 System.exit(0);
      }

      if (dbgOpt.wasSet()) {
	 Debug.setDebugImpl(new SimpleDebugger());
	 debugLevel = ((Integer) dbgOpt.getValue()).intValue(); 
	 Debug.setDebugLevel(debugLevel);
      }

      sub = parser.getSubCommand();

      if (sub == null)
	 sub = help;
      // Any subcommand other than start is handed to ViperCommandClient along with the rest of the
      // command line.
      if (sub.getName().equals("start")) {
	 Object [] msgArgs = { SMCVersion.getFullVersion() };
	 System.out.println(getMessage("start_server", msgArgs));
      } else /* assume client */ {
	 ViperCommandClient.main(parser.getSubCommandLine());
      }

      if (System.getSecurityManager() == null) {
	 try {
	    System.setSecurityManager(new VSecurityManager());
	 } catch (Exception e) {
	    exit("exit_nosecuritymanager", null, 1);
	 }
      }

      // An existing property wins over the built-in default. Otherwise the default is published so
      // that other code can read it.
      String vs = System.getProperty(PN_VIPER_HOME);
      if (vs != null) {
	 Viper_Home = vs;
      } else {
	 System.setProperty(PN_VIPER_HOME, Viper_Home);
      }

      vs = System.getProperty(PN_VIPER_RTHOME);
      if (vs != null) {
	 Viper_RTHome = vs;
      } else {
	 System.setProperty(PN_VIPER_RTHOME, Viper_RTHome);
      }

      File trh = new File(Viper_RTHome);
      // The result is ignored, and only the last path component can be created.
      trh.mkdir();

      Integer ival = Integer.getInteger(PN_VIPER_PORT);
      if (ival != null)
	 ServletPort = ival.intValue();

      // Both names carry the port, for example /tmp/smc898 and Viper898, so servers on different
      // ports do not collide.
      ServerTempDir = new StringBuffer().append(SERVER_TEMP_BASE)
      .append(ServletPort).toString();

      ServerRMIName = new StringBuffer().append(VIPER_RMI_PREFIX)
      .append(ServletPort).toString();

      try {
	 InetAddress ia = InetAddress.getLocalHost();
	 String codeBase = new StringBuffer().append("http://")
	 .append(ia.getHostAddress())
	 .append(":").append(ServletPort)
	 .append("/").toString();

	 System.setProperty(PN_VIPER_URL, codeBase);
	 System.setProperty("java.rmi.server.codebase",
	 new StringBuffer().append(codeBase)
	 .append("vipercodebase/")
	 .toString());

	 // Makes RMI load classes only from the local codebase property, not from codebases annotated
	 // by remote peers.
	 System.setProperty("java.rmi.server.useCodebaseOnly", "true");
	 // Returns at once when there is no FIFO. Otherwise an IOException from its final port probe
	 // ends in exit_noport.
	 sendReadyAndTest(ServletPort);

	 // Without a FIFO the port is probed once here. The stale temp dir is then removed and
	 // recreated owner-only with mode 0700; a failure ends in exit_notemp.
	 if (fifoStream == null) {
	    new ServerSocket(ServletPort).close();
	    cleanTempDir();

	    if (UnixFileUtilities.mkdir(ServerTempDir, 0700) == false) {
	       String eMsg = getMessage("tmpdir_failed",
	       new String[] { ServerTempDir });
	       throw new SecurityException(eMsg);
	    }
	 }

         File webdir = new File(new StringBuffer().append(Viper_Home)
         .append(WEB_DIR).toString());
         stampMessage("About to new ServletServer()");
	 // webdir.toURL can throw MalformedURLException, which leads to exit_nowebdir.
	 webserver = new ServletServer(ServletPort,
	 (webdir.toURL()), ServerTempDir);
         stampMessage("ServletServer created");
      } catch (UnknownHostException e) {
	 exit("exit_nocodebase", null, 1);
      } catch (MalformedURLException e) {
	 exit("exit_nowebdir", null, 1);
      } catch (IOException e) {
	 exit("exit_noport", new Object[] { Integer.toString(ServletPort),
	 e.getLocalizedMessage() }, 1);
      } catch (SecurityException e) {
	 exit("exit_notemp", null, 1);
      } catch (CriticalStopException e) {
	 Debug.trace("ViperServer", Debug.ERROR, "Http server cannot be started", e);
	 exit("exit_nowebserver", null, 1);
      } catch (IllegalArgumentException e) {
	 exit("exit_badport", null, 1);
      } catch (Throwable t) {
	 exit("exit_unknown", null, 1);
      }
   }

   public static void main(String[] args) {
      // init exits the process on any setup failure, so start runs only after init has finished.
      init(args);
      start();
   }

   static void openFIFO() {
      if (fifoStream != null)
	 return;

      // Does nothing if the property is unset or the path does not exist. On Unix, opening a FIFO
      // for writing blocks until a reader opens the other end.
      String fifoName = System.getProperty("viper.fifo.path");
      if (fifoName == null)
	 return;

      File fifoFile = new File(fifoName);
      if (fifoFile.exists() == false)
	 return;

      try {
	 fifoStream = new FileOutputStream(fifoFile);
      } catch (IOException e) {
	 Debug.trace("server", Debug.ERROR, "Failed to open FIFO", e);
      }
   }

   private static void recursiveDelete(File dir, int maxdepth) {
      if (dir == null)
	 return;
      if (dir.exists() == false)
	 return;

      // At maxdepth 0 a directory is not listed, only deleted.
      if ((maxdepth > 0) && (dir.isDirectory() == true)) {
	 File [] files = dir.listFiles();

	 if (files != null) {
	    for (int i = 0; i < files.length; i++)
	       recursiveDelete(files[i], maxdepth - 1);
	 }
      }

      // Deletion failures are reported as SecurityException so that callers can map them to the
      // temp-dir error exits.
      if (dir.delete() == false) {
	 String eMsg = getMessage("tmpdir_rmfailed",
	 new Object[] { dir });
	 throw new SecurityException(eMsg);
      }
   }

   static void sendDone(int port) {
      if (fifoStream == null)
	 return;

      try {
	 Debug.trace("server", 0, (new StringBuffer()
	 .append("Sending DONE to parent (port ")).append(port).append(")")
	 .toString(), null);

	 // The message is the word and the port with no separator or newline, for example DONE898.
	 String pstr = (new StringBuffer()).append("DONE").append(port).toString();
	 fifoStream.write(pstr.getBytes());
      } catch (IOException e) {
	 Debug.trace("server", Debug.ERROR, "Failed to write to FIFO", e);
      }

      return;
   }

   static void sendReadyAndTest(int port) throws IOException {
      if (fifoStream == null)
	 return;

      try {
	 Debug.trace("server", 0, (new StringBuffer()
	 .append("Sending READY to parent (port ")).append(port).append(")")
	 .toString(),null);

	 String pstr = (new StringBuffer()).append("READY").append(port).toString();
	 fifoStream.write(pstr.getBytes());
      } catch (IOException e) {
	 Debug.trace("server", Debug.ERROR, "Failed to write to FIFO", e);
      }

      boolean successfulConnect = false;
      ServerSocket testSocket = null;
      int connectAttempts = 0;
      int sleepMs = 250;

      // The backoff sleeps 250, 500, 1000 ms and so on up to 32000 ms. After 8 failed tries
      // sleepMs reaches 64000 and the loop stops, about 63.75 s in total. An interrupted sleep
      // skips the doubling, so that step repeats.
      while (!successfulConnect && (sleepMs <= 60000)) { 
        try {
          connectAttempts++;
          testSocket = new ServerSocket(port);
	  testSocket.close();
	  successfulConnect = true;
        } catch (Exception e) {
          try {
            Thread.sleep(sleepMs);
            sleepMs *= 2;
          } catch (Exception ee) {
          }
        }
      }

      stampMessage("Tried socket " +  connectAttempts + " times.");

      // Final attempt; throws if the port is still unavailable
      testSocket = new ServerSocket(port); 
      testSocket.close();
   }

   protected static void stampMessage(String s) {
      if (debugLevel > 1)
         System.err.println("server " + timestamp() + ": " + s);
   }

   public static void start () {
      try {
	 // Any Throwable here exits with status 1, and the throwable's text is put into the message.
	 Registry.doEverything();
      } catch (Throwable t) {
	 exit("exit_preregfailed", new Object[] { t.toString() }, 1);
      }

      String configFile = SERVER_CONFIG_FILE1;
      Properties props = null;

      try {
	 FileInputStream fis;
	 File file = new File(configFile);

	 // Falls back to the config file under Viper_Home. If neither can be opened, props stays null
	 // and is passed to ViperImpl as null.
	 if (file.exists() == false) {
	    configFile = new StringBuffer().append(Viper_Home)
	    .append(SERVER_CONFIG_FILE2).toString();
	 }

	 fis = new FileInputStream(configFile);

	 props = new Properties();
	 props.load(fis);
	 fis.close();
      } catch (IOException e) {
	 // silently ignore
      }
 
      try {
	 viper = new ViperImpl(props);
	 // Both failure paths remove the temp dir before exiting.
	 viperRemote = RemoteObject.toStub(viper);
      } catch (VException e) {
	 cleanTempDir();
	 exit("exit_initfailed", new Object[] { e.getLocalizedMessage() }, 1);
      } catch (RemoteException e) {
	 cleanTempDir();
	 exit("exit_noremote", new Object[] { e.getMessage() }, 1);
      }

      // DONE is sent only after ViperImpl and its stub exist, so the parent sees it only once RMI
      // setup has succeeded.
      sendDone(ServletPort);
      (new ViperCommandServer(viper)).start();

      writeLog("LMS_ServerStartup", "LMD_ServerStartup",
	       new String[] { Integer.toString(ServletPort) },
	       100);

      stampMessage("SMC server is ready");
      System.out.println(getMessage("serverready", null));
      System.out.println("0");

      // getRandom may already have created it. The first nextLong makes a new SecureRandom seed
      // itself now rather than on a later request.
      if (rand == null) {
	 rand = new SecureRandom();
	 rand.nextLong();
      }
   }

   public static String timestamp() {
      long now = System.currentTimeMillis();
      long seconds = (now - (now % 1000)) / 1000; 
      long ms = now % 1000;
      // Zero-pads milliseconds to three digits and appends 000, giving six fractional digits. For
      // example now=1234005 yields 1234.005000.
      return ((new StringBuffer()).append(seconds).append(".").append(ms < 10 ? "00" :  ms < 100 ? "0" : "")
               .append(ms).append("000")).toString();
   }

   /**
    * The public form lets callers supply the summary, the bundle and the locale.
    */
   public static void writeLog(String summary, int percent, String fully, 
			       String compact, String [] args,
			       String lBundleName, String locale) {
      ViperImpl.writeBufferedLog(summary, "system", percent, fully, compact, args, 
                                 lBundleName, locale);
   }

   /**
    * Server events use the LMS_ServerName summary and this class's bundle with a null locale.
    */
   private static void writeLog(String fully, String compact, String [] args, int percent) {
      ViperImpl.writeBufferedLog(SERVER_NAME, "system", percent, fully, compact, args, 
                                  SERVER_RESOURCE, null);
   }

   /**
    * A top-level parser that replaces the standard usage text.
    */
   static class VSCommandParser extends CommandParser {
      public VSCommandParser(String name,
      String desc,
      boolean output,
      InputStream in,
      PrintStream out) {
	 super(name, desc, output, in, out);
      }

      /**
       * Prints the description, an optional error, and the usage line. It lists only the port and
       * help options, so the debug option never appears, and then each subcommand in the iteration
       * order of subCommands.
       */
      public void printUsage(String err) {
	 outStream.println(commandDesc);
	 if (err != null)
	    outStream.println(getMessage("Error: {0}", new String [] { err }));
	 outStream.println(getMessage("Usage: {0} [flags] command [flags]",
	 new String[] { commandName }));
	 outStream.println("\n" + getMessage("Common flags:") );
	 for (int i = 0; i < commandOptions.size(); i++) {
	    CommandOption co =
	    (CommandOption) (commandOptions.elementAt(i));
	    if (co.getName() == "port")
	       outStream.println("\t-p, --port PORT  " + co.getDescription());
	    else if (co.getName() == "help")
	       outStream.println("\t-h, --help       " + co.getDescription());
	 }
	 outStream.println("\n" + getMessage("Commands:"));
	 for (Iterator sci = subCommands.keySet().iterator(); sci.hasNext(); ) {
	    String key = (String) sci.next();
	    CommandParser cp = (CommandParser) subCommands.get(key);
	    String desc = cp.getDescription();
	    outStream.println("\t" + key + "\t         " + desc);
	 }
      }
   }

}

/*
 * Supplies the English text for the server's console output, exit reasons, command-line help and
 * log entries as a fixed table of key and value pairs. ListResourceBundle calls getContents to
 * build its lookup, and ResourceBundle.getString then finds each value by key. A key missing from
 * the table makes getString throw MissingResourceException; ViperServer.getMessage catches that
 * and returns the key text unchanged, with any {0} left in place. Duplicate keys are not checked
 * here, so each key should appear only once.
 */
package com.sun.management.viperimpl.server;

import java.util.ListResourceBundle;

/**
 * Loaded by ViperServer under the name SERVER_RESOURCE; the keys are those passed to getMessage.
 */
public class ViperServerResources extends ListResourceBundle {
   /**
    * Values go through MessageFormat, so {0} and {1} are replaced by the caller's arguments, and a
    * single quote starts quoted text. The LMS_ and LMD_ pairs supply the summary and detail text
    * that writeLog logs, with the port as {0}.
    */
   static final Object[][] contents = {
      {"locale_file_version", "1.0" },
      {"argument_err", "Argument parsing error." },
      {"start_server", "Starting SMC server version {0}." },
      {"exit_nosecuritymanager", "SMC server exiting: cannot create or install security manager."},
      {"exit_nocodebase", "SMC server exiting: Cannot find the IP of " +
       "current host. RMI codebase cannot be set. Please check the " +
       "name service configuration on this host." },
      {"exit_nowebdir", "SMC server exiting: failed to locate web directory; the SMC web server cannot be started." },
      {"exit_nowebserver", "SMC server exiting: HTTP server cannot be started." },
      {"exit_noport", "SMC server exiting: server port {0} not available ({1})." },
      {"exit_notemp", "SMC server exiting: no clean temporary directory. " +
       "This could be caused by an abnormal termination of previous server " +
       "by a different user. Check the permission of directory /tmp/smc+port/." },
      {"exit_badport", "SMC server exiting: port value out of valid range (1~65535)." },
      {"exit_unknown", "SMC server exiting: unexpected runtime error." },
      {"exit_noremote", "SMC server exiting: remote exception {0}." },
      {"exit_initfailed", "SMC server exiting: internal initialization failed: {0}" },
      {"exit_preregfailed", "SMC server exiting: Component preregistration failed. {0}." },
      {"tmpdir_failed", "Failed to create temporary directory {0}" },
      {"tmpdir_rmfailed", "Failed to remove temporary directory {0}" },
      {"serverready", "SMC server is ready." },
      {"LMS_ServerStartup", "SMC server starts up." },
      {"LMD_ServerStartup", "SMC server starts up on port {0}." },
      {"vservername", "SMC server daemon" },
      {"portoption", "The port on which the server will listen" },
      {"helpoption", "Print a usage statement for the server" },
      {"statuscmddesc", "Return the status of the server" },
      {"startcmddesc", "Start the server" },
      {"stopcmddesc", "Stop the server" },
      {"notonport", "SMC server not running on port {0}." },
      {"ServerSocketAccessDenied", "Cannot access server control socket in {0}.", },
      {"NotProperlyStopped", "May be due to improper server shutdown."},
      {"CannotBindCmdSocket", "Can''t bind command socket ({0})." },
      {"TerminatingServer", "Shutting down SMC server on port {0}." },
      {"LMS_ServerShutdown", "SMC server shuts down." },
      {"LMD_ServerShutdown", "SMC server on port {0} shuts down." },
      {"LMS_ServerName", "SMC Server" },
      {"NoPreregDir", "No preregistry directories available; skipping registration." },
      {"ServerStatus", "SMC server version {0} running on port {1}." },
      {"UnknownServerCmd", "Unknown SMC server commmand \"{0}\"." }, 
      {"_end_", "_end_"}
   };

   /**
    * Returns the shared static array itself.
    */
   public Object[][] getContents () {
      // Each row holds the key first and the string second. MessageFormat reads a doubled single
      // quote as one apostrophe, so "CannotBindCmdSocket" with argument "x" prints "Can't bind
      // command socket (x)." The "locale_file_version" and "_end_" rows take no arguments.
      return contents;
   }
}

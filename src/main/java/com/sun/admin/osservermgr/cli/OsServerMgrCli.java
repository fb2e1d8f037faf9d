/*
 * Runs a command-line tool that adds, deletes, modifies and lists diskless clients, adds, deletes
 * and lists OS services, and lists or changes spooled patches through service wrappers.
 * runCommandLine reads the management scope from the tool context and parses the arguments twice:
 * doFirstArgPass finds the -K task code and the -o OS server, then a task-specific checkFor method
 * re-parses everything and fills vObjs or the patch fields. It then gets a service wrapper for the
 * scope's name server, plus a second wrapper on a file scope when -o names another host, and
 * doOperation dispatches on iOperation. Diskless-client add and delete and OS-service add make one
 * call with update type "all" when both wrappers are the same object; otherwise they send a
 * filesystem update to the OS server, then a database update to the name server. A help exception
 * returns 0, an argument-parsing exception 1 and other failures 2.
 */
package com.sun.admin.osservermgr.cli;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.osservermgr.client.ApplicationContext;
import com.sun.admin.osservermgr.client.ServiceWrapper;
import com.sun.admin.osservermgr.common.DisklessClientData;
import com.sun.admin.osservermgr.common.OsServerMgrCliArgParsingException;
import com.sun.admin.osservermgr.common.OsServerMgrCliHelpException;
import com.sun.admin.osservermgr.common.OsServerMgrException;
import com.sun.admin.osservermgr.common.OsServiceData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viper.util.SecureReader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The console framework drives this class through the Tool methods. setToolContext must run before
 * runCommandLine, because runCommandLine reads the management scope from the stored context
 * without a null check. init must also run first, because it supplies the infrastructure passed to
 * getServiceWrapper. The IClientResource role is served by getLocalizedMessage and
 * getResourceBundle, which the parsers and usage printing use for every user-visible string.
 */
public class OsServerMgrCli implements Tool, IClientResource
{

    /**
     * Holds the data objects built during argument parsing and read by the operation methods.
     * dcModify relies on its order: element 0 is the match key and element 1 holds the changes.
     * The patch task adds nothing here and keeps its state in the fields below.
     */
    private Vector vObjs = null;

    /**
     * Patch-task state, written only by checkForPatchOptions and read only by patch(). The list
     * flag is refused when combined with any of the other four settings, so patch() either lists
     * or runs the requested changes, never both.
     */
    private boolean bListSpooledPatches = false;
    private boolean bSyncSpooledPatches = false;
    private boolean bUpdateClient = false;
    private String strPatchDirectory = null;
    private String strRemovePatch = null;
    /**
     * Value of -o as recorded by the first pass, or null when -o is absent. runCommandLine uses it
     * to decide whether a separate OS-server scope and wrapper are needed. The OS-service and
     * patch checks refuse to run when it is set.
     */
    private String strOsServer = null;

    /**
     * Stays -1 until setTaskOperation recognises a -K code. doFirstArgPass turns a remaining -1
     * into an EXM_CLI_NO_TASK error, so doOperation is not reached with it.
     */
    private int iOperation = -1;
    private boolean bDebug = false;
    /**
     * Set by -v in the two view tasks; switches dcView and ossView from padded columns to
     * key=value lines.
     */
    private boolean bMachineReadable = false;

    /**
     * The two wrappers may be the same object, which isSameServer detects by reference comparison.
     * runCommandLine assigns the name-server wrapper to both when -o is absent or names the
     * scope's own server.
     */
    private ServiceWrapper osServerServiceWrapper = null;
    private ServiceWrapper nameServerServiceWrapper = null;

    private VConsoleProperties properties = null;
    private ToolInfrastructure infrastructure = null;
    private boolean bRunning = false;
    private ResourceBundle resourceBundle = null;

    private ApplicationContext nameServerApplicationContext = null;
    private ApplicationContext osServerApplicationContext = null;

    private ToolContext toolContext = null;

    private String nameServerType = null;
    private String nameServer = null;

    /**
     * Task codes chosen by setTaskOperation from the -K value and dispatched by both
     * parseAndValidateArgs and doOperation, so a new task needs a case in both switches.
     */
    public static final int DC_ADD_TASK = 0;
    public static final int DC_DELETE_TASK = 1;
    public static final int DC_MODIFY_TASK = 2;
    public static final int DC_VIEW_TASK = 3;
    public static final int OSS_ADD_TASK = 4;
    public static final int OSS_DELETE_TASK = 5;
    public static final int OSS_VIEW_TASK = 6;
    public static final int PATCH_TASK = 7;

    /**
     * Update types stored on a data object before each wrapper call. "all" is used for a single
     * call when one server handles everything. "filesystem" and "database" split the work between
     * the OS server and the name server.
     */
    public static final String TYPE_OF_UPDATE_DATABASE = "database";
    public static final String TYPE_OF_UPDATE_FILESYSTEM = "filesystem";
    public static final String TYPE_OF_UPDATE_ALL = "all";

    /**
     * The -h, -K and -o options are shared between the first pass and every task parser.
     * initCommandLineOptions recreates them before the second pass, so their set state comes only
     * from the parse that uses them.
     */
    protected CommandLineOption coHelp;

    protected CommandLineOption coTask;

    protected CommandLineOption coOsServer;

    public OsServerMgrCli()
    {
        // Debug tracing is on only when the system property is exactly "ON"; any other value or
        // case leaves trace() silent.
        String strDebug = System.getProperty("osservermgr.Debugging");
        if((strDebug != null) && strDebug.equals("ON")) {
            setDebugStatus(true);
            trace("Debugging enabled");
        }

        vObjs = new Vector();

        // get resource bundle
        ResourceBundle resourceBundle = null;

        // The framework's ResourceManager is tried first. If it throws, the local variable is
        // reset to null so the standard ResourceBundle lookup below runs as a fallback.
        try {
            resourceBundle = ResourceManager.getBundle("com.sun.admin.osservermgr.cli.resources.Resources", this.getClass());
            setResourceBundle(resourceBundle);
        } catch(Exception ex) {
            resourceBundle = null;
            trace("Debugging enabled");
        }
        // Runs only when the first lookup threw or returned null; uses the default locale and this
        // class's loader.
        if(resourceBundle == null) {
            resourceBundle = ResourceBundle.getBundle("com.sun.admin.osservermgr.cli.resources.Resources", Locale.getDefault(), getClass().getClassLoader());
            setResourceBundle(resourceBundle);
        }
        if(resourceBundle == null)
            trace("OsServerMgrCli Constructor....Null resourceBundle!!!");
    }

    public void addConsoleActionListener(VConsoleActionListener consoleactionlistener)
    {
    }

    /**
     * Builds one DisklessClientData from -i, -e, -n and -x name=value pairs, fills in the file
     * server and a default name service, and appends it to vObjs for dcAdd. Help, an
     * unmatched-argument error or a bad -x pair ends the method with an exception before anything
     * is stored.
     */
    private void checkForDcAddOptions(String args[])
        throws Exception
    {
        DisklessClientData tosend = new DisklessClientData();
        Vector vXargs = new Vector();
        OsCommandParser co = new OsCommandParser(this, "dc_add", getLocalizedMessage("smdcadd_description"), true, null, null, getResourceBundle());
        CommandOption coIpAddress = new CommandLineOption("ipaddr", getLocalizedMessage("arg_ipaddr_desc"), "i", 1, true, false, "", false, false);
        CommandOption coEthernetAddress = new CommandLineOption("etheraddr", getLocalizedMessage("arg_etheraddr_desc"), "e", 1, true, false, "", false, false);
        CommandOption coHostName = new CommandLineOption("host", getLocalizedMessage("arg_hostname_desc"), "n", 1, false, false, "", false, false);

        CommandOption coXArgs = new CommandLineOption("xArgs", getLocalizedMessage("arg_xargsdcadd_desc"), "x", 1, true, true, null, false, false);
        try
        {
            co.addOption(coIpAddress);
            co.addOption(coEthernetAddress);
            co.addOption(coHostName);
            co.addOption(coXArgs);
            co.addOption(coHelp);
            co.addOption(coOsServer);

            // A false result is thrown as a plain Exception, which the Throwable catch below turns
            // into EXM_CLI_GENERIC_ERROR without printing usage.
            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }

            if(coIpAddress.wasSet())
            {
                trace("ipAddress=" + coIpAddress.getValue());
                tosend.setIpAddress((String)coIpAddress.getValue());
            }
            if(coEthernetAddress.wasSet())
            {
                trace("ethernetAddress=" + (String)coEthernetAddress.getValue());
                tosend.setEthernetAddress((String)coEthernetAddress.getValue());
            }
            if(coHostName.wasSet())
            {
                trace("hostName=" + coHostName.getValue());
                tosend.setHostName((String)coHostName.getValue());
            }

            // The -x pairs are applied to the same object that already holds the -i, -e and -n
            // values. parseXDcAddOptions can prompt for a password or read a sysidcfg file here,
            // before the help check below.
            if(coXArgs.wasSet())
            {
                vXargs = coXArgs.getValues();
                tosend = parseXDcAddOptions(vXargs, tosend);
                trace("XArgs=" + vXargs);
            }

            // Help is checked only after all values are parsed. For example, "-h -x" with a pw=Y
            // pair still prompts for a password before the usage is printed.
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }

            // The task parsers never register -K, which the first pass already consumed. Up to two
            // unmatched entries are accepted. With more, entries 0 to length-3 are joined, each
            // followed by a space. For example, five entries report the first three.
            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }
            // Stores the -o value, or null without -o. dcAdd reads it back as the fallback file
            // server for the name-server update.
            tosend.setFileServer(strOsServer);
            // Runs only when no -x pair set a name service. For a "nis" or "nisplus" scope the
            // scope type and server are copied. For a "file" scope the service becomes "none". Any
            // other scope type leaves it empty.
            if(tosend.getNameService().compareTo("") == 0)
            {
                if(nameServerType.compareTo("nis") == 0 || nameServerType.compareTo("nisplus") == 0)
                {
                    tosend.setNameService(nameServerType);
                    tosend.setNameServer(nameServer);
                }
                if(nameServerType.compareTo("file") == 0)
                    tosend.setNameService("none");
            }
            // The object is stored only after every check above passed, so vObjs has exactly one
            // element for dcAdd.
            vObjs.addElement(tosend);
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Parses -n into a DisklessClientData and appends it to vObjs for dcDelete. It uses the same
     * help, unmatched-argument and exception handling as the add check.
     */
    private void checkForDcDeleteOptions(String args[])
        throws Exception
    {
        DisklessClientData tosend = new DisklessClientData();
        OsCommandParser co = new OsCommandParser(this, "dc_del", getLocalizedMessage("smdcdel_description"), true, null, null, getResourceBundle());
        CommandOption coHostName = new CommandLineOption("host", getLocalizedMessage("arg_hostname_desc"), "n", 1, false, false, "", false, false);
        try
        {
            co.addOption(coHostName);
            co.addOption(coHelp);
            co.addOption(coOsServer);

            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }
            if(coHostName.wasSet())
            {
                trace("hostName=" + coHostName.getValue());
                tosend.setHostName((String)coHostName.getValue());
            }
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }

            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }
            // dcDelete loops over vObjs, but this method stores a single object.
            vObjs.addElement(tosend);
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Builds two objects for dcModify. One carries only the host name and serves as the match key.
     * The other carries the host name plus the -e and -x changes.
     */
    private void checkForDcModifyOptions(String args[])
        throws Exception
    {
        // Records whether any change was requested; the host name alone does not count.
        boolean something = false;
        DisklessClientData hostonly = new DisklessClientData();
        DisklessClientData toSend = new DisklessClientData();
        Vector vXargs = new Vector();
        OsCommandParser co = new OsCommandParser(this, "dc_mod", getLocalizedMessage("smdcmod_description"), true, null, null, getResourceBundle());
        CommandOption coHostName = new CommandLineOption("host", getLocalizedMessage("arg_hostname_desc"), "n", 1, false, false, "", false, false);
        CommandOption coEthernetAddress = new CommandLineOption("etheraddr", getLocalizedMessage("arg_etheraddr_desc"), "e", 1, true, false, "", false, false);
        CommandOption coXArgs = new CommandLineOption("xArgs", getLocalizedMessage("arg_xargsdcmod_desc"), "x", 1, true, true, null, false, false);
        try
        {
            co.addOption(coHostName);
            co.addOption(coEthernetAddress);
            co.addOption(coXArgs);
            co.addOption(coHelp);
            co.addOption(coOsServer);

            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }
            if(coHostName.wasSet())
            {
                trace("hostName=" + coHostName.getValue());
                hostonly.setHostName((String)coHostName.getValue());
                toSend.setHostName((String)coHostName.getValue());
            }
            if(coEthernetAddress.wasSet())
            {
                trace("ethernetAddress=" + (String)coEthernetAddress.getValue());
                something = true;
                toSend.setEthernetAddress((String)coEthernetAddress.getValue());
            }
            if(coXArgs.wasSet())
            {
                vXargs = coXArgs.getValues();
                toSend = parseXDcModifyOptions(vXargs, toSend);
                trace("XArgs=" + vXargs);
                something = true;
            }
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }

            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }

            // Order matters: dcModify reads element 0 as the match object and element 1 as the
            // change object.
            vObjs.addElement(hostonly);
            vObjs.addElement(toSend);
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
        // Reached only after a successful parse. With neither -e nor -x, the usage is printed and
        // a help exception ends the run with code 0 and no change made.
        if(!something)
        {
            co.printUsage();
            throw new OsServerMgrCliHelpException(null);
        } else
        {
            return;
        }
    }

    /**
     * Accepts -v for machine-readable output. The stored empty object only satisfies the vObjs
     * convention, because dcView reads the list from the name server.
     */
    private void checkForDcViewOptions(String args[])
        throws Exception
    {
        DisklessClientData tosend = new DisklessClientData();
        OsCommandParser co = new OsCommandParser(this, "dc_ls", getLocalizedMessage("smdcls_description"), true, null, null, getResourceBundle());
        CommandOption coDummy = new CommandLineOption("machinereadable", getLocalizedMessage("arg_machinereadable_desc"), "v", 0, true, false, "", false, false);
        try
        {
            co.addOption(coHelp);
            co.addOption(coOsServer);
            co.addOption(coDummy);

            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }

            if(coDummy.wasSet())
                bMachineReadable = true;

            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }
            vObjs.addElement(tosend);
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Folds the -x pairs for an OS service into one OsServiceData for ossAdd. Here -o is allowed
     * and later selects the OS server that receives the filesystem update.
     */
    private void checkForOssAddOptions(String args[])
        throws Exception
    {
        OsServiceData tosend = new OsServiceData();
        Vector vXargs = new Vector();
        OsCommandParser co = new OsCommandParser(this, "oss_add", getLocalizedMessage("smossadd_description"), true, null, null, getResourceBundle());
        CommandOption coXArgs = new CommandLineOption("xArgs", getLocalizedMessage("arg_xargsossadd_desc"), "x", 1, false, true, null, false, false);
        try
        {
            co.addOption(coXArgs);
            co.addOption(coHelp);
            co.addOption(coOsServer);

            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }
            if(coXArgs.wasSet())
            {
                vXargs = coXArgs.getValues();
                tosend = parseXOssAddOptions(vXargs, tosend);
                trace("XArgs=" + vXargs);
            }
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }

            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }

            vObjs.addElement(tosend);
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Collects the -x platform to delete into one OsServiceData for ossDelete.
     */
    private void checkForOssDeleteOptions(String args[])
        throws Exception
    {
        OsServiceData tosend = new OsServiceData();
        Vector vXargs = new Vector();
        OsCommandParser co = new OsCommandParser(this, "oss_del", getLocalizedMessage("smossdel_description"), true, null, null, getResourceBundle());

        CommandOption coXArgs = new CommandLineOption("xArgs", getLocalizedMessage("arg_xargsossdel_desc"), "x", 1, false, true, null, false, false);
        try
        {
            // Uses the first-pass value of -o. This task refuses it with a message and the usage,
            // and the help exception makes runCommandLine return 0. As a result, ossDelete always
            // runs against the scope's own server.
            if(strOsServer != null)
            {
                System.out.println(ResourceStrings.getString(getResourceBundle(), "dash_o_not_supported"));
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }

            co.addOption(coXArgs);
            co.addOption(coHelp);
            co.addOption(coOsServer);

            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }
            if(coXArgs.wasSet())
            {
                vXargs = coXArgs.getValues();
                tosend = parseXOssDeleteOptions(vXargs, tosend);
                trace("XArgs=" + vXargs);
            }
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }

            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }
            vObjs.addElement(tosend);
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Refuses -o as the delete check does, then accepts only -h and -v; the stored object is not
     * read by ossView.
     */
    private void checkForOssViewOptions(String args[])
        throws Exception
    {
        OsServiceData tosend = new OsServiceData();
        OsCommandParser co = new OsCommandParser(this, "oss_ls", getLocalizedMessage("smossls_description"), true, null, null, getResourceBundle());
        CommandOption coDummy = new CommandLineOption("machinereadable", getLocalizedMessage("arg_machinereadable_desc"), "v", 0, true, false, "", false, false);
        try
        {
            if(strOsServer != null)
            {
                System.out.println(ResourceStrings.getString(getResourceBundle(), "dash_o_not_supported"));
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }
            co.addOption(coHelp);
            co.addOption(coOsServer);
            co.addOption(coDummy);

            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }
            if(coDummy.wasSet())
                bMachineReadable = true;

            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }
            vObjs.addElement(tosend);
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Sets the patch fields from -a (patch directory), -r (patch to remove), -m (sync), -U (update
     * clients) and -P (list). The patch task keeps its state in these fields and adds nothing to
     * vObjs.
     */
    private void checkForPatchOptions(String args[])
        throws Exception
    {
        boolean something = false;
        OsCommandParser co = new OsCommandParser(this, "oss_patch", getLocalizedMessage("smpatch_description"), true, null, null, getResourceBundle());
        CommandOption coPatchDirectory = new CommandLineOption("patchdir", getLocalizedMessage("arg_patchdir_desc"), "a", 1, true, false, "", false, false);
        CommandOption coRemovePatch = new CommandLineOption("rmpatchid", getLocalizedMessage("arg_rmpatchid_desc"), "r", 1, true, false, "", false, false);
        CommandOption coListSpooledPatches = new CommandLineOption("listspooled", getLocalizedMessage("arg_listspooled_desc"), "P", 0, true, false, "", false, false);
        CommandOption coSyncSpooledPatches = new CommandLineOption("synchspooled", getLocalizedMessage("arg_syncspooled_desc"), "m", 0, true, false, "", false, false);
        CommandOption coUpdateClient = new CommandLineOption("updateclient", getLocalizedMessage("arg_updateclient_desc"), "U", 0, true, false, "", false, false);
        try
        {
            // -o is refused before any option is registered, as in the OS-service delete and view
            // checks.
            if(strOsServer != null)
            {
                System.out.println(ResourceStrings.getString(getResourceBundle(), "dash_o_not_supported"));
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }
            co.addOption(coHelp);
            co.addOption(coPatchDirectory);
            co.addOption(coRemovePatch);
            co.addOption(coListSpooledPatches);
            co.addOption(coSyncSpooledPatches);
            co.addOption(coUpdateClient);
            co.addOption(coOsServer);

            boolean success = co.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
            }
            if(coPatchDirectory.wasSet())
            {
                strPatchDirectory = (String)coPatchDirectory.getValue();
                something = true;
            }
            if(coRemovePatch.wasSet())
            {
                strRemovePatch = (String)coRemovePatch.getValue();
                something = true;
            }
            if(coSyncSpooledPatches.wasSet())
            {
                bSyncSpooledPatches = true;
                something = true;
            }
            if(coUpdateClient.wasSet())
            {
                bUpdateClient = true;
                something = true;
            }
            // -P is checked after the other flags have been read, so it is rejected with the usage
            // when any of them was given, for example "-P -m". Only -P alone sets the list flag.
            if(coListSpooledPatches.wasSet())
                if(bUpdateClient || bSyncSpooledPatches || strRemovePatch != null || strPatchDirectory != null)
                {
                    co.printUsage();
                    throw new OsServerMgrCliHelpException(null);
                } else
                {
                    bListSpooledPatches = true;
                    something = true;
                }
            if(coHelp.wasSet())
            {
                trace("read in help");
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }
            // At least one action is required; with none, or with only -o, the usage is printed
            // and the run returns 0.
            if(!something)
            {
                co.printUsage();
                throw new OsServerMgrCliHelpException(null);
            }
            String error[] = co.getUnmatchedOptions();
            if(error.length > 2)
            {
                String strBadArg = "";
                for(int i = 0;i < error.length - 2;i++)
                    strBadArg = strBadArg + error[i] + " ";

                throw new OsServerMgrCliArgParsingException("EXM_BAD_ARGS", strBadArg);
            }
        }
        catch(OsServerMgrCliHelpException hex)
        {
            throw hex;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            co.printUsage(ex.getLocalizedMessage());
            throw ex;
        }
        catch(Throwable t)
        {
            trace("doh!\t Throwable type-of-exception");
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Adds the single diskless client parsed into vObjs. One server gets one "all" update.
     * Separate servers get a filesystem update on the OS server, then a database update on the
     * name server. The second update uses the network interface the OS server reports.
     */
    public void dcAdd()
        throws AdminException
    {
        DisklessClientData data = null;
        if(vObjs.size() == 0)
            throw new OsServerMgrException("EXM_INTERNAL", "dcAdd1");
        try
        {
            data = (DisklessClientData)vObjs.elementAt(0);
        }
        catch(Exception ex)
        {
            throw new OsServerMgrException("EXM_INTERNAL", "dcAdd2");
        }
        // The wrappers are the same object when -o was absent or named the scope's own server.
        if(isSameServer())
        {
            data.setTypeOfUpdate(TYPE_OF_UPDATE_ALL);
            if(getOsServerServiceWrapper() == null)
                throw new OsServerMgrException("EXM_INTERNAL", "dcAdd5");
            getOsServerServiceWrapper().addDisklessClient(data);
        } else
        {
            data.setTypeOfUpdate(TYPE_OF_UPDATE_FILESYSTEM);
            if(getOsServerServiceWrapper() == null)
                throw new OsServerMgrException("EXM_INTERNAL", "dcAdd4");
            getOsServerServiceWrapper().addDisklessClient(data);
            // Ask the OS server for the network interface best suited
            // to the new diskless client.
            String best = getOsServerServiceWrapper().getBestNetIf(data);
            String orig = data.getFileServer();
            // && binds tighter than ||, so the name-service step runs when a non-empty interface
            // name came back or a file server was set from -o. The file server field holds the
            // interface name, or else the -o server, only for the name-server call. It is put back afterwards, also before
            // the error is thrown. If either exception below is thrown, the OS server has already
            // applied the filesystem update.
            if(best != null && best.length() != 0 || orig != null)
            {
                // Update the name service with the chosen interface, then
                // restore the caller's file server.
                data.setFileServer(best != null && best.length() != 0 ? best : orig);
                // The same object is reused for the database pass. For example, with an empty
                // interface name and a file server of "srv1" from -o, the name server receives
                // "srv1"; with interface "net1" it receives "net1" instead, and "srv1" is restored
                // afterwards.
                data.setTypeOfUpdate(TYPE_OF_UPDATE_DATABASE);
                if(getNameServerServiceWrapper() == null)
                {
                    data.setFileServer(orig);
                    throw new OsServerMgrException("EXM_INTERNAL", "dcAdd3");
                }
                getNameServerServiceWrapper().addDisklessClient(data);
                data.setFileServer(orig);
            } else
            {
                // Neither a matching interface nor an explicit file server.
                throw new OsServerMgrException("EXM_INTERNAL", "dcAdd_mhfs1");
            }
        }
    }

    /**
     * Deletes each object in vObjs. When the servers differ, each client is removed from the OS
     * server's filesystem first and then from the name server's database. An error partway through
     * leaves earlier steps applied.
     */
    public void dcDelete()
        throws AdminException
    {
        DisklessClientData data = null;
        if(vObjs.size() == 0)
            throw new OsServerMgrException("EXM_INTERNAL", "dcDelete1");
        for(int i = 0;i < vObjs.size();i++)
        {
            try
            {
                data = (DisklessClientData)vObjs.elementAt(i);
            }
            catch(Exception ex)
            {
                throw new OsServerMgrException("EXM_INTERNAL", "dcDelete2");
            }
            // The update type is written onto the object itself, so after the loop each object
            // keeps the last type set on it.
            if(isSameServer())
            {
                data.setTypeOfUpdate(TYPE_OF_UPDATE_ALL);
                if(getOsServerServiceWrapper() == null)
                    throw new OsServerMgrException("EXM_INTERNAL", "dcDelete5");
                getOsServerServiceWrapper().deleteDisklessClient(data);
            } else
            {
                data.setTypeOfUpdate(TYPE_OF_UPDATE_FILESYSTEM);
                if(getOsServerServiceWrapper() == null)
                    throw new OsServerMgrException("EXM_INTERNAL", "dcDelete3");
                getOsServerServiceWrapper().deleteDisklessClient(data);
                data.setTypeOfUpdate(TYPE_OF_UPDATE_DATABASE);
                if(getNameServerServiceWrapper() == null)
                {
                    throw new OsServerMgrException("EXM_INTERNAL", "dcDelete4");
                } else
                {
                    getNameServerServiceWrapper().deleteDisklessClient(data);
                    continue;
                }
            }
        }

    }

    /**
     * Needs the match object and the change object, in that order. The modification goes to the
     * name-server wrapper only, whatever -o was, and with no filesystem step.
     */
    public void dcModify()
        throws AdminException
    {
        DisklessClientData MatchObj = null;
        DisklessClientData ChangeObj = null;
        if(vObjs.size() < 2)
            throw new OsServerMgrException("EXM_INTERNAL", "dcMod1");
        try
        {
            MatchObj = (DisklessClientData)vObjs.elementAt(0);
            ChangeObj = (DisklessClientData)vObjs.elementAt(1);
        }
        catch(Exception ex)
        {
            throw new OsServerMgrException("EXM_INTERNAL", "dcMod2");
        }
        if(getNameServerServiceWrapper() == null)
        {
            throw new OsServerMgrException("EXM_INTERNAL", "dcMod3");
        } else
        {
            getNameServerServiceWrapper().modifyDisklessClient(MatchObj, ChangeObj);
            return;
        }
    }

    /**
     * Prints every diskless client the name server returns. With -v it prints four key=value lines
     * per client and a blank line; otherwise it prints four header lines, then three padded lines
     * per client. An empty or null list prints nothing in machine-readable mode and only the
     * headers in table mode.
     */
    public void dcView()
        throws AdminException
    {
        String strClientResource = null;
        String strRootResource = null;
        String strSwapResource = null;
        String strDumpResource = null;
        String strClientEntry = null;
        String strRootEntry = null;
        String strSwapEntry = null;
        String strDumpEntry = null;
        Vector vDcd = null;
        if(bMachineReadable)
        {
            // The keys come from the resource bundle, so the printed names follow the locale, e.g.
            // a client line reads "<client key>=<host name>".
            strClientResource = ResourceStrings.getString(getResourceBundle(), "client_prop");
            strRootResource = ResourceStrings.getString(getResourceBundle(), "root_prop");
            strSwapResource = ResourceStrings.getString(getResourceBundle(), "swap_prop");
            strDumpResource = ResourceStrings.getString(getResourceBundle(), "dump_prop");
            vDcd = getNameServerServiceWrapper().getAllDisklessClients();
            if(vDcd == null || vDcd.size() == 0)
                return;
            for(int i = 0;i < vDcd.size();i++)
            {
                DisklessClientData data = (DisklessClientData)vDcd.elementAt(i);
                strClientEntry = data.getHostName();
                System.out.println(strClientResource + new StringBuffer("=").append(strClientEntry).toString());
                strRootEntry = data.getRoot();
                System.out.println(strRootResource + new StringBuffer("=").append(strRootEntry).toString());
                strSwapEntry = data.getSwap();
                System.out.println(strSwapResource + new StringBuffer("=").append(strSwapEntry).toString());
                // A missing dump prints as an empty value. Host, root and swap are appended as
                // returned, so a null among them prints the text "null".
                strDumpEntry = data.getDump() == null ? "" : data.getDump();
                System.out.println(strDumpResource + new StringBuffer("=").append(strDumpEntry).toString());
                System.out.println();
            }

            return;
        }
        // Column widths: 16 for the host name, 54 for the root, swap and dump paths. Swap and dump
        // lines start with 16 spaces so they sit under the root path; padToSize cuts longer
        // values.
        int sl1 = 16;
        int sl2 = 54;
        int sl3 = 54;
        String s1 = getLocalizedMessage("diskless_client_header1");
        System.out.println(s1);
        String s2 = new StringBuffer(String.valueOf(padToSize("", sl1))).append(getLocalizedMessage("diskless_client_header2")).toString();
        System.out.println(s2);
        String s3 = new StringBuffer(String.valueOf(padToSize("", sl1))).append(getLocalizedMessage("diskless_client_header3")).toString();
        System.out.println(s3);
        String s4 = getLocalizedMessage("diskless_client_header4");
        System.out.println(s4);
        // The headers are printed before the list is fetched, so an empty result still shows the
        // table heading.
        vDcd = getNameServerServiceWrapper().getAllDisklessClients();
        if(vDcd == null || vDcd.size() == 0)
        {
            return;
        } else
        {
            for(int i = 0;i < vDcd.size();i++)
            {
                DisklessClientData data = (DisklessClientData)vDcd.elementAt(i);
                String s = new StringBuffer(String.valueOf(padToSize(data.getHostName(), sl1))).append(padToSize(data.getRoot(), sl2)).toString();
                System.out.println(s);
                s = new StringBuffer(String.valueOf(padToSize("", sl1))).append(padToSize(data.getSwap(), sl3)).toString();
                System.out.println(s);
                s = new StringBuffer(String.valueOf(padToSize("", sl1))).append(padToSize(data.getDump(), sl3)).toString();
                System.out.println(s);
            }

            return;
        }
    }

    public void destroy()
    {
    }

    /**
     * The first pass registers only the task, -o and help, and records the task and OS server. The
     * full argument list is parsed again per task later. Every error here, including a missing
     * task, is traced and passed on, so no operation runs.
     */
    private void doFirstArgPass(String args[])
        throws Exception
    {
        trace(new StringBuffer("parseMyArgs->args.length = ").append(args.length).toString());
        for(int i = 0;i < args.length;i++)
            trace(new StringBuffer("args[").append(i).append("] = ").append(args[i]).toString());

        // This parser knows only -K, -o and -h. Task-specific options are handled by the second
        // pass.
        CommandParser c = new OsCommandParser(this, "OsServerMgrCli", "Command line tool for manipulating jobs", true, null, null, getResourceBundle());
        try
        {
            c.addOption(coTask);
            c.addOption(coOsServer);
            c.addOption(coHelp);
            boolean success = c.parseArgs(args);
            if(!success)
            {
                trace("Error parsing args");
                throw new OsServerMgrCliArgParsingException("EXM_CLI_MISSING_ARG");
            }
            if(coTask.wasSet())
            {
                String task = (String)coTask.getValue();
                trace(new StringBuffer("Task = ").append(task).toString());
                setTaskOperation(task);
            }
            if(coOsServer.wasSet())
            {
                strOsServer = (String)coOsServer.getValue();
                trace(new StringBuffer("Os Server = ").append(strOsServer).toString());
            }
            if(coHelp.wasSet());
            // Reached with -1 when -K was missing or its code was not recognised by
            // setTaskOperation. The resulting error stops the run before any task parser or
            // operation.
            if(getOperation() == -1)
            {
                trace("Error:  iOperation == -1");
                throw new OsServerMgrException("EXM_CLI_NO_TASK");
            }
        }
        catch(Throwable t)
        {
            trace("Throwable type-of-exception");
            if(getDebugStatus())
                t.printStackTrace();
            // Exceptions keep their own type so runCommandLine can map help and parsing errors to
            // their return codes. Only non-Exception throwables become the generic parsing error.
            if(t instanceof Exception)
                throw (Exception)t;
            throw new OsServerMgrCliArgParsingException("EXM_CLI_GENERIC_ERROR");
        }
    }

    /**
     * Dispatches the task chosen by setTaskOperation. There is no default case, but runCommandLine
     * reaches this only after the first pass has rejected an unset task.
     */
    public void doOperation()
        throws AdminException
    {
        switch(iOperation)
        {
        case DC_ADD_TASK:
            dcAdd();
            break;
        case DC_DELETE_TASK:
            dcDelete();
            break;
        case DC_MODIFY_TASK:
            dcModify();
            break;
        case DC_VIEW_TASK:
            dcView();
            break;
        case OSS_ADD_TASK:
            ossAdd();
            break;
        case OSS_DELETE_TASK:
            ossDelete();
            break;
        case OSS_VIEW_TASK:
            ossView();
            break;
        case PATCH_TASK:
            patch();
            break;
        }
    }

    /**
     * Reads the whole file named by a sysidcfg -x value into a Vector with one string per line,
     * without line terminators. An empty file gives an empty Vector.
     */
    private Vector fileToVectorOfStrings(String fileName)
        throws OsServerMgrCliHelpException
    {
        Vector fileContent = new Vector();
        BufferedReader br = null;
        String line = null;
        try
        {
            br = new BufferedReader(new FileReader(fileName), 8192);
            line = br.readLine();
        }
        catch(IOException e)
        {
            // Any read failure, including a missing file from the FileReader constructor, prints
            // the localized file error and throws a help exception. The add check rethrows it
            // unchanged, so runCommandLine returns 0.
            closeReader(br);
            System.out.println(getLocalizedMessage("sysidcfg_file_error"));
            throw new OsServerMgrCliHelpException("EXM_INTERNAL", "fileToVectorOfStrings");
        }
        while(line != null)
        {
            fileContent.add(line);
            try
            {
                line = br.readLine();
            }
            catch(IOException e)
            {
                closeReader(br);
                System.out.println(getLocalizedMessage("sysidcfg_file_error"));
                throw new OsServerMgrCliHelpException("EXM_INTERNAL", "fileToVectorOfStrings");
            }
        }
        // The reader is closed on the success path too. closeReader tolerates null and ignores
        // close failures.
        closeReader(br);
        return fileContent;
    }

    /**
     * Close failures are swallowed so that the original read error or the normal return is what
     * the caller sees.
     */
    private void closeReader(BufferedReader br)
    {
        if(br == null)
            return;
        try
        {
            br.close();
        }
        catch(IOException e)
        {
        }
    }

    public boolean getDebugStatus()
    {
        return bDebug;
    }

    public String getLocalizedMessage(String strKey)
    {
        return ResourceStrings.getString(getResourceBundle(), strKey);
    }

    public ServiceWrapper getNameServerServiceWrapper()
    {
        return nameServerServiceWrapper;
    }

    public int getOperation()
    {
        return iOperation;
    }

    public ServiceWrapper getOsServerServiceWrapper()
    {
        return osServerServiceWrapper;
    }

    /**
     * Prompts once and reads one line through SecureReader. A null result, such as end of input,
     * becomes an empty password rather than failing. It is called only for the pw=Y pair of the
     * diskless-client add task.
     */
    private String getPassword()
    {
        String Password = "";
        String ReEnteredPassword = "";
        String prompt = ResourceStrings.getString(resourceBundle, "password_prompt");
        System.out.print(prompt);
        Password = SecureReader.readLine(System.in);
        System.out.println();
        if(Password == null)
            Password = "";
        return Password;
    }

    public VConsoleProperties getProperties()
    {
        return properties;
    }

    public ResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }

    public VScopeNode getScopeNode()
    {
        return null;
    }

    /**
     * Stores the infrastructure that runCommandLine later passes to every
     * ApplicationContext.getServiceWrapper call.
     */
    public void init(ToolInfrastructure toolinfrastructure)
        throws CriticalStopException
    {
        infrastructure = toolinfrastructure;
        AdminCommonTools.CMN_TraceOpen(2, "stdout");
    }

    /**
     * Called twice by runCommandLine, before the first pass and again before the task pass. Each
     * call replaces -K, -o and -h with new objects. -h gets priority in the parser.
     */
    private void initCommandLineOptions()
    {
        coTask = new CommandLineOption("task", getLocalizedMessage("arg_task_desc"), "K", 1, false, false, "", false, true);
        coOsServer = new CommandLineOption("os server", getLocalizedMessage("arg_os_server_desc"), "o", 1, true, false, "", false, false);
        coHelp = new CommandLineOption("help", getLocalizedMessage("arg_help_desc"), "h", 0, true, false, "", false);
        coHelp.setPriority(true);
    }

    /**
     * Reference comparison, not equality of server names. It is true when runCommandLine gave both
     * fields the name-server wrapper, and also while both fields are still null.
     */
    public boolean isSameServer()
    {
        if(nameServerServiceWrapper == osServerServiceWrapper)
            return true;
        else
            return false;
    }

    /**
     * Adds the OS service in vObjs element 0. One server gets a single "all" update. Separate
     * servers get a filesystem update on the -o server, then a database update on the name server.
     * If the second call fails, the filesystem change stays applied.
     */
    public void ossAdd()
        throws AdminException
    {
        OsServiceData data = null;
        if(vObjs.size() == 0)
            throw new OsServerMgrException("EXM_INTERNAL", "ossAdd1");
        try
        {
            data = (OsServiceData)vObjs.elementAt(0);
        }
        catch(Exception ex)
        {
            throw new OsServerMgrException("EXM_INTERNAL", "ossAdd2");
        }
        if(isSameServer())
        {
            data.setTypeOfUpdate(TYPE_OF_UPDATE_ALL);
            if(getOsServerServiceWrapper() == null)
            {
                throw new OsServerMgrException("EXM_INTERNAL", "ossAdd3");
            } else
            {
                getOsServerServiceWrapper().addOsService(data);
                return;
            }
        } else
        {
            data.setTypeOfUpdate(TYPE_OF_UPDATE_FILESYSTEM);
            if(getOsServerServiceWrapper() == null)
            {
                throw new OsServerMgrException("EXM_INTERNAL", "ossAdd3");
            } else
            {
                getOsServerServiceWrapper().addOsService(data);
                data.setTypeOfUpdate(TYPE_OF_UPDATE_DATABASE);
                if(getNameServerServiceWrapper() == null)
                    throw new OsServerMgrException("EXM_INTERNAL", "ossAdd3");
                getNameServerServiceWrapper().addOsService(data);
                return;
            }
        }
    }

    /**
     * Removes the OS service in each vObjs entry with a filesystem update on the OS-server wrapper
     * only. Because the delete check refuses -o, that wrapper is always the name-server wrapper
     * here.
     */
    public void ossDelete()
        throws AdminException
    {
        OsServiceData data = null;
        if(vObjs.size() == 0)
            throw new OsServerMgrException("EXM_INTERNAL", "ossDelete1");
        for(int i = 0;i < vObjs.size();i++)
        {
            try
            {
                data = (OsServiceData)vObjs.elementAt(i);
            }
            catch(Exception ex)
            {
                throw new OsServerMgrException("EXM_INTERNAL", "ossDelete2");
            }
            data.setTypeOfUpdate(TYPE_OF_UPDATE_FILESYSTEM);
            if(getOsServerServiceWrapper() == null)
                throw new OsServerMgrException("EXM_INTERNAL", "ossDelete3");
            getOsServerServiceWrapper().deleteOsService(data);
        }

    }

    /**
     * Lists the platform of every OS service from the name server. With -v it prints one key=value
     * line and a blank line per service. Otherwise it prints two headers and one line per
     * platform, padded or cut to 80 characters.
     */
    public void ossView()
        throws AdminException
    {
        String strPlatformResource = null;
        String strPlatformEntry = null;
        Vector vOs = null;
        if(bMachineReadable)
        {
            // Unlike the table branch, nothing is printed, not even a key, when the list is null
            // or empty.
            vOs = getNameServerServiceWrapper().getAllOsServices();
            if(vOs == null || vOs.size() == 0)
                return;
            strPlatformResource = ResourceStrings.getString(getResourceBundle(), "platform_prop");
            for(int i = 0;i < vOs.size();i++)
            {
                OsServiceData data = (OsServiceData)vOs.elementAt(i);
                strPlatformEntry = data.getPlatform();
                System.out.println(strPlatformResource + new StringBuffer("=").append(strPlatformEntry).toString());
                System.out.println();
            }

            return;
        }
        int sl1 = 80;
        String s1 = getLocalizedMessage("os_service_header1");
        System.out.println(s1);
        String s2 = getLocalizedMessage("os_service_header2");
        System.out.println(s2);
        vOs = getNameServerServiceWrapper().getAllOsServices();
        if(vOs == null || vOs.size() == 0)
        {
            return;
        } else
        {
            for(int i = 0;i < vOs.size();i++)
            {
                OsServiceData data = (OsServiceData)vOs.elementAt(i);
                String s = padToSize(data.getPlatform(), sl1);
                System.out.println(s);
            }

            return;
        }
    }

    /**
     * Returns str as exactly sz characters. Longer text is cut and shorter text is right-padded
     * with spaces, with null treated as empty. Examples: ("abc", 5) gives "abc  ", ("abcdefg", 4)
     * gives "abcd", (null, 3) gives three spaces.
     */
    private String padToSize(String str, int sz)
    {
        String retStr = "";
        if(str != null)
            retStr = str;
        int len = retStr.length();
        String tempString = null;
        if(len > sz)
        {
            retStr = retStr.substring(0, sz);
        } else
        {
            if(len < sz)
            {
                tempString = retStr;
                for(int i = 0;i < sz - len;i++)
                    tempString = tempString + " ";

                retStr = tempString;
            }
        }
        return retStr;
    }

    /**
     * Runs the second pass for the task chosen by doFirstArgPass; every exception is rethrown
     * unchanged so runCommandLine can map its type to a return code.
     */
    private void parseAndValidateArgs(String args[])
        throws Exception
    {
        int which = 0;
        try
        {
            switch(getOperation())
            {
            case DC_ADD_TASK:
                checkForDcAddOptions(args);
                break;
            case DC_DELETE_TASK:
                checkForDcDeleteOptions(args);
                break;
            case DC_MODIFY_TASK:
                checkForDcModifyOptions(args);
                break;
            case DC_VIEW_TASK:
                checkForDcViewOptions(args);
                break;
            case OSS_ADD_TASK:
                checkForOssAddOptions(args);
                break;
            case OSS_DELETE_TASK:
                checkForOssDeleteOptions(args);
                break;
            case OSS_VIEW_TASK:
                checkForOssViewOptions(args);
                break;
            case PATCH_TASK:
                checkForPatchOptions(args);
                break;
            // Only traced, because doFirstArgPass has already thrown for an unset task.
            default:
                trace("should never be here:  xxxx");
                trace(new StringBuffer("couldn't recognize switch:  ").append(getOperation()).toString());
                break;
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Applies -x pairs to a diskless client for the add task, creating the object when null. Each
     * pair is split, its key matched against localized property names, and the value stored. A
     * later pair with the same key calls the same setter again. The first malformed or unknown
     * pair stops processing with EXM_CLI_UNKNOWN_X_ARG.
     */
    public DisklessClientData parseXDcAddOptions(Vector vXargs, DisklessClientData obj)
        throws OsServerMgrCliArgParsingException, OsServerMgrCliHelpException
    {
        int index = 0;
        String keyValue = null;
        String pValue = null;
        String pKey = null;
        trace("in parseXDcAddOptions()");
        if(obj == null)
        {
            trace("obj = null");
            obj = new DisklessClientData();
        }
        for(Enumeration e = vXargs.elements();e.hasMoreElements();)
        {
            keyValue = (String)e.nextElement();
            keyValue = keyValue.trim();
            // The split is at the first "=", so the value may itself contain "=". A pair with no
            // "=" is reported with its whole trimmed text.
            index = keyValue.indexOf("=");
            if(index == -1)
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", keyValue);
            // Only the value is trimmed again after the split. The key keeps spaces before "=":
            // for example, "k = v" gives key "k " and value "v", and the key then matches only a
            // property name ending in a space.
            pValue = keyValue.substring(index + 1, keyValue.length());
            pValue = pValue.trim();
            pKey = keyValue.substring(0, index);
            trace(new StringBuffer("Parsed out x property:  ").append(pKey).toString());
            trace(new StringBuffer("Parsed out x property value:\t ").append(pValue).toString());
            // Keys are compared exactly, case included, with names from the resource bundle. Swap
            // and dump sizes go through validateSize (1 to 999). The sysidcfg value is a file path
            // read into lines. The pw and passwd keys both set the password: one prompts and the
            // other takes it inline.
            if(pKey.compareTo(getLocalizedMessage("xprop_os")) == 0)
            {
                obj.setOs(pValue);
            } else
            if(pKey.compareTo(getLocalizedMessage("xprop_root")) == 0)
                obj.setRoot(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_swap")) == 0)
                obj.setSwap(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_swapsize")) == 0)
                obj.setSwapSize(validateSize(pValue, "swapsize"));
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_dump")) == 0)
                obj.setDump(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_dumpsize")) == 0)
                obj.setDumpSize(validateSize(pValue, "dumpsize"));
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_tz")) == 0)
                obj.setTimeZone(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_ns")) == 0)
                obj.setNameService(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_nameserver")) == 0)
                obj.setNameServer(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_nameserver_ipaddress")) == 0)
                obj.setNameServerIpAddress(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_netmask")) == 0)
                obj.setNetmask(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_sysidcfg")) == 0)
                obj.setSysidcfg(fileToVectorOfStrings(pValue));
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_security_policy")) == 0)
                obj.setSecurityPolicy(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_terminal")) == 0)
                obj.setTerminal(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_locale")) == 0)
                obj.setLocale(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_pw")) == 0)
            {
                // Only the exact value "Y" is accepted. It marks the client and prompts for the
                // password on the terminal; any other value, "y" included, is rejected as an
                // unknown pair.
                if(pValue.compareTo("Y") == 0)
                {
                    obj.setPw(true);
                    obj.setPassword(getPassword());
                } else
                {
                    throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", new StringBuffer(String.valueOf(pKey)).append("=").append(pValue).toString());
                }
            } else
            if(pKey.compareTo(getLocalizedMessage("xprop_passwd")) == 0)
                obj.setPassword(pValue);
            else
            {
                trace(new StringBuffer("unrecognized: x property value:\t").append(pValue).toString());
                trace(new StringBuffer("unrecognized: x property:  ").append(pKey).toString());
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", pKey);
            }
        }

        return obj;
    }

    /**
     * Same splitting rules as the add parser. The modify task accepts only the time zone, terminal
     * and password keys, and any other key is rejected by name.
     */
    public DisklessClientData parseXDcModifyOptions(Vector vXargs, DisklessClientData obj)
        throws OsServerMgrCliArgParsingException
    {
        int index = 0;
        String keyValue = null;
        String pValue = null;
        String pKey = null;
        trace("in parseXDcModifyOptions()");
        if(obj == null)
        {
            trace("obj = null");
            obj = new DisklessClientData();
        }
        for(Enumeration e = vXargs.elements();e.hasMoreElements();)
        {
            keyValue = (String)e.nextElement();
            keyValue = keyValue.trim();
            index = keyValue.indexOf("=");
            if(index == -1)
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", keyValue);
            pValue = keyValue.substring(index + 1, keyValue.length());
            pValue = pValue.trim();
            pKey = keyValue.substring(0, index);
            trace(new StringBuffer("Parsed out x property:  ").append(pKey).toString());
            trace(new StringBuffer("Parsed out x property value:\t ").append(pValue).toString());
            // These three keys are the only -x changes dcModify can send; the host name and
            // ethernet address come from -n and -e.
            if(pKey.compareTo(getLocalizedMessage("xprop_tz")) == 0)
                obj.setTimeZone(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_terminal")) == 0)
                obj.setTerminal(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_passwd")) == 0)
                obj.setPassword(pValue);
            else
            {
                trace(new StringBuffer("unrecognized: x property value:\t").append(pValue).toString());
                trace(new StringBuffer("unrecognized: x property:  ").append(pKey).toString());
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", pKey);
            }
        }

        return obj;
    }

    /**
     * Same splitting rules, for adding an OS service: the media path, platform, cluster and locale
     * keys are accepted and any other key is rejected by name.
     */
    public OsServiceData parseXOssAddOptions(Vector vXargs, OsServiceData obj)
        throws OsServerMgrCliArgParsingException
    {
        int index = 0;
        String keyValue = null;
        String pValue = null;
        String pKey = null;
        trace("in parseXOssAddOptions()");
        if(obj == null)
        {
            trace("obj = null");
            obj = new OsServiceData();
        }
        for(Enumeration e = vXargs.elements();e.hasMoreElements();)
        {
            keyValue = (String)e.nextElement();
            keyValue = keyValue.trim();
            index = keyValue.indexOf("=");
            if(index == -1)
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", keyValue);
            pValue = keyValue.substring(index + 1, keyValue.length());
            pValue = pValue.trim();
            pKey = keyValue.substring(0, index);
            trace(new StringBuffer("Parsed out x property:  ").append(pKey).toString());
            trace(new StringBuffer("Parsed out x property value:\t ").append(pValue).toString());
            if(pKey.compareTo(getLocalizedMessage("xprop_mediapath")) == 0)
                obj.setMediaPath(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_platform")) == 0)
                obj.setPlatform(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_cluster")) == 0)
                obj.setCluster(pValue);
            else
            if(pKey.compareTo(getLocalizedMessage("xprop_locale")) == 0)
            {
                obj.setLocale(pValue);
            } else
            {
                trace(new StringBuffer("unrecognized: x property value:\t").append(pValue).toString());
                trace(new StringBuffer("unrecognized: x property:  ").append(pKey).toString());
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", pKey);
            }
        }

        return obj;
    }

    /**
     * Same splitting rules. Deletion accepts a single key, and it stores its value as the platform
     * to remove.
     */
    public OsServiceData parseXOssDeleteOptions(Vector vXargs, OsServiceData obj)
        throws OsServerMgrCliArgParsingException
    {
        int index = 0;
        String keyValue = null;
        String pValue = null;
        String pKey = null;
        trace("in parseXOssDeleteOptions()");
        if(obj == null)
        {
            trace("obj = null");
            obj = new OsServiceData();
        }
        for(Enumeration e = vXargs.elements();e.hasMoreElements();)
        {
            keyValue = (String)e.nextElement();
            keyValue = keyValue.trim();
            index = keyValue.indexOf("=");
            if(index == -1)
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", keyValue);
            pValue = keyValue.substring(index + 1, keyValue.length());
            pValue = pValue.trim();
            pKey = keyValue.substring(0, index);
            trace(new StringBuffer("Parsed out x property:  ").append(pKey).toString());
            trace(new StringBuffer("Parsed out x property value:\t ").append(pValue).toString());
            if(pKey.compareTo(getLocalizedMessage("xprop_rmplatform")) == 0)
            {
                obj.setPlatform(pValue);
            } else
            {
                trace(new StringBuffer("unrecognized: x property value:\t").append(pValue).toString());
                trace(new StringBuffer("unrecognized: x property:  ").append(pKey).toString());
                throw new OsServerMgrCliArgParsingException("EXM_CLI_UNKNOWN_X_ARG", pKey);
            }
        }

        return obj;
    }

    /**
     * Either lists patch state or applies the requested patch actions, all through the name-server
     * wrapper. The list branch prints three sections: spooled patches, services with their
     * patches, and clones with their patches. The action branch runs add, remove, synchronise and
     * client update in that fixed order.
     */
    public void patch()
        throws AdminException
    {
        if(bListSpooledPatches)
        {
            // Column widths for the spooled-patch rows (8, 8, 12, 52) and for the service and
            // clone sections (40 for the name, 40 for each patch).
            int sl1 = 8;
            int sl2 = 8;
            int sl3 = 12;
            int sl4 = 52;
            int sl5 = 40;
            int sl6 = 40;
            String s1 = null;
            String s2 = null;
            String s3 = null;
            String s4 = null;
            String s5 = null;
            String s6 = null;
            if(getNameServerServiceWrapper() == null)
                throw new OsServerMgrException("EXM_INTERNAL", "patch4");
            Vector vSpooledPatches = getNameServerServiceWrapper().listSpooledPatches();
            s1 = ResourceStrings.getString(getResourceBundle(), "patch_header1");
            System.out.println(s1);
            s2 = ResourceStrings.getString(getResourceBundle(), "patch_header2");
            System.out.println(s2);
            s3 = ResourceStrings.getString(getResourceBundle(), "patch_header3");
            System.out.println(s3);
            if(vSpooledPatches != null)
            {
                // The spooled list is read as consecutive groups of four strings, one printed row
                // per group. For example, eight entries print two rows.
                for(int i = 0;i < vSpooledPatches.size();i += 4)
                {
                    s4 = new StringBuffer(String.valueOf(padToSize((String)vSpooledPatches.elementAt(i), sl1))).append(padToSize((String)vSpooledPatches.elementAt(i + 1), sl2)).append(padToSize((String)vSpooledPatches.elementAt(i + 2), sl3)).append(padToSize((String)vSpooledPatches.elementAt(i + 3), sl4)).toString();
                    System.out.println(s4);
                }

            }
            System.out.println("");
            String sSU = ResourceStrings.getString(getResourceBundle(), "patch_update_pending");
            Vector vUpdatePendingPatches = getNameServerServiceWrapper().listServicesAndPatches();
            s1 = ResourceStrings.getString(getResourceBundle(), "patch_header4");
            System.out.println(s1);
            s5 = ResourceStrings.getString(getResourceBundle(), "patch_header5");
            System.out.println(s5);
            s6 = ResourceStrings.getString(getResourceBundle(), "patch_header6");
            System.out.println(s6);
            String serr = null;
            if(vUpdatePendingPatches != null)
            {
                for(int i = 0;i < vUpdatePendingPatches.size();i++)
                {
                    // Entries are tagged strings. "SERVICE=svcA" starts a row with "svcA" padded
                    // to 40. The pending form "SERVICE_UPDATE_PENDING=svcA" prints "svcA" followed
                    // by the localized pending note. Untagged entries are patches, printed after
                    // 40 spaces.
                    if(((String)vUpdatePendingPatches.elementAt(i)).startsWith("SERVICE="))
                    {
                        serr = padToSize(((String)vUpdatePendingPatches.elementAt(i)).substring(8), sl5);
                    } else
                    {
                        // The pending prefix does not begin with "SERVICE=", since its next
                        // character is "_" not "=", so the order of the two tests does not matter.
                        // The substring offsets 8 and 23 equal the lengths of the two prefixes.
                        if(((String)vUpdatePendingPatches.elementAt(i)).startsWith("SERVICE_UPDATE_PENDING="))
                        {
                            String rem = ((String)vUpdatePendingPatches.elementAt(i)).substring(23);
                            serr = padToSize(new StringBuffer(String.valueOf(rem)).append(" ").append(sSU).toString(), sl5);
                        } else
                        {
                            serr = new StringBuffer(String.valueOf(padToSize("", sl5))).append(padToSize((String)vUpdatePendingPatches.elementAt(i), sl6)).toString();
                        }
                    }
                    System.out.println(serr);
                }

            }
            System.out.println("");
            // The same layout is reused for clones, with "CLONE=" (6 characters) and
            // "CLONE_UPDATE_PENDING=" (21 characters) as prefixes.
            vUpdatePendingPatches = getNameServerServiceWrapper().listClonesAndPatches();
            s1 = ResourceStrings.getString(getResourceBundle(), "patch_header7");
            System.out.println(s1);
            s5 = ResourceStrings.getString(getResourceBundle(), "patch_header8");
            System.out.println(s5);
            s6 = ResourceStrings.getString(getResourceBundle(), "patch_header9");
            System.out.println(s6);
            if(vUpdatePendingPatches != null)
            {
                for(int i = 0;i < vUpdatePendingPatches.size();i++)
                {
                    if(((String)vUpdatePendingPatches.elementAt(i)).startsWith("CLONE="))
                    {
                        serr = padToSize(((String)vUpdatePendingPatches.elementAt(i)).substring(6), sl5);
                    } else
                    {
                        if(((String)vUpdatePendingPatches.elementAt(i)).startsWith("CLONE_UPDATE_PENDING="))
                        {
                            String rem = ((String)vUpdatePendingPatches.elementAt(i)).substring(21);
                            serr = padToSize(new StringBuffer(String.valueOf(rem)).append(" ").append(sSU).toString(), sl5);
                        } else
                        {
                            serr = new StringBuffer(String.valueOf(padToSize("", sl5))).append(padToSize((String)vUpdatePendingPatches.elementAt(i), sl6)).toString();
                        }
                    }
                    System.out.println(serr);
                }

            }
        } else
        {
            // Each requested action checks the wrapper and runs in turn. A failure stops the rest,
            // while actions already done stay applied; for example, a failed removal leaves an
            // earlier patch addition in place.
            if(strPatchDirectory != null)
            {
                if(getNameServerServiceWrapper() == null)
                    throw new OsServerMgrException("EXM_INTERNAL", "patch1");
                getNameServerServiceWrapper().addPatch(strPatchDirectory);
            }
            if(strRemovePatch != null)
            {
                if(getNameServerServiceWrapper() == null)
                    throw new OsServerMgrException("EXM_INTERNAL", "patch2");
                getNameServerServiceWrapper().removePatch(strRemovePatch);
            }
            if(bSyncSpooledPatches)
            {
                if(getNameServerServiceWrapper() == null)
                    throw new OsServerMgrException("EXM_INTERNAL", "patch4");
                getNameServerServiceWrapper().synchronizeSpooledPatches();
            }
            if(bUpdateClient)
            {
                if(getNameServerServiceWrapper() == null)
                    throw new OsServerMgrException("EXM_INTERNAL", "patch6");
                getNameServerServiceWrapper().updateClients();
                return;
            }
        }
    }

    /**
     * Runs one command and returns its exit code. It reads the scope, runs both parsing passes,
     * gets the wrappers, checks -o, then runs the operation. Parsing failures return early without
     * contacting a server, and each later stage can end the run with 2.
     */
    public int runCommandLine(String args[], InputStream inStream, PrintStream outStream, PrintStream errStream)
    {
        String xargs[] = new String[0];
        int iReturnCode = 0;
        OsCommandParser c = null;
        // A null argument array returns 1 straight away, before the scope is read.
        if(args == null)
        {
            trace("runCommandLine->args = null");
            return 1;
        }
        javax.security.auth.Subject s = null;
        AdminMgmtScope scope = null;
        try
        {
            // The scope decides the name server and its type. The name-server context is built
            // before parsing because the add check uses the scope type and server for its default
            // name service.
            scope = (AdminMgmtScope)toolContext.getParameter("ToolContext.MGMTSCOPE");
            // Get info about the selected scope
            nameServer = scope.getMgmtServerName();
            nameServerType = scope.getMgmtScopeType();
            nameServerApplicationContext = new ApplicationContext(this, toolContext, scope);

            // parse command line
            trace("calling initCommandLineOptions");
            // The options must exist before the first pass and are rebuilt before the second, so
            // the task parser does not see -h or -o as already set.
            initCommandLineOptions();
            trace("calling doFirstArgPass");
            doFirstArgPass(args);
            initCommandLineOptions();

            trace("calling parseAndValidateArgs");
            parseAndValidateArgs(args);
        }
        catch(OsServerMgrCliHelpException ex)
        {
            trace("got OsServerMgrCliHelpException in runCommandLine");
            // Covers -h and every usage-only exit: -o given to an OS-service or patch task, no
            // action for modify or patch, -P combined with other flags, and an unreadable sysidcfg
            // file.
            return 0;
        }
        catch(OsServerMgrCliArgParsingException ex)
        {
            // Argument errors have already printed the usage and message, so only the code is
            // returned.
            return 1;
        }
        catch(Exception ex)
        {
            // Any other exception returns 2 without printing; trace output, when enabled, is the
            // only hint.
            return 2;
        }

        //try getting service wrappers
        try
        {
            // The name-server wrapper is needed by every task, so failing to get it ends the run
            // with its message and code 2.
            nameServerServiceWrapper = nameServerApplicationContext.getServiceWrapper(infrastructure);
        }
        catch(Exception ex)
        {
            if(getDebugStatus())
                ex.printStackTrace();
            System.out.println(ex.getLocalizedMessage());
            return 2;
        }

        // Without -o, or when -o equals the scope's server name exactly, the OS-server side shares
        // the name-server context and wrapper. That makes isSameServer true and selects the single
        // "all" update.
        if(strOsServer == null)
        {
            osServerApplicationContext = nameServerApplicationContext;
            osServerServiceWrapper = nameServerServiceWrapper;
        }
        else
        if(strOsServer.compareTo(scope.getMgmtServerName()) == 0)
        {
            osServerApplicationContext = nameServerApplicationContext;
            osServerServiceWrapper = nameServerServiceWrapper;
        } else
        {
            // make a new scope based here
            s = null;
            AdminMgmtScope newScope = null;
            try
            {
                // For another host, a new file-type scope is built on the -o host and gets its own
                // context and wrapper.
                newScope = new AdminMgmtScope("file", "osserverscope", strOsServer, strOsServer);
            }
            catch(VException ex)
            {
                System.out.println(ex.getLocalizedMessage());
                return 2;
            }
            osServerApplicationContext = new ApplicationContext(this, toolContext, newScope);
            try
            {
                osServerServiceWrapper = osServerApplicationContext.getServiceWrapper(infrastructure);
            }
            catch(Exception ex)
            {
                if(getDebugStatus())
                    ex.printStackTrace();
                System.out.println(ex.getLocalizedMessage());
                return 2;
            }
        }
        // validate the OS server option (if applicable)
        try
        {
            // Runs after both wrappers have been obtained. For a "file" scope an -o naming another
            // host is rejected here, after its wrapper was already created.
            validateOsServerOption(strOsServer, scope);
        }
        catch(OsServerMgrException ex)
        {
            System.out.println(ex.getLocalizedMessage());
            return 2;
        }

        //  do the operation
        try
        {
            // Any exception from the operation is printed with its localized message and gives 2.
            // An OsServerMgrException is caught before the broader AdminException and Exception
            // handlers.
            doOperation();
        }
        catch(OsServerMgrException ex)
        {
            trace(new StringBuffer("runCommandLine, OsServerMgrException:  ").append(ex.getLocalizedMessage()).toString());
            System.out.println(ex.getLocalizedMessage());
            iReturnCode = 2;
        }
        catch(AdminException adme)
        {
            trace(new StringBuffer("runCommandLine, AdminException:  ").append(adme.getLocalizedMessage()).toString());
            System.out.println(adme.getLocalizedMessage());
            iReturnCode = 2;
        }
        catch(Exception ex)
        {
            trace(new StringBuffer("runCommandLine, Exception:  ").append(ex.getLocalizedMessage()).toString());
            System.out.println(ex.getLocalizedMessage());
            if(getDebugStatus())
                ex.printStackTrace();
            iReturnCode = 2;
        }
        return iReturnCode;
    }

    public void setDebugStatus(boolean fDebug)
    {
        bDebug = fDebug;
    }

    public void setOperation(int operation)
    {
        iOperation = operation;
    }

    public void setProperties(VConsoleProperties consoleproperties)
    {
        trace("OsServerMgrCli.setProperties");
        properties = consoleproperties;
    }

    public void setResourceBundle(ResourceBundle resourceBundle)
    {
        this.resourceBundle = resourceBundle;
    }

    /**
     * Maps the -K code to a task constant, with exact, case-sensitive matching: DA, DX, DM, DV for
     * diskless clients, OA, OX, OV for OS services and P for patches.
     */
    public void setTaskOperation(String strTaskOperation)
    {
        if(strTaskOperation.compareTo("DA") == 0)
        {
            iOperation = DC_ADD_TASK;
            trace("Action: Add a diskless client");
        } else
        if(strTaskOperation.compareTo("DX") == 0)
        {
            iOperation = DC_DELETE_TASK;
            trace("Action: Delete a diskless client");
        } else
        if(strTaskOperation.compareTo("DM") == 0)
        {
            iOperation = DC_MODIFY_TASK;
            trace("Action: Modify a diskless client");
        } else
        if(strTaskOperation.compareTo("DV") == 0)
        {
            iOperation = DC_VIEW_TASK;
            trace("Action: View diskless clients");
        } else
        if(strTaskOperation.compareTo("OA") == 0)
        {
            iOperation = OSS_ADD_TASK;
            trace("Action: Add an os service");
        } else
        if(strTaskOperation.compareTo("OX") == 0)
        {
            iOperation = OSS_DELETE_TASK;
            trace("Action: Delete an os service");
        } else
        if(strTaskOperation.compareTo("OV") == 0)
        {
            iOperation = OSS_VIEW_TASK;
            trace("Action: View os services");
        } else
        if(strTaskOperation.compareTo("P") == 0)
        {
            iOperation = PATCH_TASK;
            trace("Action: Patch an os service");
        } else
        {
            // An unknown code leaves iOperation unchanged, so doFirstArgPass reports that no task
            // was given.
            trace("Action: UNKNOWN");
        }
    }

    public void setToolContext(ToolContext context)
    {
        toolContext = context;
    }

    public void start()
    {
        bRunning = true;
    }

    public void stop()
    {
        bRunning = false;
    }

    /**
     * Trace output goes to standard output, mixed with the command's own output, and only when
     * debug status is on.
     */
    public void trace(String strMessage)
    {
        if(getDebugStatus())
            System.out.println(strMessage);
    }

    /**
     * Restricts -o under a "file" scope to the scope's own server. For example, scope server
     * "hostA" with -o "hostB" fails with EXM_CLI_BAD_OSSERVER, while -o "hostA" passes. A blank or
     * absent -o passes, and any other scope type accepts any host.
     */
    private void validateOsServerOption(String strOsServer, AdminMgmtScope scope)
        throws OsServerMgrException
    {
        String mnt = scope.getMgmtServerName();
        String mnt_type = scope.getMgmtScopeType();
        trace(new StringBuffer("validateOsServerOption: ").append(strOsServer).append(" ").append(mnt).append(" ").append(mnt_type).toString());
        if(strOsServer != null && strOsServer.trim().length() != 0)
            if(mnt_type.compareTo("file") == 0 && strOsServer.compareTo(mnt) != 0)
                throw new OsServerMgrException("EXM_CLI_BAD_OSSERVER", strOsServer);
    }

    /**
     * Parses a swap or dump size as a decimal int and accepts 1 to 999 inclusive. For example "12"
     * returns 12, "0" and "1000" fail with EXM_CLI_BAD_SIZE, and "12k" fails with
     * EXM_CLI_BAD_SIZE_FORMAT. The type name is passed to the error so the message can name which
     * size was wrong.
     */
    private int validateSize(String str, String type)
        throws OsServerMgrCliArgParsingException
    {
        int retVal = 0;
        try
        {
            retVal = Integer.parseInt(str);
        }
        catch(Exception ex)
        {
            throw new OsServerMgrCliArgParsingException("EXM_CLI_BAD_SIZE_FORMAT", str, type);
        }
        if(retVal <= 0 || retVal > 999)
            throw new OsServerMgrCliArgParsingException("EXM_CLI_BAD_SIZE", str, type);
        else
            return retVal;
    }

    /**
     * Replaces the parser's usage output with localized text built from the task prefix. It keeps
     * its own copies of the prefix and bundle for that purpose.
     */
    private static class OsCommandParser extends CommandParser
    {

        private final OsServerMgrCli cli;
        private String prefix;
        private java.util.ResourceBundle resourceBundle;

        public OsCommandParser(OsServerMgrCli cli, String prefix, String usage, boolean requirePrefix, InputStream inStream, PrintStream outStream, 
                ResourceBundle bundle)
        {
            super(prefix, usage, requirePrefix, inStream, outStream);
            this.cli = cli;
            this.prefix = null;
            resourceBundle = null;
            this.prefix = prefix;
            resourceBundle = bundle;
        }

        public void printUsage()
        {
            printUsage(null);
        }

        /**
         * Prints an optional "Error:" line, the localized usage header, and then the numbered
         * usage lines for this prefix, all to the parser's output stream.
         */
        public void printUsage(String errorMessage)
        {
            int i = 1;
            String m = null;
            String v = null;
            if(errorMessage != null)
                super.outStream.println(getMessage("Error: {0}", new String[] {
                    errorMessage
                }));
            String s = ResourceStrings.getString(resourceBundle, "usage_header");
            super.outStream.println(s);
            // print numbered usage lines until a key has no resource
            do
            {
                // Keys are the prefix plus "_usage_" plus a counter starting at 1. For prefix
                // "dc_add" they are dc_add_usage_1, dc_add_usage_2 and so on.
                String key = new StringBuffer(String.valueOf(prefix)).append("_usage_").append(i).toString();
                String usage = ResourceStrings.getString(resourceBundle, key);
                // The loop stops at the first key whose lookup returns the key itself, which is
                // how a missing resource shows up here. The numbered lines must therefore be
                // contiguous, because a gap ends the output early.
                if(usage.compareTo(key) == 0)
                    return;
                super.outStream.println(usage);
                i++;
            } while(true);
        }
    }

}

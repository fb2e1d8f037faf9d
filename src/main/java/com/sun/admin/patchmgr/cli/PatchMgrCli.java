package com.sun.admin.patchmgr.cli;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.CommandLineOption;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.client.ApplicationContext;
import com.sun.admin.patchmgr.client.DownloadPatchWizard;
import com.sun.admin.patchmgr.client.ServiceWrapper;
import com.sun.admin.patchmgr.client.SystemComparator;
import com.sun.admin.patchmgr.common.AssessedPatchData;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchCliArgParsingException;
import com.sun.admin.patchmgr.common.PatchCliHelpException;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.admin.patchmgr.common.PatchHostData;
import com.sun.admin.patchmgr.common.PatchInstallOrder;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.VerifyPatch;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Command-line front end of the patch manager. It parses one task's arguments into host and patch
 * objects, then runs that task against each host.
 */
public class PatchMgrCli implements Tool, IClientResource {

    // fields used to keep track of what operation has been requested.
    public static final int ADD_PATCH           = 0;
    /**
     * The values double as switch cases; -1 in iOperation means no task was recognized.
     */
    public static final int REMOVE_PATCH        = 1;
    public static final int DOWNLOAD_PATCH      = 2;
    public static final int ANALYZE_PATCH       = 3;
    public static final int LIST_PATCH          = 4;
    public static final int UPDATE_PATCH        = 5;
    
    /**
     * Default spool directory; a path ending in it is created on demand for download and update.
     */
    private static final String DEFAULT_PATCHSPOOL_DIR = "/var/sadm/spool";
    private static final String DEFAULT_PATCHPRO_SEQ = 
                                        "patchproSequester";

  /** This member variable keeps track of host objects **/
    private Vector vMObjs = new Vector();

  /** This member variable keeps track of patch objects **/
    private Vector vObjs = new Vector();

  /** This member variable keeps track of command line machines **/
    private Vector vMachines = new Vector();

  /** This member variable keeps track of command line patches. **/
    private Vector vPatches = new Vector();

  /**
   * This member variable keeps track of whether an operation has been
   *   requested.
   */
    private int iOperation = -1;

  /** This member variable keeps track of debugging status (on or off). */
    private boolean bDebug = false;

  /** This member variable keeps track of cli var. */
    private boolean bCmdMachine = false;

  /** This member variable keeps track of cli var. */
    private boolean bCmdPatchid = false;

  /** This member variable keeps track of cli var. */
    private boolean bCmdVerifyPassed = false;

  /** This member variable keeps track of cli var. */
    private boolean bDownloadForHost = false;

  /** This member variable keeps track of cli var. */
    private boolean bDownloadOp = false;

  /** This member variable keeps track of cli var. */
    private boolean bUpdateOp = false;

  /**
   * This member variable is a ServiceWrapper instance.  Instances of
   *  the ServiceWrapper class act as a wrapper for the Patchmanager
   *   service.
   */
    private ServiceWrapper  patchMgrServiceWrapper = null;

  /** An VConsoleProperties object. **/
    private VConsoleProperties  properties = null;
    
  /** A ToolInfrastructure object. **/
    private ToolInfrastructure  infrastructure = null;

  /** This member variable keeps track of whether the object is running. */
    private boolean bRunning = false;

  /** Resource Bundle Class */
    private ResourceBundle resourceBundle = null;

  /** This member variable is an ApplicationContext instance. */
    private ApplicationContext pmApplicationContext = null;

  /** The ToolContext object. **/
    private ToolContext          toolContext = null;

  /** This member variable is the name server type. */
    private String              nameServerType = null;

  /** This member variable is the name server name. */
    private String              nameServer = null;

  /** This member variable is an AdminMgmtScope instance. */
    private AdminMgmtScope      nameServerScope = null;

  /**
   * A member variable to be used for defining a task.  I need
   *  to save a pointer to the command line option:  task, which
   *   is used to define which task is to be performed, so that
   *    I can parse it out of the command line using other methods.
   */
    protected CommandLineOption coTaskFile;

  /** A member variable to be used for defining a task. **/
    protected CommandLineOption coHelp;

    /**
     * CommandParser subclass for non-help command line arg parsing
     */
    private static class PmCommandParser extends CommandParser {
         private String      prefix = null;
         private ResourceBundle resBundle = null;
         public PmCommandParser(String prefix, String description,
                                boolean withStandardOptions,
                                InputStream inStream, PrintStream outStream,
                                ResourceBundle resBundle) {
             super(prefix, description, withStandardOptions,
                                    inStream, outStream);
             this.prefix = prefix;
             this.resBundle = resBundle;
             // Each parser gets the prefix used to look up its usage lines in the bundle.
             setCombineFlags(false);
             }

        public void printUsage(String msg) {
            String msgKey = null;
            String methodName = null;
            int usageCount = 1;
            // print error message
            if (msg != null)
                outStream.println(getMessage("Error: {0}", 
                                  new String[] {msg}));
            // print header
            methodName = "usage_header";
            // ResourceStrings.getString returns the key itself when the bundle has no entry; the
            // loop below relies on that.
            String messageStr = ResourceStrings.getString(resBundle, 
                                                          methodName);
            outStream.println(messageStr);
            // print out each usage line
            while (true)
            {
                // Usage lines are looked up as <prefix>_usage_1, _2, and so on, until a key is
                // missing. For prefix "smpatch_add" that is "smpatch_add_usage_1", then
                // "smpatch_add_usage_2"; a gap in the numbering ends the output there.
                msgKey = prefix + "_usage_" + usageCount;
                messageStr = ResourceStrings.getString(resBundle, msgKey);

                // if the value equals the key, the value
                // was not found, return
                if (messageStr.compareTo(msgKey) == 0)
                    break;

                outStream.println(messageStr);
                usageCount++;
            }
         }

        public void printUsage() {
                printUsage(null);
            }
    }

    /**
     * the constructor is required with no arguments
     */
  public PatchMgrCli () {
      ResourceBundle resBundle= null;
      // Debugging is on only when the property is exactly "ON"; it is set first so the traces
      // below can print.
      String strValue = System.getProperty("patchmgr.Debugging");
      if (strValue != null &&  strValue.equals("ON")) {
          setDebugStatus(true);
          trace("Debugging enabled");
        }
      try {
            resBundle= ResourceManager.getBundle(
                 "com.sun.admin.patchmgr.cli.resources.Resources",
                 this.getClass());
            setResourceBundle(resBundle);
        } catch(Exception ex) {
            resBundle= null;
            trace("Debugging enabled");
        }
    
    if(resBundle == null){
        // Fallback lookup with the default locale and this class's loader.
        // ResourceBundle.getBundle throws MissingResourceException rather than returning null when
        // no bundle is found.
        resBundle = ResourceBundle.getBundle(
           "com.sun.admin.patchmgr.cli.resources.Resources",
           Locale.getDefault(),
               this.getClass().getClassLoader()); 
           setResourceBundle( resBundle);
        }
    if(resBundle == null){
        trace("PatchMgrCli Constructor....Null resBundle!!!");
        }
  }
  
    /**
     * This method will get the PatchMgrServiceWrapper for this object
     * 
     * @return 
     */
  public ServiceWrapper getPatchMgrServiceWrapper() {
    trace("in PatchMgrCli->getPatchMgrServiceWrapper()");
    return this.patchMgrServiceWrapper;
  }

    /**
     * This method will get a ServiceWrapper for a machine.
     * 
     * @param machine
     * @return 
     */
  public ServiceWrapper getMachineServiceWrapper(String machine) {
      // Returns null after printing the error when the scope or the connection cannot be made;
      // every caller tests for null.
      ServiceWrapper wrapper=null;
    AdminMgmtScope sc = null;
    ApplicationContext ac = null;
    wrapper = null;
    trace("in PatchMgrCli->getMachineServiceWrapper()");
     try {
       // One management scope per host, named after it: "hostA" gives "patchmgmtscopehostA". It
       // needs toolContext and infrastructure, so setToolContext and init must already have run.
       sc = new AdminMgmtScope("file", "patchmgmtscope"+machine, machine,
                                 machine);
      trace(" --- Created Mgmtscope for: "+machine);
       } catch (VException e) {
      System.out.println("\n");
      trace(" --- Exception from AdminMgmtScope");
      System.out.println(e.getLocalizedMessage());
      return null;
    }
      // Each call builds a new context and connection; nothing is cached per host.
      ac = new ApplicationContext(this, toolContext, sc);
    try {
        wrapper = ac.getServiceWrapper(infrastructure);
      trace(" --- wrapper was created for: "+machine);
    } catch (AdminException ex) {
      System.out.println("\n");
      trace(" --- Exception from getServiceWrapper");
      if ( getDebugStatus()) {
          ex.printStackTrace();
        }
      System.out.println(ex.getLocalizedMessage());
      return null;
    }
    return wrapper;
  }

  /**
   * Sets the member variable holding onto the ServiceWrapper.
   * This implementation is required for testing, to inject
   *  a custom ServiceWrapper implementation to this object.
   *
   * @param patchMgrServiceWrapper an instance (or descendant) of the
   *                               PatchMgrServiceWrapper class.
   */

   public void setPatchMgrServiceWrapper(ServiceWrapper patchMgrServiceWrapper )
   {
      this.patchMgrServiceWrapper = patchMgrServiceWrapper;
   }

    /**
     * This method get the resources.
     * 
     * @return 
     */
    public ResourceBundle getResourceBundle()
    {
        return this.resourceBundle;
    }

    /**
     * This method sets the resource bundle.
     * 
     * @param resBundle
     */
    public void setResourceBundle(ResourceBundle resBundle)
    {
            this.resourceBundle = resBundle;
    }

    /**
     * Sets the task operation.
     * 
     * @param op
     */
    public void setTaskOperation(char op)
    { 
        // Letters: A add, L list, V analyze, X remove, D download, U update. Any other letter
        // leaves iOperation as it was.
        switch(op)
        {
        case 'A':
            iOperation = ADD_PATCH;
            trace("Action: Add patches");
            break;
        case 'L':
            iOperation = LIST_PATCH;
            trace("Action: List patches");
            break;
        case 'V':
            iOperation = ANALYZE_PATCH;
            trace("Action: Analyze machine");
            break;
        case 'X':
            iOperation = REMOVE_PATCH;
            trace("Action:  REMOVE patch");    
            break;
        case 'D':
            iOperation = DOWNLOAD_PATCH;
            trace("Action:  Download patches");    
            break;
        case 'U':
            iOperation = UPDATE_PATCH;
            trace("Action: Update machine");
            break;
        default:
            trace("Action: UNKNOWN");
        }        
    }

    /**
     * This method will return the operation type.
     * 
     * @return 
     */
    public String getOperationType()
    {
        String name = "";
        switch(iOperation){
        case ADD_PATCH:
            name=getLocalizedMessage("smpatch_add");
            break;
        case REMOVE_PATCH:
            name=getLocalizedMessage("smpatch_remove");
            break;
        case DOWNLOAD_PATCH:
            name=getLocalizedMessage("smpatch_download");
            break;
        case ANALYZE_PATCH:
            name=getLocalizedMessage("smpatch_analyze");
            break;
        case LIST_PATCH:
            name=getLocalizedMessage("smpatch_list");
            break;
        case UPDATE_PATCH:
            name=getLocalizedMessage("smpatch_update");
            break;
        default:
            name="unrecognized action ";
        }
        return(name);
    }

    /**
     * This method does the operation of the task.
     * 
     * @throws AdminException
     */
    public void doOperation() throws AdminException
    {
        switch(iOperation){
        case ADD_PATCH:
            installPatches();
            break;
        case REMOVE_PATCH:
            removePatches();
            break;
        case DOWNLOAD_PATCH:
            // A plain download uses the non-jar format; only update asks for jar format.
            dloadPatches(false);
            break;
        case ANALYZE_PATCH:
            analyzeHost();
            break;
        case LIST_PATCH:
            listPatches();
            break;
        case UPDATE_PATCH:
            updateHost();
            break;
        // No task recognized: nothing is done.
        default:
        }
    }

    /**
     * This method will execute add patch.
     * 
     * @throws AdminException
     */
    public void installPatches() throws AdminException
    {
        PatchHostData mobj = null;
        ServiceWrapper wrapper = null;
        String mdir = null;
        String machine = null;
        String patchName = null;
        PatchMgrObj obj = null;
        
        trace("in PatchMgrCli->installPatches()");
        //
        // Check if patch object is null
        //
        trace(" ----- vObjs: "+vObjs);
        trace(" ----- vMObjs: "+vMObjs);
        if (vObjs.size() == 0) {
            throw new PatchException("EXM_INTERNAL", "AddNoPatchObject ");
        }
        //
        // Check if host list is null
        //
        if (vMObjs.size() == 0) {
            throw new PatchException("EXM_INTERNAL", 
                                     "AddNoHostObject ");
        }
        
        for (int ii = 0; ii < vMObjs.size(); ii++) {
        //
        // Get a machine object => get srver wrapper, pname, dir
        //
            try {
                mobj = (PatchHostData)vMObjs.elementAt(ii);
        
            } catch (Exception  ex) {
                throw new PatchException("EXM_INTERNAL", 
                                             "PatchInstMObjErr");
            }
            wrapper = mobj.getHostSvrWrapper();
            // The wrapper was attached by createMachineElements. Hosts that could not be reached
            // never got a host object.
            machine = mobj.getPatchHost();
            // mount the patch directory on the target host if it is shared
            mdir = mountPatchDir(mobj);
            System.out.println("\n\t"+getLocalizedMessage("machine_name")+
                " "+machine+" ...");

            for (int jj = 0; jj < vObjs.size(); jj++) {
                try {
                    obj = (PatchMgrObj)vObjs.elementAt(jj);

                } catch (Exception  ex) {
                    throw new PatchException("EXM_INTERNAL", 
                                          "AddObjectErr");
                }
                // The same patch objects are reused for every host; each host overwrites the
                // directory with its own, possibly mounted, path.
                obj.setPatchDirName(mdir);
                patchName = obj.getPatchName();
                System.out.println("\t\t"+getLocalizedMessage("install_patch")
                    +" "+patchName);
                try {
                    // A failed add is printed, and the remaining patches are still tried on this
                    // host.
                    wrapper.addPatchData(obj);
        
                } catch (AdminException ex1) {
                    System.out.println(ex1.getLocalizedMessage());
                }
            } // PATCHES
            // Unmounts only when the host's directory is shared.
            unmountPatchDir(mobj);
        }
        System.out.println("\n");
    }

    /**
     * This method will install the patches based on the policy
     * 
     * @throws AdminException
     */
    public void installPatchesByPolicy() throws AdminException
    {
        PatchHostData mobj = null;
        PatchMgrObj obj = null;
        ServiceWrapper wrapper = null;
        String mdir = null;
        String machine = null;
        int numHosts, numPatches;
        numHosts = vMObjs.size();
        numPatches = vObjs.size();
        InstallPatchesByPolicyResults results = null;
        Vector cl = null;
        Vector vResp = null;
        String patchID = null;
        
        trace("in PatchMgrCli->installPatches()");
        //
        // Check if patch object is null
        //
        trace(" ----- vObjs: "+vObjs);
        trace(" ----- vMObjs: "+vMObjs);
        if (numPatches == 0) {
            throw new PatchException("EXM_INTERNAL", "AddNoPatchObject ");
        }
        //
        // Check if host list is null
        //
        if (numHosts == 0) {
            throw new PatchException("EXM_INTERNAL", 
                                     "AddNoHostObject ");
        }        

        // Each host gets one policy call with every requested id, rather than one call per patch.
        for( int ii=0; ii<numHosts; ii++ ) {
          //
          // Get a machine object => get srver wrapper, pname, dir
          //
          try {
          mobj = (PatchHostData)vMObjs.elementAt(ii);
          } catch (Exception  ex) {
          throw new PatchException("EXM_INTERNAL", "PatchInstMObjErr");
          }
          wrapper = mobj.getHostSvrWrapper();
          machine = mobj.getPatchHost();

	  // mount the patch directory on the target host if it is shared
          mdir = mountPatchDir(mobj);

          /* i18n - start */
          Object[] args = { machine };
          System.out.println("\n");
          System.out.println(MessageFormat.format(getLocalizedMessage("installing_patches"), args));
          /* i18n - end */

          vResp = new Vector();

          for( int jj=0; jj<numPatches; jj++ ) {
	    try {
            obj = (PatchMgrObj)vObjs.elementAt(jj);
            } catch (Exception  ex) {
            throw new PatchException("EXM_INTERNAL", "AddObjectErr");
            }
            vResp.add(obj.getPatchName());
            }

          results = null;
          try {
          results = wrapper.installPatchesByPolicy( vResp, mdir);
          } catch (AdminException ex1) {
          System.out.println(ex1.getLocalizedMessage());
          }
          // The unmount comes straight after the policy call, before the results are printed.
          unmountPatchDir(mobj);

          // Null when the policy call failed; nothing more is printed for that host.
          if( results != null ) {
            cl = results.getInstalledPatches();
            if( cl.size() != 0 ) {
        /* i18n - start */
        System.out.println(getLocalizedMessage("policy_installed_patches"));
        /* i18n - end */    
        for( int ci=0; ci<cl.size(); ci++ ) {
		try {
		patchID = (String)cl.elementAt(ci);
		} catch (Exception ex ) {
		throw new PatchException("EXM_INTERNAL", "AddObjectErr");
		}
                System.out.println("\t"+patchID);
		}
              System.out.println("\n");
              }

            cl = results.getSequesteredPatches();
            if( cl.size() != 0 ) {
        /* i18n - start */
        Object[] sargs = { mdir+System.getProperty("file.separator")+
			DEFAULT_PATCHPRO_SEQ };
        // The sequester path joins the spool path and "patchproSequester": "/var/sadm/spool" gives
        // "/var/sadm/spool/patchproSequester". A shared spool shows
        // "/patch_spool/patchproSequester".
        String TempMsg = MessageFormat.format(getLocalizedMessage("sequestered_patches"), sargs);
        System.out.println(TempMsg);
        /* i18n - end */

        for( int ci=0; ci<cl.size(); ci++ ) {
		try {
		patchID = (String)cl.elementAt(ci);
		} catch (Exception ex ) {
		throw new PatchException("EXM_INTERNAL", "AddObjectErr");
		}
                System.out.println("\t"+patchID);
		}
              }
	    cl = results.getInstallationErrors();
            if( cl.size() != 0 ) {
            /* i18n - start */
            System.out.println(getLocalizedMessage("installation_errors"));
            /* i18n - end */

            for( int ci=0; ci<cl.size(); ci++ ) {
	    try {
		patchID = (String)cl.elementAt(ci);
		} catch (Exception ex ) {
		throw new PatchException("EXM_INTERNAL", "AddObjectErr");
		}
                System.out.println(patchID);
		}
              }
            } // results
          }  // HOSTS

          System.out.println("\n");
    }

    /**
     * This method will execute dload patch.
     * 
     * @param jarFormat
     * @throws AdminException
     */
    public void dloadPatches(boolean jarFormat) throws AdminException
    {
        String machine = null;
        String ddir = null;
        String msg = null;
        Vector already = null, nd = null;
        int count = 0;
        PatchHostData mobj = null;
        ServiceWrapper wrapper = null;
        DownloadPatchesResults dresults = null;
        Vector pBeforeSpool = null;
        Vector pAfterSpool = null;
        
        trace("in PatchMgrCli->dloadPatches(): ");
        //
        // Check if patch object is null
        //
        trace(" ----- vObjs: "+vObjs);
        trace(" ----- vMObjs: "+vMObjs);
        if (vMObjs.size() == 0) {
            throw new PatchException("EXM_INTERNAL", "DLOADNoHostObject ");
        }
        //
        // Get a machine object => get srver wrapper, pname, dir
        //
        try {
            // Download uses only the first host object; the parsers add one host for download and
            // update.
            mobj = (PatchHostData)vMObjs.elementAt(0);
        } catch (Exception  ex) {
            throw new PatchException("EXM_INTERNAL", "DLOADMObjErr");
        }
        machine = mobj.getPatchHost();
        trace(" ----- download machine: "+machine);
        ddir = mobj.getPatchDir();
        trace(" ----- download dir: "+ddir);
        wrapper = mobj.getHostSvrWrapper();
        
        //
        // check if host is supported
        //
       try {
           // A host without PatchPro is reported before anything is fetched.
           if (!wrapper.isPatchProOnSystem()) {
               System.out.println(getLocalizedMessage("no_patchpro")+" "+machine);
               throw new PatchException("");
        }
        } catch (AdminException ex) {
            trace(" ----- call isPatchProOnSystem failed");
            System.out.println(ex.getLocalizedMessage());
            throw new PatchException("EXM_PM_CLI_GET_PPRO");
        }
        // 
        // get patches on ddir
        //
        pBeforeSpool = wrapper.getPatchIdsFromSpool(ddir);
        trace(" ----- Patches in spool dir before download: "+
            pBeforeSpool);
        System.out.println("\n");
        
        // In explicit mode the requested ids are echoed and passed to the download. In host mode
        // nd comes from the host's assessment.
        if (!bDownloadForHost) {
            trace(" ----- download user specified patches");
            System.out.println(getLocalizedMessage("requested_patches"));
            if (vObjs.size() == 0) {
                trace("no obj to download,  patch object is null!");
                throw new PatchException("EXM_INTERNAL", "NoDnlPatchObject");
            }
            
            already = new Vector();
            for (int ii = 0; ii < vObjs.size(); ii++) {
                PatchMgrObj obj = (PatchMgrObj)vObjs.elementAt(ii);
                msg = obj.getPatchName();
                System.out.println("\t"+msg);
                already.add(msg);
            }
            // nd and already are the same Vector here; the set arithmetic below works on clones of
            // nd.
            nd = already;
            msg = getLocalizedMessage("download_patches");
        } else {
        //
        // download patches for host
        //
            trace(" ----- download for host");
            nd = outNeededPatches(wrapper, machine);
            /* i18n - start */
            Object[] nargs = { machine };
            msg = MessageFormat.format(getLocalizedMessage("download_host_patches"), nargs);
            /* i18n - end */
        }
        trace(" ----- download patches: "+nd);
        System.out.println("\n"+msg);

        //
        // Now do download
        //
        trace(" ----- downloadPatches("+
          already+", "+ddir+")");
        try {
        if (jarFormat)
                dresults = wrapper.downloadPatchesInJarFormat(already, ddir);
            else
                dresults = wrapper.downloadPatches(already, ddir);
        } catch (AdminException ex1) {
            trace(" ----- patchpro call downloadPatches failed");
            System.out.println(ex1.getLocalizedMessage());
            throw new PatchException("");
        }
        
        //
        // list patches on ddir
        //
        pAfterSpool = wrapper.getPatchIdsFromSpool(ddir);
        // A null spool listing is treated as empty so the contains() checks below can run.
        if (pAfterSpool == null) {
            pAfterSpool = new Vector();
        }
        trace(" ----- Patches in spool dir after download: "+
            pAfterSpool);
        System.out.println("\n");
        
        //
        // get info returned by download command
        //
        Vector vSuccess = dresults.getPatchesToBeDownloaded();
        Vector vResult, vError = null;
       trace("getPatchesToBeDownloaded: "+vSuccess);
        
        vResult = dresults.getPatchListClosure();
        if (vResult == null) {
            vResult = new Vector();
        } else {
            // A null closure is treated as empty.
            vResult = (Vector)vResult.clone();
        }
        trace("getPatchListClosure: "+vResult);

        //
        // remove from closure patches we asked to download
        //
        Vector closViaAlso = (Vector)nd.clone();
        // nd is the requested list in explicit mode, or the assessed list in host mode.
        int ii = nd.size();

        for (int jj = 0; jj < ii; jj++) {
            msg = (String)nd.elementAt(jj);
            if (vResult.contains(msg)) {
                vResult.removeElement(msg);
                closViaAlso.removeElement(msg);
            }
        }

        //
        // requested patches which are not in the closure
        //
        ii = closViaAlso.size();
        if (ii != 0) {
            System.out.println(getLocalizedMessage("download_exclude"));
            for (count = 0; count < ii; count++) {
                System.out.println("\t"+closViaAlso.elementAt(count));
            }
            System.out.println("\n");
        }

        ii = vResult.size();
        if (ii != 0) {
            System.out.println(getLocalizedMessage("download_added"));
            for (count = 0; count < ii; count++) {
                System.out.println("\t"+vResult.elementAt(count));
            }
            System.out.println("\n");
        }
        
        //
        // get download errors
        //
        vError = dresults.getPatchesNotDownloaded();
        trace("getPatchesNotDownloaded: "+vError);
        if (vError == null) {
            vError = new Vector();
        }
        int sz = vError.size();
        if (sz != 0 ) {
            // Any non-empty error list cancels the install step of an update, even when every
            // entry is filtered out of the message below.
            bUpdateOp = false;
            int sz1;
            // A failed id is reported only if it was requested inside the closure and is still
            // absent from the spool after the download. Ids outside the closure, or already
            // spooled, are dropped from the message.
            Vector errAlso = (Vector)vError.clone();
            for (int k = 0; k < sz; k++) {
                msg = (String)vError.elementAt(k);
                if (closViaAlso.contains(msg)) {
                    errAlso.removeElement(msg);
                    continue;
                }
                if (pAfterSpool.contains(msg)) {
                    errAlso.removeElement(msg);
                    continue;
                }
            }
            sz1 = errAlso.size();
            if ( sz1 != 0) {
                System.out.println(getLocalizedMessage("downloaded_not"));

                for (count = 0; count < sz1; count++) {
                    System.out.println("\t"+errAlso.elementAt(count));
                }
                System.out.println("\n");
            }
        }
        Object[] margs = { ddir };
        System.out.println(MessageFormat.format(getLocalizedMessage("download_done"), margs ));

        // Only update sets bUpdateOp. The install list is the full closure from the download, not
        // only the patches the host assessment named.
        if (bUpdateOp) {
            // create patch objects for install from the closure returned
            // by the download
            Vector vClosure = dresults.getPatchListClosure();
            if (vClosure != null) {
                createPatchElements(vClosure);
            }
        }
    }

    /**
     * This method will execute remove patch.
     * 
     * @throws AdminException
     */
    public void removePatches() throws AdminException
    {
        //
        // Remove one/more patch (s) from one host (default local machine).
        //
        PatchHostData mobj;
        String machine, msg;
        PatchMgrObj obj;
        
        trace("in PatchMgrCli->removePatches(): ");
        System.out.println("\n");
 
        //
        // Check if patch object is null
        //
        if (vObjs.size() == 0) {
            trace("no obj to remove,  patch object is null!");
            throw new PatchException("EXM_INTERNAL", "NoRemovePatchObject");
        }
        if (vMObjs.size() == 0) {
           trace("no Host for add patch,  patch host object is null!");
            throw new PatchException("EXM_INTERNAL", "NoRemoveHostObject ");
        }
        //
        // We shall remove patches from hosts specified
        //
        for (int ii = 0; ii < vMObjs.size(); ii++) {
            //
            // Get a machine object
            //
            try {
                mobj = (PatchHostData)vMObjs.elementAt(ii);

            } catch (Exception  ex) {
                throw new PatchException("EXM_INTERNAL", 
                                   "PatchInstMObjError");
            }
            machine = mobj.getPatchHost();
            System.out.println("\n\t"+getLocalizedMessage("machine_name")+" "+machine+" ...");

            //
            // Remove patches from this machine    
            //
            for (int jj = 0; jj < vObjs.size(); jj++) {
                try {
                    obj = (PatchMgrObj)vObjs.elementAt(jj);
                } catch (Exception  ex) {
                    throw new PatchException("EXM_INTERNAL", 
                                       "PatchRmObjError");
                }
                msg = obj.getPatchName();
                System.out.println("\t\t"+getLocalizedMessage("remove_patch")+" "+msg);
                try {
                    mobj.getHostSvrWrapper().deletePatchData(obj);

                } catch (AdminException ex1) {
                    System.out.println(ex1.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * This method will execute analyze host.
     * 
     * @throws AdminException
     */
    public void analyzeHost() throws AdminException
    {
        PatchHostData mobj = null;
        ServiceWrapper wrapper = null;
        String machine = null;
        
        trace("in PatchMgrCli->analyzeHost()");
        trace(" ---- vMObjs: "+vMObjs);
        //
        // Check if host list is null
        //
        if (vMObjs.size() == 0) {
            trace("no Host for add patch,  patch host object is null!");
            throw new PatchException("EXM_INTERNAL", "NoListHostObject ");
        }
        System.out.println("\n");

        for (int ii = 0; ii < vMObjs.size(); ii++) {
            //
            // Get a machine object
            //
            try {
                mobj = (PatchHostData)vMObjs.elementAt(ii);

            } catch (Exception  ex) {
                throw new PatchException("EXM_INTERNAL", 
                                                     "PatchInstMObjError");
            }
            machine = mobj.getPatchHost();

            // create connection
            wrapper = getMachineServiceWrapper(machine);
            // An unreachable host is reported and skipped, while a host without PatchPro ends the
            // whole operation.
            if (wrapper == null) {
                /* i18n - start */
				Object[] var = { machine };
				System.out.println("\n");
				System.out.println(MessageFormat.format(getLocalizedMessage("er_host_not_connect"), var));
                /* i18n - end */
            } else {
	        try {
                    if (!wrapper.isPatchProOnSystem()) {
                        System.out.println(getLocalizedMessage("no_patchpro")+" "+machine);
                        throw new PatchException("");
                    }
                } catch (AdminException ex) {
                    trace(" ----- call isPatchProOnSystem failed");
                    System.out.println(ex.getLocalizedMessage());
                    throw new PatchException("EXM_PM_CLI_GET_PPRO");
                }
                    
                outNeededPatches(wrapper, machine);
            }
        }
    }

    /**
     * This method list the patches.
     * 
     * @throws AdminException
     */
    public void listPatches() throws AdminException
    {
        PatchHostData mobj = null;
        String machine = null;
        Vector pList = new Vector();
        PatchMgrObj pObj = null;
        String msg = null;
        String patchid = null;
        ServiceWrapper wrapper = null;
        
        trace("in PatchMgrCli->listPatches()");
        trace(" ---- vMObjs: "+vMObjs);
        //
        // Check if host list is null
        //
        if (vMObjs.size() == 0) {
            trace("no Host for add patch,  patch host object is null!");
            throw new PatchException("EXM_INTERNAL", "NoListHostObject ");
        }
        System.out.println("\n");
        for (int ii = 0; ii < vMObjs.size(); ii++) {
        //
        // Get a machine object
        //
            try {
                mobj = (PatchHostData)vMObjs.elementAt(ii);

            } catch (Exception  ex) {
                throw new PatchException("EXM_INTERNAL", 
                                                     "PatchInstMObjError");
            }
            machine = mobj.getPatchHost();

            // use machines services
            wrapper = getMachineServiceWrapper(machine);
            // As in analyzeHost, list host objects carry no wrapper, so one is created here per
            // host; unreachable hosts are reported and skipped.
            if (wrapper != null) {

            //
            // print out msgs to screen --- header first
            //

            msg = machine;
            System.out.println("\n\t"+getLocalizedMessage("machine_name")+" "+msg);

            //
            // arch
            //
            msg = wrapper.getArch();
            System.out.println("\t\t"+getLocalizedMessage("machine_arch")+" "+msg+
            "\t"+getLocalizedMessage("machine_osr")+
               
                " "+wrapper.getOS().getSunOSRelease()+
            "\t"+getLocalizedMessage("machine_osv")+
                " "+wrapper.getOS().getSunOSVersion());
            //
            // list the installed patches
            //
            System.out.println("\t\t"+getLocalizedMessage("installed_patches"));
            try {
                pList = wrapper.getAllInstalledPatches();
            } catch (AdminException ex1) {
                pList = new Vector();
                System.out.println(ex1.getLocalizedMessage());
                }
            int sz = pList.size();
            if (sz == 0) {
               System.out.println("\t\t\t"+getLocalizedMessage("nopatch") );
                }
            for (int jj = 0; jj < sz; jj++) {
                pObj = (PatchMgrObj)pList.elementAt(jj);
                patchid = pObj.getPatchName();
                System.out.println("\t\t\t"+patchid);
                }
            } else {
                /* i18n - start */
                Object[] var = { machine };
                System.out.println("\n");
                System.out.println(MessageFormat.format(getLocalizedMessage("er_host_not_connect"), var));
                /* i18n - end */
            }
        }
    }

    /**
     * This method will update host.
     * 
     * @throws AdminException
     */
    public void updateHost() throws AdminException
    {
        // Update always downloads in jar format; a plain download uses the other format.
        dloadPatches(true);
        // bUpdateOp can be cleared by dloadPatches when any patch failed to download; then nothing
        // is installed.
        if (bUpdateOp) 
        //
        // install patches downloaded
        //
            installPatchesByPolicy();
    } 

    /**
     * This method will get the scope node.
     * 
     * @return 
     */
    public VScopeNode getScopeNode() 
    {
        // This command-line tool supplies no scope node.
        return (VScopeNode)null;
    }
    
    /**
     * This method will set the properties.
     * 
     * @param prop
     */
    public void setProperties(VConsoleProperties prop)
    {
        trace("in PatchMgrCli->setProperties()");
        properties = prop;
    }

    /**
     * This method will get the properties.
     * 
     * @return 
     */
    public VConsoleProperties getProperties()
    {
        trace("in PatchMgrCli->getProperties()");
        return properties;
    }
    
    /**
     * This method sets the Console Event Listener
     * 
     * @param listener
     */
    public void addConsoleActionListener (VConsoleActionListener listener)
    {
        // nothing to do at this time
    }
        
    /**
     * This method will do the initialization.
     * 
     * @param info
     * @throws CriticalStopException
     */
    public void init(ToolInfrastructure info) throws CriticalStopException 
    {    
        this.infrastructure = info;
        
        // Track instance of the wrapper in the PatchMgrCli object.
        try
        {
            // pmApplicationContext is created in setToolContext, so that call must come before
            // init. Otherwise this throws, and the error is turned into a CriticalStopException.
            this.patchMgrServiceWrapper = 
                this.pmApplicationContext.getServiceWrapper(info);
        }
        catch (Exception e) {
        if (getDebugStatus() )
            e.printStackTrace();
        System.out.println(e.getMessage());
        throw(new CriticalStopException(e.getMessage()));
        }
        
    // trace to stdout also
        AdminCommonTools.CMN_TraceOpen(2,"stdout");
    }

    /**
     * This method sets the toolcontext.
     * 
     * @param tc
     */
    // useful to hang onto the ToolContext for later use.
    public void setToolContext(ToolContext tc)
    {
        toolContext = tc; 
        // A new ApplicationContext per tool context. init and getMachineServiceWrapper depend on
        // toolContext being set here.
        this.pmApplicationContext = 
            new ApplicationContext(this, toolContext);
    }
    
    /**
     * This method will run for the command line.
     * 
     * @param args
     * @param in
     * @param out
     * @param err
     * @return 
     */
    public int runCommandLine (String[] args, InputStream in, 
                   PrintStream out, PrintStream err) 
    {
        trace("in PatchMgrCli->runCommandLine()");
        // Exit codes: 0 on success or after help, 1 for null args or an argument error, 2 for any
        // other failure.
        if (args == null) {
           trace(" ----->args = null");
            return 1;
        }
        try {

        //
        // Start by digging out the name server host, type and scope, since those
        // will be needed for parsing and for determining other options.  They
        // come from the toolContext object.
        //
            nameServerScope = 
                (AdminMgmtScope)toolContext.getParameter("ToolContext.MGMTSCOPE");
            // The host named by the tool context's management scope becomes the default target
            // when no machine is given.
            nameServer = nameServerScope.getMgmtServerName();
            trace( " ----->nameServer: " + this.nameServer);

            nameServerType = nameServerScope.getMgmtScopeType();
            trace( " ----->nameServerType: " + this.nameServerType);

            //
            // Initialize the command line options.
            //
            trace( " ----->calling initCommandLineOptions");
            // Must run before doFirstArgPass, which registers coTaskFile and coHelp with its
            // parser; without this they would still be null there.
            initCommandLineOptions();

            //
            // Do a partial scan of the command line arguments, to pick
            // out just enough info so that the entire arg set can be parsed
            // and checked. Reset state as necessary.
            //
            trace( " ----->calling doFirstArgPass");
            doFirstArgPass(args);
            
            // Builds new task and help option objects before the full parse, so the second parser
            // does not reuse the objects the first pass has already parsed into.
            initCommandLineOptions();

            //
            // check for options on the command line.
            // throw errors as necessary.
            //
            trace( " ----->calling parseAndValidateArgs");
            parseAndValidateArgs(args);
        }
        catch (PatchCliHelpException phe) 
        {
            trace( " ----->got PatchCliHelpException: " + phe);
            // Help was already printed by the parser; this counts as success.
            return 0;
        }
        catch (PatchCliArgParsingException parsing_except) 
        {

            trace( " ----->got PatchCliArgParsingException: " + 
                                    parsing_except.getLocalizedMessage());
            return 1;
        }
        catch (PatchException pmex) 
        {

            trace( " ----->got PatchException: " + pmex);
            System.out.println(pmex.getLocalizedMessage());
            return 2;
        } catch (Exception generex) 
        {
            trace( " ----->got Exception: " + generex);
            return 2;
        }
        //
        // Now finally do the stuff we came for.
        //
        try 
        {
            trace( " ----->calling doOperation");
            this.doOperation();
            return 0;
        }
        catch (PatchException ex) {
            trace(" ----->runCommandLine, PatchException:  " + 
                ex.getLocalizedMessage());
            System.out.println(ex.getLocalizedMessage());
            return 2;
        } catch (AdminException ex1) {
            trace(" ----->runCommandLine, AdminException:  " + 
                ex1.getLocalizedMessage());
            return 2;
        } catch (Exception ex) {
            trace(" ----->runCommandLine, Exception:  " + 
                ex.getLocalizedMessage());
            System.out.println(ex.getLocalizedMessage());
            if ( getDebugStatus()) {
                ex.printStackTrace();
                }
            return 2;
        }
    }

    /**
     * This method will parse and validate the arguments.
     * 
     * @param args
     * @throws Exception
     */
    private void parseAndValidateArgs(String[] args) throws Exception
    {
        try 
        {
            switch(this.getOperation())
            {
            case ADD_PATCH:
                checkForAddOptions(args);
                break;
            case REMOVE_PATCH:
                checkForRemoveOptions(args);
                break;
            case DOWNLOAD_PATCH:
                checkForDownloadOptions(args);
                break;
            case ANALYZE_PATCH:
                this.checkForAnalyzeOptions(args);
                break;
            case LIST_PATCH:
                this.checkForListOptions(args);
                break;
            case UPDATE_PATCH:
                this.checkForUpdateOptions(args);
                break;
            // doFirstArgPass rejects a missing or unknown task letter before this point.
            default: // should *NEVER* happen
                trace( "parseAndValidateArgs: should never get here");
                trace("couldn't recognize switch:  " + 
                this.getOperation());
            }
        } 
        catch (Exception ex) 
        {
            throw(ex);
        }
    }

     /**
     * This method will do a first pass check of arguments, mainly to
     *   find out which task is requested.
     *
     * @param args a string array of task command line string arguments.
		 * @throws Exception
     */
    private void doFirstArgPass(String[] args) throws Exception
    {
        trace( "in PatchMgrCli->doFirstArgPass()");

        // printing array of argument strings to screen
        int len = args.length;
        trace(" --- parseMyArgs->args.length = " + len);
        for (int i = 0; i < len; i++)
            trace(" --- args[" + i + "] = " + args[i]);

        // This first parser knows only the task and help options. Everything else is left
        // unmatched here and checked by the per-task parser.
        PmCommandParser parser = new PmCommandParser("PatchMgrCli", 
                                                     "Command line tool for manipulating jobs", true,
                                                     null, null, this.getResourceBundle());

        try {
            parser.addOption(this.coTaskFile);
            parser.addOption(this.coHelp);
            if (!parser.parseArgs(args)) {
                trace(" --- Error parsing args");
                throw new PatchCliArgParsingException("EXM_PM_CLI_MISSING_ARG");
            }
                if (this.coTaskFile.wasSet() ) {
                String task = (String)this.coTaskFile.getValue();
                trace(" --- Task = " + task);
                // Only the first character picks the task; see setTaskOperation for the letters.
                setTaskOperation(task.charAt(0));
                }
            if (this.coHelp.wasSet())
            {}
                
            if (this.getOperation() == (-1)) {
                trace(" --- Error:  iOperation == -1");
                throw new PatchException("EXM_PM_CLI_NO_PATCHMGR_TASK");
            }
            } catch (Throwable ex) {
                trace(" --- doFirstArgPass: Throwable type-of-exception");
                if (getDebugStatus() )
                    ex.printStackTrace();
                if (ex instanceof Exception)
                    throw (Exception)ex;
                throw new PatchCliArgParsingException("EXM_PM_CLI_GENERIC_ERROR");
             }
    }

    /**
     * This method will check for add options.
     * 
     * @param args
     * @throws Exception
     */
    private void checkForAddOptions(String[] args) throws Exception
    {
      String                 strHomedir = null;
      CommandLineOption coPatchid;
      CommandLineOption coPatchDir;
      CommandLineOption coMachineName;
      CommandLineOption coXArgs;
      PmCommandParser parser = null;

      trace("in PatchMgrCli->checkForAddOptions()");
      parser = new PmCommandParser("smpatch_add", 
                                   getLocalizedMessage("smpatchadd_description"), true,
                                   null, null, this.getResourceBundle());

    /******************************************************************/
    /* Create command line options to parse from command line			  */
    /******************************************************************/
      coPatchid = new CommandLineOption
                (                
                   /* i18n - start */
                   "patch ID", getLocalizedMessage("arg_patchid_desc"),
                   /* i18n - end */
                    "i",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    true,  /* multple values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );

      coPatchDir = new CommandLineOption
                (                
                   /* i18n - start */
                   "patchdir", getLocalizedMessage("arg_homedir_desc"),
                   /* i18n - end */
                    "d",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    "",    /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
      coMachineName = new CommandLineOption
                (                
                   /* i18n - start */
                   "machinename", getLocalizedMessage("arg_machinename_desc"),
                   /* i18n - end */
                    "n",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    true,  /* multiple values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
      coXArgs = new CommandLineOption
                (                
                   /* i18n - start */
                   "xArgs", getLocalizedMessage("arg_xargpminatall_desc"),
                   /* i18n - end */
                    "x",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    true,  /* multple values                    */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
     try {
         parser.addOption(this.coTaskFile);
         parser.addOption(coPatchid);
         parser.addOption(coPatchDir);
         parser.addOption(coMachineName);
         parser.addOption(coXArgs);
         parser.addOption(this.coHelp);
          if (!parser.parseArgs(args)) {
                trace(" ----- Error parsing args");
                throw new Exception("parseArgs failed");
         }

       
         // process command line
        if (coPatchDir.wasSet())
        {
          strHomedir = (String)coPatchDir.getValue();
          trace(" ----- strHomedir: " + strHomedir);
       }

        if (coPatchid.wasSet())
        {
          this.vPatches = coPatchid.getValues();
          this.bCmdPatchid = true;
        }

        if (coMachineName.wasSet())
        {
            this.vMachines = coMachineName.getValues();
            this.bCmdMachine = true;
         }

        // Processed after -i and -n, so an id or machine list passed as "-x name=file" is rejected
        // as a duplicate when the matching direct option was also given.
        if (coXArgs.wasSet()) {
                Vector XArgsRef  = coXArgs.getValues();
                trace("xarg was set : "+XArgsRef);

                parseXAddOptions(XArgsRef);
                trace(" ----- XArgs="+XArgsRef);
         }

          // Help is acted upon only after the options above were read, so a bad -x value is
          // reported before any usage text.
          if (this.coHelp.wasSet()) {
            trace(" ----- read in help");
            parser.printUsage();
            throw new PatchCliHelpException(null);
         }


         // Leftover arguments are joined with a trailing space each, e.g. "foo bar ", for the
         // error message.
         String args_left[] = parser.getUnmatchedOptions();
         if (args_left.length > 0) {
                String arg_string = "";
                for (int arg_i = 0; arg_i < args_left.length; arg_i++) {
                arg_string += args_left[arg_i] + " ";
                }
                throw new PatchCliArgParsingException("EXM_PM_CLI_BAD_ARGS",
                        arg_string);
        }
        
        

      //
      // At this point we should have enough info to prepare:
      //
      //   1:  list of host objects as vector named (vMObjs)
      //   2:  list of patch objects as vector named (vObjs)
      //

          // throw error if patch ids are not set
       if (!this.bCmdPatchid) {
               System.out.println("\n");
               throw new PatchException("EXM_PM_CLI_NO_PATCHIDS");
        }

        // From here, any check that fails clears this flag instead of throwing at once, so every
        // problem is printed before the add is refused.
        this.bCmdVerifyPassed = true;

       // With no -n and no machine list the add targets the name server host.
       if (this.vMachines.size() == 0)
                // add default host - current host we are on
                this.vMachines.add(this.nameServer);

        // Keeps the first occurrence of each name in order; names failing the syntax check clear
        // bCmdVerifyPassed.
        this.vMachines = validateMachineNames(this.vMachines);
        if (this.vMachines.size() == 0) {
               System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_NO_ADD");
        }
        // With the name server host "hostA", the default is "hostA:/var/sadm/spool". On hostA
        // itself createMachineElements treats that as a directory on the same host. Any other host
        // gets it as a shared directory that must be mounted.
        if (strHomedir == null) {
                strHomedir = nameServer+":"+DEFAULT_PATCHSPOOL_DIR;
                trace(" ----- get default strHomedir: " + strHomedir);
          }

        //
        // Create machine objects (have wrapper, server, etc.)
        //
        createMachineElements(strHomedir, vMachines );

      if (this.vMObjs.size() == 0) {
            // throw error if no machines are OK
               System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_NO_ADD");
        }

        //
        // get patchDir
        //
        PatchHostData mobj = (PatchHostData)this.vMObjs.elementAt(0);
        // The spool is mounted on the first host only, and every failure path below unmounts it
        // before throwing. patchdir is the mounted path for a shared directory, otherwise the
        // directory as given.
        String patchdir = mountPatchDir(mobj);
        // 
        // get valid machines
        //
        this.vMachines = verifyMachines();
        // verifyMachines compares every host with the first; a mismatch clears bCmdVerifyPassed,
        // and this stops the add.
        if (!this.bCmdVerifyPassed) {
                unmountPatchDir(mobj);
                System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_NO_ADD");
        }

            // check that the patch ids have no duplicates or bad formatted names
            // return unique list
            this.vPatches = validatePatchIds(this.vPatches);

        // Duplicates are dropped with a message, and malformed ids clear bCmdVerifyPassed. The
        // remaining ids are then verified and ordered against the first host alone.
        if (this.vPatches.size() == 0) {
                unmountPatchDir(mobj);
                System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_NO_ADD");
        }

        //
        // Verify and sequence the patches, then create patch elements
        //
        createPatchElements(preVerifyPatches(this.vPatches, 
                        patchdir, strHomedir));

        //
        // unmount the patch directory
        //
        unmountPatchDir(mobj);

        // preVerifyPatches clears the flag for ids missing from the spool, for ids that fail
        // verification, and for prerequisites not in the requested list.
        if (!this.bCmdVerifyPassed) {
               System.out.println("\n");
            throw new PatchException("EXM_PM_CLI_NO_ADD");
        }
        
     } catch (PatchCliHelpException phe) {
        throw phe;
     } catch (PatchCliArgParsingException parsing_except) {
        trace("print usage for PatchCliArgParsingException");
        parser.printUsage(parsing_except.getLocalizedMessage());
        throw parsing_except;
     }
    catch (PatchException pmex) 
    {
        trace("checkForAddOptions:  PatchException");
        throw pmex;
    } catch (Throwable ex) {
        trace("checkForAddOptions:  Throwable type-of-exception");
        if (getDebugStatus() )
            ex.printStackTrace();
        throw(new PatchCliArgParsingException("EXM_PM_CLI_GENERIC_ERROR"));
          }
      } 

      /**
     * This method will check the cli arguments for a remove patch option.
     * 
     * @param args 
     * @throws java.lang.Exception
     */
    private void checkForRemoveOptions(String[] args) throws Exception
    {
      CommandLineOption coPatchid;
      CommandLineOption coMachineName;
      PmCommandParser parser = null;
      parser = new PmCommandParser("smpatch_remove", 
                           getLocalizedMessage("smpatchremove_description"), true,
                                   null, null, this.getResourceBundle());

      coPatchid = new CommandLineOption
                (                
                  /* i18n - start */
                  "patch ID", getLocalizedMessage("arg_patchid_desc"),
                  /* i18n - end */
                    "i",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );

      coMachineName = new CommandLineOption
                (                
                  /* i18n - start */
                  "machinename", getLocalizedMessage("arg_machinename_desc"),
                  /* i18n - end */
                    "n",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );

    try {
         parser.addOption(this.coTaskFile);
         parser.addOption(coPatchid);
         parser.addOption(coMachineName);
         parser.addOption(this.coHelp);

          if (!parser.parseArgs(args)) 
          {
                trace("Error parsing args");
                throw new Exception("parseArgs failed");
         
         }

        if (coPatchid.wasSet())
              
          {
          this.vPatches = coPatchid.getValues();
          this.bCmdPatchid = true;
          }
            
        if (coMachineName.wasSet())
          {
          this.vMachines = coMachineName.getValues();
          this.bCmdMachine = true;
          }

          if (this.coHelp.wasSet()) {
            trace("read in help");
            parser.printUsage();
            throw new PatchCliHelpException(null);
         }


         String args_left[] = parser.getUnmatchedOptions();
         if (args_left.length > 0) {
                String arg_string = "";
                for (int arg_i = 0; arg_i < args_left.length; arg_i++) {
                arg_string += args_left[arg_i] + " ";
                }
                throw new PatchCliArgParsingException("EXM_PM_CLI_BAD_ARGS",
                        arg_string);
        }
        
        trace("checkForRemoveOptions ----- ");
        //
        // At this point we should have enough info to execute the agent.
        //
        //   1.  Prepare list of Patch objects
        //   2. Prepare list of machine objects.
        //
        //
            // 1
           if (!this.bCmdPatchid ) {
                // throw error in case user didn't give patch ids
                throw new PatchException("EXM_PM_CLI_NO_PATCHIDS");
            }
        // make sure vPatches will contain unique list of proper patch ids
        this.bCmdVerifyPassed = true;
        // Remove accepts one -i value (multiple values off), so this mainly checks its format
        // unless an id list reaches vPatches by another route.
        this.vPatches = validatePatchIds(this.vPatches);
           if (this.vPatches.size() == 0) {
                throw new PatchException("");
            }

            // 2
       if (this.vMachines.size() == 0)
                // add default host - current host we are on
                this.vMachines.add(this.nameServer);

        // get machine list
        this.vMachines = validateMachineNames(this.vMachines);
        if (this.vMachines.size() == 0) {
                throw new PatchException("");
        }

        //
        // Create machine objects (have wrapper, server, etc.)
        //
        createMachineElements("/", this.vMachines);

      // createMachineElements was given "/" above. With no colon, every host takes the
      // local-directory case and only its root directory is checked. Hosts that cannot be reached
      // are left out of vMObjs.
      if (this.vMObjs.size() == 0) {
            // throw error if no machines are OK
                throw new PatchException("");
        }
        // and verify machines
        this.vMachines = verifyMachines();

          // create list of patch objects
        this.createPatchElements(this.preVerifyPatchRm(this.vPatches));
          // preVerifyPatchRm returns the ids unchanged; the flag reflects earlier checks,
          // including verifyMachines.
          if (!this.bCmdVerifyPassed) 
            throw new PatchException("");
    
    } catch (PatchCliHelpException phe) {
        throw phe;
        
       } catch (PatchCliArgParsingException parsing_except) {
            // print out usage information
            // now will throw to main class
            parser.printUsage(parsing_except.getLocalizedMessage());
        throw parsing_except;
        
       }
    catch (PatchException pmex) 
    {
        trace("checkRemoveAddOptions:  PatchException");
        throw pmex;
    } catch (Throwable ex) {
        trace("checkForRemoveOptions:  Throwable type-of-exception");
        if (getDebugStatus() )
            ex.printStackTrace();
        throw(new PatchCliArgParsingException("EXM_PM_CLI_GENERIC_ERROR"));
          }
    
      }
    
    /**
     * This method will check the cli arguments for a download patch option.
     * 
     * @param args
     * @throws Exception
     */
    private void checkForDownloadOptions(String[] args) throws Exception
    {
        String                  strDlDir = null;
        String                  strTrgMachine = null;
        CommandLineOption coPatchid;
        CommandLineOption coDownloadDir;
        CommandLineOption coServerName;
        CommandLineOption coXArgs;       
        PmCommandParser parser = null;

        trace("in PatchMgrCli->checkForDownloadOptions()");
        parser = new PmCommandParser("smpatch_download",
                                     getLocalizedMessage("smpatchdownload_description"),
                                     true, null, null,
                                     this.getResourceBundle());

        /******************************************************************/
        /* Create command line options to parse from command line                 */
        /******************************************************************/
          coPatchid = new CommandLineOption
                (                
                  /* i18n - start */
                  "patch ID", getLocalizedMessage("arg_patchid_desc"),
                  /* i18n - end */
                    "i",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    true,  /* multple values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );

    
          coDownloadDir = new CommandLineOption
                (                
                  /* i18n - start */
                  "patchdir", getLocalizedMessage("arg_homedir_desc"),
                  /* i18n - end */
                    "d",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    "",    /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
          coServerName = new CommandLineOption
                (                
                  /* i18n - start */
                  "target machine", getLocalizedMessage("arg_refmachine_desc"),
                  /* i18n - end */
                    "n",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    "",  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
           coXArgs = new CommandLineOption
                (                
                   /* i18n - start */
                   "xArgs", getLocalizedMessage("arg_xargpmdownl_desc"),
                   /* i18n - end */
                    "x",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    true,  /* multple values                    */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
             
        try {
             parser.addOption(this.coTaskFile);
             parser.addOption(coPatchid);
             parser.addOption(coDownloadDir);
             parser.addOption(coServerName);
             parser.addOption(coXArgs);
             parser.addOption(this.coHelp);

            if (!parser.parseArgs(args)) {
                trace(" ----- Error parsing args");
                throw new Exception("parseArgs failed");
                
            }

            // 
            // process command line
            //
        if (coDownloadDir.wasSet())
 
            {
            strDlDir = (String)coDownloadDir.getValue(); 
            trace(" ----- strDlDir: " + strDlDir);
            }

        if (coServerName.wasSet())
 
            {
            strTrgMachine = (String)coServerName.getValue();
            this.bDownloadForHost = true;
            trace(" ----- strTrgMachine: "+strTrgMachine);
            }

        if (coPatchid.wasSet()) {
            // -n and -i are mutually exclusive: either the host's needs or an explicit id list
            // drive the download.
            if (this.bDownloadForHost) {
                throw new PatchCliArgParsingException("EXM_PM_CLI_HOST_OR_ID");
            }
            this.vPatches = coPatchid.getValues();
            this.bCmdPatchid = true;
         }

        // Runs after -i and -n have been read on purpose. parseXDownloadOptions rejects an id list
        // when bDownloadForHost is already set, or when bCmdPatchid already is.
        if (coXArgs.wasSet()) {
                Vector XArgsRef  = coXArgs.getValues();
                trace(" ----- xarg was set : "+XArgsRef);

                parseXDownloadOptions(XArgsRef);
                trace(" ----- XArgs="+XArgsRef);
         }

          if (this.coHelp.wasSet()) {
            trace(" ----- read in help");
            parser.printUsage();
            throw new PatchCliHelpException(null);
         }

         String args_left[] = parser.getUnmatchedOptions();
         if (args_left.length > 0) {
                String arg_string = "";
                for (int arg_i = 0; arg_i < args_left.length; arg_i++) {
                arg_string += args_left[arg_i] + " ";
                }
                throw new PatchCliArgParsingException("EXM_PM_CLI_BAD_ARGS",
                        arg_string);
        }
            // 1
           if (!(this.bCmdPatchid ^= this.bDownloadForHost)) {
                // neither patch ids nor target host given: download for the
                // name server host
                strTrgMachine = this.nameServer;
                // Reached only when neither -i (or an id list through -x) nor -n was given. The
                // "^=" above also stores its result in bCmdPatchid. Both set together was rejected
                // earlier, so the XOR is false only when both are unset. The download then runs in
                // host mode for the name server host.
                this.bDownloadForHost = true;
                trace(" ----- get host - as default"+strTrgMachine);
            }

            // 2
            if (strTrgMachine == null) {
                // Reached when ids were given; the download host is then the name server host.
                strTrgMachine = this.nameServer;
            }
            // Without a colon the directory is taken as local to the target host.
            if (strDlDir == null) {
                strDlDir = DEFAULT_PATCHSPOOL_DIR;
            }

            this.bCmdVerifyPassed = true;
            // Must be set before createMachineElements, which creates the default spool directory
            // only for download or update.
            this.bDownloadOp = true;

            this.vMachines.add(strTrgMachine);

            // create machines
            createMachineElements(strDlDir,
                        this.vMachines);
            if (!this.bCmdVerifyPassed) {
                throw new PatchException("");
         }
            // In host mode no patch objects are made here; the ids come from the host assessment
            // at download time.
            if (!this.bDownloadForHost) { // create patch objects for host
              // make sure vPatches will contain unique list of proper patch ids
                this.vPatches = validatePatchIds(this.vPatches);

               if (!this.bCmdVerifyPassed) 
                    throw new PatchException("");

               if (this.vPatches.size() == 0) {
               System.out.println("\n");
                    throw new PatchException("");
                }

                createPatchElements(this.vPatches);
            }

     } catch (PatchCliHelpException phe) {

            throw phe;
        } catch (PatchCliArgParsingException parsing_except) {
           trace("print usage for PatchCliArgParsingException");
            parser.printUsage(parsing_except.getLocalizedMessage());
            throw parsing_except;
        } catch (PatchException pmex) {
               trace("checkForAddOptions:  PatchException");
            throw pmex;
        } catch (Throwable ex) {
               trace("checkForAddOptions:  Throwable type-of-exception");
               if (getDebugStatus() )
                   ex.printStackTrace();
               throw(new PatchCliArgParsingException("EXM_PM_CLI_GENERIC_ERROR"));
          }

      }

    /**
     * This method will check the cli arguments for an analyze patch option.
     * 
     * @param args
     * @throws Exception
     */
    private void checkForAnalyzeOptions(String[] args) throws Exception
    {
        String machine = null;
        CommandLineOption coServerName;
        PmCommandParser parser = null;

        trace("in PatchMgrCli->checkForAnalyzeOptions()");
        parser = new PmCommandParser("smpatch_analyze", 
                               getLocalizedMessage("smpatchanalyze_description"), true,
                                   null, null, this.getResourceBundle());

        /******************************************************************/
        /* Create command line options to parse from command line                 */
        /******************************************************************/

      /**
       *  here we build command line options for given argument for patchmgr
       **/
          coServerName = new CommandLineOption
                (                
                  /* i18n - start */
              		"machinename", getLocalizedMessage("arg_machinename_desc"),
              		/* i18n - end */
                    "n",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );

           try {
             // 
             // registering all command line options
               parser.addOption(this.coTaskFile);
               parser.addOption(coServerName);
            parser.addOption(this.coHelp);

             // 
             // parsing
             //
            if (!parser.parseArgs(args))
            {
            trace("Error parsing args");
            throw new Exception("parseArgs failed");
            }
            //
            // get argument values
            //
            if (coServerName.wasSet()) {
                machine = (String)coServerName.getValue();
                this.bCmdMachine = true;
            }

            if (this.coHelp.wasSet()) {
                trace("read in help");
                parser.printUsage();
               throw new PatchCliHelpException(null);

            }

                String args_left[] = parser.getUnmatchedOptions();
                if (args_left.length > 0) {
                    String arg_string = "";
               for (int arg_i = 0; arg_i < args_left.length; arg_i++) {
               arg_string += args_left[arg_i] + " ";
               }
                throw new PatchCliArgParsingException("EXM_PM_CLI_BAD_ARGS",
               arg_string);
               }
            //
            // Everything was fine, create the host object
            //
            trace(" --- Parsing done");
            // Analyze handles a single host, defaulting to the name server host.
            if (!this.bCmdMachine)
                machine = this.nameServer;
            trace(" --- "+machine);
            PatchHostData mobj = new PatchHostData();
            mobj.setPatchHost(machine);
            vMObjs.addElement(mobj);
        
     } catch (PatchCliHelpException phe) {
        // don't print anything
        throw phe;
        //
        // Here happens if error occurred or user requested to print usage
        //
       } catch (PatchCliArgParsingException parsing_except) {
            parser.printUsage(parsing_except.getLocalizedMessage());
        throw parsing_except;
    }
        //
        // custom exception thrown from this and derived modules
        //
 catch (PatchException pmex) 
    {
        throw pmex;
    //
    // unknown exceptions
    //
    } catch (Throwable ex) {
        trace(" ---  Throwable type-of-exception");
        if (getDebugStatus() )
            ex.printStackTrace();
        throw(new PatchCliArgParsingException("EXM_PM_CLI_GENERIC_ERROR"));
          }
      }

    /**
     * This method will check the cli arguments for an update patch option.
     * 
     * @param args
     * @throws Exception
     */
    private void checkForUpdateOptions(String[] args) throws Exception
    {
        this.trace("in PatchMgrCli->checkForUpdateOptions()");
        String machine = null;
        String strDownloadDir = null;
        // Set before parsing, so createMachineElements below sees an update and creates the
        // default spool directory when it is the one named.
        this.bUpdateOp = true;
        CommandLineOption coPatchDir;
        CommandLineOption coMachineName;
        PmCommandParser parser = null;
        parser = new PmCommandParser("smpatch_update", 
                                     getLocalizedMessage("smpatchupdate_description"), true,
                                     null, null,
                                     this.getResourceBundle());
        //
        // Create command line options to parse from command line
        //

        /**
         * here we build command line options for given argument for patchmgr
         */
        coPatchDir = new CommandLineOption
                (                
                  /* i18n - start */
                  "patchdir", getLocalizedMessage("arg_homedir_desc"),
                  /* i18n - end */
                    "d",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    "",  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
        coMachineName = new CommandLineOption
                (                
                  /* i18n - start */
                   "machinename", getLocalizedMessage("arg_machinename_desc"),
                   /* i18n - end */
                    "n",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    false, /* no values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );

        try {
            // registering all command line options
            parser.addOption(this.coTaskFile);
            parser.addOption(coPatchDir);
            parser.addOption(coMachineName);
            parser.addOption(this.coHelp);

            // parsing

            if (!parser.parseArgs(args))
            {
                trace(" ----- Error parsing args");
                throw new Exception("parseArgs failed");
            }

            if (coPatchDir.wasSet()) { 
                strDownloadDir = (String)coPatchDir.getValue(); 
                this.trace(" --------- strDlDir: " + strDownloadDir);
                }

            if (coMachineName.wasSet()) 
            { 
            machine = (String)coMachineName.getValue();
            this.bDownloadForHost = true;
            this.trace(" ----- strTrgMachine: " + machine);
            }

            if (this.coHelp.wasSet()) {
                this.trace(" ------- read in help");
                parser.printUsage();
                throw new PatchCliHelpException(null);

            }

            // we got unknown arguments ???
            String args_left[] = parser.getUnmatchedOptions();
            if (args_left.length > 0) {
                String arg_string = "";
                for (int arg_i = 0; arg_i < args_left.length; arg_i++) {
                    arg_string += args_left[arg_i] + " ";
                }
                throw new PatchCliArgParsingException("EXM_PM_CLI_BAD_ARGS",
                arg_string);
            }
            //
            // Everything was fine, create the host objects
            //

            this.trace(" ------ Parsing Done");
            // Without -n the update targets the name server host, and without -d the default spool
            // directory local to it.
            if (machine == null)
                machine = this.nameServer;
            if (strDownloadDir == null) {
                strDownloadDir = DEFAULT_PATCHSPOOL_DIR;
            }

            this.bCmdVerifyPassed = true;
            this.bUpdateOp = true;

            // Forces host mode, so dloadPatches downloads what the host assessment reports rather
            // than a list of ids.
            this.bDownloadForHost = true;
            this.vMachines.add(machine);

            // create machines
            this.createMachineElements(strDownloadDir,
                    this.vMachines);

            if (!this.bCmdVerifyPassed)	{
                throw new PatchException("");
            }

        } catch (PatchCliHelpException phe) {
            // don't print anything

            throw phe;
            //
            // Here happens if error occurred or user requested to print usage
            //
        } catch (PatchCliArgParsingException parsing_except) {

            this.trace("print usage for PatchCliArgParsingException");
            parser.printUsage(parsing_except.getLocalizedMessage());
            throw parsing_except;
        }
            //
            // custom exception thrown from this and derived modules
            //
        catch (PatchException pex) {

            this.trace("checkForUpdateOptions:  PatchException");

            throw pex;
        } catch (Throwable ex) {
            this.trace("checkForUpdateOptions:  Throwable type-of-exception");
            if ( this.getDebugStatus())
            ex.printStackTrace();
            throw(new PatchCliArgParsingException("EXM_PM_CLI_GENERIC_ERROR"));
        }
    }

    /**
     * This method will check the cli arguments for a list patch option.
     * 
     * @param args 
     * @throws java.lang.Exception
     */
    private void checkForListOptions(String[] args) throws Exception
    {

        CommandLineOption coMachineName;
        CommandLineOption coXArgs;
        PmCommandParser parser = null;

        trace("in PatchMgrCli->checkForListOptions()");
        parser = new PmCommandParser("smpatch_list",
                                     getLocalizedMessage("smpatchlist_description"), true,
                                     null, null,
                                     this.getResourceBundle());

      /**
       * here we build command line options for given argument for patchmgr
       **/
          coMachineName = new CommandLineOption
                (                
                  /* i18n - start */
              		"machinename", getLocalizedMessage("arg_machinename_desc"),
              		/* i18n - end */
                    "n",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    true,  /* multiple values */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
           coXArgs = new CommandLineOption
                (                
                   /* i18n - start */
                   "xArgs", getLocalizedMessage("arg_xargpminatall_desc"),
                   /* i18n - end */
                    "x",   /* single char ID */
                    1,     /* needs an argument to follow it    */
                    true,  /* mandatory                         */
                    true,  /* multple values                    */
                    null,  /* default value */
                    false, /* Not yet not supported  - UI only  */
                    false  /* Not yet not supported  - UI only  */
                );
             
        try {
             // registering all command line options
               parser.addOption(this.coTaskFile);
               parser.addOption(coMachineName);
               parser.addOption(coXArgs);
            parser.addOption(this.coHelp);

             // parsing
             //
            if (!parser.parseArgs(args))
            {
            trace("Error parsing args");
            throw new Exception("parseArgs failed");
            }
            if (coMachineName.wasSet()) 
            { 
            this.vMachines = coMachineName.getValues();
            this.bCmdMachine = true;
            }
            if (coXArgs.wasSet()) {
                Vector XArgsRef  = coXArgs.getValues();
                trace("xarg was set : "+XArgsRef);

                parseXListOptions(XArgsRef);
                trace(" --- XArgs="+XArgsRef);
         }

            if (this.coHelp.wasSet()) {
                trace("read in help");
                parser.printUsage();
               throw new PatchCliHelpException(null);

            }

                String args_left[] = parser.getUnmatchedOptions();
                if (args_left.length > 0) {
                    String arg_string = "";
               for (int arg_i = 0; arg_i < args_left.length; arg_i++) {
               arg_string += args_left[arg_i] + " ";
               }
                throw new PatchCliArgParsingException("EXM_PM_CLI_BAD_ARGS",
               arg_string);
               }
            //
            // Everything was fine, create the host objects
            //
            trace(" --- Parsing done");

            // With no -n and no machine list the name server host is listed.
            if (!this.bCmdMachine)
                this.vMachines.add(this.nameServer);

            trace(" --- "+vMachines);

            if (this.vMachines.size() == 0) {

                throw new PatchException("EXM_INTERNAL", "CheckkListHost");

            }
            // Host objects get only a name here; listPatches opens the connections itself.
            Enumeration vm = vMachines.elements();
            while (vm.hasMoreElements()) {

                PatchHostData mobj = new PatchHostData();
                mobj.setPatchHost((String)vm.nextElement());
                vMObjs.addElement(mobj);
            }

     } catch (PatchCliHelpException phe) {
        // don't print anything
        throw phe;
        //
        // Here happens if error occurred or user requested to print usage
        //
       } catch (PatchCliArgParsingException parsing_except) {
            parser.printUsage(parsing_except.getLocalizedMessage());
        throw parsing_except;
    }
        //
        // custom exception thrown from this and derived modules
        //
 catch (PatchException pmex) 
    {
        throw pmex;
    //
    // unknown exceptions
    //
    } catch (Throwable ex) {
        trace(" ---  Throwable type-of-exception");
        if (getDebugStatus() )
            ex.printStackTrace();
        throw(new PatchCliArgParsingException("EXM_PM_CLI_GENERIC_ERROR"));
          }

      }

      /**
       * This method will parse the X Add options.
       * 
       * @param XArgs
       * @throws PatchException 
       * @throws PatchCliArgParsingException
       * @throws PatchCliHelpException
       */
      public void parseXAddOptions(Vector XArgs)
          throws PatchException, PatchCliArgParsingException, PatchCliHelpException
      {
        Enumeration e = XArgs.elements();
        while( e.hasMoreElements() ) {
        String argString = ((String)e.nextElement()).trim();
        // lets' parse property name
            int nPos = argString.indexOf("=");
            // Every -x argument must have the form name=value.
            if( nPos == -1 )  {
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", argString);
            }
            // Split at the first "=", so the value may itself contain "=". Only the value is
            // trimmed: in "k =v" the name keeps its trailing space and does not match.
            String propertyValue = argString.substring(nPos+1, argString.length()).trim();
            String property = argString.substring(0,nPos);
            trace("Parsed out x property:  " + property);
            trace("Parsed out x property value:\t "+propertyValue);
            // Property names are compared with localized strings from the resource bundle, so the
            // accepted names follow the bundle in use.
            if( 0  == property.compareTo(getLocalizedMessage("xprop_idlist")) ) {
                // The list from the file is accepted only if no list of that kind came earlier,
                // from -i or from another -x.
                if( !this.bCmdPatchid ) {
                    this.vPatches = fileToVectorOfStrings(propertyValue);
                    if( this.vPatches.size() == 0 ) {
                        throw new PatchException("EXM_PM_CLI_EMPTY_PLIST", propertyValue);
                    }
                    this.bCmdPatchid=true;
                }
                else
                    throw new PatchCliArgParsingException("EXM_PM_CLI_DUP_PATCH_OPTION");
            }
            else if( 0  == property.compareTo(getLocalizedMessage("xprop_mlist")) ) {
                if( !this.bCmdMachine ) {
                    this.vMachines = fileToVectorOfStrings(propertyValue);
                    if( this.vMachines.size()==0 ){
                        throw new PatchException("EXM_PM_CLI_EMPTY_MLIST", propertyValue );
                    }
                    this.bCmdMachine = true;
                }
                else
                    throw new PatchCliArgParsingException("EXM_PM_CLI_DUP_MACHINE_OPTION");
            }
            else
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", property);
        } //end while
      }
            
      /**
       * This method will parse the x remove patch options.
       * 
       * @param XArgs
       * @throws PatchException 
       * @throws PatchCliArgParsingException 
       * @throws PatchCliHelpException
       */
      public void parseXRemoveOptions(Vector XArgs)
          throws PatchException, PatchCliArgParsingException, PatchCliHelpException
      {
        String propertyValue;
        String property;
        
        Enumeration e = XArgs.elements();
        while( e.hasMoreElements() ) {
        String argString = ((String)e.nextElement()).trim();

        // lets' parse property name
            int nPos = argString.indexOf("=");
            if( nPos == -1 )  {
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", 
														argString);
            }
            propertyValue = argString.substring(nPos+1, argString.length()).trim();
            property = argString.substring(0,nPos);
            trace("Parsed out x property:  " + property);
            trace("Parsed out x property value:\t "+propertyValue);

            if( 0  == property.compareTo(getLocalizedMessage("xprop_idlist")) ) {
                if( !this.bCmdPatchid ) {
                    this.vPatches = fileToVectorOfStrings(propertyValue);
                    if( this.vPatches.size() == 0 ) {
                        throw new PatchException("EXM_PM_CLI_EMPTY_PLIST", 
						propertyValue);
                    }
                    this.bCmdPatchid=true;
                }
                else
                    throw new PatchCliArgParsingException("EXM_PM_CLI_DUP_PATCH_OPTION");
            }
            else if( 0  == property.compareTo(getLocalizedMessage("xprop_mlist")) ) {
                if( !this.bCmdMachine ) {
                    this.vMachines = fileToVectorOfStrings(propertyValue);
                    if( this.vMachines.size()==0 ){
                        throw new PatchException("EXM_PM_CLI_EMPTY_MLIST", propertyValue );
                    }
                    this.bCmdMachine = true;
                }
                else
                    throw new PatchCliArgParsingException("EXM_PM_CLI_DUP_MACHINE_OPTION");
            }
            else
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", property);
        } //end while
      }

      /**
       * This method will parse the X List options.
       * 
       * @param XArgs
       * @throws PatchException 
       * @throws PatchCliArgParsingException 
       * @throws PatchCliHelpException
       */
      public void parseXListOptions(Vector XArgs)
          throws PatchException, PatchCliArgParsingException, PatchCliHelpException
      {
        String propertyValue;
        String property;
        
        trace("in PatchMgrCli->parseXListOptions()");
        Enumeration e = XArgs.elements();
        while( e.hasMoreElements() ) {
        String argString = ((String)e.nextElement()).trim();

        // lets' parse property name
            int nPos = argString.indexOf("=");
            if( nPos == -1 )  {
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", 
												argString);
            }
            propertyValue = argString.substring(nPos+1, argString.length()).trim();
            property = argString.substring(0,nPos);
            trace(" ----- Parsed out x property:  " + property);
            trace(" ----- Parsed out x property value:\t "+propertyValue);
            if( 0  == property.compareTo(getLocalizedMessage("xprop_mlist")) ) {
                if( !this.bCmdMachine ) {
                    // Unlike add, an empty machine list is not rejected here; checkForListOptions
                    // checks the size afterwards.
                    this.vMachines = fileToVectorOfStrings(propertyValue); 
                    this.bCmdMachine = true;
                }
                else
                    throw new PatchCliArgParsingException("EXM_PM_CLI_DUP_MACHINE_OPTION");
            }
            else
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", property);
        } //end while
      }

      /**
       * This method will parse the X Download options.
       * 
       * @param XArgs
       * @throws PatchException 
       * @throws PatchCliArgParsingException
       * @throws PatchCliHelpException 
       */
      public void parseXDownloadOptions(Vector XArgs)
          throws PatchException, PatchCliArgParsingException, PatchCliHelpException
      {
        String propertyValue;
        String property;
        
        Enumeration e = XArgs.elements();
        while( e.hasMoreElements() ) {
        String argString = ((String)e.nextElement()).trim();

        // lets' parse property name
            int nPos = argString.indexOf("=");
            if( nPos == -1 )  {
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", argString);
            }
            propertyValue = argString.substring(nPos+1, argString.length()).trim();
            property = argString.substring(0,nPos);
            trace("Parsed out x property:  " + property);
            trace("Parsed out x property value:\t "+propertyValue);

            if( 0  == property.compareTo(getLocalizedMessage("xprop_idlist")) ) {
                if( !this.bCmdPatchid ) {
                    // An id list conflicts with host mode, in the same way as -i with -n.
                    if( this.bDownloadForHost ) 
                        throw new PatchCliArgParsingException("EXM_PM_CLI_HOST_OR_ID");
                    this.vPatches = fileToVectorOfStrings(propertyValue);
                    if( this.vPatches.size() == 0 ) {
                        throw new PatchException("EXM_PM_CLI_EMPTY_PLIST", propertyValue);
                    }
                    this.bCmdPatchid=true;
                }
                else
                    throw new PatchCliArgParsingException("EXM_PM_CLI_DUP_PATCH_OPTION");
            }
            else {
                throw new PatchCliArgParsingException("EXM_PM_CLI_UNKNOWN_X_ARG", property);
            }
        }
      }

    /**
     * This method starts Patch Manager running.
     * 
     */
    public void start() { 
        bRunning = true;
    }
      

    /**
     * This method stops the  Patch Manager tool.
     * 
     */
    public void stop() {
        bRunning = false;
    }
    
    /**
     * This method will allow for a pre-tool cleanup.
     * 
     */
    public void destroy() {
        // clean up, if necessary
    }
    
    /**
     * This method will set the debugging status.
     * 
     * @param status 
     */
    public void setDebugStatus(boolean status)
    {
        this.bDebug = status;
        return;
    }
    
    /**
     * This method will get the debugging status.
     * 
     * @return 
     */
    public boolean getDebugStatus()
    {
        return this.bDebug;
    }
    
    /**
     * This method will trace messages.
     * 
     * @param tracemessage 
     */
    public void trace(String tracemessage)
    {
        // Trace output goes to standard output and only when debugging is on.
        if(this.getDebugStatus())
            System.out.println(tracemessage);
    }
    
    /**
     * This method will get the resourceBundle messages.
     * 
     * @param msgKey 
     * @return 
     */
    public String getLocalizedMessage(String msgKey) {
        return ResourceStrings.getString(this.getResourceBundle(), msgKey);
    }

    /**
     * This method will set the operation type.
     * 
     * @param iOp 
     */
    public void setOperation(int iOp)
    {
        this.iOperation = iOp;
    }
    
    /**
     * This method will retrieve the operation type.
     * 
     * @return 
     */
    public int getOperation()
    {
        return this.iOperation;
    }
    
    /**
     * This method will initialize the commandline options.
     * 
     */
    private void initCommandLineOptions() {
        // The task option is optional and marked invisible. The help option takes no argument
        // (argument count 0).
        this.coTaskFile = new CommandLineOption
                                  (
                                    /* i18n - start */
									"task", getLocalizedMessage("arg_task_desc"),
									/* i18n - end */
                                    "K",   /* single char ID */
                                    1,     /* needs an argument to follow it    */
                                    false, /* optional                          */
                                    false, /* Not yet not supported  - UI only  */
                                    "",    /* default value                     */
                                    false, /* Not yet not supported  - UI only  */
                                    true          /* invisible                         */
                                  );
              // Help option
              this.coHelp = new CommandLineOption
                                   (
                                     /* i18n - start */
									 "help", getLocalizedMessage("arg_help_desc"),
									 
									 "h",   /* single char ID */ 
									 /* i18n - end */
                    				 0,     /* needs an argument to follow it    */
                    				 true,  /* mandatory                         */
                    				 false, /* Not yet not supported  - UI only  */
                    				 "",    /* default value                     */
                    				 false  /* Not yet not supported  - UI only  */
                                   );
                   // Help is registered as a priority option in every parser.
                   this.coHelp.setPriority(true);

    }

/**   
 * validate the machine vector; for each check if is ok to continue
 * if yes, add to host objects. if not check next/value.
 *
 * at end machines as proposed vector should be compared in verifyMachines
 */
  private void createMachineElements(String strDir, Vector vList ) 
	throws AdminException, PatchException 
  {
     String strDirHost = "";
     String strDirName = null;
     
      trace("createMachineElements ----- "+vList);
      if (strDir.indexOf(":") > -1) {
          // Splits at the first colon: "hostA:/var/sadm/spool" gives strDirHost "hostA" and
          // strDirName "/var/sadm/spool". With no colon both keep their initial values and only
          // case a) below is reached.
          strDirHost = strDir.substring(0, strDir.indexOf(":"));
          strDirName = strDir.substring((strDir.indexOf(":"))+1);
      }
      ServiceWrapper sw = null;
      String strMachine;
      PatchHostData mobj;
      Enumeration e = vList.elements();
      while( e.hasMoreElements() ) {
		  
          strMachine = (String)e.nextElement();
          trace(" ----- dir/obj for next host strMachine: "+strMachine);

          mobj = new PatchHostData();

          /**
           *  three possibilities of having spool dir:
           *  a) local directory on target machine,
           *  b) directory on the target machine given as host:dir
           *  c) directory on some other machine, mounted on the target
           **/

          sw = this.getMachineServiceWrapper(strMachine);
          // An unreachable host is reported, clears bCmdVerifyPassed and gets no host object.
          // Callers that check only vMObjs.size() still go on with the reachable hosts.
          if (sw == null) {
              /* i18n - start */
              Object[] var = { strMachine };
              System.out.println("\n");
              System.out.println(MessageFormat.format(getLocalizedMessage("er_host_not_connect"), var));
              /* i18n - end */
              this.bCmdVerifyPassed = false;
              continue;
          }
          mobj.setPatchHost(strMachine);
          mobj.setHostSvrWrapper(sw);

          if (bDownloadOp ||   bUpdateOp) {
              // endsWith also matches "host:/var/sadm/spool". The default spool is created before
              // the directory checks below, so those checks can find it.
              if (strDir.endsWith(DEFAULT_PATCHSPOOL_DIR)) {
                  try {
                      sw.makeDefaultDir(DEFAULT_PATCHSPOOL_DIR);
                  } catch (Exception ex) {
                      System.out.println("\n");
                      if (getDebugStatus() )
                          ex.printStackTrace();
                      System.out.println("\n");
                      throw new PatchException("EXM_PM_CLI_MAKEDIR_ERR", 
                                                     DEFAULT_PATCHSPOOL_DIR);
                  }
              }
          }

          // a) dir on target machine as a part of one string
          //
          // local (if server/client NFS) or remote for machine
          //
          if (strDir.indexOf(":") == -1) {
              //
              // in this case it is really ok to pass absolute directory
              //
              trace(" ----- local/NFS-mounted dir strHomedir: " + strDir);
              // Case a): the path is checked as-is on each target host.
              try {
                  if (!sw.getDirInfo(strDir).isDirectory()) {
                      trace(" ----- networkmountDir:  isDirectory = false");
                      throw new PatchException("EXM_PM_CLI_DIR_ACCESS_ERR", 
                                               strMachine, strDir);
                  }
                  
              } catch (AdminException ex) {
                  System.out.println("\n");
                  if (getDebugStatus() )
                      ex.printStackTrace();
                  System.out.println(ex.getLocalizedMessage());
                  throw new PatchException("");
              }
              mobj.setPatchDir(strDir);
              mobj.setDirNotShared();
              this.vMObjs.addElement(mobj);
              trace(" ----- networkmountDir hostobj: "+mobj);
              continue;
          }
          //
          // b) remote directory which is on a target machine
          //
          trace(" ----- patch dir host - strDirHost: " + strDirHost);
          // Case b): the colon form names the target host itself, so the plain path is stored and
          // no mount is needed.
          if (strDirHost.equals(strMachine)) {
              trace(" ----- directory is on the same host strDir: " + strDirName);
              try {
                  if (!sw.getDirInfo(strDirName).isDirectory()) {
                      trace(" -----dir on default host: isDirectory=false");
                      throw new PatchException("EXM_PM_CLI_DIR_ACCESS_ERR", 
                                               strMachine, strDir);
                  }
                  
              } catch (AdminException ex) {
                  System.out.println("\n");
                  if (getDebugStatus() )
                      ex.printStackTrace();
                  System.out.println(ex.getLocalizedMessage());
                  throw new PatchException("");
              }
              mobj.setPatchDir(strDirName);
              mobj.setDirNotShared();
              this.vMObjs.addElement(mobj);
              trace(" ----- directory on host -  hostobj: "+mobj);
              continue;
          }
          //
          // c) remote directory which is on some other machine
          //
          mobj.setPatchDir(strDir);
          // Case c): the directory lives on another machine, so it is marked shared and added
          // before it is mounted. mountPatchDir acts only on shared directories.
          mobj.setDirShared();
          this.vMObjs.addElement(mobj);
          trace(" ----- shared directory hostobj: "+mobj);
          
          // Mounted only long enough to check that the path is a directory, and unmounted again
          // below. Operations mount it afresh when they need it.
          String strPatchdir = mountPatchDir(mobj);
          trace(" ----- directory is mounted strPatchdir: "+strPatchdir);

          try {
              if (!sw.getDirInfo(strPatchdir).isDirectory()) {
                  trace(" ----- dir mounted: isDirectory=false");
                  throw new PatchException("EXM_PM_CLI_DIR_ACCESS_ERR", 
                                           strMachine, strDir);
              }
              
          } catch (AdminException ex) {
              unmountPatchDir(mobj);
              System.out.println("\n");
              if (getDebugStatus() )
                  ex.printStackTrace();
              System.out.println(ex.getLocalizedMessage());
              throw new PatchException("");
          }
          this.unmountPatchDir(mobj);
      }  // shared
  }

    /**
     * Compares the systems of the host objects with the first one.
     * 
     * @return 
     * @throws PatchException
     */
    private Vector verifyMachines() throws PatchException
    {
        //
        // check is proposed machines
        // to be compared
        // are ok
        //
        PatchHostData mobj = null;
        
        trace("in PatchMgrCli->verifyMachines()");
        Vector eVec = new Vector();
        if (this.vMObjs.size() == 0) {
            throw new PatchException("EXM_INTERNAL", 
                                     "VerifyMNoHostObject");
        }
        // The first host object is the template; each later host is compared with it.
        SystemComparator cmp = new SystemComparator(this, this.getResourceBundle());
        try {
            mobj = (PatchHostData)this.vMObjs.elementAt(0);
        } catch (Exception  ex) {
            throw new PatchException("EXM_INTERNAL", 
                                     "MachineVerifyNObjError");
        }
        trace(" ----  mobj[0]: "+mobj);
        String msg = cmp.setTemplate(mobj.getPatchHost(), 
                                     mobj.getHostSvrWrapper());
        // A template failure unmounts the first host's directory, which checkForAddOptions mounted
        // before calling this.
        if (msg != null) {
            unmountPatchDir(mobj);
            System.out.println("\n");
            System.out.println(msg);
            throw new PatchException("");
        }
        eVec.add(mobj.getPatchHost());
                
        for (int ii = 1; ii < this.vMObjs.size(); ii++) {
            try {
                mobj = (PatchHostData)this.vMObjs.elementAt(ii);
            } catch (Exception  ex) {
                unmountPatchDir((PatchHostData)this.vMObjs.elementAt(0));
                throw new PatchException("EXM_INTERNAL", 
                                         "NextMachineVerifyNObjError");
            }
            trace(" ----  mobj: "+ii+"  "+mobj);
            String strMachine = cmp.compareToTemplate(mobj.getPatchHost(), 
                                                      mobj.getHostSvrWrapper());
            // A mismatching host clears bCmdVerifyPassed and is left out of the returned names,
            // but its object stays in vMObjs; callers rely on the flag to stop.
            if (strMachine != null) {
                System.out.println("\n");
                System.out.println(strMachine);
                this.bCmdVerifyPassed = false;
                continue;
            }
            eVec.add(mobj.getPatchHost());
        }
        // Names of the first host and of every host that matched it, in vMObjs order.
        return eVec;
    }
  
    /**
     * This method will perform a pre-patch verification.
     * 
     * @param aVec
     * @param strPatchDir
     * @param strHomeDir
     * @return 
     * @throws PatchException
     */
     private Vector preVerifyPatches(Vector aVec, 
                                    String strPatchDir, String strHomeDir) throws PatchException
    {
        // we will have only one host
        //
        // * Check patch availability in the patch dir
        // * Check list of installed packages
        // * get info about release/arch:
        //
        Vector  strReqPatches = new Vector();

        trace("in PatchMgrCli->preVerifyPatches()");
        if (this.vMObjs.size() == 0) {
            throw new PatchException("EXM_INTERNAL", 
                                     "NoAddHostObject ");
        }

        PatchHostData mobj = (PatchHostData)this.vMObjs.elementAt(0);
        ServiceWrapper sw =  mobj.getHostSvrWrapper();
        
        String strAnswer = "";
        String msg = null;
        boolean retverPatches = false;
    //
        // init 4 details of this host
        //
        Hashtable patches = null;
        Vector systemPatchesVec = null;
        Hashtable systemPatchesHt = null;
      String systemSunOSRelease=null, systemSunOSVersion=null, systemArch=null;
      Vector vdPatches = null;
      
        trace(" ---- PreVerifyProcess, strPatchDir="+strPatchDir);
        trace(" ---- PreVerifyProcess, strHomeDir="+strHomeDir);

      // All host data comes from the first host object; the other hosts were matched to it in
      // verifyMachines.
      try {
        // get all avail patches specified in patch_spool dir
         patches = sw.getSpooledPatchHashTable(strPatchDir);

        // get installed patches/pkg then other needed info
        systemPatchesVec = sw.getAllInstalledPatches();
        systemPatchesHt = sw.getPkgHashTable();

        systemSunOSRelease = sw.getOS().getSunOSRelease();
            systemSunOSVersion = sw.getOS().getSunOSVersion();
        systemArch = sw.getArch();

        vdPatches = sw.getPatchIdsFromSpool(strPatchDir);
        } catch (AdminException ex1) {
            unmountPatchDir((PatchHostData)this.vMObjs.elementAt(0));
            System.out.println("\n");
            if (getDebugStatus() )
                ex1.printStackTrace();
            System.out.println(ex1.getLocalizedMessage());

            trace(" ---- PV - Some error related to getPatchIdsFromSpool");
                throw new PatchException("");
       }

       // strHomeDir, the directory the user gave, is reported rather than the possibly mounted
       // strPatchDir.
       if (vdPatches == null) {
                unmountPatchDir((PatchHostData)this.vMObjs.elementAt(0));
                System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_BAD_DIRPATH", strHomeDir);
       }
    
      trace(" ---- PV - systemPatchesVec: " + systemPatchesVec);
        trace(" ---- PV - systemSunOS Release: " + systemSunOSRelease);
       trace(" ---- PV - systemSunOS Version: " + systemSunOSVersion);
      trace(" ---- PV - systemArch: " + systemArch);

      Vector  vERR = new Vector();
       for (Enumeration e = aVec.elements(); e.hasMoreElements() ;) {
            String strTargetPatch = (String)e.nextElement();

            
            // 
            // if patch is not in patchdir;
            if (!vdPatches.contains(strTargetPatch)) {
                    // An id absent from the spool is reported and skipped; it never reaches the
                    // verifier.
                    vERR.add(strTargetPatch);
                    System.out.println("\n");
                    Object[] var = { strTargetPatch };
                    System.out.println(MessageFormat.format(getLocalizedMessage("verified_nopatch"), var));
                    this.bCmdVerifyPassed = false;
                     continue;
             } else {    // has to be verified if can be added by verifyPatchToAdd()
                     // Tests below:
                if (strReqPatches.contains(strTargetPatch) || vERR.contains(strTargetPatch)) 
                    continue;       // target passed on prev. loop as required patch
                                                // or it can't be installed (error in verifyPatch)
                trace(" ----- call 1st VerifyPatch.verifyPatchToAdd strPatch=" + strTargetPatch + "  vVerPatches="+strReqPatches);
                // Ids already in strReqPatches were pulled in as prerequisites of an earlier
                // target, and ids in vERR have already failed, so both were skipped above.
                Vector reqPatches = new Vector();
                Vector warnVec = new Vector();

                // Null means the patch can be added. warnVec and reqPatches are filled as outputs,
                // and strReqPatches is passed as the set already accepted.
                strAnswer = VerifyPatch.verifyPatchToAdd(strTargetPatch, warnVec, reqPatches,
                        patches, systemPatchesVec, systemPatchesHt, strReqPatches, systemSunOSRelease, systemArch, getResourceBundle());
                if (strAnswer != null) {
                    vERR.add(strTargetPatch);
                    System.out.println("\n");
                    trace(" ----- error from VerifyPatch.verifyPatchToAdd");
                    System.out.println(strAnswer);
                    bCmdVerifyPassed = false;
                    continue;        // can't be added - try next patch in the list
                }
                //
                // print warnings, if any
                //
                trace(" ---- display warnings -- "+warnVec);
                int num = warnVec.size();
                if (num != 0) {
                    retverPatches = true;
                    for (int jj = 0; jj < num; jj++) {
                        System.out.println("\n"+(String)warnVec.elementAt(jj));
                    }
                }
                trace(" ---- required patches -- "+reqPatches);
                //
                // we will add required by target patches - they must be in a list already
                //
                for (int k = 0; k < reqPatches.size(); k++) {
                    // Prerequisites go into strReqPatches before their target, so the list runs
                    // from dependencies to dependents. Example: request [B, A] where B requires A.
                    // B yields [A, B], and A is then skipped as already present.
                    msg = (String)reqPatches.elementAt(k);
                    if (!strReqPatches.contains(msg)) {      // add to prerequired
                        strReqPatches.add(msg);
                    }
                    // A prerequisite the user did not request still lands in strReqPatches, but
                    // clears bCmdVerifyPassed so the add stops.
                    if (!aVec.contains(msg)) {          // required is not in the list
                        System.out.println("\n");
                        Object[] var = { strTargetPatch, msg };
                        System.out.println(MessageFormat.format(getLocalizedMessage("er_requires_patch"), var));
                        this.bCmdVerifyPassed = false;
                    }
                }
                // adding original patchid
                if (!strReqPatches.contains(strTargetPatch)) {
                    strReqPatches.add(strTargetPatch);
                }
            }
        }
        // strReqPatches may already hold ids that failed later checks when the flag is clear, so
        // nothing below is run in that case.
        if (strReqPatches.size() > 1  && bCmdVerifyPassed) {
            // The second pass runs only if the first printed warnings. It re-verifies the list in
            // reverse, letting the accepted set grow one id at a time in vXVerPatches.
            if (retverPatches) {
                trace(" ----- before reverse: vVerPatches= "+strReqPatches);                
                Vector vPatchids = reverseVec(strReqPatches);
                trace(" ----- before reverse: vPatchids= "+vPatchids);
                Vector vXVerPatches = new Vector();
                for (Enumeration ee = vPatchids.elements(); ee.hasMoreElements();) {
                    msg = (String)ee.nextElement();
                    trace(" ----- call 2x VerifyPatch.verifyPatchToAdd strPatch=" + msg + "  vXVerPatches="+vXVerPatches);
                    Vector reqPatches = new Vector();
                    strAnswer = VerifyPatch.verifyPatchToAdd(msg, null, 
                        reqPatches, patches, systemPatchesVec, systemPatchesHt, vXVerPatches, systemSunOSRelease, systemArch, getResourceBundle());
                    if (strAnswer != null) {
                        System.out.println("\n");
                        System.out.println(strAnswer);
                        bCmdVerifyPassed = false;
                        continue;        // can't be added - try next one

                    } 
                    // adding patchid which passed the 2nd test
                    vXVerPatches.add(msg);
                }
                // On a second-pass failure the unsequenced list is returned; the caller stops on
                // the cleared flag.
                if (!bCmdVerifyPassed) {
                    return strReqPatches;
                }
            }
            trace(" ---- patches before sequencing: "+strReqPatches);
            // Order is computed only for two or more ids when every check passed; a single id is
            // returned as is.
            PatchInstallOrder pio = new PatchInstallOrder(strReqPatches, patches);
            try {
                strReqPatches = pio.getInstallOrder();

            } catch (AdminException ex) {
                unmountPatchDir((PatchHostData)this.vMObjs.elementAt(0));
                System.out.println("\n");
                System.out.println(ex.getLocalizedMessage());
                if ( getDebugStatus() ) {
                    ex.printStackTrace();
                }
                throw new PatchException("EXM_PM_CLI_SEQUENCE_ERROR");
             
            }
            trace(" ---- patches after sequencing: "+strReqPatches);
        }

    return strReqPatches;
    }

    /**
     * This method will verify patches that are to be removed.
     * 
     * @param aVec
     * @return 
     * @throws PatchException 
     */
    private Vector preVerifyPatchRm(Vector aVec) throws PatchException
    {
        trace("in PatchMgrCli->preVerifyPatchRm()");
        if (this.vMObjs.size() == 0) {
            throw new PatchException("EXM_INTERNAL", 
                                     "NoAddHostObject ");
        }

        PatchHostData mobj = (PatchHostData)this.vMObjs.elementAt(0);
        
        try {
            // The installed list is fetched only to confirm the first host answers; a failure ends
            // the remove.
            Vector installedPatches = mobj.getHostSvrWrapper().getAllInstalledPatches();
            trace(" ---- PVR - installedPatches: "+installedPatches);

        } catch (AdminException ex) {

            if ( getDebugStatus() )
                ex.printStackTrace();
            System.out.println(ex.getLocalizedMessage());
            throw new PatchException("EXM_INTERNAL", "PVRmInstPatches");
        } 

        trace(" ---- After sequencing: "+aVec);

        // The removal order is the order the ids were given.
        return aVec;
    }
// create set of objects: each one with patchname (id).
  private void createPatchElements( Vector vPatchID ) {
      // Builds one patch object per id, in list order, appending to vObjs.
      Enumeration e = vPatchID.elements();
      while( e.hasMoreElements() ) {
        PatchMgrObj obj = new PatchMgrObj();

        String strPatch = (String)e.nextElement();

        obj.setPatchName(strPatch);

        this.vObjs.addElement(obj);
      }  // patches - objects
  }
    /**
     * This method validates the list of patch ids.
     * 
     * @param vCmdLinePatches
     * @return 
     */
    private Vector validatePatchIds(Vector vCmdLinePatches)
    {
       Vector vResult = new Vector();

        trace("in PatchMgrCli->validatePatchIds()");
       trace(" -- start ----- "+vCmdLinePatches);
       for (Enumeration e = vCmdLinePatches.elements(); e.hasMoreElements() ;)
       {
            String strPatchID = (String)e.nextElement();

            // The first occurrence wins. A duplicate only prints a message, while a malformed id
            // also clears bCmdVerifyPassed. Example: [X, X, bad] gives [X].
            if (vResult.contains(strPatchID)) {
               Object[] var = { strPatchID };
               System.out.println("\n");
               System.out.println(MessageFormat.format(getLocalizedMessage("dup_patchids"), var));
               continue;
            }
            if (!DownloadPatchWizard.isValidPatchID(strPatchID)){
               Object[] var = { strPatchID };
               System.out.println("\n");
            System.out.println(MessageFormat.format(getLocalizedMessage("err_patchid"), var));
            this.bCmdVerifyPassed = false;
            continue;
            }

            vResult.add(strPatchID);
       }
       trace(" -- result ----- "+vResult);
       return vResult;
    }

    /**
     * This method validates the machine names.
     * 
     * @param vCmdLineMachines
     * @return 
     */
    private Vector validateMachineNames(Vector vCmdLineMachines)
    {
       Vector vResult = new Vector();
        
        trace("in PatchMgrCli->validateMachineNames()");
       trace(" --- start ----- "+vCmdLineMachines);
       for (Enumeration e = vCmdLineMachines.elements(); e.hasMoreElements() ;)
       {
            String strMachine = (String)e.nextElement();

            // Same rules as validatePatchIds: duplicates are dropped with a message, and names
            // failing the syntax check clear bCmdVerifyPassed.
            if (vResult.contains(strMachine)) {
               Object[] var = { strMachine };
            System.out.println("\n");
            System.out.println(MessageFormat.format(getLocalizedMessage("dup_machinename"), var));
            continue;
            }
            if (!CheckSyntax.isHomeDirServerOK(strMachine)){
               Object[] var = { strMachine };
            System.out.println("\n");
            System.out.println(MessageFormat.format(getLocalizedMessage("err_machinename"), var));
            this.bCmdVerifyPassed = false;
            continue;
            }

            vResult.add(strMachine);
       }
       trace(" --- result ----- "+vResult);
       return vResult;
    }

    /**
     * This method will mount the patch directory.
     * 
     * @param mobj
     * @return 
     * @throws PatchException
     */
    private String mountPatchDir(PatchHostData mobj) throws PatchException
    {
        String mldir = mobj.getPatchDir();

        if (mobj.isDirShared()) {
            // unmount this directory if already mounted
            unmountPatchDir(mobj);
            
            // Unmounting first keeps a second mount of the same directory from stacking on an
            // earlier one.
            try {
                trace(" ----- mountPatchServer("+mldir+")");
                mobj.getHostSvrWrapper().mountPatchServer(mldir);
                // For a shared directory the fixed path "/patch_spool" is returned, and callers
                // use it on the target host in place of the configured host:dir. Any earlier mount
                // is released first.
                return "/patch_spool";
            } catch (AdminException ex) {
                System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_MOUNT_ERR", mldir, mobj.getPatchHost());
            }
        }
        // Unshared directories are used at their stored path; nothing is mounted.
        return mldir;
    }
    
    /**
     * Does nothing for unshared directories, which is why callers call it without checking.
     */
    private void unmountPatchDir(PatchHostData mobj ) throws PatchException
    {
        if (mobj.isDirShared()) {
            try {
                mobj.getHostSvrWrapper().unmountPatchServer(mobj.getPatchDir());
                trace(" ---- unmountPatchServer("+mobj.getPatchDir()+")");
                
            } catch (AdminException ex) {
                System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_UNMOUNT_ERR", 
                                         mobj.getPatchDir(), mobj.getPatchHost());
            }
        }
    }
    
    private Vector outNeededPatches(ServiceWrapper sw, String machine) throws PatchException
    {
        Vector nd = new Vector();        
        /* i18n - start */
        Object[] var = { machine };
        System.out.println(MessageFormat.format(getLocalizedMessage("host_needed_patches"), var));
        /* i18n - end */
        Vector vData = null;
        AssessedPatchData atData = null;
        try {
            vData = sw.assessNeededPatches();

        } catch (AdminException ex1) {
            trace(" ----- assessNeededPatche failed");
            System.out.println(ex1.getLocalizedMessage());
            throw new PatchException("");
       }
       // A host with no needed patches, or a null answer, throws an exception with an empty
       // message and so ends the analyze or download operation.
       if (vData == null || vData.size() == 0) {
            System.out.println("\n\t\t"+getLocalizedMessage("noreqpatch"));
            throw new PatchException("");
        } else {
            System.out.println("\n\t"+getLocalizedMessage("recom_patches"));
            for (int cz = 0; cz < vData.size(); cz++) {
                atData = (AssessedPatchData)vData.elementAt(cz);
                System.out.println("\t"+atData.getPatchId()+"   "+atData.getSynopsis());
                // Ids are returned in the order the assessment listed them.
                nd.add(atData.getPatchId());
             }
        }
        return nd;
    }

    /**
     * This method will read a file and return the contents as a vector
     * 
     * @param filepath
     * @return 
     * @throws PatchException
     */
    private Vector fileToVectorOfStrings(String filepath ) 
      throws PatchException, PatchCliHelpException
    {
        // The path must be non-empty and name an existing, non-empty regular file.
        if (filepath == null || filepath.length() == 0 ) {
            System.out.println("\n");
            throw new PatchException("EXM_PM_CLI_MISSING_PATH");
        }
        File testfile = new File(filepath);
        if (!testfile.exists() || !testfile.isFile() || testfile.length()==0) {
            System.out.println("\n");
            throw new PatchException("EXM_PM_CLI_BAD_FILE", filepath);
          }
        Vector vOutput = new Vector();
        BufferedReader buffReader = null;
        try {
            buffReader = new BufferedReader(new FileReader(filepath), 8192);
            String strLine = buffReader.readLine();    // 1st one
            while( strLine != null) {
            // Blank lines are skipped, but kept lines are stored untrimmed, so surrounding spaces
            // stay part of an id or host name.
            if( strLine.trim().length() != 0 ) {
                 vOutput.add(strLine);
                }   // only not empty fields
            strLine =  buffReader.readLine();
            }
        } catch (IOException ex) 
            {
                if (getDebugStatus() )
                    ex.printStackTrace();
                System.out.println("\n");
                throw new PatchException("EXM_PM_CLI_READ_ERR", filepath);
        } finally {
            if (buffReader != null) {
                try {
                    buffReader.close();
                } catch (IOException cex) {
                    trace(" ----- close failed: " + filepath);
                }
            }
        }
       return vOutput;
    }

  /**
    * This method returns the vector reversed
    * @param vIn vector to be reversed
    * @return reversed vector
    */
    private Vector reverseVec( Vector vIn ){
    Vector testVec = null;

    int size = vIn.size();
    // Lists shorter than two are returned as the same object; otherwise a new Vector is built,
    // e.g. [A, B, C] becomes [C, B, A].
    if( vIn == null || size < 2 ) 
        return vIn;

    testVec = new Vector(size);
    for(int i = size -1; i >= 0; i--)
        testVec.addElement(vIn.elementAt(i));

    return testVec;
    }
}

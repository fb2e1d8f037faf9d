package com.sun.admin.usermgr.common.cli;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.VCommonInfo;
import com.sun.admin.usermgr.common.ApplicationContext;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;


/**
  UMgrCliTool implements the Viper Tool interface.
  It provides entry points to get the console properties and
  to handle Start/Stop/Destroy  actions.  Common user management
  local  and command line tool properties are defined here.
*/

public class UMgrCliTool implements Tool, IClientResource {

    //CLI Tool Operation types
    //Adding, deleting, modifying and viewing objects.


    public  static final int SINGLE_ADD    = 0;
    public  static final int SINGLE_DELETE = 1;
    public  static final int SINGLE_MODIFY = 2;
    public  static final int SINGLE_VIEW   = 3;
    public  static final int MULTI_ADD     = 4;
    public  static final int MULTI_DELETE  = 5;
    public  static final int MULTI_MODIFY  = 6;


    // For use with setDataFileType
    // The getDataFile type will return
    // this type.
    public  static final int PASSWD_DATAFILE = 0;
    public  static final int MUTX_DATAFILE   = 1;


    // Hold which operation was
    // was chosen
    private int iOperation = -1;

    //default datafile type
    //Upper layers should set
    //this appropriately.
    private int iDataFileType = PASSWD_DATAFILE;

    // Let's make debugging a
    // command line option.
    private  boolean bDebug = false;

    //hold the input_file
    private String strInputFile = "";

    // Create string data member
    // to hold the log file name.
    private String strLogFile = "";

    //The userMgr holds the service wrapper that
    //the application context returns
    private ServiceWrapper userMgr = null;


    private VConsoleProperties properties = null;

    private boolean bRunning = false;  // The tool is running

    //CLI specific infrastructure information, set once in the init method
    private ToolInfrastructure infrastructure = null;

    private ResourceBundle resourceBundle = null;

    //The bundle will contain resources that can be used by many CIS related tools
    private ResourceBundle cisBundle = null;

    private Vector vUserObjs = new Vector();


    //Pointer to our applicationContext class
    //The application context class will enable us
    //to concentrate activities like establishing
    //link to CIMOM, checking for scope and handling identity
    private ApplicationContext applicationContext = null;


    public UMgrCliTool() {

        // This trace never prints, because bDebug is still false until the system property below
        // is checked.
        trace("enterred in UMgrCliTool constructor");
	    //Call out to the resourcemanager to get the resource bundles
        try {
            // On failure cisBundle stays null, so callers must check getCisBundle before use.
            this.cisBundle = ResourceManager.getBundle(VCommonInfo.resourceClass, this.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            this.cisBundle = null;
        }


        //Search for system property  usermgr.Debugging = ON.
        //Turn on debugging if it's there.
        String   _toggle = System.getProperty("usermgr.Debugging");
        // The match is case-sensitive: only the exact value "ON" enables debugging.
        if  ((_toggle != null) && (_toggle.equals ("ON"))) {
        	setDebugStatus(true);
        	trace ("Debugging enabled");
        }

        trace("leaving UMgrCliTool constructor");
    }

    public ServiceWrapper getUserMgr() { return userMgr; }

	public void setUserMgr(ServiceWrapper userMgr) { this.userMgr = userMgr; }

    public ResourceBundle getResourceBundle() { return this.resourceBundle; }

	public void setResourceBundle(ResourceBundle bundle) { this.resourceBundle = bundle; }

	public ResourceBundle getCisBundle() { return this.cisBundle; }

	public void setCisBundle(ResourceBundle bundle) { this.cisBundle = bundle; }



    // Work out what has to be done.

    public void setTaskOperation(char _chooser) {

        switch (_chooser) {
            case 'X':
                {
                	iOperation = SINGLE_DELETE;
                	trace("RECOGNIZED ACTION: DELETING ONE OBJECT");
                    break;
                }
            case 'Y':
                {
                	iOperation = MULTI_DELETE;
                	trace("RECOGNIZED ACTION: DELETING MULTIPLE OBJECT");
                    break;
                }
            case 'R':
            	{
                    iOperation = MULTI_ADD;
                    trace("RECOGNIZED ACTION: ADDING MULTIPLE OBJECT");
                    break;
                }
            case 'A':
                {
                    iOperation = SINGLE_ADD;
                    trace("RECOGNIZED ACTION: ADDING ONE OBJECT");
                    break;
                }
            case 'V':
                {
                    iOperation = SINGLE_VIEW;
                    trace("RECOGNIZED ACTION: viewing a list of objects");
                    break;
                }
            case 'M':
                {
                    iOperation = SINGLE_MODIFY;
                    trace("RECOGNIZED ACTION: MODIFYING ONE OBJECT");
                    break;
                }
            case 'N':
            	{
                    iOperation = MULTI_MODIFY;
                    trace("RECOGNIZED ACTION: MODIFYING MULTIPLE OBJECTS");
                    break;
                }
            default:
                {
                	break;
                }
        }
    }

    // Boy, wouldn't it be nice to have only one point of
    // control where this distinction is made? :)

    public String getOperationType() {

        String strOperationType = "";

        switch (iOperation) {
            case SINGLE_DELETE:
                {
                    strOperationType = "Delete User";
                    break;
                }
            case SINGLE_ADD:
                {
                    strOperationType = "Add User";
                    break;
                }
            case MULTI_DELETE:
            	{
                    strOperationType = "Multi Delete";
                    break;
                }
            case MULTI_ADD:
                {
                    strOperationType = "Multi Add";
                    break;
                }
            case SINGLE_VIEW:
                {
                    strOperationType = "Single View";
                    break;
                }
            case SINGLE_MODIFY:
                {
                    strOperationType = "Modify User";
                    break;
                }
            case MULTI_MODIFY:
                {
                    strOperationType = "Multi Modify";
                    break;
                }
            default:
                {
                    ;
                }
        }

        return strOperationType;
    }


    /**
     * Dispatches to the hook for the chosen operation. The hooks here are empty, so nothing
     * happens unless a subclass overrides them.
     */
    public void doOperation() throws Exception {

    	switch (iOperation) {
            case SINGLE_ADD: {
                addObject();  break;
            }
            case MULTI_ADD: {
                addMultiObjects();  break;
            }
            case MULTI_DELETE: {
                deleteMultiObjects();   break;
            }
            case SINGLE_DELETE: {
                deleteObject();  break;
            }
            case SINGLE_VIEW: {
                viewObjectProps ();  break;
            }
            case SINGLE_MODIFY: {
                modifyObject();  break;
            }
            case MULTI_MODIFY: {
        		modifyMultiObjects();   break;
            }
            default: {
            	break;
            }
        }
    }


    // Empty hook; subclasses provide the operation.

    public void addObject() throws Exception
    {
    }

    public void addMultiObjects() throws Exception
    {
    }


    // Empty hook; subclasses provide the operation.

    public void deleteObject() throws Exception
    {
    }


    public void deleteMultiObjects()  throws Exception
    {
    }



    // Empty hook; subclasses provide the operation.

    public void modifyObject()  throws Exception
    {
    }

    public void modifyMultiObjects()  throws Exception
    {
    }


   // Empty hook; subclasses provide the operation.

   public void viewObjectProps() throws Exception
   {
   };

    /**
     * Splits a colon-separated line in the order
     * login:password:uid:group:description:home:shell[:fullname]. Each of the first six fields
     * must end with a colon. If one is missing, indexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public UserObj parseLineForUserInfo(String strLine) throws UserException {

		int _index = 0;
		String _chunk = "";
		UserObj uobj = new UserObj();

		StringBuffer _strProcessed = new StringBuffer(strLine);

		//get the login name:
		_index = _strProcessed.toString().indexOf(":");
		// Each field is cut from the front and removed with its colon, so every later indexOf
		// finds the next field's end. For example,
		// "jdoe:pw:1001:staff:Dev:/home/jdoe:/bin/ksh:John Doe" leaves "pw:1001:..." after this
		// step.
		_chunk = _strProcessed.toString().substring(0,_index);

		_strProcessed.delete(0, _index+1);
		uobj.setUserName(_chunk);

		trace("in parseLineForUserInfo: user:  " + _chunk);

		//get the clear text password and let setUserPasswd
		//fill in the password attributes.

		_index = _strProcessed.toString().indexOf(":");
		// Only the password field is trimmed; all the other fields keep their surrounding spaces.
		_chunk = _strProcessed.toString().substring(0,_index).trim();
		_strProcessed.delete(0, _index+1);
		// If the length check fails, no password attributes are set on uobj, and parsing carries
		// on without raising an error.
		boolean _proceed = CheckSyntax.isPasswordLenOK(_chunk);

		if  (_proceed == true) {
			//set the password in uobj
			uobj = setUserPasswd(_chunk, uobj, false);
		}


		//get the user id.

		_index = _strProcessed.toString().indexOf(":");
		_chunk = _strProcessed.toString().substring(0,_index);
		_strProcessed.delete(0, _index+1);
		uobj.setUserID(_chunk);

		//get the Primary group
		_index = _strProcessed.toString().indexOf(":");
		_chunk = _strProcessed.toString().substring(0,_index);
		_strProcessed.delete(0, _index+1);

		//store it
		SolGroupAttr _solGroupAttr = new SolGroupAttr();
		_solGroupAttr.setPrimaryGroup(_chunk);
		uobj.setSolGroupAttr(_solGroupAttr);

		//get the user description
		_index = _strProcessed.toString().indexOf(":");
		_chunk = _strProcessed.toString().substring(0,_index);
		_strProcessed.delete(0, _index+1);
		uobj.setUserDescription(_chunk);

		//get the default home directory
		_index = _strProcessed.toString().indexOf(":");
		_chunk = _strProcessed.toString().substring(0,_index);
		_strProcessed.delete(0, _index+1);
		// store it in
		SolHomedirAttr _solHomedirAttr = new SolHomedirAttr();
		_solHomedirAttr.setPathname(_chunk);
		uobj.setSolHomedirAttr(_solHomedirAttr);

		//get initial shell
		if  (_strProcessed.toString().indexOf(":") == -1) {

			SolServicesAttr _solServicesAttr = new SolServicesAttr();
			_solServicesAttr.setInitialShell( _strProcessed.toString());
			uobj.setSolServicesAttr(_solServicesAttr);
		}
		else {
			_index = _strProcessed.toString().indexOf(":");
			_chunk = _strProcessed.toString().substring(0,_index);
			_strProcessed.delete(0, _index+1);
			SolServicesAttr _solServicesAttr = new SolServicesAttr();
			_solServicesAttr.setInitialShell(_chunk);
			uobj.setSolServicesAttr(_solServicesAttr);
			//get the full name if it exists
			uobj.setUserFullName(_strProcessed.toString());

		}
        return uobj;
    }



    /* VScopeNode implementation
     */
    public VScopeNode getScopeNode() {

        // This tool has no local scope.
        VScopeNode vscope = null;
        // Always null, because this tool has no scope node.
        return (vscope);
    }

    public void setProperties(VConsoleProperties vcp) {

        trace("UMgrCliTool.setProperties");


        // We'd better save it until we need it
        this.properties = vcp;
    }

    public VConsoleProperties getProperties() {

        return (this.properties);
    }

    public void addConsoleActionListener(VConsoleActionListener listener) {

        // UM-CLI tool doesn't listen directly to console events.
    }


    /**
     * setToolContext must run before init. applicationContext starts as null, so without it the
     * call below throws NullPointerException, and the generic catch turns that into
     * CriticalStopException.
     */
    public void init(ToolInfrastructure vti)
            throws CriticalStopException
    {

        trace("enterred UMgrCliTool.init() ");

        this.infrastructure = vti;
        try {
            trace("calling applicationContext.getServiceWrapper()");
            userMgr = applicationContext.getServiceWrapper(vti);
            trace("done calling applicationContext.getServiceWrapper()");
        }

        catch(UserException xxx) {
            handleErrors(xxx.getLocalizedMessage());
            throw new CriticalStopException(xxx.getLocalizedMessage());
            }

        catch (Exception  d) {
            // Prints the EXM_NO_CIMOM text to stderr, but the thrown exception carries the
            // underlying exception's message instead.
            UserException U =  new UserException("EXM_NO_CIMOM");
            handleErrors(U.getLocalizedMessage());
            throw new CriticalStopException(d.getLocalizedMessage());
            }


        //Turn tracing on for every module that has been properly registered
        AdminCommonTools.CMN_TraceOpen(2, "stdout");

        trace("leaving UMgrCliTool.init() ");

     }


     public ApplicationContext getApplicationContext() {
	 	return this.applicationContext;
	 }


    // The command line is not handled through this entry point.
    public int runCommandLine(String[] args,
                              InputStream in,
                              PrintStream out,
                              PrintStream err) {

        // Always returns 0 and ignores its arguments.
        return (0);
    }

    // The application context is built from the tool context.

    public void setToolContext(ToolContext toolCtx)
    {
        applicationContext = new ApplicationContext(this, toolCtx);
    }


        /* Level 1 archiecture
         */
         public void start() {

            bRunning = true;
            trace("UMgrCliTool.start");
         }


         public void stop() {

            bRunning = false;
         }

         /*
          *   Closes the connection held by the application context.
          */
         public void destroy() {
            try {
                applicationContext.closeConnection(infrastructure);
            }
            catch (AdminException xxx) {
                // Nothing to do...
            }
         }



    //string access functions

    public void setLogFile(String _logit) {

    	trace("read in logfile:  " + _logit);
    	strLogFile = _logit;
    }

    public String getLogFile() {

    	return strLogFile;
    }



    //CLI DATAFILE TYPE (MUTX/PASSWD)

    public void setDataFileType(int _iDataFileType) {
    	iDataFileType = _iDataFileType;
    }

    public int getDataFileType() {
    	return iDataFileType;
    }



    //CLI DEBUG STATUS

    public void setDebugStatus(boolean _bDebug) {

    	bDebug = _bDebug;
    }

    public boolean getDebugStatus() {
    	return bDebug;
    }

    /**
	Prints the stack trace when debugging is on.
	*/
    public void printDebugStack(Exception _e) {

        if  (getDebugStatus()) {
            _e.printStackTrace();
        }
    }

    public void printDebugStack(Throwable _t) {

        if  (getDebugStatus()) {
            _t.printStackTrace();
        }
    }

    public void setInputDataFile(String _datafile) {

    	trace("read in input_file:  " + _datafile);
    	strInputFile = _datafile;
    }

    public String getInputDataFile() {
    	return strInputFile;
    }

     /**
      * Output goes to stdout only while debug status is on.
      */
     public void trace(String outputMsg) {
        // Just do system out when debugging.

        if  (getDebugStatus()) {
            System.out.println(outputMsg);
        }
    }

    public void handleErrors(String errorMsg) {

        //Write the message directly to stderr.
        System.err.println(errorMsg);

    }

    public void giveNoBundleMessage() {

    	System.err.println("This tool was not able to load it's resource strings.");
    	System.err.println("This could be a temporary situation. Try again.");
    	System.err.println("If this problem persists, refer to the Log Viewer and ");
    	System.err.println("contact your Sun Microsystems support provider.");

    }

    public void cascade_logging(String _logit) {

    	trace("in cascade_logging");
    	String _logFile = getLogFile();

    	// Logging is off while the log file name is empty. The file is opened in append mode and
    	// closed on every call, so each message is written out immediately.
    	if  ((strLogFile != null) && (!strLogFile.equals(""))) {

    		_logit = _logit + "\n";

    		// Open the log file

    		try {
    			FileOutputStream _fout = new FileOutputStream(_logFile, true);
    			try {
    			// The bytes use the platform default charset.
    			_fout.write(_logit.getBytes());
    			} finally {
    			_fout.close();
    			}
            }

    		catch (Exception x) {
    			trace("Can't open file for logging:  " + _logFile);
    			handleErrors("Can't open file for logging:  " + _logFile);
    		}

    		trace("cascade_logging to file:  " + _logit);

    	}

    	else {
    		trace ("cascade_logging:  no log file specified so logging off");
    	}

    }


    // Same as above, optionally prefixed with the date and management server.

    public void cascade_logging(String _logit, boolean _iflog) {

    	trace("in cascade_logging");

    	if  (_iflog) {

    		// With _iflog set, the entry reads "<Date.toString()> <mgmt server>:  <message>". This
    		// needs applicationContext to be set.
    		_logit = getDate() + " " + getApplicationContext().getMgmtServer() + ":  " + _logit;
    	}

    	String _logFile = getLogFile();

    	if  ((strLogFile != null) && (!strLogFile.equals(""))) {

    		_logit = _logit + "\n";

    		// Open the log file

    		try {
    			FileOutputStream _fout = new FileOutputStream(_logFile, true);
    			try {
    			_fout.write(_logit.getBytes());
    			} finally {
    			_fout.close();
    			}

    		}

    		catch (Exception x) {
    			trace("Can't open file for logging:  " + _logFile);
    			handleErrors("Can't open file for logging:  " + _logFile);
    		}

    		trace("cascade_logging to file:  " + _logit);

    	}

    	else {
    		trace ("cascade_logging:  no log file specified so logging off");
    	}

    }

    public void logit(String _logit) {
        System.out.println(_logit);
    }


    public void setOperation(int _iOperation) {
        iOperation = _iOperation;
    }
    public int getOperation() {return iOperation;}

    /**
     * Replaces the list by reference. Later addUserObj calls append to the caller's Vector.
     */
    public void setUserObjs(Vector _v) {
        vUserObjs = _v;
    }
    public Vector getUserObjs() {
        return vUserObjs;
    }

    public void addUserObj(UserObj _u) {
        vUserObjs.addElement(_u);
    }

    public boolean isLocalScope() {
        return applicationContext.isLocalScope();
    }

    public String getMgmtServer() {
        return applicationContext.getMgmtServer();
    }


    public ToolInfrastructure getToolInfrastructure() {
        return infrastructure;
    }


    /**
     * Returns null when the infrastructure has no identity. init must have run, otherwise
     * infrastructure is null.
     */
    public String getAuthenticatedUser() {
        String thisUser = null;

        // get the identity from the tool infrastructure
        VIdentity vi = infrastructure.getIdentity();
        if  (vi != null) {
            thisUser = vi.getName();
        }
        return (thisUser);
    }//getAuthenticatedUser


    /**
     *  set the user's password.
     *  @param  pwd the password
     */
    protected UserObj setUserPasswd (String pwd, UserObj _obj, boolean _bCrypted) throws UserException {

        SolPasswordAttr solPassword = _obj.getSolPasswordAttr();
        // if this isn't set yet, set it to a default value
        if (solPassword == null) {
            solPassword = new SolPasswordAttr();
        }//if

        // With _bCrypted the value is stored as the already encrypted password. An empty or null
        // value clears both hasPassword and changePassword.
        if (_bCrypted) {
            if (pwd != null  &&  !(pwd.equals(""))) {
                solPassword.setHasPassword(true);
                solPassword.setChangePassword(true);
                solPassword.setUnixEPasswd(pwd);
            }
            else {
                solPassword.setHasPassword(false);
                solPassword.setChangePassword(false);
            }
            _obj.setSolPasswordAttr(solPassword);
        }//if
        else {
            // Clear text is handed to the service wrapper's setUpPassword, whose returned object
            // replaces _obj. Any failure there is reported only as EXM_CLI_USER_BADPWD, with the
            // stack printed only when debugging is on.
            if (pwd != null  &&  !(pwd.equals(""))) {
                solPassword.setChangePassword(true);
                _obj.setSolPasswordAttr(solPassword);
                try {
                    _obj = getUserMgr().setUpPassword(pwd, _obj);
                }
                catch (Exception _e) {
                    printDebugStack(_e);
                    throw (new UserException("EXM_CLI_USER_BADPWD"));
                }

            }
            else {
                solPassword.setHasPassword(false);
                solPassword.setChangePassword(false);
                _obj.setSolPasswordAttr(solPassword);
            }
        }

        return _obj;

    }


   /**
     method gets a full date/timestamp
   */
   public String getDate() {

   String  _datestring = "";
   Date timenow =  null;
   long timemillis = 0;
   timemillis = System.currentTimeMillis();
   timenow = new Date (timemillis);
   _datestring = timenow.toString();
   return _datestring;

   }


    /**
     * Empty tokens are skipped, so "a,,b" gives [a, b] and "" gives an empty Vector.
     */
    protected Vector parsePrivs(String privsToAdd) {
        Vector result = new Vector();
        StringTokenizer parser =
            new StringTokenizer(privsToAdd, ",");
        while (parser.hasMoreTokens()) {
            result.add(parser.nextToken());
        }//while

        return result;
    }//parsePrivs



}

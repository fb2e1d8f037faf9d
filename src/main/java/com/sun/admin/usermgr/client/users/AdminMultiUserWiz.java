/*
 * Drives a multi-step wizard that collects settings for adding many user accounts at once, then
 * hands them to a separate command-line tool. The constructor builds twelve card steps, registers
 * each under its identifier constant, and opens on the method-selection card. Each card writes the
 * user's choices back through the setters, which only store values in this object's fields. When
 * the wizard finishes, doFinish copies those fields into a MultiUserXferObj, building per-user
 * vectors either from a name prefix with numbered suffixes or from a supplied list. It serializes
 * that object to a fresh owner-only file under /tmp and launches UserMgrCli with the file name.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.AdminSecurityUtil;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.MultiUserXferObj;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.UserException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.UIManager;

public class AdminMultiUserWiz extends VWizard {

    // wizard cards
    AdminMultiUserSelectMethodStep selectCard;
    AdminMultiUserFileSelectionStep fileCard;
    AdminMultiUserTypeNamesStep typeNamesCard;
    AdminMultiUserNumUsersStep autoNamesCard;
    AdminMultiUserAcctInfoStep acctInfoCard;
    AdminMultiUserPassWordStep passwdCard;
    AdminMultiUserPassWordOpStep passwdOpCard;
    AdminMultiUserUIDStep uidCard;
    AdminMultiUserGroupStep groupCard;
    AdminMultiUserHomeDirStep  homeDirCard;
    AdminMultiUserMailBoxStep mailBoxCard;
    AdminMultiUserReviewStep reviewCard;

    /**
     * Source of the resource bundle, application context, tool infrastructure and frame used
     * throughout this class.
     */
    private VUserMgr theApp; // reference to parent
    private ResourceBundle bundle;
    /**
     * Set by the constructor from its solaris argument and passed to the transfer object through
     * setAddSolarisUser.
     */
    private boolean solarisOS = false;


    // muxo for UserMgrCli transfer
    private static final String XFER_FILE = "muxo";
    /**
     * Bounds the file-creation loop in writeTransferFile: attempts run while the counter, starting
     * at 1, is below this value, so at most 98 names are tried.
     */
    private static final int XFER_RETRY = 99;

    // identifiers for cards
    public final static String SEL_METHOD_CARD = "selectMethodCard";
    public final static String TEXT_FILE_CARD = "textFileCard";
    public final static String TYPE_NAMES_CARD = "typeNamesCard";
    public final static String AUTO_NAMES_CARD = "autoNamesCard";
    public final static String ACCT_INFO_CARD = "acctInfoCard";
    public final static String PASSWD_CARD = "passwdCard";
    public final static String PASSWD_OP_CARD = "passwdOpCard";
    public final static String UID_CARD = "uidCard";
    public final static String GROUP_CARD = "groupCard";
    public final static String HOME_DIR_CARD = "homeDirCard";
    public final static String MAILBOX_CARD = "mailboxCard";
    public final static String REVIEW_CARD = "reviewCard";

    // constants for display
    public static final String ACCT_NEVER_EXPIRES = "acct_never_expires";
    public static final String ACCT_EXPIRES = "acct_expires";

    // GUI data
    private int addType; // adding users from a list or name prefix

    // User details
    private Vector vUserData = null;

    // Mail server
    private boolean isLocalScope = false;

    // data item
    private int nUsers = 0;
    /**
     * Read only when addType is 1, where it is combined with userSuffix and userIncrement to
     * number each user's home directory.
     */
    private String userPrefix = "";
    private int userSuffix = 0;
    private int userIncrement = 0;
    /**
     * In prefix mode every user shares this value; in list mode doFinish overwrites it with each
     * entry's description, so afterwards it holds the last entry's description.
     */
    private String description = "";
    private String shellPath = "";
    private String acctState = "";
    private String expDate = "";
    /**
     * Stored exactly as the setter receives it; only the value returned by
     * AdminSecurityUtil.hashPassword goes into the transfer object.
     */
    private String password = "";
    /**
     * The password aging values are kept as strings and copied unchanged into the change, alert,
     * reuse and idle fields of the transfer object.
     */
    private String mustChange = "";
    private String alertChange = "";
    private String reusePass = "";
    private String expireOn = "";
    private boolean isAccountLocked = false;
    private String uid = "";
    private String primaryGroup = "";
    private String server = "";
    /**
     * Starts as the management server from setUpMailContext and keeps that value unless
     * setMailServer replaces it.
     */
    private String mailServer = "";
    /**
     * Home directory prefix; doFinish ensures it ends in a slash and then appends each user name
     * to build that user's path.
     */
    private String pathname = SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX;
    private Vector listdata;
    private Vector fileDataVector;
    private Vector storeData;
    private boolean automountHomeDir = true;
    private String AccAvailable = "";

    /**
     * One panel shared by every card that asks for it through getInfoPanel.
     */
    private GenInfoPanel infoPanel;
    /**
     * Self reference handed to each card's constructor.
     */
    private AdminMultiUserWiz wizard;

    public AdminMultiUserWiz(VUserMgr theApp, String title, boolean solaris, boolean solaris_plus) {

	super();

	this.theApp = theApp;
	// bundle must be assigned before setUpFileChooserStrings runs, because every label there is
	// read from it.
	bundle = theApp.getResourceBundle();
	wizard = this;

	// create info panel for card panels later
	infoPanel = new GenInfoPanel(this);

        setTitle(title);

	// Runs before any card is built, so the scope flag and default mail server are already set
	// when the cards are constructed.
	setUpMailContext();

	// Only this card's help is loaded on the calling thread; loadHelp below loads help for every
	// other card on a separate thread.
	selectCard = new AdminMultiUserSelectMethodStep(theApp, wizard);
	selectCard.loadHelp();

        // Every card must exist before loadHelp is called, because the background thread reads
        // these fields.
        fileCard = new AdminMultiUserFileSelectionStep(theApp, wizard);
        typeNamesCard = new AdminMultiUserTypeNamesStep(theApp, wizard);
        autoNamesCard = new AdminMultiUserNumUsersStep(theApp, wizard);
	acctInfoCard = new AdminMultiUserAcctInfoStep(theApp, wizard);

	passwdCard = new AdminMultiUserPassWordStep(theApp, wizard);
	passwdOpCard = new AdminMultiUserPassWordOpStep(theApp, wizard);

	uidCard = new AdminMultiUserUIDStep(theApp, wizard);
	groupCard = new AdminMultiUserGroupStep(theApp, wizard);
	homeDirCard = new AdminMultiUserHomeDirStep(theApp, wizard);
	mailBoxCard = new AdminMultiUserMailBoxStep(theApp, wizard);

	// Review card is shown last
	reviewCard = new AdminMultiUserReviewStep(theApp, wizard);

	// load help text - which holds references to the relevant cards
	loadHelp();

	// Each card is registered under its identifier constant; setFirst below must name one of these
	// identifiers.
	addCard(SEL_METHOD_CARD, selectCard);
        addCard(TEXT_FILE_CARD, fileCard);
        addCard(TYPE_NAMES_CARD, typeNamesCard);
        addCard(AUTO_NAMES_CARD, autoNamesCard);
	addCard(ACCT_INFO_CARD, acctInfoCard);

        addCard(PASSWD_CARD, passwdCard);
        addCard(PASSWD_OP_CARD, passwdOpCard);

        addCard(UID_CARD, uidCard);
        addCard(GROUP_CARD, groupCard);

	addCard(HOME_DIR_CARD, homeDirCard);
	addCard(MAILBOX_CARD, mailBoxCard);

	addCard(REVIEW_CARD, reviewCard);

	setFirst(SEL_METHOD_CARD);

	setShowsSteps(false);

	// Set up the javax swing file chooser strings.
	setUpFileChooserStrings();

	if(solaris) {
		solarisOS = true;
	}
    }

    /**
     * Starts an unnamed thread that calls loadHelp on each card except selectCard and returns at
     * once, so a card's help may still be loading when the wizard appears.
     */
    private void loadHelp() {

	new Thread() {
	    public void run() {
		// load the help text of each card
		fileCard.loadHelp();
		typeNamesCard.loadHelp();
		autoNamesCard.loadHelp();
		acctInfoCard.loadHelp();
		passwdCard.loadHelp();
		passwdOpCard.loadHelp();
		uidCard.loadHelp();
		groupCard.loadHelp();
		homeDirCard.loadHelp();
		mailBoxCard.loadHelp();
		reviewCard.loadHelp();
	    }
	}.start();
    }

    /**
     * Do any cleanup/state reinitialization for the wizard
     */
    public void init() {

        super.init();

	// After the base initialization, marks the deck as allowing forward movement.
	setDeckProperty("vwp.canmoveforward", "vwp.true");
    }

    /**
     * Cleanup on Cancel.
     */
    public void cancelWizard() {
        // Adds nothing to the base behavior; doFinish also ends by calling this method after a
        // successful launch.
        super.cancelWizard();
    }

    private void setUpMailContext() {

	// set flag whether this scope is LOCAL or not.
	this.isLocalScope = theApp.getApplicationContext().isLocalScope();
	// The management server also serves as the default mail server until setMailServer replaces
	// it.
	this.mailServer = theApp.getApplicationContext().getMgmtServer();
    }

   /**
    * Returns true if the scope is local.
    * @return true if the scope is local, false otherwise.
    */
    public boolean getIsLocalScope() {
        return this.isLocalScope;
    }


    // Sets the various strings needed by the
    // javax.swing.JFileChooser in the wizard.
    private void setUpFileChooserStrings() {

        // UIManager.put changes application-wide defaults, so every JFileChooser created
        // afterwards in this JVM shows these localized labels, not only the choosers in this
        // wizard.
        UIManager.put("FileChooser.lookInLabelText",
		  ResourceStrings.getString(bundle,
				        "FileChooser.lookInLabelText"));
        UIManager.put("FileChooser.fileNameLabelText",
		  ResourceStrings.getString(bundle,
				        "FileChooser.fileNameLabelText"));
        UIManager.put("FileChooser.filesOfTypeLabelText",
		  ResourceStrings.getString(bundle,
				        "FileChooser.filesOfTypeLabelText"));
        UIManager.put("FileChooser.upFolderToolTipText",
		  ResourceStrings.getString(bundle,
				        "FileChooser.upFolderToolTipText"));
        UIManager.put("FileChooser.upFolderAccessibleName",
		  ResourceStrings.getString(bundle,
				        "FileChooser.upFolderAccessibleName"));
        UIManager.put("FileChooser.homeFolderToolTipText",
		  ResourceStrings.getString(bundle,
				        "FileChooser.homeFolderToolTipText"));
        UIManager.put("FileChooser.homeFolderAccessibleName",
		  ResourceStrings.getString(bundle,
				        "FileChooser.homeFolderAccessibleName"));
        UIManager.put("FileChooser.newFolderToolTipText",
		  ResourceStrings.getString(bundle,
				        "FileChooser.newFolderToolTipText"));
        UIManager.put("FileChooser.newFolderAccessibleName",
		  ResourceStrings.getString(bundle,
				        "FileChooser.newFolderAccessibleNam"));
        UIManager.put("FileChooser.listViewButtonToolTipText",
		  ResourceStrings.getString(bundle,
				        "FileChooser.listViewButtonToolTipText"));
        UIManager.put("FileChooser.listViewButtonAccessibleName",
		  ResourceStrings.getString(bundle,
				    "FileChooser.listViewButtonAccessibleName"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText",
		  ResourceStrings.getString(bundle,
				    "FileChooser.detailsViewButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonAccessibleName",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.detailsViewButtonAccessibleName"));
        UIManager.put("FileChooser.fileDescriptionText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.fileDescriptionText"));
        UIManager.put("FileChooser.directoryDescriptionText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.directoryDescriptionText"));
        UIManager.put("FileChooser.newFolderErrorText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.newFolderErrorText"));
        UIManager.put("FileChooser.newFolderErrorSeparator",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.newFolderErrorSeparator"));
        UIManager.put("FileChooser.acceptAllFileFilterText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.acceptAllFileFilterText"));
        UIManager.put("FileChooser.cancelButtonText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.cancelButtonText"));
        UIManager.put("FileChooser.saveButtonText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.saveButtonText"));
        UIManager.put("FileChooser.openButtonText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.openButtonText"));
        UIManager.put("FileChooser.updateButtonText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.updateButtonText"));
        UIManager.put("FileChooser.helpButtonText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.helpButtonText"));
        UIManager.put("FileChooser.cancelButtonToolTipText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.cancelButtonToolTipText"));
        UIManager.put("FileChooser.saveButtonToolTipText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.saveButtonToolTipText"));
        UIManager.put("FileChooser.openButtonToolTipText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.openButtonToolTipText"));
        UIManager.put("FileChooser.updateButtonToolTipText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.updateButtonToolTipText"));
        UIManager.put("FileChooser.helpButtonToolTipText",
		  ResourceStrings.getString(bundle,
                                    "FileChooser.helpButtonToolTipText"));
    }

    /**
     * Get the information panel for any card that need it.
     */
    public GenInfoPanel getInfoPanel() {
        return infoPanel;
    }

    /**
     * Set help topic for new card.
     */
    public void setHelp(String helpTopic) {

	// For helpTopic "intro" this builds "html/intro.html", which ResourceManager loads as a
	// localized text file relative to theApp's class.
	String directory = new String("html/");
	String localizedHTML = ResourceManager.getLocalizedTextFile(
		directory + helpTopic + ".html", theApp.getClass());

	super.setHelpHTML(localizedHTML);
    }


    public void setAddType(int addType) {
	// A value of 0 selects the user list and 1 selects the name prefix; doFinish builds per-user
	// vectors only for these two values.
	this.addType = addType;
    }

    public void setNumUsers(int nUsers) {
	// In list mode this count must not exceed the number of entries in vUserData, because doFinish
	// reads exactly this many entries.
	this.nUsers = nUsers;
    }

    public int getNumUsers() {
	return this.nUsers;
    }

    public void setUserData(Vector vUserData) {
	// doFinish casts each element to String[] and reads index 0 as the user name, index 1 as the
	// full name and index 2 as the description.
	this.vUserData = vUserData;
    }
    public void setPrefix(String prefix) {
	this.userPrefix = prefix;
    }
    public void setSuffix(int suffix) {
	this.userSuffix = suffix;
    }
    public void setIncrement(int increment) {
	this.userIncrement = increment;
    }
    public void setDescription(String description) {
	this.description = description;
    }
    public void setShellPath(String path) {
	this.shellPath = path;
    }
    public String getShellPath() {
	return this.shellPath;
    }
    public void setExpirationDate(String expdate) {
	this.expDate = expdate;
    }
    public String getExpirationDate() {
	return this.expDate;
    }
    public void setisAccountLocked(boolean locked) {
	this.isAccountLocked = locked;
    }
    public boolean getisAccountLocked() {
	return this.isAccountLocked;
    }
    public void setAcctState(String acctstate) {
	this.acctState = acctstate;
    }
    public String getAcctState() {
	return this.acctState;
    }
    public void setPassword(String password) {
	this.password = password;
    }
    public void setPassOps(String mustChange, String alertChange,
	String reusePass, String expireOn) {
	this.mustChange = mustChange;
	this.alertChange = alertChange;
	this.reusePass = reusePass;
	this.expireOn = expireOn;
    }
    public void setUID(String uid) {
	this.uid = uid;
    }
    public String getUID() {
	return this.uid;
    }
    public void setPrimaryGroup(String pgroup) {
	this.primaryGroup = pgroup;
    }
    public String getPrimaryGroup() {
	return this.primaryGroup;
    }

    public void setMailServer(String mailServer) {
	this.mailServer = mailServer;
    }
    public String getMailServer() {
	return this.mailServer;
    }
    public void setHomeDirAutomount(boolean automount) {
	this.automountHomeDir = automount;
    }
    public String getHomeDirPath() {
	return this.pathname;
    }
    public void setHomeDirPath(String path) {
	this.pathname = path;
    }
    public void setHomeDirServer(String server) {
	this.server = server;
    }
    public String getHomeDirServer() {
	return this.server;
    }

    /**
     * Builds the transfer object and writes it to a temp file, then starts UserMgrCli with that
     * file. A failure in either step shows an error dialog and returns with the wizard still open;
     * otherwise the method shows the success message and closes the wizard.
     */
    public void doFinish() {

	String muxofile;
	FileOutputStream muxo_fos;
	Process process = null;
	InputStream stdOut, stdErr;

	boolean hasError = false;

	/*
	 * get the ToolInfrastructure
	 */

	ToolInfrastructure infra;
	String mgmtServer = null;
	// Fully qualified class name of the command-line tool that execConsole starts.
	String appName = "com.sun.admin.usermgr.cli.user.UserMgrCli";

	infra = theApp.getToolInfrastructure();

	// create properties needed to get at UserMgrCli
	Properties uProps = new Properties();
        // Properties handed to the launched tool that select its service type and turn debugging
        // on.
        uProps.setProperty("usermgr.serviceType","Wbem");
        uProps.setProperty("usermgr.Debugging", "ON");

	AdminMgmtScope mgmtScope;

	String argStr = null;

        MultiUserXferObj argObj = new MultiUserXferObj();

	// Without an application context, mgmtServer stays null and mgmtScope is null, and both are
	// passed to execConsole unchanged.
	if (theApp.getApplicationContext() != null) {
		mgmtServer = theApp.getApplicationContext().getMgmtServer();
		mgmtScope = theApp.getApplicationContext().getMgmtScope();
	} else {
		mgmtScope = null;
	}

	// common attributes between both batch types
	argObj.setNumberOfUsers(nUsers);
	// The transfer object receives only the result of hashPassword, never the password field
	// itself.
	argObj.setHashPswd(AdminSecurityUtil.hashPassword(password));
	argObj.setInitialUserId(uid);

	argObj.setHDirServer(server);
	argObj.setHDirAutomount(automountHomeDir);
	argObj.setMailServer(mailServer);

	// advanced account options
	argObj.setPWDExpiresDate(expDate);

	argObj.setisAccountLocked(isAccountLocked);

	// password aging attributes
	argObj.setPWDChangeDays(mustChange);
	argObj.setPWDAlertDays(alertChange);
	argObj.setPWDReuseDays(reusePass);
	argObj.setPWDIdleDays(expireOn);

	// Add solaris specific user.
        argObj.setAddSolarisUser(solarisOS);

	// "Add users from the following list" and
	// "Add a certain number of account names with the prefix below"
	// are mutually exclusive
	argObj.setAddType(addType);

	// home directory prefix
	String hdirpathPrefix = new String(this.pathname);
	// Ensures the prefix ends in a slash: "/home" and "/home/" both become "/home/".
	if (!hdirpathPrefix.endsWith("/")) {
	    hdirpathPrefix = hdirpathPrefix.concat("/");
	}

	// Prefix mode: no names are listed, so the transfer object carries the prefix, the first
	// suffix and the increment, plus vectors with one entry per user.
	if (addType == 1) {
	    trace("doFinish():  add_type == AMU_USER_NAME_PREFIX");

	    argObj.setNamePrefix(userPrefix);
	    argObj.setNameInitialSuffix(userSuffix);
	    argObj.setNameIncrementSuffix(userIncrement);

	    // common attributes
	    Vector userDescription = new Vector(nUsers);
	    Vector prigrp = new Vector(nUsers);
	    Vector unixShell = new Vector(nUsers);

	    // Every user gets the same description, primary group and shell, added once per user so
	    // each vector holds nUsers entries.
	    for (int i = 0; i < nUsers; i++) {
		userDescription.addElement(description);
		prigrp.addElement(primaryGroup);
		unixShell.addElement(shellPath);
	    }

	    // get homedir vector
	    Vector hdirpathVect = new Vector(nUsers); // home directories
	    // Home directories follow the same numbering: prefix "user", suffix 5, increment 10 and
	    // three users under "/home" give "/home/user5", "/home/user15" and "/home/user25".
	    int uidSuffix = userSuffix;
	    String tempSuffix;
	    for (int i=0; i < nUsers; i++) {

		 tempSuffix = String.valueOf(uidSuffix);
		 hdirpathVect.addElement(hdirpathPrefix.concat(userPrefix + tempSuffix));
		 uidSuffix += userIncrement;
	    }

	    argObj.setHDirPathVector(hdirpathVect);
	    argObj.setUserDescription(userDescription);
	    argObj.setPrimaryGroup(prigrp);
	    argObj.setUnixShell(unixShell);

	    // no usernames
	    Vector usernames = new Vector(0);
	    argObj.setUserNames(usernames);

	} else if (addType == 0) {
	    // List mode: names, full names and descriptions come from vUserData. Any addType other
	    // than 0 or 1 skips both branches, so only the common attributes are set.
	    trace("doFinish():  add_type == AMU_USER_LIST");

	    Vector usernames = new Vector(nUsers);
	    Vector prigrp = new Vector(nUsers);
	    Vector unixShell = new Vector(nUsers);
	    Vector hdirpathVect = new Vector(nUsers);
	    String[] entry;
	    String username;

	    entry = null;
	    username = null;

	    // Reads exactly nUsers entries, so elementAt throws if vUserData holds fewer, and a null
	    // vUserData fails on the first entry.
	    for (int i = 0; i < nUsers; i++) {

		// each entry holds user name, full name and description
		entry = (String[]) vUserData.elementAt(i);
		// An entry whose name is "abc", under the prefix "/home/", gives the home directory
		// "/home/abc".
		username = entry[0];

		// usernames
		usernames.addElement(username);

		// home directory names
		hdirpathVect.addElement(hdirpathPrefix.concat(username));

		// full names, user descr
		String fullname = entry[1];
		// Full names and descriptions are appended one at a time through the add methods, not set
		// as whole vectors.
		argObj.addFullName(fullname);

		// Writes the shared description field, so after the loop that field holds the last entry's
		// description.
		description = entry[2];
		argObj.addUserDescription(description);

		// common attributes:
		// primary group, unix shell
		prigrp.addElement(primaryGroup);
		unixShell.addElement(shellPath);

		trace("user " + username + "\n " +
		  fullname + "\n\t" +
		  description + "\n\t" +
		  primaryGroup +
		  "\n\t" + shellPath);
	    }

	    argObj.setUserNames(usernames);
	    argObj.setPrimaryGroup(prigrp);
	    argObj.setUnixShell(unixShell);

	    // home directories
	    argObj.setHDirPathVector(hdirpathVect);

	    // dummies
	    argObj.setNamePrefix("user");
	    argObj.setNameInitialSuffix(1);
	    argObj.setNameIncrementSuffix(1);
	}

	muxo_fos = null;
	muxo_fos = null;

	// If creating or writing the file fails, the error is shown in a dialog and no process is
	// started.
	try {

	    trace("Calling writeTransferFile()");
            muxofile = writeTransferFile(argObj);
	    trace("in doFinish(), muxo file is :" + muxofile);

        } catch (AdminException e) {
            new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
            return;
        }

	argStr = null;
	process = null;
	// For a file named "/tmp/muxo_file_2", the tool receives "-i /tmp/muxo_file_2 -K R --MUXO".
	argStr = "-i " + muxofile + " -K R --MUXO";

	try{

	    trace("calling execConsole");
	    process = infra.execConsole(0,
	    	mgmtServer,
		null,
		appName,
		mgmtScope,
		uProps,
		argStr);

	    // Close input and error streams.
	    stdOut = process.getInputStream();
	    // Both output streams are closed right after launch and the process is not waited on, so
	    // this method never reads the tool's output or exit status.
	    stdOut.close();

	    stdErr = process.getErrorStream();
	    stdErr.close();

	} catch (Exception e) {
		// Any launch or close error, including a null process, ends here and prevents the success
		// message.
		new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
		hasError	= true;
	}

	if (hasError) {
		return;
	}

	new ErrorDialog(theApp.getFrame(),
			  ResourceStrings.getString(bundle, "er_information"),
	      		  ResourceStrings.getString(bundle,
					"mu_wiz_bat_success"), true);

	// Closes the wizard through the same path as Cancel once the launch has succeeded.
	cancelWizard();

    }

    // Serializes the transfer object to a unique file under /tmp, readable
    // by its owner only, and returns the file name.
    private String writeTransferFile(Object argObj) throws AdminException {

	// Names are tried in the order "/tmp/muxo_file", "/tmp/muxo_file_1", "/tmp/muxo_file_2" and so
	// on; count both numbers the next name and limits the attempts.
	int count = 1;
	String userLevelDetail = null;
        FileOutputStream muxo_FOS = null;
        ObjectOutputStream muxo_OOS = null;

	String muxofile = "/tmp/muxo_file";
	String filePrefix = muxofile;
  	trace("muxofile name: " + muxofile);

	while (count < XFER_RETRY) {
	    try {
		// createFile fails if the name already exists, so a name that succeeds was created by this
		// call, with rw------- permissions set at creation. Any other error keeps the same name
		// and only advances count.
		Files.createFile(Paths.get(muxofile),
		    PosixFilePermissions.asFileAttribute(
			PosixFilePermissions.fromString("rw-------")));
		break;
	    } catch (FileAlreadyExistsException e3) {
		muxofile = filePrefix + "_" + count;
	    } catch (Exception e4) {
		trace("Can't create File");
	    }

	    count++;
	}

	trace("b.  muxofile name: " + muxofile);

        // count is below XFER_RETRY here only if the loop broke, meaning a file was created; a
        // success on the last attempt still leaves count at 98.
        if (count < XFER_RETRY) {

            try {
                   // Reopens the newly created file by name and overwrites it from the start;
                   // truncating an existing file keeps the owner-only permissions it was created
                   // with.
                   muxo_FOS = new FileOutputStream(muxofile);
                   muxo_OOS = new ObjectOutputStream(muxo_FOS);

                   trace("writing file out");

                   muxo_OOS.writeObject(argObj);
                   muxo_OOS.flush();
                   muxo_FOS.close();

            } catch (Exception e) {
                trace("can't write temp file");
                throw new UserException("EXM_AMU7", userLevelDetail);
            } finally {
                // Closes the stream again whether or not writing succeeded; a second close on
                // FileOutputStream has no effect, and any error from it is ignored.
                if (muxo_FOS != null) {
                    try {
                        muxo_FOS.close();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
            trace("can't obtain unique temp file");
            throw new UserException("EXM_AMU7", userLevelDetail);
        }

	return muxofile;
    }

    // Collect the output of the process and trace it.
    private void displayProcessOutput(Process process) {
	// Polls rather than blocks: each round drains the bytes both streams have available, then
	// checks whether the process has exited, sleeping 100 ms between rounds until exitValue stops
	// throwing.
	boolean booexit = false;
	String lineString = null;
	Vector stdOut = new Vector();
        Vector stdErr = new Vector();

	Vector substrs = new Vector();
	InputStream istream = null;
	InputStream fstream = null;

	istream = process.getInputStream();
	fstream = process.getErrorStream();

	StringBuffer stdoutLineBuffer = new StringBuffer("");
	StringBuffer stderrLineBuffer = new StringBuffer("");

	char charc = 'a';

	while (booexit == false) {

            try {
		while (istream.available() > 0) {

		    // Each byte read is cast to a single char, so the output is read as single-byte text.
		    charc = (char) istream.read();

		    // If the character is a newline, then add the line to
		    // the stdout lines and reset the line buffer.
		    if (charc == '\n') {
			// Stdout lines keep their trailing newline, while stderr lines below are stored
			// without it.
			stdoutLineBuffer.append(charc);
			lineString = stdoutLineBuffer.toString();
			stdOut.addElement(lineString);
			stdoutLineBuffer.setLength(0);

		    } else {
			stdoutLineBuffer.append(charc);
		    }
		}

		while (fstream.available() > 0) {
		    charc = (char) fstream.read();
			if (charc == '\n') {
			    lineString = stderrLineBuffer.toString();
			    stdErr.addElement(lineString);
			    stderrLineBuffer.setLength(0);
			} else {
			    stderrLineBuffer.append(charc);
			}
		}

		// Try to get the exit value, this will generate a exception
		// if the process is still going
		process.exitValue();
		booexit = true;

	    } catch (IllegalThreadStateException e) {
		    // loop here till the process is done
		    try {
			// sleep is static, so this pauses the current thread for 100 ms; an interruption is
			// ignored and polling continues.
			Thread.currentThread().sleep(100);
		    } catch (Exception f) {
		    }
	    } catch (Exception e){
		    // Other errors are printed and the loop runs again, because booexit is still false.
		    e.printStackTrace();
	    }
	}

	String tempStore;
	// displays the results only after the process is done
	for (int i = 0; i < stdOut.size();  i++) {
		tempStore = (String) stdOut.elementAt(i);
		trace("STDOUT--> " + tempStore);
	}

	for (int i = 0 ; i < stdErr.size(); i++) {
		tempStore = (String) stdErr.elementAt(i);
		trace("STDERR--> " + tempStore);
	}
    }

    /**
     * Has an empty body, so every trace call in this class has no effect beyond building its
     * argument string.
     */
    private void trace(String x) {
    }
}

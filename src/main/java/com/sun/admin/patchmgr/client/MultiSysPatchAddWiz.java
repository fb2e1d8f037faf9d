/*
 * Runs the multi-system patch add wizard. Its six step cards store the chosen machines, the patch
 * server path and the ordered patch list through the MMW setters, and doFinish installs them.
 * doFinish pushes every machine onto a shared stack and starts up to MAX_CONNECTIONS threads. Each
 * thread pops a machine, mounts the server path on that host, adds each patch in list order,
 * unmounts, and advances one shared progress panel. The last thread to exit is counted under a
 * lock on the wizard; it refreshes the view, closes the panel and re-enables the menu and toolbar
 * actions that the constructor disabled. Meanwhile the equivalent smpatch command line goes to the
 * console log and the wizard closes.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.util.ResourceManager;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

public class MultiSysPatchAddWiz extends VWizard {


        VPatchMgr theApp;
        // resource Bundle
        private ResourceBundle bundle;

	private String patchDirName = "";
	private String netServerName;
	private String sharedDir;
	/**
	 * Patch IDs in install order, as set by the patch list step; doFinish and every worker thread
	 * read this same vector.
	 */
	Vector patchList = new Vector();

	private Vector machineList = new Vector();
	private boolean verifyStatus;
	private String patchName;
	/**
	 * Machines still to be patched. Worker threads pop from it until it is empty, and Stack.pop is
	 * synchronized, so each machine is handled by exactly one thread.
	 */
	Stack workerQueue = new Stack();
	/**
	 * Set true when doFinish starts and set back to false by each worker thread as it exits.
	 */
	boolean finishState = false;
	private String serverDirToMount;
	private Vector vAvailPatches = null;
	/**
	 * Number of worker threads still running, decremented under the wizard's lock; the thread that
	 * finds it at 1 runs the cleanup instead of decrementing.
	 */
	int threadsToFinish = 0;




	public static final String SEL_METHOD_CARD = "selectMethodCard";
	public static final String TEXT_FILE_CARD ="textFileCard";
	public static final String TYPE_NAMES_CARD = "typeNamesCard";
	public static final String PATCH_LOC_CARD = "patchLocCard";
	public static final String PATCH_SELECT_CARD = "patchSelectCard";
	public static final String REVIEW_CARD = "reviewCard";

	/**
	 * Upper bound on concurrent worker threads, so at most ten hosts are mounted and patched at
	 * the same time.
	 */
	public static final int MAX_CONNECTIONS = 10;

	private String mmServer = null;

	MultiSysSelMethodStep selectCard;
	MultiSysFileSelStep fileCard;
	MultiSysTypeNameStep typeNamesCard;
	MultiPatchLocStep patchLocCard;
	MultiSysPatchListStep patchSelectCard;
	MultiSysReviewStep reviewCard;


	private boolean userSpecific = true;
	private boolean fileSpecific = false;
	private String textFile = "";


	/**
	 * Self reference, so the anonymous threads and the step cards built here can reach this
	 * wizard.
	 */
	MultiSysPatchAddWiz wizard;


	//Components

	private GenInfoPanel infoPanel;



	/**
	 * Creates the step cards in wizard order. The select-method card loads its help synchronously;
	 * the other cards load theirs in the background through loadHelp.
	 */
	public MultiSysPatchAddWiz(VPatchMgr theApp, String cardTitle) {

                this.theApp = theApp;
                // disable menu and toolbar items while the wizard runs
                theApp.getToolBar().disableDelete();
                theApp.getMenuBar().disableDelete();
                theApp.getMenuBar().disableAdd();
                theApp.getMenuBar().disableAnalyzeAdd();
                theApp.getMenuBar().disableDownload();

                bundle = theApp.getResourceBundle();
		wizard = this;
		infoPanel = new GenInfoPanel(wizard);
		setTitle(cardTitle);

		selectCard = new MultiSysSelMethodStep(theApp, wizard);
		selectCard.loadHelp();

		fileCard = new MultiSysFileSelStep(theApp, wizard);
		typeNamesCard = new MultiSysTypeNameStep(theApp, wizard);
		patchLocCard = new MultiPatchLocStep(theApp, wizard);
		patchSelectCard = new MultiSysPatchListStep(theApp, wizard);
		reviewCard = new MultiSysReviewStep(theApp, wizard);
		loadHelp();

		addCard(SEL_METHOD_CARD, selectCard);
		addCard(TEXT_FILE_CARD, fileCard);
		addCard(TYPE_NAMES_CARD, typeNamesCard);
		addCard(PATCH_LOC_CARD, patchLocCard);
		addCard(PATCH_SELECT_CARD, patchSelectCard);
		addCard(REVIEW_CARD, reviewCard);

		setFirst(SEL_METHOD_CARD);
		setShowsSteps(false);
		// no step follows the review card
		getManager().setNext(REVIEW_CARD.toLowerCase(), "");

		finishState = false;

	}


	/**
	 * Loads help for the five remaining cards on a separate thread, so construction does not wait
	 * for it.
	 */
	private void loadHelp(){
                new Thread() { 
                        public void run() {
				fileCard.loadHelp();
				typeNamesCard.loadHelp();
				patchSelectCard.loadHelp();
				patchLocCard.loadHelp();
				reviewCard.loadHelp();
                        } 
                }.start();
        }


	public void init() {
		super.init();
		// Marks the deck as able to move forward from the start.
		setDeckProperty("vwp.canmoveforward", "vwp.true");
	}

	public void cancelWizard(){
		super.cancelWizard();
	}


	/**
	 * Turns a help name such as overview into html/overview.html and loads the localized copy
	 * found relative to the application class.
	 */
	public void setHelp(String helpFile) {
		String tmpFileName = new String("html/"); 

		tmpFileName += helpFile+".html";
		String helpHtml = ResourceManager.getLocalizedTextFile(tmpFileName,theApp.getClass());
		setHelpHTML(helpHtml);

	}

	public void doFinish() {
		finishState = true;

                ResourceBundle bundle = theApp.getResourceBundle();
                String title = ResourceStrings.getString (bundle, "AddPatchTitle");

                // Panel width is the title length, but never less than 10.
                int dialogWidth = Math.max(title.length(), 10);

                final ProgressPanel progressPanel =
                  new ProgressPanel(theApp.getFrame(),
                                     1,
                                     dialogWidth ,
                                     true);
                progressPanel.setTitle(title);

                Vector mcList = getMMWMachineList();
                int numMachines = mcList.size();

                // A single patch on a single machine gets an indeterminate bar. Otherwise each add
                // is one unit: 3 machines and 2 patches give a range of 0 to 7, and the workers
                // advance it to 6.
                if ( (numMachines * patchList.size()) == 1)
                        progressPanel.setIndeterminate(true);
                else{
                        progressPanel.setRange(0, (wizard.patchList.size() * numMachines)+1);
                        progressPanel.setValue(0);
                }

                progressPanel.setVisible(true);


		// Use command StringBuffer to build the command string
		StringBuffer buf = new StringBuffer(50);
		Vector machineList = mcList;
		// Builds the -n host flags for the console log; entries are joined by a backslash-newline
		// continuation, with none after the last host.
		for (int i = 0; i < machineList.size(); i++) {
			buf.append(" -n " + (String)machineList.elementAt(i) );
			if (i != machineList.size() -1)
				buf.append(" \\\n");
		}

		StringBuffer buf2 = new StringBuffer(50);
		Vector vPatchName = wizard.patchList;
		// Each patch contributes " -i <id>" followed by a continuation, including the last one.
		for (int i = 0; i < vPatchName.size(); i++) {
			buf2.append(" -i " + (String)vPatchName.elementAt(i) + " \\\n");
		}

		// Load up the stack of machines, so each thread can pop them off with this as its new work queue

		for (int i=0;i< numMachines;i++)
			workerQueue.push(mcList.elementAt(i));

		// build an array of threads to do the installs in parallel

		Thread threads[] = null;

		// Starts one thread per machine up to MAX_CONNECTIONS. For example, 4 machines start 4
		// threads, while 25 machines start 10, and each of those pops further machines as it
		// finishes one.
		if (numMachines < MAX_CONNECTIONS){
			threads = new Thread[numMachines];
			threadsToFinish = numMachines;
		}
		else{
			threads = new Thread[MAX_CONNECTIONS];

			threadsToFinish = MAX_CONNECTIONS;
		}
		for (int p=0;p<threads.length;p++)  {


		     threads[p] = new Thread(){


			// Mount the patch server on each machine, do the patch add, and unmount
			public void run(){

				String machName = null;
				// Another thread can empty the stack between empty() and pop(); the resulting
				// exception ends this thread's loop.
				while(!workerQueue.empty()){
					try{
						machName = (String) workerQueue.pop();
					}catch(Exception e){
						break;
					}
					ServiceWrapper sw= null;
					ToolInfrastructure ti = theApp.getToolInfrastructure();
					ToolContext myTC = theApp.getApplicationContext().getToolContext();
					AdminMgmtScope origAMS = (AdminMgmtScope)myTC.getParameter("ToolContext.MGMTSCOPE");
					AdminMgmtScope ams = null;
					ApplicationContext ms = null;

					Vector tmpList = new Vector();

					try {

						// A management scope for this host feeds the service wrapper. If the scope
						// cannot be created, this thread stops taking machines and leaves the rest
						// of the stack to the other threads.
						ams = new AdminMgmtScope( "file", "mgmtScope"+machName, machName, machName );
					} catch (VException e) {
							ErrorDialog ed = new ErrorDialog (null,
								e.getLocalizedMessage());
							break;
					}

					ms = new ApplicationContext(theApp, myTC, ams);
					try {
						// If this fails, sw stays null and the mount, the adds and the unmount are
						// skipped for this host, but the progress still advances once per patch.
						sw = ms.getServiceWrapper(ti);
					} catch (AdminException e) {
						theApp.reportErrorException(e);
					}

					Vector patchName = wizard.patchList;
					PatchMgrObj pmo = null;

					pmo = new PatchMgrObj();
					Vector vHost = null;
					// get paths from wizard
					String mmwSharedDir = wizard.getMMWSharedDir();
					String mmwNetServerName = wizard.getMMWNetserverName();
					// Server and directory joined as server:dir; the same string is passed to both
					// mountPatchServer and unmountPatchServer.
					String mntPoint = mmwNetServerName + ":" + mmwSharedDir;

					try{

						 if (sw != null) sw.mountPatchServer(mntPoint);
					}catch (AdminException e){
						theApp.reportErrorException(e);
					}
					pmo.setPatchDirName("/patch_spool");



					// Patches are added in the list's install order; a failing add is reported and
					// the loop moves on to the next patch.
					for (int i=0;i < patchList.size() ; i++){

						try{
							pmo.setPatchName((String)patchList.elementAt(i));
							String adding = ResourceStrings.getString(bundle, "AddingMMPatches");
							String addingMsg = MessageFormat.format(adding,
								new Object[] {pmo.getPatchName(), machName});
							progressPanel.setText(addingMsg);

							if (sw != null) sw.addPatchData(pmo);  // add the patch on the client
						} catch (Exception e) {
							theApp.reportErrorException(e);
						}
						// Advances one step per patch, whether or not the add succeeded.
						progressPanel.setValue(progressPanel.getValue() +1);
					}
					try{
						 if (sw != null) sw.unmountPatchServer(mntPoint);
					}catch (AdminException e){
						theApp.reportErrorException(e);
					}
				}
				finishState = false;
				// Holding the wizard's lock makes the check and the decrement atomic, so only the
				// last thread runs the cleanup.
				synchronized (wizard) {
				if (threadsToFinish==1) {// last one to quit
					theApp.getTree().getCurrentContent().refresh();
					progressPanel.setVisible(false);
					progressPanel.dispose();
					theApp.getToolBar().enableDelete();
                			theApp.getMenuBar().enableDelete();
                			theApp.getMenuBar().enableAdd();
                			theApp.getMenuBar().enableAnalyzeAdd();
                			theApp.getMenuBar().enableDownload();
				}
				else threadsToFinish--;
				}
			}
		     }; // end of thread creation
		     threads[p].start();
		}  // end of loop to spawn threads

		// Builds the equivalent command for the console log only; the installs are done by the
		// threads started above, which may still be running.
		String hostName = theApp.getServerName();
		String cmdString = "/usr/sadm/bin/smpatch add";
		String dirName = (wizard.getMMWNetserverName() + ":" +  wizard.getMMWSharedDir());
 
		Object args[] = new Object[4];
		String networkPath = " -d " + dirName + " \\";
		String serverCommand = cmdString + " -H " + hostName + " --" + " \\";

		// Fill in the MessageFormat argument array
		args[0] = serverCommand;
		args[1] = networkPath;
		args[2] = buf2;
		args[3] = buf;


		// Create the Message Format
		MessageFormat mf = new MessageFormat( ResourceStrings.getString(bundle, "CLIMMAddPatch") );


		// At this point we fire the command to the console
		VConsoleEvent ce = new VConsoleEvent(theApp, "vconsole.appendcommandlog",
                mf.format( args ));
				
			theApp.fireConsoleAction(ce);
		
		
		// Closes the wizard right away; the worker threads keep running and do the cleanup
		// themselves.
		cancelWizard();
		
		
		
	}

	private void trace(String msg){
        }

	/**
	 * Holds the first selected patch name, as stored by the patch list step.
	 */
	public void setMMWPatchName(String pn){
		patchName = pn;
	}
	public String getMMWPatchName(){
		return patchName;
	}


	/**
	 * Read by the patch list step's constructor for its view button.
	 */
	public void setMMWPatchDir(String pfn){
		patchDirName = pfn;
	}
	public String getMMWPatchDir(){
		return patchDirName;
	}

	/**
	 * Together with the shared directory, this gives the mount path used in doFinish.
	 */
	public void setMMWNetserverName(String na){
		netServerName = na;
	}

	public String getMMWNetserverName(){
		return netServerName;
	}

	public void setMMWSharedDir(String pd){
		sharedDir = pd;
	}

	public String getMMWSharedDir(){
		return sharedDir;
	}



	// Install order patches
	public void setMMWPatchList(Vector vPatch){
		// Replaces the vector that doFinish and its workers iterate; the patch list step sets it
		// when the wizard finishes.
		patchList = vPatch;
	}

	public Vector getMMWPatchList(){
		return patchList;
	}



	// Machines to install the patches on
	public void setMMWMachineList(Vector vMach){
		machineList = vMach;
	}

	public Vector getMMWMachineList(){

		return machineList;
	}


	public boolean getMMWUserSpecificFlag() {
		return userSpecific;
	}

	public void setMMWUserSpecificFlag(boolean userSpecific) {
		this.userSpecific = userSpecific;
	}


	public boolean getMMWFileSpecificFlag() {
		return fileSpecific;
	}

	public void setMMWFileSpecificFlag(boolean fileSpecific) {
		this.fileSpecific = fileSpecific;
	}

	public String getMMWTextFilename() {
		return textFile;
	}

	public void setMMWTextFilename(String textFile) {
		this.textFile = textFile;
	}

	public String getServerDirToMount() {
		return serverDirToMount;
	}
	public void setServerDirToMount(String serverToMount) {
		this.serverDirToMount = serverToMount;
	}

        public Vector getAvailablePatches() {
                return vAvailPatches;
        }
        public void setAvailablePatches(Vector vAvPats) {
                this.vAvailPatches = vAvPats;
        }
	/**
	 * True only from the start of doFinish until the first worker thread exits.
	 */
	public boolean getFinishState(){
		return this.finishState;
	}

	public void setFinishState(boolean fs){
		this.finishState = fs;
	}


	/**
	 * Shared help panel that each step's help listeners write into.
	 */
	public GenInfoPanel getInfoPanel(){

		return this.infoPanel;
	}

}

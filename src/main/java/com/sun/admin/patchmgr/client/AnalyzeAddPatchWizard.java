/*
 * Runs a five-card wizard whose cards hand it a patch list, a download directory and a backout
 * directory through the setters, then installs those patches on a background thread when doFinish
 * is called. Each card gets this wizard in its constructor and reads the shared info panel from it
 * when loading help. While the wizard is open, the console's delete, add, multi-system add and
 * download actions are disabled, and cancelWizard or doFinish turns them back on. The
 * preventCancel and skipResetMethods flags decide whether cancelWizard calls the current card's
 * reset() and whether it then really closes.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.AssessedPatchData;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.management.viper.console.gui.wizard.VWizard;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Wizard that installs the recommended patches found by analyzing a host.
 */
//----------------------------------------------------------------------

public class AnalyzeAddPatchWizard extends VWizard
    {

    VPatchMgr           theApp;				// the VPatch console
    ResourceBundle      bundle;				// local ResourceBundle
    AnalyzeAddPatchWizard    wizard;			// this wizard
    private GenInfoPanel	infoPanel;
	private String		hostname;
    /**
     * Holds AssessedPatchData elements; doFinish casts each one and collects only its patch ID.
     */
    Vector              patchList;			// list of patches to install
    String              downloadDir;  		// patch spool area
    String              backoutDir;			// backout dir (if any)
    InstallPatchesByPolicyResults installResults; // results of the installation
    public Thread                            downloadThread = null;
    /**
     * Set to true by AnalyzeBackoutCard.stop when moving in either direction.
     */
    public boolean isItOKToInstall          = false;
    public ProgressPanel progressPanel = null;
    /**
     * While true, cancelWizard returns early without hiding the wizard or re-enabling the menu
     * items.
     */
    private boolean preventCancel = false;
    /**
     * When true, cancelWizard does not call the current card's reset(); doFinish sets it so that
     * closing after Finish shows no card prompt.
     */
    private boolean skipResetMethods = false;
    
    // wizard card names 

    public static final String	ANALYZE_HOST			= "analyzehost";
    public static final String	RECOMMENDED_PATCHES 	= "recommendedpatches";
    public static final String	ANALYZE_DOWNLOADDIR	= "analyzedownloaddir";
    public static final String	ANALYZE_BACKOUTDIR	= "analyzebackoutdir";
    public static final String	ANALYZE_REVIEW        = "analyzereview";

    // wizard cards 

    private AnalyzeHostCard hostCard;
    private AnalyzeRecommendedCard listCard;
    private AnalyzeDownloadCard ddirCard;
    private AnalyzeBackoutCard backCard;
    private AnalyzeReviewCard reviewCard;
    
/////////////////////////////////////////////////////////////////////////////
    //
    // AnalyzeAddPatchWizard constructor registers wizard cards, initiates card
    // sequence, and defines (back/next) sequence placeholders.
    //
/////////////////////////////////////////////////////////////////////////////
    public AnalyzeAddPatchWizard(VPatchMgr a, String title) 
		{
		super();
		theApp = a;
		
		// disable certain menu and toolbar choices
		
		theApp.getToolBar().disableDelete();
		// These five items are enabled again by cancelWizard and by doFinish.
		theApp.getMenuBar().disableDelete();
		theApp.getMenuBar().disableAdd();
		theApp.getMenuBar().disableMultiSysAdd();
		theApp.getMenuBar().disableDownload();

		// Kept so the anonymous thread in doFinish can reach the wizard, since inside that thread
		// this refers to the thread.
		wizard = this;
		// Must exist before the cards' loadHelp() runs, because each card fetches it through
		// getInfoPanel().
		infoPanel = new GenInfoPanel(this);
		setTitle(title);
		bundle = theApp.getResourceBundle();

		// Each card is given this wizard so it can store its choices back through the setters
		// below.
		hostCard = new AnalyzeHostCard(theApp, this);
		listCard = new AnalyzeRecommendedCard(theApp, this);
		ddirCard = new AnalyzeDownloadCard(theApp, this);
		backCard = new AnalyzeBackoutCard(theApp, this);
		reviewCard = new AnalyzeReviewCard(theApp, this);

		// define wizard cards
		addCard(ANALYZE_HOST, hostCard);
		addCard(RECOMMENDED_PATCHES, listCard);
		addCard(ANALYZE_DOWNLOADDIR, ddirCard);
		addCard(ANALYZE_BACKOUTDIR, backCard);
		addCard(ANALYZE_REVIEW, reviewCard);
		// Called only after every card has been built, since each card's loadHelp uses the
		// wizard's info panel.
		loadHelp();

		// enable cards
		setFirst(ANALYZE_HOST);
		// Steps are hidden, and the review card is given an empty next name below so it ends the
		// sequence.
		setShowsSteps(false);

		// establish card paths
		getManager().setNext(ANALYZE_REVIEW, "");

		} // end constructor

///////////////////////////////////////////////////////////////////////////////
    //
    // loadHelp
    //
///////////////////////////////////////////////////////////////////////////////
	private void loadHelp()
	{
		hostCard.loadHelp();
		listCard.loadHelp();
		ddirCard.loadHelp();
		backCard.loadHelp();
		reviewCard.loadHelp();
	}

///////////////////////////////////////////////////////////////////////////////
    //
    // init
    //
///////////////////////////////////////////////////////////////////////////////
	public void init() 
	{
		super.init();
		// Each init resets hostname to the console's server name, replacing any earlier
		// setHostname value.
		hostname = theApp.getServerName();
	} // end init();

/////////////////////////////////////////////////////////////////////////////
    //
    // cancelWizard
    //
/////////////////////////////////////////////////////////////////////////////
    public void cancelWizard()
		{
		// reset() runs before preventCancel is tested, so a card's reset() gets to change the flag
		// first; AnalyzeBackoutCard's reset clears it and its resume button sets it to true.
		if (!skipResetMethods) 
			{
			getManager().getCurrentCard().reset();
			}
			
		if (preventCancel) 
			{
			// prevent "closing" the wizard while a warning dialog is active
			return;
			}
		// Both the container and the wizard are hidden; an exception from hiding the container is
		// ignored so the menu items are still re-enabled.
		Component component = this.getContainer();
		try {
			component.setVisible(false);
		} catch (Exception e) {
			// ignore
		}
		this.setVisible(false);
		theApp.getToolBar().enableDelete();
		theApp.getMenuBar().enableDelete();
		theApp.getMenuBar().enableAdd();
		theApp.getMenuBar().enableMultiSysAdd();
		theApp.getMenuBar().enableDownload();
		}

/////////////////////////////////////////////////////////////////////////////
    //
    // doFinish
    //
/////////////////////////////////////////////////////////////////////////////
    public void doFinish() 
		{
		String status = ResourceStrings.getString(bundle, "AnalyzePatchTitle");
		// The width argument is the title length but at least 10, so a 6-character title gives 10
		// and a 25-character title gives 25.
		int maxLen = Math.max(status.length(), 10);
		final ProgressPanel progressPanel = new ProgressPanel(
				theApp.getFrame(), 
				1, 
				maxLen,
				true);
		progressPanel.setValue(0);
		progressPanel.setIndeterminate(true);
		progressPanel.setTitle(status);

		// This local shadows the public downloadThread field, which stays null; doFinish returns
		// as soon as the thread is started.
		Thread downloadThread = new Thread() 
			{
			public void run() 
			{
			String spoolDir = wizard.downloadDir;
			PatchMgrObj patchM = new PatchMgrObj();
			
			if (patchM == null)
				{
				new ErrorDialog(null, 
					ResourceStrings.getString(bundle, "aa_wiz_mem"));
				return;
				}
			// An empty download directory points the local PatchMgrObj at /patch_spool, while the
			// install call below still receives wizard.downloadDir as it stands; a null download
			// directory throws NullPointerException here.
			if (spoolDir.length() > 0)
				{
				patchM.setPatchDirName(spoolDir);
				}
			else
				{
				patchM.setPatchDirName("/patch_spool");
				}
			patchM.setBackoutDir(wizard.backoutDir);
			// With both flags set this way, cancelWizard skips the card's reset() prompt and
			// passes its preventCancel test, so the wizard closes and the menus come back before
			// installing starts.
			setSkipResetMethods(true);

			// allow the wizard to be closed
			setPreventCancel(false);

			// close the wizard panel
			cancelWizard();

			// activate indefinite progress panel
			progressPanel.setVisible(true);
			String status = 
				ResourceStrings.getString(bundle, "AddingAssessedPatches");
			progressPanel.setText(status);
        
			// A null patch list gives an empty ID vector, so the install is called with no
			// patches.
			int cnt = 0;
			if (patchList != null)
				{
				cnt = patchList.size();
				}
			Vector selectedPatches = new Vector(cnt);
			AssessedPatchData patchData = null;

			for (int i=0; i < cnt; i++) 
				{
				patchData = (AssessedPatchData)patchList.elementAt(i);
				selectedPatches.addElement(patchData.getPatchId());
				}
		// install the selected patches

			try
				{
				// If this throws, the panel is disposed, the error is reported and installResults
				// is not assigned, so the summary below depends on its earlier value.
				installResults = theApp.getpatchM().installPatchesByPolicy( 		
               		 	selectedPatches,
					wizard.downloadDir);
				}
			catch (Exception e)
				{
				progressPanel.dispose();
				theApp.reportErrorException(e);
				}

			// obtain the array of patches that are sequestered

			if (installResults != null)
				{
				// Null error or sequester vectors count as zero.
				Vector installErrors = 
					installResults.getInstallationErrors();
				int errCnt = 0;
				if (installErrors != null)
					{
					errCnt = installErrors.size();
					}

				Vector sequestered_patches = 
					installResults.getSequesteredPatches();
				int sequesterCnt = 0;
				if (sequestered_patches != null)
					{
					sequesterCnt = sequestered_patches.size();
					}

				String sequester_msg = 
					ResourceStrings.getString(bundle, "aa_sequester_msg");
				String install_err_msg = 
					ResourceStrings.getString(bundle, "aa_install_errors");
				String install_OK_msg = 
					ResourceStrings.getString(bundle, "aa_install_ok_msg");
				// The path shown is the download directory plus /patchproSequester, e.g.
				// /var/spool/patch gives /var/spool/patch/patchproSequester; an empty download
				// directory gives just /patchproSequester.
				Object[] arg = {(Object)(spoolDir + "/patchproSequester")};
				// The sequester warning and the error dialog can both appear; the success message
				// shows only when both counts are zero.
				if (sequesterCnt > 0)
					{
					progressPanel.setIndeterminate(false);
					new ErrorDialog(
						theApp.getFrame(), 
						ResourceStrings.getString(bundle, "warning_title"), 
						MessageFormat.format(sequester_msg, arg),
						true);
					}
				if (errCnt > 0)
					{
					progressPanel.setIndeterminate(false);
					new ErrorDialog(null, install_err_msg);
					}
				if ((errCnt == 0) && (sequesterCnt == 0))
					{
					progressPanel.setIndeterminate(false);
					new ErrorDialog(
						theApp.getFrame(), 
						ResourceStrings.getString(bundle, "generic_info_title"), 
						install_OK_msg,
						true);
					}
				}

			// refresh the patch server main window to display 
			// the current patches.  
        	        
			theApp.getTree().getCurrentContent().refresh();
			// Runs after the main window refresh, also on the exception path where the panel was
			// already disposed.
			progressPanel.setVisible(false);
			progressPanel.dispose();

        }
      };
      // The lines below run right after start(), so the menu items are enabled while the install
      // is still running on the thread.
      downloadThread.start();

		theApp.getToolBar().enableDelete();
		theApp.getMenuBar().enableDelete();
		theApp.getMenuBar().enableAdd();
		theApp.getMenuBar().enableMultiSysAdd();
		theApp.getMenuBar().enableDownload();

} // end doFinish

///////////////////////////////////////////////////////////////////////
//								     		//
//   methods for getting/setting data passed between cards		//
//								     		//
///////////////////////////////////////////////////////////////////////
// set/getPatchList
///////////////////////////////////////////////////////////////////////

public Vector getPatchList()
{
	return patchList;
}

/**
 * Callers must store AssessedPatchData elements, as doFinish casts each element to that type.
 */
public void setPatchList(Vector list)
{
	patchList = list;
}

///////////////////////////////////////////////////////////////////////
// set/getDownloadDir
///////////////////////////////////////////////////////////////////////

public String getDownloadDir()
{
	return downloadDir;
}

public void setDownloadDir(String downloadDir)
{
	this.downloadDir = downloadDir;
}

///////////////////////////////////////////////////////////////////////
// set/getBackoutDir
///////////////////////////////////////////////////////////////////////
public String getBackoutDir()
{
	return backoutDir;
}

/**
 * AnalyzeBackoutCard stores an empty string here when the default option is selected.
 */
public void setBackoutDir(String dir)
{
	backoutDir = dir;
}

///////////////////////////////////////////////////////////////////////////////
// Set and get the hostname that the patches will be downloaded to
///////////////////////////////////////////////////////////////////////////////
public String getHostname()
{
	return hostname;
}

public void setHostname(String name)
{
	hostname = name;
}

///////////////////////////////////////////////////////////////////////////////
// setPreventCancel
///////////////////////////////////////////////////////////////////////////////
public boolean getPreventCancel()
{
	return preventCancel;
}

/**
 * AnalyzeBackoutCard's reset clears this, and its resume button sets it to true to keep the wizard
 * open.
 */
public void setPreventCancel(boolean b)
{
	preventCancel = b;
}

///////////////////////////////////////////////////////////////////////////////
// setSkipResetMethods
///////////////////////////////////////////////////////////////////////////////
public boolean getSkipResetMethods()
{
	return skipResetMethods;
}

public void setSkipResetMethods(boolean b)
{
	skipResetMethods = b;
}
///////////////////////////////////////////////////////////////////////
//
///////////////////////////////////////////////////////////////////////

public GenInfoPanel getInfoPanel()
{
    // Each card's loadHelp reads this panel to build its help listeners.
    return infoPanel;
}

//--------------------------------------------------------------------------
} // end AnalyzeAddPatchWizard class

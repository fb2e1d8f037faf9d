/*
 * Wizard step that takes the backout directory choice from the inherited panel bp, checks through
 * the console's patch manager that a custom path is a directory, and stores the result in the
 * owning AnalyzeAddPatchWizard. loadHelp must run before start, because start installs the
 * overview listener on the info panel that loadHelp fetches. reset serves as the wizard's cancel
 * hook: it shows a warning naming the download directory, and its resume action keeps the wizard
 * open by setting preventCancel.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Card for selecting/specifying the save directory for backing out patches.
 */
//----------------------------------------------------------------------
public class AnalyzeBackoutCard extends CommonBackoutCard
{
    private VPatchMgr theApp;                          // the VPatch console
    private ResourceBundle bundle;                      // local ResourceBundle
    private AnalyzeAddPatchWizard wiz;
    private GenInfoPanel	infoPanel;
    private PatchContextHelpListener overviewHelpListener;
    private String backoutDirName;
	protected Hashtable spooledPatchHashT = new Hashtable();

	private static final String SPACE = " ";
	private static final String NEXTLINE = "\n";
	/**
	 * Matches the three help keys registered in loadHelp.
	 */
	public static final int HELP_CACHE_SIZE = 3;


	// help cache keys
	private static final String ANALYZE_WIZ_S4_OVERVIEW  = 
		"analyze_wiz_s4_overview";
	private static final String ANALYZE_WIZ_S4_RADIO_BTNS = 
		"analyze_wiz_s4_backout_radio";
	private static final String ANALYZE_WIZ_S4_CUSTOM = 
		"analyze_wiz_s4_backout_custom";
//---------------------------------------------------------------
// constructor
//---------------------------------------------------------------

public AnalyzeBackoutCard(VPatchMgr a, AnalyzeAddPatchWizard wizard) 
{
		
	super(a);
	theApp = a;
	bundle = theApp.getResourceBundle();
	wiz = wizard;

	super.setTitle(ResourceStrings.getString(bundle, "analyze_step4_title"));
}

/////////////////////////////////////////////////////////////////////////////
//								
// loadHelp
//								
/////////////////////////////////////////////////////////////////////////////
public void loadHelp()
{

	// All three listeners share this vector, so the single ContextHelpListener.loadHelp call below
	// loads every key at once.
	Vector helpVector = new Vector(HELP_CACHE_SIZE);

	// Relies on the wizard having built its info panel before calling this method.
	infoPanel = wiz.getInfoPanel();

	overviewHelpListener =  new PatchContextHelpListener(theApp, 
		helpVector,
		infoPanel,
		ANALYZE_WIZ_S4_OVERVIEW);
	PatchContextHelpListener labelHelpListener =  new PatchContextHelpListener(theApp, 
		helpVector,
		infoPanel,
		ANALYZE_WIZ_S4_RADIO_BTNS);
	PatchContextHelpListener txtfldHelpListener =  new PatchContextHelpListener(theApp, 
		helpVector,
		infoPanel,
		ANALYZE_WIZ_S4_CUSTOM);
	// Both radio buttons share the radio help key, while the text field gets the custom-directory
	// help.
	bp.setFocusListeners(labelHelpListener,
            			labelHelpListener,
            			txtfldHelpListener);

	ContextHelpListener.loadHelp(helpVector);

} // end loadHelp

/////////////////////////////////////////////////////////////////////////////
//
// start
//
/////////////////////////////////////////////////////////////////////////////
public void start()
{
	super.start();
	// Backward movement is disabled for this card, and focus starts on the overview help.
	this.setProperty("vwp.canmovebackward", "vwp.false");
	infoPanel.setFocusListener(overviewHelpListener, true);
}


/////////////////////////////////////////////////////////////////////////////
//
// stop
//
/////////////////////////////////////////////////////////////////////////////
public boolean stop(boolean direction)
	{
	// Moving backward skips all validation, yet still marks the wizard as OK to install.
	if (!direction)
		{
		wiz.isItOKToInstall = true;
		return true;
		}

	// forward movement.  Check that data is valid.

	if (!isDataOK())
		{
		return false;
		}

	if (direction)
		{
		wiz.isItOKToInstall = true;
	// MODE-SELECTION 

		if (bp.isDefaultSelected())
			{
			// An empty name means the default; it skips the directory check and is stored as an
			// empty backout directory.
			backoutDirName = "";
			}
		else
			{
			backoutDirName = bp.getBackoutDir(); 
			}

	// make sure the backout directory is valid if it has a value

		if (backoutDirName.length() > 0)
			{
			try
				{
				// A path that is not a directory, or an AdminException from the lookup, keeps the
				// user on this card.
				if (!theApp.getpatchM().getDirInfo(backoutDirName).isDirectory())
					{
					String msg = ResourceStrings.getString(bundle, "aa_wiz_bad_dirname");
					new ErrorDialog(null, msg);
					return false;
					}
				}
			catch (AdminException e)
				{
                theApp.reportErrorException(e);
				return false;
				}
			}
		// Reached only after validation passes.
		wiz.setBackoutDir(backoutDirName);
		}
	return true;
	} //-------end of stop()-----------------------------------------
	
/////////////////////////////////////////////////////////////////////////////
//								
// reset
//								
/////////////////////////////////////////////////////////////////////////////

public void reset()
{

	// show the download warning dialog; resuming keeps the wizard open
	wiz.setPreventCancel(false);
	// preventCancel has just been cleared, so only the resume action below sets it back to true.
	String msg = 
		ResourceStrings.getString(bundle, "aa_download_msg");
	// The download directory fills the message's placeholder; the text wraps in a FlowArea of
	// width 30.
	Object[] dirName = {(Object) wiz.getDownloadDir()};
	JPanel msgpanel = new JPanel(new GridBagLayout());
        Constraints.constrain(msgpanel,
                        new FlowArea(MessageFormat.format(msg, dirName), 30),
                        0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.NORTHWEST, 1.0, 1.0,
                        5, 5, 5, 5);
	ActionListener submitAction = new ActionListener()
		{
		public void actionPerformed(ActionEvent actionEvent)
			{
			// Setting the flag makes the pending cancelWizard call return without closing the
			// wizard.
			wiz.setPreventCancel(true);
			}
		};
	new WarningDialog(theApp.getFrame(), msgpanel, submitAction, 
			 ResourceStrings.getString(bundle, "wrn_btn_resume"));

	
} // end reset method


//---------------------------------------------------------------------
} // end of class AnalyzeBackoutCard

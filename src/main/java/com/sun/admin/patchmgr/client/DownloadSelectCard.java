/*
 * Shows the first step of the download wizard: two grouped radio buttons choose between typing
 * patch IDs directly and reading them from a text file. The choice takes effect only in stop()
 * when moving forward. stop() then sets the wizard's specific and text flags and points the next
 * card at "specificpatchcard" or "textpatchcard". loadHelp() must run before start(), since
 * start() uses infoPanel and overviewHelpListener, which only loadHelp() sets.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.util.ResourceManager;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class DownloadSelectCard extends VWizardCard implements ActionListener {
    private VPatchMgr		theApp;                 // handle back to base class
    private ResourceBundle	bundle;            // app resources
    private DownloadPatchWizard wiz;

    private JRadioButton	specRBtn = new JRadioButton();
    private JRadioButton	clusRBtn = new JRadioButton();

    /**
     * Holds USER_SPECIFIC_CHOICE or USER_TEXTFILE_CHOICE; it is 0 only until constructStep() sets
     * the default, and actionPerformed() keeps it in step with the buttons.
     */
    private int radioSelection = 0;                // specific or text file choice

    private ActionString   actionString;
    private GenInfoPanel   infoPanel;         // handle to overview subwindow

    // context help listener for the overview
    private PatchContextHelpListener  overviewHelpListener;

    /**
     * Action commands tell actionPerformed() which radio button fired.
     */
    private static final String SPECIFIC_CMD = "specific_patchids";
    private static final String TEXTFILE_CMD = "textfile";

    private static final int USER_SPECIFIC_CHOICE = 1;
    private static final int USER_TEXTFILE_CHOICE = 2;

    /**
     * Initial capacity of the help cache, matching the two listeners built in loadHelp().
     */
    public static final int HELP_CACHE_SIZE = 2;
    private static final String DOWNLOAD_STEP1_OVERVIEW= "download_wiz_s1_overview";
    private static final String DOWNLOAD_STEP1_RADIO= "download_wiz_s1_radio";

    public DownloadSelectCard(VPatchMgr app, DownloadPatchWizard wiz){
	this.theApp = app;
	this.bundle = app.getResourceBundle();
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle,
						     "download_select_mode_step"));
	constructStep();
    }

    private void constructStep() {
	this.setLayout(new GridBagLayout());

	actionString = new ActionString(bundle, "dl_wiz_select_method");
	JLabel mlabel = new JLabel(actionString.getString());
	mlabel.setDisplayedMnemonic(actionString.getMnemonic());

	int row = 0;
	Constraints.constrain(this, mlabel,
		  0,row,1,1,0,17,0.0,0.0,24,12,0,0);

	initRadioButton(specRBtn,"dl_wiz_specific_patches");
	specRBtn.setSelected(true); // default selection
	specRBtn.setActionCommand(SPECIFIC_CMD);
	// start() requests focus again once the card is actually showing.
	specRBtn.requestFocus(); // put focus on 1st choice

	++row;
	Constraints.constrain(this, specRBtn,
		       0,row,1,1,0,17, 0.0, 0.0, 5, 24,0,0);

	initRadioButton(clusRBtn,"dl_wiz_textfile_patches" );
	clusRBtn.setActionCommand(TEXTFILE_CMD);

	++row;
	Constraints.constrain(this, clusRBtn,
		       0,row,1,1,0,18, 1.0, 1.0, 5, 24,0,0);

	// The group makes the two choices mutually exclusive.
	ButtonGroup bg = new ButtonGroup();
	bg.add(specRBtn);
	bg.add(clusRBtn);

	specRBtn.addActionListener(this);
	clusRBtn.addActionListener(this);

	// default selection
	radioSelection = USER_SPECIFIC_CHOICE;

    }

    public void loadHelp() {
	Vector    helpCache = new Vector(HELP_CACHE_SIZE);

	infoPanel = wiz.getInfoPanel();

	// One listener serves both radio buttons, so either one shows the same help text when focused.
	PatchContextHelpListener helpListener = new PatchContextHelpListener( theApp,
									      helpCache,
									      infoPanel,
									      DOWNLOAD_STEP1_RADIO );
	specRBtn.addFocusListener( helpListener );
	clusRBtn.addFocusListener( helpListener );

	overviewHelpListener = new PatchContextHelpListener(theApp,
					   helpCache,
					   infoPanel,
					   DOWNLOAD_STEP1_OVERVIEW);
	ContextHelpListener.loadHelp(helpCache);
	return;
    }

    // the overview help
    public String getOverviewHelp() {
        // Builds the path "html/download_wiz_s1_overview.html" and loads its localized text
        // relative to the application class.
        String base = new String( "html/" );
        String file = DOWNLOAD_STEP1_OVERVIEW + ".html";
	return ResourceManager.getLocalizedTextFile(base + file , 
						    theApp.getClass());
    }

    private void initRadioButton( JRadioButton radioButton, String tag ) {
        actionString = new ActionString(bundle, tag);
        radioButton.setText(actionString.getString());
        radioButton.setMnemonic(actionString.getMnemonic());
        return;
    }

    public void start()  {
	super.start();
	specRBtn.requestFocus();
        setProperty("vwp.canmoveforward", "vwp.true");
        // Back is disabled because this is the first step, and Finish stays disabled until the
        // review card.
        setProperty("vwp.canmovebackward", "vwp.false");
        setProperty("vwp.finishstate", "vwp.false");

	infoPanel.setFocusListener(overviewHelpListener, true);
	return;
    }

    public boolean stop(boolean direction) {
	// Going back needs no checks.
	if(direction == false) { // backwards
	    return true; // no question at this step in backwards journey
	}

	String cardNext = null;
	if (specRBtn.isSelected()) {
	    // Both flags are always set together, so exactly one of them is true after a forward move.
	    wiz.setSpecificFlag(true);
	    wiz.setTextFlag(false);
	    cardNext = "specificpatchcard";

	} else if (clusRBtn.isSelected()) {
	    wiz.setTextFlag(true);
	    wiz.setSpecificFlag(false);
	    cardNext = "textpatchcard";
	}
	else { // no selection was made
	    // Returning false keeps the wizard on this card.
	    return false;
	}

	// The next card is chosen at run time from the selected button rather than fixed in advance.
	this.getManager().setNext(this.getManager().getCurrent(), cardNext);
	return true;
    }

    // is this a SubStep?
    public boolean isSubStep() { return false; }

    public void reset()  {
    }

    public void actionPerformed(ActionEvent e) {
	if (e.getActionCommand().equals(SPECIFIC_CMD)) {
	    radioSelection = USER_SPECIFIC_CHOICE;
	}
	else if (e.getActionCommand().equals(TEXTFILE_CMD)) {
	    radioSelection = USER_TEXTFILE_CHOICE;
	}
    }

}

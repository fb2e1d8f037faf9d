package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard step that takes a download directory, checks it and runs DownloadThread. The wizard can
 * move forward from here only after that thread has finished.
 */
public class AnalyzeDownloadCard extends VWizardCard
{
    VPatchMgr theApp;
    ResourceBundle bundle;
    AnalyzeAddPatchWizard wiz;

    private ActionString actionString;
    private GenInfoPanel infoPanel;
    private PatchContextHelpListener overviewHelpListener;

    private JTextField downloadField;

    DownloadPatchesResults downLoadResults;
    private Vector assessedPatchIds;

    // Tracks whether the download has finished. It is used in
    //  reset() and by the download thread.
    boolean isDownloadCompleted = false;

    // Will be set to true when the download begins.
    boolean hasDownloadStarted = false;

    // Setting to true in the reset() method prevents an error dialog
    //  from appearing once the user has chosen to stop the download.
    boolean suppressErrorDlg = false;

    // Set to true by the download thread once the download has
    //	completed... OK to return true from stop()
    boolean isItReallyOKToMoveForward = false;

    // Used to make sure checkBeforeMoving is called only once
    boolean onlyDoThisOnce = false;


    private static final String SPACE = " ";

    /** help cache size */
    public static final int HELP_CACHE_SIZE = 2;

    private static final String ANALYZE_WIZ_S3_OVERVIEW = "analyze_wiz_s3_overview";

    private static final String ANALYZE_WIZ_S3_DOWN_DIR = "analyze_wiz_s3_down_dir";

    /**
     * Only the layout is built here. The help listeners need the wizard's info panel and are added
     * later in loadHelp().
     */
    public AnalyzeDownloadCard(VPatchMgr theApp, AnalyzeAddPatchWizard theWizard)
    {
	super();

	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.wiz = theWizard;

	String title = ResourceStrings.getString(bundle, "analyze_step3_title");

	super.setTitle(title);

	constructStep();
    }

    /**
     * The label sits in column 0 and the field in column 1 of a single row. Only the field has
     * weight, so it gets any extra space.
     */
    private void constructStep()
    {
	setLayout(new GridBagLayout());

	actionString =
	    new ActionString(bundle, "aa_wiz_download_lbl");
	JLabel downloadLabel =
	    new JLabel(actionString.getString());
	downloadLabel.setDisplayedMnemonic(actionString.getMnemonic());
	Constraints.constrain(this,
		  downloadLabel,
		  0, 0,
		  1, 1,
		  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
		  0.0, 0.0, /* weight */
		  24, 12, /* insets */
		  0, 0 /* ipad */);

	downloadField = new JTextField("", 20);

	// DocumentListener that fires every time the input area changes.
	downloadField.getDocument().addDocumentListener(new DownloadFieldListener());

	// Keep the field from shrinking below its preferred size
	downloadField.setMinimumSize(downloadField.getPreferredSize());

	// Lets the label's mnemonic move focus into the field.
	downloadLabel.setLabelFor(downloadField);

        Constraints.constrain(this,
                  downloadField,
                  1, 0, // gridx, gridy
                  1, 1, // gridwidth, gridheight
                  GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                  1.0, 1.0, /* weight */
                  24, 12, /* pad */0, 0);

    }

    /**
     * Must run before start(), which installs overviewHelpListener on the info panel. The second
     * listener shows the directory help whenever the field gains focus.
     */
    public void loadHelp()
    {
	Vector helpVector = new Vector(HELP_CACHE_SIZE);

	infoPanel = wiz.getInfoPanel();

	// Install HelpListener for overview text
	overviewHelpListener =
	    new PatchContextHelpListener(theApp, helpVector, infoPanel,
	    ANALYZE_WIZ_S3_OVERVIEW);

	// Install remaining HelpListeners
	PatchContextHelpListener listener =
	    new PatchContextHelpListener(theApp, helpVector, infoPanel,
	    ANALYZE_WIZ_S3_DOWN_DIR);

	downloadField.addFocusListener(listener);

	ContextHelpListener.loadHelp(helpVector);
    }

    public void start()
    {
	super.start();

	downloadField.requestFocus();

	// Allow user to step backward
	setProperty("vwp.canmovebackward", "vwp.true");

	// This card never finishes the wizard.
	setProperty("vwp.finishstate", "vwp.false");

	// Disable "Next" button until the user enters a destination dir
	setProperty("vwp.canmoveforward", "vwp.false");

	// Refills the field with the directory stored on an earlier pass. setText fires the document
	// listener, which enables Next again.
	String prevDir = wiz.getDownloadDir();

	if (prevDir != null && prevDir.length() > 0) {
	    downloadField.setText(prevDir);
	}

	infoPanel.setFocusListener(overviewHelpListener, true);
    }

    /**
     * A backward move always succeeds. A forward move starts the download at most once and returns
     * false until DownloadThread sets isItReallyOKToMoveForward. The thread then calls
     * moveForward() itself, which reaches this method again with the flag set.
     */
    public boolean stop(boolean forward)
    {
	// The next card is always the backout directory card.
	getManager().setNext(getManager().getCurrent(), "analyzebackoutdir");

	if (!forward) {
	    return true;
	}

	// Validate and start the download only once per attempt
	if (!onlyDoThisOnce) {
	    checkBeforeMoving();
	}

	return isItReallyOKToMoveForward;
    }

    // Validates the download directory and starts the download thread.
    public boolean checkBeforeMoving()
    {
	// Set first, so a repeated stop() cannot start a second download.
	onlyDoThisOnce = true;

	// Validate field
	String dirName = downloadField.getText();

	if (dirName == null || dirName.length() == 0) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "aa_wiz_bad_dirname"));

	    onlyDoThisOnce = false;
	    return false;
	}

	// dirName is not null -- now do validation.
	try {
	    // An AdminException from this lookup is handled below. It clears the field and reports the
	    // error.
	    boolean isDir = theApp.getpatchM().getDirInfo(dirName).isDirectory();

	    if (!isDir) {
                // not a directory
                String formatStr =
		    ResourceStrings.getString(bundle, "er_aa_bad_dir_name");

                Object[] messageArgs = new Object[1];
                messageArgs[0] = dirName;

                String errorMessage = MessageFormat.format(formatStr, messageArgs);

                new ErrorDialog(null, errorMessage);

		onlyDoThisOnce = false;
                return false;
	    }
	} catch (AdminException ex) {
	    // Clearing the field also disables Next through the document listener.
	    downloadField.setText("");
	    theApp.reportErrorException(ex);

	    onlyDoThisOnce = false;
	    return false;
	}

	// not empty
	// It is a directory

	wiz.setDownloadDir(dirName);

	Vector idsInfo = wiz.getPatchList();

	Math.max(title.length(), 10);

	// The thread gets this card so it can set the card's status flags and navigation properties.
	wiz.downloadThread = new DownloadThread(this, idsInfo);
	wiz.downloadThread.start();

	return true;
    }

    public boolean isSubStep()
    {
	return false;
    }

    /**
     * There are three cases: a download that is still running, one that never started or was reset
     * after a failure, and one that completed. While a download is running, treatAsOK sets
     * preventCancel back to true only if the user presses Resume.
     */
    public void reset()
    {
	wiz.setPreventCancel(false);

	// Still active and has not successfully completed...
	if (hasDownloadStarted && !isDownloadCompleted) {
	    // Prompt user w/ "Resume" button...
            String formatStr = ResourceStrings.getString(bundle, "aa_progress_download_msg");
            Object[] messageArgs = new Object[1];
            messageArgs[0] = wiz.getDownloadDir();

            JPanel panel = new JPanel(new GridBagLayout());

            Constraints.constrain(panel,
		new FlowArea(MessageFormat.format(formatStr, messageArgs), 30),
                0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST,
                1.0, 1.0,
                5, 5, 5, 5);

	    // Create an ActionListener that we can tack on the resume button...
	    ActionListener treatAsOK = new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    wiz.setPreventCancel(true);
		}
	    };

            new WarningDialog(theApp.getFrame(), panel, treatAsOK,
                ResourceStrings.getString(bundle, "wrn_btn_resume"));

            // Without Resume, the progress panel is closed. suppressErrorDlg keeps the thread from
            // showing its error or result dialogs once the download call returns.
            if (!(wiz.getPreventCancel())) {
		suppressErrorDlg = true;
		if (wiz.progressPanel != null) wiz.progressPanel.dispose();
            } else {
		if (wiz.progressPanel != null) wiz.progressPanel.toFront();
            }
	} else if (!isDownloadCompleted) {
	    // Not started, or cleared by the thread after a failure: the previous card is reset as
	    // well.
	    wiz.getManager().getCard("recommendedpatches").reset();

	    if (wiz.getPreventCancel()) {
		if (wiz.progressPanel != null) wiz.progressPanel.requestFocus();
	    } else {
		if (wiz.progressPanel != null) wiz.progressPanel.dispose();
	    }

	} else {
	    // After a completed download, only the following card is reset.
	    wiz.getManager().getCard("analyzebackoutdir").reset();
	}
    }


    /**
     * Keeps Next enabled exactly while the field holds text. Insert, change and remove events all
     * run the same check.
     */
    class DownloadFieldListener implements DocumentListener
    {
	public void insertUpdate(DocumentEvent e)
	{
	    String dirName = downloadField.getText();

	    if (dirName != null && dirName.length() > 0) {
		// Enable the "Next" button
		setProperty("vwp.canmoveforward", "vwp.true");
	    } else {
		// Disable the "Next" button
		setProperty("vwp.canmoveforward", "vwp.false");
	    }
	}

	public void changedUpdate(DocumentEvent e)
	{
	    insertUpdate(e);
	}

	public void removeUpdate(DocumentEvent e)
	{
	    insertUpdate(e);
	}
    }


} /* end of class AnalyzeDownloadCard */

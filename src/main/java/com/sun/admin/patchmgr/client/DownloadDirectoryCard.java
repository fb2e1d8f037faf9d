/*
 * Wizard step that asks for the directory patches are downloaded into. A document listener turns
 * the Next button on only while the text field is non-empty. Moving forward checks with the server
 * that the name is a directory, stores it in the wizard, and routes the wizard to the review card.
 * loadHelp must be called before start, because start hands the help listener to the wizard's info
 * panel.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DownloadDirectoryCard extends VWizardCard {
    
    private VPatchMgr theApp;
    private ResourceBundle bundle;
    private DownloadPatchWizard wiz;
    
    private ActionString actionString;
    private GenInfoPanel infoPanel;
    private PatchContextHelpListener overviewHelpListener;
    
    private JTextField downloadDir;
    /**
     * Initial capacity of the help vector built in loadHelp.
     */
    public static final int HELP_CACHE_SIZE = 1;
    
    private static final String DOWNLOAD_STEP3_OVERVIEW =
    "download_wiz_s3_down_dir";
    
    public DownloadDirectoryCard(VPatchMgr theApp, DownloadPatchWizard wiz) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        super.setTitle(ResourceStrings.getString(bundle, "download_dir_step"));
        constructStep();
    }
    
    
    private void constructStep() {
        this.setLayout(new GridBagLayout());
        
        // ActionString supplies both the label text and its mnemonic from the "dl_wiz_directory"
        // bundle key.
        actionString = new ActionString(bundle, "dl_wiz_directory");
        JLabel dwndirLabel = new JLabel(actionString.getString());
        dwndirLabel.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(this, dwndirLabel, 0,0,1,1,
        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
        0.0, 0.0, 24, 12, 0, 0);
        
        downloadDir = new JTextField("", 20);
        // Fixing the minimum size at the preferred size keeps GridBagLayout from shrinking the
        // 20-column field.
        downloadDir.setMinimumSize(downloadDir.getPreferredSize());
        // For overview help -- listen to focus changes
        downloadDir.addFocusListener(overviewHelpListener);
        // Every edit re-evaluates whether the wizard may move forward.
        downloadDir.getDocument().addDocumentListener(
        new DownloadDirFieldListener());
        // Ties the label to the field, so the label's mnemonic moves focus into the text field.
        dwndirLabel.setLabelFor(downloadDir);
        Constraints.constrain(this, downloadDir, 1,0,1,1,
        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
        1.0, 1.0, 24, 12, 0, 0);
    }
    
    /**
     * Builds the overview help listener on the wizard's shared info panel with this step's help
     * key, attaches it to the field, and loads the help text into the vector.
     */
    public void loadHelp() {
        Vector helpVector = new Vector(HELP_CACHE_SIZE);
        infoPanel = wiz.getInfoPanel();
        overviewHelpListener =
        new PatchContextHelpListener(theApp, helpVector, infoPanel,
        DOWNLOAD_STEP3_OVERVIEW);
        downloadDir.addFocusListener(overviewHelpListener);
        ContextHelpListener.loadHelp(helpVector);
    }
    
    
    public void start() {
        super.start();
        downloadDir.requestFocus();
        // Going back is always allowed, and this step can never finish the wizard.
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");
        String directory = wiz.getDownloadDir();
        // When revisiting, the previously stored directory is shown again and Next is enabled;
        // otherwise Next stays off until text is typed.
        if (directory!=null && directory.length() > 0) {
            downloadDir.setText(directory);
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
        // Routes focus-driven help for this step to the info panel.
        infoPanel.setFocusListener(overviewHelpListener, true);
    }
    
    /**
     * A direction of true means moving forward; moving backward returns true without any check.
     * Returning false keeps the wizard on this card.
     */
    public boolean stop(boolean direction) {
        if (direction) {
            // check before moving forward
            String dirName = downloadDir.getText();
            // check for null
            if (dirName == null || dirName.length() == 0) {
                new ErrorDialog(null,
						ResourceStrings.getString(this.bundle,
						"dl_wiz_bad_dirname"));
                return false;
            } else {
                // check for valid directory
                try {
                    // The server-side lookup decides whether the name is a directory, so a name
                    // that exists but is a plain file is also rejected.
                    if (!theApp.getpatchM().getDirInfo(dirName).isDirectory()) {
                        // message
                        String error = ResourceStrings.getString(bundle,
						"er_aa_bad_dir_name");
                        // The rejected name is substituted into the message's {0} placeholder.
                        new ErrorDialog(null,
						 MessageFormat.format(error,
						 new Object[] { dirName } ));
                        return false;
                    } else {
                        // update the wiz variable
                        wiz.setDownloadDir(dirName);
                    }
                } catch (AdminException adminExc) {
                    // Lookup failures are reported by the application, and the card stays put.
                    theApp.reportErrorException(adminExc);
                    return false;
                }
                // Sets the review card as the next step from here, which is the same name as
                // DownloadPatchWizard.DOWNLOAD_REVIEW_CARD.
                getManager().setNext(getManager().getCurrent(),
                "downloadreviewcard");
            }
        }
        return true;
    }
    
    public boolean isSubStep() {
        return false;
    }
    
    public void reset() {
    }
    
    /**
     * All three document callbacks share the same check: a non-empty field enables Next and an
     * empty one disables it.
     */
    class DownloadDirFieldListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            String dirValue = downloadDir.getText();
            if ((dirValue!=null) && (dirValue.length() > 0)) {
                setProperty("vwp.canmoveforward", "vwp.true");
            } else {
                setProperty("vwp.canmoveforward", "vwp.false");
            }
        }
        
        public void changedUpdate(DocumentEvent e) {
            insertUpdate(e);
        }
        
        public void removeUpdate(DocumentEvent e) {
            insertUpdate(e);
        }
    }
    
}

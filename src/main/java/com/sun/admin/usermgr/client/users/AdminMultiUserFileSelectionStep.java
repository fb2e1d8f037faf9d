package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.FileParser;
import com.sun.admin.usermgr.common.UserException;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Wizard card where the user names a text file that lists the accounts to add. Moving forward
 * parses that file, stores the users and their count in the wizard and points the deck at the
 * account-info card.
 */
public class AdminMultiUserFileSelectionStep extends VWizardCard {

    // general usermgr app info
    VUserMgr theApp;
    ResourceBundle bundle;

    // reference to wizard
    private AdminMultiUserWiz wiz;

    // GUI components this step
    private JTextField fileNameField;
    private JButton fileBrowseBtn;
    private ActionString actionString;

    // general help
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;

    // BROWSE Action Command
    private static final String BROWSE = "browse";

    // help
    public static final int HELP_CACHE_SIZE = 2;

    public AdminMultiUserFileSelectionStep(VUserMgr theApp,
        AdminMultiUserWiz wiz) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();

        this.wiz = wiz;

        super.setTitle(ResourceStrings.getString(bundle,
            "mu_wiz_filename_step"));

        constructStep();
    }

    public void constructStep() {

        // panel for overall step GUI
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        Constraints.constrain(this, new FlowArea(ResourceStrings.getString(
                      bundle, "mu_wiz_ascii_file_explain")), 0, 0, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                      1.0, 0.0, 5, 5, 5, 5);

        // panel for file name entry
        JPanel fileNamePanel = new JPanel();
        fileNamePanel.setLayout(gbl);
        Constraints.constrain(this, fileNamePanel, 0, 1, 1, 1,
                      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                      1.0, 0.0, 0, 0, 0, 0);

        actionString = new ActionString(bundle, "mu_wiz_filename");
        JLabel fileLbl = new JLabel(actionString.getString());
        fileLbl.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(fileNamePanel, fileLbl, 0, 0, 1, 1,
                  GridBagConstraints.NONE, GridBagConstraints.WEST,
                  0.0, 0.0, 20, 10, 0, 10);
        fileNameField = new JTextField("", 20);

        // the component loses it ability to grow as it can with most
        // others when it is put in a GridBag where other comps have
        // other ideas. As a result, we set the minimum size to the
        // preferred size.
        fileNameField.setMinimumSize(fileNameField.getPreferredSize());

        fileLbl.setLabelFor(fileNameField);
        Constraints.constrain(fileNamePanel, fileNameField, 1, 0, 1, 1,
                  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                  0.0, 0.0, 20, 10, 0, 10);

        // Keeps the forward button in step with the field on every edit, including text set by the
        // browse button.
        fileNameField.getDocument().
            addDocumentListener(new FileNameFieldListener());

        // Add a file browser button so that user can select the file name
        // instead of typing it ...
        actionString = new ActionString(bundle, "mu_wiz_usernames_btn1");
        fileBrowseBtn = new JButton(actionString.getString());
        fileBrowseBtn.setMnemonic(actionString.getMnemonic());
        fileBrowseBtn.addActionListener(new BrowseBtnListener());
        fileBrowseBtn.setActionCommand(BROWSE);
        Constraints.constrain(fileNamePanel, fileBrowseBtn, 1, 1, 1, 1,
                  GridBagConstraints.NONE, GridBagConstraints.WEST,
                  0.0, 1.0, 10, 10, 0, 10);

        // expand with empty panel
        JPanel expandPanel = new JPanel();
        Constraints.constrain(this, expandPanel, 0, 2, 1, 1,
                  GridBagConstraints.BOTH, GridBagConstraints.WEST,
                  1.0, 1.0, 0, 0, 0, 0);
    }

    // load help and/or errors messges
    public void loadHelp() {

        // array to hold help listeners
        Vector helpListeners =
            new Vector(HELP_CACHE_SIZE);

        // get general help reference
        infoPanel = wiz.getInfoPanel();

        // create help/focus listeners
        UMgrContextHelpListener aListener = new UMgrContextHelpListener(
            theApp,
            helpListeners,
            infoPanel,
            "uadd_multi_wiz_ascii_file_name");  // help key
        fileNameField.addFocusListener(aListener);

        overviewHelpListener = new UMgrContextHelpListener(
            theApp,
            helpListeners,
            infoPanel,
            "uadd_multi_wiz_ascii_file_step");  // key of overview help/errors

        // record for all sub-step help listeners
        ContextHelpListener.loadHelp(helpListeners);
    }

    /**
    * Called when step becomes the current step.
    *
    * <p>Override so the Wiz can reset its buttons
    */
    @Override
    public void start() {

        super.start();

        // set forward according to whether a file name is entered
        String fileName = fileNameField.getText();
        // Recomputed here because the document listener fires only on edits. Text kept from an
        // earlier visit therefore leaves forward enabled.
        if ((fileName != null) && (fileName.length() > 0)) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");

        // set previous step
        VDeckManager deckManager = getManager();
        String currentStep = getManager().getCurrent();
        // Back from this card always leads to the method selection card, whatever route reached
        // it.
        deckManager.setPrevious(currentStep, "selectMethodCard");

        // show overview help
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Called when the card is about to stop being the active card.
     * When moving forward, parses the chosen file, stores the user data
     * in the wizard and sets the next card; returns false to keep this
     * card active.
     */
    public boolean stop(boolean forward) {

        boolean stoppedOK = false;

        if (forward) {

            // error checking
            String fileName = fileNameField.getText();
            // An empty name keeps the card active. This holds even though the forward button
            // already tracks an empty field.
            if ((fileName == null) || (fileName.length() == 0)) {
                new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_filename"));
                return false;
            }

            // drop a leading format character
            if (Character.getType(fileName.charAt(0)) ==
                Character.FORMAT) {
                // A leading Unicode format character (category Cf, such as a byte-order mark or
                // zero-width space) is dropped, as can happen when a name is pasted in. Only one
                // such character is removed. charAt(0) is safe because the empty case already
                // returned.
                fileName = fileName.substring(1);
            }
            File addFile = new File(fileName);

            // parse
            FileParser fparser = new FileParser();
            Vector userList = null;
            try {
                // A parse failure shows the exception's localized message and keeps the card
                // active.
                userList = fparser.parse(theApp.getApplicationContext(),
                                addFile);
            } catch (UserException uex) {
                new ErrorDialog(null, uex.getLocalizedMessage());
                return false;
            }

            // additional error checking
            if ((userList == null) || (userList.size() == 0)) {
                // A file that parses to no users is rejected too, so the wizard never proceeds
                // with zero users.
                new ErrorDialog(null, ResourceStrings.getString(bundle,
                "mu_wiz_bad_file"));
                return false;
            }

            // set stuff
            wiz.setNumUsers(userList.size());
            // The count and the list stored in the wizard come from the same parse result.
            wiz.setUserData(userList);
            wiz.setAddType(0);

            stoppedOK = true;

            // change deck state
            VDeckManager deckManager = getManager();
            String currentStep = getManager().getCurrent();
            deckManager.setNext(currentStep, "acctInfoCard");
        } else {
            stoppedOK = true;
        }
        return stoppedOK;
    }

    /**
     * @return  false, this card is not a sub-step
     */
    public boolean isSubStep() {
        return false;
    }

    /**
     * Nothing to reset for this step.
     */
    public void reset() {
    }

    ////////////////////////////////////////////////
    // class(es) to handle our GUI's action events
    ////////////////////////////////////////////////

    // FileNameFieldListener
    // This is used to enable/disable forward button on the basis
    // of whether user has selected something for fileNameField.
    class FileNameFieldListener implements DocumentListener {

        /**
         * Empty text disables forward and any text enables it. Deleting the last character
         * disables it again.
         */
        public void insertUpdate(DocumentEvent e) {
            String fileName = fileNameField.getText();

            // set forward according to whether something is selected or not
            if ((fileName != null) && (fileName.length() > 0)) {
                setProperty("vwp.canmoveforward", "vwp.true");
            } else {
                setProperty("vwp.canmoveforward", "vwp.false");
            }
        }

        /**
         * Attribute changes run the same check, and the result is unchanged because they leave the
         * text alone.
         */
        public void changedUpdate(DocumentEvent e) {
            insertUpdate(e);
        }

        public void removeUpdate(DocumentEvent e) {
            insertUpdate(e);
        }
    }

    // BrowseBtnListener
    // This is used to get the file selected by user using a JFileChooser
    // dialog ...
    class BrowseBtnListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            if (ae.getActionCommand().equals(BROWSE)) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSystemView(
                    fileChooser.getFileSystemView());
                int ret = fileChooser.showDialog(null,
                    ResourceStrings.getString(bundle, "mu_wiz_select_lbl"));
                // Cancel or an error leaves the field unchanged.
                if (ret == JFileChooser.APPROVE_OPTION) {
                    // The full path is rebuilt from the chooser's current directory plus the
                    // selected file's bare name.
                    File fileName =
                        new File(fileChooser.getSelectedFile().getName());
                    File pathName = fileChooser.getCurrentDirectory();
                    String fileSeparator = "";
                    String fileStr = fileName.toString();
                    String pathStr = pathName.toString();
                    String fileNameStr;

                    // Try to decode the filesystem
                    if (pathStr.indexOf("/") > -1) // Unix?
                        fileNameStr = pathStr + "/" + fileStr;
                    else // Windows?
                        fileNameStr = pathStr + "\\" + fileStr;

                    // Set the file text field value.
                    fileNameField.setText(fileNameStr);
                }
            }
        }
    }
}

/*
 * Implements a wizard card in which the user types the path of a text file of host names, with
 * Next enabled only while the field holds text. On Next, stop() shows a progress panel and sets
 * the next card to the patch-location card. It also starts a worker thread that parses the file,
 * opens a service connection to each host and has a SystemComparator check every host against the
 * first one that connects. Any failure is reported on the Swing thread, which closes the progress
 * panel and moves the wizard back. The worker shares vHostNames, hostfileName, progPanel and
 * fullErrorMessage with the card.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * MultiSysFileSelStep: This class implements the wizard card that allows the
 * user type the name of an ASCII file of hosts where specified patches should
 * be added
 */

public class MultiSysFileSelStep extends VWizardCard {

    VPatchMgr theApp;
    ResourceBundle bundle;
    MultiSysPatchAddWiz wiz;
    private JTextField fileNameField;
    private ActionString actionString;
    private GenInfoPanel infoPanel;
    private PatchContextHelpListener overviewHelpListener;
    Vector vHostNames = null;
    String hostfileName = "";
    ProgressPanel progPanel;
    String fullErrorMessage = null;
    public static final int        HELP_CACHE_SIZE = 2;

    public MultiSysFileSelStep(VPatchMgr theApp1, MultiSysPatchAddWiz wiz1) {

        theApp = theApp1;
        // The bundle must be loaded before setTitle and constructStep, because both read their
        // strings from it.
        bundle = theApp.getResourceBundle();
        wiz = wiz1;
        super.setTitle(ResourceStrings.getString(bundle, "mm_wiz_filename_step"));

        constructStep();
    }

    /**
     * Lays out a GridBag with the explanatory text spanning both columns of row 0, then the label
     * in column 0 and the text field in column 1 of row 1.
     */
    public void constructStep() {
        JLabel      myLabel;

        setLayout(new GridBagLayout());

        int y = 0;
        Constraints.constrain(this, new FlowArea(ResourceStrings.getString(bundle, "mm_wiz_ascii_file_explain")),
            0, y, 2, 1, 2, GridBagConstraints.WEST,
            0.0, 0.0, 24, 12, 0, 0);

        y++;
        actionString =
            new ActionString(bundle, "mm_wiz_filename");
        myLabel = new JLabel(
            actionString.getString());
        myLabel.setDisplayedMnemonic(actionString.getMnemonic());
        // Tying the label to the field below lets the label's mnemonic move focus into the field.
        Constraints.constrain(this, myLabel, 0, y, 1, 1, 0, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            5, 12, 0, 0);

        fileNameField = new JTextField("", 20);

        // Pinning the minimum to the preferred size keeps GridBagLayout from shrinking the field
        // to nothing when the card is short of room.
        fileNameField.setMinimumSize(
                fileNameField.getPreferredSize());

        myLabel.setLabelFor(fileNameField);
        // Weights of 1.0 give the field all spare space, so the row stays packed at the top left.
        Constraints.constrain(this, fileNameField, 1, y, 1, 1, 0, GridBagConstraints.NORTHWEST, 1.0, 1.0,
            5, 12, 0, 0);

        // Keeps the Next button in step with whether the field is empty as the user edits it.
        fileNameField.getDocument().addDocumentListener(new FileNameFieldListener());
    }

    public void loadHelp() {

        // Initial capacity matches the two help listeners created below, one for the card overview
        // and one for the file name field.
        Vector helpListenerList = new Vector(HELP_CACHE_SIZE);
        // infoPanel is first set here and start() uses it, so loadHelp must run before start() or
        // the focus-listener call there fails on null.
        infoPanel = wiz.getInfoPanel();

        overviewHelpListener = new PatchContextHelpListener(theApp,
            helpListenerList, infoPanel,
            "add_multi_wiz_s2b_overview");

        new PatchContextHelpListener(theApp,
            helpListenerList, infoPanel,
            "add_multi_wiz_s2b_file_name");

        ContextHelpListener.loadHelp(helpListenerList);
    }

    public void start() {
        super.start();
        // set initial focus
        fileNameField.requestFocus();

        // Set default canmoveforward, canmovebackward
        String initialFileName = fileNameField.getText();
        // Re-entering the card with a name already typed (for example after the worker moved the
        // user back) leaves Next enabled.
        if ((initialFileName != null) && (initialFileName.length() > 0))
            setProperty("vwp.canmoveforward", "vwp.true");
        else
            setProperty("vwp.canmoveforward", "vwp.false");

        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");

        // Set help listener
        infoPanel.setFocusListener(overviewHelpListener, true);
    }

    /**
     * Returns false only when Next is pressed with an empty name, which keeps the user on this
     * card; otherwise it returns true right away, before the host check in the worker has
     * finished.
     */
    public boolean stop(boolean action) {
        //if next was pressed
        if (action == true) {

            hostfileName = fileNameField.getText();
            if ((hostfileName == null) || (hostfileName.length() == 0)) {

                new ErrorDialog(null,
                    ResourceStrings.getString(bundle, "dl_wiz_bad_file"));
                return false;
            }

            //read HostNames and proceed to next step
            Thread readParse = new Thread() {

                public void run() {
                    FileParser fp = new FileParser();
                    try {
                        vHostNames = fp.parse(theApp, hostfileName);
                    } catch(final Exception e) {
                        // On a parse failure the cursor and progress panel are restored and the
                        // wizard moves back on the Swing thread. Exceptions from invokeAndWait
                        // itself are ignored.
                        try {
                        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {

                                wiz.setCursor(Cursor.getPredefinedCursor(
                                    Cursor.DEFAULT_CURSOR));
                                progPanel.setVisible(false);
                                progPanel.dispose();
                                //put user back at beginning
                                wiz.moveBackward();
                                theApp.reportErrorException(e);
                            }
                        });
                        } catch(Exception e2) {
                        }
                        // Stops the worker so no host checks run on a failed parse.
                        return;
                    }

                    // A null or empty host list is treated like an empty file and sends the user
                    // back with that message.
                    if ((vHostNames == null) || (vHostNames.size() == 0)) {

                        try {
                        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {

                                wiz.setCursor(Cursor.getPredefinedCursor(
                                    Cursor.DEFAULT_CURSOR));
                                progPanel.setVisible(false);
                                progPanel.dispose();
                                //put user back at beginning
                                wiz.moveBackward();
                                new ErrorDialog(null,
                                    ResourceStrings.getString(bundle,
                                    "mm_wiz_empty_file"));
                            }
                        });
                        } catch(Exception e) { }
                        return;
                    }
                    // The machine list is handed to the wizard before any host is checked, so it
                    // is set even when verification later fails.
                    wiz.setMMWMachineList(vHostNames);
                    // Get patches info
                    SystemComparator hc = new SystemComparator(theApp, bundle);
                    String errMsg = null;
                    // fullErrorMessage is a field that persists across Next presses, so it is
                    // cleared here before errors are collected again.
                    fullErrorMessage = null;
                    // Stays true until one host both connects and becomes the template. If hosts
                    // a, b and c are listed and a cannot connect, b runs setTemplate and c runs
                    // compareToTemplate against b.
                    boolean first = true;

                    ToolInfrastructure tooli;
                    tooli = theApp.getToolInfrastructure();

                    /* get main ApplicationContext */
                    ApplicationContext mainAppContext =
                        theApp.getApplicationContext();
                    ToolContext tcNew = mainAppContext.getToolContext();
                    
                    ServiceWrapper serviceWrap;

                    AdminMgmtScope scopeNew;
                    ApplicationContext contextNew;
                    // Errors are gathered for all hosts and shown together in one dialog instead
                    // of stopping at the first bad host.
                    for (int i = 0; i < vHostNames.size(); i++) {
                        String hostname = (String)vHostNames.elementAt(i);
                        serviceWrap = null;
                        try {
                            // Builds a scope named from the host; a VException here records its
                            // message and skips that host without trying to connect.
                            scopeNew = new AdminMgmtScope("file", "mgmtScope"+hostname,
                                hostname, hostname);

                        } catch (VException e) {
                            String msg = e.getLocalizedMessage();
                            if (fullErrorMessage == null) {
                                fullErrorMessage = msg;
                            } else {
                                // Messages are joined by newlines; errors "x" then "y" give
                                // "x\ny".
                                fullErrorMessage += ("\n" + msg);
                            }
                            continue;
                        }

                        // Each host gets its own context built from the main tool context with
                        // that host's scope.
                        contextNew = new ApplicationContext(theApp, tcNew, scopeNew);
                        errMsg = null;
                        try {
                            serviceWrap = contextNew.getServiceWrapper(tooli);
                        } catch(AdminException stex) {
                            // A connection failure becomes a formatted message naming the host,
                            // and the template comparison is skipped for it.
                            errMsg = MessageFormat.format(
                                ResourceStrings.getString(bundle,
                                "er_host_not_connect"),
                                new Object[]{hostname});
                        }

                        if (errMsg == null) {
                            if (first == true) {
                                errMsg = hc.setTemplate(hostname, serviceWrap);
                            } else {
                                errMsg = hc.compareToTemplate(hostname, serviceWrap);
                            }
                        }

                        if (errMsg != null) {
                            if (fullErrorMessage == null) {
                                fullErrorMessage = errMsg;
                            } else {
                                fullErrorMessage += ("\n" + errMsg);
                            }
                        } else {
                            // Only a host with no error ends template mode, so a failed first host
                            // does not become the reference.
                            first = false;
                        }
                    }

                    // Any collected error sends the user back and shows every message at once.
                    if (fullErrorMessage != null) {
                        try {
                        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {

                                wiz.setCursor(Cursor.getPredefinedCursor(
                                    Cursor.DEFAULT_CURSOR));
                                progPanel.setVisible(false);
                                progPanel.dispose();
                                //put user back at beginning
                                wiz.moveBackward();
                                // Shows every collected message from the loop above.
                                new ErrorDialog(null, fullErrorMessage);
                            }
                        });
                        } catch(Exception e) { }
                        return;
                    }

                    // Success only has to close the progress panel, because the next card was
                    // already set when the thread started. invokeLater is used since the worker
                    // has nothing left to wait for.
                    javax.swing.SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            progPanel.setVisible(false);
                            progPanel.dispose();
                        }
                    });
                }
            };

            // The progress panel is created and shown before the thread starts because every exit
            // path of the worker disposes it.
            wiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progPanel = new ProgressPanel(theApp.getFrame(), 2,
                     30, false);
            progPanel.setTitle(ResourceStrings.getString(bundle, "VerifyTitle"));
            progPanel.setText(ResourceStrings.getString(bundle, "VerifyingHosts"));
            progPanel.setVisible(true);
            readParse.start();
            // Passes the typed file name to the wizard.
            wiz.setMMWTextFilename(hostfileName);
            // Routes Next to the patch-location card at once, whatever the check result; failures
            // found later undo this with moveBackward.
            getManager().setNext(getManager().getCurrent(), "patchLocCard");
        }

        return true;
    }

    /**
     * Is this a sub step instance?
     *
     * @return boolean false
     */
    public boolean isSubStep() {
        return false;
    }


    public void reset() {
    }

    /**
     * All three document events go to insertUpdate, so Next is re-evaluated from the field's
     * current text after typing, deleting or an attribute change. Any non-empty text, even spaces,
     * enables it.
     */
    class FileNameFieldListener implements DocumentListener {

        public void insertUpdate(DocumentEvent event) {

            String fileName = fileNameField.getText();
            if ((fileName != null) && (fileName.length() > 0))
                setProperty("vwp.canmoveforward", "vwp.true");
            else
                setProperty("vwp.canmoveforward", "vwp.false");
        }

        public void changedUpdate(DocumentEvent event) {
            insertUpdate(event);
        }

        public void removeUpdate(DocumentEvent event) {
            insertUpdate(event);
        }
    }
}

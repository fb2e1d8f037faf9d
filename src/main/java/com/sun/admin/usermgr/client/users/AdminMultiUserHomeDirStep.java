/*
 * Builds and drives the home-directory card of the multi-user wizard, which holds an automount
 * check box, a server entry and a path entry, all laid out once by constructStep from values read
 * off the wizard. In local scope the server is a fixed label. Otherwise the card holds both an
 * editable server field and a read-only selectable label, and the check box listener swaps which
 * one sits in the panel. Document listeners and the check box call updateStatus to switch the Next
 * button on or off as the text changes. loadHelp must run before start, because start uses the
 * info panel and overview listener that loadHelp sets, and a forward stop checks the entries,
 * copies them into the wizard and sets the next card to "mailboxCard".
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AdminMultiUserHomeDirStep extends VWizardCard {
    VUserMgr theApp;
    ResourceBundle bundle;

    /**
     * Shared wizard object: it supplies the scope, mail server, default path, info panel and deck
     * manager, and it receives the values accepted in stop.
     */
    private AdminMultiUserWiz wiz;
    private JPanel homeDirPanel;
    /**
     * Starts selected, so the editable server field is the one first placed in the panel outside
     * local scope.
     */
    private JCheckBox autoMountChkBox;
    /**
     * Created only in local scope; in that case serverField and serverSelLabel stay null.
     */
    private JLabel serverLabel;
    /**
     * Created only outside local scope but not added at construction; CheckBoxListener puts it in
     * the server cell when automount is cleared.
     */
    private SelectableLabel serverSelLabel;
    /**
     * Created only outside local scope and shown while automount is selected.
     */
    private ISOLatinField serverField;
    private ISOLatinField pathField;

    /**
     * Taken from the wizard's mail server and used as the home directory server whenever scope is
     * local or automount is off.
     */
    private String localServer;
    private boolean isLocalScope = false;
    /**
     * Reused for each captioned control; the non-local branch reads it again for the server
     * mnemonic, so it must still hold the server string at that point.
     */
    private ActionString actionString;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    /**
     * Initial capacity of the help vector: outside local scope loadHelp creates four listeners,
     * three on controls plus the overview one.
     */
    public static final int HELP_CACHE_SIZE = 4;

    public AdminMultiUserHomeDirStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        super.setTitle(ResourceStrings.getString(
                            bundle, "mu_wiz_homedir_step"));
        // constructStep reads the scope and server from wiz, so the wizard must already answer
        // them when this card is built.
        constructStep();
    }

    public void constructStep() {
        GridBagLayout bag = new GridBagLayout();
        // The same GridBagLayout object is later given to checkBoxPanel and homeDirPanel;
        // GridBagLayout keeps constraints per component, so each container's rows stay separate.
        this.setLayout(bag);

        FlowArea explainText = new FlowArea(
                    ResourceStrings.getString(bundle, "mu_wiz_hdir_explain"));
        Constraints.constrain(this, explainText, 0, 0, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 5, 5, 5, 5);

        // Construct the panel with the check box and its description.
        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(bag);
        Constraints.constrain(this, checkBoxPanel, 0, 1, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 25, 20, 0, 5);

        actionString = new ActionString(bundle, "mu_wiz_user_automount");
        autoMountChkBox = new JCheckBox ( actionString.getString());
        autoMountChkBox.setMnemonic(actionString.getMnemonic());
        // Because the box starts selected, updateStatus requires a non-empty server field outside
        // local scope until the user clears it.
        autoMountChkBox.setSelected(true);
        autoMountChkBox.addActionListener(new CheckBoxListener());
        Constraints.constrain(checkBoxPanel, autoMountChkBox, 0, 0, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.WEST,
                              1.0, 0.0, 0, 10, 0, 0);

        FlowArea explainText1 = new FlowArea(
                    ResourceStrings.getString(bundle,
                                              "mu_wiz_hdir_explain1"));
        Constraints.constrain(checkBoxPanel, explainText1, 0, 1, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 0, 10, 0, 0);

        // Construct the home directory panel containing home directory server
        // and path.
        homeDirPanel = new JPanel();
        homeDirPanel.setLayout(bag);
        Constraints.constrain(this, homeDirPanel, 0, 2, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 15, 20, 0, 5);

        JLabel emptyLabel = new JLabel(ResourceStrings.getString(bundle,
                                                    "mu_wiz_user_hdir"));
        Constraints.constrain(homeDirPanel, emptyLabel, 0, 0, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.WEST,
                              0.0, 0.0, 0, 10, 0, 0);


        actionString = new ActionString(bundle, "mu_wiz_server");
        JLabel serverCaption = new JLabel(actionString.getString());
        Constraints.constrain(homeDirPanel, serverCaption, 0, 1, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.EAST,
                              0.0, 0.0, 5, 10, 0, 0);

        // The read-only server is the wizard's mail server; in local scope this card offers no way
        // to change it.
        localServer = wiz.getMailServer();
        isLocalScope = wiz.getIsLocalScope();
        if (isLocalScope) {
            serverLabel = new JLabel(localServer);
            serverLabel.setForeground(Color.black);
            serverLabel.setMinimumSize(serverLabel.getPreferredSize());
            Constraints.constrain(homeDirPanel, serverLabel, 1, 1, 1, 1,
                                  GridBagConstraints.NONE,
                                  GridBagConstraints.WEST,
                                  1.0, 0.0, 5, 5, 0, 5);
        } else {
            // Starts empty, so outside local scope Next stays disabled until a server is typed, as
            // long as automount is selected.
            serverField = new ISOLatinField(-1, "", 15);
            serverField.setMinimumSize(serverField.getPreferredSize());
            serverCaption.setDisplayedMnemonic(actionString.getMnemonic());
            serverCaption.setLabelFor(serverField);
            Constraints.constrain(homeDirPanel, serverField, 1, 1, 1, 1,
                                  GridBagConstraints.NONE,
                                  GridBagConstraints.WEST,
                                  1.0, 0.0, 5, 5, 0, 5);

            // Holds the same server as the local label, sized like the field so that swapping the
            // two in CheckBoxListener keeps the column width.
            serverSelLabel = new SelectableLabel(localServer, 15);
            serverSelLabel.setMinimumSize(serverField.getPreferredSize());
            serverSelLabel.removeFocusBorder();
            serverSelLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
        }

        // "Path:" text.
        actionString = new ActionString(bundle, "mu_wiz_path");
        JLabel pathCaption = new JLabel(actionString.getString());
        pathCaption.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(homeDirPanel, pathCaption, 0, 2, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.EAST,
                              0.0, 0.0, 5, 10, 0, 0);
        // Prefilled with the wizard's current path, so Next can already be enabled at start if
        // that path is non-empty.
        pathField = new ISOLatinField(-1, wiz.getHomeDirPath(), 15);
        pathField.setMinimumSize(pathField.getPreferredSize());
        pathCaption.setLabelFor(pathField);
        Constraints.constrain(homeDirPanel, pathField, 1, 2, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.WEST,
                              1.0, 0.0, 5, 5, 0, 5);

        // Put an empty panel at the bottom of all the panels with weighty of
        // 1 to absorb the extra space when the window is enlarged
        // by the user. This will keep the above panels stick up the top
        // and no extra space is in between the panels.
        Constraints.constrain(this, new JPanel(), 0, 3, 1, 1,
                              GridBagConstraints.BOTH,
                              GridBagConstraints.WEST,
                              1.0, 1.0, 0, 0, 0, 0);

        // Every kind of edit, including attribute changes, leads to updateStatus so the Next state
        // tracks the text.
        pathField.getDocument().addDocumentListener(
            new DocumentListener () {
                public void
                insertUpdate(DocumentEvent event) {
                    updateStatus();
                }

                public void
                changedUpdate(DocumentEvent event) {
                    insertUpdate(event);
                }

                public void
                removeUpdate(DocumentEvent event) {
                    insertUpdate(event);
                }
            });

        if (!isLocalScope) {
            // Registered only outside local scope, where serverField exists.
            serverField.getDocument().addDocumentListener(
                new DocumentListener () {
                    public void
                    insertUpdate(DocumentEvent event) {
                        updateStatus();
                    }

                    public void
                    changedUpdate(DocumentEvent event) {
                        insertUpdate(event);
                    }

                    public void
                    removeUpdate(DocumentEvent event) {
                        insertUpdate(event);
                    }
                });
        }
    }

    /**
     * This method loads the context help for this step.
     */
    public void loadHelp() {
        // Each listener below is given this same vector, which is then handed to
        // ContextHelpListener.loadHelp as one batch.
        Vector helpList = new Vector(HELP_CACHE_SIZE);

        // Kept in a field because start needs it; calling start before loadHelp would leave
        // infoPanel null.
        infoPanel = wiz.getInfoPanel();
        autoMountChkBox.addFocusListener(
                        new UMgrContextHelpListener(
                            theApp, helpList, infoPanel,
                            "utemp_add_homedir_automount"));
        pathField.addFocusListener(
                        new UMgrContextHelpListener(
                            theApp, helpList, infoPanel,
                            "uadd_multi_wiz_homedir_path"));
        if (!isLocalScope) {
            serverField.addFocusListener(
                            new UMgrContextHelpListener(
                                theApp, helpList, infoPanel,
                                "uadd_multi_wiz_server"));
        }

        // Not attached to any control; start hands it to the info panel as the card-level help.
        overviewHelpListener = new UMgrContextHelpListener(
                                        theApp, helpList, infoPanel,
                                        "uadd_multi_wiz_homedir_step");

        ContextHelpListener.loadHelp(helpList);
    }

    public void start() {
        super.start();
        // Sets the Next state from the current text as soon as the card is shown, before any edit
        // fires a listener.
        updateStatus();
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    public boolean stop(boolean forward) {
        // Going back skips all checks and leaves the wizard values untouched.
        if (forward == false)
            return true;

        // Trimmed, so surrounding blanks are neither validated nor stored.
        String pathText = pathField.getText().trim();

        if (!CheckSyntax.isHomeDirPathnameOK(pathText)) {
            // The dialog shows the message CheckSyntax kept from the failed check, and returning
            // false tells the caller the card's input was rejected.
            new ErrorDialog (null, CheckSyntax.getErrorString());
            return false;
        }

        String serverText = null;
        // The local label is not run through isHomeDirServerOK; only the non-local choices are
        // checked.
        if (isLocalScope) {
            serverText = serverLabel.getText();
        } else {
            // With automount on, the typed server is used; with it off, the wizard's mail server
            // from serverSelLabel is used, so a typed "srv1" is ignored once the box is cleared.
            if (autoMountChkBox.isSelected())
                serverText = serverField.getText().trim();
            else
                serverText = serverSelLabel.getText();

            if (!CheckSyntax.isHomeDirServerOK(serverText)) {
                new ErrorDialog (null, CheckSyntax.getErrorString());
                return false;
            }
        }

        // All three values are written only after both checks pass, so a failed stop leaves the
        // wizard unchanged.
        wiz.setHomeDirAutomount(autoMountChkBox.isSelected());
        wiz.setHomeDirServer(serverText);
        wiz.setHomeDirPath(pathText);
        VDeckManager vdm = wiz.getManager();
        String current = getManager().getCurrent();
        // Sets the mailbox card as the card after this one in the wizard's deck.
        vdm.setNext(current, "mailboxCard");
        return true;
    }

    public boolean isSubStep() {
        return false;
    }

    public void reset() {
    }

    private void updateStatus() {
        // If Path field is empty or (in non-local scope) the shown server
        // field is empty, disable the Next button.
        if (pathField.getText().trim().length() <= 0) {
            // A path is required in every scope; for example, a path of three blanks trims to
            // length 0 and disables Next.
            setProperty("vwp.canmoveforward", "vwp.false");
            return;
        }
        // The server field only counts while it is shown: with automount cleared the label
        // supplies the server, so an empty field does not block Next.
        if (!isLocalScope && autoMountChkBox.isSelected() &&
            serverField.getText().trim().length() <= 0) {
            setProperty("vwp.canmoveforward", "vwp.false");
            return;
        }

        setProperty("vwp.canmoveforward", "vwp.true");
    }

    /**
     * Swaps the control in the server cell (column 1, row 1) each time the check box fires; in
     * local scope it does nothing, since only serverLabel exists.
     */
    class CheckBoxListener implements ActionListener {
        public void
        actionPerformed(ActionEvent event) {
            if (!isLocalScope) {
                // The panel is invalidated before the swap and validated and repainted after it,
                // so it lays out again with the new component.
                invalidate();
                if (autoMountChkBox.isSelected()) {
                    homeDirPanel.remove(serverSelLabel);
                    Constraints.constrain(homeDirPanel, serverField, 1, 1, 1, 1,
                                          GridBagConstraints.NONE,
                                          GridBagConstraints.WEST,
                                          1.0, 0.0, 5, 5, 0, 5);
                } else {
                    homeDirPanel.remove(serverField);
                    Constraints.constrain(homeDirPanel, serverSelLabel, 1, 1, 1, 1,
                                          GridBagConstraints.NONE,
                                          GridBagConstraints.WEST,
                                          1.0, 0.0, 5, 5, 0, 5);
                    // Fixes the label to the path field's preferred size so the cell keeps the
                    // width the field had.
                    serverSelLabel.setPreferredSize(pathField.getPreferredSize());
                    serverSelLabel.setMinimumSize(pathField.getPreferredSize());
                    serverSelLabel.setMaximumSize(pathField.getPreferredSize());
                }
                validate();
                repaint();
                // Needed because the server rule in updateStatus depends on the check box state.
                updateStatus();
            }
        }
    }
}

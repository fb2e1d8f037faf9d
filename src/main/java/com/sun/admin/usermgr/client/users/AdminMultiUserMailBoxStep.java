/*
 * Builds the mailbox card of the multi-user wizard, whose title, explanation, help topic and
 * mail-server control depend on whether the wizard is in local scope. constructStep adds rows to
 * the card through mainGridy and leaves the server row to constructLocalPanel or
 * constructDomainPanel. Each of these returns its panel so the fixed mailbox-directory row can be
 * added below. In local scope the server is a read-only label; otherwise it is an editable field
 * that stop checks and writes back to the wizard. loadHelp must run before start, which uses the
 * info panel and overview listener it sets, and a forward stop sets the next card to "reviewCard".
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
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdminMultiUserMailBoxStep extends VWizardCard {
    // Instance variables
    VUserMgr theApp;
    ResourceBundle bundle;

    private AdminMultiUserWiz wiz;
    private JLabel mailServerLabel;
    private ISOLatinField mailServerField;
    /**
     * Next free row in the card; each constrain call on the card uses the current value and then
     * increments it.
     */
    private int mainGridy = 0;
    /**
     * Next free row inside the mail panel; the server row uses 0 and the mailbox row uses 1.
     */
    private int mailPanelGridy = 0;
    private boolean isLocalScope = false;
    /**
     * Help topic for the card as a whole, chosen in the constructor from the scope.
     */
    private String helpFile = "";
    private ActionString actionString;
    private GridBagLayout bag;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    /**
     * Initial capacity of the help vector: outside local scope loadHelp makes two listeners, one
     * for the field and one for the overview.
     */
    public static final int HELP_CACHE_SIZE = 2;

    public AdminMultiUserMailBoxStep(VUserMgr theApp, AdminMultiUserWiz wiz) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        // Read before constructStep because the title, help topic and every layout branch depend
        // on it.
        isLocalScope = wiz.getIsLocalScope();
        if (isLocalScope) {
            super.setTitle(ResourceStrings.getString(
                            bundle, "mu_wiz_mail_local_step"));
            helpFile = "uadd_multi_wiz_mail_local_step";
        } else {
            super.setTitle(ResourceStrings.getString(
                            bundle, "mu_wiz_mail_domain_step"));
            helpFile = "uadd_multi_wiz_mail_domain_step";
        }
        constructStep();
    }

    public void constructStep() {
        bag = new GridBagLayout();
        this.setLayout(bag);

        FlowArea explainText;
        if (isLocalScope) {
            explainText = new FlowArea(
                        ResourceStrings.getString(bundle, "mu_wiz_mail_explain_local"));
        } else {
            explainText = new FlowArea(
                        ResourceStrings.getString(bundle, "mu_wiz_mail_prompt_domain"));
        }
        // The card's rows run as follows: explanation 0, mail panel 1, conversion text 2, filler
        // 3.
        Constraints.constrain(this, explainText, 0, mainGridy++, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 5, 5, 5, 5);

        JPanel mailPanel = null;
        if (isLocalScope) {
            mailPanel = constructLocalPanel();
        } else {
            mailPanel = constructDomainPanel();
        }

        // "Mailbox:" text.
        JLabel mailBoxLabel = new JLabel(ResourceStrings.getString(
                    bundle, "sol_mail_box"));
        // Uses the row left by the panel builder, which incremented mailPanelGridy after the
        // server row, so the mailbox row sits below it.
        Constraints.constrain(mailPanel, mailBoxLabel, 0, mailPanelGridy, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.EAST,
                              0.0, 0.0, 5, 10, 0, 0);

        // The mailbox directory is a fixed constant shown as text; nothing on this card edits it
        // or passes it to the wizard.
        JLabel pathLabel = new JLabel(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY);
        pathLabel.setForeground(Color.black);
        Constraints.constrain(mailPanel, pathLabel, 1, mailPanelGridy, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST,
                              1.0, 0.0, 5, 5, 0, 0);

        // Explain how to convert users' mailboxes to the new location.
        FlowArea pathText = new FlowArea(
                    ResourceStrings.getString(bundle, "mu_wiz_mail_conv"));
        Constraints.constrain(this, pathText, 0, mainGridy++, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 10, 5, 5, 5);

        // Put an empty panel at the bottom of all the panels with weighty of
        // 1 to absorb the extra space when the window is enlarged
        // by the user. This will keep the above panels stick up the top
        // and no extra space is in between the panels.
        Constraints.constrain(this, new JPanel(), 0, mainGridy++, 1, 1,
                              GridBagConstraints.BOTH,
                              GridBagConstraints.WEST,
                              1.0, 1.0, 0, 0, 0, 0);
    }

    public JPanel constructLocalPanel() {
        JPanel mailPanel = new JPanel();
        // The card's own GridBagLayout is reused for the panel; it keeps constraints per
        // component, so the two containers do not mix rows.
        mailPanel.setLayout(bag);
        Constraints.constrain(this, mailPanel, 0, mainGridy++, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 10, 10, 0, 5);

        JLabel label = new JLabel(ResourceStrings.getString(
                    bundle, "mu_wiz_local_mail_lbl"));
        Constraints.constrain(mailPanel, label, 0, mailPanelGridy, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.EAST,
                              0.0, 0.0, 5, 10, 0, 0);
        // Shows the wizard's mail server as it is; stop reads it back without running the syntax
        // check.
        mailServerLabel = new JLabel(wiz.getMailServer());
        mailServerLabel.setForeground(Color.black);
        Constraints.constrain(mailPanel, mailServerLabel, 1, mailPanelGridy, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST,
                              1.0, 0.0, 5, 5, 0, 0);
        // Leaves mailPanelGridy at 1 for the mailbox row that constructStep adds next.
        mailPanelGridy++;

        return mailPanel;
    }

    public JPanel
    constructDomainPanel() {
        JPanel mailPanel = new JPanel();
        mailPanel.setLayout(bag);
        Constraints.constrain(this, mailPanel, 0, mainGridy++, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                              1.0, 0.0, 10, 10, 0, 5);

        actionString = new ActionString(bundle, "mu_wiz_domain_mail_lbl");
        JLabel label = new JLabel(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(mailPanel, label, 0, mailPanelGridy, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.EAST,
                              0.0, 0.0, 5, 10, 0, 0);
        // Prefilled with the wizard's mail server, so Next may be enabled at start without any
        // typing.
        mailServerField = new ISOLatinField(
                                    -1, wiz.getMailServer(), 15);
        label.setLabelFor(mailServerField);
        mailServerField.setMinimumSize(mailServerField.getPreferredSize());
        Constraints.constrain(mailPanel, mailServerField, 1, mailPanelGridy, 1, 1,
                              GridBagConstraints.NONE,
                              GridBagConstraints.WEST,
                              1.0, 0.0, 5, 5, 0, 0);
        mailPanelGridy++;

        return mailPanel;
    }

    /**
     * This method loads the context help for this step.
     */
    public void loadHelp() {
        // Every listener shares this vector, which is then loaded as one batch.
        Vector helpList = new Vector(HELP_CACHE_SIZE);

        infoPanel = wiz.getInfoPanel();
        if (!isLocalScope) {
            UMgrContextHelpListener listener = new UMgrContextHelpListener(
                            theApp, helpList, infoPanel,
                            "uadd_multi_wiz_mail_server");
            // Only the domain panel has an editable field; in local scope mailServerField is null.
            mailServerField.addFocusListener(listener);
        }

        // Card-level help, handed to the info panel in start rather than attached to a control.
        overviewHelpListener = new UMgrContextHelpListener(
                                        theApp, helpList, infoPanel,
                                        helpFile);

        ContextHelpListener.loadHelp(helpList);
    }

    public void start() {
        super.start();
        updateStatus();
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");
        // Uses the infoPanel set in loadHelp, so loadHelp must be called first.
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    public boolean stop(boolean forward) {
        // Going back needs no checks and writes nothing.
        if (forward == false)
            return true;

        String serverText = null;
        if (isLocalScope) {
            serverText = mailServerLabel.getText();
        } else {
            // Trimmed before checking and saving, so " mail1 " is stored as "mail1".
            serverText = mailServerField.getText().trim();

            // Uses the same server syntax check as the home-directory step.
            if (!CheckSyntax.isHomeDirServerOK(serverText)) {
                new ErrorDialog (null, CheckSyntax.getErrorString());
                // Returns false after the error dialog, leaving the wizard's mail server as it
                // was.
                return false;
            }
            wiz.setMailServer(serverText);
        }

        VDeckManager vdm = wiz.getManager();
        String current = getManager().getCurrent();
        // Sets the review card as the card after this one in the wizard's deck.
        vdm.setNext(current, "reviewCard");
        return true;
    }

    public boolean isSubStep() {
        return false;
    }

    public void reset() {
    }

    /**
     * Only non-local scope can disable Next; no document listener watches the field in this class,
     * so this state is set each time start runs.
     */
    private void updateStatus() {
        // If Mail field is empty disable the Next button.
        if (!isLocalScope &&
            mailServerField.getText().trim().length() <= 0) {
            setProperty("vwp.canmoveforward", "vwp.false");
            return;
        }

        setProperty("vwp.canmoveforward", "vwp.true");
    }
}

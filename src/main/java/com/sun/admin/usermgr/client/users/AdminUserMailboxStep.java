package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

public class AdminUserMailboxStep extends VWizardCard {

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private AdminUserWizard wiz;
    /**
     * Created only outside local scope. In local scope every path that would read it is guarded by
     * wiz.isLocalScope().
     */
    private ISOLatinField mailServerField;
    private JLabel mailboxName;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    public static final int HELP_CACHE_SIZE = 2;
    /**
     * Help topic for the overview, picked by scope in the constructor and used by loadHelp.
     */
    private String helpFile = "";
    
    /**
     * This is the constructor for this card.
     *
     * @param theApp The VUserMgr theApp
     * @param wiz The AdminUserWizard where this card is displayed
     */
    public AdminUserMailboxStep(VUserMgr theApp, AdminUserWizard wiz) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        if (wiz.isLocalScope()) {
            this.helpFile = "uadd_wiz_mail_local_step";
        } else {
            this.helpFile = "uadd_wiz_mail_domain_step";
        }
        super.setTitle(ResourceStrings.getString(bundle, "au_wiz_mail"));
        constructStep();
    }  

    /**
     * This sets up the basic Components for this card
     */
    public void constructStep() {

	setLayout(new GridBagLayout());

	int y = 0;

	// set up the explanation label, 
	// mail server name / path, mail server combo/field, mailbox label,
	// and the mailbox field

	if (wiz.isLocalScope()) {

        JLabel labelExp = new JLabel();
        setUpLabel(labelExp,"au_wiz_mail_lbl");
        Constraints.constrain(this, labelExp, 0, y, 1, 1, 
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 24, 12, 0, 0);

        // In local scope the mail server from the wizard is shown as a read-only label spanning
        // two columns.
        JLabel mailServerApp = new JLabel(wiz.getMailServer());
        mailServerApp.setMinimumSize(mailServerApp.getPreferredSize());
        Constraints.constrain(this, mailServerApp, 1, y, 2, 1, 
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 24, 12, 0, 0);

        y++;

        JLabel mailboxLabel = new JLabel(ResourceStrings.getString(bundle,
                "sol_mail_box"));
        Constraints.constrain(this, mailboxLabel, 0, y, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 5, 12, 0, 0);
        // Initial text only. In local scope start replaces it with the directory plus the user
        // name each time the card is shown.
        String mailbox = new String(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY);
        mailboxName = new JLabel(mailbox);
        Constraints.constrain(this, mailboxName, 1, y, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
				1.0, 1.0, 5, 12, 0, 0);

	} else {

        JLabel labelExp = new JLabel();
        setUpLabel(labelExp,"au_wiz_mail_lbl");
        Constraints.constrain(this, labelExp, 0, y, 1, 1, 
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 24, 12, 0, 0);

	    // In domain scope the server must be typed, and each key press rechecks whether Next is
	    // allowed.
	    mailServerField = new ISOLatinField(-1, "", 15);
        mailServerField.addKeyListener (
            new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
                        updateStatus();
                }
            }
        );
        labelExp.setLabelFor(mailServerField);

	    Constraints.constrain(this, mailServerField, 1, y, 1, 1, 
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 24, 12, 0, 0);
        y++;

        JLabel mailboxLabel = new JLabel(ResourceStrings.getString(bundle,
                "sol_mail_box"));
        Constraints.constrain(this, mailboxLabel, 0, y, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 5, 12, 0, 0);
        String mailbox = new String(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY);
        JLabel mailApp = new JLabel(mailbox);
        mailboxName = new JLabel(mailbox);
        Constraints.constrain(this, mailboxName, 1, y, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
				1.0, 1.0, 5, 12, 0, 0);
	}
    }  

    /**
     * Refreshes the mailbox path and sets the button states.
     *
     */
    @Override
    public void start() {
        super.start();

        // since pathname card may have been modified
        // change this field to show new value
        if (wiz.isLocalScope()) {
            // Rebuilt on every start because the user name can change on earlier cards. For
            // example, a directory such as "/var/mail" and user "user1" give "/var/mail/user1",
            // and a trailing slash is not doubled.
            String path = SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY;
            // check if path ends with a slash
            if (!path.endsWith("/"))
                path = path.concat("/");
            // now tack on the username
            String value = path.concat(wiz.getUserName());
            mailboxName.setText(value);
        }

        // Run here so the Next button matches the current field text when the card reappears.
        // Local scope always allows it.
        updateStatus();
        setProperty("vwp.canmovebackward", "vwp.true");        
        setProperty("vwp.finishstate", "vwp.false");

        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Checks the mail server when moving next and sets the next card.
     *
     */
    public boolean stop(boolean movingNext) {

	    // if not local scope, check mailbox server field
	    if (!(wiz.isLocalScope()) && movingNext) {

		    if (!CheckSyntax.isHomeDirServerOK(mailServerField.getText())) {
		        // error message
		        String err = CheckSyntax.getErrorString();
		        new ErrorDialog(theApp.getFrame(), err);
		        return false;
		    }
		    // The server is stored only after it passes the check when moving forward. In local
		    // scope the wizard's existing mail server is kept.
		    wiz.setMailServer(mailServerField.getText());
	    }

        // Set the destination card for the deck manager.
        VDeckManager mgr = wiz.getManager();
        // Whatever the direction, the card after this one is set to reviewCard, keyed by this
        // card's name in the deck.
        String next = getManager().getCurrent();
        mgr.setNext(next, "reviewCard");

	return true;
    }

    /**
     * This method determines if this card is a sub step of another Wizard.
     * @return boolean true if a sub card ,false otherwise
     */ 
    public boolean isSubStep() {
        return false;
    }

     /**
     * This method resets this card to it's default values.
     */
    public void reset() {
    }   

    /**
     * Loads help from external file.
     */ 
    public void loadHelp() {

	// Room for the server field listener (domain scope only) and the overview listener.
	Vector ids = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();

	if (!(wiz.isLocalScope())) {
		UMgrContextHelpListener h =
		    new UMgrContextHelpListener(theApp, ids, infoPanel,"uadd_wiz_mail_server");
		mailServerField.addFocusListener(h);
	}

	overviewHelpListener = new UMgrContextHelpListener(theApp, ids, infoPanel, helpFile);

	ContextHelpListener.loadHelp(ids);
    }

    private void updateStatus() {
	// Whitespace-only text does not count. trim() makes a server of spaces leave Next disabled.
	if ((wiz.isLocalScope()) || 
		(mailServerField.getText().trim().length() > 0))
	    setProperty("vwp.canmoveforward", "vwp.true");
	else
	    setProperty("vwp.canmoveforward", "vwp.false");
    }

    private void setUpLabel(JLabel comp,String key) {
        ActionString a = new ActionString(bundle, key);
        comp.setText(a.getString());
        comp.setDisplayedMnemonic(a.getMnemonic());        
    }
}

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
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class AdminUserHomeDirStep extends VWizardCard {

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private AdminUserWizard wiz;
    /**
     * serverField is created only outside local scope, and serverLabel only in local scope. Every
     * use checks wiz.isLocalScope() to pick the one that exists.
     */
    private ISOLatinField serverField, pathnameField;
    private JLabel serverLabel;
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    /**
     * Capacity for the help id vector: the pathname listener, the server listener (outside local
     * scope only) and the overview listener.
     */
    public static final int HELP_CACHE_SIZE = 3;
    
    /**
     * This is the constructor for this card.
     *
     * @param theApp The VUserMgr theApp
     * @param wiz The AdminUserWizard where this card is displayed
     */
    public AdminUserHomeDirStep(VUserMgr theApp, AdminUserWizard wiz) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        super.setTitle(ResourceStrings.getString(bundle, "au_wiz_homedir"));
        constructStep();
    }  

    /**
     * This sets up the basic Components for this card
     */
    public void constructStep() {

	setLayout(new GridBagLayout());	

	int y = 0;

	// set up the explanation label, 
	// the mail server label, mail server field, username/pathname label
	// and the pathname field

	JLabel explanation = new JLabel();
    setUpLabel(explanation,"au_wiz_home_dir");
	Constraints.constrain(this, explanation, 0, y, 1, 1, 
				GridBagConstraints.NONE, GridBagConstraints.WEST,
				0.0, 0.0, 24, 12, 0, 0);	

	y++;

    JLabel mailServerLabel = new JLabel();
    setUpLabel(mailServerLabel,"au_wiz_user_server");
	Constraints.constrain(this, mailServerLabel, 0, y, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST,
				0.0, 0.0, 5, 30, 0, 0);

	// In local scope the server is shown read-only from wiz.getMailServer(). Otherwise an empty
	// editable field is offered.
	if (wiz.isLocalScope()) {
	    serverLabel = new JLabel(wiz.getMailServer());
	    serverLabel.setForeground(Color.black);

	    serverLabel.setMinimumSize(serverLabel.getPreferredSize());
	    Constraints.constrain(this, serverLabel, 1, y, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST,
				0.0, 0.0, 5, 5, 0, 0);
	} else {
	    serverField = new ISOLatinField(-1, "", 15);
	    serverField.setMinimumSize(serverField.getPreferredSize());
            
	    mailServerLabel.setLabelFor(serverField);
	    Constraints.constrain(this, serverField, 1, y, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST,
				0.0, 0.0, 5, 5, 0, 0);
	}

	y++;
    JLabel pathNameLabel = new JLabel();
    setUpLabel(pathNameLabel,"au_wiz_user_pathname");
	Constraints.constrain(this, pathNameLabel, 0, y, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
				0.0, 0.0, 5, 30, 0, 0);

	pathnameField = new ISOLatinField(-1, wiz.getPathname(), 15);
	pathnameField.setMinimumSize(pathnameField.getPreferredSize());
	pathNameLabel.setLabelFor(pathnameField);
	Constraints.constrain(this, pathnameField, 1, y, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
				1.0, 1.0, 5, 5, 0, 0);

	// now add a listener for the pathname field or the server field
	if (wiz.isLocalScope()) {
	    // Only one field drives the Next button: the pathname in local scope, the server field
	    // otherwise. All three callbacks recompute it, including on attribute-only changes.
	    pathnameField.getDocument().addDocumentListener(
		new DocumentListener() {

		    public void insertUpdate(DocumentEvent e) {
	    		updateStatus(e);
		    }

		    public void changedUpdate(DocumentEvent e) {
			insertUpdate(e);
		    }

		    public void removeUpdate(DocumentEvent e) {
			insertUpdate(e);
		    }
		}
	    );
            
	} else {
	    serverField.getDocument().addDocumentListener(
		new DocumentListener() {

		    public void insertUpdate(DocumentEvent e) {
	    		updateStatus(e);
		    }

		    public void changedUpdate(DocumentEvent e) {
			insertUpdate(e);
		    }

		    public void removeUpdate(DocumentEvent e) {
			insertUpdate(e);
		    }
		}
	    );
	}	
    }  

    /**
     * Sets the button states and refreshes the fields from the wizard.
     *
     */
    @Override
    public void start() {

	super.start();

        // Set the state for the buttons.

        setProperty("vwp.canmovebackward", "vwp.true");        
        setProperty("vwp.finishstate", "vwp.false");
	// These setText calls go through the documents, so the listener added in constructStep
	// refreshes vwp.canmoveforward. start does not set it directly.
	pathnameField.setText(wiz.getPathname());
	if (wiz.isLocalScope())
		serverLabel.setText(wiz.getMailServer());
	else 
		serverField.setText(wiz.getServer());

	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Checks the fields when moving next and saves them in the wizard.
     *
     */
    public boolean stop(boolean movingNext) {


	// Syntax checks run only when moving forward. Going back saves whatever text is present, so it
	// is restored on return.
	if (movingNext) {

	    if (!(wiz.isLocalScope()))
		    if (!CheckSyntax.isHomeDirServerOK(serverField.getText())) {
			    // error message
			    String err = CheckSyntax.getErrorString();
			    // The card stays put when a check fails, and the dialog shows the error text from
			    // CheckSyntax.
			    new ErrorDialog(theApp.getFrame(), err);
			    return false;
		    }

	    // check pathname field
	    if (!CheckSyntax.isHomeDirPathnameOK(pathnameField.getText())) {
		// error message
		String err = CheckSyntax.getErrorString();
		new ErrorDialog(theApp.getFrame(), err);
		return false;
	    }

	}
	
	// save data in wiz
	wiz.setPathname(pathnameField.getText());
	// In local scope the server saved is the text of the read-only label, which start filled from
	// wiz.getMailServer().
	if (wiz.isLocalScope())
	    wiz.setServer(serverLabel.getText());
	else
	    wiz.setServer(serverField.getText());
    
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

	Vector ids = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();

	UMgrContextHelpListener h =
	    new UMgrContextHelpListener(theApp, ids, infoPanel,
					    "uadd_wiz_homedir_path");
	pathnameField.addFocusListener(h);

	if (!(wiz.isLocalScope())) {
	    h = new UMgrContextHelpListener(theApp, ids, infoPanel,
					    "uadd_wiz_server");
	    serverField.addFocusListener(h);
	}

	overviewHelpListener = new UMgrContextHelpListener(theApp, ids, infoPanel,
					    "uadd_wiz_homedir_step");
	ContextHelpListener.loadHelp(ids);
    }

    /**
     * This method returns the description of this card.
     *
     * @return String representation of this cards description
     */   
    public String getDescription() {
        return ResourceStrings.getString(bundle, "au_wiz_homedir");
    }

    private void updateStatus(DocumentEvent e) {
	Document doc = e.getDocument();
	// Only emptiness is tested, so a field of spaces enables Next. The syntax checks in stop judge
	// the content.
	if (doc.getLength() != 0)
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

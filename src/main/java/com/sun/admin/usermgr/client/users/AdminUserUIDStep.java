package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class AdminUserUIDStep extends VWizardCard {

    /**
     * Reference to main GUI tool.
     */
    private VUserMgr theApp;
    ResourceBundle bundle;

    private AdminUserWizard wiz;

    /**
     * An instance of UserMgrClient.
     */
    private ServiceWrapper userMgrClient;

    private JIntSpinBox uidField;

    /**
     * The GenInfoPanel for this wizard
     */
    private GenInfoPanel infoPanel;
    // When we switch tabs the listener to the panel gets removed, we need to get it back
    private UMgrContextHelpListener overviewHelpListener;
    
    /**
     * This is the initial capacity of the help string vector built in loadHelp.
     */
    public final static int HELP_CACHE_SIZE = 2;

    /**
     * Creates a new AdminUserUIDStep
     */
    public AdminUserUIDStep( VUserMgr theApp, AdminUserWizard wiz ) {

	super();

	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.wiz = wiz;
	this.userMgrClient = theApp.getUserMgr();

	super.setTitle(ResourceStrings.getString(bundle, "au_wiz_uid"));

	constructStep();

    }

    /**
     * Constructs GUI for this wizard card
     */
    public void constructStep() {

	this.setLayout(new GridBagLayout());

	JLabel uidLabel = new JLabel();
	setUpLabel(uidLabel, "au_wiz_user_uid");

	Constraints.constrain(this, uidLabel, 0, 0, 1, 1, 
	GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 
	24, 12, 0, 0);

	String uid = wiz.getUID();
	// A blank or malformed UID from the wizard is replaced by the next free UID. If that lookup
	// fails, the old value stays, and stop rejects it.
	try { //if uid blank or not correct format, get next available

	    if (uid.equals("") || !CheckSyntax.isUIDOK(uid)) {
		uid = userMgrClient.getNextAvailableUID();
	    }
	} catch (AdminException ex) {}

	uidField = new JIntSpinBox(10, 100, Integer.MAX_VALUE);

	uidField.getTextField().setText(uid);
	uidField.getTextField().setHorizontalAlignment(JTextField.RIGHT);
	uidLabel.setLabelFor(uidField.getTextField());

	Constraints.constrain(this, uidField, 1, 0, 1, 1, 
	GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 1.0, 
	24, 12, 0, 0);

    }

    /**
     * Called when user steps to this card
     */
    @Override
    public void start(){

	super.start();

	setProperty("vwp.canmoveforward", "vwp.true");
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.finishstate", "vwp.false");
	// infoPanel and overviewHelpListener are only set in loadHelp, so that method must have run
	// before start.
	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Stops this card
     */
    public boolean stop(boolean forward){
	String uid = uidField.getStringValue();
	// The forward flag is not read, so these checks also block moving backward. Returning false
	// keeps the wizard on this card.
	if( uid.equals("") ) { // if blank 

	    String errString = ResourceStrings.getString(bundle, "");
	    ErrorDialog warn = new ErrorDialog(theApp.getFrame(), errString);

	    return(false);
	}

	if( ! CheckSyntax.isUIDOK(uid) ) {

	    String errString = CheckSyntax.getErrorString();
	    ErrorDialog warn = new ErrorDialog(theApp.getFrame(), errString);

	    return(false);
	}

	// The UID reaches the wizard only after both checks pass.
	wiz.setUID(uid);
	return true;
    }

    /**
     * Is this a substep
     */
    public boolean isSubStep(){
        return false;
    }

    /**
     * Reset this card to default state
     */
    public void reset(){
    }

    /**
     * Loads context-sensitive help for a component.
     */
    public void loadHelp(){
	// Add focus listener
	Vector helpStrings = new Vector(HELP_CACHE_SIZE);
	infoPanel = wiz.getInfoPanel();
	UMgrContextHelpListener UIDStepHelpListener = new UMgrContextHelpListener(this.theApp,
	helpStrings,
	infoPanel,
	"uadd_wiz_uid_step");

	// uidField consists of a textfield and two buttons.
	uidField.getTextField().addFocusListener(UIDStepHelpListener);
	// The spin buttons take the same listener, so help shows whichever part of the spinner has
	// focus.
	uidField.getDownButton().addFocusListener(UIDStepHelpListener);
	uidField.getUpButton().addFocusListener(UIDStepHelpListener);
	//Add focuslistener to the card
	overviewHelpListener = new UMgrContextHelpListener(this.theApp,
	helpStrings,
	infoPanel,
	"uadd_wiz_uid_step");
	// Both listeners share helpStrings, which is filled here.
	ContextHelpListener.loadHelp(helpStrings);	
    }

    private void setUpLabel(JLabel theLabel, String key) {
	ActionString theActionString = new ActionString(bundle, key);
	theLabel.setText(theActionString.getString());
	theLabel.setDisplayedMnemonic(theActionString.getMnemonic());
    }
}
// end of AdminUserUIDStep.java

package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

/**
 * Password Step for AdminMultiUserWiz.
 */

public class AdminMultiUserPassWordStep
        extends VWizardCard
{
	/**
	 * theApp and bundle are set once in the constructor; every string lookup in this card depends
	 * on them, so constructStep() runs only after they are assigned.
	 */
	VUserMgr		theApp = null;
	ResourceBundle	bundle = null;

	private AdminMultiUserWiz	wiz;

    private JPanel innerPanel;
    private JPanel passwdPanel;
	private JRadioButton lckRBtn;
    private JRadioButton enterNowRBtn;
    private JPasswordField passwdField;
    private JPasswordField confPasswdField;
    private JLabel passwdLabel;
    private JLabel confPasswdLabel;

	/**
     * Used to set labels and mnemonics for elements 
     */
    private ActionString actionString;

	private GenInfoPanel infoPanel;

	/**
     * Overview help listener
     */
    private UMgrContextHelpListener overviewHelpListener;


	/**
	 * Constant defining the size of the help cache
	 */
	public static final int HELP_CACHE_SIZE = 4;


    /**
     * Constructor
     */
    public AdminMultiUserPassWordStep(VUserMgr application, AdminMultiUserWiz Wiz)
    {
		theApp = application;
        bundle	= theApp.getResourceBundle();
		wiz		= Wiz;
        super.setTitle(ResourceStrings.getString(bundle, "mu_wiz_password_step"));

		constructStep();
    }

    /**
     * The method called to construct the pane
     */
    public void constructStep()
    {
		GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);

		// Create a flow text area
		FlowArea explainPassword = new FlowArea(
			ResourceStrings.getString(bundle, "mu_wiz_pass_explain"));

		Constraints.constrain(
			this,
			explainPassword, 
			0, 0, // x, y
			1, 1, // w, h
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,
			1.0, 0.0, // weightx, weighty
			5, 5, 5, 5); // insets

		// create the inner pane
		innerPanel = new JPanel();
        // innerPanel reuses the card's own GridBagLayout. GridBagLayout keeps constraints per
        // component, so the card's cells and the inner panel's cells stay separate.
        innerPanel.setLayout(gridBag);

		Constraints.constrain(
			this,
			innerPanel, 
			0, 1, // x, y
			1, 1, // w, h
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,
			1.0, 0.0, // weightx, weighty
			10, 20, 0, 5); // insets

		//////////////////////////////////////////////
		// create the lock and enter now radio button
		//////////////////////////////////////////////
		lckRBtn = new JRadioButton();
		setButtonMnemonic(lckRBtn, "mu_wiz_pass_lck");	
		// Lock is the default choice, so the password labels and fields below start inactive to
		// match. With lock selected, stop() never reads the fields.
		lckRBtn.setSelected(true);

		Constraints.constrain(
            innerPanel,
            lckRBtn,
            0, 0,	// x, y
            1, 1,	// w, h
			GridBagConstraints.NONE,		
			GridBagConstraints.SOUTHWEST,
            1.0, 0.0,	// weight
            5, 5, 0, 0);

		enterNowRBtn = new JRadioButton();
		setButtonMnemonic(enterNowRBtn, "mu_wiz_pass_use");

		Constraints.constrain(
            innerPanel,
            enterNowRBtn,
            0, 1,	// x, y
            1, 1,	// w, h
			GridBagConstraints.NONE,		
			GridBagConstraints.SOUTHWEST,
            1.0, 0.0,	// weight
            10, 5, 0, 0);

		// put the JRadioButtons into a softswitch so only one at a time
        // can be selected
        ButtonGroup group = new ButtonGroup();
        group.add(lckRBtn);
        group.add(enterNowRBtn);

        // register the listening object to the button group
        RadioBtnListener radioBtnListener = new RadioBtnListener();
        // ButtonGroup only keeps the two buttons mutually exclusive and has no listeners of its
        // own, so each button gets the same listener.
        lckRBtn.addActionListener(radioBtnListener);
        enterNowRBtn.addActionListener(radioBtnListener);

		//////////////////////
		// Password stuff 
		////////////////////////
        passwdPanel = new JPanel();
		GridBagLayout grid = new GridBagLayout();
        passwdPanel.setLayout(grid);

        Constraints.constrain(this,
            passwdPanel,
            0, 2,	// x, y
            1, 1,					// w, h
            GridBagConstraints.HORIZONTAL,		
            GridBagConstraints.WEST,
            1.0, 0.0,				// weight
            5, 20, 5, 5);			// insets


		passwdLabel = new JLabel();
		setLabelMnemonic(passwdLabel, "au_wiz_user_pw1");
		passwdLabel.setEnabled(false);	

		Constraints.constrain(
			passwdPanel,
			passwdLabel,
			0, 0,	// x, y
			1, 1,	// w, h
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			1.0, 0.0,	// weight
			0, 30, 0, 0);		// insets

		// create the textfields and set their attributes
        passwdField = new JPasswordField(10);
        // Pinning the minimum size to the preferred 10-column size keeps GridBagLayout from
        // shrinking the field when space is short.
        passwdField.setMinimumSize(passwdField.getPreferredSize());
		passwdField.setFont(Constants.PASSWORD_VALUE_FONT);
		// disable textfields
        passwdField.setEditable(false);

		// set labels for the textfields
        passwdLabel.setLabelFor(passwdField);

		Constraints.constrain(
			passwdPanel,
			passwdField,
			0, 1,	// x, y
			1, 1,	// w, h
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			1.0, 0.0,	// weight
			3, 30, 0, 0);	// insets

		confPasswdLabel = new JLabel();
		setLabelMnemonic(confPasswdLabel, "au_wiz_user_pw2");
		confPasswdLabel.setEnabled(false);	

		Constraints.constrain(
			passwdPanel,
			confPasswdLabel,
			0, 2,	// x, y
			1, 1,	// w, h
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			1.0, 0.0,	// weight
			5, 30, 0, 0);
 
		// create the textfields and set their attributes
        confPasswdField = new JPasswordField(10);
        confPasswdField.setMinimumSize(confPasswdField.getPreferredSize());
        confPasswdField.setFont(Constants.PASSWORD_VALUE_FONT);
        // disable textfields
        confPasswdField.setEditable(false);

		// set labels for the textfields
		confPasswdLabel.setLabelFor(confPasswdField);

		Constraints.constrain(
			passwdPanel,
			confPasswdField,
			0, 3,	// x, y
			1, 1,	// w, h
			GridBagConstraints.NONE,		
			GridBagConstraints.WEST,
			1.0, 0.0,	// weight
			3, 30, 0, 0);		// insets

		// This empty panel is the only cell with weighty 1.0. It takes all spare height, so the
		// rows above stay packed at the top.
		Constraints.constrain(
			this,
			new JPanel(), // dummy panel
			0, 3, // x, y
			1, 1, // w, h
			GridBagConstraints.BOTH,
			GridBagConstraints.WEST,
			1.0, 1.0, // weightx, weighty
			0, 0, 0, 0); // insets
    }

	/**
	 * Builds the focus help for this card. It must run before start(), which uses infoPanel and
	 * overviewHelpListener, both assigned only here. HELP_CACHE_SIZE of 4 matches the four
	 * listeners created below.
	 */
	public void loadHelp() {
        // Instantiate array with size for help listeners
        Vector helpListeners = new Vector(HELP_CACHE_SIZE);


		// The general InfoPanel that displays the help text
		infoPanel = wiz.getInfoPanel();


		// The help listener for the lock/now button
		UMgrContextHelpListener RButtonHelpListener = new UMgrContextHelpListener(
						theApp, helpListeners, infoPanel,
						"uadd_multi_wiz_passwd_radio");

		// Lock button, add RButtonHelpListener as focus listener
		lckRBtn.addFocusListener(RButtonHelpListener);

		// Now button, add RButtonHelpListener as focus listener
		enterNowRBtn.addFocusListener(RButtonHelpListener);


		// The help listeners for the passwords
		UMgrContextHelpListener passwordHelpListener = new UMgrContextHelpListener(
						theApp, helpListeners, infoPanel,
						"uadd_multi_wiz_passwd_passwd");

		passwdField.addFocusListener(passwordHelpListener);


		UMgrContextHelpListener confPasswordHelpListener =
			new UMgrContextHelpListener(
				theApp, helpListeners, infoPanel,
				"uadd_multitemp_passwd_confirm");

		confPasswdField.addFocusListener(confPasswordHelpListener);


		// The overview help listener
		overviewHelpListener = new UMgrContextHelpListener(
			theApp, helpListeners, infoPanel, "uadd_multi_wiz_passwd_step");  

		// load the help listeners
		ContextHelpListener.loadHelp(helpListeners);
    }

	public void start()
    {
    	super.start();

		// In NIS+ scope a password must be entered; disable the lock button.
		if (theApp.getApplicationContext().isScopeNISplus()) {
			// doClick() fires an ActionEvent, so RadioBtnListener enables the password fields;
			// setSelected(true) alone would leave them inactive.
			enterNowRBtn.doClick();
			// The lock button is disabled after the click, so the user cannot switch back to it
			// under NIS+.
			lckRBtn.setEnabled(false);	
		}

        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate",  "vwp.false");

         // Set the overview help text
		infoPanel.setFocusListener(overviewHelpListener, false);
    }

	public boolean stop(boolean forward)
	{
		// allow going back without checking
		if (!forward)
            return true;

        // The locked case stores only the flag and returns without touching the password fields.
        if(lckRBtn.isSelected()) {
			wiz.setisAccountLocked(true);
			return true;
        }

        String nwpasswd		= new String(passwdField.getPassword());
        String confpasswd	= new String(confPasswdField.getPassword());

		// no password typed in
		if (nwpasswd.equals("")) {
   			new ErrorDialog(null,
                    	ResourceStrings.getString("cs_passwd_len"));
   			return false;
        }

		// check if re-typed password is same as the first one 
        if (CheckSyntax.isPasswordConf(nwpasswd, confpasswd) == false) {
   			new ErrorDialog(null,
					ResourceStrings.getString(bundle, 
						CheckSyntax.getErrorString()));
			return false;
        }
		// set password in the wiz 
        wiz.setPassword(nwpasswd);

		// passwdOpCard is set as the next card only on the typed-password path. The lock path
		// leaves the deck's next card unchanged.
		VDeckManager manager = wiz.getManager();
        String current = getManager().getCurrent();
		if (forward == true) {

			manager.setNext(current, 
				"passwdOpCard");
        }
		return true;
	}

    public void reset()
    {
    }   

    public boolean isSubStep()
    {
        return false;
    }

    /**
     * actionString is overwritten on every call, so it holds only the last label or button set.
     */
    private void setButtonMnemonic(AbstractButton button, String id) {
        
		actionString = new ActionString(bundle, id);
        button.setText(actionString.getString());
		button.setMnemonic(actionString.getMnemonic());
    }

    private void setLabelMnemonic(JLabel label, String id) {

		actionString = new ActionString(bundle, id);
        label.setText(actionString.getString());
		label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Enabled and editable are switched together for both fields, and the labels are greyed to
     * match. Events from other sources only repaint innerPanel.
     */
    class RadioBtnListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == lckRBtn) {

                passwdField.setEnabled(false);
                passwdField.setEditable(false);
                passwdLabel.setEnabled(false);
                confPasswdField.setEnabled(false);
                confPasswdField.setEditable(false);
                confPasswdLabel.setEnabled(false);
        
                passwdLabel.repaint();
                confPasswdLabel.repaint();

            } else if(e.getSource() == enterNowRBtn) {
    
                passwdField.setEnabled(true);
                passwdField.setEditable(true);
                passwdLabel.setEnabled(true);
                confPasswdField.setEnabled(true);
                confPasswdField.setEditable(true);
                confPasswdLabel.setEnabled(true);
        
                passwdLabel.repaint();
                confPasswdLabel.repaint();
            }
    
            innerPanel.repaint();
        }
    }
}

/*
 * Shows a non-modal dialog for three account settings: the default template for new accounts, and
 * whether deleting a user also removes the home directory and the mailbox. It keeps those choices
 * in a persistence store. The constructor builds the controls, creates the PersistenceAgent and a
 * key from the tool identity's name, then loads any stored policies into the controls. OK writes
 * the controls back and closes the dialog, while Cancel just closes it. The agent, key and
 * application are static, so getUserPoliciesObj and renameUserPolicyKey do nothing useful until a
 * dialog has been built, and each new dialog replaces these values for all callers.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.management.viper.services.PersistenceAgent;
import com.sun.management.viper.services.PersistenceException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserPoliciesDlg extends AdminDialog {

	/**
	 * Key prefix with the identity name appended, so identity name "x" gives the key
	 * "Sun.SolarisMgt.4_0.UserPolices.x" and each identity gets its own stored entry.
	 */
	public static String USER_POLICIES =
		"Sun.SolarisMgt.4_0.UserPolices.";

	private JPanel userPolPanel;
	private ActionString actionString;
	private JComboBox templateCombo;
	private JCheckBox delHomeDirCheckBox;
	private JCheckBox delMailboxCheckBox;
	private JButton okButton;
	private JButton cancelButton;
	private GenInfoPanel infoPanel;
	private JPanel blankPanel;
	/**
	 * theApp, pa and policyName are static: every instance and the static methods share them, and
	 * each run of the constructor overwrites them.
	 */
	private static VUserMgr theApp;
	private ResourceBundle bundle;
	private static PersistenceAgent pa;
	private static String policyName;

	public UserPoliciesDlg(VUserMgr app) {
		super(app.getFrame(), " ", false);
		theApp = app;

		//
		// set the title
		//
		bundle = theApp.getResourceBundle();

		this.setTitle(
			ResourceStrings.getString(bundle, "user_pol_title"));

		//
		// Init Info Panel
		//
		infoPanel = getInfoPanel();

		//
		// Init Persistence Agent
		//
		pa = null;
		// Any failure to create the agent is swallowed and leaves pa null, which makes
		// getPolicies, setPolicies and both static methods return without touching the store.
		try {

			pa = new PersistenceAgent(
					theApp.getToolInfrastructure());

		} catch (PersistenceException pe) {

		} catch (Exception e) {

		}
		
		String context =
					theApp.getToolInfrastructure().getIdentity().getName();
		policyName = USER_POLICIES + context; 

		//
		// Init right panel of Admin Dialog
		//
		blankPanel = getRightPanel();
		blankPanel.setLayout(new BorderLayout());
		// The panel must be built before getPolicies and before the help setup below, since both
		// use templateCombo and the check boxes it creates.
		blankPanel.add("Center", createUserPolPanel());
		// retrieve current user policies
		getPolicies();

		okButton = getOKBtn();
		okButton.addActionListener(new OKCancelButtonListener());

		cancelButton = getCancelBtn();
		cancelButton.addActionListener(new OKCancelButtonListener());

		// refresh screen
		pack();

		// One Vector is handed to all four help listeners; its initial capacity is six plus one
		// per template entry.
		Vector helpListeners = new Vector(6 + templateCombo.getItemCount());

		theApp.addHelpListener(
			templateCombo,
			new UMgrContextHelpListener(theApp,
				helpListeners,
				infoPanel,
				"uprefs_template"));

		delHomeDirCheckBox.addFocusListener(
			new UMgrContextHelpListener(theApp,
				helpListeners,
				infoPanel,
				"uprefs_homedir"));

		delMailboxCheckBox.addFocusListener(
			new UMgrContextHelpListener(theApp,
				helpListeners,
				infoPanel,
				"uprefs_mailbox"));

		setDefaultFocusListener(
			new UMgrContextHelpListener(theApp,
				helpListeners,
				infoPanel,
				"uprefs"), true);

		// pack() has already sized the dialog, so this centers it: a 1280x1024 screen and a
		// 400x300 dialog give the location (440, 362).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width/2 - this.getSize().width/2,
				screenSize.height/2 - this.getSize().height/2);

		// Closing the window discards the dialog like Cancel, without storing anything.
		addWindowListener(
			new WindowAdapter() {

				public void windowClosing(WindowEvent e) {
					dispose();
				}
			});

	}

	/**
	 * Builds one grid panel where y is the row index, bumped only after the last control on a row,
	 * giving rows 0 creation heading, 1 template label and combo, 2 deletion heading, 3
	 * home-directory box, 4 second label, 5 mailbox box.
	 */
	private JPanel createUserPolPanel() {

		userPolPanel = new JPanel();
		userPolPanel.setLayout(new GridBagLayout());
		int y = 0;

		// Account Creation label
		//
		JLabel acCreLabel =
			new JLabel(
				ResourceStrings.getString(
					bundle,
					"user_pol_acct_creation"));
		Constraints.constrain(userPolPanel, acCreLabel, 0, y++, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			12, 12, 0, 0);

		//
		// Default Template label
		//
		JLabel defTmplLabel = new JLabel();
		initLabel(defTmplLabel, "user_pol_def_templ");
		Constraints.constrain(userPolPanel, defTmplLabel, 0, y, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			12, 24, 0, 0);

		// The template list comes from the application's cache; on a miss it is fetched and
		// cached, and on an AdminException the error is reported and an empty, uncached list is
		// used, so the next dialog fetches again.
		Vector templVect = theApp.getAllTemplsCache();

		if (templVect == null) {

			try {

				templVect = theApp.getUserMgr().getAllTemplates();

				theApp.setAllTemplsCache(templVect);

			} catch (AdminException ex) {

				theApp.reportErrorException(ex);
				templVect = new Vector();
			}
		}

		int i = 0;
		String[] templArray;

		// An empty list still gives the combo one entry, the localized "templ_none" text, so the
		// combo never has zero items.
		if (templVect.isEmpty() == true) {

			templArray = new String[1];
			templArray[0] = ResourceStrings.getString(
				bundle,
				"templ_none");

		} else {

			templArray = new String[templVect.size()];

			for (Enumeration e = templVect.elements();
				e.hasMoreElements(); ) {

				templArray[i++] =
					((TemplateObj) e.nextElement()).getTName();
			}
		}
		
		// Sorting after the array is filled makes the combo's default-selected first entry the
		// first name in sorted order.
		Sort.sort(templArray);

		templateCombo = new JComboBox(templArray);

		defTmplLabel.setLabelFor(templateCombo);

		// The combo shares row 1 with its label, and its horizontal weight of 1.0 lets it take any
		// extra width.
		Constraints.constrain(userPolPanel, templateCombo, 1, y++, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			1.0, 0.0,
			12, 12, 0, 0);

		// Account Deletion label
		//
		JLabel delLabel =
			new JLabel(
				ResourceStrings.getString(
					bundle,
					"user_pol_del_userrole"));
		Constraints.constrain(userPolPanel, delLabel, 0, y++, 2, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			1.0, 0.0,
			12, 12, 0, 0);

		actionString = new ActionString(bundle, "user_pol_del_homedir");
		delHomeDirCheckBox = new JCheckBox(actionString.getString(), false);
		delHomeDirCheckBox.setMnemonic(actionString.getMnemonic());

		Constraints.constrain(userPolPanel, delHomeDirCheckBox, 0, y++, 2, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			5, 24, 0, 0);

		JLabel homeDirLabel =
			new JLabel(
				ResourceStrings.getString(
					bundle,
					"user_pol_del_user"));
		Constraints.constrain(userPolPanel, homeDirLabel, 0, y++, 2, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			12, 12, 0, 0);

		actionString = new ActionString(bundle, "user_pol_del_mailbox");
		delMailboxCheckBox = new JCheckBox(actionString.getString(), false);
		delMailboxCheckBox.setMnemonic(actionString.getMnemonic());

		// Its vertical weight of 1.0 and north-west anchor give the last row all extra height,
		// keeping the controls packed at the top.
		Constraints.constrain(userPolPanel, delMailboxCheckBox, 0, y++, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 1.0,
			5, 24, 0, 0);

		return userPolPanel;
	}

	/**
	 * Sets the label's text and displayed mnemonic from one ActionString; the shared actionString
	 * field is overwritten on each call and holds only the last one built.
	 */
	private void initLabel(JLabel l, String theKey) {
		actionString = new ActionString(bundle, theKey);

		l.setText(actionString.getString());

		l.setDisplayedMnemonic(actionString.getMnemonic());
	}

	// Persist polices to the Viper configuration space
	private void setPolicies() {

		if (pa != null) {

			// This is a snapshot of the current controls, stored with the version tag "4.0-dev".
			// Storage errors are reported, and OK still closes the dialog.
			UserPoliciesObj upObj = new UserPoliciesObj();

			upObj.setDefaultUserTemplateName(
				(String) templateCombo.getSelectedItem());

			upObj.setRemHomeDir(delHomeDirCheckBox.isSelected());

			upObj.setRemMailbox(delMailboxCheckBox.isSelected());

			try {

				pa.store(upObj, "4.0-dev", policyName);

			} catch (PersistenceException pe) {
				theApp.reportErrorException(pe);
			}
		}

	}

	/**
	 * Loads stored policies into the controls; when nothing is stored or restore throws a
	 * PersistenceException, the controls keep their defaults of unchecked boxes and the first
	 * sorted template.
	 */
	private void getPolicies() {

		// no persistence agent (its service could not be had) leaves the defaults too
		if (pa == null)
			return;

		try {

			UserPoliciesObj upObj =
				(UserPoliciesObj) pa.restore(policyName);

			if (upObj != null) {

				if (upObj.getDefaultUserTemplateName() != null) {

					String defTemp =
						upObj.getDefaultUserTemplateName();

					// A non-editable JComboBox keeps its current selection if the stored name is
					// not among the listed templates.
					templateCombo.setSelectedItem(defTemp);
				}

				delHomeDirCheckBox.setSelected(upObj.getRemHomeDir());

				delMailboxCheckBox.setSelected(upObj.getRemMailbox());
			}

		} catch (PersistenceException e) {
		}

	}

	/**
	 * Returns the stored policies, or null when no dialog has set up an agent, nothing is stored,
	 * or restore fails. PersistenceException is ignored, while any other exception, such as a
	 * failed cast, is reported.
	 */
	public static UserPoliciesObj getUserPoliciesObj() {

		UserPoliciesObj upObj = null;

		if (pa == null)
			return null;

		try {

			upObj = (UserPoliciesObj) pa.restore(policyName);

		} catch (PersistenceException e) {

		} catch (Exception e) {

			theApp.reportErrorException(e);
		}

		return upObj;

	}

	/**
	 * Stores the object restored under USER_POLICIES + oldPolicyName again under USER_POLICIES +
	 * newPolicyName. Nothing is written when none is stored.
	 */
	public static void renameUserPolicyKey(String oldPolicyName, String newPolicyName) {

		String context = null;

		// Both keys use the same prefix-plus-name form as policyName in the constructor; a
		// PersistenceException from restore or store is ignored, leaving the new key unwritten.
		String oldKey = USER_POLICIES + oldPolicyName;
		String newKey = USER_POLICIES + newPolicyName;
		
		if (pa == null)
			return;

		try {

			UserPoliciesObj upObj =
				(UserPoliciesObj) pa.restore(oldKey);
				
			if (upObj != null) { 
				// the old key is left in place
				pa.store(upObj, "4.0-dev", newKey);
			}				

		} catch (PersistenceException e) {

		} 

	}
	
	/**
	 * Serves both buttons and tells them apart by event source. If setPolicies throws anything it
	 * does not catch itself, the stack is traced, an ErrorDialog is shown, and the dialog stays
	 * open because dispose is skipped.
	 */
	class OKCancelButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {

			try {

				if (evt.getSource() == okButton) {

					setPolicies();

					dispose();

				} else { // Cancel

					dispose();
				}

			} catch (Exception ex) {

				AdminCommonTools.CMN_TraceStack(1, ex);
				new ErrorDialog(theApp.getFrame(),
					ex.getLocalizedMessage());
			}
		}
	}

}

/*
 * Builds the home-directory property panel for a user. createGui reads the user's SolHomedirAttr
 * once and fills these controls: a path field, a server shown as a field or as a fixed label, an
 * automount box, and two share sections (group and all users). Each share section is a checkbox
 * over a read-only/full-access radio pair. CheckBoxListener switches each radio pair on and off as
 * its checkbox changes. isHdirSyntaxOK checks the text fields, and updateSolHdirProps writes every
 * control back into a user object. isServerTF is set in createGui, and the constructor,
 * isHdirSyntaxOK and updateSolHdirProps each read it to know whether homeDirServerTextField
 * exists.
 */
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
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class SolHdirProps
    extends UMgrPropsPanel {

    private ISOLatinField homeDirTextField;
    private JLabel homeDirServer;
    private ISOLatinField homeDirServerTextField;
    private JCheckBox mountCheckBox;
    private JCheckBox groupCheckBox;
    private JRadioButton readOnlyRadioBtn;
    private JRadioButton fullAccessRadioBtn;
    private JCheckBox allUsersCheckBox;
    private JRadioButton readOnly2RadioBtn;
    private JRadioButton fullAccess2RadioBtn;
    /**
     * Starts true but createGui overwrites it from the stored attribute; when false,
     * homeDirServerTextField stays null and the homeDirServer label is used instead.
     */
    private boolean isServerTF = true;
    private VUserMgr theApp;

    private ResourceBundle bundle;
    private GenInfoPanel infoPanel;
    private ActionString actionString;

    public SolHdirProps(VUserMgr theApp, UserObj obj,
	GenInfoPanel infoPanel) {

	this.theApp = theApp;
	this.bundle = this.theApp.getResourceBundle();
	this.infoPanel = infoPanel;
	// createGui must run before the listeners below are attached, because it creates every control
	// and sets isServerTF.
	createGui(obj);
	// The same vector instance is handed to every help listener created in this constructor.
	Vector nameVector = new Vector(15);

	// context sensitive help listeners
	homeDirTextField.addFocusListener(new UMgrContextHelpListener(theApp,
	    nameVector, this.infoPanel, "uprop_homedir_name"));
	// The server field exists only when it is editable; in the label case it is null, so no
	// listener is added.
	if (isServerTF) {
	    homeDirServerTextField.addFocusListener(new UMgrContextHelpListener(theApp,
		nameVector, this.infoPanel, "uprop_homedir_server"));
	}
	mountCheckBox.addFocusListener(new UMgrContextHelpListener(theApp,
	    nameVector, this.infoPanel, "uprop_homedir_automount"));

	// One listener instance serves all six sharing controls, so they all show the same help topic.
	UMgrContextHelpListener cs = new UMgrContextHelpListener(theApp,
	    nameVector, this.infoPanel, "uprop_homedir_shared");
	groupCheckBox.addFocusListener(cs);
	allUsersCheckBox.addFocusListener(cs);
	readOnlyRadioBtn.addFocusListener(cs);
	fullAccessRadioBtn.addFocusListener(cs);
	readOnly2RadioBtn.addFocusListener(cs);
	fullAccess2RadioBtn.addFocusListener(cs);
	// Panel-wide help listener, stored in the inherited focusListener field and read back by the
	// loader thread below.
	this.focusListener = new UMgrContextHelpListener(theApp, nameVector,
	    this.infoPanel, "uprop_homedir");

	// Help text loads on a separate thread so the constructor returns without waiting; any
	// exception during loading is swallowed.
	new Thread() {
	    public void run() {
		try {
		    ContextHelpListener.loadHelp((UMgrContextHelpListener)
			(getFocusListener()));
		}
		catch (Exception sub) {
		}
	    }
	}.start();
    }

    /**
     * Creates every control from the user's stored home-directory attribute. A null attribute or
     * null parts get these defaults: empty path and server, an editable server, automount off, and
     * a fresh Permissions object driving the share controls.
     */
    private void createGui(UserObj grObj) {
	// step one: container panel for Home Directory Information

	JPanel panelOne;
	JPanel panelTwo;
	JLabel hDir;
	JLabel hDirServerLabel;
	// May be null for a user with no home-directory data; every read below guards against that.
	SolHomedirAttr solhomedir = grObj.getSolHomedirAttr();

	// One layout instance is set on this panel and on both bordered sub-panels.
	java.awt.GridBagLayout gbl = new java.awt.GridBagLayout();
	java.awt.GridBagConstraints cons = new java.awt.GridBagConstraints();

	setLayout(gbl);
	panelOne = new JPanel();
	panelOne.setBorder(
            BorderFactory.createTitledBorder(ResourceStrings.getString(
            bundle, "sol_hdir_props_hdirInfo")));
	panelOne.setLayout(gbl);
	Constraints.constrain(this, panelOne, 0, 0, 1, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.CENTER, 1.0, 0.4, 20, 16, 0, 16);

	// step two: create container for Share Information

	panelTwo = new JPanel();
	panelTwo.setBorder(BorderFactory.createTitledBorder(
	    ResourceStrings.getString(
            bundle, "sol_hdir_props_hdirShare")));
	panelTwo.setLayout(gbl);
	Constraints.constrain(this, panelTwo, 0, 1, 1, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.CENTER, 1.0, 0.8, 12, 16, 12, 16);

	// step three: add Home Directory field and label to Panel One

	hDir = new JLabel();
	setUpLabel(hDir, "sol_hdir_props_hdirName");
	Constraints.constrain(panelOne, hDir, 0, 0, 1, 1,
	    GridBagConstraints.NONE,
	GridBagConstraints.WEST, 1.0, 0.0,
	    0, 24, 0, 0);

	// A null attribute and a null pathname both give an empty field.
	if (solhomedir == null) {
	    homeDirTextField = new ISOLatinField(-1, "", 14);
	} else {
	    // takes the stored home directory path name, if any
	    if (solhomedir.getPathname() == null) {
		homeDirTextField = new ISOLatinField(-1, "", 14);
	    } else {
		homeDirTextField = new ISOLatinField(-1,
		    solhomedir.getPathname(), 14);
	    }
	}
	// Pinning the minimum to the preferred size keeps the field from collapsing when the panel is
	// narrow.
	homeDirTextField.setMinimumSize(homeDirTextField.getPreferredSize());

	hDir.setLabelFor(homeDirTextField);
	Constraints.constrain(panelOne, homeDirTextField, 1, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 9.0,
	    0.0, 0, 16, 0, 0);

	// step four: add Home Directory Server field and label to Panel One
	// style and justification of this element parallel homeDir above

	hDirServerLabel = new JLabel();
	setUpLabel(hDirServerLabel, "sol_hdir_props_hdirServer");
	Constraints.constrain(panelOne, hDirServerLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 1.0, 0.0, 10, 24, 0, 0);

	// Stays empty when there is no attribute or no stored server, so the field or label shows
	// blank text.
	String server = "";
	if (solhomedir != null) {
	    if (solhomedir.getServer() != null) {
	        server = solhomedir.getServer();
	    }
	    // The stored attribute decides whether the server is editable; with no attribute it
	    // defaults to editable.
	    if (solhomedir.getModifyServer() == true) {
		// then server can be modified...
		isServerTF = true;
	    } else {
		isServerTF = false;
	    }
	} else {
	    // Set up default values: modify server is allowed
	    isServerTF = true;
	}

	// Exactly one of homeDirServerTextField and homeDirServer is created; the other remains null.
	if (isServerTF) {
	    // then this server name can be modified
	    homeDirServerTextField = new ISOLatinField(-1, server, 14);
	    homeDirServerTextField.setMinimumSize(homeDirServerTextField.getPreferredSize());
	    hDirServerLabel.setLabelFor(homeDirServerTextField);
	    Constraints.constrain(panelOne, homeDirServerTextField, 1, 1, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 9.0,
		0.0, 10, 16, 0, 0);

	} else {
	    // server cannot be modified in the user manager
	    // provide a label and not a field box
		homeDirServer = new JLabel(server);
		Constraints.constrain(panelOne, homeDirServer, 1, 1, 1, 1,
		    GridBagConstraints.NONE, GridBagConstraints.WEST, 9.0,
		    0.0, 10, 16, 0, 0);
	}

	// step five: build automount button
	// when GUI brought up: default is unmarked

	boolean thisAutomount = false;
	// Automount defaults to off when no attribute is stored.
	if (solhomedir != null) {
	    thisAutomount = solhomedir.getAutomount();
	}

	mountCheckBox = new JCheckBox(
            ResourceStrings.getString(bundle, "au_wiz_user_automount"),
            thisAutomount);
	setUpToggle(mountCheckBox, "au_wiz_user_automount");
	Constraints.constrain(panelOne, mountCheckBox, 0, 2, 2, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 10, 24, 0, 0);

	// step six: Panel Two fixed label sets
	// here we need no mnemonics

	JLabel shareLabel = new JLabel(ResourceStrings.getString(
	    bundle, "sol_hdir_props_hdirSharing"));
	Constraints.constrain(panelTwo, shareLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0,
	    0.0, 0, 24, 0, 0);

	// step seven:  group share permissions
	// test if there are any default permissions to display

	Permissions perm;

	// A missing attribute or missing permissions fall back to a fresh Permissions object, whose
	// values then set the initial state exactly as stored ones would.
	if (solhomedir == null) {
	    perm = new Permissions();
	} else {
	    if (solhomedir.getPerms() == null) {
		perm = new Permissions();
	    } else {
		perm = solhomedir.getPerms();
	    }
	}

	// when gui is first brought up...

	if (perm.getGroup() == 0) {
	    // turn all the way off, no permissions
	    groupCheckBox = new JCheckBox(ResourceStrings.getString(bundle,
		"sol_hdir_props_prGrp"),
		false);
	    // so that the appearance of the panel is seen
	    readOnlyRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,
		"sol_hdir_props_ro"),
		true);
	    // With sharing off, the pair is disabled but read-only stays selected, so turning the
	    // checkbox on later offers read-only as the starting choice.
	    readOnlyRadioBtn.setEnabled(false);
	    fullAccessRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,
		"sol_hdir_props_full"),
		false);
	    fullAccessRadioBtn.setEnabled(false);
	} else {

	    groupCheckBox = new JCheckBox(
                ResourceStrings.getString(bundle, "sol_hdir_props_prGrp"), true);

	    // Only the value 5 selects read-only; any other nonzero group value, for example 7 or 1,
	    // shows full access.
	    if (perm.getGroup() == 5) {
		// turn on read only permission
		readOnlyRadioBtn = new JRadioButton(
		    ResourceStrings.getString(bundle, "sol_hdir_props_ro"), true);
		fullAccessRadioBtn = new JRadioButton(
		    ResourceStrings.getString(bundle, "sol_hdir_props_full"),
		    false);
	    } else {
		readOnlyRadioBtn = new JRadioButton(
		    ResourceStrings.getString(bundle,"sol_hdir_props_ro"),
		    false);
		fullAccessRadioBtn = new JRadioButton(
		    ResourceStrings.getString(bundle,"sol_hdir_props_full"), true);
	    }
	}

	// The listener flips this radio pair's enabled state on each change of this checkbox.
	groupCheckBox.addItemListener(new CheckBoxListener());
	// setUpToggle replaces the text given to the constructor with the bundle text parsed by
	// ActionString, and also sets the mnemonic.
	setUpToggle(groupCheckBox, "sol_hdir_props_prGrp");
	setUpToggle(readOnlyRadioBtn, "sol_hdir_props_ro");
	setUpToggle(fullAccessRadioBtn, "sol_hdir_props_full");

	// Grouping makes the two radios mutually exclusive, so selecting one clears the other.
	ButtonGroup group1 = new ButtonGroup();
	group1.add(readOnlyRadioBtn);
	group1.add(fullAccessRadioBtn);

	Constraints.constrain(panelTwo, groupCheckBox, 0, 1, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0, 0, 54, 0, 0);

	Constraints.constrain(panelTwo, readOnlyRadioBtn, 0, 2, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0, 0, 94, 0, 0);

	Constraints.constrain(panelTwo, fullAccessRadioBtn, 0, 4, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0, 0, 94, 0, 0);

	// step eight:  all users share permissions --- other buttons

	if (perm.getWorld() == 0) {
	    // no permissions
	    allUsersCheckBox = new JCheckBox(ResourceStrings.getString(
		bundle, "sol_hdir_props_all"), false);
	    readOnly2RadioBtn = new JRadioButton(ResourceStrings.getString(
		bundle, "sol_hdir_props_ro"), true);
	    readOnly2RadioBtn.setEnabled(false);
	    fullAccess2RadioBtn = new JRadioButton(ResourceStrings.getString(
		bundle, "sol_hdir_props_full"), false);
	    fullAccess2RadioBtn.setEnabled(false);
	} else {

	    allUsersCheckBox = new JCheckBox(
                ResourceStrings.getString(bundle, "sol_hdir_props_all"), true);

	    // Same mapping as the group share: 5 selects read-only, and any other nonzero value
	    // selects full access.
	    if (perm.getWorld() == 5) {
		readOnly2RadioBtn = new JRadioButton(ResourceStrings.getString(
		    bundle, "sol_hdir_props_ro"), true);
		fullAccess2RadioBtn = new JRadioButton(ResourceStrings.getString(
		    bundle, "sol_hdir_props_full"), false);
	    } else {
		readOnly2RadioBtn = new JRadioButton(ResourceStrings.getString(
		    bundle, "sol_hdir_props_ro"), false);
		fullAccess2RadioBtn = new JRadioButton(ResourceStrings.getString(
		    bundle, "sol_hdir_props_full"), true);
	    }
	}
	allUsersCheckBox.addItemListener(new CheckBoxListener());

	setUpToggle(allUsersCheckBox, "sol_hdir_props_all");
	// The all-users radios take their final text and mnemonic from the ro2 and full2 keys, not the
	// ro and full keys used at construction, so their mnemonics can differ from the group pair's.
	setUpToggle(readOnly2RadioBtn, "sol_hdir_props_ro2");
	setUpToggle(fullAccess2RadioBtn, "sol_hdir_props_full2");

	ButtonGroup group2 = new ButtonGroup();
	group2.add(readOnly2RadioBtn);
	group2.add(fullAccess2RadioBtn);

	Constraints.constrain(panelTwo, allUsersCheckBox, 0, 5, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 0, 54, 0, 0);

	Constraints.constrain(panelTwo, readOnly2RadioBtn, 0, 6, 1, 1,
	    GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 0.0, 0, 94, 0, 0);

	Constraints.constrain(panelTwo, fullAccess2RadioBtn, 0, 7, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 0.0, 0.0, 0, 94, 0, 0);
    }

    /**
     * ActionString reads the bundle entry for the key and splits it into display text and a
     * mnemonic; the result is also left in the shared actionString field, which each call
     * overwrites.
     */
    private void setUpLabel(JLabel localLabel, String theLabel) {
	// parse mnemonic from label
	actionString = new ActionString(bundle, theLabel);
	localLabel.setText(actionString.getString());
	localLabel.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Same parsing as setUpLabel, applied to a checkbox or radio button through setMnemonic
     * instead of setDisplayedMnemonic.
     */
    private void setUpToggle(JToggleButton toggler, String newLabel) {
	actionString = new ActionString(bundle, newLabel);
	toggler.setText(actionString.getString());
	toggler.setMnemonic(actionString.getMnemonic());
    }

    // enables or disables the access radio buttons when a share checkbox toggles
    class CheckBoxListener implements ItemListener {
	/**
	 * Decides by the radios' current enabled state rather than by the checkbox's selection: if
	 * both radios are disabled they are enabled, otherwise both are disabled. This tracks the
	 * checkbox because createGui starts each pair disabled exactly when its checkbox is unchecked,
	 * and each selection change fires one item event.
	 */
	public void itemStateChanged(ItemEvent e) {
	    ItemSelectable ic = e.getItemSelectable();
	    if (ic == groupCheckBox) {
		if (readOnlyRadioBtn.isEnabled() == false &&
		    fullAccessRadioBtn.isEnabled() == false) {
		    readOnlyRadioBtn.setEnabled(true);
		    fullAccessRadioBtn.setEnabled(true);
		} else {
		    readOnlyRadioBtn.setEnabled(false);
		    fullAccessRadioBtn.setEnabled(false);
		}
	    } else if (ic == allUsersCheckBox) {
		if (readOnly2RadioBtn.isEnabled() == false &&
		    fullAccess2RadioBtn.isEnabled() == false) {
		    readOnly2RadioBtn.setEnabled(true);
		    fullAccess2RadioBtn.setEnabled(true);
		} else {
		    readOnly2RadioBtn.setEnabled(false);
		    fullAccess2RadioBtn.setEnabled(false);
		}
	    }
	}
    }

    /**
     * Checks the server text first, only when it is editable, then the pathname. On the first
     * failure it shows CheckSyntax's error string in a dialog over the application frame and
     * returns false.
     */
    public boolean isHdirSyntaxOK() {
        if (isServerTF) {
            if (!CheckSyntax.isHomeDirServerOK(homeDirServerTextField.getText())) {
                new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
                return false;
            }
        }

        if (!CheckSyntax.isHomeDirPathnameOK(homeDirTextField.getText())) {
            new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
            return false;
        }
        return true;
    }

    /**
     * Writes the controls into the user's home-directory attribute, creating one if the user has
     * none, and returns the same user object.
     */
    public UserObj updateSolHdirProps(UserObj userObj) {

	// Built fresh rather than edited in place, so the stored permissions object is replaced; group
	// and world are set below.
	Permissions perm = new Permissions();

	SolHomedirAttr solhomedir = userObj.getSolHomedirAttr();
	if (solhomedir == null) {
	    solhomedir = new SolHomedirAttr();
	}

	solhomedir.setPathname(homeDirTextField.getText());

	// When the server is shown only as a label, the stored server value is left as it was.
	if (isServerTF) {
	    solhomedir.setServer(homeDirServerTextField.getText());
	}

	if (mountCheckBox.isSelected()) {
	    solhomedir.setAutomount(true);
	} else {
	    solhomedir.setAutomount(false);
	}

	// An unchecked share saves 0 whatever radio is selected; a checked share saves 5 for read-only
	// and 7 for full access. For example, group checked with full access and all users unchecked
	// gives group 7 and world 0.
	if (groupCheckBox.isSelected()) {
	    if (readOnlyRadioBtn.isSelected()) {
		perm.setGroup(5);
	    } else {
		perm.setGroup(7);
	    }
	} else {
	    perm.setGroup(0);
	}

	if (allUsersCheckBox.isSelected()) {
	    if (readOnly2RadioBtn.isSelected()) {
		perm.setWorld(5);
	    } else {
		perm.setWorld(7);
	    }
	} else {
	    perm.setWorld(0);
	}

	solhomedir.setPerms(perm);
	// Setting the attribute back is what attaches a newly created attribute to the user.
	userObj.setSolHomedirAttr(solhomedir);
	return userObj;
    }
}

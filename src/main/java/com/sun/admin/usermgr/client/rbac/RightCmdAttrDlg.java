/*
 * A modal dialog that edits one execution attribute: the command or directory it applies to, the
 * user and group it runs as (effective or real), and, when policy allows, inherited and limit
 * privilege sets. A caller builds it through one of two public constructors, which tie it to
 * either a RightCmdProps or a RightActProps owner, then calls updateDlg to load an ExecAttrObj.
 * Combo and radio state is mirrored in paired curr/last fields; updateDlgFlag stops the combo
 * listeners from enabling Apply and Reset while the code itself changes selections. Apply builds a
 * new attribute from a clone, hands it to the owner and disposes; Reset restores the last loaded
 * or applied values; Close disposes and tells the owner to drop its attribute.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.HelpDecoratorException;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.Policy;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.PermissionAdapter;
import com.sun.admin.usermgr.common.PolicyHelpDecorator;
import com.sun.admin.usermgr.common.PrivsFormatter;
import com.sun.admin.usermgr.common.ServiceWrapper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class creates the Execution Attribute dialog box
 * used when administering commands: name and type of
 * ownership, and associated privileges.
 */

public class RightCmdAttrDlg extends AdminDialog {
    /**
     * Always refers to this same instance; the inner listeners and the window listener reach the
     * dialog through it.
     */
    private AdminDialog rightCmdAttrDlg;
    private GenInfoPanel infoPanel;
    private RightCmdProps rightCmdProps;
    /**
     * The RightCmdProps constructor leaves this null and the RightActProps constructor leaves
     * rightCmdProps null; Apply and Close notify whichever one is set.
     */
    private RightActProps rightActProps;

    /* These panels contain the inherited
     * privs and limit privileges panels.
     * There are displayed inside the
     * Execution Attribute dialog panel.
     */
    private PrivsPanel inheritedPrivsPanel;
    /**
     * Both privilege panels are created only when policy.isRightsPrivsVisible() is true; otherwise
     * they stay null, and every use below is guarded by the same check.
     */
    private PrivsPanel limitPrivsPanel;

    /* All the stuff that goes into this dialog */
    private ISOLatinField cmdOrDirField;

    /**
     * Each radio pair chooses whether the combo's value is stored as the effective or the real ID.
     */
    private JRadioButton userEffectiveTypeBtn;
    private JRadioButton userRealTypeBtn;
    private JRadioButton groupEffectiveTypeBtn;
    private JRadioButton groupRealTypeBtn;
    private ButtonGroup userTypeBtnGroup;
    private ButtonGroup groupTypeBtnGroup;
    private JComboBox userComboBox;
    private JComboBox groupComboBox;

    /* Action buttons */
    private JButton applyBtn;
    private JButton resetBtn;
    private JButton closeBtn;

    /* Application specific data */
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ServiceWrapper userMgrClient;
    private boolean isNew;

    /**
     * The effective/real choices captured when Apply is pressed; Apply uses them to pick between
     * setEuid/setUid and setEgid/setGid.
     */
    private boolean userSpecifyEffective = true;
    private boolean groupSpecifyEffective = true;

    /**
     * The choices as last loaded by updateDlg or last applied; Reset sets the radio buttons back
     * from these.
     */
    private boolean lastUserSpecifyEffective = true;
    private boolean lastGroupSpecifyEffective = true;

    /**
     * Text currently chosen or typed in each combo, held as a name, or as the raw string when it
     * is not in the table; Apply turns it into an ID.
     */
    private String currSelectedUid = "";
    private String currSelectedGid = "";
    /**
     * Baselines that the combo listeners compare against; they stay null until updateDlg or Apply
     * sets them.
     */
    private String lastSelectedUid;
    private String lastSelectedGid;

    /**
     * Each row pairs a user name (column 0, shown in the combo) with its numeric ID string (column
     * 1, stored in the attribute), e.g. "adm" with "4".
     */
    private String[][] uidList = {{"root", "0"},{"daemon", "1"},{"bin", "2"},
				  {"sys", "3"},{"adm", "4"}, {"lp", "71"},{"uucp", "5"}};

    /**
     * Same layout as uidList, for groups; the names seed the group combo, e.g. "sysadmin" with
     * "14".
     */
    private String[][] gidList = {{"root", "0"},{"other", "1"},{"bin", "2"},
				  {"sys", "3"},{"adm", "4"},{"uucp", "5"},
				  {"lp", "8"},{"mail", "6"},{"sysadmin", "14"},
				  {"tty", "7"}};

    /**
     * The attribute passed to updateDlg; Apply clones it and edits the clone instead of this
     * object.
     */
    private ExecAttrObj targetExecAttr;

    private ActionString actionString;

    /**
     * True while the code itself changes combo selections, so the combo listeners record the value
     * but leave the buttons alone.
     */
    private boolean updateDlgFlag = false;
    /**
     * Taken from the application context; its isRightsPrivsVisible() decides whether the privilege
     * panels exist.
     */
    private Policy policy;


    /**
     * Builds the dialog for a command; Apply and Close report back to theRightCmdProps.
     */
    public RightCmdAttrDlg(VUserMgr theApp, RightCmdProps theRightCmdProps,
        boolean is_new) {
        this(theApp, theRightCmdProps, null, is_new);
    }

    /**
     * Builds the dialog for an action; Apply and Close report back to theRightActProps.
     */
    public RightCmdAttrDlg(VUserMgr theApp, RightActProps theRightActProps,
	boolean is_new) {
        this(theApp, null, theRightActProps, is_new);
    }

    /**
     * Shared constructor; exactly one of the two props arguments is non-null when called from the
     * public constructors.
     */
    private RightCmdAttrDlg(VUserMgr theApp, RightCmdProps theRightCmdProps,
	RightActProps theRightActProps, boolean is_new)
    {
        // The dialog is modal and starts with a blank title; createGui sets the real title.
        super(theApp.getFrame(), " ", true);
        this.isNew = is_new;
        this.rightCmdAttrDlg = this;

	/*
         * Store all the variables needed to access the
         * information packed in the VUserMgr class
         */
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        userMgrClient = theApp.getUserMgr();
        infoPanel = getInfoPanel();
        rightCmdProps = theRightCmdProps;
        rightActProps = theRightActProps;
	policy = theApp.getApplicationContext().getPolicy();

	// Must run before the help wiring below, because it creates the fields, combos and radio
	// buttons those listeners attach to.
	createGui();

	/*
         * ComboBox, Radio Button
	 * Associate each component with the infoPanel with which
         * they're affiliated.
         */
        Vector hList = new Vector(40);
        // Each input gets a context help listener keyed by a help name; all of them share hList
        // and infoPanel, so focus changes show the matching text in the same panel.
        cmdOrDirField.addFocusListener(
                new UMgrContextHelpListener(theApp, hList, infoPanel,
		"rtprop_attrdialog_dir"));
        theApp.addHelpListener(userComboBox,
                new UMgrContextHelpListener(theApp, hList, infoPanel,
		"rtprop_attrdialog_user"));
        theApp.addHelpListener(groupComboBox,
                new UMgrContextHelpListener(theApp, hList, infoPanel,
		"rtprop_attrdialog_group"));
        // A single listener serves both user radio buttons, so either one shows the same help; the
        // group pair below is handled the same way.
        UMgrContextHelpListener uListener = new UMgrContextHelpListener(
                theApp, hList, infoPanel, "rtprop_attrdialog_uradio");
        userEffectiveTypeBtn.addFocusListener(uListener);
        userRealTypeBtn.addFocusListener(uListener);
        UMgrContextHelpListener gListener = new UMgrContextHelpListener(
                theApp, hList, infoPanel, "rtprop_attrdialog_gradio");
        groupEffectiveTypeBtn.addFocusListener(gListener);
        groupRealTypeBtn.addFocusListener(gListener);

	/*
         * default focus listener - coded to detect focus on
         * dialog not any of its components
         */
        UMgrContextHelpListener defaultCtxtHlpListener =
            new UMgrContextHelpListener(theApp, hList, infoPanel,
		"rtprop_attrdialog");
        /*
         * if we choose not to display the privs panel, then
         * the privs decorator will not apply decoration of
         * the dialog components, not break anything irrepairably.
         */
        PolicyHelpDecorator privsDecorator = null;

	// If building the decorator throws, the trace goes to stderr and privsDecorator stays null
	// when it is passed to addDecorator.
	try {
            privsDecorator = new PolicyHelpDecorator(
		policy.isRightsPrivsVisible());
        }
	catch (HelpDecoratorException e) {
	    e.printStackTrace(System.err);
        }

        defaultCtxtHlpListener.addDecorator(privsDecorator);
        setDefaultFocusListener(defaultCtxtHlpListener, true);

	// This fixed size replaces whatever pack() chose in createGui. Centering follows; on a
	// 1280x1024 screen the origin is (640-400, 512-275) = (240, 237).
	setSize(new Dimension(800, 550));

	/*
	 * provide support for closing the dialog via the system menu 
	 * on windows platform
	 */
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	setLocation(screenSize.width / 2 - getSize().width / 2,
		    screenSize.height / 2 - getSize().height / 2);

	// Closing from the window frame only disposes; unlike the Close button, it does not tell the
	// owner to clear its attribute.
	WindowAdapter windowListener = new WindowAdapter() {
		public void windowClosing(WindowEvent evt) {
		    ((RightCmdAttrDlg) rightCmdAttrDlg).disposeDlg();
		}
	    };

	rightCmdAttrDlg.addWindowListener(windowListener);
    }

    /**
     * Lays out the right panel in grid rows: row 0 is the command field, row 1 the ownership
     * panel, row 2 the privileges panel when policy shows it. It also wires the three base dialog
     * buttons.
     */
    private void createGui() {
        JPanel rightPanel = getRightPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        rightPanel.setLayout(gridbag);

        rightCmdAttrDlg.setTitle(ResourceStrings.getString(bundle,
            "right_set_security_attr_title"));

        // The base dialog's OK button acts as Apply, its Apply button as Reset and its Cancel
        // button as Close. Apply and Reset start disabled and are enabled only by a combo change.
        applyBtn = getOKBtn();
        applyBtn.setEnabled(false);
        applyBtn.addActionListener(new ApplyButtonListener());

        resetBtn = getApplyBtn();
        resetBtn.setEnabled(false);
        setUpButton(resetBtn, "right_reset_attr_btn");

        resetBtn.addActionListener(new ResetButtonListener());

        closeBtn = getCancelBtn();
        closeBtn.addActionListener(new CloseButtonListener());

	JPanel cmdPanel = new JPanel();
        cmdPanel.setLayout(gridbag);

        JLabel name_label = new JLabel();

        setUpLabel(name_label, "right_cmd_or_dir");

        // The path field is read-only to the user; updateDlg enables it only long enough to set
        // its text.
        cmdOrDirField = new ISOLatinField(-1, "", 20);
        cmdOrDirField.setMinimumSize(cmdOrDirField.getPreferredSize());
        cmdOrDirField.setEnabled( false);

        Constraints.constrain(cmdPanel, name_label, 0, 0, 1,
            1, GridBagConstraints.NONE,
            GridBagConstraints.EAST, 0.0, 0.0,
            12, 12, 0, 0);

        Constraints.constrain(cmdPanel, cmdOrDirField, 1, 0, 1,
            1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 1.0, 0.0,
            12, 0, 0, 0);

	JPanel ownershipPanel = new JPanel();
        ownershipPanel.setLayout(gridbag);
        ownershipPanel.setBorder(BorderFactory.createTitledBorder(
				     ResourceStrings.getString(bundle, "right_ownership")));

        JLabel user_label = new JLabel();
        setUpLabel(user_label, "right_user");
	userComboBox = new JComboBox();
	userComboBox.setEditable(true);

	// The combos are editable, so a name or number outside the table can be typed; the table names
	// are seeded in uidList order.
	for (int i = 0; i < uidList.length; i++) {
	    userComboBox.addItem(uidList[i][0]);
	}

	user_label.setLabelFor(userComboBox);

	UserComboBoxListener uComboListener = new UserComboBoxListener();
	userComboBox.addActionListener(uComboListener);

        userEffectiveTypeBtn = new JRadioButton();
	userEffectiveTypeBtn.setActionCommand("effective");
        setUpButton(userEffectiveTypeBtn, "right_user_effective");

	userRealTypeBtn = new JRadioButton();
	userRealTypeBtn.setActionCommand("real");
        setUpButton(userRealTypeBtn, "right_user_real");

	userTypeBtnGroup = new ButtonGroup();
	userTypeBtnGroup.add(userEffectiveTypeBtn);
	userTypeBtnGroup.add(userRealTypeBtn);
	// Effective is the default for both user and group until updateDlg loads an attribute.
	userEffectiveTypeBtn.setSelected(true);
	userRealTypeBtn.setSelected(false);

        // The label and combo span two grid rows so the effective/real pair can stack beside them
        // in column 2.
        Constraints.constrain(ownershipPanel, user_label, 0, 0, 1,
	    2, GridBagConstraints.NONE,
	    GridBagConstraints.EAST,
	    0.0, 0.0, 12, 12, 0, 0);

	Constraints.constrain(ownershipPanel, userComboBox, 1, 0, 1,
	    2, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.CENTER,
	    0.0, 0.0, 12, 12, 0, 0);

        Constraints.constrain(ownershipPanel, userEffectiveTypeBtn, 2, 0, 1,
	    1, GridBagConstraints.NONE,
	    GridBagConstraints.SOUTHWEST,
	    0.0, 0.0, 12, 12, 0, 0);

        Constraints.constrain(ownershipPanel, userRealTypeBtn, 2, 1, 1,
	    1, GridBagConstraints.NONE,
	    GridBagConstraints.NORTHWEST,
	    0.0, 0.0, 0, 12, 12, 0);

        JLabel group_label = new JLabel();
        setUpLabel(group_label, "right_group");
	groupComboBox = new JComboBox();
	groupComboBox .setEditable(true);
	for (int i = 0; i < gidList.length; i++) {
	    groupComboBox.addItem(gidList[i][0]);
	}
	group_label.setLabelFor(groupComboBox);

	GroupComboBoxListener gComboListener = new GroupComboBoxListener();
	groupComboBox.addActionListener(gComboListener);

        groupEffectiveTypeBtn = new JRadioButton();
	groupEffectiveTypeBtn.setActionCommand("effective");
        setUpButton(groupEffectiveTypeBtn, "right_group_effective");

	groupRealTypeBtn = new JRadioButton();
	groupRealTypeBtn.setActionCommand("real");
        setUpButton(groupRealTypeBtn, "right_group_real");

	groupTypeBtnGroup = new ButtonGroup();
	groupTypeBtnGroup.add(groupEffectiveTypeBtn);
	groupTypeBtnGroup.add(groupRealTypeBtn);

	groupEffectiveTypeBtn.setSelected(true);
	groupRealTypeBtn.setSelected(false);

        // The group widgets start at row 2, below the user's two rows, and use the same column
        // scheme.
        Constraints.constrain(ownershipPanel, group_label, 0, 2, 1,
	    2, GridBagConstraints.NONE,
	    GridBagConstraints.EAST,
	    0.0, 0.0, 12, 12, 0, 0);

	Constraints.constrain(ownershipPanel, groupComboBox, 1, 2, 1,
	    2, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.CENTER,
	    0.0, 0.0, 12, 12, 0, 0);

        Constraints.constrain(ownershipPanel, groupEffectiveTypeBtn, 2, 2, 1,
	    1, GridBagConstraints.NONE,
	    GridBagConstraints.SOUTHWEST,
	    0.0, 0.0, 12, 12, 0, 0);

        Constraints.constrain(ownershipPanel, groupRealTypeBtn, 2, 3, 1,
	    1, GridBagConstraints.NONE,
	    GridBagConstraints.NORTHWEST,
	    0.0, 0.0, 0, 12, 12, 0);

	/*
	 * Command panel goes on the top of the dialog
         */
        Constraints.constrain(rightPanel, cmdPanel, 0, 0, 1, 1,
	    GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST,
	    0.0, 0.0, 12, 12, 0, 0);

        Constraints.constrain(rightPanel, ownershipPanel, 0, 1, 1, 1,
		  GridBagConstraints.HORIZONTAL,
		  GridBagConstraints.NORTH,
		  1.0, 1.0, 12, 12, 0, 0);

	// Starts at 2 because rows 0 and 1 already hold the command and ownership panels.
	int gridbag_row = 2;
        if (policy.isRightsPrivsVisible()) {
	    JPanel inheritedPrivsTempPanel = new JPanel();
	    inheritedPrivsTempPanel.setLayout(new GridBagLayout());
	    inheritedPrivsTempPanel.setBorder(BorderFactory.createTitledBorder(
		ResourceStrings.getString(bundle, "right_priv_attrs")));

	    // Both privilege panels share this adapter, which asks the user manager client whether
	    // privilege writes are authorized.
	    PermissionAdapter permissionAdapter = new PermissionAdapter() {
		    public boolean hasPermission() {
			return userMgrClient.hasPrivilegeWriteAuth();
		    }

		};
	    // Panel index 0 (inherited privileges) and panel index 1 (limit privileges, below) share
	    // one titled container.
	    inheritedPrivsPanel = new PrivsPanel(
		theApp,
		infoPanel,
		this,
		inheritedPrivsTempPanel,
		0,
		new PrivsFormatter(1, 1, 1),
		new PrivsFormatter(1, 1, 1),
		permissionAdapter,
		"right_privilege",
		"default_priv_builder_title",
		"rtprop_attr_priv_inherit");

	    limitPrivsPanel = new PrivsPanel(
		theApp,
		infoPanel,
		this,
		inheritedPrivsTempPanel,
		1,
		new PrivsFormatter(2, 1, 1),
                new PrivsFormatter(2, 1, 1),
                    permissionAdapter,
                    "right_limit_privilege",
                    "limit_priv_builder_title",
                    "rtprop_attr_priv_limit");

	    // Only the limit panel gets different edit button text.
	    limitPrivsPanel.setEditButtonText("right_alt_privilege_btn");

	    Constraints.constrain(rightPanel, inheritedPrivsTempPanel, 0, gridbag_row++, 1, 1,
		      GridBagConstraints.HORIZONTAL,
		      GridBagConstraints.NORTH,
		      1.0, 1.0, 12, 12, 0, 0);
	    // pack() is called only in this branch, and the constructor's setSize overrides it in any
	    // case.
	    pack();
        }
    }

    /**
     * Looks up the key's text and mnemonic through ActionString; the actionString field is
     * replaced on every call.
     */
    private void setUpLabel(JLabel label, String key) {
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Same lookup as setUpLabel, but it sets the button mnemonic instead of a label's displayed
     * mnemonic.
     */
    private void setUpButton(AbstractButton btn, String key) {
        actionString = new ActionString(bundle, key);
        btn.setText(actionString.getString());
        btn.setMnemonic(actionString.getMnemonic());
    }

    /* update the dlg box */
    public void updateDlg(boolean is_new, String selectedCmd,
        ExecAttrObj theExecAttr) {
        // Held true for the whole load, since uidToName, gidToName and addItem fire combo events;
        // cleared at the end so later user edits can enable the buttons.
        updateDlgFlag = true;
        userComboBox.getEditor();
        groupComboBox.getEditor();
	// The field is enabled only around setText and is disabled again straight after.
	cmdOrDirField.setEnabled(true);
	cmdOrDirField.setText(selectedCmd);
	cmdOrDirField.setEnabled(false);

        targetExecAttr = theExecAttr;
        String tmpStr;

        /* figure out uid, which could be uid or euid */
        if ((tmpStr = theExecAttr.getEuid()) != null) {
            tmpStr = uidToName(tmpStr);
            userEffectiveTypeBtn.setSelected(true);
            userRealTypeBtn.setSelected(false);
            lastUserSpecifyEffective = true;
            lastSelectedUid = tmpStr;
            currSelectedUid = tmpStr;

        } else if ((tmpStr = theExecAttr.getUid()) != null) {
	    tmpStr = uidToName(tmpStr);
            userEffectiveTypeBtn.setSelected(false);
            userRealTypeBtn.setSelected(true);
            lastUserSpecifyEffective = false;
            lastSelectedUid = tmpStr;
            currSelectedUid = tmpStr;

        } else {
	    // With neither ID present, a blank entry is added and selected and both baselines become
	    // "", so Apply stores no user ID unless one is chosen.
	    userComboBox.addItem("");
	    userComboBox.setSelectedItem("");
            userEffectiveTypeBtn.setSelected(true);
            userRealTypeBtn.setSelected(false);
            lastUserSpecifyEffective = true;
            lastSelectedUid = "";
            currSelectedUid = "";
        }

        // The same precedence holds for groups: egid wins over gid, and a blank entry is added
        // when neither is present.
        if ((tmpStr = theExecAttr.getEgid()) != null) {
	    tmpStr = gidToName(tmpStr);
            groupEffectiveTypeBtn.setSelected(true);
            groupRealTypeBtn.setSelected(false);
            lastGroupSpecifyEffective = true;
            lastSelectedGid = tmpStr;
            currSelectedGid = tmpStr;
	}
	else if ((tmpStr = theExecAttr.getGid()) != null) {
	    tmpStr = gidToName(tmpStr);
            groupEffectiveTypeBtn.setSelected(false);
            groupRealTypeBtn.setSelected(true);
            lastGroupSpecifyEffective = false;
            lastSelectedGid = tmpStr;
            currSelectedGid = tmpStr;
	}
	else {
	    groupComboBox.addItem("");
	    groupComboBox.setSelectedItem("");
            groupEffectiveTypeBtn.setSelected(true);
            groupRealTypeBtn.setSelected(false);
            lastGroupSpecifyEffective = true;
            lastSelectedGid = "";
            currSelectedGid = "";
	}

        // Privileges are loaded from the "privs" and "limitprivs" keys; each panel also gets its
        // own second string.
        if (policy.isRightsPrivsVisible()) {
	    inheritedPrivsPanel.loadPrivs(theExecAttr, "privs", "none");
	    limitPrivsPanel.loadPrivs(theExecAttr, "limitprivs", "zone");
        }
        updateDlgFlag = false;
    }

    /*
     * uidtoname and name to uid are largely a no-op since a
     * name is always entered. But they are in place so that
     * the corresponding user name can be displayed when uid
     * entered instead of name.
     */
    private String uidToName(String tmpStr) {
	// Replaces a numeric ID with its table name when one matches ("4" becomes "adm"); other input
	// is kept as is. The result is then selected in the combo, and appended first if no entry
	// matches, so an unknown "1001" is added and shown. Returns the displayed name.
	for (int i = 0; i < uidList.length; i++) {
	    if (tmpStr.equals(uidList[i][1])) {
		tmpStr = uidList[i][0];
		break;
	    }
	}
	// This cast holds because the combo was built with the no-argument JComboBox constructor,
	// whose model is a DefaultComboBoxModel.
	DefaultComboBoxModel aModel = (DefaultComboBoxModel)userComboBox.getModel();
	boolean found = false;
	for (int i = 0; i < aModel.getSize(); i++) {
	    Object aType = aModel.getElementAt(i);
	    if (tmpStr.equals(aType.toString())) {
		userComboBox.setSelectedItem(aType);
		found = true;
		break;
	    }
	}
	if (!found) {
	    userComboBox.addItem(tmpStr);
	    userComboBox.setSelectedItem(tmpStr);
	}

	return tmpStr;
    }

    /**
     * Group counterpart of uidToName: "14" becomes "sysadmin" and is selected, and unmatched
     * values are appended to the group combo.
     */
    private String gidToName(String tmpStr) {
	for (int i = 0; i < gidList.length; i++) {
	    if (tmpStr.equals(gidList[i][1])) {
		tmpStr = gidList[i][0];
		break;
	    }
	}
	DefaultComboBoxModel aModel = (DefaultComboBoxModel)groupComboBox.getModel();
	boolean found = false;
	for (int i = 0; i < aModel.getSize(); i++) {
	    Object aType = aModel.getElementAt(i);
	    if (tmpStr.equals(aType.toString())) {
		groupComboBox.setSelectedItem(aType);
		found = true;
		break;
	    }
	}
	if (!found) {
	    groupComboBox.addItem(tmpStr);
	    groupComboBox.setSelectedItem(tmpStr);
	}

	return tmpStr;
    }

    /**
     * Reverse lookup: "bin" becomes "2". A name not in the table, or a typed number such as "100",
     * is returned unchanged and stored as is.
     */
    private String nameToUid(String tmpStr) {
	for (int i = 0; i < uidList.length; i++) {
	    if (tmpStr.equals(uidList[i][0])) {
		return (uidList[i][1]);
	    }
	}
	return(tmpStr);
    }

    /**
     * Group counterpart of nameToUid; "mail" becomes "6".
     */
    private String nameToGid(String tmpStr) {
	for (int i = 0; i < gidList.length; i++) {
	    if (tmpStr.equals(gidList[i][0])) {
		return (gidList[i][1]);
	    }
	}
	return(tmpStr);
    }

    /**
     * Shared by Apply, Close and the window listener.
     */
    public void disposeDlg() {
        rightCmdAttrDlg.dispose();
    }

    /*
     * UserComboListener class
     */
    private class UserComboBoxListener implements ActionListener {
	/**
	 * Fires on a list selection and when typed text is committed. The current value is recorded
	 * even while updateDlgFlag is set, so currSelectedUid always follows the combo.
	 */
	public void actionPerformed(ActionEvent e) {
	    String cmdString = e.getActionCommand();
	    // The index is -1 when the typed text matches no entry, so the text is read from the
	    // editor instead.
	    if (userComboBox.getSelectedIndex() > -1)
		currSelectedUid = (String)userComboBox.getSelectedItem();
	    else {
		ComboBoxEditor ce = userComboBox.getEditor();
		currSelectedUid = ce.getItem().toString();
	    }

	    if (updateDlgFlag)
		return;
	    /*
	     * Enable buttons only if the combo box selection changed
	     */

	    if (!currSelectedUid.equals(lastSelectedUid)){
		applyBtn.setEnabled(true);
		resetBtn.setEnabled(true);
	    }

        }
    }

    /*
     * GroupComboListener class
     */
    private class GroupComboBoxListener implements ActionListener {
	/**
	 * Same logic as the user listener, applied to the group combo and its curr/last fields.
	 */
	public void actionPerformed(ActionEvent e) {
	    String cmdString = e.getActionCommand();
	    if (groupComboBox.getSelectedIndex() > -1)
		currSelectedGid = (String)groupComboBox.getSelectedItem();
	    else {
		ComboBoxEditor ce = groupComboBox.getEditor();
		currSelectedGid = ce.getItem().toString();
	    }

	  if (updateDlgFlag)
		return;

	    /*
	     * Enable buttons only if the combo box selection changed
	     */
	    if (!currSelectedGid.equals(lastSelectedGid)){
		applyBtn.setEnabled(true);
		resetBtn.setEnabled(true);
	    }

        }
    }

    class ApplyButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
	    // The baselines are taken before currSelectedUid and currSelectedGid are turned into
	    // numeric IDs below, so they stay as names.
	    lastSelectedUid = currSelectedUid;
	    lastSelectedGid = currSelectedGid;

            if (userEffectiveTypeBtn.isSelected() == true) {
                userSpecifyEffective = true;
                lastUserSpecifyEffective = true;
            } else {
                userSpecifyEffective = false;
                lastUserSpecifyEffective = false;
            }

            if (groupEffectiveTypeBtn.isSelected() == true) {
                groupSpecifyEffective = true;
                lastGroupSpecifyEffective = true;
            } else {
                groupSpecifyEffective = false;
                lastGroupSpecifyEffective = false;
            }

            // The clone is cleared and rebuilt, so only fields set below survive. An empty value
            // sets nothing. For example, user "adm" with Effective and a blank group gives euid
            // "4" and no group ID.
            ExecAttrObj execAttr = (ExecAttrObj)
		targetExecAttr.clone();
	    execAttr.clearAttributes();
	    // The current fields are overwritten with numeric IDs here.
	    currSelectedUid = nameToUid(currSelectedUid);
	    currSelectedGid = nameToGid(currSelectedGid);
            if (userSpecifyEffective) {
		if (!"".equals(currSelectedUid))
		    execAttr.setEuid(currSelectedUid);
	    }
            else if (!"".equals(currSelectedUid)) {
		execAttr.setUid(currSelectedUid);
	    }
            if (groupSpecifyEffective) {
		if (!"".equals(currSelectedGid))
		    execAttr.setEgid(currSelectedGid);
	    }
	    else if (!"".equals(currSelectedGid)) {
		execAttr.setGid(currSelectedGid);
	    }

            // Each panel writes its current privileges into the new attribute under the same key
            // it loaded from.
            if (policy.isRightsPrivsVisible()) {
		inheritedPrivsPanel.updatePrivs(execAttr, "privs");
		limitPrivsPanel.updatePrivs(execAttr, "limitprivs");
            }

	    // The new attribute goes to whichever owner this dialog was built for, and then the dialog
	    // closes.
	    if (rightCmdProps != null)
	         rightCmdProps.updateCmdExecAttr(execAttr);

	    if (rightActProps != null)
		rightActProps.updateActExecAttr(execAttr);
	    ((RightCmdAttrDlg)rightCmdAttrDlg).disposeDlg();
        }
    }

    class ResetButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
	  // Set so that the restored selections below do not enable the buttons through the combo
	  // listeners.
	  updateDlgFlag = true;
            if (lastUserSpecifyEffective == true) {
                userEffectiveTypeBtn.setSelected(true);
                userRealTypeBtn.setSelected(false);
            } else {
                userEffectiveTypeBtn.setSelected(false);
                userRealTypeBtn.setSelected(true);
            }
	
	    if (lastGroupSpecifyEffective == true) {
                groupEffectiveTypeBtn.setSelected(true);
                groupRealTypeBtn.setSelected(false);
            } else {
                groupEffectiveTypeBtn.setSelected(false);
                groupRealTypeBtn.setSelected(true);
            }
	    // Selecting the baseline names fires the combo listeners, which set currSelectedUid and
	    // currSelectedGid back to them.
	    userComboBox.setSelectedItem(lastSelectedUid);
	    groupComboBox.setSelectedItem(lastSelectedGid);


            // Each panel is reset with the same second string it was given in updateDlg.
            if (policy.isRightsPrivsVisible()) {
		inheritedPrivsPanel.resetPrivs("none");
		limitPrivsPanel.resetPrivs("zone");
            }
        }
    }

    class CloseButtonListener implements ActionListener {
        /**
         * Discards any edits and asks the owner to drop its attribute reference; nothing is passed
         * back.
         */
        public void actionPerformed(ActionEvent ae) {

	    ((RightCmdAttrDlg)rightCmdAttrDlg).disposeDlg();
	    if (rightCmdProps != null)
		rightCmdProps.setCmdAttrNull();

	    if (rightActProps != null)
		rightActProps.setActAttrNull();
        }
    }
}

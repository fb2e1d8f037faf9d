/*
 * Runs a multi-card Swing wizard that collects the data for a new role account and then submits it
 * to the user-management server in one call. The constructor adds the cards in a fixed order:
 * name, password, rights, home directory, an optional members card, and review. Each card's stop
 * method copies its widgets into the outer class's fields and validates them, and these shared
 * fields are the only channel between cards. Leaving the review card forward runs doFinish, which
 * builds a UserObj and its attribute objects from those fields, adds it through the server
 * wrapper, shows the equivalent command line, refreshes the role list and, if chosen, creates a
 * mail alias listing the members. Under a TSOL policy it also converts fixed label and clearance
 * strings through a separately obtained service.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.cis.common.ShowCommands;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The card classes below are inner, non-static classes, so they read and write this wizard's
 * fields directly rather than passing data to each other.
 */
public class AddRoleWizard extends VWizard {

    /**
     * Looked up only on the first TSOL finish, kept for any later finish, and released in
     * finalize.
     */
    private TrustedSecurityServiceInterface tsService = null;
    /* Needed constants below for TSOL labels */
    private static final String TSOL_ROLE_MIN_SL = "ADMIN_LOW";
    /**
     * Fixed TSOL values for every new role. The review card displays them; doFinish sends the
     * minimum label and clearance after hex conversion, the label view and option as a two-element
     * vector, and the lock value as written.
     */
    private static final String TSOL_ROLE_CLEARANCE = "ADMIN_HIGH";
    private static final String TSOL_ROLE_LABEL_VIEW = "internal";
    private static final String TSOL_ROLE_LABEL_OPTION = "showsl";
    private static final String TSOL_ROLE_LOCK = "no";

    /**
     * Used here for the next free UID and for password setup; the add-user and mail-alias calls
     * fetch the wrapper again through theApp.getUserMgr().
     */
    private ServiceWrapper userMgrClient; // a client side object which
                                          // is the intermediary for the
                                          // client to issue commands
                                          // to the server.  The
                                          // ServiceWrapper object has
                                          // all the interfaces to 
                                          // the system which the server
                                          // provides

    // The below strings gather all the user-entered data and
    // pass it at the end to the server.
    private String description = "";
    /**
     * Set by NameStep.stop and reused as the alias name, the last component of the home path and
     * the review text.
     */
    private String userName = "";
    private String fullName = "";
    private String uid = "";
    /**
     * Chosen by combo index in NameStep.stop: index 0 gives /bin/pfsh, index 1 gives /bin/pfcsh,
     * and anything else gives /bin/pfksh.
     */
    private String shell = ""; // the real name of the shell to add
    private String shellString = ""; // the UI name ofthe shell to display
    /**
     * Overwritten by PassWordStep.updateStatus on every key release and again by its stop; only
     * password1 is sent to the server, and password2 is used just for the confirmation check.
     */
    private String password1 = "", password2 = "";
    /**
     * No card edits this value, so doFinish passes it unchanged as the primary group of every
     * role.
     */
    private String group = "14";
    private String server = "";
    private String mailServer = "";
    /**
     * Starts at the default prefix, which also becomes the initial text of the home directory path
     * field; the review card and doFinish append "/" plus the role name to it.
     */
    private String pathname = SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX;
    /**
     * Stays null when the members card is not added, and doFinish then sets no members attribute.
     */
    private Vector roleMembersVector;
    private Vector assignedProfsVector;
    /**
     * No shown code assigns this after initialisation, so every role is created with automount
     * turned on.
     */
    private boolean automountHomeDir = true;
    /**
     * Both this field and mailServer are filled by setUpMailContext before any card is built,
     * because HomeDirStep's constructor chooses its layout from isLocalScope.
     */
    private boolean isLocalScope = false;
    /**
     * Mirrors the mail checkbox on the name card and decides whether doFinish calls
     * createMailAliasForRole.
     */
    private boolean createMailAlias = true;
    private GenInfoPanel infoPanel;
    /**
     * Shared by every context-help listener the cards create; it is filled by
     * ContextHelpListener.loadHelp only after all cards exist.
     */
    private Vector helpCache;
    /**
     * Set by cancelWizard. Because doClose also calls cancelWizard, the flag becomes true after a
     * forward finish as well as after a user cancel.
     */
    protected boolean userCancel = false;
    /**
     * Points to this wizard so the cards can call the outer setHelp as wiz.setHelp.
     */
    public AddRoleWizard wiz;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    /**
     * Scratch object overwritten by each setUpLabel or setUpButton call.
     */
    private ActionString actionString;
    private RoleContent rContent;
    /**
     * Built fresh in doFinish to carry profiles, members and any TSOL attributes before it is
     * attached to the role object.
     */
    private UserAttrObj uao;
    private boolean isTsol;

    /**
     * First card. It gathers the role name, full name, description, UID, shell and mail-alias
     * choice, and only the name and UID gate the Next button.
     */
    class NameStep extends VWizardCard {
        public static final int HELP_CACHE_SIZE = 16;

        ISOLatinField roleNameField, fullNameField, descriptionField;
        JIntSpinBox uidField;
        JComboBox shellCombo;
        JCheckBox mailListCheckBox;

        public NameStep() {
            super.setTitle(ResourceStrings.getString(
                    bundle, "role_name_step"));
            int rowCount = 0;

            setLayout(new GridBagLayout());

            // First row: Text field for the role name

            JLabel roleNameLabel = new JLabel();
            // setUpLabel takes both the label text and its mnemonic from the same bundle key.
            setUpLabel(roleNameLabel, "role_name");

            Constraints.constrain(this, roleNameLabel, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    24, 24,
                    0, 0);

            roleNameField = new ISOLatinField(
					  32,"", 15);
            roleNameField.setMinimumSize(roleNameField.getPreferredSize());
            // When the field gains focus, the info panel shows the help topic named by this key.
            roleNameField.addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_n_rname"));
            // Rechecks on every key release so Next turns on or off as soon as the name becomes
            // empty or non-empty.
            roleNameField.addKeyListener(
                    new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            updateStatus();
                        }
                    });
            roleNameLabel.setLabelFor(roleNameField);
            Constraints.constrain(this, roleNameField, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    24, 12,
				0, 0);

            rowCount++;

            //Second row: Text field for the role's full name
            
            JLabel fullNameLabel = new JLabel();
            setUpLabel(fullNameLabel, "role_full_name");
            
            Constraints.constrain(this, fullNameLabel, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
		    11, 24,
                    0, 0);
            
            fullNameField = new ISOLatinField(-1, "", 15);
            fullNameField.setMinimumSize(fullNameField.getPreferredSize());
            fullNameField.addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_n_name"));
            // updateStatus looks only at the role name and UID, so typing in this field never
            // changes whether Next is enabled.
            fullNameField.addKeyListener(
                    new KeyAdapter() {
                        public void keyPressed(KeyEvent e) {
                            updateStatus();
                        }
                        public void keyTyped(KeyEvent e) {
                            updateStatus();
                        }
                    });
            fullNameLabel.setLabelFor(fullNameField);
            Constraints.constrain(this, fullNameField, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
		    11, 12,
		    0,0);

            rowCount++;
            
            // Third row: description 

            JLabel descriptionLabel = new JLabel();
            setUpLabel(descriptionLabel, "role_description");
            
            Constraints.constrain(this, descriptionLabel, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
		    11,
		    24,
                    0, 0);

            descriptionField = new ISOLatinField(256,"", 15);

            descriptionField.addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_n_descript"));
            descriptionField.setMinimumSize(
					descriptionField.getPreferredSize());
            descriptionField.addKeyListener(
                    new KeyAdapter() {
                        public void keyPressed(KeyEvent e) {
                            updateStatus();
                        }
                    });
            descriptionLabel.setLabelFor(descriptionField);
            Constraints.constrain(this, descriptionField, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
		    11,
		    12,
                    0, 0);

            rowCount++;
            
            // Fourth row: Text field for the role's uid

            JLabel uidLabel = new JLabel();
            setUpLabel(uidLabel, "role_id");

            Constraints.constrain(this, uidLabel, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    24, 0, 0);

            // Get the next available UID to use as the initial value
            try {
                // The server's next free UID is the initial value; if the lookup throws
                // AdminException, the field starts at 100 instead.
                uid = userMgrClient.getNextAvailableUID();
            }catch (AdminException e) {
                 uid = String.valueOf(100);
            }
            uidField = new JIntSpinBox(10, 100,
                    Integer.MAX_VALUE);
            // The spin box shows the UID as text; stop reads it back with getStringValue, so a
            // hand-typed value replaces the suggested one.
            uidField.getTextField().setText(uid);
            uidField.getTextField().setHorizontalAlignment(JTextField.RIGHT);
            uidField.getTextField().addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_n_rid"));
            uidField.getTextField().addKeyListener(
                    new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            updateStatus();
                        }
                    });
            uidLabel.setLabelFor(uidField.getTextField());

            Constraints.constrain(this, uidField, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    12, 0, 0);

            rowCount++;

            // Fifth row: Select the type of shell for the user

            JLabel shellLabel = new JLabel();
            setUpLabel(shellLabel, "role_props_shell");

            Constraints.constrain(this, shellLabel, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    11,
		    24, 0, 0);

            String[] shellChoices = new String[]{
                    ResourceStrings.getString(bundle, "role_bourne"),
                    ResourceStrings.getString(bundle, "role_c"),
                    ResourceStrings.getString(bundle, "role_korn")};
            shellCombo = new JComboBox(shellChoices);

	    // The combo registers its help through theApp.addHelpListener rather than a plain focus
	    // listener.
	    theApp.addHelpListener(shellCombo,
				   new UMgrContextHelpListener(
								   theApp, helpCache,
								   infoPanel,
								   "radd_n_shell"));
            // Make the label mnemonic give the keyboard focus to the combo
            shellLabel.setLabelFor(shellCombo);

            Constraints.constrain(this, shellCombo, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    1.0, 0.0, 
		    11, 
		    12, 0, 0);

            rowCount++;

            // Sixth row: Check box for creating a mail alias

            mailListCheckBox = new JCheckBox(ResourceStrings.getString(
                    bundle, "role_create_mail_list"), true);
            setUpButton(mailListCheckBox, "role_create_mail_list");
            mailListCheckBox.addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_n_mail"));
            // The checkbox spans both columns, and its vertical weight of 1.0 takes the leftover
            // height so the rows above stay at the top.
            Constraints.constrain(this, mailListCheckBox, 0, rowCount, 2, 1,
                    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                    0.0, 1.0, 
		    11, 
		    24,
                    0, 0);

	    validate();
            repaint();
        }
        /**
         * Forward is allowed only while both the role name and UID text are non-empty; syntax
         * checks wait until stop.
         */
        protected void updateStatus() {
            if ((roleNameField.getText().equals("")) ||
                (uidField.getTextField().getText().equals(""))) {
                setProperty("vwp.canmoveforward", "vwp.false");
            }
            else {
                setProperty("vwp.canmoveforward", "vwp.true");   
            }
        }

        /**
         * As the first card it disables Back, and Finish stays off until the review card turns it
         * on.
         */
        public void start() {

            super.start();                
            
            wiz.setHelp("radd_n_gen");
            updateStatus();
            setProperty("vwp.canmovebackward", "vwp.false");
            setProperty("vwp.finishstate", "vwp.false");    
        }


        /**
         * Copies every widget into the shared fields first, then validates. For example, with
         * combo index 1, shell becomes /bin/pfcsh and shellString becomes the localized C-shell
         * name shown on the review card. Back is disabled on this card, so in practice this runs
         * only when moving forward.
         */
        public boolean stop(boolean progressingForward) {
            userName = roleNameField.getText();
            fullName = fullNameField.getText();
            description = descriptionField.getText();
            uid = uidField.getStringValue();
            if (mailListCheckBox.isSelected()) {
                createMailAlias = true;
            }
            else {
                createMailAlias = false;
            }
	       
	    // Save the shell names appropriately.
	    if (shellCombo.getSelectedIndex() == 0) {
		  // Bourne shell
		shell = "/bin/pfsh"; // what gets passed to the server
		shellString = ResourceStrings.getString(bundle, "role_bourne");
		  // for review step
	    }
	    else if (shellCombo.getSelectedIndex() == 1) {
		  // C shell
		shell = "/bin/pfcsh";
		shellString = ResourceStrings.getString(bundle, "role_c");
	    }
	    else {
		    // Korn shell
		shell = "/bin/pfksh";
		shellString = ResourceStrings.getString(bundle, "role_korn");
	    }
	    
            // Checks run in the order name, description length, UID. The first failure shows
            // CheckSyntax's error text and returns false so the wizard stays on this card.
            if (!CheckSyntax.isNameOK(userName)) {
		  // Not a valid role name
                String errorString = CheckSyntax.getErrorString();
                new ErrorDialog(theApp.getFrame(), errorString);
                return false;
            }

	    if (!CheckSyntax.isDescLenOK(description)) {
		  // Description too long
		String errorString = CheckSyntax.getErrorString();
		new ErrorDialog(theApp.getFrame(),
				errorString);
		return false;
	    }
	    
	    if (!CheckSyntax.isUIDOK(uid)) {
		  // Not a valid UID
                String errorString = CheckSyntax.getErrorString();
                new ErrorDialog(theApp.getFrame(), errorString);
                return false;
            }

            return true;
        }
        public void reset() {}
        public boolean isSubStep() {return false;}
    }
    /*
      
      The last step of the Add Role wizard.  This step displays a summary of what
      the user typed into the previous screens.
      
      */

    class ReviewStep extends VWizardCard {

        SelectableLabel roleNameTF, fullNameTF, uidTF, 
            shellTF, serverTF, pathTF,
            minLabelTF, clearanceTF, labelviewTF, pwUpdateTF;
        /**
         * Builds the summary grid once, using the field values present at construction; start
         * replaces the texts each time the card is shown. With TSOL, three constant rows are added
         * after the path.
         */
        public ReviewStep() {
            int rowCount = 0;
            
            setLayout(new GridBagLayout());
            
            // Row 0: Role Name = Abcd
            
            Constraints.constrain(this, new JLabel(ResourceStrings.getString(
                    bundle, "role_name_rev")), 0, rowCount,
                    1, 1, GridBagConstraints.NONE,  GridBagConstraints.WEST,
                    0.0, 0.0, 24,
                    24 ,0 ,0);
            
            roleNameTF = new SelectableLabel(userName, 13);
            roleNameTF.removeFocusBorder();
            Constraints.constrain(this, roleNameTF, 1, rowCount,
                    1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 24,
                    12, 0, 0);
            
            rowCount++;

            // Row 1: Full Name = Abcd
            
            Constraints.constrain(this, new JLabel(ResourceStrings.getString(
                    bundle, "role_full_name_rev")), 0, rowCount,
                    1, 1, GridBagConstraints.NONE,  GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    24, 0 ,0);
            
            fullNameTF = new SelectableLabel(fullName, 13);
            fullNameTF.removeFocusBorder();
            Constraints.constrain(this, fullNameTF, 1, rowCount, 1, 1, 
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    12, 0, 0);
            
            rowCount++;
            
            // Row 2: Role Id = 100
            
            Constraints.constrain(this, new JLabel(ResourceStrings.getString(
                    bundle, "role_id_r")), 0, rowCount,
                    1, 1, GridBagConstraints.NONE,  GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    24, 0, 0);
            
            uidTF = new SelectableLabel(uid, 13);
            uidTF.removeFocusBorder();
            Constraints.constrain(this, uidTF, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    11,
		    12, 0, 0);
            
            rowCount++;
            
            // Row 3: Shell = bin/csh
            
            Constraints.constrain(this, new JLabel(ResourceStrings.getString(
                    bundle, "role_props_shell_rev")), 0, rowCount, 
                    1, 1, GridBagConstraints.NONE,  GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    24, 0 , 0);
            
            // This placeholder text is replaced by shellString in start.
            shellTF = new SelectableLabel(userName,13);
            shellTF.removeFocusBorder();
            Constraints.constrain(this, shellTF, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
		    11,
		    12, 0, 0);
            
            rowCount++;

            // Row 4: Home Directory
            
            Constraints.constrain(this, new JLabel(ResourceStrings.getString(
                    bundle, "role_homedir")), 0, rowCount, 
                    1, 1, GridBagConstraints.NONE,  GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    24, 0, 0);
            
            // The home-directory row is only a heading with no value beside it; the server and
            // path rows below give its details.
            rowCount++;
            
            // Row 5: Server = Host

            Constraints.constrain(this, new JLabel(ResourceStrings.getString(
                    bundle, "role_server_rev")), 0, rowCount, 1,1,
                    GridBagConstraints.NONE,  GridBagConstraints.WEST,
                    0.0, 0.0, 11,
                    36, 0, 0);

            serverTF = new SelectableLabel(server, 13);
            serverTF.removeFocusBorder();
            Constraints.constrain(this, serverTF, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    11,
		    12 ,0, 0);
            
            rowCount++;

            // Row 6: Path = /export/home/role
            JLabel pathLabel = new JLabel(ResourceStrings.getString(
                    bundle, "role_path_rev"));
            
            // Without TSOL, the path row is the last one, so its label gets the vertical weight
            // that pushes the grid to the top.
            if (isTsol) {
                Constraints.constrain(this, pathLabel, 0, rowCount, 1, 1,
                        GridBagConstraints.NONE,  GridBagConstraints.NORTHWEST,
                        0.0, 0.0, 11,
                        36, 0, 0);
            }
            else {
                Constraints.constrain(this, pathLabel, 0, rowCount, 1, 1,
                        GridBagConstraints.NONE,  GridBagConstraints.NORTHWEST,
                        0.0, 1.0, 11,
                        36, 0, 0);
            }
            
            pathTF = new SelectableLabel(pathname, 13);
            pathTF.removeFocusBorder();
            
            if (isTsol) {
                Constraints.constrain(this, pathTF, 1, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                        0.0, 0.0, 
			11,
			12, 0, 0);
                rowCount++;
                JLabel userMinLabel = new JLabel(
                        ResourceStrings.getString(bundle,
                        "tsol_role_minlabel_rev"));
                Constraints.constrain (this, userMinLabel, 0, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                        0.0, 0.0,
			11,
			36, 0, 0);
                minLabelTF = new SelectableLabel(TSOL_ROLE_MIN_SL, 13);
                minLabelTF.removeFocusBorder();
                Constraints.constrain (this, minLabelTF, 1, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                        0.0, 0.0,
			11,
			12 ,0, 0);
                
                rowCount++;
                JLabel userClearanceLabel = new JLabel(
                        ResourceStrings.getString(bundle,
                        "tsol_role_clearance_rev"));
                Constraints.constrain (this, userClearanceLabel, 0,
                        rowCount, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.NORTHWEST,
                        0.0, 0.0,
			11,
			36,
                        0, 0);
                clearanceTF = new SelectableLabel(TSOL_ROLE_CLEARANCE, 13);
                clearanceTF.removeFocusBorder();
                Constraints.constrain (this, clearanceTF, 1, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                        0.0, 0.0,
			11,
			12, 0, 0);
                rowCount++;
                JLabel userAuthorizations = new JLabel(
                        ResourceStrings.getString(bundle,
                        "tsol_role_labelview_rev"));
                Constraints.constrain (this, userAuthorizations, 0,
                        rowCount, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.NORTHWEST,
                        0.0, 0.0,
			11,
			36, 0, 0);
                // Shown as the view and option joined by a comma, while doFinish sends them as two
                // separate vector elements.
                labelviewTF = new SelectableLabel(TSOL_ROLE_LABEL_VIEW +
						  "," +
						  TSOL_ROLE_LABEL_OPTION,
						  13);
                labelviewTF.removeFocusBorder();
                Constraints.constrain (this, labelviewTF, 1, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                        0.0, 0.0, 
			11,
			12, 0, 0);
            }
            else {
                Constraints.constrain(this, pathTF, 1, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                        1.0, 0.0,
			11,
			12, 0, 0);
            }
        }
        /**
         * Refreshes each label from the shared fields and builds the home path the same way
         * doFinish does. For example, "/export/home" and "r1" give "/export/home/r1", and
         * "/export/home/" does not produce a double slash. It then enables Next, Back and Finish;
         * the TSOL labels are constants and are not refreshed.
         */
        public void start() {
            super.start();              
            wiz.setHelp("radd_review_gen");
            roleNameTF.setText(userName);
            fullNameTF.setText(fullName);
            uidTF.setText(uid);
            shellTF.setText(shellString);
            serverTF.setText(server);
            String homeDir = new String(pathname);
            if (!homeDir.endsWith("/"))
                homeDir = homeDir.concat("/");
            String homeDirPath = homeDir.concat(userName);
            pathTF.setText(homeDirPath);
            setProperty("vwp.canmoveforward", "vwp.true");
            setProperty("vwp.canmovebackward", "vwp.true");
            setProperty("vwp.finishstate", "vwp.true");
        }

        /**
         * Going back only turns Finish off. Going forward runs doFinish and then doClose, which
         * cancels the wizard. It returns true either way, because doFinish reports its own errors
         * in dialogs.
         */
        public boolean stop(boolean progressingForward) {
            if (!progressingForward){
                setProperty("vwp.finishstate", "vwp.false");
            }
            else {
                doFinish();
                doClose();
            }
            return true;
        }
        public void reset() {}
        public boolean isSubStep() {return false;}
    }

    class PassWordStep extends VWizardCard {

        public static final int HELP_CACHE_SIZE = 2;
        JPasswordField pw1Field, pw2Field;
        JLabel pw1Label, pw2Label;

        /**
         * Two password fields; their contents reach the shared fields through updateStatus and
         * stop.
         */
        public PassWordStep() {

            super.setTitle(ResourceStrings.getString(
                    bundle, "role_password_step"));
            int rowCount = 0;

            setLayout(new GridBagLayout());

            // Setup password text field

            pw1Label = new JLabel();
            setUpLabel(pw1Label, "role_password");

            Constraints.constrain(this, pw1Label, 0, rowCount, 1, 1,
		      GridBagConstraints.NONE, GridBagConstraints.WEST,
		      0.0, 0.0,
		      24, 
		      24, 0, 0);
            
            pw1Field = new JPasswordField("", 
							   13);
            pw1Field.setMinimumSize(pw1Field.getPreferredSize());
            pw1Field.addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_p_passwd"));
            pw1Field.addKeyListener(
                    new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            updateStatus();
                        }
                    });
            pw1Label.setLabelFor(pw1Field);
            Constraints.constrain(this, pw1Field, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    24, 
		    12, 0, 0);

            rowCount++;

            //Setup confirm password text field

            pw2Label = new JLabel();
            setUpLabel(pw2Label, "role_conf_password");
            
            Constraints.constrain(this, pw2Label, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                    0.0, 1.0, 
		    11, 
		    24, 0, 0);
            
            pw2Field = new JPasswordField("", 
							   13);
            pw2Field.setMinimumSize(pw2Field.getPreferredSize());
            pw2Field.addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_p_conf"));
            pw2Field.addKeyListener(
                    new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            updateStatus();
                        }
                    });
            pw2Label.setLabelFor(pw2Field);
            Constraints.constrain(this, pw2Field, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                    1.0, 1.0, 
		    11, 
		    12, 0, 0);

            // Focus is requested again in start, since this card is built before it is shown.
            pw1Field.requestFocus();
            validate();
            repaint();
        }
        /**
         * Runs updateStatus first so Next reflects any text left in the fields from an earlier
         * visit.
         */
        public void start() {
            super.start();
            updateStatus();
            wiz.setHelp("radd_p_gen");
            pw1Field.requestFocus();
            setProperty("vwp.canmovebackward", "vwp.true");
        }
        /**
         * Validates only when moving forward, so the user can always go back with a mismatched
         * pair. An empty first password is rejected with a message looked up without this wizard's
         * bundle; otherwise the confirmation check decides.
         */
        public boolean stop(boolean progressingForward) {
            if (progressingForward) {
                char thePw1[] = pw1Field.getPassword();
                password1 = new String(thePw1);
                char thePw2[] = pw2Field.getPassword();
                password2 = new String(thePw2);
		if (password1.equals("")) {
		    // An empty password is not allowed.
		    new ErrorDialog(theApp.getFrame(),
				    ResourceStrings.getString("cs_passwd_len"));
		    return false;
		}
		else if (!CheckSyntax.isPasswordConf(password1, password2)) {
		    // The second password doesn't sync up with the first
                    String errorString = CheckSyntax.getErrorString();
                    new ErrorDialog(theApp.getFrame(), errorString);
                    return false;
                }
            }
            return true;
        }

        public void reset() {}
        public boolean isSubStep() {return false;}

        /**
         * Copies both fields into the shared strings on every key release. Next is enabled only
         * when both are non-empty, for example "abc" and "" keeps it off, while "abc" and "abd"
         * enables it and is then caught by stop.
         */
        protected void updateStatus() {
            char thePw1[] = pw1Field.getPassword();
            password1 = new String(thePw1);
            char thePw2[] = pw2Field.getPassword();
            password2 = new String(thePw2);
            if ((password1.equals("")) || (password2.equals(""))) {
                setProperty("vwp.canmoveforward", "vwp.false");
            }
            else {
                setProperty("vwp.canmoveforward", "vwp.true");   
            }
        }
    }

    class RightsStep extends VWizardCard {

        public static final int HELP_CACHE_SIZE = 0;
        UserObj userObj;
        RightsPanel rightsPanel;        
        
        /**
         * The rights panel edits a fresh, empty UserObj, and its size is fixed at 550 by 380.
         */
        public RightsStep() {

            userObj = new UserObj();
            rightsPanel = new RightsPanel(theApp, infoPanel, true, userObj);

            super.setTitle(ResourceStrings.getString(
                    bundle, "role_rights_step"));            
            setLayout(new GridBagLayout());

            int rowCount = 0;
            rightsPanel.setMinimumSize(new Dimension(
		      550, 380));
            rightsPanel.setPreferredSize(new Dimension(
		      550, 380));
            Constraints.constrain(this, rightsPanel, 0, rowCount, 1, 1, GridBagConstraints.BOTH,
                    GridBagConstraints.WEST, 1.0, 1.0,
		    24, 
		    24, 0, 0);
        }
        public void start() {
            super.start();
            wiz.setHelp("radd_rr_gen");
            updateStatus();
            setProperty("vwp.canmovebackward", "vwp.true");
        }
        /**
         * Profiles are captured only when moving forward, so going back keeps the previously
         * captured vector.
         */
        public boolean stop(boolean progressingForward) {
            if (progressingForward) {
                assignedProfsVector = rightsPanel.getAssignedProfs();
            }
            return true;
        }
        public void reset() {}
        public boolean isSubStep() {return false;}

        /**
         * Next is always allowed, so a role may be created without any profiles chosen here.
         */
        protected void updateStatus() {
            setProperty("vwp.canmoveforward", "vwp.true");
        }
    }
    class HomeDirStep extends VWizardCard {

        public static final int HELP_CACHE_SIZE = 2;
        ISOLatinField serverField, pathnameField;
        SelectableLabel serverLabel;
        
        /**
         * The layout depends on isLocalScope. In local scope the server is a fixed label showing
         * the management server; otherwise it is an editable field.
         */
        public HomeDirStep() {
            
            super.setTitle(ResourceStrings.getString(
                    bundle, "role_homedir_step"));
            
            int rowCount = 0;
            
            setLayout(new GridBagLayout());
            
            Constraints.constrain(this, new JLabel(ResourceStrings.getString(
                    bundle, "role_homedir")), 0, rowCount, 2, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0,
		    24,
		    24, 0, 0);
            
            rowCount++;

            // Setup the server text field
            
            JLabel serverLabel1 = new JLabel();
            setUpLabel (serverLabel1, "role_server");
            
            Constraints.constrain(this, serverLabel1, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    11,
                    36, 0, 0);

            // In this branch serverField is never created, which is why updateStatus and stop read
            // it only when the scope is not local.
            if (isLocalScope) {
                // For local scope, non-editable label
                serverLabel = new SelectableLabel(mailServer);
                serverLabel1.setLabelFor(serverLabel);
                Constraints.constrain(this, serverLabel, 1, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 
			11, 
			12, 0, 0);
            }
            else {

                // Not in local scope.  Editable text field
                serverField = new ISOLatinField(-1, "", 15);
                serverField.addKeyListener(
                        new KeyAdapter() {
                            public void keyReleased(KeyEvent e) {
                                updateStatus();
                            }
                       });
                serverField.addFocusListener(
                        new UMgrContextHelpListener(theApp, helpCache,
                        infoPanel, "radd_homedir_server"));
                serverField.setMinimumSize(serverField.getPreferredSize());
                Constraints.constrain(this, serverField, 1, rowCount, 1, 1,
                        GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 
			11, 
			12, 0, 0);
                serverLabel1.setLabelFor(serverField);
            }
            
            rowCount++;
            
            // Setup pathname field
            
            JLabel pathname1 = new JLabel();
            setUpLabel(pathname1, "role_path");
            
            Constraints.constrain(this, pathname1, 0, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    11,
                    36, 0, 0);
            
            
            // Prefilled with the current pathname, so revisiting the card shows the last accepted
            // path.
            pathnameField = new ISOLatinField(-1, pathname, 15);
            pathnameField.addKeyListener(
                    new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            updateStatus();
                        }
                    });
            pathnameField.addFocusListener(
                    new UMgrContextHelpListener(theApp, helpCache,
                    infoPanel, "radd_homedir_path"));
            pathnameField.setMinimumSize(pathnameField.getPreferredSize());
            pathname1.setLabelFor(pathnameField);
            Constraints.constrain(this, pathnameField, 1, rowCount, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 
		    11, 
                    12, 0, 0);
            
            rowCount++; 
            //explanatory text

            FlowArea explain = new FlowArea(ResourceStrings.getString(
                    bundle, "role_homedir_explain"));

            Constraints.constrain(this, explain, 0, rowCount, 2, 1,
                    1, GridBagConstraints.NORTHWEST,
                    1.0, 1.0,
		    24, 
		    12, 0, 0); 
            validate();
            repaint();
        }

        public void start() {
            super.start();
            wiz.setHelp("radd_homedir_gen");
            updateStatus();
            setProperty("vwp.canmovebackward", "vwp.true");
        }
        /**
         * Moving forward reads the path, then the server. A local-scope server comes from the
         * label without a syntax check, while a typed server must pass isHomeDirServerOK, and the
         * path must pass isHomeDirPathnameOK. Moving back stores nothing, so edits made before
         * leaving backward are not kept in the shared fields.
         */
        public boolean stop(boolean progressingForward) {
            if (progressingForward) {
                pathname = pathnameField.getText();
                if (isLocalScope) {
                    server = serverLabel.getText();
                }
                else {
                    server = serverField.getText();
                    
                    // Make sure the server name is OK
                    if (!CheckSyntax.isHomeDirServerOK(server)) {
                        String errorString = CheckSyntax.getErrorString();
                        new ErrorDialog(theApp.getFrame(), errorString);
                        return false;
                    }
                }
                
                // Make sure the pathname is ok
                if (!CheckSyntax.isHomeDirPathnameOK(pathname)) {
                    String errorString = CheckSyntax.getErrorString();
                    new ErrorDialog(theApp.getFrame(), errorString);
                    return false;
                }
            }
         return true;
        }
        /**
         * Outside local scope both the server and path must be non-empty; in local scope only the
         * path is checked, because the server is fixed.
         */
        protected void updateStatus() {
            if (!isLocalScope) {
                if ((serverField.getText().equals("")) ||
                    (pathnameField.getText().equals(""))) {
                    setProperty("vwp.canmoveforward", "vwp.false");
                }
                else {
                    setProperty("vwp.canmoveforward", "vwp.true");   
                } 
            }
            else {
                if (pathnameField.getText().equals("")) {
                    setProperty("vwp.canmoveforward", "vwp.false");
                }
                else {
                    setProperty("vwp.canmoveforward", "vwp.true");   
                }
            }
        }
	    
        public void reset() {}
        public boolean isSubStep() {return false;}
    }
    class AddUsersStep extends VWizardCard {
	
        public static final int HELP_CACHE_SIZE = 2;
        JListEditor userAddDelPanel;
	
        /**
         * One pair of help listeners is shared between the list editor's text field and its list
         * area.
         */
        public AddUsersStep() {
	    
	    UMgrContextHelpListener userFieldFocusListener = 
		new UMgrContextHelpListener(theApp, helpCache,
		infoPanel, "radd_users_name");
	
	    UMgrContextHelpListener userAreaFocusListener =
		new UMgrContextHelpListener(theApp, helpCache,
		infoPanel, "radd_users_list");

            super.setTitle(ResourceStrings.getString(
                    bundle, "role_addusers_step"));
            int rowCount = 0;
            setLayout(new GridBagLayout());

            // This flow area explains how to add a user.

	    FlowArea addUser = new FlowArea(ResourceStrings.getString(
                    bundle, "role_add_user"));	     

            Constraints.constrain(this, addUser, 0, rowCount, 2, 1,
                    1, GridBagConstraints.WEST, 0.0, 0.0,
		    24,
                    24, 0, 0);
            rowCount++;

            // List editor holding the role's members.

            userAddDelPanel = new JListEditor(new Vector(), false);

	    // Each name entered in the text field is checked for invalid
	    // characters; a name that fails is rejected.

	    userAddDelPanel.setVerifyListener(new ActionListener() {
    	    	public void actionPerformed(ActionEvent e) {
        	    // The action command carries the name just entered. It is checked with the same
        	    // rule used for role names, and acceptInput(false) rejects the entry after the
        	    // error dialog.
        	    if(!CheckSyntax.isNameOK(e.getActionCommand())) {
            	        // Not a valid role name
            		String errorString = CheckSyntax.getErrorString();
            		new ErrorDialog(theApp.getFrame(), errorString);
            		userAddDelPanel.acceptInput(false);
        	    }
        	    else {
            		userAddDelPanel.acceptInput(true);
		    }
    		}
	    });

            // Only the first four focus-listener slots are filled; the last two are passed as
            // null.
            userAddDelPanel.setFocusListeners(
		                userFieldFocusListener, userAreaFocusListener,
                                userFieldFocusListener, userAreaFocusListener,
                                null, null);

	    userAddDelPanel.setColumns(15);
	    userAddDelPanel.setVisibleRows(8);
	    userAddDelPanel.setUpAddShortcut();

            Constraints.constrain(this, userAddDelPanel, 0, rowCount, 1, 1,
                1, GridBagConstraints.WEST, 0.0, 0.0,
		24,
		36, 0 , 0);
            rowCount++;

            FlowArea delUser = new FlowArea(ResourceStrings.getString(
                bundle, "role_del_user"));

            Constraints.constrain(this, delUser, 0, rowCount, 2, 1,
                1, GridBagConstraints.NORTHWEST, 1.0, 1.0,
		24,
                24, 0, 0);

        }
        /**
         * Next is always allowed, so a role can be created with no members.
         */
        public void start() {
            super.start();
            wiz.setHelp("radd_users_gen");
            setProperty("vwp.canmoveforward", "vwp.true");
            setProperty("vwp.canmovebackward", "vwp.true");
        }
        /**
         * Captures the list in both directions, so going back and then forward keeps the latest
         * list.
         */
        public boolean stop(boolean progressingForward) {
                roleMembersVector = userAddDelPanel.getOutItems();                
            return true;

        }
        public void reset() {}
        public boolean isSubStep() {return false;}
    }

    /**
     * Order matters here. The server wrapper, bundle, TSOL flag, info panel, help cache and mail
     * context must all exist before the cards are built, because the card constructors read them.
     * Help text is loaded only after every listener has been registered.
     */
    public AddRoleWizard(VUserMgr theApp,
            RoleContent rContent, String appTitle) {
        super(appTitle);

        this.userMgrClient = theApp.getUserMgr();
        this.theApp = theApp;
	    this.bundle = theApp.getResourceBundle();
	    this.isTsol = theApp.getApplicationContext().getPolicy().isTsol();
        this.rContent = rContent;

        wiz = this;
        infoPanel = new GenInfoPanel(this);
        // The Vector is given an initial capacity of 22 help entries.
        helpCache = new Vector(22);

        setUpMailContext();

        addCard("nameStep", new NameStep());
        addCard("passwordStep", new PassWordStep());
        addCard("rightsStep", new RightsStep());
        addCard("homedirStep", new HomeDirStep());
        // The members card is added only when the server reports the role-assignment
        // authorization; otherwise the review card follows the home directory card directly.
        if (theApp.getUserMgr().hasRoleMgrAssignAuth()) {
            addCard("addUsersStep", new AddUsersStep());
        }
        addCard("reviewStep", new ReviewStep());
        
        ContextHelpListener.loadHelp(helpCache);

        setFirst("nameStep");
    }
    /**
     * Records the cancel before delegating, so userCanceled reports it.
     */
    public void cancelWizard() {
        userCancel = true;
        super.cancelWizard();
    }
    public boolean userCanceled() {
        return userCancel;
    }
    /**
     * Clears the flag that both cancel and finish set, so the wizard's state can be queried
     * afresh.
     */
    public void resetCancel() {
        userCancel = false;
    }

    /**
     * A label gets a displayed mnemonic that moves focus to its labelled component, while
     * setUpButton sets a button's own mnemonic.
     */
    private void setUpLabel(JLabel label, String name) {
        actionString = new ActionString(bundle, name);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setUpButton(AbstractButton ab, String name) {
        actionString = new ActionString(bundle, name);
        ab.setText(actionString.getString());
        ab.setMnemonic(actionString.getMnemonic());
    }
    /**
     * Reads the scope and management server from the application context; the server becomes both
     * the mail server of the role and the fixed home server in local scope.
     */
    private void setUpMailContext() {
	isLocalScope = theApp.getApplicationContext().isLocalScope();
	mailServer = theApp.getApplicationContext().getMgmtServer();
    }

    /*
     * setHelp() is used to change the HTML file associated with the
     * help currently displayed.
     */
    public void setHelp(String filename) {
        // Maps a topic name to a localized HTML file. For example, "radd_n_gen" becomes
        // html/radd_n_gen.html, which is looked up relative to the application's class.
        String fileName = new String("html/");   // The Help files must
                                                 // be under that directory
        fileName += (filename + ".html");        // Make it a HTML file
        setHelpHTML(ResourceManager.getLocalizedTextFile(fileName,
                    theApp.getClass()));
    }
    /**
     * Closing after a finish is done through cancelWizard, which also sets userCancel.
     */
    public void doClose() {
        cancelWizard();
    }
    /**
     *  We add a mail alias for a role.  The mail alias has one
     *  entry for each member of that role
     */

    private void createMailAliasForRole(UserObj user) throws Exception {
        // The alias takes the role's name. Its expansion lists the role's "members" attribute
        // joined with ", ", so members ops1 and ops2 give "ops1, ops2". With no members, the alias
        // is added without setting an expansion. Any failure from the server call is rethrown to
        // the caller.
        String  name = user.getUserName();
        Vector members = null;
	if (user.getSolAuthAttrs() != null) {
	    members = user.getSolAuthAttrs().getAttribute("members");
	}
        EmailAliasObj eao = new EmailAliasObj(name);
        
        if (members != null && !members.isEmpty()){
            String expansion = new String("");
            Enumeration e = members.elements();
            while (e.hasMoreElements()) {
                expansion += e.nextElement();
                if (e.hasMoreElements()) {
                    expansion += ", ";
                }
	    }
            
            eao.setAliasExpansion(expansion);
	}

        try {
            theApp.getUserMgr().addEmailAlias(eao);
	}catch (Exception ex) {
	    throw ex;
	}
    }
    /**
     * Builds the whole role from the shared fields, then adds it. Any failed TSOL conversion shows
     * a dialog and returns before anything reaches the server. After a successful add, it shows
     * the command line, clears the role cache, appends the role to the results pane and may create
     * a mail alias. Partial success takes the same follow-up path after reporting the failure.
     */
    public void doFinish() {
        
        UserObj userObj = new UserObj(userName);        // has full name, etc.        
        userObj.setUserFullName(fullName);
        userObj.setUserDescription(description);
        userObj.setUserID(uid);
        userObj.setUserType("role");   // says we are adding a role
        
        // All four password aging fields are sent as empty strings.
        SolPasswordAttr spa = new SolPasswordAttr();
        spa.setMustChangeDays("");
        spa.setCannotChangeDays("");
        spa.setAlertChangeDays("");
        spa.setInactiveDays("");        
        userObj.setSolPasswordAttr(spa);

        // setUpPassword returns the object that receives the remaining attributes, so the local
        // reference is replaced with it.
        userObj = userMgrClient.setUpPassword(password1, userObj);
        
        SolGroupAttr groupAttr = new SolGroupAttr();
        groupAttr.setPrimaryGroup(group);
        groupAttr.setNumberSecondaryGroups(0);   // no secondary groups
        userObj.setSolGroupAttr(groupAttr);

        SolServicesAttr servicesAttr = new SolServicesAttr();
        servicesAttr.setInitialShell(shell);
        servicesAttr.setMailServer(mailServer);
        userObj.setSolServicesAttr(servicesAttr);
                
        // The home path is the chosen directory plus "/" (added only if missing) plus the role
        // name, the same rule the review card shows.
        SolHomedirAttr solHomedirAttr = new SolHomedirAttr();
        String tempPathname = new String(pathname);
        if (!tempPathname.endsWith("/")) {
            tempPathname = tempPathname.concat("/");
        }
        solHomedirAttr.setPathname(tempPathname.concat(userName));
        solHomedirAttr.setServer(server);
        
        // The same fixed owner, group and world permission values are used for every role home
        // directory.
        Permissions perms = new Permissions();
        perms.setOwner(7);
        perms.setGroup(5);
        perms.setWorld(0);
        
        solHomedirAttr.setPerms(perms);
        solHomedirAttr.setAutomount(automountHomeDir);
        userObj.setSolHomedirAttr(solHomedirAttr);

        //----------------- Add profiles ---------
        uao = new UserAttrObj(userName,"role");
        // Profiles come from the rights card's last forward exit.
        uao.setProfNamesVector(assignedProfsVector);

        //----------------- Add members -------
        
        if (roleMembersVector != null && !roleMembersVector.isEmpty()) {
            // An empty member list sets no attribute, so createMailAliasForRole and the command
            // line then see no members.
            uao.setAttribute("members", roleMembersVector);
        }

	// These attributes are added only under a TSOL policy; the other steps are the same with or
	// without it.
	if (isTsol) {
	    // Add in the four TSOL role-specific attributes
	    String authUser = theApp.getAuthenticatedUser();
	    
	    // Need to get the tsol info service to convert from
	    // labels/clearances to hex labels and clearances
	    if (tsService == null) {
		// The service is fetched by name only while tsService is still null, and a lookup failure
		// is reported through reportErrorException.
		ToolInfrastructure ti = theApp.getToolInfrastructure();
		try {
		    tsService = (TrustedSecurityServiceInterface)
			ti.getServiceByName("com.sun.admin.tsol.server.TrustedSecurityService");
		}
		catch (Exception e) {
		    theApp.reportErrorException(e);
		}
	    }

	    String hexLabel = null;
	    String hexClear = null;
	    
	    // Try to convert min label/clearance to HEX
	    try {
		// Any exception from either conversion, including one raised because no service was
		// obtained, shows the constant in the error text and returns before addUser.
		hexLabel = tsService.stringLabelToHex(TSOL_ROLE_MIN_SL,
						      authUser);
	    }
	    catch (Exception e) {
		// Report the translation failure
		String text = ResourceStrings.getString(bundle,
			"tsol_label_translation_error") +
			" " + TSOL_ROLE_MIN_SL;
		new ErrorDialog(theApp.getFrame(), text);
		return;
	    }
            try {
		hexClear = tsService.stringClearanceToHex(TSOL_ROLE_CLEARANCE,
							  authUser);
	    }
	    catch (Exception e) {
		// Report the translation failure
		String text = ResourceStrings.getString(bundle,
			"tsol_clear_translation_error") +
			" " + TSOL_ROLE_CLEARANCE;
		new ErrorDialog(theApp.getFrame(), text);
		return;
	    }
	    // Set appropriate attributes in user object.
	    uao.setAttribute("min_label", hexLabel);
	    // The hex-converted label and clearance are stored, not the readable constants.
	    uao.setAttribute("clearance", hexClear);
	    Vector v = new Vector();
	    v.addElement(TSOL_ROLE_LABEL_VIEW);
	    v.addElement(TSOL_ROLE_LABEL_OPTION);
	    uao.setAttribute("labelview", v);
	    uao.setAttribute("lock_after_retries", TSOL_ROLE_LOCK);
	}

        // Attaches the profiles, members and any TSOL attributes as the role's authorization
        // attributes.
        userObj.setSolAuthAttrs(uao);

        // All attributes created and placed into userObj (aka
        // roleObj at this point).  Send it to the server.
	 
        try {
            // Everything after this call runs only if the add did not throw.
            theApp.getUserMgr().addUser(userObj);

	    // Build the equivalent command line.
	    String name = "/usr/sadm/bin/smrole add";
	    // Rebuilds the add as a command line from the object that was sent. For example, a role r1
	    // with full name Ops, UID 101, member m1 and profile P gives " -n r1 -F "Ops" -u 101 -d
	    // /export/home/r1 -a m1 -p "P"". Options whose values are empty are left out.
	    String options = " -n " + userObj.getUserName();
	    if (!((userObj.getUserFullName()).equals("")))
		options += " -F " + "\"" +
		    userObj.getUserFullName() + "\"";
	    if (!(userObj.getUserDescription()).equals(""))
		options += " -c " + "\"" +
		    userObj.getUserDescription() + "\"";
	    if ((!(userObj.getUserID()).equals("")))
		options += " -u " + userObj.getUserID();
	    if (!(userObj.getSolHomedirAttr().getPathname()).equals(""))
		options += " -d " + userObj.getSolHomedirAttr().getPathname();

	    // Now process all the members.
	    Vector members = ((userObj.getSolAuthAttrs()).getAttribute("members"));
	    // Each member adds its own -a option, in list order.
	    if (members != null) {
		for (int i = 0; i < members.size(); i++) {
		    options += " -a " + members.get(i);
		}
	    }

	    // Next process all the profiles.
	    Vector profiles = (userObj.getSolAuthAttrs()).getProfNamesVector();
	    if (profiles != null) {
		for (int i = 0; i < profiles.size(); i++) {
		    options += " -p " + "\"" + profiles.get(i) + "\"";
		}
	    }
	    // Only the first slot of the argument array is set, holding the role name.
	    String[] args = new String[3];
	    args[0] = userObj.getUserName();
	    ShowCommands.executeCommand(options, name, args,
					theApp, 
					"CLIAddRole", bundle);
	    
	    // Clears the cached role list so the next request fetches it again and includes the new
	    // role.
	    theApp.setAllRolesCache(null);

            Vector v = new Vector();
            v.addElement(userObj);
            rContent.appendToResultsPane(v);
            
            // The alias is created after the role exists; an exception from it is caught by the
            // general handler below, after the role has already been appended to the results pane.
            if (createMailAlias) {
                createMailAliasForRole(userObj);
            }
        } catch (SolServerPartialSuccessException pe) {
            // The server is reporting home directory or mail
            // alias creation failed.
            PartialSuccessObject pso = pe.getPartialSuccessObject();
	    String msg;
            // At most one dialog is shown: a home directory failure is reported first, otherwise a
            // mailbox failure, otherwise the exception's own message if it is non-empty.
            if (pso != null) {
                if (pso.getHomedirFailed()) {
                    Exception ex = pso.getHomedirException();
                    if (ex != null) {
                        new ErrorDialog(theApp.getFrame(),
                            ResourceStrings.getString(bundle, 
			    "er_information"), ex.getLocalizedMessage(),true);
                    }
                }
		else {
                    if (pso.getMailboxFailed()) {
                        Exception ex = pso.getMailboxException();
                        if (ex != null) {
                            new ErrorDialog(theApp.getFrame(),
				ResourceStrings.getString(bundle, 
				"er_information"), ex.getLocalizedMessage(), true);
                        }
		    }
		    else {
			msg = pe.getLocalizedMessage();
			if (msg != null && !msg.equals("")) {
			    new ErrorDialog(theApp.getFrame(),
					    ResourceStrings.getString(bundle, 
					    "er_information"),
					    msg,
					    true);
			}
		    }
                }
            }
            // Partial success still means the role exists, so the cache is cleared, the pane
            // updated and the alias attempted. An alias failure here is reported rather than
            // rethrown.
            theApp.setAllRolesCache(null);

            Vector v = new Vector();
            v.addElement(userObj);
            rContent.appendToResultsPane(v);

	    // Even when the home directory could not be created, we
	    // still want to make a mailalias.
            if (createMailAlias) {
                try {
                    createMailAliasForRole(userObj);
                } catch (Exception ex) {
                    theApp.reportErrorException(ex);
                }
            }
        }
	catch (Exception e) {
	    // Any other failure shows its message only when the message is non-empty; nothing is added
	    // to the results pane.
	    String msg = e.getLocalizedMessage();
	    if ((msg != null) && (!msg.equals(""))) {
		// Something else went wrong.
                new ErrorDialog(theApp.getFrame(), msg);
	    }
        }
    }

    // Release the trusted security service if it was obtained
    protected void finalize() throws Throwable {
	// Returns the TSOL service to the tool infrastructure only when doFinish obtained it.
	if (tsService != null) {
	    theApp.getToolInfrastructure().releaseService(tsService);
	}
    }
}

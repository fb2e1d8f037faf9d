/*
 * Collects the fields for a new user account, lets the operator pick one of the server's user
 * templates, and creates the account through the user manager service. The constructor builds the
 * form with createUserPanel and attaches context help. Each OK press runs getUserValues,
 * isCreateOK, checkForScope and then doOK, in that order. getUserValues copies the widgets into
 * the user* fields, and the later steps read those fields. doOK does the creation on a worker
 * thread, guarded by applyLock and applyInProgress, and while that flag is set Cancel is ignored.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.ShowCommands;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * User account creation panel for the user manager
 * via Templates. Displays list of available user templates that the user can
 * choose from.
 *
 */
public class AddUserWithTemplDlg extends AdminDialog {
    /**
     * OK and Cancel both come from the AdminDialog base class, and each gets its own
     * OKCancelButtonListener, which tells them apart by event source.
     */
    private JButton okButton;
    private JButton cancelButton;

    private ISOLatinField userNameTextField;
    private ISOLatinField fullNameTextField;
    private ISOLatinField descTextField;
    private JIntSpinBox userIDSpinBox;
    private JLabel pwdLabel;
    private JLabel confLabel;
    private JPasswordField pwdField;
    private JPasswordField confField;
    /**
     * userLocked and mustUse sit in one ButtonGroup, so one is selected at a time.
     * PasswdActionListener empties and disables the password fields for userLocked and enables
     * them for mustUse.
     */
    private JRadioButton userLocked;
    private JRadioButton mustUse;
    private JComboBox templateCombo;
    private GenInfoPanel infoPanel;

    private JPanel blankPanel;

    private VUserMgr theApp;
    private UserContent uContent;
    private ServiceWrapper userMgr;
    private ResourceBundle bundle;
    private ActionString actionString;

    /**
     * getUserValues copies the form into these fields on every OK press. isCreateOK, checkForScope
     * and setUpUser read the fields rather than the widgets, so getUserValues must run first.
     */
    private String userName;
    private String userDesc;
    private String userFullName;
    private String userID;
    private String userTempl;
    /**
     * userPasswd and userConf stay empty unless mustUse is selected, so for a locked account
     * setUpUser passes an empty password to setUpPassword.
     */
    private String userPasswd;
    private String userConf;
    private boolean usePassword;
    /**
     * checkForScope sets this when no server warning is needed, and LocalServerWarningListener
     * sets it when the warning is confirmed. Nothing in this class sets it back to false, so once
     * true it stays true for later OK presses.
     */
    private boolean agreeToCreateUser = false;
    private boolean isLocalScope = true;
    /**
     * This flag is only read or written while holding applyLock. It is true while a doOK worker
     * runs, and during that time a second OK press returns early and Cancel does nothing.
     */
    private Boolean applyInProgress = new Boolean(false);
    private final Object applyLock = new Object();
    /**
     * Add a user with settings from a template to the specified scope
     *
     * @param theApp the main class for this admin tool
     * @param uContent User Content Panel
     */
    public AddUserWithTemplDlg(VUserMgr theApp, UserContent uContent) {
        // The title passed to the superclass is replaced by setTitle below once the resource
        // bundle is available.
        super(theApp.getFrame(), " ", false);
        setModal(false);
        this.theApp = theApp;
        userMgr = theApp.getUserMgr();
        bundle = theApp.getResourceBundle();
        this.uContent = uContent;

        setTitle(ResourceStrings.getString(bundle, "add_user_with_temp"));
        infoPanel = getInfoPanel();

        //get the OK button from the admin dialog and 
        // register for ActionEvents
        okButton = getOKBtn();
        okButton.addActionListener(new OKCancelButtonListener());
        // OK starts disabled and is enabled only with user-manager write authorization.
        // createUserPanel runs after this and may disable OK again when no templates exist, so the
        // no-template rule wins over the authorization check.
        okButton.setEnabled(false);

        if (userMgr.hasUserMgrWriteAuth()) {
            okButton.setEnabled(true);
        }
        //get the rightside panel from the admin dialog
        //where we will place the components
        //that make up this panel
        blankPanel = getRightPanel();
        blankPanel.setLayout(new BorderLayout());
        // createUserPanel has to run before the help listeners are added below, because it creates
        // the fields and templateCombo that those listeners are attached to.
        blankPanel.add("Center", createUserPanel());
        //get the Cancel button
        cancelButton = getCancelBtn();
        cancelButton.addActionListener(new OKCancelButtonListener());

        // The dialog is packed before it is centered, so getSize in the centering code returns the
        // packed size rather than zero.
        pack();

        // add context sensitive help to each component in this dialog
        Vector contextHelp = new Vector(10 + templateCombo.getItemCount());
        userNameTextField.addFocusListener(new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_uname"));
        fullNameTextField.addFocusListener(new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_name"));
        descTextField.addFocusListener(new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_descript"));
        // One listener is attached to the text field and to both arrow buttons, so focusing any
        // part of the spin box shows the same UID help topic.
        UMgrContextHelpListener helpLst = new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_uid");
        userIDSpinBox.getTextField().addFocusListener(helpLst);
        userIDSpinBox.getUpButton().addFocusListener(helpLst);
        userIDSpinBox.getDownButton().addFocusListener(helpLst);

        pwdField.addFocusListener(new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_passwd"));
        confField.addFocusListener(new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_passwd_confirm"));
        // The two radio buttons share one listener, so they show the same password help topic.
        helpLst = new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_passwd_first");
        userLocked.addFocusListener(helpLst);
        mustUse.addFocusListener(helpLst);
        theApp.addHelpListener(templateCombo, new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp_temp"));

        // Add some default help
        setDefaultFocusListener(new UMgrContextHelpListener(
                theApp, contextHelp, infoPanel, "uadd_temp"), true);

        //Locate the dialog on form creation in the center of the
        //screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is centered on the screen. For example, a 1280x1024 screen and a 500x400
        // dialog give a location of (640-250, 512-200) = (390, 312).
        setLocation(
                ((screenSize.width / 2) - (this.getSize().width / 2)),
                ((screenSize.height / 2) - (this.getSize().height / 2)));
        addWindowListener(
                new WindowAdapter() {
            // Closing from the window frame disposes the dialog directly, without the
            // applyInProgress check that the Cancel button makes.
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
    }

    /**
     * Builds a grid with the template label and combo on the top row and a titled account panel
     * below. The account panel holds rows for user name, full name, description, UID and the
     * password choice. Along the way this method loads templates, reads the default template from
     * user policies, fetches the next UID and sets the initial password state.
     */
    private JPanel createUserPanel() {
        JPanel panel = new JPanel();
        JLabel theLabel = null;
        panel.setLayout(new GridBagLayout());

        //Add the label and text for what type of user is being added
        theLabel = new JLabel();
        setUpLabel(theLabel, "user_templ");
        Constraints.constrain(panel, theLabel,
                0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0, 0,
                24, 24, 0, 0);

        // Templates come from the application-wide cache, and the server is queried only when the
        // cache is empty, after which the cache is filled. If the query throws, the error is
        // reported and temps stays null, which leads to the no-template branch.
        Vector temps = theApp.getAllTemplsCache();
        if (temps == null) {
            try {
                temps = userMgr.getAllTemplates();
                theApp.setAllTemplsCache(temps);
            } catch (AdminException ex) {
                theApp.reportErrorException(ex);
            }
        }
        String templ_names[] = null;
        // set up choice box with names of the templates
        if (temps == null || temps.isEmpty()) {
            templ_names = new String[1];
            templ_names[0] = ResourceStrings.getString(bundle, "templ_none");
            okButton.setEnabled(false);
        } else {
            // Names are taken in vector order, so the combo lists templates in cache order. Each
            // element must be a TemplateObj, or the cast throws.
            Object[] temp_objs = temps.toArray();
            templ_names = new String[temp_objs.length];
            for (int i = 0; i < templ_names.length; i++) {
                templ_names[i] = ((TemplateObj) temp_objs[i]).getTName();
            }
        }
        templateCombo = new JComboBox(templ_names);

        // check user policies for default user template
        new UserPoliciesDlg(theApp);
        UserPoliciesObj policies = UserPoliciesDlg.getUserPoliciesObj();
        if (policies != null) {
            String defaultTemplateName = policies.getDefaultUserTemplateName();
            if (defaultTemplateName != null) {
                // On a non-editable JComboBox, selecting a name that is not in the list leaves the
                // selection unchanged, so the first template stays selected.
                templateCombo.setSelectedItem(defaultTemplateName);
            }
        }

        templateCombo.setFont(Constants.PROPS_LABEL_FONT);
        theLabel.setLabelFor(templateCombo);
        Constraints.constrain(
                panel, templateCombo,
                1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0, 24, 12, 0, 0);

        //Add Account Information Panel
        JPanel acctPanel = new JPanel();
        acctPanel.setBorder(BorderFactory.createTitledBorder(
                ResourceStrings.getString(bundle, "acct_info")));
        acctPanel.setLayout(new GridBagLayout());
        Constraints.constrain(
                panel, acctPanel,
                0, 1, 2, 1, GridBagConstraints.BOTH,
                GridBagConstraints.CENTER,
                0.0, 1.0, 24, 12,
                24, 12);

        theLabel = new JLabel();
        setUpLabel(theLabel, "au_wiz_username");
        Constraints.constrain(acctPanel, theLabel, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 0, 12, 0, 0);

        userNameTextField = new ISOLatinField(32, "", 12);
        // Setting the minimum size to the preferred size stops GridBagLayout, which falls back to
        // minimum sizes when space is short, from collapsing the field when fill is NONE.
        userNameTextField.setMinimumSize(userNameTextField.getPreferredSize());
        theLabel.setLabelFor(userNameTextField);
        Constraints.constrain(acctPanel, userNameTextField,
                1, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0,
                0.0, 0, 12, 0, 0);

        theLabel = new JLabel();
        setUpLabel(theLabel, "au_wiz_full_name");
        Constraints.constrain(acctPanel, theLabel,
                0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 11, 12, 0, 0);

        fullNameTextField = new ISOLatinField(-1, "", 12);
        fullNameTextField.setMinimumSize(fullNameTextField.getPreferredSize());
        theLabel.setLabelFor(fullNameTextField);
        Constraints.constrain(acctPanel, fullNameTextField,
                1, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0, 11, 12, 0, 0);

        theLabel = new JLabel();
        setUpLabel(theLabel, "au_wiz_description");
        Constraints.constrain(acctPanel, theLabel,
                0, 2, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 11, 12, 0, 0);

        descTextField = new ISOLatinField(
                256, "", 12);
        descTextField.setMinimumSize(descTextField.getPreferredSize());

        theLabel.setLabelFor(descTextField);
        Constraints.constrain(acctPanel, descTextField,
                1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0, 11, 11, 0, 0);

        theLabel = new JLabel();
        setUpLabel(theLabel, "au_wiz_user_uid");
        Constraints.constrain(acctPanel, theLabel,
                0, 3, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 11, 12, 0, 0);

        // If the UID lookup throws, the exception is dropped and the field starts empty.
        // isCreateOK then rejects the empty UID with the er_user_noUID_create message.
        String stringValue = "";
        try {
            stringValue = userMgr.getNextAvailableUID();
        } catch (AdminException e) {
        }
        userIDSpinBox = new JIntSpinBox(10, 100, Integer.MAX_VALUE);
        // The suggested UID is written straight into the spin box text field, and getUserValues
        // later reads it back through getStringValue.
        userIDSpinBox.getTextField().setText(stringValue);
        userIDSpinBox.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);

        userIDSpinBox.getTextField().setMinimumSize(
                userIDSpinBox.getTextField().getPreferredSize());
        theLabel.setLabelFor(userIDSpinBox.getTextField());
        Constraints.constrain(acctPanel, userIDSpinBox,
                1, 3, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 0.0, 11, 12, 0, 0);

        theLabel = new JLabel(
                ResourceStrings.getString(bundle, "au_wiz_user_pw1_lbl"));
        Constraints.constrain(acctPanel, theLabel, 0, 4, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 11, 12, 0, 0);
        //add radio buttons for acc locked, and must use pw
        //set default radio button
        userLocked = new JRadioButton(
                ResourceStrings.getString(bundle, "templ_pwd_lck"), true);
        setUpToggle(userLocked, "templ_pwd_lck");
        mustUse = new JRadioButton(
                ResourceStrings.getString(bundle, "templ_pwd_use"), false);
        setUpToggle(mustUse, "templ_pwd_use");
        // Group the radio buttons.
        ButtonGroup group = new ButtonGroup();
        group.add(userLocked);
        group.add(mustUse);
        //add both radio buttons to the panel
        Constraints.constrain(acctPanel, userLocked, 1, 4, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 0, 12, 0, 0);
        Constraints.constrain(acctPanel, mustUse, 1, 5, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 0, 12, 0, 0);
        //set up label and field for password
        pwdLabel = new JLabel();
        setUpLabel(pwdLabel, "au_wiz_user_pw1");
        Constraints.constrain(acctPanel, pwdLabel, 1, 6, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        pwdField = new JPasswordField(10);
        pwdField.setMinimumSize(pwdField.getPreferredSize());
        pwdLabel.setLabelFor(pwdField);
        Constraints.constrain(acctPanel, pwdField, 1, 7, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        //set up label and field for password confirmation
        confLabel = new JLabel();
        setUpLabel(confLabel, "templ_pwd_conf");
        Constraints.constrain(acctPanel, confLabel, 1, 8, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        confField = new JPasswordField(10);
        confField.setMinimumSize(confField.getPreferredSize());
        confLabel.setLabelFor(confField);
        Constraints.constrain(acctPanel, confField, 1, 9, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 0, 24, 0, 0);
        //add listener to locked button
        userLocked.addActionListener(new PasswdActionListener());
        mustUse.addActionListener(new PasswdActionListener());
        //fire an actionPerformed to disable password field
        userLocked.doClick();
        //set toggle for NIS+
        if (theApp.getApplicationContext().isScopeNISplus()) {
            mustUse.doClick();
            userLocked.setEnabled(false);
        }
        return panel;
    }

    /**
     * ActionString splits the resource entry into display text and a mnemonic. The actionString
     * field is overwritten on every call, so it keeps only the most recent entry.
     */
    private void setUpLabel(JLabel theLabel, String label) {
        actionString = new ActionString(bundle, label);
        theLabel.setText(actionString.getString());
        theLabel.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * This does the same as setUpLabel for a toggle button, setting its mnemonic rather than a
     * displayed mnemonic.
     */
    private void setUpToggle(JToggleButton rButton, String button) {
        actionString = new ActionString(bundle, button);
        rButton.setText(actionString.getString());
        rButton.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Copies the current widget values into the user* fields. The password char arrays are turned
     * into Strings only when mustUse is selected; otherwise both fields are reset to empty.
     */
    private void getUserValues() {
        userName = userNameTextField.getText();
        userFullName = fullNameTextField.getText();
        userDesc = descTextField.getText();
        userID = userIDSpinBox.getStringValue();
        usePassword = mustUse.isSelected();
        userTempl = (String) templateCombo.getSelectedItem();
        userPasswd = "";
        userConf = "";
        if (usePassword) {
            //get the password
            char[] tmp = pwdField.getPassword();
            userPasswd = new String(tmp);
            //get password confirmation
            tmp = confField.getPassword();
            userConf = new String(tmp);
        }
    }

    /**
     * Checks run in this order: name syntax, description length, password, UID present, UID
     * syntax. The first failure shows one ErrorDialog and returns false. For example, a valid
     * name, mustUse selected and an empty password field stop at the password check with the
     * cs_passwd_len message.
     */
    private boolean isCreateOK() {
        if (!CheckSyntax.isNameOK(userName)) {
            //any message would be displayed by CheckSyntax object,
            //so retrieve that message
            String error = CheckSyntax.getErrorString();
            //displays the error message just obtained
            ErrorDialog eddialog = new ErrorDialog(
                    theApp.getFrame(), error);
            return false;
        }
        if (!CheckSyntax.isDescLenOK(userDesc)) {
            //any message would be displayed by CheckSyntax object,
            //so retrieve that message
            String error = CheckSyntax.getErrorString();
            //displays the error message just obtained
            ErrorDialog eddialog = new ErrorDialog(
                    theApp.getFrame(), error);
            return false;
        }
        if (usePassword) {
            // This message is looked up with the single-argument ResourceStrings.getString, not
            // with this dialog's bundle.
            if (userPasswd.equals("")) {
                //CheckSyntax.isPasswordConf fails if the user does not enter
                // a password.  so check for this case here.
                // The error is shown and the user is not created.
                ErrorDialog eddialog = new ErrorDialog(
                        theApp.getFrame(),
                        ResourceStrings.getString("cs_passwd_len"));
                return false;
            } else {
                if (!CheckSyntax.isPasswordConf(userPasswd, userConf)) {
                    //any message would be displayed by CheckSyntax object,
                    //so retrieve that message
                    String error = CheckSyntax.getErrorString();
                    //displays the error message just obtained
                    ErrorDialog eddialog = new ErrorDialog(
                            theApp.getFrame(), error);
                    return false;
                }
            }
        }
        //is UID filled out?
        if (userID.equals("")) {
            String str = ResourceStrings.getString(bundle, "er_user_noUID_create");
            //displays the error message just obtained
            ErrorDialog eddialog = new ErrorDialog(
                    theApp.getFrame(), str);
            return false;
        }
        //is UID valid number
        if (!CheckSyntax.isUIDOK(userID)) {
            //any message would be displayed by CheckSyntax object,
            //so retrieve that message
            String error = CheckSyntax.getErrorString();
            //displays the error message just obtained
            ErrorDialog eddialog = new ErrorDialog(
                    theApp.getFrame(), error);
            return false;
        }
        return true;
    }

    /**
     * Builds the UserObj that doOK sends to addUser. The user type is always "normal", and the
     * template name carries the settings the form does not collect. The account lock flag is set
     * only when userLocked is selected.
     */
    private UserObj setUpUser() {
        UserObj tmpUser = new UserObj();
        SolPasswordAttr passAttr = new SolPasswordAttr();
        SolAccountAttr actAttr = new SolAccountAttr();

        if (userLocked.isSelected()) {
            actAttr.setAccountIsLocked(true);
        }

        tmpUser.setUserName(userName);
        tmpUser.setUserType("normal");
        tmpUser.setUserFullName(userFullName);
        tmpUser.setUserDescription(userDesc);
        tmpUser.setUserID(userID);
        // setUpPassword returns the object that is used from here on, so the template name and
        // account attributes are set on that returned object.
        tmpUser = theApp.getUserMgr().setUpPassword(userPasswd, tmpUser);
        tmpUser.setTemplateName(userTempl);
        tmpUser.setSolAccountAttr(actAttr);
        return tmpUser;
    }

    /**
     * Keeps the password fields consistent with the selected radio button. Events from any other
     * source only trigger the repaints at the end.
     */
    class PasswdActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == userLocked) {
                // The text is cleared so that switching to locked and back does not keep a
                // password typed earlier. The mustUse branch enables the fields but restores no
                // text.
                pwdField.setText("");
                pwdField.setEnabled(false);
                pwdField.setEditable(false);
                pwdLabel.setEnabled(false);
                confField.setText("");
                confField.setEnabled(false);
                confField.setEditable(false);
                confLabel.setEnabled(false);
            } else if (e.getSource() == mustUse) {
                pwdField.setEnabled(true);
                pwdField.setEditable(true);
                pwdLabel.setEnabled(true);
                confField.setEnabled(true);
                confField.setEditable(true);
                confLabel.setEnabled(true);
            }
            pwdLabel.repaint();
            pwdField.repaint();
            confLabel.repaint();
            confField.repaint();
        }
    }

    /**
     * Only a local scope needs agreement. There, the chosen template's home directory server and
     * mail server are both compared with the management server. If both match, agreement is set.
     * If either differs, a WarningDialog is shown, and its OK button sets agreement through
     * LocalServerWarningListener. For example, server "hostA" with home server "hostA" and mail
     * server "hostB" shows the warning. Any other scope sets agreement at once.
     */
    private void checkForScope() {
        isLocalScope = theApp.getApplicationContext().isLocalScope();
        // check for the local scope
        if (isLocalScope) {
            String server = theApp.getApplicationContext().getMgmtServer();
            try {
                TemplateObj template = theApp.getUserMgr().getTemplate(userTempl);
                String homeDirServer = template.getHomeDirServer();
                String mailServer = template.getMailServer();
                if (homeDirServer.equals(server) && mailServer.equals(server)) {
                    agreeToCreateUser = true;
                } else {
                    // ask if they really want to add this user to the local server
                    WarningDialog theDialog = new WarningDialog(theApp.getFrame(),
                            ResourceStrings.getString(bundle, "warning"),
                            ResourceStrings.getString(bundle, "server_warning"),
                            new LocalServerWarningListener(),
                            ResourceStrings.getString(bundle, "warning_OK"));

                }
            } catch (AdminException e) {
                theApp.reportErrorException(e);
            }
        } else {
            agreeToCreateUser = true;
        }
    }

    /**
     * Creates the user in a background thread, shows the equivalent
     * command line and appends the new user to the results pane.
     */
    private void doOK() {
        // The check and the set happen under one lock, so two quick OK presses cannot both start a
        // worker. The worker clears the flag when it ends.
        synchronized (applyLock) {
            if (applyInProgress.booleanValue()) {
                return;
            }
            applyInProgress = Boolean.TRUE;
        }

        Thread worker =
                new Thread() {
            public void run() {
                // waitOn and waitOff bracket the work. waitOff runs after the success path and
                // after both caught exception types.
                theApp.waitOn();
                try {
                    UserObj wizardObj = setUpUser();
                    // If addUser throws, none of the following steps run: the command display,
                    // dispose, the cache reset and the results update. The dialog stays open for
                    // correction.
                    userMgr.addUser(wizardObj);
                    // Builds the equivalent command-line arguments. -n always gets the user name;
                    // -F and -c are added with quotes only when full name or description is
                    // non-empty; -u is added when the UID is non-empty. For example, name "user1",
                    // full name "Test User", an empty description and UID 1001 give ` -n user1 -F
                    // "Test User" -u 1001`.
                    String comment = "/usr/sadm/bin/smuser add";

                    StringBuffer buf = new StringBuffer();
                    buf.append(" -n ").append(wizardObj.getUserName());

                    if (!wizardObj.getUserFullName().equals("")) {
                        buf.append(" -F ").append("\"").append(
                                wizardObj.getUserFullName()).append("\"");
                    }

                    if (!wizardObj.getUserDescription().equals("")) {
                        buf.append(" -c ").append("\"").append(
                                wizardObj.getUserDescription()).append("\"");
                    }

                    if (!wizardObj.getUserID().equals("")) {
                        buf.append(" -u ").append(
                                wizardObj.getUserID());
                    }

                    String[] args = new String[3];
                    args[0] = wizardObj.getUserName();

                    ShowCommands.executeCommand(buf.toString(),
                            comment, args, theApp,
                            "CLIAddUserFromTemplate", bundle);

                    // The dialog is disposed from the worker thread before the results pane is
                    // updated.
                    dispose();

                    // clear cache...
                    theApp.setAllUsersCache(null);

                    final Vector results = new Vector(1);
                    results.addElement(wizardObj);
                    // This code runs on the worker thread, which is never the event dispatch
                    // thread, so the invokeAndWait branch is taken. The pane is updated on the
                    // EDT, and the worker waits for that before clearing applyInProgress.
                    // Exceptions from invokeAndWait are ignored.
                    if (!SwingUtilities.isEventDispatchThread()) {
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    uContent.appendToResultsPane(results);
                                }
                            });
                        } catch (Exception ex) {
                        }
                    } else {
                        uContent.appendToResultsPane(results);
                    }

                } catch (SolServerPartialSuccessException e) {
                    PartialSuccessObject pso = e.getPartialSuccessObject();
                    if (pso != null) {
                        if (pso.getHomedirFailed()) {
                            Exception ex = pso.getHomedirException();
                            if (ex != null) {
                                new ErrorDialog(theApp.getFrame(),
                                        ResourceStrings.getString(bundle, "er_information"),
                                        ex.getLocalizedMessage(),
                                        true);
                            }
                        } else if (pso.getMailboxFailed()) {
                            Exception ex = pso.getMailboxException();
                            if (ex != null) {
                                new ErrorDialog(theApp.getFrame(),
                                        ResourceStrings.getString(bundle, "er_information"),
                                        ex.getLocalizedMessage(),
                                        true);
                            }
                        } else {
                            String msgs = e.getLocalizedMessage();
                            if (msgs != null && !msgs.equals("")) {
                                new ErrorDialog(theApp.getFrame(),
                                        ResourceStrings.getString(bundle, "er_information"),
                                        msgs,
                                        true);
                            }
                        }
                    }
                } catch (AdminException e) {
                    theApp.reportErrorException(e);
                }

                // The flag is cleared after success and after either caught exception, so OK and
                // Cancel respond again.
                synchronized (applyLock) {
                    applyInProgress = Boolean.FALSE;
                }
                theApp.waitOff();
            }
        };

        worker.start();
    }

    /**
     * This listener only sets agreeToCreateUser and does not call doOK itself. Creation starts
     * only when the OK handler reads the flag after checkForScope returns.
     */
    class LocalServerWarningListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            agreeToCreateUser = true;
        }
    }

    /**
     * On OK, it runs validation, then the scope check, then creation, and stops at the first step
     * that declines. On Cancel, it disposes the dialog unless a worker is running. Any exception
     * thrown on this path is traced and shown in an ErrorDialog.
     */
    class OKCancelButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            try {
                if (e.getSource() == okButton) {
                    // Input is validated before checkForScope, so the server warning appears only
                    // for input that has already passed isCreateOK.
                    getUserValues();
                    if (isCreateOK()) {
                        checkForScope();
                        if (agreeToCreateUser) {
                            doOK();
                        }
                    }
                } else {
                    synchronized (applyLock) {
                        if (applyInProgress.booleanValue()) {
                            return;
                        }
                    }
                    dispose();
                }
            } catch (Exception ex) {
                AdminCommonTools.CMN_TraceStack(1, ex);
                String error = ex.getLocalizedMessage();
                new ErrorDialog(theApp.getFrame(), error);
            }
        }
    }
}

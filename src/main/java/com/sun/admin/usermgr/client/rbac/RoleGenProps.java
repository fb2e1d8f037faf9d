/*
 * Builds the general tab of a role's properties: editable name, full name and description fields,
 * a selectable ID label and a three-entry shell chooser. They sit in a two-column grid with a
 * label and a control on each row. The constructor fills the controls from a UserObj, attaches
 * context-help focus listeners that write into the shared GenInfoPanel, and loads help text on a
 * background thread. The syntax checks show an error dialog and return false on bad input.
 * updateGenProps copies the edited values, including the shell mapped back from the combo box
 * index, into a given UserObj.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinDocument;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class RoleGenProps extends UMgrPropsPanel {
    private ISOLatinField roleNameTextField;
    private ISOLatinField roleFullNameTextField;
    private SelectableLabel roleIdLabel;
    private JTextArea roleDescriptionTextArea;
    private JComboBox shellComboBox;
    private GenInfoPanel infoPanel;    
  
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;

    /**
     * These are positions in the choices array and the combo box, so the array order and these
     * values must match.
     */
    private static final int PFBOURNE_INDEX = 0;
    private static final int PFCSHELL_INDEX = 1;
    private static final int PFKORN_INDEX = 2;

    public RoleGenProps(VUserMgr theApp, UserObj obj, GenInfoPanel infoPanel) {
       
        this.theApp = theApp;        
        bundle  = theApp.getResourceBundle();        
        this.infoPanel = infoPanel;

        createGui(obj);

        // Every help listener shares this Vector. With three shells, its initial capacity is 10 +
        // 3 = 13.
        Vector listeners = new Vector(10 + this.shellComboBox.getItemCount());

        roleNameTextField.addFocusListener(new UMgrContextHelpListener(theApp, listeners, this.infoPanel, "rprop_gen_rname")); 
        roleFullNameTextField.addFocusListener(new UMgrContextHelpListener(theApp, listeners, this.infoPanel,  "rprop_gen_name")); 
        roleDescriptionTextArea.addFocusListener(new UMgrContextHelpListener(theApp, listeners, this.infoPanel,  "rprop_gen_descript")); 
        roleIdLabel.addFocusListener(new UMgrContextHelpListener(theApp, listeners, this.infoPanel, "rprop_gen_rid"));

        // The combo box is registered through the application's addHelpListener rather than
        // addFocusListener like the other fields.
        theApp.addHelpListener(shellComboBox,  new UMgrContextHelpListener(theApp, listeners, infoPanel, "rprop_gen_shell"));

        // The panel-wide listener uses the general help key. The background thread below loads
        // help through the listener returned by getFocusListener.
        this.focusListener = new UMgrContextHelpListener(theApp, listeners, this.infoPanel, "rprop_gen");
        
	// Help loading runs on its own thread so the constructor does not wait for it. Any exception
	// there is ignored.
	new Thread() {
	    public void run() {
		try { 
		    // load the help files in the background
		    ContextHelpListener.loadHelp((UMgrContextHelpListener)getFocusListener());
		} catch (Exception e) {
		}
	    }
	}.start();            
    }

    private void createGui(UserObj obj) {
        // The row counter goes up after each label and control pair, which places each field on
        // its own grid row.
        int row = 0;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        setLayout(layout);

        JLabel roleNameLabel = new JLabel();
        setUpLabel(roleNameLabel, "role_name");

	// setup the widget
        Constraints.constrain(this,
                    roleNameLabel,
                    0, row,                           // gridx, gridy
                    1, 1,                           // gridwidth, gridheight
                    GridBagConstraints.NONE,        // fill
                    GridBagConstraints.WEST,        // anchor
                    0.0, 0.0,
                    12, 12, 0, 0);                // insets


	String str = obj.getUserName();
        roleNameTextField = new ISOLatinField(32, str, 15);
	// Setting the minimum size to the preferred size stops GridBagLayout from shrinking the field
	// when the dialog is short of space. The other controls do the same.
	roleNameTextField.setMinimumSize(roleNameTextField.getPreferredSize());
	roleNameLabel.setLabelFor(roleNameTextField);
	
        Constraints.constrain(this,
            roleNameTextField,
            1, row,
            1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST,
            1.0, 0.0,
            12, 12, 0, 0);
	    
        // next row
        row++;


	/* Full Name */
        JLabel roleFullNameLabel = new JLabel();
        setUpLabel(roleFullNameLabel, "role_props_full_name");
        Constraints.constrain(this,
                    roleFullNameLabel,
                    0, row,
                    1, 1,
                    GridBagConstraints.NONE,
                    GridBagConstraints.WEST,
                    0.0, 0.0,
                    12, 12, 0, 0);

	str = obj.getUserFullName();
        roleFullNameTextField = new ISOLatinField(-1, str, 15);
        roleFullNameTextField.setMinimumSize(roleFullNameTextField.getPreferredSize());
	roleFullNameLabel.setLabelFor(roleFullNameTextField);

        Constraints.constrain(this,
            roleFullNameTextField,
            1, row,
            1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST,
            1.0, 0.0,
            12, 12, 0, 0);

        row++;



        JLabel roleIdLabel0 = new JLabel();
        setUpLabel(roleIdLabel0, "role_props_id");
        Constraints.constrain(this,
                    roleIdLabel0,
                    0, row,
                    1, 1,
                    GridBagConstraints.NONE,
                    GridBagConstraints.WEST,
                    0.0, 0.0,
                    12, 12, 0, 0);

	str = obj.getUserID();
        // The ID is shown but not edited. updateGenProps never reads this label, so this panel
        // never changes the ID.
        this.roleIdLabel = new SelectableLabel(str);
        this.roleIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	this.roleIdLabel.setMinimumSize(this.roleIdLabel.getPreferredSize());
	roleIdLabel0.setLabelFor(roleIdLabel);
        Constraints.constrain(this,
            this.roleIdLabel,
            1, row,
            1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST,
            1.0, 0.0,
            12, 12, 0, 0);

	row++;

        /** description
         */
        JLabel descLabel = new JLabel();
        setUpLabel(descLabel, "role_description");
        Constraints.constrain(this,
                    descLabel,
                    0, row,
                    1, 1,
                    GridBagConstraints.NONE,
                    GridBagConstraints.WEST,
                    0.0, 0.0,
                    12, 12, 0, 0);
        
	str = obj.getUserDescription();
        roleDescriptionTextArea = new JTextArea(3, 15);
        // The ISOLatinDocument is installed before setText, so the initial description goes into
        // the new document and not into the default one it replaces.
        roleDescriptionTextArea.setDocument(
		new ISOLatinDocument(
		    256,
		    roleDescriptionTextArea));
	roleDescriptionTextArea.setText(str);
        roleDescriptionTextArea.setLineWrap(true);
        roleDescriptionTextArea.setWrapStyleWord(true);
        roleDescriptionTextArea.setMinimumSize(roleDescriptionTextArea.getPreferredSize());
        // The grid gets the scroll pane, not the text area. The label still points at the text
        // area so its mnemonic focuses the text.
        JScrollPane roleDescriptionScrollPane = new JScrollPane(roleDescriptionTextArea);

	descLabel.setLabelFor(roleDescriptionTextArea);
        Constraints.constrain(this,
            roleDescriptionScrollPane,
            1, row,
            1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.WEST,
            1.0, 0.0,
            12, 12, 0, 0);

        row++;


	/* Shell */
        JLabel preferredShellLabel = new JLabel(ResourceStrings.getString(bundle, 
                                "role_props_shell"));
        setUpLabel(preferredShellLabel, "role_props_shell");
        Constraints.constrain(this,
                    preferredShellLabel,
                    0, row,
                    1, 1,
                    GridBagConstraints.NONE,
                    GridBagConstraints.NORTHWEST,
                    0.0, 0.0, 
                    12, 12, 0, 0);

        Object choices[] = new Object[3];
        choices[PFBOURNE_INDEX] = ResourceStrings.getString(bundle, "role_bourne");
        choices[PFCSHELL_INDEX] = ResourceStrings.getString(bundle, "role_c");
        choices[PFKORN_INDEX] = ResourceStrings.getString(bundle, "role_korn");
        shellComboBox = new JComboBox(choices);

        preferredShellLabel.setLabelFor(shellComboBox);

	getSelectedShell(obj);

	// The last row is the only one with a vertical weight of 1.0. Together with the NORTHWEST
	// anchor, it takes up any extra height so the rows above stay packed at the top.
	Constraints.constrain(this,
		    shellComboBox,
		    1, row,
		    1, 1,
		    GridBagConstraints.NONE,
		    GridBagConstraints.NORTHWEST,
		    1.0, 1.0,
		    12, 12, 0, 0);

    }

    private void setUpLabel(JLabel label, String theKey) {
	// ActionString takes both the visible text and the mnemonic from one resource key. The field
	// is overwritten on every call.
	actionString = new ActionString(bundle, theKey);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());	
    }

    public boolean isUserNameSyntaxOK() {

        // The error text is read from CheckSyntax right after the failed check, and an error
        // dialog shows it before false is returned.
        if (CheckSyntax.isNameOK(roleNameTextField.getText()))
            return true;
        else {
            String errStr = CheckSyntax.getErrorString();
            new ErrorDialog(theApp.getFrame(), errStr);
            return false;
        }
    }

    public boolean isDescriptionSyntaxOK() {

        // Same pattern as the name check, using the description length rule.
        if (CheckSyntax.isDescLenOK(roleDescriptionTextArea.getText()))
            return true;
        else {
            String errStr = CheckSyntax.getErrorString();
            new ErrorDialog(theApp.getFrame(), errStr);
            return false;
        }
    }



    /**
     * Despite its name, this method sets the combo box selection from the role. Missing service
     * attributes act as an empty set, and a missing shell counts as ROLE_BOURNE. ROLE_KORN selects
     * index 2, ROLE_CSHELL index 1, and any other value index 0. A temporary SolServicesAttr
     * created here is not stored on obj.
     */
    private void getSelectedShell(UserObj obj) {

	String shell;
	int selectedIdx;
	
	SolServicesAttr solSvs = obj.getSolServicesAttr();


	if (solSvs == null) {
	    solSvs = new SolServicesAttr();
	}
	    
	shell = solSvs.getInitialShell();

	if (shell == null) {
	    // use the default solaris shell
	    shell = SolServicesAttr.ROLE_BOURNE;

	}

	if (shell.equals(SolServicesAttr.ROLE_KORN)) {
	    selectedIdx = PFKORN_INDEX;
	} else if (shell.equals(SolServicesAttr.ROLE_CSHELL)) {
	    selectedIdx = PFCSHELL_INDEX;
	} else {
	    selectedIdx = PFBOURNE_INDEX;
	}
	shellComboBox.setSelectedIndex(selectedIdx);
    }

    // set shell attributes inside user object
    private UserObj setSelectedShell(UserObj obj) {

	// Maps the combo index back to a shell constant. When nothing is selected and the index is -1,
	// the ROLE_BOURNE default is kept. Missing service attributes are created and stored on obj,
	// and the same object is returned.
	SolServicesAttr solSvs = obj.getSolServicesAttr();


	if (solSvs == null) {
	    solSvs = new SolServicesAttr();
	}
	
	String shell = new String(SolServicesAttr.ROLE_BOURNE);


	switch (shellComboBox.getSelectedIndex()) {
	    case PFBOURNE_INDEX:  {
		shell = new String(SolServicesAttr.ROLE_BOURNE);
		break;
	    }
	    case PFKORN_INDEX: {
		shell = new String(SolServicesAttr.ROLE_KORN);
		break;
	    }
	    case PFCSHELL_INDEX: {
		shell = new String(SolServicesAttr.ROLE_CSHELL);
		break;
	    }
	}
	
	solSvs.setInitialShell(shell);
	obj.setSolServicesAttr(solSvs);
	return obj;
    }

    /**
     * Used to get the general panel data.
     */
    public UserObj updateGenProps(UserObj obj) {
        Object results[] = null, Prof[] = null, serverResults[] = null;
	String  roleDescription, roleName, roleFullName; 

        // Copies the edited text straight into obj and returns that same object. It runs no syntax
        // checks itself, so the name and description checks are separate calls.
        roleDescription = roleDescriptionTextArea.getText();
	roleName = roleNameTextField.getText();
	roleFullName = roleFullNameTextField.getText();
        
	obj.setUserDescription(roleDescription);
	obj.setUserName(roleName);
	obj.setUserFullName(roleFullName);

	return this.setSelectedShell(obj);
    }

}

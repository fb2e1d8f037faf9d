package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.DateWidget;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.ShellComboPanel;
import com.sun.admin.usermgr.client.ShellPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class TemplGenProps extends UMgrPropsPanel {

    private JRadioButton neverexpbutton;
    private JRadioButton expbutton;
    private DateWidget dateField;
    ShellPanel shellCombo;

    private JPanel AccountExpPanel;
    private GenInfoPanel infoPanel;
    private boolean isAcctLocked;
    private boolean isAdd;

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private TemplateObj templObj;
    private ActionString actionString;

    public TemplGenProps(VUserMgr theApp, TemplateObj templObj,
	GenInfoPanel infoPanel, boolean isAdd) {

	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.templObj = templObj;
	this.isAdd = isAdd;
	this.infoPanel = infoPanel;

	createGui();

	Vector helpIds = new Vector(40);

	// Start context help registration
	theApp.addHelpListener(shellCombo, 
		new UMgrContextHelpListener(theApp, helpIds, 
					    this.infoPanel,
					    "utemp_add_gen_shell") );

	// The text field inside the shell panel gets its own help id, separate from the panel as a
	// whole.
	theApp.addHelpListener(shellCombo.getShellTextField(),
		new UMgrContextHelpListener(theApp, helpIds,
					    this.infoPanel,
					"utemp_add_gen_shell_name"));

	// One listener is shared by both radio buttons and the date field, so all three show the same
	// help topic.
	UMgrContextHelpListener FL_ignorable;
	FL_ignorable = 
		new UMgrContextHelpListener(theApp, helpIds, 
					     this.infoPanel,
					     "utemp_add_gen_available");
	neverexpbutton.addFocusListener(FL_ignorable);
	expbutton.addFocusListener(FL_ignorable);
	theApp.addHelpListener(dateField, FL_ignorable);

	// addFocusListener over root panel for default initialization
	focusListener = 
		new UMgrContextHelpListener(theApp, helpIds,
						this.infoPanel,
						"utemp_add_gen");
	// load the help content in the background
	new Thread()
	{
	    public void run()
	    {
	        try
	        {
		     // Help is loaded in the background, and any exception is swallowed so construction
		     // never fails on a missing help id.
		     ContextHelpListener.loadHelp((UMgrContextHelpListener)getFocusListener());
	        }
	        catch (Exception err)
	        {
	            // Cannot find help id
	        }
	    }
	}.start();
    }


    /* 
     * purpose     : Get the Shell object from templateObject and select the 
     *               login shell in the combobox  
     * parameters  : A TemplateObject.
     * return      : void.
     * exception   : none
     */
    private void getSelectedShell(TemplateObj templ){

	// A null template is replaced by an empty TemplateObj so getInitialShell can be called. With
	// no stored shell, or in add mode, the first combo entry is selected.
	if(null == templ){
	    templ = new TemplateObj();
	}

	String path = templ.getInitialShell();
	if (path != null && !isAdd) {
	    shellCombo.setShellPath(path);
	}
	else {
	    shellCombo.getShellCombo().setSelectedIndex(0);
	}
    }


    /* 
     * purpose     : Set the new shell into the template object  
     * parameters  : A TemplateObject.
     * return      : TemplateObject.
     * exception   : none
     */
    private TemplateObj setSelectedShell(TemplateObj templ){

	// A null argument yields a new object, so callers must use the returned template rather than
	// the argument.
	if(null == templ){
	    templ = new TemplateObj();
	}

	templ.setInitialShell(shellCombo.getShellPath());

	return templ;
    }


    /*
     * purpose      : Get the Expire date from the template object.
     * parameters   : A TemplateObject.
     * return       : date in string format, empty if none
     * exception    : none
     */
    private String getExpireDate(TemplateObj templ) {
	// A null template and a null date both map to "", which the GUI reads as "never expires".
	if (templ == null) return "";
	String str = templ.getAccountExpireDate();
	if (str == null) return (new String(""));
	return str;
    }

    /*
     * purpose     : Sets the new Expire date into the Templateobject
     * parameters  : A TemplateObject.
     * return      : TemplateObject.
     * exception   : none
     */
    private TemplateObj setExpireDate(TemplateObj templ){

	if(null == templ){
	    templ = new TemplateObj();
	}

	// Retrieve what values are changed
	templ.setIsAccountLocked(false);
	// The lock flag is always cleared. "Never expires" is stored as an empty date string. If
	// neither button is selected, the stored date is left unchanged.
	if(neverexpbutton.isSelected()){
	    templ.setAccountExpireDate("");
	}
	else if(expbutton.isSelected()){
	    templ.setAccountExpireDate(dateField.getDateString());
	}

	return templ;
    }

    /*
     * purpose     : Draws the GUI Components in the panel.  
     * parameters  : none
     * return      : void.
     * exception   : none
     */
    private void createGui() {
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	setLayout(gridbag);
	setLayout(gridbag);

	/*
         * panel containing the login shell selection - sol_gen_props_shell 
         */
	JPanel loginShellPanel = new JPanel();
	loginShellPanel.setLayout(gridbag);
	loginShellPanel.setBorder(BorderFactory.createTitledBorder(
			ResourceStrings.getString(bundle, "sol_gen_props_loginShell"))
			);
	JLabel label = new JLabel();
	setUpLabel(label,  "sol_gen_props_shell");
	// The combo keeps its default selection in add mode; a stored shell is applied only when
	// editing.
	shellCombo = new ShellComboPanel(bundle,"", null);
	if (!isAdd) getSelectedShell(templObj);
	label.setLabelFor(shellCombo.getShellCombo());
	Constraints.constrain(loginShellPanel, label, 0 , 0, 1, 1,
		      GridBagConstraints.NONE, GridBagConstraints.WEST, 0, 
		      1.0, 0, 24, 0, 0);
	Constraints.constrain(loginShellPanel, shellCombo, 1, 0, 1, 1,
		      GridBagConstraints.NONE, GridBagConstraints.WEST,
		      1.0, 1.0, 0, 52, 0, 5);

	/*
	 * panel containing options to specify accounts
	 * availability.
	 */
	AccountExpPanel = new JPanel();
	AccountExpPanel.setLayout(gridbag);
	TitledBorder AccountExpTitle =
		BorderFactory.createTitledBorder(
		ResourceStrings.getString(bundle,
				"sol_gen_props_AccTitle")
				);
	AccountExpPanel.setBorder(AccountExpTitle);

	neverexpbutton = new JRadioButton(
	    ResourceStrings.getString(bundle,
			    "sol_gen_props_accAvail"), true);
	setUpToggle(neverexpbutton, "sol_gen_props_accAvail");

	expbutton = new JRadioButton(
	    ResourceStrings.getString(bundle,
			    "sol_gen_props_accLock"), true);
	setUpToggle(expbutton, "sol_gen_props_accLock");

	//Listen to radio button events
	RadioBListener listener = new RadioBListener();
	neverexpbutton.addActionListener(listener);
	expbutton.addActionListener(listener);

	//Group the radio buttons
	ButtonGroup group = new ButtonGroup();
	group.add(neverexpbutton);
	group.add(expbutton);

	if(templObj !=null)
	    dateField = new DateWidget(theApp.getFrame(),getExpireDate(templObj));
	else
	    dateField = new DateWidget(theApp.getFrame());


	// An empty date string means no expiry. It selects "never expires" and disables the widget;
	// any other value selects the expiry option and enables the widget. The ButtonGroup keeps
	// exactly one button selected.
	if(dateField.getDateString().equals("")){
	    dateField.setEnabled(false);
	    neverexpbutton.setSelected(true);
	    expbutton.setSelected(false);
	}
	else{
	    dateField.setEnabled(true);
	    neverexpbutton.setSelected(false);
	    expbutton.setSelected(true);
	}

	Constraints.constrain(AccountExpPanel, neverexpbutton, 0 , 0, 1, 1,
		      GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0,
		      1.0, 0, 24, 0, 0);
	Constraints.constrain(AccountExpPanel, expbutton, 0 , 1, 1, 1,
		      GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0,
		      1.0, 0, 24, 0, 0);
	// The date widget sits below the two radio buttons with a larger left inset, which indents it
	// under the expiry option.
	Constraints.constrain(AccountExpPanel, dateField, 0, 2, 1, 1,
		      GridBagConstraints.BOTH, GridBagConstraints.WEST,
		      1.0, 1.0, 0, 45, 0, 0);

	setLayout(gridbag);
	Constraints.constrain(this, loginShellPanel, 0, 0, 1, 1,
		      GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0,
		      1.5, 10, 16, 5, 16);
	Constraints.constrain(this, AccountExpPanel, 0 , 2, 1, 1,
		      GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.0,
		      1.0, 5, 16, 12, 16);

    }

    private void setUpLabel(JLabel label, String key) {
	// Each call overwrites actionString; the field only carries the value between the two lines
	// that follow.
	actionString = new ActionString(bundle,key);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setUpToggle(JToggleButton btn, String key) {
	actionString = new ActionString(bundle,key);
	btn.setText(actionString.getString());
	btn.setMnemonic(actionString.getMnemonic());
    }

    /* 
     * purpose     : check for correct syntax of expire date
     * parameters  : none
     * return      : boolean.
     * exception   : none
     */
    private boolean isExpireDateSyntaxOK() {

	boolean isOK = true;;
	// The date is checked only while the expiry option is selected; with "never expires" any
	// widget contents pass.
	if(expbutton.isSelected()){
 	    if(dateField.isYearNotPast() && dateField.isValidDate())
		isOK = true;
	    else
		isOK = false;
	}

	return isOK;
    }

    /*
     * purpose     : Check that a login shell is given
     */
    private boolean isShellSyntaxOK() {

	boolean isOK = true;
	// An empty shell path is rejected, and an ErrorDialog is built with the er_invalid_shell
	// message.
	if (shellCombo.getShellPath().equals("")) {
	    String errMsg = ResourceStrings.getString(bundle,"er_invalid_shell");
	    ErrorDialog dialog = new ErrorDialog( theApp.getFrame(),
						  errMsg );
	    isOK = false;
	}
	return isOK;
    }

    /*
     * purpose      : Check that the shell and expire date are valid.
     * parameters   : none
     * return       : boolean
     * exception    : none
     */
    public boolean isUpdateGenOK() {

	// The shell is checked first, and a shell failure returns before the date is checked. A date
	// failure returns false without any dialog from this class.
	if(!isShellSyntaxOK())
	    return false;
	if(!isExpireDateSyntaxOK())
	    return false;
	return true;
    }

    /*
     * purpose      : Updates the Template Object
     * parameters   : A TemplateObject.
     * return       : TemplateObject.
     * exception    : none
     */
    public TemplateObj updateGen(TemplateObj templ) {
	// The shell is written first, and setExpireDate receives that result. A null template
	// therefore yields one new object carrying both values.
	templ = setSelectedShell(templ);
	return setExpireDate(templ);
    }


    /*
     * purpose     :Class to handle the button events  
     */
    class RadioBListener implements ActionListener {
	/**
	 * Switching options only enables or disables the date widget and never clears its text.
	 * setExpireDate ignores that text while "never expires" is selected.
	 */
	public void actionPerformed(ActionEvent e) {
	    if(e.getSource() == neverexpbutton) {
		dateField.setEnabled(false); 
	    }
	    else if(e.getSource() == expbutton) {
		dateField.setEnabled(true); 
	    }
	    AccountExpPanel.repaint();
	}
    }
}

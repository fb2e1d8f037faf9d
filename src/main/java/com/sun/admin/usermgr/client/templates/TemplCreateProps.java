/*
 * Builds a properties panel with two text fields inside a titled, bordered subpanel: one holds the
 * template's before script and one its after script. When editing an existing template, the fields
 * are filled from it, and updateOnCreate copies their text back. The constructor builds the GUI
 * first, then gives each field a context-help focus listener, then loads help for the panel's
 * default listener on a background thread.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TemplCreateProps extends UMgrPropsPanel {

    JButton btn2, btn3;

    JTextField beforeScriptTextField;
    JTextField afterScriptTextField;

    /**
     * Set to this in the constructor before createGui, which uses it as the outer container when
     * placing the bordered panel.
     */
    TemplCreateProps templCreateProps;
    VUserMgr theApp;
    private ResourceBundle bundle;
    TemplateObj templObj;
    private boolean isAdd;
    GenInfoPanel infoPanel;

    public TemplCreateProps(VUserMgr theApp, TemplateObj templObj,
	GenInfoPanel infoPanel, boolean isAdd) {

	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.templObj = templObj;
	this.isAdd = isAdd;
	// Must be assigned before createGui runs, or the outer constrain call there would receive null
	// as its container.
	this.templCreateProps = this;
	this.infoPanel = infoPanel;

	// Has to come before the focus listeners below, because it creates the two text fields they
	// attach to.
	createGui();

	// The three help listeners share this one vector.
	Vector helpIds = new Vector(4);
	beforeScriptTextField.addFocusListener(
		new UMgrContextHelpListener(theApp, helpIds,
						this.infoPanel,
						"utemp_add_before_script")
		);
	afterScriptTextField.addFocusListener(
		new UMgrContextHelpListener(theApp, helpIds,
						this.infoPanel,
						"utemp_add_after_script")
		);

	// addFocusListener over root panel for default initialization
	focusListener = new UMgrContextHelpListener(theApp, helpIds,
						this.infoPanel,
						"utemp_add_init");
	// load the help content in the background
	new Thread()
	{
	    public void run()
	    {
	        try
	        {
		    // Runs off the calling thread, so the constructor returns without waiting; any
		    // exception is swallowed and simply leaves help unloaded.
		    ContextHelpListener.loadHelp((UMgrContextHelpListener)getFocusListener());
	        }
	        catch (Exception err)
	        {
	            // Cannot find help id
	        }
	    }
	}.start();
    }


    private void createGui() {

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
	this.setLayout( gridbag );
        JPanel panel = new JPanel();
	panel.setBorder(BorderFactory.createTitledBorder(
		ResourceStrings.getString(bundle, "templ_scripts"))
		);
        panel.setLayout(gridbag);
	Constraints.constrain(templCreateProps, panel, 0, 0,
				      1, 1, GridBagConstraints.BOTH,
				      GridBagConstraints.CENTER, 1.0, 0.8,
				      12, 16, 12, 16);

	FlowArea area = new FlowArea(ResourceStrings.getString(bundle,
					"templ_before_run"));

	JLabel label = new JLabel(ResourceStrings.getString(bundle,
						"templ_before_script"));
        beforeScriptTextField = new JTextField(15);

        // Pinning the minimum to the preferred size of 15 columns keeps GridBagLayout from
        // shrinking the field to nothing when space is tight.
        beforeScriptTextField.setMinimumSize(
				beforeScriptTextField.getPreferredSize());
	// When editing, the fields show the template's current scripts; when adding, they start empty.
	if (!isAdd) {
	    beforeScriptTextField.setText( templObj.getScriptBefore() );
	}

	// Both buttons use the same label key, and neither gets a listener in this panel.
	btn2 = new JButton(ResourceStrings.getString(bundle,
					"mu_wiz_usernames_btn1"));

	FlowArea area1 = new FlowArea(ResourceStrings.getString(bundle,
					"templ_after_run"));

	JLabel label1 = new JLabel(ResourceStrings.getString(bundle,
						"templ_after_script"));
        afterScriptTextField = new JTextField(15);


        afterScriptTextField.setMinimumSize(
				afterScriptTextField.getPreferredSize());
	
	if (!isAdd) {
	    afterScriptTextField.setText( templObj.getScriptAfter() );
	}

	btn3 = new JButton(ResourceStrings.getString(bundle,
					"mu_wiz_usernames_btn1"));

	// Rows run 0 before-text area, 1 before label/field/button, 2 after-text area, 3 after
	// label/field/button; the areas span all three columns.
	int i = 0;
	Constraints.constrain(panel, area, 0, i, 3, 1, GridBagConstraints.BOTH,
				      GridBagConstraints.WEST, 0.0, 0.0,
				      12, 12, 0, 0);
	i++;
	Constraints.constrain(panel, label, 0, i, 1, 1, GridBagConstraints.NONE,
				      GridBagConstraints.WEST, 0.0, 0.0,
				      12, 12, 0, 0);
	Constraints.constrain(panel, beforeScriptTextField, 1, i, 1, 1,
				      GridBagConstraints.NONE,
				      GridBagConstraints.WEST, 0.0, 0.0,
				      12, 12, 0, 0);
	// A horizontal weight of 1.0 on the button column takes up the extra width, so the label and
	// field stay packed to the left.
	Constraints.constrain(panel, btn2, 2, i, 1, 1, GridBagConstraints.NONE,
				      GridBagConstraints.WEST, 1.0, 0.0,
				      12, 5, 0, 0);
	i++;
	Constraints.constrain(panel, area1, 0, i, 3, 1, GridBagConstraints.BOTH,
				      GridBagConstraints.WEST, 0.0, 0.0,
				      12, 12, 0, 0);
	i++;
	Constraints.constrain(panel, label1, 0, i, 1, 1,GridBagConstraints.NONE,
				      GridBagConstraints.NORTHWEST, 0.0, 0.0,
				      12, 12, 0, 0);
	Constraints.constrain(panel, afterScriptTextField, 1, i, 1, 1,
				      GridBagConstraints.NONE,
				      GridBagConstraints.NORTHWEST, 0.0, 0.0,
				      12, 12, 0, 0);
	// A vertical weight of 1.0 on the last row absorbs the extra height, so with NORTHWEST
	// anchoring all rows sit at the top.
	Constraints.constrain(panel, btn3, 2, i, 1, 1,GridBagConstraints.NONE,
				      GridBagConstraints.NORTHWEST, 1.0, 1.0,
				      12, 5, 0, 0);

    }

    /**
     * Performs no checks and always reports the values as acceptable.
     */
    public boolean isUpdateOnCreateOK() {
	return true;
    }

    /**
     * Mutates the template passed in and returns that same object; a null argument throws
     * NullPointerException.
     */
    public TemplateObj updateOnCreate(TemplateObj templObj) {
	templObj.setScriptBefore(
			beforeScriptTextField.getText() );
	templObj.setScriptAfter(
			afterScriptTextField.getText() );
	return templObj;
    }
}

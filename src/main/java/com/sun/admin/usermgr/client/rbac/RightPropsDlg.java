package com.sun.admin.usermgr.client.rbac;

import java.util.*;
import java.io.*;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.tree.*;
import javax.swing.table.*;
import javax.swing.event.*;
import com.sun.admin.cis.common.*;
import com.sun.admin.usermgr.common.*;
import com.sun.admin.usermgr.client.*;
import com.sun.management.viper.*;
import com.sun.management.viper.console.*;
import com.sun.management.viper.util.*;
import com.sun.management.viper.console.gui.*;
import com.sun.management.viper.console.gui.wizard.*;
import com.sun.management.viper.console.gui.deck.*;
import javax.wbem.client.CIMClient;
import com.sun.admin.usermgr.server.*;
import com.sun.trustedsolaris.*;
import com.sun.admin.usermgr.client.users.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

/**
 * A right's properties, or a new right's: its tabs beside their context help, OK (which adds or
 * modifies the right and closes the dialog once the tabs accept it) and Cancel. The rights view
 * keeps one dialog and loads each right into it.
 */
public class RightPropsDlg extends JDialog {
    public Object helpScrollPane;
    private VUserMgr theApp;
    private RightTabs rightTabs;
    private JButton okButton;
    private RightObj rightObj;
    private boolean isNew;

    public RightPropsDlg(VUserMgr theApp, JFrame frame) {
	super(frame, "", false);
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	GenInfoPanel infoPanel = new GenInfoPanel(this);
	helpScrollPane = infoPanel;
	rightTabs = new RightTabs(theApp, infoPanel, this);
	okButton = new JButton(ResourceStrings.getString(bundle, "warning_OK"));
	JPanel buttons = theApp.okCancelButtons(this, okButton,
	    () -> rightTabs.isUpdatePropsOK(rightObj));
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(rightTabs, BorderLayout.CENTER);
	getContentPane().add(infoPanel, BorderLayout.EAST);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
	setLocationRelativeTo(frame);
    }

    /** Loads right r into the tabs; a null right with isNew set starts a new, blank one. */
    public void loadRight(RightObj r, boolean isNew) {
	ResourceBundle bundle = theApp.getResourceBundle();
	this.isNew = isNew;
	if (r == null) {
	    r = new RightObj("");
	    r.setRightDescription("");
	    r.setProfAttr(new ProfAttrObj(""));
	    r.setExecAttrs(new ArrayList());
	}
	rightObj = r;
	setTitle(isNew ? ResourceStrings.getString(bundle, "right_add_title")
	    : ResourceStrings.getString(bundle, "right_props_title") + " " + r.getRightName());
	rightTabs.loadRight(r, isNew);
	okButton.setEnabled(theApp.getUserMgr().hasUserMgrWriteAuth());
    }

    public void enablePropOKBtn() {
	okButton.setEnabled(theApp.getUserMgr().hasUserMgrWriteAuth());
    }

    public void disablePropOKBtn() {
	okButton.setEnabled(false);
    }
}

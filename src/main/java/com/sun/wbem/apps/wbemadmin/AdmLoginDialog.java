package com.sun.wbem.apps.wbemadmin;

import com.sun.wbem.apps.common.CIMClientObject;
import com.sun.wbem.apps.common.ContextHelpListener;
import com.sun.wbem.apps.common.LoginDialog;
import com.sun.wbem.apps.common.Util;
import com.sun.wbem.cim.CIMNameSpace;

import java.awt.Frame;
import java.awt.event.WindowEvent;

/** 
 * This class displays a login dialog to the user.
 */
public class AdmLoginDialog extends LoginDialog {

    /**
     * Displays the login screen and sets up context help on focus correctly.
     * @param f Parent frame
     */
    public AdmLoginDialog(Frame f) {
        super(f, 12, 0);

	setDefaultFocusListener(new ContextHelpListener(infoPanel, 
	    "cimadmin", "admtool_000.htm"), true);
	uname.addFocusListener(new ContextHelpListener(infoPanel, 
	    "cimadmin", "admtool_030.htm"));
	pass.addFocusListener(new ContextHelpListener(infoPanel, 
	    "cimadmin", "admtool_040.htm"));
	
	show();
    }

    public void cancelClicked() {
	// Cancel clears loggedIn, so a cancelled dialog reads as not logged in.
	loggedIn = false;
	dispose();
    }

    public void okClicked() {
	setCursor(Util.waitCursor);
	CIMNameSpace ns = new CIMNameSpace("", "root\\security");
	// On a failed login the dialog stays open and loggedIn is left unchanged, so the user can
	// retry.
	if (CIMClientObject.initialize(ns.getHost(), ns.getNameSpace(), 
		getUserName(), getPassword())) { 
	    loggedIn = true;
	    dispose();
	}
	// Runs after both success and failure, so the wait cursor never stays on.
	setCursor(Util.defaultCursor);
    } 

    /**
     * Puts the focus on the user name field when the dialog opens.
     */
    public void windowOpened(WindowEvent e) {
	uname.requestFocus();
    }
}

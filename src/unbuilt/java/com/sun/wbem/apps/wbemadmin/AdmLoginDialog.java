/*
 * Login dialog for the admin tool. The constructor attaches context-help listeners to the dialog's
 * default focus and to the user name and password fields, then shows it. OK tries to start a CIM
 * client session in the root\security namespace with the entered credentials; it sets loggedIn and
 * closes only on success. Cancel clears loggedIn and closes.
 */
package com.sun.wbem.apps.wbemadmin;

import com.sun.wbem.apps.common.CIMClientObject;
import com.sun.wbem.apps.common.ContextHelpListener;
import com.sun.wbem.apps.common.LoginDialog;
import com.sun.wbem.apps.common.Util;
import com.sun.wbem.cim.CIMNameSpace;

import java.awt.Frame;
import java.awt.event.WindowEvent;

public class AdmLoginDialog extends LoginDialog {

	public AdmLoginDialog(Frame f) {
		super(f, 12, 0);

		setDefaultFocusListener(new ContextHelpListener(infoPanel, 
			"cimadmin", "admtool_000.htm"), false);

		uname.addFocusListener(new ContextHelpListener(infoPanel, 
			"cimadmin", "admtool_030.htm"));

		pass.addFocusListener(new ContextHelpListener(infoPanel, 
			"cimadmin", "admtool_040.htm"));

		show();
	}


	public void cancelClicked() {
		loggedIn = false;
		dispose();
	}


	public void okClicked() {

		// initialize CIMClientObject
		setCursor(Util.waitCursor);
		// The host passed below comes from this namespace object, not from user input.
		CIMNameSpace cns = new CIMNameSpace("", "root\\security");

		// On failure the dialog stays open for another try; the cursor is restored either way.
		if (CIMClientObject.initialize(cns.getHost(), cns.getNameSpace(), 
				getUserName(), getPassword())) {
			loggedIn = true;
			dispose();
		}
		setCursor(Util.defaultCursor);
	}

	public void windowOpened(WindowEvent w) {
		uname.requestFocus();
	}
}

/*
 * Builds the mail property panel, which shows the user's mail server and an informational mailbox
 * path. The server is an editable text field only when the application is not in local scope;
 * otherwise it is a fixed label. The scope is read once in the constructor before createGui, and
 * isMailSyntaxOK and updateSolMailProps read it again to know whether the text field exists.
 */
package com.sun.admin.usermgr.client.users;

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
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SolMailProps
    extends UMgrPropsPanel {

    private GenInfoPanel infoPanel;
    /**
     * Set by setUpScopeContext; when true, nsTextField is never created and stays null.
     */
    private boolean isLocalScope;
    private ISOLatinField nsTextField;
    private JLabel server;
    private VUserMgr theApp;

    private ResourceBundle bundle;

    public SolMailProps (VUserMgr theApp, UserObj obj,
	GenInfoPanel infoPanel) {
	this.infoPanel = infoPanel;
	this.theApp = theApp;
	this.bundle = this.theApp.getResourceBundle();

	// The scope must be known before createGui, which chooses between field and label from it.
	setUpScopeContext();
	createGui(obj);
	Vector nameVector = new Vector(2);

	// context sensitive help listeners
	focusListener = new UMgrContextHelpListener(theApp, nameVector,
	    this.infoPanel, "uprop_mail");
	// Help loads on a separate thread so the constructor does not wait; any exception is
	// discarded.
	new Thread() {
	    public void run() {
	        try {
		    ContextHelpListener.loadHelp((UMgrContextHelpListener)
		        (getFocusListener()));
		} catch (Exception sub) {
		}
	    }
	}.start();

	// In local scope there is no text field, so no server help listener is attached.
	if (!isLocalScope) {
	    nsTextField.addFocusListener(new UMgrContextHelpListener(theApp,
	        nameVector, this.infoPanel, "uprop_mail_server"));
	}
    }

    private void setUpScopeContext() {
	isLocalScope = theApp.getApplicationContext().isLocalScope();
    }

    private void createGui(UserObj userObj) {
	JPanel panelOne;
	SolServicesAttr mail;

	// Stays empty when the user has no services attribute or no stored mail server.
	String mailServer = "";

	if (userObj.getSolServicesAttr() != null) {
	    mail = userObj.getSolServicesAttr();
	    if (mail.getMailServer() != null) {
		mailServer = mail.getMailServer();
	    }
	}

	// layout parameter calls
	java.awt.GridBagLayout gbl = new java.awt.GridBagLayout();
	java.awt.GridBagConstraints cons = new java.awt.GridBagConstraints();

	setLayout(gbl);
	panelOne = new JPanel();
	panelOne.setBorder(BorderFactory.createTitledBorder(
	    ResourceStrings.getString(bundle, "sol_mail_props_info")));
	panelOne.setLayout(gbl);

	Constraints.constrain(this, panelOne, 0, 0, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.CENTER, 1.0, 0.4, 20, 16, 220, 16);

	// step two: add server label and textfield to panel
	// if remote application context, then show textfield
	// if local application context, then simply show a label
	//	indicating name of mail server

	Constraints.constrain(panelOne, new JLabel(ResourceStrings.getString(
	    bundle, "au_wiz_mail_lbl2")), 0, 0, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.WEST, 1.0, 0.0, 10, 24, 0, 0);

	if (!isLocalScope) {
	    nsTextField = new ISOLatinField(-1, mailServer, 15);
	    nsTextField.setMinimumSize(nsTextField.getPreferredSize());
	    Constraints.constrain(panelOne, nsTextField, 1, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 9.0, 0.0, 10, 16, 0, 0);
	} else {
	    server = new JLabel(mailServer);
	    Constraints.constrain(panelOne, server, 1, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 9.0, 0.0, 10, 16, 0, 0);
	}

	// step three: add mail box info
	// note that this mail box info is merely informational

	Constraints.constrain(panelOne, new JLabel(ResourceStrings.getString(
	    bundle, "sol_mail_box")), 0, 1, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 24, 0, 0);

	// Display-only path formed by appending the user name to DEFAULT_MAILBOX_DIRECTORY; nothing
	// here writes it back to the user.
	String mailBox = new String(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY).
	    concat(userObj.getUserName());

	Constraints.constrain(panelOne, new JLabel(mailBox), 1, 1, 1, 1, GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST, 9.0, 1.0, 10, 16, 0, 0);
    }

    public boolean isMailSyntaxOK() {
	if (!isLocalScope) {
	    // Remote-scope server text is checked with the same rule used for home-directory servers.
	    // A failure shows the error in a dialog and returns false; local scope has nothing to
	    // check.
	    if (CheckSyntax.isHomeDirServerOK(nsTextField.getText())) {
		return true;
	    } else {
		new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
		return false;
	    }
	} else {
	    return true;
	}
    }

    /**
     * Only in remote scope is the server copied from the field and the attribute set on the user.
     * In local scope the user is returned unchanged, and any attribute created just below is
     * discarded.
     */
    public UserObj updateSolMailProps(UserObj userToUpdate) {
	SolServicesAttr mail;

	mail = userToUpdate.getSolServicesAttr();
	if (mail == null) {
	    mail = new SolServicesAttr();
	}

	if (!isLocalScope) {
	    mail.setMailServer(nsTextField.getText());
	    userToUpdate.setSolServicesAttr(mail);
	}

	return userToUpdate;
    }
}

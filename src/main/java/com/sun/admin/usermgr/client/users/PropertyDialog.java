/*
 * Builds a dialog titled with the user's name: the user's AdminUserTabs in the centre, a
 * GenInfoPanel on the east side and OK and Cancel at the bottom. OK passes the user to
 * isUpdatePropsOK and closes the dialog only when that returns true. Cancel closes it without
 * writing anything.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A user's properties: the user's tabs, their context help, and OK, which writes the changes
 * (the dialog stays open when they are refused), and Cancel.
 */
public class PropertyDialog extends JDialog {

    public PropertyDialog(VUserMgr theApp, JFrame frame, final UserObj user) {
	// false makes the dialog non-modal. The constructor only packs and places it, so the caller
	// must still make it visible.
	super(frame, user.getUserName(), false);
	ResourceBundle bundle = theApp.getResourceBundle();
	GenInfoPanel infoPanel = new GenInfoPanel(this);
	// user is final so the OK listener can pass it to isUpdatePropsOK. The same infoPanel object
	// is given to the tabs and also added to the east region.
	final AdminUserTabs tabs = new AdminUserTabs(theApp, user, infoPanel, true);
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton ok = new JButton(ResourceStrings.getString(bundle, "warning_OK"));
	JButton cancel = new JButton(ResourceStrings.getString(theApp.getCisBundle(), "cancel_button"));
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (tabs.isUpdatePropsOK(user))
		    dispose();
	    }
	});
	cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dispose();
	    }
	});
	buttons.add(ok);
	buttons.add(cancel);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(tabs, BorderLayout.CENTER);
	getContentPane().add(infoPanel, BorderLayout.EAST);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	// pack sizes the dialog to the preferred sizes of its three regions. setLocationRelativeTo
	// then centres it over frame, or on the screen when frame is null.
	pack();
	setLocationRelativeTo(frame);
    }
}

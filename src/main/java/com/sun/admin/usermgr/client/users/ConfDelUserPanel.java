package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The question asked before the selected users are deleted, with what else may go with them.
 */
public class ConfDelUserPanel extends JPanel {

    private JCheckBox homeDir;
    private JCheckBox mailBox;

    public ConfDelUserPanel(VUserMgr theApp) {
	ResourceBundle bundle = theApp.getResourceBundle();
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(new JLabel(ResourceStrings.getString(bundle, "warning_user")));
	homeDir = new JCheckBox(ResourceStrings.getString(bundle, "user_pol_del_homedir"));
	add(homeDir);
	mailBox = new JCheckBox(ResourceStrings.getString(bundle, "user_pol_del_mailbox"));
	add(mailBox);
    }

    /** Whether the home directory goes too. */
    public boolean delHomeDir() {
	return homeDir.isSelected();
    }

    /** Whether the mailbox goes too. */
    public boolean delMailBox() {
	return mailBox.isSelected();
    }
}

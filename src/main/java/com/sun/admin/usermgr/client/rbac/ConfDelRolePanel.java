package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The question asked before the selected roles are deleted, with what else may go with them.
 */
public class ConfDelRolePanel extends JPanel {

    private JCheckBox homeDir;

    public ConfDelRolePanel(VUserMgr theApp) {
	ResourceBundle bundle = theApp.getResourceBundle();
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(new JLabel(ResourceStrings.getString(bundle, "warning_role")));
	homeDir = new JCheckBox(ResourceStrings.getString(bundle, "user_pol_del_homedir"));
	add(homeDir);
    }

    /** Whether the home directory goes too. */
    public boolean delHomeDir() {
	return homeDir.isSelected();
    }
}

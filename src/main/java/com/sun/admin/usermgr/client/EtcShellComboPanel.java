package com.sun.admin.usermgr.client;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * The shell chooser of a system with /etc/shells: exactly the shells that file lists.
 */
public class EtcShellComboPanel extends ShellPanel {

    public EtcShellComboPanel(ResourceBundle bundle, String label, ArrayList shells) {
	for (int i = 0; shells != null && i < shells.size(); i++)
	    addShell((String) shells.get(i), (String) shells.get(i));
    }
}

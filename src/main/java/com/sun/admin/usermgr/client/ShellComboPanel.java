package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ResourceStrings;

import java.util.ResourceBundle;

/**
 * The shell chooser of a system without /etc/shells: the standard shells and "other".
 */
public class ShellComboPanel extends ShellPanel {

    private static final String[][] SHELLS = {
	{"shell_bourne", "/bin/sh"},
	{"shell_korn", "/bin/ksh"},
	{"shell_c", "/bin/csh"},
	{"shell_bash", "/bin/bash"},
    };

    /**
     * @param label not shown (the caller labels the panel)
     * @param extra further shell paths to offer, or null
     */
    public ShellComboPanel(ResourceBundle bundle, String label, Object extra) {
	for (int i = 0; i < SHELLS.length; i++)
	    addShell(ResourceStrings.getString(bundle, SHELLS[i][0]), SHELLS[i][1]);
	if (extra instanceof java.util.Collection) {
	    java.util.Iterator it = ((java.util.Collection) extra).iterator();
	    while (it.hasNext()) {
		String p = (String) it.next();
		addShell(p, p);
	    }
	}
	addOther(ResourceStrings.getString(bundle, "shell_other"));
    }
}

/*
 * Builds the confirmation panel shown before mailing lists are deleted: a single label, in a
 * vertical box, whose text comes from the "warning_email" resource.
 */
package com.sun.admin.usermgr.client.email;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The question asked before the selected mailing lists are deleted.
 */
public class ConfDelEmailPanel extends JPanel {


    public ConfDelEmailPanel(VUserMgr theApp) {
	ResourceBundle bundle = theApp.getResourceBundle();
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(new JLabel(ResourceStrings.getString(bundle, "warning_email")));
    }
}

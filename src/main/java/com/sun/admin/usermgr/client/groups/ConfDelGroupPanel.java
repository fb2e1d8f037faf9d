/*
 * Builds the confirmation panel shown before groups are deleted: a single label, in a vertical
 * box, whose text comes from the "warning_group" resource.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The question asked before the selected groups are deleted.
 */
public class ConfDelGroupPanel extends JPanel {


    public ConfDelGroupPanel(VUserMgr theApp) {
	ResourceBundle bundle = theApp.getResourceBundle();
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	add(new JLabel(ResourceStrings.getString(bundle, "warning_group")));
    }
}

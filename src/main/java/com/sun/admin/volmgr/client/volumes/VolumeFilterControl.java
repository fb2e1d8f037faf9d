/*
 * Filters the children of a scope node, keeping those whose payload is a Device and whose full
 * device name contains the typed text. The match is case-sensitive.
 */
package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBaseFilter;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Filters the volume list: the volumes whose name contains the text.
 */
public class VolumeFilterControl extends VBaseFilter {

    private VolumesContent content;
    private JTextField nameField = new JTextField(12);

    public VolumeFilterControl(VolumesContent content) {
	this.content = content;
	JLabel label = new JLabel();
	Util.initLabel(label, "filter_name", nameField);
	add(label);
	add(nameField);
    }

    protected void clearInputFields() {
	nameField.setText("");
    }

    /**
     * Only direct children are tested. Empty text matches every Device child, since indexOf("") is
     * 0. Nodes with other payloads are never kept.
     */
    protected Vector returnMatches(VScopeNode n) {
	Vector matches = new Vector();
	String text = nameField.getText();
	for (Enumeration e = n.children(); e.hasMoreElements(); ) {
	    VScopeNode node = (VScopeNode)e.nextElement();
	    Object payload = node.getPayload();
	    if (payload instanceof Device
		&& Util.getDeviceFullName((Device)payload).indexOf(text) >= 0) {
		matches.add(node);
	    }
	}
	return matches;
    }
}

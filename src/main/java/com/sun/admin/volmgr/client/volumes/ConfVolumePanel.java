package com.sun.admin.volmgr.client.volumes;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the commands an action will run, under a title, for the user to
 * confirm.
 */
public class ConfVolumePanel extends JPanel {

    public ConfVolumePanel(String[] commands, String title) {
	super(new BorderLayout(0, 6));
	StringBuffer text = new StringBuffer();
	for (int i = 0; i < commands.length; i++) {
	    text.append(commands[i]).append('\n');
	}
	JTextArea area = new JTextArea(text.toString(),
	    Math.min(commands.length, 8), 40);
	area.setEditable(false);
	add(new JLabel(title), BorderLayout.NORTH);
	add(new JScrollPane(area), BorderLayout.CENTER);
    }
}

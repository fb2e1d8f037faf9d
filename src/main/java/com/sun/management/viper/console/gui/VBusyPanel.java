package com.sun.management.viper.console.gui;

import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A result pane shown while a tool fetches its data: the message over a running progress bar.
 */
public class VBusyPanel extends JPanel {

	public VBusyPanel(String message) {
		super(new GridBagLayout());
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		JLabel l = new JLabel(message);
		l.setAlignmentX(0.5f);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		p.add(l);
		p.add(bar);
		add(p);
	}
}

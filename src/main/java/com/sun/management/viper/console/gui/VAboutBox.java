package com.sun.management.viper.console.gui;

import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A tool's about box: its title over a description, with an OK button that closes the container
 * the box is shown in.
 */
public class VAboutBox extends JPanel {

	protected JLabel titleLabel = new JLabel();
	protected JTextArea description = new JTextArea();
	protected VContainer container = null;

	public VAboutBox() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(12, 12, 12, 12));
		if (ResourceManager.labelFont != null) {
			titleLabel.setFont(ResourceManager.labelFont);
		}
		titleLabel.setBorder(new EmptyBorder(0, 0, 8, 0));
		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setOpaque(false);
		JButton ok = new JButton(ResourceManager.getString("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (container != null) {
					container.close();
				}
			}
		});
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(ok, BorderLayout.EAST);
		add(titleLabel, BorderLayout.NORTH);
		add(new JScrollPane(description), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setMinimumSize(new Dimension(400, 240));
		setPreferredSize(new Dimension(400, 240));
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	/** Keeps the preferred size no smaller than the minimum the callers set. */
	public void setMinimumSize(Dimension d) {
		super.setMinimumSize(d);
		setPreferredSize(d);
	}

	/** The box becomes the container's component; Enter and Escape close it. */
	public void setContainer(VContainer c) {
		container = c;
		c.setComponent(this);
		AbstractAction close = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				container.close();
			}
		};
		c.setDefaultAction(close);
		c.setCancelAction(close);
	}

	public VContainer getContainer() {
		return container;
	}
}

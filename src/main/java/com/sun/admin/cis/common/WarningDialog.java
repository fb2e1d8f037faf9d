/*
 * Builds and shows a modal confirmation in one constructor call: every public constructor forwards
 * to the private one, which puts either a given panel or a wrapped text message above a
 * right-aligned row holding the confirming button and Cancel. Each button disposes the dialog
 * first and then calls its listener, if there is one. Because the dialog is modal, the constructor
 * returns only after the dialog has closed.
 */
package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A modal confirmation, shown by its constructor: the message, the confirming button (which
 * tells its listener) and Cancel (which tells the cancel listener when one is given).
 */
public class WarningDialog extends JDialog {

    public WarningDialog(JFrame parent, String title, JPanel msgPanel, ActionListener ok,
	    String okLabel) {
	this(parent, title, (Object) msgPanel, ok, null, okLabel);
    }

    public WarningDialog(JFrame parent, String title, String msg, ActionListener ok,
	    String okLabel) {
	// The (Object) cast binds this call to the private constructor; with a String argument the
	// six-argument public constructor would be the most specific match and would call itself.
	this(parent, title, (Object) msg, ok, null, okLabel);
    }

    public WarningDialog(JFrame parent, JPanel msgPanel, ActionListener ok, String okLabel) {
	// Without a title, the common bundle's warning_title is used, or the key itself when the
	// bundle lacks it.
	this(parent, ResourceStrings.getString("warning_title"), (Object) msgPanel, ok, null, okLabel);
    }

    public WarningDialog(JFrame parent, String title, String msg, ActionListener ok,
	    ActionListener cancel, String okLabel) {
	this(parent, title, (Object) msg, ok, cancel, okLabel);
    }

    private WarningDialog(JFrame parent, String title, Object msg, final ActionListener ok,
	    final ActionListener cancel, String okLabel) {
	super(parent, title, true);
	getContentPane().setLayout(new BorderLayout(10, 10));
	if (msg instanceof JPanel) {
	    getContentPane().add((JPanel) msg, BorderLayout.CENTER);
	} else {
	    // Zero rows and 40 columns: the width is set by the columns, and word wrapping sets the
	    // height.
	    JTextArea text = new JTextArea(String.valueOf(msg), 0, 40);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	    text.setEditable(false);
	    text.setOpaque(false);
	    getContentPane().add(text, BorderLayout.CENTER);
	}
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	JButton okButton = new JButton(okLabel);
	JButton cancelButton = new JButton(ResourceStrings.getString("cancel_button"));
	okButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// The dialog is disposed before the listener runs, so the listener sees it already closed.
		dispose();
		if (ok != null)
		    ok.actionPerformed(e);
	    }
	});
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		dispose();
		if (cancel != null)
		    cancel.actionPerformed(e);
	    }
	});
	buttons.add(okButton);
	buttons.add(cancelButton);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	// Enter presses Cancel, so a stray Enter never confirms.
	getRootPane().setDefaultButton(cancelButton);
	pack();
	setLocationRelativeTo(parent);
	// This comes last because a modal setVisible blocks until the dialog closes.
	setVisible(true);
    }
}

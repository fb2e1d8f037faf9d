package com.sun.admin.usermgr.client;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A login shell chooser: a list of shells (name shown, path kept) and, when the list offers
 * "other", a field where any path is typed.
 */
public abstract class ShellPanel extends JPanel {

    protected JComboBox shellCombo = new JComboBox();
    protected JTextField shellTextField = null;
    protected Vector paths = new Vector();
    private String otherName = null;

    protected ShellPanel() {
	setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	add(shellCombo);
    }

    protected void addShell(String name, String path) {
	shellCombo.addItem(name);
	paths.addElement(path);
    }

    /** Adds the "other" entry and its text field. */
    protected void addOther(String name) {
	otherName = name;
	shellCombo.addItem(name);
	paths.addElement(null);
	shellTextField = new JTextField(15);
	shellTextField.setEnabled(false);
	add(shellTextField);
	shellCombo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		shellTextField.setEnabled(otherName.equals(shellCombo.getSelectedItem()));
	    }
	});
    }

    public JComboBox getShellCombo() {
	return shellCombo;
    }

    public JTextField getShellTextField() {
	return shellTextField;
    }

    /** The chosen shell's path (the typed one for "other"). */
    public String getShellPath() {
	int i = shellCombo.getSelectedIndex();
	if (i < 0)
	    return null;
	String p = (String) paths.elementAt(i);
	return (p == null && shellTextField != null) ? shellTextField.getText().trim() : p;
    }

    /** Selects the shell of this path, or "other" with the path typed in. */
    public void setShellPath(String path) {
	int i = paths.indexOf(path);
	if (i >= 0) {
	    shellCombo.setSelectedIndex(i);
	} else if (shellTextField != null) {
	    shellCombo.setSelectedItem(otherName);
	    shellTextField.setText(path);
	}
    }
}

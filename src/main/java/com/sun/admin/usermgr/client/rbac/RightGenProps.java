/*
 * Edits a right's name, description and help file name in three labelled text fields. loadRight
 * copies a RightObj into the fields, and the three syntax checks each show an error dialog and
 * return false on bad input. updateRightGenProps writes the fields back into the right and into
 * its prof_attr entry. The update does no checking of its own, so bad values are refused only if
 * the checks run before it.
 */
package com.sun.admin.usermgr.client.rbac;

import java.util.*;
import java.io.*;
import java.awt.*;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.tree.*;
import javax.swing.table.*;
import javax.swing.event.*;
import com.sun.admin.cis.common.*;
import com.sun.admin.usermgr.common.*;
import com.sun.admin.usermgr.client.*;
import com.sun.management.viper.*;
import com.sun.management.viper.console.*;
import com.sun.management.viper.util.*;
import com.sun.management.viper.console.gui.*;
import com.sun.management.viper.console.gui.wizard.*;
import com.sun.management.viper.console.gui.deck.*;
import javax.wbem.client.CIMClient;
import com.sun.admin.usermgr.server.*;
import com.sun.trustedsolaris.*;
import com.sun.admin.usermgr.client.users.*;
import com.sun.admin.usermgr.client.groups.*;
import com.sun.admin.usermgr.client.templates.*;
import com.sun.admin.usermgr.client.email.*;
import com.sun.admin.usermgr.common.WBEMClient.*;
import com.sun.admin.usermgr.common.cli.*;

/**
 * A right's general tab: its name (set once, when it is added), description and help file name.
 */
public class RightGenProps extends UMgrPropsPanel {
    /**
     * Supplies the resource bundle for labels and the frame that owns error dialogs.
     */
    private VUserMgr theApp;
    private JTextField nameField = new JTextField(24);
    private JTextField descField = new JTextField(30);
    private JTextField helpField = new JTextField(24);

    public RightGenProps(VUserMgr theApp, GenInfoPanel infoPanel, RightTabs tabs) {
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	// focusListener and helpName are inherited from UMgrPropsPanel. The listener gets an empty
	// vector and this tab's help name for the shared info panel.
	helpName = "rtprop_gen";
	focusListener = new UMgrContextHelpListener(theApp, new Vector(4), infoPanel, helpName);
	setLayout(new GridBagLayout());
	row(bundle, "right_gen_name", nameField, 0);
	row(bundle, "right_gen_desc", descField, 1);
	row(bundle, "right_gen_help", helpField, 2);
	// An empty panel in row 3 with weight 1.0 both ways takes up the extra space, so the three
	// rows stay packed at the top.
	Constraints.constrain(this, new JPanel(), 0, 3, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Puts the label right-aligned in column 0 and the field in column 1 of row y. The field takes
     * all horizontal weight, so it stretches when the dialog widens, and setLabelFor ties the
     * label to the field.
     */
    private void row(ResourceBundle bundle, String key, JTextField f, int y) {
	JLabel l = new JLabel(ResourceStrings.getString(bundle, key));
	l.setLabelFor(f);
	Constraints.constrain(this, l, 0, y, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(this, f, 1, y, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
    }

    /**
     * A null name or description shows as an empty field. The name is editable only for a new
     * right, because once a right exists its name is fixed.
     */
    public void loadRight(RightObj r, boolean isNew) {
	nameField.setText(r.getRightName() == null ? "" : r.getRightName());
	nameField.setEditable(isNew);
	descField.setText(r.getRightDescription() == null ? "" : r.getRightDescription());
	String help = r.getProfAttr() == null ? null : r.getProfAttr().getHelpFileName();
	helpField.setText(help == null ? "" : help);
    }

    /** A field of prof_attr may not hold its separator, the colon. */
    private boolean fieldOK(String value, String key, boolean required) {
	// Refuses an empty value only when it is required, but refuses any value holding a colon. For
	// example, "a:b" fails even as an optional help name, while "" fails only for the name.
	if ((required && value.length() == 0) || value.indexOf(':') >= 0) {
	    // The message is the field's label text, then ": ", then the refused value.
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(
		theApp.getResourceBundle(), key) + ": " + value);
	    return false;
	}
	return true;
    }

    public boolean isRightNameSyntaxOK() {
	// The name is trimmed here just as updateRightGenProps trims it, so the checked text is the
	// stored text.
	return fieldOK(nameField.getText().trim(), "right_gen_name", true);
    }

    public boolean isRightDescSyntaxOK() {
	// The description is not trimmed. Its length is checked first, then the colon rule, and an
	// empty description passes.
	if (!CheckSyntax.isDescLenOK(descField.getText())) {
	    new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
	    return false;
	}
	return fieldOK(descField.getText(), "right_gen_desc", false);
    }

    public boolean isHelpNameSyntaxOK() {
	return fieldOK(helpField.getText().trim(), "right_gen_help", false);
    }

    public RightObj updateRightGenProps(RightObj r) {
	// Alters r in place and returns the same object.
	String name = nameField.getText().trim();
	r.setRightName(name);
	r.setRightDescription(descField.getText());
	// Edits a clone of the existing prof_attr entry, or a new entry named after the right, and
	// then installs it with setProfAttr.
	ProfAttrObj p = r.getProfAttr() == null ? new ProfAttrObj(name)
	    : (ProfAttrObj) r.getProfAttr().clone();
	// Keeps the entry's name equal to the right's name. A new right from RightPropsDlg starts with
	// ProfAttrObj(""), and it gets the typed name only here.
	p.setProfName(name);
	p.setLongDesc(descField.getText());
	p.setHelpFileName(helpField.getText().trim());
	r.setProfAttr(p);
	return r;
    }
}

/*
 * Edits a user's primary group and the comma-separated list of secondary groups. The constructor
 * fills two text fields from the user's SolGroupAttr. checkNumberSecondaryGroups compares the
 * parsed list with the system maximum and shows an error dialog when the list is over it.
 * updateGrpProps writes both fields back. secondaryGroups() is the single parser for the list, so
 * the check and the update count the same entries.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The user's group tab: the primary group and the secondary groups (separated by commas).
 */
public class SolGrpProps extends UMgrPropsPanel {

    private VUserMgr theApp;
    private JTextField primary = new JTextField(16);
    private JTextField secondary = new JTextField(30);

    public SolGrpProps(VUserMgr theApp, UserObj user, GenInfoPanel infoPanel) {
	this.theApp = theApp;
	ResourceBundle bundle = theApp.getResourceBundle();
	helpName = "uprop_grp";
	setLayout(new GridBagLayout());
	SolGroupAttr g = user.getSolGroupAttr();
	// With no group attribute, both fields stay empty. A null secondary array shows as an empty
	// field.
	if (g != null) {
	    primary.setText(g.getPrimaryGroup());
	    // Joins with a bare comma: {"staff","dev"} becomes "staff,dev".
	    secondary.setText(String.join(",", g.getSecondaryGroups() == null
		? new String[0] : g.getSecondaryGroups()));
	}
	Constraints.constrain(this, new JLabel(ResourceStrings.getString(bundle, "sol_grp_props_primary")),
	    0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(this, primary, 1, 0, 1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
	Constraints.constrain(this, new JLabel(ResourceStrings.getString(bundle, "sol_grp_props_secondary")),
	    0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0, 10, 10, 0, 0);
	// Only the secondary field fills its cell horizontally; the primary field keeps its 16-column
	// width.
	Constraints.constrain(this, secondary, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 10);
	Constraints.constrain(this, new JPanel(), 0, 2, 2, 1, GridBagConstraints.BOTH,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Splits the trimmed text on commas and any whitespace around them, so " a , b,c " gives
     * {"a","b","c"}. Empty text gives a zero-length array rather than {""}. split drops trailing
     * empties, so "a," gives {"a"}, but "a,,b" keeps an empty middle entry.
     */
    private String[] secondaryGroups() {
	String t = secondary.getText().trim();
	return t.length() == 0 ? new String[0] : t.split("\\s*,\\s*");
    }

    /** Whether the secondary groups are no more than a user may be in. */
    public boolean checkNumberSecondaryGroups() {
	// A count equal to the maximum passes; one more fails.
	if (secondaryGroups().length > SolGroupAttr.getMaximumGroupNumber()) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(
		theApp.getResourceBundle(), "er_too_many_groups"));
	    return false;
	}
	return true;
    }

    public UserObj updateGrpProps(UserObj user) {
	SolGroupAttr g = user.getSolGroupAttr();
	if (g == null)
	    g = new SolGroupAttr();
	g.setPrimaryGroup(primary.getText().trim());
	String[] sec = secondaryGroups();
	g.setSecondaryGroups(sec);
	// The count is set from the same array that was just stored, so the two agree.
	g.setNumberSecondaryGroups(sec.length);
	user.setSolGroupAttr(g);
	return user;
    }
}

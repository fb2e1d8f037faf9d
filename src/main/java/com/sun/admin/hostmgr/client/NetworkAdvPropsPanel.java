/*
 * Shows a titled panel with an aliases field and a wrapped description area, both filled from a
 * NetworkData. The constructor uses the help topics for an existing network when that object's
 * address is non-empty, and the new-network topics otherwise. dialogDataExchange validates each
 * non-empty field and copies it into the given NetworkData, while dialogDataInitialize reloads
 * both fields from one.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinDocument;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Displays the advanced information associated with a network.
 */

public class NetworkAdvPropsPanel extends AbstractPropsPanel {

    public static final int HELP_CACHE_SIZE = 3;

    private NetworkData originalNetworkObj;
    private ISOLatinField aliases;
    private JTextArea description;

    public NetworkAdvPropsPanel(VHostMgr app,
				Vector helpCache,
				boolean isNetwork,
				GenInfoPanel myPanel,
				NetworkData obj) {
	super();

	ResourceBundle r = app.getResourceBundle();

	setLayout(new GridBagLayout());
	setBorder(BorderFactory.createTitledBorder(
		new ActionString(r, "NetAdvPropsTabName").getString()));

	// Aliases
	ActionString str = new ActionString(r, "NetGenPropsAliases");

	JLabel label = new JLabel(str.getString());
	Constraints.constrain(this, label,
	    0, GridBagConstraints.RELATIVE,
	    1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    0.0, 0.0,
	    10, 5, 10, 5);
	label.setForeground(Constants.PROPS_LABEL_COLOR);
	label.setFont(Constants.PROPS_LABEL_FONT);
	label.setDisplayedMnemonic(str.getMnemonic());

	aliases = new ISOLatinField(-1, obj.getAliases(), 24);
	Constraints.constrain(this, aliases,
	    1, GridBagConstraints.RELATIVE,
	    1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0, 0.0,
	    10, 0, 10, 5);
	aliases.setFont(Constants.PROPS_RW_VALUE_FONT);
	// Pairing the label with the field lets the label's mnemonic move keyboard focus to the field.
	label.setLabelFor(aliases);

	// DESCRIPTION

	str = new ActionString(r, "NetGenPropsDescription");
	label = new JLabel(str.getString());
	Constraints.constrain(this, label,
		    0, GridBagConstraints.RELATIVE,
		    1, 1,
		    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
		    0.0, 0.0,
		    0, 5, 10, 5);

	label.setForeground(Constants.PROPS_LABEL_COLOR);
	label.setFont(Constants.PROPS_LABEL_FONT);
	label.setDisplayedMnemonic(str.getMnemonic());

	description = new JTextArea(obj.getDescription(), 3, 24);
	// Replacing the document drops the text passed to the constructor, so the description is set
	// again on the next line.
	description.setDocument(new ISOLatinDocument(-1, description));
	description.setText(obj.getDescription());
	description.setLineWrap(true);
	description.setFont(Constants.PROPS_RW_VALUE_FONT);
	label.setLabelFor(description);

	JScrollPane scrollPane = new JScrollPane(description,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	// Pinning the minimum to the preferred size stops GridBagLayout from collapsing the area when
	// the dialog is smaller than its preferred size.
	scrollPane.setMinimumSize(scrollPane.getPreferredSize());
	Constraints.constrain(this, scrollPane, 1, GridBagConstraints.RELATIVE,
		    1, 1,
		    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
		    1.0, 0.0,
		    0, 0, 10, 5);

	// This makes sure the user can see Context Help when focus is inside
	// either text box.
	if (obj.getNetworkAddress().length() != 0) {
	    // A non-empty address means an existing network and selects the property help topics; a
	    // blank one means a network being created and selects the new-network topics.
	    aliases.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_netprop_alias"));
	    description.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_netprop_desc"));
	} else {
	    aliases.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_newnet_alias"));
	    description.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_newnet_desc"));
	}

	originalNetworkObj = obj;

    }

    /**
     * Description is checked before aliases, so when both are bad the description gets focus and
     * its exception is the one thrown. An empty field is skipped and the target keeps its old
     * value. A valid description is already stored in the target when an alias error is thrown.
     */
    public void dialogDataExchange(Object obj) throws HostException {
	NetworkData obj2 = (NetworkData) obj;

	if (description.getText().length() > 0)  {
	    try {
		NetworkData.validateDescription(description.getText());
		obj2.setDescription(description.getText());
	    } catch (HostException e) {
		// Focus moves to the failing field before the exception is rethrown, so the user lands on
		// the value to correct.
		description.requestFocus();
		throw e;
	    }
	}

	if (aliases.getText().length() > 0) {
	    try {
		NetworkData.validateAliasNames(aliases.getText());
		obj2.setAliases(aliases.getText());
	    } catch (HostException e) {
		aliases.requestFocus();
		throw e;
	    }
	}
    }

    /**
     * Overwrites both fields from the given object without any validation.
     */
    public void dialogDataInitialize(Object obj) {
	NetworkData obj2 = (NetworkData) obj;

	description.setText(obj2.getDescription());
	aliases.setText(obj2.getAliases());
	originalNetworkObj = obj2;
    }

}

/*
 * Shows a titled panel for the basic values of a network or subnetwork: a name field and an IP
 * address field, plus a netmask field only when isNetwork is true. The isNetwork flag also picks
 * the border title. An empty network address on the given NetworkData selects the new-network help
 * topics instead of the property topics. dialogDataExchange validates the fields in a fixed order,
 * writes each accepted value into the target and throws a HostException on the first problem.
 * dialogDataInitialize reloads the fields from a NetworkData.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Displays the basic information associated with a network.
 */


public class NetworkGenPropsPanel extends AbstractPropsPanel {

    public static final int HELP_CACHE_SIZE = 3;

    private NetworkData originalNetworkObj;
    private ISOLatinField networkName;
    private JLabel networkNameLabel;
    private ISOLatinField ipAddress;
    private JLabel ipAddressLabel;
    private ISOLatinField netmask;
    private JLabel netmaskLabel;

    /**
     * Fixed at construction; when false, netmask and netmaskLabel stay null, so every use of them
     * is guarded by this flag.
     */
    private boolean isNetwork;

    public NetworkGenPropsPanel(VHostMgr app,
				Vector helpCache,
				boolean isNetwork,
				GenInfoPanel myPanel,
				NetworkData obj) {
	super();

	ResourceBundle r = app.getResourceBundle();
	this.isNetwork = isNetwork;
	setLayout(new GridBagLayout());
	ActionString str;

	if (isNetwork)
	    str = new ActionString(r, "NetGenPropsTabName");
	else
	    str = new ActionString(r, "SubnetGenPropsTabName");

	setBorder(BorderFactory.createTitledBorder(str.getString()));

	// Network Name
	str = new ActionString(r, "NetGenPropsNetworkName");

	networkNameLabel = new JLabel(str.getString());
	Constraints.constrain(this, networkNameLabel,
			0, 0, //x, y,
			1, 1, //w, h
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			10, 5, 10, 5);
	networkNameLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	networkNameLabel.setFont(Constants.PROPS_LABEL_FONT);
	networkNameLabel.setDisplayedMnemonic(str.getMnemonic());

	networkName = new ISOLatinField(-1, obj.getNetworkName(), 16);

	Constraints.constrain(this, networkName,
			    1, GridBagConstraints.RELATIVE,
			    1, 1,
			    GridBagConstraints.NONE, GridBagConstraints.WEST,
			    0.0, 0.0, //weightx, weighty
			    10, 0, 10, 5);
	// Pinning the minimum to the preferred size keeps the field from shrinking when space is
	// short; the address and netmask fields get the same treatment.
	networkName.setMinimumSize(networkName.getPreferredSize());
	networkName.setFont(Constants.PROPS_RW_VALUE_FONT);
	networkNameLabel.setLabelFor(networkName);

	// IP ADDRESS
	str = new ActionString(r, "NetGenPropsNetAddr");
	ipAddressLabel = new JLabel(str.getString());
	Constraints.constrain(this, ipAddressLabel,
			0, GridBagConstraints.RELATIVE,
			1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0,
			0, 5, 10, 5);

	ipAddressLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	ipAddressLabel.setFont(Constants.PROPS_LABEL_FONT);
	ipAddressLabel.setDisplayedMnemonic(str.getMnemonic());

	ipAddress = new ISOLatinField(15, obj.getNetworkAddress(), 16);
	Constraints.constrain(this, ipAddress,
				1, GridBagConstraints.RELATIVE,
				1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST,
				1.0, 0.0,
				0, 0, 10, 5);
	ipAddress.setMinimumSize(ipAddress.getPreferredSize());
	ipAddress.setFont(Constants.PROPS_RW_VALUE_FONT);
	ipAddressLabel.setLabelFor(ipAddress);

	if (isNetwork) {
	    // NETMASK
	    str = new ActionString(r, "NetGenPropsNetmask");

	    netmaskLabel = new JLabel(str.getString());
	    Constraints.constrain(this, netmaskLabel,
		    0, GridBagConstraints.RELATIVE,
		    1, 1,
		    GridBagConstraints.NONE, GridBagConstraints.WEST,
		    0.0, 0.0,
		    0, 5, 10, 5);
	    netmaskLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	    netmaskLabel.setFont(Constants.PROPS_LABEL_FONT);
	    netmaskLabel.setDisplayedMnemonic(str.getMnemonic());

	    netmask = new ISOLatinField(15, obj.getNetmask(), 16);
	    Constraints.constrain(this, netmask,
		    1, GridBagConstraints.RELATIVE,
		    1, 1,
		    GridBagConstraints.NONE, GridBagConstraints.WEST,
		    1.0, 0.0,
		    0, 0, 10, 5);
	    netmask.setMinimumSize(netmask.getPreferredSize());
	    netmask.setFont(Constants.PROPS_RW_VALUE_FONT);
	    netmaskLabel.setLabelFor(netmask);
	}

	// This makes sure the user can see Context Help when focus is inside
	// any of the text fields.
	if (obj.getNetworkAddress().length() != 0) {
	    // Existing networks have a non-empty address and get the property help topics; a blank
	    // address marks a new entry and gets the new-network topics.
	    networkName.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_netprop_name"));
	    ipAddress.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_netprop_address"));
	    if (isNetwork)
		netmask.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_netprop_netmask"));
	}
	else {
	    networkName.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_newnet_name"));
	    ipAddress.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_newnet_address"));
	    if (isNetwork)
		netmask.addFocusListener(new HostMgrContextHelpListener(app,
						helpCache, myPanel,
						"dlg_newnet_netmask"));
	}

	networkName.requestFocus();

	originalNetworkObj = obj;

    }

    /**
     * Checks run name, then address, then netmask, then the network-level rule. Each accepted
     * value is written before the next check, so a later failure leaves the target partly updated.
     * Name and netmask are each optional, but the address is required.
     */
    public void dialogDataExchange(Object obj) throws HostException {
	NetworkData obj2 = (NetworkData) obj;

	if (networkName.getText().length() > 0) {
	    try {
		NetworkData.validateNetworkName(networkName.getText());
		obj2.setNetworkName(networkName.getText());
	    } catch (HostException e) {
		networkName.requestFocus();
		throw e;
	    }
	}

	if (ipAddress.getText().length() == 0) {
	    ipAddress.requestFocus();
	    // The message argument is the label text minus its last character, e.g. a label ending in
	    // a colon loses the colon.
	    throw new HostException("EXM_HST_GUI_MISSING_PROPS_VALUE",
		    ipAddressLabel.getText().substring(0,
				ipAddressLabel.getText().length() - 1));
	} else {
	    try {
		NetworkData.validateIPAddress(ipAddress.getText());
		obj2.setNetworkAddress(ipAddress.getText());
	    } catch (HostException e) {
		ipAddress.requestFocus();
		throw e;
	    }
	}

	// An empty netmask is skipped, and the target keeps its old netmask.
	if (isNetwork && netmask.getText().length() > 0) {
	    try {
		NetworkData.validateNetmask(netmask.getText());
		obj2.setNetmask(netmask.getText());
	    } catch (HostException e) {
		netmask.requestFocus();
		throw e;
	    }
	}

	// A network needs a name or a netmask as well as its address. If only an address is typed, the
	// error names all three fields and focus returns to the address; subnetworks skip this rule.
	if (isNetwork &&
		networkName.getText().length() == 0 &&
		netmask.getText().length() == 0) {
	    ipAddress.requestFocus();
	    throw new HostException("EXM_HST_GUI_ILL_DEFINED_NETWORK",
			ipAddressLabel.getText().substring(0,
			    ipAddressLabel.getText().length() - 1),
			networkNameLabel.getText().substring(0,
			    networkNameLabel.getText().length() - 1),
			netmaskLabel.getText().substring(0,
			    netmaskLabel.getText().length() - 1));
	}
    }

    /**
     * Reloads the fields without validation; the netmask is set only for networks, since the field
     * does not exist otherwise.
     */
    public void dialogDataInitialize(Object obj) {
	NetworkData obj2 = (NetworkData) obj;

	networkName.setText(obj2.getNetworkName());
	ipAddress.setText(obj2.getNetworkAddress());
	if (isNetwork)
	    netmask.setText(obj2.getNetmask());
	originalNetworkObj = obj2;
    }
}

/*
 * Builds a modal dialog of five labelled text fields filled from the given HostData. OK, or Apply
 * for a new host, validates the fields into a fresh HostData and sends it to the host manager's
 * addHost or setHost. After a save, the change goes to the current content's instances through
 * Content.broadcastUpdate, and the selection is cleared. Without write authorization the save
 * buttons are disabled, so the dialog can only show data.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a host or shows and changes one: its name (fixed once the host exists; Rename changes
 * it), address, ethernet address, aliases and description.
 */
public class HostPropsDialog extends AdminDialog {
    private VHostMgr theApp;
    private ResourceBundle bundle;
    /**
     * Holds the host as last saved. setHost and broadcastUpdate receive it as the old value. It is
     * replaced after each successful save.
     */
    private HostData original;
    private boolean isNew;
    private JTextField name = new JTextField(24);
    private JTextField address = new JTextField(24);
    private JTextField ether = new JTextField(24);
    private JTextField aliases = new JTextField(24);
    private JTextField description = new JTextField(24);

    public HostPropsDialog(VHostMgr app, JFrame frame, HostData host, boolean isNew) {
        super(frame, "", true);
        theApp = app;
        original = host;
        this.isNew = isNew;
        bundle = app.getResourceBundle();
        setTitle(isNew ? ResourceStrings.getString(bundle, "NewHost")
            : ResourceStrings.getString(bundle, "ModHost") + " " + host.getHostName());

        // A single cache is shared by every help listener in the dialog, including the overview
        // listener.
        Vector helpCache = new Vector(6);
        JPanel panel = getRightPanel();
        panel.setLayout(new GridBagLayout());
        // These three arrays are parallel by index. Row i gets label keys[i], field fields[i] and
        // help page help[i] plus ".html". A new field needs an entry in all three and in the
        // fields array.
        String[] keys = {"HostName", "HostIPAddress", "HostEthernetAddress", "HostAliases",
            "HostDescription"};
        String[] help = {"dlg_hostprop_name", "dlg_hostprop_ip", "dlg_hostprop_ether",
            "dlg_hostprop_alias", "dlg_hostprop_desc"};
        JTextField[] fields = {name, address, ether, aliases, description};
        for (int i = 0; i < fields.length; i++) {
            Constraints.constrain(panel, new JLabel(ResourceStrings.getString(bundle, keys[i])),
                0, i, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 5, 10, 5, 5);
            Constraints.constrain(panel, fields[i], 1, i, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 10);
            fields[i].addFocusListener(new HostMgrContextHelpListener(theApp, helpCache,
                getInfoPanel(), help[i]));
        }
        name.setText(host.getHostName());
        // The name is read-only for an existing host, so setHost always receives the same name the
        // dialog was opened with.
        name.setEditable(isNew);
        address.setText(host.getNetworkAddress());
        ether.setText(host.getEthernetAddress());
        aliases.setText(host.getAliases());
        description.setText(host.getDescription());

        getOKBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (onApply())
                    dispose();
            }
        });
        if (isNew) {
            // Apply exists only for new hosts. After a successful save it clears every field and
            // resets original to an empty host, so another host can be added while the dialog
            // stays open.
            getApplyBtn().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (onApply()) {
                        original = new HostData("");
                        name.setText("");
                        address.setText("");
                        ether.setText("");
                        aliases.setText("");
                        description.setText("");
                    }
                }
            });
        } else {
            getbuttonPanel().remove(getApplyBtn());
        }
        // Disabling Apply here is harmless when it has already been removed from the button panel.
        if (!theApp.getHostMgr().hasWriteAuthorization()) {
            getOKBtn().setEnabled(false);
            getApplyBtn().setEnabled(false);
        }
        getCancelBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        pack();
        // This overview help is shown when no field has focus. The page differs for adding and for
        // changing a host.
        setDefaultFocusListener(new HostMgrContextHelpListener(theApp, helpCache, getInfoPanel(),
            isNew ? "dlg_newhost_overview" : "dlg_hostprop_overview"), true);
        setLocationRelativeTo(frame);
    }

    /**
     * Checks the fields, then adds the host or replaces the original with it and tells the
     * contents; an error is reported and leaves the dialog open.
     */
    boolean onApply() {
        HostData host = new HostData(name.getText());
        try {
            if (host.getHostName().length() == 0) {
                // Focus moves to the faulty field before the throw, so after the error report the
                // user is already on that field.
                name.requestFocus();
                throw new HostException("EXM_EMPTY_NAME");
            }
            try {
                HostData.validateIPAddress(address.getText().trim());
            } catch (HostException e) {
                address.requestFocus();
                throw e;
            }
            NetworkData.validateAliasNames(aliases.getText());
            NetworkData.validateDescription(description.getText());
            // Values are copied into the new host only after every check has passed, so a failed
            // check sends nothing to the host manager.
            host.setNetworkAddress(address.getText().trim());
            host.setEthernetAddress(ether.getText());
            host.setAliases(aliases.getText());
            host.setDescription(description.getText());

            Content current = theApp.getTree().getCurrentContent();
            try {
                if (isNew)
                    theApp.getHostMgr().addHost(host);
                else
                    theApp.getHostMgr().setHost(original, host);
            } catch (HostWarningException we) {
                theApp.reportErrorException(we);
            }
            // For a new host, null is passed as the old value. For an existing host, the original
            // is passed as the row to replace.
            Content.broadcastUpdate(current.getInstances(), isNew ? null : original, host, false);
            current.clearSelection();
            current.updateInfoBar();
            // Later saves from the same dialog treat this host as the old value.
            original = host;
            return true;
        } catch (Exception e) {
            theApp.reportErrorException(e);
            return false;
        }
    }
}

/*
 * Shows a modal dialog with one field holding the host's name. OK trims the field and asks the
 * host manager to rename the host. The first renameHost call uses mode 0. When it returns more
 * than one row, a Yes/No/Cancel prompt chooses mode 2 (Yes) or mode 1 (No) for a second call. On
 * success, a copy of the host with the new name is broadcast to the current content's instances,
 * and the selection is cleared.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Renames a host: the hosts row of its name and address takes the new name; where the name has
 * other rows (other addresses), the user chooses whether they are renamed too.
 */
public class HostRenameDialog extends AdminDialog {
    private VHostMgr theApp;
    private ResourceBundle bundle;
    private HostData hostData;
    private JTextField newName = new JTextField(20);

    public HostRenameDialog(VHostMgr app, JFrame frame, HostData host) {
        super(frame, "", true);
        theApp = app;
        hostData = host;
        bundle = app.getResourceBundle();
        setTitle(MessageFormat.format(ResourceStrings.getString(bundle, "RenameHostTitle"),
            new Object[] {host.getHostName()}));
        JPanel panel = getRightPanel();
        panel.setLayout(new GridBagLayout());
        Constraints.constrain(panel, new JLabel(ResourceStrings.getString(bundle, "RenameHostLabel")),
            0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 5, 5);
        newName.setText(host.getHostName());
        Constraints.constrain(panel, newName, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 5, 10);
        // A rename is one-shot, so only OK and Cancel are offered.
        getbuttonPanel().remove(getApplyBtn());
        if (!theApp.getHostMgr().hasWriteAuthorization())
            getOKBtn().setEnabled(false);
        getOKBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (onApply())
                    dispose();
            }
        });
        getCancelBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        pack();
        setDefaultFocusListener(new HostMgrContextHelpListener(theApp, getInfoPanel(),
            "dlg_renamehost_overview"), true);
        setLocationRelativeTo(frame);
    }

    /**
     * Mode 1 renames the row of this host's address; where the server counts more rows of the
     * name (mode 0), the user may rename them all (mode 2).
     */
    boolean onApply() {
        String name = newName.getText().trim();
        try {
            if (name.length() == 0)
                throw new HostException("EXM_EMPTY_NAME");
            // An unchanged name closes the dialog without calling the host manager.
            if (name.equals(hostData.getHostName()))
                return true;
            // The result of the mode 0 call is used as a row count. At one row or fewer, no second
            // call is made.
            int rows = theApp.getHostMgr().renameHost(hostData, name, new Integer(0));
            // For example, a result of 3 shows the old name and 3 in the prompt. Yes then calls
            // renameHost with mode 2, and No calls it with mode 1.
            if (rows > 1) {
                int sel = JOptionPane.showConfirmDialog(this,
                    MessageFormat.format(ResourceStrings.getString(bundle, "RenameAllRows"),
                        new Object[] {hostData.getHostName(), new Integer(rows)}),
                    getTitle(), JOptionPane.YES_NO_CANCEL_OPTION);
                // Cancel or closing the prompt returns false, which leaves the dialog open with
                // the typed name.
                if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION)
                    return false;
                theApp.getHostMgr().renameHost(hostData, name,
                    new Integer(sel == JOptionPane.YES_OPTION ? 2 : 1));
            }
            // The copy keeps every field except the name, so the broadcast replaces hostData with
            // a host that differs only in its name.
            HostData renamed = new HostData(name);
            renamed.setNetworkAddress(hostData.getNetworkAddress());
            renamed.setEthernetAddress(hostData.getEthernetAddress());
            renamed.setAliases(hostData.getAliases());
            renamed.setDescription(hostData.getDescription());
            Content current = theApp.getTree().getCurrentContent();
            Content.broadcastUpdate(current.getInstances(), hostData, renamed, false);
            current.clearSelection();
            current.updateInfoBar();
            return true;
        } catch (Exception e) {
            // An error, including an empty name, is reported and returns false, which keeps the
            // dialog open for another try.
            theApp.reportErrorException(e);
            return false;
        }
    }
}

/*
 * Builds the modeless dialog for creating a group or editing its properties, hosting a GroupTabs
 * pane with OK and Cancel buttons. OK is enabled only when the user manager reports write
 * authorization. Pressing OK runs GroupTabs.updateGroup on a background thread with a busy
 * indicator, then closes the dialog. A lock-guarded flag stops a second OK press or a Cancel press
 * from acting while that update is running.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.GroupObj;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Create group and group properties dialogs.
 */
public class GroupPropsDlg extends AdminDialog {
    private GroupTabs groupTabs;
    private JButton okButton;
    private JButton cancelButton;
    private boolean isNew;
    private GenInfoPanel infoPanel;
    private JPanel blankPanel;
    private GroupObj groupObj;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private GroupContent groupContent;
    private ActionString actionString;
    /**
     * True while an update started by OK is running; it is read and written only under applyLock.
     */
    private Boolean applyInProgress = new Boolean(false); // Avoid multiple clicks on OK
    private final Object applyLock = new Object();

    public GroupPropsDlg(VUserMgr theApp, GroupObj groupObj, GroupContent groupContent, boolean isNew) {
        super(theApp.getFrame(), " ", false);
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        this.isNew = isNew;
        this.groupObj = groupObj;
        this.groupContent = groupContent;
        // A null groupObj is replaced only in the local parameter, which is what GroupTabs
        // receives; the field keeps the value passed in.
        if (groupObj == null)
            groupObj = new GroupObj();

        if (this.isNew)
            setTitle(ResourceStrings.getString(bundle, "new_group_title"));
        else
            setTitle(ResourceStrings.getString(bundle, "group_props"));

        infoPanel = getInfoPanel();

        // Must send GroupContent so that appendToResultsPane() can be used.
        groupTabs = new GroupTabs(theApp, groupObj, infoPanel, groupContent, this.isNew);

        blankPanel = getRightPanel();
        blankPanel.add(groupTabs);

        okButton = getOKBtn();
        // OK starts disabled and is enabled only for users with write authorization.
        okButton.setEnabled(false);
        okButton.addActionListener(new OKCancelButtonListener());
        if (theApp.getUserMgr().hasUserMgrWriteAuth())
            okButton.setEnabled(true);

        cancelButton = getCancelBtn();
        cancelButton.addActionListener(new OKCancelButtonListener());

        // pack() fixes the dialog's size before that size is used to center the dialog below.
        pack();

        Vector helpCache = new Vector(40);
        if (!this.isNew)
            setDefaultFocusListener(new UMgrContextHelpListener(theApp, helpCache, infoPanel,
                    "groups_prop"), true);
        else
            setDefaultFocusListener(new UMgrContextHelpListener(theApp, helpCache, infoPanel,
                    "groups_add_group"), true);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog on the screen, e.g. a 400 by 300 dialog on a 1280 by 1024 screen is
        // placed at (440, 362).
        setLocation(screenSize.width / 2 - getSize().width / 2, screenSize.height / 2 - getSize().height / 2);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
    }

    /** Defines action performed on pressing OK or Cancel buttons */
    class OKCancelButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            try {
                if (e.getSource() == okButton) {
                    // Checking and setting the flag under one lock means only the first of several
                    // quick OK presses starts an update.
                    synchronized (applyLock) {
                        if (applyInProgress)
                            return; // Update pending
                        applyInProgress = Boolean.TRUE;
                    }
                    // The update runs off the event thread, bracketed by waitOn and waitOff. After
                    // any error is shown, the flag is cleared and the dialog disposed even when
                    // updateGroup throws.
                    Thread t = new Thread() {
                        public void run() {
                            theApp.waitOn();
                            try {
                                groupTabs.updateGroup();
                            } catch (Exception m) {
                                new ErrorDialog(theApp.getFrame(), m.getLocalizedMessage());
                            }
                            synchronized (applyLock) {
                                applyInProgress = Boolean.FALSE;
                            }
                            theApp.waitOff();
                            dispose();
                        }
                    }; // Thread t
                    t.start();
                } else { // Cancel pressed, but allow for concurrent work in OK
                    // Cancel is ignored while an update is pending, so the dialog is not disposed
                    // under a running update; the update's thread disposes it when done.
                    synchronized (applyLock) {
                        if (applyInProgress)
                            return; // Update pending
                    }
                    dispose();
                }
            } // End of try
            catch (Exception m) {
                new ErrorDialog(theApp.getFrame(), m.getLocalizedMessage());
            }
        }
    } // End of OKCancelButtonListener

}

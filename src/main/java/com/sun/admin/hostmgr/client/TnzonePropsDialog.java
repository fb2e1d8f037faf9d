/*
 * Shows a dialog that adds a new trusted-networking zone configuration entry or edits an existing
 * one. The constructor picks add or modify mode, lays out rows for zone name, label, policy and
 * two MLP list panels, and fills them either with configured zones that have no entry yet or with
 * the values of the passed entry. The label button opens a label builder that updates both the
 * shown label text and the hex label kept in a field. The OK button runs onapply, which builds a
 * fresh data object from the widgets, passes it to the host manager as an add or a replacement,
 * updates the current tree content and fires a scope update. The dialog closes only when onapply
 * returns 1.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.TnzonecfgData;
import com.sun.admin.tsol.client.LabelBuilderDialog;
import com.sun.admin.tsol.common.BadLabelException;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for adding or modifying an entry in the zonecfg (trusted nets) database.
 */
public class TnzonePropsDialog extends AdminDialog implements ActionListener {

    /**
     * Owning application; it supplies the resource bundle, tool infrastructure, host manager and
     * error reporting, and it holds the tree content that is updated after a save.
     */
    private VHostMgr theApp = null;
    private JFrame theFrame = null;
    /**
     * Used only in the constructor to list existing entries; onapply fetches the host manager from
     * theApp again.
     */
    private ServiceWrapper hostMgr = null;
    /**
     * Identity name passed to hexLabelToString when an existing label is converted for display.
     */
    private String userName = null;
    private ToolInfrastructure inf = null;
    /**
     * Looked up by service name in the constructor; if the lookup throws, it stays null and the
     * later constructor calls that use it fall into their catch blocks.
     */
    private TrustedSecurityServiceInterface txService = null;
    /**
     * Reused for each label and button that needs text plus a mnemonic; each assignment replaces
     * the previous one.
     */
    private ActionString actionString;
    /**
     * Created on the first label button click and reused for later clicks.
     */
    private LabelBuilderDialog ldlg = null;
    private ResourceBundle bundle = null;
    /**
     * True selects the add path in the constructor and in onapply; false selects modify.
     */
    private boolean bNewConfig = false;

    // components for displaying zonecfg info
    private JComboBox zoneNameList;
    /**
     * Only one of zoneNameList and zoneNameFld is created, depending on addNew, so the other stays
     * null.
     */
    private JLabel zoneNameFld;
    /**
     * Read-only display of the readable label; the value that is saved is the hex form in
     * labelHexValue.
     */
    private JTextArea zoneLabel;
    private JButton labelButton;
    /**
     * The selected index, 0 or 1, is stored as the entry's policy match value.
     */
    private JComboBox policy;
    private MLPPanel mlpLocalPanel;
    private MLPPanel mlpSharedPanel;
    /**
     * Holds the two localized policy choices; a choice's position in this vector is the value
     * written to the entry.
     */
    private Vector policyMatchLevels = new Vector();

    // data values to be displayed
    private String zoneNameValue = null;
    /**
     * Hex label written to the new entry; while it is null, onapply refuses to save.
     */
    private String labelHexValue = null;
    // the entry being modified, passed on to modTnzonecfg() in onapply()
    private TnzonecfgData existingZoneObj = null;

    // keep a vector for the help context panel
    private Vector helpCache = null;

    /**
     * Pass the zone entry selected; it is used only when
     * modifying an existing entry.
     * Pass true if adding a new entry, false for modifying.
     */
    public TnzonePropsDialog(
                VHostMgr theApp, JFrame theFrame, TnzonecfgData zonecfgText,
                boolean addNew) {
        // The title is left empty here and set below once the mode is known.
        super(theFrame, "", false);
        this.theApp = theApp;
        this.theFrame = theFrame;
        bundle = theApp.getResourceBundle();
        inf = theApp.getToolInfrastructure();
        userName = inf.getIdentity().getName();
        hostMgr = theApp.getHostMgr();

        // Add mode is chosen when the caller asks for it or passes no entry; an entry whose zone
        // name is null also falls back to add mode.
        if (addNew || (zonecfgText == null)) {
            bNewConfig = true;
        } else {
            // retrieve the zone name from the passed entry
            zoneNameValue = zonecfgText.getZoneName();
            if (zoneNameValue == null) {
                // no zone name, so default to adding a new entry
                bNewConfig = true;
            } else  {
                // save the current data object
                existingZoneObj = zonecfgText;
            }
        }

        // set the dialog title
        if (bNewConfig == false) {
            // In modify mode the title carries the zone name, for example the localized prefix
            // followed by " public".
            setTitle(
                ResourceStrings.getString(bundle, "zone_dialog_modzone") +
                " " + zoneNameValue);
        } else {
            setTitle(
                ResourceStrings.getString(bundle, "zone_dialog_newzone"));
        }

        // Any lookup failure is reported and construction continues without the service.
        try {
            txService = (TrustedSecurityServiceInterface) inf.getServiceByName(
                    "com.sun.admin.tsol.server.TrustedSecurityService");
        } catch (Exception te) {
            theApp.reportErrorException(te);
        }

        // Shared by the overview help listener, every per-component help listener below and the
        // help listeners in both MLP panels.
        helpCache = new Vector(100);

        // setup the components for our (right) panel
        // the zonename field
        JLabel zoneNameLbl = new JLabel("");
        actionString = new ActionString(bundle, "zone_dialog_zonename");
        zoneNameLbl.setText(actionString.getString());
        zoneNameLbl.setDisplayedMnemonic(actionString.getMnemonic());
        // Add mode offers a combo of zone names; modify mode shows the name as a plain label, so
        // the zone of an existing entry cannot be changed.
        if (addNew) {
            zoneNameList = new JComboBox();
            zoneNameLbl.setLabelFor(zoneNameList);
        } else {
            zoneNameFld = new JLabel();
        }
        // the zone label
        JLabel labelLbl = new JLabel(getLocalized("zone_dialog_zonelabel"));
        // Not editable; its text changes only through the label builder in actionPerformed.
        zoneLabel = new JTextArea("");
        zoneLabel.setEditable(false);
        // place it in a scroll panel
        JScrollPane scroller = new JScrollPane(zoneLabel);
        // the button for setting the label info
        labelButton = new JButton("");
        actionString = new ActionString(bundle, "zone_dialog_zonelabel_edit");
        labelButton.setText(actionString.getString());;
        labelButton.setMnemonic(actionString.getMnemonic());;

        // the policy
        JLabel policyLbl = new JLabel("");
        actionString = new ActionString(bundle, "zone_dialog_zonepolicy_label");
        policyLbl.setText(actionString.getString());
        policyLbl.setDisplayedMnemonic(actionString.getMnemonic());
        // there are only two choices for the policy
        policyMatchLevels.add(getLocalized("zone_dialog_zonepolicy_0"));
        policyMatchLevels.add(getLocalized("zone_dialog_zonepolicy_1"));
        policy = new JComboBox(policyMatchLevels);
        policyLbl.setLabelFor(policy);

        // the local and shared MLPs panels
        mlpLocalPanel = new MLPPanel(
                getLocalized("zone_dialog_mlp_zone_label"),
                "zone_dialog_mlp_zone_add",
                "zone_dialog_mlp_zone_remove",
                "tnzone_mlpzone");
        mlpSharedPanel = new MLPPanel(
                getLocalized("zone_dialog_mlp_shared_label"),
                "zone_dialog_mlp_shared_add",
                "zone_dialog_mlp_shared_remove",
                "tnzone_mlpshared");

        // Lay everything out in the right panel
        JPanel scroll_pane = getRightPanel();
        // Labels go in column 0 and fields start in column 1; the label edit button sits in column
        // 4, after the label area.
        scroll_pane.setLayout(new GridBagLayout());

        // row 0:
        Constraints.constrain(scroll_pane, zoneNameLbl,
            0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
        if (addNew) {
            Constraints.constrain(scroll_pane, zoneNameList,
                1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 10, 0, 0);
        } else {
            Constraints.constrain(scroll_pane, zoneNameFld,
                1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 10, 0, 0);
        }
        // row 1:
        Constraints.constrain(scroll_pane, labelLbl,
            0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
        // The label area spans columns 1 to 3 so the edit button lands to its right.
        Constraints.constrain(scroll_pane, scroller,
            1, 1, 3, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 10, 10, 0, 0);
        // allow for no edit of global zone's label
        if ((bNewConfig == true) ||
            (!zoneNameValue.equals(TnzonecfgData.GLOBAL_ZONE_NAME))) {
            // The edit button is placed only in add mode or for a zone other than the global zone;
            // in add mode zoneNameValue may be null, and testing bNewConfig first keeps equals
            // from being called on it.
            Constraints.constrain(scroll_pane, labelButton,
                4, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 10, 10, 0, 10);
        }

        // row 2:
        Constraints.constrain(scroll_pane, policyLbl,
            0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
        Constraints.constrain(scroll_pane, policy,
            1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
        // row 3:
        // Increase the weight of the mlpLocal panel so they will have space to
        // spread out when re-sized.
        Constraints.constrain(scroll_pane, mlpLocalPanel,
            0, 3, 0, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 10, 0, 0);
        // row 4:
        Constraints.constrain(scroll_pane, mlpSharedPanel,
            0, 4, 0, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 10, 0, 0);

        // Add mode fills the zone combo; modify mode loads the passed entry into the widgets.
        if (bNewConfig == true) {
            // get the list of configured zones
            try {
                // get the vector of current tnzonecfg entries
                Vector tnzonecfg_vector = hostMgr.listTnzonecfg();
                // get the vector of configured zones
                Vector vec = txService.getConfiguredZones();
                // offer only the configured zones without a tnzonecfg entry
                for (int i = 0;  i < vec.size(); i++) {
                    // Set to 1 when the configured zone already has a zonecfg entry.
                    int foundMatch = 0;
                    String zn = (String) vec.get(i);
                    // check if it matches a current tnzonecfg host entry
                    for (int j = 0; j < tnzonecfg_vector.size(); j++) {;
                        TnzonecfgData nzn = (TnzonecfgData)
                            tnzonecfg_vector.get(j);
                        // Example: configured zones global, public and internal, with entries for
                        // global and public, leave only internal in the combo.
                        if (nzn.getZoneName().equals(zn)) {
                            foundMatch = 1;
                            break;
                        }
                    }

                    if (foundMatch == 0) {
                        zoneNameList.addItem(zn);
                    }
                }
            } catch (Exception f) {
                // Any failure, from either list call or the loop, is reported as one localized
                // message; the original exception is not shown, and the combo keeps whatever was
                // added before the failure.
                theApp.reportErrorException(new Exception(
                    getLocalized("zone_dialog_getName_error")));
            }

        } else {
            // set up the displayed component with values from passed object
            zoneNameFld.setText(zoneNameValue);
            // process the label
            labelHexValue = existingZoneObj.getLabel();
            // Stays null if conversion fails, so the label area is left blank; labelHexValue still
            // holds the entry's hex label, so onapply can save it unchanged.
            String str = null;
            try {
                // A missing hex label is sent through the same catch block as a conversion
                // failure, so it gets the same error report.
                if (labelHexValue == null) {
                    // throw to display a generic error
                    throw new BadLabelException();
                }
                str = txService.hexLabelToString(labelHexValue, userName);
            } catch (BadLabelException ble) {
                String msg = null;
                // Error code 2 gets a message without the zone name; every other code gets the
                // invalid-label message with the zone name.
                if (ble.getErrorCode() == 2) {
                    msg = getLocalized("zone_dialog_not_allowed_label");
                    theApp.reportErrorException(new HostException(msg));
                } else {
                    msg = getLocalized("tnzone_dialog_invalid_label");
                    theApp.reportErrorException(new HostException(
                        msg, zoneNameValue));
                }
            } catch (Exception e) {
                theApp.reportErrorException(e);
            }
            zoneLabel.setText(str);
            // set the policy
            int policyVal =
                new Integer(existingZoneObj.getPolicyMatch()).intValue();
            // A value other than 0 or 1, for example "2", is reported and the combo shows the
            // first choice, so saving writes "0".
            if ((policyVal != 0) && (policyVal != 1)) {
                theApp.reportErrorException(new HostException(
                    getLocalized("zone_dialog_invalid_policy"), zoneNameValue));
                policy.setSelectedIndex(0);
            } else {
                policy.setSelectedIndex(policyVal);
            }
            // set the local and shared MLP entries
            mlpLocalPanel.addToList(existingZoneObj.getMLPLocal());
            mlpSharedPanel.addToList(existingZoneObj.getMLPShared());
        }

        // Cancel closes without calling onapply, so nothing is saved.
        getCancelBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }});

        JButton okBtn = getOKBtn();
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // On failure onapply has already reported the error, and the dialog stays open so
                // the user can correct the input.
                if (onapply() == 1) {
                    dispose();
                }
            }});
        // check for permission to write out the host data entry
        if (theApp.getHostMgr().hasSecurityWriteAuthorization() == false) {
            // Without write authorization the OK button is disabled, so onapply cannot be reached
            // and only Cancel closes the dialog.
            okBtn.setEnabled(false);
        }

        // button listeners
        labelButton.addActionListener(this);
        // Set the default help context to display the overview help,
        // and listen for a Help request on one of the slots
        setDefaultFocusListener(
            new HostMgrContextHelpListener(theApp, helpCache,
                getInfoPanel(), "tnzone_overview"), true);
        // The zone combo exists only in add mode, so its help listener is attached only then.
        if (addNew) {
            zoneNameList.addFocusListener(
                new HostMgrContextHelpListener(theApp, helpCache,
                    getInfoPanel(), "tnzone_zonenamelist"));
        }
        zoneLabel.addFocusListener(
                new HostMgrContextHelpListener(theApp, helpCache,
                    getInfoPanel(), "tnzone_zonelabel"));
        labelButton.addFocusListener(
                new HostMgrContextHelpListener(theApp, helpCache,
                    getInfoPanel(), "tnzone_zonelabel"));
        policy.addFocusListener(
            new HostMgrContextHelpListener(theApp, helpCache,
                getInfoPanel(), "tnzone_policy"));

        // Sized to half the screen and centered; for a 1920 by 1080 screen that gives 960 by 540
        // at position 480, 270.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension((screenSize.width / 2),
            (screenSize.height / 2)));
        // getSize reads the size just set above, so this line must stay after setSize.
        setLocation((screenSize.width / 2) - (getSize().width / 2),
            (screenSize.height / 2) - (getSize().height / 2));
    }

    /**
     * Registered only on labelButton, so any other source is ignored.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == labelButton) {
            // disable the button while the label builder is shown
            labelButton.setEnabled(false);
            try {
                // Built once with the parent frame and infrastructure, then reused, so later
                // clicks reopen the same builder.
                if (ldlg == null) {
                    ldlg = new LabelBuilderDialog(theFrame, inf);
                }

                String str = zoneLabel.getText();
                // only pass a label that is set
                if (!str.equals("")) {
                    // An empty string means no label has been chosen yet, so the builder is opened
                    // without a preset label.
                    ldlg.setLabel(str);
                }
                ldlg.setVisible(true);
                // The result is read as soon as setVisible returns; if the change was not
                // committed, both the text and the hex value stay as they were.
                if (ldlg.isChangeCommitted()) {
                    zoneLabel.setText(ldlg.getLabel());
                    // Text and hex value are updated together so the display matches what onapply
                    // saves.
                    labelHexValue = ldlg.getHexLabel();
                }
            } catch (Exception ex) {
                theApp.reportErrorException(ex);
            }
            // Re-enabled even after an exception from the builder.
            labelButton.setEnabled(true);
        }
    }

    /**
     * Returns 1 after a successful save and notification and 0 after a reported failure; every
     * return path calls waitOff to pair with the waitOn below.
     */
    private int onapply() {
        // A fresh object is filled instead of the existing one, so existingZoneObj still holds the
        // old values that are passed to modTnzonecfg and modZonecfgNode.
        TnzonecfgData newEntry = new TnzonecfgData();
        theApp.waitOn();

        // now set all the values
        // label is needed
        if (labelHexValue == null) {
            // The label is checked before any other field; without one, nothing is sent to the
            // host manager.
            theApp.reportErrorException(new HostException(
                getLocalized("zone_dialog_label_required")));
            theApp.waitOff();
            return 0;
        }
        newEntry.setLabel(labelHexValue);

        // The combo index becomes the stored string, for example index 1 gives "1".
        newEntry.setPolicyMatch(String.valueOf(policy.getSelectedIndex()));
        newEntry.setMLPLocal(mlpLocalPanel.getMLPList());
        newEntry.setMLPShared(mlpSharedPanel.getMLPList());

        if (bNewConfig == true) {
            // In add mode the zone name comes from the combo selection.
            newEntry.setZoneName((String)zoneNameList.getSelectedItem());
            //just need to add the new entry
            try {
                // A HostException is reported as thrown; any other exception is replaced by a
                // generic localized add-failure message.
                theApp.getHostMgr().addTnzonecfg(newEntry);
            } catch (HostException he1) {
                theApp.reportErrorException(he1);
                theApp.waitOff();
                return 0;
            } catch (Exception e) {
                theApp.reportErrorException(new Exception(
                    getLocalized("zone_dialog_add_entry_problem")));
                theApp.waitOff();
                return 0;
            }
        } else {
            // just need to replace the old one with the new
            newEntry.setZoneName(zoneNameValue);
            try {
                // replace the old zone entry with the new one
                theApp.getHostMgr().modTnzonecfg(existingZoneObj, newEntry);
            } catch (HostException he) {
                theApp.reportErrorException(he);
                theApp.waitOff();
                return 0;
            } catch (Exception e) {
                theApp.reportErrorException(new Exception(
                    getLocalized("zone_dialog_mod_entry_problem")));
                theApp.waitOff();
                return 0;
            }
        }

        // now send notification of the changes
        TnzonecfgContent tncContent =
            (TnzonecfgContent)theApp.getTree().getCurrentContent();

        // The tree content is updated only after the host manager call succeeded, mirroring the
        // add or replace done above.
        if (bNewConfig == true) {
            tncContent.addZonecfgNode(newEntry);
        } else {
            tncContent.modZonecfgNode(existingZoneObj, newEntry);
        }

        // The update-scope event carries the content's tree node, the cue for the console to
        // refresh that node.
        VConsoleEvent evt1 = new VConsoleEvent(theApp, "vconsole.updatescope",
                                                tncContent.getTreeNode());
        theApp.fireConsoleAction(evt1);
        theApp.waitOff();
        return 1;
    }

    /**
     * Looks up the key in this dialog's resource bundle.
     */
    private String getLocalized(String key) {
        return ResourceStrings.getString(bundle, key);
    }

    /**
     * Inner class extending JList with a getContents()
     * method that returns the model as the
     * DefaultListModel holding the contents of the list.
     */
    class MutableList extends JList {
        /**
         * Installs a DefaultListModel, which is what the cast in getContents relies on; setting a
         * different model would make that cast throw.
         */
        MutableList() {
            super(new DefaultListModel());
        }

        DefaultListModel getContents() {
            return (DefaultListModel) (this.getModel());
        }
    }

    /**
     * Inner class extending JPanel
     * for storing and managing MLP values.
     */
    class MLPPanel extends JPanel {
        MutableList list;
        JButton addButton;
        JButton removeButton;

        // dialog for adding an mlp
        TnzoneMLPDialog mlp_dialog = null;

        /**
         * label is already localized text, the two button arguments are resource keys, and ctxHelp
         * is the help key for the list.
         */
        MLPPanel(String label, String rsnMlpAdd, String rsnMlpRm, String ctxHelp) {
            this.setLayout(new GridBagLayout());
            this.setBorder(BorderFactory.createTitledBorder(label));

            list = new MutableList();
            JScrollPane listScroller = new JScrollPane(list);
            // Shows six rows before the list scrolls.
            list.setVisibleRowCount(6);

            addButton = new JButton("");
            ActionString addString = new ActionString(bundle, rsnMlpAdd);
            addButton.setText(addString.getString());
            addButton.setMnemonic(addString.getMnemonic());

            removeButton = new JButton("");
            ActionString removeString = new ActionString(bundle, rsnMlpRm);
            removeButton.setText(removeString.getString());
            removeButton.setMnemonic(removeString.getMnemonic());

            // The list spans two columns and three rows; add and remove are stacked in column 2
            // beside it.
            Constraints.constrain(this, listScroller,
                0, 0, 2, 3,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 10, 10, 0, 0);
            Constraints.constrain(this, addButton,
                2, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 10, 10, 0, 10);
            Constraints.constrain(this, removeButton,
                2, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 10, 10, 0, 10);

            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The MLP entry dialog is created on the first add and reused afterward.
                    if (mlp_dialog == null) {
                        mlp_dialog = new TnzoneMLPDialog(
                            theApp, theFrame,
                            getLocalized("zone_dialog_new_mlp_entry"));
                    }

                    // Cleared before each showing so an earlier entry is not offered again.
                    mlp_dialog.clearValues();
                    mlp_dialog.setVisible(true);

                    // If dialog was not canceled, update the list
                    if (!mlp_dialog.dialogCanceled()) {
                        // add to the list
                        String mlpEntry = mlp_dialog.getResult();
                        // No duplicate check is made, so the same entry added twice appears twice
                        // and is returned twice by getMLPList.
                        list.getContents().addElement(mlpEntry);
                    }
                    // Refreshes the button states after the list may have changed.
                    setButtonStatus();
                }
            });

            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The remove button is enabled only while a row is selected, so a click here
                    // normally has an index other than -1.
                    int index = list.getSelectedIndex();
                    list.getContents().removeElementAt(index);
                    // After removal there is usually no selection, so remove becomes disabled
                    // again.
                    setButtonStatus();
                }
            });

            // Each selection change re-evaluates whether remove is available.
            list.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    setButtonStatus();
                }
            });

            // Listen for a Help request on the list
            list.addFocusListener(new HostMgrContextHelpListener(
                    theApp, helpCache, getInfoPanel(), ctxHelp));
            // Initial state: the list is empty, so only add is enabled.
            setButtonStatus();
        }

        /**
         * Appends without clearing; a null vector adds nothing but still refreshes the buttons.
         */
        public void addToList(Vector items) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    list.getContents().addElement(items.get(i));
                }
            }
            setButtonStatus();
        }

        /**
         * Copies the model into a new Vector in display order, so later list edits do not change
         * the returned vector.
         */
        public Vector getMLPList() {
            Vector stringVector = new Vector();
            Object[] stringArray = list.getContents().toArray();
            for (int i = 0; i < stringArray.length; i++) {
                stringVector.add(stringArray[i]);
            }
            return stringVector;
        }

        /**
         * Add is always enabled; remove needs both a non-empty list and a selected row.
         */
        private void setButtonStatus() {
            if (!list.getContents().isEmpty() &&
                    list.getSelectedIndex() != -1) {
                addButton.setEnabled(true);
                removeButton.setEnabled(true);
            } else {
                addButton.setEnabled(true);
                removeButton.setEnabled(false);
            }
        }
    }
}

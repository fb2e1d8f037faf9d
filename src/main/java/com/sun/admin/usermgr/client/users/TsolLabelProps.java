/*
 * Builds a user-properties panel that shows and edits a user's minimum label, clearance, label
 * view, label show/hide and lock-after-retries attributes, and writes the edits back into a
 * UserObj. The constructor looks up the security service and its system defaults and reads the
 * user's attribute object before building the widgets, because createLabelPanel and
 * createOtherPanel fill each control from those attributes or, where they are absent, from the
 * defaults. The edit buttons open builder dialogs and keep the committed hex values in hexMinLabel
 * and hexClearance. updateTsolLabelProps then checks that the clearance dominates the min label
 * before it copies those values and the combo selections into the user's attributes, and
 * hasInvalidData reports whether that last update was rejected.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.tsol.client.ClearanceBuilderDialog;
import com.sun.admin.tsol.client.LabelBuilderDialog;
import com.sun.admin.tsol.common.BadLabelException;
import com.sun.admin.tsol.common.TrustedSolarisDefaults;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.ToolInfrastructure;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This class displays and allows for modification of User properties
 * relating to the Trusted Solaris extensions. In particular, the min label,
 * clearance, labelview, and lock-after-retries attributes are represented here.
 */
public class TsolLabelProps extends UMgrPropsPanel {

    /**
     * Owning tool; it supplies the resource bundle, the parent frame for dialogs, error reporting
     * and the authenticated user name.
     */
    private VUserMgr theApp;
    private ActionString actionString;

    /**
     * Looked up once in the constructor and stays null if the lookup fails; finalize releases it
     * only when it was obtained.
     */
    private TrustedSecurityServiceInterface tsService = null;
    /**
     * Created on the first press of the min-label edit button and reused for later presses.
     */
    private LabelBuilderDialog lbuilder = null;
    private ClearanceBuilderDialog cbuilder = null;
    /**
     * Name of the authenticated administrator, not of the user being edited; every service call
     * passes it.
     */
    private String userName = null;
    private ToolInfrastructure inf = null;

    private JTextArea minLabelText;
    private JButton minLabelEdit;
    private JTextArea clearText;
    private JButton clearEdit;
    /**
     * Selected index maps into defLabel, so item order must match that array.
     */
    private JComboBox labelChoice;
    /**
     * Selected index maps into defLabelView, so item order must match that array.
     */
    private JComboBox viewChoice;

    /**
     * Selected index maps into defLock, so item 0 means "yes" and item 1 means "no".
     */
    private JComboBox lockChoice;
    protected GenInfoPanel infoPanel;
    /**
     * Null when the service lookup failed; the panel-building code checks for null before reading
     * it.
     */
    protected TrustedSolarisDefaults tsolDefaults = null;
    /**
     * The user's stored attributes; when null, every control shows the system default instead.
     */
    protected UserAttrObj userAttr = null;
    protected ResourceBundle bundle;
    protected JPanel otherPanel;

    /**
     * Hex form of the min label from the last committed builder edit; it stays null until then,
     * and updateTsolLabelProps uses that null to tell whether the min label changed.
     */
    private String hexMinLabel = null;
    /**
     * Hex form of the clearance from the last committed builder edit; null means unchanged.
     */
    private String hexClearance = null;

    /**
     * Set by updateTsolLabelProps when the dominance check fails or throws, and read by
     * hasInvalidData.
     */
    private boolean hasError = false;
    /**
     * Stored labelview values in the same order as the labelChoice items: index 0 shows the label,
     * index 1 hides it.
     */
    private static final String[] defLabel = {"showsl", "hidesl"};
    /**
     * Index 0 is the implied view mode; getLabelView never stores it, and a one-value labelview
     * attribute reads back as index 0.
     */
    private static final String[] defLabelView = {"default", "external", "internal"};
    private static final String[] defLock = {"yes", "no"};
    /**
     * Shown in place of a label or clearance that could not be converted; the edit buttons treat
     * it like an empty field and start from the system default.
     */
    private static final String TSOL_INVALID_VALUE = "*****";

    /**
     * Order matters here: tsService, tsolDefaults and userAttr must be set before createGui,
     * because the panel builders read all three to fill the controls.
     */
    public TsolLabelProps(VUserMgr tool, UserObj user, GenInfoPanel infoPanel) {
        super();
        this.infoPanel = infoPanel;
        theApp = tool;
        bundle = theApp.getResourceBundle();
        inf = tool.getToolInfrastructure();
        userName = tool.getAuthenticatedUser();
        // Any failure is reported and construction continues, leaving tsService or tsolDefaults
        // null.
        try {
            // Get all Trusted Solaris default information.
            // This relies on the security service.
            tsService = (TrustedSecurityServiceInterface)
            inf.getServiceByName("com.sun.admin.tsol.server.TrustedSecurityService");
            // Turns a missing service into an exception so it takes the same reporting path as
            // other lookup failures.
            if (tsService == null) {
                throw new NullPointerException("No security service");
            }

            tsolDefaults = tsService.getDefaultTsolInfo(userName);

        } catch (Exception e) {
            tool.reportErrorException(e);
        }
        userAttr = user.getSolAuthAttrs();

        // create the Gui
        createGui();

        // create a framework to include the help contexts for
        // the various elements.
        Vector components = new Vector(10);

        // Each combo box gets its own help key, while the rest of the panel falls back to the base
        // key set below.
        tool.addHelpListener(viewChoice, new UMgrContextHelpListener(tool,
            components, this.infoPanel, "uprop_tsol_label_view"));
        tool.addHelpListener(labelChoice, new UMgrContextHelpListener(tool,
            components, this.infoPanel, "uprop_tsol_label_label"));
        tool.addHelpListener(lockChoice, new UMgrContextHelpListener(tool,
            components, this.infoPanel, "uprop_tsol_label_lock"));

        // set up default context for this panel
        String base = "uprop_tsol_label";
        // Inherited field; the help-loading thread reads it back through getFocusListener, so it
        // must be assigned before the thread starts.
        focusListener = new UMgrContextHelpListener(tool, components,
            this.infoPanel, base);

        // load the help in a separate thread

        new Thread() {

            // Loads help off the calling thread so construction does not wait for it; any
            // exception is swallowed, leaving help unloaded without an error.
            public void run() {

                try {
                    // load the help for the user properties

                    ContextHelpListener.loadHelp(
                        (UMgrContextHelpListener)getFocusListener());

                } catch (Exception e) {}
            }

        }.start();

    }

    /**
     * Method to create the GUI of the properties page.
     */
    private void createGui() {
        // createLabelPanel runs first and creates the text areas and combo boxes that the
        // listeners and later methods use.
        JPanel labelPanel = createLabelPanel();
        otherPanel = createOtherPanel();
        // Label panel takes the centre and the lock panel sits below it, with a 5-pixel vertical
        // gap.
        setLayout(new BorderLayout(0, 5));
        this.add(labelPanel, BorderLayout.CENTER);
        this.add(otherPanel, BorderLayout.SOUTH);
    }

    /**
     * Method to create the label panel of the properties page.
     *
     * @return JPanel to hold label related items.
     */
    private JPanel createLabelPanel() {
        // create main panel
        JPanel labelPanel = new JPanel();
        labelPanel.setBorder(
            BorderFactory.createTitledBorder(
                ResourceStrings.getString(bundle,
                    "tsol_label_props_labelTitle")));
        labelPanel.setLayout(new GridBagLayout());

        //
        // Min label
        //
        JLabel minLabelLabel = new JLabel(
            ResourceStrings.getString(bundle,
                "tsol_label_props_minLabelText"));
        // Read-only; its text changes only through a committed label builder edit.
        minLabelText = new JTextArea();
        minLabelText.setEditable(false);

        JScrollPane minLabelPane = new JScrollPane(minLabelText);
        // One ActionString supplies the text and mnemonic for both edit buttons.
        ActionString editString = new ActionString(bundle,
            "tsol_label_props_editText");
        minLabelEdit = new JButton();
        minLabelEdit.setText(editString.getString());
        minLabelEdit.setMnemonic(editString.getMnemonic());

        // The button is disabled while the handler runs so a second press cannot start another
        // edit; isChangeCommitted is read as soon as setVisible returns.
        minLabelEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                minLabelEdit.setEnabled(false);
                String minLabelString = minLabelText.getText();
                // If the minLabel has not been set yet, use system default
                // value.
                if (minLabelString.equals(TSOL_INVALID_VALUE)
                    || minLabelString.equals("")) {
                    minLabelString = tsolDefaults.getMinLabel();
                }
                // If creation fails, the error is reported and lbuilder stays null, so the next
                // press tries again.
                if (lbuilder == null) {
                    try {
                        lbuilder =
						    new LabelBuilderDialog(theApp.getFrame(), inf);
                    } catch (Exception ex) {
                        theApp.reportErrorException(ex);
                    }
                }
                // A label the builder rejects is reported, but the dialog is still shown so the
                // user can pick a new one.
                if (lbuilder != null) {
                    try {
                        lbuilder.setLabel(minLabelString);
                    } catch (BadLabelException ex) {
                        theApp.reportErrorException(ex);
                    } catch (Exception ex) {
                        theApp.reportErrorException(ex);
                    }

                    lbuilder.setVisible(true);

                    // Only a committed change updates both the shown text and hexMinLabel; a
                    // cancel leaves both as they were.
                    if (lbuilder.isChangeCommitted()) {
                        // The new min label is selected.
                        minLabelText.setText(lbuilder.getLabel());
                        hexMinLabel = lbuilder.getHexLabel();
                    }
                }
                minLabelEdit.setEnabled(true);
            }
        });

        //
        // Clearance
        //
        JLabel clearanceLabel = new JLabel(
            ResourceStrings.getString(bundle,
                "tsol_label_props_clearanceText"));
        clearText = new JTextArea();
        clearText.setEditable(false);

        JScrollPane clearPane = new JScrollPane(clearText);
        clearEdit = new JButton();
        clearEdit.setText(editString.getString());
        clearEdit.setMnemonic(editString.getMnemonic());

        // Mirrors the min-label handler, using the clearance builder, the default clearance and
        // hexClearance.
        clearEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearEdit.setEnabled(false);
                String clearString = clearText.getText();
                // If the clearance has not been set yet, use system default
                // value.
                if (clearString.equals(TSOL_INVALID_VALUE)
                    || clearString.equals("")) {
                    clearString = tsolDefaults.getClearance();
                }
                if (cbuilder == null) {
                    try {
                        cbuilder =
						new ClearanceBuilderDialog(theApp.getFrame(), inf);
                    } catch (Exception ex) {
                        theApp.reportErrorException(ex);
                    }
                }
                if (cbuilder != null) {
                    try {
                        cbuilder.setClearance(clearString);
                    } catch (BadLabelException ex) {
                        theApp.reportErrorException(ex);
                    } catch (Exception ex) {
                        theApp.reportErrorException(ex);
                    }

                    cbuilder.setVisible(true);

                    if (cbuilder.isChangeCommitted()) {
                        // The new clearance is selected.
                        clearText.setText(cbuilder.getClearance());
                        hexClearance = cbuilder.getHexClearance();
                    }
                }
                clearEdit.setEnabled(true);
            }
        });

        //
        // Label view
        //
        JLabel viewLabel = new JLabel(
            ResourceStrings.getString(bundle,
                "tsol_label_props_viewText"));
        // Three items whose order matches defLabelView: default, external, internal.
        viewChoice = new JComboBox();
        viewChoice.setEditable(false);
        viewChoice.addItem(
            ResourceStrings.getString(bundle,
                "tsol_label_props_viewOption1"));
        viewChoice.addItem(
            ResourceStrings.getString(bundle,
                "tsol_label_props_viewOption2"));
        viewChoice.addItem(
            ResourceStrings.getString(bundle,
                "tsol_label_props_viewOption3"));
        //
        // Label show/hide
        //
        JLabel labelLabel = new JLabel(
            ResourceStrings.getString(bundle,
                "tsol_label_props_labelText"));
        // Two items whose order matches defLabel: show, then hide.
        labelChoice = new JComboBox();
        labelChoice.setEditable(false);
        labelChoice.addItem(
            ResourceStrings.getString(bundle,
                "tsol_label_props_labelOption1"));
        labelChoice.addItem(
            ResourceStrings.getString(bundle,
                "tsol_label_props_labelOption2"));

        // Each row is a right-aligned caption of width 1, then a field, then an edit button with
        // REMAINDER that ends the row; a filler row at top and bottom shares the spare height.
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel filler1 = new JLabel("");
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weighty = 0.3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        labelPanel.add(filler1, gbc);

        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridwidth = 1;
        gbc.weighty = 0.1;
        gbc.fill = GridBagConstraints.NONE;
        labelPanel.add(minLabelLabel, gbc);

        // weightx 1.0 lets the text area take the spare width, and fill BOTH lets it grow in both
        // directions.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(minLabelPane, gbc);

        // weightx goes back to 0 so the button keeps its preferred width at the end of the row.
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(minLabelEdit, gbc);

        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(0, 5, 10, 10);
        gbc.weighty = 0.1;
        labelPanel.add(clearanceLabel, gbc);

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(clearPane, gbc);

        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(clearEdit, gbc);

        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(viewLabel, gbc);

        // With no edit button, the combo box takes the rest of the row through REMAINDER and
        // stretches only horizontally.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(viewChoice, gbc);

        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridwidth = 1;
        gbc.weighty = 0.1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(labelLabel, gbc);

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(0, 5, 10, 10);
        labelPanel.add(labelChoice, gbc);

        // A fresh bottom filler; a component may be added to a container only once, so the top one
        // cannot be reused.
        filler1 = new JLabel("");
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weighty = 0.3;
        gbc.weightx = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        labelPanel.add(filler1, gbc);

        //
        // Initialize the components
        //
        String minlabel = null;
        // Min label source: no attributes gives the default; exactly one min_label value is
        // converted from hex; a failed conversion gives the placeholder; zero or several values
        // give the default. The result is null when defaults are unavailable, which clears the
        // text area.
        if (userAttr == null) {
            minlabel = (tsolDefaults == null) ? null : tsolDefaults.getMinLabel();
        } else {
            // Get the min-label value
            String[] minLabelList = userAttr.getAttributeArray("min_label");

            if (minLabelList != null && minLabelList.length == 1) {
                try {
                    minlabel = tsService.hexLabelToString(minLabelList[0],
                        userName);
                } catch (BadLabelException ex) {
				    // A bad label is reported with a localized message rather than the exception
				    // text.
				    theApp.reportErrorException(new Exception(
					    ResourceStrings.getString(bundle,
						    "tsol_invalid_label")));
                    minlabel = TSOL_INVALID_VALUE;
                } catch (Exception ex) {
                    theApp.reportErrorException(ex);
                    minlabel = TSOL_INVALID_VALUE;
                }
            } else {
                minlabel = (tsolDefaults == null) ? null : tsolDefaults.getMinLabel();
            }
        }
        minLabelText.setText(minlabel);

        String clear = null;
        if (userAttr == null) {
            clear = (tsolDefaults == null) ? null : tsolDefaults.getClearance();
        } else {
            // Get the clearance value
            String[] clearanceList = userAttr.getAttributeArray("clearance");

            // Same rules as the min label, applied to the single clearance value.
            if (clearanceList != null && clearanceList.length == 1) {
                try {
                    clear =
						tsService.hexClearanceToString(clearanceList[0], userName);
                } catch (BadLabelException ex) {
				    theApp.reportErrorException(new Exception(
					    ResourceStrings.getString(bundle,
						    "tsol_invalid_clear")));
                    clear = TSOL_INVALID_VALUE;
                } catch (Exception ex) {
                    theApp.reportErrorException(ex);
                    clear = TSOL_INVALID_VALUE;
                }
            } else {
                clear = (tsolDefaults == null) ? null : tsolDefaults.getClearance();
            }
        }
        clearText.setText(clear);

        // option1 holds the view mode and option2 the show/hide flag; for example
        // ["internal","hidesl"] selects view 2 and label 1, ["hidesl"] selects view 0 and label 1,
        // and an empty array leaves both null, which selects 0 and 0.
        String option1 = null;
        String option2 = null;
        // Get the labelview value
        if (userAttr == null) {
            option1 = defLabelView[0];
            option2 = (tsolDefaults == null) ? null : tsolDefaults.getLabelOption();
        } else {
            String[] view = userAttr.getAttributeArray("labelview");
            if (view == null) {
                // If null, use system default value.
                option1 = defLabelView[0];
                option2 = (tsolDefaults == null) ? null : tsolDefaults.getLabelOption();
            } else if (view.length == 1) {
                option1 = defLabelView[0];
                option2 = view[0];
            } else if (view.length >= 2) {
                option1 = view[0];
                option2 = view[1];
            }
        }
        // Any unrecognized or missing view mode selects index 0.
        if (option1 == null) {
            viewChoice.setSelectedIndex(0);
        } else {
            if (option1.equals(defLabelView[1])) {
                // external labelview only option
                viewChoice.setSelectedIndex(1);
            } else if (option1.equals(defLabelView[2])) {
                // internal labelview only option
                viewChoice.setSelectedIndex(2);
            } else {
                viewChoice.setSelectedIndex(0);
            }
        }

        // Anything other than "hidesl", including a null or unknown value, selects show (index 0).
        if (option2 == null) {
            labelChoice.setSelectedIndex(0);
        } else {
            if (option2.equals(defLabel[1])) {
                // hide sensitivity label
                labelChoice.setSelectedIndex(1);
            } else {
                labelChoice.setSelectedIndex(0);
            }
        }

        return labelPanel;
    }

    /**
     * Method to create a panel that displays the lock-after-retries
     * choice.
     *
     * @return JPanel that holds other stuff
     */
    private JPanel createOtherPanel() {
        // create main panel
        JPanel otherPanel = new JPanel();
        otherPanel.setBorder(
            BorderFactory.createTitledBorder(
                ResourceStrings.getString(bundle,
                    "tsol_label_props_otherTitle")));
        otherPanel.setLayout(new BorderLayout());
        // create other sub panels
        JPanel otherSubpanel = new JPanel();
        otherSubpanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 10));
        JLabel lockLabel = new JLabel(
            ResourceStrings.getString(bundle,
                "tsol_label_props_lockText"), SwingConstants.LEFT);
        lockChoice = new JComboBox();
        lockChoice.setEditable(false);
        lockChoice.addItem(
            ResourceStrings.getString(bundle,
                "tsol_label_props_lockOption1"));
        lockChoice.addItem(
            ResourceStrings.getString(bundle,
                "tsol_label_props_lockOption2"));

        otherSubpanel.add(lockLabel);
        otherSubpanel.add(lockChoice);
        // initialize the component

        String option = null;
        // Only a single value of exactly "yes" or "no" is kept; no attributes, a missing array,
        // several values or any other text fall back to the default.
        if (userAttr == null) {
            option = (tsolDefaults == null) ? null : tsolDefaults.getLockOption();
        } else {
            // Get the lock_after_retries value
            String[] lock = userAttr.getAttributeArray("lock_after_retries");

            if (lock == null || (lock.length != 1)) {
                option = (tsolDefaults == null) ? null : tsolDefaults.getLockOption();
            } else {
                if (lock[0].equals(defLock[0]) ||
                    lock[0].equals(defLock[1])) {
                    option = lock[0];
                } else {
                    option = (tsolDefaults == null) ? null : tsolDefaults.getLockOption();
                }
            }
        }

        // Calling equals on the constant handles a null option, so only "no" selects item 1 and
        // everything else selects "yes".
        if (defLock[1].equals(option)) {
            // no option
            lockChoice.setSelectedIndex(1);
        } else {
            lockChoice.setSelectedIndex(0);
        }

        otherPanel.add(otherSubpanel, BorderLayout.CENTER);
        return otherPanel;
    }

    /**
     * Reflects only the most recent updateTsolLabelProps call and returns false before the first
     * call.
     */
    public boolean hasInvalidData()
    {
        return hasError;
    }

    /**
     * Returns the same UserObj it was given. On a rejected or failed dominance check, it sets
     * hasError and returns before any attribute is written, so the user object is left unchanged.
     */
    public UserObj updateTsolLabelProps (UserObj user) {
        String minlabel,
               clearance;
        // Initialize the error to be false.
        hasError = false;
        // Get the old value
        UserAttrObj attrObj = user.getSolAuthAttrs();
        // A user with no attributes gets a new object, which is attached to the user only at the
        // end.
        if (attrObj == null)
            attrObj = new UserAttrObj();
        // Check if a clearance/label change has been done
        if (!(hexMinLabel == null && hexClearance == null)) {
            // check the dominance relationship between minlabel and clearance.

            if (hexMinLabel == null) {
                // When only the clearance was edited, the stored min label (or the default when
                // there is not exactly one value) is checked against it, so an unchanged side
                // still takes part in the dominance test.
                String[] minLabelList = attrObj.getAttributeArray("min_label");

                if (minLabelList != null && minLabelList.length == 1) {
                    minlabel = minLabelList[0];
                } else {
                    // If minlabel is not available, use default value.
                    minlabel = tsolDefaults.getMinLabel();
                }
            } else {
                minlabel = hexMinLabel;
            }
            if (hexClearance == null) {
                String[] clearanceList = attrObj.getAttributeArray("clearance");

                if (clearanceList != null && clearanceList.length == 1) {
                    clearance = clearanceList[0];
                } else {
                    // If clearance is not available, use default value.
                    clearance = tsolDefaults.getClearance();
                }
            } else {
                clearance = hexClearance;
            }
            // Dominance is decided by the security service; an exception counts as invalid data
            // and stops the update.
            boolean dominate = false;
            try {
                dominate =
				    tsService.checkClearanceDominance(minlabel, clearance, userName);
            } catch (Exception ex) {
				theApp.reportErrorException(ex);
                hasError = true;
                return user;
            }
            // A clearance that does not dominate the min label shows an error dialog and rejects
            // the whole update.
            if (!dominate) {
			    new com.sun.admin.cis.common.ErrorDialog(
                    theApp.getFrame(),
				    ResourceStrings.getString(bundle,
					    "tsol_label_dominance_error"));
                hasError = true;
                return user;
            }
        }
        // replace min label attribute in attrObj
        if (hexMinLabel != null)
            attrObj.setAttribute("min_label", hexMinLabel);
        // replace clearance attribute in attrObj
        if (hexClearance != null)
            attrObj.setAttribute("clearance", hexClearance);
        // replace labelview attribute in attrObj
        Vector labels = getLabelView();
        attrObj.setAttribute("labelview", labels);
        // replace lock_after_retries attribute in attrObj
        int selectedChoice = lockChoice.getSelectedIndex();

        // Always rewritten from the combo; for example a stored "maybe" shows the default on load
        // and is then saved as "yes" or "no".
        attrObj.setAttribute("lock_after_retries", defLock[selectedChoice]);
        // Set attribute to user
        user.setSolAuthAttrs(attrObj);

        return user;
    }

    /**
     * Builds the labelview attribute: view index 2 with label index 1 gives ["internal","hidesl"],
     * and view index 0 with label index 0 gives ["showsl"]. The default view is never stored,
     * which matches the one-value case when the attribute is loaded again.
     */
    private Vector getLabelView() {
        int index;
        Vector labels = new Vector();

        // Adding external or internal labelview parameter, if necessary.
        index = viewChoice.getSelectedIndex();
        if (index != 0) {
            labels.addElement(defLabelView[index]);
        }
        // Add showsl or hidesl parameter.
        index = labelChoice.getSelectedIndex();
        labels.addElement(defLabel[index]);

        return labels;
    }

    /**
     * Releases the security service when the panel is garbage-collected, so the release happens
     * whenever collection occurs rather than when the panel closes.
     */
    protected void finalize() throws Throwable {
        if (tsService != null) {
            inf.releaseService(tsService);
        }
    }
}

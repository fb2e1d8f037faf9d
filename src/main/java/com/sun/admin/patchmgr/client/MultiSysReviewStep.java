package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Review step for Multi-Mode patch add wizard. Allows for review from
 * user-specified name of machines, patch server location and list of souce
 * patches.
 */
public class MultiSysReviewStep extends VWizardCard {

    // Handle to applications
    VPatchMgr theApp;
    // Resource bundle
    private ResourceBundle bundle;
    // Patch Add wizard
    private MultiSysPatchAddWiz wiz;
    // Field labels
    private JLabel targetFileLbl = new JLabel();
    private JLabel machinesLbl = new JLabel();
    private JLabel svrLbl = new JLabel();
    private JLabel patchDirLbl = new JLabel();
    private JLabel patchesLbl = new JLabel();
    // Lists and list scroll panes
    private JList machineList; private JScrollPane machineSPane;
    private JList patchList; private JScrollPane patchSPane;
    // Static fields and text fields
    private SelectableLabel fileNameField, svrField, patchDirField;
    // Action and informational panel
    private ActionString actionString;
    private GenInfoPanel infoPanel;
    private PatchContextHelpListener overviewHelpListener;
    // Color
    private Color defaultColor;
    // File/Type Specific mode flag
    private boolean fileInput;
    // Help cache size
    public static final int HELP_CACHE_SIZE = 5;
    // Visible rows shown in JList
    public static final int VISIBLE_ROWS = 5;

    /**
     * The file-specific flag read here only seeds the field; updateStatus reads it again on every
     * start, so a change made on an earlier card still applies.
     */
    public MultiSysReviewStep(VPatchMgr theApp,
        MultiSysPatchAddWiz wiz) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        this.fileInput = wiz.getMMWFileSpecificFlag();
        super.setTitle(ResourceStrings.getString(bundle,
            "mm_wiz_review_step"));
        constructStep();
    }

  /**
   * Builds the display for Review step.
   */
    public void constructStep() {
        // Get parent's attributes
        this.defaultColor = getBackground();
        // Set the Layout and primary constraints.
        // weightx = 1 and weighty = 1 might only be set once.
        setLayout(new GridBagLayout());
        // Row counter. The host file label and the host list both go on row 0 here; updateStatus
        // removes the host widgets and re-adds only those for the chosen mode.
        int yPos = 0;
        // Targeted machine file
        initLabel(targetFileLbl, "mm_wiz_patch_hosts_file_lbl");
        fileNameField = new SelectableLabel("", 20);
        targetFileLbl.setLabelFor(fileNameField);
        // List of target machines
        initLabel(machinesLbl, "mm_wiz_patch_hosts_lbl");
        machineList = new JList();
        machineSPane = new JScrollPane(machineList);
        // setUpList colours the list with defaultColor, so the panel background must already be
        // captured at the top of this method.
        setUpList(machineList, machinesLbl, machineSPane);
        // Layout
        // Targeted machine file layout
        Constraints.constrain(this, targetFileLbl, 0, yPos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            24, 12, 0, 0);
        // Target host list layout
        Constraints.constrain(this, machineSPane, 1, yPos++, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0, 0.0,
            24, 12, 0, 12);
        // Patch server
        initLabel(svrLbl, "mm_wiz_patch_loc_svr_lbl");
        Constraints.constrain(this, svrLbl, 0, yPos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);
        svrField = new SelectableLabel("", 20);
        svrLbl.setLabelFor(svrField);
        Constraints.constrain(this, svrField, 1, yPos++, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 12);
        // Patch dir.
        initLabel(patchDirLbl, "mm_wiz_patch_dir_lbl");
        Constraints.constrain(this, patchDirLbl, 0, yPos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);
        patchDirField = new SelectableLabel("", 20);
        patchDirLbl.setLabelFor(patchDirField);
        Constraints.constrain(this, patchDirField, 1, yPos++, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 12);
        // Source patch names
        initLabel(patchesLbl, "mm_wiz_patch_names_lbl");
        Constraints.constrain(this, patchesLbl, 0, yPos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            5, 12, 12, 0);
        patchList = new JList();
        patchSPane = new JScrollPane(patchList);
        setUpList(patchList, patchesLbl, patchSPane);
        // This is the only component with weights of 1.0, so extra space goes to the patch list
        // and the rows above keep their size.
        Constraints.constrain(this, patchSPane, 1, yPos, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
            1.0, 1.0, 5, 12, 12, 12);
    } // End constructStep()

  /**
   * Centralizes label for static/descriptive labels. Display uses the "&"
   * token to denote mnemonic character.
   *
   * @param labeler Label that will be initialized.
   * @param resKey Key to the resource string, which points to the label's
   * text and mnemonic combination
   */
    private void initLabel (JLabel labeler, String resKey) {
        // The shared actionString field is overwritten on each call; only the last label's string
        // is kept.
        actionString = new ActionString(bundle, resKey);
        labeler.setText(actionString.getString());
        labeler.setDisplayedMnemonic(actionString.getMnemonic());
    } // End initLabel()

  /**
   * Basic utilities to the LabeledItemPanel for JLists
   */
    private void setUpList (JList listView, JLabel label,
        JScrollPane listSPane) {
        // Background and selection colours match the panel, so a selection does not show and the
        // list reads as plain review text.
        listView.setBackground(defaultColor);
        listView.setSelectionBackground(defaultColor);
        listView.clearSelection();
        listView.setVisibleRowCount(VISIBLE_ROWS);
        label.setLabelFor(listView);
    // Put the list into the scroll pane's viewport
        listSPane.getViewport().add(listView, null, -1);
    // Make the default dimentions to accomodate 25 alphas and VISIBLE_ROWS
        String proto = "";
        // Builds a 25-character prototype so the list's fixed cell width and height are set from
        // that string. The size calculation below depends on them.
        for (int k = 0; k<25; ++k) proto = proto + "A";
        listView.setPrototypeCellValue(proto);

    // Compute dimentions
    // -- height
        double uh = VISIBLE_ROWS * listView.getFixedCellHeight();
        double sh = listSPane.getPreferredSize().getHeight();
        double vh = listSPane.getViewport().getPreferredSize().getHeight();
        double height = sh - vh + uh;
    // -- width
        double swv = listSPane.getVerticalScrollBar().getPreferredSize().
            getWidth();
        // The vertical scroll bar width is added so a visible bar does not cover the 25-character
        // width.
        double wc = listView.getFixedCellWidth();
        double width = wc + swv;

        listSPane.setPreferredSize(new Dimension((int)width, (int)height));
        // Keeps GridBagLayout from shrinking the list below the computed size when space is short.
        listSPane.setMinimumSize(listSPane.getPreferredSize());
    } // End setUpList()

  /**
   * Implementation details for update of panel's status.
   */
    protected void updateStatus() {
        // Update state in case of form a user back navigation
        fileInput = wiz.getMMWFileSpecificFlag();

        // Update UI - File or Type-Specific
        remove(fileNameField);
        remove(targetFileLbl);
        remove(machinesLbl);
        remove(machineSPane);
        // Both host widgets were just removed, so exactly one pair ends up on row 0. fileNameField
        // and machinesLbl are never added in constructStep, so they appear only through this
        // method.
        if (fileInput) {
            fileNameField.setText(wiz.getMMWTextFilename());
            Constraints.constrain(this, targetFileLbl, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                24, 12, 0, 0);
            Constraints.constrain(this, fileNameField, 1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
                24, 12, 0, 12);
        } else {
            // Target host list
            Vector machines = wiz.getMMWMachineList();
            machineList.setListData(machines);
            Constraints.constrain(this, machinesLbl, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
                24, 12, 0, 0);
            Constraints.constrain(this, machineSPane, 1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
                24, 12, 0, 12);
        }
        // Components were added and removed on a visible container, so the layout must be
        // invalidated and revalidated before the change shows.
        this.invalidate();
        this.validate();
        this.repaint();

        // Refresh list from wizard
        // Patch server
        String svr = wiz.getMMWNetserverName();
        svrField.setText(svr);
        // Patch dir.
        String dir = wiz.getMMWSharedDir();
        patchDirField.setText(dir);
        // Source patch names
        Vector patches = wiz.getMMWPatchList();
        patchList.setListData(patches);
    } // End  updateStatus()

  /**
   * Helper method for all help related implementations.
   */
    public void loadHelp() {
        // Cache for help items
        Vector helpCache = new Vector(HELP_CACHE_SIZE);
        
        // Overview page help
        infoPanel = wiz.getInfoPanel();
        // All listeners share one cache, which is loaded only once every topic is registered.
        // infoPanel and this listener are set only here, so loadHelp must run before start.
        overviewHelpListener = new PatchContextHelpListener(theApp, helpCache,
            infoPanel, "add_multi_wiz_s6_overview");
        
        // Target machine host file list panel
        PatchContextHelpListener hostListener =
            new PatchContextHelpListener(theApp, helpCache, infoPanel,
                "add_multi_wiz_s6_target");
        machineList.addFocusListener(hostListener);
        
        // Patch location panel
        PatchContextHelpListener patchLocListener =
            new PatchContextHelpListener(theApp, helpCache, infoPanel,
                "add_multi_wiz_s6_source");
        svrField.addFocusListener(patchLocListener);
        // The server and directory fields share one listener and one help topic.
        patchDirField.addFocusListener(patchLocListener);
        
        // Source patches panel
        PatchContextHelpListener patchesListener =
            new PatchContextHelpListener(theApp, helpCache, infoPanel,
                "add_multi_wiz_s6_patches");
        patchList.addFocusListener(patchesListener);

        ContextHelpListener.loadHelp(helpCache);
    } // End loadHelp()

  /**
   * initialize Card values when starting
   */
    public void start() {
        super.start();
        // Refreshes the fields before the card shows, so values changed after backing up are
        // displayed.
        updateStatus();
        // Toggle navigation state for the cards
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.true");
        infoPanel.setFocusListener(overviewHelpListener, true);
    } // End start()

    /**
     * Stop the card -- used to validate input before moving on.
     */
    public boolean stop(boolean forward) {
        if (!forward) {
            setProperty("vwp.finishstate", "vwp.true");
        } else {
            // Moving forward from the review card runs the wizard's finish. stop never vetoes
            // navigation in either direction.
            this.wiz.doFinish();
        }
        return true;
    } // End stop()

  /**
   * reset does nothing.
   */
    public void reset() {}

  /**
   * override isSubStep in VWizardCard.
   *
   * @return boolean to denote non-substep status
   */
    public boolean isSubStep() {
        return false;
    } // End isSubstep()

} // End MultiSysReviewStep

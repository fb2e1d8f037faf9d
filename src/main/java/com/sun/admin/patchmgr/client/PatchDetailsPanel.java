/*
 * Builds a read-only two-column form for one patch: labelled selectable fields for its ID,
 * description, install date and backout directory, plus a scrolling list of its packages. The
 * constructor lays out each label/value pair row by row and gives every value component a
 * context-help focus listener with its own help key. It then calls setPatchData, which is also the
 * method to call to show another patch in the same panel. Labels take their text and mnemonic from
 * the application's resource bundle through initLabel, and setLabelFor ties each mnemonic to its
 * value component.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.patchmgr.common.PatchMgrObj;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * This class provides a GUI panel for displaying the detailed patch
 * information of a patch.
 */
public class PatchDetailsPanel extends AbstractPropsPanel {

    public final static int HELP_CACHE_SIZE = 5;

    private VPatchMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private JLabel patchIdLabel = new JLabel();
    private JLabel descriptionLabel = new JLabel();
    private JLabel dateLabel = new JLabel();
    private JLabel backoutLabel = new JLabel();
    private JLabel pkgLabel = new JLabel();
    private JList pkgList;
    private SelectableLabel patchIdField;
    private SelectableLabel descrField;
    private SelectableLabel dateField;
    private SelectableLabel backoutField;
    private PatchDetails patchDetails;


    public final static int VISIBLE_ROWS = 7;

    public PatchDetailsPanel(VPatchMgr app,
        PatchMgrObj data,
        GenInfoPanel info,
        Vector hhmap) {

        theApp = app;
        patchDetails = patchDetails;
        // The bundle must be read before any initLabel call, since initLabel resolves every label
        // key through it.
        bundle = theApp.getResourceBundle();
        GridBagConstraints gbc = new GridBagConstraints();
        // Row index for the next label/value pair, incremented after each pair, so the rows are ID
        // 0, description 1, date 2, backout 3 and packages 4.
        int pos = 0;

        this.setLayout(new GridBagLayout());

        initLabel(patchIdLabel, "patch_id_lbl");
        // Labels are placed at column 0 and values at column 1 of row pos, with no fill and
        // anchored west; the first row passes 24 where the later rows pass 5.
        Constraints.constrain(this, patchIdLabel, 0, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            24, 12, 0, 0);



        // Created empty; its text is written later by setPatchData.
        patchIdField = new SelectableLabel("", 20);
        Constraints.constrain(this, patchIdField, 1, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            24, 12, 0, 0);

        // Each value component gets its own listener with a distinct help key, all sharing hhmap
        // and the info panel, so focusing a field ties that field's help to info.
        PatchContextHelpListener focusListener1 = new
            PatchContextHelpListener(theApp,hhmap, info,"prop_gen_tab_id");
        patchIdField.addFocusListener(focusListener1);
        // The label's mnemonic now moves focus to the field it names.
        patchIdLabel.setLabelFor(patchIdField);
        pos++;

        initLabel(descriptionLabel, "descr_lbl");

        Constraints.constrain(this, descriptionLabel, 0, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);

        descrField = new SelectableLabel("", 20);
        Constraints.constrain(this, descrField, 1, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);

        PatchContextHelpListener focusListener2 = new
            PatchContextHelpListener(theApp,hhmap, info,"prop_gen_tab_desc");
        descrField.addFocusListener(focusListener2);
        descriptionLabel.setLabelFor(descrField);

        pos++;

        initLabel(dateLabel, "date_lbl");
        Constraints.constrain(this, dateLabel, 0, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);

        dateField = new SelectableLabel("", 20);
        Constraints.constrain(this, dateField, 1, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);

        PatchContextHelpListener focusListener3 = new
            PatchContextHelpListener(theApp,hhmap, info,"prop_gen_tab_date");
        dateField.addFocusListener(focusListener3);
        dateLabel.setLabelFor(dateField);

        pos++;

        initLabel(backoutLabel, "backout_lbl");
        Constraints.constrain(this, backoutLabel, 0, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);


        backoutField = new SelectableLabel("", 20);
        Constraints.constrain(this, backoutField, 1, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            5, 12, 0, 0);

        PatchContextHelpListener focusListener4 = new
            PatchContextHelpListener(theApp,hhmap, info,"prop_gen_tab_backout");
        backoutField.addFocusListener(focusListener4);
        backoutLabel.setLabelFor(backoutField);
        pos++;

        initLabel(pkgLabel, "pkg_lbl");
        PatchContextHelpListener focusListener5 = new
            PatchContextHelpListener(theApp,hhmap, info,
            "prop_gen_tab_pack_mod");
        backoutField.addFocusListener(focusListener4);

        /* Set up a JList and place it in a JScrollPane with a size */
        pkgList = new JList();
        // The list uses the panel's own background for both normal and selected cells, so a
        // selected package is not visibly highlighted and the list reads like plain text.
        Color defaultBgColor = this.getBackground();

        pkgList.setSelectionBackground(defaultBgColor);
        pkgList.setBackground(defaultBgColor);
        pkgList.clearSelection();

        // set visible rows
        pkgList.setVisibleRowCount(VISIBLE_ROWS);
        // Builds a prototype of 27 'A' characters; JList sizes every cell from this value instead
        // of measuring each package name, so with VISIBLE_ROWS at 7 the list asks for room for
        // seven 27-character rows whatever the data holds.
        String protoVal = "";
        final int PROTO_LEN = 27;
        for (int i = 0; i < PROTO_LEN; i++)
            protoVal = protoVal + "A";
        pkgList.setPrototypeCellValue(protoVal);

        JScrollPane pkgScrollPane = new JScrollPane( pkgList );
        pkgScrollPane.getViewport().add( pkgList, null, -1);
        // change background color
        pkgScrollPane.getViewport().setOpaque(false);

        pkgList.addFocusListener(focusListener5);
        pkgLabel.setLabelFor(pkgList);

        // The package label is anchored north-west rather than west so it lines up with the top of
        // the taller scroll pane.
        Constraints.constrain(this, pkgLabel, 0, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            5, 12, 0, 0);

        // The scroll pane is the only component given weights of 1.0, so it takes all extra width
        // and height when the panel grows.
        Constraints.constrain(this, pkgScrollPane, 1, pos, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 1.0,
            5, 12, 0, 0);

        // Runs last because it writes into the fields and the list created above.
        setPatchData(data);

    }

    private void initLabel(JLabel label, String bundleName) {
        // ActionString supplies both the label text and its mnemonic for the key; the result is
        // kept in actionString, which each call overwrites.
        actionString = new ActionString(bundle, bundleName);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());

    }

    /**
     * Returns the help page associated with this component.
     *
     * @return Help page associated this component.
     */

    public String getHelpName() {
        // One fixed key for the whole panel's overview help, separate from the per-field keys
        // given to the focus listeners.
        return "prop_gen_tab_overview";
    }

    /**
     * Sets patch data to display
     *
     * @param data - PatchMgrObj with patch data
     */
    public void setPatchData(PatchMgrObj data) {
        // Replaces the shown values; the date and the package list are written only when the data
        // supplies them, so a null date or null package vector leaves whatever an earlier patch
        // put there.
        String patchID = data.getPatchName();
        patchIdField.setText(patchID);
        descrField.setText(data.getDescription());
        // Moves the caret to the start so a long description shows from its first character.
        descrField.setCaretPosition(0);

        Date date = data.getInstallDate();
        if (date != null) {
            dateField.setText(date.toString());
        }

        String backCIDDir = data.getBackoutDir();
        // getBackoutDir must not return null here, since equals is called on it; the literal
        // "Default" is replaced by the bundle's cmn_default text, and any other path is shown as
        // it is.
        if (backCIDDir.equals("Default")) {
            backCIDDir = ResourceStrings.getString(bundle, "cmn_default");
        }

        backoutField.setText(backCIDDir);
        backoutField.setCaretPosition(0);

        Vector pkgs = data.getPackages();
        if (data.getPackages() != null) {
            pkgList.setListData(pkgs);
        }
        repaint();
    }

    public void setName(String name) {
        if (name == null) {
            return;
        }
    }
}

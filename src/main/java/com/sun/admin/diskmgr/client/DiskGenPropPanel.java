/*
 * Builds a property-sheet tab that lays out a disk's name, volume label, type, capacity, used,
 * free and percent-free values as a label/value grid, with a units column and a DiskGraphic
 * drawing below it. Each value field is tied to context help through its own
 * DiskMgrContextHelpListener, and all seven listeners share one help cache and one GenInfoPanel.
 * Only the volume label is an editable field. dialogDataInitialize refills every field from a
 * DiskData and records it as the current object, and dialogDataExchange copies the edited label
 * back into the DiskData it is given. apply and stop return false, and reset and start have empty
 * bodies.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.LimitInputDocument;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.console.gui.propsheet.VPropertySheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Disk General properties panel
 */

public class DiskGenPropPanel
        extends VPropertySheet
        implements AbstractPropsPanel {

        public static final String NAME = "General Properties";
        /**
         * Used only as the initial capacity of helpCache. Seven help listeners are registered in
         * the constructor, so eight slots hold them all before the Vector has to grow.
         */
        public static final int HELP_CACHE_SIZE = 8;

        /**
         * One panel is created in the constructor and handed to every help listener, so all fields
         * report their help text through this single panel.
         */
        GenInfoPanel infoPanel;
        Vector helpCache;
        /**
         * Reassigned once per field in the constructor, so after construction it refers only to
         * the last listener, the one for the percent-free field. The earlier listeners stay
         * reachable only through the application they were registered with.
         */
        DiskMgrContextHelpListener helpListener;

        private VOptionPane optionPane;

        public ResourceBundle bundle;

        /**
         * Set at the very end of the constructor and replaced by each dialogDataInitialize call.
         * The constructor itself reads values from the parameter, not from this field.
         */
        private DiskData originalDiskObj;
        /**
         * Scratch holder that initLabel overwrites for each label, so it keeps only the last
         * label's ActionString.
         */
        private ActionString actionString;

        private JLabel nameLabel = new JLabel();
        /**
         * Holds a SelectableLabel. The assignment compiles only because SelectableLabel is a
         * JTextField subclass, which is why setText works on it in dialogDataInitialize.
         */
        private JTextField nameField;

        //Disk description

        private JLabel typeLabel = new JLabel();
        private JTextField typeField;
        private JLabel volumeLabel = new JLabel();
        private JTextField volumeField;
        private JLabel capacityLabel = new JLabel();
        private JTextField capacityField;
        private JLabel usedLabel = new JLabel();
        private JTextField usedField;
        private JLabel freeLabel = new JLabel();
        private JTextField freeField;
        private JLabel percentFreeLabel = new JLabel();
        private JTextField percentFreeField;
        private DiskGraphic diskGraphic;

        public DiskGenPropPanel(VDiskMgr app,
                DiskData originalDiskObj,
                VOptionPane optionPane,
                String tabName,
                String compName) {

                super(tabName, compName);

                new GridBagConstraints();
                bundle = app.getResourceBundle();
                this.optionPane = optionPane;

                // The tab title comes from the resource bundle, so it cannot be set before bundle
                // is assigned on the line above.
                setTitle(ResourceStrings.getString(bundle, "DiskGenPropTab"));

                // Create a panel to hold all our stuff
                JPanel diskPane = new JPanel();
                diskPane.setLayout(new GridBagLayout());

                JPanel diskPart = new JPanel();
                diskPart.setLayout(new GridBagLayout());
                // Diskname description

                initLabel(nameLabel, "DiskGenName");
                Constraints.constrain(diskPart, nameLabel,
                        0, 0, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 6, 6, 6, 6);

                // Read-only display of the disk name with a 10-column width. A null
                // originalDiskObj would fail here with a NullPointerException, because the name is
                // read directly from the parameter.
                nameField = new SelectableLabel(originalDiskObj.getDiskName(),
                        10);

                // The shared info panel and help cache must exist before the first
                // DiskMgrContextHelpListener is built, since every listener receives both of them.
                infoPanel = new GenInfoPanel(optionPane);
                helpCache = new Vector(HELP_CACHE_SIZE);
                helpListener =
                        new DiskMgrContextHelpListener(app,
                        helpCache,
                        infoPanel,
                        "diskprop_name");
                // Binds the help topic key passed above to this component, so help for the disk
                // name is shown when the application's help mechanism targets nameField.
                app.addHelpListener(helpListener, nameField);
                // Links the label to its field so that the mnemonic set by initLabel moves focus
                // to the field.
                nameLabel.setLabelFor(nameField);
                Constraints.constrain(diskPart, nameField,
                        1, 0, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 6, 0, 6, 6);
                // Create description of the volume.

                initLabel(volumeLabel, "DiskGenVolume");
                Constraints.constrain(diskPart, volumeLabel,
                        0, 1, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);
                // To limit the input of the volume field
                LimitInputDocument doc = new LimitInputDocument();

                // The only editable field on the tab. It is backed by a LimitInputDocument, which
                // restricts what can be typed into it, and starts with the disk's current label at
                // 11 columns wide.
                volumeField = new JTextField(doc,
                        originalDiskObj.getDiskLabel(),
                        11);
                helpListener =
                        new DiskMgrContextHelpListener(app,
                        helpCache,
                        infoPanel,
                        "diskprop_label");
                app.addHelpListener(helpListener, volumeField);
                volumeLabel.setLabelFor(volumeField);
                Constraints.constrain(diskPart, volumeField,
                        1, 1, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);
                // Create description of the type.

                initLabel(typeLabel, "DiskGenType");
                // Rows are filled in display order: 0 is name, 1 is volume label, 2 is type, then
                // capacity, used, free and percent free in rows 3 to 6.
                Constraints.constrain(diskPart, typeLabel,
                        0, 2, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);
                typeField = new SelectableLabel(originalDiskObj.getDiskType(),
                        10);

                helpListener =
                        new DiskMgrContextHelpListener(app,
                        helpCache,
                        infoPanel,
                        "diskprop_type");
                app.addHelpListener(helpListener, typeField);
                typeLabel.setLabelFor(typeField);
                Constraints.constrain(diskPart, typeField,
                        1, 2, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);

                // Create description of a the capacity.

                initLabel(capacityLabel, "DiskGenCapacity");
                Constraints.constrain(diskPart, capacityLabel,
                        0, 3, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);
                capacityField = new SelectableLabel(originalDiskObj.getDiskCapacity(),
                        10);
                helpListener =
                        new DiskMgrContextHelpListener(app,
                        helpCache,
                        infoPanel,
                        "diskprop_capacity");
                app.addHelpListener(helpListener, capacityField);
                capacityLabel.setLabelFor(capacityField);
                Constraints.constrain(diskPart, capacityField,
                        1, 3, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);
                // The units labels in column 2 carry weightx 1.0, so any extra width goes to that
                // column and the label and value columns stay packed to the left.
                JLabel unitsCapacity = new JLabel(ResourceStrings.getString(bundle, "GB"));
                Constraints.constrain(diskPart, unitsCapacity,
                        2, 3, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 1.d, 0.0, 0, 0, 6, 6);
                // Create description of a the used disk space.

                initLabel(usedLabel, "DiskGenUsed");
                Constraints.constrain(diskPart, usedLabel,
                        0, 4, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);
                usedField = new SelectableLabel(originalDiskObj.getDiskUsed(),
                        10);
                helpListener =
                        new DiskMgrContextHelpListener(app,
                        helpCache,
                        infoPanel,
                        "diskprop_used");
                app.addHelpListener(helpListener, usedField);
                usedLabel.setLabelFor(usedField);
                Constraints.constrain(diskPart, usedField,
                        1, 4, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);
                JLabel unitsUsed = new JLabel(ResourceStrings.getString(bundle, "GB"));
                Constraints.constrain(diskPart, unitsUsed,
                        2, 4, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 1.d, 0.0, 0, 0, 6, 6);
                // Create description of a the free disk space.

                initLabel(freeLabel, "DiskGenFree");
                Constraints.constrain(diskPart, freeLabel,
                        0, 5, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);
                freeField = new SelectableLabel(originalDiskObj.getDiskFree(),
                        10);

                helpListener =
                        new DiskMgrContextHelpListener(app,
                        helpCache,
                        infoPanel,
                        "diskprop_free");
                app.addHelpListener(helpListener, freeField);
                freeLabel.setLabelFor(freeField);
                Constraints.constrain(diskPart, freeField,
                        1, 5, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);
                JLabel unitsFree = new JLabel(ResourceStrings.getString(bundle, "GB"));
                Constraints.constrain(diskPart, unitsFree,
                        2, 5, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 1.d, 0.0, 0, 0, 6, 6);
                // Create description of the percentage of free disk space.

                initLabel(percentFreeLabel, "DiskGenPercentFree");
                Constraints.constrain(diskPart, percentFreeLabel,
                        0, 6, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);
                percentFreeField = new SelectableLabel(originalDiskObj.getDiskPercentFree(),
                        10);

                helpListener =
                        new DiskMgrContextHelpListener(app,
                        helpCache,
                        infoPanel,
                        "diskprop_percentfree");
                app.addHelpListener(helpListener, percentFreeField);
                percentFreeLabel.setLabelFor(percentFreeField);
                Constraints.constrain(diskPart, percentFreeField,
                        1, 6, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);
                JLabel unitsPercentFree = new JLabel(ResourceStrings.getString(bundle, "Percent"));
                Constraints.constrain(diskPart, unitsPercentFree,
                        2, 6, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.WEST, 1.d, 0.0, 0, 0, 6, 6);

                // Row 0 of diskPane holds the grid, stretched horizontally with no vertical weight
                // so it keeps its preferred height.
                Constraints.constrain(diskPane, diskPart,
                        0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

                // Disk graphic box
                diskGraphic = new DiskGraphic(app, originalDiskObj, (SliceData) null, true);
                // The DiskGraphic is built with a null SliceData, so no slice is passed to the
                // drawing. It sits in row 1, stretched across the width.
                Constraints.constrain(diskPane, diskGraphic,
                        0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.WEST, 1.0, 0.0, 6, 6, 6, 6);

                // Pad out the screen
                Constraints.constrain(diskPane, new JPanel(),
                        0, 2, 1, 1, GridBagConstraints.BOTH,
                        GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

                // adjust the layout
                setLayout(new GridBagLayout());
                // After the layout is replaced, diskPane fills the whole sheet in both directions,
                // and the padding panel in row 2 of diskPane takes up the leftover vertical space.
                Constraints.constrain(this, diskPane,
                        0, 0, 1, 1, GridBagConstraints.BOTH,
                        GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

                //save original data
                this.originalDiskObj = originalDiskObj;


        }

        /**
         * Looks up a resource string through ActionString, which supplies both the display text
         * and the mnemonic character. For example, initLabel(nameLabel, "DiskGenName") gives
         * nameLabel its text and mnemonic from the "DiskGenName" resource.
         */
        private void initLabel(JLabel l, String buttonNameS) {
                actionString = new ActionString(bundle, buttonNameS);
                l.setText(actionString.getString());
                l.setDisplayedMnemonic(actionString.getMnemonic());
        }

        /**
         * Invoked from the OK/Apply button
         * @return boolean -true if apply completed, false if it failed
         */
        public boolean apply() {

                // Always reports that apply did not complete, whatever was edited on the tab.
                return false;
        }

        /**
         * Invoked from the Reset button
         */
        public void reset() {

        }

        /**
         * This will be called by the VPropertySheet when it is
         * displayed on the screen. It should do whatever is needed
         * to make the panel active.
         */
        public void start() {

        }

        /**
         * This will be called by the VPropertySheet when it is
         * no longer displayed on the screen. It should do whatever is
         * needed to make the panel inactive.
         */
        public boolean stop() {

                // Always returns false. Any caller that treats false as a refusal to deactivate
                // the panel will see that on every call.
                return false;
        }

        /**
         * Called to do data exchange between local and global state.
         */
        public void dialogDataExchange(Object dataObject)
        throws DiskMgrException {
                ((DiskData) dataObject).setDiskLabel(volumeField.getText());
        }

        /**
         * Called to initialize the data for the property sheet.
         */
        public void dialogDataInitialize(Object dataObject) {

                // Throws ClassCastException if the object is not a DiskData. The same cast appears
                // in dialogDataExchange.
                DiskData info = (DiskData) dataObject;
                // Every displayed value is overwritten, including the editable volume label, so
                // any unsaved edit is discarded on re-initialization.
                nameField.setText(info.getDiskName());
                typeField.setText(info.getDiskType());
                volumeField.setText(info.getDiskLabel());
                capacityField.setText(info.getDiskCapacity());
                usedField.setText(info.getDiskUsed());
                freeField.setText(info.getDiskFree());
                percentFreeField.setText(info.getDiskPercentFree());

                // From here on, originalDiskObj refers to the object just displayed, replacing the
                // one given to the constructor.
                originalDiskObj = (DiskData) dataObject;
        }
}

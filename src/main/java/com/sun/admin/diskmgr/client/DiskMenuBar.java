package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * The disk menu bar builds the menus for the disk manager.
 *
 */
public class DiskMenuBar extends JMenuBar {
    private VDiskMgr theApp; // disk manager GUI application

    private ResourceBundle bundle; // resource bundle for disk manager GUI tool

    private JMenuPlus actionMenu = null; // menu bar action menu

    private JMenuItem miPopupOpen; // open- popup menu

    private JMenuItem miCreateFdisk; // create fdisk partition- menu
    private JMenuItem miPopupCreateFdisk; // create fdisk partition- popup
                                         // menu
    private JMenuItem miChangeFdisk; // change fdisk partition- menu
    private JMenuItem miPopupChangeFdisk; // change fdisk partition- popup menu

    private JMenuItem miFormat; // format & initialize- menu
    private JMenuItem miPopupFormat; // format & initialize- popup menu

    private JMenuItem miClone; // clone slice- menu
    private JMenuItem miPopupClone; // clone slice- popup menu

    private JMenuItem miPopupProperties; // properties- popup menu

    private JMenuPlus popupMenu; // menu bar popup menu

    private JMenuPlus helpMenu = null; // menu bar help menu
    private JMenuItem miAbout; // help- about menu item

    private Content content = null; // current content window
    private ContentListener contentListener; // listen for a change in
                                                // content

    private boolean bX86 = false; // true if this is an Intel x86 system

    /**
     * Creates the menu bar for the disk manager. Checks if this system is an
     * x86 machine.
     *
     * @param theApp The GUI application.
     *
     */
    public DiskMenuBar(VDiskMgr theApp) {
        // The menus are not built here; the menu items, the popup and the selection listeners
        // exist only after setX86 has been called.
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        bX86 = theApp.isX86();
    }

    /**
     * Builds the menu bar and popup menu, registers listeners on the content,
     * and registers a listener to know which item in the disk tree is
     * currently selected.
     *
     */
    private void buildMenu() {
        // Clears the bar first so that calling setX86 again replaces the menus instead of adding a
        // second set.
        removeAll();
        DiskActionsListener aListener = new DiskActionsListener(theApp);

        // create the disk manager action menu
        ActionString as1;
        as1 = new ActionString(bundle, "ActionMenu");
        actionMenu = new JMenuPlus(as1.getString());
        actionMenu.setMnemonic(as1.getMnemonic());
        actionMenu.setActionCommand("VMenuID.ACTION");

        // The fdisk items are created only on x86 and stay null otherwise, so every later use of
        // them must be guarded by the same check.
        if (bX86) {
            as1 = new ActionString(bundle, "ActionCreateFdisk");
            miCreateFdisk = new JMenuItem(as1.getString());
            actionMenu.add(miCreateFdisk);
            miCreateFdisk.setMnemonic(as1.getMnemonic());
            miCreateFdisk.setActionCommand("CreateFdisk");
            miCreateFdisk.addActionListener(aListener);
            miCreateFdisk.setEnabled(false);

            as1 = new ActionString(bundle, "ActionChangeFdisk");
            miChangeFdisk = new JMenuItem(as1.getString());
            actionMenu.add(miChangeFdisk);
            miChangeFdisk.setMnemonic(as1.getMnemonic());
            miChangeFdisk.setActionCommand("ChangeFdisk");
            miChangeFdisk.addActionListener(aListener);
            miChangeFdisk.setEnabled(false);
        }

        as1 = new ActionString(bundle, "ActionFormat");
        miFormat = new JMenuItem(as1.getString());
        actionMenu.add(miFormat);
        miFormat.setMnemonic(as1.getMnemonic());
        miFormat.setActionCommand("Format");
        miFormat.addActionListener(aListener);
        miFormat.setEnabled(false);

        as1 = new ActionString(bundle, "ActionClone");
        miClone = new JMenuItem(as1.getString());
        actionMenu.add(miClone);
        miClone.setMnemonic(as1.getMnemonic());
        miClone.setActionCommand("Clone");
        miClone.addActionListener(aListener);
        miClone.setEnabled(false);

        add(actionMenu);

        // create the help menu
        as1 = new ActionString(bundle, "HelpMenu");
        helpMenu = new JMenuPlus(as1.getString());
        helpMenu.setMnemonic(as1.getMnemonic());
        helpMenu.setActionCommand("VMenuID.HELP");
        as1 = new ActionString(bundle, "HelpAbout");
        miAbout = new JMenuItem(as1.getString());
        helpMenu.add(miAbout);
        miAbout.setMnemonic(as1.getMnemonic());
        miAbout.setActionCommand("About");
        miAbout.addActionListener(aListener);
        miAbout.setEnabled(true);
        add(helpMenu);

        // create the popup menu
        as1 = new ActionString(bundle, "ActionMenu");
        popupMenu = new JMenuPlus(as1.getString());
        popupMenu.setMnemonic(as1.getMnemonic());

        as1 = new ActionString(bundle, "ActionOpen");
        miPopupOpen = new JMenuItem(as1.getString());
        popupMenu.add(miPopupOpen);
        miPopupOpen.setMnemonic(as1.getMnemonic());
        miPopupOpen.setActionCommand("Open");
        miPopupOpen.addActionListener(aListener);

        popupMenu.add(new JSeparator());

        if (bX86) {
            as1 = new ActionString(bundle, "ActionCreateFdisk");
            miPopupCreateFdisk = new JMenuItem(as1.getString());
            popupMenu.add(miPopupCreateFdisk);
            miPopupCreateFdisk.setMnemonic(as1.getMnemonic());
            miPopupCreateFdisk.setActionCommand("CreateFdisk");
            miPopupCreateFdisk.addActionListener(aListener);
            miPopupCreateFdisk.setEnabled(false);

            as1 = new ActionString(bundle, "ActionChangeFdisk");
            miPopupChangeFdisk = new JMenuItem(as1.getString());
            popupMenu.add(miPopupChangeFdisk);
            miPopupChangeFdisk.setMnemonic(as1.getMnemonic());
            miPopupChangeFdisk.setActionCommand("ChangeFdisk");
            miPopupChangeFdisk.addActionListener(aListener);
            miPopupChangeFdisk.setEnabled(false);

            popupMenu.add(new JSeparator());
        }

        as1 = new ActionString(bundle, "ActionFormat");
        miPopupFormat = new JMenuItem(as1.getString());
        popupMenu.add(miPopupFormat);
        miPopupFormat.setMnemonic(as1.getMnemonic());
        miPopupFormat.setActionCommand("Format");
        miPopupFormat.addActionListener(aListener);
        miPopupFormat.setEnabled(false);

        as1 = new ActionString(bundle, "ActionClone");
        miPopupClone = new JMenuItem(as1.getString());
        popupMenu.add(miPopupClone);
        miPopupClone.setMnemonic(as1.getMnemonic());
        miPopupClone.setActionCommand("Clone");
        miPopupClone.addActionListener(aListener);
        miPopupClone.setEnabled(false);

        popupMenu.add(new JSeparator());

        as1 = new ActionString(bundle, "ActionProperties");
        miPopupProperties = new JMenuItem(as1.getString());
        popupMenu.add(miPopupProperties);
        miPopupProperties.setMnemonic(as1.getMnemonic());
        miPopupProperties.setActionCommand("Properties");
        miPopupProperties.addActionListener(aListener);
        miPopupProperties.setEnabled(false);

        // Keeps layout from shrinking the bar below the size its menus need.
        this.setMinimumSize(this.getPreferredSize());


        // Update the menus when the selection changes
        boolean firstBuild = (contentListener == null);
        if (content != null) {
            content.removeContentListener(contentListener);
        }
        contentListener = new ContentListener() {
            public void itemPressed(com.sun.admin.diskmgr.client.ContentEvent e) {
                Content c = e.getSource();
                DiskMenuBar.this.notifySelectionChange(c.getNumSelections());
            }
        };


        // Listen for a change in current content window
        if (firstBuild) {
        theApp.addNavigationSelectionListener(
                new NavigationSelectionListener() {
            public void valueChanged(VScopeNode selectedNode) {
                // Detaches from the previous content so that only the content now shown drives the
                // menu state; content is null before the first navigation selection.
                if (content != null) {
                    content.removeContentListener(contentListener);
                }
                // The selected node's payload must be a TreeNodeData with a non-null content, or
                // this cast or the next call fails.
                TreeNodeData data = (TreeNodeData) selectedNode.getPayload();
                content = data.getContent();
                content.addContentListener(contentListener);
                // Order matters: the items are first enabled broadly by write authorization, then
                // narrowed by the selected disk.
                configureForContent();
                DiskMenuBar.this.notifySelectionChange(content.getNumSelections());
            }
        });
        }


        // Finish by forcing selection event/menu configuration
        VConsoleEvent vce =
                new VConsoleEvent(this, "vconsole.scopeselected",
                theApp.getTree().getCurrentNode());
        // Firing the event runs the listener above right away, so the menus match the tool's node
        // that is already selected when they are built (the console's may be another tool's).
        theApp.fireNavigationSelection(vce);
    }

    /**
     * When a new content is displayed, enable the open and properties popup
     * items, and set the state of the fdisk, format and clone menu items
     * according to whether the disk manager has write authorization.
     *
     */
    private void configureForContent() {
        boolean enable =
                theApp.getDiskMgr().hasWriteAuthorization();
        // The fdisk items are touched only on x86 because they are null elsewhere.
        if (bX86) {
            miCreateFdisk.setEnabled(enable);
            miPopupCreateFdisk.setEnabled(enable);
            miChangeFdisk.setEnabled(enable);
            miPopupChangeFdisk.setEnabled(enable);
        }
        miPopupOpen.setEnabled(true);
        miPopupProperties.setEnabled(true);
        miFormat.setEnabled(enable);
        miPopupFormat.setEnabled(enable);
        miClone.setEnabled(enable);
        miPopupClone.setEnabled(enable);
    }

    /**
     * Update the menus based on the current item selected in the current
     * content window, according to write access and selection criteria.
     *
     */
    private void notifySelectionChange(int numSelections) {
        boolean enable = true;

        boolean hasWriteAuthorization = theApp.getDiskMgr().hasWriteAuthorization();

        VScopeNode currNode = null;

        currNode =
                this.theApp.getTree().getCurrentContent().getSelectedNode();

        // Items change only when a node is selected in the disk list (AppContent); otherwise the
        // states set by configureForContent remain.
        if ((currNode != null) &&
                (theApp.getTree().getCurrentContent() instanceof AppContent)) {

            TreeNodeData nodeData = (TreeNodeData) currNode.getPayload();
            DiskData diskData = nodeData.getDiskData();

            // Open needs a disk with Solaris partitions; this result is reused as the base for
            // Format.
            enable = diskData.hasSolarisPartitions();
            miPopupOpen.setEnabled(enable); // set Open menu item

            // set Format menu item
            enable = hasWriteAuthorization && enable;
            miFormat.setEnabled(enable);
            miPopupFormat.setEnabled(enable);

            // A null result is treated like an empty one: with no compatible disk, Clone is
            // disabled.
            Vector compatibleDisks =
                    theApp.getDiskMgr().getCompatibleDisks(diskData);
            enable =
                    (compatibleDisks != null) && (compatibleDisks.size() > 0);
            enable = hasWriteAuthorization && enable && diskData.hasSolarisPartitions();

            miClone.setEnabled(enable);
            miPopupClone.setEnabled(enable);
            // Properties needs exactly one selected item, and that disk must have Solaris
            // partitions.
            miPopupProperties.setEnabled(
                    ((numSelections == 1) && diskData.hasSolarisPartitions()));

            if (bX86) {
                // create fdisk
                miCreateFdisk.setEnabled(
                        hasWriteAuthorization && diskData.hasSolarisPartitions());
                miPopupCreateFdisk.setEnabled(
                        hasWriteAuthorization && diskData.hasSolarisPartitions());

                // change fdisk- only active if x86 and multiple partitions
                enable = hasWriteAuthorization && diskData.hasSolarisPartitions() &&
                        (diskData.getVPartitions() != null) &&
                        (diskData.getVPartitions().size() > 1);
                miChangeFdisk.setEnabled(enable);
                miPopupChangeFdisk.setEnabled(enable);
            }
        }
    }

    /**
     * The popup menu to display when right clicking the mouse within
     * content window.
     *
     * @return The properly formed JPopupMenu.
     *
     */
    public JPopupMenu getPopupMenu() {
        // Valid only after setX86 has built the popup; before that popupMenu is null.
        return popupMenu.getPopupMenu();
    }

    /**
     * Accessor to set flag that indicates whether this is an Intel x86
     * platform.
     *
     * @param bX86 true if this is an x86 platform.
     *
     */
    public void setX86(boolean bX86) {
        this.bX86 = bX86;
        // Setting the flag rebuilds every menu, because the fdisk items are created only when the
        // flag is true.
        buildMenu();
    }
}

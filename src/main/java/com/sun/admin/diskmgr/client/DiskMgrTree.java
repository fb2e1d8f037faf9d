package com.sun.admin.diskmgr.client;

import java.util.Hashtable;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Builds and maintains the disk manager's scope tree: the application node,
 * a node for each disk below it, and slice nodes in the results pane.
 *
 */

public class DiskMgrTree {
    private VDiskMgr theApp;

    // selected item or, in other words, the current tree node
    private VScopeNode currentNode = null;

    private ImageIcon smallProgramIcon;
    private ImageIcon largeProgramIcon;
    private ImageIcon smallDiskIcon;
    private ImageIcon allocatedSliceIcon;
    private ImageIcon unallocatedSliceIcon;

    // root Application node (e.g., Disks node)
    protected VScopeNode appNode = null;

    private Vector listeners = new Vector();

    /**
     * Creates the initial Disks node below the root node.
     *
     * @param theApp The GUI application.
     *
     */
    public DiskMgrTree(VDiskMgr theApp) {
        this.theApp = theApp;
        ResourceBundle rb = theApp.getResourceBundle();

        smallProgramIcon = theApp.loadImageIcon("smallProgram.gif");
        largeProgramIcon = theApp.loadImageIcon("largeProgram.gif");
        smallDiskIcon = theApp.loadImageIcon("smallDisk.gif");
        allocatedSliceIcon = theApp.loadImageIcon("allocatedSlice.gif");
        unallocatedSliceIcon = theApp.loadImageIcon("unallocatedSlice.gif");

        Content content = new AppContent(theApp);

        String name = ResourceStrings.getString(rb, "BEANNAME");
        TreeNodeData nodeData =
                new TreeNodeData(name, content, null, smallProgramIcon,
                largeProgramIcon, "lm_ctx_main");
        appNode = new VScopeNode(
                null, // select handler
                null, // deselect handler
                null, // open handler
                null, // menu bar
                null, // tool bar
                null, // popup menu
                smallProgramIcon,
                largeProgramIcon,
                nodeData.getName(),
                ResourceStrings.getString(rb, "DESCRIPTION"),
                null,
                -1,
                nodeData);
        appNode.setMenuBar(theApp.getDiskMenuBar());
        appNode.setToolBar(theApp.getDiskToolBar());
        appNode.setToolTipText(ResourceStrings.getString(rb, "DESCRIPTION"));
        String html = ResourceManager.getLocalizedTextFile("html/diskmgr_overview.html",
                theApp.getClass());
        appNode.setHTMLText(html);
        appNode.setTool(theApp); // set the onHelp handler

        content.setTreeNode(appNode);
        currentNode = appNode;

        theApp.addNavigationSelectionListener(
                new NavigationSelectionListener() {
            public void valueChanged(final VScopeNode selectedNode) {

                // Selection is handled on a new thread that waits 100 ms and then runs
                // onNodeSelected on the event thread. invokeAndWait is allowed here only because
                // this is not the event dispatch thread.
                Thread vmThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(100);
                        } catch (Exception e) {
                        }

                        // If the handoff fails, the error is dropped and currentNode keeps its
                        // previous value.
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    onNodeSelected(selectedNode);
                                }
                            });
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                };
                vmThread.start();
            }
        });
    }

    /**
     * Performs any initialization when a node is selected from an existing
     * tree.
     *
     * @param treeNode The tree node.
     *
     */
    private void onNodeSelected(VScopeNode treeNode) {
        theApp.waitOn();
        // Set before the content work so that getCurrentContent refers to the new node during the
        // refresh below.
        currentNode = treeNode;
        Content content =
                ((TreeNodeData) treeNode.getPayload()).getContent();
        // set the content's column headers and infobar
        content.setDefaultColumnHeader();

        content.updateInfoBar();

        // reset the content's sort preference
        content.updateSortPreference();

        // update the content
        if (!content.isRefreshed()) {
            ActionEvent ae =
                    new ActionEvent(treeNode, ActionEvent.ACTION_PERFORMED,
                    "Refresh");
            DiskActionsListener dal = new DiskActionsListener(theApp, false);
            dal.actionPerformed(ae);
        } else {
            VDisplayModel vdm =
                    (VDisplayModel) theApp.getProperties().
                    getPropertyObject("vconsole.displaymodel");
            content.onSelection(vdm.getSelectedNodes());
        }
        theApp.waitOff();
    }

    /**
     * Returns the content of the currently selected node.
     *
     * @return The current content.
     *
     */
    public Content getCurrentContent() {
        // Requires the current node's payload to be a TreeNodeData.
        return (((TreeNodeData) getCurrentNode().
                getPayload())).getContent();
    }

    /**
     * Returns the currently selected node.
     *
     * @return The current tree node.
     *
     */
    public VScopeNode getCurrentNode() {
        return currentNode;
    }

    /**
     * Returns the application node. This is the node that appears under the
     * root node.
     *
     * @return The application node.
     *
     */
    public VScopeNode getRootNode() {
        return appNode;
    }

    /**
     * Adds a content node for each disk under the Disks node.
     *
     * @param disks Disk data for each disk.
     *
     */
    public void appendToNode(Vector disks) {
        VScopeNode treeNode = null;
        TreeNodeData nodeData = null;
        DiskData dd = null;
        Content content = null;
        String treeNodeName;

        // Each disk node is added both to the application node and to the application content's
        // data cache. Calling this twice without removeAllDisks adds every disk twice.
        content = ((TreeNodeData) appNode.getPayload()).getContent();
        appNode.setColumnHeaders(content.getColumnHeaders());

        String html = ResourceManager.getLocalizedTextFile("html/diskmgr_overview.html",
                theApp.getClass());

        // An empty vector adds no nodes, but the headers are still set and the update event is
        // still fired.
        for (Enumeration disksEnum = disks.elements(); disksEnum.hasMoreElements();) {
            dd = (DiskData) disksEnum.nextElement();
            Content c = new DiskContent(theApp);
            treeNodeName = treeNodeName(dd);
            nodeData = new TreeNodeData(treeNodeName, c, dd, smallDiskIcon,
                    null, "diskmgr_overview");
            treeNode = new VScopeNode(
                    null, // select handler
                    null, // deselect handler
                    null, // open handler
                    theApp.getDiskMenuBar(), // this content object's DiskMenuBar
                    theApp.getDiskToolBar(), // the main toolbar
                    theApp.getDiskMenuBar().getPopupMenu(),
                    smallDiskIcon,
                    null,
                    treeNodeName,
                    null,
                    null,
                    -1,
                    nodeData);
            treeNode.setHTMLText(html);
            c.setTreeNode(treeNode);
            Hashtable columnValues = AppContent.getColumnValues(theApp.getResourceBundle(), dd);
            treeNode.setColumnValues(columnValues);
            treeNode.setInternalRoot(c.getInternalRoot());
            treeNode.setTool(theApp);
            appNode.add(treeNode);
            content.getDataCache().addElement(treeNode);
        }

        VConsoleEvent updateEvent = new VConsoleEvent
                (theApp, "vconsole.updatescope", appNode);
        // Tells the console to redraw the application node with its new children.
        theApp.fireConsoleAction(updateEvent);
    }

    /**
     * Adds slice content to another content node's internal root.
     *
     */
    public void appendToResultsPane() {
        VScopeNode treeNode = null;
        VScopeNode currentNode = null;
        TreeNodeData nodeData = null;
        Content content = null;
        Vector slices = null;
        ImageIcon imageIcon;

        currentNode = getCurrentNode();
        nodeData = (TreeNodeData) currentNode.getPayload();
        content = nodeData.getContent();
        // Valid only while a disk node is current; the application node carries no disk data.
        slices = nodeData.getDiskData().getVSlices();

        String html = ResourceManager.getLocalizedTextFile("html/diskmgr_partitions.html",
                theApp.getClass());

        for (Enumeration slicesEnum = slices.elements(); slicesEnum.hasMoreElements();) {
            SliceData sd = (SliceData) slicesEnum.nextElement();
            // Each slice node is named by its partition number.
            String sliceNode = Short.toString(sd.getPartition());
            imageIcon = unallocatedSliceIcon;
            // The size is cast to int before the test; only a positive result shows the allocated
            // icon.
            if ((int) sd.computeSize() > 0) {
                imageIcon = allocatedSliceIcon;
            }
            treeNode = new VScopeNode(
                    null, // select handler
                    null, // deselect handler
                    null, // open handler
                    theApp.getSliceMenuBar(), // the slice menu bar
                    theApp.getSliceToolBar(), // the slice tool bar
                    theApp.getSliceMenuBar().getPopupMenu(),
                    imageIcon,
                    null,
                    sliceNode,
                    null,
                    null,
                    -1,
                    sd);
            treeNode.setHTMLText(html);
            Hashtable columnValues = DiskContent.getColumnValues(theApp.getResourceBundle(), sd);
            treeNode.setColumnValues(columnValues);
            // Slices go under the internal root rather than the tree itself, so they appear in the
            // results pane and not as navigation children.
            currentNode.getInternalRoot().add(treeNode);
            content.getDataCache().addElement(treeNode);
        }
        VConsoleEvent updateEvent = new VConsoleEvent
                (theApp, "vconsole.updatescope", currentNode);
        theApp.fireConsoleAction(updateEvent);
    }

    /**
     * Returns the name of the tree node for a disk.
     *
     * @param dd Disk data.
     *
     * @return A string representing the name of the tree node.
     *
     */
    private String treeNodeName(DiskData dd) {
        return dd.getDiskName();
    }

    /**
     * Removes all disks under the application node.
     *
     */
    public void removeAllDisks() {
        VScopeNode parent = null;
        Vector v = new Vector();

        // The children are copied first because removing them while indexing by getChildCount
        // would shift the indices and skip nodes.
        for (int i = 0; i < appNode.getChildCount(); i++) {
            v.addElement((VScopeNode) appNode.getChildAt(i));
        }

        for (int i = 0; i < v.size(); i++) {
            parent = (VScopeNode) v.elementAt(i);
            appNode.remove(parent);
        }
    }

    /**
     * Removes all slices under the selected node.
     *
     */
    public void removeAllSlices() {
        VScopeNode parent = null;
        Vector v = new Vector();
        VScopeNode currentNode = getCurrentNode();
        // The children are copied before removal for the same reason as in removeAllDisks.
        for (int i = 0; i < currentNode.getInternalRoot().getChildCount(); i++) {
            v.addElement((VScopeNode) currentNode.getInternalRoot().getChildAt(i));
        }
        for (Enumeration en = v.elements(); en.hasMoreElements();) {
            parent = (VScopeNode) en.nextElement();
            currentNode.getInternalRoot().remove(parent);
        }
    }
}

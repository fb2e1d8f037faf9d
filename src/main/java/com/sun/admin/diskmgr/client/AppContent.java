/*
 * Backs the disk-list view: it builds the root scope node with column headers, toolbar and menu
 * bar, fills the tree from the disk manager's disk list, and opens per-disk dialogs and wizards.
 * refresh() fetches disks on the calling thread, then uses SwingUtilities.invokeAndWait to update
 * the tree or report errors, hide the busy panel and set bRefresh. Each action method returns
 * early without a selected node and otherwise starts a thread that shows its frame between waitOn
 * and waitOff. The static getColumnValues reads columnHeaders, so an instance must be constructed
 * first.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VFrame;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Disk Manager Application specific content manager
 */
public class AppContent extends Content {

    static final public String DISK_COLUMN = "diskListDisk";

    static final public String  TYPE_COLUMN = "diskListType";
    static final public String LABEL_COLUMN = "diskListLabel";
    static final public String  CAPACITY_COLUMN = "diskListCapacity";
    static final public String USED_COLUMN = "diskListUsed";
    static final public String   FREE_COLUMN = "diskListFree";
    static final public String PERCENTFREE_COLUMN = "diskListPercentFree";

    private ResourceBundle bundle = null;
    private String fetchMessage = null;
    private String fetchDoneMessage = null;
    /**
     * Each row pairs a column key with an Integer handed to constructColumnHeaders; DISK_COLUMN is
     * absent here and is set as the default column header by setDefaultColumnHeader instead.
     */
    private final Object[][] columnHeaderConfig = {
	{ TYPE_COLUMN, new Integer(16) },
	{ CAPACITY_COLUMN, new Integer(20016) },
	{ USED_COLUMN, new Integer(20016) },
	{ FREE_COLUMN, new Integer(20016) },
	{ PERCENTFREE_COLUMN, new Integer(20016) } };
    /**
     * Static and shared by every instance: built once on the first getColumnHeaders call and read
     * directly by getColumnValues, which throws NullPointerException if no instance has set it
     * yet.
     */
    private static String[][] columnHeaders = null;

//
// public methods
//

    /**
     * Constructor
     */
    public AppContent(VDiskMgr app) {
	super(app);
	bundle = app.getResourceBundle();
	fetchMessage = ResourceStrings.getString(bundle, "FetchDisksTitle");
	fetchDoneMessage =
		ResourceStrings.getString(bundle, "FetchDisksDone");

	// Built from the runtime class name, so a subclass gets its own sort preference key.
	sortPreferenceKey = getClass().getName() + ".sortPreference";
	rootNode = new VScopeNode();
 	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setToolBar(app.getDiskToolBar());
	rootNode.setMenuBar(app.getDiskMenuBar());
    }

    public String getSortAttribute() {
	return null;
    }

    public String[][] getColumnHeaders() {

	if (columnHeaders == null) {
	    columnHeaders = constructColumnHeaders(columnHeaderConfig);
	}
	return columnHeaders;

    }

    public void setDefaultColumnHeader() {
	properties.setProperty("vconsole.defaultcolumnheader",
		ResourceStrings.getString(theApp.getResourceBundle(),
		DISK_COLUMN));
    }

    /**
     * Refresh the disk list
     */
     public void refresh() {
	// clear() also empties the data cache and rebuilds rootNode, so the view holds no stale disk
	// nodes while the new list loads.
	vDataCache.removeAllElements();
	System.gc();
	clear();

	// The busy panel is installed only when no result pane exists; the scope update event makes
	// the console display it.
	if (treeNode.getResultPane() == null) {
	    treeNode.setResultPane(new VBusyPanel(fetchMessage));
	theApp.fireConsoleAction(new VConsoleEvent(theApp,
		  "vconsole.updatescope", treeNode));
	}
	theApp.setStatusBar(fetchMessage);

	try {
	    // listDisks runs on the calling thread; a DiskMgrException skips the tree update and goes
	    // to the error branch below.
	    Vector v = theApp.getDiskMgr().listDisks();

	    //
	    // Record whether the disks are x86 disks
	    //

	    if ((v != null) && (v.size() > 0)) {
		DiskData data = (DiskData)v.firstElement();
		theApp.setX86(data.isX86());
	    }

	    try {
		// invokeAndWait blocks until the nodes are appended, so the busy panel is not removed
		// before they exist; exceptions from the wait or from run are swallowed.
		SwingUtilities.invokeAndWait( new Runnable() {

		    public void run() {

			// Update the tree

     			theApp.getTree().appendToNode(v);

		    }

		});

	    } catch (Exception ignore) {}

	} catch (final DiskMgrException e) {

	    try {
		SwingUtilities.invokeAndWait( new Runnable() {

		    public void run() {
			theApp.reportErrorException(e);
		    }

		});

	    } catch (Exception ignore) {}

	}

	// Hide the "busy panel"

        try {
            // Runs on success and failure alike, so the busy panel is always cleared and bRefresh
            // always set once the fetch ends.
            SwingUtilities.invokeAndWait( new Runnable() {

                public void run() {
		    treeNode.setResultPane(null);

		    theApp.fireConsoleAction(new VConsoleEvent(theApp,
 			   "vconsole.updatescope", treeNode));

	            theApp.setStatusBar(fetchDoneMessage);
		    // Inform vconsole that the refresh is done
		    bRefresh = true;
                }

            });

        } catch (Exception ignore) {}

    }

    /**
     * Finds the first cached node whose disk name matches, re-reads that disk, and attaches a new
     * DiskContent bound to the node plus the fresh data; no match does nothing, and if getDisk
     * throws, the node's payload is left untouched.
     */
    public void refresh(final DiskData data) {
	TreeNodeData tnd = null;

	for (final Enumeration en = vDataCache.elements();
	    en.hasMoreElements(); ) {

	    VScopeNode node = (VScopeNode)en.nextElement();
	    tnd = (TreeNodeData)node.getPayload();

	    if (tnd.getDiskData().getDiskName().equals(
		data.getDiskName())) {

		// Refresh just this node

		try {
		    DiskData disk = theApp.getDiskMgr().getDisk(null, data);

		        DiskContent diskContent = new DiskContent(theApp);
			diskContent.setTreeNode(node);
			tnd.setContent(diskContent);
			tnd.setDiskData(disk);
			node.setPayload(tnd);
		} catch (DiskMgrException de) {
		    theApp.reportErrorException(de);
		}

		break;
	    }
	}

    }

    public void viewProperties() {

	VScopeNode node = getSelectedNode();
	if (node == null) {
	    return;
	}

	// The properties frame is built off the caller's thread, bracketed by waitOn and waitOff; the
	// selection is read again inside the thread.
	new Thread() {

	public void run() {

	    theApp.waitOn();

	    VScopeNode node = getSelectedNode();
	    TreeNodeData tnd = (TreeNodeData)node.getPayload();
	    DiskData data = tnd.getDiskData();

	    VFrame diskPropFrame = new VFrame();
	    DiskPropDialog diskProps = new DiskPropDialog(theApp, data);
	    diskProps.setContainer(diskPropFrame);
	    diskPropFrame.showCenter((Component)theApp.getProperties().
		getPropertyObject("vconsole.frame"));
	    diskProps.start();

	    // Let the user know that slice overlap exists

	    if (data.hasSliceOverlap()) {

		// Shown on top of the properties frame whenever the disk reports overlapping slices.
		new ErrorDialog(
		    diskPropFrame,
		    ResourceStrings.getString(bundle, "CantModLabelTitle"),
		    ResourceStrings.getString(bundle, "CantModLabelText"),
		    true);

	    }

	    theApp.waitOff();

	}

	}.start();
    }

    public void openSelected() {
	Vector v = getSelected();
	if (v.isEmpty()) {
	    return;
	}
	VScopeNode node = (VScopeNode)v.elementAt(0);
	VConsoleEvent vce = new VConsoleEvent(
	    theApp, "vconsole.scopeselected", node);
	theApp.fireConsoleAction(vce);
    }

    /**
     * Use SliceWizard to format the selected disk.
     */
    public void formatSelected() {

	if (getSelectedNode() == null) {
	    return;
	}

	// The wizard edits a clone, so the cached DiskData in the tree stays unchanged unless a later
	// refresh replaces it.
	new Thread() {

	public void run() {
	    theApp.waitOn();

	    TreeNodeData tnd =
		(TreeNodeData)getSelectedNode().getPayload();

	    // Get a clone so the GUI can change it at will

	    DiskData data = tnd.getDiskData();
	    DiskData copy = (DiskData)data.clone();

	    VFrame dummyFrame = new VFrame();

	    SliceWizard w = new SliceWizard(theApp, copy);
	    w.setContainer(dummyFrame);

	    dummyFrame.showCenter((Component)theApp.getProperties().
		getPropertyObject("vconsole.frame"));

	    w.start();

	    theApp.waitOff();

	}

	}.start();

    }

    /**
     * Unlike formatSelected and fdiskSelected, this passes the cached DiskData itself, so the
     * dialog's active-flag changes act on the tree's data.
     */
    public void changeActiveFdisk() {
	if (getSelectedNode() == null) {
	    return;
	}

	new Thread() {

	public void run() {
	    theApp.waitOn();

	    TreeNodeData tnd =
		(TreeNodeData)getSelectedNode().getPayload();

	    DiskData data = tnd.getDiskData();

	    VFrame changeActiveFrame = new VFrame();
	    ChangeFdiskDialog changeActive =
		new ChangeFdiskDialog(theApp, data);
	    changeActive.setContainer(changeActiveFrame);
	    changeActiveFrame.showCenter((Component)theApp.getProperties().
		getPropertyObject("vconsole.frame"));
	    changeActive.setVisible(true);
	    theApp.waitOff();
	}

	}.start();

    }

    /**
     * Use FdiskWizard to modify the selected disk's fdisk table.
     */
    public void fdiskSelected() {

	if (getSelectedNode() == null) {
	    return;
	}

	new Thread() {

	public void run() {
	    theApp.waitOn();

	    TreeNodeData tnd =
		(TreeNodeData)getSelectedNode().getPayload();

	    // Get a clone so the GUI can change it at will

	    DiskData data = tnd.getDiskData();
	    DiskData copy = (DiskData)data.clone();

	    VFrame dummyFrame = new VFrame();

	    FdiskWizard w = new FdiskWizard(theApp, copy);
	    w.setContainer(dummyFrame);

	    dummyFrame.showCenter((Component)theApp.getProperties().
		getPropertyObject("vconsole.frame"));

	    w.start();

	    theApp.waitOff();

	}

	}.start();

    }

    /**
     * Follows the same pattern as changeActiveFdisk, giving CopyLayoutDialog the cached DiskData
     * rather than a clone.
     */
    public void cloneSelected() {

	if (getSelectedNode() == null) {
	    return;
	}

	new Thread() {

	public void run() {
	    theApp.waitOn();

	    TreeNodeData tnd =
		(TreeNodeData)getSelectedNode().getPayload();
	    DiskData data = tnd.getDiskData();

	    VFrame copyLayoutFrame = new VFrame();
	    CopyLayoutDialog copyLayout = new CopyLayoutDialog(theApp, data);
	    copyLayout.setContainer(copyLayoutFrame);
	    copyLayoutFrame.showCenter((Component)theApp.getProperties().
		getPropertyObject("vconsole.frame"));
	    copyLayout.setVisible(true);
	    theApp.waitOff();
	}

	}.start();
    }

    public String whatAmI() {
	return "app";
    }

   /**
    * Get column values.
    */
    public static Hashtable getColumnValues(ResourceBundle bundle,
		DiskData disk) {

	// Keys are the first entry of header rows 0 to 4; sizes and percent free get a localized
	// suffix through formatSuffix.
	Hashtable data = new Hashtable();

	// Set disk type

	data.put(columnHeaders[0][0], disk.getDiskType());

	// Set disk capacity

	String gigabytes = ResourceStrings.getString(bundle, "Gigabytes");
	String percentage = ResourceStrings.getString(bundle, "Percentage");

	data.put(columnHeaders[1][0],
	    formatSuffix(disk.getDiskCapacity(), gigabytes));

	// Set space used

	data.put(columnHeaders[2][0],
	    formatSuffix(disk.getDiskUsed(), gigabytes));

	// Set space free

	data.put(columnHeaders[3][0],
	    formatSuffix(disk.getDiskFree(), gigabytes));

	// Set percent free

	data.put(columnHeaders[4][0],
	    formatSuffix(disk.getDiskPercentFree(), percentage));

	return data;
    }

    /**
     * Clear.
     */
    public void clear() {

	// A single space rather than an empty string is written to blank the info bar.
	theApp.setInfoBar(" ");
	clearSelection();
	getDataCache().removeAllElements();
	System.gc();
	theApp.getTree().removeAllDisks();

 	// rootNode is recreated with the same headers, toolbar and menu bar as in the constructor, so
 	// a cleared view matches a new one.
 	rootNode = new VScopeNode();
 	rootNode.setColumnHeaders(getColumnHeaders());
	rootNode.setToolBar(theApp.getDiskToolBar());
	rootNode.setMenuBar(theApp.getDiskMenuBar());

	// Inform VConsole that the refresh is done
	bRefresh = true;
    }

   /**
     * Update the result info bar
     */
    public void updateInfoBar() {
	String tmpl = ResourceStrings.getString(bundle, "DiskListContents");
	// The cache size fills placeholder {0}; with three cached disk nodes the template receives the
	// Integer 3.
	String msg = MessageFormat.format(tmpl,
	    new Object[] { new Integer(getDataCache().size()) });

	theApp.setInfoBar(msg);

    }

}

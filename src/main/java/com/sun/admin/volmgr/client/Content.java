package com.sun.admin.volmgr.client;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.util.ResourceManager;

import java.awt.FontMetrics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * A list of devices the tool shows in the console's result pane: its
 * rows are the children of rootNode, one a device, their cells from
 * getColumnValues.
 */
abstract public class Content {

    protected Vector vDataCache = new Vector();
    protected boolean bRefresh = false; // has this content been refreshed yet?
    protected VScopeNode treeNode = null; // node this content is attached to
    protected VScopeNode rootNode = null;
    protected ListProperties listProperties = null;
    // the preference key used to save/restore the preferred sort column
    protected String sortPreferencesKey = null;

    abstract public String[][] getColumnHeaders();

    abstract public java.util.Hashtable getColumnValues(Device device);

    abstract public Device[] getDevices();

    abstract public void appendToResultsPane(Device[] devices);

    abstract public void clear(boolean updateScope);

    abstract public String whatAmI();

    abstract public void updateStatusBar();

    /**
     * Column headers from {label, Integer width hint} pairs: [0] the
     * label, [1] the width in pixels. The hint is a count of characters;
     * 10000 or 20000 added to it (a column of numbers) adds no width.
     */
    protected String[][] constructColumnHeaders(Object[][] specs) {
	String[][] headers = new String[specs.length][2];
	JLabel j = new JLabel();
	FontMetrics metrics = j.getFontMetrics(ResourceManager.labelFont);
	for (int i = 0; i < specs.length; i++) {
	    String label = (String)specs[i][0];
	    headers[i][0] = (label == null) ? "" : label;
	    int chars = ((Integer)specs[i][1]).intValue();
	    int base = chars > 20000 ? 20000 : (chars > 10000 ? 10000 : 0);
	    int width = (chars - base) * metrics.stringWidth("A");
	    headers[i][1] = String.valueOf(Math.max(width,
		metrics.stringWidth(headers[i][0] + "AAAA")));
	}
	return headers;
    }

    /** Recomputes the cells of every row and shows them. */
    protected void repaintColumns() {
	if (rootNode == null) {
	    return;
	}
	for (Enumeration e = rootNode.children(); e.hasMoreElements(); ) {
	    VScopeNode node = (VScopeNode)e.nextElement();
	    if (node.getPayload() instanceof Device) {
		node.setColumnValues(getColumnValues((Device)node.getPayload()));
	    }
	}
	VVolMgr app = Util.getApp();
	app.fireConsoleAction(new VConsoleEvent(app, "vconsole.updatescope",
	    getTreeNode()));
    }

    /** Reads the devices again and shows them. */
    public void refresh(boolean autoProbe) {
	clear(false);
	appendToResultsPane(getDevices());
	bRefresh = true;
	updateStatusBar();
    }

    public ListProperties getListProperties() {
	return listProperties;
    }

    public Vector getDataCache() {
	return vDataCache;
    }

    public void setTreeNode(VScopeNode node) {
	treeNode = node;
	node.setInternalRoot(rootNode);
    }

    public VScopeNode getTreeNode() {
	return treeNode;
    }

    public boolean isRefreshed() {
	return bRefresh;
    }

    private VDisplayModel getDisplayModel() {
	return (VDisplayModel)Util.getApp().getProperties()
	    .getPropertyObject("vconsole.displaymodel");
    }

    public Vector getSelected() {
	VDisplayModel model = getDisplayModel();
	return (model == null) ? new Vector() : model.getSelectedNodes();
    }

    public void clearSelection() {
	VDisplayModel model = getDisplayModel();
	if (model != null) {
	    model.clearSelection();
	}
    }

    public boolean isFilteringSupported() {
	return false;
    }

    public VFilter getFilterControl() {
	return null;
    }
}

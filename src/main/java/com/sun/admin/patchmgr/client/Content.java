/*
 * Abstract base for the patch manager's content views. It tracks selection through the console
 * display model, which it reads from the application properties under "vconsole.displaymodel", and
 * it tells registered ContentListener objects about clicks and selection changes through
 * ContentEvent. Subclasses supply the column headers, sort preferences and the patch actions.
 * setDisplayModel must run before the displayModel field is used, and it ends by asking the
 * subclass for its default column header.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ResourceManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

public abstract class Content {
    protected VPatchMgr theApp;
    /**
     * Registered ContentListener objects, notified by fireItemPressed in the order they were
     * added.
     */
    private Vector listeners = new Vector();
    /**
     * Returned by isRefreshed; this class never changes it, so it stays false unless a subclass
     * sets it.
     */
    protected boolean bRefresh = false;
    protected VScopeNode treeNode = null;
    protected VScopeNode rootNode = null;
    protected Vector vDataCache = new Vector();
    protected VConsoleProperties properties = null;
    protected VDisplayModel displayModel = null;

    protected abstract void updateSortPreferences();
    protected abstract void saveSortPreferences();
    protected abstract String getSortAttribute();
    protected abstract String[][] getColumnHeaders();


    public Content(VPatchMgr theApp) {
        this.theApp = theApp;
    }

    /**
     * Caches the properties and display model in fields, then lets the subclass set its default
     * header; both fields stay null until this is called.
     */
    protected void setDisplayModel() {
        properties = theApp.getProperties();
        displayModel = (VDisplayModel)properties.getPropertyObject(
	    "vconsole.displaymodel");
	setDefaultColumnHeader();
    }

    public abstract void setDefaultColumnHeader();
    
    public Vector getSelected() {
	// Looks the model up in the properties on each call instead of using the cached field, so it
	// works even before setDisplayModel has run.
	VDisplayModel model = (VDisplayModel)theApp.getProperties().
		getPropertyObject("vconsole.displaymodel");
	return model.getSelectedNodes();
    }

    /*
     * Programatically (as opposed to user click) set the selected items.
     */
    public void setSelected(Vector vSelected) {
	// Selects through the application's display model, then notifies listeners through onSelection
	// just as a user click would.
	theApp.getDisplayModel().setSelectedNodes(vSelected);
	onSelection(vSelected);
    }

    protected abstract void find(Object searchObject);

    public void onSelection(Vector vSelected) {
	// The selection size is passed in the click-count slot, so three selected items reach
	// listeners as a count of 3.
	fireItemPressed(vSelected.size());
    }
    
    public int getNumSelections() {
	VDisplayModel model = (VDisplayModel)theApp.getProperties().
	                       getPropertyObject("vconsole.displaymodel");
	return(model.getSelectedNodes().size());
    }

    public void clearSelection() {
	VDisplayModel model = (VDisplayModel)theApp.getProperties().
	                       getPropertyObject("vconsole.displaymodel");
	model.clearSelection();
	// A count of 0 tells listeners that nothing is selected any more.
	fireItemPressed(0);
    }

    /**
     * Returns an array of column headers and width to be used in the
     * constructor of the TableContentPanel
     * The format is -
     *  { {label-id, length},
     *    {label-id, length}, ...
     *  }
     * The return array is passed to TableContentPanel.
     */
    protected String[][] constructColumnHeaders(Object[][] colHeaders) {

        // Header keys in colHeaders are resolved against this bundle through ResourceStrings.
        ResourceBundle bundle = theApp.getResourceBundle();

        int iNumCols = colHeaders.length;

        // Each row gets the translated label in slot 0 and the pixel width, as a string, in slot
        // 1.
        String[][] columnHeaders = new String[iNumCols][3];
    
        String label = null;
        int width = 0;
        JLabel labelbox = new JLabel();
        labelbox.setFont(ResourceManager.labelFont);
        FontMetrics labelfontmetric = 
                labelbox.getFontMetrics(ResourceManager.labelFont);
        labelbox.setFont(ResourceManager.bodyFont);
        FontMetrics bodyfontmetric = 
                labelbox.getFontMetrics(ResourceManager.bodyFont);
        // Padding is the width of four 'A's in the label font, added to each header's text width.
        int padding = labelfontmetric.stringWidth("AAAA");
        
        for (int i=0; i<iNumCols; i++) {
    	    label = (String)colHeaders[i][0];
    	    columnHeaders[i][0] = ResourceStrings.getString(bundle, label);
    	    
    	    width = labelfontmetric.stringWidth(columnHeaders[i][0]) +
    	                padding ;
    	                
    	    // The second element of each input row must be an Integer, or the cast fails.
    	    int k = ((Integer)colHeaders[i][1]).intValue();
	    int offset = 0;
	    // Above 20000 the offset is 20000, above 10000 it is 10000, otherwise 0. For example,
	    // k=10025 gives 25 body-font 'A' widths plus 10000, while k=12 gives 12 'A' widths plus
	    // nothing.
	    if(k>20000) {
		offset = 20000;
	    } else if(k>10000) {
		offset = 10000;
	    } else {
		offset = 0;
	    }
	    // The final width is the larger of the padded label width and the size computed from k.
	    width = Math.max(width,
	                     (k-offset)*bodyfontmetric.stringWidth("A") +
	                     offset) ;
	    
            columnHeaders[i][1] = 
                new String(String.valueOf(width));
        }
        return columnHeaders;
    }

    public abstract void refresh();
    public abstract void viewDetails();
    public abstract void installPatch();
    public abstract void installMMPatch();
    public abstract void downloadPatch();
    public abstract void analyzePatch();
    public abstract void deleteSelected();

    public void onDoubleClick() {
	// Fires with a count of 2, then runs the "viewDetails" command through a new
	// PatchActionsListener by way of a built ActionEvent.
	fireItemPressed(2);
        ActionEvent dummy = new ActionEvent(this,
                				    ActionEvent.ACTION_PERFORMED,
                				    "viewDetails");
        new PatchActionsListener(theApp).actionPerformed(dummy);
    }
    
    public void openSelected() {
    }
    
    public abstract String whatAmI();
    protected abstract void updateInfoBar();

    /**
     * Support for filtering. By default filtering is not supported. Classes
     * that support filtering should override this method.
     */
    public boolean isFilteringSupported() {
	return false;
    }

    /**
     * Support for "Show by type". By default, this feature is not supported
     * and is overridden by classes which support it.
     */
    public boolean isShowByTypeSupported() {
	return false;
    }

    public void showByType() {
    }

    public void setTreeNode(VScopeNode treeNode) {
	this.treeNode = treeNode;
    }

    public VScopeNode getTreeNode() {
	return treeNode;
    }

    public VScopeNode getInternalRoot() {
	return rootNode;
    }

    public Vector getDataCache() {
	return vDataCache;
    }

    public abstract void clear();

    public boolean isRefreshed() {
	return bRefresh;
    }

    public synchronized void addContentListener(ContentListener l) {
	listeners.addElement(l);
    }

    public synchronized void removeContentListener(ContentListener l) {
	listeners.removeElement(l);
    }

    /**
     * Builds one event with the subclass's current sort attribute and no mouse point, and shares
     * it among all listeners.
     */
    protected void fireItemPressed(int clickCount) {
	// Create the event
	ContentEvent event = new ContentEvent(this, clickCount,
					    getSortAttribute(), null);

	// Distribute the event
	for (int i = 0; i < listeners.size(); i++) {
	    ContentListener l =
		(ContentListener)listeners.elementAt(i);
	    l.itemPressed(event);
	}
    }
}

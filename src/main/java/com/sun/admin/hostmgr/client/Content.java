package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.util.ResourceManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Abstract class representing the content of the GUI.
 */
public abstract class Content extends TreeContent {

    /**
     * The list of content listeners
     */
    private Vector listeners = new Vector();

    /**
     * Abstract method for column headers to be specified
     * @return the column headers for the content
     */
    protected abstract String[][] getColumnHeaders();

    /**
     * Abstract method to be implemented by subclasses to scroll to and select an item
     * in the list
     * @param theObj the object to be selected
     */
    protected abstract void find(Object theObj);

    /**
     * Retrieves the list of selected items from the application's display model.
     * @return the list of selected items
     */
    public Vector getSelected() {
        return theApp.getDisplayModel().getSelectedNodes();
    }

    public void setSelected(Vector selections) {
        theApp.getDisplayModel().setSelectedNodes(selections);
        // The display model is updated before listeners are notified, so a listener calling
        // getSelected sees the new selection.
        onSelection(selections);
    }

    /**
     * Called from setSelected; notifies listeners of the selection count
     */
    public void onSelection(Vector items) {
        // Listeners get the selection size; an empty vector yields 0, the same as clearSelection.
        fireItemPressed(items.size());
    }

    /**
     * Retrieves the number of selected items from the application's display model.
     * @return the number of selected items
     */
    public int getNumSelections() {
        return theApp.getDisplayModel().getSelectedNodes().size();
    }

    public void clearSelection() {
        theApp.getDisplayModel().clearSelection();
        fireItemPressed(0);
    }

    /**
     * Abstract method for refreshing the content
     */
    public abstract void refresh();

    /**
     * Abstract method to be implemented by subclasses to pop up the dialog for
     * creating a new item depending on which page is displayed.
     */
    public abstract void createProperties();

    /**
     * Overridden by subclasses to actually view the properties for an item.
     */
    public abstract void viewProperties();

    /**
     * Actually deletes the selected objects (called after warning dialog is handled)
     */
    public abstract void deleteSelected();

    /**
     * Called when a doubleclick is performed in the main content window.
     */
    public void onDoubleClick() {

        fireItemPressed(2);
        // The double click is handled by sending a "ViewProps" command to a new
        // HostActionsListener. 1001 is the value of ActionEvent.ACTION_PERFORMED.
        ActionEvent ev = new ActionEvent(this, 1001, "ViewProps");
        HostActionsListener al = new HostActionsListener(theApp);
        al.actionPerformed(ev);

    }

    public void openSelected() {
    }

    public void renameSelected() {
    }

    /* used for printing columns */

    public abstract String whatAmI();

    protected abstract String getSortAttribute();

    protected abstract boolean isAscendSort();

    /* updates the infobar on the main GUI */

    protected abstract void updateInfoBar();

    /* updates the users default user column preference */

    protected abstract void updateDefaultColumns();

    /* updates the user's sort preferences */

    protected abstract void updateSortPreferences();

    /* saves the user's sort preferences */

    protected abstract void saveSortPreferences();

    /* store a reference to our parent object */

    protected VHostMgr theApp;

    /**
     * Method to be overridden by subclasses. Otherwise returns null.
     * @return an array of filter attributes for the content.
     */
    public String[] getFilterAttributes() {
        return null;
    }

    /**
     * Method to be overridden by subclasses. Otherwise returns null.
     * @return a vector of filtered objects or null if not supported.
     */
    public Vector getFilters() {
        return null;
    }

    /**
     * Method to be overridden by subclasses. Otherwise returns false.
     * @return whether or not filter support is provided by the content.
     */
    public boolean isFilteringSupported() {
        return false;
    }

    public void showFilteredStatus() {
        // show the filtered status of a view based on
        // if it has a filter applied to it.

        Vector vec = getFilters();
        // A null filter list and an empty one both count as unfiltered. The state is stored as the
        // string "true" or "false".
        if (vec == null || vec.size() == 0) {
            theApp.getProperties().setProperty("vconsole.filteredstate", "false");
        } else {
            theApp.getProperties().setProperty("vconsole.filteredstate", "true");
        }
    }

    /**
     * Method to be overridden by subclasses. Otherwise returns false.
     * @return whether or not ShowByType is supported.
     */
    public boolean isShowByTypeSupported() {
        return false;
    }

    /**
     * Overridden by subclasses. Otherwise empty
     */
    public void setFilters(Vector filters) {
    }

    /**
     * Overridden by subclasses. Otherwise empty
     */
    public void showByType() {
    }

    /**
     * Initialize the Content object
     * @param theApp the top level window
     */
    public Content(VHostMgr theApp) {

        // Every Content registers itself in the application's shared instance list.
        // broadcastUpdate, getNumInstances and getInstance all work on that list.
        this.theApp = theApp;
        theApp.getContentInstances().addElement(this);
    }

    protected void finalize() throws Throwable {
        super.finalize();
        die();
    }

    public void die() {
        // Once removed, this instance no longer counts toward getNumInstances and no longer
        // receives updates through that list.
        theApp.getContentInstances().removeElement(this);
    }

    /**
     * @return the number of active Contents
     */
    public int getNumInstances() {
        return theApp.getContentInstances().size();
    }

    /**
     * @return an instance of Content
     */
    public Content getInstance(int index) {
        // An out-of-range index returns null rather than throwing.
        if (index < 0 || index >= theApp.getContentInstances().size())
            return null;
        else
            return ((Content) theApp.getContentInstances().elementAt(index));
    }

    /**
     * @return all instances of Content
     */
    public Vector getInstances() {
        return theApp.getContentInstances();
    }

    /**
     * Delivers an update to currently active pages not even in focus. This
     * will not be invoked unless the page has been visited.
     */
    public static void broadcastUpdate(
        Vector instances, Object oldObj, Object newObj, boolean cancelEvt
    ) {

        // Both null means nothing is sent. A delete alone, with oldObj set and newObj null, is
        // sent only when cancelEvt is true. A replacement sends a delete then a new; a creation
        // sends only a new. Every offer passes valid as false.
        int i;

        /* don't care if trying to delete null or non existent */

        if (oldObj == null && newObj == null)
            return;

        if (oldObj != null && newObj == null && !cancelEvt)
            return;

        for (i = 0; i < instances.size(); i++) {
            Content bk = ((Content) instances.elementAt(i));
            // Contents whose isRefreshed is false are skipped.
            if (!bk.isRefreshed())
                continue;
            if (oldObj != null && newObj != null) {
                // The delete is offered before the new object, so the old entry is gone before its
                // replacement is added.
                bk.offerDelete(oldObj, false);
                bk.offerNew(newObj, false);
            } else if (oldObj == null && newObj != null)
                bk.offerNew(newObj, false);
            else
                bk.offerDelete(oldObj, false);
        }

    }

    /**
     * Offer our model an newly created object.
     */
    public abstract boolean offerNew(Object newObj, boolean valid);

    /**
     * Offer our model an object which will be deleted. This should be performed ranging
     * from delete attempts to object destructors (finalize).
     */
    public abstract boolean offerDelete(Object obj, boolean valid);

    /* associates an TreeNode to this Content */

    public void setTreeNode(VScopeNode node) {
        treeNode = node;
    }

    public VScopeNode getTreeNode() {
        return treeNode;
    }

    public VFilter getFilterControl() {
        return null;
    }

    public VScopeNode getInternalRoot() {
        return rootNode;
    }

    public Vector getDataCache() {
        return vDataCache;
    }

    public abstract void clear(boolean remInternalRoot);

    public boolean isRefreshed() {
        return bRefresh;
    }

    protected boolean bRefresh = false;

    protected VScopeNode treeNode = null;

    protected VScopeNode rootNode = null;

    /* this describes the current order in which data is represented */

    protected Vector vDataCache = new Vector();

    public synchronized void addContentListener(ContentListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeContentListener(ContentListener listener) {
        listeners.removeElement(listener);
    }

    protected void fireItemPressed(int count) {

        // Each event carries the count and the current sort attribute. Listeners are called in
        // registration order.
        ContentEvent e = new ContentEvent(this, count, getSortAttribute(), null);
        for (int i = 0; i < listeners.size(); i++)
            ((ContentListener) listeners.elementAt(i)).itemPressed(e);
    }

    /**
     * Each cols[i] must hold a resource key String at [0] and an Integer character count at [1],
     * or the casts fail. The result is [n][3]: [i][0] is the label, [i][1] the pixel width as a
     * decimal string, and [i][2] is left null.
     */
    protected String[][] constructColumnHeaders(Object[][] cols) {

        ResourceBundle rb = theApp.getResourceBundle();
        String[][] strs = new String[cols.length][3];

        JLabel b = new JLabel();
        b.setFont(ResourceManager.labelFont);
        // The JLabel is used only to obtain FontMetrics.
        FontMetrics lblFm = b.getFontMetrics(ResourceManager.labelFont);
        b.setFont(ResourceManager.bodyFont);
        FontMetrics txtFm = b.getFontMetrics(ResourceManager.bodyFont);

        /*
         *  [i] [0] -> column label
         *  [i] [1] -> column width
         *
         *  The width is the larger of the label width padded with "AAAA"
         *  and the width of "A" times the character count given in cols[i][1].
         */

        for (int i = 0; i < strs.length; i++) {

            /* set label */

            String res = (String) cols[i][0];
            strs[i][0] = ResourceStrings.getString(rb, res);

            /* set going size and widest */

            int currSize = lblFm.stringWidth(strs[i][0]);
            int widSize =
                lblFm.stringWidth(
                "AAAA"
            );                       // 4 padded with label

            // The label width is padded by the width of "AAAA". Example: label 60px plus padding
            // 32px gives 92; a request of 10 characters at 8px gives 80. The stored width is "92".
            currSize += widSize;

            /* width based on the requested character count */

            int textSize =
                txtFm.stringWidth("A") *
                ((Integer) cols[i][1]).intValue();

            /* if larger buffer exists use it */

            strs[i][1] = new String(String.valueOf(Math.max(currSize, textSize)));

        }

        return strs;
    }

}

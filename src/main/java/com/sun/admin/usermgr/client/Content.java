package com.sun.admin.usermgr.client;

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
public abstract class Content {

    /**
     * Abstract method for column headers to be specified
     * @return the column headers for the content
     */
    protected abstract String[][] getColumnHeaders();


    /**
     * Retrieves the list of selected items from the application's display model.
     * @return the list of selected items
     */
    public Vector getSelected() {
        return theApp.getDisplayModel().getSelectedNodes();
    }

    public void setSelected(Vector selections) {
        theApp.getDisplayModel().setSelectedNodes(selections);
        onSelection(selections);
    }

    /**
     * Called from setSelected; subclasses act on the new selection
     */
    public void onSelection(Vector items) {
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

        // The double click is handled by sending a "ViewProps" command to a new
        // UserActionsListener. 1001 is the value of ActionEvent.ACTION_PERFORMED.
        ActionEvent ev = new ActionEvent(this, 1001, "ViewProps");
        UserActionsListener al = new UserActionsListener(theApp);
        al.actionPerformed(ev);

    }

    public void openSelected() {
    }

    public void renameSelected() {
    }

    /* used for printing columns */

    public abstract String whatAmI();



    /* updates the infobar on the main GUI */


    /* updates the users default user column preference */


    /* updates the user's sort preferences */


    /* saves the user's sort preferences */


    /* store a reference to our parent object */

    protected VUserMgr theApp;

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
    public Content(VUserMgr theApp) {

        this.theApp = theApp;
    }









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

    protected String sortPreferencesKey = null;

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


    /**
     * Keeps the view's sort order for the next session; the user manager's views keep none of
     * their own.
     */
    public void saveSortPreferences() {
    }
}

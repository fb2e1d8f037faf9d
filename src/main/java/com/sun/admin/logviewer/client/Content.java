package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.util.ResourceManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Abstract base for one view of log data. Every instance registers itself in a static list on
 * construction and stays there until die() removes it.
 */
public abstract class Content {

    /**
     * Shared registry of every Content, in construction order. getInstance and getNumInstances
     * index into it.
     */
    private static Vector instances = new Vector();

    protected VLogViewer theApp;

    private Vector listeners = new Vector();

    /**
     * If true, this content's contents will be recreated
     */
    protected boolean bRefresh = false;

    /**
     * Flag used to determine if a refresh is in progress
     */
    protected boolean bRefreshInProgress = false;

    /**
     * If true, this content's functionality is not available
     */
    protected boolean bLocked = false;

    protected VScopeNode treeNode = null;

    protected VScopeNode rootNode = null;

    /**
     * Local cache of this content's data
     */
    protected Vector vDataCache = new Vector();

    /*
     * Content uses the (same) bag 'o properties as the rest of the app 
     */

    protected VConsoleProperties properties = null;

    /*
     * Content uses the (same) display model as the rest of the app 
     */

    protected VDisplayModel displayModel = null;

    /**
     * Constructor
     */
    public Content(VLogViewer parent) {
        theApp = parent;
        // Runs before the subclass constructor body, so the instance is listed before its subclass
        // fields are initialised.
        instances.addElement(this);
    }

    /**
     * A listener added twice is notified twice. removeContentListener removes only the first
     * occurrence.
     */
    public synchronized void addContentListener(ContentListener l) {
        listeners.addElement(l);
    }

    /**
     * Copy the contents of this content. A content knows
     * what it should back up. If in the gui there's an error, report the error
     */
    public abstract void backUpFile();

    /**
     * Walk all Contents on a content property change. Nothing is refreshed
     * yet.
     */
    public static void broadcastUpdate(Object key, Object value,
            boolean clearContents) {
        // if there's neither a key nor a value, leave

        if ((value == null) && (key == null)) {
            // With neither key nor value there is nothing to broadcast.
            return;
        }

        // if there's no new value, leave
        if ((key != null) && (value == null) && (clearContents == false)) {
            // A key with a null value is accepted only when clearContents is true.
            return;
        } // can't handle clear contents for now

        Content content;

        // Walks the static registry without holding a lock on it.
        for (int i = 0 ; i < instances.size() ; i++) {
            content = (Content) instances.elementAt(i);
            if (!content.isRefreshed()) {
                // refreshing stale contents is not implemented
            }
        }
    }

    /**
     * Clear this content's data
     */
    public abstract void clear(boolean validLogFileSpecified);

    /**
     * Clear selection
     */
    public void clearSelection() {
        if (displayModel == null) {
            setDisplayModel();
        }
        displayModel.clearSelection();
        // A click count of 0 tells listeners that the selection was cleared rather than clicked.
        fireItemPressed(0); // this is really a generic thing: the current node
                            // was indicated, whatever that means
    }

    /**
     * Constructs the "triple-matrix" (Object[][]) containing / to build the
     * column headers.
     */
    protected String[][] constructColumnHeaders(Object headers[][]) {
        ResourceBundle bundle = theApp.getResourceBundle();
        String[][] colHeaderInfo;
        String keyName; // a Key String to get a value from
                        // resourceBundle
        String string; // temporary
        // Each row of headers holds a resource key at [0] and an Integer character count at [1].
        // Each result row gets the localised title at [0] and a pixel width, as a string, at [1].
        // [2] stays null.
        int numColumns = headers.length;
        colHeaderInfo = new String[numColumns][3];
        int headerWidth, cellWidth;
        // create temporary components to calculate string bounds
        JLabel headerLabel = new JLabel();
        headerLabel.setFont(ResourceManager.labelFont);
        FontMetrics headerMetrics = headerLabel
                .getFontMetrics(ResourceManager.labelFont);
        headerLabel.setFont(ResourceManager.bodyFont);
        FontMetrics cellMetrics = headerLabel
                .getFontMetrics(ResourceManager.bodyFont);

        for (int i = 0 ; i < numColumns ; i++) {
            keyName = (String) headers[i][0];
            colHeaderInfo[i][0] = ResourceStrings.getString(bundle, keyName);
            // compute string widths
            headerWidth = headerMetrics.stringWidth(colHeaderInfo[i][0]);
            // The header width gets room for four 'A's. If 'A' is 7 px and the title 40 px, that
            // gives 40 + 28 = 68. A count of 10 gives 70 for the cell, so 70 is kept.
            string = "AAAA"; // add 4 x avg char width for sort indicator
            headerWidth += headerMetrics.stringWidth(string);
            cellWidth = cellMetrics.stringWidth("A")
                    * ((Integer) headers[i][1]).intValue();
            colHeaderInfo[i][1] = new String(String.valueOf(Math.max(
                    headerWidth, cellWidth)));
        } // for

        return colHeaderInfo;
    } // constructColumnHeaders

    public abstract Vector createNodes(Vector nodes);

    /**
     * Delete the selected entities. Notify.
     */
    public abstract void deleteSelected();

    public void die() {
        instances.removeElement(this);
    }

    protected void finalize() // to kill instances, too
            throws Throwable {
        super.finalize();
        die();
    }

    /**
     * Listeners run synchronously on the caller's thread, in registration order. One that throws
     * stops the rest.
     */
    protected void fireItemPressed(int clickCount) {
        ContentEvent ce = new ContentEvent(this, clickCount, this
                .getSortAttribute(), null);
        ContentListener l;
        for (int i = 0 ; i < listeners.size() ; i++) {
            l = (ContentListener) listeners.elementAt(i);
            l.itemPressed(ce);
        }
    } // fireItemPressed

    /**
     * Subclasses must put out their columnHeaders
     * <p>
     * 
     * Each content must provide its own column headers.
     */
    protected abstract String[][] getColumnHeaders();

    public Vector getDataCache() {
        return vDataCache;
    }

    /**
     * Get filter controls. Return null if no filter controls
     */
    public VFilter getFilterControl() {
        return null;
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public static Content getInstance(int index) {
        if ((index >= 0) && (index < instances.size())) {
            return (Content) instances.elementAt(index);
        } else {
            return null;
        }
    } // getInstance

    /**
     * Get the root node for the internal representation of this info (NOT the
     * tree!)
     */
    public VScopeNode getInternalRoot() {
        return rootNode;
    }

    public static int getNumInstances() {
        return instances.size();
    }

    public int getNumSelections() {
        if (displayModel == null) {
            setDisplayModel();
        }
        return displayModel.getSelectedNodes().size();
    } // getNumSelections

    /**
     * Get the selected items for this content;
     */
    public Vector getSelected() {
        if (displayModel == null) {
            setDisplayModel();
        }
        return displayModel.getSelectedNodes();
    }

    public VScopeNode getSelectedNode() {
        Vector SelectedNodes = getSelected();
        // Returns the first selected node, or null when nothing is selected.
        return (SelectedNodes.size() > 0) ? ((VScopeNode) SelectedNodes
                .firstElement()) : null;
    } // getSelectedNode

    /**
     * Each subclass needs to share its sort attribute
     * <p>
     * 
     * Subclasses know which attribute they are sorting by.
     */
    protected abstract String getSortAttribute();

    public VScopeNode getTreeNode() {
        return treeNode;
    }

    /**
     * Whether or not Filtering is supported by each subclass. Each subclass
     * returns appropriate boolean.
     */
    public boolean isFilteringSupported() {
        return false;
    }

    public synchronized boolean isLocked() {
        return bLocked;
    }

    /**
     * Return if this content is to be refreshed (as opposed to appending
     * data).
     */
    public boolean isRefreshed() {
        return bRefresh;
    }

    /**
     * Whether or not ShowByType is supported by each subclass. Each subclass
     * returns appropriate boolean.
     */
    public boolean isShowByTypeSupported() {
        return false;
    }

    /**
     * Default: Show details if there are any selected
     */
    public void onDoubleClick() {
        // Listeners hear a double click before the details action runs.
        fireItemPressed(2);
        // Reuse the logic in the details listener
        ActionEvent ae = new ActionEvent(this,
                1001, LogActionsListener.DETAILS);
        // A listener built this way counts as a user action, so it does nothing while the app is
        // busy. Details open only if the app has them enabled.
        LogActionsListener al = new LogActionsListener(theApp);
        al.actionPerformed(ae);
    } // onDoubleClick

    /**
     * Act on the selected items for this content (show details)
     */
    public void onSelection(Vector selections) {
        // Here the click count passed on is the number of selected items.
        fireItemPressed(selections.size());
    }

    /**
     * Open one or more files. A content knows how to open itself. If in the
     * gui there's an error, report the error to somebody
     */
    public abstract void openFile();

    /**
     * Open the selected entities
     */
    public void openSelected() {

    }

    /**
     * Filtering before we create the nodes.
     */
    public abstract void preFilter();

    /**
     * Re-retreve/reload contents as applicable
     */
    public abstract void refresh();

    public synchronized void removeContentListener(ContentListener l) {
        listeners.removeElement(l);
    }

    /**
     * Write all the sort preferences.
     */
    protected abstract void saveSortPreferences();

    /**
     * Set the column header
     * <p>
     * 
     * Every content has a column header. Our goal is to use the same
     * "main panel" object for all the different contents. We can do this if we
     * can have a method that passes in the proper column headers.
     */
    public abstract void setDefaultColumnHeader();

    /**
     * Fetches the app-wide display model from the shared properties. It is assigned before
     * setDefaultColumnHeader runs, so subclasses can use it there.
     */
    protected void setDisplayModel() {
        properties = theApp.getProperties();
        displayModel = (VDisplayModel) properties
                .getPropertyObject("vconsole.displaymodel");
        setDefaultColumnHeader();
    } // setDisplayModel

    /**
     * Set the selected items for this content. If your browser list does not
     * automatically call this, do it "by hand"
     */
    public void setSelected(Vector theSelection) {
        if (displayModel == null) {
            setDisplayModel();
        }
        // The model is updated before listeners are notified, so they see the new selection.
        displayModel.setSelectedNodes(theSelection);
        this.onSelection(theSelection);
    }

    public void setTreeNode(VScopeNode node) {
        treeNode = node;
    }

    /**
     * Show each node by type. Re-offer the nodes to the content. If your tree
     * panel does not automatically display nodes, do it "by hand"
     */
    public void showByType() {

    }

    /**
     * Set the filterstatus of filter panel in property manager. with this
     * property information we should be able to enable/disable various options
     */
    public void showFilteredStatus() {
        if (!theApp.getFilterPanel().getIsFilterEnabled()) {
            // The filtered state is stored as the string "true" or "false".
            theApp.getProperties()
                    .setProperty("vconsole.filteredstate", "false");
        } else {
            theApp.getProperties()
                    .setProperty("vconsole.filteredstate", "true");
        }
    }

    /**
     * Update the infobar
     * <p>
     * 
     * Each content has an infoBar (updateInfoBar), a statusBar
     * (updateStatusBar) and has filter details (showFilteredStatus)
     */
    protected abstract void updateInfoBar();

    /**
     * Write all the sort preferences.
     */
    protected abstract void updateSortPreferences();

    /**
     * Update the statusBar
     */
    protected abstract void updateStatusBar(int numSelected);

    public abstract void viewDetails();

    public abstract void viewSettings();

    /**
     * Identify this content.
     */
    public abstract String whatAmI();

} // class Content

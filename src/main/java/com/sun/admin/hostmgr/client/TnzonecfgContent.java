/*
 * Shows zone configuration entries (TnzonecfgData) as child nodes of a console scope node and
 * keeps a parallel list of the same entries in vDataCache. refresh fetches the full list from the
 * host manager, appendToResultsPane wraps each entry in a VScopeNode, and removeFromResultsPane or
 * offerDelete take entries out again; each of these fires "vconsole.updatescope" so the console
 * redraws. deleteSelected asks for confirmation, then deletes on a background thread while a
 * progress panel counts up, and broadcasts each deletion to the other content instances. The sort
 * order is kept in console properties under a key derived from the class name, where a '-' in the
 * stored value means descending.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.TnzonecfgData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class TnzonecfgContent extends Content {

    /**
     * These values are resource-bundle keys, not display text; getColumnValues and
     * updateDefaultColumns look each one up through ResourceStrings to get the localized header.
     */
    public static final String TNZONECFG_COLUMN_ZONENAME = "detail_zone_name";
    public static final String TNZONECFG_COLUMN_LABEL = "detail_label";
    public static final String TNZONECFG_COLUMN_POLICY = "detail_policy";
    public static final String TNZONECFG_COLUMN_MLPLOCAL = "detail_mlp_zone";
    public static final String TNZONECFG_COLUMN_MLPSHARED = "detail_mlp_shared";

    /**
     * Returned as is by getFilterAttributes; the filter list set through setFilters is only stored
     * and handed back by getFilters.
     */
    private final String[] filterKeys = {TNZONECFG_COLUMN_ZONENAME,
            TNZONECFG_COLUMN_LABEL, TNZONECFG_COLUMN_POLICY,
            TNZONECFG_COLUMN_MLPLOCAL, TNZONECFG_COLUMN_MLPSHARED};

    private Vector filters = null;

    /**
     * Holds the property name for this view's saved sort column; the stored value carries a '-'
     * for descending order and a column number after its first character.
     */
    private String sortPreferencesKey;

    private ImageIcon smallZonecfgIcon, largeZonecfgIcon;

    /**
     * Pairs of header key and width, passed to constructColumnHeaders when the application context
     * supports advanced host properties.
     */
    private final Object[][] advColumnHeaderConfig = new Object[][]{

            {TNZONECFG_COLUMN_LABEL, new Integer(32)}
    };

    /**
     * Used instead of advColumnHeaderConfig when advanced host properties are not supported.
     */
    private final Object[][] genColumnHeaderConfig = new Object[][]{

            {TNZONECFG_COLUMN_ZONENAME, new Integer(32)}
    };

    /**
     * Static, so it is built on the first getColumnHeaders call and shared by every instance; the
     * advanced or generic choice made then stays in effect afterwards.
     */
    private static String[][] columnHeaders = null;

    public TnzonecfgContent(VHostMgr app) {
        super(app);
        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(app.getMenuBar());
        rootNode.setToolBar(app.getToolBar());

        app.getResourceBundle();
        // For example, the key becomes
        // "com.sun.admin.hostmgr.client.TnzonecfgContent.sortPreferences".
        sortPreferencesKey =
                this.getClass().getName() + ".sortPreferences";

        smallZonecfgIcon = app.loadImageIcon("zonecfg_blue.gif");
        largeZonecfgIcon = app.loadImageIcon("zonecfg32.gif");

    }

    /**
     * invoke the properties popup for a new tnfcfg zone
     */
    public void createProperties() {
        // Passing null data and true opens the dialog for a new entry, whereas viewProperties
        // passes the selected entry and false.
        TnzonePropsDialog dlg = new TnzonePropsDialog(theApp,
                theApp.getFrame(),
                null,
                true);
        dlg.setVisible(true);
    }

    /**
     * receive the properties fired from the menu
     */
    public void viewProperties() {

        Vector vSelected = getSelected();
        if (vSelected.isEmpty()) {
            return;
        }

        // Only the first selected node is opened, even when several are selected.
        final TnzonecfgData selected = (TnzonecfgData) (((VScopeNode) vSelected.elementAt(0)).getPayload());

        TnzonePropsDialog dlg = new TnzonePropsDialog(theApp,
                theApp.getFrame(),
                selected,
                false);
        dlg.setVisible(true);
    }

    /**
     * delete all selected tnfcfg zones
     */
    public void deleteSelected() {

        // Without write authorization the method returns silently and shows no dialog.
        if (!theApp.getHostMgr().hasWriteAuthorization()) {
            return;
        }

        final Vector vSelected = getSelected();
        if (vSelected.isEmpty() == true) {
            return;
        }

        final ResourceBundle rb = theApp.getResourceBundle();
        JPanel messagePanel = new JPanel();
        messagePanel.setLayout(new GridBagLayout());

        // Falls back to 30 columns when the resource value is not a valid integer.
        int tmplNumColumns = 30;
        try {
            tmplNumColumns = Integer.parseInt(
                    ResourceStrings.getString(rb, "ConfirmDeleteTmplNumColumns"));
        } catch (NumberFormatException nfe) {
        }

        FlowArea line;

        // first line: "are you sure..."
        line = new FlowArea(ResourceStrings.getString(rb, "ConfirmDeleteZonecfg"), tmplNumColumns);
        line.setFont(Constants.ERROR_DIALOG_FONT);
        line.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        line.setSize(line.getPreferredSize());
        Constraints.constrain(messagePanel, line, 0, 0, 2, 1, 20, 5, 0, 5);
        //----- second line: "will also delete..."
        line = new FlowArea(ResourceStrings.getString(rb, "ConfirmDeleteZonecfgWill"), tmplNumColumns);
        line.setFont(Constants.ERROR_DIALOG_FONT);
        line.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        line.setSize(line.getPreferredSize());
        Constraints.constrain(messagePanel, line, 0, 1, 2, 1, 20, 5, 10, 5);
        //----- third line: warning bullet and explanation
        ImageIcon bulletIcon = theApp.loadImageIcon("warning_bullet_icon.gif");
        JButton bulletButton = new JButton(bulletIcon);
        bulletButton.setMargin(new Insets(0, 0, 0, 0));
        bulletButton.setBorderPainted(false);
        Constraints.constrain(messagePanel, bulletButton, 0, 2, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 10, 10, 5);
        // The bullet text is five columns narrower than the other lines because the bullet icon
        // takes up column 0 of the same row.
        line = new FlowArea(ResourceStrings.getString(rb, "ConfirmDeleteZonecfgBullet1"), tmplNumColumns - 5);
        line.setFont(Constants.ERROR_DIALOG_FONT);
        line.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        line.setSize(line.getPreferredSize());
        Constraints.constrain(messagePanel, line, 1, 2, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 10, 5);

        // A 10x10 filler placed in the next row with vertical weight 1.0 takes up any extra
        // height, so the text rows stay pinned to the top.
        Constraints.constrain(messagePanel,
                new Box.Filler(new Dimension(10, 10), new Dimension(10, 10),
                        new Dimension(10, 10)), 0, GridBagConstraints.RELATIVE, 1, 0,
                GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST,
                0.0, 1.0, 0, 0, 0, 0);

        final String batchedMessage = ResourceStrings.getString(rb, "ZonecfgBatchDeleted");
        final String deleteMessage = ResourceStrings.getString(rb, "DeleteTnzonecfgTitle");
        final String percentMessage = ResourceStrings.getString(rb, "PercentComplete");
        // Because this is false, the ProgressPanel branch below is the one that runs, and
        // oldProgressBar stays null.
        boolean useOldProgressBar = false;


        final ProgressPanel newProgressBar;
        final JProgressBar oldProgressBar;

        if (useOldProgressBar) {
            newProgressBar = null;
            oldProgressBar = new JProgressBar(0, vSelected.size());
            oldProgressBar.setValue(oldProgressBar.getMinimum());
            oldProgressBar.setStringPainted(true);
            oldProgressBar.setString(MessageFormat.format(percentMessage,
                    new Object[]{new Integer(oldProgressBar.getValue())}));
        } else {
            oldProgressBar = null;

            // The panel is at least as wide as the longer of the two messages and never narrower
            // than 10; for example, messages of 25 and 18 characters give 25.
            int maxLength = Math.max(Math.max(deleteMessage.length(),
                    batchedMessage.length()), 10);
            newProgressBar = new ProgressPanel(theApp.getFrame(),
                    1, maxLength, true);
            // The range runs from 0 to the number of selected nodes, so each processed entry
            // advances the bar by one.
            newProgressBar.setRange(0, vSelected.size());
            newProgressBar.setValue(0);
            newProgressBar.setTitle(deleteMessage);
            newProgressBar.setText(deleteMessage);

        }

        // Passed to WarningDialog as the action for its Delete button; nothing is deleted until
        // that listener runs.
        ActionListener okListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The deletes run on their own thread, and waitOn and waitOff bracket the whole
                // batch.
                final Thread thread = new Thread() {
                    public void run() {

                        theApp.waitOn();
                        theApp.setStatusBar(deleteMessage);
                        theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updateprogress", oldProgressBar));
                        if (newProgressBar != null) {
                            newProgressBar.setVisible(true);
                        }
                        for (int inx = 0; inx < vSelected.size(); inx++) {
                            try {
                                TnzonecfgData selected = (TnzonecfgData) (((VScopeNode) vSelected.elementAt(inx)).getPayload());


                                // The global zone entry is never deleted: an error is reported,
                                // and continue moves to the next entry, which also skips the
                                // progress update below for this one.
                                if (selected.getZoneName().equals(TnzonecfgData.GLOBAL_ZONE_NAME)) {
                                    HostException he = new HostException(
                                            ResourceStrings.getString(rb, "ZonecfgDeleteGlobalNotAllowed"));
                                    theApp.reportErrorException(he);
                                    continue;
                                }

                                if (newProgressBar != null) {
                                    newProgressBar.setObjectLabel(selected.getZoneName());
                                }
                                // The host manager delete runs first; broadcastUpdate then passes
                                // the deleted entry, with no replacement, to every content
                                // instance so each can drop it.
                                theApp.getHostMgr().deleteTnzonecfg(selected);
                                broadcastUpdate(theApp.getContentInstances(),
                                        selected,
                                        null,
                                        true);

                            } catch (Exception e1) {
                                // A failure on one entry is reported, and the loop goes on with
                                // the remaining entries.
                                theApp.reportErrorException(e1);
                            }

                            if (oldProgressBar != null) {
                                oldProgressBar.setValue(inx + 1);
                                // The percentage is value times 100 divided by the maximum; for
                                // example, 3 of 4 done gives 75.
                                oldProgressBar.setString(MessageFormat.format(percentMessage,
                                        new Object[]{new Integer(oldProgressBar.getValue() * 100
                                                / oldProgressBar.getMaximum())}));
                            }
                            if (newProgressBar != null) {
                                newProgressBar.setValue(inx + 1);
                                // The batched message receives the count done and the total; for
                                // example, the second of five entries formats with 2 and 5.
                                newProgressBar.setText(MessageFormat.format(batchedMessage,
                                        new Object[]{new Integer(inx + 1),
                                                new Integer(vSelected.size())}));
                            }
                        }

                        clearSelection();
                        theApp.setStatusBar(ResourceStrings.getString(rb, "DeleteHostsDone"));
                        if (newProgressBar != null) {
                            newProgressBar.setValue(newProgressBar.getValue() + 1);
                        }
                        try {
                            // Keeps the finished panel on screen for half a second before it is
                            // hidden and disposed.
                            sleep(500);
                        } catch (Exception ignore) {
                        }
                        // A null payload ends the console's progress display that was started
                        // before the loop.
                        theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updateprogress", null));
                        if (newProgressBar != null) {
                            newProgressBar.setVisible(false);
                            newProgressBar.dispose();
                        }
                        theApp.waitOff();
                    }

                };
                thread.start();
            }
        };

        WarningDialog dlg = new WarningDialog(theApp.getFrame(),
                ResourceStrings.getString(rb, "ConfirmDeleteZonecfgTitle"),
                messagePanel,
                okListener,
                ResourceStrings.getString(rb, "Delete"));
    }

    /**
     * modify an item in the results list
     *
     * @param oldzcfg zone configuration to be removed
     * @param newzcfg zone configuration to be added
     */
    public void modZonecfgNode(TnzonecfgData oldzcfg, TnzonecfgData newzcfg) {
        // The match uses equals, not identity; only the first equal child is removed, and if none
        // matches, the new entry is simply appended.
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            TnzonecfgData zcfg = (TnzonecfgData) ((VScopeNode) rootNode.getChildAt(i)).getPayload();
            if (oldzcfg.equals(zcfg)) {
                offerDelete(zcfg, false);
                break;
            }
        }
        // The replacement is always added at the end through appendToResultsPane, which also adds
        // it to the data cache.
        addZonecfgNode(newzcfg);
    }

    //
    // determine if the specified zone configuration appears in this view;
    // if so select it.
    //
    public void find(Object payload) {
        if (rootNode.getChildCount() == 0) {
            return;
        }
        TnzonecfgData zcfg;
        VScopeNode node;
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            node = (VScopeNode) rootNode.getChildAt(i);
            zcfg = (TnzonecfgData) node.getPayload();
            // This is an identity comparison, so an equal but different TnzonecfgData object is
            // not found and nothing is selected.
            if (zcfg == (TnzonecfgData) payload) {
                // found it
                clearSelection();
                Vector<Object> v = new Vector<>();
                v.addElement(node);
                setSelected(v);
                return;
            }
        }
    }

    //
    // what am I ?
    //
    public String whatAmI() {
        return "tnzonecfg";
    }

    //
    // what do I sort on ?
    //
    public String getSortAttribute() {
        return TNZONECFG_COLUMN_ZONENAME;
    }

    //
    // ascending or descending column sort
    //
    public boolean isAscendSort() {
        boolean ascending = true;
        String key =
                theApp.getProperties().getProperty(sortPreferencesKey);
        // A missing value or the literal string "null" counts as ascending.
        if (key == null || key.equals("null")) {
            return true;
        }
        // Any '-' in the stored value means descending; for example, "-2" returns false.
        if (key.indexOf('-') >= 0) {
            ascending = false;
        }
        return ascending;
    }

    //
    // provide column headers, advanced or generic, as needed.
    //
    public String[][] getColumnHeaders() {
        ApplicationContext context = theApp.getApplicationContext();

        // The context is checked only while columnHeaders is still null.
        if (columnHeaders == null) {
            if (context.isAdvancedHostPropertiesSupported()) {
                columnHeaders = constructColumnHeaders(advColumnHeaderConfig);
            } else {
                columnHeaders = constructColumnHeaders(genColumnHeaderConfig);
            }
        }

        // return column header data
        return columnHeaders;
    }

    /**
     * Maps localized header text to cell values; only the zone name and label columns are filled.
     */
    public static Hashtable getColumnValues(ResourceBundle rb, TnzonecfgData zcfg) {
        Hashtable ht = new Hashtable();
        String key;


        key = ResourceStrings.getString(rb, TNZONECFG_COLUMN_ZONENAME);
        ht.put(key, zcfg.getZoneName());

        key = ResourceStrings.getString(rb, TNZONECFG_COLUMN_LABEL);
        ht.put(key, zcfg.getLabel());

        return ht;
    }

    //
    // get names list of filterable "attributes"
    //
    public String[] getFilterAttributes() {
        return filterKeys;
    }

    //
    // get the filter vector of the filter dialog
    //
    public Vector getFilters() {
        return filters;
    }

    //
    // indicate if filtering operations are supported
    //
    public boolean isFilteringSupported() {
        return false;
    }

    //
    // set the filter vector (called from filter dialog)
    //
    public void setFilters(Vector filters) {
        this.filters = filters;
    }

    //
    // refresh this view of objects.
    //
    public void refresh() {

        theApp.getResourceBundle();

        // remove everything from the cache
        vDataCache.removeAllElements();
        System.gc();

        // now clear out the view panel
        clear(false);

        // clear current info bar
        theApp.setInfoBar("");

        theApp.waitOn();

        Vector tnzoneList = null;
        try {
            // A listing failure is reported to the user; the view stays empty and bRefresh is still set.
            appendToResultsPane(theApp.getHostMgr().listTnzonecfg());
        } catch (Exception e) {
            theApp.reportErrorException(e);
        }

        theApp.waitOff();

        bRefresh = true;
    }

    //
    // append the specified vector of objects (list) to the table view panel.
    //
    private void appendToResultsPane(Vector zoneNameList) {

        TnzonecfgData zcfg;
        VScopeNode node = null;
        // Every node created below shares the scope tree node's HTML text.
        String treeNodeHTMLText = treeNode.getHTMLText();

        // The server lists no zones as null.
        for (int i = 0; zoneNameList != null && i < zoneNameList.size(); i++) {
            zcfg = (TnzonecfgData) zoneNameList.elementAt(i);
            node = new VScopeNode(null, // nodeId
                    null, // hasChildrenCriteria
                    null, // creationCriteria
                    null, // parentNodeCriteria
                    null, // childCriteria
                    theApp.getMenuBar().getPopupMenu(),
                    smallZonecfgIcon,
                    largeZonecfgIcon,
                    zcfg.getZoneName(),
                    null, // helpName
                    null, // preferredSize
                    -1, // numberOfChildrenToCompute
                    zcfg); // payload

            node.setHTMLText(treeNodeHTMLText);

            // The column values are keyed by localized header text, so they line up with the
            // headers set on rootNode.
            node.setColumnValues(getColumnValues(theApp.getResourceBundle(), zcfg));

            // add to main tnzonecfg view
            rootNode.add(node);

            // add to internal data cache
            vDataCache.addElement(zcfg);
        }

        // update the view panel
        VConsoleEvent ev =
                new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
        // The update fires even when the list was null or empty, so a refresh that found nothing
        // still redraws the now-empty view.
        theApp.fireConsoleAction(ev);
    }

    private void removeFromResultsPane(TnzonecfgData zcfg) {
        VScopeNode node;

        for (int i = 0; i < rootNode.getChildCount(); i++) {
            node = (VScopeNode) rootNode.getChildAt(i);
            // Matching is by identity, so offerDelete must pass the same instance that was stored
            // in the node; only the first match is removed, and the event fires only when a node
            // was found.
            if (((TnzonecfgData) node.getPayload()) == zcfg) {
                // found it
                rootNode.remove(node);

                // update the view panel
                VConsoleEvent ev =
                        new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
                theApp.fireConsoleAction(ev);
                break;
            }
        }
    }

    //
    // clear this view of its object list.
    //
    public void clear(boolean broadcast) {
        clearSelection();
        getDataCache().removeAllElements();
        rootNode.removeAllChildren();
        System.gc();

        // On the first clear, rootNode is attached as the tree node's internal root so that its
        // children appear under that tree node.
        if (treeNode.getInternalRoot() == null) {
            treeNode.setInternalRoot(rootNode);
        }

        if (broadcast) {
            VConsoleEvent ev =
                    new VConsoleEvent(theApp, "vconsole.updatescope", treeNode);
            theApp.fireConsoleAction(ev);
        }
        bRefresh = true;
    }

    //
    // (internal) add the specified zone configuration.
    //
    public boolean addZonecfgNode(Object newnode) {
        // Returns false and adds nothing for null or for any object that is not a TnzonecfgData.
        if (newnode != null && newnode instanceof TnzonecfgData) {
            TnzonecfgData zcfg = (TnzonecfgData) newnode;
            Vector<Object> v = new Vector<>();
            v.addElement(zcfg);
            appendToResultsPane(v);
            return true;
        }
        return false;
    }

    //
    // (external) offer to add the specified node.
    //
    public boolean offerNew(Object newnode, boolean fCloned) {

        // Reports true even when addZonecfgNode rejected the object.
        addZonecfgNode(newnode);
        return true;
    }

    //
    // (external) offer to delete the specified node.
    //
    public boolean offerDelete(Object deletedNode, boolean updatePartialView) {
        TnzonecfgData zcfg;

        // Null passes this check and continues as a null entry; any other type is refused with
        // false.
        if (deletedNode != null && !(deletedNode instanceof TnzonecfgData)) {
            return false;
        }
        zcfg = (TnzonecfgData) deletedNode;

        // remove from the internal data cache
        if (theApp.getTree().getCurrentContent() != this) {
            Vector vCache = getDataCache();
            for (int inx = 0; inx < vCache.size(); inx++) {
                TnzonecfgData obj = (TnzonecfgData) vCache.elementAt(inx);
                if (obj.equals(zcfg)) {
                    zcfg = obj;
                    vCache.removeElement(obj);
                    break;
                }
            }
        } else {
            // Here Vector.removeElement finds the cached copy through equals, but the passed
            // object itself is used for removing the node from the view.
            getDataCache().removeElement(zcfg);
        }

        final TnzonecfgData removed = zcfg;

        // remove from view
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(
                        new Runnable() {
                            public void run() {
                                removeFromResultsPane(removed);
                            }
                        }
                );
            } catch (Exception e) {
            }
        } else {
            removeFromResultsPane(removed);
        }

        return true;
    }

    // update the info bar
    public void updateInfoBar() {
        ResourceBundle rb = theApp.getResourceBundle();
        String infoBarMsg = ResourceStrings.getString(rb, "HostListContents");
        // The count is the data cache size; for example, three cached entries format the message
        // with 3.
        infoBarMsg = MessageFormat.format(infoBarMsg,
                new Object[]{new Integer(getDataCache().size())});
        theApp.setInfoBar(infoBarMsg);
    }

    /**
     * update default column header and width in app properties
     */
    public void updateDefaultColumns() {
        ResourceBundle rb = theApp.getResourceBundle();

        // update default column properties in the VConsole properties
        VConsoleProperties props = theApp.getProperties();
        props.setPropertyObject("vconsole.defaultcolumnheader",
                ResourceStrings.getString(rb, TNZONECFG_COLUMN_ZONENAME));
        // The width is element [0][1] of the one-row header that constructColumnHeaders builds for
        // the zone name column at width 32.
        props.setProperty("vconsole.defaultcolumnwidth",
                constructColumnHeaders(new Object[][]{
                        {TNZONECFG_COLUMN_ZONENAME, new Integer(32)}})[0][1]);
    }

    /**
     * update sort properties.
     */
    public void updateSortPreferences() {

        // if a sorted column was saved from the last session with this command
        // view, then configure it so.
        VConsoleProperties props = theApp.getProperties();
        String sortedColumn = props.getProperty(sortPreferencesKey);

        if (sortedColumn == null ||
                sortedColumn.equals("null")) {
            return;
        }

        String command = "vconsole.sortup";
        // A '-' anywhere selects vconsole.sortdown; otherwise vconsole.sortup is used.
        if (sortedColumn.indexOf('-') >= 0) {
            command = "vconsole.sortdown";
        }
        Integer[] intParams = new Integer[1];
        try {
            // Skips the first character; for example, "-2" sorts down on column 2, and an
            // unparsable value falls back to column 0.
            int columnNumber = Integer.parseInt(sortedColumn.substring(1));
            intParams[0] = new Integer(columnNumber);
        } catch (Exception e) {
            intParams[0] = new Integer(0);
        }
        VConsoleEvent sortEvent = new VConsoleEvent(theApp, command,
                intParams);
        theApp.fireConsoleAction(sortEvent);

        // The value is copied back to vconsole.sortedcolumn, which saveSortPreferences later
        // stores under this view's own key.
        props.setProperty("vconsole.sortedcolumn", sortedColumn);
    }

    /**
     * save sort properties.
     */
    public void saveSortPreferences() {

        // save sort properties in the console properties
        VConsoleProperties props = theApp.getProperties();
        // Must run after the console has updated vconsole.sortedcolumn, which
        // updateSortPreferences reads back on the next session.
        props.setProperty(sortPreferencesKey,
                props.getProperty("vconsole.sortedcolumn"));
    }

}

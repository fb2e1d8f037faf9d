/*
 * Builds the log viewer's root content in the console: it turns LogRecord objects into VScopeNode
 * rows, each with a severity icon, shared HTML text and per-column values, and keeps the records
 * in a data cache alongside the tree. refresh runs on a background thread. That thread clears the
 * tree and cache, shows a busy panel, builds nodes from theApp.getRowHeaders() through
 * createNodes, then adds them with appendToResultsPane and fires console update events. A
 * synchronized flag stops a second refresh from starting while one is running. Other actions open
 * option panes or build panels for opening files, details, settings, fetch filtering, backup and
 * delete. Sort preferences are saved to and restored from console properties under a key specific
 * to this class.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.InfoDialog;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.logviewer.common.LogRecord;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.tree.DefaultMutableTreeNode;

public class AppContent extends Content {

    /**
     * Keys naming the result columns; TYPE_COLUMN is not listed in theColumnHeaderConfig, so only
     * the other six become columns.
     */
    public static final String TYPE_COLUMN = "type_col";

    public static final String DATETIME_COLUMN = "datetime_col";

    public static final String COMPUTER_COLUMN = "computer_col";

    public static final String USER_COLUMN = "user_col";

    public static final String SOURCE_COLUMN = "source_col";

    public static final String CATEGORY_COLUMN = "category_col";

    public static final String SUMMARY_COLUMN = "summary_col";

    /**
     * Each row pairs a column key with an Integer handed to constructColumnHeaders; the row order
     * fixes the column order that getColumnValues relies on by index, so index 0 is the date/time
     * column and index 5 the summary column.
     */
    private final Object[][] theColumnHeaderConfig =
    {
        { DATETIME_COLUMN, new Integer(25) },
        { COMPUTER_COLUMN, new Integer(16) },
        { USER_COLUMN, new Integer(16) },
        { SOURCE_COLUMN, new Integer(16) },
        { CATEGORY_COLUMN, new Integer(16) },
        { SUMMARY_COLUMN, new Integer(16) }
    };

    private ResourceBundle bundle;

    private ImageIcon smallLogIcon, largeLogIcon, errorLogIcon, infoLogIcon, warnLogIcon;

    /**
     * Built in the constructor from getClass().getName() plus ".sortPreferences", for example
     * com.sun.admin.logviewer.client.AppContent.sortPreferences for this class; a subclass gets
     * its own key.
     */
    private String sortPreferencesKey;

    /**
     * Static, so it is built once by the first getColumnHeaders call and shared by all instances;
     * getColumnValues reads it directly and needs getColumnHeaders to have run first.
     */
    private static String [][] columnHeaders = null;

    private ListProperties listProperties = null;

    /**
     * Read and written only through the synchronized accessors, so refresh starts at most one
     * background thread at a time.
     */
    private boolean bRefreshInProgress = false;

    public AppContent(
            final VLogViewer theApp) {

        super(theApp);
        this.bundle = theApp.getResourceBundle();
        this.sortPreferencesKey =
                new StringBuffer(this.getClass().getName()).
                append(".sortPreferences").toString();

        // The root node carries the column headers, menu bar and toolbar; appendToResultsPane adds
        // record nodes beneath it and clear removes them.
        rootNode = new VScopeNode();
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(theApp.getMenuBar());
        rootNode.setToolBar(theApp.getToolBar());

        // Small and large viewer icons, plus one icon per severity that createNodes picks for each
        // record.
        smallLogIcon = theApp.loadImageIcon(ResourceStrings.getString(
                bundle, "LogViewer16Gif"));

        largeLogIcon = theApp.loadImageIcon(ResourceStrings.getString(
                bundle, "LogViewer32Gif"));

        errorLogIcon = theApp.loadImageIcon(ResourceStrings.getString(
                bundle, "ErrorGif"));

        infoLogIcon = theApp.loadImageIcon(ResourceStrings.getString(
                bundle, "InfoGif"));

        warnLogIcon = theApp.loadImageIcon(ResourceStrings.getString(
                bundle, "WarnGif"));
    }

    /**
     * Adds each prepared node under rootNode and its LogRecord payload to vDataCache, keeping the
     * tree and the cache in step; a single updatescope event after the loop redraws the tree once
     * for the whole batch.
     */
    final void appendToResultsPane(Vector scopeNodes) {

        Enumeration iter = scopeNodes.elements();
        VScopeNode node = null;

        while (iter.hasMoreElements()) {
            node = (VScopeNode) iter.nextElement();
            ((DefaultMutableTreeNode)rootNode).add(node);

            // Each node must carry a LogRecord payload, as createNodes builds them; any other
            // payload type makes this cast throw ClassCastException.
            LogRecord payload = (LogRecord) node.getPayload();

            vDataCache.addElement(payload);
        }

        VConsoleEvent evt = new VConsoleEvent(theApp,
            "vconsole.updatescope", treeNode);
        theApp.fireConsoleAction(evt);
    }

    /**
     * BackUpPanel's constructor builds its own WarningDialog around itself, so constructing it is
     * what brings up the backup confirmation.
     */
    public void backUpFile() {
        BackUpPanel panel = new BackUpPanel(theApp);
        VFrame frame = new VFrame();
    }


    /**
     * Empties the selection, the data cache and the tree's children, then sets bRefresh; passing
     * false lets refresh hold back the redraw until its busy panel is in place.
     */
    public void clear(boolean bRepaint) {

        clearSelection();

        getDataCache().removeAllElements();
        // Only a hint to the JVM to reclaim the discarded records now.
        System.gc();
        ((DefaultMutableTreeNode)rootNode).removeAllChildren();

        // Attaches rootNode to the console tree only when no root is set yet, so repeated clears
        // keep the same root.
        if ( treeNode.getInternalRoot() == null )
            treeNode.setInternalRoot(rootNode);

        if ( bRepaint ) {
            VConsoleEvent evt = new VConsoleEvent(theApp,
                "vconsole.updatescope", treeNode);
            theApp.fireConsoleAction(evt);
        }
        
        bRefresh = true;
    }

    /**
     * Every element of the argument must be a LogRecord; each one becomes a VScopeNode whose
     * payload is the record, and the status bar is set to the count. Example: three records with
     * severities 2, 1 and 0 get the error, warning and info icons, and the "logs" text is
     * formatted with 3.
     */
    public Vector createNodes(Vector scopeNodes) {

        Vector nodes = new Vector(scopeNodes.size() );

        // One shared HTML details for all severity types
        String htmlText = ResourceManager.getLocalizedTextFile("html/lm_ctx_main.html", theApp.getClass());

        Enumeration iter = scopeNodes.elements();
        VScopeNode node = null;

        while (iter.hasMoreElements()) {

            LogRecord record = (LogRecord) iter.nextElement();

            // Info is the default for any severity other than 1 or 2, including negative or larger
            // values.
            ImageIcon icon = infoLogIcon;

            // severity 2 is an error, 1 a warning
            if (record.getSeverity() == 2)
                icon = errorLogIcon;
            else if (record.getSeverity() == 1)
                icon = warnLogIcon;

            // Sets the shared popup menu, the same icon in both icon slots and the localized
            // "log_col" label; the record is stored as the payload that viewDetails and
            // appendToResultsPane read back.
            node = new VScopeNode(null, null, null, null, null,
                    theApp.getMenuBar().getPopupMenu(),
                    icon, icon, ResourceStrings.getString(bundle, "log_col"),
                    null, null, -1, record);

            node.setHTMLText(htmlText);

            Hashtable columnValues = getColumnValues(bundle, record);
            node.setColumnValues(columnValues);

            nodes.addElement(node);
        }

        updateStatusBar(nodes.size());
        return nodes;
    }

    public void deleteSelected() {
        DeletePanel panel = new DeletePanel(theApp);
        VFrame frame = new VFrame();
    }

    /**
     * Lazy build on first call; later calls return the same shared array.
     */
    public String[][] getColumnHeaders() {
        if (columnHeaders == null)
            columnHeaders = constructColumnHeaders(theColumnHeaderConfig);

        return columnHeaders;
    }

    /**
     * Maps each configured column key to a record field by its position in columnHeaders, so the
     * field order here must match the row order of theColumnHeaderConfig.
     */
    public static Hashtable getColumnValues(
            final ResourceBundle bundle,
            final LogRecord record) {

        Hashtable columnValues = new Hashtable();

        columnValues.put(columnHeaders[0][0], record.getDateTime());
        columnValues.put(columnHeaders[1][0], record.getClientHostName());
        columnValues.put(columnHeaders[2][0], record.getUserName());
        columnValues.put(columnHeaders[3][0], record.getAppName());
        columnValues.put(columnHeaders[4][0], record.getCategoryString());
        columnValues.put(columnHeaders[5][0], record.getSummaryMesg(false));

        return columnValues;
    }

    public String getSortAttribute() {
        return null;
    }

    public synchronized boolean isRefreshInProgress() {
        return bRefreshInProgress;
    }

    /**
     * Clears bRefresh before the LogFileOpen pane is shown; the frame is centred over the console
     * frame stored in the "vconsole.frame" property.
     */
    public void openFile() {
        bRefresh = false;
        VFrame frame = new VFrame();
        VOptionPane optionPane = new LogFileOpen(theApp);
        optionPane.setContainer(frame);

        frame.showCenter(
                (Component)theApp.getProperties().getPropertyObject("vconsole.frame"));
        
        optionPane.setVisible(true);
        
    }

    /**
     * Only the first selected node is used; an empty selection does nothing.
     */
    public void openSelected() {
        Vector selectedNodes = getSelected();
        if (selectedNodes.isEmpty() )
            return;

        VScopeNode node = (VScopeNode) selectedNodes.elementAt(0);

        VConsoleEvent evt = new VConsoleEvent(
                theApp, "vconsole.scopeselected", node);
        theApp.fireConsoleAction(evt);
    }

    /**
     * The FetchPanel supplies all three listeners, so the dialog's OK, filter and cancel actions
     * are handled by the panel itself.
     */
    public void preFilter() {
        FetchPanel fetchPanel = new FetchPanel(theApp);
        ActionListener fetchOKListener = fetchPanel.getOKListener();
        ActionListener fetchFilterListener = fetchPanel.getFilterListener();
        ActionListener fetchCancelListener = fetchPanel.getCancelListener();
        VFrame frame=new VFrame();
        InfoDialog infoDialog = new InfoDialog(frame,
                ResourceStrings.getString(bundle, "fetch_title"),
                fetchPanel,
                fetchOKListener,
                fetchFilterListener,
                fetchCancelListener);
    }

    /**
     * Rebuilds the record nodes in a background thread, showing the
     * progress in the statusbar.
     */
    public synchronized void refresh() {

        // Read before the thread starts and kept final so the anonymous thread can use it.
        final ResourceBundle resourceBundle = theApp.getResourceBundle();

        // The check and the set both run inside this synchronized method, so two concurrent calls
        // cannot both start a thread; a call made while a refresh is running returns at once.
        if ( !isRefreshInProgress() ) {

            setRefreshInProgress(true);

            Thread refreshThread = new Thread() {
                public void run() {
                    try {

                    // Turns on the wait state; the waitOff in finally ends it even if an exception
                    // escapes.
                    theApp.waitOn();

                    // Empties the cache here and again inside clear; clear(false) leaves the
                    // redraw to the updatescope event fired after the busy panel is set.
                    vDataCache.removeAllElements();
                    System.gc();
                    clear(false);
                    theApp.setInfoBar("");
                    String statusText =
                            ResourceStrings.getString(resourceBundle, "FetchLogTitle");
                    // Only read below; its value is set to 0 and not changed in this method, so
                    // both getValue() == 0 checks take their branch.
                    JProgressBar progressBar = new JProgressBar(0, 100);

                    progressBar.setValue(0);
                    VBusyPanel busyPanel = new VBusyPanel(statusText);
                    treeNode.setResultPane(busyPanel);

                    VConsoleEvent evt = new VConsoleEvent(theApp,
                        "vconsole.updatescope", treeNode);
                    theApp.fireConsoleAction(evt);
                    theApp.setStatusBar(statusText);
                    theApp.fireConsoleAction(new VConsoleEvent(theApp,
                            "vconsole.updateprogress", null));

                    // Pauses one second before loading; an interruption only cuts the pause short.
                    try {
                        Thread.sleep(1000);
                    } catch(Exception e) {}

                    // Stays empty if the lookup throws AdminException, and the refresh goes on.
                    String currentLogFileName = "";
                    try {
                        currentLogFileName = theApp.getLogViewer().getCurrentLogFileName();
                    } catch (AdminException ax) {
                    }

                    // Delete is disabled when the file being viewed equals the current log file
                    // name, and enabled otherwise.
                    theApp.getMenuBar().setDeleteEnabled(
                         !theApp.getFileName().equals(currentLogFileName));

                    // Nodes are built first and reach the tree only through appendToResultsPane at
                    // the end, after the busy panel has been removed.
                    Vector vNodes = createNodes(theApp.getRowHeaders());
                    theApp.setStatusBar(
                            ResourceStrings.getString(resourceBundle, "FetchLogDone"));

                    if ( progressBar.getValue() == 0 ) {
                        treeNode.setResultPane(null);

                        VConsoleEvent evt1 = new VConsoleEvent(theApp,
                            "vconsole.updatescope", treeNode);
                        theApp.fireConsoleAction(evt1);
                    }

                    updateInfoBar();
                    theApp.fireConsoleAction(new VConsoleEvent(theApp,
                            "vconsole.updateprogress", null));

                    // Wait state ends before the nodes are appended; the finally block calls
                    // waitOff again, which covers the failure path.
                    theApp.waitOff();

                    if ( progressBar.getValue() == 0 ) {
                        treeNode.setResultPane(null);
                    }

                    appendToResultsPane(vNodes);
                    bRefresh = true;
                    showFilteredStatus();
                    } finally {
                    theApp.waitOff();
                    // Cleared in finally so that a failed refresh does not block later ones.
                    setRefreshInProgress(false);
                    }
                }
            };

            refreshThread.start();
        }
    }

    /**
     * Copies the console's current "vconsole.sortedcolumn" value under this class's key, so
     * updateSortPreferences can reapply it later.
     */
    public void saveSortPreferences() {

        VConsoleProperties props = theApp.getProperties();

        props.setProperty(sortPreferencesKey, props.getProperty(
                "vconsole.sortedcolumn") );
    }

    public void setDefaultColumnHeader() {
        ResourceBundle bundle = theApp.getResourceBundle();

        theApp.getProperties().setProperty("vconsole.defaultcolumnheader",
                ResourceStrings.getString(bundle, "type_col"));
    }


    final synchronized void setRefreshInProgress(boolean refresh) {
        bRefreshInProgress = refresh;
    }

    public void updateInfoBar() {
        String text = ResourceStrings.getString(
                theApp.getResourceBundle(), "LogListContents");

        // Example: with 40 cached records, the LogListContents pattern gets 40 as argument {0}.
        text = MessageFormat.format(text, new Object[] { new Integer(getDataCache().size() )});
        theApp.setInfoBar(text);
    }

    /**
     * The saved value is one leading character followed by a column index, and a '-' anywhere
     * selects descending order. Example: "-3" fires sortdown with index 3 and "+2" fires sortup
     * with 2. If the rest does not parse, as in "+x", index 0 is used. Null or the literal text
     * "null" means there is nothing to restore.
     */
    public void updateSortPreferences() {

        VConsoleProperties props = theApp.getProperties();
        String sortPref = props.getProperty(sortPreferencesKey);

        if ( sortPref == null || sortPref.equals("null") )
            return;

        String event = "vconsole.sortup";

        if (sortPref.indexOf('-') >= 0)
            event = "vconsole.sortdown";

        Integer[] eventArgs = new Integer[1];

        try {
            int index = Integer.parseInt(sortPref.substring(1));
            eventArgs[0] = new Integer(index);
        } catch ( Exception x ) {
            eventArgs[0] = new Integer(0);
        }

        VConsoleEvent evt = new VConsoleEvent(theApp, event, eventArgs);
        theApp.fireConsoleAction(evt);
        // Writes the restored value back as the current sorted column, so a later
        // saveSortPreferences stores it again.
        props.setProperty("vconsole.sortedcolumn", sortPref);
    }
    public void updateStatusBar(int count) {
        String text = ResourceStrings.getString(bundle, "logs");

        // Example: a count of 12 is passed as argument {0} to the "logs" pattern.
        text = MessageFormat.format(text,
                new Object[] { new Integer(count) });
        theApp.setStatusBar(text);
    }

    /**
     * Needs a selected node whose payload is a LogRecord. The details action is disabled while
     * this frame is open and is enabled again in windowClosing, before the frame is closed.
     */
    public void viewDetails() {

        LogRecord record = (LogRecord) getSelectedNode().getPayload();

        final VFrame frame = new VFrame();
        VOptionPane optionPane = new LogDetails(theApp, record);
        theApp.setDetailsEnabled(false);
        optionPane.setContainer(frame);
        frame.showCenter(
                (Component)theApp.getProperties().getPropertyObject("vconsole.frame"));

        // Listener added after showCenter; its windowClosing restores the details action and
        // closes the frame.
        frame.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent event) {
                theApp.setDetailsEnabled(true);
                frame.close();
            }
        });

        optionPane.setVisible(true);
    }

    public void viewSettings() {
        VFrame frame = new VFrame();
        // The LogSettings pane is placed in a new frame centred over the console frame before it
        // is made visible.
        VOptionPane optionPane = new LogSettings(theApp);
        optionPane.setContainer(frame);

        frame.showCenter(
                (Component)theApp.getProperties().getPropertyObject("vconsole.frame"));

        optionPane.setVisible(true);
    }

    public String whatAmI() {
        return "logviewer root node";
    }
}

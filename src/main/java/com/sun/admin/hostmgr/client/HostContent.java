/*
 * Shows the hosts of one network node in the console's result pane and handles creating, viewing,
 * renaming, deleting, finding and filtering them. refresh empties the data cache and rootNode,
 * then a MyListFetch pulls HostData batches from the host manager and a listener appends each
 * batch as VScopeNode children of rootNode. The fetch asks for the node's own network, falls back
 * to its parent's, or lists all hosts when neither has one. Deletes here, and offerNew and
 * offerDelete calls from other contents, keep the data cache and the displayed children in step,
 * matching them by object identity. Console properties carry the sort column across refreshes, and
 * FilterControl gathers filter items that the next fetch sends to the server through
 * ListProperties.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.FilterPanel;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.BorderLayout;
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

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Content for a hosts node. Each child of rootNode has as its payload the same HostData object
 * that is kept in the data cache, and find, removeFromResultsPane and offerDelete rely on that
 * shared identity.
 */
public class HostContent extends Content {

    //
    // Constants
    //

    public static final String HOST_COLUMN_HOSTNAME = "hostListComputerName";
    /**
     * Each column constant is a resource key. Its translated string is both the header text and
     * the key under which getColumnValues stores that column's cell value.
     */
    public static final String HOST_COLUMN_IPADDRESS = "hostListIPAddress";
    public static final String HOST_COLUMN_COMMENT = "hostListComment";
    public static final String HOST_COLUMN_ALIASES = "hostListAliases";
    public static final String HOST_COLUMN_ENETADDRESS =
        "hostListEnetAddress";

    //
    // Variables
    //

    private final String[] filterKeys = {
        HOST_COLUMN_HOSTNAME, HOST_COLUMN_IPADDRESS, HOST_COLUMN_COMMENT,
        HOST_COLUMN_ALIASES};

    /**
     * Created lazily by getFilterControl and kept once it is built.
     */
    private VFilter filterControl = null;
    /**
     * FilterItem vector set through FilterControl. It is null until first set, and MyListFetch
     * reads it when a refresh builds its list properties.
     */
    private Vector filters = null;

    /**
     * -99999 marks a chunk size not yet read from system properties. The getters replace it with
     * the parsed value or a default and return the cached value from then on.
     */
    private int serverChunkSize = -99999;
    private int displayChunkSize = -99999;
    /**
     * Console property key, built from the class name, under which the last sort column is kept
     * between refreshes.
     */
    private String sortPreferencesKey;
    private ImageIcon smallHostIcon;
    private ImageIcon largeHostIcon;

    // Column resource keys with their widths. The keys are translated
    // through the resource bundle when the headers are built.
    private final Object[][] advColumnHeaderConfig = {
        { HOST_COLUMN_IPADDRESS, new Integer(16) },
        { HOST_COLUMN_COMMENT, new Integer(32) },
        { HOST_COLUMN_ALIASES, new Integer(32) },
        { HOST_COLUMN_ENETADDRESS, new Integer(18) }
    };

    /**
     * Holds only the IP address column for when advanced host properties are unsupported. The host
     * name is the console's default first column, so it is a row in neither config.
     */
    private final Object[][] genColumnHeaderConfig = {
        { HOST_COLUMN_IPADDRESS, new Integer(16) }
    };

    /**
     * Static, so the first getColumnHeaders call fixes the advanced or general layout for every
     * instance from then on.
     */
    private static String[][] columnHeaders = null;

    //
    // Constructors
    //

    public HostContent(VHostMgr app) {
        super (app);

        // rootNode's children are the host rows. clear attaches rootNode to the tree node the
        // first time it runs.
        this.rootNode = new VScopeNode();
        this.rootNode.setColumnHeaders(this.getColumnHeaders());
        this.rootNode.setMenuBar(app.getMenuBar());
        this.rootNode.setToolBar(app.getToolBar());
        ResourceBundle bundle = app.getResourceBundle();

        // Built from the runtime class name, so each Content subclass keeps its own sort
        // preference.
        sortPreferencesKey = getClass().getName() + ".sortPreferences";
        smallHostIcon = app.loadImageIcon("smallHost.gif");
        largeHostIcon = app.loadImageIcon("largeHost.gif");
    }

    //
    // Public
    //

    public void createProperties() {
        // A HostData with an empty name and the flag true go to the dialog. viewProperties instead
        // passes the selected host and false.
        HostData hostData = new HostData("");
        HostPropsDialog propsDialog = new HostPropsDialog(theApp,
                theApp.getFrame(), hostData, true);
        propsDialog.setVisible(true);
    }

    /**
     * Only the first selected node is shown. An empty selection returns at once.
     */
    public void viewProperties() {
        Vector vSelected = this.getSelected();
        if (vSelected.isEmpty()) {
            return;
        }

        VScopeNode node = (VScopeNode)vSelected.elementAt(0);
        HostData hostData = (HostData)node.getPayload();
        HostPropsDialog propsDialog = new HostPropsDialog(theApp,
                theApp.getFrame(), hostData, false);
        propsDialog.show();
    }

    /**
     * Builds a confirmation panel and a progress display, then gives a delete action to
     * WarningDialog. The deletes themselves run on a new thread only when that action fires.
     */
    public void deleteSelected() {
        //
        // Only continue if the user has write authorization
        //
        if (!(theApp.getHostMgr().hasWriteAuthorization())) {
            return;
        }

        Vector vSelected = this.getSelected();
        if (vSelected.isEmpty())
            return;

        ResourceBundle bundle = theApp.getResourceBundle();
        JPanel promptPanel = new JPanel();
        promptPanel.setLayout(new GridBagLayout());

        // The wrap width comes from the resource bundle. A value that does not parse as an integer
        // falls back to 30 columns.
        int iNumColumns = 0;
        try {
            String val = ResourceStrings.getString(bundle,
                "ConfirmDeleteNumColumns");
            iNumColumns = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            iNumColumns = 30;
        }

        FlowArea text = new FlowArea(ResourceStrings.getString(bundle,
            "ConfirmDeleteHost"), iNumColumns);
        text.setFont(Constants.ERROR_DIALOG_FONT);
        text.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        text.setSize(text.getPreferredSize());
        Constraints.constrain(promptPanel, text, 0, 0, 2, 1,
            20, 5, 0, 5);

        text = new FlowArea(ResourceStrings.getString(bundle,
            "ConfirmDeleteHostWill"), iNumColumns);
        text.setFont(Constants.ERROR_DIALOG_FONT);
        text.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        text.setSize(text.getPreferredSize());
        Constraints.constrain(promptPanel, text, 0, 1, 2, 1,
            20, 5, 10, 5);

        // The warning icon sits in column 0 of row 2, next to the bullet text in column 1. That
        // text is narrowed by five columns to make room for the icon.
        ImageIcon warningBullet = theApp.loadImageIcon(
            "warning_bullet_icon.gif");
        JButton button = new JButton(warningBullet);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        Constraints.constrain(promptPanel, button, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 0.0, 0, 10, 10, 5);

        text = new FlowArea(ResourceStrings.getString(bundle,
            "ConfirmDeleteHostBullet1"), iNumColumns - 5);
        text.setFont(Constants.ERROR_DIALOG_FONT);
        text.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        text.setSize(text.getPreferredSize());
        Constraints.constrain(promptPanel, text, 1, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
            0.0, 0.0, 0, 5, 10, 5);

        // A gridy of -1 and a gridheight of 0 are GridBagConstraints.RELATIVE and REMAINDER. With
        // weighty 1.0, this fixed 10x10 filler takes the leftover height, so the text rows stay at
        // the top.
        Constraints.constrain(promptPanel, new Box.Filler(
            new Dimension(10, 10), new Dimension(10, 10),
            new Dimension(10, 10)), 0, -1, 1, 0,
            GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST,
            0.0, 1.0, 0, 0, 0, 0);

        //
        // Set up the progress display used by the batch delete that runs
        // once the delete is confirmed.
        //
        final String deleteMsg = ResourceStrings.getString(bundle,
                "DeleteHostTitle");
        final String batchMsg = ResourceStrings.getString(bundle,
                "HostBatchDeleted");
        final String percentComplete =
            ResourceStrings.getString(bundle, "PercentComplete");
        // With the flag true, only the ProgressPanel is built and progressBar stays null. Every
        // later update tests both references for null.
        boolean displayProgressDialog = true;
        ProgressPanel progressPanel = null;
        JProgressBar progressBar = null;

        if (displayProgressDialog) {

            // The panel width is the length of the longer of the two messages, with a minimum of
            // 10.
            int dialogMaxStringLength =
                Math.max(Math.max(deleteMsg.length(),
                                  batchMsg.length()), 10);

            progressPanel = new ProgressPanel(theApp.getFrame(), 1,
                    dialogMaxStringLength, true);
            // The range runs from 0 to the number of selected hosts, one step per delete.
            progressPanel.setRange(0, vSelected.size());
            progressPanel.setValue(0);
            progressPanel.setTitle(deleteMsg);
            progressPanel.setText(deleteMsg);
        } else {
            progressBar = new JProgressBar(0, vSelected.size());
            progressBar.setValue(progressBar.getMinimum());
            progressBar.setStringPainted(true);
            progressBar.setString(MessageFormat.format(percentComplete,
                    new Object[] { new Integer(progressBar.getValue())}));
        }

        // These final copies let the anonymous thread read whichever display was built.
        final JProgressBar threadProgressBar = progressBar;
        final ProgressPanel threadProgressPanel = progressPanel;

        //
        // Set up action to delete each selected object
        // and run it in a thread
        //
        ActionListener onYes = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The deletes run on their own thread. waitOn and waitOff bracket the whole batch,
                // and the status bar shows the delete title meanwhile.
                new Thread() {
                    public void run() {
                        theApp.waitOn();
                        theApp.setStatusBar(deleteMsg);

                        // Gives the console its progress bar, which is null while the panel is in
                        // use.
                        theApp.fireConsoleAction(
                            new VConsoleEvent(theApp,
                                "vconsole.updateprogress",
                                threadProgressBar));

                        if (threadProgressPanel != null) {
                            threadProgressPanel.setVisible(true);
                        }


                        //
                        // Loop through and delete each object
                        //
                        for (int i = 0; i < vSelected.size(); i++) {
                            // A failed delete is reported and the loop goes on to the next host.
                            // Progress still advances for the failed one.
                            try {

                                VScopeNode scopeNode = (VScopeNode)vSelected.elementAt(i);
                                HostData hostData = (HostData)scopeNode.getPayload();

                                if (threadProgressPanel != null) {
                                    threadProgressPanel.setObjectLabel(hostData.getHostName());
                                }

                                // broadcastUpdate runs only after deleteHost returns. If
                                // deleteHost throws, the catch skips the broadcast, and no Content
                                // drops that host from its cache.
                                theApp.getHostMgr().deleteHost(hostData);

                                //
                                // broadcast delete messages to all Content,
                                // removing this deleted HostData from any caches
                                //
                                Content.broadcastUpdate(
                                    theApp.getContentInstances(), hostData, null, true);
                            } catch (Exception ex) {
                                theApp.reportErrorException(ex);
                            }

                            // The percent is value*100/maximum in integer arithmetic. After 3 of 4
                            // deletes, 300/4 gives 75.
                            if (threadProgressBar != null) {
                                threadProgressBar.setValue(i+1);
                                threadProgressBar.setString(MessageFormat.format(percentComplete,
                                    new Object[] { new Integer(threadProgressBar.getValue()*100/threadProgressBar.getMaximum())}));
                            }

                            if (threadProgressPanel != null) {
                                threadProgressPanel.setValue(i+1);
                                // batchMsg is filled with the count done and the total, for
                                // example 2 and 5.
                                threadProgressPanel.setText(
                                    MessageFormat.format(batchMsg, new Object[] { new Integer(i + 1), new Integer(vSelected.size()) }));
                            }
                        }

                        // The selection is cleared because its nodes may have just been removed by
                        // the broadcast.
                        clearSelection();
                        theApp.setStatusBar(ResourceStrings.getString(bundle,
                                                      "DeleteHostsDone"));

                        // The panel value is moved one step past the last delete. Then a
                        // half-second pause comes before the console progress is reset and the
                        // panel is closed.
                        if (threadProgressPanel != null)
                            threadProgressPanel.setValue(threadProgressPanel.getValue() + 1);
                        try {
                            sleep(500);
                        } catch (Exception ex) {}
                        theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updateprogress", null));

                        if (threadProgressPanel != null) {
                            threadProgressPanel.setVisible(false);
                            threadProgressPanel.dispose();
                        }

                        theApp.waitOff();
                    }
                }.start(); // thread
            }
        };

        //
        // Prompt user, and delete if user confirms prompt
        //
        new WarningDialog(theApp.getFrame(),
            ResourceStrings.getString(bundle, "ConfirmDeleteHostTitle"),
            promptPanel, onYes, ResourceStrings.getString(bundle, "Delete"));
    }

    /**
     * Renames only the first selected host. Nothing happens with an empty selection.
     */
    public void renameSelected() {
        Vector vSelected = this.getSelected();
        if (vSelected.isEmpty()) {
            return;
        }

        VScopeNode node = (VScopeNode)vSelected.elementAt(0);
        HostData hostData = (HostData)node.getPayload();
        HostRenameDialog hostRenameDialog =
            new HostRenameDialog(theApp, theApp.getFrame(), hostData);
        hostRenameDialog.show();
    }

    /**
     * Payloads are compared by reference, so target must be the exact HostData held by a displayed
     * node, not an equal copy. The first match becomes the only selection. If no child matches,
     * the selection is left unchanged.
     */
    public void find(Object target) {
        if (rootNode.getChildCount() == 0) {
            return;
        }

        for (int i = 0; i < rootNode.getChildCount(); i++) {
            VScopeNode eachChild = (VScopeNode)rootNode.getChildAt(i);
            HostData hostData = (HostData)eachChild.getPayload();

            if (hostData == (HostData)target) {
                //
                // Found target
                //
                clearSelection();

                Vector vector = new Vector();
                vector.addElement(eachChild);
                setSelected(vector);
                return;
            }
        }
    }

    public String whatAmI() {
        return("hosts");
    }

    /**
     * Maps the stored preference, one leading character followed by a console column number, to a
     * column resource key. Example with advanced properties: "-2" parses to 2, drops to index 1
     * and gives HOST_COLUMN_COMMENT. "+0", an unparsable value, or an index past the config rows
     * all give HOST_COLUMN_HOSTNAME.
     */
    public String getSortAttribute() {
        String attribute = HOST_COLUMN_HOSTNAME;
        String sortPreference =
            theApp.getProperties().getProperty(sortPreferencesKey);

        if ((sortPreference == null) || sortPreference.equals("null")) {
            // if there were no previous sort preferences set,
            // sort by host name
            return attribute;
        }

        int column = 0;
        try {
            column = Integer.parseInt(sortPreference.substring(1));
        } catch (Exception ex) {
            column = 0;
        }

        // Column 0 is the host name, the console default. Only positive numbers index the config
        // rows, after one is subtracted.
        if (column <= 0) {
            return attribute;
        } else {
            column -= 1;
        }

        if (theApp.getApplicationContext().
                   isAdvancedHostPropertiesSupported()) {
            // column is below the config length: 4 rows with advanced properties, 1 without.
            // A larger stored value sorts by host name.
            if (column < advColumnHeaderConfig.length)
                attribute = (String)advColumnHeaderConfig[column][0];
        } else if (column < genColumnHeaderConfig.length) {
            attribute = (String)genColumnHeaderConfig[column][0];
        }

        return attribute;
    }

    /**
     * Any '-' anywhere in the stored value means descending. Both "null" and a missing value count
     * as no preference.
     */
    public boolean isAscendSort() {

        String sortPreference = theApp.getProperties().getProperty(sortPreferencesKey);

        if ((sortPreference == null) || sortPreference.equals("null")) {
            // if there were no previous sort preferences set,
            // sort in ascending order by default

            return true;
        }

        boolean bAscend = true;
        if (sortPreference.indexOf('-') >= 0) {
            bAscend = false;
        }

        return bAscend;
    }

    /**
     * Built once from whichever config matches the application context, then cached in the static
     * field. Later calls return that same array.
     */
    public String[][] getColumnHeaders() {

        ApplicationContext ac = theApp.getApplicationContext();

        if (columnHeaders == null) {
            if (ac.isAdvancedHostPropertiesSupported()) {
                columnHeaders =
                    this.constructColumnHeaders(advColumnHeaderConfig);
            } else {
                columnHeaders =
                    this.constructColumnHeaders(genColumnHeaderConfig);
            }
        }

        return columnHeaders;
    }

    /**
     * Keys are the translated headers, so each value lands under its column's header string. The
     * host name is included although it is not a config row. Because the method is static, it
     * needs only a bundle and a host.
     */
    public static Hashtable getColumnValues(ResourceBundle bundle, HostData hostData) {
        Hashtable h = new Hashtable();
        h.put(ResourceStrings.getString(bundle, HOST_COLUMN_HOSTNAME),
              hostData.getHostName());
        h.put(ResourceStrings.getString(bundle, HOST_COLUMN_IPADDRESS),
              hostData.getNetworkAddress());
        h.put(ResourceStrings.getString(bundle, HOST_COLUMN_COMMENT),
              hostData.getDescription());
        h.put(ResourceStrings.getString(bundle, HOST_COLUMN_ALIASES),
              hostData.getAliases());
        h.put(ResourceStrings.getString(bundle, HOST_COLUMN_ENETADDRESS),
              hostData.getEthernetAddress());

        return h;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Filtering methods
    //
    ///////////////////////////////////////////////////////////////////////

    public String[] getFilterAttributes() {
        // Host name, IP address, comment and aliases can be filtered. The Ethernet address is not
        // offered.
        return filterKeys;
    }

    public Vector getFilters() {
        return filters;
    }

    public boolean isFilteringSupported() {

        // Expects both this tree node and its parent to carry TreeNodeData, and this node to have
        // network data.
        TreeNodeData tnd = (TreeNodeData)treeNode.getPayload();
        NetworkData nd = tnd.getNetworkData();

        VScopeNode parent = (VScopeNode)treeNode.getParent();
        TreeNodeData parentTND = (TreeNodeData)parent.getPayload();
        NetworkData parentND = parentTND.getNetworkData();

        // Filtering is only offered when neither this node nor its
        // parent is bound to a network.
        if (parentND == null && nd.getNetworkAddress().length() == 0)
            return true;

        return false;
    }

    /**
     * Stores the vector as given. The next refresh sends it to the server through ListProperties.
     */
    public void setFilters(Vector filterItems) {
        filters = filterItems;
    }

    /**
     * The control is built the first time it is asked for while filtering is supported. Until
     * then, this returns null.
     */
    public VFilter getFilterControl() {

        if (isFilteringSupported() && filterControl == null) {
            filterControl = new FilterControl();
        }

        return filterControl;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Content method overrides
    //
    ///////////////////////////////////////////////////////////////////////


    public void refresh() {

        // The MyListFetch built below takes the sort order, sort column and filters in force at
        // this moment. Changes made later apply only to the next refresh.
        ResourceBundle bundle = theApp.getResourceBundle();

        // The cache and the display are emptied first, so rows from an earlier fetch never mix
        // with the new batches.
        vDataCache.removeAllElements();
        System.gc();
        clear(false);
        theApp.setInfoBar("");

        //
        // Construct the listFetch Object
        //
        final ListFetch listFetch = new MyListFetch(getServerChunkSize(), getDisplayChunkSize());

        //
        // Construct the strings used in the progress panel
        // (or progress bar).
        //
        final String fetchHostsTitle =
            ResourceStrings.getString(bundle, "FetchHostsTitle");
        final String hostBatchReceivedMsg =
            ResourceStrings.getString(bundle, "HostBatchReceived");
        // The interrupt message joins the title and the RefreshInterrupted text with a space.
        final String refreshInterrupted = fetchHostsTitle + " " +
            ResourceStrings.getString(
                bundle, "RefreshInterrupted");
        final String percentComplete =
            ResourceStrings.getString(bundle, "PercentComplete");

        //
        // Determine which type of progress and establish the
        // correct length of the progress bar.
        //
        int dialogMaxStringLength =
            Math.max(
                Math.max(Math.max(fetchHostsTitle.length(),
                                  hostBatchReceivedMsg.length()),
                         refreshInterrupted.length()), 10);

        // With the flag true, only the ProgressPanel exists. Its 0 to 100 range counts percent,
        // unlike deleteSelected's, which counts hosts.
        boolean displayProgressDialog = true;
        ProgressPanel progressPanel = null;
        JProgressBar progressBar = null;

        if (displayProgressDialog) {
            progressPanel = new ProgressPanel(theApp.getFrame(),
                1, dialogMaxStringLength, true, true);
            progressPanel.setRange(0, 100);
            progressPanel.setValue(0);
            progressPanel.setTitle(fetchHostsTitle);
            progressPanel.setText(fetchHostsTitle);
        } else {
            progressBar = new JProgressBar(0, 100);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            progressBar.setString(MessageFormat.format(percentComplete,
                                  new Object[] { new Integer(progressBar.getValue())}));
        }

        final JProgressBar threadProgressBar = progressBar;
        final ProgressPanel threadProgressPanel = progressPanel;

        if (threadProgressPanel != null) {
            //
            // Add interrupt "cancel" button to progress panel
            //
            threadProgressPanel.setStopListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    if (!listFetch.isInterrupted()) {

                        threadProgressPanel.setText(refreshInterrupted);
                        listFetch.interrupt();
                    }
                }
            });

            threadProgressPanel.show();
        }

        //
        // Display a busy panel while fetching.
        //
        treeNode.setResultPane(new VBusyPanel(fetchHostsTitle));

        //
        // Publish message to Console that we want to change scroll pane.
        //
        theApp.fireConsoleAction(new VConsoleEvent(theApp,
            "vconsole.updatescope", treeNode));

        //
        // Show the fetch title in the status bar.
        //
        theApp.setStatusBar(fetchHostsTitle);

        //
        // Publish message to Console that we want to change progress bar.
        //
        theApp.fireConsoleAction(new VConsoleEvent(theApp,
            "vconsole.updateprogress", progressBar));

        // Pauses the calling thread for one second after the busy panel and the progress event are
        // sent, before the fetch starts.
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }


        //
        // Remember the saved sort preferences, to be restored once the
        // fetch is done, and reset the console sort to ascending.
        //
        final String sortPreferences =
            theApp.getProperties().getProperty(sortPreferencesKey);
        // The console sort is reset to ascending while batches arrive. The preference captured
        // just above is written back when the last batch arrives.
        theApp.fireConsoleAction(new VConsoleEvent(
            theApp,"vconsole.sortup", null));


        //
        // Add a listener to the ListFetch Object and start retrieval.
        //
        listFetch.addListFetchListener(new ListFetchListener() {

            // Both listener methods are synchronized on the listener, so a batch update and an
            // error report never run at the same time.
            public synchronized void batchReady(ListFetchEvent evt) {

                Vector v = evt.getBatch();

                //
                // The ListFetch is done and there are no more batches
                //
                if (v == null) {

                    theApp.setStatusBar(
                        ResourceStrings.getString(bundle, "FetchHostsDone"));

                    // A one-second pause comes before the final pane, info bar and progress
                    // updates.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }

                    //
                    // No search results.
                    // Change the scroll pane to see info bar.
                    //
                    if (evt.getNumReceived() == 0) {
                        treeNode.setResultPane(null);

                        theApp.fireConsoleAction(new VConsoleEvent(theApp,
                            "vconsole.updatescope", treeNode));
                    }
                    // The count shown comes from the data cache, which appendToResultsPane fills
                    // batch by batch.
                    updateInfoBar();
                    showFilteredStatus();

                    theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updateprogress", null));

                    // Restores the preference saved before the fetch. It goes into
                    // vconsole.sortedcolumn, and saveSortPreferences then copies it back under
                    // sortPreferencesKey.
                    if (sortPreferences != null) {
                        theApp.getProperties().setProperty("vconsole.sortedcolumn",
                                                           sortPreferences);
                        saveSortPreferences();
                    }

                    if (threadProgressPanel != null)
                        threadProgressPanel.dispose();

                    // Ends the busy cursor that waitOn set before listFetch.start.
                    theApp.waitOff();
                    return;
                }

                //
                // Swap the scroll panes the first time we
                // know that we have something to display.
                //
                if (threadProgressBar != null &&
                    threadProgressBar.getValue() == 0) {
                    treeNode.setResultPane(null);
                }

                // Either display reads 0 only until a batch with a positive size sets it. So the
                // busy panel is swapped out on the first batch, and again on each batch while the
                // reported size stays 0 or below.
                if (threadProgressPanel != null &&
                    threadProgressPanel.getValue() == 0) {
                    treeNode.setResultPane(null);
                }

                //
                // Set the progress bar, capped at 100% if
                // the numReceived exceeds reported getSize().
                //

                if (evt.getSize() > 0) {
                    // Example: 250 of 1000 hosts gives 250*100/1000 = 25. A count of 1200 of 1000
                    // is caught by this branch and shows 100.
                    if (evt.getNumReceived() >= evt.getSize()) {
                        if (threadProgressBar != null) {
                            threadProgressBar.setValue(100);
                        }

                        if (threadProgressPanel != null) {
                            threadProgressPanel.setValue(100);
                        }
                    } else {
                        if (threadProgressBar != null) {
                            threadProgressBar.setValue(
                                evt.getNumReceived() * 100 / evt.getSize());
                        }

                        if (threadProgressPanel != null) {
                            threadProgressPanel.setValue(
                                evt.getNumReceived() * 100 / evt.getSize());
                        }
                    }

                    if (threadProgressBar != null) {
                        threadProgressBar.setString(MessageFormat.format(percentComplete,
                                                     new Object[] { new Integer(threadProgressBar.getValue())}));
                    }

                    if (threadProgressPanel != null) {
                        // Each batch adds a line giving the number received and the reported
                        // total.
                        threadProgressPanel.appendText(
                            MessageFormat.format(hostBatchReceivedMsg, new Object[] {new Integer(evt.getNumReceived()), new Integer(evt.getSize())}));
                    }
                }

                //
                // Append search results to scope panel
                //
                appendToResultsPane(v);
            }

            // Fetch errors go to the application's error report.
            public synchronized void errorException(Exception exc) {
                theApp.reportErrorException(exc);
            }
        });

        //
        // Perform listFetch with busy cursor on.
        //
        theApp.waitOn();
        // The fetch starts only after the listener is attached. Its final null batch ends this
        // refresh cycle in batchReady.
        listFetch.start();

        //
        // Force menu bar/tool bar update
        //
        bRefresh = true;
    }

    /**
     * Each host becomes a VScopeNode with the popup menu, both host icons, the host name as label
     * and the HostData as payload, and it shares the tree node's HTML text. The same object goes
     * into the data cache, which keeps the identity matches elsewhere working. One updatescope
     * event follows the whole batch, even an empty one.
     */
    private void appendToResultsPane(Vector vd) {

        String trd = treeNode.getHTMLText();
        for (int i = 0; i < vd.size(); i++) {
            HostData hostData = (HostData) vd.elementAt(i);

            VScopeNode node = new VScopeNode(
                null, null, null, null, null,
                theApp.getMenuBar().getPopupMenu(),
                smallHostIcon, largeHostIcon,
                hostData.getHostName(), null, null, -1, hostData);

            node.setHTMLText(trd);
            node.setColumnValues(
                this.getColumnValues(theApp.getResourceBundle(), hostData));

            rootNode.add(node);
            vDataCache.addElement(hostData);
        }

        VConsoleEvent e = new VConsoleEvent(theApp,
            "vconsole.updatescope", treeNode);
        theApp.fireConsoleAction(e);
    }

    /**
     * Removes only the first child whose payload is hd by reference, then fires updatescope. If no
     * child matches, no event is sent.
     */
    private void removeFromResultsPane(HostData hd) {

        for (int i = 0; i < rootNode.getChildCount(); i++) {

            VScopeNode node = (VScopeNode)rootNode.getChildAt(i);

            if ((HostData)node.getPayload() == hd) {
                rootNode.remove(node);

                VConsoleEvent e = new VConsoleEvent(theApp,
                    "vconsole.updatescope", treeNode);
                theApp.fireConsoleAction(e);
                break;
            }
        }
    }

    /**
     * Empties the selection, the cache and rootNode's children. refresh passes false and sends its
     * own scope events afterwards.
     */
    public void clear(boolean sendEvent) {

        //
        // Clear current selection set
        //
        this.clearSelection();

        //
        // Clear cache of objects for this content
        //
        this.getDataCache().removeAllElements();

        //
        // Clear displayed children of root node
        //
        this.rootNode.removeAllChildren();

        //
        // Prompt garbage collection to free up some recently unreferenced
        // objects.
        //
        System.gc();

        //
        // Attach the root node if the tree node has no internal root yet.
        //
        if (treeNode.getInternalRoot() == null) {
            // Binds rootNode to the tree node only the first time, leaving an existing root in
            // place.
            treeNode.setInternalRoot(rootNode);
        }

        //
        // Send final update event if requested
        //
        if (sendEvent) {
            VConsoleEvent e = new VConsoleEvent(theApp,
                "vconsole.updatescope", treeNode);
            theApp.fireConsoleAction(e);
        }

        //
        // Force a menu bar/tool bar update
        //
        bRefresh = true;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Content callback extension implementation
    //
    ///////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////
    //
    // Returns false if o is not a HostData, otherwise whether the host
    // belongs to this node's network. Unless saveOnly is set, a host
    // that belongs is added to the displayed list.
    //
    ///////////////////////////////////////////////////////////////////////

    public boolean offerNew(Object o, boolean saveOnly) {

        if (o == null || (o instanceof HostData) == false) {
            return false;
        }

        HostData hd = (HostData)o;

        // Expects this tree node and its parent to carry TreeNodeData, and this node's network
        // data to be non-null.
        TreeNodeData tnd = (TreeNodeData)treeNode.getPayload();
        NetworkData netData = tnd.getNetworkData();

        VScopeNode parent = (VScopeNode)treeNode.getParent();
        TreeNodeData parentTND = (TreeNodeData)parent.getPayload();
        NetworkData parentNetworkData = parentTND.getNetworkData();

        // a node without a network address uses its parent's network
        NetworkData networkData = netData;
        // Example: a node whose own address is empty, under a parent with no network data, ends up
        // with null here. Every host then counts as belonging.
        if (networkData.getNetworkAddress().length() == 0) {
            networkData = parentNetworkData;
        }

        boolean belongsToNetwork = true;

        if (networkData != null) {
            belongsToNetwork = networkData.belongsNetwork(hd.getNetworkAddress());
        }

        //
        // With the "saveOnly" option, or if the new host does not belong
        // to this node's network, the current list of hosts is left as is.
        //
        if (saveOnly || !belongsToNetwork) {
            return belongsToNetwork;
        }

        //
        // add an item to the hosts list in the given scope panel
        //
        Vector vec = new Vector();
        vec.addElement(hd);

        // update UI in its awt event dispatch thread
        //
        if (!SwingUtilities.isEventDispatchThread()) {
            // invokeAndWait blocks until the row is added. Interruption, and any exception thrown
            // by the append, are swallowed, and true is still returned.
            try {
                SwingUtilities.invokeAndWait(
                    new Runnable() {
                        public void run() {
                            appendToResultsPane(vec);
                        }
                    }
                );
            } catch (Exception e) {}
        } else {
            appendToResultsPane(vec);
        }

        return true;
    }

    public boolean offerDelete(Object o, boolean saveOnly) {

        if (o != null && (o instanceof HostData) == false) {
            return false;
        }

        HostData hd = (HostData)o;

        TreeNodeData tnd = (TreeNodeData)treeNode.getPayload();
        NetworkData netData = tnd.getNetworkData();

        // network node - check if host belongs to its network
        VScopeNode parent = (VScopeNode)treeNode.getParent();
        TreeNodeData parentTND = (TreeNodeData)parent.getPayload();
        NetworkData parentNetworkData = parentTND.getNetworkData();

        // a node without a network address uses its parent's network
        NetworkData networkData = netData;
        if (networkData.getNetworkAddress().length() == 0) {
            networkData = parentNetworkData;
        }

        boolean belongsToNetwork = true;

        if (networkData != null) {
            belongsToNetwork = networkData.belongsNetwork(hd.getNetworkAddress());
        }

        //
        // With the "saveOnly" option, or if the host does not belong
        // to this node's network, the current list of hosts is left as is.
        //
        if (saveOnly || !belongsToNetwork) {
            return belongsToNetwork;
        }

        if (theApp.getTree().getCurrentContent() != this) {

            //
            // Use the cached instance equal to hd, since the result
            // pane matches nodes by identity.
            //
            Vector v = getDataCache();

            for (int i = 0; i < v.size(); i++) {

                HostData eachhd = (HostData)v.elementAt(i);
                if (eachhd.equals(hd) == true) {

                    hd = eachhd;
                    v.removeElement(eachhd);
                    break;
                }
            }
        } else {

            // When this content is current, hd is taken as the displayed instance. removeElement
            // drops the first element of the cache equal to it.
            getDataCache().removeElement(hd);
        }

        // A final copy for the Runnables, since hd may have been reassigned in the loop above.
        final HostData shd = hd;

        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {public void run() {removeFromResultsPane(shd);}});
            } catch (Exception e) {}
        } else {
            removeFromResultsPane(shd);
        }

        // A node without its own network address, or one bound to a static network, keeps its
        // place in the tree after the host row is removed.
        if (netData.getNetworkAddress().length() == 0 || netData.isStaticNetwork()) {
            return true;
        }

        // Otherwise, the network node itself is removed from under the parent, again on the event
        // thread.
        final VScopeNode fp = parent;
        final NetworkData fn = netData;
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {public void run() {theApp.getTree().removeNetwork(fp, fn);}});
            } catch (Exception e) {}
        } else {
            theApp.getTree().removeNetwork(fp, fn);
        }

        return true;
    }

    /**
     * The count is the size of the data cache, formatted into the HostListContents message.
     */
    public void updateInfoBar() {

        String labelFmt = ResourceStrings.getString(
            theApp.getResourceBundle(), "HostListContents");

        String labelStr = MessageFormat.format(labelFmt,
            new Object[] { new Integer(getDataCache().size())});

        theApp.setInfoBar(labelStr);
    }

    /**
     * Sets the console's default column to the translated host name header. Its width is the
     * second element of the first row that constructColumnHeaders builds from a host name entry of
     * width 16.
     */
    public void updateDefaultColumns() {

        ResourceBundle bundle = theApp.getResourceBundle();
        VConsoleProperties defaultProps = theApp.getProperties();
        defaultProps.setPropertyObject("vconsole.defaultcolumnheader",
            ResourceStrings.getString(bundle, HOST_COLUMN_HOSTNAME));
        defaultProps.setProperty("vconsole.defaultcolumnwidth",
            this.constructColumnHeaders(new Object[][] {
            {HOST_COLUMN_HOSTNAME, new Integer(16)}})[0][1]);
    }

    /**
     * Replays the saved sort. A '-' fires vconsole.sortdown, otherwise sortup is fired, with the
     * number after the first character as the column, or 0 if it does not parse. Example: "-3"
     * fires sortdown with 3.
     */
    public void updateSortPreferences() {

        VConsoleProperties consoleProps = theApp.getProperties();
        String sortPreferences = consoleProps.getProperty(sortPreferencesKey);

        if ((sortPreferences == null) || sortPreferences.equals("null")) {
            // no previous sort preferences to restore
            return;
        }

        String actionEventName = "vconsole.sortup";
        if (sortPreferences.indexOf('-') >= 0) {
            actionEventName = "vconsole.sortdown";
        }

        Integer[] properties = new Integer[1];
        try {
            int column = Integer.parseInt(sortPreferences.substring(1));
            properties[0] = new Integer(column);
        } catch (Exception ex) {
            properties[0] = new Integer(0);
        }

        VConsoleEvent ev = new VConsoleEvent(theApp, actionEventName,
                                             properties);
        theApp.fireConsoleAction(ev);
        // Keeps vconsole.sortedcolumn equal to what was just replayed, so a later
        // saveSortPreferences stores the same value.
        consoleProps.setProperty("vconsole.sortedcolumn", sortPreferences);
    }

    /**
     * Copies the console's current sort column into this class's own key, the reverse direction of
     * updateSortPreferences.
     */
    public void saveSortPreferences() {
        VConsoleProperties consoleProps = theApp.getProperties();
        consoleProps.setProperty(sortPreferencesKey,
                                 consoleProps.getProperty("vconsole.sortedcolumn"));
    }

    /**
     * Reads the system property hostmgr.hosts.ServerChunkSize once. When it is unset,
     * Integer.parseInt(null) throws NumberFormatException and 1000 is used.
     */
    private int getServerChunkSize() {

        if (serverChunkSize != -99999)
            return serverChunkSize;

        try {
            serverChunkSize =
                Integer.parseInt(
                    System.getProperty("hostmgr.hosts.ServerChunkSize"));

        } catch (NumberFormatException nfe) {
            serverChunkSize = 1000;
        }
        return serverChunkSize;
    }

    /**
     * Same pattern with hostmgr.PreferredDisplayChunkSize and a default of 0.
     */
    private int getDisplayChunkSize() {

        if (displayChunkSize != -99999)
            return displayChunkSize;

        try {
            displayChunkSize =
                Integer.parseInt(
                    System.getProperty(
                        "hostmgr.PreferredDisplayChunkSize"));

        } catch (NumberFormatException nfe) {
            displayChunkSize = 0;
        }
        return displayChunkSize;
    }

    //
    // private class FilterControl implements VFilter
    //

    private class FilterControl implements VFilter {

        //
        // Variables
        //

        private Vector helpCache;
        /**
         * Set by setOptionPane. clearFilter, and setFilterEnabled(true), need it to be set first.
         */
        private FilterPanel filterPanel = null;
        /**
         * Supplied by the console through setFilterAction. It is enabled while at least one filter
         * value has text.
         */
        private Action filterAction = null;
        private VConsoleProperties consoleProps = null;

        //
        // Constructor
        //

        public FilterControl() {
            // A vector with initial capacity 12, handed to FilterPanel in setOptionPane.
            this.helpCache = new Vector(12);
        }

        //
        // interface VFilter
        //

        public Vector applyFilter(VScopeNode root) {
            // Returns null and leaves the tree alone. Filtering is applied by the server, through
            // the filters that refresh passes to MyListFetch.
            return null;
        }

        /**
         * Pushes the current filters back into the panel, then adds up the lengths of all values.
         * Values "" and "ab" give 2, which enables the action. The method returns false in every
         * case.
         */
        public boolean getFilterEnabled() {

            if (filterPanel != null) {
                filterPanel.setFilterItems(HostContent.this.getFilters());
            }

            if (filterAction != null) {

                int iStringSize = 0;
                Vector filters =  HostContent.this.getFilters();

                for (int i = 0; filters != null && i < filters.size(); i++) {

                    FilterItem item = (FilterItem)filters.elementAt(i);
                    iStringSize += item.getValue().length();
                } // for

                filterAction.setEnabled(iStringSize > 0);
            }
            return false;
        }

        /**
         * true applies the panel's items, and false replaces them with an empty vector. Either
         * way, a full refresh follows.
         */
        public void setFilterEnabled(boolean bEnabled) {

            //
            // Apply the panel's filter items, or clear them, and refetch
            //
            HostContent.this.setFilters(
                bEnabled ? filterPanel.getFilterItems() : new Vector());
            HostContent.this.refresh();
        }

        /**
         * Resets the panel and disables the action. Both must already have been set.
         */
        public void clearFilter() {
            filterPanel.setDefaultState();
            filterAction.setEnabled(false);
        }

        public void setProperties(VConsoleProperties consoleProps) {
            this.consoleProps = consoleProps;
        }

        /**
         * Builds a FilterPanel over the filterable keys inside the option pane, with labels from
         * the host manager resource bundle. Its listener enables the filter action when an event
         * id above 0 arrives. A null pane leaves everything unchanged.
         */
        public void setOptionPane(VOptionPane option) {

            if (option == null) return;

            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    filterAction.setEnabled(e.getID() > 0);
                }
            };
            GenInfoPanel idp = new GenInfoPanel(option);

            filterPanel = new FilterPanel(HostContent.this.getFilterAttributes(),
                "com.sun.admin.hostmgr.client.resources.Resources", helpCache, idp, listener);
            filterPanel.setFilterItems(HostContent.this.getFilters());

            option.getContentPane().setLayout(new BorderLayout());
            option.getContentPane().add(filterPanel, BorderLayout.CENTER);
            option.repaint();
        }

        public void setFindMode(boolean bEnabled) {}

        public boolean getFindMode() {
            return false;
        }

        public void setFilterAction(Action filter) {
            filterAction = filter;
        }
    }

    /**
     * Fetches host lists for refresh. The constructor fixes the list properties and the network to
     * query, and each list method then calls the host manager's per-network or all-hosts variant.
     */
    private class MyListFetch extends ListFetchAdapter {

        ServiceWrapper hostMgr;
        NetworkData networkData = null;
        ListProperties listProps;

        public MyListFetch(int iServerChunkSize, int iDisplayChunkSize) {

            super(iServerChunkSize, iDisplayChunkSize);

            //
            // List properties: sort order, sort column, chunk size
            // and filters
            //

            try {
                // An exception while filling the properties is swallowed, leaving listProps with
                // whatever was set before it.
                listProps = new ListProperties();

                // Sort order: asc / desc
                if (isAscendSort()) {
                    listProps.setSortOrderAscending();
                } else {
                    listProps.setSortOrderDescending();
                }
                listProps.setSortColumn(getSortAttribute());
                // Only the server chunk size goes into the request. The display chunk size goes
                // only to the adapter.
                listProps.setChunkSize(iServerChunkSize);

                //
                // Filtering criteria
                //
                if (filters != null) {
                    listProps.setFilters(filters);
                }
            } catch (Exception exc) {
            }

            hostMgr = theApp.getHostMgr();

            TreeNodeData tnd = (TreeNodeData)treeNode.getPayload();
            networkData = tnd.getNetworkData();

            // An empty own address falls back to the parent's network data. That may be null,
            // which selects the all-hosts calls.
            if (networkData.getNetworkAddress().length() == 0) {

                VScopeNode parent = (VScopeNode)treeNode.getParent();
                TreeNodeData parentTND = (TreeNodeData)parent.getPayload();
                networkData = parentTND.getNetworkData();
            }
        }

        /**
         * Prime, Next and End form one sequence on the same host manager. Each picks the all-hosts
         * or the per-network call by the same null test, so a sequence never mixes the two.
         */
        public int listPrime() throws AdminException {

            if (networkData == null) {
                return hostMgr.listHostsPrime(listProps);
            }

            return hostMgr.listHostsByNetworkPrime(networkData, listProps);
        }

        public Vector listNext() throws AdminException {

            if (networkData == null) {
                return hostMgr.listHostsNext();
            }

            return hostMgr.listHostsByNetworkNext();
        }

        public void listEnd() throws AdminException {

            if (networkData == null) {
                hostMgr.listHostsEnd();
            } else {
                hostMgr.listHostsByNetworkEnd();
            }
        }

        /**
         * A single-call alternative that returns the whole list under the same properties.
         */
        public Vector listAll() throws AdminException {

            if (networkData == null) {
                return hostMgr.listHosts(listProps);
            }

            return hostMgr.listHostsByNetwork(networkData, listProps);
        }

        public void listTrace(String method) {
            theApp.Trace(method);
        }

        /**
         * The trace prefix is the BEANNAME resource string.
         */
        public String getTracePrefix() {
            return ResourceStrings.getString(
                theApp.getResourceBundle(), "BEANNAME");
        }
    }
}

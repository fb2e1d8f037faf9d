/*
 * Backs the patch manager's root console node: it lists the server's installed patches, removes
 * selected patches, and opens the install, multi-system, download and analyze wizards in reusable
 * modeless dialogs. refresh clears the node and starts a MyListFetch whose listener appends each
 * batch through appendToResultsPane, which keeps rootNode's children and the inherited data cache
 * in step. Deletion runs on background threads: first a verification pass, then a confirmation
 * dialog whose listener removes the patches in a computed order, updating a progress panel and the
 * command log for each one. Sort preferences are stored under a key derived from the class name,
 * written by saveSortPreferences and replayed by updateSortPreferences.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.PatchRemoveOrder;
import com.sun.admin.patchmgr.common.VerifyPatch;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VFrame;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class AppContent extends Content {
    // Content columns
    public  static final String ID_COLUMN = "PatchIDColHeader"; // NOI18N
    public  static final String DESCR_COLUMN = "SynopsisColHeader"; // NOI18N
    /**
     * Each row pairs a column header resource key with a width, and it is turned into the shared
     * headers on the first getColumnHeaders call. Only the synopsis column is listed here; the
     * patch ID is passed to each node separately as its name.
     */
    private final Object[][] columnHeaderConfig = {
        { DESCR_COLUMN, new Integer(48) }
    };
    private ResourceBundle bundle;
    private VScopeNode rootNode = null;
    /**
     * Static, so the headers built by the first instance are cached and returned to every later
     * instance.
     */
    private static String[][] columnHeaders = null;
    
    private ImageIcon smallPatchIcon;
    private ImageIcon largePatchIcon;
    /**
     * Property key under which the last sort column is stored for this class, for example
     * "com.sun.admin.patchmgr.client.AppContent.sortPreferences".
     */
    private String sortPreferencesKey;
    
    //=== Install patch wizard window related data ===//
    private VDialog dlg = null;
    /**
     * One dialog per wizard kind. Each is created once, guarded by the matching first-time flag
     * below, and is reused after that.
     */
    private VDialog mdlg = null;
    private VDialog ddlg = null;
    private VDialog udlg = null;
    private PatchAddWizard addPatchW = null;
    private MultiSysPatchAddWiz multiSysPatchW = null;
    private DownloadPatchWizard downloadWiz = null;
    private AnalyzeAddPatchWizard analyzeWiz = null;
    /**
     * Set while refresh prepares a fetch, so a second refresh entered during that setup returns at
     * once.
     */
    private boolean bRefreshInProgress = false;
    /**
     * Each first-time flag stays true until its wizard has been shown once. Only then is the
     * matching dialog created, so an open dialog is never replaced.
     */
    boolean firstTime = true;
    boolean firstTimemulti = true;
    boolean firstUpgrade = true;
    boolean firstDownload = true;
    
    private static final String CONFIRM_REMOVE_PATCH_TITLE = "ConfirmRemovePatchTitle"; // NOI18N
    private static final String DELETE_BUTTON_LABEL = "Delete"; // NOI18N
    private static final String GENERIC_INFO_TITLE = "generic_info_title"; // NOI18N

    public AppContent(VPatchMgr app) {
        super(app);
        // Create the root node
        rootNode = new VScopeNode();
        // The root node takes its headers, menu bar and tool bar here, so every child node added
        // later sits under this configured root.
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(app.getMenuBar());
        rootNode.setToolBar(app.getToolBar());

        bundle = app.getResourceBundle();
        // Combines the runtime class name with a fixed suffix, so saved sort preferences belong to
        // this content class only.
        sortPreferencesKey = getClass().getName() + ".sortPreferences"; // NOI18N
        smallPatchIcon = app.loadImageIcon("patch_mgr_16.gif"); // NOI18N
        largePatchIcon = app.loadImageIcon("patch_mgr_32.gif"); // NOI18N
    }
    
    
    public void viewDetails() {
        // Only the first selected node is used. Its payload must be a PatchMgrObj, otherwise the
        // cast fails.
        Vector sel = getSelected();
        if (sel.isEmpty()) return;
        theApp.waitOn();
        PatchMgrObj o = (PatchMgrObj)((VScopeNode)sel.elementAt(0)).getPayload();
        
        VFrame fraParent = new VFrame();
        PatchDetails details = new PatchDetails(theApp,theApp.getFrame(),o);
        // The busy cursor covers only the construction of the details window. It is switched off
        // before show, which may block until the window closes.
        theApp.waitOff();
        details.show();
    }

    /**
     * Menu launch the patch install wizard window
     */
    public void installPatch() { 
        // The dialog is created on the first call only; later calls reuse it.
        if (firstTime)
            dlg = new VDialog(theApp.getFrame(), false);

        // A hidden dialog gets a brand-new wizard, so a reopened install window starts from its
        // first step. A visible dialog is only raised and focused, which keeps the user's
        // progress.
        if (!dlg.isVisible()) {

            if (addPatchW != null) {
                // The previous wizard must come out of the dialog first, or the new one would be
                // added next to it.
                dlg.remove(addPatchW);
            }

            // Create new wizard and initialize
            addPatchW = new PatchAddWizard(theApp, ResourceStrings.getString(bundle, "patch_add_wiz_title")); // NOI18N
            addPatchW.setContainer(dlg);
            // init is called before start, and both are called before pack, so the dialog is sized
            // to the wizard's first page.
            addPatchW.init();
            addPatchW.start();
            
            // Initialize the position of the window...
            dlg.pack();
            dlg.showCenter((Component) theApp.getProperties().getPropertyObject("vconsole.frame")); // NOI18N
            // Cleared only after a successful first show, so an exception before this line leads
            // to a new dialog on the next call.
            firstTime = false;
        } else {   
             dlg.setVisible(true);
	     dlg.requestFocusInWindow();
         }
    }
    
    /**
     * Menu launch the patch install wizard window for multi systems
     */
     public void installMMPatch() { 

        // Same lifecycle as installPatch: the dialog is created once, a fresh wizard is built
        // whenever the dialog is hidden, and a visible dialog is only brought forward.
        if (firstTimemulti)
            mdlg = new VDialog(theApp.getFrame(), false);

        if (!mdlg.isVisible()) {

            if (multiSysPatchW != null) {
                mdlg.remove(multiSysPatchW);
            }

            // Create new wizard and initialize
            multiSysPatchW = new MultiSysPatchAddWiz(theApp, ResourceStrings.getString(bundle, "mm_wiz_title")); // NOI18N
            multiSysPatchW.setContainer(mdlg);
            multiSysPatchW.init();
            multiSysPatchW.start();
            
            // Initialize the position of the window...
            mdlg.pack();
            mdlg.showCenter((Component) theApp.getProperties().getPropertyObject("vconsole.frame")); // NOI18N
	    firstTimemulti = false;
        } 
	else {
            mdlg.setVisible(true);
	    mdlg.requestFocusInWindow();
        }
    }

    /**
     * Menu launch the patch download wizard window
     */
    public void downloadPatch() { 

        // Same lifecycle as installPatch, applied to the download wizard and its own dialog and
        // flag.
        if (firstDownload)
            ddlg = new VDialog(theApp.getFrame(), false);
        if (!ddlg.isVisible()) {

            if (downloadWiz != null) {
                ddlg.remove(downloadWiz);
            }

            // Create new wizard and initialize
            downloadWiz = new DownloadPatchWizard(theApp, ResourceStrings.getString(bundle, "patch_download_wiz_title")); // NOI18N
            downloadWiz.setContainer(ddlg);
            downloadWiz.init();
            downloadWiz.start();
            
            // Initialize the position of the window...
            ddlg.pack();
            ddlg.showCenter((Component) theApp.getProperties().getPropertyObject("vconsole.frame")); // NOI18N
	    firstDownload = false;
        } 
	else {
            ddlg.setVisible(true);
	    ddlg.requestFocusInWindow();
        }
    }

    /**
     * Menu launch the patch analyze wizard window
     */
    public void analyzePatch() { 

        // Same lifecycle as installPatch, applied to the analyze wizard, guarded by the
        // firstUpgrade flag.
        if (firstUpgrade)
            udlg = new VDialog(theApp.getFrame(), false);

        if (!udlg.isVisible()) {

            if (analyzeWiz != null) {
                udlg.remove(analyzeWiz);
            }

            // Create new wizard and initialize
            analyzeWiz = new AnalyzeAddPatchWizard(theApp, ResourceStrings.getString(bundle, "patch_analyze_wiz_title")); // NOI18N
            analyzeWiz.setContainer(udlg);
            analyzeWiz.init();
            analyzeWiz.start();
            
            // Initialize the position of the window...
            udlg.pack();
            udlg.showCenter((Component) theApp.getProperties().getPropertyObject("vconsole.frame")); // NOI18N
	    firstUpgrade = false;
        } else {
            udlg.setVisible(true);
	    udlg.requestFocusInWindow();
        }
    }

    public void deleteSelected() {
        // All of the work runs on a new thread, so verification and the removal order are computed
        // off the calling thread. Dialogs are created from this thread as well.
        new Thread() {
            public void run() {
                // Without write authorization, or with nothing selected, the method returns before
                // anything is shown.
                if (!theApp.getpatchM().hasPatchWriteAuthorization()) return;
                final Vector selected = getSelected();
                if (selected.isEmpty()) return;

                final ResourceBundle resourceBundle = theApp.getResourceBundle();
                JPanel confirmDeletePanel = new JPanel();
                confirmDeletePanel.setLayout(new GridBagLayout());
                final int descriptionColumnIndex = 0;
                int numColumns;
                try {
                    // The wrap width for the confirmation text comes from the resource bundle. A
                    // value that is not a number falls back to 30 columns.
                    numColumns = Integer.parseInt(ResourceStrings.getString(resourceBundle,
                            "ConfirmDeleteNumColumns")); // NOI18N
                } catch (NumberFormatException ex) {
                    // Fall back to reasonable default
                    numColumns = 30;
                }
                FlowArea confirmDeletePatchFlow =
                        new FlowArea(ResourceStrings.getString(resourceBundle, "ConfirmRemovePatch"),
                            numColumns); // NOI18N
                confirmDeletePatchFlow.setSize(confirmDeletePatchFlow.getPreferredSize());
                // The panel is laid out in a grid: both message areas span two cells in rows 0 and
                // 1, and the warning bullet icon sits in row 2, column 0.
                Constraints.constrain(confirmDeletePanel, confirmDeletePatchFlow, 0, 0, 2, 1,
                    20, 5, 0, 5);
                FlowArea flow1 = new FlowArea(ResourceStrings.getString(resourceBundle, "ConfirmRemovePatchWill"),
                    numColumns); // NOI18N
                flow1.setSize(flow1.getPreferredSize());
                Constraints.constrain(confirmDeletePanel, flow1, 0, 1, 2, 1,
                    20, 5, 10, 5);
                ImageIcon bulletIcon = theApp.loadImageIcon("warning_bullet_icon.gif"); // NOI18N
                JButton bullet1Button = new JButton(bulletIcon);
                bullet1Button.setMargin(new Insets(0, 0, 0, 0));
                bullet1Button.setBorderPainted(false);
                Constraints.constrain(confirmDeletePanel, bullet1Button, 0, 2, 1, 1,
                    0, 18, 0.0, 0.0, 0, 10, 10, 5);
                FlowArea bullet1Flow =
                    new FlowArea(ResourceStrings.getString(resourceBundle, "ConfirmRemovePatchBullet1"),
                        numColumns - 5); // NOI18N
                bullet1Flow.setSize(bullet1Flow.getPreferredSize());

                String removePatchTitleString = ResourceStrings.getString(resourceBundle, "RemovePatchTitle");
                // The progress panel is at least as wide as its title and never narrower than 10
                // columns; for example, a 6-character title gives 10 and a 25-character title
                // gives 25.
                int numProgColumns = Math.max(removePatchTitleString.length(), 10);
                final ProgressPanel progressPanel = new ProgressPanel(theApp.getFrame(),
                    1, numProgColumns, true);
                progressPanel.setTitle(removePatchTitleString);
                // This listener runs only if the user confirms the warning dialog. It disables the
                // four add and download menu actions until the removal thread has finished.
                final ActionListener handleDelete = new ActionListener() {
                        public void actionPerformed(final ActionEvent event) {
				theApp.getMenuBar().disableAdd();
				theApp.getMenuBar().disableMultiSysAdd();
				theApp.getMenuBar().disableAnalyzeAdd();
				theApp.getMenuBar().disableDownload();
                            new Thread() {
                                public void run() {
                                    // A single patch gets an indeterminate progress bar
                                    if (selected.size() == 1) {
                                        progressPanel.setIndeterminate(true);
                                    } else {
                                        progressPanel.setRange(0, selected.size() + 1);
                                        progressPanel.setValue(0);
                                    }
                                    progressPanel.setVisible(true);
                                    progressPanel.toFront();
                                    // Build hashtable of patches to remove
                                    Vector pnv = new Vector();
                                    // The map is keyed by patch name, so the names returned in
                                    // removal order can be mapped back to the selected objects.
                                    Hashtable patches = new Hashtable();
                                    for (int i = 0; i < selected.size(); i++) {
                                        PatchMgrObj payload = (PatchMgrObj) ((VScopeNode) selected.elementAt(i)).getPayload();
                                        pnv.add(payload.getPatchName());
                                        patches.put(payload.getPatchName(), payload);
                                    }
                                    // A clone of the installed list is passed, so the order
                                    // calculation works on its own copy of the vector.
                                    Vector avail = (Vector) theApp.getInstalledPatches().clone();
                                    PatchRemoveOrder prorder = new PatchRemoveOrder(pnv,
                                            avail);
                                    Vector morder = new Vector();
                                    try {
                                        morder = prorder.getRemoveOrder();
                                    } catch ( AdminException ex) {
                                        theApp.reportErrorException(ex);
                                    }
                                    // Command line log arguments: patch name, server, command, patch option
                                    Object args[] = new Object[4];
                                    if (morder != null){
                                        for (int i = 0; i < morder.size(); i++) {
                                            try {
                                                // A name in the order that is not in the map yields
                                                // null. The exception that follows is reported like
                                                // any other failure, and the loop moves on.
                                                PatchMgrObj obj = (PatchMgrObj) patches.get(morder.elementAt(i));
                                                String removingMessage = ResourceStrings
                                                        .getString(resourceBundle, "RemovingPatches"); // NOI18N
                                                Object[] patchArgs = new Object[] { obj.getPatchName() };
                                                args[0] = patchArgs[0];
                                                progressPanel.setText(MessageFormat.format(removingMessage,
                                                        patchArgs));
                                                // The patch is deleted through the patch manager and
                                                // then dropped from the results pane. A failure in
                                                // either step skips the rest of this try block, but
                                                // the progress value and the command log entry below
                                                // are still written.
                                                theApp.getpatchM().deletePatchData(obj);
                                                removeFromResultsPane(obj);
                                            } catch (Exception ex) {
                                                theApp.reportErrorException(ex);
                                            }
                                            progressPanel.setValue(i + 1);
                                            progressPanel.toFront();
                                            // Command Line Interface
                                            String svr = theApp.getServerName();
                                            String execStr = "/usr/sadm/bin/smpatch remove"; // NOI18N
                                            String host = " -H " + svr; // NOI18N
                                            args[1] = svr;
                                            // The command log entry is split over two lines: slot
                                            // 2 ends with a trailing backslash, and slot 3 carries
                                            // the -i option with the patch name.
                                            args[2] = execStr + host + " --" + " \\"; // NOI18N
                                            args[3] = " -i " + args[0]; // NOI18N
                                            VConsoleEvent cliev = new VConsoleEvent(theApp, "vconsole.appendcommandlog", // NOI18N
                                                    MessageFormat.format(ResourceStrings
                                                            .getString(resourceBundle, "CLIDeletePatch"), args)); // NOI18N
                                            theApp.fireConsoleAction(cliev);
                                        }
                                    }
                                    clearSelection();
                                    // Takes the bar to its last step. The half-second pause that
                                    // follows keeps the finished state visible before the panel is
                                    // disposed.
                                    progressPanel.setValue(progressPanel.getValue() + 1);
                                    try {
                                        Thread.sleep(500);
                                    } catch (Exception e) {
                                        // Ignore
                                    }
                                    progressPanel.setVisible(false);                                    
                                    progressPanel.dispose();
                                    // The menu actions are turned back on only here, after every
                                    // patch in the order has been attempted.
                                    theApp.getMenuBar().enableAdd();
                                    theApp.getMenuBar().enableMultiSysAdd();
                                    theApp.getMenuBar().enableAnalyzeAdd();
                                    theApp.getMenuBar().enableDownload();
                                }
                            }.start();
                        }
                    };

                // Verification runs before any confirmation is shown. Its progress panel and busy
                // cursor cover the building of the name list and the VerifyPatch call.
                theApp.waitOn();
                ProgressPanel verifyPatchProgress = new ProgressPanel(theApp.getFrame(),
                    2, 30, false);
                verifyPatchProgress.setTitle(ResourceStrings.getString(resourceBundle, "VerifyTitle"));
                verifyPatchProgress.setText(ResourceStrings.getString(resourceBundle, "VerifyingPatches")); // NOI18N
                verifyPatchProgress.setVisible(true);

                Vector patches = new Vector();
                for (int i = 0; i < selected.size(); i++) {
                    try {
                        patches.add(((PatchMgrObj) ((VScopeNode) selected.elementAt(i)).getPayload())
                                .getPatchName());
                    } catch (Exception ex) {
                        // A payload that cannot be read is reported and the panel is closed, but
                        // the loop continues with the remaining selections.
                        theApp.reportErrorException(ex);
                        verifyPatchProgress.setVisible(false);
                        verifyPatchProgress.dispose();
                    }
                }
                Vector avail = (Vector) theApp.getInstalledPatches().clone();
                Vector reject = null;
                Vector messages = new Vector();
                // A non-null result is a blocking error that is shown instead of the confirmation.
                // Otherwise, the messages collected into the vector are merged and shown as
                // information first.
                String errorMessage = VerifyPatch.verifyPatchesToRemove(patches, avail,
                        messages, resourceBundle);
                theApp.waitOff();

                verifyPatchProgress.setVisible(false);
                verifyPatchProgress.dispose();

                if (errorMessage != null) {
                    new ErrorDialog(theApp.getFrame(), errorMessage);
                } else {
                    String infoMessage = VerifyPatch.coaleseMessages(messages);
                    if (infoMessage != null) {
                        displayInfoDialog("generic_info_title",infoMessage);
                    }

                    // The warning dialog receives handleDelete, so the actual removal starts only
                    // through that dialog.
                    displayWarnDialog("ConfirmRemovePatchTitle","Delete",handleDelete, confirmDeletePanel);
                }
            }
        }.start();
    }


    /**
     * Displays an information dialog.
     */
    public void displayInfoDialog(String titleK, String infoMessage) {
        // The title always comes from GENERIC_INFO_TITLE; the titleK argument does not affect it.
        String title = ResourceStrings.getString(bundle, GENERIC_INFO_TITLE);
        new ErrorDialog(theApp.getFrame(), title, infoMessage, true);
    }

    /**
     * Displays a warning dialog.
     */
    public void displayWarnDialog(String titleK, String functionK, ActionListener action, JPanel infoPanel) {
        // Both keys are looked up in the bundle. The action listener and the looked-up function
        // label are handed to the warning dialog together with the given panel.
        String title = ResourceStrings.getString(bundle, titleK);
        String functionName = ResourceStrings.getString(bundle, functionK);
        WarningDialog dlg = new WarningDialog(theApp.getFrame(), title, infoPanel, action, functionName);
    }
    

    public void find(Object menuParams) {
    }

    public String whatAmI() {
        return "Patch Manager root node"; // NOI18N;
    }
    
    
    public String getSortAttribute() {
        // Returns the resource key of the ID column, not the localized header text.
        return ID_COLUMN;
    }
    

    // Implement method from Content
    public String[][] getColumnHeaders()
    {
        // Built lazily and then shared through the static field. Later calls return the same
        // array.
        if(columnHeaders == null)
            columnHeaders = constructColumnHeaders(columnHeaderConfig);
        return columnHeaders;
    }

    
    public void setDefaultColumnHeader() {
        ResourceBundle bundle = theApp.getResourceBundle();
        // The default column header is stored as localized text, matching the keys that
        // getColumnValues writes into each node.
        theApp.getProperties().setPropertyObject("vconsole.defaultcolumnheader", // NOI18N
                ResourceStrings.getString(bundle, ID_COLUMN));
    }

    // Implement method from Content
    public Hashtable getColumnValues(ResourceBundle bundle, PatchMgrObj obj) {
        // The keys are the localized header strings, so a node's column values line up with the
        // headers shown by the console.
        Hashtable columnValues = new Hashtable();
        columnValues.put(ResourceStrings.getString(bundle, ID_COLUMN), obj.getPatchName());
        columnValues.put(ResourceStrings.getString(bundle, DESCR_COLUMN), obj.getDescription());
        return columnValues;
    }

    // Private method that appends a list of patches (user objects) to the results pane.
    private void appendToResultsPane(Vector objects) {
        VScopeNode n = null;
        // Each new node copies the HTML text of the tree node, so every patch row shows the same
        // results-pane text.
        String html = treeNode.getHTMLText();
        for ( int i = 0; i < objects.size(); i++ ) {
            PatchMgrObj o = (PatchMgrObj)objects.elementAt(i);
            // Each node carries the popup menu, both patch icons, the patch name as its label, and
            // the PatchMgrObj as payload, which later lookups read back.
            n = new VScopeNode(null, null, null, null, null, theApp.getMenuBar().getPopupMenu(),
			smallPatchIcon, largePatchIcon, o.getPatchName(), null, null,
			-1, o);
            n.setHTMLText(html);
            n.setDescription(o.getDescription());
            n.setColumnValues(getColumnValues(theApp.getResourceBundle(), o));
            rootNode.add(n);
            // The cache receives the same objects as rootNode, so updateInfoBar's count matches
            // the rows shown.
            vDataCache.addElement(o);
        }
        // A single scope update is fired for each batch, after all of the batch's nodes are added.
        VConsoleEvent evt = new VConsoleEvent(theApp, "vconsole.updatescope", getTreeNode()); // NOI18N
        theApp.fireConsoleAction(evt);
    }
    
    
    public void removeFromResultsPane(PatchMgrObj obj) {
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            VScopeNode n = (VScopeNode)rootNode.getChildAt(i);
            PatchMgrObj o = (PatchMgrObj)n.getPayload();
            // Matching is by object identity, so only the instance stored as a node's payload is
            // found. Only the first match is removed, and the scope update fires only when a node
            // was found.
            if ( o == obj ) {
                rootNode.remove(n);
                VConsoleEvent evt = new VConsoleEvent(theApp, "vconsole.updatescope", getTreeNode()); // NOI18N
                theApp.fireConsoleAction(evt);
                break;
            }
        }
        // The cache entry is removed even when no node matched.
        vDataCache.removeElement(obj);
    }
    
    public void refresh() {
        if (!isRefreshInProgress()) {
            setRefreshInProgress(true);
            
            // Clear the Vector
            vDataCache.removeAllElements();
            System.gc();
            clear();

            theApp.setInfoBar("");

            ListFetch list = new MyListFetch(this, getServerChunkSize(), getDisplayChunkSize());
            final String fetchMessage = ResourceStrings.getString(bundle, "FetchPatches"); // NOI18N
            final String fetchDoneMessage = ResourceStrings.getString(bundle, "FetchPatchesDone"); // NOI18N
            // The busy panel is installed only if one is not already showing, which avoids firing
            // a second scope update during a repeated refresh.
            if (!(treeNode.getResultPane() instanceof VBusyPanel)) {
                treeNode.setResultPane(new VBusyPanel(fetchMessage));
                theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updatescope", theApp.getScopeNode())); // NOI18N
            }
            theApp.setStatusBar(fetchMessage);
            try { 
                Thread.sleep(1000); // Delay to allow fetchMessage to be seen
            } catch (Exception ie) {
                // ignore
            }
            // A null batch marks the end of the fetch: the status bar is set, the busy panel
            // removed, the scope updated, the info bar updated, and the wait cursor switched off.
            // Every other batch is appended to the pane.
            list.addListFetchListener(
                new ListFetchListener() {
                    public synchronized void batchReady(ListFetchEvent event) {
                        Vector batch = event.getBatch();
                        if (batch == null) {
                            theApp.setStatusBar(fetchDoneMessage);
                            treeNode.setResultPane(null);
                            theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updatescope",
                                treeNode)); // NOI18N                   
                            updateInfoBar();
                            theApp.waitOff();
                        }
                        else {
                            appendToResultsPane(batch);
                        }
                    }
                    public synchronized void errorException(Exception ex) {
                        theApp.reportErrorException(ex);
                    }
                }
            );

            // The wait cursor is switched on before the fetch starts and switched off only by the
            // final null batch.
            theApp.waitOn();
            list.start();

       
            bRefresh = true;
            
            // The flag is cleared as soon as start returns, so it guards only the setup done in
            // this method.
            setRefreshInProgress(false);
            
            String svr = theApp.getServerName();
            String execStr = "/usr/bin/showrev -p"; // NOI18N
            // The server name fills the first two placeholders of the CLIListPatches message and
            // the command string fills the third.
            Object args[] = { svr, svr, execStr };
            VConsoleEvent evt = new VConsoleEvent(theApp, "vconsole.appendcommandlog",
                MessageFormat.format(ResourceStrings.getString(bundle, "CLIListPatches"), args)); // NOI18N
            theApp.fireConsoleAction(evt);
        }
    }
    
    private int getServerChunkSize() {
        // Return performance tuning parameter for server-side real list fetch
        return 0;
    }

    private int getDisplayChunkSize() {
        // Return performance tuning parameter for client-side asynchronous desktop display update
        return 0;
    }
    
    /**
     * Static nested class, so it reaches the application through the stored content reference
     * rather than through an enclosing instance.
     */
    static class MyListFetch extends ListFetchAdapter {
        private final AppContent content;

        public MyListFetch(AppContent content, int serverChunkSize, int displayChunkSize) {
            super(serverChunkSize, displayChunkSize);
            this.content = content;
        }
        
        public Vector listAll() throws AdminException {
            Vector allInstalledPatches = content.theApp.getInstalledPatches();            
            // A null or empty result is replaced with a new empty vector, so the fetch never
            // receives null from here.
            if (allInstalledPatches == null || allInstalledPatches.size() == 0) {
                allInstalledPatches = new Vector(0);
            }
            return allInstalledPatches;
        }
    }

    // Implement method from Content
    public void clear() {
        // The selection is cleared before the nodes are removed, so no selected entry refers to a
        // removed node.
        clearSelection();
        getDataCache().removeAllElements();
        
        rootNode.removeAllChildren();
        System.gc();
        
        // The root node is installed as the tree's internal root only when none is set yet; later
        // calls reuse that root.
        if ( treeNode.getInternalRoot() == null )
            treeNode.setInternalRoot(rootNode);
        
        VConsoleEvent evt = new VConsoleEvent(theApp, "vconsole.updatescope", treeNode); // NOI18N
        theApp.fireConsoleAction(evt);
        
        bRefresh = true;
    }


    public synchronized boolean isRefreshInProgress() {
        boolean refresh;

        refresh = this.bRefreshInProgress;
        return(refresh);
    } 

    private void setRefreshInProgress(boolean bRefresh) {
        this.bRefreshInProgress = bRefresh;
    } 
    
     public void updateInfoBar() {
        String patchContents = ResourceStrings.getString(bundle, "patchContents"); // NOI18N
        // The number of cached patches fills the single placeholder; for example, 12 cached
        // objects put 12 in place of {0}.
        String infoBarText = MessageFormat.format(patchContents, new Object[] {
            new Integer(getDataCache().size()) } );
        theApp.setInfoBar(infoBarText);
    }

    public void updateSortPreferences() {
        VConsoleProperties properties = theApp.getProperties();
        String lastSort = properties.getProperty(sortPreferencesKey);
        // The literal string "null" is treated the same as a missing preference.
        if (lastSort != null && !lastSort.equals("null")) { // NOI18N
            String sortCommand = "vconsole.sortup"; // NOI18N
            // A '-' anywhere in the value selects a descending sort. For example, "-2" gives a
            // descending sort on column 2, because substring(1) yields "2".
            if (lastSort.indexOf('-') >= 0) {
                sortCommand = "vconsole.sortdown"; // NOI18N
            }
            Integer[] numbers = new Integer[1];
            int columnIndex = 0;
            try {
                // The column number is read from the second character onwards. If it cannot be
                // parsed, the sort falls back to column 0.
                columnIndex = Integer.parseInt(lastSort.substring(1));
                numbers[0] = new Integer(columnIndex);
            } catch (Exception ex) {
                // ignore
                numbers[0] = new Integer(0);
            }
            VConsoleEvent evt = new VConsoleEvent(theApp, sortCommand, numbers);
            theApp.fireConsoleAction(evt);
            // The stored value is written back as the console's current sorted column, so a later
            // saveSortPreferences stores the same value again.
            properties.setProperty("vconsole.sortedcolumn", lastSort); // NOI18N
        }
    }

    public void saveSortPreferences() {
        VConsoleProperties properties = theApp.getProperties();
        // Copies the console's current sorted column into this class's own key, where
        // updateSortPreferences reads it back.
        properties.setProperty(sortPreferencesKey, properties.getProperty("vconsole.sortedcolumn")); // NOI18N
    }
} // End class AppContent

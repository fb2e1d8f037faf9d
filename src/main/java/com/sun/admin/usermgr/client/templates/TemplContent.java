package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.usermgr.client.AppData;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Scope content listing templates. Each node's payload is its TemplateObj.
 */
public class TemplContent extends Content {

    /**
     * Static, so the headers are built once on the first getColumnHeaders() call and shared by
     * every instance. getColumnValues() reads this field, so that call must come first; the
     * constructor makes it.
     */
    private static String[][] columnHeaders = null;
    private ResourceBundle bundle;
    private ListProperties listProperties;
    private ImageIcon smallUsersIcon;
    private ImageIcon largeUsersIcon;
    private UMgrTemplMenuBar templMenuBar;
    private UMgrTemplTBar templToolBar;
    TemplContent templContent;
    VUserMgr theApp;

    public TemplContent(VUserMgr theApp) {
        super(theApp);

        this.theApp = theApp;
        this.templContent = this;
        bundle = theApp.getResourceBundle();
        sortPreferencesKey = getClass().getName() + ".sortPreferences";

        // Create the UserMgr version of the menubar and toolbar
        templMenuBar = new UMgrTemplMenuBar(theApp, this);
        templToolBar = new UMgrTemplTBar(theApp, this);

        // The root node is initially empty.  The list of children
        // will be populated when the refresh action is invoked.
        rootNode = new VScopeNode();
        String[][] columnHeaders = getColumnHeaders();
        rootNode.setColumnHeaders(columnHeaders);
        rootNode.setMenuBar(templMenuBar);
        rootNode.setToolBar(templToolBar);

        smallUsersIcon = theApp.loadImageIcon("user_temp_16.gif", "");
        largeUsersIcon = theApp.loadImageIcon("user_temp_32.gif", "");
    }

    public String[][] getColumnHeaders() {
        // The labels are looked up on every call but used only the first time, when the header
        // cache is empty.
        Object colSet[][] = {
            {
                ResourceStrings.getString(bundle, "table_templ_desc"),
                new Integer(32)
            },
            {
                ResourceStrings.getString(bundle, "table_templ_last_mod"),
                new Integer(16)
            },
            {
                ResourceStrings.getString(bundle, "table_templ_mod_by"),
                new Integer(16)
            }
        };
        if (columnHeaders == null) {
            columnHeaders = constructColumnHeaders(colSet);
        }
        return (columnHeaders);
    }

    /**
     * Keys are taken from the header rows: description, last modified and modified by.
     */
    public static Hashtable getColumnValues(ResourceBundle bundle,
            TemplateObj template) {
        Hashtable colValues = new Hashtable();
        String colValue = null;
        int columnCounter = 0;
        // the description; a null one leaves its cell without a value.
        colValue = columnHeaders[columnCounter++][0];
        if (template.getTDescription() != null) {
            colValues.put(colValue, template.getTDescription());
        }

        // get last modified time.
        colValue = columnHeaders[columnCounter++][0];
        Date d = template.getModDateTime();
        // A template with no modification date shows the current time.
        if (d == null) {
            d = new Date();
        }
        colValues.put(colValue, d);
        // get modified by name.
        colValue = columnHeaders[columnCounter++][0];
        String name = template.getTUserName();
        // A missing user name shows as empty.
        if (name == null) {
            name = "";
        }
        colValues.put(colValue, name);

        return (colValues);
    }

    public UMgrTemplMenuBar getMenuBar() {
        return (templMenuBar);
    }

    public UMgrTemplTBar getToolBar() {
        return (templToolBar);
    }

    /**
     * Empties the cache and tree, then fetches every template in one chunk. The busy cursor set
     * below is turned off in batchReady only when a null batch arrives.
     */
    public void refresh() {
        vDataCache.removeAllElements();
        System.gc();
        clear(false);
        // set the message to blank.
        theApp.setStatusBar("");
        ListFetch listFetch = new MyListFetch(getServerChunkSize(),
                getDisplayChunkSize());

        // set up ListFetchListener
        listFetch.addListFetchListener(new ListFetchListener() {

            public synchronized void batchReady(ListFetchEvent evt) {
                Vector batch = evt.getBatch();
                // stop listing if batch is null(i.e command cancelled/errored).
                if (batch == null) {
                    theApp.waitOff();
                    return;
                }
                // append data to the results pane table.
                appendToResultsPane(batch);
                // update the "M Templates" in the status bar.
                updateStatusBar();
            } // end of batchReady.

            public synchronized void errorException(Exception e) {
                // report the error as status bar and dialog message.
                theApp.reportErrorException(e);
            } // end of errorException.
        });
        // start the process"list all" template objects.
        theApp.waitOn();

        listFetch.start();
        bRefresh = true;
    }

    /**
     * Passing null makes the dialog run in add mode.
     */
    public void createProperties() {
        theApp.waitOn();
        // create the property dialog.
        AddTemplDlg addTemplDialog = new AddTemplDlg(theApp, null, this,
                false);
        addTemplDialog.setVisible(true);
        theApp.waitOff();
    }

    /**
     * An empty selection returns before the busy cursor is set.
     */
    public void cloneTempl() {
        final Vector vSelected = getSelected();
        if (vSelected.isEmpty()) {
            return;
        }
        theApp.waitOn();
        final VScopeNode templateNode = (VScopeNode) vSelected.elementAt(0);
        TemplateObj template = (TemplateObj) templateNode.getPayload();
        // The dialog edits the object returned by clone() rather than the listed node's payload.
        // Being non-null, it puts the dialog in clone mode.
        TemplateObj cloneObj = (TemplateObj) template.clone();
        // create the property dialog.
        AddTemplDlg addTemplDialog = new AddTemplDlg(theApp, cloneObj, this,
                true);
        addTemplDialog.setVisible(true);
        theApp.waitOff();
    }

    public void viewProperties() {
        // only the first selected object is shown.
        Vector vSelected = getSelected();
        if (vSelected.isEmpty()) {
            return;
        }
        theApp.waitOn();
        VScopeNode node = (VScopeNode) vSelected.elementAt(0);
        TemplateObj templateObj = (TemplateObj) node.getPayload();
        // invoke "info template" and refresh the templateObj.
        try {
            // The template is fetched again by name so the dialog edits the server's copy.
            // doUpdate() later stores that object as the node's payload.
            templateObj = theApp.getUserMgr().getTemplate(templateObj.getTName());
        } catch (AdminException ae) {
            theApp.reportErrorException(ae);
            theApp.waitOff();
            return;
        }
        // create the property dialog.
        AddTemplDlg addTemplDialog =
                new AddTemplDlg(theApp, templateObj, this, false);
        addTemplDialog.setVisible(true);
        theApp.waitOff();
    }

    /**
     * After confirmation, deletes every selected template one at a time.
     */
    public void deleteSelected() {
        final ConfDelTemplPanel confDelTemplPanel =
                new ConfDelTemplPanel(theApp);
        String confMsg = new String(ResourceStrings.getString(bundle,
                "warning_templ"));
        final Vector vSelected = getSelected();
        if (vSelected.isEmpty()) {
            return;
        }

        ActionListener okAction = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Enumeration selItems = vSelected.elements();
                while (selItems.hasMoreElements()) {
                    // get the template object
                    try {
                        // A failure on one template is reported by the catch below, and the loop
                        // goes on with the next.
                        final VScopeNode templateNode = (VScopeNode) selItems.nextElement();
                        final TemplateObj templateObj = (TemplateObj) templateNode.getPayload();
                        // call the name directly from the object.
                        String templName = templateObj.getTName();
                        theApp.getUserMgr().deleteTemplate(templName);
                        // clean the cached template list also.
                        theApp.setAllTemplsCache(null);
                        // Removal must run on the event dispatch thread; invokeAndWait cannot be
                        // called from it, hence the branch.
                        if (!SwingUtilities.isEventDispatchThread()) {
                            try {
                                SwingUtilities.invokeAndWait(new Runnable() {

                                    public void run() {
                                        removeFromResultsPane(templateObj);
                                    }
                                });
                            } catch (Exception ex) {
                                // absorb the exception
                            }
                        } else {
                            removeFromResultsPane(templateObj);
                        }
                    } catch (Exception e) {
                        theApp.reportErrorException(e);
                    }
                }
            }
        };
        // Show the confirmation dialog panel.
        new WarningDialog(theApp.getFrame(), confMsg, confDelTemplPanel, okAction,
                ResourceStrings.getString(bundle, "warning_delete"));
    }

    public void renameSelected() {
    // not in use.
    }

    public String whatAmI() {
        return (ResourceStrings.getString(bundle, "templates"));
    }

    public void updateStatusBar() {
        // Show the number of templates in the status bar.
        String msgFormat =
                ResourceStrings.getString(theApp.getResourceBundle(),
                "TemplListContents");
        Object[] msgArgs = new Object[1];
        // For example, 5 cached templates pass 5 as the format argument.
        msgArgs[0] = new Integer(getDataCache().size());
        String msgString =
                MessageFormat.format(msgFormat, msgArgs);
        theApp.setStatusBar(msgString);
    }

    /**
     * Get the list properties for a content.
     */
    public ListProperties getListProperties() {
        return listProperties;
    }

    /**
     * Set the list properties for a content.
     */
    public void setListProperties(ListProperties listProperties) {
        this.listProperties = listProperties;
    }

    /**
     * Does this content support filtering?
     */
    public boolean isFilteringSupported() {
        return false;
    }

    private int getServerChunkSize() {
        // 0 means get them all in one chunk
        return (0);
    }

    private int getDisplayChunkSize() {
        // 0 means get them all in one chunk
        return (0);
    }

    private class MyListFetch extends ListFetchAdapter {

        ServiceWrapper userMgr;
        AppData appData = null;
        ListProperties listProps = null;

        public MyListFetch(int serverChunkSize, int displayChunkSize) {
            super(serverChunkSize, displayChunkSize);
        }

        // Gets a list of all Template objects.
        public Vector listAll() throws AdminException {
            // If the fetch throws, this empty vector is returned and the cache is left unchanged.
            Vector v = new Vector();
            try {
                v = theApp.getUserMgr().getAllTemplates();
                // set the cache value.
                theApp.setAllTemplsCache(v);
            } catch (Exception e) {
                // show debug and status bar messages just in case.
                theApp.reportErrorException(e);
            }
            return (v);
        }

        // Returns the localized prefix for trace messages.
        public String getTracePrefix() {
            return (ResourceStrings.getString(bundle, "templates"));
        }
    }

    /**
     * append the table results to the list.
     */
    public void appendToResultsPane(Vector templateObjs) {
        VScopeNode node = null;
        TemplateObj templateObj = null;

        // Headers are reapplied because clear() may have replaced the root node.
        rootNode.setColumnHeaders(getColumnHeaders());
        // load the help text for the nodes
        String helpText = ResourceManager.getLocalizedTextFile("html/utemp.html",
                theApp.getClass());

        Enumeration results = templateObjs.elements();
        while (results.hasMoreElements()) {
            templateObj =
                    (TemplateObj) results.nextElement();

            // The payload is the same object added to the cache below; removeFromResultsPane()
            // finds nodes by this identity.
            node = new VScopeNode(null, null, null, null, null,
                    templMenuBar.getPopupMenu(),
                    smallUsersIcon, largeUsersIcon,
                    templateObj.getTName(), null, null, -1, templateObj);
            node.setHTMLText(helpText);
            node.setColumnValues(getColumnValues(bundle, templateObj));
            node.setDescription(templateObj.getTDescription());
            rootNode.add(node);
            // add this in the cache for later use.
            vDataCache.addElement(templateObj);
        }
        // A single scope update is fired after the whole batch has been added.
        VConsoleEvent event =
                new VConsoleEvent(theApp,
                "vconsole.updatescope",
                getTreeNode());
        theApp.fireConsoleAction(event);
    }

    /**
     * remove the selected table objects.
     */
    private void removeFromResultsPane(TemplateObj tmplObj) {
        // Nodes match only by reference, so the caller must pass the payload object itself.
        TemplateObj obj = null;
        VScopeNode scNode = null;

        for (int i = 0; i < rootNode.getChildCount(); i++) {
            scNode = (VScopeNode) rootNode.getChildAt(i);
            // get the stored template value and compare.
            obj = (TemplateObj) scNode.getPayload();
            if (obj == tmplObj) {
                // remove the node from the tree.
                rootNode.remove(scNode);
                vDataCache.removeElement(tmplObj);
                updateStatusBar();
                // reload the node.
                VConsoleEvent event =
                        new VConsoleEvent(theApp,
                        "vconsole.updatescope",
                        treeNode);
                theApp.fireConsoleAction(event);
                // Stopping after the first match also avoids walking indexes shifted by the
                // removal.
                break;
            }
        }
    }

    /**
     * Clear all elements from the content area.
     */
    public void clear(boolean fireEvent) {
        clearSelection();
        getDataCache().removeAllElements();
        System.gc();

        // A fresh root node is built and handed to the tree node instead of removing its children
        // one by one.
        rootNode = new VScopeNode();
        String[][] columnHeaders = getColumnHeaders();
        rootNode.setColumnHeaders(columnHeaders);
        rootNode.setMenuBar(templMenuBar);
        rootNode.setToolBar(templToolBar);
        getTreeNode().setInternalRoot(rootNode);
        // refresh() passes false, leaving the scope update to appendToResultsPane() when the batch
        // arrives.
        if (fireEvent) {
            VConsoleEvent event =
                    new VConsoleEvent(theApp,
                    "vconsole.updatescope",
                    treeNode);
            theApp.fireConsoleAction(event);
        }
        bRefresh = true;
    }
}

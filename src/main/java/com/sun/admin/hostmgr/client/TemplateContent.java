/*
 * Keeps the console's template list in step with the host manager. refresh fetches every template,
 * wraps each TemplateData in a VScopeNode under rootNode, mirrors it in the data cache and fires
 * one scope-update event. Add, modify and delete paths edit the tree and the cache together, and
 * offerDelete moves tree removal onto the Swing event thread when called from elsewhere.
 * deleteSelected builds a confirmation panel and, on confirmation, deletes on a worker thread that
 * drives a progress panel. Sort direction and column persist in console properties under a
 * class-specific key.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.hostmgr.common.TemplateData;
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

/**
 * Implements the <code>Content</code> abstract class for the template management. 
 *
 */
public class TemplateContent extends Content {

    /**
     * These keys are resource-bundle keys: getColumnValues and updateDefaultColumns look them up
     * to get the localized labels used as column names.
     */
    public static final String TEMPLATE_COLUMN_TEMPLATENAME = "detail_temp_name";
    public static final String TEMPLATE_COLUMN_HOSTTYPE = "detail_temp_hosttype";

    /**
     * Returned as-is by getFilterAttributes, but isFilteringSupported reports false.
     */
    private final String[] filterKeys = {
        TEMPLATE_COLUMN_TEMPLATENAME, 
	TEMPLATE_COLUMN_HOSTTYPE,
    };

    /**
     * Only set through setFilters; stays null until then.
     */
    private Vector filters = null;

    /**
     * Built from the class name plus ".sortPreferences", so it reads
     * "com.sun.admin.hostmgr.client.TemplateContent.sortPreferences".
     */
    private String sortPreferencesKey;
    /**
     * Both icons are shared by every node that appendToResultsPane creates.
     */
    private ImageIcon smallTemplateIcon;
    private ImageIcon largeTemplateIcon;

    /**
     * Rows of column key and width handed to constructColumnHeaders; both configurations currently
     * list only the host type column with width 16.
     */
    private final Object[][] advColumnHeaderConfig = {
        {TEMPLATE_COLUMN_HOSTTYPE, new Integer(16)}, 
    };

    private final Object[][] genColumnHeaderConfig = {
        {TEMPLATE_COLUMN_HOSTTYPE, new Integer(16)} , 
    };

    /**
     * Static cache filled by the first getColumnHeaders call, so the advanced-or-general choice is
     * made once and reused by every instance afterwards.
     */
    private static String[][] columnHeaders = null;

    /**
     * Default Constructor
     *
     * @param theMgr       A <code>VHostMgr</code>. Refer to 
     *			   file <code>VHostMgr.java</code>
     *
     */
    public TemplateContent(VHostMgr theMgr) {
        super(theMgr);

        // Parent of one child node per template; clear attaches it to treeNode when treeNode has
        // no internal root yet.
        rootNode = new VScopeNode();

        // create columns for root node
        rootNode.setColumnHeaders(getColumnHeaders());
        rootNode.setMenuBar(theMgr.getMenuBar());
        rootNode.setToolBar(theMgr.getToolBar());

        // load icon
        ResourceBundle b = theMgr.getResourceBundle();
        // Key under which saveSortPreferences stores, and isAscendSort and updateSortPreferences
        // read, the sort state.
        sortPreferencesKey = getClass().getName() + ".sortPreferences";
        smallTemplateIcon = theMgr.loadImageIcon("template_blue.gif");
        largeTemplateIcon = theMgr.loadImageIcon("template32.gif");

    }

    /**
     *
     * @see Content
     */
    public void createProperties() {
        // show an empty template dialog
        new TemplatePropsDialog(theApp, theApp.getFrame(),
            null, true).setVisible(true);
    }

    /**
     *
     * @see Content
     */
    public void viewProperties() {
        // Several nodes may be selected, but only the first one's properties are shown.
        Vector vSelected = getSelected();

        if (vSelected.isEmpty()) {
            return;
        }

        // The payload is the TemplateData attached when appendToResultsPane built the node.
        TemplateData td =
            (TemplateData) ((VScopeNode) vSelected.elementAt(0)).getPayload();

        // show properties dialog
        new TemplatePropsDialog(theApp, theApp.getFrame(), td, false).show();
    }

    /**
     *
     * @see Content
     */
    public void deleteSelected() {
        // check for authorization
        if (!theApp.getHostMgr().hasWriteAuthorization())
            return;

        // Nothing happens without write authorization or with an empty selection; no dialog is
        // shown.
        Vector vSelected = getSelected();

        if (vSelected.isEmpty())
            return;
        
        // show confirmation dialog
        ResourceBundle b = theApp.getResourceBundle();
        // Holds the confirmation text rows, the warning bullet with its text, and a filler, all
        // placed with Constraints.constrain.
        JPanel msgPanel = new JPanel();
        msgPanel.setLayout(new GridBagLayout());
        
        // The wrap width comes from the resource bundle; an unparsable value falls back to 30
        // columns.
        int numColumns = 0;
        try {
            numColumns =
                Integer.parseInt(
                    ResourceStrings.getString(b, "ConfirmDeleteTmplNumColumns"));
        } catch (NumberFormatException nfe) {
            numColumns = 30;
        }
        
        // FlowArea wraps the message at numColumns characters.
        FlowArea fa =
            new FlowArea(
                ResourceStrings.getString(b, "ConfirmDeleteTmpl"),
                numColumns);        
        
        fa.setFont(Constants.ERROR_DIALOG_FONT);
        fa.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        // Fixes the area's size to its preferred, wrapped size before it is added to the panel.
        fa.setSize(fa.getPreferredSize());

        Constraints.constrain(
            msgPanel,
            fa,
            0,
            0,
            2,
            1,
            20,
            5,
            0,
            5);
        
        FlowArea fa2 =
            new FlowArea(
                ResourceStrings.getString(b, "ConfirmDeleteTmplWill"),
                numColumns);        

        fa2.setFont(Constants.ERROR_DIALOG_FONT);
        fa2.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        fa2.setSize(fa2.getPreferredSize());

        Constraints.constrain(
            msgPanel,
            fa2,
            0,
            1,
            2,
            1,
            20,
            5,
            10,
            5);

        // The bullet is shown on a button with no margin and no border, so only the icon appears.
        ImageIcon bullet =
            theApp.loadImageIcon(
                    "warning_bullet_icon.gif");
        JButton bulletButton = new JButton(bullet);
        bulletButton.setMargin(new Insets(0, 0, 0, 0));
        bulletButton.setBorderPainted(false);

        Constraints.constrain(
            msgPanel,
            bulletButton,
            0,
            2,
            1,
            1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0,
            0,
            0,
            10,
            10,
            5);

        // The same variable is reused for the bullet text, wrapped five columns narrower than the
        // messages, e.g. 25 when numColumns is 30.
        fa =
            new FlowArea(
                ResourceStrings.getString(b, "ConfirmDeleteTmplBullet1"),
                (numColumns - 5));
        
        fa.setFont(Constants.ERROR_DIALOG_FONT);
        fa.setForeground(Constants.ERROR_DIALOG_TEXT_COLOR);
        fa.setSize(fa.getPreferredSize());

        Constraints.constrain(
            msgPanel,
            fa,
            1,
            2,
            1,
            1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0,
            0,
            0,
            5,
            10,
            5);
        
        // Adds a fixed 10 by 10 filler to the panel.
        Constraints.constrain(
            msgPanel,
            new Box.Filler(
                new Dimension(10, 10),
                new Dimension(10, 10),
                new Dimension(10, 10)),
                0, -1,
                1, 0,
                GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST,
                0.0, 1.0,
                0, 0, 0, 0);

        // prepare objects for the progress panel/bar
        final String deleteMsg =
            ResourceStrings.getString(b, "DeleteTmpTitle");
        // Later formatted with the count done and the total, e.g. 2 and 5 for the second of five
        // templates.
        final String batchDeleteMsg =
            ResourceStrings.getString(b, "TmplBatchDeleted");
        // Takes one integer argument, the percentage computed in the loop.
        final String percentCompleteFormat =
            ResourceStrings.getString(b, "PercentComplete");
        
        // define actionlistener to be called upon ok button press
        // this actually removes the templates
        final ProgressPanel thePanel;
        // Final copies let the anonymous listener and thread below read the panel and bar chosen
        // in the branch.
        final JProgressBar theProgressBar;

        boolean usePanel = true;
        ProgressPanel progPanel = null;
        JProgressBar progBar = null;

        if (usePanel) {
            // Width is the longer of the two messages but at least 10; lengths 12 and 25 give 25.
            int progPanelColumns =
                Math.max(
                    Math.max(deleteMsg.length(), batchDeleteMsg.length()),
                    10);

            // create the info panel dialog
            progPanel =
                new ProgressPanel(theApp.getFrame(), 1,
                        progPanelColumns, true);
            // One step per selected template, so the range for three templates is 0 to 3.
            progPanel.setRange(0, vSelected.size());
            progPanel.setValue(0);
            progPanel.setTitle(deleteMsg);
            progPanel.setText(deleteMsg);
            
        } else {
            progBar = new JProgressBar(0, vSelected.size());
            progBar.setValue(progBar.getMinimum());
            progBar.setStringPainted(true);
            progBar.setString(MessageFormat.format(percentCompleteFormat, new Object[] { new Integer(progBar.getValue()) }));
        }

        theProgressBar = progBar;
        thePanel = progPanel;
        
        // The listener itself only starts a thread, so the event thread is free to repaint the
        // progress panel while deletions run.
        ActionListener al = new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                // run the deletion in a separate thread
                new Thread() {
                        
                        public void run() {
                        // Paired with waitOff at the end; per-template exceptions are caught
                        // inside the loop, so a failed delete does not skip it.
                        theApp.waitOn();
                        theApp.setStatusBar(deleteMsg);

                        // Hands the progress bar to the console; the matching event after the loop
                        // passes null.
                        theApp.fireConsoleAction(
                            new VConsoleEvent(
                                theApp,
                                "vconsole.updateprogress",
                                    theProgressBar));

                        // show the info panel dialog
                        if (thePanel != null) {
                            thePanel.setVisible(true);
                        }

                        // Each template is deleted independently: a failure is reported and the
                        // loop goes on to the next one.
                        for (int i = 0; i < vSelected.size(); ++i) {
                            try {
                                TemplateData t =
                                    (TemplateData) ((VScopeNode) vSelected.elementAt(i)).getPayload();
                                
                                // update the info panel
                                if (thePanel != null) {
                                    // Names the template currently being deleted.
                                    thePanel.setObjectLabel(t.getTemplateName());
                                }

                                // remove the template
                                theApp.getHostMgr().deleteTemplate(t);
                                
                                // Passes the deleted template as old data and null as new data to
                                // the content instances.
                                Content.broadcastUpdate(
                                    theApp.getContentInstances(),
                                    t,
                                    null,
                                    true);
                            } catch (Exception ex) {
                                theApp.reportErrorException(ex);
                            }
                            
                            // update the progress bar
                            if (theProgressBar != null) {
                                // Percentage uses integer division: 3 of 4 gives 75, 1 of 3 gives
                                // 33.
                                theProgressBar.setValue(i + 1);
                                theProgressBar.setString(
                                    MessageFormat.format(
                                        percentCompleteFormat,
                                        new Object[] {
                                            new Integer(
                                                (theProgressBar.getValue() * 100) /
                                                theProgressBar.getMaximum()) }));
                            }

                            // update the info panel
                            if (thePanel != null) {
                                // Advances the panel one step per template, whether its delete
                                // succeeded or failed.
                                thePanel.setValue(i + 1);
                                thePanel.setText(
                                    MessageFormat.format(
                                        batchDeleteMsg,
                                        new Object[] {
                                            new Integer(i + 1),
                                            new Integer(vSelected.size())
                                        }));
                            }
                        }
                        
                        // deselect any selected objects in the details pane
                        clearSelection();
                        
                        // The completion status text comes from the "DeleteHostsDone" resource
                        // key.
                        theApp.setStatusBar(ResourceStrings.getString(b, "DeleteHostsDone"));

                        if (thePanel != null) {
                            // Moves the panel one step past the last template after the loop.
                            thePanel.setValue(thePanel.getValue() + 1);
                        }
                        
                        try {
                            // Keeps the finished panel visible for half a second; an interruption
                            // just ends the pause early.
                            sleep(500);
                        } catch (Exception e) {
                        }

                        theApp.fireConsoleAction(
                            new VConsoleEvent(
                                theApp,
                                "vconsole.updateprogress", null));

                        // hide the info panel dialog
                        if (thePanel != null) {
                            thePanel.setVisible(false);
                            // Disposing after hiding releases the dialog, which is not reused.
                            thePanel.dispose();
                        }

                        theApp.waitOff();
                }}.start();
            }
        };
        
        // show confirmation dialog
        new WarningDialog(
                theApp.getFrame(),
                ResourceStrings.getString(b, "ConfirmDeleteTmplTitle"),
            msgPanel,
            al,
            ResourceStrings.getString(b, "Delete"));
    }
    
    /**
     * Matches the old data by equals, removes only the first matching node through offerDelete,
     * then appends a node for the new data; if nothing matches, the new node is still added.
     */
    public void modTemplateNode(TemplateData oldTD, TemplateData newTD) {
        // delete old data
        VScopeNode currNode;
        TemplateData currTD;
        
        // delete the old one
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            currNode = (VScopeNode) rootNode.getChildAt(i);
            currTD = (TemplateData) currNode.getPayload();
            
            if (oldTD.equals(currTD)) {
                offerDelete(currTD, false);

                break;
            }
        }

        // create node with the new data
        addTemplateNode(newTD);
    }

    /**
     * @see Content
     */
    public void find(Object o) {
        if (rootNode.getChildCount() == 0)
            return;

        // select the template node in the tree
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            VScopeNode currHostNode = (VScopeNode) rootNode.getChildAt(i);
            TemplateData currTemplate =
                (TemplateData) currHostNode.getPayload();

            // Identity comparison: only the very instance stored as a node's payload is found, not
            // an equal copy. The selection is replaced by that single node.
            if (currTemplate == (TemplateData) o) {
                clearSelection();

                Vector vNew = new Vector();
                vNew.addElement(currHostNode);
                setSelected(vNew);
                break;
            }
        }
    }

    /**
     * @see Content
     */
    public String whatAmI() {
        return "templates";
    }

    /**
     * @see Content
     */
    public String getSortAttribute() {
        // Sorting is always keyed on the template name column.
        return TemplateContent.TEMPLATE_COLUMN_TEMPLATENAME;
    }

    /**
     * @see Content
     */
    public boolean isAscendSort() {
        // The stored value is a sign followed by a column, e.g. "+2" yields ascending and "-2"
        // descending; absent or the text "null" means ascending.
        String sortProperty =
            theApp.getProperties().getProperty(sortPreferencesKey);

        if (sortProperty == null || sortProperty.equals("null"))
            return true;  // default sorting
            
        // the format of the string is either "+colnum" for ascending sort
        // or "-colnum" for descending sort
        return (sortProperty.indexOf('-') < 0);
    }

    /**
     * @see Content
     */
    public String[][] getColumnHeaders() {
        // The context is consulted only while the static header cache is still empty.
        ApplicationContext theContext = theApp.getApplicationContext();
        
        if (columnHeaders == null) {
            if (theContext.isAdvancedHostPropertiesSupported())
                columnHeaders = constructColumnHeaders(advColumnHeaderConfig);
            else
                columnHeaders = constructColumnHeaders(genColumnHeaderConfig);
        }            
        return columnHeaders;
    }

    /**
     * Maps localized column labels to the template's name and host type; Hashtable.put throws
     * NullPointerException if any label or value is null.
     */
    public static Hashtable getColumnValues(ResourceBundle b, TemplateData data) {
        Hashtable t = new Hashtable();

        String sKey;

        sKey = ResourceStrings.getString(b, TemplateContent.TEMPLATE_COLUMN_TEMPLATENAME);
        t.put(sKey, data.getTemplateName());
        
        sKey = ResourceStrings.getString(b, TemplateContent.TEMPLATE_COLUMN_HOSTTYPE);
        t.put(sKey, data.getHostType());

        return t;
    }

    /**
     * @see Content
     */
    public String[] getFilterAttributes() {
        // Returns the field's array itself, not a copy.
        return filterKeys;
    }

    /**
     * @see Content
     */
    public Vector getFilters() {
        return filters;
    }

    /**
     * @see Content
     */
    public boolean isFilteringSupported() {
        // no filtering for now
        return false;
    }

    /**
     * @see Content
     */
    public void setFilters(Vector filters) {
        this.filters = filters;
    }

    /**
     * Reloads the template list from the host manager.
     */
    public void refresh() {
        ResourceBundle theBundle = theApp.getResourceBundle();

        // The cache is emptied and the tree cleared without a scope update, since
        // appendToResultsPane fires one once the new list is in.
        vDataCache.removeAllElements();
        System.gc();

        // remove everything from the current scope pane
        clear(false);

        // Blanks the info bar while the list reloads.
        theApp.setInfoBar("");
        theApp.waitOn();

        // If listing fails, the error is reported and the pane stays empty. waitOff and bRefresh
        // below still run.
        try {
            // If listing fails, the error is reported and the pane stays empty; waitOff and
            // bRefresh below still run.
            appendToResultsPane(theApp.getHostMgr().listTemplate());
        } catch (Exception e) {
            theApp.reportErrorException(e);
        }

        theApp.waitOff();
        // Also set by clear, so it holds whether or not listing succeeded.
        bRefresh = true;
    }

    /**
     * Appends a Vector of template objects to the results pane.
     * 
     * @param  vectNodes   a Vector containing template data objects
     */
    private void appendToResultsPane(Vector vectNodes) {
        TemplateData    currData;
        VScopeNode      currNode;
        String          currString;
        
        // HTML text shared by all new nodes
        currString = treeNode.getHTMLText();
        
        // The server lists no templates as null.
        for (int i=0; vectNodes != null && i < vectNodes.size(); i++) {
            // Each element must be a TemplateData; anything else throws ClassCastException.
            currData = (TemplateData) vectNodes.elementAt(i);

            // The TemplateData is stored as the node's payload, which every later lookup reads
            // back with getPayload.
            currNode = new VScopeNode(
                null,
                null,
                null,
                null,
                null,
                theApp.getMenuBar().getPopupMenu(), // popup menu
                smallTemplateIcon, largeTemplateIcon,
                currData.getTemplateName(), // text
                null,
                null,
                -1,
                currData
            );

            // the scope pane is used to create the nodes to put in the results pane.
            // set the HTMLText and ColumnValues for quick access later on.
            currNode.setHTMLText(currString);
            // Column values are computed once per node here rather than when the pane is drawn.
            currNode.setColumnValues(getColumnValues(theApp.getResourceBundle(), currData));

            // add the node to the tree and the data to the data cache
            rootNode.add(currNode);
            // Tree and cache grow together, so the cache size that updateInfoBar reports tracks
            // the node count.
            vDataCache.addElement(currData);
        }

        // One scope update per batch, not per node: a refresh of 20 templates fires a single
        // event.
        VConsoleEvent ce = new VConsoleEvent(
                theApp, "vconsole.updatescope", treeNode);
        theApp.fireConsoleAction(ce);
    }

    /**
     * Removes the first child whose payload is the same instance as currTD; no event is fired when
     * nothing matches.
     */
    private void removeFromResultsPane(TemplateData currTD) {
        VScopeNode currNode;

        // find the node
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            currNode = (VScopeNode) rootNode.getChildAt(i);

            if ((TemplateData) currNode.getPayload() == currTD) {
                // remove it from the tree
                rootNode.remove(currNode);
   
                // flush the scope pane
                VConsoleEvent ce =
                    new VConsoleEvent(
                            theApp, "vconsole.updatescope", treeNode);
                theApp.fireConsoleAction(ce);
                break;
            }
        }
    }

    /**
     * @see Content
     */
    public void clear(boolean bUpdateTree) {
        // clear the details pane selection
        clearSelection();

        // clear the cached data
        getDataCache().removeAllElements();

        // clear the scope pane
        rootNode.removeAllChildren();
        // Requests garbage collection after dropping all nodes.
        System.gc();

        // rootNode is attached to treeNode only once; later clears keep the existing root.
        if (treeNode.getInternalRoot() == null)
            treeNode.setInternalRoot(rootNode);

        // refresh passes false because appendToResultsPane fires the scope update itself.
        if (bUpdateTree) {
            VConsoleEvent ce = new VConsoleEvent(
                theApp, "vconsole.updatescope", treeNode);
            theApp.fireConsoleAction(ce);
        }

        bRefresh = true;
    }

    /**
     *
     * @return true if there was no error while adding the node, false otherwise
     */
    public boolean addTemplateNode(Object o) {
        // Returns false and changes nothing for null or any non-TemplateData argument.
        if (o == null || !(o instanceof TemplateData))
            return false;

        TemplateData currTD = (TemplateData) o;
        // A one-element vector lets the single add reuse appendToResultsPane, which fires a scope
        // update for each added node.
        Vector vecHost = new Vector();
        vecHost.addElement(currTD);

        appendToResultsPane(vecHost);
        return true;
    }

    /**
     * @see Content
     */
    public boolean offerNew(Object o, boolean flushScopePane) {
        // addTemplateNode ignores anything that is not a TemplateData
        addTemplateNode(o);
        // Returns true even when addTemplateNode rejected the object.
        return true;
    }

    /**
     * @see Content
     */
    public boolean offerDelete(final Object o, boolean flushScopePane) {
        //only delete if o is a Template
        if (o != null && !(o instanceof TemplateData))
            return false;

        // need the actual tempdata in the match
        TemplateData currTD = (TemplateData) o;
        // Final copy so the Runnable below can read the instance to remove.
        final TemplateData mustEqTD;

        // When another view is current, an equal cached instance is swapped in for the argument,
        // because removeFromResultsPane matches by identity; in the other branch the node is found
        // only if the argument is itself the node's payload.
        if (theApp.getTree().getCurrentContent() != this) {
            Vector dataCache = getDataCache();
            TemplateData currCachedTD;

                for (int i = 0; i < dataCache.size(); i++) {
                currCachedTD = (TemplateData) dataCache.elementAt(i);

                if (currCachedTD.equals(currTD)) {
                    currTD = currCachedTD;
                    dataCache.removeElement(currCachedTD);

                    break;
                }
            }
        } else
            getDataCache().removeElement(currTD);
            
        mustEqTD = currTD;
            
        // invokeAndWait blocks until the removal has run on the event thread; any exception from
        // it is ignored and true is still returned.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        removeFromResultsPane(mustEqTD);
                    }
                });
            } catch (Exception e) {
            }
        } else {
            removeFromResultsPane(mustEqTD);
        }

        return true;
    }

    /**
     * @see Content
     */
    public void updateInfoBar() {
        // The count shown is the data cache size, formatted into the "HostListContents" resource
        // string.
        ResourceBundle b = theApp.getResourceBundle();
        String msg = ResourceStrings.getString(b, "HostListContents");
        Object[] msgObj = {new Integer(getDataCache().size())};
        String theMsg = MessageFormat.format(msg, msgObj);

        theApp.setInfoBar(theMsg);
    }

    /**
     * @see Content
     */
    public void updateDefaultColumns() {
        ResourceBundle b = theApp.getResourceBundle();
        VConsoleProperties p = theApp.getProperties();

        // The template name label becomes the default column, with its width taken from the second
        // element of the first row constructColumnHeaders builds.
        p.setPropertyObject(
            "vconsole.defaultcolumnheader",
            ResourceStrings.getString(b, TemplateContent.TEMPLATE_COLUMN_TEMPLATENAME));
        p.setProperty("vconsole.defaultcolumnwidth",
            constructColumnHeaders(new Object[][] {
                { TemplateContent.TEMPLATE_COLUMN_TEMPLATENAME, new Integer(16) },
            })[0][1]);
    }

    /**
     * @see Content
     */
    public void updateSortPreferences() {
        // get the user sorting prefs and
        // fire console event to update sort column and direction
        VConsoleProperties properties = theApp.getProperties();
        // Same absent-or-"null" default as isAscendSort; then no event is fired.
        String sortProperty = properties.getProperty(sortPreferencesKey);

        if (sortProperty == null || sortProperty.equals("null"))
            // default sorting
            return;
            
        // the sort state string is of the form "[+-]col"
        final String sortEventKey;

        // create eventkey
        if (sortProperty.indexOf('-') < 0)
            sortEventKey = "vconsole.sortup";
        else
            sortEventKey = "vconsole.sortdown";

        // parse out column
        Integer theColumn;

        try {
            // Drops the sign character: "+3" gives column 3, while "-" or any unparsable rest
            // falls back to column 0.
            int iColumn =
                Integer.parseInt(sortProperty.substring(1));

            theColumn = new Integer(iColumn);
        } catch (Exception e) {
            theColumn = new Integer(0);
        }

        // create an object array for the set properties
        // only column is set (integer), asc/desc is the event

        VConsoleEvent ce = new VConsoleEvent(
                theApp,
                sortEventKey,
                new Integer[] {
                    theColumn,
                });
        theApp.fireConsoleAction(ce);

        // Records the sort state so saveSortPreferences can copy it back under this class's key.
        properties.setProperty("vconsole.sortedcolumn", sortProperty);
    }

    /**
     * @see Content
     */
    public void saveSortPreferences() {
        VConsoleProperties properties = theApp.getProperties();
        // Copies the console's current sort state into this class's own key, the reverse of the
        // write in updateSortPreferences.
        properties.setProperty(sortPreferencesKey, properties.getProperty("vconsole.sortedcolumn"));
    }
}

/*
 * Builds the log viewer's single root scope node and routes tree selections to the matching
 * content. The constructor loads icons and localized text from the app's resource bundle, wraps an
 * AppContent in a TreeNodeData payload, and registers a navigation listener that hands each
 * selection to a NodeSelectionThread. That thread calls the synchronized onNodeSelected, which
 * makes the node current, refreshes the content's header, info bar, sort and filter display, and
 * then either loads data or re-applies the display selection. Every node payload must be a
 * TreeNodeData, because getCurrentContent, onNodeSelected and removeAllChildren all cast to it.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class LogViewerTree {
    private VLogViewer theApp;
    /**
     * Node whose payload getCurrentContent reads; it starts as the root and changes only in
     * onNodeSelected.
     */
    private VScopeNode currentNode = null;
    private ImageIcon smallProgramIcon, largeProgramIcon;
    protected VScopeNode appNode = null;
    private Vector listeners = new Vector();

    public LogViewerTree(VLogViewer app) {
        theApp = app;
        ResourceBundle bundle = theApp.getResourceBundle();
        
        String s = ResourceStrings.getString(bundle, "LogViewer16Gif");
        smallProgramIcon = app.loadImageIcon(s);
	
        s = ResourceStrings.getString(bundle, "LogViewer32Gif");
        largeProgramIcon = app.loadImageIcon(s);
        
	// Create the main top level node
	Content content = new AppContent(app);
	
	// Create node's payload
	String name = ResourceStrings.getString(bundle, "BEANNAME");
	// The root carries no LogRecord (null payload) and uses "lm_ctx_overview" as its help name.
	TreeNodeData data = new TreeNodeData(name, content, null, smallProgramIcon, largeProgramIcon, "lm_ctx_overview");
	
	// Create the tree node
	appNode = new VScopeNode(null, null, null,
                                 app.getMenuBar(), app.getToolBar(),
				 theApp.getMenuBar().getPopupMenu(),
				 smallProgramIcon, largeProgramIcon,
				 data.getName(), ResourceStrings.getString(bundle, "DESCRIPTION"), null, -1, data);
	
	
	// configure main node
	appNode.setToolTipText(ResourceStrings.getString(bundle, "DESCRIPTION"));
	// Localized HTML text shown for the root, looked up relative to the app's class.
	String htmlText = ResourceManager.getLocalizedTextFile("html/lm_ctx_main.html", app.getClass());
	appNode.setHTMLText(htmlText);
        appNode.setTool(app);
        // Gives the content a back-reference to the node it belongs to.
        content.setTreeNode(appNode);
        
        // Set before any selection so that getCurrentContent works as soon as the tree exists.
        currentNode = appNode;
        
        app.addNavigationSelectionListener(new NavigationSelectionListener() {
            public void valueChanged(VScopeNode  node) {
                // A new thread is started for every selection; onNodeSelected is synchronized, so
                // two quick selections are handled one after the other.
                NodeSelectionThread nodeSelectionThread = new NodeSelectionThread(node, LogViewerTree.this);
                nodeSelectionThread.start();
            }
            
            public void toolDestroyed() {
            }
            
            public void toolStopped() {
            }
        });
    }
    
    
    /**
     * Throws ClassCastException if the current node's payload is not a TreeNodeData.
     */
    public Content getCurrentContent() {
        TreeNodeData treeNodeData = (TreeNodeData) getCurrentNode().getPayload();
        return treeNodeData.getContent();
    }

    public VScopeNode getCurrentNode() {
        return currentNode;
    }

    public VScopeNode getRootNode() {
        return appNode;
    }


    /**
     * Runs on a NodeSelectionThread, not the event thread, and is bracketed by waitOn and waitOff.
     */
    final synchronized void onNodeSelected(VScopeNode tmpNode) {
        theApp.waitOn();
        
        currentNode = tmpNode;

        // get content of the selected node
        TreeNodeData treeNodeData = (TreeNodeData) currentNode.getPayload();
        Content content = treeNodeData.getContent();
        
        content.setDefaultColumnHeader();
        content.updateInfoBar();
        content.updateSortPreferences();
        content.showFilteredStatus();
        
        // Content not yet loaded is filled by one of two paths. With 120 rows it is pre-filtered;
        // with 50 or fewer it goes through a "Refresh" action.
        if (!content.isRefreshed()) {
            if (theApp.getRowCount()>50) {
                content.preFilter();
            }
            else {
                ActionEvent actionEvent = new ActionEvent(appNode, ActionEvent.ACTION_PERFORMED, "Refresh");
                new LogActionsListener(theApp, false).actionPerformed(actionEvent);
            }
        }
        else {
            theApp.getProperties();
            // Content that is already loaded is only told which nodes are selected in the display
            // model.
            content.onSelection(theApp.getDisplayModel().getSelectedNodes());
        }
        theApp.waitOff();
    }
    

    /**
     * Children are copied first because removing while indexing shifts them. With A, B, C,
     * removing A at i=0 moves B to index 0, so i=1 would skip it.
     */
    public void removeAllChildren(VScopeNode parentNode) {
        VScopeNode child;
        Vector children = new Vector();
        
        // copy child nodes to a vector
        for (int i = 0; i < ((DefaultMutableTreeNode) parentNode).getChildCount(); i++) {
            child = (VScopeNode) ((DefaultMutableTreeNode) parentNode).getChildAt(i);
            children.addElement(child);
        }
        
        // remove each child content from tree
        for (int i = 0; i < children.size(); i++) {
            child = (VScopeNode) children.elementAt(i);
            TreeNodeData treeNodeData = (TreeNodeData) child.getPayload();
            // die runs before the reference is cleared, so the payload's getContent returns null
            // afterwards.
            treeNodeData.getContent().die();
            treeNodeData.setContent(null);
            ((DefaultMutableTreeNode) parentNode).remove(child);
        }
    }
}

package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

//
// This class represents the navigation tree on the left-hand side.
// There is only one pane for this application.
//
public class PatchTree {
	private VPatchMgr theApp;
	private VScopeNode currentNode = null;

    private ImageIcon smallProgramIcon;
    private ImageIcon largeProgramIcon;

    // application-level node in the tree (the top of the tree)
	protected VScopeNode appNode = null;          

	private Vector listeners = new Vector();



    public PatchTree(VPatchMgr t) {
	theApp = t;
	ResourceBundle bundle = t.getResourceBundle();

    // create icons
    smallProgramIcon = t.loadImageIcon("patch_mgr_16.gif");
    largeProgramIcon = t.loadImageIcon("patch_mgr_32.gif");

	// Content is object that does the actual work (main panel on right)
    // For this app there is a single content (AppContent)
    Content content = new AppContent(theApp);

    String name = ResourceStrings.getString(bundle, "BEANNAME");
  
    // a data object for each node of the tree (or content)
    TreeNodeData nodeData = new TreeNodeData(name, content, null, "main");
    
    appNode = new VScopeNode(
			     null, null, null, theApp.getMenuBar(), theApp.getToolBar(), null,
			     smallProgramIcon,
			     largeProgramIcon,
			     nodeData.getName(),
			     ResourceStrings.getString(bundle, "DESCRIPTION"),
			     null,
			     -1, 
			     nodeData);
    
    appNode.setToolTipText(ResourceStrings.getString(bundle, "DESCRIPTION"));

    // The help file name is built from the node's help name. A help name "x" gives
    // "html/patch_x.html".
    String helpString = 
        ResourceManager.getLocalizedTextFile("html/patch_" 
				     + nodeData.getHelpName() +
                                      ".html", theApp.getClass());
		       
    appNode.setHTMLText(helpString);
    appNode.setTool(theApp);
    // The content and the root node refer to each other before any selection can arrive.
    content.setTreeNode(appNode);
    // Starts on the root, so getCurrentNode is non-null from construction.
    currentNode = appNode; 

   // let other objects know when this selection is made...
    theApp.addNavigationSelectionListener(
        new NavigationSelectionListener () {
    		public void valueChanged(final VScopeNode node) {
		    // Selection handling runs on a new thread after 100 ms, so the listener returns at
		    // once. An interrupted sleep is ignored and the node is still handled.
		    Thread th = new Thread() {
			public void run() {
			    try {
				Thread.sleep(100);
			    } catch (Exception e) {
			    }
			    
			    onNodeSelected(node);
			    
			}
		    };
		    th.start();
		    
		}
	    });
    
    }


    /**
     * The node payload must be a TreeNodeData, or the cast throws ClassCastException. Content that
     * has never been refreshed gets a refresh action sourced from the root node. Otherwise it
     * receives the current selection.
     */
    final void onNodeSelected(VScopeNode node) {
	currentNode = node;  // latch the current node 
	Content content = ((TreeNodeData)node.getPayload()).getContent();
	content.updateInfoBar();
	content.updateSortPreferences();

	if (!content.isRefreshed()) {
	    ActionEvent evt = new ActionEvent(appNode,
						ActionEvent.ACTION_PERFORMED,
						"refresh");
	    new PatchActionsListener(theApp, false).actionPerformed(evt);
	} else {
	    content.onSelection(theApp.getDisplayModel().getSelectedNodes());
	}
    }


  /**
     * Retrieve the current content.
     */
  public Content getCurrentContent() {
      return ((TreeNodeData)getCurrentNode().getPayload()).getContent();
  }

    /**
     * Retrieve the current navigation tree node.
     */
    public VScopeNode getCurrentNode() {
	return currentNode;
    }

	public VScopeNode getRootNode() {
		return appNode;
	}
  
}

package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * VTree is an extension of JTree which internally uses a
 * VDataModel as it's data model.
 * This class "decorates" JTree with VConsole functions.
 */

public class VTree extends JTree implements PropertyChangeListener, VConsoleActionListener {
    /*
     * VTree object variables
     */

    /** VConsoleProperties instance associated with this VTree */
    protected VConsoleProperties properties = null;

    /** The last tree selection (used to avoid re-selecting the same tree node) */
    protected VScopeNode lastSelection = null;

    /** List of VConsolActionListeners registered with this object */
    protected Vector listeners = null;

    /** If true, JTree selectionChanged results in creating a VConsoleEvent with notification 
        of the update  */
    protected boolean doNotify = true;

    /** A custom renderer which works with VScopeNodes for tree displays. */
    protected VStyledTreeCellRenderer renderer = null;

    /** The scope ID for this tree */
    protected String treeID = null;
  
    /**
     * Kept as the concrete VDataModel, the same object handed to super, so the
     * "vconsole.updatescope" branch can call selectionChanged() on it.
     */
    protected VDataModel dataModel = null;
    /*
     * Constructors
     */

    /**
     * Constructor for VTree, which sets up a root node.
     * @param model the VDataModel representing the tree-in-a-model
     */
    public VTree(VDataModel model) {
        super(model);
      
        this.dataModel = model;
      
        // Fixed ID written to "vconsole.currentselection" on every selection and focus gain, and
        // passed to the renderer as its selected flag.
        this.treeID = "VTree.ITEM";

        // Speed up large list handling.
        setLargeModel(true);

        // Prepare the tree for handling font changes. 
        setFont(ResourceManager.bodyFont);
      
        // Client property read by look-and-feels that support it; others ignore it.
        putClientProperty("JTree.lineStyle", "Angled");
        // Initialize listeners 
        addMouseListener(new MouseAdapter() {
                // Called from both mousePressed and mouseReleased because platforms differ in
                // which of the two reports isPopupTrigger(). A click on empty space gives a null
                // path, and the resulting exception is swallowed, so no menu appears.
                private void maybeShowPopup(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        try {
                            TreePath tp = getPathForLocation(e.getX(), e.getY());
                            VScopeNode n = (VScopeNode)tp.getLastPathComponent();
                            JPopupMenu jpm =  n.getPopupMenu();
                            if (jpm != null) jpm.show(e.getComponent(),
                                                      e.getX(), e.getY());
                        } 
                        catch (Exception ex) {
                        }
                    }
                }
                public void mousePressed(MouseEvent e) {
                    maybeShowPopup(e);
                }
            
                public void mouseReleased(MouseEvent e) {
                    maybeShowPopup(e);
                }
            });
        setRootVisible(true);
		
        // add custom VStyledTreeCellRenderer
        renderer = new VStyledTreeCellRenderer();
        // properties is still null during construction; setProperties() later passes the real
        // instance to the renderer.
        renderer.setProperties(properties);
        renderer.setSelectedFlag(treeID);
        setCellRenderer(renderer);

        // Single selection only
        getSelectionModel().setSelectionMode
            (TreeSelectionModel.SINGLE_TREE_SELECTION);
      
        addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                
                    VScopeNode selNode = 
                        (VScopeNode) getLastSelectedPathComponent();
                
                    // only check properties if one node is selected.  
                    if (selNode == null) {
                        if (properties != null) {
                            properties.setProperty("vconsole.upscopeenabled",
                                                   Boolean.toString(false));
                            properties.setProperty("vconsole.propertiesenabled",
                                                   Boolean.toString(false));
                        } 	
                    }
                    else { 
                        if (properties != null) {
                            if (selNode.getPropsPane() != null) 
                                properties.setProperty("vconsole.propertiesenabled",
                                                       Boolean.toString(true)); 
                            else
                                properties.setProperty("vconsole.propertiesenabled",
                                                       Boolean.toString(false)); 
                            // A level above 0 means the node is not the root, so there is a parent
                            // for "up scope" to move to.
                            if (selNode.getLevel() > 0) 
                                properties.setProperty("vconsole.upscopeenabled",
                                                       Boolean.toString(true)); 
                            else
                                properties.setProperty("vconsole.upscopeenabled",
                                                       Boolean.toString(false));
                        } 
                        Enumeration childList = selNode.children();
                        if (selNode.getResultPane() != null) {
                            if (properties != null) {
                                properties.setProperty("vconsole.iconviewsenabled",
                                                       Boolean.toString(childList != null && childList.hasMoreElements()));
                            }
                        } else {
                            if (properties != null) 
                                properties.setProperty("vconsole.iconviewsenabled",
                                                       Boolean.toString(true));
                        } 
                    }
                    // consoleAction() sets lastSelection before it changes the selection, so a
                    // selection it causes matches here and is not broadcast back as
                    // "vconsole.scopeselected". doNotify is false while "vconsole.updatescope"
                    // reloads the model.
                    if (lastSelection != selNode && doNotify) {
                        VConsoleEvent vce = new VConsoleEvent(VTree.this, 
                                                              "vconsole.scopeselected", 
                                                              selNode);
                
                        notifyListeners(vce);
                    
                        // Update tree-last-selection (avoids catching circular selections)
                        lastSelection = selNode;
                    }
                
                    // Update the console's knowledge of what's currently selected. 
                    if (properties != null) 
                        properties.setProperty("vconsole.currentselection",
                                               treeID);
                }
            });
      
        // Setup Focus listener.
        addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                    try {
                        // Track the focus events for use by the "PropsAction" 
                        if (!properties.getProperty("vconsole.currentselection").
                            equals(treeID)) {
                            properties.setProperty("vconsole.currentselection", 
                                                   treeID);
                        }

                        // Set enabled/disabled  states for props buttons   
                        VScopeNode n = (VScopeNode)
                            getLastSelectedPathComponent();
                        if ((n != null) &&
                            (n.getPropsPane() != null))
                            properties.setProperty("vconsole.propertiesenabled",
                                                   Boolean.toString(true));
                        else
                            properties.setProperty("vconsole.propertiesenabled", 
                                                   Boolean.toString(false));
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
            
                public void focusLost(FocusEvent e) {}
            });
      
        // Adds a second selection listener that pushes the selected node (null when cleared) into
        // the data model.
        setupListener();
    }
  
  
  
  
  
    /*
     * Public methods
     */

    /**
     * Allows a VConsoleActionListener to register
     * interest in events distributed through this VTree.
     * This allows multiple listeners for the same event
     * to be notified when VConsoleEvents are triggered.
     *
     * @param listener a VConsoleActionListener
     */
    public void addConsoleActionListener(VConsoleActionListener listener) {
        // The list is created on first registration. Duplicates are not checked, so a listener
        // added twice is notified twice.
        if (listeners == null) 
            listeners = new Vector();
        listeners.addElement(listener);
    }
  
    /**
     * Acts upon a fired VConsoleEvent, updating itself
     * to reflect the new VScopeNode for convenience.
     * 
     * @param e a VConsoleEvent
     */
    public void consoleAction(VConsoleEvent e) {
        String eventID = e.getID();
    
        if (eventID.equals("vconsole.scopeselected")) {
            // Set the new scope's VTreeNode tree path
            // as this VTree' selection (causing an update here & in GUI if necessary).
            // If this VTree caused the selection, it's fired a corresponding
            // consol event (which means it's already selected).  Therefore,
            // only updated when not processed through VTree's listener. 
            try {
                // A null or non-VScopeNode payload throws, and the event is silently ignored.
                VScopeNode node = (VScopeNode)e.getPayload();
            
                // Only process scope changes
                if (node != lastSelection) {
                    TreePath p = new TreePath(node.getPath());
                    // Set before setSelectionPath() so the selection listener sees the same node
                    // and does not re-fire "vconsole.scopeselected".
                    lastSelection = node;
 
                    setSelectionPath(p);
                }
            } catch (Exception ex) {
            }
        } else if (eventID.equals("vconsole.upscopelevel")) {

            upLevel();
        } else if (eventID.equals("vconsole.expandscope")) {

            expLevel();
        } else if (eventID.equals("vconsole.displayproperties")) {
			
        } else if (eventID.equals("vconsole.refresh")) {

        } else if (eventID.equals("vconsole.updatescope")) {
            try {
                // Suppresses scopeselected events while the subtree reloads and the model
                // re-evaluates its selection.
                doNotify = false;
                if(e.getPayload() != null) {
                    VScopeNode node = (VScopeNode)e.getPayload();
                    // Requires the tree model to be a DefaultTreeModel; reload(node) rebuilds only
                    // that node's subtree.
                    DefaultTreeModel model = (DefaultTreeModel)treeModel;
                    TreePath selected = getSelectionPath();
                    model.reload(node);
                    // the reload drops the selection under the node: the selected node stays
                    // selected while it stays in the tree
                    if (selected != null && ((VScopeNode)selected.getLastPathComponent()).getRoot() == model.getRoot())
                        setSelectionPath(selected);
                    dataModel.selectionChanged();
                }
                doNotify = true;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
  
    /**
     * Toggles the lead selection between expanded and collapsed; does nothing when nothing is
     * selected.
     */
    protected void expLevel() {
        TreePath path = getLeadSelectionPath();
    
        if (path != null) {
            if (isCollapsed(path))
                expandPath(path);
            else
                collapsePath(path);
            validate();
            repaint();
        }
    }

    /**
     * Returns null when nothing is selected, and also when the selection is not a VScopeNode (the
     * cast failure is printed).
     */
    protected VScopeNode getSelectedNode() {
        VScopeNode node = null;
        try {
            node = (VScopeNode)getLastSelectedPathComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /*
     * Protected methods
     */
    /**
     * Notifies registered VConsoleActionListeners of the
     * passed VConsoleEvent
     */
    protected void notifyListeners(VConsoleEvent e) {
        if (listeners == null) return;
        for (int x = 0; x < listeners.size(); x++) {
            ((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
        }
    }
  
    /*
     * VConsoleProperties event listener code 
     */
    public void propertyChange(PropertyChangeEvent pce) {
        String key = pce.getPropertyName();
        String newValue = (String)pce.getNewValue();
    
        // Only a change of the current selection owner needs a repaint; other keys are ignored.
        if (key.equals("vconsole.currentselection")) {
            // Need to update repaint of selection components, as the VTree
            // tracks which part of a region is currently selected 
            validate();
            repaint();
        }
    }

    /**
     * With SINGLE_TREE_SELECTION, addSelectionPath replaces the current selection. An out-of-range
     * index throws, and the exception is printed.
     */
    protected void selectChildNode(int childIndex) {
        try {
            VScopeNode selNode = 
                (VScopeNode)getLastSelectedPathComponent();
            if (selNode != null) {
                VScopeNode childNode = 
                    (VScopeNode)selNode.getChildAt(childIndex);
                if (childNode != null)
                    addSelectionPath(new TreePath(childNode.getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    
    /**
     * Registers this tree as a listener on every call, so passing the same object twice gives
     * duplicate notifications. A null argument leaves the renderer's properties unchanged.
     */
    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
        if (properties != null) {
            properties.addPropertyChangeListener(this);
            renderer.setProperties(properties);
        }
    }
    
    public void setupListener() {
        addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                VScopeNode node = (VScopeNode)getLastSelectedPathComponent();
                ((VDataModel)getModel()).setSelectedNode(node);
            }
        });
    }

    /**
     * The root has no parent, so this is a no-op there. Exceptions are silently ignored.
     */
    protected void upLevel() {
        try {
            VScopeNode selNode = (VScopeNode)getLastSelectedPathComponent();
            if (selNode != null) {
                VScopeNode parentNode = (VScopeNode)selNode.getParent();
                if (parentNode != null) 
                    addSelectionPath(new TreePath(parentNode.getPath()));
            }
        } catch (Exception e) {
        }
    }
}

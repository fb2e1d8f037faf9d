/*
 * Wraps a ProdRegTreeNode root in a JTree and adds three helpers: a renderer that marks damaged
 * and non-selectable nodes, an expansion listener that can veto expansion, and a selection
 * adapter. Listener registration is passed on to the two helper objects. refresh rebuilds the
 * wrapper children from the root down, reloads the model, and then selects each node whose ID was
 * asked for, expanding it first when requested.
 */
package com.sun.prodreg.swing;

import com.sun.prodreg.core.ProdRegTreeNode;
import com.sun.prodreg.event.ExpansionListener;
import com.sun.prodreg.view.ComponentSelectableView;
import com.sun.prodreg.view.ComponentSelectableViewListener;
import com.sun.prodreg.view.TreeView;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SwingTreeView extends JPanel
    implements TreeView {

    private ComponentSelectableView csv = null;
    private ProdRegTreeWillExpandListener el = null;
    private JTreeComponentDescriptionWrapper topNode = null;
    private DefaultTreeModel treeModel = null;
    private JTree tree = null;

    public SwingTreeView(ProdRegTreeNode rootNode) {
	Image damageImage = Toolkit.getDefaultToolkit().getImage(
	    this.getClass().getResource("/images/damage.gif"));
	// A null parent makes this wrapper the root, which is where getPathToRoot stops.
	this.topNode = 
	    new JTreeComponentDescriptionWrapper(
		rootNode, null);

	treeModel = new DefaultTreeModel(topNode);
	tree = new JTree(treeModel);
	tree.setRootVisible(true);
	tree.setShowsRootHandles(true);

	// Create a renderer for the Tree
	tree.setCellRenderer(new ProdregTreeCellRenderer(damageImage));

	// install listeners
	el = new ProdRegTreeWillExpandListener();
	// This vetoes the expansion of non-selectable nodes, and it also lets added ExpansionListeners
	// veto an expansion by throwing NoExpansionException.
	tree.addTreeWillExpandListener(el);

	// associate the JTree object with a scrollpane
	JScrollPane pane = new JScrollPane(tree);
	JTreeComponentSelectableViewAdapter adapter = 
	    new JTreeComponentSelectableViewAdapter(tree);
	// Selections in the tree reach the listeners that were added through
	// addComponentSelectableViewListener by way of this adapter, which is stored in csv.
	tree.addTreeSelectionListener(adapter);

	// Register the container (i.e., this JPanel)
	setLayout(new BorderLayout());
	add(pane, BorderLayout.CENTER);

	// pass it back out for listener registration
	csv = adapter;
    }

    public void addComponentSelectableViewListener(ComponentSelectableViewListener l) {
	if(csv != null) {
	    csv.addComponentSelectableViewListener(l);
	}
    }

    public void addExpansionListener(ExpansionListener l) {
	if(el != null) {
	    el.addExpansionListener(l);
	}
    }

    /**
     * Reloads treeModel so that UI is updated.
     */
    public void refresh(Vector compIDs, boolean showView) {
	Vector foundNodes = new Vector();
	// The recursive refresh discards and rebuilds every cached child list. It collects each
	// wrapper whose ID equals an entry in compIDs, so an ID that appears twice adds the same
	// wrapper twice.
	topNode.refresh(foundNodes, compIDs);
	// Without reload the JTree would keep showing nodes from the child caches that were just
	// discarded.
	treeModel.reload();

	for(int i=0; i<foundNodes.size(); i++) {
	    TreeNode w = (TreeNode)
		foundNodes.elementAt(i);

	    // The path is built by following getParent from the found wrapper up to topNode.
	    TreePath path = new TreePath(treeModel.getPathToRoot(w));
	    if(showView) {
		tree.expandPath(path);
	    }
	    // Each call replaces the selection, so when several nodes are found only the last one
	    // stays selected. Every selection also notifies the selection listeners.
	    tree.setSelectionPath(path);
	}
    }

    public void removeComponentSelectableViewListener(ComponentSelectableViewListener l) {
	if(csv != null) {
	    csv.removeComponentSelectableViewListener(l);
	}
    }

    public void removeExpansionListener(ExpansionListener l) {
	if(el != null) {
	    el.removeExpansionListener(l);
	}
    }

    /**
     * Enable or disable the *entire* tree view.
     * @param b, True if enabled, false if disabled.
     */
    public void setEnabled(boolean b) {
	// Only the tree is enabled or disabled. The panel's own enabled state is left unchanged.
	tree.setEnabled(b);
    }
}

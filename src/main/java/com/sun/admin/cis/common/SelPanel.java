package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Two trees side by side, the available entries (source) and the chosen ones (destination),
 * with buttons that move the selected branch, or everything, from one to the other. A moved
 * node keeps its place: its parents are found (or made) in the other tree by their user
 * objects' names.
 */
public class SelPanel extends JPanel {

    public JTree srcTree;
    public JTree dstTree;

    public SelPanel(String srcTitle, String dstTitle) {
	srcTree = new JTree(new DefaultTreeModel(new DblTreeNode(srcTitle)));
	dstTree = new JTree(new DefaultTreeModel(new DblTreeNode(dstTitle)));
	setLayout(new GridBagLayout());
	JPanel buttons = new JPanel(new GridLayout(4, 1, 5, 5));
	buttons.add(button(ResourceStrings.getString("sel_add"), srcTree, dstTree, false));
	buttons.add(button(ResourceStrings.getString("sel_add_all"), srcTree, dstTree, true));
	buttons.add(button(ResourceStrings.getString("sel_remove"), dstTree, srcTree, false));
	buttons.add(button(ResourceStrings.getString("sel_remove_all"), dstTree, srcTree, true));
	Constraints.constrain(this, titled(srcTitle, srcTree), 0, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 5);
	Constraints.constrain(this, buttons, 1, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 5, 0, 5);
	Constraints.constrain(this, titled(dstTitle, dstTree), 2, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 5, 0, 0);
    }

    private static JPanel titled(String title, JTree tree) {
	JPanel p = new JPanel(new BorderLayout());
	p.add(new JLabel(title), BorderLayout.NORTH);
	p.add(new JScrollPane(tree), BorderLayout.CENTER);
	return p;
    }

    private JButton button(String label, final JTree from, final JTree to, final boolean all) {
	JButton b = new JButton(label);
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		if (all) {
		    moveAll(from, to);
		} else {
		    TreePath[] paths = from.getSelectionPaths();
		    for (int i = 0; paths != null && i < paths.length; i++) {
			DblTreeNode n = (DblTreeNode) paths[i].getLastPathComponent();
			if (n.getParent() != null)
			    moveBranch(from, to, n, true, true);
		    }
		}
	    }
	});
	return b;
    }

    private static DblTreeNode root(JTree t) {
	return (DblTreeNode) t.getModel().getRoot();
    }

    private static DefaultTreeModel model(JTree t) {
	return (DefaultTreeModel) t.getModel();
    }

    /** The child of parent whose name is name, or null. */
    private static DblTreeNode child(DblTreeNode parent, String name) {
	for (Enumeration e = parent.children(); e.hasMoreElements();) {
	    DblTreeNode c = (DblTreeNode) e.nextElement();
	    if (String.valueOf(c).equals(name))
		return c;
	}
	return null;
    }

    /** The node of tree "to" standing where node stands in its own tree, made when missing. */
    private static DblTreeNode counterpart(JTree to, DblTreeNode node) {
	TreeNode[] path = node.getPath();
	DblTreeNode at = root(to);
	for (int i = 1; i < path.length; i++) {
	    DblTreeNode n = (DblTreeNode) path[i];
	    DblTreeNode c = child(at, String.valueOf(n));
	    if (c == null) {
		c = new DblTreeNode(n.getUserObject());
		model(to).insertNodeInto(c, at, at.getChildCount());
	    }
	    at = c;
	}
	return at;
    }

    /** Moves the leaf node, with the parents it needs, from src to dst. */
    public void initLeaf(JTree src, JTree dst, DblTreeNode node) {
	moveBranch(src, dst, node, false, false);
    }

    /**
     * Moves node and everything below it from src to dst; expand shows the moved branch, select
     * selects it in dst.
     */
    public void moveBranch(JTree src, JTree dst, DblTreeNode node, boolean expand,
	    boolean select) {
	DblTreeNode target = counterpart(dst, node);
	Vector kids = new Vector();
	for (Enumeration e = node.children(); e.hasMoreElements();)
	    kids.addElement(e.nextElement());
	for (int i = 0; i < kids.size(); i++)
	    moveBranch(src, dst, (DblTreeNode) kids.elementAt(i), false, false);
	target.setUserObject(node.getUserObject());
	DblTreeNode parent = (DblTreeNode) node.getParent();
	if (parent != null) {
	    model(src).removeNodeFromParent(node);
	    // a parent left empty by the move goes too, unless it is the root
	    while (parent.getParent() != null && parent.getChildCount() == 0) {
		DblTreeNode up = (DblTreeNode) parent.getParent();
		model(src).removeNodeFromParent(parent);
		parent = up;
	    }
	}
	TreePath p = new TreePath(target.getPath());
	if (expand) {
	    dst.expandPath(p);
	    dst.scrollPathToVisible(p);
	}
	if (select)
	    dst.setSelectionPath(p);
    }

    /** Moves every branch of src to dst. */
    public void moveAll(JTree src, JTree dst) {
	DblTreeNode r = root(src);
	while (r.getChildCount() > 0)
	    moveBranch(src, dst, (DblTreeNode) r.getChildAt(0), true, false);
    }

    /** Selects, in the source tree, the first node named name; false when there is none. */
    public boolean findNode(String name) {
	for (Enumeration e = root(srcTree).preorderEnumeration(); e.hasMoreElements();) {
	    DblTreeNode n = (DblTreeNode) e.nextElement();
	    if (String.valueOf(n).equals(name)) {
		TreePath p = new TreePath(n.getPath());
		srcTree.scrollPathToVisible(p);
		srcTree.setSelectionPath(p);
		return true;
	    }
	}
	return false;
    }

    /** Moves everything of the destination back to the source. */
    public void resetAll() {
	moveAll(dstTree, srcTree);
    }

    /** Selects the first row of each tree. */
    public void setInitSelection() {
	srcTree.setSelectionRow(0);
	dstTree.setSelectionRow(0);
    }

    /** Redraws both trees after their nodes' text changed. */
    public void refreshTrees() {
	model(srcTree).nodeStructureChanged(root(srcTree));
	model(dstTree).nodeStructureChanged(root(dstTree));
    }
}

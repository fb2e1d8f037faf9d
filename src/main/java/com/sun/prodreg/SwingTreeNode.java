/*
 * Mirrors an OutlineNode hierarchy as a Swing tree node tree. The public constructor builds an
 * untitled Article root with one child per Registry, and the private constructor recurses over
 * each node's children. Every wrapped OutlineNode gets its equivalent field set to the
 * SwingTreeNode built for it, so the two trees can be mapped both ways. Children are fixed when
 * the tree is built, and toString gives each node's label at a fixed width.
 */
package com.sun.prodreg;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class SwingTreeNode
	implements MutableTreeNode
{
    SwingTreeNode[] children;
    SwingTreeNode parent;
    OutlineNode equivalent;
    /**
     * Wraps n and its whole subtree depth-first. Each child must be an Article, because it is cast
     * to store the back-link.
     */
    private SwingTreeNode(OutlineNode n, SwingTreeNode parent) {
        equivalent = n;
        this.parent = parent;
        int c = n.getChildCount();
        children = new SwingTreeNode[c];
        for (int i = 0; i < c; i++) {
            OutlineNode on = n.getChild(i);
            children[i] = new SwingTreeNode(on, this);
			((Article)on).equivalent = children[i];
		}
    }

    /**
     * Builds the invisible root, an Article with empty name and title, holding one child per entry
     * in t. If setting up that Article throws, the exception is printed and equivalent stays null.
     */
    public SwingTreeNode(Registry[] t) {
        Article super_top;
        try {
            super_top = new Article("");
            super_top.setAttribute("title", "");
            equivalent = super_top; // untitled root
        } catch (Exception e) {
            e.printStackTrace();
        }
        parent = null;
        children = new SwingTreeNode[t.length];
        for (int i = 0; i < t.length; i++) {
            children[i] = new SwingTreeNode(t[i], this);
			t[i].equivalent = children[i];
		}
    }

    public Enumeration children() {
        return new allMyChildren(children);
    }

		void copyOverCollapsedBits (JTree t) {
			getChildCount();
		}


    /**
     * Hands out the children array in index order, starting from 0.
     */
    class allMyChildren implements Enumeration {
        SwingTreeNode[] children;
        int index;

        allMyChildren(SwingTreeNode[] ch) {
            children = ch;
            index = 0;
        }

        public boolean hasMoreElements() {
            if (index < children.length) return true;
            else return false;
        }

        public Object nextElement() {
            return children[index++];
        }
    }

    /*
     *  TreeNode methods
     */

    public boolean getAllowsChildren() {
        // Only a node that already has children reports that it allows them, so isLeaf is always
        // its opposite.
        return (children.length == 0) ? false : true;
    }

    public TreeNode getChildAt(int i) {
        return children[i];
    }
    public int getChildCount() {
        return children.length;
    }
    /**
     * Compares by identity rather than equals, so only the exact child object is found.
     */
    public int getIndex(TreeNode n) {
        for (int i = 0; i < children.length; i++)
            if (children[i] == n)
                return i;
        return -1; // not a child
    }
    public TreeNode getParent() {
        return parent;
    }

    public void insert(MutableTreeNode n, int i) { }
    public boolean isLeaf() {
        return (children.length == 0) ? true : false;
    }


    public void remove(int i) { }
    public void remove(MutableTreeNode n) { }
    public void removeFromParent() { }
    public void setParent(MutableTreeNode newp) { }
    public void setUserObject(Object obj) { }

    /**
     * Strings longer than fixedwidth are cut to fixedwidth-3 characters plus "...", and shorter
     * ones are padded with spaces. Either way, the result is always exactly fixedwidth characters
     * long.
     */
    public String toString() {
			String ret = equivalent.toString();
			// Pad or truncate to a fixed number of characters.
			String pad = "                                                  ";
			int fixedwidth = pad.length();
			if (ret.length() > fixedwidth) ret =
				ret.substring(0,fixedwidth-3)+"...";
			else ret += pad.substring(ret.length());
			return ret;
    }

}

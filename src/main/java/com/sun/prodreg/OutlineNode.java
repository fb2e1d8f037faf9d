package com.sun.prodreg;

/**
 * The OutlineNode interface specifies the methods available to
 * manipulate the node in the product tree.
 */
public interface OutlineNode {
    /**
     * Return the name of this product or component, without version information.
     */
    public String toString();

    /**
     * Return a specific child of this node.
     * @param i		the index of the desired child; 0 <= i < getChildCount().
     */
    public OutlineNode getChild(int i);

    /**
     * OutlineItem sizes its child array from this count and fetches each index through getChild,
     * so the two must agree.
     */
    public int getChildCount();

    /**
     * True if this product or component has some of its dependencies damaged,
     * either damaged or missing.
     * This doesn't apply to the root node.
     */
    public boolean isDamaged();

    /**
     * True if the children of this node are hidden in the outline.
     */
    public boolean isCollapsed();

    /**
     * Only changes the flag; OutlineView lays out and repaints after calling it.
     */
    public void setCollapsed(boolean c);
}

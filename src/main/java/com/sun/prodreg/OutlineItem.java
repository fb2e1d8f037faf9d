package com.sun.prodreg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * One item of the outline, representing one node.
 * It has a range of y coordinates to show where in the view
 * it has been drawn.
 */
public class OutlineItem {
    /** the underlying node */
    OutlineNode node;
    /** child items, if any */
    OutlineItem[] children;
    /** true for the top item, which has no node and is not drawn itself */
    boolean header;
    /** x coordinate on last redraw */
    int xdrawn;
    /** top of space where the item was drawn */
    int topdrawn;
    /** end of space where the item was drawn */
    int bottomdrawn;

    /**
     * Bold is the normal face; damaged nodes are drawn in italic instead.
     */
    static Font normalFont = new Font("Dialog", Font.BOLD, 12);
    static Font damageFont = new Font("Dialog", Font.ITALIC, 12);
    /**
     * Shared scratch arrays for the marker polygon; every paintItem call overwrites all four
     * corners before fillPolygon uses them.
     */
    static int[] xlist = new int[4];
    static int[] ylist = new int[4];
    static Color damageColor = new Color(0x604080);

    /**
     * Builds the whole item tree for this node at once, recursing once per level of the node tree.
     */
    OutlineItem(OutlineNode node) {
        this.node = node;
        header = false;
        children = new OutlineItem[node.getChildCount()];
        for( int i = 0; i < children.length; i++) {
            children[i] = new OutlineItem(node.getChild(i));
        }
    }

    /**
     * The header item wraps several top-level nodes and leaves node null, so code reaching node
     * must check header or null first.
     */
    OutlineItem(OutlineNode[] nodes) {
        node = null;
        header = true;
        children = new OutlineItem[nodes.length];
        for( int i = 0; i < nodes.length; i++) {
            children[i] = new OutlineItem(nodes[i]);
        }
    }

    /**
     * find the deepest item that was clicked in
     */
    OutlineItem getClickedItem(int x, int y) {
        // Both ends of the drawn range count as inside.
        if( y < topdrawn || y > bottomdrawn)
            return null;
        // some added complexity is necessary when a node is collapsed,
        // because it doesn't use up any extra space for its
        // children.
        // a collapsed node has at least one child.
        if( node != null && node.isCollapsed() || children.length <= 0 || y < children[0].topdrawn)
            return this;
        if( node == null || !node.isCollapsed()) {
            for( int i = 0; i < children.length; i++) {
                OutlineItem o = children[i];
                // Children lie top to bottom, so the first child whose bottom is below y holds the
                // point; y equal to a child's bottomdrawn goes to the next child.
                if( y < o.bottomdrawn)
                    return o.getClickedItem(x, y);
            }
            return this;
        }
        else {
            return this;
        }
    }

    void hilite(Graphics g, OutlineView ov) {
        g.setXORMode(ov.getBackground());
        // XOR drawing: a second call restores the background, which is how select() removes the
        // old highlight. The fill starts one itemheight right of xdrawn, leaving the marker area
        // unhighlighted.
        g.fillRect(xdrawn+ov.itemheight, topdrawn, ov.size().width, ov.itemheight);
        g.setPaintMode();
    }

    /**
     * paint itself into the graphics context.
     * Assumed that children have been painted simultaneously.
     */
    void paintItem(Graphics g, int x, int y, int baseline) {
        // Kept so mouseDown can tell whether a click hit the marker.
        xdrawn = x;
        // With baseline 12, s is 12 and h is 6, so the text starts at x+18.
        int s = baseline;
        int h = s/2;
        // node must not be null here; paintSubtree never paints the header item.
        if( node.isDamaged()) {
            g.setFont(damageFont);
            g.drawString(node.toString(), x+s+h, y+baseline);
        }
        else {
            g.setFont(normalFont);
            g.drawString(node.toString(), x+s+h, y+baseline);
        }
        y += h/2;
        if( children.length > 0) {
            // Collapsed: a triangle pointing right, corners (x,y), (x,y+s), (x+h,y+h). Expanded: a
            // triangle pointing down.
            if( node.isCollapsed()) {
                x += h/2;
                xlist[0] = x;
                ylist[0] = y;
                xlist[1] = x;
                ylist[1] = y+s;
                xlist[2] = x+h;
                ylist[2] = y+h;
            }
            else {
                xlist[0] = x;
                ylist[0] = y;
                xlist[1] = x+h;
                ylist[1] = y+h;
                xlist[2] = x+s;
                ylist[2] = y;
            }
            // The fourth corner repeats the first so all shapes pass four points.
            xlist[3] = xlist[0];
            ylist[3] = ylist[0];
        }
        else {
            // no expandable node: draw a small square
            x += h/2;
            // With baseline 12 the square is 6 by 6, shifted 3 right and 3 further down.
            y += h/2;
            xlist[0] = x;
            ylist[0] = y;
            xlist[1] = x;
            ylist[1] = y+h;
            xlist[2] = x+h;
            ylist[2] = y+h;
            xlist[3] = x+h;
            ylist[3] = y;
        }
        g.fillPolygon(xlist, ylist, 4);
    }
}

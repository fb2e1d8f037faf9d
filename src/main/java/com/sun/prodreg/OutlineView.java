package com.sun.prodreg;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ScrollPane;

/**
 * Component shows the product registry as an outline view.
 */
public class OutlineView extends Canvas {
    /** entire registry, as one node */
    OutlineItem root;
    /** number of pixels to indent each level */
    int indent = -1;
    /** height for each line */
    int itemheight = -1;
    /** baseline offset */
    int baseline = -1;
    /** How far down we are while rendering */
    int ylevel;
    /** Top and bottom of displayed area */
    int ytop, ybottom;
    /** currently selected item, else null */
    OutlineItem selected = null;
    /** block holding the scroll pane this view is shown in */
    public LabelBlock labelblock = null;
    /** general font metrics; storage to avoid repeated lookup */
    static FontMetrics fm = null;
    /** data for determining double-click */
    long lastTime = 0;	// last click
    int lastx = 0;
    int lasty = 0;


    /**
     * Create the description representing a Registry.
     */
    public OutlineView(OutlineNode[] nodes) {
	root = new OutlineItem(nodes);
	setBackground(new Color(221,221,221));
    }

    LabelBlock listener;
    public void addItemListener(LabelBlock tv) {
	this.listener = tv;
    }

    /**
     * Same as the preferred size.
     */
    public Dimension minimumSize() {
	return preferredSize();
    }

    /**
     * Override the mouseDown action to implement item selection and
     * outline expand/collapse.
     */
    public boolean mouseDown(Event evt, int x, int y) {
	// A second click within 600 ms and less than 2 pixels away counts as a double-click; resetting
	// lastTime makes a third click a single click again.
	if( evt.when - lastTime < 600 && Math.abs(x-lastx) < 2 && Math.abs(y-lasty) < 2) {
	    evt.clickCount = 2;
	    lastTime = 0;
	}
	else {
	    evt.clickCount = 1;
	    lastTime = evt.when;
	}
	lastx = x;
	lasty = y;
	UninstallThread.clinic = evt.shiftDown();
	try {
	    OutlineItem cl = root.getClickedItem(x, y);
	    if( cl == null)
		select(null);
	    else if( evt.clickCount > 1) {
		// double-click always toggles expansion
		cl.node.setCollapsed(!cl.node.isCollapsed());
		// The tree's height has changed, so the scroll pane must fetch preferredSize again.
		labelblock.scrollpane.doLayout();
		repaint();
		select(cl);
	    }
	    else if( x > cl.xdrawn && x < cl.xdrawn+itemheight
			&& cl.children.length > 0) {
		cl.node.setCollapsed(!cl.node.isCollapsed());
		labelblock.scrollpane.doLayout();
		repaint();
		select(cl);
	    }
	    else
		select(cl);
	}
	catch( Exception ex) {
	    ex.printStackTrace();
	}
	return true;
    }

    /**
     * Paint the description onto the view's canvas.
     * Take the y-range of the enclosing view to avoid
     * painting off-screen stuff.
     */
    public void paint(Graphics g) {
	Container c = this.getParent();
	if( c instanceof ScrollPane) {
	    ScrollPane sp = (ScrollPane) c;
	    ytop = sp.getScrollPosition().y;
	    ybottom = ytop + sp.getViewportSize().height;
	}
	else {
	    ytop = 0;
	    // With no scroll pane around it, a large range is treated as visible.
	    ybottom = 100000;
	}
	ylevel = 0;
	// The header item is not drawn, so starting at -indent puts its children at x = 0.
	int xlevel = root.header ? -indent : 0;
	paintSubtree(g, root, xlevel);
	// paint some blank between the last line and the bottom
	// of the window; a deeply nested tree may create a lot
	// of white space if it is scrolled to the end.
	g.clearRect(0, ylevel, size().width, 9999);
	if( selected != null)
	    selected.hilite(g, this);
    }

    private void paintSubtree(Graphics g, OutlineItem o, int x) {
	// Ranges are recorded even for lines outside the visible range, so clicks map correctly after
	// scrolling. Children of collapsed items keep old ranges, but getClickedItem does not descend
	// into them.
	o.topdrawn = ylevel;
	if( ! o.header) {
	    int yNext = ylevel + itemheight;
	    // paint only if in visible range
	    if( yNext > ytop && ylevel < ybottom) {
		g.clearRect(0, ylevel, size().width, itemheight);
		o.paintItem(g, x, ylevel, baseline);
	    }
	    ylevel = yNext;
	}
	if( o.node == null || ! o.node.isCollapsed())
	    for( int i = 0; i < o.children.length; i++)
		paintSubtree(g, o.children[i], x+indent);
	o.bottomdrawn = ylevel;
    }

    /**
     * Provide just enough height for the full tree;
     * the width is kept minimal.
     */
    public Dimension preferredSize() {
	// Metrics are computed once. Line height is at least the damage image height, or 16 while that
	// height is unknown; indent equals line height.
	if( itemheight <= 0) {
	    if( fm == null)
		fm = getFontMetrics(OutlineItem.normalFont);
	    itemheight = fm.getHeight();
	    int dh = LabelBlock.damageImage.getHeight(null);
	    if( dh < 0)	    // image height not known yet: use a substitute
		dh = 16;
	    if( itemheight < dh)
		itemheight = dh;
	    indent = itemheight;
	    baseline = fm.getAscent();
	}
	ylevel = 0;
	subtreePreferredSize(root);
	// Height is one itemheight per shown line: three top-level nodes without children at 16 pixels
	// give 48.
	return new Dimension(5, ylevel);
    }

    /**
     * Indicate that this was selected, as opposed to unselecting
     * the previous selection alone.
     */
    private void select(OutlineItem o) {
	// Selecting the current item again does nothing.
	if( selected == o)
	    return;
	Graphics g = this.getGraphics();
	if( selected != null) {
	    selected.hilite(g, this);
	    if( listener != null)
		listener.itemStateChanged(false, (ViewableNode)selected.node);
	}
	// The header item never becomes the selection.
	if( o != null && o.node == null) {// root has no selectable node
	    if( g != null)
		g.dispose();
	    return;
	}
	selected = o;
	if( selected != null) {
	    if( g != null) // may not be rendered yet
		selected.hilite(g, this);
	    if( listener != null)
		listener.itemStateChanged(true, (ViewableNode)selected.node);
	}
	if( g != null)
	    g.dispose();
    }

    /**
     * Figure out how tall the tree will be; the result is left in ylevel.
     */
    private void subtreePreferredSize(OutlineItem o) {
	if( ! o.header) {
	    ylevel += itemheight;
	}
	if( o.node == null || ! o.node.isCollapsed())
	    for( int i = 0; i < o.children.length; i++)
		subtreePreferredSize(o.children[i]);
    }

    /**
     * Skips the default background clear; paint clears each line itself.
     */
    public void update(Graphics g) {
	paint(g);
    }
}

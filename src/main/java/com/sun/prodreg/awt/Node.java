package com.sun.prodreg.awt;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.core.ComponentDescriptionLookup;
import com.sun.prodreg.core.ComponentReference;
import com.sun.prodreg.core.ProdReg;
import com.sun.prodreg.core.ProdRegTreeNode;
import com.sun.prodreg.util.Localizer;
import com.sun.prodreg.util.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Polygon;
import java.util.Locale;
import java.util.Vector;

/**
 * One row of the product tree, wrapping a ProdRegTreeNode. Child Nodes are built lazily by
 * verify() and kept in childCache until refresh() discards them.
 */
class Node {
    static int nodeIndent = 15;
    static int nodeLeading = 18;
    static Locale currentLocale;

    boolean expand = false;
    static Color markerColor = Color.darkGray;
    static Color selectColor = Color.blue;
    static Color nonSelectableColor = new Color(100, 100, 100);
    static Color disabledColor = new Color(100, 100, 100);
    static Color fontColor = Color.black;
    /**
     * Static, so only one Node across all trees counts as selected at a time. paintNode colours it
     * with selectColor, and refresh() can reassign it.
     */
    static Node nodeSelected = null;
    Node parent;
    Runtime rt = Runtime.getRuntime();
    static Cursor currentCursor;

    Label nameLabel = null;
    private Vector childCache = null;
    private ProdRegTreeNode node = null;

    /**
     * Public constructor for a Node.
     */
    public Node(ProdRegTreeNode node, boolean expand) {
	this.node = node;
	this.expand = expand;
    }

    public ProdRegTreeNode getTreeNode() {
	return node;
    }
    
    /**
     * Draw this node's marker.
     * When an open or close image is drawn, the damage marker is skipped.
     */
    public void paintMarker(Graphics g, boolean markerOpen, Color markerColor, int x, int y) {
	Polygon p = new Polygon();
	if (!(node.isLeaf())) {
	    if (markerOpen) {
		if (KioskCanvas.openImage != null) {
		    g.drawImage(KioskCanvas.openImage, x-15,y-10,null);
		    return;
		} else {
		    g.setColor(markerColor);
		    p.addPoint(x-13,y-6);
		    p.addPoint(x-9, y-2);
		    p.addPoint(x-5, y-6);
		    g.fillPolygon(p);
		}
	    } else {
		if (KioskCanvas.closeImage != null) {
		    g.drawImage(KioskCanvas.closeImage, x-15,y-10,null);
		    return;
		} else {
		    g.setColor(markerColor);
		    p.addPoint(x-11,y-9);
		    p.addPoint(x-11,y-1);
		    p.addPoint(x-7, y-5);
		    g.fillPolygon(p);
		}
	    }
	}

	// Reached only for leaf nodes or when a fallback triangle was drawn, because both image
	// branches above return first.
	if (node.getComponentDescription().isDamaged()) {
	    g.drawImage(KioskCanvas.damageImage, x-30,y-15,null);
	}
    }

    /**
     * General function to paint a node in the tree.
     * Each node knows how to paint itself and how to compute the required size for display.
     *
     * @param g the current Graphics context
     * @param isInspector false to draw the node in the disabled color
     * @param ComponentSelectableList reference to the Vector containing all the ComponentSelectable
     *                       references associated with each Node drawn on the KioskCanvas
     * @param x <B>starting</B> x value on the Canvas to use for this node.
     * @param y <B>starting</B> y value on the Canvas to use for this node.
     * @return the end y value on the Canvas where the node was drawn.
     */

    public int paintNode(Graphics g, boolean isInspector, Vector ComponentSelectableList, int x, int y) {
	int index;

	// Builds childCache if it is still null, so the expanded-children loop below can call
	// childCache.size().
	verify();

	Color markerColor;

	RegNode n;
	String s = "";
	if (!isInspector) {
	    markerColor = disabledColor;
	} else {
	    if (! node.isSelectable()) {
		markerColor = nonSelectableColor;
	    } else {
		markerColor = Node.markerColor;
	    }
	}

	paintMarker(g, expand, markerColor, x, y);

	if (!isInspector) {
	    g.setColor(disabledColor);
	} else {
	    if (! node.isSelectable()) {
		g.setColor(nonSelectableColor);
	    } else if (this == nodeSelected) {  // Is this the only selected node?
		g.setColor(selectColor);
	    } else if (this == nodeSelected) {
		g.setColor(selectColor);
	    } else {
		g.setColor(fontColor);
	    }
	}

	s = node.toString();

	// Each painted row is added after its parent's row, so the list order matches top-to-bottom
	// screen order.
	n = new RegNode(this, x, y);
	ComponentSelectableList.addElement(n);
	g.drawString(s, x, y);

	// Children are painted only for selectable, non-leaf, expanded nodes. For example, a parent at
	// y=20 with two leaf children paints them at y=38 and y=56 with x indented by 15, and returns
	// 56.
	if (node.isSelectable() && (! node.isLeaf()) && (expand)) {
	    int endY = y;
	    int count = childCache.size();
	    Node currentChild;
	    for (index = 0; index < count; index++) {
		currentChild = ((Node)childCache.elementAt(index));
		endY = currentChild.paintNode(g, isInspector,
					      ComponentSelectableList,
					      x + nodeIndent,
					      endY + nodeLeading);
	    }
	    return endY;
	} else {
	    return y;
	}
    }

    /**
     * Throws away and rebuilds the children, so child Nodes come back collapsed unless their ID is
     * in collapse and useExpand is true. Every matching node becomes nodeSelected in turn, so the
     * last match in depth-first order wins.
     */
    public void refresh(Vector collapse, boolean useExpand) {
	childCache = null;
	verify();
	if (collapse.contains(node.getComponentDescription().getID())) {
	    if (useExpand) {
		expand = true;
	    }

	    nodeSelected = this;
	}

	int childCount = childCache.size();
	for (int index = 0; index < childCount; index++) {
	    ((Node)childCache.elementAt(index)).refresh(collapse, useExpand);
	}
    }

    /**
     * Height is nodeLeading for each visible row, and width is the widest indent plus text width.
     * Children are counted for any expanded non-leaf node.
     */
    public Dimension requiredSize(FontMetrics fm, int indent) {
	verify();

	String s = node.toString();
	if (s == null) {
	    s = Localizer.resolve("<L ProdRegResources.NoDisplayName>");
	}

	int height;
	int width;
	height = 0 + nodeLeading;
	width =  0 + indent + fm.stringWidth(s);

	if (! node.isLeaf() && (expand)) {
	    int childCount = childCache.size();
	    Node currentChild;

	    for (int index = 0; index < childCount; index++) {
		currentChild = ((Node)childCache.elementAt(index));
		Dimension d = currentChild.requiredSize(fm, indent + nodeIndent);
		height += d.height;
		if (d.width > width) {
		    width = d.width;
		}
	    }
	}
	
	return new Dimension(width, height);
    }
    
    /**
     * Runs only while childCache is null. Returning early leaves it empty rather than null, so
     * nothing is retried until refresh(). Child IDs with no description found are skipped.
     */
    private void verify() {
	if (childCache == null) {
	    childCache = new Vector();

	    ComponentReference referenceList[];
	    ComponentDescription temp;

	    Vector componentList = new Vector();
      
	    if ((node.getComponentDescription()) == null) {
		return;
	    }

	    referenceList = node.getComponentDescription().getChildren();
	    if (referenceList == null) {
		return;
	    }

	    // Look up the description of each referenced child

	    for (int index = 0; index < referenceList.length; index++) {
		temp = ComponentDescriptionLookup.get(referenceList[index].getID());
		if (temp != null) {
		    componentList.addElement(temp);
		} else {
		    if (ProdReg.debug) {
			String str = node.getComponentDescription().getID();
			System.out.println("warning: could not find"       +
					   "child of "                 +             
					   str                         +          
					   "with id "                  +  
					   referenceList[index].getID()+
					   " could not be found");
		    }
		}
	    }

	    // Child Nodes are created in the order Utils.alphaCache returns.
	    componentList = Utils.alphaCache(componentList);
	    int count = componentList.size();
	    ComponentDescription componentDescription;
	    ProdRegTreeNode childNode;

	    for (int index = 0; index < count; index++) {
		//get the child at the current index.
		componentDescription = (ComponentDescription)componentList.elementAt(index);
		childNode = new ProdRegTreeNode(componentDescription);
		
		// New children start collapsed.
		Node tmpTreeNode = new Node(childNode, false);

		childCache.addElement(tmpTreeNode);
	    }
	}
    }
}

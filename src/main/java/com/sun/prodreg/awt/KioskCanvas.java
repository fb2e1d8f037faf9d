/*
 * Draws a list of root Node trees on a double-buffered canvas and turns mouse clicks into
 * expansion and selection. paint renders into an offscreen image only when the size differs from
 * oldSize, so a click resets oldSize to 0x0 to force a redraw. _paint rebuilds treeDisplay, the
 * list of visible rows, and mouseClicked indexes it by line to find the clicked RegNode. A click
 * left of that row's x goes to leftAction, which notifies the ExpansionListeners, toggles
 * expansion, resizes and revalidates. Any other click goes to rightAction, which only reports the
 * selection.
 */
package com.sun.prodreg.awt;

import com.sun.prodreg.event.ExpansionEvent;
import com.sun.prodreg.event.ExpansionListener;
import com.sun.prodreg.event.NoExpansionException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

public class KioskCanvas extends ComponentSelectableViewComponent 
{

    static int fontSize = 12;
    /**
     * These images are static, so the most recently constructed canvas sets them for every
     * instance.
     */
    static Image closeImage = null;
    static Image openImage = null;
    static Image damageImage = null;

    MediaTracker imageTrack = null;
    Image bufferImage = null;
    Graphics bufferGraphics = null;

    private Cursor currentCursor = getCursor();
    public final static Cursor HAND_CURSOR =
      Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    public final static Cursor DEFAULT_CURSOR =
      Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /**
     * These hold the size of the current offscreen image and are compared against getSize to
     * decide whether it must be recreated.
     */
    int currentHeight = 0; //Any initial value should work.
    int currentWidth = 0; //Any initial value should work.

    /**
     * Rows are filled in by paintNode during _paint, with list index equal to display line, so the
     * list reflects the last render.
     */
    Vector treeDisplay = new Vector();

    Vector raw = null;
    Vector eListeners = new Vector();

    private Image offscreen;

    /**
     * This is the size last rendered into offscreen. Assigning a fresh 0x0 Dimension makes the
     * next paint redraw everything.
     */
    private Dimension oldSize;

    static class MouseKit extends MouseAdapter {
	private final KioskCanvas canvas;

	MouseKit(KioskCanvas canvas) {
	    this.canvas = canvas;
	}

	public void mouseClicked(MouseEvent event) {
	    int x = event.getX();
	    int y = event.getY();
	    int mouseLine = canvas.mouseLine(y);

	    if (mouseLine < 0)
		return;
	    // A line past the last row counts as a click in the empty area below the tree.
	    if (mouseLine > canvas.treeDisplay.size() - 1) {
		//
		// Clicked below the tree,
		// deselect anything selected
		//
		if (Node.nodeSelected != null) {
		    Node.nodeSelected = null;
		    canvas.oldSize = new Dimension(0,0);
		    canvas.repaint();
		}
		return;
	    }
	    RegNode node = (RegNode)canvas.treeDisplay.elementAt(mouseLine);
	    // Clicking a non-selectable row does nothing, and the current selection stays.
	    if (!node.node.getTreeNode().isSelectable())
	      return;
	    Node.nodeSelected = node.node;
	    canvas.oldSize = new Dimension(0,0);
	    canvas.repaint();
	    // Clicks left of the row's x, where the expansion icon sits, toggle expansion; clicks
	    // elsewhere only select.
	    if (x < node.x)
		canvas.leftAction(node.node);
	    else
		canvas.rightAction(node.node);
	}
    }

    public KioskCanvas(Vector roots,Image open, Image close, Image damage)
    {
	super();
	damageImage = damage;
	raw = roots;
	// If setup throws, the trace is printed and construction still completes; _paint skips waiting
	// when imageTrack is null.
	try {
	    addMouseListener(new MouseKit(this));
	    imageTrack = new MediaTracker(this);
	    closeImage = close;
	    openImage = open;
	    if (close != null)
		imageTrack.addImage(closeImage,1);
	    if (open != null)
		imageTrack.addImage(openImage,2);
	    if (damage != null)
		imageTrack.addImage(damageImage,3);
	} catch (Exception exception) {
	    exception.printStackTrace();
	}
    }

    private void _paint(Graphics g) {
	int startNode = 0;

	if (imageTrack != null) {
	    try {
		// This blocks the painting thread until every tracked image has loaded.
		imageTrack.waitForAll();
	    } catch (InterruptedException e) {
		System.out.println("Problem waiting for images to load...");
	    }
	}

	g.setColor(Node.fontColor);

	Node node;

	//
	// Clear out labels list
	//
	treeDisplay.removeAllElements();

	for (Enumeration e = raw.elements(); e.hasMoreElements();) {

	    node        = (Node) e.nextElement();

	    // The value paintNode returns, plus nodeLeading, becomes the starting position for the
	    // next root, so roots stack downward.
	    startNode   = node.paintNode(g,isEnabled(),treeDisplay,
					 20,startNode + Node.nodeLeading);
	}
    }

    public void addExpansionListener(ExpansionListener eListener) {
	// Adding the same listener twice has no effect.
	if (!eListeners.contains(eListener)) eListeners.addElement(eListener);
    }

    public void console(String string) {
	System.out.println(string);
    }

    public Dimension getMinimumSize() 
    {
	return getPreferredSize();
    }

    public Dimension getPreferredSize() {
	int     width  = 0;
	int     height = 0;
	Node node;
	Dimension nodeDimension;
	FontMetrics fontMetrics;
	Font font = getFont();

	if (font != null) {
	    fontMetrics = getFontMetrics(font);

	    for (Enumeration e = raw.elements(); e.hasMoreElements();){
    
		node = (Node) e.nextElement();
		nodeDimension = node.requiredSize (fontMetrics,Node.nodeIndent);
		height += nodeDimension.height;
		if (nodeDimension.width > width)
		    width = nodeDimension.width;
	    }
	    // Two pixels are added to each dimension as a margin. Without a font the size cannot be
	    // measured, so an InternalError is thrown.
	    return new Dimension(width+2,height+2);
	} else {
	    throw new InternalError("no Font for KioskCanvas");
	}
    }

    public void leftAction(Node node) {
	try {
	    // The event carries the state the node is about to take. A listener may throw
	    // NoExpansionException to veto it, in which case the catch skips the toggle, the resize
	    // and componentSelected.
	    ExpansionEvent expansionEvent = new 
		ExpansionEvent(node.getTreeNode().getComponentDescription(),!node.expand);
	    for (int i = 0; i < eListeners.size(); i++) {
		((ExpansionListener)eListeners.elementAt(i)).expanding(expansionEvent);
	    }
	    // if there is ever a veto, this will be trashed.
	    node.expand = !node.expand;
	    int h, w;
	    Dimension dim = getSize();
	    w = dim.width;
	    h = getPreferredSize().height;
	    // The height follows the tree's new preferred height while the width is kept.
	    setSize(new Dimension(w, h));
	    validate();
	    // The loop body is empty: each step moves to the parent and validates it, all the way up
	    // to the top container.
	    for (Component component = this; 
		 (component = component.getParent()) != null; 
		 component.validate()) {
	    }
	    repaint();
	    componentSelected(node.getTreeNode().getComponentDescription());
	} catch (NoExpansionException e) {}
    }
 
    int mouseLine(int y) {
	//
	// Make clicking within nodeLeading/2
	// above and below act like on top of line
	//
	int line = (y - (Node.nodeLeading/2)) / Node.nodeLeading;
	return(line);
    }

    public void paint(Graphics g) {
      Dimension d = getSize();
      // A new offscreen image is created whenever the canvas is resized, and the old one is
      // flushed to release its resources.
      if ((offscreen == null) ||
	  ((d.width != currentWidth) || (d.height != currentHeight))) {
	if (offscreen != null)
	  offscreen.flush();
	offscreen = createImage(d.width, d.height);
	currentWidth = d.width;
	currentHeight = d.height;
      }
      // When the size is unchanged, the existing offscreen picture is copied as-is without calling
      // _paint.
      if (!d.equals(oldSize)) {
	oldSize = d;
	Graphics offscreenGraphics = offscreen.getGraphics();
	offscreenGraphics.setColor(getBackground());
	offscreenGraphics.fillRect(0, 0, d.width, d.height);
	offscreenGraphics.setColor(getForeground());
	_paint(offscreenGraphics);
	offscreenGraphics.dispose();
      }
      g.drawImage(offscreen, 0, 0, this);
    }

    public void refresh(Vector vector, boolean hard) {
	// The call is forwarded to every root node in list order.
	for (int i = 0; i < raw.size(); i++) {
	    ((Node)raw.elementAt(i)).refresh(vector, hard);
	}
    }

    public void removeExpansionListener(ExpansionListener eListener) {
	if (eListeners.contains(eListener)) eListeners.removeElement(eListener);
    }

    public void rightAction(Node node) {
	componentSelected(node.getTreeNode().getComponentDescription());
    }

    /**
     * After the enabled state changes, the canvas repeats leftAction's layout steps: it keeps the
     * width, takes the preferred height, and validates itself and its ancestors.
     */
    public void setEnabled(boolean enable) {
	super.setEnabled(enable);
	int h, w;
	Dimension dim = getSize();
	w = dim.width;
	h = getPreferredSize().height;
	setSize(new Dimension(w, h));
	validate();
	for (Component component = this; 
	     (component = component.getParent()) != null; 
	     component.validate()) {
	}
	repaint();
    }
}

/*
 * Shows a product tree as a scrollable KioskCanvas built from one root node, and passes listener
 * registration, refresh and enabling on to that canvas.
 */
package com.sun.prodreg.awt;

import com.sun.prodreg.core.ProdRegTreeNode;
import com.sun.prodreg.event.ExpansionListener;
import com.sun.prodreg.view.ComponentSelectableViewListener;
import com.sun.prodreg.view.TreeView;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.util.Vector;

public class AWTTreeView extends Panel implements TreeView {

  private KioskCanvas csv = null;

  public AWTTreeView(ProdRegTreeNode root_node) {
    // Toolkit.getImage returns at once and the image loads later; the image is handed to the
    // canvas as its fourth argument.
    Image damage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/damage.gif"));

    Node root = new Node(root_node, true);

    // The canvas takes a Vector of roots, so the one wrapped root goes into a one-element Vector.
    Vector roots = new Vector();
    roots.addElement(root);

    csv = new KioskCanvas(roots, null, null, damage);

    // Scroll bars appear only when the canvas outgrows the pane, and each vertical arrow click
    // moves 20 pixels.
    ScrollPane sp = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    Adjustable spa = sp.getVAdjustable();
    spa.setUnitIncrement(20);
    sp.add(csv);

    setLayout(new BorderLayout());
    add(sp, "Center");
  }

  public void addComponentSelectableViewListener(ComponentSelectableViewListener l) {
    if (csv != null)
      csv.addComponentSelectableViewListener(l);
  }

  public void addExpansionListener(ExpansionListener l) {
    if (csv != null)
      csv.addExpansionListener(l);
  }

  /**
   * refreshes the view.
   */
  public void refresh(Vector components, boolean removeAllChildren) {
    csv.refresh(components, removeAllChildren);
  }

  public void removeComponentSelectableViewListener(ComponentSelectableViewListener l) {
    if (csv != null)
        csv.removeComponentSelectableViewListener(l);
  }

  public void removeExpansionListener(ExpansionListener l) {
    if (csv != null)
      csv.removeExpansionListener(l);
  }

  /**
   * The canvas is set as well, so the panel and the tree it shows keep one enabled state.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    csv.setEnabled(enabled);
  }
}

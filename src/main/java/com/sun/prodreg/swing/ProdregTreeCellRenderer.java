package com.sun.prodreg.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * ProdReg Tree Cell Renderer
 */
public class ProdregTreeCellRenderer extends DefaultTreeCellRenderer {
    private Image damageImage = null;

    public ProdregTreeCellRenderer(Image damageImage) {
	super();
	this.damageImage = damageImage;
    }

    /**
     * Configures the renderer based on the passed in components.
     * Non-selectable nodes are drawn in light gray, damaged nodes
     * get the damage icon.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
    boolean sel, boolean expanded, boolean leaf, int row,
    boolean hasFocus) {
	
	// Grab our icons so that we can restore them after the update is done
	Icon leafIcon = this.getLeafIcon();
	Icon openIcon = this.getOpenIcon();
	Icon closedIcon = this.getClosedIcon();
	Color textNonSelectionColor = this.getTextNonSelectionColor();
	Color textSelectionColor = this.getTextSelectionColor();
	Color bgNonSelectionColor = this.getBackgroundNonSelectionColor();
	Color bgSelectionColor = this.getBackgroundSelectionColor();
	Color borderSelectionColor = this.getBorderSelectionColor();
	Color bgColor = this.getBackground();

	// Retrieve component values we need for render purposes
	JTreeComponentDescriptionWrapper descWrapper = (JTreeComponentDescriptionWrapper)value;
	// Requires every node to have a ComponentDescription.
	boolean isDamaged = descWrapper.getTreeNode().getComponentDescription().isDamaged();
	boolean isSelectable = descWrapper.getTreeNode().isSelectable();

	// The renderer is one component reused for every row, so anything changed here must be reset
	// after the super call or it would carry over to later rows. A non-selectable node is drawn
	// grey even when damaged, and does not get the damage icon.
	if (!isSelectable) {
	    this.setTextNonSelectionColor(Color.lightGray);
	    this.setTextSelectionColor(Color.lightGray);
	    this.setBackground(Color.white);
	    this.setBackgroundNonSelectionColor(Color.white);
	    this.setBackgroundSelectionColor(Color.white);
	    this.setBorderSelectionColor(Color.lightGray);
	} else if (isDamaged) {
	    this.setLeafIcon(new ImageIcon(damageImage));
	    this.setOpenIcon(new ImageIcon(damageImage));
	    this.setClosedIcon(new ImageIcon(damageImage));
	}

	// The super call copies the temporary colours and icons onto the returned component.
	Component retval = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

	if (!isSelectable) {
	    this.setTextNonSelectionColor(textNonSelectionColor);
	    this.setTextSelectionColor(textSelectionColor);
	    this.setBackgroundNonSelectionColor(bgNonSelectionColor);
	    this.setBackgroundSelectionColor(bgSelectionColor);
	    this.setBorderSelectionColor(borderSelectionColor);
	    this.setBackground(bgColor);
	}

	// Restore the default icons
	if (isDamaged) {
	    this.setLeafIcon(leafIcon);
	    this.setOpenIcon(openIcon);
	    this.setClosedIcon(closedIcon);
	}

	return retval;
    }
}

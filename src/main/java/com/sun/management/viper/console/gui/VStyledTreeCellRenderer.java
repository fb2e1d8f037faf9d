package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a scope node in the navigation tree with its text, small icon and tool tip, in the
 * console's body font. A selected node is drawn selected only while the tree holds the console's
 * current selection (the selected flag is the "vconsole.currentselection" value).
 */
public class VStyledTreeCellRenderer extends DefaultTreeCellRenderer {

    protected VConsoleProperties properties = null;
    protected String selectedFlag = null;

    public void setProperties(VConsoleProperties properties) {
        this.properties = properties;
    }

    public void setSelectedFlag(String flag) {
        selectedFlag = flag;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        if (selected && properties != null && selectedFlag != null) {
            selected = selectedFlag.equals(properties.getProperty("vconsole.currentselection"));
        }
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (ResourceManager.bodyFont != null) {
            setFont(ResourceManager.bodyFont);
        }
        if (value instanceof VScopeNode) {
            VScopeNode node = (VScopeNode)value;
            if (node.getSmallIcon() != null) {
                setIcon(node.getSmallIcon());
            }
            setToolTipText(node.getToolTipText());
        }
        return this;
    }
}

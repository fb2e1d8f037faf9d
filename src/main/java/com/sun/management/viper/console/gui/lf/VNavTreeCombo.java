/*
 * Lists every node of the data model's scope tree in a drop-down and keeps the selection in step
 * with the console's "vconsole.scopeselected" events. setModel rebuilds the list from a preorder
 * walk, so parents come before their children.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A drop-down of every node of the scope tree (indented by depth); it follows the scope
 * selection.
 */
public class VNavTreeCombo extends JComboBox implements VConsoleActionListener {

	public VNavTreeCombo() {
		setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof VScopeNode) {
					VScopeNode n = (VScopeNode)value;
					setText(n.getText());
					setIcon(n.getSmallIcon());
					// Indents by 12 pixels per level, so a node at level 2 starts 24 pixels in.
					setBorder(new javax.swing.border.EmptyBorder(0, 12 * n.getLevel(), 0, 0));
				}
				return this;
			}
		});
	}

	public void setModel(VDataModel model) {
		removeAllItems();
		if (model == null || model.getRoot() == null) {
			return;
		}
		// The root comes first, then each subtree in turn; a null model or root leaves the list
		// empty.
		Enumeration e = ((VScopeNode)model.getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			addItem(e.nextElement());
		}
	}

	public VScopeNode getSelectedNode() {
		return (VScopeNode)getSelectedItem();
	}

	public void consoleAction(VConsoleEvent e) {
		// Other events, and a payload that is not a scope node, leave the selection alone.
		if (e.getID().equals("vconsole.scopeselected") && e.getPayload() instanceof VScopeNode) {
			setSelectedItem(e.getPayload());
		}
	}
}

/*
 * Declares selection and navigation over the nodes shown in a view: selecting by node, by index
 * interval or all at once, stepping to the next or previous node, mapping a node to its index, and
 * reading the selection as nodes or indexes.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VScopeNode;

import java.util.Vector;

public interface VDisplayModel {
	public void addSelectedNode(VScopeNode node);
  public void addSelectionInterval(int start, int end);
	public void clearSelection();
	public int getIndexForViewNode(VScopeNode node);
	public VScopeNode getNextViewNode(VScopeNode node);
	public int getNodeCount();
	public VScopeNode getPreviousViewNode(VScopeNode node);
	public int[] getSelectedIndexes();
	public VScopeNode getSelectedNavigationNode();
  public Vector getSelectedNodes();
	public int getSelectionMode();
	public boolean isSelectedIndex(int index);
	public boolean isSelectionEmpty();  
	public void removeSelectedNode(VScopeNode node);
  public void removeSelectionInterval(int start, int end);
  public void selectAll();
  public void setSelectedNodes(Vector nodes);
  public void setSelectionInterval(int start, int end);
}

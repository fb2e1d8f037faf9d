/*
 * Declares a filter or find panel that applies its criteria under a root node to give a Vector of
 * matches, can be cleared, enabled or switched to find mode, and is wired to an option pane,
 * action and properties.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.util.Vector;

import javax.swing.Action;

public interface VFilter {
  public Vector applyFilter(VScopeNode root);
  public void clearFilter();
	public boolean getFilterEnabled();
	public boolean getFindMode();
	public void setFilterAction(Action action);
	public void setFilterEnabled(boolean value);
	public void setFindMode(boolean value);
	public void setOptionPane(VOptionPane pane);
	public void setProperties(VConsoleProperties p);
}

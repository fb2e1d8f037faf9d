package com.sun.admin.patchmgr.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * This interface allows listeners to listen to the events on
 * navigation selections of the tree.
 */
public interface NavigationSelectionListener {
  /**
   * Called with the tree's newly selected scope node.
   */
  public void valueChanged(VScopeNode node);
}

/*
 * Declares a tree node for configuration entries. Children are read by index or by enumeration and
 * edited with insert and remove. Each node has a parent link, a name, a description, a scope
 * string, and a small and a large icon.
 */
package com.sun.management.viper;

import java.util.Enumeration;

import javax.swing.ImageIcon;

public interface VConfigurationNode {

  public Enumeration children();
  public boolean getAllowsChildren();
  public VConfigurationNode getChildAt(int index);
  public int getChildCount();
  public String getDescription();
  public int getIndex(VConfigurationNode node);
  public ImageIcon getLargeIcon();
  public String getName();
  public VConfigurationNode getParent();
  public String getScope();
  public ImageIcon getSmallIcon();
  public void insert(VConfigurationNode child, int index);
  public boolean isLeaf();
  public void remove(int index);
  public void remove(VConfigurationNode node);
  public void removeFromParent();
  public void setParent(VConfigurationNode parent);
  public void setUserObject(Object userObject);

}

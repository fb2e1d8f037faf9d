/*
 * Declares the operations of a configuration tree node. Part of it walks and edits the parent and
 * child structure. The rest reads and sets display attributes: name, description, icons,
 * background image, scope and whether the node shows in the tree. Icons and the background image
 * can each be set from a URL or from a location string, and a background image is always set
 * together with a scope.
 */
package com.sun.management.viperimpl.console.config;

import java.net.URL;
import java.util.Enumeration;

public interface VConfigurationNode {
	VConfigurationNode getChildAt(int index);
	Enumeration children();
	boolean getAllowsChildren();
	int getChildCount();
	VConfigurationNode getParent();
	int getIndex(VConfigurationNode node);
	void insert(VConfigurationNode child, int index);
	void remove(int index);
	void remove(VConfigurationNode node);
	void removeFromParent();
	boolean isLeaf();
	void setParent(VConfigurationNode newParent);
	void setUserObject(Object object);
	String getName();
	String getDescription();
	URL getLargeIcon();
	URL getSmallIcon();
	URL getBackgroundImage();
	boolean getTreeDisplay();

	String getBackgroundImageLocation();
	String getScope();
	void setName(String name);
	void setDescription(String description);
	void setScope(String scope);
	void setLargeIcon(URL largeIconURL);
	void setSmallIcon(URL smallIconURL);
	void setLargeIcon(String smallIconLocation);
	void setSmallIcon(String smallIconLocation);
	void setBackgroundImage(URL backgroundImageURL, String scope);
	void setBackgroundImage(String backgroundImageLocation, String scope);
	void setTreeDisplay(boolean val);
}

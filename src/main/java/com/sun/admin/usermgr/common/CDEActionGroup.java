package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;

/**
 * A folder of the desktop's application manager: its name, its path, the action files it holds
 * and the folder it is in. Groups sort by path; any group serves as the comparator.
 */
public class CDEActionGroup implements Serializable, Comparator {

    private String name;
    private String path;
    private HashSet actions;
    private CDEActionGroup parent;

    public CDEActionGroup(String name, String path, HashSet actions, CDEActionGroup parent) {
	this.name = name;
	this.path = path;
	this.actions = actions;
	this.parent = parent;
    }

    public String getName() {
	return name;
    }

    public String getPath() {
	return path;
    }

    public HashSet getActions() {
	return actions;
    }

    public CDEActionGroup getParent() {
	return parent;
    }

    public int compare(Object a, Object b) {
	return ((CDEActionGroup) a).path.compareTo(((CDEActionGroup) b).path);
    }

    public String toString() {
	return name;
    }
}

package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * A desktop action as the desktop's action database lists it: its name, the file it was loaded
 * from and its keys (ICON, EXEC_STRING, ...). Actions sort by name; any action serves as the
 * comparator.
 */
public class CDEAction implements Serializable, Comparator {

    private String name;
    private String file;
    private Hashtable keys = new Hashtable();

    public CDEAction(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public String getFile() {
	return file;
    }

    public void setFile(String file) {
	this.file = file;
    }

    public void setKeyValue(String key, String value) {
	keys.put(key, value);
    }

    public String getValue(String key) {
	return (String) keys.get(key);
    }

    public int compare(Object a, Object b) {
	return ((CDEAction) a).name.compareTo(((CDEAction) b).name);
    }

    public String toString() {
	return name;
    }
}

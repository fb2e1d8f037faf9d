package com.sun.admin.usermgr.common;

import java.io.Serializable;

/**
 * A group of privileges shown together: its title, the name prefix of its privileges (e.g.
 * "file_") and its help text.
 */
public class PrivilegeGroup implements Serializable {

    private String title;
    private String prefix;
    private String help;

    public PrivilegeGroup(String title, String prefix, String help) {
	this.title = title;
	this.prefix = prefix;
	this.help = help;
    }

    public String getTitle() {
	return title;
    }

    public String getPrefix() {
	return prefix;
    }

    public String getHelp() {
	return help;
    }

    public boolean contains(String privilege) {
	return privilege.startsWith(prefix);
    }

    public String toString() {
	return title;
    }
}

/*
 * Holds Unix-style permission digits for owner, group and world, which default to 7, 5 and 5. It
 * also remembers whether any setter has changed a value.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;

public class Permissions implements Serializable, Cloneable {
	public static final int NO_PERMISSIONS = 0;
	public static final int READ_ONLY = 5;
	public static final int READ_WRITE = 7;

	int owner = READ_WRITE;
	int group = READ_ONLY;
	int world = READ_ONLY;

	/**
	 * A field-by-field copy is complete because every field is a primitive; the copy also carries
	 * over havePermsChanged.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public boolean equals(Permissions perms) {
		if ((owner == perms.getOwner()) &&
		    (group == perms.getGroup()) && 
		    (world == perms.getWorld()))
			return true;
		else
			return false;

	}

	 public void setOwner(int value) {
	 	// Compares before assigning, so setting the same value leaves the flag alone; once true,
	 	// the flag is never cleared.
	 	havePermsChanged |= (owner != value);
	 	owner = value;
	 }

	 public int getOwner() {
	 	return owner;
	 }

	 public void setGroup(int value) {
	 	havePermsChanged |= (group != value);
	 	group = value;
	 }

	 public int getGroup() {
	 	return group;
	 }

	 public void setWorld(int value) {
	 	havePermsChanged |= (world != value);
	 	world = value;
	 }

	 public int getWorld() {
	 	return world;
	 }

	 /**
	  * Concatenates the three values written in decimal, so the defaults give "755"; only values 0
	  * to 7 yield one octal digit each.
	  */
	 public String getPermissions() { //string in octal mode
	 	return Integer.toString(owner) + Integer.toString(group) + Integer.toString(world);
	 }

	private boolean havePermsChanged = false;

	public boolean getHavePermsChanged() {
		return havePermsChanged;
	}
}

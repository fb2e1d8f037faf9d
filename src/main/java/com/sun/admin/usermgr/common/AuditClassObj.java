package com.sun.admin.usermgr.common;

import java.io.Serializable;

/**
 * An audit class as a user's audit flags name it: its short name (audit_class), its long name
 * (the description), whether success (flag 1), failure (2) or both (0) are audited, and whether
 * it is an exception (^) to a wider class.
 */
public class AuditClassObj implements Serializable {

    private String shortName;
    private String longName;
    private int flag = 0;
    private boolean except = false;

    public AuditClassObj(String shortName, String longName) {
	this.shortName = shortName;
	this.longName = longName;
    }

    /** One entry of an audit_user list, e.g. "lo", "+ad", "-fw" or "^-lo". */
    public static AuditClassObj parse(String entry) {
	String s = entry.trim();
	boolean except = s.startsWith("^");
	if (except)
	    s = s.substring(1);
	int flag = 0;
	if (s.startsWith("+")) {
	    flag = 1;
	    s = s.substring(1);
	} else if (s.startsWith("-")) {
	    flag = 2;
	    s = s.substring(1);
	}
	AuditClassObj c = new AuditClassObj(s, null);
	c.setFlag(flag);
	c.setExcept(except);
	return c;
    }

    /** The audit_user form of this entry. */
    public String toString() {
	return (except ? "^" : "") + (flag == 1 ? "+" : (flag == 2 ? "-" : "")) + shortName;
    }

    public String getShortName() {
	return shortName;
    }

    public String getLongName() {
	return longName;
    }

    public void setLongName(String longName) {
	this.longName = longName;
    }

    public int getFlag() {
	return flag;
    }

    public void setFlag(int flag) {
	this.flag = flag;
    }

    public boolean getExcept() {
	return except;
    }

    public void setExcept(boolean except) {
	this.except = except;
    }
}

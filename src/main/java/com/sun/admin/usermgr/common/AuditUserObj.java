/*
 * Keeps a user's audit always and never lists as comma strings, turns them into AuditClassObj
 * arrays through split and back through join, and can fill both lists from the colon form in one
 * constructor.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A user's audit_user entry: the classes always audited and those never audited, each a comma
 * list of audit_class entries (see AuditClassObj).
 */
public class AuditUserObj implements Serializable, Cloneable {

    private String userName;
    private String alwaysList = "";
    private String neverList = "";

    public AuditUserObj() {
    }

    public AuditUserObj(String userName) {
	this.userName = userName;
    }

    /** From the "always:never" form. */
    public AuditUserObj(String userName, String audit) {
	this.userName = userName;
	// Only the first colon splits the text: "lo,ad:fw" gives always "lo,ad" and never "fw", and
	// with no colon the whole text becomes the always list.
	int i = audit.indexOf(':');
	setAlwaysList(i < 0 ? audit : audit.substring(0, i));
	setNeverList(i < 0 ? "" : audit.substring(i + 1));
    }

    public Object clone() {
	try {
	    // A shallow copy is a full copy here, because every field is a String.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    return null;
	}
    }

    public String getUserName() {
	return userName;
    }

    public String getAlwaysList() {
	return alwaysList;
    }

    public String getNeverList() {
	return neverList;
    }

    /**
     * Null is stored as "", so these setters never leave split a null list.
     */
    public void setAlwaysList(String list) {
	alwaysList = (list == null) ? "" : list;
    }

    public void setNeverList(String list) {
	neverList = (list == null) ? "" : list;
    }

    public void setAlwaysList(AuditClassObj[] list) {
	alwaysList = join(list);
    }

    public void setNeverList(AuditClassObj[] list) {
	neverList = join(list);
    }

    public AuditClassObj[] getAlwaysListArray() {
	return split(alwaysList);
    }

    public AuditClassObj[] getNeverListArray() {
	return split(neverList);
    }

    /**
     * Each entry's toString adds its ^, + or - marks, so {lo, +ad} joins to "lo,+ad"; a null or
     * empty array gives "".
     */
    private static String join(AuditClassObj[] list) {
	StringBuffer b = new StringBuffer();
	for (int i = 0; list != null && i < list.length; i++) {
	    if (b.length() > 0)
		b.append(',');
	    b.append(list[i].toString());
	}
	return b.toString();
    }

    /**
     * StringTokenizer drops empty pieces, so "lo,,ad" gives two entries and "" gives an empty
     * array.
     */
    private static AuditClassObj[] split(String list) {
	StringTokenizer t = new StringTokenizer(list, ",");
	AuditClassObj[] a = new AuditClassObj[t.countTokens()];
	for (int i = 0; i < a.length; i++)
	    a[i] = AuditClassObj.parse(t.nextToken());
	return a;
    }
}

/*
 * Compares two AuthAttrObj by authorization name, putting a null name before any other name and
 * treating two null names as equal.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.sort.Compare;

/**
 * Orders authorizations by name.
 */
public class AuthAttrCompare implements Compare {

    public int doCompare(Object a, Object b) {
	String n1 = ((AuthAttrObj) a).getAuthName();
	String n2 = ((AuthAttrObj) b).getAuthName();
	if (n1 == null)
	    return (n2 == null) ? 0 : -1;
	return (n2 == null) ? 1 : n1.compareTo(n2);
    }
}

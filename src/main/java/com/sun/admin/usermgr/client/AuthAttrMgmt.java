package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.usermgr.common.AuthAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * The authorizations of a right as a list of entries, in name order: every authorization the
 * scope defines, marked granted when the right's profile holds it (by name, or through a
 * "prefix.*" it holds), and grantable when the administrator holds it with its grant right
 * ("prefix.grant" or a "*" that covers it). setAuthEntries turns the entries back into the
 * profile's authorizations.
 */
public class AuthAttrMgmt {

    private VUserMgr theApp;
    private ProfAttrObj profAttr;
    private String rightName;
    private AuthAttrModelEntry[] authEntries;

    /**
     * @param profAttr the right's profile, or null for a new right (nothing granted)
     * @param mode how the entries are used (1: a right's authorizations)
     */
    public AuthAttrMgmt(VUserMgr theApp, ProfAttrObj profAttr, int mode, String rightName)
	    throws AdminException {
	this.theApp = theApp;
	this.profAttr = profAttr;
	this.rightName = rightName;
	AuthAttrObj[] auths = theApp.getAuthListCache();
	if (auths == null) {
	    auths = theApp.getUserMgr().getAuthAttrList();
	    theApp.setAuthListCache(auths);
	}
	auths = auths.clone();
	Arrays.sort(auths, new Comparator() {
	    public int compare(Object a, Object b) {
		return ((AuthAttrObj) a).getAuthName().compareTo(((AuthAttrObj) b).getAuthName());
	    }
	});
	String[] held = (profAttr == null) ? null : profAttr.getAuthNames();
	String[] admin = theApp.getAdminAuthCache();
	if (admin == null) {
	    admin = theApp.getUserMgr().getUserAuths(theApp.getAuthenticatedUser());
	    theApp.setAdminAuthCache(admin);
	}
	authEntries = new AuthAttrModelEntry[auths.length];
	for (int i = 0; i < auths.length; i++) {
	    String name = auths[i].getAuthName();
	    authEntries[i] = new AuthAttrModelEntry(auths[i], covers(held, name, false),
		covers(admin, name, true));
	}
    }

    /**
     * Whether the list covers name: by name, by a "prefix.*" or "*" above it, or, for granting,
     * by the "prefix.grant" of its own level.
     */
    private static boolean covers(String[] list, String name, boolean grant) {
	for (int i = 0; list != null && i < list.length; i++) {
	    String a = list[i];
	    if (a.equals("*"))
		return true;
	    if (a.endsWith(".*") && name.startsWith(a.substring(0, a.length() - 1)))
		return true;
	    if (!grant && a.equals(name))
		return true;
	    if (grant && a.endsWith(".grant")) {
		String prefix = a.substring(0, a.length() - "grant".length());
		if (name.startsWith(prefix))
		    return true;
	    }
	}
	return false;
    }

    public AuthAttrModelEntry[] getAuthEntries() {
	return authEntries;
    }

    /**
     * A copy of the right's profile (a new one for a new right) holding the granted entries: a
     * granted header as "prefix.*", covering the entries below it, the other granted entries by
     * name.
     */
    public ProfAttrObj setAuthEntries(AuthAttrModelEntry[] entries) {
	authEntries = entries;
	ProfAttrObj p = (profAttr == null) ? new ProfAttrObj(rightName)
	    : (ProfAttrObj) profAttr.clone();
	Vector names = new Vector();
	String coveredBy = null;
	for (int i = 0; i < entries.length; i++) {
	    String name = entries[i].getName();
	    if (coveredBy != null && name.startsWith(coveredBy))
		continue;
	    coveredBy = null;
	    if (!entries[i].isGranted())
		continue;
	    if (entries[i].isHeader()) {
		names.addElement(name + "*");
		coveredBy = name;
	    } else {
		names.addElement(name);
	    }
	}
	p.setAuthNamesVector(names);
	return p;
    }
}

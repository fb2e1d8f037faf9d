/*
 * Wraps one user_attr entry: a user name, a qualifier and, through ExtAttrObj, a set of named
 * multi-valued attributes. The add, delete and set methods for auths, profiles and roles all call
 * the superclass's attribute methods under fixed keys. Cardinality and user type are read back as
 * the first value of their attribute. checkAuthName decides whether the stored auths grant a name,
 * either exactly or through a wildcard or grant entry higher in the dot-separated hierarchy, and
 * checkAuthGrant builds on it.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AttrObj;
import com.sun.admin.cis.common.ExtAttrObj;

import java.util.StringTokenizer;
import java.util.Vector;

public class UserAttrObj extends ExtAttrObj
    implements Cloneable
{
    /**
     * userName stays null unless a constructor or setUserName supplies it; every constructor sets
     * qualifier to "".
     */
    private String      userName = null;
    private String      qualifier = null;

    public static final String SOLARIS_USER = "normal";
    public static final String SOLARIS_ROLE = "role";
    public static final String SOLARIS_AUTHS = "auths";
    public static final String SOLARIS_CARDINALITY = "cardinality";
    public static final String SOLARIS_MUTEX = "mutex";
    public static final String SOLARIS_PROFILES = "profiles";
    public static final String SOLARIS_USERTYPE = "type";
    public static final String SOLARIS_ROLES = "roles";
    public static final String SOLARIS_PREFIX = "solaris";
    public static final String SOLARIS_DOT = ".";
    public static final String SOLARIS_ALL = "*";
    public static final String SOLARIS_GRANT = "grant";
    public static final String SOLARIS_ROLE_MEMBERS = "members";
    public static final int SOLARIS_CARDINALITY_INFINITY = 0;

    /**
     * Create a UserAttrObj without initialization.
     */
    public UserAttrObj() {
        qualifier = "";
    }

    public UserAttrObj(String name) {
        userName = name;
        qualifier = "";
    }

    /**
     * Only this constructor calls initAttrs, which stores type as the type attribute.
     */
    public UserAttrObj(String name, String type) {
        userName = name;
        qualifier = "";
        initAttrs(type);
    }

    public void addAuthNames(String name) {
        addAttribute(SOLARIS_AUTHS, name);
    }

    public void addAuthNames(String[] names) {
        addAttribute(SOLARIS_AUTHS, names);
    }

    public void addProfNames(String name) {
        addAttribute(SOLARIS_PROFILES, name);
    }

    public void addProfNames(String[] names) {
        addAttribute(SOLARIS_PROFILES, names);
    }

    public void addRoleNames(String name) {
        addAttribute(SOLARIS_ROLES, name);
    }

    public void addRoleNames(String[] names) {
        addAttribute(SOLARIS_ROLES, names);
    }

    /**
     * Needs both the name itself and the grant auth of its parent. For
     * "solaris.admin.usermgr.write", idx becomes "solaris.admin.usermgr." and both the name and
     * "solaris.admin.usermgr.grant" must pass checkAuthName. A name with no dot, or whose last dot
     * is at position 0, gets ".grant" appended whole, so "solaris" checks "solaris.grant". A null
     * name gives false.
     */
    public boolean checkAuthGrant(String name) {
        boolean checkOK = false;
        if (name != null) {
            String idx = "";
            int pos = name.lastIndexOf('.');
            if (pos > 0)
                idx = name.substring(0,pos+1);
            else
                idx = name.concat(SOLARIS_DOT);
            /* replace the last component with "grant" */
            String grant = idx.concat(SOLARIS_GRANT);

            if (checkAuthName(name) && checkAuthName(grant))
                checkOK = true;
        }
        return checkOK;
    }

    public boolean checkAuthName(String name) {
        Vector names = getAttribute(SOLARIS_AUTHS);
        int count = 0;
        // With no auths attribute, nothing is granted.
        if (names == null) return false;

        /* check for the specific case */
        if (names.contains(name)) return true;

        /* check for the wildcard case(s) */
        StringTokenizer tokens = new StringTokenizer(name, ".");
        // count is the number of parent prefixes to try: "solaris.admin.usermgr.read" has four
        // tokens, so three prefixes are checked.
        count = tokens.countTokens() - 1;

        /*
         * if there is only the key prefix i.e. "solaris", then
         * we have no match because we've already checked the
         * complete solaris. wildcard.
         */
        if (count < 1) return false;

	/* check for the grant permission case */
	String grantPerm = "*";
	// For a grant auth, the walk looks for a parent's grant, such as "solaris.admin.grant",
	// instead of a wildcard, so holding "solaris.*" does not satisfy a grant check.
	if (name.endsWith(UserAttrObj.SOLARIS_DOT + UserAttrObj.SOLARIS_GRANT))
		grantPerm = UserAttrObj.SOLARIS_GRANT;

        String auth = "";
        // Builds prefixes from the root down and stops at the first match. For
        // "solaris.admin.usermgr.read" it tries "solaris.*", "solaris.admin.*" and
        // "solaris.admin.usermgr.*". The last token is never used, because the full name was
        // already checked exactly.
        for (int i = 0; i < count; i++) {
            /* walk up the hierarchy looking for a wildcard match */
            auth = auth.concat((String) tokens.nextElement() +
                    SOLARIS_DOT);
            if (names.contains(auth.concat(grantPerm)))
                return true;
        }

        return false;
    }

    /**
     * With any true, one granted name is enough; with any false, all must be granted. An empty
     * array therefore gives false when any is true and true otherwise.
     */
    public boolean checkAuthName(String[] names, boolean any) {
	/* boolean AND or OR of the list of strings */
	if (any) {
	    for (int i = 0; i < names.length; i++) {
		if (checkAuthName(names[i]))
		    return true;
	    }
	    return false;
	} else {
	    for (int i = 0; i < names.length; i++) {
		if (!checkAuthName(names[i]))
		    return false;
	    }
	    return true;
	}
    }

    /**
     * Builds a fresh object with the same user name and qualifier, then hands it to ExtAttrObj's
     * clone(Object) to fill in the attribute part.
     */
    public Object clone() {
        UserAttrObj newobj = new UserAttrObj(userName);
        newobj.setQualifier(qualifier);
        super.clone(newobj);
        return newobj;
    }

    public void debugPrint() {
        System.out.println("Authorization attributes for " + userName);
        System.out.println("   qual:  " + qualifier);
        super.debugPrint();
    }

    public void delAuthNames(String name) {
        delAttribute(SOLARIS_AUTHS, name);
    }

    public void delAuthNames(String[] names) {
        delAttribute(SOLARIS_AUTHS, names);
    }

    public void delProfNames(String name) {
        delAttribute(SOLARIS_PROFILES, name);
    }

    public void delProfNames(String[] names) {
        delAttribute(SOLARIS_PROFILES, names);
    }

    public void delRoleNames(String name) {
        delAttribute(SOLARIS_ROLES, name);
    }

    public void delRoleNames(String[] names) {
        delAttribute(SOLARIS_ROLES, names);
    }

    /**
     * userName is compared null-safely, the qualifier with equals, and the attributes through
     * ExtAttrObj's equals.
     */
    public boolean equals(UserAttrObj obj) {
        if (userName == null ? obj.getUserName() != null
                : !userName.equals(obj.getUserName()))
            return false;
        if (!qualifier.equals(obj.getQualifier()))
            return false;
        if (!super.equals(obj))
            return false;
        return true;
    }

    public String[] getAuthNames() {
        return getAttributeArray(SOLARIS_AUTHS);
    }

    public Vector getAuthNamesVector() {
        return getAttribute(SOLARIS_AUTHS);
    }

    /**
     * Parses only the first stored value: "3" gives 3, while a missing attribute or a value
     * Integer cannot parse, such as "x", gives SOLARIS_CARDINALITY_INFINITY, which is 0.
     */
    public int getCardinality() {
        Vector tmp = getAttribute(SOLARIS_CARDINALITY);
        int rval = SOLARIS_CARDINALITY_INFINITY;
        if (tmp != null && tmp.size() > 0) {
            String card = (String)tmp.elementAt(0);
            try {
                Integer ival = new Integer(card);
                rval = ival.intValue();
            } catch (NumberFormatException ex) {
            }
        }
        return rval;
    }

    public String[] getProfNames() {
        return getAttributeArray(SOLARIS_PROFILES);
    }

    public Vector getProfNamesVector() {
        return getAttribute(SOLARIS_PROFILES);
    }

    public String getQualifier() {
        return qualifier;
    }

    public String[] getRoleNames() {
        return getAttributeArray(SOLARIS_ROLES);
    }

    public Vector getRoleNamesVector() {
        return getAttribute(SOLARIS_ROLES);
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        /* attribute is multivalue, but type is only one value */
        Vector tmp = getAttribute(SOLARIS_USERTYPE);
        // With no type stored, the entry is treated as a normal user.
        if (tmp != null && tmp.size() > 0)
            return (String)tmp.elementAt(0);
        else
            return SOLARIS_USER;
    }

    private void initAttrs(String type) {
        // Puts the AttrObj straight into the inherited attrSet under the type key instead of
        // calling setAttribute.
        AttrObj obj = new AttrObj(SOLARIS_USERTYPE);
        obj.set(type);
        attrSet.put(SOLARIS_USERTYPE, obj);
        return;
    }

    public void setAuthNames(String[] names) {
        setAttribute(SOLARIS_AUTHS, names);
    }

    public void setAuthNamesVector(Vector names) {
        setAttribute(SOLARIS_AUTHS, names);
    }

    public void setCardinality(int card) {
        // Stored as a decimal string so that getCardinality can parse it back; 0 round-trips as
        // SOLARIS_CARDINALITY_INFINITY.
        setAttribute(SOLARIS_CARDINALITY, Integer.toString(card));
        return;
    }

    public void setProfNames(String[] names) {
        setAttribute(SOLARIS_PROFILES, names);
    }

    public void setProfNamesVector(Vector names) {
        setAttribute(SOLARIS_PROFILES, names);
    }

    public void setQualifier(String newQualifier) {
        qualifier = newQualifier;
    }

    public void setRoleNames(String[] names) {
        setAttribute(SOLARIS_ROLES, names);
    }

    public void setRoleNamesVector(Vector names) {
        setAttribute(SOLARIS_ROLES, names);
    }

    public void setUserName(String newName) {
        userName = newName;
    }

    public void setUserType(String type) {
        setAttribute(SOLARIS_USERTYPE, type);
    }


    /** The same user_attr entry: its user name equals the other's (false when either is null). */
    public boolean matches(UserAttrObj userattr) {
        return (userName != null) && (userattr != null) && userName.equals(userattr.getUserName());
    }
}

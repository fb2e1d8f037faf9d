package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.wbem.solarisprovider.usermgr.auths.AuthAttrObj;
import com.sun.wbem.solarisprovider.usermgr.auths.SolarisAuthAttrTable;
import com.sun.wbem.solarisprovider.usermgr.profs.SolarisProfAttrTable;
import com.sun.wbem.solarisprovider.usermgr.users.UserAttrObj;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Checks the extended attributes about to be written to user_attr or prof_attr: the keys are
 * ones user_attr knows, and every authorization and profile newly named exists in the scope's
 * auth_attr and prof_attr.
 */
public class UserAttrUtil {

    private static final String[] USER_ATTR_KEYS = {
	"type", "auths", "profiles", "roles", "members", "project", "cardinality",
	"mutex", "defaultpriv", "limitpriv", "lock_after_retries", "idlecmd",
	"idletime", "min_label", "clearance"
    };

    private String scope;

    public UserAttrUtil(String scope) {
	this.scope = scope;
    }

    /** Every key of the entry must be a user_attr key. */
    public void validateUserAttrKeys(UserAttrObj userAttr) throws UserException {
	Enumeration keys = userAttr.attrSet.keys();
	while (keys.hasMoreElements()) {
	    String key = (String)keys.nextElement();
	    boolean known = false;
	    for (int i = 0; i < USER_ATTR_KEYS.length; i++)
		known |= USER_ATTR_KEYS[i].equals(key);
	    if (!known)
		throw new UserException("EXM_UAU_BADKEY", key);
	}
    }

    /** Each authorization in newAttr and not in oldAttr must be in auth_attr. */
    public void validateAuthNames(ExtAttrObj oldAttr, ExtAttrObj newAttr)
	throws UserException {
	String[] names = added(oldAttr, newAttr, "auths");
	if (names.length == 0)
	    return;
	AuthAttrObj[] known;
	try {
	    known = new SolarisAuthAttrTable(scope).listAuthAttributes();
	} catch (Exception e) {
	    throw new UserException("EXM_UAU_DB1", scope, e);
	}
	for (int i = 0; i < names.length; i++) {
	    String name = names[i];
	    // "a.b.*" and "a.b.grant" stand for the authorizations under "a.b."
	    String prefix = null;
	    if (name.endsWith(".*") || name.endsWith(".grant"))
		prefix = name.substring(0, name.lastIndexOf('.') + 1);
	    boolean found = false;
	    for (int k = 0; known != null && k < known.length && !found; k++) {
		String a = known[k].getAuthName();
		found = a != null
		    && (a.equals(name) || (prefix != null && a.startsWith(prefix)));
	    }
	    if (!found)
		throw new UserException("EXM_UAU_BADAUTH", name);
	}
    }

    /** Each profile in newAttr and not in oldAttr must be in prof_attr. */
    public void validateProfNames(ExtAttrObj oldAttr, ExtAttrObj newAttr)
	throws UserException {
	String[] names = added(oldAttr, newAttr, "profiles");
	if (names.length == 0)
	    return;
	SolarisProfAttrTable profTable = new SolarisProfAttrTable(scope);
	for (int i = 0; i < names.length; i++) {
	    Object prof;
	    try {
		prof = profTable.readProfAttr(names[i]);
	    } catch (Exception e) {
		throw new UserException("EXM_UAU_DB1", scope, e);
	    }
	    if (prof == null)
		throw new UserException("EXM_UAU_BADPROF", names[i]);
	}
    }

    /** The values of key in newAttr that oldAttr (null for none) does not hold. */
    static String[] added(ExtAttrObj oldAttr, ExtAttrObj newAttr, String key) {
	Vector result = new Vector();
	Vector newVals = newAttr == null ? null : newAttr.getAttribute(key);
	Vector oldVals = oldAttr == null ? null : oldAttr.getAttribute(key);
	if (newVals != null) {
	    for (Enumeration e = newVals.elements(); e.hasMoreElements();) {
		Object v = e.nextElement();
		if (v != null && ((String)v).length() > 0
		    && (oldVals == null || !oldVals.contains(v)))
		    result.addElement(v);
	    }
	}
	String[] out = new String[result.size()];
	result.copyInto(out);
	return out;
    }
}

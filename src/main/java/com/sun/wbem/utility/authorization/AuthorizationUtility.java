package com.sun.wbem.utility.authorization;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Answers rights questions from the RBAC databases: /etc/user_attr (a user's or role's auths,
 * profiles and roles), /etc/security/prof_attr (a profile's auths and nested profiles),
 * /etc/security/auth_attr (the defined authorization names) and /etc/security/policy.conf
 * (AUTHS_GRANTED and PROFS_GRANTED, held by every user). An authorization ending in "*" covers
 * every name that starts with what precedes the "*", except the ".grant" names. The files are
 * read on each call, so a change is seen at once.
 */
public class AuthorizationUtility {

    // the databases read (a test points them at copies)
    static String userAttrFile = "/etc/user_attr";
    static String profAttrFile = "/etc/security/prof_attr";
    static String authAttrFile = "/etc/security/auth_attr";
    static String policyConfFile = "/etc/security/policy.conf";

    private static final String GRANT = "grant";

    /**
     * Returns whether the user (or role) holds the authorization, granted directly, through a
     * profile (nested profiles included) or to all users in policy.conf.
     */
    public static boolean checkAuthName(String user, String auth) {
	if (user == null || auth == null || auth.length() == 0) {
	    return false;
	}
	String[] held = collectAuths(user);
	for (int i = 0; i < held.length; i++) {
	    if (authMatch(held[i], auth)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns the authorizations the user holds as the databases name them (wildcards as
     * written), followed by each auth_attr name a wildcard covers.
     */
    public static String[] getUserAuths(String user) {
	String[] held = collectAuths(user);
	LinkedHashSet all = new LinkedHashSet();
	List defined = null;
	for (int i = 0; i < held.length; i++) {
	    all.add(held[i]);
	    if (held[i].endsWith("*")) {
		if (defined == null) {
		    defined = readNames(authAttrFile);
		}
		for (int j = 0; j < defined.size(); j++) {
		    String name = (String)defined.get(j);
		    if (authMatch(held[i], name)) {
			all.add(name);
		    }
		}
	    }
	}
	return (String[])all.toArray(new String[all.size()]);
    }

    /**
     * Returns the user's profiles: those of user_attr, the profiles they name in turn, then the
     * PROFS_GRANTED profiles of policy.conf.
     */
    public static String[] getUserProfs(String user) {
	Set profs = collectProfs(user, readAttrs(profAttrFile, 4));
	return (String[])profs.toArray(new String[profs.size()]);
    }

    /** Returns the roles user_attr lets the user assume. */
    public static String[] getRoleNames(String user) {
	Map entry = (Map)readAttrs(userAttrFile, 4).get(user);
	List roles = split(entry == null ? null : (String)entry.get("roles"));
	return (String[])roles.toArray(new String[roles.size()]);
    }

    private static String[] collectAuths(String user) {
	LinkedHashSet auths = new LinkedHashSet();
	Map policy = readPolicy();
	auths.addAll(split((String)policy.get("AUTHS_GRANTED")));
	Map entry = (Map)readAttrs(userAttrFile, 4).get(user);
	if (entry != null) {
	    auths.addAll(split((String)entry.get("auths")));
	}
	Map profAttrs = readAttrs(profAttrFile, 4);
	Object[] profs = collectProfs(user, profAttrs).toArray();
	for (int i = 0; i < profs.length; i++) {
	    Map prof = (Map)profAttrs.get(profs[i]);
	    if (prof != null) {
		auths.addAll(split((String)prof.get("auths")));
	    }
	}
	return (String[])auths.toArray(new String[auths.size()]);
    }

    private static Set collectProfs(String user, Map profAttrs) {
	LinkedHashSet profs = new LinkedHashSet();
	Map entry = (Map)readAttrs(userAttrFile, 4).get(user);
	if (entry != null) {
	    addProfs(split((String)entry.get("profiles")), profAttrs, profs);
	}
	addProfs(split((String)readPolicy().get("PROFS_GRANTED")), profAttrs, profs);
	return profs;
    }

    private static void addProfs(List names, Map profAttrs, Set profs) {
	for (int i = 0; i < names.size(); i++) {
	    String name = (String)names.get(i);
	    if (profs.add(name)) {
		Map prof = (Map)profAttrs.get(name);
		if (prof != null) {
		    addProfs(split((String)prof.get("profiles")), profAttrs, profs);
		}
	    }
	}
    }

    /**
     * Whether a held authorization covers the one asked for: the same name, or a name ending in
     * "*" whose prefix the asked one starts with, when the asked one is not a grant.
     */
    static boolean authMatch(String held, String auth) {
	if (held.equals(auth)) {
	    return true;
	}
	if (!held.endsWith("*")) {
	    return false;
	}
	if (!auth.startsWith(held.substring(0, held.length() - 1))) {
	    return false;
	}
	return !auth.substring(auth.lastIndexOf('.') + 1).equals(GRANT);
    }

    private static List split(String list) {
	ArrayList names = new ArrayList();
	if (list != null) {
	    StringTokenizer st = new StringTokenizer(list, ",");
	    while (st.hasMoreTokens()) {
		String name = st.nextToken().trim();
		if (name.length() > 0) {
		    names.add(name);
		}
	    }
	}
	return names;
    }

    /** KEY=value lines of policy.conf. */
    private static Map readPolicy() {
	HashMap policy = new HashMap();
	List lines = readLines(policyConfFile);
	for (int i = 0; i < lines.size(); i++) {
	    String line = (String)lines.get(i);
	    int eq = line.indexOf('=');
	    if (eq > 0) {
		String value = line.substring(eq + 1).trim();
		if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
		    value = value.substring(1, value.length() - 1);
		}
		policy.put(line.substring(0, eq).trim(), value);
	    }
	}
	return policy;
    }

    /** The first field of each entry of a colon-separated database. */
    private static List readNames(String file) {
	ArrayList names = new ArrayList();
	List lines = readLines(file);
	for (int i = 0; i < lines.size(); i++) {
	    List fields = fields((String)lines.get(i));
	    if (((String)fields.get(0)).length() > 0) {
		names.add(fields.get(0));
	    }
	}
	return names;
    }

    /**
     * Maps the first field of each entry to its key=value attributes (the field at attrField,
     * "key=value;key=value"). The first entry of a name counts.
     */
    private static Map readAttrs(String file, int attrField) {
	HashMap entries = new HashMap();
	List lines = readLines(file);
	for (int i = 0; i < lines.size(); i++) {
	    List fields = fields((String)lines.get(i));
	    String name = (String)fields.get(0);
	    if (name.length() == 0 || entries.containsKey(name)) {
		continue;
	    }
	    HashMap attrs = new HashMap();
	    if (fields.size() > attrField) {
		StringTokenizer st = new StringTokenizer((String)fields.get(attrField), ";");
		while (st.hasMoreTokens()) {
		    String kv = st.nextToken();
		    int eq = kv.indexOf('=');
		    if (eq > 0) {
			attrs.put(kv.substring(0, eq).trim(), kv.substring(eq + 1));
		    }
		}
	    }
	    entries.put(name, attrs);
	}
	return entries;
    }

    /** Splits an entry at the colons that are not escaped with a backslash. */
    private static List fields(String line) {
	ArrayList fields = new ArrayList();
	StringBuffer field = new StringBuffer();
	for (int i = 0; i < line.length(); i++) {
	    char c = line.charAt(i);
	    if (c == '\\' && i + 1 < line.length()) {
		field.append(line.charAt(++i));
	    } else if (c == ':') {
		fields.add(field.toString());
		field.setLength(0);
	    } else {
		field.append(c);
	    }
	}
	fields.add(field.toString());
	return fields;
    }

    /** The entries of a file: comments and blank lines dropped, "\" continuations joined. */
    private static List readLines(String file) {
	ArrayList lines = new ArrayList();
	BufferedReader in = null;
	try {
	    in = new BufferedReader(new FileReader(file));
	    StringBuffer entry = new StringBuffer();
	    String line;
	    while ((line = in.readLine()) != null) {
		if (line.endsWith("\\")) {
		    entry.append(line.substring(0, line.length() - 1));
		    continue;
		}
		entry.append(line);
		String text = entry.toString().trim();
		entry.setLength(0);
		if (text.length() > 0 && !text.startsWith("#")) {
		    lines.add(text);
		}
	    }
	} catch (IOException e) {
	    // a database that is missing or unreadable grants nothing
	} finally {
	    try {
		if (in != null) {
		    in.close();
		}
	    } catch (IOException e) {
	    }
	}
	return lines;
    }
}

/*
 * Keeps a name and a table of attribute strings. Null or empty values remove the key instead of
 * being stored, so each attribute getter returns "" when its attribute is unset.
 * putAttributeString parses a "key=value;" string into the table, and getAttributeString writes
 * the table back in the fixed KEYS order, leaving out empty values. sl_set is stored as a single
 * comma-joined string.
 */
package com.sun.admin.hostmgr.common;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A security template of the Trusted Extensions tnrhtp table: its name and its attributes
 * (host_type, doi, min_sl, max_sl, def_label, sl_set), written "key=value;key=value;".
 */
public class TemplateData implements java.io.Serializable, Cloneable {

    public static final int MAX_VALID_DOI = Integer.MAX_VALUE;

    /**
     * This order drives getAttributeString. Keys outside this list are still stored by
     * putAttributeString but are never written back.
     */
    private static final String[] KEYS = {"host_type", "doi", "min_sl", "max_sl", "def_label", "sl_set"};

    private String templateName = "";
    private java.util.Hashtable attrs = new java.util.Hashtable();

    public TemplateData() {
    }

    public String getTemplateName() { return templateName; }
    public void setTemplateName(String s) { templateName = (s == null) ? "" : s.trim(); }

    public void put(String key, String value) {
	if (value == null || value.length() == 0)
	    attrs.remove(key);
	else
	    attrs.put(key, value);
    }

    private String get(String key) {
	String v = (String) attrs.get(key);
	return (v == null) ? "" : v;
    }

    public String getHostType() { return get("host_type"); }
    public void setHostType(String s) { put("host_type", s); }
    public String getDoi() { return get("doi"); }
    public void setDoi(String s) { put("doi", s); }
    public String getMinSL() { return get("min_sl"); }
    public void setMinSL(String s) { put("min_sl", s); }
    public String getMaxSL() { return get("max_sl"); }
    public void setMaxSL(String s) { put("max_sl", s); }
    public String getDefLabel() { return get("def_label"); }
    public void setDefLabel(String s) { put("def_label", s); }

    /**
     * Splits on commas and trims each part, so "a, b,,c" gives [a, b, c]. An unset sl_set gives an
     * empty vector.
     */
    public Vector getSLSet() {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(get("sl_set"), ",");
	while (st.hasMoreTokens())
	    v.addElement(st.nextToken().trim());
	return v;
    }

    public void setSLSet(Vector v) {
	put("sl_set", SLSetToString(v));
    }

    /**
     * Joins with commas and no spaces. A null or empty vector gives "", which makes setSLSet
     * remove sl_set.
     */
    public String SLSetToString(Vector v) {
	StringBuffer sb = new StringBuffer();
	if (v != null)
	    for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
		if (sb.length() > 0)
		    sb.append(',');
		sb.append(e.nextElement());
	    }
	return sb.toString();
    }

    /**
     * Reads the attributes of a tnrhtp entry ("key=value;…").
     */
    public void putAttributeString(String s) {
	// Earlier attributes are cleared first, so only the keys found in s remain.
	attrs.clear();
	StringTokenizer st = new StringTokenizer((s == null) ? "" : s, ";");
	while (st.hasMoreTokens()) {
	    String kv = st.nextToken();
	    int eq = kv.indexOf('=');
	    // eq > 0 skips parts without '=' or with an empty key, so "doi=1;=x;junk" keeps only doi.
	    // An empty value is dropped by put.
	    if (eq > 0)
		put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
	}
    }

    public String getAttributeString() {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < KEYS.length; i++)
	    if (get(KEYS[i]).length() > 0)
		sb.append(KEYS[i]).append('=').append(get(KEYS[i])).append(';');
	return sb.toString();
    }

    public Object clone() {
	TemplateData t = new TemplateData();
	t.templateName = templateName;
	// The clone gets its own table, so a later put on either object leaves the other unchanged.
	t.attrs = (java.util.Hashtable) attrs.clone();
	return t;
    }
}

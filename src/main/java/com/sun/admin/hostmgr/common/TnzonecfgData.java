/*
 * Holds one zone's settings as trimmed strings and its two multilevel port lists as Vectors of
 * strings. Each list can be set from a Vector or from a ';'-separated string, which split turns
 * into trimmed, non-empty entries. The ToString methods rebuild the string with join, so "a; ;b"
 * comes back as "a;b".
 */
package com.sun.admin.hostmgr.common;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An entry of the Trusted Extensions tnzonecfg table: a zone, its label, its policy match and
 * its multilevel ports, zone-local and shared, each "port[-port]/protocol" and ';'-separated.
 */
public class TnzonecfgData implements java.io.Serializable {

    public static final String GLOBAL_ZONE_NAME = "global";
    public static final String PROTOCOL_TCP = "tcp";
    public static final String PROTOCOL_UDP = "udp";

    private String zoneName = "";
    private String label = "";
    private String policyMatch = "";
    private Vector mlpLocal = new Vector();
    private Vector mlpShared = new Vector();

    public TnzonecfgData() {
    }

    public String getZoneName() { return zoneName; }
    public void setZoneName(String s) { zoneName = (s == null) ? "" : s.trim(); }
    public String getLabel() { return label; }
    public void setLabel(String s) { label = (s == null) ? "" : s.trim(); }
    public String getPolicyMatch() { return policyMatch; }
    public void setPolicyMatch(String s) { policyMatch = (s == null) ? "" : s.trim(); }
    public Vector getMLPLocal() { return mlpLocal; }
    /**
     * Keeps the caller's Vector itself rather than a copy, and the getter returns that same
     * object, so edits through either reference change this entry; null becomes an empty Vector.
     */
    public void setMLPLocal(Vector v) { mlpLocal = (v == null) ? new Vector() : v; }
    public void setMLPLocal(String s) { mlpLocal = split(s); }
    public Vector getMLPShared() { return mlpShared; }
    public void setMLPShared(Vector v) { mlpShared = (v == null) ? new Vector() : v; }
    public void setMLPShared(String s) { mlpShared = split(s); }
    public String MLPLocalToString() { return join(mlpLocal); }
    public String MLPSharedToString() { return join(mlpShared); }

    /**
     * StringTokenizer skips empty fields between ';' and null reads as "", so "80/tcp;;1-5/udp "
     * gives [80/tcp, 1-5/udp] and "" gives an empty Vector.
     */
    private static Vector split(String s) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer((s == null) ? "" : s, ";");
	while (st.hasMoreTokens()) {
	    String t = st.nextToken().trim();
	    if (t.length() > 0)
		v.addElement(t);
	}
	return v;
    }

    /**
     * Puts ';' only between elements, so an empty Vector gives "".
     */
    private static String join(Vector v) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < v.size(); i++) {
	    if (i > 0)
		sb.append(';');
	    sb.append(v.elementAt(i));
	}
	return sb.toString();
    }
}

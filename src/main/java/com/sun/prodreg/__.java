/*
 * Looks up localized strings in the ProdRegResources bundle and fills up to three {n} placeholders
 * with MessageFormat. initLocalizedResources must run before any lookup, because bundle starts
 * null.
 */
package com.sun.prodreg;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class __ {

	static ResourceBundle bundle;
	static MessageFormat mf = new MessageFormat("");

	public static String __(String s) {
		return bundle.getString(s);
	}
	public static String __(String s, String t) {
		return plugin(bundle.getString(s), new Object[] {t});
	}
	public static String __(String s, String t, String u) {
		return plugin(bundle.getString(s), new Object[] {t, u});
	}
	public static String __(String s, String t, String u, String v) {
		return plugin(bundle.getString(s), new Object[] {t, u, v});
	}

	public static void initLocalizedResources () {
		bundle = ResourceBundle.getBundle("com.sun.prodreg.ProdRegResources");
	}

	/**
	 * Reuses the one static MessageFormat, reapplying the pattern on every call.
	 */
	private static String plugin(String pat, Object[] pluggers) {
		mf.applyPattern(pat);
		StringBuffer sb = new StringBuffer();
		mf.format(pluggers, sb, null);
		return sb.toString();
	}
}

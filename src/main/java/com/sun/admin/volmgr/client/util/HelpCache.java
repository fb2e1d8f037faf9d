package com.sun.admin.volmgr.client.util;

import com.sun.admin.volmgr.common.Device;

import java.util.Hashtable;

/**
 * The help text shown for a device: the help page "html/<type>.html" of
 * its type, read once and kept; "html/index.html" where the type has none.
 */
public class HelpCache {

    private static Hashtable cache = new Hashtable();

    private HelpCache() {
    }

    public static synchronized String getHelpText(Device device) {
	String type = ((String)device.getProperty("type")).toLowerCase();
	String text = (String)cache.get(type);
	if (text == null) {
	    text = read("html/" + type + ".html");
	    if (text == null) {
		text = read("html/index.html");
	    }
	    if (text == null) {
		text = "";
	    }
	    cache.put(type, text);
	}
	return text;
    }

    private static String read(String name) {
	try (java.io.InputStream in =
		Util.getApp().getClass().getResourceAsStream(name)) {
	    if (in == null) {
		return null;
	    }
	    return new String(in.readAllBytes(), "UTF-8");
	} catch (java.io.IOException e) {
	    return null;
	}
    }
}

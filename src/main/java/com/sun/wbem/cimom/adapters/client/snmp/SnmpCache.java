package com.sun.wbem.cimom.adapters.client.snmp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.wbem.client.Debug;

/**
 * The SNMP map tables the adapter answers from, read from every *.map file of
 * /var/sadm/wbem/snmp/map/. A table starts with the line "Version 1.0"; each other line (but
 * blank ones and # comments) is "oid class property type", e.g.
 * "1.3.6.1.3.1.1.0 Solaris_LoadAverage OneMinute SnmpString". A table of another version is
 * skipped. write() reads the tables again (the management request "reread the cache").
 */
public class SnmpCache {

    private static final String MAP_DIRECTORY = "/var/sadm/wbem/snmp/map/";
    private static final String MAP_TABLE_SUFFIX = ".map";
    private static final String SNMP_MAP_TABLE_VERSION = "1.0";
    private static final String MAP_TABLE_VERSION_LABEL = "Version";

    private final SnmpImpl adapter;
    private final boolean debugOn;
    private Hashtable entries = new Hashtable();

    public SnmpCache(SnmpImpl adapter, boolean debugOn) {
	this.adapter = adapter;
	this.debugOn = debugOn;
	write();
    }

    /** The entry of the identifier (dotted, without a leading dot), or null. */
    public Object read(String oid) {
	return entries.get(oid.startsWith(".") ? oid.substring(1) : oid);
    }

    /** (Re)fills the cache from the map tables. */
    public synchronized void write() {
	Hashtable map = new Hashtable();
	File[] files = new File(MAP_DIRECTORY).listFiles();
	for (int i = 0; files != null && i < files.length; i++) {
	    if (files[i].getName().endsWith(MAP_TABLE_SUFFIX)) {
		readTable(files[i], map);
	    }
	}
	entries = map;
    }

    private void readTable(File file, Hashtable map) {
	try (BufferedReader in = new BufferedReader(new FileReader(file))) {
	    boolean versionSeen = false;
	    for (String line; (line = in.readLine()) != null;) {
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#")) {
		    continue;
		}
		StringTokenizer t = new StringTokenizer(line);
		if (!versionSeen) {
		    if (t.countTokens() != 2 || !t.nextToken().equals(MAP_TABLE_VERSION_LABEL)
			|| !t.nextToken().equals(SNMP_MAP_TABLE_VERSION)) {
			adapter.logError("SNMPA_103", "SNMPA_211", new String[] {file.getPath()});
			return;
		    }
		    versionSeen = true;
		    continue;
		}
		if (t.countTokens() != 4) {
		    adapter.logError("SNMPA_103", "SNMPA_212", new String[] {file.getPath(), line});
		    continue;
		}
		String oid = t.nextToken();
		if (oid.startsWith(".")) {
		    oid = oid.substring(1);
		}
		SnmpMapEntry e = new SnmpMapEntry(oid, t.nextToken(), t.nextToken(), t.nextToken());
		if (debugOn) {
		    Debug.trace3("SNMP map: " + e);
		}
		map.put(oid, e);
	    }
	} catch (Exception e) {
	    adapter.logException("SNMPA_103", "SNMPA_200", new String[] {file.getPath()}, e);
	}
    }
}

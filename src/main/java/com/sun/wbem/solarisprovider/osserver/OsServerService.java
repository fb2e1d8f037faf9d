/*
 * Collects the description of one OS service: four plain strings, set one at a time or together
 * through setValues, plus three lists of supported platforms, clusters and locales. Each list
 * starts null and is created on its first add. The array getters copy a list into a new String
 * array, or return null when nothing was ever added, so callers must handle null rather than an
 * empty array. dump prints every field to standard output and hands each non-null list to iterate.
 */
package com.sun.wbem.solarisprovider.osserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Holds the description of an OS service: architecture, OS, version,
 * supported platforms, clusters and locales.
 *
 */
class OsServerService {
    String isa;
    String implArchitecture;
    String os;
    String version;
    /**
     * These raw lists hold only String elements, and each stays null until its add method first
     * runs.
     */
    ArrayList locales;
    ArrayList clusters;
    ArrayList supportedPlatforms;

    public OsServerService() {
    }

    void addCluster(String s) {
	// A null cluster is dropped, so a null argument never creates the list or adds an entry.
	if (s == null) {
	    return;
	}
	if (clusters == null) {
	    clusters = new ArrayList();
	}
	clusters.add(s);
    }

    void addLocale(String s) {
	if (s == null) {
	    return;
	}
	if (locales == null) {
	    locales = new ArrayList();
	}
	locales.add(s);
    }

    void addSupportedPlatform(String s) {
	// Unlike addCluster and addLocale there is no null check here, so a null platform is stored
	// and later printed or returned as null.
	if (supportedPlatforms == null) {
	    supportedPlatforms = new ArrayList();
	}
	supportedPlatforms.add(s);
    }

    public void dump() {
	System.out.println("             isa: " + isa + "\n" +
			   "implArchitecture: " + implArchitecture + "\n" +
			   "              os: " + os + "\n" +
			   "         version: " + version);
	if (supportedPlatforms != null) {
	    iterate(supportedPlatforms.iterator(), "Supported platforms");
	}
	if (clusters != null) {
	    iterate(clusters.iterator(), "Clusters");
	}
	if (locales != null) {
	    iterate(locales.iterator(), "Locales");
	}
    }

    String[] getClusters() {
	if (clusters != null) {
	    // toArray fills a new array, so changes to the returned array do not touch this list.
	    return (String[])clusters.toArray(new String[0]);
	}
	return null;
    }

    String getImplArchitecture() {
	return implArchitecture;
    }

    String getIsa() {
	return isa;
    }

    String[] getLocales() {
	if (locales != null) {
	    return (String[])locales.toArray(new String[0]);
	}
	return null;
    }

    String getOs() {
	return os;
    }

    String[] getSupportedPlatforms() {
	if (supportedPlatforms != null) {
	    return (String[])supportedPlatforms.toArray(new String[0]);
	}
	return null;
    }

    String getVersion() {
	return version;
    }

    private void iterate(Iterator itr, String label) {
	// Nothing is printed for an empty iterator, not even the label; otherwise each element goes on
	// its own line, indented five spaces under the label.
	if (itr.hasNext()) {
	    System.out.println(label + ":");
	    do {
		String s = null;
		try {
		    s = (String)itr.next();
		} catch (NoSuchElementException ex) { // should not occur
		}
		System.out.println("     " + s);
	    } while (itr.hasNext());
	}
    }

    void setImplArchitecture(String s) {
	implArchitecture = s;
    }

    void setIsa(String s) {
	isa = s;
    }

    void setOs(String s) {
	os = s;
    }

    void setValues(String isa, String implArch, String os, String version) {
	this.isa = isa;
	this.os = os;
	this.version = version;
	this.implArchitecture = implArch;
    }

    void setVersion(String s) {
	version = s;
    }
}

/*
 * Finds the schema XML files on the class path and parses all of them before creating anything.
 * Then, namespace by namespace in first-seen order, it creates missing namespaces, sets qualifier
 * types and creates classes. files lists and sorts the resources, load parses and applies them,
 * createNameSpace makes each missing level of a namespace path, and add creates a class after its
 * superclass. Classes the repository already holds are left untouched.
 */
package com.sun.wbem.cimom;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.util.OldXMLParser;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads the schema at start: every *.xml under com/sun/wbem/cimom/schema/ on the class path,
 * one file per provider group (see the README there). Each DECLGROUP names its namespace
 * (created when missing); its qualifier declarations and classes go into the repository,
 * superclass first; a class the repository already holds is kept as it is.
 */
class SchemaLoader {

    static final String FOLDER = "com/sun/wbem/cimom/schema/";

    /** The names of the schema files, sorted. */
    static TreeSet files() throws Exception {
	// Sorted, so files load in path order whatever the class path order; a name present in several
	// class path entries is kept once.
	TreeSet names = new TreeSet();
	for (Enumeration e = SchemaLoader.class.getClassLoader().getResources(FOLDER);
	     e.hasMoreElements();) {
	    URL url = (URL) e.nextElement();
	    // Only file and jar URLs are read; resources under other protocols are skipped.
	    if (url.getProtocol().equals("file")) {
		String[] list = new File(url.toURI()).list();
		for (int i = 0; list != null && i < list.length; i++) {
		    if (list[i].endsWith(".xml")) {
			names.add(FOLDER + list[i]);
		    }
		}
	    } else if (url.getProtocol().equals("jar")) {
		JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
		for (Enumeration j = jar.entries(); j.hasMoreElements();) {
		    String n = ((JarEntry) j.nextElement()).getName();
		    // Only entries directly in the folder count: "com/sun/wbem/cimom/schema/a.xml" is
		    // taken, but ".../schema/sub/b.xml" is not, since a '/' follows the folder prefix.
		    if (n.startsWith(FOLDER) && n.endsWith(".xml") && n.indexOf('/', FOLDER.length()) < 0) {
			names.add(n);
		    }
		}
	    }
	}
	return names;
    }

    static void load(CIMOMServer cimom) throws Exception {
	// namespace -> (lower-case class name -> class), in file order
	Map classes = new LinkedHashMap();
	// Namespace to Vector of qualifier types, filled in step with classes so both maps always have
	// the same keys.
	Map qualifiers = new LinkedHashMap();
	for (Iterator i = files().iterator(); i.hasNext();) {
	    String name = (String) i.next();
	    XmlDocument doc;
	    try (InputStream in = SchemaLoader.class.getClassLoader().getResourceAsStream(name)) {
		InputSource src = new InputSource(in);
		src.setSystemId(name);
		doc = XmlDocument.createXmlDocument(src, false);
	    }
	    NodeList groups = doc.getElementsByTagName("DECLGROUP");
	    for (int g = 0; g < groups.getLength(); g++) {
		Element group = (Element) groups.item(g);
		String ns = "";
		NodeList parts = group.getElementsByTagName("NAMESPACE");
		for (int k = 0; k < parts.getLength(); k++) {
		    // Joins the NAMESPACE names with '/': NAME="root" then NAME="cimv2" gives
		    // "root/cimv2".
		    ns += (ns.length() > 0 ? "/" : "") + ((Element) parts.item(k)).getAttribute("NAME");
		}
		Map nsClasses = (Map) classes.get(ns);
		if (nsClasses == null) {
		    nsClasses = new LinkedHashMap();
		    classes.put(ns, nsClasses);
		    qualifiers.put(ns, new Vector());
		}
		NodeList decls = group.getElementsByTagName("QUALIFIER.DECLARATION");
		for (int k = 0; k < decls.getLength(); k++) {
		    ((Vector) qualifiers.get(ns)).addElement(OldXMLParser.getCIMQualifierType(decls.item(k)));
		}
		NodeList cls = group.getElementsByTagName("CLASS");
		for (int k = 0; k < cls.getLength(); k++) {
		    CIMClass cc = OldXMLParser.getCIMClass(cls.item(k));
		    // Keyed by lower-cased name, so a later definition of the same class in the same
		    // namespace replaces the earlier one but keeps its first position.
		    nsClasses.put(cc.getName().toLowerCase(), cc);
		}
	    }
	}
	// All files are parsed before this loop, so a superclass defined in a later file is still
	// found by add.
	for (Iterator i = classes.keySet().iterator(); i.hasNext();) {
	    String ns = (String) i.next();
	    createNameSpace(cimom, ns);
	    for (Enumeration e = ((Vector) qualifiers.get(ns)).elements(); e.hasMoreElements();) {
		// Qualifier types are set before any class of the namespace is created.
		cimom.setQualifierType(null, ns, (CIMQualifierType) e.nextElement());
	    }
	    Map nsClasses = (Map) classes.get(ns);
	    Map done = new LinkedHashMap();
	    for (Iterator c = nsClasses.values().iterator(); c.hasNext();) {
		add(cimom, ns, (CIMClass) c.next(), nsClasses, done);
	    }
	}
    }

    /** Creates the namespace and the ones above it where missing. */
    static void createNameSpace(CIMOMServer cimom, String ns) throws CIMException {
	Vector have = cimom.nameSpaces();
	String path = "";
	// Each prefix is checked: for "root/cimv2", "root" and then "root/cimv2" are created where
	// missing, compared case-insensitively with the list read once at the start.
	for (String part : ns.split("/")) {
	    path += (path.length() > 0 ? "/" : "") + part;
	    boolean found = false;
	    for (Enumeration e = have.elements(); e.hasMoreElements();) {
		found |= path.equalsIgnoreCase((String) e.nextElement());
	    }
	    if (!found) {
		cimom.createNameSpace(null, path);
	    }
	}
    }

    private static void add(CIMOMServer cimom, String ns, CIMClass cc, Map nsClasses, Map done)
	throws CIMException {
	String key = cc.getName().toLowerCase();
	if (done.containsKey(key)) {
	    return;
	}
	// Marked before recursing so that a superclass cycle ends instead of recursing forever.
	done.put(key, cc);
	String sup = cc.getSuperClass();
	// The superclass is created first only when it is among this namespace's parsed classes;
	// otherwise the class goes straight to createClass.
	if (sup != null && sup.length() > 0 && nsClasses.containsKey(sup.toLowerCase())) {
	    add(cimom, ns, (CIMClass) nsClasses.get(sup.toLowerCase()), nsClasses, done);
	}
	// a class the repository holds stays as it is, with its subclasses and instances
	if (cimom.ps.getClass(ns, cc.getName()) == null) {
	    cimom.createClass(null, ns, cc);
	}
    }
}

package com.sun.prodreg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class ClusterArticle extends PKGArticle {

    static PrintStream stderr = System.err;

    private static Vector orphanPKGs;
    private static Vector orphanClusters;
    private static Vector orphanMetaClusters;
    private static String metacluster;
    private static ClusterArticle theMetaCluster;
    private static String prodregPkgs;
    private static ClusterArticle osArticle;
    private static ClusterArticle otherSystem;
    private static ClusterArticle otherNonSystem;
    private static ClusterArticle prodregArticle;


    ClusterArticle(String s) throws RegException {
	super(s);
    }

    //
    //  ?? Integrity check on the metacluster
    //
    void assessDamage() {
	health = 3;
	int childCount = getChildCount();
	for (int i = 0; i < childCount; i++)
	    ((Article)getChild(i)).assessDamage();
    }


    // The cluster currently being parsed from the .clustertoc
    private static ClusterArticle me;


    private static void createAllInstalledPKGs() throws RegException {
	orphanPKGs = new Vector();
	prodregPkgs = "";
	File f = new File(ProdReg.getPkgRoot() + "/var/sadm/pkg");
	String[] pkgs = f.list();

	//
	//  No package directory: nothing to create.
	//
	if (pkgs == null) return;

	for (int i = 0; i < pkgs.length; i++) {
	    String pkg = pkgs[i];
	    // Packages already read from the registry are left where they are.
	    if (ProdReg.systemRegistry.readInPkgs.get(pkg) == null) {
		//
		// This PKG was not read from the registry.  So, create
		// an in memory package.
		//

		// System Package?
		if (pkg.endsWith("ws") && pkg.startsWith("SUNW") &&
		    (pkg.length() == 8 || pkg.length() == 6)) {
		    // System Package
		    PKGArticle pkgArticle = new PKGArticle(pkg);
		    ProdReg.systemRegistry.add(pkgArticle);
		    
		    /* Don't add these packages to the
		       'Other system Software' or 'Other non-system Software'
		       nodes.  Add them to the prodregPkgs list to be added to
		       the Prodreg node.
		    */
		    prodregPkgs += pkg + ' ';

		    // Set the parent of the PKG to the Product Registry Article
		    pkgArticle.setAttribute("parent", "prodreg.prodreg");
		
		} else {
		    // Non-System Package

		    //  Delay these; we don't know where they
		    //  belong until we've read the cluster file.
		    PKGArticle pkgArticle = new PKGArticle(pkg);
		    ProdReg.systemRegistry.add(pkgArticle);
		    orphanPKGs.addElement(pkgArticle);
		}		
	    }
	}
    }


    private static void createWellKnown() throws RegException {

	// Create the OS article
	osArticle = new ClusterArticle("prodreg.os");

	// Give it a dummy id. It needs to one so its descendants get ids
	// assigned. Since this article is transient, this id should go unused.
	osArticle.id = "999999999";

	osArticle.setAttribute("id", osArticle.id);
	osArticle.setAttribute("title", getOSTitle());
	osArticle.setAttribute("description",
			       __.__("solarisdesc"));
	osArticle.setAttribute("uninstall", "x");
	osArticle.setAttribute("vendor", __.__("sunmicro"));
	osArticle.setAttribute("vendorurl", "http://www.sun.com");
	ProdReg.systemRegistry.add(osArticle);

	// Create the Other system software article
	otherSystem = new ClusterArticle("prodreg.othersystem");

	// Give it a dummy id. It needs to one so its descendants get ids
	// assigned. Since this article is transient, this id should go unused.
	otherSystem.id = "999999999";

	otherSystem.setAttribute("id", otherSystem.id);
	otherSystem.setAttribute("title", __.__("othersystemsw"));
	otherSystem.setAttribute("description",
			       __.__("othersystemswdesc"));
	otherSystem.setAttribute("uninstall", "x");
	otherSystem.setAttribute("vendor", __.__("sunmicro"));
	otherSystem.setAttribute("vendorurl", "http://www.sun.com");
	ProdReg.systemRegistry.add(otherSystem);
	
	// Create the Other non-system software article
	otherNonSystem = new ClusterArticle("prodreg.othernonsystem");

	// Give it a dummy id. It needs to one so its descendants get ids
	// assigned. Since this article is transient, this id should go unused.
	otherNonSystem.id = "999999999";

	otherNonSystem.setAttribute("id", otherNonSystem.id);
	otherNonSystem.setAttribute("title", __.__("othersw"));
	otherNonSystem.setAttribute("description",
			       __.__("otherswdesc"));
	otherNonSystem.setAttribute("uninstall", "x");
	ProdReg.systemRegistry.add(otherNonSystem);

	// Create the Prod Registry article
	prodregArticle = new ClusterArticle("prodreg.prodreg");

	// Give it a dummy id. It needs to one so its descendants get ids
	// assigned. Since this article is transient, this id should go unused.
	prodregArticle.id = "999999999";

	prodregArticle.setAttribute("id", prodregArticle.id);
	prodregArticle.setAttribute("title", __.__("prodRegArticle"));
	prodregArticle.setAttribute("description", __.__("prodRegDesc"));
	prodregArticle.setAttribute("uninstall", "x");
	prodregArticle.setAttribute("pkgs", prodregPkgs);

	// Set install location to the Product Registry install location
	String pkgInstallLocation = System.getProperty("prodreg.home",
						       "/usr/bin/");

	// Reduce ./ and ../ to full path
	try {
	    pkgInstallLocation = (new File(pkgInstallLocation)).
		getCanonicalPath().toString();
	} catch (Exception e) {
	}
	prodregArticle.setAttribute("installlocation", pkgInstallLocation);
	prodregArticle.setAttribute("locationflags", "s");
	// buildDateRes must have at least 10 characters, and revise must create revisions[0] for the
	// next line.
	prodregArticle.revise(ProdReg.versionRes, 
			      ProdReg.buildDateRes.substring(0, 10));
	
	// Since we don't know the installation date of individual PKGs that
	// make up the Product Registry item just set the install date to
	// null.
	prodregArticle.revisions[0].installDate = Revision.nullDate.getTime();
	ProdReg.systemRegistry.add(prodregArticle);
	
	// Fill in the component article info
	osArticle.setAttribute("articles", otherSystem.mnemonic + ' ');

	String articleids = otherSystem.id + ' ';
	osArticle.setAttribute("articleids", articleids);
	otherSystem.setAttribute("parent", osArticle.mnemonic);

	String parentid = String.valueOf(osArticle.id);
	otherSystem.setAttribute("parentid", parentid);
    }


    //
    //  Manufacture a line that looks like
    //      " Solaris v2.6 (SunOS 5.6)   [REV]"
    //
    private static String getOSTitle() {
	try {
	    Properties p = new Properties();
	    InputStream i = new FileInputStream(ProdReg.getPkgRoot() +
		     "/var/sadm/system/admin/INST_RELEASE");
	    try {
		p.load(i);
	    } finally {
		i.close();
	    }
	    // Example: OS=Solaris, VERSION=2.6, REV=x gives " Solaris v2.6 (SunOS 5.6)   [x]". The 2.7
	    // check comes before VERSION is rewritten. A missing OS property throws and falls back to
	    // "Solaris".
	    if (p.getProperty("OS").equals("Solaris")) {
		// Release 2.7 is shown as Solaris 7
		if (p.getProperty("VERSION").equals("2.7"))
		    p.put("OS", "Solaris 7");
		String version = p.getProperty("VERSION");
		// v = version; numbers = corresponding SunOS version
		if (version.startsWith("2."))
		    p.put("VERSION", 'v' + version + " (SunOS 5." + 
			  version.substring(2) + ")");
	    }

	    return ' ' + p.getProperty("OS") + ' ' +
		p.getProperty("VERSION") + "   [" + 
		p.getProperty("REV") + ']';
	} catch (Exception e) {
	    stderr.println(__.__("readClusterPKGEr", e.toString()));
	    return "Solaris";
	}
    }


    //
    //  Attach a non-OS package to the cluster of a related metacluster
    //  package, or else append it to the other non-system software list.
    //
    private static String guessWhichCluster(PKGArticle pkg, String otherSoftware) {
	String abb = pkg.abbreviation;
	PKGArticle other = null;
	if (abb.startsWith("SUNW") && abb.length() >= 6) {
	    // Three tries for a related metacluster package, e.g. "SUNWabcde" tries "SUNWcde", then
	    // "SUNWbcde", then "SUNWdtcde". Only a match already in the metacluster counts.
	    other = PKGArticle.lookupPKG("SUNW" + abb.substring(6));
	    if (other == null) {
		other = PKGArticle.lookupPKG("SUNW" + abb.substring(5));
	    }
	    if (other == null) {
		other = PKGArticle.lookupPKG("SUNWdt" + abb.substring(6));
	    }
	}
	
	if (other != null && other.partOfMetaCluster) {
	    //  ?? check for null
	    String otherParent = other.getAttribute("parent", "");
	    Article otherParentArticle = Article.lookup(otherParent);
	    if (otherParentArticle != null) {
		pkg.setAttribute("parent", otherParent);
		String allPKGs = otherParentArticle.getAttribute("pkgs", "");
		allPKGs += pkg.abbreviation + ' ';
		otherParentArticle.setAttribute("pkgs", allPKGs);
	    } else {
		//  a hack
		stderr.println("pkg inference failed "+abb+' '+otherParent);
	    }
	    pkg.partOfOS = true;
	    pkg.partOfMetaCluster = true;
	} else {
	    otherSoftware += pkg.abbreviation + ' ';
	    pkg.setAttribute("parent", otherNonSystem.mnemonic);
	}
	// Strings are immutable, so the caller must keep this returned list.
	return otherSoftware;
    }


    public void load() {
	// There is no backing store for this article.
	// It gets entirely recreated every time the catalog
	// is read.
    }


    // The article is being marked part of the metacluster.
    // Iterate over pkgs in this article and mark them too.
    // The PKGs that we read in from the registry will already
    // be attached to their metacluster.  Make sure we haven't
    // reparented them in the second pass.
    private static void markOK(PKGArticle art) throws RegException {
	art.partOfMetaCluster = true;
	String pkgs = art.getAttribute("pkgs", "");
	StringTokenizer st = new StringTokenizer(pkgs, " ");
	// Recursion marks nested clusters as well as packages. Listed names not yet known are created
	// as OS and metacluster members and queued in orphanPKGs, so rearrange must call this before
	// it clears that list.
	while (st.hasMoreTokens()) {
	    String aPkg = st.nextToken();
	    PKGArticle pkgA = PKGArticle.lookupPKG(aPkg);
	    if (pkgA != null) {
		markOK(pkgA);
	    } else {
		pkgA = new PKGArticle(aPkg);
		pkgA.partOfOS = true;
		pkgA.partOfMetaCluster = true;
		ProdReg.systemRegistry.add(pkgA);
		orphanPKGs.addElement(pkgA);
	    }
	    // Runs after the recursion, so the listing article always becomes the parent, even for
	    // packages read from the registry.
	    pkgA.setAttribute("parent", art.mnemonic);
	}
    }


    private static void parseOneLine(String line) throws RegException {

	//
	// Dispatch on the keyword of one .clustertoc line.
	//
	if (line.length() == 0)
	    return;
	switch(line.charAt(0)) {
	case 'C':
	    // "CLUSTER=" is 8 characters. CLUSTER and METACLUSTER may only start when no block is
	    // open, and END only closes an open one. Other keys assume an open block.
	    if (line.startsWith("CLUSTER=")) {
		if (me != null)
		    throw new Error("cluster out of order");
		me = new ClusterArticle(line.substring(8));
		ProdReg.systemRegistry.add(me);
		me.setAttribute("CLUSTER", line.substring(8));
		orphanClusters.addElement(me);
	    }
	    break;
	case 'D':
	    if (line.startsWith("DESC=")) {
		me.setAttribute("description", line.substring(5));
	    }
	    break;
	case 'E':
	    if (line.equals("END")) {
		if (me == null)
		    throw new Error("end out of order");
		me = null;
		break;
	    }
	    break;
	case 'M':
	    if (line.startsWith("METACLUSTER=")) {
		if (me != null)
		    throw new Error("metacluster out of order");
		me = new ClusterArticle(line.substring(12));
		ProdReg.systemRegistry.add(me);
		me.setAttribute("METACLUSTER", line.substring(12));
		orphanMetaClusters.addElement(me);
	    }
	    break;
	case 'N':
	    if (line.startsWith("NAME=")) {
		me.setAttribute("title", line.substring(5));
	    }
	    break;
	case 'S':
	    if (line.startsWith("SUNW_CSRMEMBER=")) {
		//
		//   Record the member; mark it part of the OS if installed
		//
		String pkgs = me.getAttribute("pkgs", "");
		String thisPkg = line.substring(15);
		pkgs += thisPkg + " ";
		me.setAttribute("pkgs", pkgs);
		PKGArticle what = PKGArticle.lookupPKG(thisPkg);
		// Only packages already created from the installed package directory can be marked here.
		if (what != null)
		    what.partOfOS = true;
	    }
	    break;
	case 'V':
	    if (line.startsWith("VENDOR=")) {
		me.setAttribute("vendor", line.substring(7));
	    } else if (line.startsWith("VERSION=")) {
		me.setAttribute("version", line.substring(8));
	    }
	    break;
	}
    }


    //
    //  This works whether or not there's a catalog file handy;
    //  without one, the cluster articles will simply be missing.
    //
    public static void readClusterInfo() {
	// Order matters: packages must exist before the .clustertoc is parsed so SUNW_CSRMEMBER lines
	// can mark them partOfOS; createWellKnown reads prodregPkgs, which createAllInstalledPKGs
	// fills; rearrange needs the orphan lists and the well-known articles. Errors thrown by
	// parseOneLine are Error, not Exception, and pass through this catch.
	try {
	    createAllInstalledPKGs();
	    readClusterTOC();
	    createWellKnown();
	    rearrange();
	} catch (Exception e) {
	    stderr.println(__.__("readClusterPKGEr", e.toString()));
	    e.printStackTrace();
	}
    }


    //
    //  Read the clustertoc and create the cluster and
    //  metacluster articles listed in it.
    //
    private static void readClusterTOC() throws Exception {
	orphanClusters = new Vector();
	orphanMetaClusters = new Vector();
	InputStream is;
	try {
	    String tocFname = ProdReg.getPkgRoot()+"/var/sadm/system/admin/.clustertoc";
	    is = new FileInputStream(tocFname);
	} catch (Exception e) {
	    stderr.println(__.__("readClusterPKGEr", e.toString()));
	    // The lists are already empty, so rearrange still runs with no clusters.
	    return;	    
	}
	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	String line;
	try {
	    while ((line = reader.readLine()) != null) {
		parseOneLine(line);
	    }
	} finally {
	    reader.close();
	    is.close();
	}
    }


    //
    //  Arrange the registry under the OS, Other system software and
    //  Other non-system software articles.
    //
    // To do this,
    //   1. remove all orphanClusters not in metacluster
    //   2. identify all non-os PKGs via partOfOS field
    //   3. guess where they came from
    //
    private static void rearrange() throws Exception {
	//
	// First examine the metacluster in
	//  /var/sadm/system/admin/CLUSTER
	//

	//
	//  ?? Don't catch just Exception
	//
	metacluster = "";
	try {
	    Reader cluf = new FileReader(ProdReg.getPkgRoot()+"/var/sadm/system/admin/CLUSTER");
	    char[] chars = new char[100];
	    int count = cluf.read(chars);
	    cluf.close();
	    String result = new String(chars, 0, count);
	    if (!result.startsWith("CLUSTER="))
		throw new Exception("bad format in file CLUSTER");
	    // Drops "CLUSTER=" and the last character, e.g. "CLUSTER=SUNWabc\n" gives "SUNWabc". An
	    // empty file makes count -1, the String constructor throws, and metacluster stays "", so
	    // every metacluster and cluster is removed.
	    metacluster = result.substring(8, result.length()-1);
	} catch (Exception e) {
	    stderr.println(__.__("readClusterPKGEr", e.toString()));
	}

	//
	//  Mark all installed metacluster PKGs as part of the metacluster
	//
	for (int i = 0; i < orphanMetaClusters.size(); i++) {
	    ClusterArticle u = (ClusterArticle)orphanMetaClusters.elementAt(i);
	    if (u.abbreviation.equals(metacluster)) {
		markOK(u);
		theMetaCluster = u;
	    } else {
		ProdReg.systemRegistry.remove(u);
	    }
	}

	//
	// put the orphan clusters under the metacluster
	//
	for (int i = 0; i < orphanClusters.size(); i++) {
	    ClusterArticle u = (ClusterArticle)orphanClusters.elementAt(i);
	    // A cluster is partOfMetaCluster only if markOK reached it through the chosen
	    // metacluster's pkgs list, since clusters are looked up as packages too.
	    if (!u.partOfMetaCluster)
		ProdReg.systemRegistry.remove(u);
	    else
		u.setAttribute("parent", metacluster);
	}

	String nonSystem = "";

	String system = "";

	// Three outcomes: not in the OS goes to a guessed cluster or other non-system software, OS but
	// outside the metacluster goes to other system software, metacluster members keep the parent
	// markOK gave them.
	for (int i = 0; i < orphanPKGs.size(); i++) {
	    PKGArticle pkgA = (PKGArticle)orphanPKGs.elementAt(i);

	    if (!pkgA.partOfOS) {
		nonSystem =
		    guessWhichCluster(pkgA, nonSystem);
	    } else if (!pkgA.partOfMetaCluster) {
		system += pkgA.abbreviation + ' ';
		pkgA.setAttribute("parent", otherSystem.mnemonic);
	    } 
	}

	otherNonSystem.setAttribute("pkgs", nonSystem);
	otherSystem.setAttribute("pkgs", system);

	osArticle.setAttribute("pkgs", metacluster + ' ');

	if (theMetaCluster != null)
	    theMetaCluster.setAttribute("parent", osArticle.mnemonic);

	//
	//  Clean up
	//
	orphanPKGs = null;
	orphanClusters = null;
	orphanMetaClusters = null;
    }


}

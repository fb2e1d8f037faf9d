/*
 * Holds one registered component as a property set plus a growing list of revisions. Components
 * are linked into a tree through attributes, not object references: a child names its parent with
 * "parent"/"parentid", and a parent lists children in the space-separated "articles"/"articleids"
 * pair and in "pkgs". A static index maps each mnemonic to a chain of same-named articles linked
 * by nextSame, and lookup resolves a mnemonic and id through it. Because of this, getParent and
 * getChild find only articles added with includeInIndex. Damage checks, the LabelBlock view and
 * uninstall walk the tree through these lookups.
 */
package com.sun.prodreg;

import java.awt.Button;
import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JButton;

public class Article
    implements ViewableNode
{
    /**
     * Lowercased and free of spaces; it is also the key in index.
     */
    String	mnemonic;
    /**
     * Nine digits set by chooseID; lookup(mnemonic, id) matches on a suffix of it.
     */
    String	id;
    Properties  props;
    Revision[]	revisions;
    /**
     * Starts at UNKNOWN; assessDamage moves it to INTACT or DAMAGED exactly once.
     */
    int		health = UNKNOWN;
    static final int    UNKNOWN = 1;
    static final int	DAMAGED = 2;
    static final int    INTACT = 3;
    String	damageReason = null;
    boolean	collapsed = true;
    SwingTreeNode equivalent;

    /**
     * Non-lenient and in GMT, so revise rejects out-of-range date fields instead of rolling them
     * over.
     */
    private Calendar	cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    private static Random idgen = new Random(System.currentTimeMillis());
    /**
     * Holds the most recently indexed article per lowercased mnemonic; older ones are reached
     * through nextSame.
     */
    static Hashtable	index = new Hashtable();
    Article		nextSame;
    /**
     * Build dates print in GMT, install dates in the local zone; both zones are set in the
     * instance initializer below.
     */
    private static DateFormat	builddateformat = DateFormat.getDateInstance(DateFormat.LONG);
    private static DateFormat	installdateformat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
    {
	// This runs on every construction, and each run resets the zones on the shared static formats.
	cal.setLenient(false);
	builddateformat.setTimeZone(TimeZone.getTimeZone("GMT"));
	installdateformat.setTimeZone(TimeZone.getDefault());
    }
    
    /**
     * Creates a bare article with no revisions; a mnemonic containing a space is rejected after
     * lowercasing.
     */
    public Article(String mn) throws RegException {
	String s = mn.toLowerCase();
	if(s.indexOf(' ') >= 0)
	    throw new RegException(__.__("noSpacesEr", s));
	mnemonic = s;
	props    = new Properties();
	props.put("mnemonic", s);
	revisions  = null;
    }
    /**
     * Builds an article from registration properties, keeping and editing the given object itself.
     * It lowercases the mnemonic, records disk usage, prunes package children, and moves the
     * version keys into a revision.
     */
    public Article(Properties p) throws RegException {
	props    = p;
	mnemonic = p.getProperty("mnemonic");
	if(mnemonic == null)
	    throw new CannotRegister(__.__("noMnAttrEr"));
	mnemonic = mnemonic.toLowerCase();
	if(mnemonic.indexOf(' ') >= 0)
	    throw new CannotRegister(__.__("noSpacesEr", mnemonic));
	p.put("mnemonic", mnemonic);
	revisions  = null;

	//diskspace
        String d = p.getProperty("installlocation");
	// The 's' location flag skips the size count; if the count cannot read the directory,
	// registration fails.
	String locationFlags = p.getProperty("locationflags");
	if(locationFlags == null) locationFlags = "";
	if(d != null && locationFlags.indexOf('s') < 0) {
	    try {
		p.put("installdiskspace", (new FileCount(d)).summary());
	    } catch(FileNotFoundException e) {
		throw new CannotRegister(e.toString());
	    } catch(IOException e) {
		throw new CannotRegister(e.toString());
	    }
	}

	//check pkg children
	String pkgs = "";
	// Keeps only packages that assessDamage finds intact, so "a b" with b damaged is stored as "a
	// ".
	StringTokenizer pkgsst = new StringTokenizer(p.getProperty("pkgs", ""));
	while(pkgsst.hasMoreTokens()) {
	    String mn = pkgsst.nextToken();
	    PKGArticle pkg = new PKGArticle(mn);
	    pkg.assessDamage();
	    if(pkg.health == INTACT)
		pkgs =  pkgs + mn + ' ';
	}
	p.put("pkgs", pkgs);

	// Removes the version, versiondate and versionvector keys from p, so they do not stay as plain
	// attributes.
	revise(p);
    }
    
    /**
     * Marks the article DAMAGED if its key file or install location is missing, or if any child is
     * damaged.
     */
    void assessDamage() {
	// Setting INTACT before the checks means later calls, including recursive ones, return at
	// once.
	if(health != UNKNOWN) return;
	else health = INTACT;
	
	//check keyfile
	String kf = getAttribute("keyfile,file");
	if(kf == null) kf = getAttribute("installlocation");
	if(kf != null) {
	    if(!(new File(kf)).exists()) {
		health = DAMAGED;
		damageReason = __.__("missingKeyFileEr", kf);
		return;
	    }
	}

	//check children
	for(int i = 0, end = getChildCount(); i < end; i++) {
	    Article x = (Article)getChild(i);
	    x.assessDamage();
	    if(x.health == DAMAGED) {
		health = DAMAGED;
		damageReason = __.__("missingInCompEr");
	    }
	}
    }
    
    /**
     * Uses "chosenid" if present, which must be nine digits without a leading zero; otherwise a
     * random id is made. In both cases the id is stored in "id".
     */
    void chooseID() throws RegException {
	String chid = props.getProperty("chosenid");
	if(chid != null) {
	    if(chid.length() != 9)
		throw new RegException(__.__("badChosenIDEr", chid));
	    if(chid.charAt(0) == '0')
		throw new RegException(__.__("badChosenIDEr", chid));
	    for(int i = 0 ; i < 9 ; i++) 
		if(chid.charAt(i) < '0' || chid.charAt(i) > '9')
		    throw new RegException(__.__("badChosenIDEr", chid));
	    id = chid;
	    props.remove("chosenid");
	} else {
	    // The remainder lies between -899999999 and 899999999, so its absolute value plus
	    // 100000000 is always a nine-digit number from 100000000 to 999999999.
	    id = Integer.toString(100000000 +
				  Math.abs(idgen.nextInt() % 900000000));
	}
	props.put("id", id);
    }

    /**
     * Removes va's mnemonic and the id in the same position from this parent's paired lists,
     * walking both with separate cursors.
     */
    void deChild(Article va) throws RegException {
	String ams = getAttribute("articles");
	if(ams == null) throw new RegException(__.__("noArticlesEr", 
						     getTitle()));
	String ais = getAttribute("articleids");
	if(ais == null) throw new RegException(__.__("noArticleIDsEr", 
						     getTitle()));
	for(int pms = 0, pis = 0; 
	    pms < ams.length() && pis < ais.length(); ) {
	    int npms = ams.indexOf(" ", pms);
	    // At the last token, appending a space keeps substring(npms + 1) in range.
	    if(npms < 0) {
		npms = ams.length();
		ams = ams + ' ';
	    }
	    int npis = ais.indexOf(" ", pis);
	    if(npis < 0) {
		npis = ais.length();
		ais = ais + ' ';
	    }
	    
	    int len = npms - pms;
	    if (len == va.mnemonic.length()
		&& ams.regionMatches(pms, va.mnemonic, 0, len)) {
		ams = ams.substring(0, pms) + ams.substring(npms + 1);
		ais = ais.substring(0, pis) + ais.substring(npis + 1);
		setAttribute("articles", ams);
		setAttribute("articleids", ais);
		return;
	    }
	    pms = npms + 1;
	    pis = npis + 1;
	}
    }
    void deParent() throws RegException {
	Article parent = getParent();
	if(parent != null) parent.deChild(this);
    }

    /**
     * Contents are deleted before the directory itself, because File.delete does not remove a
     * non-empty directory.
     */
    private void deleteFileRecursive(File file) {
	if(file.isDirectory()) {
	    String[] s = file.list();
	    for(int i = 0 ; i < s.length ; i++)
		deleteFileRecursive(new File(file, s[i]));
	}
	file.delete();
    }
	    
    public Enumeration getAllChildren() {
	return new ArticleEnumeration(this);
    }
    
    /**
     * A key like "keyfile,file" reads "keyfile" and returns it absolute. A relative path is joined
     * to the first "installlocation" found on this article or up its parents: "bin/x" under
     * "/opt/p" becomes "/opt/p/bin/x". Any other conversion name throws Error.
     */
    public String getAttribute(String key) {
	key = key.toLowerCase();
	int c = key.indexOf(',');
	if(c < 0) return props.getProperty(key);
	else {
	    String conv = key.substring(c + 1);
	    key = key.substring(0, c);
	    if(conv.equals("file")) {
		String pp = props.getProperty(key);
		if(pp == null) return null;
		if((new File(pp)).isAbsolute()) return pp;
		String loc = null;
		try {
		    for(Article ac = this; ac != null;
			ac = ac.getParent()) {
			loc = ac.getAttribute("installlocation");
			if(loc != null) break;
		    }
		} catch (Exception e) {
		    // Any failure while walking up the parents leaves loc null, so the relative path is
		    // returned unchanged.
		    loc = null;
		}
		if(loc == null) return pp;
		return (new File(loc, pp)).toString();
	    }
	    else throw new Error(__.__("unknownConversionEr", conv));
	}
    }
    
    public String getAttribute(String key, String dflt) {
	String result = getAttribute(key.toLowerCase());
	if(result == null) result = dflt;
	return result;
    }
    
    public Properties getAttrs() {
	return props;
    }
    
    /**
     * Children are numbered with the "pkgs" entries first, then the "articles"/"articleids" pairs.
     * With pkgs "p1 p2" and articles "a b", index 2 steps 2 to 0 through the packages, then
     * reaches -1 on "a". An entry that cannot be resolved yields a placeholder article.
     */
    public OutlineNode getChild(int index) {
	String resultmn    = null;
	String resultid    = null;
	
	StringTokenizer pkg = 
	    new StringTokenizer(getAttribute("pkgs", ""));
	while(pkg.hasMoreTokens()) {
	    resultmn = pkg.nextToken();
	    index--;
	    if(index < 0) break;
	}
	if(index < 0 && resultmn != null) {
	    // A package seen for the first time is registered in the system registry and linked to
	    // this article as its parent.
	    Article article = PKGArticle.lookupPKG(resultmn);
	    if(article == null) {
		try {
		    article = new PKGArticle(resultmn);
		    ProdReg.systemRegistry.add(article);
		    article.setAttribute("parent", mnemonic);
		    if(id != null) article.setAttribute("parentid", id);
		} catch (Exception e) {
		    e.printStackTrace();
		    System.exit(1);
		}
	    }
	    return article;
	}

	StringTokenizer ats = 
	    new StringTokenizer(getAttribute("articleids", ""));
	StringTokenizer art = 
	    new StringTokenizer(getAttribute("articles",   ""));
	while(ats.hasMoreTokens() && art.hasMoreTokens()) {
	    resultid = ats.nextToken();
	    resultmn = art.nextToken();
	    index--;
	    if(index < 0) break;
	}
	if(index < 0 && resultmn != null) {
	    Article a = lookup(resultmn, resultid);
	    if(a != null) return a;
	}
	//failed
	Article result;
	try {
	    result = new Article("m");
	} catch (Exception e) {
	    throw new Error();
	}
	result.id = resultid;
	result.setAttribute("title",  __.__("missingArticleEr"));
	result.setAttribute("uninstall", "r");
	return result;
    }
    
    /**
     * Counts the same tokens getChild walks, so every index below the count returns something,
     * possibly a placeholder.
     */
    public int getChildCount() {
	StringTokenizer at = 
	    new StringTokenizer(getAttribute("articleids", "") + ' ' +
				getAttribute("pkgs", ""));
	return at.countTokens();
    }
    
    public Article getNextSame() {
	return nextSame;
    }
    
    /**
     * Returns null for a top-level article, and throws if the parent id is missing or the parent
     * is not indexed.
     */
    public Article getParent() throws RegException {
	String parentmn = getAttribute("parent");
	if(parentmn == null) return null;
	String parentid = getAttribute("parentid");
	if(parentid == null)
	    throw new RegException(__.__("noParentIDEr", getTitle()));
	Article parent = lookup(parentmn, parentid);
	if(parent == null)
	    throw new RegException(__.__("parentUnregEr", getTitle()));
	return parent;
    }
    
    public String getSummaryParagraph() throws RegException {
	String result = "  " + getTitle();
	// The last revision is the newest, because revise always appends.
	if(revisions != null && revisions.length >= 1)
	    result += " " + revisions[revisions.length-1].version;
	result += "\nID=" + id + "   mnemonic=" + mnemonic;
	String iLoc = getAttribute("installlocation");
	if(iLoc != null) result += "\n" + "installLocation=" + iLoc;
	if(revisions != null)
	    result += "\n" + "versionVector=" +
		revisions[revisions.length-1].formatVVector();
	return result;
    }
    
    public String getTitle() {
	String title = getAttribute("title");
	if(title != null) return title;
	String result = mnemonic;
	if(id != null) result += ' ' + id;
	return result;
    }
    
    void includeInIndex() {
	// Hashtable.put returns the previous head, which becomes this article's nextSame, so the
	// newest article heads the chain.
	nextSame = (Article)index.put(mnemonic.toLowerCase(), this);
    }

    public void interactiveUninstall(Component comp, LabelBlock l, boolean override)
	throws Throwable
    {
	assessDamage();
	// A damaged article is always uninstalled with override on.
	if(isDamaged()) override = true;
	UninstallThread it = new UninstallThread(l, this, l.infopanel, override);
    }
    
    public boolean isCollapsed() {
	return collapsed;
    }
    public boolean isDamaged() {
	return health == DAMAGED;
    }
    
    /**
     * Empty hook that setView calls before reading any attributes.
     */
    public void load() {
    }
    
    public static Article lookup(String mnemonic) {
	return (Article)index.get(mnemonic.toLowerCase());
    }
    /**
     * With a null id, this returns the chain head. Otherwise it returns the first article whose id
     * ends with the given text.
     */
    public static Article lookup(String mnemonic, String id) {
	Article a = (Article)index.get(mnemonic.toLowerCase());
	if(id == null) return a;
	while(a!= null) {
	    if(a.id.endsWith(id)) return a;
	    a = a.nextSame;
	}
	return null;
    }
    public static Article lookupByLoc(String mnemonic, String loc)
	throws RegException
    {
	Article a = (Article)index.get(mnemonic.toLowerCase());
	while(a!= null) {
	    String aLoc = a.getAttribute("installlocation");
	    // A null loc matches only articles with no install location.
	    if(loc == null ? aLoc == null : loc.equals(aLoc)) return a;
	    a = a.nextSame;
	}
	return null;
    }
    /**
     * Matches when the uninstall program of this article or any parent starts with loc, or when
     * the article id ends with loc.
     */
    public static Article lookupByUnLoc(String mnemonic, String loc)
	throws RegException
    {
	Article a = (Article)index.get(mnemonic.toLowerCase());
	while(a!= null) {
	    for(Article ai = a; ai != null; ai = ai.getParent()) {
		String prog = ai.getAttribute("uninstallprogram,file");
		if(prog != null && prog.startsWith(loc)) return a;
	    }
	    if(a.id.endsWith(loc)) return a;
	    a = a.nextSame;
	}
	return null;
    }
    
    /**
     * Unlinks this article from its chain. If it is the head, the next article takes its place in
     * the table, or the key is removed when it was alone.
     */
    void removeFromIndex() {
	Article a = (Article)index.get(mnemonic.toLowerCase());
	if(a == this) {
	    if(nextSame != null)
		index.put(mnemonic.toLowerCase(), nextSame);
	    else
		index.remove(mnemonic.toLowerCase());
	}
	else {
	    while(a.nextSame != null && a.nextSame != this) a = a.nextSame;
	    a.nextSame = nextSame;
	}
    }
    public static void resetIndex() {
	index.clear();
    }
    
    /**
     * Appends by copying into an array one longer, so earlier revisions keep their order.
     */
    public void revise(Revision newversion) {
	if(revisions == null) {
	    revisions = new Revision[1];
	    revisions[0] = newversion;
	} else {
	    Revision[] nv = new Revision[revisions.length+1];
	    System.arraycopy(revisions, 0, nv, 0, revisions.length);
	    nv[revisions.length] = newversion;
	    revisions = nv;
	}
    }
    /**
     * versiondate must be year/month/day with two distinct slashes, none at the start. The month
     * is 1-based and becomes 0-based for Calendar. A null date stores a revision with no build
     * date.
     */
    public void revise(String version, String versiondate)
	throws RegException
    {
	if(versiondate == null)
	    revise(new Revision(version, null, null, new Date()));
	else {
	    Date build;
	    try {
		int slash1 = versiondate.indexOf('/');
		int slash2 = versiondate.lastIndexOf('/');
		if(slash1 < 1 || slash2 < 1 || slash1 == slash2)
		    throw new Exception(__.__("versiondateEr", versiondate));
		int year  = Integer.parseInt(versiondate.substring(0,
								   slash1));
		int month = Integer.parseInt(versiondate.substring(slash1+1,
								   slash2));
		int day   = Integer.parseInt(versiondate.substring(slash2+1));
		cal.set(year, month-1, day);
		build = cal.getTime();
	    } catch (IllegalArgumentException ae) {
		throw new RegException(__.__("versiondateValEr", versiondate));
	    } catch (Exception e) {
		throw new RegException(__.__("versionDateParseEr",
					     e.toString()));
	    }
	    revise(version, build);
	}
    }
    public void revise(String version, Date build) {
	revise(new Revision(version, null, build, new Date()));
    }
    /**
     * The version vector is applied only when a version is present, and always to the revision
     * just added.
     */
    public void revise(Properties p) throws RegException {
	String version = p.getProperty("version");
	p.remove("version");
	String versiondate = p.getProperty("versiondate");
	p.remove("versiondate");
	String versionvector = p.getProperty("versionvector");
	p.remove("versionvector");
	if(version != null) {
	    revise(version, versiondate);
	    if(versionvector != null)
		revisions[revisions.length-1].parseVVector(versionvector);
	}
    }
    
    public void setAttribute(String key, String value) {
	props.put(key.toLowerCase(), value);
    }
    
    public void setCollapsed(boolean c) {
	collapsed = c;
    }
    
    /**
     * Fills the LabelBlock fields from this article, starts a background size count, and sets up
     * the uninstall button.
     */
    public void setView(LabelBlock l) {
	load();
	l.title.setText(getTitle());
	Article owner = this;
	String uvv = owner.getAttribute("version");
	// Walks up to the nearest article with a "version" attribute or revisions. At the root,
	// getParent returns null, the next call throws, and the catch ends the walk with owner null.
	while(true) {
	    if(owner == null) break;
	    if(uvv != null) break;
	    if(owner.revisions != null && owner.revisions.length > 0) break;
	    try {
		owner = owner.getParent();
		uvv   = owner.getAttribute("version");
	    } catch (Exception e) {
		owner = null;
	    }
	}
	
	if(owner != null) {
	    // When the owner has only a "version" attribute, the text shown is this article's own
	    // "version" attribute.
	    if(owner.revisions == null)
		l.version.setText(getAttribute("version", ""));
	    else {
		Revision r = owner.revisions[owner.revisions.length - 1];
		String vs;
		if(owner == this) vs = r.version;
		else vs = __.__("partOfVersion", owner.getTitle(), r.version);
		if(r.buildDate != 0)
		    vs += ", " + builddateformat.format(new Date(r.buildDate));
		l.version.setText(vs);
		if(r.installDate != 0) {
		    Date    idd = new Date(r.installDate);
		    l.installationDate.setText(installdateformat.format(idd));
		}
	    }
	}

	String source = getAttribute("source");
	if(source != null) l.source.setText(source);
	String loc = getAttribute("installlocation");
	if(loc != null) l.installlocation.setText(loc);
	l.installMegs.setText(getAttribute("installdiskspace",
					   getAttribute("diskspace", "")));
	String locationFlags = getAttribute("locationflags", "");
	// The 's' location flag skips the count, just as in the constructor.
	if(loc != null && locationFlags.indexOf('s') < 0) {
	    // spawn thread to count file sizes
	    try {
		l.selectedFileCount = new FileCount();
		l.selectedThread = l.selectedFileCount.startFileCount(loc, l.currentMegs);
	    } catch (SecurityException e) {
		// file access not permitted; skip the count
	    }
	}
	if(damageReason != null) {
	    l.damageReport.setText(damageReason);
	    l.damageIcon.setImage(LabelBlock.damageImage);
	}

	String s = __.__("uninstallThis", getTitle());
	// Longer labels are cut to 47 characters plus "...", which is exactly 50.
	if(s.length() > 50) s = s.substring(0, 47) + "..."; 
	if(ProdReg.Swing) ((JButton)l.uninstallButton).setText(s);
	else ((Button)l.uninstallButton).setLabel(s);
	// The 'x' uninstall flag hides the button unless UninstallThread.clinic is set; without the
	// flag, the button is re-added.
	if(getAttribute("uninstall", "wr").indexOf('x') >= 0
	   && ! UninstallThread.clinic)
	    l.uninstallpanel.remove(l.uninstallButton);
	else
	    l.uninstallpanel.add(l.uninstallButton);

	l.uninstallButton.invalidate();
	l.uninstallpanel.doLayout();
    }
    public String toString() {
	String result = getTitle();
	if(revisions != null && revisions.length >= 1)
	    result += "  " + revisions[revisions.length-1].version;
	return result;
    }
    
    /**
     * Uninstall flags default to "wr". 'x' refuses uninstall, 'p' runs the external uninstaller,
     * 'd' deletes the install location tree, and 'r' unregisters. These steps run in that order.
     */
    public void uninstall() throws Exception {
	String uf = getAttribute("uninstall", "wr");
	if(uf.indexOf('x') >= 0 )
	    throw new RegException(__.__("cantBeUninstalledEr", getTitle()));

	String loc = getAttribute("installlocation");
	
	if(uf.indexOf('p') >= 0)
	    ExtProgram.runUninstaller(this, loc,
				      ProdReg.systemRegistry.articles.contains(this));
	if(uf.indexOf('d') >= 0) {
	    if(loc == null) 
		throw new RegException(__.__("cantDeleteNoLocEr",
					     getTitle()));
	    if(!(new File(loc)).exists()) 
		throw new RegException(__.__("cantDeleteNoExistEr",
					     getTitle()));
	    deleteFileRecursive(new File(loc));
	}
	if(uf.indexOf('r') >= 0)
	    unregister();
    }
    
    /**
     * Removes the indexed article matching this mnemonic and id from its parent's lists and from
     * its registry, then saves. If the save fails, the registry is reverted and the error is
     * rethrown.
     */
    public void unregister() throws Exception {
	Registry t = Registry.openContainingRegistry(this);
	Article article = lookup(mnemonic, id);
	if(article != null) {
	    article.deParent();
	    t.remove(article);
	}
	try {
	    t.save();
	} catch (IOException e) {
	    t.revert();
	    throw e;
	}
    }
    
    /**
     * as holds the articles registered together, with the top one first. The top article and any
     * article without a parent must have no parent. Any other article's parent must be in as and
     * must list this mnemonic in "articles"; then "parentid" is set from the parent's id.
     */
    void validate(Article[] as) throws RegException {
	// does not clean up articles, parent, parentid if error occurs
	validateArticles(as);
	String pmn = getAttribute("parent");
	if(as[0] == this || pmn == null) {
	    if(pmn != null)
		throw new CannotRegister(__.__("cantHaveParentEr", mnemonic));
	    return;
	}
	if(pmn == null)
	    throw new CannotRegister(__.__("mustHaveParentEr", mnemonic));
	pmn = pmn.toLowerCase();
	setAttribute("parent", pmn);
	int index;
	for(index = 0; index < as.length 
	    && ! as[index].mnemonic.equals(pmn); index++) ;
	if(index >= as.length)
	    throw new CannotRegister(__.__("parentNotRegEr", mnemonic));
	Article parent = as[index];
	
	String g = parent.getAttribute("articles");
	if(g == null)
	    throw new CannotRegister(__.__("noArticleAttrEr", mnemonic, pmn));
	StringTokenizer art = new StringTokenizer(g, " ");
	while(true) {
	    if(!art.hasMoreTokens())
		throw new CannotRegister(__.__("unlistedArticleEr", mnemonic, pmn));
	    g = art.nextToken();
	    if(g.equals(mnemonic)) break;
	}
	setAttribute("parentid", parent.id);
    }
    
    /**
     * Lowercases the "articles" list and rebuilds "articleids" in the same order from the matching
     * entries in as. Each listed child must be in as, and its parent, if it has one, must be this
     * article. "a b" yields ids like "id-a id-b ".
     */
    private void validateArticles(Article[] as) throws RegException {
	String g = getAttribute("articles");
	if(g == null) return;
	g = g.toLowerCase();
	setAttribute("articles", g);
	StringTokenizer art = new StringTokenizer(g, " ");
	String newarticleids = "";
	while(art.hasMoreTokens()) {
	    String amn = art.nextToken();
	    int index;
	    for(index = 0; index < as.length 
		&& ! as[index].mnemonic.equals(amn); index++) ;
	    if(index >= as.length)
		throw new CannotRegister(__.__("articleNotRegEr", mnemonic, amn));
	    Article a = as[index];
	    // A child without a "parent" attribute defaults to this mnemonic, so it passes this check.
	    String p = a.getAttribute("parent", mnemonic);
	    if(! p.equalsIgnoreCase(mnemonic))
		throw new CannotRegister(__.__("unlistedParentEr", mnemonic, amn));
	    newarticleids += a.getAttribute("id") + ' ';
	}
	setAttribute("articleids", newarticleids); 
    }
    
    /**
     * Steps through the ids and mnemonics in pairs and stops at the shorter list. It returns null
     * for a pair that is not in the index, and it skips the "pkgs" children.
     */
    class ArticleEnumeration
	implements Enumeration
    {
	StringTokenizer mnemonics;
	StringTokenizer ids;
	ArticleEnumeration(Article owner) {
	    ids = new StringTokenizer(owner.getAttribute("articleids", ""));
	    mnemonics = new StringTokenizer(owner.getAttribute("articles", ""));
	}
	public boolean hasMoreElements() {
	    return ids.hasMoreTokens() && mnemonics.hasMoreTokens();
	}
	public Object nextElement() {
	    String aid = ids.nextToken();
	    return Article.lookup(mnemonics.nextToken(), aid);
	}
    }

}

/*
 * Loads, edits and saves product registries, each stored as a zip file with one entry per article:
 * a revision section followed by a properties block. The static entry points (list, lookup,
 * register, unregister, uninstall) first open the system registry. For non-root users with user
 * registries enabled, they also open the user registry, and the open registries are kept in
 * ProdReg.allRegistries. Writes follow a three-file scheme: the live file is renamed to the backup
 * name as a lock, new contents go to the genesis file, and that file is renamed into place, while
 * revert() restores the backup on failure. A Registry also acts as the root node of a viewable
 * tree.
 */
package com.sun.prodreg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Model/root node for the viewablized product registry.
    Provides access to the product registries. */
public class Registry implements ViewableNode
{
    /**
     * Directory holding the three registry files; openSystemRegistry clears it to an empty string
     * after loading, since its installations use absolute paths.
     */
    String rootDir;      //  Product info lies under this directory.
    /**
     * database is the live registry, readlock (the backup name) holds it while a writer has the
     * lock, and writelock (the genesis name) receives freshly written contents before they are
     * renamed over database.
     */
    File database, readlock, writelock;
    Vector articles;     //  All our articles.
    /**
     * Maps each package token from an article's pkgs property to that article; only loadNaked
     * fills it, and a later article listing the same package replaces the earlier mapping.
     */
    Hashtable readInPkgs;//  Which pkgs each article owns;
                         //  filled in while reading.
    String regTitle, regDesc;
    boolean collapsed = true;
    Article[] visibleProducts;
    SwingTreeNode equivalent;

    /**
     * Starts with no articles and no file paths; callers set rootDir and the three File fields
     * before loading.
     */
    private Registry(String title, String desc)
    {
	articles = new Vector();
	readInPkgs = new Hashtable();
	regTitle = title;  regDesc = desc;
    }

    /**
     * Keeps the article list and the Article index in step; remove() undoes both.
     */
    void add(Article article)
    {
	articles.addElement(article);
	article.includeInIndex();
    }

    // Add attributes of an on-disk article to a registry.
    private Article addAnArticle(String name, String installLocation,
				 FileCount locLoad)
	throws Exception
    {
	/*
	  Note locLoad not currently used.
	*/

	Properties props = new Properties();
	// The article file is a plain properties file; the stream is closed even if parsing fails.
	FileInputStream in = new FileInputStream(name);
	try
	{
	    props.load(in);
	}
	finally
	{
	    in.close();
	}
	// A given install location overrides any installlocation in the file; with null, as for a "-"
	// location in register, the file's own value stays.
	if (installLocation != null)
	{
	    props.put("installlocation", installLocation);
	}

	Article article = new Article(props);
        // The ID is chosen before the article enters the registry, so register can return it after
        // save.
        article.chooseID();

	add(article);
        return article;
    }

    // ----------------------------------------------------------------------
    // ViewableNode implementation
    // ----------------------------------------------------------------------

    public Properties getAttrs()
    {
	// Two display rows: the registry title against its description, then a hint row.
	Properties props = new Properties();
	props.put(regTitle, regDesc);
	props.put(__.__("toSeeDetails"),
		  __.__("clickLower"));
	return props;
    }

    public OutlineNode getChild(int n)
    {
	return visibleProducts[n];
    }

    public int getChildCount()
    {
	return visibleProducts.length;
    }

    public boolean isCollapsed() {return collapsed;}

    public boolean isDamaged()
    {
	return false;
    }


    /**
       Accepts a string which is the name of
       the field to do the list by (only articles having that field
       are listed), and array of strings, which are the names of fields
       you want out, tab separated.
    */

    public static String list(String fieldName, String fieldNames[])
	throws Exception
    {
	// Reuses registries already open. fieldNames must hold at least one name, since its first
	// entry is printed without a check. For example, fieldName "mnemonic" with fieldNames
	// {"mnemonic","version"} prints one line per article that has a mnemonic, the two values tab
	// separated, and "" where the version is missing.
	openAllRegistries(false);

	StringWriter dest = new StringWriter();
	PrintWriter pw = new PrintWriter(dest);
	Registry reg;

        for (int i=0; i < ProdReg.allRegistries.length; i++)
	{
	  reg = ProdReg.allRegistries[i];

	  for (int j=0; j<reg.articles.size(); j++) {

	    Article a = (Article) reg.articles.elementAt(j);

	    if (a.getAttribute(fieldName) != null) {
	      pw.print(a.getAttribute(fieldNames[0], ""));
	      for (int n=1; n < fieldNames.length; n++) {
		pw.print('\t');
		pw.print(a.getAttribute(fieldNames[n], ""));
	      }
	      pw.println();
	    }
	  }
	}

	pw.flush();
	return dest.toString();
    }


    //  Retries and delay (ms) used while waiting for the registry file.
    private final static int maxwait = 3, delayunit = 2000;

    private void loadAll(boolean lockit) throws IOException
    {
      // With the lock, the live file is moved to the backup name before reading so other writers
      // wait; without it, the file is read where it lies.
      if (lockit) loadWriteLock(); else loadReadOnly();
    }

    // ----------------------------------------------------------------------
    //   Read in the datasheets from a stream into Article structs.
    // ----------------------------------------------------------------------
    private static Article[] loadInDatasheets()
	throws Exception
    {
	Vector v = new Vector();
	// Datasheets come from standard input, one per reOpen() of the DataSheetStream, until reOpen()
	// returns false.
	InputStream naked = System.in;
	DataSheetStream datain = new DataSheetStream(naked);

	while (datain.reOpen())
	{
	    Properties p = new Properties();
	    p.load(datain);

	    // Make location names absolute.
	    String x = p.getProperty("installlocation");
	    // Relative locations are resolved against the current directory, so later lookups by
	    // location compare canonical paths.
	    if(x != null) p.put("installlocation", new File(x).getCanonicalPath());

	    Article a = new Article(p);
	    v.addElement(a);
	}
	System.out.println();

	Article[] arts = new Article[v.size()];
	v.copyInto(arts);
	return arts;
    }

    private static CRC32 crc = new CRC32();

    //  Read every zip entry: revision section, then article properties.
    //  Fills in the "readInPkgs" hashtable about what pkg each art owns.
    private void loadNaked(File inbox) throws Exception
    {
	FileInputStream naked = new FileInputStream(inbox);
	ZipInputStream zipin = new ZipInputStream(naked);

	// Any articles held before this load are dropped.
	articles = new Vector();

	ZipEntry entry;
	while(null != (entry = zipin.getNextEntry()))
	{
	    String name = entry.getName();
	    //  Entry name is the mnemonic plus a numeric suffix.
	    String mnemonic = name.substring(0, name.lastIndexOf('.'));
	    // Order matters: each entry holds the revision section first and the properties second,
	    // both read from the same stream in turn.
	    Revision[] installs = Revision.loadRevSection(zipin);

	    Article article = new Article(mnemonic);
	    article.revisions = installs;
	    article.props.load(zipin);

	    // The stored id property is kept; only a missing one triggers a fresh choice below.
	    article.id = article.props.getProperty("id");

            //  If article lacks an id, choose a new one.
            if (article.id == null)
            {
                System.err.println(
                  new StringBuffer("No ID for article ")
                  .append(article.getTitle())
                  .append(", reassigning.")
                  .toString());

                article.props.remove("chosenid");
                article.chooseID();
            }

	    add(article);

	    // pkgs is a whitespace-separated list, so for "a b" both a and b map to this article.
	    StringTokenizer st = new StringTokenizer(
               article.props.getProperty("pkgs", ""));
	    while (st.hasMoreTokens())
	    {
		readInPkgs.put(st.nextToken(), article);
	    }

	    zipin.closeEntry();
	}

	zipin.close();
	naked.close();
    }

    private void loadReadOnly() throws IOException
    {
	// If the live file is missing, a writer may hold it under the backup name, so that copy is
	// read instead.
	File readin = this.database.exists() ? this.database : this.readlock;

	// With neither file present, the registry loads as empty.
	if (!readin.exists()) return;   //  nothing to read in

	try
	{
	    loadNaked(readin);
	}
	catch (Exception rare)
	{
	    throw new IOException(__.__("registryReadEr", rare.toString()));
	}
    }

    private void loadWriteLock() throws IOException
    {
	int i = 0;

	// The live file is absent while another writer holds the lock, or after a save that stopped
	// partway.
	if (!this.database.exists())
	{
	    // With none of the three files present, the registry is new and starts empty without any
	    // locking.
	    if (!this.readlock.exists() && !this.writelock.exists())
	    {
		return;                       //  nothing to read in
	    }

	    // Waits up to maxwait times delayunit, 3 x 2000 ms = 6 s, for another writer to restore
	    // the live file.
	    for (i = 0; i < maxwait; i++)
	    {
		try
		{
		    Thread.sleep(delayunit);
		}
		catch (InterruptedException irq) {}
		if (this.database.exists()) break;
	    }
	    // i reaches maxwait only when the loop never broke out, meaning the live file never
	    // reappeared.
	    if (i >= maxwait)
	    {
		//  DB file didn't appear.
		//  Fall back first to ".backup", then ".genesis".
		if (this.readlock.exists())
		    this.readlock.renameTo(this.database);
		else if(this.writelock.exists())
		    this.writelock.renameTo(this.database);
	    }
	}

	try
	{
	    // Taking the lock is the rename of the live file to the backup name; a failed rename is
	    // retried up to three times, two seconds apart.
	    for (i = 0; i < maxwait && !this.database.renameTo(this.readlock); i++)
	    {
		Thread.sleep(delayunit);
	    }
	}
	catch (InterruptedException irq) {}
	// Still not locked after every retry, so the registry is reported as inaccessible and the
	// files are left as they are.
	if (i >= maxwait)
	{
	    throw new IOException(__.__("regInaccessibleEr",
					this.database.toString()));
	}

	try
	{
	    // The locked copy is what gets read; save() later writes a new file and deletes this one,
	    // while revert() renames it back.
	    loadNaked(this.readlock);
	}
	catch (Exception rare)
	{
	    throw new IOException(__.__("registryReadEr", rare.toString()));
	}
    }

    /**
       Reference finder.  Takes a mnemonic input, finds the
       articles with it (there may be several!), and returns them to
       the caller in a printable string.
     */

    public static String lookup(String mnemonic)
	throws Exception
    {
	Article art = null;
	String results="";

	openAllRegistries(false);

	// Article.lookup gives the first article with the mnemonic and getNextSame walks the rest of
	// that chain, each summary followed by a blank line; no match yields an empty string.
	for (  art = Article.lookup(mnemonic);
	         art != null;
	         art = art.getNextSame())
         {
	    results += art.getSummaryParagraph() + '\n' + '\n';
	 }

	return results;
    }

    //this selects only the desired ID.

    public static String lookup(String mnemonic, String id)
    	throws Exception
    {
      	Article art = null;
	String results="";

	openAllRegistries(false);
	// Matches mnemonic and id together, so at most one summary is returned.
	art = Article.lookup(mnemonic, id);

	if (art != null)
	    results = art.getSummaryParagraph() + '\n' + '\n';

	return results;
    }

    private void mergeInNewArticles(Article rootArt,
				    String newArts,
				    Vector recursiveArticles,
				    Article[] legalArticles)
	throws RegException
    {
	// articles is a space-separated mnemonic list; a missing attribute defaults to one space, and
	// a trailing space is forced so every entry, the last included, ends in a space for the search
	// below.
	String oldArts = rootArt.getAttribute("articles", " ");
	if (oldArts.length() == 0 || oldArts.charAt(oldArts.length()-1) != ' ')
	    oldArts += ' ';

	Vector desiredNewArts = new Vector();

	StringTokenizer st = new StringTokenizer(newArts);
	while (st.hasMoreTokens())
	{
	    String mnemonic = st.nextToken();
	    // Only mnemonics not already listed are taken; for example, old "a b " with new "b c"
	    // leaves just c.
	    if (oldArts.indexOf(mnemonic+' ') < 0)
	    {
		desiredNewArts.addElement(mnemonic);
	    }
	}

	for (int i = 0; i < desiredNewArts.size(); i++)
	{
	    String desiredNew = (String)desiredNewArts.elementAt(i);
	    int j = 0;
	    // Scans for an unused datasheet with that mnemonic; slots already set to null were
	    // consumed earlier.
	    while (j<legalArticles.length &&
		   (legalArticles[j]==null ||
		    !legalArticles[j].mnemonic.equals(desiredNew)))
	    {
		j++;
	    }

	    // Every newly listed child must arrive with its own datasheet in this registration, or the
	    // revision fails.
	    if (j >= legalArticles.length)
	    {
		throw new CannotRegister(__.__("articleNotRegEr",
					       desiredNew,
					       rootArt.mnemonic));
	    }

	    Article newArt = legalArticles[j];
	    // Nulling the slot marks the datasheet as used, so it cannot be claimed twice and
	    // reviseExistingDatasheets does not report it as unlisted.
	    legalArticles[j] = null;
            newArt.chooseID();  //new art gets its own ID
	    add(newArt);
	    // Collected so that reviseExistingDatasheets validates the new child together with the
	    // rest of the tree.
	    recursiveArticles.addElement(newArt);
	    oldArts += (desiredNew + ' ');
	}

	// Continuing the example, the attribute becomes "a b c ".
	rootArt.setAttribute("articles", oldArts);
    }

    static void openAllRegistries(boolean writeLock) throws IOException
    {
	// Read-only requests reuse registries loaded earlier; a write-lock request always reloads,
	// since the lock is taken during loading.
	if( !writeLock && ProdReg.allRegistries != null)
	{
 	  ProdReg.prTrace("returning from open all registries cuz its done aready");
	  return;
        }
	else

        ProdReg.prTrace("redoing all registries cuz its null");

	// The Article index is reset before loading, because add() enters each loaded article into it.
	Article.resetIndex();
	openSystemRegistry(writeLock);

	String list = System.getProperty("prodreg.registries", "");
	String usr = System.getProperty("user.name");
	// User registries are used only for non-root users whose prodreg.registries property contains
	// the letter u; otherwise only the system registry is listed.
	if (usr.equals("root") || list.indexOf('u')<0)
	{
	    ProdReg.allRegistries = new Registry[] {ProdReg.systemRegistry};
	}
	else
	{
	    openUserRegistry(writeLock);
	    ProdReg.allRegistries =
		new Registry[] {ProdReg.systemRegistry, ProdReg.userRegistry};
	}
    }

    static Registry openAppropriateRegistry(String inLoc, boolean writeLock)
	throws IOException
    {// returns user reg if !root and user registries are enabled, otherwise system reg.
      Registry reg;

      String usr = System.getProperty("user.name");
      String list = System.getProperty("prodreg.registries", "");

      // Same user and property test as openAllRegistries, so writes go to the registry that the
      // read paths include.
      if (usr.equals("root") || list.indexOf('u')<0)
        {
	    openSystemRegistry(writeLock);
	    reg = ProdReg.systemRegistry;
	}
      else
        {
	    openUserRegistry(writeLock);
	    reg = ProdReg.userRegistry;
	}
      return reg;
    }

    /**
     * Takes an article and finds the registry that contains this article.
     */
    public static Registry openContainingRegistry(Article article)
	throws Exception
    {
	Registry result;
	int i;
	// The article must come from a load by openAllRegistries; this method reloads, so the caller's
	// Article objects belong to the old load afterwards.
	if(ProdReg.allRegistries == null)
	{
	    throw new Error("allRegistries not loaded yet");
	}
	else
	{
	    // Membership uses Vector.contains, which compares with equals.
	    for(i = 0; i < ProdReg.allRegistries.length; i++)
		if(ProdReg.allRegistries[i].articles.contains(article)) break;
	    if(i >= ProdReg.allRegistries.length)
	    {
		throw new RegException("openContainingRegistry: article not found (stale article ptr?)");
	    }
	    else
	    {
		result = ProdReg.allRegistries[i];
	    }
	}

	//  now read in the registry that we got
	Article.resetIndex();  // do this first, for re-open.
	// A fresh Registry over the same three files, loaded under the write lock, serves the edit
	// instead of the cached one.
	Registry container = new Registry(result.regTitle, result.regDesc);
	container.database = result.database;
	container.readlock = result.readlock;
	container.writelock = result.writelock;
	container.rootDir = result.rootDir;

	container.loadAll(true);
	return container;
    }

    static void openSystemRegistry(boolean writeLock) throws IOException
    {
	Registry reg =
	    new Registry(__.__("systemSoftware"),
			 __.__("swOnSystem"));
        reg.rootDir = ProdReg.getPkgRoot() + "/var/sadm/install";
	reg.database = new File(reg.rootDir + "/swProductRegistry");
	reg.readlock = new File(reg.rootDir + "/swProductRegistry.backup");
	reg.writelock = new File(reg.rootDir + "/swProductRegistry.genesis");
        reg.loadAll(writeLock);
	reg.rootDir = "";           // Installations use absolute pathnames

	// Cached for openAllRegistries and openAppropriateRegistry.
	ProdReg.systemRegistry = reg;
    }

    static void openUserRegistry(boolean writeLock) throws IOException
    {
	Registry reg =
	    new Registry(__.__("userSoftware",
			       System.getProperty("user.name")),
			 __.__("yourHomeDirectory"));

	// Same file scheme as the system registry, but with dot-prefixed names in the user's home
	// directory; rootDir keeps the home path.
	reg.rootDir = System.getProperty("user.home");
	reg.database = new File(reg.rootDir + "/.swProductRegistry");
	reg.readlock = new File(reg.rootDir + "/.swProductRegistry.backup");
	reg.writelock = new File(reg.rootDir + "/.swProductRegistry.genesis");
	reg.loadAll(writeLock);

	ProdReg.userRegistry = reg;
    }

    // Register the datasheets read from standard input, revising an
    // existing article where one matches, otherwise adding new ones.

    public static void register() throws Exception
    {
	// At least one datasheet must arrive. The first is the root, and its id, or else its mnemonic
	// and location, decides between revising and adding.
	Article[] articles = loadInDatasheets();
	Article article = articles[0];

	String installLocation = article.getAttribute("installlocation");
	if(installLocation != null)
	{
	    installLocation = (new File(installLocation)).getCanonicalPath();
	    article.setAttribute("installlocation", installLocation);
	}

	openAllRegistries(false);

	Article oldArticle;
	// An explicit id names the article to revise directly.
	String id = article.getAttribute("id");
	if(id != null)
	{
	    //  Intra-registry edits of existing article.
	    reviseExistingDatasheets(articles, installLocation, id);
	    return;
	}
	else if (null !=
		 (oldArticle =
		  Article.lookupByLoc(article.getAttribute("mnemonic"),
				      installLocation)))
	{
	    //  Only revise the existing article if the latest versions match.
	    String oldv = "###";
	    // Each side's version is taken from its last revision; the two placeholders differ from
	    // each other, so when both sides lack revisions no match results.
	    Revision[] oldRevs = oldArticle.revisions;
	    if(oldRevs != null)
		oldv = oldRevs[oldRevs.length-1].version;
	    String newv = "@@@";
	    Revision[] newRevs = article.revisions;
	    if(newRevs != null)
		newv = newRevs[newRevs.length-1].version;
	    if(!oldv.equals(newv)) oldArticle = null;
	}

	if(oldArticle != null)
	{
	    //  New version of existing article.
	    reviseExistingDatasheets(articles, installLocation, oldArticle.id);
	    return;
	}
	else
	{
	    // Reset before welcomeNewDatasheets, which reloads the chosen registry under the write
	    // lock.
	    Article.resetIndex();
	    welcomeNewDatasheets(articles, installLocation);
	}
    }

    /** Register one generic article and return its ID.
	installLocation should be "-" if we don't know yet where this prod
	will live.
      */
    public static String register(String installLocation,
				  String nameOfArticleFile)
	throws Exception
    {
	return register(installLocation, nameOfArticleFile, null, null);
    }


    public static String register(String installLocation,
				  String nameOfArticleFile,
				  String nameOfRefingArticle,
				  String idOfRefingArticle)
	throws Exception
    {
	FileCount locLoad = null;
	String inLoc = null;
	// A "-" location leaves inLoc and locLoad null; any other location is made canonical before
	// use.
	if(!installLocation.equals("-"))
	{
	    inLoc = new File(installLocation).getCanonicalPath();
	    locLoad = new FileCount(inLoc);
	}

	// Opened under the write lock, so the try below ends either in save() or in revert().
	Registry reg = openAppropriateRegistry(inLoc, true);

	Article addedArt;
	try
	{
	    addedArt = reg.addAnArticle(nameOfArticleFile, inLoc, locLoad);
	    if(nameOfRefingArticle != null)
	    {
		// Looked up by mnemonic and id; without a match, the exception lands in the catch below,
		// which reverts.
		Article refingArt = Article.lookup(nameOfRefingArticle, idOfRefingArticle);
		if(refingArt == null)
		    throw new IllegalArgumentException(__.__("noSuchArticleEr",
							     nameOfRefingArticle,
							     idOfRefingArticle));

		// Both lists gain an entry with a trailing space, keeping them parallel for remove(). For
		// example, "a " and "7 " become "a b " and "7 9 " for child b with id 9.
		refingArt.setAttribute("articles",
				       refingArt.getAttribute("articles", "") +
				       addedArt.mnemonic + ' ');

		refingArt.setAttribute("articleids",
				       refingArt.getAttribute("articleids", "") +
				       addedArt.id + ' ');

		addedArt.setAttribute("parent", refingArt.mnemonic);
		addedArt.setAttribute("parentid", refingArt.id);
	    }

	    reg.save();
	}
	catch (Exception rare)
	{
	    // Any failure releases the lock by restoring the backup, and an empty string is returned
	    // in place of an ID.
	    reg.revert();

	    System.err.println(__.__("regEr"));
	    System.err.println(rare.toString());

	    return "";
	}

	return addedArt.getAttribute("id");
    }

    //--------------------    register() helper methods -----------------------
    void remove(Article article)
    {
	// Children come from the parallel articles and articleids lists; an article with articles but
	// no articleids raises an Error.
	articles.removeElement(article);
	article.removeFromIndex();

        String artStuff = article.getAttribute("articles");
        if (artStuff == null) return;

	String idStuff = article.getAttribute("articleids");
        if (idStuff == null)
        {
           throw new Error("No articleids attribute for " + article.getTitle());
        }


        //  Recursively remove the child articles.
	int a = 0, ae;
	int i = 0, ie;
	// Parallel parsing of two lists that must be the same size.
	while (a < artStuff.length() && i < idStuff.length())
	{
            ae = artStuff.indexOf(" ", a);
            if (ae < 0) ae = artStuff.length();
            ie = idStuff.indexOf(" ", i);
            if (ie < 0) ie = idStuff.length();
	    remove(Article.lookup(artStuff.substring(a, ae),
				     idStuff.substring(i, ie)));
	    a = ae+1;
	    i = ie+1;
	}
    }

    void revert()
    {
	// Puts the locked backup back as the live file, undoing the rename made when the lock was
	// taken, and deletes any new file that was written.
	readlock.renameTo(database);
	try
	{
	    writelock.delete();
	}
	catch (SecurityException rare) {}
    }

    private void reviseArticle(Article articleOld, Article articleNew,
			       Vector recursiveArticles,
			       Article[] legalArticles)
	throws RegException
    {
	//  Fields that would be clobbered in prop copy but shouldn't be:
	//
	//  articles,articleids,parent,parentid   Children of articleNew not yet added to reg.
	//  id, chosenid       New article has own version of these.

	Enumeration e = articleNew.props.keys();
	while (e.hasMoreElements())
	{
	    String key  = (String)e.nextElement();
	    String prop = articleNew.getAttribute(key);
	    // The new datasheet's child list is merged rather than copied, so existing children stay
	    // and newly named ones are drawn from legalArticles.
	    if (key.equals("articles"))
	    {
		mergeInNewArticles(articleOld, prop.toLowerCase(),
				   recursiveArticles, legalArticles);
	    }
	    else if (key.equals("articleids") ||       //  special cases...
		     key.equals("parent") ||
		     key.equals("parentid") ||
		     key.equals("id") ||
		     key.equals("chosenid")
		)
	    {
		// Don't copy anything over.
	    }
            else
	    {
		// Every other property overwrites the old value; properties found only on the old article
		// remain.
		articleOld.setAttribute(key, prop);
	    }
	}

	// Only the first revision of the new datasheet is applied.
	if(articleNew.revisions != null)
	    articleOld.revise(articleNew.revisions[0]);
    }

    // ----------------------------------------------------------------------
    //   Revising articles which exist.
    // ----------------------------------------------------------------------

    private static void reviseExistingDatasheets(Article[] articles,
						 String installLocation,
						 String id)
	throws Exception
    {
	Article replacementRoot = articles[0];  //Article with new properties.

	Article firstArt  // chain of all articles w/ same mnem extends from this
         = Article.lookup(replacementRoot.mnemonic, id);
	if (firstArt == null)
	{
	    System.err.println(__.__("noSuchArticleEr",
				     replacementRoot.mnemonic,
				     id));

	    return;
	}

	// Reloads the registry holding firstArt under the write lock. That rebuilds the index, so the
	// root is looked up again by mnemonic and id to get the reloaded object.
	Registry registry =  openContainingRegistry(firstArt);
	Article newRoot = Article.lookup(firstArt.mnemonic, firstArt.id);
	try
	{
	    Vector recursiveArticles = new Vector();
	    registry.reviseTree(newRoot, articles, recursiveArticles);
	    Article[] recursiveArticleArray = new Article[recursiveArticles.size()];
	    recursiveArticles.copyInto(recursiveArticleArray);

	    // reviseTree and mergeInNewArticles null each datasheet they use; any datasheet left over
	    // named an article that is neither in the tree nor listed as a new child.
	    for (int i = 0; i < articles.length; i++)
	    {
		if (articles[i] != null)
		    throw new CannotRegister(__.__("unlistedArticleEr",
						   articles[i].mnemonic,
						   newRoot.mnemonic));
	    }
	    // Each revised or added article is validated against the whole set.
	    for (int i = 0; i < recursiveArticleArray.length; i++)
	    {
		recursiveArticleArray[i].validate(recursiveArticleArray);
	    }

	    registry.save();
	    System.out.println(__.__("registerSuccess"));
	}
	catch (Exception rare)
	{
	    // Any failure, validation included, restores the backup and is only reported, not
	    // rethrown.
	    registry.revert();

	    System.err.println(__.__("regEr"));
	    System.err.println(rare.toString());
	}
    }

    private void reviseTree(Article oldRoot, Article[] newRoots,
			    Vector recursiveArticles)
	throws RegException
    {
	// Depth first: the node is recorded, matched by mnemonic against the first unused datasheet
	// and revised, and then its children are visited.
	recursiveArticles.addElement(oldRoot);
	int rootIndex = 0;
	while(rootIndex<newRoots.length &&
	      (newRoots[rootIndex]==null ||
	       !newRoots[rootIndex].mnemonic.equals(oldRoot.mnemonic)) )
	{
	    rootIndex++;
	}
	if(rootIndex < newRoots.length)
	{
	    reviseArticle(oldRoot, newRoots[rootIndex],
			  recursiveArticles, newRoots);
	    // Consumed so that a later node with the same mnemonic cannot reuse it.
	    newRoots[rootIndex] = null;
	}

	Enumeration e = oldRoot.getAllChildren();
	while(e.hasMoreElements())
	{
	    Article child = (Article)e.nextElement();
	    if(child != null) reviseTree(child, newRoots, recursiveArticles);
	}

	return;
    }

    // ----------------------------------------------------------------------
    //   Methods below are for register().
    // ----------------------------------------------------------------------

    void save() throws IOException
    {
	try
	{
	    // New contents go to the genesis file first; the live name reappears only when the rename
	    // happens, after which the backup is deleted.
	    saveNaked();
	    this.writelock.renameTo(this.database);

	    try
	    {
		this.readlock.delete();
	    }
	    catch (SecurityException merely_curious) {}
	}
	catch (Exception rare)
	{
	    String res = __.__("registryWriteEr",
			       this.database.toString(),
			       rare.toString());

	    // A missing-file error gets extra explanatory text appended.
	    if (rare instanceof FileNotFoundException)
	    {
		res += __.__("registryWriteExcuses");
	    }

	    // Reverting before throwing releases the lock for callers that only report the error.
	    revert();

	    throw new IOException(res);
	}
    }

    /**
       Writes one article as a zip entry.
     */
    private void saveArticle(Article article, ZipOutputStream zipout)
	throws IOException
    {
	// The entry body is built in memory: the revision section, then the properties with the
	// mnemonic as header comment, the same order loadNaked reads back.
	ByteArrayOutputStream baos = new ByteArrayOutputStream(2000);
	Revision.saveRevSection(baos, article.revisions);
	article.props.save(baos, article.mnemonic);
	byte[] entData = baos.toByteArray();

	int num = 0;   //gives articles with the same mnemonic different entry names
	Article tmp = article;
	// The suffix counts the article plus those after it on its nextSame chain; with three
	// same-mnemonic articles, the first is saved as mnemonic.3 and the last as mnemonic.1, and
	// loadNaked cuts at the last dot.
	while(tmp != null){
          tmp = tmp.nextSame;
          num++;
        }

	ZipEntry entry;
	entry = new ZipEntry(article.mnemonic+"."+num);

	zipout.putNextEntry(entry);
	zipout.write(entData);
	zipout.closeEntry();
    }


    private void saveNaked() throws Exception
    {
	// Writes to the genesis file, never to the live one; save() renames it afterwards.
	FileOutputStream naked = new FileOutputStream(this.writelock);
	ZipOutputStream zipout = new ZipOutputStream(naked);

	for (int i = 0; i < articles.size(); i++)
	{
	    Article article = (Article)articles.elementAt(i);
	    saveArticle(article, zipout);
	}

	try
	{
	    zipout.close();   //  throws iff no entries
	}
	catch (ZipException no_entries_ok)
	{
	    // An empty registry is allowed: the empty zip file is deleted rather than kept.
	    if (!articles.isEmpty()) throw no_entries_ok;

	    this.writelock.delete();
	}

	naked.close();
    }
    //---------------------------------------------------------------


    /** Set whether or not the registry is collapsed. */

    public void setCollapsed(boolean collapsed)
    {
	this.collapsed = collapsed;
    }

    public void setView(LabelBlock swatch)
    {
	swatch.title.setText(regTitle);
    }

    public String toString()
    {
	return regTitle;
    }

    public static void uninstall (String mnemonic, String installLoc) throws Exception
    {
        Article genArt;

        openAllRegistries(false);

        // A "-" location picks the first article with the mnemonic; any other location must match
        // both mnemonic and location. The registries are opened read-only here.
        if (installLoc.equals("-"))
        {
          genArt = Article.lookup(mnemonic);
        }
        else
        {
          genArt = Article.lookupByUnLoc(mnemonic, installLoc);
        }

	if(genArt == null)
        {
            System.err.println(__.__("noSuchArticleEr", mnemonic,
				     installLoc));
	    return;
        }
	else
        {
            genArt.uninstall();
            System.out.println(__.__("uninstallSuccess"));
	}
    }


    /** Unregister an article. */
    public static void unregister(String mnemonic, String installLoc) throws Exception
    {
        Article genArt;

        openAllRegistries(false);

        // Same selection rule as uninstall.
        if (installLoc.equals("-"))
        {
          genArt = Article.lookup(mnemonic);  // figures out the 1st id.
        }
        else
        {
          genArt = Article.lookupByUnLoc(mnemonic, installLoc);
        }

	if(genArt == null)
        {  System.err.println(__.__("noSuchArticleEr", mnemonic, installLoc));
	    return;
        }
	else
        {
            genArt.unregister();
            System.out.println(__.__("unregisterSuccess"));
	}
    }

    private static void welcomeNewDatasheets(Article[] articles,
					     String installLocation)
	throws Exception
    {
        Registry reg;
        int i = 0;

	try
	{
	    // All IDs are chosen first, and each article is then validated against the full set.
	    for (int j=0; j<articles.length; j++) {
              articles[j].chooseID();
            }

	    for (int j=0; j<articles.length; j++)
	    {
		articles[j].validate(articles);
	    }

	    // The write lock is taken only after validation, so invalid input fails without touching
	    // the registry files.
	    reg = openAppropriateRegistry(installLocation, true);
	}
	catch (Exception rare)
	{
	    System.err.println(__.__("regEr"));
	    System.err.println(rare.toString());
	    return;
	}

	// From here on the lock is held, so any failure reverts.
	try
	{
	    for(; i < articles.length; i++)
	    {
		reg.add(articles[i]);
	    }
	    reg.save();
	    System.out.println(__.__("registerSuccess"));
	}
	catch (Exception rare)
	{
	    reg.revert();

	    System.err.println(__.__("regEr"));
	    System.err.println(rare.toString());
	}
    }

}

package com.sun.prodreg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;

/**
 * Data about a package.
 */
class PKGArticle extends Article {
    boolean loaded = false;
    String abbreviation;
    /** product is a required part of the Solaris distribution */
    boolean partOfOS = false;
    /** product is part of Solaris complete distribution */
    boolean partOfMetaCluster = false;


    /**
     * Create an object with no information except an
     * identifying string.
     */
    PKGArticle(String mnemonic) throws RegException {
	super(mnemonic);
        this.abbreviation = mnemonic;
	setAttribute("uninstall", "x");
    }

    static private DateFormat dfinst = new SimpleDateFormat("dd-MMM-yy hh:mm a", Locale.US);
    static private DateFormat dfshort = DateFormat.getDateInstance(DateFormat.SHORT);
    static private DateFormat dfmed = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Check whether the package is still installed and update its health.
     */
    void assessDamage() {
	// Only articles whose health is 1 are checked. A pkginfo file present gives 3; absent gives 2
	// with a reason.
	if( health != 1)
	    return;
	if( (new File(ProdReg.getPkgRoot()+"/var/sadm/pkg/"+abbreviation+"/pkginfo")).exists()) {
	    health = 3;
	}
	else {
	    damageReason = __.__("packageRemovedWoInstallerEr");
	    health = 2;
	}
    }

    /**
     * Given the vestiges of a VERSION descriptor from a package,
     * find the release date (if any) and return it.
     * The most common format is
     *   VERSION=<version>,REV=<yyyy>.<mm>.<dd>
     *
     * Also accept strings of this form:
     *   VERSION=<version>,REV=<M5>.<m>.<p>.<preupdate>[IDENTIFIER]...
     *   VERSION=0.<m>.<p>[IDENTIFIER]...
     */
    private Date gropeVERSION(String descr) {
	Date date = null;
	// 5 is the length of ",REV=".
	int index = descr.indexOf(",REV=");
	if( index < 0)
	    return null;
	try {
	    String revision = descr.substring(index+5);
	    int[] fields = new int[20];
	    int nfields = 0;
	    int pos = 0;
	    int end = 0;
	    // A REV with no dot and at least 8 characters is read as yyyymmdd: "20000103" gives 2000,
	    // 1, 3.
	    if( revision.indexOf('.', pos) < 0 && revision.length() >= 8) {
		// occasional variant: just digits, yyyymmdd
		fields[0] = Integer.parseInt(revision.substring(0, 4));
		fields[1] = Integer.parseInt(revision.substring(4, 6));
		fields[2] = Integer.parseInt(revision.substring(6, 8));
	    } else { // parse assuming delimiters .
		// At most 16 fields. A token that is not a number throws, and the catch returns null.
		while( nfields < 16 && end >= 0) {
		    end = revision.indexOf('.', pos);
		    String token;
		    if( end < 0)
			token = revision.substring(pos);
		    else
			token = revision.substring(pos, end);
		    fields[nfields++] = Integer.parseInt(token);
		    pos = end+1;
		}
	    }
	    // index of the year field, followed by month and day
	    int ym;
	    // The year is the first field of 90 or more: "5.8.0.99.10.12" yields 99, so 1999, month
	    // 10, day 12. If none qualifies, the scan stops at index 16, whose fields are still zero.
	    for( ym = 0; ym < 16 && fields[ym] < 90; ym++)
		continue;
	    if( fields[ym] < 1000)
		fields[ym] += 1900;
	    Calendar cal = new GregorianCalendar();
	    // Calendar months count from 0. Time of day stays at the current time, since only date
	    // fields are set.
	    cal.set(fields[ym], fields[ym+1]-1, fields[ym+2]);
	    date = cal.getTime();
	}
	catch( Exception e) {
	    // REV must not have contained a date: return null
	}
	return date;
    }

    /**
     * Load details about a package from its pkginfo file, once.
     */
    public void load() {
	if( loaded)
	    return;
	// Marked loaded even if reading failed, so pkginfo is read at most once.
	readOnePkg(abbreviation);
	loaded = true;
    }

    /**
     * Find product with matching abbreviation.
     */
    public static PKGArticle lookupPKG(String abbrev) {
	// The index is keyed in lower case and chains entries through nextSame; the abbreviation match
	// itself is case-sensitive.
	for( Article a = (Article) index.get(abbrev.toLowerCase());
		a != null; a = a.nextSame) {
	    if( !(a instanceof PKGArticle))
		continue;
	    PKGArticle p = (PKGArticle) a;
	    if( p.abbreviation.equals(abbrev))
		return p;
	}
	return null;
    }

    /**
     * Copy a property from key kpkg to key kpe in property set pe.
     *
     * @param pe	property set containing the value
     * @param kpe	product entry key
     * @param kpkg	pkginfo property key
     */
    private void putIf(Properties pe, String kpe, String kpkg) {
	String v = pe.getProperty(kpkg);
	if( v == null)
	    return;
	pe.put(kpe, v);
    }

    /**
     * Does nothing.
     */
    private void readInstallDirectory(File directory, String suffix) {
    }

    /**
     * Invoke readPkgInfo on a specific package abbreviation.
     */
    private void readOnePkg(String abbrev) {
	readPkgInfo(new File(ProdReg.getPkgRoot()+"/var/sadm/pkg", abbrev),
		abbrev);
    }

    /**
     * Gather properties from pkginfo of this package
     * @param directory	installation directory of package
     * @param abbrev    mnemonic, for use in errors
     */
    private void readPkgInfo(File directory, String abbrev) {
	mnemonic = abbrev;
	setAttribute("mnemonic", abbrev);
	try {
	    File pkginfo = new File(directory, "pkginfo");
	    FileInputStream gfis = new FileInputStream(pkginfo);
	    try {
		props.load(gfis);
	    } finally {
		gfis.close();
	    }
	    // copy some properties to the right names
	    putIf(props, "title", "NAME");
	    putIf(props, "vendor", "VENDOR");
	    putIf(props, "tsemail", "EMAIL");
	    putIf(props, "tsphone", "HOTLINE");
	    // compute version and revision
	    String version = props.getProperty("VERSION");
	    // Keeps the text before the first comma; a comma at position 0 leaves the whole string.
	    int ic = version.indexOf(",");
	    if( ic > 0) {
		version = version.substring(0, ic);
	    }
	    Date date = Revision.nullDate;
	    try {
		String d1 = props.getProperty("INSTDATE");
		// Jan 03 2000 06:07
		d1 = d1.substring(4, 6)+'-'+d1.substring(0, 3)+'-'+d1.substring(9,11)+' '+d1.substring(12, 17)+" AM";
		date = dfinst.parse(d1);
	    }
	    catch( Exception x) {
	    }
	    revise(new Revision(version, null, null, date));
	}
	catch( FileNotFoundException ef) {
	    // A missing pkginfo gives the same health and reason as assessDamage.
	    setAttribute("description", __.__("packageRemovedEr", abbrev));
	    health = 2;
	    damageReason = __.__("packageRemovedWoInstallerEr");
	}
	catch( Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Does nothing.
     */
    private void readSaveDirectory(File directory, String productName) {
    }

    public String toString() {
	// Loads pkginfo on first display, so the name comes from NAME when present.
	load();
	return super.toString();
    }
}

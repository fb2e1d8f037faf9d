/*
 * Command-line tool that copies the authorization, profile, exec and user attribute tables from a
 * source name-service scope into a target scope. It adds records missing from the target and, on
 * request, merges or replaces fields of records present in both. main parses options and the table
 * operand, then the constructor turns both scope specs into a scope string plus an optional file
 * path, shared through the four scope fields, and runs directory table setup. Each populate method
 * opens and lists the source, creates and lists the target, and walks the source records once.
 * Progress, warnings and per-table totals are printed as localized PopulateException messages.
 */
package com.sun.admin.usermgr.cli.attr;

import com.sun.admin.cis.common.ExtAttrObj;
import com.sun.admin.cis.common.GetOpt;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.common.AuthAttrCompare;
import com.sun.admin.usermgr.common.AuthAttrObj;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableSetup;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class AttrPopulate {

    
    /**
     * Tokens matched against input and record fields: policy names accepted for exec records and
     * -p, scope type prefixes recognized by checkScope, and table names accepted as the command
     * operand. Policy and table names are compared ignoring case.
     */
    private static final String ROOT_ENTRY	= "root";
    private static final String SUSER_POLICY	= "suser";
    private static final String SOLARIS_POLICY	= "solaris";
    private static final String TSOL_POLICY	= "tsol";
    private static final String FILE_SCOPE	= "file";
    private static final String NIS_SCOPE	= "nis";
    private static final String NISPLUS_SCOPE	= "nisplus";
    private static final String LDAP_SCOPE	= "ldap";
    private static final String ALL_TABLES	= "all";
    private static final String AUTH_TABLE	= "auth_attr";
    private static final String EXEC_TABLE	= "exec_attr";
    private static final String PROF_TABLE	= "prof_attr";
    private static final String USER_TABLE	= "user_attr";

    /**
     * Scope strings after checkScope, as type:/host/domain or file:/host/host. When a spec named a
     * file path, the scope is the default file scope of this host and the path goes to srcPath or
     * tgtPath, which are otherwise null; every access object is built from one scope and path
     * pair.
     */
    private String srcScope;
    private String tgtScope;
    private String srcPath;
    private String tgtPath;
    /**
     * Local host name. Every scope spec must name this exact host, compared case-sensitively, or
     * checkScope rejects it.
     */
    private String hostName;

    /**
     * Resolves both specs and refuses a copy onto itself. The same scope with both paths null, or
     * with two equal paths, raises EXPOP_11; the same scope with one path set and one unset is
     * allowed. Example: source file:/hostA/etc/alt and target file:/hostA both become scope
     * file:/hostA/hostA, with source path /etc/alt and no target path, so the copy proceeds.
     */
    public AttrPopulate(String sourceScope, String targetScope) throws PopulateException {
	try {
	    // A failed host lookup aborts construction with EXPOP_31 before any spec is examined.
	    InetAddress localhost = InetAddress.getLocalHost();
	    this.hostName = localhost.getHostName();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_31");
	}
	srcScope = checkScope(hostName, sourceScope);
	if (srcScope == null)
	    throw new PopulateException("EXPOP_32", sourceScope);
	srcPath = null;
	// checkScope returns a string starting with '/' only for a file spec with an explicit
	// directory. Every non-null result is non-empty, so charAt(0) always has a character to read.
	if (srcScope.charAt(0) == '/') {
	    srcPath = srcScope;
	    srcScope = getDefaultScope(hostName);
	}

	tgtScope = checkScope(hostName, targetScope);
	if (tgtScope == null)
	    throw new PopulateException("EXPOP_32", targetScope);
	tgtPath = null;
	if (tgtScope.charAt(0) == '/') {
	    tgtPath = tgtScope;
	    tgtScope = getDefaultScope(hostName);
	}
	if (srcScope.equals(tgtScope)) {
	    if ((srcPath != null) && (tgtPath != null)) {
		if (srcPath.equals(tgtPath))
		    throw new PopulateException("EXPOP_11", sourceScope, targetScope);
	    } else if ((srcPath == null) && (tgtPath == null)) {
		throw new PopulateException("EXPOP_11", sourceScope, targetScope);
	    }
	}
	// Reached only after both specs pass validation, so a rejected command line never gets to
	// directory table setup.
	setupScope();
    }

    /**
     * Copies auth_attr records. Each source record with a non-blank name is matched against the
     * target listing and written when it is new, or when a merge or replace step set changed. An
     * error while opening, listing, creating or writing raises PopulateException, and the rest of
     * the table is not copied.
     */
    public void authPopulate(boolean verboseMode, boolean disallowMissingProfs,
			boolean mergeAttributes, boolean replaceDescriptions) throws PopulateException {
	AuthAttrAccess	authSrcAccess	= null;
	AuthAttrAccess	authTgtAccess	= null;
	AuthAttrObj	srcObj		= null;
	AuthAttrObj	tgtObj		= null;
	AuthAttrObj[]	srcObjs;
	AuthAttrObj[]	tgtObjs;
	String		authName;
	String		helpFileName;
	String		shortDesc;
	String		longDesc;
	String		attributeString;
	PopulateException	message;
	boolean		found		= false;
	boolean		changed		= false;
	int		skippedCount	= 0;
	int		addedCount	= 0;

	message = new PopulateException("EXPOP_01", AUTH_TABLE);
	System.out.println(message.getLocalizedMessage());
	authSrcAccess = new AuthAttrAccess(srcScope, srcPath);
	authTgtAccess = new AuthAttrAccess(tgtScope, tgtPath);
	try {
	    // A missing source table is reported separately (EXPOP_21) from other open failures
	    // (EXPOP_22), which carry the underlying message.
	    authSrcAccess.open(4);
	}
	catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException dtdnee) {
	    throw new PopulateException("EXPOP_21", AUTH_TABLE);
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_22", AUTH_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    srcObjs = authSrcAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_23", AUTH_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    // Runs only after the source listing succeeded, so a failing source never reaches create
	    // on the target.
	    authTgtAccess.create();
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_24", AUTH_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    // The target is listed once, up front. Records written during the loop are not added to
	    // tgtObjs, so two source records with the same name are both treated as new and both
	    // written.
	    tgtObjs = authTgtAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_25", AUTH_TABLE,
					exc.getLocalizedMessage());
	}
	// Despite its name, skippedCount is bumped for every source record at the top of the loop. It
	// serves as the 1-based record number in EXPOP_33 and ends equal to srcObjs.length in the
	// EXPOP_02 summary; addedCount counts only records written.
	skippedCount = 0;
	addedCount = 0;
	for (int i = 0; i < srcObjs.length; i++) {

	    // Read every authorization in the source scope and add it to
	    // the destination scope if it doesn't exist there already.
	    // If it exists in the destination store, update it.

	    skippedCount ++;
	    srcObj = srcObjs[i];
	    tgtObj = null;
	    found = false;
	    changed = false;
	    authName = srcObj.getAuthName();
	    // A record without a usable name is reported by its position and skipped. Blank means
	    // empty after trim.
	    if ((authName == null) ||
		(authName.trim().length() == 0)) {
		message = new PopulateException("EXPOP_33",
			Integer.toString(skippedCount),
			AUTH_TABLE);
		System.out.println(message.getLocalizedMessage());
		continue;
	    }
	    // Linear scan using the source object's matches. With no match, tgtObj is left at the last
	    // target element, and the not-found branch then replaces it with srcObj.
	    for (int j = 0; j < tgtObjs.length; j++) {

		// See if this authorization already exists in the target scope.

		tgtObj = tgtObjs[j];
		if (srcObj.matches(tgtObj)) {
		    found = true;
		    break;
		}
	    }
	    if (found) {
		if (mergeAttributes) {

		    // The help file name of an authorization is a singular value, so
		    // only set it if it doesn't exist already in this case.

		    helpFileName = tgtObj.getHelpFileName();
		    // Merge fills the help file only when the target has none. A non-null but blank source
		    // value still counts as a change.
		    if ((helpFileName == null) ||
			(helpFileName.trim().length() == 0)) {
			helpFileName = srcObj.getHelpFileName();
			if (helpFileName != null) {
			    tgtObj.setHelpFileName(helpFileName);
			    changed = true;
			}
		    }
		}
		if (replaceDescriptions) {

		    // On a replace operation, replace the descriptions that have
		    // a value in the source.  With merge, also replace a non-empty
		    // help file name; without merge, replace the attribute string.

		    shortDesc = srcObj.getShortDesc();
		    if ((shortDesc != null) &&
			(shortDesc.trim().length() > 0)) {
			tgtObj.setShortDesc(shortDesc);
			changed = true;
		    }
		    longDesc = srcObj.getLongDesc();
		    if ((longDesc != null) &&
			(longDesc.trim().length() > 0)) {
			tgtObj.setLongDesc(longDesc);
			changed = true;
		    }
		    if (mergeAttributes) {
			helpFileName = srcObj.getHelpFileName();
			if ((helpFileName != null) &&
			    (helpFileName.trim().length() > 0)) {
			    tgtObj.setHelpFileName(helpFileName);
			    changed = true;
			}
		    } else {
			// Without merge, the target's whole attribute string is overwritten, or cleared when
			// the source has none. The record is then rewritten even if nothing differs.
			attributeString = srcObj.getAttributeString();
			if (attributeString == null)
			    tgtObj.clearAttributes();
			else
			    tgtObj.putAttributeString(attributeString);
			changed = true;
		    }
		}
	    } else {

		// This authorization doesn't exist in the target
		// scope, so add it.

		tgtObj = srcObj;
		// New records are written exactly as read from the source, so no merge or replace flag
		// affects them.
		changed = true;
	    }
	    if (changed) {
		// A write failure aborts the whole table with EXPOP_26, naming the record.
		try {
		    /*
		     * Finally, write the authorization to the target store.
		     */
		    authTgtAccess.write(tgtObj);
		} catch (Exception exc) {
		    throw new PopulateException("EXPOP_26",
						authName, AUTH_TABLE,
						exc.getLocalizedMessage());
		}

		addedCount ++;

		// Print a message to indicate that the authorization
		// was added/updated.
		if (verboseMode) {
		    message = new PopulateException("EXPOP_03", authName);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	    else {
		if (verboseMode) {
		    message = new PopulateException("EXPOP_04", authName);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	}
	// Close failures are ignored, and the summary is still printed.
	try {
	    authSrcAccess.close();
	    authTgtAccess.close();
	} catch (Exception select) { /* Do nothing */ }

	// The summary reports records examined and records written. Example: 10 source records, of
	// which 3 are new and 1 is updated, print 10 and 4.
	message = new PopulateException("EXPOP_02", (new Integer(skippedCount)).toString(),
				(new Integer(addedCount)).toString());
	System.out.println(message.getLocalizedMessage());
    }
    /**
     * Same open, list, create, list and walk sequence as authPopulate, applied to prof_attr. When
     * disallowMissingProfiles is set, auths and profiles values naming nothing known are pruned
     * from each source record before it is used. Merging takes the union of those lists through
     * mergeAuths and mergeProfs.
     */
    public void profPopulate(boolean verboseMode, boolean disallowMissingProfiles,
			 boolean mergeAttributes, boolean replaceDescriptions) throws PopulateException {
	ProfAttrAccess	profSrcAccess	= null;
	ProfAttrAccess	profTgtAccess	= null;
	ProfAttrObj	srcObj		= null;
	ProfAttrObj	tgtObj		= null;
	ProfAttrObj[]	srcObjs;
	ProfAttrObj[]	tgtObjs;
	String		profName;
	String		helpFileName;
	String		longDesc;
	PopulateException	message;
	boolean		found		= false;
	boolean		changed		= false;
	int		skippedCount	= 0;
	int		addedCount	= 0;
	Vector		targetAuths	= null;
	Vector		validProfs	= null;

	message = new PopulateException("EXPOP_01", PROF_TABLE);
	System.out.println(message.getLocalizedMessage());
	profSrcAccess = new ProfAttrAccess(srcScope, srcPath);
	profTgtAccess = new ProfAttrAccess(tgtScope, tgtPath);
	try {
	    profSrcAccess.open(4);
	}
	catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException dtdnee) {
	    throw new PopulateException("EXPOP_21", PROF_TABLE);
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_22", PROF_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    srcObjs = profSrcAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_23", PROF_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    profTgtAccess.create();
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_24", PROF_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    tgtObjs = profTgtAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_25", PROF_TABLE,
					exc.getLocalizedMessage());
	}

	// Checking is only needed if disallowMissingProfiles is true

	if (disallowMissingProfiles) {
	    // Pruning needs the target's authorization names, including the implicit .* entries that
	    // getTargetAuthNames adds. The profile list also includes every source profile, so a
	    // profile may reference another profile copied in the same run.
	    targetAuths = getTargetAuthNames();
	    validProfs = new Vector(srcObjs.length + tgtObjs.length);
	    for (int i = 0; i < tgtObjs.length; i++)
		validProfs.addElement(tgtObjs[i].getProfName());
	    for (int i = 0; i < srcObjs.length; i++)
		validProfs.addElement(srcObjs[i].getProfName());
	}
	skippedCount = 0;
	addedCount = 0;
	for (int i = 0; i < srcObjs.length; i++) {

	    // Read every profile in the source scope and add it to
	    // the destination scope if it doesn't exist there already.
	    // If it exists in the destination store, update it.

	    skippedCount ++;
	    srcObj = srcObjs[i];
	    tgtObj = null;
	    found = false;
	    changed = false;
	    profName = srcObj.getProfName();
	    if ((profName == null) ||
		(profName.trim().length() == 0)) {
		message = new PopulateException("EXPOP_33",
			Integer.toString(skippedCount),
			PROF_TABLE);
		System.out.println(message.getLocalizedMessage());
		continue;
	    }
	    for (int j = 0; j < tgtObjs.length; j++) {

		// See if this profile already exists in the target scope.

		tgtObj = tgtObjs[j];
		if (srcObj.matches(tgtObj)) {
		    found = true;
		    break;
		}
	    }
	    // Pruning runs before the found branch and edits srcObj itself, so both new records and
	    // merge inputs carry only the surviving values; a list emptied entirely removes the
	    // attribute. Example: auths x.read and y.* with only x.read in the target leave x.read and
	    // print one EXPOP_05 warning.
	    if (disallowMissingProfiles) {

		    Vector authList = srcObj.getAttribute("auths");
		    if ((authList != null) &&
			(checkAuths(profName, authList, targetAuths))) {

			if (authList.size() == 0)
			    srcObj.clearAttribute("auths");
			else
			    srcObj.setAttribute("auths", authList);
		    }
		    Vector profList = srcObj.getAttribute("profiles");
		    if ((profList != null) &&
			(checkProfs(profName, profList, validProfs))) {

			if (profList.size() == 0)
			    srcObj.clearAttribute("profiles");
			else
			    srcObj.setAttribute("profiles", profList);
		    }
	    }
	    // There is no short description here. Merge adds missing auths and profiles values and
	    // fills an empty help file.
	    if (found) {
		if (mergeAttributes) {
		    if (mergeAuths(tgtObj, srcObj))
			changed = true;
		    if (mergeProfs(tgtObj, srcObj))
			changed = true;

		    // The help file name of a profile is a singular value, so
		    // only set it if it doesn't exist already.

		    helpFileName = tgtObj.getHelpFileName();
		    if ((helpFileName == null) ||
			(helpFileName.trim().length() == 0)) {
			helpFileName = srcObj.getHelpFileName();
			if (helpFileName != null) {
			    tgtObj.setHelpFileName(helpFileName);
			    changed = true;
			}
		    }
		}
		if (replaceDescriptions) {

		    // On a replace operation, replace the description if it has
		    // a value in the source.  With merge, also replace a non-empty
		    // help file name; without merge, replace the attributes.

		    longDesc = srcObj.getLongDesc();
		    if ((longDesc != null) &&
			(longDesc.trim().length() > 0)) {
			tgtObj.setLongDesc(longDesc);
			changed = true;
		    }

		    if (mergeAttributes) {
			helpFileName = srcObj.getHelpFileName();
			if ((helpFileName != null) &&
			    (helpFileName.trim().length() > 0)) {
			    tgtObj.setHelpFileName(helpFileName);
			    changed = true;
			}
		    } else {
			// replaceAttrs clears every target attribute and reloads the source's attribute
			// string, which drops auths and profiles present only in the target.
			replaceAttrs(tgtObj, srcObj);
			changed = true;
		    }
		}
	    } else {

		// This profile doesn't exist in the target
		// scope, so add it.

		tgtObj = srcObj;
		changed = true;
	    }
	    if (changed) {
		try {
		    /*
		     * Finally, write the profile to the target store.
		     */
		    profTgtAccess.write(tgtObj);
		} catch (Exception exc) {
		    throw new PopulateException("EXPOP_26",
						profName, PROF_TABLE,
						exc.getLocalizedMessage());
		}

		addedCount ++;

		// Print a message to indicate that the profile
		// was added/updated.
		if (verboseMode) {
		    message = new PopulateException("EXPOP_03", profName);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	    else {
		if (verboseMode) {
		    message = new PopulateException("EXPOP_04", profName);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	}
	try {
	    profSrcAccess.close();
	    profTgtAccess.close();
	} catch (Exception select) { /* Do nothing */ }

	message = new PopulateException("EXPOP_02", (new Integer(skippedCount)).toString(),
				(new Integer(addedCount)).toString());
	System.out.println(message.getLocalizedMessage());
    }

    /**
     * Copies exec_attr records, keyed in messages by profile:policy:type:id. A record must name an
     * accepted policy and, when securityPolicy is given, that same policy. With
     * disallowMissingProfiles, a record whose profile is absent from the target prof_attr is
     * skipped whole rather than trimmed. Merging works on the uid, euid, gid and egid fields
     * instead of attribute lists.
     */
    public void execPopulate(String securityPolicy, boolean verboseMode, 
			boolean disallowMissingProfiles, boolean mergeAttributes, boolean replaceAttrs) 
								throws PopulateException {
	ExecAttrAccess	execSrcAccess	= null;
	ExecAttrAccess	execTgtAccess	= null;
	ExecAttrObj	srcObj		= null;
	ExecAttrObj	tgtObj		= null;
	ExecAttrObj[]	srcObjs;
	ExecAttrObj[]	tgtObjs;
	String		profName;
	String		attName;
	String		attType;
	String		attId;
	String		attUid;
	String		attEuid;
	String		attGid;
	String		attEgid;
	String		execString;
	PopulateException	message;
	boolean		found		= false;
	boolean		changed		= false;
	int		skippedCount	= 0;
	int		addedCount	= 0;
	Vector		targetProfs	= null;

	message = new PopulateException("EXPOP_01", EXEC_TABLE);
	System.out.println(message.getLocalizedMessage());
	execSrcAccess = new ExecAttrAccess(srcScope, srcPath);
	execTgtAccess = new ExecAttrAccess(tgtScope, tgtPath);
	try {
	    execSrcAccess.open(4);
	}
	catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException dtdnee) {
	    throw new PopulateException("EXPOP_21", EXEC_TABLE);
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_22", EXEC_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    srcObjs = execSrcAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_23", EXEC_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    execTgtAccess.create();
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_24", EXEC_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    tgtObjs = execTgtAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_25", EXEC_TABLE,
					exc.getLocalizedMessage());
	}

	// The target profile list is read when this method starts, so in an all-tables run it already
	// includes profiles just copied by profPopulate.
	if (disallowMissingProfiles)
	    targetProfs = getTargetProfNames();
	skippedCount = 0;
	addedCount = 0;
	for (int i = 0; i < srcObjs.length; i++) {

	    // Read every exec record in the source scope and add it to
	    // the destination scope if it doesn't exist there already.
	    // If it exists in the destination store, update it.

	    skippedCount ++;
	    srcObj = srcObjs[i];
	    tgtObj = null;
	    found = false;
	    changed = false;
	    profName = srcObj.getProfName();
	    attName = srcObj.getPolicy();
	    attType = srcObj.getType();
	    attId = srcObj.getId();
	    // All four key parts must be non-blank. If any is missing, the record is reported by
	    // position and skipped.
	    if ((profName == null) ||
		(profName.trim().length() == 0) ||
		(attName == null) ||
		(attName.trim().length() == 0) ||
		(attType == null) ||
		(attType.trim().length() == 0) ||
		(attId == null) ||
		(attId.trim().length() == 0)) {
		message = new PopulateException("EXPOP_33",
			Integer.toString(skippedCount),
			EXEC_TABLE);
		System.out.println(message.getLocalizedMessage());
		continue;
	    }
	    execString = profName + ":" + attName + ":" + attType + ":" +attId;
	    // The policy check ignores case, so SOLARIS is accepted. Any other policy is reported with
	    // EXPOP_08 and skipped, whatever -p says.
	    if ((!attName.equalsIgnoreCase(SUSER_POLICY)) &&
	        (!attName.equalsIgnoreCase(SOLARIS_POLICY)) &&
	        (!attName.equalsIgnoreCase(TSOL_POLICY))) {
	    	message = new PopulateException("EXPOP_08",
				execString, securityPolicy);
		System.out.println(message.getLocalizedMessage());
		continue;
	    }
	    // With -p, only records whose policy matches it, ignoring case, continue. For example, -p
	    // suser skips a solaris record with EXPOP_10.
	    if ((securityPolicy != null) &&
		(!securityPolicy.equalsIgnoreCase(attName))) {
	    	message = new PopulateException("EXPOP_10", execString);
		System.out.println(message.getLocalizedMessage());
		continue;
	    }
	    for (int j = 0; j < tgtObjs.length; j++) {

		// See if this exec record already exists in the target scope.

		tgtObj = tgtObjs[j];
		if (srcObj.matches(tgtObj)) {
		    found = true;
		    break;
		}
	    }
	    // This check comes after the match scan but before any change, so a skipped record leaves
	    // even an existing target entry untouched.
	    if (disallowMissingProfiles) {
		if (targetProfs != null) {
		    if (!targetProfs.contains(profName)) {
			message = new PopulateException("EXPOP_07", execString, profName);
			System.out.println(message.getLocalizedMessage());
			continue;
		    }
		}
	    }
	    if (found) {
		if (mergeAttributes) {
		    // if the target execString doesn't have a uid or euid value, or gid or egid value,
		    // then we should use the corresponding values from the execString we're
		    // adding.  Otherwise, if the source and target attributes are different
		    // we should ignore the new value.
		    attUid = srcObj.getUid();
		    // A field is filled only when the target value is null. An empty string in the target
		    // counts as set and is kept.
		    if (tgtObj.getUid() == null) {
			if (attUid != null) {
			    tgtObj.setUid(attUid);
			    changed = true;
			}
		    }
		    attEuid = srcObj.getEuid();
		    if (tgtObj.getEuid() == null) {
			if (attEuid != null) {
			    tgtObj.setEuid(attEuid);
			    changed = true;
			}
		    }
		    attGid = srcObj.getGid();
		    if (tgtObj.getGid() == null) {
			if (attGid != null) {
			    tgtObj.setGid(attGid);
			    changed = true;
			}
		    }
		    attEgid = srcObj.getEgid();
		    if (tgtObj.getEgid() == null) {
			if (attEgid != null) {
			    tgtObj.setEgid(attEgid);
			    changed = true;
			}
		    }
		}
		// With -m and -f together, merge first fills null target ids, and replace then overwrites
		// every id the source defines. The source therefore wins for each non-null field, and ids
		// present only in the target survive.
		if (replaceAttrs) {
		    if (mergeAttributes) {
			attUid = srcObj.getUid();
			if (attUid != null) {
			    tgtObj.setUid(attUid);
			    changed = true;
			}
			attEuid = srcObj.getEuid();
			if (attEuid != null) {
			    tgtObj.setEuid(attEuid);
			    changed = true;
			}
			attGid = srcObj.getGid();
			if (attGid != null) {
			    tgtObj.setGid(attGid);
			    changed = true;
			}
			attEgid = srcObj.getEgid();
			if (attEgid != null) {
			    tgtObj.setEgid(attEgid);
			    changed = true;
			}
		    } else {
			// Without -m, the target attribute string is rebuilt from the source, dropping any id
			// the source lacks.
			replaceAttrs(tgtObj, srcObj);
			changed = true;
		    }
		}
	    } else {

		// This exec record doesn't exist in the target
		// scope, so add it.

		tgtObj = srcObj;
		changed = true;
	    }
	    if (changed) {
		try {
		    /*
		     * Finally, write the exec record to the target store.
		     */
		    execTgtAccess.write(tgtObj);
		} catch (Exception exc) {
		    throw new PopulateException("EXPOP_26",
						execString, EXEC_TABLE,
						exc.getLocalizedMessage());
		}

		addedCount ++;

		// Print a message to indicate that the exec record
		// was added/updated.
		if (verboseMode) {
		    message = new PopulateException("EXPOP_03", execString);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	    else {
		if (verboseMode) {
		    message = new PopulateException("EXPOP_04", execString);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	}
	try {
	    execSrcAccess.close();
	    execTgtAccess.close();
	} catch (Exception select) { /* Do nothing */ }

	message = new PopulateException("EXPOP_02", (new Integer(skippedCount)).toString(),
				(new Integer(addedCount)).toString());
	System.out.println(message.getLocalizedMessage());
    }

    /**
     * Copies user_attr records for users of type normal and, when copyRoles is set, of type role;
     * any other type is reported and skipped. With disallowMissingResources, missing auths and
     * profiles values are pruned from each source record, and so are roles of normal users that
     * are not known as roles. Merging takes the union of auths, profiles and (for normal users)
     * roles, and copies a non-zero role cardinality. Replace applies only without merge.
     */
    public void userPopulate(boolean verboseMode, boolean disallowMissingResources,
			boolean mergeAttributes, boolean replaceAttributes, boolean copyRoles) 
								throws PopulateException {
	UserAttrAccess userSrcAccess = null;
	UserAttrAccess userTgtAccess = null;
	UserAttrObj srcObj = null;
	UserAttrObj tgtObj = null;
	UserAttrObj[] srcObjs;
	UserAttrObj[] tgtObjs;
	String userName;
	String userType;
	String printUserName;
	int cardinality;
	PopulateException message;
	boolean found = false;
	boolean changed = false;
	int skippedCount = 0;
	int addedCount = 0;
	Vector targetAuths = null;
	Vector targetProfs = null;
	Vector targetRoles = null;

	message = new PopulateException("EXPOP_01", USER_TABLE);
	System.out.println(message.getLocalizedMessage());
	userSrcAccess = new UserAttrAccess(srcScope, srcPath);
	userTgtAccess = new UserAttrAccess(tgtScope, tgtPath);
	try {
	    userSrcAccess.open(4);
	}
	catch (DirectoryTableDoesNotExistException dtdnee) {
	    throw new PopulateException("EXPOP_21", USER_TABLE);
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_22", USER_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    srcObjs = userSrcAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_23", USER_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    userTgtAccess.create();
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_24", USER_TABLE,
					exc.getLocalizedMessage());
	}

	// The condition reduces to disallowMissingResources or not replaceAttributes. When replacing
	// without the check option, the target is not listed at all, so every eligible source record
	// takes the not-found path and is written as read.
	if ((disallowMissingResources) || ((!disallowMissingResources) &&
		(!replaceAttributes))) {
	    try {
		tgtObjs = userTgtAccess.list();
	    } catch (Exception exc) {
		throw new PopulateException("EXPOP_25", USER_TABLE,
					exc.getLocalizedMessage());
	    }
	} else {
	    tgtObjs = new UserAttrObj[0];
	}

	// Known roles are the role-type entries already in the target plus, when roles are being
	// copied, the role entries of the source. Without -r, a user keeps only roles already defined
	// in the target.
	if (disallowMissingResources) {
	    targetAuths = getTargetAuthNames();
	    targetProfs = getTargetProfNames();
	    targetRoles = new Vector();
	    for (int i = 0; i < tgtObjs.length; i++)
		if ("role".equals(tgtObjs[i].getUserType()))
		    targetRoles.addElement(tgtObjs[i].getUserName());
	    if (copyRoles)
		for (int i = 0; i < srcObjs.length; i++)
		    if ("role".equals(srcObjs[i].getUserType()))
			targetRoles.addElement(srcObjs[i].getUserName());
	}

	skippedCount = 0;
	addedCount = 0;
	for (int i = 0; i < srcObjs.length; i++) {
	    // Read every user record in the source scope and add it to
	    // the destination scope if it doesn't exist there already.
	    // If it exists in the destination store, update it.

	    skippedCount ++;
	    srcObj = srcObjs[i];
	    tgtObj = null;
	    found = false;
	    changed = false;
	    userName = srcObj.getUserName();
	    userType = srcObj.getUserType();
	    // userType must be non-null but may be blank. A blank type fails both type tests below and
	    // is reported with EXPOP_30.
	    if ((userName == null) || (userName.trim().length() == 0) ||
		(userType == null)) {
		message = new PopulateException("EXPOP_33",
			Integer.toString(skippedCount),
			USER_TABLE);
		System.out.println(message.getLocalizedMessage());
		continue;
	    }
	    // printUserName becomes a localized label marking the name as a user or a role. It is the
	    // name that appears in every later message for this record.
	    printUserName = userName;

	    boolean isNormalUser = false;
	    if (userType.equals("normal")) {
		isNormalUser = true;
		printUserName = (new PopulateException("EXPOP_50", userName)).getLocalizedMessage();
	    }
	    boolean isRole = false;
	    if (userType.equals("role")) {
		isRole = true;
		printUserName = (new PopulateException("EXPOP_51", userName)).getLocalizedMessage();
	    }
	    if (!isNormalUser && !isRole) {
		message = new PopulateException("EXPOP_30", userName,
					USER_TABLE, userType);
		System.out.println(message.getLocalizedMessage());
		continue;
	    }
	    // When -r was not given, roles are skipped, with a message only in verbose mode. A skipped
	    // role still counts toward the examined total.
	    if (!copyRoles && isRole) {
		if (verboseMode) {
		    message = new PopulateException("EXPOP_10", printUserName);
		    System.out.println(message.getLocalizedMessage());
		}
		continue;
	    }
	    // The root user is only copied into a file scope.
	    if (isNormalUser && userName.equals(ROOT_ENTRY) && !tgtScope.startsWith(FILE_SCOPE)) {
		// A root entry is dropped without any message. Every file target passes the startsWith
		// test, because checkScope and the constructor turn file specs into a scope beginning with
		// lowercase file:/.
		continue;
	    }

	    for (int j = 0; j < tgtObjs.length; j++) {

		// See if this user record already exists in the target scope.

		tgtObj = tgtObjs[j];
		if (srcObj.matches(tgtObj)) {
		    found = true;
		    break;
		}
	    }

	    // Pruning edits srcObj before the merge or write. Roles are checked only for normal users,
	    // so a role record's roles attribute is copied unchecked.
	    if (disallowMissingResources) {
		Vector authList = srcObj.getAuthNamesVector();
		if ((authList != null) &&
		    (checkAuths(printUserName, authList, targetAuths))) {

		    if (authList.size() == 0) {
			srcObj.clearAttribute("auths");
		    } else {
			srcObj.setAuthNamesVector(authList);
		    }
		}
		Vector profList = srcObj.getProfNamesVector();
		if ((profList != null) &&
			(checkProfs(printUserName, profList, targetProfs))) {

		    if (profList.size() == 0) {
			srcObj.clearAttribute("profiles");
		    } else {
			srcObj.setProfNamesVector(profList);
		    }
		}
		if (isNormalUser) {
		    Vector roleList = srcObj.getRoleNamesVector();
		    if ((roleList != null) &&
			    (checkRoles(printUserName, roleList, targetRoles))) {

			if (roleList.size() == 0) {
			    srcObj.clearAttribute("roles");
			} else {
			    srcObj.setRoleNamesVector(roleList);
			}
		    }
		}
	    }

	    if (found) {
		if (mergeAttributes) {
		    if (mergeAuths(tgtObj, srcObj))
			changed = true;
		    if (mergeProfs(tgtObj, srcObj))
			changed = true;
		    // Role membership is merged only for normal users. For a role, merge copies the source
		    // cardinality when it is non-zero, overwriting the target's.
		    if (isNormalUser && mergeRoles(tgtObj, srcObj))
			changed = true;
		    if (isRole) {
			cardinality = srcObj.getCardinality();
			if (cardinality != 0) {
			    tgtObj.setCardinality(cardinality);
			    changed = true;
			}
		    }
		}
		// Unlike the other tables, replace is skipped entirely when merge is also on.
		if (replaceAttributes && !mergeAttributes) {
		    replaceAttrs(tgtObj, srcObj);
		    changed = true;
		}
	    } else {
		// This user record doesn't exist in the target
		// scope, so add it.

		tgtObj = srcObj;
		changed = true;
	    }
	    if (changed) {
		try {
		    /*
		     * Finally, write the user record to the target store.
		     */
		    userTgtAccess.write(tgtObj);
		} catch (Exception exc) {
		    throw new PopulateException("EXPOP_26",
						printUserName, USER_TABLE,
						exc.getLocalizedMessage());
		}

		addedCount ++;

		// Print a message to indicate that the user record
		// was added/updated.
		if (verboseMode) {
		    message = new PopulateException("EXPOP_03", printUserName);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	    else {
		if (verboseMode) {
		    message = new PopulateException("EXPOP_04", printUserName);
		    System.out.println(message.getLocalizedMessage());
		}
	    }
	}
	try {
	    userSrcAccess.close();
	    userTgtAccess.close();
	} catch (Exception select) { /* Do nothing */
	}

	message = new PopulateException("EXPOP_02",
		(new Integer(skippedCount)).toString(),
		(new Integer(addedCount)).toString());
	System.out.println(message.getLocalizedMessage());
    }

    /**
     * Builds the list of authorization names the target accepts. Each explicit name from the
     * target auth_attr, sorted with AuthAttrCompare, is preceded by a prefix.* wildcard whenever
     * its prefix differs from the previous name's. Example: sorted names a.b.read, a.b.write, c
     * give a.b.*, a.b.read, a.b.write, c.*, c. A name with no dot, or whose only dot is at index
     * 0, uses the whole name as its prefix.
     */
    private Vector getTargetAuthNames() throws PopulateException {
	AuthAttrAccess authAccess = null;
	AuthAttrObj[] authObjs;
	Vector authNames;

	try {
		authAccess = new AuthAttrAccess(tgtScope, tgtPath);
		authAccess.open(4);
	}
	catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException dtdnee) {
	    throw new PopulateException("EXPOP_27", AUTH_TABLE);
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_28", AUTH_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    authObjs = authAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_29", AUTH_TABLE,
					exc.getLocalizedMessage());
	}
	// A null listing is treated as an empty table, giving an empty name list.
	if (authObjs == null)
	    authObjs = new AuthAttrObj[0];

	if (authObjs.length > 1)
	    Sort.sort(authObjs, new AuthAttrCompare());

        authNames = new Vector(authObjs.length);
	String  prefix = "";
	String	authName = "";
	for (int i = 0; i < authObjs.length; i++) {
	    authName = authObjs[i].getAuthName();

	    // Don't write out implicit authorizations, which should
	    // all end in "."

	    if (authName.endsWith("."))
		continue;

	    String newPrefix = "";
	    int delim = authName.lastIndexOf('.');
	    if (delim > 0)
		newPrefix = authName.substring(0, delim);
	    else
		newPrefix = authName;

	    // Only consecutive names are compared, so a prefix whose names are not adjacent after
	    // sorting gets a repeated wildcard. The repeat does not change the contains checks that
	    // use this list.
	    if (!prefix.equals(newPrefix)) {
		prefix = newPrefix;

		// Add the implicit authorization to the list

		authNames.addElement(prefix.concat(".*"));
	    }

	    // Add the explicit authorization to the list

	    authNames.addElement(authName);
	}
	try {
	    authAccess.close();
	} catch (Exception select) { /* Do nothing */ }

	return (authNames);
    }

    /**
     * Returns the prof_attr names in the target, in listing order; a null listing yields an empty
     * vector. A missing or unreadable table raises EXPOP_27, EXPOP_28 or EXPOP_29, the same codes
     * getTargetAuthNames uses.
     */
    private Vector getTargetProfNames() throws PopulateException {
	ProfAttrAccess	profAccess	= null;
	ProfAttrObj[]	profObjs;
	Vector		profNames;

	try {
		profAccess = new ProfAttrAccess(tgtScope, tgtPath);
		profAccess.open(4);
	}
	catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException dtdnee) {
	    throw new PopulateException("EXPOP_27", PROF_TABLE);
	}
	catch (Exception exc) {
	    throw new PopulateException("EXPOP_28", PROF_TABLE,
					exc.getLocalizedMessage());
	}
	try {
	    profObjs = profAccess.list();
	} catch (Exception exc) {
	    throw new PopulateException("EXPOP_29", PROF_TABLE,
					exc.getLocalizedMessage());
	}
	if (profObjs != null) {
	    profNames = new Vector(profObjs.length);
	    for (int i = 0; i < profObjs.length; i++)
		profNames.addElement(profObjs[i].getProfName());
	} else {
	    profNames = new Vector(0);
	}
	try {
	    profAccess.close();
	} catch (Exception select) { }

	return (profNames);
    }

    /**
     * Validates a spec of the form type:/host or type:/host/rest and returns its canonical form,
     * or null when it is rejected. nis, nisplus and ldap need a non-blank rest and give
     * type:/hn/rest. file gives /rest when rest is non-blank and differs from the host name, else
     * the default file scope; file:/hostA/etc/alt returns /etc/alt. The host part must equal hn
     * exactly, and an unknown type or a spec without :/ returns null.
     */
    private String checkScope(String hn, String scope) {
	String type;
	String arg1;
	String arg2;
	String arg3;
	int delimIndex = scope.indexOf(":/");
	if (delimIndex < 0)
	    return null;
	type = scope.substring(0, delimIndex);
	try {
	    // delimIndex+2 never exceeds the length once :/ was found. An empty remainder yields an
	    // empty arg1, which then fails the host comparison.
	    arg1 = scope.substring(delimIndex+2);
	} catch (Exception exc) {
	    arg1 = "";
	}
	// Only the first slash splits host from the rest, so the rest may itself contain slashes, as a
	// file path does.
	delimIndex = arg1.indexOf('/');
	arg2 = null;
	arg3 = null;
	if (delimIndex >= 0) {
	    try {
		arg2 = arg1.substring(0, delimIndex);
		arg3 = arg1.substring(delimIndex+1);
	    } catch (Exception exc) { }
	} else
	    arg2 = arg1;
	if (type.equalsIgnoreCase(NIS_SCOPE) ||
		type.equalsIgnoreCase(NISPLUS_SCOPE) ||
		type.equalsIgnoreCase(LDAP_SCOPE)) {
	    if ((arg2 == null) || (arg3 == null) ||
		(arg3.trim().length() == 0))
		return null;
	    if (!arg2.equals(hn))
		return null;
	    return type + ":/" + hn + "/" + arg3;
	}
	if (type.equalsIgnoreCase(FILE_SCOPE) &&
		(arg2 != null)) {
	    if (!arg2.equals(hn))
		return null;
	    if ((arg3 != null) &&
		(arg3.trim().length() > 0) &&
		(!arg3.equals(hn)))
		return "/" + arg3;
	    return getDefaultScope(hn);
	}
	return null;
    }

    /**
     * Removes from attrVals, in place, every value not in alreadyThere, printing EXPOP_05 with
     * uName for each. It returns whether anything was removed, so the caller knows to store the
     * list back. Iterating over a clone keeps removals from disturbing the enumeration; a missing
     * value listed twice appears twice in the clone, so both copies are removed with two warnings.
     */
    private boolean checkAuths(String uName, Vector attrVals, Vector alreadyThere) {
	boolean	removedAny	= false;
	PopulateException	message;
	Vector	clonedVals = (Vector)attrVals.clone();
	for (Enumeration e = clonedVals.elements(); e.hasMoreElements();) {
	    String value = (String)e.nextElement();
	    if (!alreadyThere.contains(value)) {
		message = new PopulateException("EXPOP_05", uName, value);
		System.out.println(message.getLocalizedMessage());
		attrVals.removeElement(value);
		removedAny = true;
	    }
	}
	return removedAny;
    }

    /**
     * Same pruning as checkAuths, applied to profile names and warning with EXPOP_06.
     */
    private boolean checkProfs(String uName, Vector attrVals, Vector alreadyThere) {
	boolean	removedAny	= false;
	PopulateException	message;
	Vector	clonedVals = (Vector)attrVals.clone();
	for (Enumeration e = clonedVals.elements(); e.hasMoreElements();) {
	    String value = (String)e.nextElement();
	    if (!alreadyThere.contains(value)) {
		message = new PopulateException("EXPOP_06", uName, value);
		System.out.println(message.getLocalizedMessage());
		attrVals.removeElement(value);
		removedAny = true;
	    }
	}
	return removedAny;
    }

    /**
     * Same pruning as checkAuths, applied to role names and warning with EXPOP_09.
     */
    private boolean checkRoles(String uName, Vector attrVals, Vector alreadyThere) {
	boolean	removedAny	= false;
	PopulateException	message;
	Vector	clonedVals = (Vector)attrVals.clone();
	for (Enumeration e = clonedVals.elements(); e.hasMoreElements();) {
	    String value = (String)e.nextElement();
	    if (!alreadyThere.contains(value)) {
		message = new PopulateException("EXPOP_09", uName, value);
		System.out.println(message.getLocalizedMessage());
		attrVals.removeElement(value);
		removedAny = true;
	    }
	}
	return removedAny;
    }

    /**
     * Adds to the target's auths every source value the target does not already cover; coverage is
     * decided by checkAuthName on a temporary UserAttrObj loaded with the target list. If the
     * target has no auths, it takes the source list whole. Returns true only when something was
     * added, and then stores the extended list back with setAttribute.
     */
    private boolean mergeAuths(ExtAttrObj tgtObj, ExtAttrObj srcObj) {
	Vector tgtAttrVals = tgtObj.getAttribute("auths");
	Vector srcAttrVals = srcObj.getAttribute("auths");
	boolean changed = false;

	if (tgtAttrVals != null) {

	    if (srcAttrVals != null) {

		UserAttrObj temp = new UserAttrObj();
		temp.setAttribute("auths", tgtAttrVals);

		for (Enumeration e = srcAttrVals.elements();
				e.hasMoreElements();) {
		    String value = (String)e.nextElement();
		    if (!temp.checkAuthName(value)) {
			tgtAttrVals.addElement(value);
			changed = true;
		    }
		}
	    }
	} else {
	    if (srcAttrVals != null) {
		tgtAttrVals = srcAttrVals;
		changed = true;
	    }
	}

	if (changed) {
	    if (tgtAttrVals == null)
		tgtObj.clearAttribute("auths");
	    else
		tgtObj.setAttribute("auths", tgtAttrVals);
	}
	return (changed);
    }

    /**
     * Appends each source profile not already in the target list, using plain equality, or adopts
     * the source list when the target has none. A value repeated in the source is added once,
     * because the second contains check sees the first addition. Returns whether the target was
     * modified.
     */
    private boolean mergeProfs(ExtAttrObj tgtObj, ExtAttrObj srcObj) {
	Vector tgtAttrVals = tgtObj.getAttribute("profiles");
	Vector srcAttrVals = srcObj.getAttribute("profiles");
	boolean changed = false;

	if (tgtAttrVals != null) {

	    if (srcAttrVals != null) {
		for (Enumeration e = srcAttrVals.elements();
				e.hasMoreElements();) {
		    String value = (String)e.nextElement();

		    if (!tgtAttrVals.contains(value)) {
			tgtAttrVals.addElement(value);
			changed = true;
		    }
		}
	    }
	} else {
	    if (srcAttrVals != null) {
		tgtAttrVals = srcAttrVals;
		changed = true;
	    }
	}

	if (changed) {
	    if (tgtAttrVals == null)
		tgtObj.clearAttribute("profiles");
	    else
		tgtObj.setAttribute("profiles", tgtAttrVals);
	}
	return (changed);
    }

    /**
     * Same union as mergeProfs, applied to the roles attribute.
     */
    private boolean mergeRoles(ExtAttrObj tgtObj, ExtAttrObj srcObj) {
	Vector tgtAttrVals = tgtObj.getAttribute("roles");
	Vector srcAttrVals = srcObj.getAttribute("roles");
	boolean changed = false;

	if (tgtAttrVals != null) {

	    if (srcAttrVals != null) {
		for (Enumeration e = srcAttrVals.elements();
				e.hasMoreElements();) {
		    String value = (String)e.nextElement();

		    if (!tgtAttrVals.contains(value)) {
			tgtAttrVals.addElement(value);
			changed = true;
		    }
		}
	    }
	} else {
	    if (srcAttrVals != null) {
		tgtAttrVals = srcAttrVals;
		changed = true;
	    }
	}

	if (changed) {
	    if (tgtAttrVals == null)
		tgtObj.clearAttribute("roles");
	    else
		tgtObj.setAttribute("roles", tgtAttrVals);
	}
	return (changed);
    }

    /**
     * Shared by the prof, exec and user paths. A null source string leaves the target with no
     * attributes at all.
     */
    private void replaceAttrs(ExtAttrObj tgtObj, ExtAttrObj srcObj) {

	// Replace the entire attribute string of the target with the
	// attribute string from the source scope.

	String attributeString = srcObj.getAttributeString();
	tgtObj.clearAttributes();
	if (attributeString != null) {
	    tgtObj.putAttributeString(attributeString);
	}
    }

    /**
     * Called once per populator, from the constructor, before any access object is created.
     */
    private void setupScope() {
	DirectoryTableSetup setup = new DirectoryTableSetup();
	setup.setup();
    }

    /**
     * The default file scope names the host twice: hostA gives file:/hostA/hostA, the same string
     * checkScope returns for file:/hostA.
     */
    private String getDefaultScope(String hn) {
	return ("file:/" + hn + "/" + hn);
    }

    /**
     * Parses the options, then exactly one table operand. -v is verbose, -c prunes or skips
     * references missing from the target, -f replaces, -m merges and -r copies roles; -s, -t and
     * -p take arguments. Option errors print one message and exit with status 1, construction or
     * populate failures exit with 2, and success exits with 0.
     */
    public static void main(String[] args) {

	GetOpt opt = new GetOpt(args, "cfh?mp:rs:t:v");
	String srcSpec = null;
	String tgtSpec = null;
	String securityPolicy = null;
	String tableName = null;
	boolean verboseMode = false;
	boolean disallowMissingResources = false;
	boolean mergeAttributes = false;
	boolean replaceDescriptions = false;
	boolean copyRoles = false;
	PopulateException ex = null;

	int optVal = 0;
	while (optVal != -1) {
	    try {
		optVal = opt.getNextOption();
	    } catch (Exception exc) {	// Garbage option
		// Any parse failure becomes the pseudo option X, so the switch prints EXPOP_34 for it.
		optVal = 'X';
	    }
	    if (optVal == -1)
		break;
	    switch (optVal) {
	    case 'v':
		verboseMode = true;
		break;
	    case 'c':
		disallowMissingResources = true;
		break;
	    case 'f':
		replaceDescriptions = true;
		break;
	    case 'm':
		mergeAttributes = true;
		break;
	    case 's':
		srcSpec = opt.getOptionArg();
		if (srcSpec == null)
		    ex = new PopulateException("EXPOP_12");
		break;
	    case 't':
		tgtSpec = opt.getOptionArg();
		if (tgtSpec == null)
		    ex = new PopulateException("EXPOP_13");
		break;
	    case 'p':
		securityPolicy = opt.getOptionArg();
		if (securityPolicy == null)
		    ex = new PopulateException("EXPOP_14");
		break;
	    case 'r':
		copyRoles = true;
		break;
	    case 'h':
	    case '?':
		ex = new PopulateException("EXPOP_99");
		break;
	    case 'X':
		ex = new PopulateException("EXPOP_34");
		break;
	    default:
		ex = new PopulateException("EXPOP_15", 
				(new Character((char)optVal)).toString());
	    }
	    // Each option is checked as it is read, so parsing stops at the first bad option or
	    // missing argument. -h and -? also exit 1 after printing EXPOP_99.
	    if (ex != null) {
		System.out.println(ex.getLocalizedMessage());
		System.exit(1);
	    }
	}
	int lastWord = -1;
	try {
	    lastWord = opt.getNextOptionIndex();
	} catch (Exception exc) { }
	// The index of the first non-option word must point inside args. A command with no table
	// operand exits here with EXPOP_16.
	if ((lastWord < 0) || (lastWord >= args.length)) {
	    ex = new PopulateException("EXPOP_16");
	    System.out.println(ex.getLocalizedMessage());
	    System.exit(1);
	}
	tableName = args[lastWord];

	// Anything after the table name is rejected.
	if (++lastWord < args.length) {
	    ex = new PopulateException("EXPOP_17");
	    System.out.println(ex.getLocalizedMessage());
	    System.exit(1); 
	}

	// Check for validity of the parsed data: 
	boolean allTables = false;
	boolean authTable = false;
	boolean execTable = false;
	boolean profTable = false;
	boolean userTable = false;
	// Later checks overwrite ex, so when several problems exist only the last one found is
	// printed.
	ex = null;
	if ((srcSpec == null) || (srcSpec.trim().length() == 0))
	    ex = new PopulateException("EXPOP_12");
	if ((tgtSpec == null) || (tgtSpec.trim().length() == 0))
	    ex = new PopulateException("EXPOP_13");
	if ((tableName == null) || (tableName.trim().length() == 0))
	    ex = new PopulateException("EXPOP_16");
	if (tableName.equalsIgnoreCase(ALL_TABLES))
	    allTables = true;
	else if (tableName.equalsIgnoreCase(AUTH_TABLE))
	    authTable = true;
	else if (tableName.equalsIgnoreCase(EXEC_TABLE))
	    execTable = true;
	else if (tableName.equalsIgnoreCase(PROF_TABLE))
	    profTable = true;
	else if (tableName.equalsIgnoreCase(USER_TABLE))
	    userTable = true;
	else
	    ex = new PopulateException("EXPOP_18", tableName);
	// -p is allowed only for all or exec_attr, and it must name one of the three accepted
	// policies.
	if ((securityPolicy != null) &&
		(!tableName.equalsIgnoreCase(ALL_TABLES)) &&
		(!tableName.equalsIgnoreCase(EXEC_TABLE)))
		ex = new PopulateException("EXPOP_19", tableName);
	else if ((securityPolicy != null) &&
		(!securityPolicy.equalsIgnoreCase(SUSER_POLICY)) &&
		(!securityPolicy.equalsIgnoreCase(SOLARIS_POLICY)) &&
		(!securityPolicy.equalsIgnoreCase(TSOL_POLICY)))
		ex = new PopulateException("EXPOP_20", securityPolicy);
	if (ex != null) {
	    System.out.println(ex.getLocalizedMessage());
	    System.exit(1);
	}

	AttrPopulate populator = null;
	try {
	    populator = new AttrPopulate(srcSpec, tgtSpec);
	} catch (Exception exctn) {
	    System.out.println(exctn.getLocalizedMessage());
	    System.exit(2);
	}
	try {
	    // All tables run in the order auth, prof, exec, user, so each check that reads target
	    // names sees what earlier steps in the same run wrote. Profiles see copied auths, exec
	    // records see copied profiles, and users see both. -f is passed as the replace flag to
	    // every table.
	    if (allTables) {
		populator.authPopulate(verboseMode, disallowMissingResources,
					mergeAttributes, replaceDescriptions);
		populator.profPopulate(verboseMode, disallowMissingResources,
					mergeAttributes, replaceDescriptions);
		populator.execPopulate(securityPolicy, verboseMode, 
			disallowMissingResources, mergeAttributes, replaceDescriptions);
		populator.userPopulate(verboseMode, disallowMissingResources,
					mergeAttributes, replaceDescriptions, copyRoles);
	    } else if (authTable) {
		populator.authPopulate(verboseMode, disallowMissingResources,
					mergeAttributes, replaceDescriptions);
	    } else if (execTable) {
		populator.execPopulate(securityPolicy, verboseMode, 
			disallowMissingResources, mergeAttributes, replaceDescriptions);
	    } else if (profTable) {
		populator.profPopulate(verboseMode, disallowMissingResources,
					mergeAttributes, replaceDescriptions);
	    } else if (userTable) {
		populator.userPopulate(verboseMode, disallowMissingResources,
					mergeAttributes, replaceDescriptions, copyRoles);
	    }
	} catch (Exception exctn) {
	    System.out.println(exctn.getLocalizedMessage());
	    System.exit(2);
	}
	System.exit(0);
    }
}

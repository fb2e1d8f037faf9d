package com.sun.wbem.solarisprovider.usermgr.homedir;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.common.AdminCommonTools;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.StringCharacterIterator;

/**
 * Creates, modifies and deletes user home directories by running
 * system commands, using the native tsolprov library for labels.
 */
public class UMgrWrapper {
    /** Log provider */
    ProviderUtility provUtil = null;

    /** Move command */
    private String mvCommand = "/usr/bin/mv";

    /** Change (file) owner command */
    private String chownCommand = "/usr/bin/chown";

    /** Change permissions of file command */
    private String chmodCommand = "/usr/bin/chmod";

    /** Change group associated with a file command */
    private String chgrpCommand = "/usr/bin/chgrp";

    /** Copy command */
    private String cpCommand = "/usr/bin/cp";

    /** Make directory command */
    private String mkdirCommand = "/usr/bin/mkdir";

    /** Remove directory command */
    private String rmdirCommand = "/usr/bin/rm -rM ";

    /** Default source directory */
    private String DEFAULT_SOURCE_DIRECTORY = "/etc/skel";

    /** Root directory */
    private String ROOT = "/";

    /** Etc directory */
    private String ETC = "/etc";

    /** Usr directory */
    private String USR = "/usr";

    /** Home directory */
    private String HOM = "/home";

    /** Var directory */
    private String VAR = "/var";

    /** Opt directory */
    private String OPT = "/opt";

    /** Tmp directory */
    private String TMP = "/tmp";

    /** Proc directory */
    private String PRC = "/proc";

    private String setlabelCommand = "/bin/setlabel";

    private String adornfcCommand = "/bin/adornfc";

    private String getsldnameCommand = "/bin/getsldname";

    static {
	System.loadLibrary("tsolprov");
    }

    public UMgrWrapper(ProviderUtility provUtil)
	throws UserException {

	this.provUtil = provUtil;
    }

    /**
     * Creates a home directory for a user.
     *
     * @param  obj		HomeDirObj object containing the home dir
     *				    information
     * @exception  UserException	when storing fails
     */
    public synchronized void createHomeDir(HomeDirObj obj)
	throws UserException {
	File f = null;
	boolean exists = false;
	String path = "", uid = "";

	//Get the user name and pathname
	uid = obj.getUserName();

	if (obj != null)
	    path = obj.getPathname();

	// Create home directory object
	f = null;
	try {
	    f = new File(path);
	} catch (Exception ex) {
	    String catcode = "LM_2043";
	    String mnemonic = "LM_2220";
	    String exMsg = ex.getLocalizedMessage();
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic, exMsg,
	            null, null, null);
	    throw new UserException(exToThrow);
	}

	// check existence of specified directory
	exists = f.exists();

	// if already exists, throw error
	if (exists == true) {
	    String catcode = "LM_2043";
	    String mnemonic = "LM_2064";
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic, path,
	            uid, obj.getServer(), null);
	    throw new UserException(exToThrow);
	}

	try {
	    performCreateHomeDir(obj);
	} catch (Exception ex) {
	    String catcode = "LM_2043";
	    String mnemonic = "LM_2308";
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic, path,
	            null, null, null);
	    throw new UserException(exToThrow);
	}

	// Log the success
	String catcode = "LM_2045";
	String mnemonic = "LM_2076";
	String logmessage = provUtil.writeLog(0, catcode, mnemonic, uid, path,
	    null, null);
    }

    /**
     * Deletes a home directory for a user.
     *
     * @param  path		the absolute pathname of the home dir
     * @exception  UserException	when storing fails
     */
    public synchronized void deleteHomeDir(String path)
	throws UserException {

	File f = null;
	boolean exists = false;

	path = path.trim();

	// Make sure path has at least one character and no ' ', '.' or '*'
	if (!isStringOK(path)) {
	    String catcode = "LM_2047";
	    String mnemonic = "LM_2307";
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic, path,
	            null, null, null);
	    throw new UserException(exToThrow);
	}

	// Refuse to remove a system directory
	String normPath = new File(path).getPath();
	if (normPath.equals(ROOT) || normPath.equals(ETC) || normPath.equals(USR) ||
	    normPath.equals(HOM) || normPath.equals(VAR) || normPath.equals(OPT) ||
	    normPath.equals(TMP) || normPath.equals(PRC)) {
	    String catcode = "LM_2047";
	    String mnemonic = "LM_2232";
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic,
	            path, null, null, null);
	    throw new UserException(exToThrow);
	}

	// Construct command (/usr/bin/rm -rM path)
	String command = new String ( new StringBuffer(rmdirCommand).append
		(path) . toString() );

	// exec the rm on the home directory
	Process pr = null;
	Runtime rt = Runtime.getRuntime();
	try {
	    pr = rt.exec(command);
	    pr.getInputStream().close();    // Close the inputstream
	    pr.getErrorStream().close();    // Close the errorstream
	    if (pr.waitFor() != 0 && new File(path).exists())
		throw new Exception();
	} catch (Exception ex) {
	    String catcode = "LM_2047";
	    String mnemonic = "LM_2307";
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic, path,
	            null, null, null);
	    throw new UserException(exToThrow);
	}

	// Log the success
	String catcode = "LM_2044";
	String mnemonic = "LM_2304";
	String logmessage = provUtil.writeLog(0, catcode, mnemonic, path,
	    null, null, null);
    }

    /*
     * Runs the command and returns its standard output with the lines
     * joined together without separators.
     */
    private String execCmd (String cmd) throws SolServerException {

	Process pr = null;
	InputStreamReader isr = null;
	BufferedReader br = null;
	String outputString =  new String("");

	try {
	    pr = Runtime.getRuntime().exec(cmd);
	    isr = new InputStreamReader(pr.getInputStream());
	    br = new BufferedReader(isr);
	    String line = br.readLine();
	    while (line != null) {
		outputString = new StringBuffer(outputString).append(line).toString();
		line = br.readLine();
	    }
	    br.close();
	    isr.close();
	    pr.getInputStream().close();    // Close the inputstream
	    pr.getErrorStream().close();    // Close the errorstream
	    pr.waitFor();
	} catch (Exception ex) {
	    AdminCommonTools.CMN_Trace1("exec'ing " + cmd + " failed");
	    throw new SolServerException("?????");
	}
	return outputString;
    }

    /**
     * Returns the permissions on a home directory.
     *
     * @param	obj		HomeDirObj holder object
     * @exception  UserException    	when retrieval fails
     */
    public synchronized HomeDirObj getPermissions(HomeDirObj obj)
	throws UserException {

	String userDir = obj.getPathname();
	File f1 = null;
	char c = 0;

	// Assume perms are rwx(r-x)(---)
	int owner_perms = 7;
	int group_perms = 5;
	int world_perms = 0;

	obj.setOwnerPerms(owner_perms);
	obj.setGroupPerms(group_perms);
	obj.setWorldPerms(world_perms);

	f1 = new File(userDir);
	try {
	    if (!f1.exists()) {
		obj.setModifyServer(true);
		obj.setForceModify(true);
		return obj;
	    }
	} catch (Exception ex) {
	    return obj;
	}

	// Call ls /bin/ls -ld, then parse output
	String resArray[] = null;
	String[] envVars = { "LC_ALL=C", "LC_MESSAGES=C", "LANG=C" };

	resArray =AdminCommonTools.CMN_exec("/bin/ls -ld ".concat(userDir),
			envVars);

	if (resArray != null) {
	    StringCharacterIterator si = new StringCharacterIterator(resArray[0]);
	    si.first();

	    // 'r' counts as r-x (5), 'w' as rwx (7); the x bit is not read
	    owner_perms = 0;
	    c = si.next();

	    if (c == 'r')
		owner_perms = 5;

	    c = si.next();

	    if (c == 'w')
		owner_perms = 7;

	    group_perms = 0;
	    c = si.next();
	    c = si.next();

	    if (c == 'r')
		group_perms = 5;

	    c = si.next();

	    if (c == 'w')
		group_perms = 7;

	    world_perms = 0;
	    c = si.next();
	    c = si.next();

	    if (c == 'r')
		world_perms = 5;

	    c = si.next();

	    if (c == 'w')
		world_perms = 7;

	} else
	    AdminCommonTools.CMN_HandleOutput("ls command failed!");

	obj.setOwnerPerms(owner_perms);
	obj.setGroupPerms(group_perms);
	obj.setWorldPerms(world_perms);

	return obj;
    }

    private static native String getUserMinLabel
	                        (String userid);
    /*-------------------------- Private Methods -----------------------------*/
    /*
     * isStringOK()
     *
     * Returns false if the given string has a space ' ', a '.' or a '*'
     * or less than 1 character
     */
    private boolean isStringOK(String s) {
	boolean ok = true;
	int l = s.length();

	int i = 0;
	char c = 0;

	if (l < 1)
	    ok = false;

	while (i < l) {
	    c = s.charAt(i);
	    if (c == ' ' || c == '.' || c == '*') {
		ok = false;
		break;
	    }
	    ++i;
	}

	return ok;
    }

    /**
     * Modifies a home directory.
     *
     * @param  obj		HomeDirObj holder object
     * @param  newHomeDir	new home directory string
     * @exception  UserException    	when modification fails
     */
    public void modifyHomeDir(HomeDirObj obj,
	String newHomeDir) throws UserException {

	File f = null;

	if (obj == null) {
	    String catcode = "LM_2005";
	    String mnemonic = "LM_2221";
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic, null,
		null, null, null);
	    throw new UserException(exToThrow);
	}

	String userName = obj.getUserName();
	String dest = newHomeDir;
	String src = obj.getPathname();

	if (dest == null)
	    dest = "";

	if (dest.trim().length() == 0) {
	    // this is a force modify; this implies that there is de facto
	    // no destination directory. We now treat the source directory as
	    // the destination directory.
	    dest = src;
	}

	int i = 0;

	if (!dest.equals(src)) {

	    f = new File(dest);

	    // check existence of dest directory
	    boolean exists = f.exists();

	    // if directory already exists, throw error
	    if (exists) {
		String catcode = "LM_2005";
		String mnemonic = "LM_2065";
		String exToThrow = provUtil.writeLog(2, catcode, mnemonic, dest,
		    userName, obj.getServer(), null);
		throw new UserException(exToThrow);
	    }

	    i = dest.lastIndexOf("/");

	    if (i == -1) { // relative path; we outta here.
		String catcode = "LM_2005";
		String mnemonic = "LM_2313";
		String exToThrow = provUtil.writeLog(2, catcode, mnemonic, dest,
		    null, null, null);
		throw new UserException(exToThrow);
	    }

	    // Create the parent directory of dest if it does not exist yet.
	    String sub = dest.substring(0, i);
	    f = null;

	    f = new File(sub);
	    if (!f.exists()) {

		String umaskCmd = new String (
		    new StringBuffer(mkdirCommand).append(" -m 750 -p ").
		    append(sub).toString());

		Process pr = null;
		Runtime rt = Runtime.getRuntime();
		try {
		    pr = rt.exec(umaskCmd);
		    pr.getInputStream().close();    // Close the inputstream
		    pr.getErrorStream().close();    // Close the errorstream
		    pr.waitFor();
		} catch (Exception ex) {
		    String catcode = "LM_2005";
		    String mnemonic = "LM_2221";
		    String exToThrow = provUtil.writeLog(2, catcode, mnemonic,
			null, null, null, null);
		    throw new UserException(exToThrow);
		}
	    }

	    // Construct command (mv src dest)
	    String command = new String ( new StringBuffer(mvCommand).
		append(" ").append(src).append(" ").append(dest).toString() );

	    Process pr = null;
	    Runtime rt = Runtime.getRuntime();
	    try {
		pr = rt.exec(command);
		pr.getInputStream().close();    // Close the inputstream
		pr.getErrorStream().close();    // Close the errorstream
		pr.waitFor();
	    } catch (Exception ex) {
		String catcode = "LM_2005";
		String mnemonic = "LM_2221";
		String exToThrow = provUtil.writeLog(2, catcode, mnemonic, null,
		    null, null, null);
		throw new UserException(exToThrow);
	    }
	} else {
	    // we are dealing with a home directory that is not changing
	    // location. if the home directory does not exist at the moment,
	    // we should create it.
	    f = null;

	    f = new File(src);
	    if (!f.exists()) {
		try {
		    performCreateHomeDir(obj);
		} catch (Exception ex) {
		    String catcode = "LM_2005";
		    String mnemonic = "LM_2221";
		    String exToThrow = provUtil.writeLog(2, catcode, mnemonic,
			null, null, null, null);
		    throw new UserException(exToThrow);
		}
		// Log the success
		String catcode = "LM_2004";
		String mnemonic = "LM_2076";
		String logmessage = provUtil.writeLog(0, catcode, mnemonic,
		    userName, dest, null, null);

		return;
	    }
	}

	String tmpPerms = new StringBuffer(String.valueOf(obj.getOwnerPerms())).
	    append(obj.getGroupPerms()).append(obj.getWorldPerms()).toString();

	String command = new String ( new StringBuffer(chmodCommand).
	   append(" ").append(tmpPerms).append(" ").append(dest).toString() );

	Process pr = null;
	Runtime rt = Runtime.getRuntime();
	try {
	    pr = rt.exec(command);
	    pr.getInputStream().close();    // Close the inputstream
	    pr.getErrorStream().close();    // Close the errorstream
	    pr.waitFor();
	} catch (Exception ex) {
	    String catcode = "LM_2005";
	    String mnemonic = "LM_2309";
	    String exToThrow = provUtil.writeLog(2, catcode, mnemonic, dest,
		null, null, null);
	    throw new UserException(exToThrow);
	}

	// Log the success
	String catcode = "LM_2004";
	String mnemonic = "LM_2080";
	String logmessage = provUtil.writeLog(0, catcode, mnemonic,
		userName, dest, null, null);
    }

    /**
     * Actually performs the creation of a (home) directory.
     *
     * @param  obj	HomeDirObj holder object
     * @exception  SolServerException	when creation fails
     */
    private void performCreateHomeDir(HomeDirObj obj)
	throws SolServerException, UserException {

	if (obj == null) {
	    throw new SolServerException("?????");
	}

	String uid = obj.getUID();
	String pathname = obj.getPathname();
	String perms = new StringBuffer(String.valueOf(obj.getOwnerPerms())).
	    append(obj.getGroupPerms()).append(obj.getWorldPerms()).toString();
	String primarygroup = obj.getPrimaryGroup();

	String umaskCmd = new String ( new StringBuffer
	   (mkdirCommand).append(" -m 750 -p ").append(pathname).toString() );

	Process pr = null;
	Runtime rt = Runtime.getRuntime();

	/* Exec the mkdir command */
	try {
	    pr = rt.exec(umaskCmd);
	    pr.getInputStream().close();    // Close the inputstream
	    pr.getErrorStream().close();    // Close the errorstream
	    if (pr.waitFor() != 0)
		throw new SolServerException("?????");
	} catch (Exception ex) {
	    AdminCommonTools.CMN_Trace1("Exec'ing mkdir failed");
	    ex.printStackTrace();
	    throw new SolServerException("?????");
	}

	/* Exec the chmod command */
	String chmodCmd = new String ( new StringBuffer(chmodCommand).append(" ").
					append(perms).append(" ").
					append(pathname).toString() );
	try {
	    pr = rt.exec(chmodCmd);
	    pr.getInputStream().close();    // Close the inputstream
	    pr.getErrorStream().close();    // Close the errorstream
	    pr.waitFor();
	} catch (Exception ex) {
	    AdminCommonTools.CMN_Trace1("exec'ing chmod failed");
	    throw new SolServerException("?????");
	}

	/* Exec the chown command  */
	String chownCmd = new String ( new StringBuffer(chownCommand).
					append(" -fR ").
					append(uid).append(" ").
					append(pathname).toString());

	try {
	    pr = rt.exec(chownCmd);
	    pr.getInputStream().close();    // Close the inputstream
	    pr.getErrorStream().close();    // Close the errorstream
	    pr.waitFor();
	} catch (Exception ex) {
	    AdminCommonTools.CMN_Trace1("exec'ing chown failed");
	    throw new SolServerException("?????");
	}

	/* Exec the chgrp command  */
	String chgrpCmd = new String ( new StringBuffer(chgrpCommand).
					append(" -fR ").
					append(primarygroup).
					append(" ").
					append(pathname).toString());

	try {
	    pr = rt.exec(chgrpCmd);
	    pr.getInputStream().close();    // Close the inputstream
	    pr.getErrorStream().close();    // Close the errorstream
	    pr.waitFor();
	} catch (Exception ex) {
	    AdminCommonTools.CMN_Trace1("exec'ing chown failed");
	    throw new SolServerException("?????");
	}

execCmd ( new String ( new StringBuffer
	  ("/bin/setfattrflag -m ").
	  append(pathname).toString()));

	/* ************************************************************* */
	/* Skeleton files come from the user's init file path,
	/* or /etc/skel by default.
	/* ************************************************************* */
	String pathToCopyFrom = null;

	if (obj.getInitFilePath() == null ||
	    (obj.getInitFilePath()).trim().length() == 0) {
	    // No skeleton path in user object; use default.
            pathToCopyFrom = new String(DEFAULT_SOURCE_DIRECTORY);
	} else {
	    pathToCopyFrom = new String(obj.getInitFilePath());
	}
	String userMinLabel = null;
	/* ****************************************************************/
        /* Build the SLD path of the home dir at the user's minimum
        /* label from the adornfc and getsldname output.
        /* ****************************************************************/

	userMinLabel = getUserMinLabel(uid);
	String sldPath_1 = execCmd(new String(new StringBuffer(adornfcCommand).
            append(" ").append(pathname).toString()));

	String sldPath_2 = execCmd(new String(new StringBuffer(getsldnameCommand).
            append(" -s ").append(userMinLabel).append(" ").append
	    (pathname).toString()));

	String sldPath = new String(new StringBuffer(sldPath_1).append("/").
            append(sldPath_2).toString());

	if (sldPath_1.trim().length() == 0 || sldPath_2.trim().length() == 0) {
	    AdminCommonTools.CMN_Trace1("Can't get user min label's SLD");
	    throw new SolServerException("?????");
	}

	// Skeleton dirs under /etc/skel/tsol hold the role.* files.
	if (pathToCopyFrom.startsWith("/etc/skel/tsol")) {
	    	// role.link_files role.profile
        	execCmd(new String(new StringBuffer(cpCommand).
            	append(" ").append(pathToCopyFrom).
		append("/role.link_files ").
		append(sldPath).append("/.link_files").toString()));

        	execCmd(new String(new StringBuffer(cpCommand).
            	append(" ").append(pathToCopyFrom).
		append("/role.profile ").
		append(sldPath).append("/.profile").toString()));

	} else {
        	execCmd(new String(new StringBuffer(cpCommand).
            	append(" ").append(pathToCopyFrom). 
		append("/local.login ").
		append(sldPath).append("/.login").toString()));

        	execCmd(new String(new StringBuffer(cpCommand).
            	append(" ").append(pathToCopyFrom). 
		append("/local.cshrc ").
		append(sldPath).append("/.cshrc").toString()));

        	execCmd(new String(new StringBuffer(cpCommand).
            	append(" ").append(pathToCopyFrom). 
		append("/local.profile ").
		append(sldPath).append("/.profile").toString()));

        	execCmd(new String(new StringBuffer(cpCommand).
            	append(" ").append(pathToCopyFrom). 
		append("/.copy_files ").
		append(sldPath).append("/.copy_files").toString()));

        	execCmd(new String(new StringBuffer(cpCommand).
            	append(" ").append(pathToCopyFrom). 
		append("/.link_files ").
		append(sldPath).append("/.link_files").toString()));
	}

	if (pathToCopyFrom.startsWith("/etc/skel/tsol")) {
		// role.link_files role.profile
        	execCmd(new String(new StringBuffer(setlabelCommand).
            	append(" -s ").append(userMinLabel).
            	append(" ").append(sldPath).append("/.link_files").toString()));
        	execCmd(new String(new StringBuffer(setlabelCommand).
            	append(" -s ").append(userMinLabel).
            	append(" ").append(sldPath).append("/.profile").toString()));
	} else {
        	execCmd(new String(new StringBuffer(setlabelCommand).
            	append(" -s ").append(userMinLabel).
            	append(" ").append(sldPath).append("/.login").toString()));
        	execCmd(new String(new StringBuffer(setlabelCommand).
            	append(" -s ").append(userMinLabel).
            	append(" ").append(sldPath).append("/.cshrc").toString()));
        	execCmd(new String(new StringBuffer(setlabelCommand).
            	append(" -s ").append(userMinLabel).
            	append(" ").append(sldPath).append("/.profile").toString()));
        	execCmd(new String(new StringBuffer(setlabelCommand).
            	append(" -s ").append(userMinLabel).
            	append(" ").append(sldPath).append("/.copy_files").toString()));
        	execCmd(new String(new StringBuffer(setlabelCommand).
            	append(" -s ").append(userMinLabel).
            	append(" ").append(sldPath).append("/.link_files").toString()));
	}
        execCmd(new String(new StringBuffer(chownCommand).
        	append(" -R -f ").
        	append(uid).append(":").
        	append(primarygroup).
		append(" ").append(sldPath).toString()));
    }
}

/*
 * Creates, moves, inspects and deletes a user's home directory by running system commands (mkdir,
 * cp, mv, chmod, chown, chgrp, rm, ls) through Runtime.exec. createHomeDir and the
 * missing-directory branch of modifyHomeDir both use performCreateHomeDir for the full build
 * sequence. getPermissions reads the current mode back into a HomeDirObj, and deleteHomeDir
 * removes a tree after screening the path. Errors are logged through the shared ProviderUtility
 * and rethrown as UserException. getPermissions, deleteHomeDir and createHomeDir are synchronized
 * on the instance; modifyHomeDir is not.
 */
package com.sun.wbem.solarisprovider.usermgr.homedir;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.common.AdminCommonTools;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

public class UMgrWrapper {

	/**
	 * Every error and success path calls writeLog on this, so a null argument to the constructor
	 * would turn those paths into NullPointerExceptions.
	 */
	ProviderUtility provUtil = null;

	private String mvCommand = "/usr/bin/mv";

	private String chownCommand = "/usr/bin/chown";

	private String chmodCommand = "/usr/bin/chmod";

	private String chgrpCommand = "/usr/bin/chgrp";

	private String cpCommand = "/usr/bin/cp";

	private String mkdirCommand = "/usr/bin/mkdir";

	/**
	 * Despite its name, this is run as rm -r, so deleteHomeDir removes the whole tree.
	 */
	private String rmdirCommand = "/usr/bin/rm";

	/**
	 * Used as the copy source whenever the HomeDirObj has no non-blank init file path.
	 */
	private String DEFAULT_SOURCE_DIRECTORY = "/etc/skel";

	/**
	 * deleteHomeDir refuses these eight paths by exact string match only, so a directory below one
	 * of them is not refused by this check.
	 */
	private String ROOT = "/";
	private String ETC = "/etc";
	private String USR = "/usr";
	private String HOM = "/home";
	private String VAR = "/var";
	private String OPT = "/opt";
	private String TMP = "/tmp";
	private String PRC = "/proc";

	// Constructor
	public UMgrWrapper(ProviderUtility uputil) throws UserException {
		provUtil = uputil;
	}

	/**
	 * Starts from the defaults 7, 5 and 0, which is mode 750. It returns them unchanged when the
	 * path is missing, when exists() throws, or when ls gives no output. A missing directory also
	 * sets modifyServer and forceModify; the exception path does not.
	 */
	public synchronized HomeDirObj getPermissions(HomeDirObj hdObj) throws UserException {
		String modifyHomeDirPath = hdObj.getPathname();
		int owner = 7;
		int group = 5;
		int world = 0;
		File modifyHomeDirectory = null;

		hdObj.setOwnerPerms(owner);
		hdObj.setGroupPerms(group);
		hdObj.setWorldPerms(world);
		modifyHomeDirectory = new File(modifyHomeDirPath);
		try {
			if (modifyHomeDirectory.exists() == false) {
				hdObj.setModifyServer(true);
				hdObj.setForceModify(true);
				return hdObj;
			}
		} catch (Exception e) {
			return hdObj;
		}

		// The C locale keeps ls printing the plain mode string in its usual layout, which the
		// character walk below depends on.
		final String[] CMD_ENV = { "LC_ALL=C", "LC_MESSAGES=C", "LANG=C" };

		String[] result = null;
		try {
			result = execCommand(new String[] { "/bin/ls", "-ld", modifyHomeDirPath }, CMD_ENV);
		} catch (Exception e) {
			result = null;
		}
		if (result == null || result.length == 0) {
			AdminCommonTools.CMN_HandleOutput("ls command failed!");
			return hdObj;
		}

		// first() rests on the file-type character, so each next() steps through the mode string.
		// For "drwxr-x---", index 1 'r' and index 2 'w' give owner 7. Index 3 is skipped, and
		// index 4 'r' gives group 5. Index 7 and index 8 are '-', giving world 0. The execute
		// positions are never read, so each field can only come out as 0, 5 or 7.
		StringCharacterIterator stringIterator = new StringCharacterIterator(result[0]);
		owner = 0;
		stringIterator.first();
		if (stringIterator.next() == 'r')
			owner = 5;
		if (stringIterator.next() == 'w')
			owner = 7;

		group = 0;
		stringIterator.next();
		if (stringIterator.next() == 'r')
			group = 5;
		if (stringIterator.next() == 'w')
			group = 7;

		world = 0;
		stringIterator.next();
		if (stringIterator.next() == 'r')
			world = 5;
		if (stringIterator.next() == 'w')
			world = 7;

		hdObj.setOwnerPerms(owner);
		hdObj.setGroupPerms(group);
		hdObj.setWorldPerms(world);

		return hdObj;
	}

	/**
	 * Method deleteHomeDir. Given a path, delete the files.
	 * 
	 * @param homeDir
	 * @throws UserException
	 */
	public synchronized void deleteHomeDir(String homeDir) throws UserException {

		String errInfo = null;
		String domainInfo = null;

		// The trim and java.io.File normalisation drop duplicate and trailing slashes, so " /etc/
		// " becomes "/etc" and is caught by the protected-path test below.
		homeDir = new File(homeDir.trim()).getPath();

		// Reject empty paths and paths containing spaces, dots or wildcards
		if (!isStringOK(homeDir)) {
			String mInfo = provUtil.writeLog(2, "LM_2047", "LM_2307", homeDir, null, null, null);
			throw new UserException(mInfo);
		}

		if (homeDir.equals(ROOT) ||
		    homeDir.equals(ETC) ||
		    homeDir.equals(USR) ||
		    homeDir.equals(HOM) ||
		    homeDir.equals(VAR) ||
		    homeDir.equals(OPT) ||
		    homeDir.equals(TMP) ||
		    homeDir.equals(PRC)) {
			String mInfo = provUtil.writeLog(2, "LM_2047", "LM_2232", homeDir, null, null, null);
			throw new UserException(mInfo);
		}

		// The command is passed as an array with no shell, so the path is one argument and is
		// never glob-expanded.
		final String[] command = { rmdirCommand, "-r", homeDir };
		Runtime run = Runtime.getRuntime();

		try {
			java.lang.Process p = run.exec(command);
						// Output is discarded by closing both streams before waiting, so the child
						// cannot stall on an unread pipe.
						p.getInputStream().close();
						p.getErrorStream().close();	
			// This counts as failure only if rm exits nonzero and the path still exists. A nonzero
			// exit after the directory is gone is treated as success.
			if (p.waitFor() != 0 && new File(homeDir).exists())
				throw new Exception();
		} catch (final Exception e) {
			String mInfo = provUtil.writeLog(2, "LM_2047", "LM_2307", homeDir, null, null, null);
			throw new UserException(mInfo);
		}

		provUtil.writeLog(0, "LM_2044", "LM_2304", homeDir, null, null, null);

		return;

	}

	/**
	 * Method createHomeDir. Given a login id of the user and the UMgrHomeDirObj
	 * create the files.
	 * 
	 * @param hdObj
	 *            the object describing the home directory to create
	 * @throws UserException
	 *             if the home directory exists or its creation fails.
	 */
	public synchronized void createHomeDir(HomeDirObj hdObj) throws UserException {

		String homeDirPath = "";
		String loginID = hdObj.getUserName();

		if (hdObj != null)
			homeDirPath = hdObj.getPathname();

		String errInfo = null;
		File newHomeDirectory = null;

		try {
			newHomeDirectory = new File(homeDirPath);
		} catch (Exception e) {
			String mInfo = provUtil.writeLog(2, "LM_2043", "LM_2220", e.getLocalizedMessage(), null, null, null);
			throw new UserException(mInfo);
		}
		// An existing path is refused before anything runs, so this method never merges into or
		// overwrites a directory.
		if (newHomeDirectory.exists()) {
			String mInfo = provUtil.writeLog(2, "LM_2043", "LM_2064", homeDirPath, loginID, hdObj.getServer(), null);
			throw new UserException(mInfo);
		}

		try {
			// Any exception from the build sequence is reported under the path only, and the
			// original exception text is dropped.
			performCreateHomeDir(hdObj);
		} catch (Exception e) {
			String mInfo = provUtil.writeLog(2, "LM_2043", "LM_2308", homeDirPath, null, null, null);
			throw new UserException(mInfo);
		}

		provUtil.writeLog(0, "LM_2045", "LM_2076", loginID, homeDirPath, null, null);

	} // createHomeDir


	/**
	 * The move branch renames the tree and re-applies the mode. It does not change owner or group,
	 * which stay as they were on the moved files.
	 */
	public void modifyHomeDir(HomeDirObj hdObj, String homedir) throws UserException {

		if (hdObj == null) {
			String mInfo = provUtil.writeLog(2, "LM_2005", "LM_2221", null, null, null, null);
			throw new UserException(mInfo);

		}
		String loginID = hdObj.getUserName();

		String newHomeDirPath = homedir;
		String modifyHomeDirPath = hdObj.getPathname();

		if (newHomeDirPath == null) {
			newHomeDirPath = "";
		}
		// A null or blank new path means "keep the current path", which sends control into the
		// same-path branch.
		if (newHomeDirPath.trim().length() == 0) {
			newHomeDirPath = modifyHomeDirPath;
		}
		if (newHomeDirPath.equals(modifyHomeDirPath) == true) {

			File modifyHomeDirectory = new File(modifyHomeDirPath);

			// When the directory already exists, the method goes straight to the chmod below with
			// the object's permission digits.
			if (modifyHomeDirectory.exists() == false) {
				// create the missing home directory
				try {
					performCreateHomeDir(hdObj);
					provUtil.writeLog(0, "LM_2004", "LM_2076", loginID, newHomeDirPath, null, null);
					// The early return skips the chmod below, because performCreateHomeDir has
					// already applied the mode.
					return;
				} catch (Exception e) {
					String mInfo = provUtil.writeLog(2, "LM_2005", "LM_2221", null, null, null, null);
					throw new UserException(mInfo);
				}
			}
		} else {

			File newHomeDirectory = new File(newHomeDirPath);

			if (newHomeDirectory.exists() == true) {
				// error condition: the new home directory already exists
				String mInfo = provUtil.writeLog(2, "LM_2005", "LM_2065", newHomeDirPath, loginID, hdObj.getServer(), null);
				throw new UserException(mInfo);
			}

			// The parent is everything before the last slash, so "/export/home/bob" gives
			// "/export/home". A path such as "bob", with no slash, is rejected.
			int actPoslastSlash = newHomeDirPath.lastIndexOf("/");

			if (actPoslastSlash == -1) {
				// the new path has no parent directory
				String mInfo = provUtil.writeLog(2, "LM_2005", "LM_2313", newHomeDirPath, null, null, null);
				throw new UserException(mInfo);
			}

			String newHomeParentDir = newHomeDirPath.substring(0, actPoslastSlash);
			File newHomeParentDirectory = new File(newHomeParentDir);

			if (newHomeParentDirectory.exists() == false) {
				// if the parent folder doesn't exists create it first
				final String[] mkdirPath = { mkdirCommand, "-m", "750", "-p", newHomeParentDir };
				Runtime run = Runtime.getRuntime();

				try {
					java.lang.Process mkdirprocess = run.exec(mkdirPath);
										mkdirprocess.getInputStream().close();
										mkdirprocess.getErrorStream().close();	
					mkdirprocess.waitFor();
				} catch (final Exception e) {
					String mInfo = provUtil.writeLog(2, "LM_2005", "LM_2221", null, null, null, null);
					throw new UserException(mInfo);
				}
			} // if

			// A nonzero mv exit is an error here, unlike the mkdir and chmod exits around it.
			final String[] mvPath = { mvCommand, modifyHomeDirPath, newHomeDirPath };
			Runtime run = Runtime.getRuntime();

			try {
				java.lang.Process mvprocess = run.exec(mvPath);
								mvprocess.getInputStream().close();
								mvprocess.getErrorStream().close();	
				if (mvprocess.waitFor() != 0)
					throw new Exception();
			} catch (final Exception e) {
				String mInfo = provUtil.writeLog(2, "LM_2005", "LM_2221", null, null, null, null);
				throw new UserException(mInfo);
			}

		} // if-else

		// The three digits are concatenated into an octal mode string for chmod. For example, 7, 5
		// and 0 give "750".
		String homeDirPermissions = new StringBuffer().append(hdObj.getOwnerPerms()).append(hdObj.getGroupPerms())
				.append(hdObj.getWorldPerms()).toString();

		final String[] chmodPath = { chmodCommand, homeDirPermissions, newHomeDirPath };
		Runtime run = Runtime.getRuntime();

		try {
			java.lang.Process chmodprocess = run.exec(chmodPath);
						chmodprocess.getInputStream().close();
						chmodprocess.getErrorStream().close();	
			chmodprocess.waitFor();
		} catch (final Exception e) {
			String mInfo = provUtil.writeLog(2, "LM_2005", "LM_2309", newHomeDirPath, null, null, null);
			throw new UserException(mInfo);
		}
		provUtil.writeLog(0, "LM_2004", "LM_2080", loginID, newHomeDirPath, null, null);

		return;

	}

	/**
	 * The steps run in this order: mkdir, copy the skeleton, rename local.login, local.profile and
	 * local.cshrc to dot files, chmod, then recursive chown and chgrp. Ownership comes last so
	 * that it also covers the copied files. Only mkdir's exit status fails the method. The later
	 * steps fail only if starting or waiting throws, so a missing local.* file does not stop
	 * creation.
	 */
	private void performCreateHomeDir(HomeDirObj hdObj) throws SolServerException, UserException {

		if (hdObj == null) {
			throw new SolServerException("?????");
		}

		String uid = hdObj.getUID();
		String homeDirPath = hdObj.getPathname();
		String homeDirPermissions = new StringBuffer().append(hdObj.getOwnerPerms()).append(hdObj.getGroupPerms())
				.append(hdObj.getWorldPerms()).toString();
		String primaryGroup = hdObj.getPrimaryGroup();
		String initFilePath;

		String[] defHomeEnv = null;
		String[] tmpCommand = null;

		// With -p, missing parents are created too. The 750 mode is only temporary, since the
		// chmod later replaces it with the object's digits.
		final String[] mkdirPath = { mkdirCommand, "-m", "750", "-p", homeDirPath };
		Runtime run = Runtime.getRuntime();

		try {
			java.lang.Process mkdirprocess = run.exec(mkdirPath);
						mkdirprocess.getInputStream().close();
						mkdirprocess.getErrorStream().close();	
			if (mkdirprocess.waitFor() != 0)
				throw new SolServerException("?????");
		} catch (final Exception e) {
			AdminCommonTools.CMN_Trace1("Exec'ing mkdir failed");
			e.printStackTrace();
			throw new SolServerException("?????");
		}

		String[] cpOutput = null;
		String copyFromDir = null;

		if (hdObj.getInitFilePath() != null && hdObj.getInitFilePath().trim().length() != 0) {
			initFilePath = new String(hdObj.getInitFilePath());
		} else {
			initFilePath = new String(DEFAULT_SOURCE_DIRECTORY);
		}

		// Appending "/." makes cp copy the source directory's contents, dot files included, into
		// homeDirPath rather than nesting the directory itself. Both "/etc/skel" and "/etc/skel/"
		// become "/etc/skel/.".
		if (initFilePath.endsWith("/")) {
			copyFromDir = initFilePath.concat(".");
		} else {
			copyFromDir = initFilePath.concat("/.");
		}

		// With -p, the skeleton files keep their modes and times. A null environment passed to
		// execCommand means the child inherits this process's environment.
		tmpCommand = new String[] { cpCommand, "-r", "-p", copyFromDir, homeDirPath };

		try {
			cpOutput = execCommand(tmpCommand, null);
			int i;

			for (i = 0; i < cpOutput.length; i++) {
				if (cpOutput[i] != null) {
					AdminCommonTools.CMN_Trace1("cpOutput is " + cpOutput[i]);
				}
			}
		} catch (Exception e) {
			AdminCommonTools.CMN_Trace1("Exec'ing cp failed");
			throw new SolServerException("?????");
		}

		// Rename the copied local.login, local.profile and local.cshrc
		// to .login, .profile and .cshrc

		final String[] mvPath = { mvCommand, homeDirPath + "/" + "local.login", homeDirPath + "/" + ".login" };
		run = Runtime.getRuntime();

		try {
			java.lang.Process mvprocess = run.exec(mvPath);
						mvprocess.getInputStream().close();
						mvprocess.getErrorStream().close();	
			mvprocess.waitFor();
		} catch (final Exception e) {
			throw new SolServerException("?????");
		}

		final String[] mvProfilePath = { mvCommand, homeDirPath + "/" + "local.profile", homeDirPath + "/" + ".profile" };

		run = Runtime.getRuntime();

		try {
			java.lang.Process mvprocess = run.exec(mvProfilePath);
						mvprocess.getInputStream().close();
						mvprocess.getErrorStream().close();	
			mvprocess.waitFor();
		} catch (final Exception e) {
			throw new SolServerException("?????");
		}

		final String[] mvCshrcPath = { mvCommand, homeDirPath + "/" + "local.cshrc", homeDirPath + "/" + ".cshrc" };

		run = Runtime.getRuntime();

		try {
			java.lang.Process mvprocess = run.exec(mvCshrcPath);
						mvprocess.getInputStream().close();
						mvprocess.getErrorStream().close();	
			mvprocess.waitFor();
		} catch (final Exception e) {
			throw new SolServerException("?????");
		}

		final String[] chmodPath = { chmodCommand, homeDirPermissions, homeDirPath };
		run = Runtime.getRuntime();

		try {
			java.lang.Process chmodprocess = run.exec(chmodPath);
						chmodprocess.getInputStream().close();
						chmodprocess.getErrorStream().close();	
			chmodprocess.waitFor();
		} catch (final Exception e) {
			AdminCommonTools.CMN_Trace1("exec'ing chmod failed");
			throw new SolServerException("?????");
		}

		// -R reaches every copied file, and -f suppresses chown's error messages. The UID string
		// is passed as the owner operand.
		final String[] chownPath = { chownCommand, "-fR", uid, homeDirPath };
		run = Runtime.getRuntime();

		try {
			java.lang.Process chownprocess = run.exec(chownPath);
						chownprocess.getInputStream().close();
						chownprocess.getErrorStream().close();	
			chownprocess.waitFor();
		} catch (final Exception e) {
			AdminCommonTools.CMN_Trace1("exec'ing chown failed");
			throw new SolServerException("?????");
		}

		final String[] chgrpPath = { chgrpCommand, "-fR", primaryGroup, homeDirPath };
		run = Runtime.getRuntime();

		try {
			java.lang.Process chgrpprocess = run.exec(chgrpPath);
						chgrpprocess.getInputStream().close();
						chgrpprocess.getErrorStream().close();	
			chgrpprocess.waitFor();
		} catch (final Exception e) {
			AdminCommonTools.CMN_Trace1("exec'ing chown failed");
			throw new SolServerException("?????");
		}

	} // performCreateHomeDir

	/**
	 * Runs the command and closes stderr, then reads stdout line by line until end of stream. It
	 * waits for exit only afterwards, so a full pipe cannot block the child. The exit status is
	 * not returned, and a command that prints nothing yields an empty array.
	 */
	private String[] execCommand(String[] cmd, String[] env) throws IOException, InterruptedException {
		java.lang.Process p = Runtime.getRuntime().exec(cmd, env);
		p.getErrorStream().close();
		ArrayList lines = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		p.waitFor();
		return (String[]) lines.toArray(new String[lines.size()]);
	}

	/**
	 * Returns false for an empty string or for any space, dot or asterisk. For example,
	 * "/home/bob" passes, while "/home/../etc" and "/home/j.doe" fail. A null argument throws
	 * NullPointerException at length().
	 */
	private boolean isStringOK(String parameter) {

		boolean check = true;
		int i, length;

		length = parameter.length();

		if (length < 1) {
			check = false;
		}
		for (i = 0; i < length; i++) {
			char par = parameter.charAt(i);
			if ((par == ' ') || (par == '.') || (par == '*')) {
				check = false;
				break;
			}
		}
		return (check);
	}

}

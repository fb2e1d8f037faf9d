/*
 * Uninstalls one Article, either through its own uninstall routine or through a thread that walks
 * the user through confirm dialogs. The constructor starts the thread when clinic is set, by
 * argument or statically. Otherwise it confirms only when asked to and calls regularUninstall
 * directly. The threaded path offers a regular uninstall or a full removal in three optional
 * steps: pkgrm of the packages, file managers on the install directories, and a prodreg
 * unregister. Each step runs through the rootrun helper with a root password prompt. The command
 * buffer, directory list and process list are static and shared by all instances.
 */
package com.sun.prodreg;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

class UninstallThread extends Thread {
	LabelBlock lb;
	Article article;
	Component parcomp;
	/**
	 * When set, every later instance takes the dialog-driven run path, whatever its own argument.
	 */
	static boolean clinic;
	/**
	 * Begun by prepPackage, filled by collectPKGs, then closed and executed by packageRemove.
	 */
	private static StringBuffer pkgrmcmd;
	private static Vector dirsToRemove;
	private static Runtime rt = Runtime.getRuntime();
	/**
	 * File-manager processes started by rmStar, so killDemFileMgrs can close them later.
	 */
	private static Vector procs = new Vector();

	// constructor
	public UninstallThread(LabelBlock lb, Article article, Component parcomp, boolean clinic) {
		this.lb = lb;
		this.article = article;
		this.parcomp = parcomp;
		// The thread starts inside the constructor, so run may begin before the caller holds the
		// reference.
		if (UninstallThread.clinic || clinic) this.start();
		else {
			// With no uninstall attribute the default "wr" contains 'w', so confirmation is asked.
			// An attribute such as "r" skips the dialog.
			String wr= article.getAttribute("uninstall", "wr");
			// Check for confirmation
			int i = 1;
			if (wr.indexOf("w") >= 0) {
				i = ConfirmDialog.ask (parcomp,
				__.__("reallyUninstall"),
				"",
				__.__("sureUninstall", article.getTitle()),
				__.__("ok"),
				null);
			}
			// 1 means OK, and i stays 1 when no dialog was shown.
			if (i == 1) regularUninstall();
		}

	}


	/**
	 * Recursively gathers the existing install directories of a and of its child articles. A
	 * location is skipped when locationflags contains 's', and a file location is replaced by its
	 * parent directory.
	 */
	private static void collectLocations(Article a) {
		String loc = a.getAttribute("installlocation");
		if (a.getAttribute("locationflags", "").indexOf('s') < 0
				&& loc != null) {
			File f = new File(loc);
			if (f.isFile()) {
				loc = f.getParent();
				f = new File(loc);
			}
			if (f.exists()) dirsToRemove.addElement(loc);
		}
		StringTokenizer achild = new StringTokenizer( a.getAttribute("articleids", "") );
		StringTokenizer mnchild = new StringTokenizer( a.getAttribute("articles", "") );
		// Child ids and mnemonics are paired by position, and pairing stops at the end of the
		// shorter list.
		while (achild.hasMoreTokens() && mnchild.hasMoreTokens()) {
			String aid = achild.nextToken();
			String mn= mnchild.nextToken();
			Article art = Article.lookup(mn, aid);
			if (art != null) {
				collectLocations(art);
			}
		}
	}

	/**
	 * Appends to pkgrmcmd each package whose pkginfo exists under the package root, for a and its
	 * whole subtree. Returns true if any package was found anywhere.
	 */
	private static boolean collectPKGs(Article a) {
		String pkgs = a.getAttribute("pkgs");
		boolean t = false;
		if (pkgs != null) {
			StringTokenizer st = new StringTokenizer(pkgs);
			while (st.hasMoreTokens()) {
				String pkg = st.nextToken();
				File f = new File(ProdReg.getPkgRoot()+"/var/sadm/pkg/"+pkg+"/pkginfo");
				if (f.exists()) {
					pkgrmcmd.append(pkg+' ');
					t = true;
				}
			}
		}
		StringTokenizer achild = new StringTokenizer( a.getAttribute("articleids", "") );
		StringTokenizer mnchild = new StringTokenizer( a.getAttribute("articles", "") );
		while (achild.hasMoreTokens() && mnchild.hasMoreTokens()) {
			String aid = achild.nextToken();
			String mn= mnchild.nextToken();
			Article art = Article.lookup(mn, aid);
			if (art != null) {
				// The |= still recurses when t is already true, so every child's packages are
				// appended.
				t |= collectPKGs(art);
			}
		}
		return t;
	}


	/**
	 * IOExceptions are ignored, so one failing process does not stop the others from being
	 * destroyed. The list is then emptied.
	 */
	private void killDemFileMgrs () {
		for (int i=0; i<procs.size(); i++) {
			Process p = (Process) procs.elementAt(i);
			try {
				p.getInputStream().close();
				p.getOutputStream().close();
				p.getErrorStream().close();
				p.destroy();
			} catch (IOException e) { }
		}
		procs.removeAllElements();
	}


	private void packageRemove () {
		try {
			// Closes the quote opened in prepPackage, then adds the password prompt as a second
			// quoted argument, e.g. rootrun 'pkgrm pkgA pkgB ' 'prompt'. prepPackage must
			// therefore run first.
			pkgrmcmd.append("' '");
			pkgrmcmd.append(__.__("enterRootPswd"));
			pkgrmcmd.append("'");
			ExtProgram.runNativeProgram(pkgrmcmd.toString());
		} catch (Exception e) {
			ErrorDialog.report(lb.infopanel, e);
		}
	}

	private boolean prepPackage () {
		pkgrmcmd = new StringBuffer(
			System.getProperty("prodreg.home")
			+ "/prodregdir/rootrun 'pkgrm ");
		return collectPKGs(article);
	}

	private boolean prepRemove () {
		dirsToRemove = new Vector();
		collectLocations(article);
		return !dirsToRemove.isEmpty();
	}
	private boolean prepUnregister () {
		// Unregistering is offered only if a lookup by mnemonic and id still finds the article.
		Article a = Article.lookup(article.mnemonic, article.id);
		return a != null;
	}

	/**
	 * treeviewRefresh runs in finally, so the tree is refreshed even when uninstall throws, and
	 * the error is then reported.
	 */
	public void regularUninstall () {
		try {
			try {
				article.uninstall();
			} finally {
				lb.treeviewRefresh();
			}
		} catch(Exception e) {
			ErrorDialog.report(lb.infopanel, e);
		}
	}


	/**
	 * For each collected directory, opens a terminal that runs the desktop file manager through
	 * rootrun, so the user can delete files as root. A failure on one directory is reported and
	 * the loop continues.
	 */
	private void rmStar () {
		procs.removeAllElements();
		for (int i=0; i<dirsToRemove.size(); i++) {
			try {
				String cmd = "/usr/dt/bin/dtfile -dir "+dirsToRemove.elementAt(i);
				String cmds[] = new String[] {
					"/usr/dt/bin/dtterm",
					"-e",
					System.getProperty("prodreg.home") + "/prodregdir/rootrun",
					cmd,
					__.__("enterRootPswd")
				};
				procs.addElement(rt.exec(cmds));
			} catch (Exception e) {
				ErrorDialog.report(lb.infopanel, e);
			}
		}
		ErrorDialog.report(lb.infopanel, __.__("uic.waitForFiles"));
	}

    public void run() {

		// Cluster articles are refused before any dialog is shown.
		if (article instanceof ClusterArticle) {
			ErrorDialog.report(lb.infopanel, __.__("uic.nononoEr"));
			return;
		}

		int ret;

		ret = ConfirmDialog.ask (parcomp,
			__.__("uic.regularTitle"),
			__.__("uic.regularBlurb"),
			__.__("uic.regularQuest"),
			__.__("uic.regularOK", article.getTitle()),
			__.__("uic.diagnostics")
		);
		// 0 cancels, 1 picks the regular uninstall, and any other value picks the diagnostics path
		// of full removal.
		if (ret == 0) return;
		else if (ret == 1) {
			regularUninstall();
			return;
		}
		else {
			// Full on remove
			boolean pkgs = prepPackage();
			if (pkgs) {
				ret = ConfirmDialog.ask (parcomp,
					__.__("uic.pkgTitle"),
					__.__("uic.pkgBlurb"),
					__.__("uic.pkgQuest"),
					__.__("uic.pkgOK"),
					__.__("uic.pkgSkip")
				);
				// In each step, 0 aborts the rest, 1 performs the step, and any other value skips
				// to the next step.
				if (ret == 0) return;
				if (ret == 1) packageRemove();
			}
			if (prepRemove()) {
				ret = ConfirmDialog.ask (parcomp,
					__.__("uic.removeTitle"),
					__.__("uic.removeBlurb"),
					__.__("uic.removeQuest"),
					__.__("uic.removeOK"),
					__.__("uic.removeSkip")
				);
				if (ret == 0) return;
				if (ret == 1) rmStar();
			}
			if (prepUnregister()) {
				ret = ConfirmDialog.ask (parcomp,
					__.__("uic.unregisterTitle"),
					__.__("uic.unregisterBlurb"),
					__.__("uic.unregisterQuest"),
					__.__("uic.unregisterOK"),
					__.__("uic.unregisterSkip")
				);
				// File managers opened by rmStar are closed once this dialog is answered, before
				// unregistering or cancelling.
				killDemFileMgrs();
				if (ret == 0) return;
				if (ret == 1) unregisterStuff();
			}
		}

		killDemFileMgrs();
    }

	/**
	 * Runs prodreg unregister as root with the article's mnemonic and its uninstallprogram,file
	 * attribute, falling back to the article id. The tree is refreshed whether or not the command
	 * throws.
	 */
	private void unregisterStuff() {
		try {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append(System.getProperty("prodreg.home"));
				sb.append("/prodregdir/rootrun '");
				sb.append(System.getProperty("prodreg.home"));
				sb.append("/prodreg unregister ");
				sb.append(article.mnemonic);
				sb.append(" ");
				sb.append(article.getAttribute("uninstallprogram,file", article.id));
				sb.append("' '");
				sb.append(__.__("enterRootPswd"));
				sb.append("'");
				ExtProgram.runNativeProgram(sb.toString());
			} finally {
				lb.treeviewRefresh();
			}
		} catch(Exception e) {
			ErrorDialog.report(lb.infopanel, e);
		}
	}
}

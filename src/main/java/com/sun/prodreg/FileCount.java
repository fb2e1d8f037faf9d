/*
 * Counts the files, directories and other entries under a path and their total length, recursing
 * into subdirectories. Counting runs either at once in the path constructor, with no label
 * updates, or on a daemon thread started by startFileCount, which reports progress and the result
 * to a VLabel.
 */
package com.sun.prodreg;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileCount implements Runnable {
	public int nfiles;
	public int ndirectories;
	public int nspecials = 0;
	public long nbytes;
	VLabel toUpdate;
	private String rootname;

	public FileCount() {
		ndirectories = 0;
		nfiles = 0;
		nbytes = 0;
	}

    	public FileCount(String rname) throws IOException {
		this();
		rootname = rname;
		toUpdate = null;
		File f = new File(rname);
		if (!f.exists()) throw new FileNotFoundException(rname);
		countAFile(f);
	}

	/**
	 * A null result from list means the directory could not be read, and it aborts the whole
	 * count.
	 */
	private void countADir(File entry) throws IOException {
		String l[] = entry.list();
		if (l == null) {
			throw new IOException(__.__("cantAccessDirEr",
				entry.toString()));
		}
		for (int i = 0; i < l.length; i++) {
			File f = new File(entry, l[i]);
			countAFile(f);
			// Updates the label only when nfiles is a multiple of 64, which keeps updates
			// infrequent during a large count.
			if (toUpdate != null &&
					(nfiles & 0x3f) == 0)
				toUpdate.setText(__.__("pleaseWait")+summary());
		}
	}

	private void countAFile(File entry) throws IOException {
		// Directories and special entries also add their own length to nbytes.
		long len = entry.length();
		if (len < 0) throw new Error("bad file length");

		if (entry.isFile()) {
			nfiles++;
			nbytes += len;
		} else
		if (entry.isDirectory()) {
			ndirectories++;
			nbytes += len;
			countADir(entry);
		} else {
			nspecials++;
			nbytes += len;
		}
	}

	/**
	 * Expects startFileCount to have set toUpdate; an unreadable directory leaves the label blank,
	 * and other exceptions show their message in red.
	 */
	public void run() {
		try {
			File f = new File(rootname);
			if (!f.exists()) {
				toUpdate.setForeground(Color.red);
				toUpdate.setText(__.__("noSuchDirectoryEr",rootname));
				return;
			}
			toUpdate.setText(__.__("pleaseWait"));
			countAFile(f);
			if (toUpdate != null)
				toUpdate.setText(summary());
		} catch (IOException ioe) {
			if (toUpdate == null) return;
			toUpdate.setText(""); /* "can't access dir" */
		} catch (Exception e) {
			if (toUpdate == null) return;
			toUpdate.setForeground(Color.red);
			String msg = e.getMessage();
			if (msg == null) msg = e.toString();
			toUpdate.setText("*** " + msg);
		}
	}

	/**
	 * Resets the counters so the object can be reused; the thread is a daemon with minimum
	 * priority, so it never keeps the JVM alive.
	 */
	public Thread startFileCount(String name, VLabel labelToUpdate) {
		nfiles = 0;
		ndirectories = 0;
		nspecials = 0;
		nbytes = 0;
		rootname = name;
		toUpdate = labelToUpdate;
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		return t;
	}

	public String summary() {
		// Rounds to the nearest kilobyte, e.g. 1536 bytes gives (1536+512)/1024 = 2.
		long kilo = (nbytes + 512) / 1024;
		String n=Long.toString(kilo);
		String size;
		if (nbytes<=1024*1024)
			size=__.__("aboutNk",
					n,
					Long.toString(
						nfiles+
						ndirectories+
						nspecials));
		else {
			// Above 1 MiB the size is rounded to the nearest megabyte, e.g. 3000000 bytes gives
			// 3524288/1048576 = 3.
			long mbytes = (nbytes + (1<<19)) / (1<<20);
			n=Long.toString(mbytes);
			size=__.__("aboutNmb",
					n,
					Long.toString(
						nfiles+
						ndirectories+
						nspecials));
		}
		return size;
	}

	private static void test() throws Exception {
		Frame f = new Frame();

		FileDialog fd = new FileDialog(f, "budda budda", FileDialog.SAVE);
		fd.show();

		FileCount fc = new FileCount(fd.getDirectory());
		System.out.println(new StringBuffer().append("The total bytes was:")
			.append(fc.nbytes).toString());
		System.out.println(new StringBuffer().append("The total files was:")
			.append(fc.nfiles).toString());
		System.out.println(new StringBuffer().append("The total dirs was:")
			.append(fc.ndirectories).toString());
		System.out.println(new StringBuffer().append("The total specials was:")
			.append(fc.nspecials).toString());
	}
}

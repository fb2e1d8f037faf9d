package com.sun.wbem.solarisprovider;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class will implement a FilenameFilter and is used to filter out
 * all non-directories contained in a directory so that all
 * that is returned is a list of directories.
 */
class DirFilter implements FilenameFilter {

    public boolean accept (File dir, String name) {

	// name is resolved against dir. Plain files and missing entries are rejected.
	File localFile = new File(dir,name);
	if (localFile.isDirectory()) {
	    // dir chooser
	    return true;
	} else {
	    return false;
	}
    }
}

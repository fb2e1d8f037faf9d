package com.sun.wbem.solarisprovider.packaging;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only the entries of a directory that are directories themselves.
 */
public class DirFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
	return new File(dir, name).isDirectory();
    }
}

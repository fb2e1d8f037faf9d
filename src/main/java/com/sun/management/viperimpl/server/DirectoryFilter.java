/*
 * Accepts a name only when the path formed by joining the parent directory, a slash and the name
 * is a directory, so listFiles keeps just subdirectories.
 */
package com.sun.management.viperimpl.server;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * FilenameFilter implementation to match subdirectories.
 *
 * @see Registry
 */

final class DirectoryFilter implements FilenameFilter {
    DirectoryFilter() {}

    public boolean accept(File dir, String name) {

        if(new File(
              new StringBuffer(String.valueOf(dir)).
                  append("/").append(name).toString()).isDirectory() == true) {
            return true;
        }
        else {
            return false;
        }
    }
}

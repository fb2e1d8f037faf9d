package com.sun.management.viperimpl.server;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * FilenameFilter implementation to match Viper prereg fragment file names.
 *
 * @see Registry
 */

final class PreregFileFilter implements FilenameFilter {

    PreregFileFilter() {}

    public boolean accept(File dir, String name) {
        // The suffix match is case-sensitive, so only names ending exactly in ".mcreg" are loaded.
        if(name.endsWith(Registry.SUFFIX) == true) {
            return true;
        }
        else {
            return false;
        }
    }
}

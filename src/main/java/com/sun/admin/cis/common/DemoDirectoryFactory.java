package com.sun.admin.cis.common;

import java.util.Hashtable;

/**
 * The directory of the tools' demo mode: for each data store, domain and
 * name server one table of named DemoTables, kept for the life of the
 * program.
 */
public class DemoDirectoryFactory {

    private static final Hashtable DIRECTORIES = new Hashtable();

    /** @return the directory of the given scope, made empty on first use */
    public Hashtable getDirectoryInstance(String datastore, String domain,
            String nameserver) {
        String key = datastore + "\u0000" + domain + "\u0000" + nameserver;
        synchronized (DIRECTORIES) {
            Hashtable dir = (Hashtable) DIRECTORIES.get(key);
            if (dir == null) {
                dir = new Hashtable();
                DIRECTORIES.put(key, dir);
            }
            return dir;
        }
    }
}

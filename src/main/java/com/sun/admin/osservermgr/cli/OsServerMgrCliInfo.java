/*
 * Static constants describing the command-line bean: class names, version strings, a visibility
 * flag, and its declared scopes and contexts.
 */
package com.sun.admin.osservermgr.cli;

public class OsServerMgrCliInfo {
    public static final String PKGPATH = "com.sun.admin.osservermgr.cli";

    public static final String BEANCLASS =
        "com.sun.admin.osservermgr.cli.OsServerMgrCli";
    public static final String RESOURCECLASS =
        "com.sun.admin.osservermgr.cli.resources.Resources";

    public static final String HELPNAME = null;
    public static final String VERSION = "4.0-dev";
    public static final String API_VERSION = "1.0";
    public static final boolean VISIBLE = false;

    /**
     * Null rather than an empty array, as HELPNAME is null, so any reader must check for null.
     */
    public static final String[] paramList = null;
    public static final String[] scopeList = {
        "file", "nis", "dns", "nisplus"
    };

    public static final String[] contextList = {
        "TC_APPLICATION_NONGUI"
    };
}

/*
 * Static, final metadata for the non-GUI patch manager command-line bean: class and resource
 * names, version strings, a visibility flag, and scope and context lists, with no methods or
 * changeable state.
 */
package com.sun.admin.patchmgr.cli;

/**
 * The Patch Manager Command Line Application Info Bean.
 */

public class PatchMgrCliInfo {
    public final static String PKGPATH = "com.sun.admin.patchmgr.cli";
    /**
     * Built by concatenation with PKGPATH, giving com.sun.admin.patchmgr.cli.PatchMgrCli.
     */
    public final static String BEANCLASS = PKGPATH + ".PatchMgrCli";
    public final static String RESOURCECLASS = PKGPATH + ".resources.Resources";
    public final static String HELPNAME = null;
    public final static String VERSION = "4.0-dev";
    public final static String API_VERSION = "1.0";
    public final static boolean VISIBLE = false;

    public final static String[] paramList = null;
    public final static String[] scopeList = {
        "file"
        };
    public final static String[] contextList = {
        "TC_APPLICATION_NONGUI"
       };
}

/*
 * Holds fixed descriptors for the disk manager console tool: class names built from one package, a
 * help set path, version strings, and private scope and context lists.
 */
package com.sun.admin.diskmgr.client;

/**
 * Information about an instance of the DiskMgr console tool
 */
public class VDiskMgrInfo {

    static public final String PKGPATH = "com.sun.admin.diskmgr.client";
    /**
     * Built by appending to PKGPATH, so it follows any change to that constant.
     */
    static public final String BEANCLASS = PKGPATH + ".VDiskMgr";
    static public final String RESOURCECLASS =PKGPATH + ".resources.Resources";
    /**
     * Slash-separated resource path, unlike the dotted class names above.
     */
    static public final String HELPNAME = "com/sun/admin/diskmgr/client/helpset/disk_manager";
    static public final String VERSION = "4.0-dev";
    static public final String API_VERSION = "1.0";

    static private String scopes[] = {"file"};
    static private String contexts[] = {
        "TC_APPLICATION_GUI",
        "TC_APPLET_GUI"
    };

}

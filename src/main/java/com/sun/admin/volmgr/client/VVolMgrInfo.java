/*
 * Names the tool's bean class and resource bundle, both built from one package path, along with
 * its help page, versions, scope and the GUI contexts it runs in.
 */
package com.sun.admin.volmgr.client;

/**
 * Describes the volume manager tool to the console.
 */
public class VVolMgrInfo {

    static public final String PKGPATH = "com.sun.admin.volmgr.client";
    static public final String BEANCLASS = PKGPATH + ".VVolMgr";
    static public final String RESOURCECLASS = PKGPATH + ".resources.Resources";
    static public final String HELPNAME = "com/sun/admin/volmgr/client/html/index";
    static public final String VERSION = "4.0-dev";
    static public final String API_VERSION = "1.0";

    static private String scopes[] = {"file"};
    static private String contexts[] = {
        "TC_APPLICATION_GUI",
        "TC_APPLET_GUI"
    };
}

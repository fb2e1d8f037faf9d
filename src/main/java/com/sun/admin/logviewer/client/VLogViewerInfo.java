/*
 * Constants naming the tool's package, bean class, resource bundle and help set path, plus its
 * version strings and the scope and tool-context names it lists.
 */
package com.sun.admin.logviewer.client;

public class VLogViewerInfo {
    static public final String PKGPATH =
        "com.sun.admin.logviewer.client";
    static public final String BEANCLASS =
        "com.sun.admin.logviewer.client.VLogViewer";
    static public final String RESOURCECLASS =
        "com.sun.admin.logviewer.client.resources.Resources";
    static public final String HELPNAME =
        "com/sun/admin/logviewer/client/helpset/log_viewer";

    static public final String VERSION = "4.0-dev";
    static public final String API_VERSION = "1.0";

    static private String[] scopes = {"file"};
    static private String[] contexts = {
        "TC_APPLICATION_GUI",
        "TC_APPLET_GUI"};

}

/*
 * Holds constant strings naming this tool's package, main class, resource bundle and help set,
 * plus version strings; VPatchMgr's constructor loads its string bundle from RESOURCECLASS.
 */
package com.sun.admin.patchmgr.client;

public class VPatchMgrInfo {

	public static final String PKGPATH = "com.sun.admin.patchmgr.client";
	public static final String BEANCLASS = "com.sun.admin.patchmgr.client.VPatchMgr";
	public static final String RESOURCECLASS = "com.sun.admin.patchmgr.client.resources.Resources";
	public static final String HELPNAME = "com/sun/admin/patchmgr/client/helpset/patch_mgr";
	public static final String VERSION = "4.0-dev";
	public static final String API_VERSION = "1.0";

	private static String scopes[] = {"file"};
	private static String contexts[] = {"TC_APPLICATION_GUI", "TC_APPLET_GUI"};
}

/*
 * Constants shared by the enable and disable commands: pam.conf entries that route dtlogin and
 * dtsession either through the smart card PAM module or through pam_unix, and the CDE client
 * property names that OCFEnable and OCFDisable write.
 */
package com.sun.opencard.cmd;

public class OCFAppPropNames
{
	public static final String PAM_CONF_FILENAME = "/etc/pam.conf";

	/**
	 * Each entry follows pam.conf column order: service name, module type, control flag, module
	 * path. The enable set names pam_smartcard.so.1 for the auth, account, session and password
	 * types of both dtlogin and dtsession.
	 */
	public static final String PAM_ENABLE_AUTH_LINE =
		"dtlogin auth required   " +
		"/usr/lib/security/pam_smartcard.so.1";
	public static final String PAM_ENABLE_ACCOUNT_LINE =
		"dtlogin account required   " +
		"/usr/lib/security/pam_smartcard.so.1";
	public static final String PAM_ENABLE_SESSION_LINE =
		"dtlogin session required   " +
		"/usr/lib/security/pam_smartcard.so.1";
	public static final String PAM_ENABLE_PASSWORD_LINE =
		"dtlogin password required   " +
		"/usr/lib/security/pam_smartcard.so.1";
	public static final String PAM_ENABLE_DTSESSION_AUTH_LINE =
		"dtsession auth required   " +
		"/usr/lib/security/pam_smartcard.so.1";
	public static final String PAM_ENABLE_DTSESSION_ACCOUNT_LINE =
		"dtsession account required   " +
		"/usr/lib/security/pam_smartcard.so.1";
	public static final String PAM_ENABLE_DTSESSION_SESSION_LINE =
		"dtsession session required   " +
		"/usr/lib/security/pam_smartcard.so.1";
	public static final String PAM_ENABLE_DTSESSION_PASSWORD_LINE =
		"dtsession password required   " +
		"/usr/lib/security/pam_smartcard.so.1";

	/**
	 * The disable set has the same services and module types as the enable set and differs only in
	 * the module path, pam_unix.so.1.
	 */
	public static final String PAM_DISABLE_AUTH_LINE =
		"dtlogin auth required   " +
		"/usr/lib/security/pam_unix.so.1";
	public static final String PAM_DISABLE_ACCOUNT_LINE =
		"dtlogin account required   " +
		"/usr/lib/security/pam_unix.so.1";
	public static final String PAM_DISABLE_SESSION_LINE =
		"dtlogin session required   " +
		"/usr/lib/security/pam_unix.so.1";
	public static final String PAM_DISABLE_PASSWORD_LINE =
		"dtlogin password required   " +
		"/usr/lib/security/pam_unix.so.1";
	public static final String PAM_DISABLE_DTSESSION_AUTH_LINE =
		"dtsession auth required   " +
		"/usr/lib/security/pam_unix.so.1";
	public static final String PAM_DISABLE_DTSESSION_ACCOUNT_LINE =
		"dtsession account required   " +
		"/usr/lib/security/pam_unix.so.1";
	public static final String PAM_DISABLE_DTSESSION_SESSION_LINE =
		"dtsession session required   " +
		"/usr/lib/security/pam_unix.so.1";
	public static final String PAM_DISABLE_DTSESSION_PASSWORD_LINE =
		"dtsession password required   " +
		"/usr/lib/security/pam_unix.so.1";

	/**
	 * OCFEnable and OCFDisable set useSmartCard to True or False; OCFEnable writes names 2 to 6
	 * only when they are absent, with the defaults 0, False, True, 20 and 30.
	 */
	public static final String CDE_PROPERTYNAME1 = "root.useSmartCard";
	public static final String CDE_PROPERTYNAME2 = "root.cardRemovalTimeout";
	public static final String CDE_PROPERTYNAME3 = "root.ignoreCardRemoval";
	public static final String CDE_PROPERTYNAME4 = "root.reauthAfterCardRemoval";
	public static final String CDE_PROPERTYNAME5 = "root.reauthTimeout";
	public static final String CDE_PROPERTYNAME6 = "root.cardRemovalLogoutWait"; 
}

/*
 * Declares the remote interface of the security service's container on the management server. Each
 * method repeats a call of the service with the caller's SecurityToken as its first argument, and
 * each may throw AuthenticationException or RemoteException. The calls cover privilege strings,
 * desktop actions and their icons, and audit users and audit classes. initializeService and the
 * calls that read, remove or write audit data also declare SecurityServiceException.
 */
package com.sun.admin.usermgr.server;

import com.sun.admin.usermgr.common.AuditClassObj;
import com.sun.admin.usermgr.common.AuditUserObj;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The security service's container as its stub reaches it on the management server: each
 * method of the service with the caller's security token first.
 */
public interface SecurityService_IContainer extends Remote {

	/**
	 * Builds one privilege string, in the named format, from a Vector of privilege objects.
	 */
	public String createPrivilegeString(SecurityToken securityToken,Vector privilegeObjects,String format) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Takes an extended privilege string, a format name and an int action code, and returns the
	 * resulting String.
	 */
	public String formatPrivilegeString(SecurityToken securityToken,String extendedPrivilegeString,String format,int action) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	public com.sun.admin.usermgr.common.CDEActionGroup[] getAllCDEActionGroups(SecurityToken securityToken,java.util.Locale locale) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Unlike the group lookup above, this one also declares FileNotFoundException and
	 * RuntimeException, so a caller must expect a missing file as well as remote failures.
	 */
	public com.sun.admin.usermgr.common.CDEAction[] getAllCDEActions(SecurityToken securityToken,java.util.Locale locale) throws com.sun.management.viper.services.AuthenticationException, java.io.FileNotFoundException, RuntimeException, RemoteException;

	public Vector getAllPrivilegeGroups(SecurityToken securityToken) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	public Vector getAllPrivileges(SecurityToken securityToken) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Returns the icon at iconPath for the given locale as a char array, and declares file and I/O
	 * failures.
	 */
	public char[] getCDEicon(SecurityToken securityToken,String iconPath,java.util.Locale locale) throws com.sun.management.viper.services.AuthenticationException, java.io.FileNotFoundException, java.io.IOException, RemoteException;

	public Vector getDriversByExtraPrivileges(SecurityToken securityToken,String privilege) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Takes the SecurityServiceProperties map, whose values may be null, and returns nothing.
	 */
	public void initializeService(SecurityToken securityToken,SecurityServiceProperties securityServiceProperties) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException;

	public AuditUserObj newAuditUser(SecurityToken securityToken,String auditUserName) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Parses a buffer in the named format into a Vector of privilege objects.
	 */
	public Vector parsePrivilegeString(SecurityToken securityToken,String buffer,String format) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Overloaded: without a file name it returns an array of audit classes; the next overload
	 * returns one AuditClassObj for the named file.
	 */
	public AuditClassObj[] readAuditClass(SecurityToken securityToken) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException;

	public AuditClassObj readAuditClass(SecurityToken securityToken,String fileName) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException;

	public AuditUserObj readAuditUser(SecurityToken securityToken,String name) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Overloaded with the next method: the audit user can be given as an AuditUserObj or as a
	 * String.
	 */
	public void removeAuditUser(SecurityToken securityToken,AuditUserObj auditUserObj) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException;

	public void removeAuditUser(SecurityToken securityToken,String auditUserObj) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException;

	/**
	 * Reports its result as a String rather than a boolean.
	 */
	public String validatePrivilegeString(SecurityToken securityToken,String buffer,String format) throws com.sun.management.viper.services.AuthenticationException, RemoteException;

	public void writeAuditUser(SecurityToken securityToken,AuditUserObj auditUserObj) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException;
}

/*
 * Declares the RMI contract through which a client reaches the security service. Because the
 * interface extends Remote, each method lists RemoteException. Methods that can report a service
 * failure also list SecurityServiceException, which is itself a RemoteException carrying a message
 * key.
 */
package com.sun.admin.usermgr.server;

import com.sun.admin.usermgr.common.AuditClassObj;
import com.sun.admin.usermgr.common.AuditUserObj;
import com.sun.admin.usermgr.common.CDEAction;
import com.sun.admin.usermgr.common.CDEActionGroup;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

/**
 * The remote view of the user manager's security service on the management server: this
 * system's privileges, the desktop's actions, and the audit flags of users and classes.
 */
public interface SecurityServiceInterface extends Remote {

    public void initializeService(SecurityServiceProperties serviceProperties)
	throws SecurityServiceException, RemoteException;

    public Vector getAllPrivileges() throws RemoteException;

    public Vector getDriversByExtraPrivileges(String value) throws RemoteException;

    public Vector getAllPrivilegeGroups() throws RemoteException;

    public String validatePrivilegeString(String info, String sep) throws RemoteException;

    public String formatPrivilegeString(String info, String sep, int align)
	throws RemoteException;

    public String createPrivilegeString(Vector v, String sep) throws RemoteException;

    public Vector parsePrivilegeString(String s, String sep) throws RemoteException;

    public CDEAction[] getAllCDEActions(Locale l) throws RemoteException, FileNotFoundException;

    public CDEActionGroup[] getAllCDEActionGroups(Locale l) throws RemoteException;

    /**
     * The icon comes back as a char array, and file errors reach the caller as
     * FileNotFoundException or IOException.
     */
    public char[] getCDEicon(String icon, Locale l)
	throws RemoteException, FileNotFoundException, IOException;

    /**
     * SecurityServiceException is declared besides RemoteException, so a caller can tell the
     * service's keyed failure apart from other remote failures.
     */
    public AuditUserObj readAuditUser(String userName)
	throws SecurityServiceException, RemoteException;

    public AuditUserObj newAuditUser(String userName) throws RemoteException;

    public void writeAuditUser(AuditUserObj auditUser)
	throws SecurityServiceException, RemoteException;

    /**
     * This overload takes the user's name, while the next one takes the audit object itself.
     */
    public void removeAuditUser(String userName) throws SecurityServiceException, RemoteException;

    public void removeAuditUser(AuditUserObj auditUser)
	throws SecurityServiceException, RemoteException;

    public void createAuditUserTable() throws SecurityServiceException, RemoteException;

    public AuditClassObj readAuditClass(String className)
	throws SecurityServiceException, RemoteException;

    /**
     * This overload takes no name and returns an array of class objects, unlike the lookup by name
     * above.
     */
    public AuditClassObj[] readAuditClass() throws SecurityServiceException, RemoteException;
}

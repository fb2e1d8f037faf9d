package com.sun.wbem.solarisprovider;

/**
 * This class contains a set of native methods that are used to 
 * write to the audit log. The audit mechanism in Solaris is the Basic
 * Security Module(BSM). Read the auditing(5) man page for more information 
 * on auditing in Solaris.
 * The auditing class passes the data being changed with shutdown/reboot 
 * commands to the native code through audit functions in the libbsm library. 
 * Auditing must be enabled on the system for the audit functions to return 
 * success.  
 */
public class BSMAudit {
    /**
     * Set only after loadLibrary returns. Every public audit method checks this flag before it
     * calls a native method. If the flag is false, the method throws BSMAuditException with key
     * EXM_NNL and never reaches native code.
     */
    private static boolean library_loaded = false;
    /**
     * Passed as the message argument of the EXM_NNL exception thrown when the library is not
     * loaded.
     */
    public static String LIB_NAME = "WBEM BSMAudit LIBRARY";

    static {
        // loadLibrary maps "BSMAudit" to a platform file name, libBSMAudit.so on Solaris, and
        // searches java.library.path for it.
        try {
            System.loadLibrary("BSMAudit");
            library_loaded = true;
        }
        catch (Exception e) {}
        catch (UnsatisfiedLinkError e) {}
    }

    /**
     * Set the audit status for the domain-based user management
     * mbean in case of a successful user deletion.
     * @param userName String - The user name of the user being deleted.
     * @param userID String - The user id for the user being deleted.
     * @returns 0 on successful audit write and -1 on failure.
     */
    private static native int auditDeleteUserSuccess(String userName,
        String userID);

    /**
     * Set the audit status for the domain-based user management
     * mbean in case of a user deletion failure.
     * @param userName String - The user name of the being deleted.
     * @param userID String - The user id for the user being deleted.
     * @returns 0 on successful audit write and -1 on failure.
     */
    private static native int auditDeleteUserFailure(String userName,
        String userID);

    /**
     * Set the audit status for the halt api.
     * @param auditStatus int - The status of the halt action. 
     * Success is 1 and 0 is failure.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditHalt(int auditStatus) throws BSMAuditException {
	// Halt, reboot and shutdown take only a status value, so there is no null check before the
	// library check.
	if (library_loaded) {
	    return auditHaltEvent(auditStatus);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }
    /**
     * A JNI native is bound by its class and method name. Renaming it or moving the class breaks
     * the link to the library.
     */
    private static native int auditHaltEvent(int auditStatus);

    /**
     * Set the audit status for the domain-based file system management
     * mbean in case of a mount action.
     * @param fileSystemName String - The name of the file system becoming
     * mounted.
     * @param mountPoint String - The directory the file system is being 
     * mounted on. 
     * @param auditStatus int - The status of the mount action. Success is 1 
     * and 0 is failure.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditMount(String fileSystemName, String mountPoint, 
	int auditStatus) throws BSMAuditException {
	// Null arguments return -1 before the library is checked. Null input therefore never raises
	// EXM_NNL, and its result looks the same as a failed audit write.
	if (fileSystemName == null || mountPoint == null) return -1;
	if (library_loaded) {
	    return auditMountEvent(fileSystemName, mountPoint, auditStatus);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }
    /**
     * The argument order must match what the native code expects. The compiler cannot check this
     * across the JNI boundary.
     */
    private static native int auditMountEvent(String fileSystemName, 
	String mountPoint, int auditStatus);

    /**
     * Set the audit status for the reboot api.
     * @param auditStatus int - The status of the reboot action. 
     * Success is 1 and 0 is failure.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditReboot(int auditStatus) throws BSMAuditException {
	if (library_loaded) {
	    return auditRebootEvent(auditStatus);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }
    private static native int auditRebootEvent(int auditStatus);

    /**
     * Set the audit status for the shutdown api.
     * @param auditStatus int - The status of the shutdown action. 
     * Success is 1 and 0 is failure.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditShutdown(int auditStatus) throws BSMAuditException {
	if (library_loaded) {
	    return auditShutdownEvent(auditStatus);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }
    private static native int auditShutdownEvent(int auditStatus);

    /**
     * Set the audit status for the domain-based file system management
     * mbean in case of an unmount action.
     * @param fileSystemName String - The name of the file system becoming
     * unmounted.
     * @param mountPoint String - The directory the file system is being 
     * unmounted from.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditUMount(String fileSystemName, String mountPoint) 
	throws BSMAuditException {
	// As in auditMount, null input returns -1 even when the library is missing.
	if (fileSystemName == null || mountPoint == null) return -1;
	if (library_loaded) {
	    return auditUMountEvent(fileSystemName, mountPoint);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }
    private static native int auditUMountEvent(String fileSystemName, 
        String mountPoint);

    /**
     * Set the audit status for the domain-based user management
     * mbean.
     * @param uName String - The user name of the user being created/added.
     * @param fName String - The full name for the user being created/added. 
     * @param email String - The email address associated with the user 
     * being created. 
     * @param phone String - The phone address associated with the user 
     * being created. 
     * @param login String - The login name for the user account.
     * @param loginFlag String - The login disable for the user account.
     * @param server String - The server of the user.
     * @param wbemAuth String - The WBEM authorization for the user account. 
     * @param smRole String - The software management role for the user account.
     * @param dhcpRole String - The domain host configuration profile role for 
     * the user. 
     * @param projID String - The project ID for the user account.
     * @param authLevel String - The authorization level for the user account.
     * @param main_console_auth String - The solaris management mainConsole
     * authorization for the user account. 
     * @param auditStatus int - The status of the createLocalUser action. 
     * Success is 1 and 0 is failure.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditUserCreate(
	String uName, 
	String fName,
	String email,
	String phone,
	String login,
	String loginFlag,
	String server,
	String wbemAuth,
	String smRole,
	String dhcpRole,
	String projID,
	String authLevel,
	String main_console_auth, 
	int gid,
	int uid,
	int auditStatus
    ) throws BSMAuditException {
	// No null checks are made here; every String goes straight to the native code.
	if (library_loaded) {
	    return auditUserCreateEvent(uName, fName, email,  
		phone, login, loginFlag, server, wbemAuth,
		smRole, dhcpRole, projID, authLevel, main_console_auth, gid, uid,
		auditStatus);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }
    /**
     * Sixteen positional arguments. The order here and at the call above must match exactly.
     */
    private static native int auditUserCreateEvent(
	String uName, 
	String fName,
	String email,
	String phone,
	String login,
	String loginFlag,
	String server,
	String wbemAuth,
	String smRole,
	String dhcpRole,
	String projID,
	String authLevel,
	String main_console_auth, 
	int gid,
	int uid,
	int auditStatus
    );

    /**
     * Set the audit status for the domain-based user management
     * mbean in case of a user deletion.
     * @param userName String - The user name of the being deleted.
     * @param userID String - The user id for the user being deleted.
     * @param status int - A non-negative value records a successful
     * deletion, a negative value a failed one.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditUserDelete(String userName, String userID, int status)
        throws BSMAuditException {
	// Null names return -1 without choosing the success or failure event.
	if (userName == null || userID == null) return -1;
	if (library_loaded) {
	    // Zero counts as success here, unlike auditStatus elsewhere, where 0 means failure.
	    if (status >= 0)
	        return auditDeleteUserSuccess(userName, userID);
	    else
	        return auditDeleteUserFailure(userName, userID);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }

    /**
     * Set the audit status for the domain-based user management
     * mbean.
     * @param uName String - The user name of the user being changed/modified.
     * @param fName String - The full name for the user being changed/modified. 
     * @param email String - The email address associated with the user 
     * being changed/modified. 
     * @param phone String - The phone address associated with the user 
     * being changed/modified. 
     * @param login String - The login name for the user account.
     * @param loginFlag String - The login disable for the user account.
     * @param server String - The server of the user.
     * @param smRole String - The software management role for the user account.
     * @param dhcpRole String - The domain host configuration profile role for 
     * the user. 
     * @param projID String - The project ID for the user account.
     * @param authLevel String - The authorization level for the user account.
     * @param auditStatus int - The status of the modify action. 
     * Success is 1 and 0 is failure.
     * @returns 0 on successful audit write and -1 on failure.
     */
    public static int auditUserModify(
	String uName, 
	String fName,
	String email,
	String phone,
	String login,
	String loginFlag,
	String server,
	String smRole,
	String dhcpRole,
	String projID,
	String authLevel,
	String main_console_auth, 
	int gid,
	int uid,
	int auditStatus
    ) throws BSMAuditException {
	// Unlike auditUserCreate, no wbemAuth value is passed for a modify.
	if (library_loaded) {
	    return auditUserModifyEvent(uName, fName, email,  
		phone, login, loginFlag, server,
		smRole, dhcpRole, projID, authLevel, main_console_auth, gid, uid,
		auditStatus);
	} else {
	    throw new BSMAuditException("EXM_NNL", LIB_NAME);	
	}
    }
    /**
     * Same order as auditUserModify: server is followed directly by smRole.
     */
    private static native int auditUserModifyEvent(
	String uName, 
	String fName,
	String email,
	String phone,
	String login,
	String loginFlag,
	String server,
	String smRole,
	String dhcpRole,
	String projID,
	String authLevel,
	String main_console_auth, 
	int gid,
	int uid,
	int auditStatus
    );
}

package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.util.Debug;

public class AuthenticationLibrary  {

    public final static  String      AUTHENTICATION_LIBRARY  = "passauthen";
    private static       boolean     library_loaded          = false;
    /*
     * Load the native library
     */
    static  {
        try {
            System.loadLibrary(AUTHENTICATION_LIBRARY);
          library_loaded = true;
        } catch (Throwable e) {
             Debug.trace("AuthenticationLibrary:Authentication Service",
			 	Debug.ERROR,
                                "Unable to load shared library: " +
                                e.getMessage(),
                                null);
        }
    }

   /*
    * perform audit logging for a login
    *
    * @param  clientHost   the client hostname
    * @param  clientName     the client name
    * @param  auditReturn  the audit return code
    * @param  sessionId    the session identifier
    * @exception AuthenticationException if a bad audit code is detected
    */
    public static void auditLogin(String clientHost, String clientName, int auditReturn, long sessionId)
                                   throws AuthenticationException {

        if ((clientHost != null) && (clientName != null)) {
            if (library_loaded) {
                Debug.trace(
                    "AuthenticationLibrary",
                    Debug.INFORMATION,
                    "login auditing setup for user " +
                    clientName +  " from host " +
                    clientHost +  " with session " + sessionId,
                    null);

                AuthenticationLibrary.auditSetupForLogin(clientHost,
                                                        clientName);

                switch (auditReturn) {
                    case 0:
                        Debug.trace("AuthenticationLibrary",
                                    Debug.INFORMATION,
                                    "auditing login success",
                                     null);
                        auditLoginSuccess(clientHost, clientName, sessionId);
                        break;
                    case -1:
                    case -2:
                        Debug.trace("AuthenticationLibrary",
                                    Debug.INFORMATION,
                                    "auditing login failure",
                                     null);
                        auditLoginFailure(clientHost, clientName, auditReturn);
                        break;
                    case -3:
                        Debug.trace("AuthenticationLibrary",
                                    Debug.INFORMATION,
                                    "auditing retry limit exceeded",
                                    null);
                        auditLoginMaxtrys();
                        break;
                    default:
                        AuthenticationException  aException =
                         new AuthenticationException(
                             "InvalidAuditCode");
                        throw aException;
                }

            } else  {
                 AuthenticationException e = new AuthenticationException(
                         "LibraryNotLoaded",AUTHENTICATION_LIBRARY);
                 throw e;
            }
        }

    }
    private static native void  auditLoginFailure(String h, String u,
                                                  int err_code);
    private static native void  auditLoginMaxtrys();
    private static native void  auditLoginSuccess(String h, String u,
                                                  long session);

   /*
    * set up audit logging for a login
    *
    * @param  clientHost  the client hostname
    * @param  clientName  the client name
    * @exception AuthenticationException if unable to load the library
    */
    public static void auditSetupForLogin(String clientHost, String clientName)
                                          throws AuthenticationException {

        if (library_loaded) {
            AuthenticationLibrary.setupAuditLogin(clientHost, clientName);
        } else {
            AuthenticationException e = new AuthenticationException(
                                            "LibraryNotLoaded",
                                            AUTHENTICATION_LIBRARY);
            throw e;
        }
    }

   /*
    * Perform the authentication for the specified user
    * using pam.
    *
    * @param  username      the client username
    * @param  hostname      the client hostname
    * @param  password      the client password
    * @return int the authentication result, -1 if username or password is missing
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized int doPamAuthentication(
                                       String username,
                                       String hostname,
                                       String password)
                                       throws AuthenticationException {

        if (!library_loaded) {
            AuthenticationException e = new AuthenticationException(
                                            "LibraryNotLoaded",
                                            AUTHENTICATION_LIBRARY);
            throw e;
        }
        if ((username == null) || (username.trim().length() == 0))
            return  -1;

        if (password == null)
            return  -1;

        return loginauthen(username, hostname, password);
    }

   /*
    * get the description for the specified user
    *
    * @param  username       the client username
    * @return String the desc
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getDesc(String username)
                    throws AuthenticationException {

	return getUserData(username, 4);
    }

   /*
    * get the gid for the specified user
    *
    * @param  username       the client username
    * @return String the gid
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getGid(String username)
                    throws AuthenticationException {

	return getUserData(username, 3);
    }

   /*
    * get the home directory for the specified user
    *
    * @param  username       the client username
    * @return String the home dir
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getHomedir(String username)
                    throws AuthenticationException {

	return getUserData(username, 5);
    }

   /*
    * get the user name for the specified user
    *
    * @param  username       the client username
    * @return String the user name
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getName(String username)
                    throws AuthenticationException {

	return getUserData(username, 0);
    }

   /*
    * get the password for the specified user
    *
    * @param  username       the client username
    * @return String the password 
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getPassword(String username)
                    throws AuthenticationException {

	return getUserData(username, 1);
    }

   /*
    * get the owner name of this process
    *
    * @return String the name of the process owner
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getProcessOwnerName()
                    throws AuthenticationException {

        if (!library_loaded) {
            AuthenticationException e = new AuthenticationException(
                                            "LibraryNotLoaded",
                                            AUTHENTICATION_LIBRARY);
            throw e;
        }
        try {
            return processowner();
        } catch(Exception e) {

            AuthenticationException ae = new AuthenticationException(
                                             "Cannot retrieve current process euid.",
                                             e);

            throw ae; 
        }
    }

   /*
    * get the role names for the specified user
    *
    * @param  username       the client username
    * @return String the role names
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static String[] getRoleNames(String username)
                    throws AuthenticationException {

        if (!library_loaded) {
            AuthenticationException e = new AuthenticationException(
                                            "LibraryNotLoaded",
                                            AUTHENTICATION_LIBRARY);
            throw e;
        }
        String roleNames[] = null;

        try {
            roleNames = getrolenames(username);
        } catch (Exception e) {

            AuthenticationException ae = new AuthenticationException(
                                             "Cannot retrieve role list.",
                                             e);

            throw ae;
        }

        return roleNames;
    }
   /*
    * get the shell name for the specified user
    *
    * @param  username       the client username
    * @return String the shell name
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getShell(String username)
                    throws AuthenticationException {

	return getUserData(username, 6);
    }

   /*
    * get the user id for the specified user
    *
    * @param  username       the client username
    * @return String the uid
    * @exception AuthenticationException if an error occurs loading the library
    */
    public static synchronized String getUid(String username)
                    throws AuthenticationException {

	return getUserData(username, 2);
    }

    private static String getUserData(String username, int index)
                    throws AuthenticationException {

        String data = null;
        String[] ui = null;

        if (!library_loaded) {
            AuthenticationException e = new AuthenticationException(
                                            "LibraryNotLoaded",
                                            AUTHENTICATION_LIBRARY);
            throw e;
        }

        try {
            ui = userinfo(username);
        } catch (Exception e) {
            ui = null;
        }

	if (ui != null && ui.length > 6) {
	    data = ui[index];
	}

	return data;
    }

    private static native String[]  getrolenames(String username);
    private static native int     loginauthen(String u, String h, String p );
    private static native String  processowner();
    private static native void    setupAuditLogin(String h, String u);
    private static native String[]  userinfo(String u);

} /* end AuthenticationLibrary */

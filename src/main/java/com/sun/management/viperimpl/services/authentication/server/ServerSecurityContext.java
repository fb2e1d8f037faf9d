/*
 * Abstract server-side authentication context that holds one client's state: protocol version,
 * host, VM id, stored password, uid, gid, home and shell, a retry limit and the time of the last
 * heartbeat. Flavor-specific subclasses supply the token checks, flavor check, password decryption
 * and `newCopy`, and can use `copyAttrs` to move state into the new object. The constructor sets
 * the retry limit to 5, stamps the heartbeat and puts the context in the initial auth state. The
 * audit and log helpers catch every `Exception`, so a failure to record does not reach the
 * authentication caller.
 */
package com.sun.management.viperimpl.services.authentication.server;

import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationFlavor;
import com.sun.management.viper.services.Log;
import com.sun.management.viperimpl.services.authentication.AuthenticationUtil;
import com.sun.management.viperimpl.services.authentication.AuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.MessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.SecurityContext;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
* The ServerSecurityContext serves as the authentication service context
* for any server side work. In the Viper RMI implementation it must be
* disassociated from a given client or object context and uniquely supports
* the server's communication with the former.  The ServerSecurityContext
* class implements the necessary shared security verification operations.
*
*/
public abstract class ServerSecurityContext extends SecurityContext {
	/**
	 * Starts false; `setVerify` and `disableVerify` change it, and `copyAttrs` carries it to
	 * copies through `isVerify`.
	 */
	private	 boolean		    msgVerify = false;

	protected static final String	AUTH_SERVICE_RESOURCES =
			       "com.sun.management.viperimpl.services.authentication"+
			       ".server.AuthenticationServiceResources";

	/**
	 * Stays 0 until a caller runs `setClientVersion`.
	 */
	private  long			    clientVers = 0;
	private  String			    clientHost = null;
	private  String			    clientVMID = null;
	private  String		    	    userPswd = null;

	private  Log			    logsvc = null;

	/**
	 * The constructor sets this to 5; `setMaxRetries` can replace it.
	 */
	private	 int			    maxRetries; // failed attempts
	/**
	 * Holds epoch milliseconds from `System.currentTimeMillis`, so subtracting it from the current
	 * time gives the time since the last `setHeartbeatTime` call.
	 */
	private	 long			    htbtTime; // last heartbeat
	/**
	 * The ids stay -1 until `setUid` or `setGid` runs, and `copyAttrs` does not copy them.
	 */
	private	 int			    uid=-1;
	private	 int			    gid=-1;
	private	 String			    home=null; // home dir
	private	 String			    shell=null;

	public  ServerSecurityContext(AuthenticationFlavor flavor)
		throws AuthenticationException {
		super(flavor);
		
			try {
				// The constant string always parses, so both branches leave the limit at 5.
				maxRetries = Integer.parseInt("5");
			} catch(NumberFormatException ex) {
				maxRetries = 5;
			}

		setHeartbeatTime();
		// Runs after `super(flavor)`, so every new context begins in `AUTH_STATE_INIT` whatever
		// the superclass set.
		setAuthState(SecurityToken.AUTH_STATE_INIT);
	}

	/**
	 * Each audit helper passes its own status value to `auditLogin`; this one also forwards the
	 * caller's options, while the failure helpers pass 0L.
	 */
	protected void auditAuthSuccess (String name, String addr,
		long options) {
			try {
				AuthenticationLibrary.auditLogin(
					name, addr,
					0,
					options);
			} catch(Exception ex) {
			}
	}

	protected void auditBadPasswd (String name, String addr) {
			try {
				AuthenticationLibrary.auditLogin(
					name, addr,
					-2,
					0L);
			} catch(Exception ex) {
			}
	}

	protected void auditBadUser (String name, String addr) {
			try {
				AuthenticationLibrary.auditLogin(
					name, addr,
					-1,
					0L);
			} catch(Exception ex) {
			}
	}

	/**
	 * Superclass attributes are copied first. Uid, gid, home, shell and the heartbeat are not
	 * copied, so the copy keeps its constructor-stamped heartbeat and -1 ids.
	 */
	protected void copyAttrs(ServerSecurityContext copy)
		throws AuthenticationException {
		super.copyAttrs(copy);
		copy.setVerify(isVerify());
		copy.setClientVersion(getClientVersion());
		if (clientHost != null)
			copy.setClientHost(new String(clientHost));
		if (clientVMID != null)
			copy.setClientVMID(new String(clientVMID));
		// The password passes through the getter and then the setter, so the copy stores whatever
		// `hashPassword` produces from the unhashed value, not the raw field.
		if (userPswd != null)
			copy.setUserPassword(getUserPassword());
		// The copy shares the same `Log` instance rather than a new one.
		copy.setLogService(logsvc);
		copy.setMaxRetries(maxRetries);
	}

	public abstract String decryptPassword(byte[] encrypted)
		throws AuthenticationException;

	public    void	     disableVerify() {msgVerify = false;}

	public	  String	     getClientHost() {return (clientHost);}
	public	  String	     getClientVMID() {return (clientVMID);}
	public    long	     getClientVersion() {return (clientVers);}
	public    int		     getGid() {return (gid);}
	public    long		     getHeartbeatTime() {return htbtTime;}
	public    String	     getHome() {return (home);}
	public    int		     getMaxRetries(){return (maxRetries);}
	public    String	     getShell() {return (shell);}
	public    int		     getUid() {return (uid);}
	public	  String	     getUserPassword() {
		// The field holds the `hashPassword` form, so this returns what `unhashPassword` derives
		// from it, not the stored field.
		return AuthenticationUtil.unhashPassword(userPswd);
	}
	public    boolean	     isVerify() {return (msgVerify);}

	public abstract ServerSecurityContext	
				    newCopy() throws AuthenticationException;

	public    void		    setClientHost(String host) {
		clientHost = host;
	}
	public    void             setClientVMID(String host) {clientVMID = host;}
	public    void		    setClientVersion(long vers) {clientVers = vers;}
	public    void		    setGid (int gid) {this.gid = gid;}
	public	  void	     setHeartbeatTime() {
		htbtTime = System.currentTimeMillis();
	}
	public    void		    setHome (String home) {this.home = home;}
	public    void	     setLogService(Log logsvc) {
		        this.logsvc = logsvc;
	}
	public    void		    setMaxRetries(int retries) {
		maxRetries = retries;
	}
	public    void		    setShell (String shell) {this.shell=shell;}
	public    void		    setUid (int uid) {this.uid=uid;}
	public	  void	     setUserPassword(String pswd) {
			// Only the value from `hashPassword` is kept; the plain argument is not stored.
			userPswd = AuthenticationUtil.hashPassword(pswd);
	}
	public    void		    setVerify(boolean flag){msgVerify = flag;}

	public abstract boolean	    verifyAuthFlavor(AuthenticationFlavor flavor)
						    throws AuthenticationException;

	public abstract ConfirmSecurityToken
				    verifyAuthenticatorToken
						    (AuthenticatorSecurityToken
						    token)
						    throws AuthenticationException;

	public abstract void		    verifyMessageToken(MessageSecurityToken token,
						    Object msg[]) throws 
						    AuthenticationException;

	public abstract ResponseSecurityToken
				    verifyRequestToken(RequestSecurityToken token)
					    throws AuthenticationException;

	/**
	 * Each overload only packs its string arguments into an array, or passes null, and delegates
	 * to the array form.
	 */
	protected void		    writeLog (int level, String key, String str) {
		writeLog(level, key, str, (String[]) null);
	}

	protected void		    writeLog (int level, String key, String str, 
					 String arg1) {
		writeLog(level, key, str, new String[] {arg1});
	}

	protected void		    writeLog (int level, String key, String str, 
					 String arg1, String arg2) {
		writeLog(level, key, str, new String[] {arg1, arg2});
	}

	protected void		    writeLog (int level, String key, String str,
					 String arg1, String arg2, String arg3) {
		writeLog(level, key, str, new String[] {arg1, arg2, arg3});
	}

	protected void		    writeLog (int level, String key, String str,
					 String arg[]) {
		// With no log service set, the message is dropped without any error.
		if (logsvc != null) {
			try {
				// Message keys are looked up in the `AUTH_SERVICE_RESOURCES` bundle, and any
				// exception from the log service is discarded.
				logsvc.writeLog("LMS_AuthSvcName", "security",
					  level, key, str, arg,
					  AUTH_SERVICE_RESOURCES, null);
			} catch(Exception e) {
			}
		}
	}
}

package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.authorization.AuthorizationUtility;
import com.sun.wbem.utility.log.LogUtil;
import com.sun.wbem.util.ConvertCIMJavaxToComSun;

import java.util.Vector;

/**
 * Provides classes with common methods used by the scheduled job providers.
 */
public abstract class ScheduledJobProvider implements InstanceProvider {
	/**
	 * Scope type returned by getScopeType when the scope name is empty or has no type prefix.
	 */
	private static final String 	MGMT_DOMAIN 				= "mgmtDomain";
	private static final String	DFLT_DOMAIN_TYPE		= "file";
 	private static final String	ROLE_TYPE							= "role";

	public static final String	SCHEDULED_JOBS_ADMIN_RIGHT			=
	    "solaris.jobs.admin";
	public static final String	SCHEDULED_JOBS_USER_RIGHT			=
	    "solaris.jobs.user";

	/**
	 * <code>Bitmask values used to specify a user's access to the scheduled
	 * job management objects/methods.</code>
	 */
	private static final int  AUTH_NONE         = 0x0000;
	/**
	 * Access bits combine with OR. The ANY values are the SELF and OTHER bits together: READ_ANY
	 * 0x3 = 0x1 | 0x2, and WRITE_ANY 0xc = 0x4 | 0x8.
	 */
	private static final int  AUTH_READ_SELF    = 0x0001;
	private static final int  AUTH_READ_OTHER   = 0x0002;
	private static final int  AUTH_READ_ANY     = 0x0003;
	private static final int  AUTH_WRITE_SELF   = 0x0004;
	private static final int  AUTH_WRITE_OTHER  = 0x0008;
	private static final int  AUTH_WRITE_ANY    = 0x000c;
	/**
	 * All four read and write bits, 0x1 | 0x2 | 0x4 | 0x8 = 0xf. This is what an administrator
	 * gets from getScheduledJobsAuthorization.
	 */
	private static final int  AUTH_ALL          = 0x000f;

	/**
	 * These are assigned only in initialize. Calling any helper in this class before initialize
	 * throws NullPointerException.
	 */
	protected	ProviderCIMOMHandle		cimomhandle			= null;
	protected	LogUtil				logUtil				= null;
	protected	ProviderUtility			provUtil			= null;
	protected	String				providerName			=
	    "ScheduledJobProvider";

	/**
	 * <code>Ensures the current user has admin authority for the scheduled
	 * job facility.</code>
	 *
	 * <code>If the test fails, a CIM exception is thrown.</code>
	 *
	 * @param		objName			CIM object path
	 *
	 * @exception	CIMException	Thrown if the name or namespace for the
	 *                            instance cannont be determined.
	 */
	protected void checkAdminModifyRights(CIMObjectPath objName)
	    throws CIMException {
		// No fallback to the user right here. A caller without the admin right gets the
		// CIMSecurityException from checkRights.
		provUtil.checkRights(SCHEDULED_JOBS_ADMIN_RIGHT, objName);

    }

	/**
	 * <code>Ensures the current user may view the scheduled jobs for all
	 * users.</code>
	 *
	 * <code>If scheduled job admin authorization fails, a scheduled job user
	 * authorization test is performed.  If this test fails, then the client
	 * will be denied access and and CIM exception thrown.</code>
	 *
	 * @param		objName			CIM object path
	 *
	 * @exception	CIMException	Thrown if the name or namespace for the
	 *                            instance cannont be determined or the user
	 *														doesn't have the required privileges.
	 */
	protected void checkAdminViewRights(CIMObjectPath objName)
	    throws CIMException {
		// The admin failure is discarded. If the user right also fails, that second exception is
		// the one the caller sees.
		try {
      provUtil.checkRights(SCHEDULED_JOBS_ADMIN_RIGHT, objName);
    } catch (CIMSecurityException primaryExc) {
			provUtil.checkRights(SCHEDULED_JOBS_USER_RIGHT, objName);
		}
	}

	/**
	 * <code>Ensures the current user may modify the specified user's
	 * scheduled jobs.  A user other than the specified user needs admin
	 * authority for the scheduled job facility; depending on the allow and
	 * deny files' contents, the specified user must also have user authority
	 * for the scheduled job facility.</code>
	 *
	 * <code>If the test fails, a CIM exception is thrown.</code>
	 *
	 * @param		forUserName		User whose scheduled jobs are being modified.
	 * @param		objName			CIM object path
	 *
	 * @exception	CIMException	Thrown if the name or namespace for the
	 *                            instance cannont be determined.
	 */
	protected void checkJobModifyRights(String forUserName, CIMObjectPath objName)
	    throws CIMException {
		// The current user must be known. The admin right is needed only when acting on another
		// user's jobs. After that, the allow and deny files decide whether the target user's own
		// right is checked.
		int				returnCode			= -1;
		String		currUserName		= provUtil.getClientUserName();
		if (currUserName == null) {
			// An unidentified client is refused before any file lookup or rights check.
			throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
		} else if (forUserName.compareTo(currUserName) != 0) {
			// The names are compared exactly and case-sensitively, so forUserName must not be
			// null. A failed admin check throws here, before the cron files are read.
			provUtil.checkRights(SCHEDULED_JOBS_ADMIN_RIGHT, objName);
		}
		// see if specified user is in the allow file
		returnCode = CronUtility.withinFile(this, forUserName,
		    CronUtility.ALLOW_FILENAME);
		// A lookup error on the allow file fails the whole request rather than being treated as
		// absence of the file.
		if (returnCode == CronUtility.UNKNOWN_ERROR) {
			throw new CIMException("CIM_ERR_FAILED");
		} else if (returnCode == CronUtility.FILE_DOES_NOT_EXIST) {
			// without an allow file, cron access is dependent on whether they're
			// not in the deny file, if it exists
			returnCode = CronUtility.withinFile(this, forUserName,
			    CronUtility.DENY_FILENAME);
			// A lookup error on the deny file also fails the request.
			if (returnCode == CronUtility.UNKNOWN_ERROR)
				throw new CIMException("CIM_ERR_FAILED");
			else if (returnCode == CronUtility.FILE_DOES_NOT_EXIST) {
				// no allow or deny file means all users should have cron access
				// so check authorization
				checkUserRights(forUserName, SCHEDULED_JOBS_USER_RIGHT);
			} else if (returnCode == CronUtility.USER_IN_FILE)
				checkUserRights(forUserName, SCHEDULED_JOBS_USER_RIGHT);
		} else if (returnCode == CronUtility.USER_NOT_IN_FILE)
			checkUserRights(forUserName, SCHEDULED_JOBS_USER_RIGHT);
	}

	/**
	 * <code>Ensures the current user may view scheduled jobs, either with
	 * admin authority for the scheduled job facility or, depending on the
	 * allow and deny files' contents, with user authority for the scheduled
	 * job facility.</code>
	 *
	 * <code>If the test fails, a CIM exception is thrown.</code>
	 *
	 * @param		objName			CIM object path
	 *
	 * @return		String			null for an admin, otherwise the current user's
	 *                            name.
	 *
	 * @exception	CIMException	Thrown if the name or namespace for the
	 *                            instance cannont be determined.
	 */
	protected String checkJobViewRights(CIMObjectPath objName)
	    throws CIMException {
		// The returned name lets callers limit results. Null means the admin right passed and all
		// users' jobs may be shown.
		int			returnCode			= -1;
		String		currUserName		= provUtil.getClientUserName();
		try {
      provUtil.checkRights(SCHEDULED_JOBS_ADMIN_RIGHT, objName);
	    // Admins skip the allow and deny file lookups entirely.
	    return null;
    } catch (CIMSecurityException e) {
			// see if user is in the allow file
			returnCode = CronUtility.withinFile(this, currUserName,
			    CronUtility.ALLOW_FILENAME);
			// Unlike getScheduledJobsAuthorization, a lookup error here throws CIM_ERR_FAILED
			// instead of quietly granting nothing.
			if (returnCode == CronUtility.UNKNOWN_ERROR)
				throw new CIMException("CIM_ERR_FAILED");
			else if (returnCode == CronUtility.FILE_DOES_NOT_EXIST) {
				// without an allow file, cron access is dependent on whether
				// they're not in the deny file if it exists
				returnCode = CronUtility.withinFile(this, currUserName,
				    CronUtility.DENY_FILENAME);
				if (returnCode == CronUtility.UNKNOWN_ERROR)
					throw new CIMException("CIM_ERR_FAILED");
				else if (returnCode == CronUtility.FILE_DOES_NOT_EXIST) {
					// no allow or deny file means all users should have cron access
					// so check authorization
					provUtil.checkRights(SCHEDULED_JOBS_USER_RIGHT, objName);
				} else if (returnCode == CronUtility.USER_IN_FILE)
					provUtil.checkRights(SCHEDULED_JOBS_USER_RIGHT, objName);
			} else if (returnCode == CronUtility.USER_NOT_IN_FILE)
				provUtil.checkRights(SCHEDULED_JOBS_USER_RIGHT, objName);
			// Reached only when no rights check above threw. The caller then filters by this name.
			return currUserName;
		}
	}

	/**
	 * <code>Checks if the specified user has the specified right.</code>
	 *
	 * <code>If the test fails, a CIM exception is thrown.</code>
	 *
	 * @param		userName		User being checked.
	 * @param		rightName		Right being checked.
	 *
	 * @exception	CIMException	Thrown if the user lacks the right.
	 */
	protected void checkUserRights(String userName, String rightName)
	    throws CIMException {
		// This checks the named user's rights, not the client's. That is how a target user's
		// authority is verified on behalf of an admin caller.
		if (!AuthorizationUtility.checkAuthName(userName, rightName)) {
			String[]	args	= new String[1];
			args[0] = userName;
			// The denied user's name is logged before the exception is thrown.
			try {
				logUtil.writeLog(providerName, "LM_1001", "LM_1012", args, "",
				    false, 1, 1);
			} catch (javax.wbem.cim.CIMException e) {
			}
			throw new CIMSecurityException("CIM_ERR_ACCESS_DENIED");
		}
	}

	/**
	 * <code>Default cleanup implementation.</code>
	 *
	 * @exception	CIMException	If a CIM exception occurs,
	 */
	public void cleanup() throws CIMException {
	}

	/**
	 * <code>Converts an integer to a CIMUnsignedInt.</code>
	 *
	 * @param		intToConvert	Integer to be converted.
	 *
	 * @return		CIMUnsignedInt32 The converted integer.
	 */
	protected UnsignedInt32 convertIntToCIMUnsignedInt(int intToConvert) {
		// Builds the value from the decimal string of the int. If the UnsignedInt32 constructor
		// throws for any reason, 0 is returned instead of propagating.
		UnsignedInt32			convertedInt			= null;
		try {
			convertedInt = new UnsignedInt32(Integer.toString(intToConvert));
		} catch (Exception exc) {
			convertedInt = new UnsignedInt32("0");
		}
		return convertedInt;
	}

	/**
	 * <code>Converts a short to a UnsignedInt16.</code>
	 *
	 * @param		shortToConvert	Short to be converted.
	 *
	 * @return		UnsignedInt16	The converted short.
	 */
	protected UnsignedInt16 convertShortToCIMUnsignedInt16(short shortToConvert) {
		// Same fallback as the int version: if the UnsignedInt16 constructor throws, the result is
		// 0.
		UnsignedInt16		convertedShort			= null;
		try {
			convertedShort = new UnsignedInt16(Short.toString(shortToConvert));
		} catch (Exception exc) {
			convertedShort = new UnsignedInt16("0");
		}
		return convertedShort;
	}

	/**
	 * <code>Method that should be overridden by scheduled job classes that
	 * use this class.</code>
	 *<p>
	 * @param		objName			Not used.
	 * @param		newInst			Not used.
	 *
	 * @return		CIMObjectPath	Not used.
	 *
	 * @exception	CIMException	CIM_ERR_NOT_SUPPORTED.
	 */
	public CIMObjectPath createInstance(CIMObjectPath objName, CIMInstance newInst)
	    throws CIMException {
		// The instance operations below are defaults that reject every call. Subclasses override
		// only the ones they support.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * <code>Method that should be overridden by scheduled job classes that
	 * use this class.</code>
	 *<p>
	 * @param		objName			Not used.
	 *
	 * @exception	CIMException	CIM_ERR_NOT_SUPPORTED.
	 */
	public void deleteInstance(CIMObjectPath objName) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * <code>Method that should be overridden by scheduled job classes that
	 * use this class.</code>
	 *<p>
	 * @param		objName			Not used.
	 * @param		deep			Not used.
	 * @param		cimClass		Not used.
	 *
	 * @return		Vector			Not used.
	 *
	 * @exception	CIMException	CIM_ERR_NOT_SUPPORTED.
	 */
	public Vector enumInstances(CIMObjectPath objName, boolean deep, CIMClass cimClass)
	    throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * <code>Method that should be overridden by scheduled job classes that
	 * use this class.</code>
	 *<p>
	 * @param		objName			Not used.
	 * @param		deep			Not used.
	 * @param		cimClass		Not used.
	 * @param		localOnly		Not used.
	 *
	 * @return		Vector			Not used.
	 *
	 * @exception	CIMException	CIM_ERR_NOT_SUPPORTED.
	 */
	public Vector enumInstances(CIMObjectPath objName, boolean deep, CIMClass cimClass,
	    boolean localOnly) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * <code>Method that should be overridden by scheduled job classes that
	 * use this class.</code>
	 *<p>
	 * @param		objName			Not used.
	 * @param		query			Not used.
	 * @param		queryLang		Not used.
	 * @param		resultClass		Not used.
	 *
	 * @return		Vector			Not used.
	 *
	 * @exception	CIMException	CIM_ERR_NOT_SUPPORTED.
	 */
	public Vector execQuery(CIMObjectPath objName, String query, int queryLang,
	    CIMClass resultClass) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * <code>Gets the default CIM namespace name.</code>
	 *
	 * @return		String	The default scope.
	 */
	protected String getDefaultScope() {
		return provUtil.getDefaultScope();
	}

	/**
	 * <code>Method that should be overridden by scheduled job classes that
	 * use this class.</code>
	 *<p>
	 * @param		objName			Not used.
	 * @param		cimClass		Not used.
	 * @param		deep			Not used.
	 *
	 * @return		CIMInstance		Not used.
	 *
	 * @exception	CIMException	CIM_ERR_NOT_SUPPORTED.
	 */
	public CIMInstance getInstance(CIMObjectPath objName, CIMClass cimClass,
	    boolean deep) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * <code>Obtains the specified message text.</code>
	 *
	 * @param		messageName		Message name.
	 *
	 * @return		String			The associated message text.
	 */
	protected String getMessage(String messageName) {
		return logUtil.getMessage(messageName);
	}

	/**
	 * <code>Returns the WBEM/CIM management scope the specified object path is
	 * in.</code>
	 *
	 * @param		objName			CIM object path to determine the management
	 *                            scope for.
	 *
	 * @return		String			The management scope utilized by this CIM object
	 *                            path.
	 *
	 * @exception	CIMException	If the scope cannot be determined.
	 */
	protected String getMgmtScope(CIMObjectPath objName) throws CIMException {
			return provUtil.getMgmtScope(objName);
	}

	/**
	 * <code>Determines (for the current user) what scheduled job objects
	 * they're permitted to view/modify.</code>
	 *
	 * <code>If scheduled job admin authorization fails, a scheduled job user
	 * authorization test is performed.  If this test fails, then the client
	 * will be denied access and the function will return AUTH_NONE.</code>
	 *
	 * @param		objName			CIM object path
	 *
	 * @return		int				The client's scheduled job authorization levels.
	 *
	 * @exception	CIMException	Thrown if the name or namespace for the
	 *                            instance cannont be determined.
	 */
	public int getScheduledJobsAuthorization(CIMObjectPath objName)
	    throws CIMException {
		// Unlike the check methods, this never throws for a plain authorization failure. It
		// reports the access level instead, with AUTH_NONE meaning no access.
		int				returnCode		= -1;
		String		currUserName	= provUtil.getClientUserName();
		try {
      // A passing admin check returns at once, so the cron files are never read for admins.
      provUtil.checkRights(SCHEDULED_JOBS_ADMIN_RIGHT, objName);
      // admin rights yields full access
			return AUTH_ALL;
		} catch (CIMSecurityException primaryExc) {
			// see if user is in the allow file
			returnCode = CronUtility.withinFile(this, currUserName,
			    CronUtility.ALLOW_FILENAME);
			// Here a lookup error maps to AUTH_NONE instead of an exception. This lets
			// invokeMethod return a value to the client.
			if (returnCode == CronUtility.UNKNOWN_ERROR)
				// error means access is denied
				return AUTH_NONE;
			else if (returnCode == CronUtility.FILE_DOES_NOT_EXIST) {
				// without an allow file, cron access is dependent on whether
				// they're not in the deny file if it exists
				returnCode = CronUtility.withinFile(this, currUserName,
				    CronUtility.DENY_FILENAME);
				if (returnCode == CronUtility.UNKNOWN_ERROR)
					// error means access is denied
					return AUTH_NONE;
				else if (returnCode == CronUtility.FILE_DOES_NOT_EXIST) {
					// no allow or deny file means all users should have cron access
					// so check sched job user authorization
					try {
            provUtil.checkRights(SCHEDULED_JOBS_USER_RIGHT, objName);
          } catch (CIMSecurityException secExc) {
						return AUTH_NONE;
					}
				} else if (returnCode == CronUtility.USER_IN_FILE) {
					try {
            provUtil.checkRights(SCHEDULED_JOBS_USER_RIGHT, objName);
          } catch (CIMSecurityException secExc) {
						return AUTH_NONE;
					}
				}
			} else if (returnCode == CronUtility.USER_NOT_IN_FILE) {
				try {
          provUtil.checkRights(SCHEDULED_JOBS_USER_RIGHT, objName);
        } catch (CIMSecurityException secExc) {
					return AUTH_NONE;
				}
			}
			// A non-admin who gets this far can read and write only their own jobs: 0x1 | 0x4 =
			// 0x5.
			return AUTH_READ_SELF | AUTH_WRITE_SELF;
		}
	}

	/**
	 * <code>Returns the scope type or "file" if there is no type specified in
	 * scopeName.</code>
	 *
	 * @param		scopeName		The full scope name.
	 *
	 * @return		String			Scope type for scopeName.
	 */
	protected String getScopeType(String scopeName) {
		// A null, empty or all-blank scope name falls back to the default type.
		if (scopeName == null || scopeName.trim().length() == 0)
			return DFLT_DOMAIN_TYPE;
		// A colon at index 0 also counts as no type. So "abc:xyz" gives "abc", while ":xyz" and
		// "xyz" give "file".
		int		colon		= scopeName.indexOf(':');
		if (colon < 1)
			return DFLT_DOMAIN_TYPE;
		return scopeName.substring(0, colon);
	}

	/**
	 * <code>Method is called to initialize the instance provider.</code>
	 *
	 * <code>Called when an object of this instance provider is created.</code>
	 *
	 */
	public void initialize(CIMOMHandle handle) throws CIMException {
		// The handle must be a ProviderCIMOMHandle, or the cast throws ClassCastException.
		cimomhandle = (ProviderCIMOMHandle)handle;
		logUtil = LogUtil.getInstance(handle);
		provUtil = new ProviderUtility(handle, providerName);
	}

	/**
	 * <code>initialize for a provider of the newer WBEM API (javax.wbem).</code>
	 */
	public void initialize(javax.wbem.client.CIMOMHandle handle)
	    throws javax.wbem.cim.CIMException {
		if (handle instanceof ProviderCIMOMHandle)
			cimomhandle = (ProviderCIMOMHandle)handle;
		logUtil = LogUtil.getInstance(handle);
		provUtil = new ProviderUtility(handle, providerName);
	}

	/**
	 * <code>checkJobModifyRights for a path of the newer WBEM API.</code>
	 */
	protected void checkJobModifyRights(String forUserName,
	    javax.wbem.cim.CIMObjectPath objName) throws javax.wbem.cim.CIMException {
		try {
			checkJobModifyRights(forUserName,
			    ConvertCIMJavaxToComSun.convertCIMObjectPath(objName));
		} catch (CIMException e) {
			throw toJavax(e);
		}
	}

	/**
	 * <code>checkJobViewRights for a path of the newer WBEM API.</code>
	 */
	protected String checkJobViewRights(javax.wbem.cim.CIMObjectPath objName)
	    throws javax.wbem.cim.CIMException {
		try {
			return checkJobViewRights(
			    ConvertCIMJavaxToComSun.convertCIMObjectPath(objName));
		} catch (CIMException e) {
			throw toJavax(e);
		}
	}

	/**
	 * <code>provUtil.checkAuthenticated, refusing with this API's exception.</code>
	 */
	protected String checkAuthenticated() throws CIMException {
		try {
			return provUtil.checkAuthenticated();
		} catch (javax.wbem.cim.CIMException e) {
			throw new CIMSecurityException(e.getID(), e.getParams());
		}
	}

	/**
	 * <code>The same exception in the newer WBEM API, security refusals staying so.</code>
	 */
	protected static javax.wbem.cim.CIMException toJavax(CIMException e) {
		if (e instanceof CIMSecurityException)
			return new javax.wbem.client.CIMSecurityException(e.getID(), e.getParams());
		return new javax.wbem.cim.CIMException(e.getID(), e.getParams());
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logError(String messageName, String msgKey) {
		// Severity 2 is the error level in this class. The success and warning helpers pass 0 and
		// 1.
		return provUtil.writeLog(2, messageName, msgKey, null,
		    null, null, null);
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logError(String messageName, String msgKey,
	    String msgID1) {
		return provUtil.writeLog(2, messageName, msgKey, msgID1,
		    null, null, null);
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 * @param		msgID2			message ID 2.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logError(String messageName, String msgKey,
	    String msgID1, String msgID2) {
		return provUtil.writeLog(2, messageName, msgKey, msgID1,
		    msgID2, null, null);
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 * @param		msgID2			message ID 2.
	 * @param		msgID3			message ID 3.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logError(String messageName, String msgKey,
	    String msgID1, String msgID2, String msgID3) {
		return provUtil.writeLog(2, messageName, msgKey, msgID1,
		    msgID2, msgID3, null);
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * <code>A CIM exception is throws after the logging.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 *
	 * @exception	CIMException	Always thrown after logging.
	 */
	protected void logErrorAndThrow(String messageName, String msgKey)
	    throws CIMException {
		// writeLog runs while the exception's arguments are evaluated, so the message is logged
		// before the throw. The formatted text becomes the exception detail.
		throw new CIMProviderException(
		    "GENERAL_EXCEPTION",
		    provUtil.writeLog(2, messageName, msgKey, null,
		    null, null, null));
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * <code>A CIM exception is throws after the logging.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			first arguement of the message in resource file.
	 *
	 * @exception	CIMException	Always thrown after logging.
	 */
	protected void logErrorAndThrow(String messageName, String msgKey,
	    String msgID1) throws CIMException {
		throw new CIMProviderException("GENERAL_EXCEPTION",
		    provUtil.writeLog(2, messageName, msgKey, msgID1,
		    null, null, null));
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * <code>A CIM exception is throws after the logging.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			first arguement of the message in resource file.
	 * @param		msgID2			second arguement of the message in resource file.
	 *
	 * @exception	CIMException	Always thrown after logging.
	 */
	protected void logErrorAndThrow(String messageName, String msgKey,
	    String msgID1, String msgID2) throws CIMException {
		throw new CIMProviderException("GENERAL_EXCEPTION",
		    provUtil.writeLog(2, messageName, msgKey, msgID1,
		    msgID2, null, null));
	}

	/**
	 * <code>Logs an failure message to the system log.</code>
	 *
	 * <code>A CIM exception is throws after the logging.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			first arguement of the message in resource file.
	 * @param		msgID2			second arguement of the message in resource file.
	 * @param		msgID3			third arguement of the message in resource file.
	 *
	 * @exception	CIMException	Always thrown after logging.
	 */
	protected void logErrorAndThrow(String messageName, String msgKey,
	    String msgID1, String msgID2, String msgID3)
	    throws CIMException {
		throw new CIMProviderException("GENERAL_EXCEPTION",
		    provUtil.writeLog(2, messageName, msgKey, msgID1,
		    msgID2, msgID3, null));
	}

	/**
	 * <code>Logs a success message to the system log.</code>
	 *
	 * <code>The msgKey is also used as the message name.</code>
	 *
	 * @param		msgKey			message key to match in resource file.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logSuccess(String msgKey) {
		// With a single argument, the key doubles as the message name.
		return provUtil.writeLog(0, msgKey, msgKey, null, null,
		    null, null);
	}

	/**
	 * <code>Logs a success message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logSuccess(String messageName, String msgKey) {
		return provUtil.writeLog(0, messageName, msgKey, null,
		    null, null, null);
	}

	/**
	 * <code>Logs a success message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logSuccess(String messageName, String msgKey,
	    String msgID1) {
		return provUtil.writeLog(0, messageName, msgKey, msgID1,
		    null, null, null);
	}

	/**
	 * <code>Logs a success message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 * @param		msgID2			message ID 2.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logSuccess(String messageName, String msgKey,
	    String msgID1, String msgID2) {
		return provUtil.writeLog(0, messageName, msgKey, msgID1,
		    msgID2, null, null);
	}

	/**
	 * <code>Logs a warning message to the system log.</code>
	 *
	 * <code>The msgKey is also used as the message name.</code>
	 *
	 * @param		msgKey			message key to match in resource file.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logWarning(String msgKey) {
		// Severity 1, the warning level. The key doubles as the message name.
		return provUtil.writeLog(1, msgKey, msgKey, null, null,
		    null, null);
	}

	/**
	 * <code>Logs a warning message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logWarning(String messageName, String msgKey) {
		return provUtil.writeLog(1, messageName, msgKey, null,
		    null, null, null);
	}

	/**
	 * <code>Logs a warning message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logWarning(String messageName, String msgKey,
	    String msgID1) {
		return provUtil.writeLog(1, messageName, msgKey, msgID1,
		    null, null, null);
	}

	/**
	 * <code>Logs a warning message to the system log.</code>
	 *
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 * @param		msgID2			message ID 2.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String logWarning(String messageName, String msgKey,
	    String msgID1, String msgID2) {
		return provUtil.writeLog(1, messageName, msgKey, msgID1,
		    msgID2, null, null);
	}

	/**
	 * <code>Method that should be overridden by scheduled job classes that
	 * use this class.</code>
	 *<p>
	 * @param		objName			Not used.
	 * @param		newInstance		Not used.
	 *
	 * @exception	CIMException	CIM_ERR_NOT_SUPPORTED.
	 */
	public void setInstance(CIMObjectPath objName, CIMInstance newInstance)
	    throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * <code>Logs an exception message to the system log.</code>
	 *
	 * @param		logSev			severity of the message to write.
	 * @param		exc				exception to log.
	 */
	protected void writeLog(int logSev, Exception exc) {
		// The severity is passed through unchanged, so callers choose the level.
		provUtil.writeLog(logSev, exc);
	}

	/**
	 * <code>Logs a message to the system log.</code>
	 *
	 * @param		logSev			severity of the message to write.
	 * @param		resFile			ID of the resource file of the our property file.
	 * @param		messageName		message name.
	 * @param		msgKey			message key to match in resource file.
	 * @param		msgID1			message ID 1.
	 * @param		msgID2			message ID 2.
	 * @param		msgID3			message ID 3.
	 *
	 * @return		String		The complete formatted log message.
	 */
	protected String writeLog(int logSev, String resFile, String messageName,
	    String msgKey, String msgID1, String msgID2, String msgID3) {
		// This is the only helper that takes an explicit resource file. The others use the
		// ProviderUtility default.
		return provUtil.writeLog(logSev, resFile, messageName, msgKey, msgID1, msgID2, msgID3);
	}
}

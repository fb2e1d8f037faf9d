package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cimom.ServiceRegistry;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.CIMOMLogUtil;

import java.net.InetAddress;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

/**
 * Instances of Solaris_LogService represent a LogService.
 * Instances cannot be created, modified or deleted through this provider.
 */
public class Solaris_LogService implements InstanceProvider, MethodProvider, Authorizable  {

	/** The right required to perform modifying methods in this provider*/
	public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";

	/** The right required to perform destruction methods in this provider*/
	public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";

	/** The right required to perform methods of a read only nature in this provider */
	public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";

	/**
	 * Reassigned from LogServiceWrapper.getInstance by every request rather than once in
	 * initialize. A null value is treated as the service not running: Started reports false and
	 * the method calls fail.
	 */
	private LogServiceWrapper provider_wrap = null;
	private CIMOMHandle cimomhandle = null;
	private ProviderUtility provUtil = null;

	/** Allows the Provider to perform any initialization.
	 * @exception CIMException thrown if there are errors during provider
	 *					initialization
	 */
	public void initialize(CIMOMHandle ch) throws CIMException {
		cimomhandle = ch;
		// The extrinsic methods check rights and authentication through this object, so initialize
		// must run before invokeMethod.
		provUtil = new ProviderUtility(cimomhandle, "Logging Service");
		// the object manager writes its own records through this log service
		ServiceRegistry.addService("logservice", CIMOMLogUtil.getInstance(cimomhandle));
	}

	/** Allows the Provider to perform any termination activities.
	 */
	public void cleanup() throws CIMException {
	}

	/** Retrieve the requested CIMInstance.
	 *  @param cop The CIMObjectPath representing the object path
	 * 		of the wanted CIMInstance.
	 *  @param properties A list of desired CIMProperties or null
	 *		if all properties are desired.
	 * 	@return <code>CIMInstance</code> The requested CIMInstance.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String properties[], CIMClass cc)
		throws CIMException {
		try {
			// Fetched again here so that Started reflects any startService or stopService since
			// the last request.
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		CIMInstance ci = cc.newInstance();
		// Name is a key, so it is set even for a localOnly request. It must match the key built in
		// enumerateInstanceNames.
		ci.setProperty("Name", new CIMValue("Logging Service"));

		// A localOnly request returns only Name, without applying the property filter.
		if (localOnly) {
			return ci;
		}

		ci.setProperty("CreationClassName", new CIMValue("Solaris_LogService"));
		try {
			// If the host name cannot be resolved, SystemName is left unset and the instance is
			// still returned.
			ci.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		} catch (Exception e) { }
		ci.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		ci.setProperty("StartMode", new CIMValue("Automatic"));

		boolean start = true;
		// Started is true only when a wrapper exists and reports itself started.
		LogServiceWrapper wrap = provider_wrap;
		if (wrap == null || !wrap.isStarted()) {
			start = false;
		}
		ci.setProperty("Started", new CIMValue(new Boolean(start)));

		if (localOnly) {
			ci = ci.localElements();
		}
		ci = ci.filterProperties(properties, includeQualifiers, includeClassOrigin);
		return ci;

	}


	/** Enumerate the names of the CIMInstances of the class named by cop.
	 *  @param cop The CIMObjectPath representing the type of the
	 *		requested CIMInstances.
	 */
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cc) throws CIMException {
		java.util.Vector v = new Vector();

		// build the single object path of the logging service
		CIMObjectPath obj = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
		// These two keys identify the only instance and must match the values getInstance sets. An
		// example key is Name="Logging Service", CreationClassName="Solaris_LogService".
		obj.addKey("Name", new CIMValue("Logging Service"));
		obj.addKey("CreationClassName", new CIMValue("Solaris_LogService"));
		v.addElement(obj);

		CIMObjectPath[] ret = new CIMObjectPath[v.size()];
		v.toArray(ret);
		return ret;
	}


	/** Enumerate the CIMInstances of the class named by the cop argument.
	 *  @param cop The CIMObjectPath representing the object path
	 *		of the requested CIMInstances.
	 *  @param properties A list of desired CIMProperties or null
	 *		if all properties are desired.
	 */
	public CIMInstance[] enumerateInstances(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String properties[], CIMClass cc) throws CIMException {
		java.util.Vector v = new java.util.Vector();
		CIMInstance cInst = cc.newInstance();

		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		cInst.setProperty("Name", new CIMValue("Logging Service"));

		// Unlike getInstance, the localOnly path here still applies the property filter.
		if (localOnly) {
			v.addElement(cInst.filterProperties(properties, includeQualifiers, includeClassOrigin));
			CIMInstance[] list = new CIMInstance[v.size()];
			v.toArray(list);
			return list;
		}

		cInst.setProperty("CreationClassName", new CIMValue("Solaris_LogService"));
		try {
			cInst.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		} catch (Exception e) { }
		cInst.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		cInst.setProperty("StartMode", new CIMValue("Automatic"));
		boolean start = true;
		LogServiceWrapper wrap = provider_wrap;
		if (wrap == null || !wrap.isStarted()) {
			start = false;
		}
		cInst.setProperty("Started", new CIMValue(new Boolean(start)));

		v.addElement(cInst.filterProperties(properties, includeQualifiers, includeClassOrigin));
		CIMInstance[] list = new CIMInstance[v.size()];
		v.toArray(list);
		return list;
	}


	/** Not supported.
	 *  @param cop 	The CIMObjectPath representing the object path
	 *					of the CIM Instance
	 *  @param ci	The CIMInstance to be updated.
	 */
	public void setInstance(CIMObjectPath cop, CIMInstance ci)throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	/** Not supported.
	 *  @param cop The CIMObjectPath representing the object path
	 *					of the CIMInstance to be created.
	 *  @param ci	The CIMInstance to be created.
	 */
	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	/** Not supported.
	 *  @param cop The CIMObjectPath representing the object path
	 *					of the CIMInstance to be deleted.
	 */
	public void deleteInstance(CIMObjectPath cop)throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	/**
	 * Synchronized so that method calls, including start and stop, run one at a time on this
	 * provider. Names match case-insensitively. clearLog needs the purge right, startservice and
	 * stopservice need the write right, and the rest only need an authenticated caller. Each check
	 * runs before any argument is read or the wrapper is touched.
	 */
	public synchronized CIMValue invokeMethod(CIMObjectPath cop, String methodName, Vector inArgs, Vector outArgs)
		throws CIMException {

		if (methodName.equalsIgnoreCase("clearLog")) {
			provUtil.checkRights(LOGSVC_PURGE_RIGHT, cop);
			// inArgs must hold at least one element, and it must be a CIMValue wrapping a String.
			// An empty vector or another type fails with a runtime exception, not a CIMException.
			Integer i = clearLog(cop, (String)((CIMValue)(inArgs.elementAt(0))).getValue());
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("getNumRecords")) {
			provUtil.checkAuthenticated();
			Long l = getNumRecords(cop, (String)((CIMValue) inArgs.elementAt(0)).getValue(), outArgs);
			return new CIMValue(l);
		} else if (methodName.equalsIgnoreCase("listLogFiles")) {
			provUtil.checkAuthenticated();
			Integer i = listLogFiles(cop, outArgs);
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("getCurrentLogFileName")) {
			provUtil.checkAuthenticated();
			Integer i = getCurrentLogFileName(cop, outArgs);
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("getNumLogFiles")) {
			provUtil.checkAuthenticated();
			Integer i = getNumLogFiles(cop, outArgs);
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("getLogFileSize")) {
			provUtil.checkAuthenticated();
			Long l = getLogFileSize(cop, outArgs);
			return new CIMValue(l);
		} else if (methodName.equalsIgnoreCase("getSyslogSwitch")) {
			provUtil.checkAuthenticated();
			Integer i = getSyslogSwitch(cop, outArgs);
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("getLogStorageName")) {
			provUtil.checkAuthenticated();
			Integer i = getLogStorageName(cop, outArgs);
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("getLogFileDir")) {
			provUtil.checkAuthenticated();
			Integer i = getLogFileDir(cop, outArgs);
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("startservice")) {
			provUtil.checkRights(LOGSVC_WRITE_RIGHT, cop);
			Integer i = startService();
			return new CIMValue(i);
		} else if (methodName.equalsIgnoreCase("stopservice")) {
			provUtil.checkRights(LOGSVC_WRITE_RIGHT, cop);
			Integer i = stopService();
			return new CIMValue(i);
		}
		// An unrecognised method name returns null rather than raising an error.
		return null;
	}

	public synchronized Integer startService() throws CIMException {
		try {
			// Failures from the wrapper surface as a general provider exception. Success always
			// returns 0.
			LogServiceWrapper.startService(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
		return new Integer(0);
	}

	public synchronized Integer stopService() {
		// Stopping reports no errors, so this always returns 0.
		LogServiceWrapper.stopService();
		return new Integer(0);
	}

	/** clearLog method
	 * @param name incoming logName to clear
	 * @return Integer
	 */
	public Integer clearLog(CIMObjectPath cop, String name)throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		// A null wrapper means the service is not running. The call fails with CIM_ERR_FAILED and
		// the EXLOG_STOP message instead of reaching the log. Every other method call below
		// follows the same rule.
		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}

		try {
			// The wrapper's result code becomes the method's return value to the client.
			return provider_wrap.clearLog(name);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	/** getNumRecords method
	 * @param name incoming logName to get history for
	 * @param v outgoing parameters
	 * @return Long
	 */
	public Long getNumRecords(CIMObjectPath cop, String name, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}

		try {
			// The wrapper fills v with the outgoing parameters. The returned count is sent back as
			// the method result.
			return provider_wrap.getNumRecords(name, v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	/** listLogFiles method
	 * @param v outgoing parameters
	 * @return Integer
	 */
	public Integer listLogFiles(CIMObjectPath cop, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}

		try {
			return provider_wrap.listLogFiles(v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	/** getCurrentLogFileName method
	 * @param v outgoing parameters
	 * @return Integer
	 */
	public Integer getCurrentLogFileName(CIMObjectPath cop, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}

		try {
			return provider_wrap.getCurrentLogFileName(v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	/** getNumLogFiles method
	 * @param v outgoing parameters
	 * @return Integer
	 */
	public Integer getNumLogFiles(CIMObjectPath cop, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}
		try {
			return provider_wrap.getNumLogFiles(v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	/** getLogFileSize method
	 * @param v outgoing parameters
	 * @return Long
	 */
	public Long getLogFileSize(CIMObjectPath cop, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}
		try {
			return provider_wrap.getLogFileSize(v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}
	/** getSyslogSwitch method
	 * @param v outgoing parameters
	 * @return Integer
	 */
	public Integer getSyslogSwitch(CIMObjectPath cop, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}
		try {
			return provider_wrap.getSyslogSwitch(v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	/** getLogStorageName method
	 * @param v outgoing parameters
	 * @return Integer
	 */
	public Integer getLogStorageName(CIMObjectPath cop, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}
		try {
			return provider_wrap.getLogStorageName(v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	/** getLogFileDir method
	 * @param v outgoing parameters
	 * @return Integer
	 */
	public Integer getLogFileDir(CIMObjectPath cop, Vector v) throws CIMException {
		try {
			provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}

		if (provider_wrap == null) {
			AdminLogException e = new AdminLogException("EXLOG_STOP");
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.getLocalizedMessage());
		}

		try {
			return provider_wrap.getLogFileDir(v);
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	public CIMInstance[] execQuery(CIMObjectPath cop, String query, String lang, CIMClass cc) throws CIMException {
		return null;
	}
}

/*
 * Exposes one logging-service instance to a CIM object manager and routes the service's extrinsic
 * methods to LogServiceWrapper. initialize must run first to store the CIMOMHandle. Each log
 * method then looks up the wrapper with LogServiceWrapper.getInstance, keeps it in provider_wrap,
 * and throws CIM_ERR_FAILED with "EXLOG_STOP" when the lookup gives null. invokeMethod matches
 * method names case-insensitively, wraps the Integer or Long each handler returns in a CIMValue,
 * and passes the caller's outParams vector through to the wrapper. Creating, modifying and
 * deleting instances fails with CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

/**
 * Provider for the Solaris logging service: serves its instance and
 * dispatches the service's extrinsic methods to the log service wrapper.
 */
public class Solaris_LogService
	implements com.sun.wbem.provider.MethodProvider,
		com.sun.wbem.provider20.InstanceProvider
{
/**
 * Overwritten by every getInstance lookup, so it reflects only the most recent call; null means
 * the wrapper was not available at that moment.
 */
private LogServiceWrapper provider_wrap = null;
/**
 * Stays null until initialize runs; every wrapper lookup and startService call passes it along
 * unchanged.
 */
private com.sun.wbem.client.CIMOMHandle cimomhandle = null;
public void cleanup() throws com.sun.wbem.cim.CIMException
	{
  	}
//	clears the log of the given type through the log service wrapper
	public Integer clearLog(com.sun.wbem.cim.CIMObjectPath cop, String sType) throws CIMException
	{
	//creating connection
	provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
	// A null wrapper is reported as a failure instead of a null result, so callers never get an
	// empty CIMValue from clearLog.
	if(provider_wrap == null)
		throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
	else return provider_wrap.clearLog(sType);
	}

	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException
	{
		// The single instance is built on demand in enumInstances and getInstance, so there is
		// nothing to add.
		throw  new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	public void deleteInstance(CIMObjectPath cop) throws CIMException
	{
      		throw  new  CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	public Vector enumInstances(CIMObjectPath cop, boolean ignore_case, CIMClass cc)
	throws CIMException
	{
		Vector vResult = new Vector();
		// Builds a path in the request's class and namespace carrying only the two keys. For
		// example, a request in namespace root/cimv2 yields one path with Name "Logging Service"
		// and CreationClassName "Solaris_LogService".
		CIMObjectPath vInstance = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());

		vInstance.addKey("Name", new CIMValue("Logging Service"));
		vInstance.addKey("CreationClassName", new CIMValue("Solaris_LogService"));
		vResult.addElement(vInstance);

		return vResult;
	}
	/**
	 * Returns a full instance built from cc rather than just a path, and looks up the wrapper so
	 * that Started reflects the service state.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc,
					boolean nomethod) throws CIMException
	{
		Vector vResult = new Vector();
		//creating connection
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		CIMInstance ci = cc.newInstance();
		ci.setProperty("Name", new CIMValue("Logging Service"));
		// When nomethod is true, only Name is set and the method returns before the Started
		// lookup.
		if(nomethod)  {
			vResult.addElement(ci);
			return vResult;
	 	}
		ci.setProperty("CreationClassName", new CIMValue("Solaris_LogService"));
		try {
		// A failed host-name lookup is swallowed, which leaves SystemName unset instead of failing
		// the whole enumeration.
		ci.setProperty("SystemName", new CIMValue((java.net.InetAddress.getLocalHost()).getHostName()));
		} catch(Exception ex) {}
		ci.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		ci.setProperty("StartMode", new CIMValue("Automatic"));
		boolean started = true;
		// Started is false when no wrapper could be obtained; otherwise the wrapper reports it.
		if(provider_wrap == null)
			started = false;
		else
	   		started = (boolean)provider_wrap.isStarted();
		ci.setProperty("Started", new CIMValue(new Boolean(started)));

		vResult.addElement(ci);
		return vResult;
	}

	/**
	 * Queries are not answered: this returns null rather than throwing.
	 */
	public Vector execQuery(CIMObjectPath path, String query, int type, CIMClass cc) {return null;}
	public Integer getCurrentLogFileName(CIMObjectPath cop,Vector v)
	throws CIMException {
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		else return provider_wrap.getCurrentLogFileName(v);
		}
	/**
	 * Ignores the keys in cop, so any path returns the same instance, built the same way as in
	 * enumInstances.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean klf)
	throws CIMException
	{
		//creating connection
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		CIMInstance ci = null;
		ci = cc.newInstance();
		ci.setProperty("Name", new CIMValue("Logging Service"));
		// klf asks for keys only, so the other properties and the Started lookup are skipped.
		if(klf)  return ci;
		ci.setProperty("CreationClassName", new CIMValue("Solaris_LogService"));
		try {
		ci.setProperty("SystemName", new CIMValue((java.net.InetAddress.getLocalHost()).getHostName()));
		} catch(Exception ex) {}
		ci.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		ci.setProperty("StartMode", new CIMValue("Automatic"));
		boolean started = true;
		if(provider_wrap == null)
			started = false;
		else
	   		started = (boolean)provider_wrap.isStarted();
		ci.setProperty("Started", new CIMValue(new Boolean(started)));

		return ci;
	}

	public Integer getLogFileDir(CIMObjectPath cop, Vector v)
		throws CIMException
	{
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		else return provider_wrap.getLogFileDir(v);
	}
	public Long getLogFileSize(CIMObjectPath cop, Vector v)
		throws CIMException
	{
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		// There is no else here, but the throw above gives the same behavior as in the sibling
		// methods.
		return provider_wrap.getLogFileSize(v);
	}
	 public Integer getLogStorageName(CIMObjectPath cop, Vector v)
	 throws CIMException
	{
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		else return provider_wrap.getLogStorageName(v);
	}
	public Integer getNumLogFiles(CIMObjectPath cop, Vector v) throws CIMException
	{
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		else return provider_wrap.getNumLogFiles(v);
	}

	/**
	 * logType comes from the first input parameter in invokeMethod and is passed to the wrapper
	 * unchanged.
	 */
	public Long getNumRecords(CIMObjectPath cop, String logType, Vector v)
	throws CIMException
	{
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		else return provider_wrap.getNumRecords(logType, v);
	}
	public Integer getSyslogSwitch(CIMObjectPath cop, Vector v)
	throws CIMException
	{
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		else return provider_wrap.getSyslogSwitch(v);
	}

	public void initialize(com.sun.wbem.client.CIMOMHandle ch)
	{
	    	// Must run before any method that needs the wrapper, since they all pass this handle
	    	// on.
	    	this.cimomhandle = (com.sun.wbem.client.CIMOMHandle)ch;
	}

	/**
	 * synchronized serializes invocations with each other and with startService and stopService on
	 * this provider. A method name that matches no branch returns null.
	 */
	public synchronized CIMValue invokeMethod(CIMObjectPath cop, String method,
                       	Vector inParams, Vector outParams)  throws CIMException
	{
		CIMValue result = null;
		//methods starts here
		if(method.equalsIgnoreCase("clearLog")) {
			// Assumes inParams has at least one CIMValue holding a String. An empty vector or
			// another type throws a runtime exception, not a CIMException.
			result = new CIMValue(clearLog(cop, (String)(((CIMValue)inParams.elementAt(0)).getValue())));
		}

		else if(method.equalsIgnoreCase("getNumRecords")) {
			result = new CIMValue(getNumRecords(cop,(String) (((CIMValue)inParams.elementAt(0)).getValue()), outParams ));
		}
		else if(method.equalsIgnoreCase("listLogFiles")) {
			result = new CIMValue(listLogFiles(cop, outParams));
		}
		else if(method.equalsIgnoreCase("getCurrentLogFileName")) {
			result = new CIMValue(getCurrentLogFileName(cop, outParams));
		}
		else if(method.equalsIgnoreCase("getNumLogFiles")) {
			result = new CIMValue(getNumLogFiles(cop, outParams));
		}
		else if(method.equalsIgnoreCase("getLogFileSize")) {
			result = new CIMValue(getLogFileSize(cop, outParams));
		}
		else if(method.equalsIgnoreCase("getSyslogSwitch")) {
			result = new CIMValue(getSyslogSwitch(cop, outParams));
		}
		else if(method.equalsIgnoreCase("getLogStorageName")) {
			result = new CIMValue(getLogStorageName(cop, outParams));
		}
		else if(method.equalsIgnoreCase("getLogFileDir")) {
			result = new CIMValue(getLogFileDir(cop, outParams));
		}
		else if(method.equalsIgnoreCase("startservice")) {
			// The start and stop branches ignore cop and outParams, and they always return 0 when
			// they complete.
			result = new CIMValue(startService());
		}
		else if(method.equalsIgnoreCase("stopservice")) {
			result = new CIMValue(stopService());
		}

		//method ends here

		return(result);
	}

	public Integer listLogFiles(CIMObjectPath cop, Vector v)
	throws CIMException
	{
		//check started
		provider_wrap = LogServiceWrapper.getInstance(cimomhandle);
		if(provider_wrap == null)
			throw  new CIMException(CIMException.CIM_ERR_FAILED, "EXLOG_STOP");
		else return provider_wrap.listLogFiles(v);
	}

	public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException
	{
		// Property changes are refused because the instance's values are computed each time it is
		// read.
		throw  new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	public synchronized Integer startService()
		throws com.sun.wbem.cim.CIMException
	{
		// Any CIMException from starting the wrapper propagates; 0 is returned only after the
		// start call returns.
		LogServiceWrapper.startService(cimomhandle);
		return new Integer(0);
	}
	public synchronized Integer stopService()
	{
			// Stopping is a static call that declares no CIMException, so this method declares
			// none either.
			LogServiceWrapper.stopService();
			return new Integer(0);
	}
}

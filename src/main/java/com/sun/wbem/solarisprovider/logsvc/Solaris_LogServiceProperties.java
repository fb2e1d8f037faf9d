/*
 * Exposes one instance of the logging service's property settings, read from and written to the
 * shared LogService object. getInstance, enumerateInstanceNames and setInstance each fetch that
 * object on first use and keep it in logsvc. initialize must run first: it creates provUtil, which
 * setInstance needs for its rights check, and reads the native data file class name reported as
 * DataFileImpl. SettingID, Caption, Description and PropSettingName live only in this provider
 * object, and setInstance can replace them.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.PropertyUtil;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;

public class Solaris_LogServiceProperties implements InstanceProvider, Authorizable {

	/** The right required to perform modifying methods in this provider*/
	public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";

	/** The right required to perform destruction methods in this provider*/
	public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc purge";

	/** The right required to perform methods of a read only nature in this provider */
	public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";

	public static final String LOG_PROP_SET_ID = "logprops";
	/**
	 * Key looked up in WbemServices.properties. Its value is reported as DataFileImpl.
	 */
	public static final String NATIVE_FILE_IMPL = "datafile.nativeimplementation";


	/**
	 * Fetched once and then shared by every later call on this provider.
	 */
	private LogService logsvc = null;
	private String setId = LOG_PROP_SET_ID;
	private String caption = "LogService Properties";
	private String desc = "";
	/**
	 * Used both as the PropSettingName property and as the only key in the path from
	 * enumerateInstanceNames. A setInstance that supplies PropSettingName therefore changes the
	 * instance's key.
	 */
	private String propName = "LogSvcProperties";
	private PropertyUtil props = null;

	/** clean up  when done with call backs*/
	public void cleanup()throws CIMException {
	}


	public Solaris_LogServiceProperties() {
		desc = "Instances of this class have properties that ";
		desc += "control the size of the logging file, ";
		desc += "file name, log directory, ";
		desc += "number of log files to store and whether logs should be sent";
		desc += "to syslog.";
	}

    private CIMOMHandle cimomhandle = null;
	private ProviderUtility provUtil = null;
	private String nativeClass = null;

    public void initialize(CIMOMHandle ch) throws CIMException {
		cimomhandle = ch;
		provUtil = new ProviderUtility(cimomhandle, "Logging Service");

		// Read the native data file implementation from the properties file
		try {
			// If reading fails, the error is logged and nativeClass stays null. If the key is
			// simply absent, an empty string is used instead.
			props = new PropertyUtil("propdir", "WbemServices.properties", 1);
			nativeClass = props.getProp(NATIVE_FILE_IMPL);
			if (nativeClass == null) {
				nativeClass = "";
			}
		} catch (Exception e) {
			provUtil.writeLog(2, e);
		}
    }


    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String properties[], CIMClass cc) throws CIMException {
	long fsize = 0;
	int nFiles = 0;
	String logDir = "";

	if (logsvc == null) {
           	try {
			logsvc = LogService.getInstance();
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}


	CIMInstance ci = cc.newInstance();

	ci.setProperty("PropSettingName", new CIMValue(propName));
	ci.setProperty("Directory", new CIMValue(logsvc.getLogFileDir()));
	try {
		// The size is reported in whole LogService.MEG units by integer division, so a maximum of
		// 5.5 MEG is shown as "5". Any exception here leaves FileSize unset, and the rest of the
		// instance is still returned.
		ci.setProperty("FileSize",
		    new CIMValue(String.valueOf(logsvc.getMaxLogFileSize(null) / LogService.MEG)));
	} catch (Exception e) {
	}
	ci.setProperty("NumFiles", new CIMValue(String.valueOf(logsvc.getNumLogFiles())));
	ci.setProperty("SyslogSwitch", new CIMValue(logsvc.getSyslogSwitch()));
	ci.setProperty("DataFileImpl", new CIMValue(nativeClass));

	// Only a full instance carries SettingID, Caption and Description. If setId is null, it falls
	// back to LOG_PROP_SET_ID.
	if (localOnly == false) {
		if (setId == null) {
			setId = LOG_PROP_SET_ID;
		}
		ci.setProperty("SettingID", new CIMValue(setId));
		ci.setProperty("Caption", new CIMValue(caption));
		ci.setProperty("Description", new CIMValue(desc));
	}

	if (localOnly) {
		ci = ci.localElements();
	}

	// Properties are filtered after any localElements reduction, so a name in properties cannot
	// bring back a property that reduction removed.
	ci = ci.filterProperties(properties, includeQualifiers, includeClassOrigin);
	return ci;
       	}

	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cc) throws CIMException {
	   java.util.Vector v = new Vector();

	   if (logsvc == null) {
               	try {
			logsvc = LogService.getInstance();
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	   }

           // build the single object path of the property setting
           CIMObjectPath obj = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
           obj.addKey("PropSettingName", new CIMValue(propName));
           v.addElement(obj);

           CIMObjectPath[] ret = new CIMObjectPath[v.size()];
           v.toArray(ret);
           return ret;
   }
   /**
    * Writes the same settings as setInstance. It returns null rather than a path.
    */
   public synchronized CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cI) throws CIMException {
	setInstance(cop, cI);
	return null;
   }
	public synchronized void setInstance(CIMObjectPath cop, CIMInstance cI) throws CIMException {

	// The write right is checked before anything else, so a caller without it changes nothing.
	provUtil.checkRights(LOGSVC_WRITE_RIGHT, cop);

	if (logsvc == null) {
           	try {
			logsvc = LogService.getInstance();
		} catch (AdminLogException e) {
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
		}
	}

	   try {
		// These defaults are always overwritten by the next four reads. A missing property raises
		// a NullPointerException, and a non-numeric FileSize or NumFiles raises a
		// NumberFormatException. Neither is caught by the AdminLogException handler.
		String size = "wbem_log", directory = "/var/sadm/wbem/log";
		String numLogs = "5", numfiles = "5";
		String swLog = "on";;

		directory = (String) (cI.getProperty("Directory")).getValue().getValue();
		size = (String) (cI.getProperty("FileSize")).getValue().getValue();
		numfiles = (String) (cI.getProperty("NumFiles")).getValue().getValue();
		swLog = (String) (cI.getProperty("SyslogSwitch")).getValue().getValue();

		// Size and file count are parsed as decimal integers, so "10" becomes 10. The four values
		// are applied together in a single call.
		logsvc.setProperties(Integer.parseInt(size), Integer.parseInt(numfiles), swLog, directory);
	   } catch (AdminLogException e) {
		e.printStackTrace();
		throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, e.getLocalizedMessage());
	   }

	// Any exception here is swallowed. Assignments made before it keep their new values.
	try {
		// These are optional: a property left unset keeps its value, and the others are still
		// taken.
		setId = stringProp(cI, "SettingID", setId);
		caption = stringProp(cI, "Caption", caption);
		desc = stringProp(cI, "Description", desc);
		propName = stringProp(cI, "PropSettingName", propName);
	} catch (Exception e) {
	}
	}

	/**
	 * Returns old when the property is absent or its value is null at either level. A supplied
	 * value therefore replaces the field, and an omitted one leaves it as it was.
	 */
	private String stringProp(CIMInstance cI, String name, String old) {
		CIMProperty p = cI.getProperty(name);
		if (p == null || p.getValue() == null || p.getValue().getValue() == null)
			return old;
		return (String) p.getValue().getValue();
	}
  public synchronized void deleteInstance(CIMObjectPath cop) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
  }

	public CIMInstance[] enumerateInstances(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String properties[], CIMClass cc) throws CIMException {
		java.util.Vector v = new java.util.Vector();
		CIMInstance cInst;

       	// create instance
       	CIMObjectPath objInst = cop;

	// Always builds the full, unfiltered instance. The caller's localOnly and property list are
	// then applied below.
	cInst = getInstance(objInst, false, false, false, null, cc);

       	if (localOnly) {
           cInst = cInst.localElements();
        }

       	v.addElement(cInst.filterProperties(properties, includeQualifiers, includeClassOrigin));
       	CIMInstance[] list = new CIMInstance[v.size()];
       	v.toArray(list);
	return list;
 }
	/**
	 * Queries are not answered. Callers always receive null.
	 */
	public CIMInstance[] execQuery(CIMObjectPath cop, String query, String lang, CIMClass cc) throws CIMException { return null; }
}

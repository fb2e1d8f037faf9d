/*
 * Turns syslog file contents into read-only CIM record instances. Only the four-argument
 * enumInstances returns data; the create, delete, get, set, query and three-argument enumeration
 * calls each throw CIM_ERR_NOT_SUPPORTED. On the first enumeration it fetches the LogService
 * instance and keeps it, lists the syslog files through it, and builds one instance for each
 * record string of each file. initialize stores the CIMOM handle and builds a ProviderUtility,
 * which the shown methods do not read afterwards. Log service failures reach the caller as a
 * CIMProviderException carrying a localized message.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Date;
import java.util.Vector;

/**
 *  Class : Solaris_SyslogRecord
 */

public class Solaris_SyslogRecord implements InstanceProvider, Authorizable {

    public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";
    public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";
    public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";

    /**
     * Property names that enumInstances writes on each record instance it builds.
     */
    public static final String LOG_CCN = "LogCreationClassName";
    public static final String LOG_NAME = "LogName";
    public static final String RECORD_ID = "RecordID";
    public static final String RECORD_CCN = "CreationClassName";
    public static final String RECORD_TIME = "MessageTimestamp";
    public static final String RECORD_FORMAT = "DataFormat";
    public static final String RECORD_DATA = "RecordData";

    /**
     * Fetched lazily on the first enumeration and reused by later calls on this provider object;
     * if fetching fails it stays null, so the next call tries again.
     */
    private LogService logsvc = null;
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;

    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath cop,
	CIMInstance inst) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath cop, boolean localOnly,
	CIMClass cc, boolean deep) throws CIMException {

	if (logsvc == null) {
	    try {
		logsvc = LogService.getInstance();
	    } catch (AdminLogException ex) {
	        throw new CIMProviderException("GENERAL_EXCEPTION",
		    ex.getLocalizedMessage());
	    }
	}

    	String[] syslist = null;

	try {
	    syslist = logsvc.listSyslogFiles();
	} catch (AdminLogException ex) {
	    // The listing error's own message is dropped and replaced by the generic EXLOG_SYSLOGEX
	    // message.
	    AdminLogException x =
		new AdminLogException("EXLOG_SYSLOGEX");
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		x.getLocalizedMessage());
	}


        Vector vec = new Vector();

	try {
	    // for each syslog file found, obtain the record strings,
	    // create a CIMInstance for each record string and place it
	    // in the vector that is returned.
	    for (int i = 0; i < syslist.length; i++) {

	        // A read failure on any file jumps to the catch below, so records already collected
	        // from earlier files are discarded and nothing is returned.
	        String[] reclist = logsvc.getSyslogRecords(syslist[i]);

		// The null and length checks let a file with no records add nothing; e.g. files "a" and
		// "b" with 3 and 0 records give three instances, all with LogName "a" and RecordIDs "0",
		// "1", "2".
		for (int j = 0; reclist != null && reclist.length > 0
		    && j < reclist.length; j++) {

		    // Every record gets a fresh instance from the caller's class; since RecordID restarts
		    // at 0 in each file, only LogName together with it tells records apart.
		    CIMInstance inst = cc.newInstance();

		    // LogCreationClassName (string)
		    inst.setProperty(LOG_CCN,
			new CIMValue("Solaris_MessageLog"));

		    // LogName (string)
		    inst.setProperty(LOG_NAME,
			new CIMValue(syslist[i]));

		    // CreationClassName (string)
		    inst.setProperty(RECORD_CCN,
			new CIMValue("Solaris_SyslogRecord"));

		    // DataFormat: record format is not detected, all data
		    // is left in raw form.
		    inst.setProperty(RECORD_FORMAT,
			new CIMValue("Unknown"));

		    // RecordData (string)
		    inst.setProperty(RECORD_DATA,
			new CIMValue(reclist[j]));

		    // RecordID (string)
		    // the index of the record string within its syslog file
		    inst.setProperty(RECORD_ID,
			new CIMValue(String.valueOf(j)));

		    // MessageTimestamp (datetime)
		    // note: the current time is used, not the time of the
		    // syslog message itself.
		    inst.setProperty(RECORD_TIME,
			new CIMValue(new CIMDateTime(new Date())));


		    vec.addElement(inst);
		}
	    }

	} catch (AdminLogException ex) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		ex.getLocalizedMessage());
	}

	return vec;
    }

    public Vector execQuery(CIMObjectPath cop, String query,
	int queryLanguage, CIMClass cc) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
	boolean localOnly) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Only stores state; no log service or file is touched until the first enumeration.
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {
	cimomhandle = cimom;
	provUtil = new ProviderUtility(cimomhandle, "Logging Service");
    }

    public void setInstance(CIMObjectPath cop, CIMInstance inst)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

}

package com.sun.wbem.cimom;

import javax.wbem.cim.CIMException;

/**
 * The object manager's log: the log service provider registers its implementation under
 * "logservice" in the ServiceRegistry, and the object manager writes its records through it.
 * Returns the record's id.
 */
public interface CIMOMLogService {

    String writeLog(String appName, String summaryID, String detailedID, String[] substArgs,
		    String resultData, boolean isException, int category, int severity,
		    String bundleName) throws CIMException;
}
